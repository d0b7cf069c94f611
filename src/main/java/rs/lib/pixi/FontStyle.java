/*
 * Mutable text style whose defaults are a null font name, size -1 and ALIGN_LEFT, with one of the
 * three ALIGN constants as its alignment.
 */
package rs.lib.pixi;

public class FontStyle {
	
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	
	public String fontName = null;
	public int fontSize = -1;
	public int align = ALIGN_LEFT;
}
