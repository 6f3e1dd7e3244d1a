/*
 * Default listener, sink and input target that drops what it gets, used until the real one is
 * set; log writes a debug line.
 */
package unnamed;

import android.util.Log;

public final class ButtonDispatcher implements ButtonListener, DatagramSink, InputSink {
    public final int kind;

    public ButtonDispatcher(int kind) {
        this.kind = kind;
    }

    public static void log(String message) {
        Log.d("padlink", message);
    }

    @Override
    public final Object apply(Object value) {
        return UnitValue.INSTANCE;
    }

    @Override
    public final void playHaptic(Integer pattern, Integer amplitude, Integer duration) {
    }

    @Override
    public final void sendInput(Integer buttons, Integer stickX, Integer stickY, Boolean stickActive) {
    }
}
