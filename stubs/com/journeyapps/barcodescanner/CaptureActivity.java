/*
 * Stand-in for the barcode-scanner library's CaptureActivity, started by an Intent with action
 * com.google.zxing.client.android.SCAN: it shows the camera preview under the viewfinder, and its
 * CaptureController returns the first barcode read (RESULT_OK with SCAN_RESULT and the other
 * extras). Back, a refused camera permission or a camera error end it with RESULT_CANCELED.
 */
package com.journeyapps.barcodescanner;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import unnamed.CaptureController;

public final class CaptureActivity extends Activity {
    public CaptureController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DecoratedBarcodeView view = new DecoratedBarcodeView(this);
        setContentView(view);
        controller = new CaptureController(this, view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            controller.scannerView.barcodeView.resume();
        } else {
            requestPermissions(new String[] {Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When granted, the camera opens in the onResume that follows.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            controller.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.scannerView.barcodeView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.signal.tone.release();
    }
}
