/*
 * Takes three numbers, such as a haptic pattern, its amplitude and its duration.
 */
package unnamed;

public interface DatagramSink {
    void notifySize(Integer first, Integer second, Integer third);
}
