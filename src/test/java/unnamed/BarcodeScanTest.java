/*
 * The barcode scanner: CaptureActivity, started for com.google.zxing.client.android.SCAN, reads a
 * QR code from the frames that Robolectric's camera shadow delivers and returns it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * Native graphics mode gives real Bitmap pixels and real JPEG compression, which the JpegYuvImage
 * shadow depends on; the Config line puts that shadow in place of YuvImage for every test in this
 * class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BarcodeScanTest.JpegYuvImage.class)
public final class BarcodeScanTest {
    /** The device's JPEG encoder for YuvImage, which Robolectric lacks: the luminance as a grey JPEG. */
    @Implements(YuvImage.class)
    public static final class JpegYuvImage {
        /**
         * Robolectric fills this with the YuvImage being shadowed, so its width, height and NV21
         * bytes are the ones the scanner passed in.
         */
        @RealObject
        YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            int width = image.getWidth();
            byte[] data = image.getYuvData();
            int[] pixels = new int[width * image.getHeight()];
            for (int i = 0; i < pixels.length; i++) {
                // Only the first width*height bytes, the luminance plane, are read and the chroma
                // is ignored; each byte is copied into red, green and blue under full alpha, so
                // 0x80 becomes 0xFF808080.
                pixels[i] = 0xFF000000 | (data[i] & 0xFF) * 0x010101;
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, image.getHeight(), Bitmap.Config.ARGB_8888);
            // The crop is taken from the full grey bitmap, and the result of compress becomes the
            // result of compressToJpeg.
            return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
    }

    /**
     * A white NV21 320x240 frame, the preview size that fits the view, with the QR code of text in
     * its middle unless text is null.
     */
    static byte[] frame(String text) throws Exception {
        // NV21 holds 320*240 luminance bytes followed by interleaved chroma at half that size, so
        // the frame is 76800 + 38400 = 115200 bytes.
        byte[] nv21 = new byte[320 * 240 * 3 / 2];
        Arrays.fill(nv21, 0, 320 * 240, (byte) 255);
        // Chroma 128 is neutral, so the frame has no colour and the luminance alone makes it
        // white.
        Arrays.fill(nv21, 320 * 240, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
            for (int y = 0; y < 160; y++) {
                for (int x = 0; x < 160; x++) {
                    if (code.get(x, y)) {
                        // The offsets centre the 160x160 code in the frame: (320-160)/2 = 80
                        // across and (240-160)/2 = 40 down; dark modules get luminance 0.
                        nv21[(40 + y) * 320 + 80 + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    static void decode(BarcodeView view, byte[] frame) {
        // The shadow camera hands the frame to the one-shot callback that BarcodeView.run
        // registered, and onPreviewFrame posts it to the decode thread; the decode looper must be
        // idled before the main looper, because handleMessage is what posts the result and the
        // next run() there.
        shadowOf(view.camera).invokePreviewCallback(frame);
        shadowOf(view.decodeThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void returnsQrCodeReadFromCamera() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // One back-facing camera at id 0 and a granted CAMERA permission let onResume open the
        // camera instead of asking for permission.
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The test later reads SCAN_RESULT_IMAGE_PATH from the result.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN").putExtra("BARCODE_IMAGE_ENABLED", true);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        BarcodeView view = activity.controller.scannerView.barcodeView;
        // The surface-available callback is called by hand with the texture's laid-out size, and
        // the main looper is then idled so that the messages posted to the view's handlers are
        // handled.
        view.texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view.texture.getWidth(), view.texture.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new Rect(0, 0, view.getWidth(), view.getHeight()).contains(view.surfaceRect));

        // A blank frame must not end the scan; re-posting run() after a failed decode is what lets
        // the second frame reach the view.
        decode(view, frame(null));
        assertFalse(activity.isFinishing());
        decode(view, frame("padlink://join?id=7"));

        assertTrue(activity.isFinishing());
        ShadowActivity screen = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, screen.getResultCode());
        Intent result = screen.getResultIntent();
        assertEquals("padlink://join?id=7", result.getStringExtra("SCAN_RESULT"));
        assertEquals("QR_CODE", result.getStringExtra("SCAN_RESULT_FORMAT"));
        byte[] jpeg = Files.readAllBytes(Paths.get(result.getStringExtra("SCAN_RESULT_IMAGE_PATH")));
        // A JPEG file starts with the bytes 0xFF 0xD8.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
        // Exactly one tone: the blank frame played none.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }
}
