/*
 * Opens ControllerActivity from the MainActivity for one chosen Game, passing that game's session
 * details as intent extras.
 */
package unnamed;

import android.content.Intent;

import io.github.fenroren.padlink.ControllerActivity;
import io.github.fenroren.padlink.MainActivity;

public final class OpenControllerAction implements Action {
    public final MainActivity activity;
    public final Game entry;

    public OpenControllerAction(MainActivity activity, Game entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public final Object invoke() {
        SessionInfo info = this.entry.info;
        Intent intent = new Intent(activity, ControllerActivity.class);
        // The receiving activity reads extras under the keys hosts (a String array built from
        // info.hosts), port, session, game and name.
        activity.startActivity(intent.putExtra("hosts", (String[]) info.hosts.toArray(new String[0])).putExtra("port", info.port).putExtra("session", info.session).putExtra("game", info.game).putExtra("name", info.name));
        return UnitValue.INSTANCE;
    }
}
