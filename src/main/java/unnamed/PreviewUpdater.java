/*
 * Hears a scanner's BarcodeView: once the framing rects are known the viewfinder redraws, a
 * camera error ends the screen, and when the camera has closed the screen finishes if its
 * CaptureController asked for that.
 */
package unnamed;

import android.util.Log;

public final class PreviewUpdater {
    public final CaptureController controller;

    public PreviewUpdater(CaptureController controller) {
        this.controller = controller;
    }

    public final void onPreviewStarted() {
        controller.scannerView.viewFinder.invalidate();
    }

    public final void onCameraError(Exception error) {
        Log.e("PreviewUpdater", "Camera error", error);
        controller.finish();
    }

    public final void onCameraClosed() {
        if (controller.finishWhenClosed) {
            controller.activity.finish();
        }
    }
}
