/*
 * Subclasses score a preview size against a wanted size and produce a crop Rect for it.
 */
package unnamed;

import android.graphics.Rect;

public abstract class CropStrategy {

	public abstract float computeScore(Size preview, Size wanted);

	public abstract Rect computeCrop(Size preview, Size wanted);
}
