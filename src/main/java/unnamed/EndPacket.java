/*
 * Host packet 134: the game is over for this player; reason 1 means the host removed the player.
 */
package unnamed;

public final class EndPacket extends PadPacket {
    public final int sessionId;
    public final int player;
    public final int reason;

    public EndPacket(int sessionId, int player, int reason) {
        this.sessionId = sessionId;
        this.player = player;
        this.reason = reason;
    }

    @Override
    public final int getSessionId() {
        return sessionId;
    }
}
