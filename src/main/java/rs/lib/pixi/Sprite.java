/*
 * Sprite draws a texture as a four-vertex quad and stores colour data for each vertex: myLights
 * holds four multipliers per vertex and myCovers holds four offsets, and myVertices holds optional
 * corner positions. updateColorTransform combines the sprite's colour transform with its parent's
 * and writes the result to all four vertices through setVertexColorTransform. The size setters
 * write explicit corner positions. getWidth and getHeight instead read the texture frame scaled by
 * the sprite's scale. getFiltering picks a filter from the sprite first, then from the base
 * texture, then falls back to nearest.
 */
package rs.lib.pixi;

import rs.lib.color.CtvUtil;

public class Sprite extends DisplayObjectContainer {
	
	public static final int FILTER_DEFAULT = -1;
	public static final int FILTER_NEAREST = 0;
	public static final int FILTER_BILINEAR = 1;
	public static final int FILTER_TRILINEAR = 2;
	public static final int BLEND_NORMAL = 0;
	public static final int BLEND_SCREEN = 1;
	
	/**
	 * Four RGBA multipliers for each vertex: vertex i uses indices 4i to 4i+3. The default of 1
	 * leaves colours unchanged.
	 */
	protected float[] myLights = new float[] {
			1f, 1f, 1f, 1f,
			1f, 1f, 1f, 1f,
			1f, 1f, 1f, 1f,
			1f, 1f, 1f, 1f };
	/**
	 * Additive colour offsets with the same per-vertex layout as myLights. The default of 0 adds
	 * nothing.
	 */
	protected float[] myCovers = new float[] {
			0f, 0f, 0f, 0f,
			0f, 0f, 0f, 0f,
			0f, 0f, 0f, 0f,
			0f, 0f, 0f, 0f };
	public int filtering = FILTER_DEFAULT;
	public int blendMode;
	protected Texture myTexture;
	public boolean keepAspectRatio = false;
	

	public Sprite(Texture texture) {
		// Only Quad instances may be built without a texture. getWidth, getHeight and getFiltering
		// read myTexture.
		if ((this instanceof Quad == false) && texture == null)
			throw new RuntimeException("texture is null, name=" + this.name + ", parent=" + (this.parent != null ? this.parent + "/" + this.parent.name : this.parent));
			
		myTexture = texture;
		this.blendMode = BLEND_NORMAL;
		this.myRenderable = true;		
	}
	
	public void setTexture(Texture texture) {
		myTexture = texture;
	}
	
	/**
	 * index is 0 to 3, and entries 0-3 of colorTransform go to the lights and entries 4-7 to the
	 * covers; for example, index 2 writes myLights[8..11] and myCovers[8..11].
	 */
	public void setVertexColorTransform(int index, float[] colorTransform) {
		index = index * 4;
		myLights[index + 0] = colorTransform[0];
		myLights[index + 1] = colorTransform[1];
		myLights[index + 2] = colorTransform[2];
		myLights[index + 3] = colorTransform[3];
		myCovers[index + 0] = colorTransform[4];
		myCovers[index + 1] = colorTransform[5];
		myCovers[index + 2] = colorTransform[6];
		myCovers[index + 3] = colorTransform[7];		
	}
	
	
	/**
	 * Null until a position is first set, then 8 floats holding x,y pairs for the four corners.
	 */
	protected float[] myVertices = null;
	
	/**
	 * index must be 0 to 3: index 3 writes myVertices[6] and myVertices[7].
	 */
	public void setVertexPosition(int index, float x, float y) {
		if (myVertices == null)
			myVertices = new float[8];

		int i = 0;
		
		i = (index * 2) + 0;
		myVertices[i] = x;

		i = (index * 2) + 1;
		myVertices[i] = y;		
	}
	

	/**
	 * Corners go in the order (0,0), (w,0), (w,h), (0,h), so the quad starts at the local origin.
	 */
	public void setSize(float w, float h) {
		setVertexPosition(0, 0f, 0f);
		setVertexPosition(1, w, 0f);
		setVertexPosition(2, w, h);
		setVertexPosition(3, 0f, h);
	}	
	
	public void setWidth(float w) {
		// With keepAspectRatio on, the height scales by the same ratio as the width: width 100,
		// height 50, w=200 gives a factor of 2 and h=100. With it off, or at zero width, the
		// current height is kept.
		float scaleFactor = (keepAspectRatio && getWidth() != 0) ? (w / getWidth()) : 1;
		float h = getHeight() * scaleFactor;
		
		// Do not resize the first vertex.
		setVertexPosition(1, w, 0f);
		setVertexPosition(2, w, h);
		setVertexPosition(3, 0f, h);
	}

	/**
	 * Takes the absolute value, so a negative scale still gives a positive width. Returns 0 while
	 * the texture size is unknown.
	 */
	public float getWidth() {
		Rectangle frame = myTexture.getFrame();
		if (frame == null)
			return 0;

		float scX = getScaleX();
		return Math.abs(frame.width * scX);
}

	public void setHeight(float h) {
		// Unlike setWidth, this also resets vertex 0 to the origin and always keeps the current
		// width.
		float w = getWidth();
		
		
		setVertexPosition(0, 0f, 0f);
		setVertexPosition(1, w, 0f);
		setVertexPosition(2, w, h);
		setVertexPosition(3, 0f, h);
	}
	
	
	public float getHeight() {
		Rectangle frame = myTexture.getFrame();
		if (frame == null)
			return 0;
		
		float scY = getScaleY();
		return Math.abs(frame.height * scY);
	}
	
	
	public Texture getTexture() {
		return myTexture;
	}
	

	@Override
	public boolean hitTest(float globalX, float globalY) {
		// A hit from the inherited test wins; otherwise the sprite's own rectangle is tested.
		if (super.hitTest(globalX, globalY))
			return true;
		
		float x1 = 0;
		float y1 = 0;

		float w = getWidth();
		float h = getHeight();
		
		// A known frame replaces the scaled size with the unscaled frame size, and the rectangle
		// shifts by the pivot. For pivot (10,5) and a 40x20 frame, x must lie in (-10,30) and y in
		// (-5,15), with the edges excluded.
		if (myTexture != null) {
			Rectangle tf = myTexture.getFrame();
			if (tf != null) {
				w = tf.width;
				h = tf.height;
			}
			x1 = -getPivotX();
			y1 = -getPivotY();
		}
		
		float x2 = x1 + w;
		float y2 = y1 + h;
		
		return (globalX > x1) && (globalX < x2) && (globalY > y1) && (globalY < y2);
	}
	
	public float[] debugGetLights() {
		return myLights;
	}

	public float[] debugGetCovers() {
		return myCovers;
	}
	
	
	/**
	 * color is read as 0xRRGGBB and any alpha byte is ignored. 0xFF8000 gives multipliers 1, about
	 * 0.502 and 0, with alpha 1 and all offsets reset to 0.
	 */
	public void setVertexColor(int index, int color) {
		int bIndex = index * 4;
				
		myLights[bIndex + 0] = (((color >>> 16) & 0xFF) / 255f);
		myLights[bIndex + 1] = (((color >> 8) & 0xFF) / 255f);
		myLights[bIndex + 2] = ((color & 0xFF) / 255f);
		myLights[bIndex + 3] = 1f;
		myCovers[bIndex + 0] = 0f;
		myCovers[bIndex + 1] = 0f;
		myCovers[bIndex + 2] = 0f;
		myCovers[bIndex + 3] = 0f;
	}

	/**
	 * An explicit sprite filter wins. Otherwise a non-default base texture filter is used, and if
	 * neither is set the result is FILTER_NEAREST.
	 */
	public int getFiltering() {
		int filtering = FILTER_NEAREST;
		if (this.filtering == FILTER_DEFAULT) {
			if (myTexture != null) {
				BaseTexture baseTexture = myTexture.getBaseTexture();
				if (baseTexture.filtering != Sprite.FILTER_DEFAULT)
					filtering = baseTexture.filtering;
			}
		} else {
			filtering = this.filtering;
		}

		return filtering;
	}

	public void updateColorTransform() {
		// Three cases: with no parent transform, the sprite's own transform is used directly. With
		// a parent transform but no own transform, the composite is cleared and the vertex colours
		// are left untouched. With both, they are concatenated into the reused composite buffer.
		float[] parentCt = parent != null ? parent.getCompositeColorTransform() : null;
		float[] ct = null;
		if (parentCt == null) {
			ct = myColorTransform;
			myCompositeColorTransform = null;
		}
		else if (myColorTransform == null)
			myCompositeColorTransform = null;
		else {
			if (myCompositeColorTransform == null)
				myCompositeColorTransform = CtvUtil.createVector();
			
			ct = CtvUtil.concatTransforms(myColorTransform, parentCt, myCompositeColorTransform);
		}

		myColorTransformInvalid = false;
		
		// When ct is null the vertex colours keep whatever values they last had.
		if (ct != null) {
			setVertexColorTransform(0, ct);
			setVertexColorTransform(1, ct);
			setVertexColorTransform(2, ct);
			setVertexColorTransform(3, ct);
		}		
	}
}
