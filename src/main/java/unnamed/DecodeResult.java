/*
 * A decoded barcode together with the camera frame it was read from.
 */
package unnamed;

public final class DecodeResult {
    public final DecodedBarcode result;
    public final CameraFrame frame;

    public DecodeResult(DecodedBarcode result, CameraFrame frame) {
        this.result = result;
        this.frame = frame;
    }
}
