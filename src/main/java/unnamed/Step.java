/*
 * Back-press callback of the controller: asks before leaving the game.
 */
package unnamed;

import io.github.fenroren.padlink.ControllerActivity;

public final class Step extends HistoryEntry {
    public final ControllerActivity activity;
    public final int kind;

    public Step(ControllerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        activity.showLeaveDialog();
    }
}
