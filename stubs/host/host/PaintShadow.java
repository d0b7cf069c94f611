/*
 * Stand-in for the device's text measuring (a Robolectric shadow of Paint). Robolectric's legacy
 * graphics measure whole strings but give every single glyph a zero advance and empty bounds, so the
 * engine's font atlas would make zero-sized glyph bitmaps. This shadow gives each glyph an advance and
 * ink bounds from the text size (narrower for whitespace, which has no ink), as a proportional font has.
 */
package host;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

@Implements(Paint.class)
public class PaintShadow extends ShadowPaint {

	private float advance(char c) {
		float size = getTextSize();
		return Math.max(1, Math.round(size * (Character.isWhitespace(c) ? 0.3f : 0.55f)));
	}

	@Implementation
	protected int getTextWidths(char[] text, int index, int count, float[] widths) {
		for (int i = 0; i < count; i++) {
			widths[i] = advance(text[index + i]);
		}
		return count;
	}

	@Implementation
	protected int getTextWidths(String text, int start, int end, float[] widths) {
		return getTextWidths(text.toCharArray(), start, end - start, widths);
	}

	@Implementation
	protected void getTextBounds(char[] text, int index, int count, Rect bounds) {
		float width = 0;
		boolean ink = false;
		for (int i = 0; i < count; i++) {
			char c = text[index + i];
			width += advance(c);
			ink |= !Character.isWhitespace(c);
		}
		if (!ink) {
			bounds.setEmpty();
			return;
		}
		float size = getTextSize();
		bounds.set(0, -Math.round(size * 0.7f), Math.round(width), Math.round(size * 0.2f));
	}

	@Implementation
	protected void getTextBounds(String text, int start, int end, Rect bounds) {
		getTextBounds(text.toCharArray(), start, end - start, bounds);
	}
}
