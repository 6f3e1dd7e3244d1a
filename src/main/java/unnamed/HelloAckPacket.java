/*
 * Host packet 130, the answer to a hello that is not a join: code 1 other protocol version, 2 use
 * the assigned id, 3 the game is full, 4 say hello again.
 */
package unnamed;

public final class HelloAckPacket extends PadPacket {
    public final int sessionId;
    public final int code;
    public final int assignedPeer;

    public HelloAckPacket(int sessionId, int code, int assignedPeer) {
        this.sessionId = sessionId;
        this.code = code;
        this.assignedPeer = assignedPeer;
    }

    @Override
    public final int getSessionId() {
        return sessionId;
    }
}
