/*
 * Texture is a rectangular frame within a BaseTexture. Without an explicit frame, getFrame lazily
 * creates one covering the whole base texture once its width and height are no longer -1; until
 * then it returns null.
 */
package rs.lib.pixi;

public class Texture {

	private Rectangle myFrame;
	protected BaseTexture myBaseTexture;
	
	public Texture(BaseTexture baseTexture, Rectangle frame) {
		myBaseTexture = baseTexture;
		myFrame = frame;
	}

	public Texture(BaseTexture baseTexture) {
		myBaseTexture = baseTexture;
		myFrame = null;
	}

	public void setFrame(Rectangle frame) {
		myFrame = frame;
	}

	public Rectangle getFrame() {
		if (myFrame == null && myBaseTexture.myWidth != -1 && myBaseTexture.myHeight != -1) {
			myFrame = new Rectangle(0, 0, myBaseTexture.myWidth, myBaseTexture.myHeight);
		}

		return myFrame;
	}
	
	public BaseTexture getBaseTexture() {
		return myBaseTexture;
	}
}
