/*
 * Lets the window draw into the display cut-out on the short edges (API 28).
 */
package unnamed;

import android.view.WindowManager;

public final class LayoutParamsHelper {
    private LayoutParamsHelper() {
    }

    public static void allowCutout(WindowManager.LayoutParams lp) {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
