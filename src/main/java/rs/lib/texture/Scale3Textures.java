/*
 * Cuts one texture's frame into three textures along one axis, all on the same base texture. The
 * first and center pieces take the sizes given to the constructor, and the second piece takes
 * whatever length of the frame is left. The constructor does all the work and the getters only
 * return what it stored. The sizes are offsets from the frame's own origin, not from the base
 * texture's origin.
 */
package rs.lib.texture;

import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Texture;
import rs.lib.util.RsUtil;

public class Scale3Textures {
	
	/**
	 * Value of the direction property.
	 */
	public static String DIRECTION_HORIZONTAL = "horizontal";
	
	/**
	 * Value of the direction property.
	 */
	public static String DIRECTION_VERTICAL = "vertical";
	
	private Texture myTexture;
	
	/**
	 * @see rs.lib.pixi.Texture
	 */
	private Texture myFirst;
	
	/**
	 * @see rs.lib.pixi.Texture
	 */
	private Texture myCenter;
	
	/**
	 * @see rs.lib.pixi.Texture
	 */
	private Texture mySecond;
	
	private float myFirstRegionSize;
	
	/**
	 * Length of the trailing piece along the split axis. It is worked out as the frame's extent
	 * minus the first and center sizes, so it is only non-negative when those two sizes fit within
	 * the frame.
	 */
	private float mySecondRegionSize;
	
	private String myDirection;
	
	public Scale3Textures(Texture t, float firstRegionSize, float centerRegionSize) {
		this(t, firstRegionSize, centerRegionSize, DIRECTION_HORIZONTAL);
	}

	/**
	 * The direction must match one of the two constants. If neither branch is taken, the three
	 * textures stay null and the second region size stays 0.
	 */
	public Scale3Textures(Texture t, float firstRegionSize, float centerRegionSize, String direction) {
		myTexture = t;
		myFirstRegionSize = firstRegionSize;
		myDirection = direction;
		
		Rectangle r = t.getFrame();
		
		float x = r.x;
		float y = r.y;
		float w = r.width;
		float h = r.height;
		
		BaseTexture bt = t.getBaseTexture();
		
		if (RsUtil.equal(direction, DIRECTION_HORIZONTAL)) {
			// first
			Rectangle firstRect = new Rectangle(x, y, firstRegionSize, h);
			myFirst = new Texture(bt, firstRect);
			
			// center
			Rectangle centerRect = new Rectangle(x + firstRegionSize, y, centerRegionSize, h);
			myCenter = new Texture(bt, centerRect);
			
			// second
			mySecondRegionSize = w - (firstRegionSize + centerRegionSize);
			
			// Worked example: a frame at x=5, 100 wide, with first=10 and center=80 gives pieces
			// at x=5 (width 10), x=15 (width 80) and x=95 (width 10).
			Rectangle secondRect = new Rectangle(x + firstRegionSize + centerRegionSize, y, w - (firstRegionSize + centerRegionSize), h);
			mySecond = new Texture(bt, secondRect);
			
		} else if (RsUtil.equal(direction, DIRECTION_VERTICAL)) {
			// first
			Rectangle firstRect = new Rectangle(x, y, w, firstRegionSize);
			myFirst = new Texture(bt, firstRect);
			
			// center
			Rectangle centerRect = new Rectangle(x, y + firstRegionSize, w, centerRegionSize);
			myCenter = new Texture(bt, centerRect);
			
			// second
			mySecondRegionSize = h - (firstRegionSize + centerRegionSize);
			
			// Same layout as the horizontal branch, with y and height in place of x and width.
			Rectangle secondRect = new Rectangle(x, y + firstRegionSize + centerRegionSize, w, h - (firstRegionSize + centerRegionSize));
			mySecond = new Texture(bt, secondRect);
		}
	}
	
	public String getDirection() {
		return myDirection;
	}

	/**
	 * @see rs.lib.pixi.Texture
	 */
	public Texture getFirst() {
		return myFirst;
	}

	public float getFirstRegionSize() {
		return myFirstRegionSize;
	}

	/**
	 * @see rs.lib.pixi.Texture
	 */
	public Texture getSecond() {
		return mySecond;
	}

	public float getSecondRegionSize() {
		return mySecondRegionSize;
	}
	
	public Texture getTexture() {
		return myTexture;
	}

	/**
	 * @see rs.lib.pixi.Texture
	 */
	public Texture getThird() {
		// Returns the center piece, not the trailing one; the trailing piece comes from getSecond.
		return myCenter;
	}
}
