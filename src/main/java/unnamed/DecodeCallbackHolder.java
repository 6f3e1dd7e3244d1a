/*
 * The decode callback a BarcodeView hands its results to (a DecoderCallback), with the
 * DecoratedBarcodeView whose viewfinder shows the possible result points.
 */
package unnamed;

public final class DecodeCallbackHolder {
    public final Object callback;
    public final Object owner;

    public DecodeCallbackHolder(Object callback, Object owner) {
        this.callback = callback;
        this.owner = owner;
    }
}
