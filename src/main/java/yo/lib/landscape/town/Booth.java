/*
 * Places a randomly chosen poster inside a booth's clipped container and tints the booth for the
 * current light. On attach it picks one of Poster1 to Poster10 from the sprite tree and scales it
 * to cover the stub placeholder. It offsets the poster randomly within the overflow, clips the
 * container to the stub's bounds and puts the poster in the stub's place. Stage model changes
 * reapply the transforms for snow, body and container at distance 205.
 */
package yo.lib.landscape.town;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Booth extends LandscapePart {

	public static final float DISTANCE = 205;

	private static final int POSTER_SYMBOL_COUNT = 10;

	private Sprite myPoster;
	private float myPosterContainerHeight;
	private Rectangle myClipRect = new Rectangle();

	public Booth(String name) {
		super(name);
	}

	@Override
	protected void doInit() {
		// Converts the 205 meter distance to pixels; at 2 pixels per meter pseudoZ is 410.
		pseudoZ = DISTANCE * getLandscape().pixelsPerMeter;
	}
		
	@Override
	protected void doAttach() {
		// Math.random() in [0,1) times 10 plus 1 truncates to 1..10; for example 0.93 gives
		// Poster10.
		String posterName = "Poster" + (int)(Math.random() * (double)POSTER_SYMBOL_COUNT + 1);
		DisplayObjectContainer selfMc = (DisplayObjectContainer)getContentDob();
		DisplayObjectContainer container = (DisplayObjectContainer)selfMc.getChildByName("container");
		Sprite stub = (Sprite)container.getChildByName("stub");
		myPoster = (Sprite)getLandscape().getLand().spriteTree.buildDobForKey(posterName);
		myPosterContainerHeight = stub.getHeight();
		// Cover scaling starts by matching height and switches to width if the poster would still
		// be narrower. For a 100x50 stub and a 40x40 poster, s is 1.25, which gives width 50 <
		// 100, so s becomes 2.5.
		float s = myPosterContainerHeight / myPoster.getHeight();
		if (stub.getWidth() > myPoster.getWidth() * s) {
			s = stub.getWidth() / myPoster.getWidth();
		}
		myPoster.setScaleX(s);
		myPoster.setScaleY(s);
		// The left shift is random up to the horizontal overflow, so the poster's right edge never
		// falls inside the stub's width.
		myPoster.setX((float)(-Math.random() * (myPoster.getWidth() - stub.getWidth())));
		myPoster.setY(stub.getHeight() / 2 - myPoster.getHeight() / 2);
		// The same Rectangle object is handed to the container and then filled with the stub's
		// bounds.
		container.setClipRect(myClipRect);
		myClipRect.x = 0;
		myClipRect.y = 0;
		myClipRect.width = stub.getWidth();
		myClipRect.height = stub.getHeight();
		container.addChildAt(myPoster, 0);
		// The stub serves only for sizing and is removed if it still has a parent.
		if (stub.parent != null) container.removeChild(stub);
		update();
	}

	@Override
	protected void doDetach() {
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all) update();
		else
		if (delta.light) updateLight();
	}
	
	private void update() {
		updateLight();
	}
	
	private void updateLight() {
		DisplayObject snow = getContentDob().getChildByName("snow");
		if (snow != null) {
			float[] ct = snow.requestColorTransform();
			// The snow child is optional and gets its own snow transform.
			stageModel.findColorTransform(ct, DISTANCE, "snow");
			snow.applyColorTransform();
		}
		
		DisplayObject c = getContentDob().getChildByName("body");
		float[] ct = c.requestColorTransform();
		stageModel.findColorTransform(ct, DISTANCE);
		c.applyColorTransform();

		c = getContentDob().getChildByName("container");
		ct = c.requestColorTransform();
		stageModel.findColorTransform(ct, DISTANCE, "light");
		c.applyColorTransform();
	}

}
