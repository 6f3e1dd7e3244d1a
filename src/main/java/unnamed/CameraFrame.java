/*
 * A camera preview frame as the camera gave it: its bytes, the clockwise rotation in degrees that
 * shows it upright on the screen, and its android.graphics.ImageFormat.
 */
package unnamed;

public final class CameraFrame {
    public final FrameBytes image;
    public final int rotation;
    public final int format;

    public CameraFrame(FrameBytes image, int rotation, int format) {
        this.image = image;
        this.rotation = rotation;
        this.format = format;
    }
}
