/*
 * Renders a touch gamepad and turns multitouch into a button bitmask plus a stick vector.
 * layoutRegions builds the list of touch regions for the current mode and view size. onTouchEvent
 * maps each pointer to the region it first touched, then folds all pointers into one state. A
 * changed state is pushed through onInput, and a newly set bit also fires onPress. setState swaps
 * in new controller data; when the mode or stick side changes, it drops all touches, sends a
 * neutral input if anything was held, and lays the regions out again. onDraw paints the top bar
 * and every region from the shared pressedButtons, stickX, stickY and pointers fields.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import io.github.fenroren.padlink.ControllerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gamepad-Ansicht: mehrere Zeiger (echter Multitouch), konfigurierbarer Stick,
 * aktives Halten + Gleiten, Systemgesten-Ausschluss an den Screen-Rändern.
 */
public final class GamepadView extends View {

    /**
     * Zero bitmask; it means no button or pad direction is held.
     */
    public static final int NONE = 0;

    public InputSink onInput = new ButtonDispatcher(2);
    public Action onPress = new Noop(0);
    public Action onLeave = new Noop(0);
    public Action onToggleStick = new Noop(0);

    public ControllerState state = new ControllerState(null, 2047);
    /**
     * Starts at -1, which never equals a real mode, so the first setState always counts as a
     * layout change and runs layoutRegions. Until then the default layout is used.
     */
    public int mode = -1;
    /**
     * Replaced with a new list on every layout, never edited in place, so drawing and hit testing
     * always see a complete set.
     */
    public List<TouchRegion> regions = new ArrayList<>();

    public final ArrayList<Rect> exclusionRects = new ArrayList<>();
    /**
     * Keyed by MotionEvent pointer id. A pointer is stored only while it is down and was not a
     * LEAVE or TOGGLE press.
     */
    public final HashMap<Integer, PointerState> pointers = new HashMap<>();
    /**
     * Last bitmask sent through onInput. It is compared against each new result so that only
     * changes are sent.
     */
    public int pressedButtons = NONE;
    public boolean stickOnLeft = false;
    /**
     * Stick axes in the range -127..127, with Y positive upward. They hold the last values sent.
     */
    public int stickX = 0;
    public int stickY = 0;

    public final float density = getResources().getDisplayMetrics().density;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint smallLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Height of the top bar: 48dp or 13% of the view height, whichever is larger. At density 2 and
     * height 1000 px that is max(96, 130) = 130 px. onDraw uses it too, so bar and regions stay in
     * step.
     */
    private float getTopH() {
        return Math.max(48f * density, getHeight() * 0.13f);
    }

    /**
     * Builds every region in view pixels from the current size, mode and stickOnLeft, then updates
     * the gesture exclusion strips. It must run again whenever any of those change.
     */
    public final void layoutRegions() {
        float w = getWidth();
        float h = getHeight();
        // Before the first measure the size is zero and no regions can be placed, so the old list
        // is kept.
        if (w <= 0f || h <= 0f) return;
        float topH = getTopH();
        float bodyH = h - topH;
        float m = 14f * density;
        ArrayList<TouchRegion> out = new ArrayList<>();

        // The LEAVE and START regions sit in the top bar in every mode. The LEAVE region is
        // square, circular, and inset by the margin m.
        out.add(new TouchRegion(RegionKind.LEAVE, NONE, "✕",
                new RectF(m, topH * 0.15f, m + topH * 0.7f, topH * 0.85f), true, false));
        // START is at least 110dp wide and centred. onDraw recomputes this same width to keep the
        // info text clear of it.
        float ss = Math.max(110f * density, 0.14f * w);
        out.add(new TouchRegion(RegionKind.BUTTON, 256, "START",
                new RectF(w / 2f - ss / 2f, topH * 0.12f, w / 2f + ss / 2f, topH * 0.88f),
                false, false));

        // Sizes are capped by both body height and width, so wide and tall screens both fit.
        // Example at w=2000, bodyH=870: js = min(330.6, 380) = 330.6.
        float js = Math.min(0.38f * bodyH, 0.19f * w);
        float btn = Math.min(0.2f * bodyH, 0.1f * w);
        float bodyCy = topH + bodyH / 2f;

        // Each mode adds its own regions. Any mode other than 1, 2 or 3 gets the default
        // pad-and-buttons layout.
        switch (mode) {
            case 1:
                out.add(new TouchRegion(RegionKind.BUTTON, 4, "◀",
                        new RectF(m, topH + m / 2f, w / 2f - m / 2f, h - m), false, true));
                out.add(new TouchRegion(RegionKind.BUTTON, 8, "▶",
                        new RectF(w / 2f + m / 2f, topH + m / 2f, w - m, h - m), false, true));
                break;

            case 2:
                out.add(new TouchRegion(RegionKind.BUTTON, 16, "A",
                        new RectF(m, topH + m / 2f, w - m, h - m), false, true));
                break;

            case 3:
                // In mode 3, stickOnLeft swaps the pad for a free-floating stick area covering the
                // left 48% of the body. The stick's centre is set wherever the touch lands.
                float padRadius = Math.min(0.4f * bodyH, w * 0.2f);
                if (stickOnLeft) {
                    out.add(new TouchRegion(RegionKind.STICK, NONE, "",
                            new RectF(0f, topH, w * 0.48f, h), false, false));
                } else {
                    float cx = w * 0.22f;
                    out.add(new TouchRegion(RegionKind.DPAD, NONE, "",
                            rectAround(cx, bodyCy, padRadius), true, false));
                }
                float bomb = Math.min(0.24f * bodyH, 0.12f * w);
                out.add(new TouchRegion(RegionKind.BUTTON, 16, "💣",
                        rectAround(w * 0.84f, bodyCy - bodyH * 0.1f, bomb), true, true));
                out.add(new TouchRegion(RegionKind.BUTTON, 32, "B",
                        rectAround(w * 0.64f, bodyCy + bodyH * 0.2f, bomb * 0.8f), true, true));
                // Toggle width is at least 96dp. onDraw repeats this formula to place the latency
                // text left of the toggle.
                float tw = Math.max(96f * density, 0.11f * w);
                String tl = stickOnLeft ? "Kreuz" : "Stick";
                out.add(new TouchRegion(RegionKind.TOGGLE, NONE, tl,
                        new RectF(w - m - tw, topH * 0.12f, w - m, topH * 0.88f), false, false));
                break;

            default:
                out.add(new TouchRegion(RegionKind.DPAD, NONE, "",
                        rectAround(w * 0.22f, bodyCy + bodyH * 0.04f, js), true, false));
                out.add(new TouchRegion(RegionKind.BUTTON, 16, "A",
                        rectAround(w * 0.85f, bodyCy - bodyH * 0.06f, btn), true, true));
                out.add(new TouchRegion(RegionKind.BUTTON, 32, "B",
                        rectAround(w * 0.66f, bodyCy + bodyH * 0.2f, btn * 0.85f), true, true));
                // Shoulder buttons are at least 84dp by 40dp. They sit just under the top bar in
                // both corners.
                float sw = Math.max(84f * density, 0.1f * w);
                float sh = Math.max(40f * density, 0.12f * bodyH);
                out.add(new TouchRegion(RegionKind.BUTTON, 1024, "L",
                        new RectF(m, topH + m / 2f, m + sw, topH + m / 2f + sh), false, false));
                out.add(new TouchRegion(RegionKind.BUTTON, 2048, "R",
                        new RectF(w - m - sw, topH + m / 2f, w - m, topH + m / 2f + sh), false, false));
                break;
        }

        regions = out;

        // Exclude a strip in the vertical middle of both screen edges from system gestures.
        exclusionRects.clear();
        // Each strip is 40dp wide and 200dp tall, centred on the body's middle, one on each side.
        // This keeps edge swipes on the pad and buttons from being taken as system back gestures.
        int edgeW = (int) (40f * density);
        float halfH = (int) (100f * density);
        int top = (int) (bodyCy - halfH);
        int bottom = (int) (bodyCy + halfH);
        exclusionRects.add(new Rect(0, top, edgeW, bottom));
        int right = (int) w;
        exclusionRects.add(new Rect(right - edgeW, top, right, bottom));
        // The same list object is cleared and refilled each time, then passed again to the View.
        setSystemGestureExclusionRects(exclusionRects);
    }

    /**
     * Square bounds of a circle. Example: rectAround(100, 50, 20) gives (80, 30, 120, 70).
     */
    public static RectF rectAround(float cx, float cy, float r) {
        return new RectF(cx - r, cy - r, cx + r, cy + r);
    }

    /**
     * Returns the first region that contains the point, scanning a sorted copy so the order
     * decides which of two overlapping regions wins. With buttonsOnly, every non-BUTTON region is
     * skipped; touch moves use this.
     */
    public final TouchRegion findRegionAt(float x, float y, boolean buttonsOnly) {
        TouchRegion best = null;
        for (TouchRegion r : (List<TouchRegion>) ListOps.sortedWith(regions, new ButtonOrder(0))) {
            if (buttonsOnly && r.kind != RegionKind.BUTTON) continue;
            RectF rect = r.rect;
            boolean hit;
            // Circular regions accept touches up to 18% beyond their radius. A radius of 100 px
            // accepts hits up to 118 px from the centre.
            if (r.circular) {
                float rr = rect.width() / 2f;
                hit = (float) Math.hypot(x - rect.centerX(), y - rect.centerY()) <= rr * 1.18f;
            } else {
                // Rectangles get a 6dp margin on every side, for example 12 px at density 2.
                float tol = 6f * density;
                hit = x >= rect.left - tol && x <= rect.right + tol
                        && y >= rect.top - tol && y <= rect.bottom + tol;
            }
            if (hit) {
                best = r;
                break;
            }
        }
        return best;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Regions are stored in pixels, so any resize must rebuild them.
        layoutRegions();
    }

    /**
     * Stores the new controller data and redraws. The layout is rebuilt only when the mode or
     * stick side actually changed.
     */
    public final void setState(ControllerState s, boolean stickOnLeft) {
        // Compared before the fields are overwritten, so the old mode and side are still in hand.
        boolean layoutChanged = s.getMode() != mode || stickOnLeft != this.stickOnLeft;
        this.state = s;
        this.stickOnLeft = stickOnLeft;
        if (layoutChanged) {
            this.mode = s.getMode();
            // Old pointers refer to regions that are about to be replaced, so they are dropped.
            pointers.clear();
            // A neutral report is sent only if something was held, so the receiver never sees a
            // stuck button or stick. The stick flag reflects the new mode.
            if (pressedButtons != NONE || stickX != 0 || stickY != 0) {
                pressedButtons = NONE;
                stickX = 0;
                stickY = 0;
                onInput.sendInput(NONE, 0, 0, this.mode == 3 && this.stickOnLeft);
            }
            layoutRegions();
        }
        invalidate();
    }

    /**
     * Paints the top bar (accent line, player badge, info text, latency), then each region. When
     * not connected, a dark veil covers the body.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        // Index 255 gets a fixed grey accent and a dash as the badge label. Otherwise the state
        // colour is made fully opaque.
        int accent = state.index == 255 ? 0xFF8A8F98 : (0xFF << 24) | state.color;
        float w = getWidth();
        float topH = getTopH();

        fillPaint.setColor(0xFF17191E);
        canvas.drawRect(0, 0, w, topH, fillPaint);
        fillPaint.setColor(accent);
        canvas.drawRect(0, topH - 3f * density, w, topH, fillPaint);

        float m = 14f * density;

        // The badge starts right of the LEAVE square, whose width is topH*0.7 plus margin m, with
        // one more margin as a gap.
        float cx = topH * 0.7f + m + m;
        String idxLabel = state.index == 255 ? "–" : String.valueOf(state.index + 1);
        float r = topH * 0.36f;
        canvas.drawCircle(cx + r, topH / 2f, r, fillPaint);
        labelPaint.setTextSize(r * 1.1f);
        canvas.drawText(idxLabel, cx + r, topH / 2f + labelPaint.getTextSize() * 0.36f, labelPaint);

        float infoX = cx + 2f * r + 12f * density;
        StringBuilder subB = new StringBuilder();
        subB.append(state.hostName);
        if (state.detail.length() > 0) subB.append(" · ").append(state.detail);
        if (state.layout == 1 && (state.mode < 0 || state.mode >= 4)) {
            subB.append(" · App aktualisieren");
        }
        String sub = subB.toString();
        smallLabelPaint.setTextAlign(Paint.Align.LEFT);
        // Space between the badge and the left edge of the START button, less 10dp. If there is no
        // room, the text is dropped entirely.
        float infoMaxW = w / 2f - Math.max(110f * density, 0.14f * w) / 2f - infoX - 10f * density;
        if (infoMaxW <= 0f) {
            sub = "";
        } else if (smallLabelPaint.measureText(sub) > infoMaxW) {
            String ell = "…";
            // Removes one character at a time until the text plus the ellipsis fits, then appends
            // the ellipsis.
            while (sub.length() > 0 && smallLabelPaint.measureText(sub + ell) > infoMaxW) {
                int e = sub.length() - 1;
                sub = sub.substring(0, e >= 0 ? e : 0);
            }
            sub = sub + ell;
        }
        canvas.drawText(sub, infoX, topH / 2f + smallLabelPaint.getTextSize() * 0.35f, smallLabelPaint);

        smallLabelPaint.setTextAlign(Paint.Align.RIGHT);
        // latencyUs is in microseconds. For example, 12345 shows as "12.3 ms"; zero or less shows
        // a dash.
        String lat = state.latencyUs > 0 ? String.format("%.1f ms", state.latencyUs / 1000f) : "– ms";
        float latRight = w - m;
        // In mode 3 the toggle occupies the right of the bar, so the latency text ends 12dp left
        // of it.
        if (mode == 3) {
            latRight = w - m - Math.max(96f * density, 0.11f * w) - 12f * density;
        }
        canvas.drawText(lat, latRight, topH / 2f + smallLabelPaint.getTextSize() * 0.35f, smallLabelPaint);

        for (TouchRegion region : regions) {
            RegionKind kind = region.kind;
            String label = region.label;
            boolean compact = region.compact;
            boolean circular = region.circular;
            RectF rect = region.rect;
            // Only buttons (via their bit) and the stick (via a pointer bound to it) show a
            // pressed look. The pad marks each direction separately below.
            boolean active;
            switch (kind) {
                case BUTTON: active = (pressedButtons & region.bit) != 0; break;
                case TOGGLE: active = false; break;
                case STICK:
                    active = false;
                    for (PointerState p : pointers.values()) {
                        if (p.region == region) { active = true; break; }
                    }
                    break;
                default: active = false; break;
            }
            // The alpha byte of the fill is swapped to show pressed (0xC0) or idle (0x38), while
            // the accent's RGB is kept.
            int tint = accent & 0xFFFFFF;
            fillPaint.setColor((active ? 0xC0000000 : 0x38000000) | tint);
            strokePaint.setColor(accent);

            switch (kind) {
                // Draws a circle with four arms, each reaching from inner (36% of the radius) to
                // the rim. Each arm lights when its bit (1 up, 2 down, 4 left, 8 right) is in
                // pressedButtons, matching the directions set in onTouchEvent.
                case DPAD: {
                    float centerX = rect.centerX();
                    float centerY = rect.centerY();
                    float radius = rect.width() / 2f;
                    float inner = radius * 0.36f;
                    List<Pair> dirs = ArrayHelpers.asList(new Pair[]{
                            new Pair(1, new RectF(centerX - inner, centerY - radius, centerX + inner, centerY - inner)),
                            new Pair(2, new RectF(centerX - inner, centerY + inner, centerX + inner, centerY + radius)),
                            new Pair(4, new RectF(centerX - radius, centerY - inner, centerX - inner, centerY + inner)),
                            new Pair(8, new RectF(centerX + inner, centerY - inner, centerX + radius, centerY + inner))});
                    fillPaint.setColor((0x30 << 24) | tint);
                    canvas.drawCircle(centerX, centerY, radius, fillPaint);
                    strokePaint.setColor(accent);
                    canvas.drawCircle(centerX, centerY, radius, strokePaint);
                    for (Pair d : dirs) {
                        boolean on = (((Number) d.first).intValue() & pressedButtons) != 0;
                        fillPaint.setColor((on ? 0xD0000000 : 0x50000000) | tint);
                        canvas.drawRoundRect((RectF) d.second, inner * 0.3f, inner * 0.3f, fillPaint);
                    }
                    fillPaint.setColor((0x50 << 24) | tint);
                    canvas.drawRect(centerX - inner, centerY - inner, centerX + inner, centerY + inner, fillPaint);
                    break;
                }
                // The stick radius uses the same formula as onTouchEvent, so the knob travel
                // matches the input range.
                case STICK: {
                    float rr = Math.min(getHeight() * 0.22f, getWidth() * 0.14f);
                    PointerState held = null;
                    for (PointerState p : pointers.values()) {
                        if (p.region == region) { held = p; break; }
                    }
                    labelPaint.setTextSize(16f * density);
                    if (held == null) {
                        strokePaint.setColor(0x60FFFFFF);
                        canvas.drawCircle(rect.centerX(), rect.centerY(), rr, strokePaint);
                        String locName = "Stick: irgendwo hier ziehen";
                        canvas.drawText(locName, rect.centerX(), rect.centerY() + rr + 28f * density, labelPaint);
                    } else {
                        // The base is drawn at the pointer's start point. The knob offset maps
                        // ±127 back to ±rr, and Y is flipped because stickY is positive upward
                        // while screen Y grows downward.
                        canvas.drawCircle(held.startX, held.startY, rr, strokePaint);
                        float kx = stickX / 127f * rr;
                        float ky = -stickY / 127f * rr;
                        fillPaint.setColor(accent);
                        canvas.drawCircle(held.startX + kx, held.startY + ky, rr * 0.42f, fillPaint);
                    }
                    strokePaint.setColor(accent);
                    break;
                }
                // LEAVE and TOGGLE never show a pressed look and are drawn in a fixed dark fill.
                case LEAVE:
                case TOGGLE: {
                    fillPaint.setColor(0xFF2A2E36);
                    if (circular) {
                        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, fillPaint);
                    } else {
                        canvas.drawRoundRect(rect, 10f * density, 10f * density, fillPaint);
                    }
                    labelPaint.setTextSize(rect.height() * (circular ? 0.5f : 0.36f));
                    canvas.drawText(label, rect.centerX(), rect.centerY() + labelPaint.getTextSize() * 0.36f, labelPaint);
                    break;
                }
                default: {
                    if (circular) {
                        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, fillPaint);
                        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, strokePaint);
                    } else {
                        // Compact rectangles get a small corner radius of 8% of their shorter
                        // side. Others get 30%.
                        float rad = Math.min(rect.height(), rect.width()) * (compact ? 0.08f : 0.3f);
                        canvas.drawRoundRect(rect, rad, rad, fillPaint);
                        canvas.drawRoundRect(rect, rad, rad, strokePaint);
                    }
                    // Label size follows the region: compact regions scale with the shorter side,
                    // others with the height.
                    float ts = compact
                            ? Math.min(rect.height(), rect.width()) * (circular ? 0.42f : 0.22f)
                            : rect.height() * 0.38f;
                    labelPaint.setTextSize(ts);
                    canvas.drawText(label, rect.centerX(), rect.centerY() + labelPaint.getTextSize() * 0.36f, labelPaint);
                    break;
                }
            }
        }

        // Touches are still handled while disconnected; only the drawing is dimmed.
        if (state.state != ConnectionState.CONNECTED) {
            fillPaint.setColor(0xB0000000);
            canvas.drawRect(0, topH, w, getHeight(), fillPaint);
        }
    }

    /**
     * Updates pointers for the event, then rebuilds the full state from every live pointer.
     * Callbacks fire only when bits or stick values differ from the last sent state.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        int idx = e.getActionIndex();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                float x = e.getX(idx);
                float y = e.getY(idx);
                TouchRegion region = findRegionAt(x, y, false);
                RegionKind kind = region == null ? null : region.kind;
                // LEAVE and TOGGLE fire once on touch-down and return early. The pointer is not
                // stored, so its later move and up events are ignored.
                if (kind != null) {
                    switch (kind) {
                        case LEAVE:
                            onLeave.invoke();
                            return true;
                        case TOGGLE:
                            onToggleStick.invoke();
                            return true;
                    }
                }
                // Touches that hit nothing are still tracked with a null region, so they can slide
                // onto a button later.
                pointers.put(e.getPointerId(idx), new PointerState(region, x, y, x, y));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int count = e.getPointerCount();
                for (int i = 0; i < count; i++) {
                    int id = e.getPointerId(i);
                    PointerState p = pointers.get(id);
                    if (p == null) continue;
                    TouchRegion region = p.region;
                    p.x = e.getX(i);
                    p.y = e.getY(i);
                    // Button touches may slide onto another button.
                    if (region == null || region.kind == RegionKind.BUTTON) {
                        // Pad and stick touches keep their region even when they leave its bounds.
                        // Only button or empty touches are re-targeted, and the start point resets
                        // to the new position.
                        TouchRegion now = findRegionAt(p.x, p.y, true);
                        if (now != region) {
                            float x = p.x;
                            float y = p.y;
                            pointers.put(id, new PointerState(now, x, y, x, y));
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                // Removing an id that was never stored, such as a LEAVE press, does nothing.
                pointers.remove(e.getPointerId(idx));
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                pointers.clear();
                break;
            }
            default:
                // Other actions are consumed without recomputing the state.
                return true;
        }

        // Buttons and pad directions are OR-ed into one mask. The stick gives nx and ny, and both
        // axes stay 0 when no stick is touched.
        int bits = NONE;
        int nx = 0;
        int ny = 0;
        for (PointerState p : pointers.values()) {
            TouchRegion region = p.region;
            if (region == null) continue;
            RectF rect = region.rect;
            RegionKind kind = region.kind;
            switch (kind) {
                case BUTTON:
                    bits |= region.bit;
                    break;
                case DPAD: {
                    float radius = rect.width() / 2f;
                    float dx0 = p.x - rect.centerX();
                    float dy0 = p.y - rect.centerY();
                    // Small dead zone around the pad's center.
                    if ((float) Math.hypot(dx0, dy0) > radius * 0.18f) {
                        // The larger axis wins, so diagonals snap to one direction. Example with
                        // radius 100: offset (30, -10) is past the 18 px dead zone and |30| >
                        // |10|, so bit 8. Offset (-5, 40) gives bit 2.
                        if (Math.abs(dx0) > Math.abs(dy0)) {
                            bits |= dx0 > 0 ? 8 : 4;
                        } else {
                            bits |= dy0 > 0 ? 2 : 1;
                        }
                    }
                    break;
                }
                case STICK: {
                    // The offset from the touch start is divided by rr and Y is flipped to point
                    // up. Vectors longer than 1 are scaled back onto the unit circle.
                    float rr = Math.min(getHeight() * 0.22f, getWidth() * 0.14f);
                    float dx = (p.x - p.startX) / rr;
                    float dy = -(p.y - p.startY) / rr;
                    float len = (float) Math.hypot(dx, dy);
                    float scale = 1f;
                    if (len > 1f) {
                        scale = 1f / len;
                    }
                    // Example with rr = 220: a drag 110 right and 110 up gives dx = dy = 0.5, len
                    // 0.707, so nx = ny = 63. A drag 440 right gives dx = 2, scale 0.5, so nx =
                    // 127.
                    ny = (int) (dy * scale * 127f);
                    nx = (int) (dx * scale * 127f);
                    break;
                }
                default:
                    break;
            }
        }
        // Tells the receiver whether stick values are in use, which is true only in mode 3 with
        // the stick on the left.
        boolean stickActive = mode == 3 && stickOnLeft;
        if (bits != pressedButtons || nx != stickX || ny != stickY) {
            // Only bits that were not set before count as a new press, so releases and stick
            // motion never fire onPress. onPress runs after onInput.
            boolean newPress = (bits & ~pressedButtons) != 0;
            pressedButtons = bits;
            stickX = nx;
            stickY = ny;
            onInput.sendInput(bits, nx, ny, stickActive);
            if (newPress) onPress.invoke();
            invalidate();
        }
        return true;
    }

    /**
     * The density and paint fields are set up in field initialisers before this body runs, so they
     * can be styled here.
     */
    public GamepadView(ControllerActivity context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2.5f * density);
        labelPaint.setColor(0xFFFFFFFF);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        smallLabelPaint.setColor(0xFFD0D4DC);
        smallLabelPaint.setTextSize(15f * density);
        setHapticFeedbackEnabled(false);
        setBackgroundColor(0xFF0E0F12);
    }

    public final void setOnInput(InputSink cb) { this.onInput = cb; }
    public final void setOnPress(Action cb) { this.onPress = cb; }
    public final void setOnLeave(Action cb) { this.onLeave = cb; }
    public final void setOnToggleStick(Action cb) { this.onToggleStick = cb; }

    public final InputSink getOnInput() { return this.onInput; }
    public final Action getOnPress() { return this.onPress; }
    public final Action getOnLeave() { return this.onLeave; }
    public final Action getOnToggleStick() { return this.onToggleStick; }
}
