/*
 * Gamepad events of the controller: kind 0 a new press (a short tick), kind 1 the leave tile (the
 * leave dialog), kind 2 the stick toggle (flips the stored stick option and the layout).
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import io.github.fenroren.padlink.ControllerActivity;

public final class PadEventListener implements Action {
    public final ControllerActivity activity;
    public final int kind;

    public PadEventListener(ControllerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                activity.haptics.pulse();
                break;
            case 1:
                activity.showLeaveDialog();
                break;
            default: {
                SharedPreferences prefs = activity.getSharedPreferences("padlink", Context.MODE_PRIVATE);
                boolean stick = !prefs.getBoolean("mrboom_stick", false);
                prefs.edit().putBoolean("mrboom_stick", stick).apply();
                activity.padView.setState(activity.state, stick);
                break;
            }
        }
        return UnitValue.INSTANCE;
    }
}
