/*
 * Plays a haptic effect asked for by the host.
 */
package unnamed;

public interface AckSender {
    void playHaptic(Integer pattern, Integer amplitude, Integer duration);
}
