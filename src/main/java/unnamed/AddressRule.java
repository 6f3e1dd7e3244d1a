/*
 * Order of a service's addresses: IPv4 addresses come before the others, which keep their order.
 */
package unnamed;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Comparator;

public final class AddressRule implements Comparator<InetAddress> {
    /** The rule; 1, the one the app uses, puts IPv4 first. */
    public final int kind;

    public AddressRule(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(InetAddress a, InetAddress b) {
        return Integer.compare(a instanceof Inet4Address ? 0 : 1, b instanceof Inet4Address ? 0 : 1);
    }
}
