/*
 * Lays out a string as one sprite per glyph, using a bitmap font from the stage's font manager,
 * with optional shadow sprites drawn behind it. Changing the text, font name, style or max width
 * only marks the layout dirty. The layout is rebuilt lazily in doUpdateTransform, or when width or
 * height is read. update splits the text into lines with getLine, which wraps at spaces when a max
 * width is set. It then positions and scales the sprites, reuses sprites from earlier layouts,
 * hides the surplus, and shifts each line for center or right alignment. Shadows copy the visible
 * glyph sprites with an offset, color and alpha.
 */
package rs.lib.pixi;

import java.util.Vector;

import rs.lib.D;
import rs.lib.display.CharData;
import rs.lib.display.RsShadow;
import rs.lib.util.RsUtil;

public class BitmapText extends DisplayObjectContainer {

	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;

	public FontStyle style;
	public int align = -1;

	private DisplayObjectContainer mySpritesRoot;
	private String myText;
	private boolean myIsDirty;
	/**
	 * Glyph sprites in layout order; they are reused across updates and only hidden, never
	 * removed, so the visible ones always come first.
	 */
	private final Vector mySprites = new Vector();
	/**
	 * Index into mySprites of each line's first glyph, used to shift whole lines when aligning.
	 */
	private final Vector myLines = new Vector();
	/**
	 * Unscaled width of each line, stored as Float.
	 */
	private final Vector myLineWidths = new Vector();
	private boolean myShadowIsDirty = false;
	private final Vector myShadowSprites = new Vector();

	private RsShadow myShadow = null;
	private DisplayObjectContainer myShadowsRoot;

	private final LineIndex myLineIndex = new LineIndex();

	private float myWidth = 0.0f;
	private float myHeight = 0.0f;
	private float myMaxWidth = Float.NaN;
	private int myFiltering = -1;

	private final float[] myColorTransform = new float[] { 0, 0, 0, 1, 1, 1, 1, 0 };// addRed,
																						// addGreen,
																						// addBlue,
																						// addAlpha,
																						// multRed,..
	
	public BitmapText(String aText, FontStyle aStyle) {
		super();
		myUpdateIsEnable = true;
		
		mySpritesRoot = new DisplayObjectContainer();
		this.addChild(mySpritesRoot);
		setText(aText);
		setStyle(aStyle);
	}

	public void setText(String aText) {
		if (aText == null) {
			aText = "";
			D.severeStackTrace("text is null");
		}
		if (!RsUtil.equal(myText, aText)) {
			myText = aText;
			makeDirty();
		}
	}

	public String getText() {
		return myText;
	}

	private void setStyle(FontStyle aStyle) {
		style = (aStyle == null) ? new FontStyle() : aStyle;
		makeDirty();
	}

	public void setFontName(String aFontName) {
		if (!RsUtil.equal(style.fontName, aFontName)) {
			style.fontName = aFontName;
			makeDirty();
		}
	}

	private void makeDirty() {
		myIsDirty = true;
	}

	/**
	 * Only stores the value; the next layout rebuild overwrites it with the measured width.
	 */
	public void setWidth(float aValue) {
		if (myWidth != aValue) {
			myWidth = aValue;
		}
	}

	public float getWidth() {
		if (myIsDirty) {
			update();
			myIsDirty = false;
		}
		return myWidth;
	}

	public void setHeight(float aValue) {
		if (myHeight != aValue) {
			myHeight = aValue;
		}
	}

	public float getHeight() {
		if (myIsDirty) {
			update();
			myIsDirty = false;
		}
		return myHeight;
	}
	
	@Override
	public int getColor() {
		// Rebuilds an RGB int from the multiply factors: factors 1, 0.5 and 0 give 0xFF7F00.
		return myColorTransform == null ? 0xFFFFFF : (((int) (myColorTransform[4] * 255) & 0xFF) << 16)
				| (((int) (myColorTransform[5] * 255) & 0xFF) << 8)
				| ((int) (myColorTransform[6] * 255) & 0xFF);
	}
	
	public void setShadow(RsShadow aShadow) {
		if (RsUtil.equal(aShadow, myShadow) == false) {
			myShadow = aShadow;
			myShadowIsDirty = true;
		}
	}

	@Override
	public void setColor(int aColor) {
		// Stores each channel as a multiply factor from 0 to 1 in slots 4 to 6, leaving the other
		// slots as they are.
		myColorTransform[4] = ((aColor >>> 16) & 0xFF)/255.0f;
		myColorTransform[5] = ((aColor >> 8) & 0xFF)/255.0f;
		myColorTransform[6] = (aColor & 0xFF)/255.0f;
		setColorTransform(myColorTransform);
	}

	@Override
	protected void doUpdateTransform() {
		if (myIsDirty) {
			update();
			myIsDirty = false;
		}

		if (myShadowIsDirty) {
			updateShadow();
			myShadowIsDirty = false;
		}

	}

	private boolean getLine(int aStartIndex, int aEndIndex, FontData aFont, LineIndex aOutLine) {
		int startIndex = aStartIndex;
		
		// skip leading spaces and line breaks; if nothing else remains, start from the beginning again
		while (true) {
			if (startIndex >= aEndIndex) {
				startIndex = aStartIndex;
				break;
			}
			char c = myText.charAt(startIndex);
			if (' ' == c || '\n' == c) {
				startIndex++;
			} else {
				break;
			}
		}
		// True only when the range itself is empty; a range of nothing but spaces and breaks still
		// yields a line.
		if (startIndex >= aEndIndex) {
			return false;
		}

		float xSize = 0;
		int prevCode = -1;
		float maxWidth = myMaxWidth;
		int i = startIndex;
		int endIndex = aEndIndex;
		
		for (; i < endIndex; i++) {
			char c = myText.charAt(i);

			// At a line break, the line ends just after the last character before it that is not a
			// space, CR or break.
			if ('\n' == c) {
				// find end of previous word
				for (int j = i; j >= startIndex; j--) {
					c = myText.charAt(j);
					if ('\r' != c && ' ' != c && '\n' != c) {
						aOutLine.first = startIndex;
						aOutLine.last = j + 1;
						return true;
					}
				}
			}

			int charCode = c;

			CharData charData = aFont.chars.get(charCode, null);
			if (charData != null) {
				if (prevCode != -1 && charData.kerning.get(prevCode, 0) != 0) {
					xSize += charData.kerning.get(prevCode);
				}

				xSize += charData.xAdvance;
				prevCode = charCode;

				// Past the max width, the line is cut at the last space before this glyph.
				// Example: max width 50 with advances of 10 in "aa bbbb": index 5 brings the width
				// to 60, so the line ends at index 2. With no such space the loop goes on and the
				// word overflows.
				if (!Float.isNaN(maxWidth) && xSize > maxWidth) {
					// find next space
					for (int j = i - 1; j > startIndex; j--) {
						if (' ' == myText.charAt(j)) {
							aOutLine.first = startIndex;
							aOutLine.last = j;
							return true;
						}
					}
				}
			}
		}
		// No break was found, so the line runs to the end of the range.
		aOutLine.first = startIndex;
		aOutLine.last = aEndIndex;
		return true;
	}

	private void update() {
		FontData font = Stage.getThreadInstance().getFontManager().getFont(style.fontName);

		// With no font the previous layout stays, and the caller still clears the dirty flag.
		if (font == null) {
			return;
		}

		int numChars = myText.length();

		myLines.clear();
		myLineWidths.clear();

		int prevCharsSize = mySprites.size();
		int charSize = 0;

		// Glyph metrics are in font units, and scale converts them to fontSize: a 32 font drawn at
		// 16 gives 0.5. -1 keeps the native size.
		float scale = (style.fontSize == -1) ? 1.0f : ((float) style.fontSize / font.size);
		float maxLineWidth = 0.0f;
		float pos = 0.0f;
		int startIndex = 0;

		// At most 100 lines are laid out; text past that is not drawn.
		for (int row = 0; row < 100 && getLine(startIndex, numChars, font, myLineIndex); row++) {
			myLines.add(charSize);

			float xSize = 0.0f;
			int prevCharCode = -1;
			int j = myLineIndex.first;
			for (; j < myLineIndex.last; j++) {
				char c = myText.charAt(j);
				int charCode = c;

				CharData charData = font.chars.get(charCode, null);
				// Characters missing from the font take no space and get no sprite.
				if (charData == null) {
					continue;
				}

				if (prevCharCode != -1 && charData.kerning.get(prevCharCode, 0) != 0) {
					xSize += charData.kerning.get(prevCharCode);
				}

				Sprite lastSprite;

				// Sprites from earlier layouts are reused in order; new ones are created only past
				// the old count.
				boolean needNew = charSize >= prevCharsSize;
				if (needNew) {
					lastSprite = new Sprite(charData.texture);
					lastSprite.filtering = myFiltering;
					mySprites.add(lastSprite);
					mySpritesRoot.addChild(lastSprite);
				}
				lastSprite = (Sprite) mySprites.get(charSize);
				if (!needNew) {
					lastSprite.setTexture(charData.texture);
				}

				lastSprite.setX((xSize + charData.xOffset) * scale);
				lastSprite.setY((pos + charData.yOffset) * scale);

				lastSprite.setScaleX(scale);
				lastSprite.setScaleY(scale);

				lastSprite.setColorTransform(myColorTransform);
				lastSprite.setVisible(true);

				xSize += charData.xAdvance;

				prevCharCode = charCode;
				charSize++;
			}

			myLineWidths.add(xSize);
			maxLineWidth = Math.max(xSize, maxLineWidth);

			// Skips the character at last, which is the space or break that ended the line;
			// getLine skips any further leading spaces.
			startIndex = myLineIndex.last + 1;
			pos += font.lineHeight;
		}

		if (prevCharsSize > charSize) {
			for (int i = charSize; i < prevCharsSize; i++) {
				Sprite s = (Sprite) mySprites.get(i);
				s.setVisible(false);
			}
		}

		// Width is the widest line and height is the number of lines times lineHeight, both
		// scaled.
		myWidth = maxLineWidth * scale;
		myHeight = pos * scale;

		// Glyph positions may have moved, so the shadows must be rebuilt.
		myShadowIsDirty = true;

		int option = align;
		if (option == -1) {
			option = style.align;
		}

		if (option != LEFT) {
			int j = 0;
			int align = option;
			// Sentinel, so the end index of the last line is known.
			myLines.add(charSize);

			for (int i = 0; i < myLines.size() - 1; i++) {
				int ll = (Integer) myLines.get(i);
				int ll1 = (Integer) myLines.get(i + 1);
				float lo = (Float) myLineWidths.get(i);
				float alignOffset = (align == RIGHT) ? (-lo) * scale : (-lo / 2.0f) * scale;

				for (j = ll; j < ll1; j++) {
					Sprite c = (Sprite) mySprites.get(j);
					c.setX(c.getX() + alignOffset);
				}
			}

		}
	}

	private void updateShadow() {
		// With no shadow set, existing shadow sprites are hidden rather than removed.
		if (myShadow == null) {
			int j = myShadowSprites.size();
			for (int i = 0; i < j; i++) {
				Sprite c = (Sprite) myShadowSprites.get(i);
				c.setVisible(false);
			}
			return;
		}

		// Visible glyphs form a prefix of mySprites, so counting stops at the first hidden one.
		int childLen = mySprites.size();
		int len = 0;
		for (int i = 0; i < childLen; i++) {
			Sprite sprite = (Sprite) mySprites.get(i);
			if (sprite.isVisible() == false) {
				break;
			}
			len++;
		}

		int prevShadowsSize = myShadowSprites.size();

		for (int i = 0; i < len; i++) {
			Sprite sprite = (Sprite) mySprites.get(i);
			Texture t = sprite.getTexture();
			Sprite shadowSprite;

			boolean needNew = i >= prevShadowsSize;
			if (needNew) {
				shadowSprite = new Sprite(t);
				myShadowSprites.add(shadowSprite);

				// The shadow container is created on first use and inserted at index 0, so it
				// draws below the glyphs.
				if (myShadowsRoot == null) {
					myShadowsRoot = new DisplayObjectContainer();
					this.addChildAt(myShadowsRoot, 0);
				}

				myShadowsRoot.addChild(shadowSprite);
			}

			shadowSprite = (Sprite) myShadowSprites.get(i);
			if (needNew == false) {
				shadowSprite.setTexture(t);
			}

			shadowSprite.setX(sprite.getX() + myShadow.x);
			shadowSprite.setY(sprite.getY() + myShadow.y);

			shadowSprite.setScaleX(sprite.getScaleX());
			shadowSprite.setScaleY(sprite.getScaleY());

			shadowSprite.setColor(myShadow.color);
			shadowSprite.setAlpha(myShadow.alpha);

			shadowSprite.setVisible(true);
		}

		if (prevShadowsSize > len) {
			for (int i = len; i < prevShadowsSize; i++) {
				Sprite shadowSprite = (Sprite) myShadowSprites.get(i);
				shadowSprite.setVisible(false);
			}
		}

	}

	public void setMaxWidth(float aValue) {
		if (myMaxWidth != aValue) {
			myMaxWidth = aValue;
			makeDirty();
		}
	}

	public void setFiltering(int aValue) {
		// Applies only to sprites created later; existing glyphs keep their filtering.
		myFiltering = aValue;
	}

	private static class LineIndex {

		public int first;
		public int last;
	}

}
