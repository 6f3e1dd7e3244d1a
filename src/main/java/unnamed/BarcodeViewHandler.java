/*
 * Handles messages for a BarcodeView in one of two modes chosen at construction. Mode 0 takes
 * decoder messages: it passes a decoded result on through the view's callback chain, with an
 * optional frame signal, and feeds possible result points to the viewfinder. Any other mode takes
 * camera messages: when the preview size arrives it computes the on-screen framing rect and its
 * preview-space counterpart, and it passes camera errors or closing to the PreviewUpdater. A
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
        switch (mode) {
            case 0:
                if (message.what == R.id.zxing_decode_succeeded) {
                    DecodeResult decodeResult = (DecodeResult) message.obj;
                    if (decodeResult != null) {
                        DecodeCallbackHolder decodeCallbackHolder = barcodeView.callback;
                        // Results are delivered only while callback is set and decodeMode is not 1.
                        if (decodeCallbackHolder != null && barcodeView.decodeMode != 1) {
                            DecoderCallback decoderCallback = (DecoderCallback) decodeCallbackHolder.callback;
                            CaptureController captureController = (CaptureController) decoderCallback.owner;
                            captureController.scannerView.barcodeView.pause();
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
                            // When decodeMode is 2, one delivery ends decoding: it becomes 1,
                            // callback is cleared and decoding stops, so later results are skipped.
                            if (barcodeView.decodeMode == 2) {
                                barcodeView.decodeMode = 1;
                                barcodeView.callback = null;
                                barcodeView.stopDecoding();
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
                        DecodeCallbackHolder decodeCallbackHolder = barcodeView.callback;
                        if (decodeCallbackHolder != null && barcodeView.decodeMode != 1) {
                            Iterator it = list.iterator();
                            while (it.hasNext()) {
                                ResultPoint resultPoint = (ResultPoint) it.next();
                                ViewfinderView viewfinderView = ((DecoratedBarcodeView) decodeCallbackHolder.owner).viewFinder;
                                // At most 20 points are kept; further points are dropped while 20
                                // are held.
                                if (viewfinderView.possibleResultPoints.size() < 20) {
                                    viewfinderView.possibleResultPoints.add(resultPoint);
                                }
                            }
                        }
                        return true;
                    }
                }
                // Other message ids return false, so they are not consumed here.
                return false;
            default:
                final PreviewUpdater previewUpdater = barcodeView.stateListener;
                int what = message.what;
                if (what == R.id.zxing_prewiew_size_ready) {
                    Size size = (Size) message.obj;
                    // previewSize is stored before any check, so the latest preview size is kept
                    // even when nothing else can be computed yet.
                    barcodeView.previewSize = size;
                    Size containerSize = barcodeView.containerSize;
                    // While containerSize is null, the message counts as handled and nothing is
                    // computed.
                    if (containerSize != null) {
                        if (size != null && barcodeView.displayConfig != null) {
                            int previewWidth = size.width;
                            int previewHeight = size.height;
                            int containerWidth = containerSize.width;
                            int containerHeight = containerSize.height;
                            Rect surfaceRect = barcodeView.displayConfig.strategy.computeCrop(size, barcodeView.displayConfig.viewSize);
                            // An empty crop rect leaves the three rects unchanged, yet
                            // requestLayout and startPreview below still run.
                            if (!(surfaceRect.width() <= 0 || surfaceRect.height() <= 0)) {
                                barcodeView.surfaceRect = surfaceRect;
                                Rect framingRect = new Rect(0, 0, containerWidth, containerHeight);
                                framingRect.intersect(barcodeView.surfaceRect);
                                if (barcodeView.framingRectSize != null) {
                                    // With framingRectSize set, the visible area is shrunk evenly
                                    // around its centre to that size; an area that is already
                                    // smaller is left as it is.
                                    framingRect.inset(Math.max(0, (framingRect.width() - barcodeView.framingRectSize.width) / 2), Math.max(0, (framingRect.height() - barcodeView.framingRectSize.height) / 2));
                                } else {
                                    // Otherwise the area is inset by marginFraction of its shorter
                                    // side and then squared. Example: a 1080x1920 area with
                                    // marginFraction 0.1 is inset 108 on each side to 864x1704,
                                    // then 420 from top and bottom to 864x864.
                                    int min = (int) Math.min(framingRect.width() * barcodeView.marginFraction, framingRect.height() * barcodeView.marginFraction);
                                    framingRect.inset(min, min);
                                    if (framingRect.height() > framingRect.width()) {
                                        framingRect.inset(0, (framingRect.height() - framingRect.width()) / 2);
                                    }
                                }
                                barcodeView.framingRect = framingRect;
                                Rect relative = new Rect(barcodeView.framingRect);
                                // The framing rect is moved to be relative to the surface rect and
                                // then scaled into preview pixels. Example: with a surface 1080
                                // wide and a preview 1280 wide, a left edge of 108 maps to
                                // 108 * 1280 / 1080 = 128.
                                relative.offset(-barcodeView.surfaceRect.left, -barcodeView.surfaceRect.top);
                                Rect previewFramingRect = new Rect(relative.left * previewWidth / barcodeView.surfaceRect.width(), relative.top * previewHeight / barcodeView.surfaceRect.height(), relative.right * previewWidth / barcodeView.surfaceRect.width(), relative.bottom * previewHeight / barcodeView.surfaceRect.height());
                                barcodeView.previewFramingRect = previewFramingRect;
                                // An empty rect in preview space clears both rects and skips
                                // onPreviewStarted.
                                if (previewFramingRect.width() <= 0 || barcodeView.previewFramingRect.height() <= 0) {
                                    barcodeView.previewFramingRect = null;
                                    barcodeView.framingRect = null;
                                    Log.w("BarcodeViewHandler", "Preview frame is too small");
                                } else {
                                    previewUpdater.onPreviewStarted();
                                }
                            }
                            barcodeView.requestLayout();
                            barcodeView.startPreview();
                            return true;
                        }
                        // Reached when the preview size or displayConfig is null; all three rects
                        // are reset and false is returned.
                        barcodeView.previewFramingRect = null;
                        barcodeView.framingRect = null;
                        barcodeView.surfaceRect = null;
                        ButtonDispatcher.log("containerSize or previewSize is not set yet");
                        return false;
                    }
                    return true;
                } else if (what == R.id.zxing_camera_error) {
                    Exception exc = (Exception) message.obj;
                    // A camera error is reported only while the camera is open, and only after
                    // pause() is called.
                    if (barcodeView.camera != null) {
                        barcodeView.pause();
                        previewUpdater.onCameraError(exc);
                    }
                } else if (what == R.id.zxing_camera_closed) {
                    previewUpdater.onCameraClosed();
                }
                return false;
        }
    }
}
