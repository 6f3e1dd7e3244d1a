/*
 * Owns the peer table, a random session id, a random six-byte address and an optional socket.
 * prunePeers and close both take lock for the table, and close ends with a count report of zero
 * unless zero was already reported.
 */
package unnamed;

import android.os.SystemClock;

import java.net.DatagramSocket;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps last-seen times (in microseconds) per entry; entries older than five seconds are
 * pruned and changes of the entry count are reported to the listener.
 */
public final class PeerDiscovery {

	private static final long TTL = 5000000L;

	public final InputStateCallback listener;
	public final Object lock;
	public final HashMap peers;
	public final int sessionId;
	public final byte[] localMac;

	public int lastPeerCount;
	public volatile DatagramSocket socket;
	public int sequence;

	public PeerDiscovery(InputStateCallback listener) {
		this.listener = listener;
		this.lock = new Object();
		this.peers = new HashMap<>();
		this.sessionId = new SecureRandom().nextInt();

		byte[] mac = new byte[6];
		new SecureRandom().nextBytes(mac);
		// Locally-administered, unicast.
		mac[0] = (byte) ((mac[0] & 0xFC) | 0x02);
		this.localMac = mac;
		// -1 never matches a real size, so the first prunePeers call always reports.
		this.lastPeerCount = -1;
	}

	public final void prunePeers() {

		int count;
		synchronized (lock) {
			long nowUs = SystemClock.elapsedRealtimeNanos() / 1000;

			Iterator it = peers.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				Object value = entry.getValue();
				// An entry last seen at 1,000,000 µs is kept at exactly 6,000,000 µs and dropped
				// from 6,000,001 µs on.
				if (nowUs - ((Number) value).longValue() > TTL) {
					it.remove();
				}
			}
			count = peers.size();

			// The comparison and the listener call run under lock, so counts are reported in order.
			if (count != lastPeerCount) {
				lastPeerCount = count;
				listener.onUpdate(Integer.valueOf(count));
			}
		}
	}

	public final void close() {
		DatagramSocket socket = this.socket;
		if (socket != null) {
			socket.close();
		}
		this.socket = null;
		synchronized (lock) {
			peers.clear();
		}
		
		prunePeers(); // re-emit count after clearing
	}
}
