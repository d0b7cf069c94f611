/*
 * Describes a font request by a font name or a Typeface, plus size and alignment; Font uses the
 * typeface when it is set.
 */
package rs.lib.font;

import android.graphics.Typeface;

public class FontStyle
{
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public String fontName;
    /**
     * Passed to Paint.setTextSize in pixels; constructors without a size keep 22.
     */
    public int fontSize = 22;
    public Typeface typeface;
    /**
     * Meant for one of the ALIGN_ constants; defaults to 0, ALIGN_LEFT.
     */
    public int      align;

    public FontStyle(String fontName)
    {
        this.fontName = fontName;
    }

    public FontStyle(String fontName, int fontSize)
    {
        this.fontName = fontName;
        this.fontSize = fontSize;
    }

    public FontStyle(Typeface typeface)
    {
        this.typeface = typeface;
    }

    public FontStyle(Typeface typeface, int fontSize)
    {
        this.typeface = typeface;
        this.fontSize = fontSize;
    }
}
