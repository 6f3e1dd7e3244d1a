/*
 * One touch region of the gamepad: its kind, the button bit it sets, its label and bounds, and
 * whether it is round and drawn compact.
 */
package unnamed;

import android.graphics.RectF;

public final class TouchRegion {
    public final RegionKind kind;
    public final int bit;
    public final String label;
    public final RectF rect;
    public final boolean circular;
    public final boolean compact;

    public TouchRegion(RegionKind kind, int bit, String label, RectF rect, boolean circular, boolean compact) {
        this.kind = kind;
        this.bit = bit;
        this.label = label;
        this.rect = rect;
        this.circular = circular;
        this.compact = compact;
    }
}
