/*
 * Immutable snapshot of one peer's session state: ids, sequence, seat, rgb, layout, mode and text.
 * It acts as a PadPacket whose session id is exposed through getSessionId. Equality and hashing
 * cover every field, so two snapshots that differ only in stateSeq are distinct.
 */
package unnamed;

public final class SessionState extends PadPacket {

    public final int sessionId;
    public final int peerId;
    public final int stateSeq;
    public final int seat;
    public final int rgb;
    public final int layout;
    public final int mode;
    public final String text;

    public SessionState(int sessionId, int peerId, int stateSeq,
                        int seat, int rgb, int layout, int mode, String text) {
        this.sessionId = sessionId;
        this.peerId = peerId;
        this.stateSeq = stateSeq;
        this.seat = seat;
        this.rgb = rgb;
        this.layout = layout;
        this.mode = mode;
        this.text = text;
    }

    @Override
    public final int getSessionId() {
        return sessionId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SessionState)) return false;
        SessionState other = (SessionState) obj;
        if (sessionId != other.sessionId) return false;
        if (peerId != other.peerId) return false;
        if (stateSeq != other.stateSeq) return false;
        if (seat != other.seat) return false;
        if (rgb != other.rgb) return false;
        if (layout != other.layout) return false;
        if (mode != other.mode) return false;
        if (!text.equals(other.text)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so the hash starts at sessionId * 31, and
        // each remaining int is folded in by HashCodes.combine with multiplier 31.
        int result = Integer.hashCode(sessionId) * 31;
        result = HashCodes.combine(peerId, result, 31);
        result = HashCodes.combine(stateSeq, result, 31);
        result = HashCodes.combine(seat, result, 31);
        result = HashCodes.combine(rgb, result, 31);
        result = HashCodes.combine(layout, result, 31);
        result = HashCodes.combine(mode, result, 31);
        // The hash of text is added last without a further multiply; text must be non-null, since
        // both equals and hashCode call methods on it.
        return text.hashCode() + result;
    }

    @Override
    public final String toString() {
        // With every int set to 1 and text "a", this yields State(session=1, peer=1, stateSeq=1,
        // seat=1, rgb=1, layout=1, mode=1, text=a).
        StringBuilder sb = new StringBuilder("State(session=");
        sb.append(sessionId).append(", peer=").append(peerId).append(", stateSeq=").append(stateSeq);
        sb.append(", seat=").append(seat).append(", rgb=").append(rgb).append(", layout=").append(layout);
        sb.append(", mode=").append(mode).append(", text=").append(text);
        sb.append(")");
        return sb.toString();
    }
}
