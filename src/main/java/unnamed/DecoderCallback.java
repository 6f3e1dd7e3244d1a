/*
 * Callback object held for an owner: the screens keep their vibrator here and pulse it for a
 * short tick, and the scanner's decode callback names its CaptureController as owner.
 */
package unnamed;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

public final class DecoderCallback {
    public final Object owner;
    /**
     * The owner's Vibrator when the owner is a Context, else null.
     */
    public final Object vibrator;

    public DecoderCallback(Object owner) {
        this.owner = owner;
        this.vibrator = owner instanceof Context ? ((Context) owner).getSystemService(Vibrator.class) : null;
    }

    public final void pulse() {
        Vibrator vib = (Vibrator) vibrator;
        if (vib != null) {
            vib.vibrate(VibrationEffect.createOneShot(15L, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
