/*
 * The bytes of one camera frame with its width and height in pixels.
 */
package unnamed;

public final class FrameBytes {
    public final byte[] data;
    public final int width;
    public final int height;

    public FrameBytes(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
