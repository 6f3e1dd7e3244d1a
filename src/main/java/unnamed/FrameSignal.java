/*
 * The short tone a scan gives when a barcode is read, while enabled.
 */
package unnamed;

import android.media.AudioManager;
import android.media.ToneGenerator;

public final class FrameSignal {
    public boolean enabled = true;
    public final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);

    public final synchronized void play() {
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }
}
