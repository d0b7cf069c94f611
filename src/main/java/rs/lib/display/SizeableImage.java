/*
 * Base for images that lay themselves out again when resized; subclasses must override layout,
 * which otherwise throws. setSize always lays out, while setWidth and setHeight do so only on a
 * change.
 */
package rs.lib.display;

import rs.lib.pixi.DisplayObjectContainer;

public class SizeableImage extends DisplayObjectContainer {

	protected float myHeight;
	protected float myWidth;

	public void setSize(float width, float height) {
		myWidth = width;
		myHeight = height;
		layout();
	}

	protected void layout() {
        throw new RuntimeException("override SizeableImage.layout() method");
	}

	public void setWidth(float value) {
        if (myWidth != value) {
		    myWidth = value;
		    layout();
        }
	}

	public float getWidth() {
		return myWidth;
	}

	public void setHeight(float value) {
        if (myHeight != value) {
            myHeight = value;
            layout();
        }
	}

	public float getHeight() {
		return myHeight;
	}

}
