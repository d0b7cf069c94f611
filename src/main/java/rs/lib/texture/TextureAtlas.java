package rs.lib.texture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;
import rs.lib.util.RsUtil;

/**
 * Small helper class for texture atlas (packed spritesheet).
 */
public class TextureAtlas {
	/**
	 *  @see rs.lib.pixi.BaseTexture
	 */
	private BaseTexture myTexture;
	
	/**
	 * Mapping between names and regions (rectangle in base texture).
	 * @see rs.lib.pixi.Rectangle
	 */
	private HashMap myRegions;

	public TextureAtlas(BaseTexture texture) {
		this(texture, null);
	}
	
	public TextureAtlas(BaseTexture texture, JSONObject atlasJson) {
		myTexture = texture;
		myRegions = new HashMap();
		
		if (atlasJson != null) {
			parseJson(atlasJson);
		}
	}
	
	/**
	 * Disposes the base texture, so textures created earlier become unusable. Any further call
	 * fails.
	 */
	public void dispose() {
		myTexture.dispose();
		myTexture = null;
		myRegions = null;
	}
	
	/**
	 * Creates image for the specified name. If sub texture for name is not found, null is returned.
	 * @param name - name of the region. 
	 * @return sprite if successfully created.
	 * @see rs.lib.pixi.Sprite
	 */
	public Sprite createImage(String name) {
		Texture tex = createTexture(name);
		if (tex == null) return null;
		
		Sprite sprite = new Sprite(tex);
		sprite.name = name;
		
		return sprite;
	}
	
	/**
	 * Creates texture for the specified region name. If region name is not found, null is returned.
	 * @param name - name of the region.
	 * @return created texture.
	 * @see rs.lib.pixi.Texture
	 */
	public Texture createTexture(String name) {
		Rectangle rect = (Rectangle) myRegions.get(name);
		if (rect == null) return null;
		
		Texture tex = new Texture(myTexture, rect);
		return tex;
	}

	/**
	 * The empty prefix matches every name, so this returns all regions.
	 */
	public Texture[] createTextures() {
		return createTextures("");
	}
	
	/**
	 * Creates all textures in the atlas that start with the specified prefix.
	 * @param prefix - prefix of the names to find regions for.
	 * @return array of created textures (sorted). Empty array if no regions found.
	 * @see rs.lib.pixi.Texture
	 * @see java.util.ArrayList
	 */
	public Texture[] createTextures(String prefix) {
		return createTextures(prefix, null);
	}
	
	/**
	 * Creates all textures in the atlas that start with the specified prefix and adds them to the texture list.
	 * @param prefix - prefix of the names to find regions for.
	 * @param textures - list where created textures should be added to.
	 * @return array of created textures (sorted).
	 */
	public Texture[] createTextures(String prefix, ArrayList textures) {
		if (textures == null){
			textures = new ArrayList();
		}
		
		ArrayList names = getNames(prefix);
		
		for (Iterator it = names.iterator(); it.hasNext(); ) {
			String name = (String) it.next();
			Texture texture = createTexture(name);
			textures.add(texture);
		}
		
		Texture[] array = (Texture[]) textures.toArray(new Texture[textures.size()]);
		return array;
	}
	
	/**
	 * @return array of the names found in texture atlas that start with the spcified prefix.
	 * @see java.util.ArrayList
	 */
	public ArrayList getNames(String prefix) {
		// find all names that start with the prefix
		ArrayList names = new ArrayList();
		for (Iterator it = myRegions.keySet().iterator(); it.hasNext(); ) {
			String name = (String) it.next();
			// Matching is case-sensitive, but the sort below ignores case.
			if (name.indexOf(prefix) == 0) {
				names.add(name);
			}
		}
		
		// sort the array
		Collections.sort(names, new Comparator() {
			public int compare(Object obj1, Object obj2) {
				if (obj1 == null && obj2 == null){
					// both are equals
					return 0;
				} else if (obj1 == null){
					// obj1 is smaller obj2
					return -1;
				} else if (obj2 == null){
					// obj1 is greater than obj2
					return 1;
				} else {
					String name1 = (String) obj1;
					String name2 = (String) obj2;
					return name1.compareToIgnoreCase(name2);
				}
			}
		});
		
		return names;
	}
	
	/**
	 * Parses the specified texture atlas description JSON object.
	 * @param json - atlas json object to parse.
	 */
	private void parseJson(JSONObject json) {
		JSONArray subTextureNodes;
		
		try {
			// A missing or non-array "SubTexture" entry leaves the atlas empty.
			subTextureNodes = (JSONArray) json.get("SubTexture");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		int amount = subTextureNodes.length();
		
		for (int i = 0; i < amount; i++) {
			// A malformed entry is skipped alone, and the rest are still parsed.
			try {
				JSONObject subTextureNode = (JSONObject) subTextureNodes.get(i);
				String name = subTextureNode.getString("name");				
				
				int x = RsUtil.parseInt(subTextureNode.getString("x"));
				int y = RsUtil.parseInt(subTextureNode.getString("y"));
				int w = RsUtil.parseInt(subTextureNode.getString("width"));
				int h = RsUtil.parseInt(subTextureNode.getString("height"));
				
				Rectangle r = new Rectangle(x, y, w, h);
				
				String frameX = null;
				String frameY = null;
				
				if (subTextureNode.has("frameX")) {
					frameX = subTextureNode.getString("frameX");
				}
				
				if (subTextureNode.has("frameY")) {
					frameY = subTextureNode.getString("frameY");
				}
				
				// The frame offsets are applied only when both are present. A single one is
				// ignored.
				if (frameX != null && frameY != null) {
					r.frameX = RsUtil.parseInt(frameX);
					r.frameY = RsUtil.parseInt(frameY);
				}
				
				// A repeated name overwrites the earlier region.
				myRegions.put(name, r);
				
			} catch (JSONException e) {
				D.severe("TextureAtlas.parseJson(), error, skipped");
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * @see rs.lib.pixi.BaseTexture
	 */
	public BaseTexture getTexture() {
		return myTexture;
	}

	/**
	 * @see rs.lib.pixi.Rectangle
	 */
	public Rectangle getRegion(String name) {
		return (Rectangle)myRegions.get(name);
	}
}
