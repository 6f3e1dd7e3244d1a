/*
 * Takes a haptic request: its pattern, amplitude and duration.
 */
package unnamed;

public interface DatagramSink {
    void playHaptic(Integer pattern, Integer amplitude, Integer duration);
}
