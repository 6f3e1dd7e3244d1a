/*
 * Host packet 132, a haptic request: the pattern as target, a sequence for dropping repeats, the
 * amplitude as sentAt and the duration in milliseconds as gap.
 */
package unnamed;

public final class PingPacket extends PadPacket {
    public final int sessionId;
    public final int player;
    public final int target;
    public final int seq;
    public final int sentAt;
    public final int gap;

    public PingPacket(int sessionId, int player, int target, int seq, int sentAt, int gap) {
        this.sessionId = sessionId;
        this.player = player;
        this.target = target;
        this.seq = seq;
        this.sentAt = sentAt;
        this.gap = gap;
    }

    @Override
    public final int getSessionId() {
        return sessionId;
    }
}
