/*
 * System bars on API 30: the window lays out behind them, and hidden bars come back only for a
 * swipe, for a moment.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsHelper {
    private WindowInsetsHelper() {
    }

    public static void prepare(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    public static void finish(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
