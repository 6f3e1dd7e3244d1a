/*
 * Host packet 133, the answer to a ping: it echoes the ping's sequence and send time and adds the
 * host's time and how long the host held the ping, in microseconds.
 */
package unnamed;

public final class LatencyPacket extends PadPacket {
    public final int sessionId;
    public final int player;
    public final int seq;
    public final int sentAt;
    public final int hostTime;
    public final int serverDelay;

    public LatencyPacket(int sessionId, int player, int seq, int sentAt, int hostTime, int serverDelay) {
        this.sessionId = sessionId;
        this.player = player;
        this.seq = seq;
        this.sentAt = sentAt;
        this.hostTime = hostTime;
        this.serverDelay = serverDelay;
    }

    @Override
    public final int getSessionId() {
        return sessionId;
    }
}
