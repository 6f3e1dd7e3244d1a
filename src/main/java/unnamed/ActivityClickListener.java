/*
 * Buttons of the controller's status overlay: kind 0 joins again, kind 1 goes back to the game
 * list.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import io.github.fenroren.padlink.ControllerActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final ControllerActivity activity;
    public final int kind;

    public ActivityClickListener(ControllerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // Resolves the hosts again and restarts the join on the timer thread.
                Handler timer = activity.connection.timerHandler;
                if (timer != null) {
                    timer.post(new HostResolveTask(activity.connection, 0));
                }
                return;
            }
            default:
                activity.finish();
        }
    }
}
