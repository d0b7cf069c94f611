package rs.lib.texture;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;
import rs.lib.util.RsUtil;

/**
 * A {@link SpriteTree} is a tree of {@link DisplayObject}s with symbol names.
 */
public class SpriteTree {
	
	/**
	 * @see rs.lib.pixi.BaseTexture
	 */
	private BaseTexture myBaseTexture;
	
	private JSONObject myJson;
	
	private HashMap mySymbolNameToNode;
	
	private DisplayObjectContainer myRoot;
	
	public SpriteTree(BaseTexture texture, JSONObject json) {
		myBaseTexture = texture;
		myJson = json;
		mySymbolNameToNode = new HashMap();
		
		try {
			Object obj = json.get("ob");
			
			if (obj instanceof JSONArray){
				JSONArray ob = (JSONArray) obj;
				
				int amount = ob.length();
				
				for (int i = 0; i < amount; i++) {
					JSONObject node = (JSONObject) ob.get(i);
					
					// Only top-level entries are indexed, so symbols nested deeper cannot be
					// looked up by key.
					if (node.has("symbol") && node.getBoolean("symbol")) {
						String id = node.getString("name");
						mySymbolNameToNode.put(id, node);
					}
				}
			} else if (obj instanceof JSONObject) {
				JSONObject node = (JSONObject) obj;
				
				if (node.has("symbol") && node.getBoolean("symbol")) {
					String id = node.getString("name");
					mySymbolNameToNode.put(id, node);
				}
			}

		} catch (JSONException e) {
			D.severe(e);
		}		
	}
	
	/**
	 * Disposes the shared base texture, which invalidates every texture created from this tree.
	 * Calling dispose a second time fails on the null map.
	 */
	public void dispose() {
		// clear node map
		mySymbolNameToNode.clear();
		mySymbolNameToNode = null;
		
		// release root
		myRoot = null;
		
		// dispose texture
		myBaseTexture.dispose();
		myBaseTexture = null;
	}
	
	/**
	 * Builds a display object for the specified json object.
	 * @param ob - object to build a display object from.
	 * @return display object for the specified object.
	 * @throws JSONException if a required field is missing or malformed.
	 */
	private DisplayObject buildDob(JSONObject ob) throws JSONException {
		DisplayObject dob = null;
		
		if (ob.has("type")) {
			String type = ob.getString("type");
			
			if ("image".equals(type)) {
				dob = buildImage(ob);
				return dob;
			} else if ("movieClip".equals(type)) {
				dob = buildMovieClip(ob);
				return dob;
			}				
		}
		
		// create container
		DisplayObjectContainer cont = new DisplayObjectContainer();
		cont.name = null;
		dob = cont;
		
		// give container a name
		if (ob.has("name")) {
			cont.name = ob.getString("name");
		}
		
		// position container
		if (ob.has("x")) {
			float x = RsUtil.parseFloat(ob.getString("x"));
			float y = RsUtil.parseFloat(ob.getString("y"));
			cont.setX(x);
			cont.setY(y);
		}
		
		// set pivot x
		if (ob.has("pivotX")) {
			float pivotX = RsUtil.parseFloat(ob.getString("pivotX"));
			// A NaN pivot is ignored, and the default pivot is kept.
			if (!Float.isNaN(pivotX)) {
				cont.setPivotX(pivotX);
			}
		}
		
		// set pivot y
		if (ob.has("pivotY")) {
			float pivotY = RsUtil.parseFloat(ob.getString("pivotY"));
			if (!Float.isNaN(pivotY)) {
				cont.setPivotY(pivotY);
			}
		}
		
		// add child display objects
		if (ob.has("ob")) {
			Object o = ob.get("ob");
			
			if (o instanceof JSONObject) {
				JSONObject node = (JSONObject) o;
				DisplayObject child = buildDob(node);
				if (child != null) {
					cont.addChild(child);
				}
			}
			
			if (o instanceof JSONArray){
				JSONArray ao = (JSONArray) o;
				int amount = ao.length();
				
				for (int i = 0; i < amount; i++){
					JSONObject node = (JSONObject) ao.get(i);
					
					// skip symbols
					if (node.has("symbol") && node.getBoolean("symbol")) continue;
					
					DisplayObject child = buildDob(node);
					if (child != null) {
						cont.addChild(child);
					}
				}
			}
		}		
		return dob;
	}
	
	/**
	 * Builds a sprite object from the spcified json object.
	 * @param ob - object to build a sprite from.
	 * @return created sprite object, or null if the object or its "region" field is missing.
	 * @throws JSONException if a required field is missing or malformed.
	 */
	private Sprite buildImage(JSONObject ob) throws JSONException {
		if (ob == null) {
			D.severe("SpriteTree.buildImage(), node missing");
			return null;
		}
		
		if (!ob.has("region")) {
			D.severe("SpriteTreeLoadTask.buildImage(), \"region\" node missing, skipped");
			return null;
		}
		
		JSONObject region = ob.getJSONObject("region");
		Texture texture = createTextureFromRegionNode(region);
		
		Sprite img = new Sprite(texture);
		
		img.name = null;
		
		if (ob.has("name")) {
			img.name = ob.getString("name");
		}
		
		img.setX(RsUtil.parseFloat(ob.getString("x")));
		img.setY(RsUtil.parseFloat(ob.getString("y")));
		
		if (ob.has("pivotX")) {
			float pivotX = RsUtil.parseFloat(ob.getString("pivotX"));
			if (!Float.isNaN(pivotX)) {
				img.setPivotX(pivotX);
			}
		}
		
		if (ob.has("pivotY")) {
			float pivotY = RsUtil.parseFloat(ob.getString("pivotY"));
			if (!Float.isNaN(pivotY)) {
				img.setPivotY(pivotY);
			}
		}
		
		return img;
	}

	/**
	 * Creates a texture on the base texture for the frame described by the region node.
	 * @param regionNode - node with "x", "y", "width" and "height" fields.
	 * @return created texture.
	 */
	private Texture createTextureFromRegionNode(JSONObject regionNode) throws JSONException {
		float x = RsUtil.parseFloat(regionNode.getString("x"));
		float y = RsUtil.parseFloat(regionNode.getString("y"));
		float w = RsUtil.parseFloat(regionNode.getString("width"));
		float h = RsUtil.parseFloat(regionNode.getString("height"));
		
		Rectangle frame = new Rectangle(x, y, w, h);
		Texture texture = new Texture(myBaseTexture, frame);
		return texture;
	}

	/**
	 * Builds a movie clip object from the specified json object.
	 * @param ob - object to build a movie clip from.
	 * @return created movie clip.
	 * @throws JSONException if node objects are missing. For example "region" node.
	 */
	private MovieClip buildMovieClip(JSONObject ob) throws JSONException {
		if (ob == null) {
			D.severe("SpriteTree.buildImage(), node missing");
			return null;
		}
				
		MovieClip mc = null;
		
		// create textures
		ArrayList textures = new ArrayList();
		JSONArray regions = ob.getJSONArray("region");
		int amount = regions.length();
		JSONObject region = null;
		
		for (int i = 0; i < amount; i++) {
			region = (JSONObject) regions.get(i);
			float x = RsUtil.parseFloat(region.getString("x"));
			float y = RsUtil.parseFloat(region.getString("y"));
			float w = RsUtil.parseFloat(region.getString("width"));
			float h = RsUtil.parseFloat(region.getString("height"));
			
			Rectangle frame = new Rectangle(x, y, w, h);
			Texture texture = new Texture(myBaseTexture, frame);
			textures.add(texture);
		}		
		
		// create movie clip
		Texture[] textureArray = (Texture[]) textures.toArray(new Texture[textures.size()]);
		mc = new MovieClip(textureArray);
		
		mc.name = ob.getString("name");
		
		mc.setX(RsUtil.parseFloat(ob.getString("x")));
		mc.setY(RsUtil.parseFloat(ob.getString("y")));
		
		// set pivot from the last region
		if (region.has("pivotX")) {
			float pivotX = RsUtil.parseFloat(region.getString("pivotX"));
			if (!Float.isNaN(pivotX)) {
				mc.setPivotX(pivotX);
			}
		}
		
		if (region.has("pivotY")) {
			float pivotY = RsUtil.parseFloat(region.getString("pivotY"));
			if (!Float.isNaN(pivotY)) {
				mc.setPivotY(pivotY);
			}
		}
		
		return mc;
	}

	/**
	 * Creates a texture for the specified node key.
	 * @param key - name of the node to create a texture for.
	 * @return created texture, or null if the node is not found or has no "region" field.
	 * @throws JSONException if the region fields are missing or malformed.
	 */
	public Texture createTextureForKey(String key) throws JSONException {
		JSONObject node = (JSONObject) mySymbolNameToNode.get(key);
		Texture tex = null;
		
		if (node == null) {
			D.severe("SpriteTree.createTextureForKey(), node not found, key=" + key);
			return null;
		}
		
		if (!node.has("region")) {
			D.severe("SpriteTreeLoadTask.buildImage(), \"region\" node missing, skipped");
			return null;
		} else {
			JSONObject region = node.getJSONObject("region");
			tex = createTextureFromRegionNode(region);
		}
		
		return tex;
	}
	
	/**
	 * Builds a display object for the specified node key.
	 * @param key - name of the node to build a display object for.
	 * @return created display object 
	 */
	public DisplayObject buildDobForKey(String key) {
		JSONObject node = (JSONObject) mySymbolNameToNode.get(key);
		if (node == null) {
			D.severe("SpriteTree.buildDobForKey(), node not found, key=" + key);
			return null;
		}
		
		DisplayObject dob = null;
		
		try {
			dob = buildDob(node);
		} catch (JSONException e) {}
		
		return dob;
	}
	
	/**
	 * @see rs.lib.pixi.DisplayObjectContainer
	 */
	public DisplayObjectContainer requestRoot() {
		// build display object tree if needed
		if (myRoot == null) {
			try {
				// The cast fails if the top-level node has type "image" or "movieClip".
				myRoot = (DisplayObjectContainer) buildDob(myJson);
				myJson = null;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return myRoot;
	}
	
	/**
	 * @see rs.lib.pixi.BaseTexture
	 */
	public BaseTexture getBaseTexture() {
		return myBaseTexture;
	}
}
