/*
 * Packs glyph bitmaps for any number of Fonts into the "reserved" region of a shared texture
 * atlas, filling rows left to right from the region's top-left. setup must run before any glyph is
 * uploaded; it reads the region and subscribes to the base texture's reload signal. On reload the
 * packing cursor returns to the region start, every font drops its textures so glyphs are uploaded
 * again on demand, and onReloadFonts notifies listeners.
 */
package rs.lib.font;

import android.graphics.Bitmap;
import android.util.Pair;

import java.util.HashMap;
import java.util.Iterator;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.TextureManager;
import rs.lib.texture.TextureAtlas;

public class FontAtlas
{
    private static final int            TEXTURE_PADDING = 1;

    int                                 myRegionX;

    int                                 myRegionY;

    private int                         myRegionW;

    private TextureManager              myTextureManager;

    private BaseTexture                 myBaseTexture;

    /**
     * Packing cursor: the top-left position for the next bitmap.
     */
    int                                 myTexPosX;

    int                                 myTexPosY;

    /**
     * Height of the tallest bitmap in the current row; the next row starts below it.
     */
    int                                 myMaxCharHeight = 0;

    HashMap            myFonts         = new HashMap();

    public final Signal                 onReloadFonts   = new Signal();

    private EventListener onTextureReload = new EventListener()
    {
        @Override
        public void onEvent(Event event)
        {
            D.p("FontAtlas.onTextureReload()");

            // After a reload the old glyph pixels are no longer valid, so packing restarts at the
            // region origin.
            myTexPosX = myRegionX;
            myTexPosY = myRegionY;
            myMaxCharHeight = 0;

            for (Iterator i = myFonts.values().iterator(); i.hasNext(); ) {
                Font font = (Font)i.next();
                font.onReload();
            }
            
            onReloadFonts.dispatch(null);
        }
    };

    public void setup(TextureManager textureManager, TextureAtlas textureAtlas)
    {
        Rectangle region = textureAtlas.getRegion("reserved");
        myRegionX = (int)region.x;
        myRegionY = (int)region.y;
        myRegionW = (int)region.width;

        myTextureManager = textureManager;
        myBaseTexture = textureAtlas.getTexture();

        myTexPosX = myRegionX;
        myTexPosY = myRegionY;
        myMaxCharHeight = 0;

        myBaseTexture.onReload.add(onTextureReload);
    }

    public void dispose()
    {
        for (Iterator i = myFonts.values().iterator(); i.hasNext(); ) {
            Font font = (Font)i.next();
            font.dispose();
        }
        myFonts = null;
        myBaseTexture.onReload.remove(onTextureReload);
        myBaseTexture = null;
    }

    public Font getFont(FontStyle fontStyle)
    {
        // Keyed by the FontStyle object; FontStyle defines no equals or hashCode, so two separate
        // styles with the same settings produce two Fonts.
        Font font = (Font)myFonts.get(fontStyle);
        if (font == null) {
            font = new Font(this, fontStyle);
            myFonts.put(fontStyle, font);
        }

        return font;
    }

    public BaseTexture getTexture()
    {
        return myBaseTexture;
    }

    protected Pair addBitmap(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Wraps to a new row when the bitmap plus a 1-pixel gap would reach the region's right
        // edge; for example, with region x 0, width 256, cursor 240 and bitmap width 15,
        // 240+15+1=256 is not below 256, so it wraps. Rows are one pixel apart.
        if (myTexPosX + width + 1 >= myRegionX + myRegionW) {
            myTexPosX = myRegionX;
            myTexPosY += myMaxCharHeight + 1;
            myMaxCharHeight = 0;
        }

        myTextureManager.texSubImage2D(myBaseTexture, myTexPosX, myTexPosY, bitmap);

        // The position is captured before the cursor moves, as boxed x and y.
        Pair pos = new Pair(Integer.valueOf(myTexPosX), Integer.valueOf(myTexPosY));

        // The next bitmap starts one pixel to the right, leaving a gap between glyphs.
        myTexPosX += width + 1;
        myMaxCharHeight = Math.max(height, myMaxCharHeight);

        return pos;
    }
}
