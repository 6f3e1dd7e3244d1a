/*
 * Carries one network-service-discovery event into a later run() call, where mode picks the
 * handling. Mode 0 applies a resolved service, 1 queues a newly found one, 2 drops a lost one, and
 * 3 passes the token and payload to an NsdDispatcher callback. For modes 0 to 2 the token must
 * equal the tracker's generation at run time, so events from an older generation are ignored.
 * Resolved services are kept in tracker.services by service name, and every change publishes the
 * whole value list to tracker.listener.
 */
package unnamed;

import android.net.nsd.NsdServiceInfo;
import android.os.Build;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class NsdEventTask implements Runnable {
    /**
     * Selects the branch in run(); the NsdServiceTracker constructor takes it from the caller,
     * while the NsdDispatcher constructor always sets 3.
     */
    public final int mode;
    public final Object owner;
    public final Object payload;
    /**
     * Compared with tracker.generation in modes 0 to 2; in mode 3 it is handed to the callback
     * unchanged.
     */
    public final int token;

    public NsdEventTask(int token, int mode, NsdServiceTracker owner, NsdServiceInfo payload) {
        this.mode = mode;
        this.token = token;
        this.owner = owner;
        this.payload = payload;
    }

    public NsdEventTask(NsdDispatcher owner, int token, Object payload) {
        this.mode = 3;
        this.owner = owner;
        this.token = token;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                NsdServiceTracker tracker = (NsdServiceTracker) owner;
                NsdServiceInfo info = (NsdServiceInfo) payload;
                // A stale result changes nothing, not even resolving, and resolveNext is not
                // called for it.
                if (token == tracker.generation) {
                    tracker.resolving = false;
                    Map<String, byte[]> attributes = info.getAttributes();
                    // Capacity that holds every attribute without rehashing
                    int capacity = attributes.size();
                    // Example: 4 attributes give (int)(4 / 0.75 + 1) = 6, and 2 attributes give 3.
                    if (capacity >= 0) {
                        if (capacity < 3) {
                            capacity++;
                        } else if (capacity < 1073741824) {
                            capacity = (int) (capacity / 0.75F + 1.0F);
                        } else {
                            capacity = Integer.MAX_VALUE;
                        }
                    }
                    Map<String, String> toStringEntries = new LinkedHashMap<>(capacity);
                    for (Map.Entry<String, byte[]> entry : attributes.entrySet()) {
                        byte[] value = entry.getValue();
                        String text = "";
                        // An attribute with no value maps to an empty string instead of being
                        // dropped.
                        if (value != null) {
                            text = new String(value, TextEncoding.UTF_8);
                        }
                        toStringEntries.put(entry.getKey(), text);
                    }
                    // A record is accepted only when key v is missing or equal to "1" and key s
                    // parses as a number; otherwise the service is skipped, but the queue still
                    // advances below.
                    if (toStringEntries.get("v") == null || ListFactory.areEqual(toStringEntries.get("v"), "1")) {
                        String str = toStringEntries.get("s");
                        if (str != null) {
                            Long parsed = NameRecommender.parseLong(str);
                            if (parsed != null) {
                                // Keeps only the low 32 bits of the parsed value.
                                int sessionId = (int) parsed.longValue();
                                List hosts;
                                // Android 14 and later report every address of the service
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    List<String> addresses = new ArrayList<>();
                                    for (InetAddress address : (Iterable<InetAddress>) ListOps.sortedWith(info.getHostAddresses(), new AddressRule(1))) {
                                        String hostAddress = address.getHostAddress();
                                        if (hostAddress != null) {
                                            addresses.add(hostAddress);
                                        }
                                    }
                                    hosts = addresses;
                                } else {
                                    InetAddress host = info.getHost();
                                    String hostAddress = host != null ? host.getHostAddress() : null;
                                    hosts = hostAddress != null ? ListFactory.listOf(hostAddress) : EmptyLists.EMPTY;
                                }
                                // A record with no usable address, or with a port of zero or less,
                                // is not stored.
                                if (!hosts.isEmpty() && info.getPort() > 0) {
                                    String name = toStringEntries.get("n");
                                    if (name == null || NameRecommender.isBlank(name)) {
                                        name = info.getServiceName();
                                    }
                                    String game = toStringEntries.get("g");
                                    // The LinkedHashSet drops repeated addresses and keeps them in
                                    // first-seen order; game defaults to an empty string.
                                    SessionInfo sessionInfo = new SessionInfo(ListOps.toListCopy(new LinkedHashSet<>(hosts)), info.getPort(), sessionId, game == null ? "" : game, name);
                                    Map<String, Game> map = tracker.services;
                                    String serviceName = info.getServiceName();
                                    Integer seats = null;
                                    // Keys f and m are optional; when they are absent the Game
                                    // gets null for them.
                                    Integer freeSlots = toStringEntries.get("f") != null ? NameRecommender.parseInt(toStringEntries.get("f")) : null;
                                    if (toStringEntries.get("m") != null) {
                                        seats = NameRecommender.parseInt(toStringEntries.get("m"));
                                    }
                                    // Keying by service name makes a re-resolved service replace
                                    // its earlier entry.
                                    map.put(serviceName, new Game(serviceName, sessionInfo, freeSlots, seats));
                                    tracker.listener.publish(ListOps.toListCopy(map.values()));
                                }
                            }
                        }
                    }
                    // Runs for every current-generation result, accepted or not, after resolving
                    // was cleared, so the next queued service can be resolved.
                    tracker.resolveNext();
                }
                break;
            }
            case 1: {
                NsdServiceTracker tracker = (NsdServiceTracker) owner;
                NsdServiceInfo serviceInfo = (NsdServiceInfo) payload;
                if (token == tracker.generation) {
                    // Found services are queued and handed to resolveNext instead of being
                    // resolved here directly.
                    tracker.pending.addLast(serviceInfo);
                    tracker.resolveNext();
                }
                break;
            }
            case 2: {
                NsdServiceTracker tracker = (NsdServiceTracker) owner;
                NsdServiceInfo serviceInfo = (NsdServiceInfo) payload;
                // Listeners are notified only when a stored entry was actually removed; losing a
                // service that was never resolved publishes nothing.
                if (token == tracker.generation && tracker.services.remove(serviceInfo.getServiceName()) != null) {
                    tracker.listener.publish(ListOps.toListCopy(tracker.services.values()));
                }
                break;
            }
            default:
                ((NsdDispatcher) owner).callback.onEvent(token, payload);
                break;
        }
    }
}
