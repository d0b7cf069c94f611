/*
 * Shows a sprite in a square control sized to the sprite's larger side, centred so that it turns
 * about its middle.
 */
package yo.lib.ui;

import rs.lib.controls.RsControl;
import rs.lib.pixi.Sprite;

public class ArrowControl extends RsControl {
	private Sprite myImage;
	
	public ArrowControl(Sprite image) {
		myImage = image;
		
		float size = Math.max(image.getWidth(), image.getHeight());
		setSize(size, size);
		// The pivot is half the size divided by the scale, which puts it at the sprite's centre in
		// unscaled units.
		image.setPivotX((float)Math.floor(image.getWidth() / 2 / image.getScaleX()));
		image.setPivotY((float)Math.floor(image.getHeight() / 2  / image.getScaleY()));
		image.setX((float)Math.floor(size / 2));
		image.setY((float)Math.floor(size / 2));
		addChild(image);
	}
	
	public void setDirection(float value) {
		// Adds a half turn, so a direction of 0 rotates the sprite by pi.
		myImage.setRotation((float)(value + Math.PI));
	}
	
	public Sprite getImage() {
		return myImage;
	}

}
