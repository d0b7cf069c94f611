/*
 * Draws a full-screen cloud sheet with OpenGL ES 2.0. It is four horizontal strips, each textured
 * twice from one repeating bitmap, with each copy scrolled by its own BitmapCloudLayer. Setters
 * only record size, colours, texture and gradient, then call invalidate(). The deferred validate
 * runnable rebuilds the vertex and index arrays and wraps them in direct buffers. doRender draws
 * nothing until those buffers exist and the texture binds. Each frame it uploads the layers'
 * scroll offsets and the colour uniforms, then draws 24 indices. setTexture must come before the
 * first validation, because totalUpdateVertices reads the texture size.
 */
package yo.lib.stage.sky.clouds;

import static android.opengl.GLES20.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import rs.lib.D;
import rs.lib.color.AlphaColor;
import rs.lib.graph.GradientControlPoint;
import rs.lib.graph.GradientUtil;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.CustomRenderable;
import rs.lib.pixi.Point;
import rs.lib.pixi.Shaders;
import rs.lib.thread.DeferredAction;

public class DoubleBitmapCloudSheet extends CustomRenderable {

	/**
	 * For the vertex, 0 - x, 1 - y, 2 - z,
	 * For the uv coords, 3 - 0 layer u, 4 - 0 layer v, 5 - 1 layer u, 6 - 1 layer v
	 * For the cover value, 7 - red 8 - green 9 - blue 10 - alpha
	 */
	private static final int VERTEX_LENGTH = 11;

	private static final int INDEX_COUNT_PER_QUAD = 6;

	/**
	 * Four strips give 16 vertices and 24 indices, so the largest index is 15 and fits in a short.
	 */
	private static final int N_QUADS = 4;

	private BaseTexture myBaseTexture;

	private int myShader;
	private int myVertexPositionId;
	private int myTexCoord0Id;
	private int myTexCoord1Id;

	private int myLayer0Uniform;

	private int myLayer1Uniform;

	private int myDataUniform;

	private int myBackgroundUniform;

	private int myMatrixUniform;

	private int myWidth;
	private int myHeight;

	/**
	 * Quad i occupies floats i*44 to i*44+43; within that, vertex k starts at float i*44+k*11.
	 */
	private final float[] myVertices = new float[VERTEX_LENGTH * N_QUADS * 4];
	private final short[] myIndices = new short[INDEX_COUNT_PER_QUAD * N_QUADS];

	/**
	 * Alpha slot is 0 until setBackground is called; both setBackground overloads store the given
	 * alpha, defaulting to 1.
	 */
	private final float[] myBackgroundVector = new float[]{0.5f, 0.5f, 0.5f, 0};
	private final float[] myForegroundVector = new float[]{0.8f, 0.8f, 0.8f, 0};
	/**
	 * Only scales the alpha of the uData uniform; setForeground always writes 1 into
	 * myForegroundVector[3].
	 */
	private float myForegroundAlpha = 1;

	private ShortBuffer myIndexBuffer;
	private FloatBuffer myVertexBuffer;

	private boolean myIsPlay = false;
	/**
	 * Last timestamp fed to the layers; while paused it is reused so the clouds stand still, and
	 * it stays 0 if play was never turned on.
	 */
	private long myPrevMs;

	private final BitmapCloudLayer[] myLayers = new BitmapCloudLayer[2];
	private ArrayList myCoverGradient;
	
	private int myCoverId;

	boolean myIsEnabled = true;
	
	/**
	 * Cleared by invalidateCoverGradient, and set again by validate just before it rewrites the
	 * cover values.
	 */
	boolean myCoverGradientVerticesValid = false;
	
	private final AlphaColor myTempAlphaColor;

	
	public DoubleBitmapCloudSheet () {
		super();
		
		myLayers[0] = new BitmapCloudLayer();
		myLayers[1] = new BitmapCloudLayer();
		
		myTempAlphaColor = new AlphaColor();
		
		// The two layers get opposite-signed speeds, so they drift in opposite directions.
		setLayerPixelPerSecond(0, 7.5f, 0.8870979f);
		setLayerPixelPerSecond(1, -45f, -1.7741958f);
	}

	@Override
	public void doInit() {
		
		createProgramAndUpload();
		invalidate();
		
	}

	@Override
	public void doRender(float[] matrix) {
		
		// Both buffers stay null until validate has run totalUpdateVertices at least once.
		if (myVertexBuffer == null || myIndexBuffer == null) return;
		
		boolean isOk = bindTexture(myBaseTexture, 0);
		if (!isOk) return;
		
		// Wall-clock milliseconds divided by D.slowFactor; the pause check below overrides this
		// value.
		long ms = (long)((double)System.currentTimeMillis() / D.slowFactor);
		if (!myIsPlay) ms = myPrevMs;
		myPrevMs = ms;
		
		myLayers[0].updateConstantVector(ms);
		myLayers[1].updateConstantVector(ms);
		
		glUseProgram(myShader);

		glUniformMatrix4fv(myMatrixUniform, 1, false, matrix, 0);

		float[] lv = myLayers[0].getConstantVector();
		glUniform4f(myLayer0Uniform, lv[0], lv[1], lv[2], lv[3]);

		
		lv = myLayers[1].getConstantVector();
		glUniform4f(myLayer1Uniform, lv[0], lv[1], lv[2], lv[3]);
		
		float r = myForegroundVector[0];
		float g = myForegroundVector[1];
		float b = myForegroundVector[2];
		float a = myForegroundVector[3];
		
		// uData carries foreground minus background, e.g. 0.8 - 0.5 = 0.3 per channel with the
		// defaults; the fragment shader adds the background back.
		r -= myBackgroundVector[0];
		g -= myBackgroundVector[1];
		b -= myBackgroundVector[2];
		a -= myBackgroundVector[3];
		
		float intencity = 1f;
		
		glUniform4f(myDataUniform, r * intencity, g * intencity, b * intencity, a * myForegroundAlpha);
		glUniform4f(myBackgroundUniform, myBackgroundVector[0], myBackgroundVector[1], myBackgroundVector[2], myBackgroundVector[3]);
		
		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		
		glEnableVertexAttribArray(myVertexPositionId);
		glEnableVertexAttribArray(myTexCoord0Id);
		glEnableVertexAttribArray(myTexCoord1Id);
		glEnableVertexAttribArray(myCoverId);

		// Stride is 11 floats = 44 bytes; position(n) shifts the start to float n of the first
		// vertex, so each attribute reads its own slice.
		glVertexAttribPointer(myVertexPositionId, 3, GL_FLOAT, false, VERTEX_LENGTH * 4, myVertexBuffer.position(0));
		glVertexAttribPointer(myTexCoord0Id, 2, GL_FLOAT, false, VERTEX_LENGTH * 4, myVertexBuffer.position(3));
		glVertexAttribPointer(myTexCoord1Id, 2, GL_FLOAT, false, VERTEX_LENGTH * 4, myVertexBuffer.position(5));
		glVertexAttribPointer(myCoverId, 4, GL_FLOAT, false, VERTEX_LENGTH * 4, myVertexBuffer.position(7));

		// The index buffer holds exactly 24 shorts, so its capacity is the index count.
		glDrawElements(GL_TRIANGLES, myIndexBuffer.capacity(), GL_UNSIGNED_SHORT, myIndexBuffer);
		
		glDisableVertexAttribArray(myVertexPositionId);
		glDisableVertexAttribArray(myTexCoord0Id);
		glDisableVertexAttribArray(myTexCoord1Id);
		glDisableVertexAttribArray(myCoverId);
		
		
	}

	@Override
	protected void doDispose() {
		// Disabling first makes any validate still queued return early; the action is then
		// cancelled and released.
		setEnabled(false);
		
		myValidateAction.cancel();
		myValidateAction.dispose();
		myValidateAction = null;
	}

	public void setSize(int w, int h) {
		// Identical sizes skip the layer updates and the rebuild.
		if (myWidth == w && myHeight == h) return;
		myWidth = w;
		myHeight = h;
		myLayers[0].setSize(w, h);
		myLayers[1].setSize(w, h);
		invalidate();
	}
	
	public boolean getEnabled() {
		return myIsEnabled;
	}
	
	public void setEnabled(boolean v) {
		if (myIsEnabled == v) return;

		myIsEnabled = v;
		invalidate();
	}
	
	
	public void invalidateCoverGradient() {
		myCoverGradientVerticesValid = false;
		invalidate();
	}
	
	/**
	 * Skips work while disabled or hidden; the next invalidate after re-enabling rebuilds
	 * everything.
	 */
	private final Runnable validate = new Runnable() {

		@Override
		public void run() {

			if (!myIsEnabled || !isVisible()) return;
			
			totalUpdateVertices();
			
			if (!myCoverGradientVerticesValid) {
				myCoverGradientVerticesValid = true;
				updateCoverGradientInVertices();
			}
			
		}
		
	};

	/**
	 * Every invalidate() goes through this action; doDispose nulls it, so nothing may call
	 * invalidate() afterwards.
	 */
	private DeferredAction myValidateAction = new DeferredAction(validate, "DoubleBitmapCloudSheet");
	
	private void invalidate() {
		myValidateAction.invalidate();
	}
	

	public void setLayerPixelPerSecond(int layer, float pixelPerSecond, float deltaPerSecond) {
		myLayers[layer].setPixelPerSecond(pixelPerSecond, deltaPerSecond);
	}
	
	
	/**
	 * Two white control points: transparent at position 128 and opaque at 255. Cover therefore
	 * stays clear over the upper half of the sheet and fades in over the lower half.
	 */
	public ArrayList createDummyCoverGradient() {
		GradientControlPoint p;
		ArrayList a = new ArrayList();
		
		AlphaColor c1 = new AlphaColor(0x00ffffff, 0);
		AlphaColor c2 = new AlphaColor(0x00ffffff, 1);
		
		p = new GradientControlPoint(c1.color, 128, c1.alpha);
		a.add(p);
		p = new GradientControlPoint(c2.color, 255, Math.min(1, c2.alpha));
		a.add(p);
		
		return a;
	}
	
	
	
	public void setForeground(int color) {
		setForeground(color, 1);
	}
	
	public void setForeground(int color, float alpha) {
		fillColorVector(myForegroundVector, color, 1);
		myForegroundAlpha = alpha;
	}
	
	public void setBackground(int color) {
		setBackground(color, 1);
	}
	
	public void setBackground(int color, float alpha) {
		fillColorVector(myBackgroundVector, color, alpha);
	}
	
	/**
	 * Reads only the low 24 bits as RGB; e.g. 0x808080 gives 128/255 ≈ 0.502 per channel, and the
	 * alpha comes from the argument.
	 */
	public static void fillColorVector(float[] v, int c, float a) {
		v[0] = (float)((c >> 16) & 0xff) / 255f;
		v[1] = (float)((c >> 8) & 0xff) / 255f;
		v[2] = (float)(c & 0xff) / 255f;
		v[3] = a;
	}


	public void setTexture(BaseTexture texture) {
		myBaseTexture = texture;
		// Repeat mode is needed because UVs exceed 1 and the shader adds scroll offsets; the
		// texture must not be null.
		myBaseTexture.setRepeatMode(true);
		int width = myBaseTexture.getWidth();
		int height = myBaseTexture.getHeight();
		myLayers[0].setTextureSize(width, height);
		myLayers[1].setTextureSize(width, height);
	}


	/**
	 * The z attribute is replaced by 1.0; v is flipped and each layer's xy offset is added to its
	 * own UV pair.
	 */
	private static final String vsSource =
			"attribute vec3 aVertexPosition;"
			+ "attribute vec2 aTexCoord0;"
			+ "attribute vec2 aTexCoord1;"
			+ "attribute vec4 aCover;"
			+ "uniform mat4 uMVMatrix;"
			+ "uniform vec4 uLayer0;"
			+ "uniform vec4 uLayer1;"
			+ "varying vec2 vTexCoord0;"
			+ "varying vec2 vTexCoord1;"
			+ "varying vec4 vCover;"
			+ "void main() {"
			+ "gl_Position = uMVMatrix * vec4(aVertexPosition.x, aVertexPosition.y, 1.0, 1.0);"
			+ "vTexCoord0 = vec2(aTexCoord0.x, 1.0 - aTexCoord0.y) + uLayer0.xy;"
			+ "vTexCoord1 = vec2(aTexCoord1.x, 1.0 - aTexCoord1.y) + uLayer1.xy;"
			+ "vCover = aCover;"
			+ "}";

	/**
	 * Cover is premultiplied; with cover alpha 0 the result is background + (foreground -
	 * background) * w. For example, with w = 1 and the default colours, 0.5 + 0.3 * 1 = 0.8. With
	 * cover alpha 1, only the cover colour remains.
	 */
	private static final String fsSource = "precision mediump float;"
			+ "varying vec2 vTexCoord0;"
			+ "varying vec2 vTexCoord1;"
			+ "varying vec4 vCover;"
			+ "uniform sampler2D uTexture;"
			+ "uniform vec4 uData;"
			+ "uniform vec4 uBackground;"
			+ "void main() {"
			+ "vec4 v2 = uData * (1.0 - vCover.w);"
			+ "vec4 v3 = uBackground * (1.0 - vCover.w) + vCover;"
			+ "float w = texture2D(uTexture, vTexCoord0).w + texture2D(uTexture, vTexCoord1).w;"
			+ "gl_FragColor = v2 * w + v3;"
			+ "}";

	
	public void setCoverGradient(ArrayList v) {
		myCoverGradient = v;
	}
	
	public ArrayList getCoverGradient() {
		return myCoverGradient;
	}
	
	
	/**
	 * Pausing freezes the layer offsets; doRender keeps drawing at the last timestamp.
	 */
	public void setPlay(boolean v) {
		if (myIsPlay == v) return;
		myIsPlay = v;
	}
	
	public boolean isPlay() {
		return myIsPlay;
	}


	
	
	/**
	 * Rewrites only the cover slots in myVertices, sampling the gradient at 0, 63, 127, 191 and
	 * 255 down the strips. Each strip's top pair takes the previous sample and its bottom pair the
	 * next, so colour interpolates smoothly across strip edges.
	 */
	final void updateCoverGradientInVertices() {
		int li = 0;
		
		GradientUtil.getLinearAlphaColor(myCoverGradient, 0, myTempAlphaColor);
		
		for (int i = 0; i < N_QUADS; ++i) {
   			fillCoverToVertex(myTempAlphaColor, myVertices, li + 7);
			li += VERTEX_LENGTH;
			fillCoverToVertex(myTempAlphaColor, myVertices, li + 7);
			li += VERTEX_LENGTH;
			
			// For i = 0 this gives floor(255 * 1 / 4) = floor(63.75) = 63; for i = 3 it gives 255.
			float ratio = (float)Math.floor((float)255 * (float)(i + 1) / (float)N_QUADS);
			GradientUtil.getLinearAlphaColor(myCoverGradient, ratio, myTempAlphaColor);
			
   			fillCoverToVertex(myTempAlphaColor, myVertices, li + 7);
			li += VERTEX_LENGTH;
			fillCoverToVertex(myTempAlphaColor, myVertices, li + 7);
			li += VERTEX_LENGTH;
   			
		}
		
	}
	

	/**
	 * Leaves the program in use and caches every attribute and uniform location that doRender
	 * needs.
	 */
	private void createProgramAndUpload() {
		
		int vs = Shaders.compileShader(vsSource, GL_VERTEX_SHADER);
		int fs = Shaders.compileShader(fsSource, GL_FRAGMENT_SHADER);

		myShader = glCreateProgram();
		glAttachShader(myShader, vs);
		glAttachShader(myShader, fs);
		glLinkProgram(myShader);
		glUseProgram(myShader);

		myVertexPositionId = glGetAttribLocation(myShader, "aVertexPosition");
		myTexCoord0Id = glGetAttribLocation(myShader, "aTexCoord0");
		myTexCoord1Id = glGetAttribLocation(myShader, "aTexCoord1");
		myCoverId = glGetAttribLocation(myShader, "aCover");

		myMatrixUniform = glGetUniformLocation(myShader, "uMVMatrix");
		myLayer0Uniform = glGetUniformLocation(myShader, "uLayer0");
		myLayer1Uniform = glGetUniformLocation(myShader, "uLayer1");
		myDataUniform = glGetUniformLocation(myShader, "uData");
		myBackgroundUniform = glGetUniformLocation(myShader, "uBackground");

	}


	/**
	 * Rebuilds every vertex: positions, both UV sets and cover. It then fills the indices and
	 * copies both arrays into new direct buffers. Quad i spans screen rows floor(i*h/4) to
	 * floor((i+1)*h/4) across the full width.
	 */
	final void totalUpdateVertices() {
		
		float szX = myWidth;
		float szY = myHeight;
		int li=0, ii=0;
		float y = 0;
		float ratio;
		
		// Height of one strip in screen pixels.
		float qh = szY / 4f;
		
		float w = szX / (float)myBaseTexture.getWidth();
		float h = szY / (float)myBaseTexture.getHeight() / 4f;
		
		// Landscape maps the texture sideways. For 1920x1080 with a 512-texel texture, w =
		// 1080/512/4 ≈ 0.527 per strip and h = 1920/512 = 3.75. That keeps one texel per pixel; a
		// square size falls to the else branch with the portrait values.
		if (szX > szY) {
			w = szY / (float)myBaseTexture.getWidth() / 4f;
			h = szX / (float)myBaseTexture.getHeight();
		}
		
		float[] vertices = myVertices;
		Point p0 = new Point(0, 0);
		Point p1 = new Point(0, 0);
		Point p2 = new Point(0, 0);
		Point p3 = new Point(0, 0);
		float u;
		float v;
		int li2;
		
		if (myCoverGradient != null) {
			GradientUtil.getLinearAlphaColor(myCoverGradient, 0, myTempAlphaColor);
		}
		
		v = 0;
		u = 0;
		for (int i = 0; i < N_QUADS; ++i) {
   			// Portrait stacks strips down v: for 1080x1920 and 512 texels, each strip spans w ≈
   			// 2.109 in u and h = 0.9375 in v.
   			if (szX < szY) {
   				p0.x = u;
   				p0.y = v;
   				
   				p1.x = u + w;
   				p1.y = v;
   				v += h;
   				
   				p2.x = u + w;
   				p2.y = v;
   				
   				p3.x = u;
   				p3.y = v;
   			} else {
   				// Here each strip advances along u. The top screen edge gets v = h and the
   				// top-right corner gets v = 0, so texture axes are swapped relative to the screen.
   				p0.x = u;
   				p0.y = h;
   				
   				p1.x = u;
   				p1.y = v;
   				u += w;
   				
   				p2.x = u;
   				p2.y = v;
   				
   				p3.x = u;
   				p3.y = h;
   			}
			
			// the second layer's uv coords are written into the quads in reverse order
			li2 = (N_QUADS - i - 1) * VERTEX_LENGTH * 4;
			// For i = 0, li2 = 132, so strip 0's layer-1 UVs land in quad 3. Corners are also
			// shifted by two, making layer 1 a 180° rotation of layer 0.
			vertices[li + 0] = 0;
			// Flooring keeps strip edges on whole pixels; adjacent strips share the same floored
			// y.
			vertices[li + 1] = (float)Math.floor(y);
			vertices[li + 2] = 1;
			vertices[li + 3] = p0.x;
			vertices[li + 4] = p0.y;
			vertices[li2 + 5] = p2.x;
			vertices[li2 + 6] = p2.y;
			
			fillCoverToVertex(myTempAlphaColor, vertices, li + 7);
			
			li += VERTEX_LENGTH;
			li2 += VERTEX_LENGTH;
			vertices[li + 0] = szX;
			vertices[li + 1] = (float)Math.floor(y);
			vertices[li + 2] = 1;
			vertices[li + 3] = p1.x;
			vertices[li + 4] = p1.y;
			vertices[li2 + 5] = p3.x;
			vertices[li2 + 6] = p3.y;
			
			fillCoverToVertex(myTempAlphaColor, vertices, li + 7);
			
			li += VERTEX_LENGTH;
			li2 += VERTEX_LENGTH;
			
			y += qh;
			// Sampled after the top pair is written, so the bottom pair of quad i and the top pair
			// of quad i+1 share this colour.
			ratio = (float)Math.floor((float)255 * (float)(i + 1) / (float)N_QUADS);
			GradientUtil.getLinearAlphaColor(myCoverGradient, ratio, myTempAlphaColor);
			
			vertices[li + 0] = szX;
			vertices[li + 1] = (float)Math.floor(y);
			vertices[li + 2] = 1;
			vertices[li + 3] = p2.x;
			vertices[li + 4] = p2.y;
			vertices[li2 + 5] = p0.x;
			vertices[li2 + 6] = p0.y; 
			
			fillCoverToVertex(myTempAlphaColor, vertices, li + 7);
			
			li += VERTEX_LENGTH;
			li2 += VERTEX_LENGTH;
			vertices[li + 0] = 0;
			vertices[li + 1] = (float)Math.floor(y);
			vertices[li + 2] = 1;
			vertices[li + 3] = p3.x;
			vertices[li + 4] = p3.y;
			vertices[li2 + 5] = p1.x;
			vertices[li2 + 6] = p1.y;
   			fillCoverToVertex(myTempAlphaColor, vertices, li + 7);
   			li += VERTEX_LENGTH;
   			
   			
		}
		
		li = 0;
		ii = 0;
		short[] inds = myIndices;
		
		// Two triangles per quad, (0,1,2) and (2,3,0), offset by 4 vertices per quad.
		for (int i = 0; i < N_QUADS; ++i) {
			inds[ii + 0] = (short) (li + 0);
			inds[ii + 1] = (short) (li + 1);
			inds[ii + 2] = (short) (li + 2);
			
			inds[ii + 3] = (short) (li + 2);
			inds[ii + 4] = (short) (li + 3);
			inds[ii + 5] = (short) (li + 0);
			
			li += 4;
			ii += INDEX_COUNT_PER_QUAD;
			
		}
		

		// Native byte order and direct allocation let GL read the arrays; fresh buffers are
		// allocated on every rebuild.
		ByteOrder bo = ByteOrder.nativeOrder();
		myIndexBuffer = ByteBuffer.allocateDirect(inds.length * 2).order(bo).asShortBuffer();
		myIndexBuffer.put(inds);
		myIndexBuffer.position(0);
		
		myVertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(bo).asFloatBuffer();
		myVertexBuffer.put(vertices);
		myVertexBuffer.position(0);
		
		
	}

	private void fillCoverToVertex(AlphaColor cover, float[] vertices, int coverIndex) {
		
		// A null cover writes opaque black, which hides the clouds at that vertex.
		if (cover == null) {
			vertices[coverIndex + 0] = 0;
			vertices[coverIndex + 1] = 0;
			vertices[coverIndex + 2] = 0;
			vertices[coverIndex + 3] = 1;
		} else {
			int c = cover.color;
			// Stores colour premultiplied by alpha, which the fragment shader's "+ vCover" relies
			// on.
			vertices[coverIndex + 0] = (float)((c>>16) & 0xff) * cover.alpha / 255f;
			vertices[coverIndex + 1] = (float)((c>>8) & 0xff) * cover.alpha / 255f;
			vertices[coverIndex + 2] = (float)(c & 0xff) * cover.alpha / 255f;
			vertices[coverIndex + 3] = cover.alpha;
		}
		
	}
	
	
}
