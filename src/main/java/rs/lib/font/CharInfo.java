/*
 * One rendered glyph: its bitmap, its atlas texture, and the offsets and advance used to place it.
 */
package rs.lib.font;

import android.graphics.Bitmap;

import rs.lib.pixi.Texture;

public class CharInfo
{
    protected Bitmap  bitmap;

    public Texture texture;

    public int        xOffset   = 0;
    public int        yOffset   = 0;
    public int        xAdvance  = 0;
}
