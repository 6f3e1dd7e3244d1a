/*
 * Host packet 129: the host accepts the join, names the player index, the idle send interval in
 * milliseconds and its own name, and echoes the session key of the hello.
 */
package unnamed;

public final class JoinPacket extends PadPacket {
    public final int sessionId;
    public final long sessionKey;
    public final int playerIndex;
    public final boolean flag;
    public final int idleInterval;
    public final int word20;
    public final int byte22;
    public final String hostName;

    public JoinPacket(int sessionId, long sessionKey, int playerIndex, boolean flag, int idleInterval,
                      int word20, int byte22, String hostName) {
        this.sessionId = sessionId;
        this.sessionKey = sessionKey;
        this.playerIndex = playerIndex;
        this.flag = flag;
        this.idleInterval = idleInterval;
        this.word20 = word20;
        this.byte22 = byte22;
        this.hostName = hostName;
    }

    @Override
    public final int getSessionId() {
        return sessionId;
    }
}
