package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
	/** Draws the text with a one-pixel outline in the second colour. */
	public static final void drawText(final Graphics g, final String text, final int x, final int y, final int anchor, final int color, final int outline) {
		g.setColor(outline);
		for (int dx = -1; dx <= 1; ++dx) {
			for (int dy = -1; dy <= 1; ++dy) {
				g.drawString(text, x + dx, y + dy, anchor);
			}
		}
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}
}
