/*
 * Growable list of images, indexed in insertion order.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageList {
	private Vector images;

	public ImageList() {
		this.images = new Vector();
	}

	public final int size() {
		return this.images.size();
	}

	public final Image getImage(final int index) {
		// An empty list gives null for any index; otherwise an out-of-range index throws.
		if (this.images.size() == 0) { return null; }
		return (Image)this.images.elementAt(index);
	}

	public final int addImage(final Image image) {
		if (image != null) {
			this.images.addElement(image);
		}
		// A null image is skipped, so the result is then the previous last index, or -1 when the
		// list is empty.
		return this.images.size() - 1;
	}
}
