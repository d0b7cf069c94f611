/*
 * Builds bitmap fonts from a JSON description plus one texture and keeps them by name.
 * registerFont cuts a glyph texture for each character out of the shared base texture, attaches
 * kerning for character pairs, and stores the resulting FontData under the given name, which
 * getFont reads back. dispose drops the map, after which either method would dereference null.
 */
package rs.lib.display;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.json.JsonUtil;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.FontData;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Texture;
import rs.lib.util.RsUtil;

public class FontManager {

    /**
     * Maps a font name to its FontData. Registering an existing name replaces the earlier font.
     */
    private HashMap myFonts = new HashMap();

    public void dispose()
    {
        myFonts = null;
    }

    public void registerFont(String name, JSONObject json, Texture texture)
    {
        Rectangle frame = texture.getFrame();

        // Glyph coordinates in the JSON are relative to the font's frame, so this offset places
        // each glyph rectangle inside the base texture that the frame belongs to.
        float dx = frame.x + frame.frameX;
        float dy = frame.y + frame.frameY;
        BaseTexture bt = texture.getBaseTexture();

        JSONObject info = JsonUtil.getJson(json, "info");
        String fontFamily = JsonUtil.getAttribute(info, "face");
        int size = RsUtil.parseInt(JsonUtil.getAttribute(info, "size"));

        JSONObject common = JsonUtil.getJson(json, "common");
        String strLineHeight = JsonUtil.getAttribute(common, "lineHeight");
        int lineHeight = RsUtil.parseInt(strLineHeight);

        JSONArray chars = JsonUtil.getArray(json, "chars/char");
        int numChars = chars.length();
        // Glyphs are keyed by character id, and a repeated id overwrites the earlier entry.
        SparseArray glyphs = new SparseArray(numChars);

        try {

            for (int i = 0; i < numChars; i++) {

                JSONObject c = chars.getJSONObject(i);
                String idStr = c.getString("id");
                int id = RsUtil.parseInt(idStr);

                Rectangle r = new Rectangle(dx + c.getInt("x"), dy + c.getInt("y"), c.getInt("width"), c.getInt("height"));
                Texture t = new rs.lib.pixi.Texture(bt, r);

                CharData charData = new CharData();
                charData.xOffset = c.getInt("xoffset");
                charData.yOffset = c.getInt("yoffset");
                charData.xAdvance = c.getInt("xadvance");
                charData.kerning = new SparseIntArray();
                charData.texture = t;

                glyphs.put(id, charData);
            }

            JSONArray kernings = JsonUtil.getArray(json, "kernings/kerning");
            if (kernings != null) {
                int numKernings = kernings.length();

                for (int i = 0; i < numKernings; i++) {

                    JSONObject k = kernings.getJSONObject(i);

                    try {
                        int first = k.getInt("first");
                        int second = k.getInt("second");
                        int amount = k.getInt("amount");

                        // Kerning is stored on the second character and keyed by the first. An
                        // entry whose second character has no glyph, or that lacks a field, is
                        // logged and skipped while the remaining entries are still read.
                        CharData cd = (CharData)glyphs.get(second);
                        if (cd != null) {
                            cd.kerning.put(first, amount);
                        } else {
                            D.severe("node...\n" + JsonUtil.format(k));
                        }
                    }
                    catch (JSONException e) {
                        D.severe("node...\n" + JsonUtil.format(k));
                        D.severe(e);
                    }
                }
            }

            // Reached only if every glyph parsed. A JSONException in the glyph loop jumps past
            // this, so that font is not registered.
            FontData fontData = new FontData(fontFamily, size, lineHeight, glyphs);
            myFonts.put(name, fontData);
        }
        catch (JSONException e)
        {
            D.severe(e);
        }
    }

    /**
     * Returns null for a name that was never registered.
     */
    public FontData getFont(String name)
    {
        return (FontData)myFonts.get(name);
    }
}
