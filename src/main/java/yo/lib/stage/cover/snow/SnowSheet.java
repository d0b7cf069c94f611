/*
 * Draws falling snow as one batch of textured quads, animated wholly in the vertex shader. Setters
 * that change geometry (size, density, mode, enabled, becoming visible) drop both buffers and
 * invalidate a deferred action. That action runs ValidateTask, which rebuilds them via
 * totalUpdateVertices. doRender draws nothing until both buffers exist. Each frame it advances a
 * pausable clock, passes it to the shader as uConstant and tilts the whole sheet by the wind.
 * doInit must run first, since it builds the GL program and looks up attribute and uniform
 * locations.
 */
package yo.lib.stage.cover.snow;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import rs.lib.D;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.CustomRenderable;
import rs.lib.pixi.Shaders;
import rs.lib.thread.DeferredAction;

public class SnowSheet extends CustomRenderable {
	/**
	 * RGBA multiplier applied to every texel; SnowBox writes RGB into it in place.
	 */
	private final float[] myColorVector = new float[] { 1, 1, 1, 1 };

	/**
	 * number of textured variants
	 */
	private static final int PARTICLE_TILE_COUNT = 16;
	/**
	 * maximum particle size in pixels
	 */
	private static final int PARTICLE_SIZE = 8;

	/**
	 * Converts wind in m/s into pixels per second for the tilt and particle speed.
	 */
	private static final int PIXELS_PER_METER = 60;

	/**
	 * The fractional part of uConstant*speed+variant sweeps each flake along y from -depth/2 to
	 * +depth/2 around its base and then wraps. For example depth 500, base y 0 and fraction 0.25
	 * give y = 0 + 125 - 250 = -125.
	 */
	private static final String vsSource = "" + "attribute vec2 aVertexPosition;"
			+ "attribute vec2 aTexCoord;" + "attribute vec3 aVertexData;"
			+ "uniform mat4 uMVMatrix;" + "uniform float uConstant;" + "varying vec2 vTexCoord;"
			+ "void main(void) {" + "    float x = uConstant * aVertexData.y + aVertexData.x;"
			+ "    float y = aVertexPosition.y + (x - floor(x)) * aVertexData.z - aVertexData.z / 2.0;"
			+ "    gl_Position = uMVMatrix * vec4(aVertexPosition.x, y, 1.0, 1.0);"
			+ "    vTexCoord = aTexCoord;" + "}";

	private static final String fsSource = "" + "precision mediump float;"
			+ "varying vec2 vTexCoord;" + "uniform sampler2D uTexture;" + "uniform vec4 uColor;"
			+ "void main(void) {"
			+ "    gl_FragColor = texture2D(uTexture, vTexCoord) * uColor;" + "}";

	private final BaseTexture myTexture;

	private int myShader;

	private int myMatrixUniform;

	private int myVertexPositionId;

	private int myTexCoordId;

	private int myVertexDataId;

	private FloatBuffer myVertexBuffer;

	private ShortBuffer myIndexBuffer;

	/**
	 * Diagonal of the box, used as both width and height of the flake field; a square of that side
	 * centred on the box covers it at any rotation.
	 */
	private int myLength;

	private float myDensity = 1;
	private float myWindSpeedMs = 0;
	private int myConstantUniform;
	private String myMode = "snow";
	private final float myParticleScale = 1;
	private boolean myIsPlay = false;
	boolean myIsEnabled = true;
	private long myPrevTime = 0;
	private long myTime = 0;
	private int myColorVectorUniform;
	
	public SnowSheet(BaseTexture texture) {
		// Time is in milliseconds divided by D.slowFactor; this seeds the first frame's delta.
		myPrevTime = (long)(System.currentTimeMillis()/D.slowFactor);
		// validate is already set here, because field initializers run before the constructor
		// body.
		myValidateAction = new DeferredAction(validate, "SnowSheet");
		myTexture = texture;
	}

	@Override
	public void doInit() {
		createProgramAndUpload();
		invalidate();
	}

	@Override
	protected void doDispose() {
		setEnabled(false);
		myValidateAction.cancel();
		myValidateAction.dispose();
		myValidateAction = null;
	}

	@Override
	public void doRender(float[] matrix) {
		if (myVertexBuffer == null || myIndexBuffer == null) {
			return;
		}
		if (!bindTexture(myTexture, 1)) {
			return;
		}
		GLES20.glUseProgram(myShader);
		GLES20.glUniformMatrix4fv(myMatrixUniform, 1, false, matrix, 0);
		
		float ws = myWindSpeedMs * PIXELS_PER_METER;
		// falling speed without wind, pixels per second
		float s = 168;
		// With 1 m/s of wind, ws = 60 and s = 168. That gives a rotation of atan2(-60,168) ≈
		// -0.343 rad and a speed of sqrt(3600+28224) ≈ 178.4 px/s.
		float rotationClockwise = (float)Math.atan2(-ws, s);
		float particleSpeed = (float)Math.sqrt(ws * ws + s * s);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		setRotation(rotationClockwise);
		long time = (long)(System.currentTimeMillis()/D.slowFactor);
		// While paused the time is held, so delta is 0 and myTime, and with it the animation,
		// stays frozen.
		if (!myIsPlay) time = myPrevTime;
		int delta = (int)(time - myPrevTime);
		myPrevTime = time;
		myTime += delta;
		// Raising myXCorrection by (new - old) * myTime leaves constant unchanged at this instant,
		// so flakes keep their place when the speed changes. For example old 168, new 178.4 and
		// myTime 10000 both give 1,680,000.
		if (myLastSpeedPps != particleSpeed) {			
			float addX = (particleSpeed - myLastSpeedPps) * myTime;
			myLastSpeedPps = particleSpeed;
			myXCorrection += addX;
		}
		// Units are px/s times ms; each flake's speed attribute converts this into fractions of
		// its depth.
		float constant = particleSpeed * myTime - myXCorrection;
		
		GLES20.glUniform1f(myConstantUniform, constant);
		GLES20.glUniform4f(myColorVectorUniform, myColorVector[0], myColorVector[1], myColorVector[2], myColorVector[3]);
		
		GLES20.glEnableVertexAttribArray(myVertexPositionId);
		GLES20.glEnableVertexAttribArray(myTexCoordId);
		GLES20.glEnableVertexAttribArray(myVertexDataId);
		
		// The layout is interleaved, 7 floats (28 bytes) per vertex: position at floats 0-1,
		// texture coordinate at 2-3 and flake data at 4-6. position(n) makes each pointer start at
		// float n.
		GLES20.glVertexAttribPointer(myVertexPositionId, 2, GLES20.GL_FLOAT, false,
				4 * (2 + 2 + 3), myVertexBuffer.position(0));
		GLES20.glVertexAttribPointer(myTexCoordId, 2, GLES20.GL_FLOAT, false, 4 * (2 + 2 + 3),
				myVertexBuffer.position(2));
		GLES20.glVertexAttribPointer(myVertexDataId, 3, GLES20.GL_FLOAT, false, 4 * (2 + 2 + 3),
				myVertexBuffer.position(4));
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, myIndexBuffer.capacity(),
				GLES20.GL_UNSIGNED_SHORT, myIndexBuffer);
		
		GLES20.glDisableVertexAttribArray(myVertexPositionId);
		GLES20.glDisableVertexAttribArray(myTexCoordId);
		GLES20.glDisableVertexAttribArray(myVertexDataId);
	}

	public void setSize(int width, int height) {
		// For example 300x400 gives a length of 500; only a changed length triggers a rebuild.
		int newLength = (int)Math.sqrt(width * width + height * height);
		if (myLength != newLength) {
			myLength = newLength;
			invalidate();
		}
	}

	/**
	 * Wind only affects render-time rotation and speed, so no rebuild is needed.
	 */
	public void setWindSpeedMs(float v) {
		if (myWindSpeedMs != v) {
			myWindSpeedMs = v;
		}
	}
	
	public void setDensity(float v) {
		if (myDensity != v) {
			myDensity = v;
			invalidate();
		}
	}

	/**
	 * With both buffers null, doRender skips drawing until the deferred validate has rebuilt them.
	 */
	private void invalidate() {
		myVertexBuffer = null;
		myIndexBuffer = null;
		myValidateAction.invalidate();
	}
	
	@Override
	public void setVisible(boolean value) {
		if (isVisible() != value) {
			super.setVisible(value);
			// Only becoming visible rebuilds, because ValidateTask skips a hidden sheet.
			if (value) invalidate();
		}
	}
	public void setPlay(boolean v) {
		if (myIsPlay != v) {
			myIsPlay = v;
		}
	}
	
	public boolean getEnabled() {
		return myIsEnabled;
	}
	public void setEnabled(boolean v) {
		if (myIsEnabled != v) {
			myIsEnabled = v;
			// Disabling also drops the buffers, and ValidateTask will not rebuild them until the
			// sheet is enabled again.
			invalidate();
		}
	}
	public void setMode(String value) {
		if (myMode != value) {
			myMode = value;
			invalidate();
		}
	}

	private static final int VERTEX_LENGTH = (2 + 2 + 3);

	private static final int QUAD_VERTEX_COUNT = 4;

	private static final int INDEX_COUNT_PER_QUAD = 6;

	private float myLastSpeedPps = 0;
	private float myXCorrection = 0;
	private DeferredAction myValidateAction;
	/**
	 * Builds count quads over a length-by-length field. For example length 500 and density 0.5
	 * give ceil(500*500*0.004*0.5) = 500 flakes. Each flake's size, texture tile and speed all
	 * come from one random value, so larger flakes use later tiles and fall faster.
	 */
	final void totalUpdateVertices() {
		if (myLength == 0) return;
		// Both buffers already built: repeated validate runs are no-ops.
		if (myVertexBuffer != null && myIndexBuffer != null) return;
		float length = myLength;
		float height = length;

		int count = (int)Math.ceil(length * height * 0.004 * myDensity);
		// Short indices address at most 65536 vertices, so the flake count is capped at 16384.
		count = Math.min(count, 65536 / QUAD_VERTEX_COUNT);
		float particleDepth = height + (int)Math.ceil(PARTICLE_SIZE * myParticleScale);
		
		float baseW = 2;
		float deltaW = 1 * myParticleScale;
		float texStep = 1f / PARTICLE_TILE_COUNT;

		float[] vertex = new float[count * QUAD_VERTEX_COUNT * VERTEX_LENGTH];

		int i = 0;
		for (int j = 0; j < count; j++) {
			float w = (float)Math.random();
			// The texture is split into 16 columns. For example w = 0.37 gives floor(5.92)/16 =
			// 0.3125, so u spans 0.3125..0.375.
			float frac = (float)Math.floor((w * PARTICLE_TILE_COUNT)) / PARTICLE_TILE_COUNT;
			float x1 = frac;
			float y1 = 0;
			float x2 = frac + texStep;
			float y2 = 1;
			// The speed factor spans 0.1 to 0.8 of the sheet's particle speed.
			float speedFactor = w * 0.7f + 0.1f;
			// The size spans 3.5 to 8 px; for example w = 0.37 gives 2 + 0.5275*6 ≈ 5.17 px.
			w = baseW + (0.25f + 0.75f * w) * (float)(Math.ceil(PARTICLE_SIZE * myParticleScale) - baseW) * deltaW;
			float particleDepth1 = height + w;

			// Multiplied by uConstant (px/s·ms), this yields the distance fallen as a fraction of
			// particleDepth1.
			float particleSpeed1 = 1f / (1000 * particleDepth1 / speedFactor);
			// Per-flake phase offset in [0,1), so the flakes do not move in lockstep.
			float particleVariant1 = (float)Math.random();
			// y is 0 because the vertical placement comes only from the shader phase.
			float x = (float)Math.random() * length - length / 2;
			float y = 0;

			// Corners are stored in the order (x,y), (x+w,y), (x,y+w), (x+w,y+w), all sharing the
			// flake data, so each quad moves as one piece.
			vertex[i + 0] = x;
			vertex[i + 1] = y;
			vertex[i + 2] = x1;
			vertex[i + 3] = y1;
			vertex[i + 4] = particleVariant1;
			vertex[i + 5] = particleSpeed1;
			vertex[i + 6] = particleDepth1;
			i += VERTEX_LENGTH;

			vertex[i + 0] = x + w;
			vertex[i + 1] = y;
			vertex[i + 2] = x2;
			vertex[i + 3] = y1;
			vertex[i + 4] = particleVariant1;
			vertex[i + 5] = particleSpeed1;
			vertex[i + 6] = particleDepth1;
			i += VERTEX_LENGTH;

			vertex[i + 0] = x;
			vertex[i + 1] = y + w;
			vertex[i + 2] = x1;
			vertex[i + 3] = y2;
			vertex[i + 4] = particleVariant1;
			vertex[i + 5] = particleSpeed1;
			vertex[i + 6] = particleDepth1;
			i += VERTEX_LENGTH;

			vertex[i + 0] = x + w;
			vertex[i + 1] = y + w;
			vertex[i + 2] = x2;
			vertex[i + 3] = y2;
			vertex[i + 4] = particleVariant1;
			vertex[i + 5] = particleSpeed1;
			vertex[i + 6] = particleDepth1;
			i += VERTEX_LENGTH;
		}

		i = 0;
		short idx = 0;
		// Short indices limit the batch to 16384 quads (65536 vertices), the cap on count above.
		short[] faceIndex = new short[count * INDEX_COUNT_PER_QUAD];
		for (int j = 0; j < count; j++) {
			// Two triangles per quad: corners 0-1-2 and 1-3-2.
			faceIndex[i + 0] = (short)(idx + 0);
			faceIndex[i + 1] = (short)(idx + 1);
			faceIndex[i + 2] = (short)(idx + 2);
			faceIndex[i + 3] = (short)(idx + 1);
			faceIndex[i + 4] = (short)(idx + 3);
			faceIndex[i + 5] = (short)(idx + 2);
			i += INDEX_COUNT_PER_QUAD;
			// Values past 32767 wrap to negative shorts but keep their 16 bits, which
			// GL_UNSIGNED_SHORT reads back as 32768..65535.
			idx = (short)(idx + QUAD_VERTEX_COUNT);
		}

		// GLES client-side arrays are read from direct, native-order buffers.
		ByteOrder order = ByteOrder.nativeOrder();

		myIndexBuffer = ByteBuffer.allocateDirect(faceIndex.length * 2).order(order).asShortBuffer();
		myIndexBuffer.put(faceIndex);
		myIndexBuffer.position(0);

		myVertexBuffer = ByteBuffer.allocateDirect(vertex.length * 4).order(order).asFloatBuffer();
		myVertexBuffer.put(vertex);
		myVertexBuffer.position(0);
	}
	
	private final Runnable validate = new ValidateTask(this);


	/**
	 * Needs a current GL context, which is why it runs from doInit; it leaves the program bound.
	 */
	private void createProgramAndUpload() {
		int vs = Shaders.compileShader(vsSource, GLES20.GL_VERTEX_SHADER);
		int fs = Shaders.compileShader(fsSource, GLES20.GL_FRAGMENT_SHADER);

		myShader = GLES20.glCreateProgram();
		GLES20.glAttachShader(myShader, vs);
		GLES20.glAttachShader(myShader, fs);
		GLES20.glLinkProgram(myShader);
		GLES20.glUseProgram(myShader);

		myVertexPositionId = GLES20.glGetAttribLocation(myShader, "aVertexPosition");

		myTexCoordId = GLES20.glGetAttribLocation(myShader, "aTexCoord");
		myVertexDataId = GLES20.glGetAttribLocation(myShader, "aVertexData");
		myMatrixUniform = GLES20.glGetUniformLocation(myShader, "uMVMatrix");
		myConstantUniform = GLES20.glGetUniformLocation(myShader, "uConstant");
		myColorVectorUniform = GLES20.glGetUniformLocation(myShader, "uColor");
	}

	/**
	 * Returns the live array, not a copy; callers' writes change the render color.
	 */
	public float[] getColorVector() {
		return myColorVector;
	}
}
