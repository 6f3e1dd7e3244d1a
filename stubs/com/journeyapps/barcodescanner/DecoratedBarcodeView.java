/*
 * Stand-in for the barcode-scanner library's DecoratedBarcodeView: the camera preview and decoder
 * (barcodeView) under the viewfinder (viewFinder).
 */
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.widget.FrameLayout;

public final class DecoratedBarcodeView extends FrameLayout {
    public final BarcodeView barcodeView;
    public final ViewfinderView viewFinder;

    public DecoratedBarcodeView(Context context) {
        super(context);
        barcodeView = new BarcodeView(context);
        viewFinder = new ViewfinderView(context, barcodeView);
        addView(barcodeView);
        addView(viewFinder);
    }
}
