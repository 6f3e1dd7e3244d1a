/*
 * Routes integer updates into WiiActivity; which branch runs is fixed by mode at construction, and
 * both branches return UnitValue.INSTANCE.
 */
package unnamed;

import android.os.SystemClock;

import io.github.fenroren.padlink.WiiActivity;

public final class InputStateCallback implements StateListener, IntCallback {
	// 0: incoming button bits; otherwise a count posted to the activity.
	public final int mode;
	public final WiiActivity activity;

	public InputStateCallback(WiiActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	// PadView hands its button mask here.
	@Override
	public final void onChanged(int value) {
		onUpdate(Integer.valueOf(value));
	}

	@Override
	public final Object onUpdate(Object obj) {
		switch (this.mode) {
			case 0:
				int state = ((Integer) obj).intValue();
				// Newly pressed bits are those set in state but not in the previous buttons: old
				// 0b0101 and new 0b0110 give 0b0010, so a pulse fires; releases alone never pulse.
				boolean pressedNew = (~activity.buttons & state) != 0;
				activity.buttons = state;
				synchronized (activity.stateLock) {
					// The timestamp is given in microseconds, from elapsedRealtimeNanos.
					activity.updateState(SystemClock.elapsedRealtimeNanos() / 1000);
				}
				if (pressedNew) {
					DecoderCallback haptics = activity.haptics;
					if (haptics == null) {
						ListFactory.uninitialized("haptics");
						throw null;
					}
					haptics.pulse();
				}
				return UnitValue.INSTANCE;
			default:
				int connCount = ((Integer) obj).intValue();
				this.activity.handler.post(new CountUpdateTask(this.activity, connCount));
				return UnitValue.INSTANCE;
		}
	}
}
