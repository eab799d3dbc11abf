/*
 * Image-backed game object with an integer position and two bounding boxes: worldBounds in plain
 * coordinates and fixedBounds converted through FixedMath.toFixed for collision tests. setImage
 * derives the size values that setPosition uses to build both boxes, so an image must be set
 * before positioning.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Sprite {
	public Image image;
	public AnimationFrame frame;
	public Rect worldBounds;
	public Rect fixedBounds;
	public int posX;
	public int posY;
	public int unused;
	public int widthCode;
	public int heightCode;
	public int halfWidth;
	public int halfHeight;
	public int width;
	public int height;
	public int rawHalfHeight;
	public int fixedX;
	public int fixedY;
	public int fixedWidth;
	public int anchorX;
	public int anchorY;
	public boolean enabled;

	public Sprite() {
		this.worldBounds = new Rect();
		this.fixedBounds = new Rect();
	}
	
	/**
	 * r must be in the same units as fixedBounds, that is, converted through toFixed.
	 */
	public final boolean collidesWith(final Rect r) {
		return r.overlaps(this.fixedBounds);
	}

	public final void setPosition(final int x, final int y) {
		this.posX = x;
		this.posY = y;
		this.fixedX = FixedMath.toFixed(x);
		this.fixedY = FixedMath.toFixed(y);
		
		// Extents come from halfWidth and halfHeight, not width/2 or rawHalfHeight; before any
		// image is set they are 0 and the box collapses to the point.
		this.worldBounds.left = this.posX - this.halfWidth;
		this.worldBounds.right = this.posX + this.halfWidth;
		this.worldBounds.top = this.posY - this.halfHeight;
		this.worldBounds.bottom = this.posY + this.halfHeight;
		this.fixedBounds.left = FixedMath.toFixed(this.worldBounds.left);
		this.fixedBounds.top = FixedMath.toFixed(this.worldBounds.top);
		this.fixedBounds.right = FixedMath.toFixed(this.worldBounds.right);
		this.fixedBounds.bottom = FixedMath.toFixed(this.worldBounds.bottom);
	}
	
	/**
	 * Throws on a null image. Bounds are not refreshed here, so call setPosition again after
	 * changing the image.
	 */
	public final void setImage(final Image image) {
		this.image = image;
		this.width = this.image.getWidth();
		this.widthCode = FixedMath.log2Ceil(this.width);
		this.halfWidth = FixedMath.pow2(this.widthCode);
		this.height = this.image.getHeight();
		this.rawHalfHeight = this.height / 2;
		this.heightCode = FixedMath.log2Ceil(this.height);
		this.halfHeight = FixedMath.pow2(this.heightCode);
		this.fixedWidth = FixedMath.toFixed(this.width);
		this.anchorX = FixedMath.half(this.fixedWidth);
		this.anchorY = FixedMath.half(FixedMath.toFixed(this.height));
	}
}
