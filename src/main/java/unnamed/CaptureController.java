/*
 * Runs one scan on a CaptureActivity: its BarcodeView decodes a single barcode for a
 * DecoderCallback, and ActionRunnable kind 0 turns that into the screen's result. saveImage comes
 * from the intent extra BARCODE_IMAGE_ENABLED. finish() closes the camera and ends the screen
 * once the camera is closed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class CaptureController {
    public final CaptureActivity activity;
    public final DecoratedBarcodeView scannerView;
    public final FrameSignal signal = new FrameSignal();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final boolean saveImage;
    public boolean finishWhenClosed;

    public CaptureController(CaptureActivity activity, DecoratedBarcodeView scannerView) {
        this.activity = activity;
        this.scannerView = scannerView;
        this.saveImage = activity.getIntent().getBooleanExtra("BARCODE_IMAGE_ENABLED", false);
        BarcodeView view = scannerView.barcodeView;
        view.stateListener = new PreviewUpdater(this);
        // Mode 2 decodes one barcode, then decoding stops.
        view.decodeMode = 2;
        view.callback = new DecodeCallbackHolder(new DecoderCallback(this), scannerView);
    }

    public final void finish() {
        finishWhenClosed = true;
        scannerView.barcodeView.pause();
    }
}
