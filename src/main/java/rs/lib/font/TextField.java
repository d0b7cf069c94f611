/*
 * Lays out a string as one sprite per glyph from the thread's font atlas. Lines break at newlines
 * and, when a maximum width is set, at spaces; centered or right-aligned lines are then shifted.
 * Setters only mark the field dirty, and update runs lazily from doUpdateTransform or from
 * getWidth and getHeight. Glyph sprites are pooled and reused by index, with the unused tail
 * hidden. updateShadow mirrors the visible run into a second pool drawn beneath, so it must run
 * after update.
 */
package rs.lib.font;

import java.util.Vector;

import rs.lib.D;
import rs.lib.display.RsShadow;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.util.RsUtil;

public class TextField extends DisplayObjectContainer {
	public int align = -1;
	private String myText;
	public FontStyle style;
	/**
	 * Registered on the atlas's onReloadFonts by setStyle, so a font reload forces a fresh layout
	 * on the next update.
	 */
	private EventListener myReloadFontListener = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			TextField.this.makeDirty();
		}
	};
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;
	private boolean myIsDirty;
	/**
	 * Pool of glyph sprites under mySpritesRoot; index i holds the i-th laid-out glyph, and
	 * entries past the current text are hidden rather than removed.
	 */
	private final Vector mySprites = new Vector();
	/**
	 * Index into mySprites of each line's first sprite, parallel to myLineWidths and rebuilt by
	 * every update.
	 */
	private final Vector myLines = new Vector();
	private final Vector myLineWidths = new Vector();
	private boolean myShadowIsDirty = false;
	private final Vector myShadowSprites = new Vector();
	private RsShadow myShadow = null;
	private final LineIndex myLineIndex = new LineIndex();
	private float myWidth = 0;
	private float myHeight = 0;
	/**
	 * NaN disables wrapping; any other value is the pixel width past which getLine breaks at a
	 * space.
	 */
	private float myMaxWidth = Float.NaN;
	private int myFiltering = -1;
	
	private final DisplayObjectContainer mySpritesRoot;
	private DisplayObjectContainer myShadowsRoot;
	/**
	 * Slots 4 to 6 hold the red, green and blue multipliers in 0..1 written by setColor; for
	 * example 0xFF8000 gives 1.0, 128/255 and 0.0. The same array is given to every glyph sprite.
	 */
	private final float[] myColorTransform = new float[] { 0, 0, 0, 1, 1, 1, 1, 0 };
	
	public TextField(FontStyle style) {
		this(Stage.getThreadInstance().getFontAtlas(), style);
	}
	
	public TextField(FontAtlas atlas, FontStyle style) {
		this(atlas, "", style);
	}
	
	public TextField(FontAtlas atlas, String text, FontStyle style) {
		if (style == null) throw new RuntimeException("style is null");
		myUpdateIsEnable = true;
		mySpritesRoot = new DisplayObjectContainer();
		addChild(mySpritesRoot);
		setText(text);
		setStyle(style);
	}
	
	public void setText(String text) {
		// Null is logged with a stack trace and treated as empty; an unchanged text leaves the
		// layout clean.
		if (text == null) {
			text = "";
			D.severeStackTrace("text is null");
		}
		if (!RsUtil.equal(myText, text)) {
			myText = text;
			makeDirty();
		}
	}
	
	public String getText() {
		return myText;
	}
	
	public void setStyle(FontStyle style) {
		if (this.style != null) {
			Stage.getThreadInstance().getFontAtlas().onReloadFonts.remove(myReloadFontListener);
		}
		this.style = style;
		Stage.getThreadInstance().getFontAtlas().onReloadFonts.add(myReloadFontListener);
		makeDirty();
	}
	
	@Override
	protected void doDispose() {
		// The atlas outlives its fields, so a disposed field leaves it; a stage already gone took
		// its atlas with it.
		Stage stage = Stage.getThreadInstance();
		if (stage != null) stage.getFontAtlas().onReloadFonts.remove(myReloadFontListener);
	}
	
	final void makeDirty() {
		myIsDirty = true;
	}
	
	public void setWidth(float value) {
		if (myWidth != value) {
			myWidth = value;
		}
	}
	
	public float getWidth() {
		// Size is only current after layout, so reading it runs any pending update first.
		if (myIsDirty) {
			update();
			myIsDirty = false;
		}
		return myWidth;
	}
	
	public void setHeight(float value) {
		if (myHeight != value) {
			myHeight = value;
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
		return myColorTransform == null ? 0xFFFFFF : ((int)(255 * myColorTransform[4]) & 0xFF) << 16 | ((int)(255 * myColorTransform[5]) & 0xFF) << 8 | (int)(255 * myColorTransform[6]) & 0xFF;
	}
	
	public void setShadow(RsShadow value) {
		if (!RsUtil.equal(value, myShadow)) {
			myShadow = value;
			myShadowIsDirty = true;
		}
	}
	
	@Override
	public void setColor(int color) {
		super.setColor(color);
		myColorTransform[4] = ((((color) >>> (16)) & 0xFF) / 255f);
		myColorTransform[5] = ((((color) >> (8)) & 0xFF) / 255f);
		myColorTransform[6] = ((((color) >> (0)) & 0xFF) / 255f);
		int m = mySprites.size();
		for (int i = 0; i < m; i++) {
			final Sprite spr = (Sprite)mySprites.get(i);
			if (spr.isVisible()) {
				spr.setColorTransform(myColorTransform);
			}
		}
	}
	
	@Override
	protected void doUpdateTransform() {
		// Layout comes first because updateShadow copies the positions update produces, and update
		// itself marks the shadow dirty.
		if (myIsDirty) {
			update();
			myIsDirty = false;
		}
		if (myShadowIsDirty) {
			updateShadow();
			myShadowIsDirty = false;
		}
	}
	
	/**
	 * Finds the next line of myText in [from, to) and writes its half-open range to result,
	 * returning false when only spaces and newlines remain. Example with every glyph, space
	 * included, 10 wide and maxWidth 35: in "aa bb" the width passes 35 at index 3, and the
	 * back-scan finds the space at 2, so the line is [0, 2); update resumes at 3 and gets [3, 5).
	 */
	private boolean getLine(int from, int to, Font font, LineIndex result) {
		//skip spaces at the begining
		int pos = from;
		while (pos < to) {
			final char c = myText.charAt(pos);
			if (c == ' ' || c == '\n') ++pos;
			else break;
		}
		from = pos;
		if (from >= to) return false;
		float width = 0;
		final float maxWidth = myMaxWidth;
		for (int i = from; i < to; i++) {
			final char cp = myText.charAt(i);
			if (0x0A == cp) {
				// new line char -> ends the line
				for (int j = i; j >= from; j--) {
					char b = myText.charAt(j);
					if (0x0D != b && 0x20 != b && b != '\n') {
						// not white space char
						result.first = from;
						result.last = j + 1;
						return true;
					}
				}
			}
			final CharInfo s = font.getCharInfo(cp);
			if (s == null) {
				continue;
			}
			width += s.xAdvance;
			if (!Float.isNaN(maxWidth) && width > maxWidth) {
				// line is too long -> ends the line
				for (int j = i - 1; j > from; j--) {
					char b = myText.charAt(j);
					if (0x20 == b) {
						// space char
						result.first = from;
						result.last = j;
						return true;
					}
				}
			}
		}
		// line fits in max width
		result.first = from;
		result.last = to;
		return true;
	}
	
	private void update() {
		int spritesNum;
		// Without a font for the style, sprites and size keep their previous values.
		final Font font = Stage.getThreadInstance().getFontAtlas().getFont(style);
		if (font == null) return;
		
		final int length = myText.length();
		myLines.clear();
		myLineWidths.clear();
		spritesNum = mySprites.size();
		int currentSpriteIndex = 0;
		final float lineHeight = font.getLineHeight();
		float lineY = 0;
		float lineX;
		float maxW = 0;
		//line
		int p = 0;
		while (getLine(p, length, font, myLineIndex)) {
			p = myLineIndex.last + 1;
			myLines.add(currentSpriteIndex);
			lineX = 0;
			// sprite					
			for (int i = myLineIndex.first; i < myLineIndex.last; i++) {
				final char ch = myText.charAt(i);
				final CharInfo info = font.getCharInfo(ch);
				if (info == null) continue;
				// Sprites are reused by position and created only when the pool runs short; a
				// reused one just takes the new texture.
				final boolean haveToCreate = currentSpriteIndex >= spritesNum;
				if (haveToCreate) {
					final Sprite spr = new Sprite(info.texture);
					spr.filtering = myFiltering;
					mySprites.add(spr);
					mySpritesRoot.addChild(spr);
				}
				final Sprite spr = (Sprite)mySprites.get(currentSpriteIndex);
				if (!haveToCreate) spr.setTexture(info.texture);
				
				spr.setX((int)(info.xOffset + lineX));
				spr.setY((int)(lineY - info.yOffset));
				
				spr.setColorTransform(myColorTransform);
				spr.setVisible(true);
				lineX += info.xAdvance;
				++currentSpriteIndex;
			}
			lineY += lineHeight;
			myLineWidths.add(lineX);
			maxW = Math.max(lineX, maxW);
		}
		// Sprites past the last glyph are hidden, keeping the visible ones a leading run that
		// updateShadow relies on.
		if (spritesNum > currentSpriteIndex) {
			for (int existingSpriteIndex = currentSpriteIndex; existingSpriteIndex < spritesNum; existingSpriteIndex++) {
				((Sprite)mySprites.get(existingSpriteIndex)).setVisible(false);
			}
		}
		myWidth = maxW;
		myHeight = lineY;
		myShadowIsDirty = true;
		
		int align = this.align;
		if (align == -1) align = style.align;
		if (align != LEFT) {
			// align
			myLines.add(currentSpriteIndex);
			final int linesLen = myLines.size() - 1;
			for (int i = 0; i < linesLen; i++) {
				int j = (Integer)myLines.get(i);
				final int je = (Integer)myLines.get(i + 1);
				final float lineW = (Float)myLineWidths.get(i);
				// RIGHT shifts a line by its full width and CENTER by half, so x = 0 becomes the
				// line's right edge or center; a 40-wide centered line moves left by 20.
				final float dx = align == RIGHT? -lineW : -lineW / 2;
				while (j < je) {
					final Sprite spr = (Sprite)mySprites.get(j);
					spr.setX((int)(spr.getX() + dx));
					++j;
				}
			}
		}
	}
	
	private void updateShadow() {
		if (myShadow == null) {
			// no shadow, hide shadow sprites
			int m = myShadowSprites.size();
			for (int i = 0; i < m; i++) {
				((Sprite)myShadowSprites.get(i)).setVisible(false);
			}
		} else {
			// have shadow, count the leading visible sprites
			final int spritesNum = mySprites.size();
			int visibleCharactersNum = 0;
			int currentSpriteIndex = 0;
			while (currentSpriteIndex < spritesNum) {
				if (!((Sprite)mySprites.get(currentSpriteIndex)).isVisible()) break;
				++visibleCharactersNum;
				++currentSpriteIndex;
			}
			final int shadowsNum = myShadowSprites.size();
			for (int mainCharIndex = 0; mainCharIndex < visibleCharactersNum; ++mainCharIndex) {
				final Sprite mainSprite = (Sprite)mySprites.get(mainCharIndex);
				final boolean haveToCreate = mainCharIndex >= shadowsNum;
				if (haveToCreate) {
					final Sprite shadowSprite = new Sprite(mainSprite.getTexture());
					myShadowSprites.add(shadowSprite);
					// The shadow root is made with the first shadow sprite and inserted at index
					// 0, beneath the glyph root added by the constructor.
					if (myShadowsRoot == null) {
						myShadowsRoot = new DisplayObjectContainer();
						addChildAt(myShadowsRoot, 0);
					}
					myShadowsRoot.addChild(shadowSprite);
				}
				final Sprite shadowSprite = (Sprite)myShadowSprites.get(mainCharIndex);
				if (!haveToCreate) shadowSprite.setTexture(mainSprite.getTexture());
				shadowSprite.setX(mainSprite.getX() + myShadow.x);
				shadowSprite.setY(mainSprite.getY() + myShadow.y);
				shadowSprite.setScaleX(mainSprite.getScaleX());
				shadowSprite.setScaleY(mainSprite.getScaleY());
				shadowSprite.setColor(myShadow.color);
				shadowSprite.setAlpha(myShadow.alpha);
				shadowSprite.setVisible(true);
			}
			if (shadowsNum > visibleCharactersNum) {
				for (int hideSpriteIndex = visibleCharactersNum; hideSpriteIndex < shadowsNum; hideSpriteIndex++) {
					((Sprite)myShadowSprites.get(hideSpriteIndex)).setVisible(false);
				}
			}
		}
	}
	
	public void setMaxWidth(float value) {
		if (myMaxWidth != value) {
			myMaxWidth = value;
			makeDirty();
		}
	}
	
	public void setFiltering(int value) {
		// Read only when update creates a sprite; existing sprites keep their filtering.
		myFiltering = value;
	}
	
	/**
	 * Half-open range of myText, first inclusive and last exclusive, filled by getLine; update
	 * reuses one instance for every line.
	 */
	static class LineIndex {
		public int first;
		public int last;
	}
	
}
