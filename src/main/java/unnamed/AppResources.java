/*
 * Two shared fonts, small plain system and device default, made at class load.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class AppResources {
	public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static Font defaultFont = Font.getDefaultFont();
}
