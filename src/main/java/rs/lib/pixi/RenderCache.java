/*
 * Batches solid quads and textured sprites from a stage's display tree into one vertex array and
 * draws each batch with a single indexed GLES20 call. render walks the tree depth-first.
 * renderQuad and renderSprite each append four transformed vertices. Before appending, they flush
 * through renderCache if the batch is full or if the texture, blend mode, filtering or clip rect
 * differs from the pending batch. Custom renderables flush the pending batch and then draw
 * themselves, which keeps painter's order. The shader program is built lazily on the first flush,
 * so render needs a current GL context.
 */
package rs.lib.pixi;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

class RenderCache
{
	/**
	 * Most quads one batch holds; at 4 vertices each the highest index is 4095, which fits the
	 * unsigned short indices.
	 */
	private static final int NUM_QUAD = 1024;
	/**
	 * Floats per vertex: 2 position, 2 texture coordinate, 4 light, 4 cover.
	 */
	private static final int VERTEX_SIZE = 3 * 4;
	/**
	 * Byte stride between vertices: 12 floats of 4 bytes each, so 48.
	 */
	private static final int VERTEX_STRIDE = VERTEX_SIZE * 4;
	/**
	 * Offsets are counted in floats, not bytes, because renderCache applies them as FloatBuffer
	 * positions.
	 */
	private static final int POS_OFFSET = 0;
	private static final int UV_OFFSET = 2;
	private static final int LIGHT_OFFSET = 4;
	private static final int COVER_OFFSET = 8;
	
	private PixiRenderer myRenderer;
	private float[] myProjection;
	/**
	 * CPU staging area of 1024 × 4 × 12 = 49152 floats; only the part in use is copied into the
	 * direct buffer at flush time.
	 */
	private final float[] myVertices = new float[NUM_QUAD * 4 * VERTEX_SIZE];
	
	/**
	 * Fixed pattern of two triangles per quad, built once; a draw reads only the first six entries
	 * per pending quad.
	 */
	private final short[] myIndices = new short[NUM_QUAD * 6];
	private final FloatBuffer myVertexBuffer;
	private final ShortBuffer myIndexBuffer;
	/**
	 * Quads in the pending batch; the next quad's data starts at this count times 48 floats.
	 */
	private int myQuadCount = 0;
	/**
	 * Quads queued during the current frame, including any dropped when their texture failed to
	 * bind; published to myLastTotalQuadCount when render ends.
	 */
	private int myTotalQuadCount = 0;
	private int myLastTotalQuadCount = 0;
	/**
	 * State of the pending batch that each new item is compared against. A flush with quads clears
	 * the texture and clip, while blend mode and filtering keep their values; -1 means "not set
	 * yet".
	 */
	private BaseTexture myLastTexture = null;
	private Rectangle myLastClipRect = null;
	private int myLastBlendMode = -1;
	private int myLastFiltering = -1;
	
	// shader stuff
	private int myShader = -1;
	/**
	 * Filled once by initShader; myShader stays -1 until then.
	 */
	private int myVertexPositionAttribute;
	private int myTexCoordAttribute;
	private int myLightAttribute;
	private int myCoverAttribute;
	private int myMatrixUniform;
	
	/**
	 * Draws issued in the current frame; myLastDrawCount takes this value at the start of the next
	 * render.
	 */
	private int myDrawCount;
	private int myLastDrawCount;

	public RenderCache(PixiRenderer renderer)
	{
		myRenderer = renderer;

		ByteOrder byteOrder = ByteOrder.nativeOrder();
		// Direct buffer in native byte order, which GL needs for client-side arrays; 4 bytes per
		// float.
		myVertexBuffer = ByteBuffer.allocateDirect(myVertices.length * 4).order(byteOrder).asFloatBuffer();

		for (int i = 0; i < NUM_QUAD; ++i)
		{
			// idx0 is the quad's first slot in myIndices and idx1 its first vertex; quad i draws
			// triangles (0,1,2) and (0,2,3) of vertices 4i..4i+3, e.g. quad 1 gives 4,5,6,4,6,7.
			short idx0 = (short) (i * 6);
			short idx1 = (short) (i * 4);
			myIndices[idx0 + 0] = (short) (idx1 + 0);
			myIndices[idx0 + 1] = (short) (idx1 + 1);
			myIndices[idx0 + 2] = (short) (idx1 + 2);
			myIndices[idx0 + 3] = (short) (idx1 + 0);
			myIndices[idx0 + 4] = (short) (idx1 + 2);
			myIndices[idx0 + 5] = (short) (idx1 + 3);
		}

		myIndexBuffer = ByteBuffer.allocateDirect(myIndices.length * 2).order(byteOrder).asShortBuffer();
		myIndexBuffer.put(myIndices);
		// Rewinds so glDrawElements reads from the first index.
		myIndexBuffer.position(0);
	}
	
	public void dispose()
	{
		// Flushes of textured batches and custom renderables call through the renderer, so render
		// should not run after this.
		myRenderer = null;
	}
	
	/**
	 * Returns the count of the frame before the last completed render, since render copies
	 * myDrawCount into myLastDrawCount at its start.
	 */
	public int getDrawCount()
	{
		return myLastDrawCount;
	}
	
	/**
	 * Unlike getDrawCount, this reflects the most recently completed render.
	 */
	public int getTotalQuadCount()
	{
		return myLastTotalQuadCount;
	}

	/**
	 * Clears to the stage background at full opacity, walks the top-level children in order, then
	 * flushes what is still batched; the projection is kept for scissor math and the matrix
	 * uniform.
	 */
	public void render(Stage stage, float[] projection)
	{
		myTotalQuadCount = 0;
		myProjection = projection;
		
		GLES20.glClearColor(stage.myBackgroundColor[0], stage.myBackgroundColor[1], stage.myBackgroundColor[2], 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        
        myLastDrawCount = myDrawCount;
        myDrawCount = 0;

		List<DisplayObject> children = stage.children;
		int n = children.size();
		for (int i = 0; i < n; ++i)
		{
			DisplayObject child = children.get(i);
			renderDisplayObject(child);
		}

		renderCache(); // render the rest

		myLastTotalQuadCount = myTotalQuadCount;
		myTotalQuadCount = 0;
	}

	private void renderDisplayObject(DisplayObject dobj)
	{
		// Returning before the child loop hides the whole subtree.
		if (!dobj.isWorldVisible()) return;

		// The first matching type decides how the object itself is drawn; a container is drawn
		// before its children, so the children appear on top.
		if (dobj instanceof Quad) renderQuad((Quad) dobj);
		else if (dobj instanceof Sprite) renderSprite((Sprite) dobj);
		else if (dobj instanceof CustomRenderable) renderCustomRenderable((CustomRenderable) dobj);

		if (dobj instanceof DisplayObjectContainer)
		{
			List<DisplayObject> children = ((DisplayObjectContainer) dobj).children;
			int n = children.size();
			for (int i = 0; i < n; ++i)
			{
				DisplayObject child = children.get(i);
				renderDisplayObject(child);
			}
		}
	}
	
	private void renderCustomRenderable(CustomRenderable renderable)
	{
		// Flushes pending quads first so items queued earlier end up beneath this renderable.
		renderCache();
		
		if (!myRenderer.isRenderableInitialized(renderable))
		{
			myRenderer.initializeRenderable(renderable);
		}
		
		Rectangle clipRect = renderable.getWorldClipRect();
		// A zero-area clip rect means no clipping.
		boolean hasClip = clipRect.area() > 0;
		if (hasClip) 
		{
			GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
			// Recovers the viewport height from a top-down orthographic projection whose element 5
			// is -2/height, e.g. -0.0025 gives 800. glScissor counts y from the bottom, so a clip
			// at y 100 with height 50 becomes 800 - 100 - 50 = 650.
			int height = (int) (-2.0 / myProjection[5]);
			GLES20.glScissor((int) clipRect.x, height - (int) clipRect.y - (int) clipRect.height, (int) clipRect.width, (int) clipRect.height);
		}
		
		renderable.render(myRenderer, myProjection);
		
		if (hasClip) GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		
		// Counts as one draw, however many GL calls render makes.
		myDrawCount++;
	}

	private void renderQuad(Quad quad)
	{
		Rectangle clipRect = quad.getWorldClipRect();
		int blendMode = quad.blendMode;
		int filtering = quad.getFiltering();

		// Any mismatch flushes the pending batch first; quads do not compare textures. The -1 test
		// lets the first item set the blend mode without a flush, and a null last clip (right
		// after a flush) accepts any clip.
		if (myQuadCount >= NUM_QUAD)
			renderCache();
		else if (myLastBlendMode != -1 && myLastBlendMode != blendMode)
			renderCache();
		else if (myLastFiltering != filtering)
			renderCache();
		else if (myLastClipRect != null && !myLastClipRect.equal(clipRect))
			renderCache();

		float[] vertices = quad.myVertices;
		float[] covers = quad.myCovers;
		float x0 = vertices[0], y0 = vertices[1];
		float x1 = vertices[2], y1 = vertices[3];
		float x2 = vertices[4], y2 = vertices[5];
		float x3 = vertices[6], y3 = vertices[7];
		float[] m = quad.getWorldTransform();
		// Reads the world transform as rows [a, b, tx, c, d, ty], so each corner becomes (x·m[0] +
		// y·m[1] + m[2], x·m[3] + y·m[4] + m[5]); [1,0,10,0,1,20] moves (5,5) to (15,25).
		float m0 = m[0], m1 = m[3], m2 = m[1], m3 = m[4], m4 = m[2], m5 = m[5];
		float alpha = quad.getWorldAlpha();
		// First float of this quad's four vertices; quad 2 starts at 2·4·12 = 96.
		int bidx = myQuadCount * 4 * VERTEX_SIZE;

		myVertices[bidx + POS_OFFSET + 0] = x0 * m0 + y0 * m2 + m4;
		myVertices[bidx + POS_OFFSET + 1] = x0 * m1 + y0 * m3 + m5;
		// Zero light makes the shader's texel-times-light term vanish, so the colour comes from
		// cover alone and whatever texture coordinates sit in these slots have no effect.
		myVertices[bidx + LIGHT_OFFSET + 0] = 0;
		myVertices[bidx + LIGHT_OFFSET + 1] = 0;
		myVertices[bidx + LIGHT_OFFSET + 2] = 0;
		myVertices[bidx + LIGHT_OFFSET + 3] = 0;
		myVertices[bidx + COVER_OFFSET + 0] = covers[0];
		myVertices[bidx + COVER_OFFSET + 1] = covers[1];
		myVertices[bidx + COVER_OFFSET + 2] = covers[2];
		// World alpha scales only the cover alpha here; sprites scale the light alpha instead.
		myVertices[bidx + COVER_OFFSET + 3] = covers[3] * alpha;
		bidx += VERTEX_SIZE;
		
		myVertices[bidx + POS_OFFSET + 0] = x1 * m0 + y1 * m2 + m4;
		myVertices[bidx + POS_OFFSET + 1] = x1 * m1 + y1 * m3 + m5;
		myVertices[bidx + LIGHT_OFFSET + 0] = 0;
		myVertices[bidx + LIGHT_OFFSET + 1] = 0;
		myVertices[bidx + LIGHT_OFFSET + 2] = 0;
		myVertices[bidx + LIGHT_OFFSET + 3] = 0;
		myVertices[bidx + COVER_OFFSET + 0] = covers[4];
		myVertices[bidx + COVER_OFFSET + 1] = covers[5];
		myVertices[bidx + COVER_OFFSET + 2] = covers[6];
		myVertices[bidx + COVER_OFFSET + 3] = covers[7] * alpha;
		bidx += VERTEX_SIZE;
		
		myVertices[bidx + POS_OFFSET + 0] = x2 * m0 + y2 * m2 + m4;
		myVertices[bidx + POS_OFFSET + 1] = x2 * m1 + y2 * m3 + m5;
		myVertices[bidx + LIGHT_OFFSET + 0] = 0;
		myVertices[bidx + LIGHT_OFFSET + 1] = 0;
		myVertices[bidx + LIGHT_OFFSET + 2] = 0;
		myVertices[bidx + LIGHT_OFFSET + 3] = 0;
		myVertices[bidx + COVER_OFFSET + 0] = covers[8];
		myVertices[bidx + COVER_OFFSET + 1] = covers[9];
		myVertices[bidx + COVER_OFFSET + 2] = covers[10];
		myVertices[bidx + COVER_OFFSET + 3] = covers[11] * alpha;
		bidx += VERTEX_SIZE;
		
		myVertices[bidx + POS_OFFSET + 0] = x3 * m0 + y3 * m2 + m4;
		myVertices[bidx + POS_OFFSET + 1] = x3 * m1 + y3 * m3 + m5;
		myVertices[bidx + LIGHT_OFFSET + 0] = 0;
		myVertices[bidx + LIGHT_OFFSET + 1] = 0;
		myVertices[bidx + LIGHT_OFFSET + 2] = 0;
		myVertices[bidx + LIGHT_OFFSET + 3] = 0;
		myVertices[bidx + COVER_OFFSET + 0] = covers[12];
		myVertices[bidx + COVER_OFFSET + 1] = covers[13];
		myVertices[bidx + COVER_OFFSET + 2] = covers[14];
		myVertices[bidx + COVER_OFFSET + 3] = covers[15] * alpha;

		// Records the state this quad joined; myLastTexture is left unchanged.
		myLastBlendMode = blendMode;
		myLastClipRect = clipRect;
		myLastFiltering = filtering;
		myQuadCount++;
		myTotalQuadCount++;
	}

	private void renderSprite(Sprite sprite)
	{
		Rectangle frame = sprite.myTexture.getFrame();
		if (frame == null) return; // empty texture, no texture assigned
		
		int filtering = sprite.getFiltering();
		Rectangle clipRect = sprite.getWorldClipRect();
		BaseTexture baseTexture = sprite.myTexture.getBaseTexture();
		int blendMode = sprite.blendMode;

		// Same rules as renderQuad, plus a texture change, because one draw binds a single
		// texture.
		if (myQuadCount >= NUM_QUAD)
			renderCache();
		else if (myLastTexture != null && myLastTexture != baseTexture)
			renderCache();
		else if (myLastBlendMode != -1 && myLastBlendMode != blendMode)
			renderCache();
		else if (myLastFiltering != filtering)
			renderCache();
		else if (myLastClipRect != null && !myLastClipRect.equal(clipRect))
			renderCache();

		float[] vertices = sprite.myVertices;
		float x0, y0, x1, y1;
		float x2, y2, x3, y3;

		// Without custom vertices the sprite spans its frame from (0,0), with corners top-left,
		// top-right, bottom-right, bottom-left to match the texture coordinates below.
		if (vertices != null)
		{
			x0 = vertices[0];
			y0 = vertices[1];
			x1 = vertices[2];
			y1 = vertices[3];
			x2 = vertices[4];
			y2 = vertices[5];
			x3 = vertices[6];
			y3 = vertices[7];
		}
		else
		{
			x1 = frame.width;
			y3 = frame.height;
			x0 = x3 = 0;
			y0 = y1 = 0;
			y2 = frame.height;
			x2 = frame.width;
		}

		float[] m = sprite.getWorldTransform();
		float m0 = m[0], m1 = m[3], m2 = m[1], m3 = m[4], m4 = m[2], m5 = m[5];

		// Texture coordinates are frame pixels divided by the base texture size; a frame at x 64,
		// width 32 in a 256-wide texture spans u 0.25 to 0.375.
		float t_sx = baseTexture.myWidth;
		float t_sy = baseTexture.myHeight;
		
		float[] lights = sprite.myLights;
		float[] covers = sprite.myCovers;
		float alpha = sprite.getWorldAlpha();
		int bidx = myQuadCount * 4 * VERTEX_SIZE;

		myVertices[bidx + POS_OFFSET + 0] = x0 * m0 + y0 * m2 + m4;
		myVertices[bidx + POS_OFFSET + 1] = x0 * m1 + y0 * m3 + m5;
		myVertices[bidx + UV_OFFSET + 0] = frame.x / t_sx;
		myVertices[bidx + UV_OFFSET + 1] = frame.y / t_sy;
		myVertices[bidx + LIGHT_OFFSET + 0] = lights[0];
		myVertices[bidx + LIGHT_OFFSET + 1] = lights[1];
		myVertices[bidx + LIGHT_OFFSET + 2] = lights[2];
		// Alpha scales the light, which multiplies the texel; covers are copied unscaled.
		myVertices[bidx + LIGHT_OFFSET + 3] = lights[3] * alpha;
		myVertices[bidx + COVER_OFFSET + 0] = covers[0];
		myVertices[bidx + COVER_OFFSET + 1] = covers[1];
		myVertices[bidx + COVER_OFFSET + 2] = covers[2];
		myVertices[bidx + COVER_OFFSET + 3] = covers[3];
		bidx += VERTEX_SIZE;
		
		myVertices[bidx + POS_OFFSET + 0] = x1 * m0 + y1 * m2 + m4;
		myVertices[bidx + POS_OFFSET + 1] = x1 * m1 + y1 * m3 + m5;
		myVertices[bidx + UV_OFFSET + 0] = (frame.x + frame.width) / t_sx;
		myVertices[bidx + UV_OFFSET + 1] = frame.y / t_sy;
		myVertices[bidx + LIGHT_OFFSET + 0] = lights[4];
		myVertices[bidx + LIGHT_OFFSET + 1] = lights[5];
		myVertices[bidx + LIGHT_OFFSET + 2] = lights[6];
		myVertices[bidx + LIGHT_OFFSET + 3] = lights[7] * alpha;
		myVertices[bidx + COVER_OFFSET + 0] = covers[4];
		myVertices[bidx + COVER_OFFSET + 1] = covers[5];
		myVertices[bidx + COVER_OFFSET + 2] = covers[6];
		myVertices[bidx + COVER_OFFSET + 3] = covers[7];
		bidx += VERTEX_SIZE;
		
		myVertices[bidx + POS_OFFSET + 0] = x2 * m0 + y2 * m2 + m4;
		myVertices[bidx + POS_OFFSET + 1] = x2 * m1 + y2 * m3 + m5;
		myVertices[bidx + UV_OFFSET + 0] = (frame.x + frame.width) / t_sx;
		myVertices[bidx + UV_OFFSET + 1] = (frame.y + frame.height) / t_sy;
		myVertices[bidx + LIGHT_OFFSET + 0] = lights[8];
		myVertices[bidx + LIGHT_OFFSET + 1] = lights[9];
		myVertices[bidx + LIGHT_OFFSET + 2] = lights[10];
		myVertices[bidx + LIGHT_OFFSET + 3] = lights[11] * alpha;
		myVertices[bidx + COVER_OFFSET + 0] = covers[8];
		myVertices[bidx + COVER_OFFSET + 1] = covers[9];
		myVertices[bidx + COVER_OFFSET + 2] = covers[10];
		myVertices[bidx + COVER_OFFSET + 3] = covers[11];
		bidx += VERTEX_SIZE;
		
		myVertices[bidx + POS_OFFSET + 0] = x3 * m0 + y3 * m2 + m4;
		myVertices[bidx + POS_OFFSET + 1] = x3 * m1 + y3 * m3 + m5;
		myVertices[bidx + UV_OFFSET + 0] = frame.x / t_sx;
		myVertices[bidx + UV_OFFSET + 1] = (frame.y + frame.height) / t_sy;
		myVertices[bidx + LIGHT_OFFSET + 0] = lights[12];
		myVertices[bidx + LIGHT_OFFSET + 1] = lights[13];
		myVertices[bidx + LIGHT_OFFSET + 2] = lights[14];
		myVertices[bidx + LIGHT_OFFSET + 3] = lights[15] * alpha;
		myVertices[bidx + COVER_OFFSET + 0] = covers[12];
		myVertices[bidx + COVER_OFFSET + 1] = covers[13];
		myVertices[bidx + COVER_OFFSET + 2] = covers[14];
		myVertices[bidx + COVER_OFFSET + 3] = covers[15];

		myLastTexture = baseTexture;
		myLastBlendMode = blendMode;
		myLastFiltering = filtering;
		myLastClipRect = clipRect;
		myQuadCount++;
		myTotalQuadCount++;
	}

	private void renderCache()
	{
		// An empty batch needs no draw, so the flush checks above cost nothing when nothing is
		// pending.
		if (myQuadCount == 0) return;
		
		// If binding fails, the pending quads are discarded without drawing or counting a draw;
		// blend mode and filtering keep their values.
		if (myLastTexture != null && !myRenderer.bindTexture(myLastTexture, myLastFiltering))
		{
			myQuadCount = 0;
			myLastTexture = null;
			myLastClipRect = null;
			return;
		}
		
		myDrawCount++;
		
		GLES20.glEnable(GLES20.GL_BLEND);
		// Blend mode 0 is ordinary alpha blending; any other value adds the source colour, scaled
		// by its alpha, to the destination.
		if (myLastBlendMode == 0) GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		else GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		
		boolean hasClip = myLastClipRect != null && myLastClipRect.area() > 0;
		if (hasClip) 
		{
			GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
			int height = (int) (-2.0 / myProjection[5]);
			GLES20.glScissor((int) myLastClipRect.x, height - (int) myLastClipRect.y - (int) myLastClipRect.height, (int) myLastClipRect.width, (int) myLastClipRect.height);
		}
		
		// A failed link leaves the handle at 0, not -1, so initialization does not run again.
		if (myShader == -1)
			initShader();
		
		GLES20.glUseProgram(myShader);
        
        GLES20.glUniformMatrix4fv(myMatrixUniform, 1, false, myProjection, 0);

		GLES20.glEnableVertexAttribArray(myVertexPositionAttribute);
		GLES20.glEnableVertexAttribArray(myTexCoordAttribute);
		GLES20.glEnableVertexAttribArray(myLightAttribute);
		GLES20.glEnableVertexAttribArray(myCoverAttribute);

		myVertexBuffer.position(0);
		// Copies only the floats in use: 3 quads send 3·4·12 = 144.
		myVertexBuffer.put(myVertices, 0, VERTEX_SIZE * 4 * myQuadCount);
		
		// Each pointer call uses the buffer's position at the time of the call, so the position is
		// set just before each call; offsets are floats and the stride is bytes.
		GLES20.glVertexAttribPointer(myVertexPositionAttribute, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE, myVertexBuffer.position(POS_OFFSET));
		GLES20.glVertexAttribPointer(myTexCoordAttribute, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE, myVertexBuffer.position(UV_OFFSET));
		GLES20.glVertexAttribPointer(myLightAttribute, 4, GLES20.GL_FLOAT, false, VERTEX_STRIDE, myVertexBuffer.position(LIGHT_OFFSET));
		GLES20.glVertexAttribPointer(myCoverAttribute, 4, GLES20.GL_FLOAT, false, VERTEX_STRIDE, myVertexBuffer.position(COVER_OFFSET));
		
		// Six indices per quad, taken from the fixed pattern.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, myQuadCount * 6, GLES20.GL_UNSIGNED_SHORT, myIndexBuffer);

		GLES20.glDisableVertexAttribArray(myVertexPositionAttribute);
		GLES20.glDisableVertexAttribArray(myTexCoordAttribute);
		GLES20.glDisableVertexAttribArray(myLightAttribute);
		GLES20.glDisableVertexAttribArray(myCoverAttribute);
		
		// Leaves no texture bound and scissor off for whatever GL code runs next.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		if (hasClip) GLES20.glDisable(GLES20.GL_SCISSOR_TEST);

		// Clears texture and clip so the next item starts a fresh batch without a mismatch flush.
		myQuadCount = 0;
		myLastTexture = null;
		myLastClipRect = null;
	}
	
	private void initShader()
	{
	    // Forwards texture coordinate, light and cover, and places the 2D position with z and w
	    // fixed at 1.
	    int vs = Shaders.compileShader(
	    		"attribute vec2 aVertexPosition;" +
	    		"attribute vec2 aTextureCoord;" +
	    		"attribute vec4 aLight;" +
	    		"attribute vec4 aCover;" +
	    		"attribute float aAlpha;" +

	    		"uniform mat4 uMVMatrix;" +

	    		"varying vec2 vTextureCoord;" +
	    		"varying vec4 vLight;" +
	    		"varying vec4 vCover;" +
	            
	    		"void main(void) {" +
	    		"    gl_Position = uMVMatrix * vec4(aVertexPosition, 1.0, 1.0);" +
	    		"    vTextureCoord = aTextureCoord;" +
	    		"    vLight = aLight;" +
	    		"    vCover = aCover;" +
	    		"}", GLES20.GL_VERTEX_SHADER);

	    // Each fragment is the texel multiplied by light, plus cover.
	    int fs = Shaders.compileShader(
	    		"precision mediump float;" +
	    		"uniform sampler2D uSampler;" +

	    		"varying vec2 vTextureCoord;" +
	    		"varying vec4 vLight;" +
	    		"varying vec4 vCover;" +
	    		
	    		"void main(void) {" +
	    		"    gl_FragColor = texture2D(uSampler, vTextureCoord) * vLight + vCover;" +
	    		"}", GLES20.GL_FRAGMENT_SHADER);
	    
	    myShader = GLES20.glCreateProgram ();
	    GLES20.glAttachShader(myShader, vs);
	    GLES20.glAttachShader(myShader, fs);
	    
	    // link
	    GLES20.glLinkProgram(myShader);
	    int[] linkStatus = new int[1];
	    GLES20.glGetProgramiv(myShader, GLES20.GL_LINK_STATUS, linkStatus, 0);
	    if(linkStatus[0] == 0)
	    {
	    	GLES20.glDeleteProgram(myShader);
	    	myShader = 0;
	    }
	    
	    GLES20.glUseProgram(myShader);
	    
	    // Looked up by the names declared in the sources above.
	    myVertexPositionAttribute = GLES20.glGetAttribLocation(myShader, "aVertexPosition");
	    myTexCoordAttribute = GLES20.glGetAttribLocation(myShader, "aTextureCoord");
	    myLightAttribute = GLES20.glGetAttribLocation(myShader, "aLight");
	    myCoverAttribute = GLES20.glGetAttribLocation(myShader, "aCover");
	    myMatrixUniform = GLES20.glGetUniformLocation(myShader, "uMVMatrix");
	}
}
