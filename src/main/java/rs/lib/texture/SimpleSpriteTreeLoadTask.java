/*
 * Loads a sprite tree from two files that share one path: "<path>.png" as the base texture and
 * "<path>.js" as the JSON description. Both loads are added as children of the composite task in
 * doInit. When the composite task finishes, doFinish combines the loaded texture and JSON into a
 * SpriteTree.
 */
package rs.lib.texture;

import org.json.JSONObject;

import rs.lib.json.JsonDiskLoadTask;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.BaseTextureLoadTask;
import rs.lib.pixi.PixiRenderer;
import rs.lib.task.TaskEvent;

public class SimpleSpriteTreeLoadTask extends SpriteTreeLoadTask {
	
	/**
	 * Path without extension.
	 */
	private String myPath;
	
	/**
	 * @see rs.lib.json.JsonDiskLoadTask
	 */
	private JsonDiskLoadTask myJsonTask;
	
	/**
	 * @see rs.lib.pixi.BaseTextureLoadTask
	 */
	private BaseTextureLoadTask myTextureLoadTask;
	
	private boolean myIsAssetsPath;
	
	public SimpleSpriteTreeLoadTask(PixiRenderer renderer, String pathWithoutExtension) {
		this(renderer, pathWithoutExtension, true);
	}
	
	public SimpleSpriteTreeLoadTask(PixiRenderer renderer, String pathWithoutExtension, boolean isAssetsPath) {
		super(renderer);
		
		// The check runs after super because Java requires the super call to come first; the base
		// class has already stored the renderer.
		if (renderer == null) throw new RuntimeException("renderer missing");
		
		myPath = pathWithoutExtension;
		myIsAssetsPath = isAssetsPath;
	}

	@Override
	protected void doInit() {
		String texturePath = myPath + ".png";
		String atlasPath = myPath + ".js";
		
		myTextureLoadTask = new BaseTextureLoadTask(myRenderer, texturePath, myIsAssetsPath);
		add(myTextureLoadTask);
		
		myJsonTask = new JsonDiskLoadTask(atlasPath);
		add(myJsonTask);
	}

	@Override
	public void doFinish(TaskEvent e) {
		super.doFinish(e);
		
		// The JSON is read before the JSON task is removed and its reference cleared, because it
		// is not reachable afterwards.
		JSONObject atlasJson = myJsonTask.getJson();
				
		remove(myJsonTask);
		
		myJsonTask = null;
		
		// On cancel, the sprite tree stays unset, so getSpriteTree returns null.
		if (isCancelled()) return;
		
		// The tree is only built when no child task reported an error. Otherwise mySpriteTree
		// stays null.
		if (myError == null) {
			BaseTexture texture = myTextureLoadTask.getTexture();
			mySpriteTree = new SpriteTree(texture, atlasJson);
			myTextureLoadTask = null;
		}
	}
	
	@Override
	public SpriteTree getSpriteTree() {
		return mySpriteTree;
	}
	
	@Override
	public String toString() {
		return super.toString() + ", path=" + myPath;
	}
}
