/*
 * Renders glyphs of one typeface and size into separate bitmaps on demand, caches them by code
 * point, and uploads each bitmap into the shared FontAtlas to get a Texture for its region. The
 * upload is lazy: getCharInfo creates a texture whenever it is null. Because of this, onReload
 * only clears textures, and the kept bitmaps are uploaded again on next use. dispose recycles the
 * glyph bitmaps.
 */
package rs.lib.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Pair;
import android.util.SparseArray;

import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Texture;

public class Font
{
    private final Paint     myBackgroundPaint = new Paint();

    private final TextPaint myPaint           = new TextPaint();

    private final Canvas    myCanvas          = new Canvas();

    private final Rect      myTextBounds      = new Rect();

    private final char[]    myText            = new char[2];

    private final float[]   myWidthContainer  = new float[2];

    private final SparseArray myChars           = new SparseArray();

    private final FontAtlas myFontAtlas;

    private final int       myAscent;

    private final int       myDescent;

    protected Font(FontAtlas fontAtlas, FontStyle fontStyle)
    {
        myFontAtlas = fontAtlas;

        // The style's Typeface wins when set; otherwise one is built from fontName in normal
        // weight.
        Typeface typeface = (fontStyle.typeface != null) ? fontStyle.typeface : Typeface.create(fontStyle.fontName, Typeface.NORMAL);

        myBackgroundPaint.setColor(Color.TRANSPARENT);
        myBackgroundPaint.setStyle(Paint.Style.FILL);

        myPaint.setTypeface(typeface);
        myPaint.setAntiAlias(true);
        myPaint.setColor(Color.WHITE);
        myPaint.setTextSize(fontStyle.fontSize);

        // Android reports ascent as negative (above the baseline), so descent minus ascent is the
        // full line height; for example, ascent -20 and descent 6 give 26.
        Paint.FontMetricsInt metrics = myPaint.getFontMetricsInt();
        myAscent = metrics.ascent;
        myDescent = metrics.descent;
    }

    public CharInfo getCharInfo(int charCode)
    {
        // A cached entry whose texture was cleared by onReload gets a new atlas slot below.
        CharInfo charInfo = (CharInfo)myChars.get(charCode);
        if (charInfo == null) {
            charInfo = createCharInfo(charCode);
            myChars.put(charCode, charInfo);
        }
        if (charInfo.texture == null)
            charInfo.texture = createTexture(charInfo);
        return charInfo;
    }

    public int getLineHeight() {
        return myDescent - myAscent;
    }

    protected void onReload()
    {
        for (int i = 0; i < myChars.size(); i++) {
            CharInfo charInfo = (CharInfo)myChars.valueAt(i);
            charInfo.texture = null;
        }
    }

    protected void dispose()
    {
        for (int i = 0; i < myChars.size(); i++) {
            CharInfo charInfo = (CharInfo)myChars.valueAt(i);
            charInfo.bitmap.recycle();
            charInfo.bitmap = null;
            charInfo.texture = null;
        }
    }

    /**
     * Each call writes the bitmap to a new atlas position, so it runs only when the texture is
     * missing.
     */
    private Texture createTexture(final CharInfo charInfo) {
        Bitmap bitmap = charInfo.bitmap;
        Pair pos = myFontAtlas.addBitmap(bitmap);
        Rectangle region = new Rectangle(((Integer)pos.first).intValue(), ((Integer)pos.second).intValue(), bitmap.getWidth(), bitmap.getHeight());
        return new Texture(myFontAtlas.getTexture(), region);
    }

    private CharInfo createCharInfo(int charCode)
    {
        // Supplementary code points become two UTF-16 chars, which is why the buffers hold two
        // elements; textLength is 1 or 2.
        int textLength = Character.toChars(charCode, myText, 0);

        myPaint.getTextWidths(myText, 0, textLength, myWidthContainer);
        int charWidth = (int)myWidthContainer[0];
        myPaint.getTextBounds(myText, 0, textLength, myTextBounds);

        // Bounds are relative to the baseline origin, so top is usually negative.
        int offsetX = myTextBounds.left;
        int offsetY = myTextBounds.top;

        int width = myTextBounds.width();
        int height = myTextBounds.height();

        CharInfo charInfo = new CharInfo();
        charInfo.xAdvance = charWidth;
        // Whitespace and glyphs with empty bounds get a blank square bitmap sized by the advance
        // and at least 1 pixel, since a zero-size bitmap cannot be created; for example, a space
        // advancing 6 gets a 6 by 6 empty bitmap and zero offsets.
        boolean whitespace = (!Character.isWhitespace(charCode)) && (width != 0) && (height != 0) ? false : true;
        if (whitespace) {
            width = Math.max(charWidth, 1);
            height = width;
        } else {
            charInfo.xOffset = offsetX;
            // For example, bounds top -15 and ascent -20 give 15 + (-20) = -5.
            charInfo.yOffset = (-offsetY + myAscent);
        }

        charInfo.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        myCanvas.setBitmap(charInfo.bitmap);
        myCanvas.drawRect(0.0F, 0.0F, width, height, myBackgroundPaint);
        if (!whitespace) {
            // Drawing at (-left, -top) puts the ink's top-left corner at pixel (0,0); for example,
            // left 1 and top -15 place the baseline at x -1, y 15.
            myCanvas.drawText(myText, 0, textLength, -offsetX, -offsetY, myPaint);
        }

        return charInfo;
    }
 }
