/*
 * One control of PadView's layout: its kind, its bit in the button mask, label, rectangle in
 * layout coordinates, whether it is round, and its fill colour.
 */
package unnamed;

import android.graphics.RectF;

public final class PadButton {
    public final ButtonType type;
    public final int mask;
    public final String label;
    public final RectF rect;
    public final boolean round;
    public final int color;

    public PadButton(ButtonType type, int mask, String label, RectF rect, boolean round, int color) {
        this.type = type;
        this.mask = mask;
        this.label = label;
        this.rect = rect;
        this.round = round;
        this.color = color;
    }
}
