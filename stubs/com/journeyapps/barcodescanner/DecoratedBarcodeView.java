/*
 * Stand-in for the barcode-scanner library's DecoratedBarcodeView: the camera preview and decoder
 * (BarcodeView a) under the viewfinder (ViewfinderView b).
 */
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.widget.FrameLayout;

public final class DecoratedBarcodeView extends FrameLayout {
    public final BarcodeView a;
    public final ViewfinderView b;

    public DecoratedBarcodeView(Context context) {
        super(context);
        a = new BarcodeView(context);
        b = new ViewfinderView(context, a);
        addView(a);
        addView(b);
    }
}
