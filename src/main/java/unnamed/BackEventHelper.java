/*
 * Shared instance that builds android.window.BackEvent objects and reads back their touch
 * coordinates, progress and swipe edge through plain pass-through calls.
 */
package unnamed;

import android.window.BackEvent;

public final class BackEventHelper {

	/**
	 * Has no fields, so one instance serves every caller.
	 */
	public static final BackEventHelper INSTANCE = new BackEventHelper();

	public final BackEvent create(float touchX, float touchY, float progress, int swipeEdge) { 
		return new BackEvent(touchX, touchY, progress, swipeEdge);
	}

	public final float getProgress(BackEvent event) {
		return event .getProgress();
	}

	public final int getSwipeEdge(BackEvent event) {
		return event .getSwipeEdge();
	}

	public final float getTouchX(BackEvent event) {
		return event .getTouchX();
	}

	public final float getTouchY(BackEvent event) {
		return event .getTouchY();
	}
}
