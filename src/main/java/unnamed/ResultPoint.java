/*
 * A point of a barcode seen in a camera frame, a across and b down, in pixels of the framed part.
 */
package unnamed;

public final class ResultPoint {
    public final float a;
    public final float b;

    public ResultPoint(float a, float b) {
        this.a = a;
        this.b = b;
    }
}
