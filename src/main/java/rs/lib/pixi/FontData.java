/*
 * Holds, in final fields, a font's name, size, line height and per-character data in an
 * integer-keyed SparseArray.
 */
package rs.lib.pixi;

import android.util.SparseArray;
import rs.lib.display.CharData;

public class FontData {

	public final String font;
	public final int size;
	public final int lineHeight;
	public final SparseArray<CharData> chars;
	
	public FontData(String pFont, int pSize, int pLineHeight, SparseArray<CharData> pChars) {
		font = pFont;
		size = pSize;
		lineHeight = pLineHeight;
		chars = pChars;
  }
	
}
