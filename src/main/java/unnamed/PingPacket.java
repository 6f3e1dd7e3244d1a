/*
 * Host packet 132, a haptic request: the pattern, a sequence for dropping repeats, the amplitude
 * and the duration in milliseconds.
 */
package unnamed;

public final class PingPacket extends PadPacket {
    public final int sessionId;
    public final int player;
    public final int pattern;
    public final int seq;
    public final int amplitude;
    public final int duration;

    public PingPacket(int sessionId, int player, int pattern, int seq, int amplitude, int duration) {
        this.sessionId = sessionId;
        this.player = player;
        this.pattern = pattern;
        this.seq = seq;
        this.amplitude = amplitude;
        this.duration = duration;
    }

    @Override
    public final int getSessionId() {
        return sessionId;
    }
}
