/*
 * Handles clicks for two kinds of buttons: kind 0 restarts game discovery on the main activity,
 * and every other kind runs a stored Action.
 */
package unnamed;

import android.view.View;

import io.github.fenroren.padlink.MainActivity;

public final class ButtonClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ButtonClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                NsdServiceTracker nsdServiceTracker = activity.discovery;
                // If discovery is unset, the uninitialized field is reported and the click is
                // aborted.
                if (nsdServiceTracker == null) {
                    ListFactory.uninitialized("discovery");
                    throw null;
                }
                // Discovery is stopped before the games and the published flow are emptied, then
                // restarted, so the list rebuilds from fresh results.
                nsdServiceTracker.stopDiscovery();
                nsdServiceTracker.services.clear();
                nsdServiceTracker.listener.publish(EmptyLists.EMPTY);
                nsdServiceTracker.startDiscovery();
                return;
            }
            default: {
                Action action = (Action) this.target;
                action.invoke();
                return;
            }
        }
    }
}
