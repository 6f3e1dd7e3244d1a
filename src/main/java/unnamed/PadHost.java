/*
 * The camera preview host that a SurfaceListener reports to: it keeps the size of the
 * BarcodeView's preview surface and, on refresh, lets the view start its preview if it is ready.
 */
package unnamed;

import com.journeyapps.barcodescanner.BarcodeView;

public final class PadHost {
    public final BarcodeView view;
    public Size surfaceSize;

    public PadHost(BarcodeView view) {
        this.view = view;
    }

    public final void refresh() {
        view.startPreview();
    }
}
