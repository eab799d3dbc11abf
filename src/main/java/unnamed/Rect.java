/*
 * Axis-aligned rectangle stored as its four edge coordinates, with an overlap test.
 */
package unnamed;

public final class Rect {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Rect() {
	}

	public Rect(final int left, final int top, final int right, final int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Edges are inclusive, so left 0 right 10 against left 10 right 20 counts as overlapping.
	 * Assumes left <= right and top <= bottom.
	 */
	public final boolean overlaps(final Rect r) {
		if (this.left > r.right) { return false; }
		if (this.right < r.left) { return false; }
		if (this.top > r.bottom) { return false; }
		if (this.bottom < r.top) { return false; }
		return true;
	}
}
