/*
 * Takes a datagram for a numbered host slot.
 */
package unnamed;

import java.io.Serializable;

public interface ActionReceiver {
    Object sendDatagram(Serializable data, Integer slot);
}
