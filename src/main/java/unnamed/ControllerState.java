/*
 * Immutable snapshot of what the controller screen shows: connection phase, whether the phase
 * follows a lost connection, error text, game name, seat (255 = none), seat colour, pad layout and
 * mode, info text and the ping and latency medians in microseconds. New values come from copy.
 */
package unnamed;

public final class ControllerState {
    public final ConnectionState state;
    public final boolean wasConnected;
    public final String errorMessage;
    public final String hostName;
    public final int index;
    public final int color;
    public final int layout;
    public final int mode;
    public final String detail;
    public final int ping;
    public final int latencyUs;

    public ControllerState(ConnectionState state, boolean wasConnected, String errorMessage,
                           String hostName, int index, int color, int layout, int mode,
                           String detail, int ping, int latencyUs) {
        this.state = state;
        this.wasConnected = wasConnected;
        this.errorMessage = errorMessage;
        this.hostName = hostName;
        this.index = index;
        this.color = color;
        this.layout = layout;
        this.mode = mode;
        this.detail = detail;
        this.ping = ping;
        this.latencyUs = latencyUs;
    }

    /**
     * Defaults for every value whose bit is set in mask: bit 0 clear gives JOINING instead of
     * IDLE, bit 3 clear takes name as the game name (2038 = joining name, 2047 = all defaults).
     */
    public ControllerState(String name, int mask) {
        this((mask & 1) != 0 ? ConnectionState.IDLE : ConnectionState.JOINING, false, null,
                (mask & 8) != 0 || name == null ? "" : name, 255, 0, 0, 0, "", 0, 0);
    }

    /**
     * Takes value i from base where bit i of keep is set, else the given one.
     */
    public static ControllerState copy(ControllerState base, ConnectionState state,
                                       boolean wasConnected, String errorMessage, String hostName,
                                       int index, int color, int layout, int mode, String detail,
                                       int ping, int latencyUs, int keep) {
        return new ControllerState((keep & 1) != 0 ? base.state : state,
                (keep & 2) != 0 ? base.wasConnected : wasConnected,
                (keep & 4) != 0 ? base.errorMessage : errorMessage,
                (keep & 8) != 0 ? base.hostName : hostName,
                (keep & 16) != 0 ? base.index : index,
                (keep & 32) != 0 ? base.color : color,
                (keep & 64) != 0 ? base.layout : layout,
                (keep & 128) != 0 ? base.mode : mode,
                (keep & 256) != 0 ? base.detail : detail,
                (keep & 512) != 0 ? base.ping : ping,
                (keep & 1024) != 0 ? base.latencyUs : latencyUs);
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Changes exactly when the pad layout (layout and mode) changes.
     */
    public final int key() {
        return layout << 8 | mode & 0xff;
    }
}
