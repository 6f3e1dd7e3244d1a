/*
 * DSU client request for the protocol version (message type 0x100000).
 */
package unnamed;

public final class VersionRequest extends ListFactory {
    // Client id from the request header.
    public final int sender;

    public VersionRequest(int sender) {
        this.sender = sender;
    }
}
