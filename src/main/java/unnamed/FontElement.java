/*
 * Abstract region that takes its height from its font's height when built and keeps a spacing
 * value.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public abstract class FontElement extends Region {
    public Font font;
    public int spacing;

    public FontElement(Font font, int spacing) {
        this.font = font;
        this.spacing = spacing;
        this.height = this.font.getHeight();
    }
}
