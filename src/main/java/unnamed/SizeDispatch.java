/*
 * Plays a host's haptic request (pattern, amplitude, duration) through the UdpState's haptic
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
        hub.hapticListener.playHaptic(pattern, amplitude, duration);
    }
}
