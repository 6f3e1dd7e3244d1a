/*
 * Forwards a dialog dismissal to the activity it was built with: kind 0 treats it as a
 * ControllerActivity, and any other kind as a WiiActivity.
 */
package unnamed;

import android.content.DialogInterface;

import io.github.fenroren.padlink.ControllerActivity;
import io.github.fenroren.padlink.WiiActivity;

public final class DismissCallback implements DialogInterface.OnDismissListener {
    public final int kind;
    public final androidx.activity.ComponentActivity activity;

    public DismissCallback(androidx.activity.ComponentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The cast fails if the stored activity is not the type that matches kind.
        switch (this.kind) {
            case 0: {
                ControllerActivity controllerActivity = (ControllerActivity) this.activity;
                controllerActivity.onDialogDismissed();
                return;
            }
            default: {
                WiiActivity wiiActivity = (WiiActivity) this.activity;
                wiiActivity.onDialogDismissed();
                return;
            }
        }
    }
}
