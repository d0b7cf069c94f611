/*
 * Base composite task that keeps the renderer for its subclasses; getSpriteTree returns null until
 * a subclass assigns mySpriteTree.
 */
package rs.lib.texture;

import rs.lib.pixi.PixiRenderer;
import rs.lib.task.CompositeTask;

/**
 * Sheet loading task.
 */
public class SpriteTreeLoadTask extends CompositeTask {
	
	/**
	 * @see rs.lib.texture.SpriteTree
	 */
	protected SpriteTree mySpriteTree;
	
	/**
	 * @see rs.lib.pixi.PixiRenderer
	 */
	protected PixiRenderer myRenderer;
	
	public SpriteTreeLoadTask(PixiRenderer renderer) {
		myRenderer = renderer;
	}
	
	/**
	 * @see rs.lib.texture.SpriteTree
	 */
	public SpriteTree getSpriteTree() {
		return mySpriteTree;
	}
}
