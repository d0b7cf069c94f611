/*
 * Holds a landscape's land part: its pixel size, its sky horizon level and its sky level range.
 * Each setter only marks the part invalid. apply then invalidates and applies the landscape held
 * in the inherited myLandscape field, once per batch of changes. Point hit tests are delegated to
 * an optional checker.
 */
package yo.lib.stage.landscape;

import rs.lib.Range;
import rs.lib.texture.SpriteTree;

import yo.lib.stage.IHitPointChecker;

public class LandPart extends LandscapePart {
	private Range mySkyLevelRange = null;

	public LandPart(String name) {
		super(name);
	}
	
	protected IHitPointChecker myHitPointChecker;
	public SpriteTree spriteTree;

	/**
	 * With no checker set, every point counts as a miss.
	 */
	public final boolean hitTestPoint(float x, float y) {
		return myHitPointChecker == null ? false : myHitPointChecker.hitTestPoint(x, y);
	}

	private int myWidth = -1;
	private int myHeight = -1;
	private int mySkyHorizonLevel = -1;

	public final void setSize(int width, int height) {
		myWidth = width;
		myHeight = height;
		invalidate();
	}

	public final void setSkyHorizonLevel(int v) {
		mySkyHorizonLevel = v;
		invalidate();
	}

	public final int getSkyHorizonLevel() {
		// A value of -1 means unset, so the horizon falls back to the height: with height 600 and
		// no level set, the result is 600. Before setSize, that height is also -1.
		return mySkyHorizonLevel == -1 ? myHeight : mySkyHorizonLevel;
	}

	public final void setSkyLevelRange(Range value) {
		mySkyLevelRange = value;
		invalidate();
	}

	public final Range getSkyLevelRange() {
		return mySkyLevelRange;
	}

	public final float getWidth() {
		return myWidth;
	}

	public final float getHeight() {
		return myHeight;
	}

	private boolean myIsValid = true;

	public void invalidate() {
		myIsValid = false;
	}

	public void apply() {
		// Only the first apply after a change reaches the landscape. Later calls do nothing until
		// a setter invalidates the part again.
		if (myIsValid) return;
		myIsValid = true;
		myLandscape.invalidate();
		myLandscape.apply();
	}

	public void setHitPointChecker(IHitPointChecker checker) {
		if (myHitPointChecker == checker) return;
		myHitPointChecker = checker;
	}

}
