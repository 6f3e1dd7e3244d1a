/*
 * Stand-in for the barcode-scanner library's BarcodeView: the camera preview of a scan and its
 * decoder. It opens the device's camera (android.hardware.Camera), picks a preview size with a
 * ScalingStrategyImpl and posts it to a BarcodeViewHandler (camera mode), which works out the
 * framing rects. Once the TextureView's surface is there (SurfaceListener, PadHost) it starts the
 * preview and, unless decodeMode is 1, takes one frame at a time and decodes its framed part with
 * zxing core on the decode thread; results go to a BarcodeViewHandler in mode 0.
 */
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import io.github.fenroren.padlink.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BarcodeViewHandler;
import unnamed.CameraFrame;
import unnamed.CropStrategy;
import unnamed.DecodeCallbackHolder;
import unnamed.DecodeResult;
import unnamed.DecodedBarcode;
import unnamed.FrameBytes;
import unnamed.PadHost;
import unnamed.PreviewUpdater;
import unnamed.ScalingStrategyImpl;
import unnamed.Size;
import unnamed.SurfaceListener;

public final class BarcodeView extends ViewGroup
        implements Camera.PreviewCallback, Handler.Callback, ResultPointCallback, Runnable {

    /**
     * How the camera preview is fitted to the view: the strategy and the view's size.
     */
    public static final class DisplayConfig {
        public final CropStrategy strategy;
        public final Size viewSize;

        public DisplayConfig(CropStrategy strategy, Size viewSize) {
            this.strategy = strategy;
            this.viewSize = viewSize;
        }
    }

    /** The open camera, null while closed. */
    public Camera camera;
    /** Decode mode: 1 none, 2 one barcode. */
    public int decodeMode = 1;
    public DecodeCallbackHolder callback;
    public DisplayConfig displayConfig;
    /** Container size, preview size (as shown), surface rect, framing rect and its preview counterpart. */
    public Size containerSize;
    public Size previewSize;
    public Rect surfaceRect;
    public Rect framingRect;
    public Rect previewFramingRect;
    /** A fixed framing size; null lets the framing rect follow marginFraction. */
    public Size framingRectSize;
    public float marginFraction = 0.1f;
    public PreviewUpdater stateListener;
    public final PadHost host = new PadHost(this);
    public final TextureView texture;
    public final Handler stateHandler = new Handler(Looper.getMainLooper(), new BarcodeViewHandler(this, 1));
    public final Handler resultHandler = new Handler(Looper.getMainLooper(), new BarcodeViewHandler(this, 0));
    public final HandlerThread decodeThread = new HandlerThread("decode");
    public final Handler decodeHandler;
    public final MultiFormatReader reader = new MultiFormatReader();
    /** Clockwise degrees that turn a camera frame upright on the screen. */
    public int rotation;
    public boolean previewing;
    public boolean decoding;
    /** Possible result points of the frame being decoded (decode thread). */
    public List<ResultPoint> points;

    public BarcodeView(Context context) {
        super(context);
        texture = new TextureView(context);
        texture.setSurfaceTextureListener(new SurfaceListener(host));
        addView(texture);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), this);
        reader.setHints(Collections.singletonMap(DecodeHintType.NEED_RESULT_POINT_CALLBACK, this));
    }

    /**
     * Opens the first back-facing camera (else camera 0); a failure ends in
     * stateListener.onCameraError.
     */
    public final void resume() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            int id = 0;
            for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    id = i;
                }
            }
            Camera.getCameraInfo(id, info);
            int degrees = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
            rotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360;
            camera = Camera.open(id);
            camera.setDisplayOrientation(rotation);
        } catch (RuntimeException e) {
            stateListener.onCameraError(e);
            return;
        }
        configure();
    }

    /** With camera and container size known, sets the best-scoring preview size and posts it. */
    private void configure() {
        if (camera == null || containerSize == null || previewing) {
            return;
        }
        boolean turned = rotation % 180 != 0;
        Size want = turned ? new Size(containerSize.height, containerSize.width) : containerSize;
        displayConfig = new DisplayConfig(new ScalingStrategyImpl(0), containerSize);
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                if (best == null
                        || displayConfig.strategy.computeScore(new Size(size.width, size.height), want)
                        > displayConfig.strategy.computeScore(new Size(best.width, best.height), want)) {
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            stateHandler.obtainMessage(R.id.zxing_prewiew_size_ready,
                    turned ? new Size(best.height, best.width) : new Size(best.width, best.height)).sendToTarget();
        } catch (RuntimeException e) {
            stateHandler.obtainMessage(R.id.zxing_camera_error, e).sendToTarget();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Size size = new Size(right - left, bottom - top);
        if (!size.equals(containerSize)) {
            containerSize = size;
            configure();
        }
        Rect rect = surfaceRect != null ? surfaceRect : new Rect(0, 0, size.width, size.height);
        texture.layout(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Starts the preview once camera, surface and surface rect are there, and decoding unless
     * decodeMode is 1.
     */
    public final void startPreview() {
        if (camera != null && !previewing && host.surfaceSize != null && surfaceRect != null) {
            try {
                camera.setPreviewTexture(texture.getSurfaceTexture());
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                stateHandler.obtainMessage(R.id.zxing_camera_error, e).sendToTarget();
                return;
            }
            previewing = true;
            decoding = decodeMode != 1;
            run();
        }
    }

    /** Stops decoding: no further frames are taken. */
    public final void stopDecoding() {
        decoding = false;
    }

    /** Pauses: stops decoding, closes the camera and reports it closed. */
    public final void pause() {
        stopDecoding();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
        stateHandler.sendEmptyMessage(R.id.zxing_camera_closed);
    }

    /** Asks the camera for the next frame while decoding (main thread). */
    @Override
    public final void run() {
        if (decoding) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        if (decoding) {
            // previewSize is the preview size as shown; the camera gives the frame unturned.
            boolean turned = rotation % 180 != 0;
            FrameBytes image = new FrameBytes(data, turned ? previewSize.height : previewSize.width,
                    turned ? previewSize.width : previewSize.height);
            decodeHandler.obtainMessage(0, new CameraFrame(image, rotation, ImageFormat.NV21)).sendToTarget();
        }
    }

    /** Decodes the framed part of one frame (decode thread), then asks for the next frame. */
    @Override
    public final boolean handleMessage(Message message) {
        CameraFrame frame = (CameraFrame) message.obj;
        FrameBytes image = frame.image;
        byte[] luminance = image.data;
        int width = image.width;
        int height = image.height;
        if (frame.rotation != 0) {
            luminance = rotate(image.data, width, height, frame.rotation);
            if (frame.rotation != 180) {
                width = image.height;
                height = image.width;
            }
        }
        Rect crop = previewFramingRect;
        points = new ArrayList<>();
        Result result = null;
        try {
            if (crop != null) {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                        luminance, width, height, crop.left, crop.top, crop.width(), crop.height(), false))));
            }
        } catch (ReaderException e) {
            // No barcode in this frame: the next one is tried.
        } finally {
            reader.reset();
        }
        if (result != null) {
            resultHandler.obtainMessage(R.id.zxing_decode_succeeded, new DecodeResult(new DecodedBarcode(result), frame)).sendToTarget();
        } else {
            resultHandler.sendEmptyMessage(R.id.zxing_decode_failed);
        }
        resultHandler.obtainMessage(R.id.zxing_possible_result_points, points).sendToTarget();
        stateHandler.post(this);
        return true;
    }

    @Override
    public final void foundPossibleResultPoint(ResultPoint point) {
        points.add(point);
    }

    /** The luminance plane of a frame turned clockwise by 90, 180 or 270 degrees. */
    static byte[] rotate(byte[] data, int width, int height, int rotation) {
        byte[] turned = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = rotation == 90 ? x * height + height - 1 - y
                        : rotation == 180 ? (height - 1 - y) * width + width - 1 - x : (width - 1 - x) * height + y;
                turned[index] = data[y * width + x];
            }
        }
        return turned;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        decodeThread.quitSafely();
    }
}
