/*
 * Stand-in for the barcode-scanner library's ViewfinderView: drawn over a BarcodeView, it dims
 * all but the framing rect and marks the possible result points that the decoder found (in the
 * preview pixels of the preview framing rect), each for one drawing.
 */
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {
    public final BarcodeView view;
    public final List<ResultPoint> possibleResultPoints = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, BarcodeView view) {
        super(context);
        this.view = view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = view.framingRect;
        Rect preview = view.previewFramingRect;
        if (frame == null || preview == null) {
            return;
        }
        canvas.save();
        canvas.clipOutRect(frame);
        canvas.drawColor(0x60000000);
        canvas.restore();
        paint.setColor(0xc0ffbd21);
        for (ResultPoint point : possibleResultPoints) {
            canvas.drawCircle(frame.left + point.getX() * frame.width() / preview.width(),
                    frame.top + point.getY() * frame.height() / preview.height(), 6, paint);
        }
        possibleResultPoints.clear();
        // Redrawn often so that new points show.
        postInvalidateDelayed(80);
    }
}
