/*
 * System bars on API 30: the window lays out behind them, and hidden bars come back only for a
 * swipe, for a moment.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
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

    public static void hideSystemBars(Window window) {
        // API 30 and later use the WindowInsetsController, wrapped in the WindowInsetsHelper
        // calls. Older versions set immersive-sticky fullscreen flags on the decor view, which
        // keep the layout stable while the bars are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            prepare(window);
          final WindowInsetsController c
                    = window.getInsetsController();
            if (c != null) {
                c.hide(WindowInsets.Type.systemBars());
                finish(c);
            }
        } else {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
