/*
 * Handles messages for a BarcodeView in one of two modes chosen at construction. Mode 0 takes
 * decoder messages: it passes a decoded result on through the view's callback chain, with an
 * optional frame signal, and feeds possible result points to the viewfinder. Any other mode takes
 * camera messages: when the preview size arrives it computes the on-screen rect q and its
 * preview-space counterpart r, and it passes camera errors or closing to the PreviewUpdater. A
 * true return marks a message as handled.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import io.github.fenroren.padlink.R;

import java.util.Iterator;
import java.util.List;

public final class BarcodeViewHandler implements Handler.Callback {
    public final int mode;
    public final BarcodeView barcodeView;

    public BarcodeViewHandler(BarcodeView barcodeView, int mode) {
        this.mode = mode;
        this.barcodeView = barcodeView;
    }

    @Override
    public final boolean handleMessage(Message message) {
        int mode = this.mode;
        final BarcodeView barcodeView = this.barcodeView;
        switch (mode) {
            case 0:
                if (message.what == R.id.zxing_decode_succeeded) {
                    DecodeResult decodeResult = (DecodeResult) message.obj;
                    if (decodeResult != null) {
                        DecodeCallbackHolder decodeCallbackHolder = barcodeView.C;
                        // Results are delivered only while C is set and B is not 1.
                        if (decodeCallbackHolder != null && barcodeView.B != 1) {
                            DecoderCallback decoderCallback = (DecoderCallback) decodeCallbackHolder.callback;
                            CaptureController captureController = (CaptureController) decoderCallback.owner;
                            captureController.scannerView.a.i();
                            FrameSignal frameSignal = captureController.signal;
                            // enabled is read and play() is called under the FrameSignal lock, so
                            // both happen in one synchronized step.
                            synchronized (frameSignal) {
                                if (frameSignal.enabled) {
                                    frameSignal.play();
                                }
                            }
                            // The result is handed to captureController.handler as an
                            // ActionRunnable with mode 0 and is not processed in this call.
                            captureController.handler.post(new ActionRunnable(decoderCallback, 0, decodeResult));
                            // When B is 2, one delivery ends decoding: B becomes 1, C is cleared
                            // and k() is called, so later results are skipped.
                            if (barcodeView.B == 2) {
                                barcodeView.B = 1;
                                barcodeView.C = null;
                                barcodeView.k();
                            }
                        }
                    }
                    return true;
                } else {
                    if (message.what == R.id.zxing_decode_failed) {
                        return true;
                    }
                    if (message.what == R.id.zxing_possible_result_points) {
                        List list = (List) message.obj;
                        DecodeCallbackHolder decodeCallbackHolder2 = barcodeView.C;
                        if (decodeCallbackHolder2 != null && barcodeView.B != 1) {
                            Iterator it = list.iterator();
                            while (it.hasNext()) {
                                ResultPoint resultPoint = (ResultPoint) it.next();
                                ViewfinderView viewfinderView = ((DecoratedBarcodeView) decodeCallbackHolder2.owner).b;
                                // At most 20 points are kept; further points are dropped while g
                                // holds 20.
                                if (viewfinderView.g.size() < 20) {
                                    viewfinderView.g.add(resultPoint);
                                }
                            }
                        }
                        return true;
                    }
                }
                // Other message ids return false, so they are not consumed here.
                return false;
            default:
                final PreviewUpdater previewUpdater = barcodeView.z;
                int what = message.what;
                if (what == R.id.zxing_prewiew_size_ready) {
                    Size size = (Size) message.obj;
                    // n is stored before any check, so the latest preview size is kept even when
                    // nothing else can be computed yet.
                    barcodeView.n = size;
                    Size size2 = barcodeView.m;
                    // While m is null, the message counts as handled and nothing is computed.
                    if (size2 != null) {
                        if (size != null && barcodeView.k != null) {
                            int previewWidth = size.width;
                            int previewHeight = size.height;
                            int containerWidth = size2.width;
                            int containerHeight = size2.height;
                            Rect surfaceRect = barcodeView.k.strategy.computeCrop(size, barcodeView.k.viewSize);
                            // An empty crop rect leaves o, q and r unchanged, yet requestLayout
                            // and f() below still run.
                            if (!(surfaceRect.width() <= 0 || surfaceRect.height() <= 0)) {
                                barcodeView.o = surfaceRect;
                                Rect rect = new Rect(0, 0, containerWidth, containerHeight);
                                Rect rect2 = barcodeView.o;
                                Rect rect3 = new Rect(rect);
                                rect3.intersect(rect2);
                                if (barcodeView.s != null) {
                                    // With s set, the visible area is shrunk evenly around its
                                    // centre to the size of s; an area that is already smaller is
                                    // left as it is.
                                    rect3.inset(Math.max(0, (rect3.width() - barcodeView.s.width) / 2), Math.max(0, (rect3.height() - barcodeView.s.height) / 2));
                                } else {
                                    // Otherwise the area is inset by fraction t of its shorter
                                    // side and then squared. Example: a 1080x1920 area with t =
                                    // 0.1 is inset 108 on each side to 864x1704, then 420 from top
                                    // and bottom to 864x864.
                                    int min = (int) Math.min(rect3.width() * barcodeView.t, rect3.height() * barcodeView.t);
                                    rect3.inset(min, min);
                                    if (rect3.height() > rect3.width()) {
                                        rect3.inset(0, (rect3.height() - rect3.width()) / 2);
                                    }
                                }
                                barcodeView.q = rect3;
                                Rect rect4 = new Rect(barcodeView.q);
                                Rect rect5 = barcodeView.o;
                                // q is moved to be relative to o and then scaled into preview
                                // pixels. Example: with o 1080 wide and a preview 1280 wide, a
                                // left edge of 108 maps to 108 * 1280 / 1080 = 128.
                                rect4.offset(-rect5.left, -rect5.top);
                                Rect rect6 = new Rect(rect4.left * previewWidth / barcodeView.o.width(), rect4.top * previewHeight / barcodeView.o.height(), rect4.right * previewWidth / barcodeView.o.width(), rect4.bottom * previewHeight / barcodeView.o.height());
                                barcodeView.r = rect6;
                                // An empty rect in preview space clears both rects and skips
                                // onPreviewStarted.
                                if (rect6.width() <= 0 || barcodeView.r.height() <= 0) {
                                    barcodeView.r = null;
                                    barcodeView.q = null;
                                    Log.w("k1", "Preview frame is too small");
                                } else {
                                    previewUpdater.onPreviewStarted();
                                }
                            }
                            barcodeView.requestLayout();
                            barcodeView.f();
                            return true;
                        }
                        // Reached when the preview size or k is null; all three rects are reset
                        // and false is returned.
                        barcodeView.r = null;
                        barcodeView.q = null;
                        barcodeView.o = null;
                        ButtonDispatcher.log("containerSize or previewSize is not set yet");
                        return false;
                    }
                    return true;
                } else if (what == R.id.zxing_camera_error) {
                    Exception exc = (Exception) message.obj;
                    // A camera error is reported only while a is set, and only after i() is
                    // called.
                    if (barcodeView.a != null) {
                        barcodeView.i();
                        previewUpdater.onCameraError(exc);
                    }
                } else if (what == R.id.zxing_camera_closed) {
                    previewUpdater.onCameraClosed();
                }
                return false;
        }
    }
}
