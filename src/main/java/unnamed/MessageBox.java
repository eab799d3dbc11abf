package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A framed box of text on the screen; text taller than the box scrolls slowly. */
public final class MessageBox extends FontElement {
	/** The box ends above the speed and fuel panel. */
	private static final int BOTTOM = 128;
	private static final int MARGIN = 4;
	/** Milliseconds a pixel of scrolling takes. */
	private static final int SCROLL_TIME = 80;
	/** Pixels of scrolling time that the text stands still at the top and at the end. */
	private static final int PAUSE = 20;
	private Vector lines = new Vector();
	private int textHeight;
	private long elapsed;

	public MessageBox(final Font font, final int spacing) {
		super(font, spacing);
		this.x = 4;
		this.width = 120;
	}

	/** Breaks the text into lines that fit the box, and at "\n". */
	public final void show(final int top, final String text) {
		this.y = top;
		this.elapsed = 0L;
		this.lines.removeAllElements();
		final int room = this.width - 2 * MARGIN;
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			int lineStart = start;
			int lastSpace = -1;
			for (int i = start; i <= end; ++i) {
				if (i == end || text.charAt(i) == ' ') {
					if (lastSpace > lineStart && this.font.substringWidth(text, lineStart, i - lineStart) > room) {
						this.lines.addElement(text.substring(lineStart, lastSpace));
						lineStart = lastSpace + 1;
					}
					lastSpace = i;
				}
			}
			this.lines.addElement(text.substring(lineStart, end));
			start = end + 1;
		}
		final int lineHeight = this.font.getHeight() + this.spacing;
		this.textHeight = this.lines.size() * lineHeight;
		this.height = Math.min(this.textHeight + 2 * MARGIN, BOTTOM - top);
	}

	public final void update(final long delta) {
		final int hidden = this.textHeight + 2 * MARGIN - this.height;
		if (hidden > 0) {
			this.elapsed += delta;
			// a pause at the end, then again from the top
			if (this.elapsed / SCROLL_TIME > hidden + 2 * PAUSE) {
				this.elapsed = 0L;
			}
		}
	}

	public final void paint(final Graphics g) {
		g.setColor(0x000040);
		g.fillRect(this.x, this.y, this.width, this.height);
		g.setColor(0xFFFFFF);
		g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
		g.setClip(this.x + 1, this.y + 1, this.width - 2, this.height - 2);
		g.setFont(this.font);
		final int scroll = (int)Math.max(0L, Math.min(this.elapsed / SCROLL_TIME - PAUSE, this.textHeight + 2 * MARGIN - this.height));
		final int lineHeight = this.font.getHeight() + this.spacing;
		for (int i = 0; i < this.lines.size(); ++i) {
			g.drawString((String)this.lines.elementAt(i), this.x + MARGIN, this.y + MARGIN + i * lineHeight - scroll, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, 128, 160);
	}
}
