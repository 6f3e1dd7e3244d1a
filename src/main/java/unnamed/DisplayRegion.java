/*
 * Completes a four-corner region by building a missing side from the other side, then caches the
 * integer bounding box of all four corners. The copy constructor shares the same corner objects
 * and frame.
 */
package unnamed;

import com.google.zxing.ResultPoint;

/**
 * Region bounded by four corner points; a missing side is extended to the frame's edge.
 */
public final class DisplayRegion {

	public final Frame layout;
	public final ResultPoint topLeft;
	public final ResultPoint bottomLeft;
	public final ResultPoint topRight;
	public final ResultPoint bottomRight;
	public final int minX;
	public final int maxX;
	public final int minY;
	public final int maxY;

	public DisplayRegion(Frame layout,
			ResultPoint topLeft,
			ResultPoint bottomLeft,
			ResultPoint topRight,
			ResultPoint bottomRight) throws DataException {
		boolean leftUnspecified = topLeft == null || bottomLeft == null;
		boolean rightUnspecified = topRight == null || bottomRight == null;
		// At least one complete side is required; if both sides have a null corner there is
		// nothing to extend from.
		if (leftUnspecified && rightUnspecified) {
			throw DataException.INVALID;
		}
		if (leftUnspecified) {
			topLeft = new ResultPoint(0, topRight.getY());
			bottomLeft = new ResultPoint(0, bottomRight.getY());
		} else if (rightUnspecified) {
			// Right corners take x = layout.width-1 and copy y from the matching left corner;
			// width 100 with left y values 10 and 40 gives (99,10) and (99,40).
			topRight = new ResultPoint(layout.width-1, topLeft.getY());
			bottomRight = new ResultPoint(layout.width-1, bottomLeft.getY());
		}
		this.layout = layout;
		this.topLeft = topLeft;
		this.bottomLeft = bottomLeft;
		this.topRight = topRight;
		this.bottomRight = bottomRight;
		minX = (int) Math.min(topLeft.getX(), bottomLeft.getX());
		maxX = (int) Math.max(topRight.getX(), bottomRight.getX());
		minY = (int) Math.min(topLeft.getY(), topRight.getY());
		maxY = (int) Math.max(bottomLeft.getY(), bottomRight.getY());
	}

	public DisplayRegion(DisplayRegion displayRegion) {
		this.layout = displayRegion.layout;
		this.topLeft = displayRegion.topLeft;
		this.bottomLeft = displayRegion.bottomLeft;
		this.topRight = displayRegion.topRight;
		this.bottomRight = displayRegion.bottomRight;
		this.minX = displayRegion.minX;
		this.maxX = displayRegion.maxX;
		this.minY = displayRegion.minY;
		this.maxY = displayRegion.maxY;
	}
}
