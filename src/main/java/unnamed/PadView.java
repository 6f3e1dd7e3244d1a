/*
 * Draws an on-screen game pad and turns multi-touch input into a bitmask of pressed buttons, which
 * it reports through onButtons. layoutButtons builds the PadButton list in a layout space whose
 * width and height swap when rotation is 90 or 270. onDraw turns the canvas into that space and
 * toLocalPoint maps touches back into it, so both must use the same rotation. onTouchEvent records
 * which button each pointer holds in pointers, rebuilds the mask from all of them, and redraws
 * only when the mask changes. The status text comes from clients, rateHz, ip, serverOk and
 * hasGyro, which callers set; because button rects are in layout coordinates, a change of rotation
 * needs another layoutButtons call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import io.github.fenroren.padlink.WiiActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PadView extends View {
    /**
     * Rotation value for the upright layout; the rest of the class compares rotation against the
     * literals 0, 90 and 270 rather than this constant.
     */
    public static final int ROTATION_NONE;
    /**
     * Number of connected clients; any value above 0 switches the status text to the connected
     * message that shows rateHz.
     */
    public int clients;
    public int rateHz;
    // Ausrichtung des Layouts: 0, 90 oder 270 Grad
    public int rotation;
    public int pendingRotation;
    public long pendingSince;
    // Bitmaske der gerade gedrückten Tasten
    public int pressedMask;
    /**
     * Receives the new mask each time onTouchEvent finds that it changed; setOnButtons replaces
     * it.
     */
    public IntCallback onButtons = new IntCallbackLambda(7);
    /**
     * Runs when a touch goes down on the LEAVE button; that pointer is not tracked afterwards.
     */
    public Action onLeave = new Noop(1);
    public String ip = "?";
    public boolean serverOk = true;
    public boolean hasGyro = true;
    /**
     * Built by layoutButtons; it stays empty until the view has a non-zero size, so nothing is
     * drawn or hit before then.
     */
    public List buttons = EmptyLists.EMPTY;
    /**
     * Maps each pointer id to the button it holds and its last local position; entries are added
     * on down, updated on move, dropped on up and cleared on cancel.
     */
    public final HashMap<Integer, PointerState> pointers = new HashMap<>();
    /**
     * Display density, multiplied into every density-unit length below.
     */
    public final float density;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Paint textPaint;
    public final Paint labelPaint;

    static {
        ROTATION_NONE = 0;
    }

    public PadView(WiiActivity wiiActivity) {
        super(wiiActivity);
        this.density = getResources().getDisplayMetrics().density;
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2.5f);
        this.strokePaint = strokePaint;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(-1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint = textPaint;
        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(-3091236);
        labelPaint.setTextSize(getResources().getDisplayMetrics().density * 14.0f);
        this.labelPaint = labelPaint;
        setBackgroundColor(-1446673);
    }

    /**
     * Builds the square that bounds a circle, so a round button's width is twice the radius;
     * centre (100, 200) with radius 30 gives left 70, top 170, right 130, bottom 230.
     */
    public static RectF centeredRect(float centerX, float centerY, float radius) {
        return new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    /**
     * Height of the layout space: when rotated, the canvas is turned a quarter, so the view's
     * width becomes the layout's height; any rotation other than 0 swaps the two.
     */
    private final float getLh() {
        return rotation == 0 ? getHeight() : getWidth();
    }

    private final float getLw() {
        return rotation == 0 ? getWidth() : getHeight();
    }

    /**
     * Height of the status bar in pixels, 44 density units; all controls except the leave button
     * are placed below it.
     */
    private final float getTopH() {
        return density * 44.0f;
    }

    /**
     * Recomputes every button rectangle in layout coordinates, replaces buttons, and reserves the
     * vertical middle of both side edges from system gestures.
     */
    public final void layoutButtons() {
        float layoutWidth = getLw();
        float layoutHeight = getLh();
        // Before the first layout pass the width or height is 0, so buttons keeps its old value
        // instead of being built from empty sizes.
        if (!(layoutWidth <= 0.0f) && !(layoutHeight <= 0.0f)) {
            ArrayList list = new ArrayList<>();
            float topH = getTopH();
            float scale = this.density;
            float margin = 8.0f * scale;
            // The leave button sits at the top left inside the status bar and is added first in
            // both layouts.
            RectF leaveRect = new RectF(margin, 4.0f * scale, 36.0f * scale + margin, 40.0f * scale);
            list.add(new PadButton(ButtonType.LEAVE, 0, "✕", leaveRect, true, -1));
            int currentRotation = this.rotation;
            // The upright layout stacks the controls down the middle; the else branch covers both
            // 90 and 270, which share one sideways arrangement.
            if (currentRotation == 0) {
                // The centering bar is 70% of the width but at most 300 density units, centred
                // just below the status bar.
                float centerButtonWidth = Math.min(0.7f * layoutWidth, 300.0f * scale);
                float middleX = layoutWidth / 2.0f;
                float halfCenterWidth = centerButtonWidth / 2.0f;
                RectF centerRect = new RectF(middleX - halfCenterWidth, margin + topH, halfCenterWidth + middleX, 52.0f * scale + topH);
                list.add(new PadButton(ButtonType.BUTTON, 2048, "⊕ Zentrieren", centerRect, false, -13795335));
                float headerHeight = 60.0f * scale;
                // Below the status bar and a 60-unit header, vertical positions are fractions of
                // the remaining area: at 1080 × 2340 pixels and density 3, topH is 132, area is
                // 2340 − 132 − 180 = 2028, areaTop is 312, and the D-pad centre lands at 0.16 ×
                // 2028 + 312 ≈ 636.
                float area = layoutHeight - topH - headerHeight;
                float areaTop = headerHeight + topH;
                // Each radius takes the smaller of a width share and an area share so controls fit
                // both tall and short screens; in the example above, min(291.6, 263.6) gives
                // 263.6.
                RectF dpadRect = centeredRect(middleX, 0.16f * area + areaTop, Math.min(0.27f * layoutWidth, 0.13f * area));
                list.add(new PadButton(ButtonType.DPAD, 0, "", dpadRect, true, -1));
                RectF aRect = centeredRect(middleX, 0.42f * area + areaTop, Math.min(0.19f * layoutWidth, 0.085f * area));
                list.add(new PadButton(ButtonType.BUTTON, 1, "A", aRect, true, -1));
                // B is the only wide, non-round control in this layout, spanning 8% to 92% of the
                // width.
                RectF bRect = new RectF(0.08f * layoutWidth, 0.53f * area + areaTop, 0.92f * layoutWidth, 0.66f * area + areaTop);
                list.add(new PadButton(ButtonType.BUTTON, 2, "B", bRect, false, -2235414));
                // The three small buttons share one radius and one row, at 24%, 50% and 76% of the
                // width.
                float smallRadius = Math.min(0.075f * layoutWidth, 0.04f * area);
                float smallRowY = 0.73f * area + areaTop;
                RectF minusRect = centeredRect(0.24f * layoutWidth, smallRowY, smallRadius);
                list.add(new PadButton(ButtonType.BUTTON, 16, "−", minusRect, true, -1));
                RectF homeRect = centeredRect(0.5f * layoutWidth, smallRowY, smallRadius);
                list.add(new PadButton(ButtonType.BUTTON, 64, "⌂", homeRect, true, -2235414));
                RectF plusRect = centeredRect(0.76f * layoutWidth, smallRowY, smallRadius);
                list.add(new PadButton(ButtonType.BUTTON, 32, "+", plusRect, true, -1));
                float numberRadius = Math.min(layoutWidth * 0.12f, 0.055f * area);
                RectF oneRect = centeredRect(middleX, 0.83f * area + areaTop, numberRadius);
                list.add(new PadButton(ButtonType.BUTTON, 4, "1", oneRect, true, -1));
                // Button 2 sits near the bottom of the area, raised by a fifth of its radius.
                RectF twoRect = centeredRect(middleX, area * 0.95f + areaTop - numberRadius * 0.2f, numberRadius);
                list.add(new PadButton(ButtonType.BUTTON, 8, "2", twoRect, true, -1));
            } else {
                // The sideways layout has no header row, so its area starts directly under the
                // status bar; the D-pad is on the left and the buttons are on the right.
                float area = layoutHeight - topH;
                float dpadY = 0.55f * area + topH;
                RectF dpadRect = centeredRect(0.19f * layoutWidth, dpadY, Math.min(area * 0.4f, 0.15f * layoutWidth));
                list.add(new PadButton(ButtonType.DPAD, 0, "", dpadRect, true, -1));
                float bigRadius = Math.min(area * 0.2f, 0.08f * layoutWidth);
                float leftColumnX = 0.72f * layoutWidth;
                float offset = 0.12f * area;
                float lowerRowY = dpadY + offset;
                RectF oneRect = centeredRect(leftColumnX, lowerRowY, bigRadius);
                list.add(new PadButton(ButtonType.BUTTON, 4, "1", oneRect, true, -1));
                float rightColumnX = 0.88f * layoutWidth;
                RectF twoRect = centeredRect(rightColumnX, lowerRowY, bigRadius);
                list.add(new PadButton(ButtonType.BUTTON, 8, "2", twoRect, true, -1));
                // A and B use three quarters of the radius of 1 and 2 and sit on an upper row in
                // the same two columns.
                float smallRadius = bigRadius * 0.75f;
                float upperRowY = 0.22f * area + topH;
                RectF aRect = centeredRect(leftColumnX, upperRowY, smallRadius);
                list.add(new PadButton(ButtonType.BUTTON, 1, "A", aRect, true, -1));
                RectF bRect = centeredRect(rightColumnX, upperRowY, smallRadius);
                list.add(new PadButton(ButtonType.BUTTON, 2, "B", bRect, true, -2235414));
                float tinyRadius = Math.min(0.09f * area, 0.035f * layoutWidth);
                float bottomRowY = 0.82f * area + topH;
                // Minus, home and plus share a row at 40%, 48% and 56% of the width.
                RectF minusRect = centeredRect(0.4f * layoutWidth, bottomRowY, tinyRadius);
                list.add(new PadButton(ButtonType.BUTTON, 16, "−", minusRect, true, -1));
                RectF homeRect = centeredRect(0.48f * layoutWidth, bottomRowY, tinyRadius);
                list.add(new PadButton(ButtonType.BUTTON, 64, "⌂", homeRect, true, -2235414));
                RectF plusRect = centeredRect(0.56f * layoutWidth, bottomRowY, tinyRadius);
                list.add(new PadButton(ButtonType.BUTTON, 32, "+", plusRect, true, -1));
                // The centering bar spans 36% to 60% of the width, from the row offset down to 30%
                // of the area.
                RectF centerRect = new RectF(0.36f * layoutWidth, offset + topH, layoutWidth * 0.6f, area * 0.3f + topH);
                list.add(new PadButton(ButtonType.BUTTON, 2048, "⊕ Zentrieren", centerRect, false, -13795335));
            }
            buttons = list;
            // Randgesten links und rechts in der Mitte sperren
            Rect[] rects = new Rect[2];
            // These rects use the view's own width and height, not the layout space, because
            // exclusion rects are in unrotated view coordinates; each is 32 units wide and 200
            // units tall, centred vertically.
            int edgeWidth = (int) (32.0f * scale);
            int halfHeight = (int) (100.0f * scale);
            int middleY = getHeight() / 2;
            int top = middleY - halfHeight;
            int bottom = middleY + halfHeight;
            rects[0] = new Rect(0, top, edgeWidth, bottom);
            int rightStart = getWidth() - edgeWidth;
            int width = getWidth();
            rects[1] = new Rect(rightStart, top, width, bottom);
            // Each layout pass replaces any earlier exclusion list with these two rects.
            setSystemGestureExclusionRects(ArrayHelpers.asList(rects));
        }
    }

    /**
     * Returns the first button, in the comparator's order, whose hit area contains the point, or
     * null if none does; with buttonsOnly set, D-pad and leave controls are skipped.
     */
    public final PadButton findButtonAt(float x, float y, boolean buttonsOnly) {
        // Sorts a copy, so buttons keeps its layout order for drawing while hit tests follow the
        // comparator.
        for (PadButton padButton : (List<PadButton>) ListOps.sortedWith(buttons, new ComparatorLambda(2))) {
            if (buttonsOnly && padButton.type != ButtonType.BUTTON) {
                continue;
            }
            boolean round = padButton.round;
            RectF rect = padButton.rect;
            if (round) {
                // Round buttons accept points up to 1.2 times their radius from the centre; a
                // round button 80 wide is hit up to 48 from its centre.
                if (!((float) Math.hypot(x - rect.centerX(), y - rect.centerY()) <= rect.width() / 2.0f * 1.2f)) {
                    continue;
                }
            } else if (!rect.contains(x, y)) {
                // A negative inset enlarges the copy by 6 density units on each side and leaves
                // the stored rect unchanged.
                RectF grown = new RectF(rect);
                float inset = -6.0f * density;
                grown.inset(inset, inset);
                if (!grown.contains(x, y)) {
                    continue;
                }
            }
            return padButton;
        }
        return null;
    }

    /**
     * Maps a point from view coordinates to layout coordinates, reversing the canvas turn in
     * onDraw; with rotation 90, the point (1000, 200) on a view 1080 wide becomes (200, 80). With
     * 270, x becomes height minus y; any other rotation passes the point through unchanged.
     */
    public final Pair toLocalPoint(float x, float y) {
        int currentRotation = this.rotation;
        if (currentRotation != 90) {
            if (currentRotation != 270) {
                return new Pair(x, y);
            }
            return new Pair(getHeight() - y, x);
        }
        return new Pair(y, getWidth() - x);
    }

    public final int getClients() {
        return clients;
    }

    public final boolean getHasGyro() {
        return hasGyro;
    }

    public final String getIp() {
        return ip;
    }

    public final IntCallback getOnButtons() {
        return onButtons;
    }

    public final Action getOnLeave() {
        return onLeave;
    }

    public final int getRateHz() {
        return rateHz;
    }

    public final boolean getServerOk() {
        return serverOk;
    }

    /**
     * Turns the canvas into the layout space, draws the status bar, every button by type and, for
     * 270 only, a hint strip, then restores the canvas; pressed looks come from pressedMask, so
     * they change only after invalidate.
     */
    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        canvas.save();
        int currentRotation = this.rotation;
        // Translating and then rotating puts layout point (lx, ly) at view point (width − ly, lx)
        // for 90 and at (ly, height − lx) for 270, which is the inverse of toLocalPoint.
        if (currentRotation == 90) {
            canvas.translate(getWidth(), 0.0f);
            canvas.rotate(90.0f);
        } else if (currentRotation == 270) {
            canvas.translate(0.0f, getHeight());
            canvas.rotate(-90.0f);
        }
        float layoutWidth = getLw();
        this.fillPaint.setColor(-14934234);
        canvas.drawRect(0.0f, 0.0f, layoutWidth, 44 * this.density, this.fillPaint);
        this.labelPaint.setTextAlign(Paint.Align.LEFT);
        // The status text has three cases: a false serverOk overrides the client count, a positive
        // count shows the rate, and otherwise the IP is shown; a missing gyroscope appends a
        // suffix in every case.
        String status = (!this.serverOk ? "Port 26760 belegt – läuft eine andere DSU-App?" : this.clients > 0 ? "Verbunden mit Dolphin · " + this.rateHz + " Hz" : "Warte auf Dolphin … Handy-IP " + this.ip).concat(!this.hasGyro ? " · kein Gyroskop" : "");
        float scale = this.density;
        // Adding 0.35 of the text size to the bar's midline sets the baseline so the text appears
        // vertically centred; the D-pad arrow uses the same factor.
        canvas.drawText(status, 52 * scale, (44 * scale) / 2.0f + (this.labelPaint.getTextSize() * 0.35f), this.labelPaint);
        for (PadButton padButton : (List<PadButton>) this.buttons) {
            ButtonType buttonType = padButton.type;
            boolean round = padButton.round;
            String label = padButton.label;
            int mask = padButton.mask;
            RectF rect = padButton.rect;
            boolean pressed = false;
            // Only BUTTON entries take a pressed state from the mask; the D-pad arms test their
            // own bits below.
            switch (buttonType) {
                case BUTTON:
                    pressed = (this.pressedMask & mask) != 0;
                    break;
                default:
                    break;
            }
            if (padButton.type == ButtonType.DPAD) {
                float centerX = rect.centerX();
                float centerY = rect.centerY();
                float radius = rect.width() / 2.0f;
                float armHalf = radius * 0.34f;
                // Richtung "oben" des Steuerkreuzes je nach Ausrichtung
                int dpadRotation = this.rotation;
                Pair up;
                if (dpadRotation != 90) {
                    if (dpadRotation != 270) {
                        up = new Pair(0.0f, -1.0f);
                    } else {
                        up = new Pair(1.0f, 0.0f);
                    }
                } else {
                    up = new Pair(-1.0f, 0.0f);
                }
                float upX = ((Number) up.first).floatValue();
                float upY = ((Number) up.second).floatValue();
                // Each arm pairs a bit with a unit direction: 128 along up, 256 opposite, and 512
                // and 1024 on the two perpendiculars; upright, up is (0, −1), which puts 512 on
                // the left and 1024 on the right, the same signs onTouchEvent uses.
                Pair[] directions = new Pair[4];
                directions[0] = new Pair(128, new Pair(upX, upY));
                directions[1] = new Pair(256, new Pair(-upX, -upY));
                directions[2] = new Pair(512, new Pair(upY, -upX));
                directions[3] = new Pair(1024, new Pair(-upY, upX));
                List directionList = ArrayHelpers.asList(directions);
                this.fillPaint.setColor(-12958896);
                for (Pair direction : (List<Pair>) directionList) {
                    int bit = ((Number) direction.first).intValue();
                    Pair offset = (Pair) direction.second;
                    float offsetX = ((Number) offset.first).floatValue();
                    float offsetY = ((Number) offset.second).floatValue();
                    float endX = offsetX * radius + centerX;
                    float endY = offsetY * radius + centerY;
                    // The arm rect runs from the centre out to the radius along its direction and
                    // is widened by armHalf across it; for up (0, −1) it spans x ± armHalf and y
                    // from centre − radius to the centre.
                    float left = Math.min(centerX, endX) - Math.abs(offsetY) * armHalf;
                    float top = Math.min(centerY, endY) - Math.abs(offsetX) * armHalf;
                    float right = Math.abs(offsetY) * armHalf + Math.max(centerX, endX);
                    float bottom = Math.abs(offsetX) * armHalf + Math.max(centerY, endY);
                    RectF armRect = new RectF(left, top, right, bottom);
                    this.fillPaint.setColor((this.pressedMask & bit) != 0 ? -7563613 : -12958896);
                    float corner = 0.3f * armHalf;
                    canvas.drawRoundRect(armRect, corner, corner, this.fillPaint);
                }
                // The centre square is drawn last so it covers the area where the four arms
                // overlap.
                this.fillPaint.setColor(-12958896);
                canvas.drawRect(centerX - armHalf, centerY - armHalf, centerX + armHalf, centerY + armHalf, this.fillPaint);
                this.textPaint.setTextSize(0.9f * armHalf);
                // The arrow marks the up arm at 70% of the radius from the centre.
                canvas.drawText("▲", upX * radius * 0.7f + centerX, this.textPaint.getTextSize() * 0.35f + (upY * radius * 0.7f + centerY), this.textPaint);
            } else if (padButton.type == ButtonType.BUTTON) {
                this.fillPaint.setColor(pressed ? -6642770 : padButton.color);
                this.strokePaint.setColor(-7563613);
                if (round) {
                    canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0f, this.fillPaint);
                    canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0f, this.strokePaint);
                } else {
                    float corner = Math.min(rect.width(), rect.height()) * 0.35f;
                    canvas.drawRoundRect(rect, corner, corner, this.fillPaint);
                    canvas.drawRoundRect(rect, corner, corner, this.strokePaint);
                }
                // Only the centering button (mask 2048) gets white text; all other buttons use the
                // dark color.
                this.textPaint.setColor(mask == 2048 ? -1 : -12958896);
                float height = rect.height();
                // Round labels scale with height; labels on non-round buttons are capped at 22
                // density units so they don't grow with the bar's height.
                this.textPaint.setTextSize(round ? height * 0.45f : Math.min(height * 0.42f, 22 * this.density));
                canvas.drawText(label, rect.centerX(), rect.centerY() + (this.textPaint.getTextSize() * 0.36f), this.textPaint);
                // Reset to white because the leave label is drawn with textPaint and never sets
                // its color.
                this.textPaint.setColor(-1);
            } else if (padButton.type == ButtonType.LEAVE) {
                this.textPaint.setTextSize(20 * this.density);
                canvas.drawText(label, rect.centerX(), rect.centerY() + (7 * this.density), this.textPaint);
            } else {
                throw new ScanException();
            }
        }
        // The hint strip is drawn only for rotation 270, across the bottom 34 units of the layout.
        if (this.rotation == 270) {
            this.labelPaint.setTextAlign(Paint.Align.CENTER);
            this.fillPaint.setColor(-525130210);
            canvas.drawRect(0.0f, getLh() - (34 * this.density), layoutWidth, getLh(), this.fillPaint);
            canvas.drawText("Andersherum halten: Oberkante nach links, wie eine quer gehaltene Wii-Fernbedienung", layoutWidth / 2.0f, getLh() - (12 * this.density), this.labelPaint);
        }
        canvas.restore();
    }

    /**
     * Rebuilds the layout from the new size; layoutButtons itself ignores zero sizes.
     */
    @Override // android.view.View
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        layoutButtons();
    }

    /**
     * Updates pointers from the event, then derives the mask from every tracked pointer rather
     * than from this event alone, so lifting one finger keeps the buttons other fingers hold; it
     * always returns true to keep receiving the gesture.
     */
    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int actionIndex = motionEvent.getActionIndex();
        int actionMasked = motionEvent.getActionMasked();
        HashMap<Integer, PointerState> map = this.pointers;
        // Actions 0 and 5 are the first and later fingers going down, 1 and 6 the matching ups, 3
        // is cancel and 2 is move.
        if (actionMasked != 0 && actionMasked != 5) {
            if (actionMasked == 1 || actionMasked == 6) {
                map.remove(Integer.valueOf(motionEvent.getPointerId(actionIndex)));
            } else if (actionMasked == 3) {
                map.clear();
            } else if (actionMasked == 2) {
                int pointerCount = motionEvent.getPointerCount();
                for (int index = 0; index < pointerCount; index++) {
                    int pointerId = motionEvent.getPointerId(index);
                    PointerState pointerState = map.get(Integer.valueOf(pointerId));
                    if (pointerState != null) {
                        PadButton padButton = pointerState.button;
                        // The position is stored in place, so a held D-pad reads the new point
                        // when the mask is rebuilt.
                        Pair localPoint = toLocalPoint(motionEvent.getX(index), motionEvent.getY(index));
                        float x = ((Number) localPoint.first).floatValue();
                        float y = ((Number) localPoint.second).floatValue();
                        pointerState.x = x;
                        pointerState.y = y;
                        // Tasten dürfen beim Wischen wechseln, das Steuerkreuz bleibt gefangen
                        if (padButton == null || padButton.type == ButtonType.BUTTON) {
                            PadButton buttonAt = findButtonAt(x, y, true);
                            if (buttonAt != padButton) {
                                // A new state replaces the old one when the finger slides onto
                                // another button or off all buttons (null); with buttonsOnly true,
                                // findButtonAt never hands a pointer over to the D-pad.
                                map.put(Integer.valueOf(pointerId), new PointerState(buttonAt, x, y));
                            }
                        }
                    }
                }
            } else {
                // Any other action leaves the mask unchanged.
                return true;
            }
        } else {
            Pair downPoint = toLocalPoint(motionEvent.getX(actionIndex), motionEvent.getY(actionIndex));
            float downX = ((Number) downPoint.first).floatValue();
            float downY = ((Number) downPoint.second).floatValue();
            // A down event tests every control, so a finger can take the D-pad or the leave button
            // only by landing on it.
            PadButton touched = findButtonAt(downX, downY, false);
            ButtonType buttonType;
            // Leave acts at once and returns before the pointer is stored, so that finger never
            // presses anything.
            if (((touched == null || (buttonType = touched.type) == null) ? null : buttonType) == ButtonType.LEAVE) {
                this.onLeave.invoke();
                return true;
            }
            // The pointer is stored even when no button was hit, so sliding onto a button later
            // presses it.
            map.put(Integer.valueOf(motionEvent.getPointerId(actionIndex)), new PointerState(touched, downX, downY));
        }
        int newMask = 0;
        for (PointerState state : map.values()) {
            PadButton padButton = state.button;
            if (padButton == null) {
                continue;
            }
            RectF rect = padButton.rect;
            switch (padButton.type) {
                case BUTTON:
                    newMask |= padButton.mask;
                    break;
                case DPAD:
                    float radius = rect.width() / 2.0f;
                    float dx = state.x - rect.centerX();
                    float dy = state.y - rect.centerY();
                    // Turns the offset into the D-pad's own frame, the inverse of the up vector
                    // chosen in onDraw; with rotation 90, a touch at (−r, 0) becomes (0, −r) and
                    // reads as up.
                    if (this.rotation == 90) {
                        float previousX = dx;
                        dx = -dy;
                        dy = previousX;
                    } else if (this.rotation == 270) {
                        float previousX = dx;
                        dx = dy;
                        dy = -previousX;
                    }
                    // Totzone in der Mitte, sonst Richtungen mit Diagonalen
                    float distance = (float) Math.hypot(dx, dy);
                    if (distance < radius * 0.2f) {
                        break;
                    } else {
                        // An axis counts when it exceeds 45% of the larger component, so diagonals
                        // set two bits: dx 40 and dy −20 give threshold 18 and set 1024 and 128,
                        // while dy −15 with the same dx sets only 1024.
                        float threshold = Math.max(Math.abs(dx), Math.abs(dy)) * 0.45f;
                        newMask |= (dx > threshold ? 1024 : 0) | (dx < (-threshold) ? 512 : 0) | (dy > threshold ? 256 : 0) | (dy < (-threshold) ? 128 : 0);
                        break;
                    }
                default:
                    break;
            }
        }
        // The callback and the redraw fire only on a real change, so moves within one button
        // report nothing.
        if (newMask != this.pressedMask) {
            this.pressedMask = newMask;
            this.onButtons.onChanged(newMask);
            invalidate();
        }
        return true;
    }

    /**
     * These setters only store the value; the status bar shows it after the next redraw, which
     * they do not trigger.
     */
    public final void setClients(int clients) {
        this.clients = clients;
    }

    public final void setHasGyro(boolean hasGyro) {
        this.hasGyro = hasGyro;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setOnButtons(IntCallback onButtons) {
        this.onButtons = onButtons;
    }

    public final void setOnLeave(Action onLeave) {
        this.onLeave = onLeave;
    }

    public final void setRateHz(int rateHz) {
        this.rateHz = rateHz;
    }

    public final void setServerOk(boolean serverOk) {
        this.serverOk = serverOk;
    }
}
