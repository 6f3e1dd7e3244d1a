/*
 * Plays a host's haptic request (pattern, amplitude, duration) through the UdpState's input
 * listener; posted to the main thread.
 */
package unnamed;

public final class SizeDispatch implements Runnable {
    public final UdpState hub;
    public final int pattern;
    public final int amplitude;
    public final int duration;

    public SizeDispatch(UdpState hub, int pattern, int amplitude, int duration) {
        this.hub = hub;
        this.pattern = pattern;
        this.amplitude = amplitude;
        this.duration = duration;
    }

    @Override
    public final void run() {
        hub.inputListener.playHaptic(pattern, amplitude, duration);
    }
}
