/*
 * Positive button of the leave dialog (kind 1): tells the host that the player leaves, then
 * closes the controller.
 */
package unnamed;

import android.content.DialogInterface;

import io.github.fenroren.padlink.ControllerActivity;

public final class LeaveClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ControllerActivity activity;

    public LeaveClickListener(int kind, ControllerActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UdpState connection = activity.connection;
        synchronized (connection.lock) {
            connection.session.disconnect();
        }
        activity.finish();
    }
}
