/*
 * Subclasses score a container and target size pair and produce a crop Rect for it.
 */
package unnamed;

import android.graphics.Rect;

public abstract class CropStrategy {

	public abstract float computeScore(Size container, Size target);

	public abstract Rect computeCrop(Size container, Size target);
}
