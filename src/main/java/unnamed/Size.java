/*
 * Immutable width and height pair with aspect-preserving scaling against a target, ordering by
 * area and equality by both dimensions.
 */
package unnamed;

public final class Size implements Comparable {
	public final int height;
	public final int width;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Size fitInside(Size target) {
		// Figure out if we need to crop horizontally or vertically.
		int widthFit = this.width * target.height, heightFit = this.height * target.width;
		// Cross-multiplied aspect comparison: 400x300 against 200x200 gives 80000 vs 60000, so the
		// width is matched and 300*200/400 gives 150, giving 200x150.
		if (widthFit >= heightFit) {
			return new Size(target.width, this.height * target.width / this.width);
		} else {
			return new Size(this.width * target.height / this.height, target.height);
		}
	}

	public Size fitOutside(Size target) {
		// Figure out if we need to crop horizontally or vertically.
		int widthFit = this.width * target.height, heightFit = this.height * target.width;
		// Branch choice is the opposite of fitInside: the same 400x300 against 200x200 yields
		// 266x200, as 400*200/300 truncates to 266.
		if (widthFit <= heightFit) {
			return new Size(target.width, this.height * target.width / this.width);
		} else {
			return new Size(this.width * target.height / this.height, target.height);
		}
	}

	/**
	 * Compare by area.
	 */
	public int compareTo(Object another) {
		int leftArea = this.height * this.width;
		int rightArea = ((Size) another).height * ((Size) another).width;
		// Area ordering ignores shape, so 2x3 and 3x2 compare as 0 although equals treats them as
		// different.
		if (rightArea < leftArea) {
			return 1;
		} else if (rightArea > leftArea) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}

		Size other = (Size) o;

		return this.width == other.width && this.height == other.height;
	}

	@Override
	public int hashCode() {
		return this.width * 31 + this.height;
	}

	public String toString() {
		return this.width + "x" + this.height;
	}
}
