/*
 * Bridges protocol callbacks to ControllerActivity: input goes out through the activity's UDP
 * connection, state updates are stored and drawn on the pad view, and haptic requests become
 * vibration effects. Each callback throws if the activity field it needs is still unset.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import io.github.fenroren.padlink.ControllerActivity;

public final class ControllerCallbacks implements StateListener, AckSender, InputSink {
	public final ControllerActivity activity;

	public ControllerCallbacks(ControllerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void sendInput(Integer buttons, Integer stickX, Integer stickY, Boolean stickOnLeft) {
		int buttonsValue = buttons.intValue();
		int stickXValue = stickX.intValue();
		int stickYValue = stickY.intValue();
		boolean stickOnLeftValue = stickOnLeft.booleanValue();
		UdpState conn = activity.connection;
		if (conn == null) {
			ListFactory.uninitialized("conn");
			throw null;
		}
		// Only the send is done while holding conn.lock; flush is called after the lock is
		// released.
		synchronized (conn.lock) {
			conn.session.setStick(buttonsValue, stickXValue, stickYValue, stickOnLeftValue, UdpState.now());
		}
		conn.refresh();
	}

	@Override
	public Object onUpdate(Object obj) {
		ControllerState st = (ControllerState) obj;
		st.getClass();
		activity.state = st;
		GamepadView pad = activity.padView;
		if (pad == null) {
			ListFactory.uninitialized("pad");
			throw null;
		}
		// The stick option is read from the "padlink" preferences and defaults to false when
		// unset.
		pad.setState(st, activity.getSharedPreferences("padlink", Context.MODE_PRIVATE).getBoolean("mrboom_stick", false));
		activity.showState(st);
		return UnitValue.INSTANCE;
	}

	@Override
	public void playHaptic(Integer pattern, Integer amplitude, Integer duration) {
		int patternId = pattern.intValue();
		int amplitudeValue = amplitude.intValue();
		int durationValue = duration.intValue();
		DecoderCallback haptics = activity.haptics;
		if (haptics == null) {
			ListFactory.uninitialized("haptics");
			throw null;
		}
		Vibrator vib = (Vibrator) haptics.vibrator;
		// Without a vibrator the haptic request is silently dropped.
		if (vib == null) {
			return;
		}
		// With amplitude control the value is clamped to 1..255, so 300 becomes 255; otherwise -1
		// is passed, which VibrationEffect treats as the default amplitude.
		int amp = (vib != null && vib.hasAmplitudeControl()) ? PadPacket.clamp(amplitudeValue, 1, 255) : -1;
		VibrationEffect eff;
		switch (patternId) {
			case 0:
				// Patterns 0 to 2 use a predefined effect on API 29 and later, and fall back to
				// one-shots of 15, 30 or 60 ms on older releases.
				eff = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK) : null;
				if (eff == null) {
					eff = VibrationEffect.createOneShot(15L, amp);
				}
				break;
			case 1:
				eff = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK) : null;
				if (eff == null) {
					eff = VibrationEffect.createOneShot(30L, amp);
				}
				break;
			case 2:
				eff = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK) : null;
				if (eff == null) {
					eff = VibrationEffect.createOneShot(60L, amp);
				}
				break;
			case 3:
				// Segments alternate off and on; the final -1 means the waveform does not repeat.
				eff = VibrationEffect.createWaveform(new long[]{0L, 40L, 70L, 40L}, new int[]{0, amp, 0, amp}, -1);
				break;
			case 4:
				eff = VibrationEffect.createWaveform(new long[]{0L, 120L, 60L, 160L}, new int[]{0, amp, 0, amp}, -1);
				break;
			case 5:
				// Pattern 5 uses the caller's duration clamped to 20..2000 ms, so 5000 plays for
				// 2000 ms.
				eff = VibrationEffect.createOneShot(PadPacket.clamp(durationValue, 20, 2000), amp);
				break;
			default:
				eff = VibrationEffect.createOneShot(30L, amp);
				break;
		}
		vib.vibrate(eff);
	}
}
