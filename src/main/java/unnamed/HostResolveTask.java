/*
 * Resolves a session's host names to socket addresses without holding the lock, then swaps them
 * into the shared UdpState and starts or restarts the join; the other kind only refreshes. The new
 * list replaces owner.hosts under owner.lock, the same lock the UDP receive loop holds while
 * matching senders against that list.
 */
package unnamed;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

public final class HostResolveTask implements Runnable {

    public final int kind;
    public final UdpState owner;

    public HostResolveTask(UdpState owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Iterable hostNames = owner.info.hosts;
                ArrayList hosts = new ArrayList<>();
                for (String host : (Iterable<String>) hostNames) {
                    InetSocketAddress inetSocketAddress = null;
                    try {
                        // Each name is looked up with the shared port, and a name that fails to
                        // resolve is skipped; three names with one bad name give two addresses.
                        inetSocketAddress = new InetSocketAddress(InetAddress.getByName(host), owner.info.port);
                    } catch (Exception ex) {
                    }
                    if (inetSocketAddress != null) {
                        hosts.add(inetSocketAddress);
                    }
                }
                synchronized (owner.lock) {
                    // An empty previous list marks a first join, which fully resets the session;
                    // otherwise only startJoin is called.
                    boolean wasEmpty = owner.hosts.isEmpty();
                    owner.hosts = hosts;
                    RemotePadSession session = owner.session;
                    if (wasEmpty) {
                        int n = hosts.size();
                        SessionInfo info = owner.info;
                        int peerId = info.session;
                        String name = info.name;
                        long now = UdpState.now();
                        // helloCount takes the number of resolved hosts, hostSlot is reset to -1
                        // and seenSeq is cleared before the status is set.
                        session.helloCount = n;
                        session.peerId = peerId;
                        session.hostSlot = -1;
                        session.seenSeq = false;
                        session.setStatus(new ControllerState(name, 2038));
                        session.joinStartedAt = now;
                        // The join starts at the same timestamp used for the first send, with a
                        // timeout of 10000000 in UdpState.now units.
                        session.joinTimeout = 10000000L;
                        session.sendHello(now);
                    } else {
                        session.startJoin(UdpState.now());
                    }
                }
                // refresh runs only after the lock is released.
                owner.refresh();
                return;
            }
            default: {
                owner.refresh();
                return;
            }
        }
    }
}
