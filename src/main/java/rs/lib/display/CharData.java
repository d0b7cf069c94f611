/*
 * Holds one bitmap-font glyph's texture, drawing offsets, advance and kerning table.
 */
package rs.lib.display;

import android.util.SparseIntArray;

import rs.lib.pixi.Texture;

public class CharData {
    public Texture texture;
    public int xOffset;
    public int yOffset;
    public int xAdvance;
    public SparseIntArray kerning;

}
