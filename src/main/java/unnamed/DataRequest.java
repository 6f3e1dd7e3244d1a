/*
 * DSU client request to receive pad data (message type 0x100002): flags bit 0 asks for a slot,
 * bit 1 for a MAC address, and no flag for every controller.
 */
package unnamed;

public final class DataRequest extends ListFactory {
    public final int sender;
    public final int flags;
    public final int slot;
    public final byte[] mac;

    public DataRequest(int sender, int flags, int slot, byte[] mac) {
        this.sender = sender;
        this.flags = flags;
        this.slot = slot;
        this.mac = mac;
    }
}
