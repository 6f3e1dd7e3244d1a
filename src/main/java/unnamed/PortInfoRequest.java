/*
 * DSU client request for information on controller slots (message type 0x100001).
 */
package unnamed;

import java.util.List;

public final class PortInfoRequest extends ListFactory {
    public final int sender;
    // Requested slot numbers, at most four.
    public final List slots;

    public PortInfoRequest(int sender, List slots) {
        this.sender = sender;
        this.slots = slots;
    }
}
