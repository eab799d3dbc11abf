/*
 * Base canvas that switches itself to full-screen mode when constructed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class FullScreenCanvas extends Canvas {
    public FullScreenCanvas() {
        this.setFullScreenMode(true);
    }
}
