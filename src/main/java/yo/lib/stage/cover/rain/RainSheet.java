/*
 * Draws rain as a GPU particle field. Each drop is a thin textured quad whose vertices carry a
 * random horizontal offset, a random phase and a fall rate. The vertex shader slides each drop
 * along the sheet by the fractional part of a shared time uniform. Geometry is rebuilt lazily:
 * size and density changes drop the buffers and schedule a deferred validation, which refills them
 * only while the sheet is enabled and visible, and doRender draws nothing until they exist. Wind
 * tilts the whole sheet through setRotation and sets the speed fed into the time uniform.
 */
package yo.lib.stage.cover.rain;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import rs.lib.D;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.CustomRenderable;
import rs.lib.pixi.Point;
import rs.lib.pixi.Shaders;
import rs.lib.thread.DeferredAction;

public class RainSheet extends CustomRenderable {

	/**
	 * Diagonal of the last size, in pixels; 0 means no size yet and blocks vertex generation.
	 */
	private int myLength = 0;
	private float myDensity = 1;
	private float myWindSpeedMs = 0;
	private boolean myIsPlay = false;
	/**
	 * Accumulated play time in slowed milliseconds; it stays fixed while not playing.
	 */
	private long myTime = 0;
	/**
	 * Previous frame's timestamp, divided by D.slowFactor like every time read here.
	 */
	private long myPrevTime = 0;
	private static final int PARTICLE_TILE_COUNT = 16;
	/**
	 * Converts wind in m/s to pixels per second when computing speed and tilt.
	 */
	private static final float PIXELS_PER_METER = 60;
	private static final float DROP_SPEED = 10;
	private static final int PARTICLE_HEIGHT = 64;
	private static final int PARTICLE_WIDTH = 1;
	/**
	 * Floats per vertex: position x,y, texture u,v, then phase (aOrtOffset), rate (aPeriod) and
	 * travel distance (aDeltaY), matching the attribute pointers in doRender.
	 */
	private static final int VERTEX_LENGTH = 7;
	private static final int QUAD_VERTEX_COUNT = 4;
	private FloatBuffer myVertexBuffer;
	private ShortBuffer myIndexBuffer;
	private int myOrtOffsetId;
	private int myPeriodId;
	private int myDeltaYId;
	private int myAlphaUniform;
	/**
	 * Speed used on the previous frame, compared each frame to detect a change.
	 */
	private float myLastSpeedPps;
	/**
	 * Accumulated amount subtracted from time × speed so the drop phase stays continuous across
	 * speed changes.
	 */
	private float myXCorrection;
	private int myShader = 0;
	private int myVertexPositionId;
	private int myTexCoordId;
	private int myMatrixUniform;
	private int myDataUniform;
	private DeferredAction myValidateAction;
	/**
	 * While false, the deferred validation skips rebuilding the buffers.
	 */
	boolean myIsEnabled = true;
	final private BaseTexture myTexture;

	public RainSheet(BaseTexture texture) {
		//noinspection RedundantCast
		myPrevTime = (long) ((double) System.currentTimeMillis() / D.slowFactor);
		// Buffer rebuilds go through this deferred action, which runs the validate runnable.
		myValidateAction = new DeferredAction(validate, "RainSheet");
		myTexture = texture;
	}


	@Override
	public void doInit() {
		// Links the shader and looks up its locations, then schedules the first buffer build.
		createProgramAndUpload();
		invalidateBuffers();
	}

	@Override
	protected void doDispose() {
		// Disabling first makes validate a no-op if it still runs; then the action is cancelled
		// and released.
		setEnabled(false);
		myValidateAction.cancel();
		myValidateAction.dispose();
		myValidateAction = null;
	}


	@Override
	public void doRender(float[] matrix) {
		// These returns come before the clock update, so time spent on skipped frames is added in
		// one step on the next drawn frame while playing.
		if(!isVisible()) return;
		if(myVertexBuffer == null || myIndexBuffer == null) return;
		if(!bindTexture(myTexture, 1)) return;

		GLES20.glUseProgram(myShader);

		GLES20.glUniformMatrix4fv(myMatrixUniform, 1, false, matrix, 0);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// Drops fall at a fixed 600 px/s vertically, and wind adds a sideways part: 5 m/s gives
		// 300 px/s, a speed of sqrt(300²+600²) ≈ 671 and a tilt of atan2(-300, 600) ≈ -0.46 rad.
		float windSpeedPx = myWindSpeedMs * PIXELS_PER_METER;
		float dropHeightPx = 600;
		float speedPps = (float) Math.sqrt(windSpeedPx * windSpeedPx + dropHeightPx*dropHeightPx);
		float rotationRad = (float) Math.atan2(-windSpeedPx, dropHeightPx);
		setRotation(rotationRad);

		//noinspection RedundantCast
		long time = (long) ((double) System.currentTimeMillis() / D.slowFactor);
		// While paused, delta is 0 and myTime stays fixed.
		if(!myIsPlay) time = myPrevTime;
		int delta = (int) (time - myPrevTime);
		myPrevTime = time;
		myTime += delta;

		// keep the drops in place when the speed changes
		if(myLastSpeedPps != speedPps) {
			float dSpeed = speedPps - myLastSpeedPps;
			myLastSpeedPps = speedPps;
			// Adding myTime × dSpeed keeps myTime × newSpeed − correction equal to its old value
			// at this moment. For example, at myTime 1000 a change from 600 to 671 adds 71000.
			myXCorrection += myTime * dSpeed;
		}

		// uData is slowed milliseconds times px/s; each vertex scales it by its own rate.
		GLES20.glUniform1f(myDataUniform, myTime * speedPps - myXCorrection);
		GLES20.glUniform1f(myAlphaUniform, getAlpha());

		GLES20.glEnableVertexAttribArray(myVertexPositionId);
		GLES20.glEnableVertexAttribArray(myTexCoordId);
		GLES20.glEnableVertexAttribArray(myOrtOffsetId);
		GLES20.glEnableVertexAttribArray(myPeriodId);
		GLES20.glEnableVertexAttribArray(myDeltaYId);
		// Stride is 7 floats × 4 bytes = 28 bytes; each position(n) call selects that attribute's
		// float offset within a vertex.
		int stride = VERTEX_LENGTH * 4;
		GLES20.glVertexAttribPointer(myVertexPositionId, 2, GLES20.GL_FLOAT, false, stride, myVertexBuffer.position(0));
		GLES20.glVertexAttribPointer(myTexCoordId, 2, GLES20.GL_FLOAT, false, stride, myVertexBuffer.position(2));
		GLES20.glVertexAttribPointer(myOrtOffsetId, 1, GLES20.GL_FLOAT, false, stride, myVertexBuffer.position(4));
		GLES20.glVertexAttribPointer(myPeriodId, 1, GLES20.GL_FLOAT, false, stride, myVertexBuffer.position(5));
		GLES20.glVertexAttribPointer(myDeltaYId, 1, GLES20.GL_FLOAT, false, stride, myVertexBuffer.position(6));
		// Draws count × 6 indices, two triangles per drop.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, myIndexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, myIndexBuffer);
		GLES20.glDisableVertexAttribArray(myVertexPositionId);
		GLES20.glDisableVertexAttribArray(myTexCoordId);
		GLES20.glDisableVertexAttribArray(myOrtOffsetId);
		GLES20.glDisableVertexAttribArray(myPeriodId);
		GLES20.glDisableVertexAttribArray(myDeltaYId);
	}


	public void setSize(int w, int h) {
		// Uses the diagonal so the rotated sheet still covers the whole box; for example,
		// 1080×1920 gives 2202.
		int length = (int) Math.sqrt(w * w + h * h);
		if(myLength != length) {
			myLength = length;
			invalidateBuffers();
		}
	}

	/**
	 * Only stored; doRender reads it every frame, so no buffer rebuild is needed.
	 */
	public void setWindSpeedMs(float value) {
		if(myWindSpeedMs != value) {
			myWindSpeedMs = value;
		}
	}

	/**
	 * Density scales the drop count, so a change rebuilds the buffers.
	 */
	public void setDensity(float value) {
		if(myDensity != value) {
			myDensity = value;
			invalidateBuffers();
		}
	}

	/**
	 * Each vertex moves in y by fract(x)·aDeltaY − aDeltaY/2, so a drop sweeps from −aDeltaY/2 to
	 * +aDeltaY/2 and then wraps. All four corners share x, which keeps the quad rigid.
	 */
	static private final String vsSource = ""
			+"attribute vec2 aVertexPosition;"
			+"attribute vec2 aTexCoord;"
			+"attribute float aOrtOffset;"
			+"attribute float aPeriod;"
			+"attribute float aDeltaY;"
			+"uniform float uData;"
			+"uniform mat4 uMVMatrix;"
			+"varying vec2 vTexCoord;"
			+"void main() {"
			+"    float x = uData * aPeriod + aOrtOffset;"
			+"    float y = aVertexPosition.y + fract(x) * aDeltaY - aDeltaY / 2.0;"
			+"    gl_Position = uMVMatrix * vec4(aVertexPosition.x, y, 1, 1);"
			+"    vTexCoord = aTexCoord;"
			+"}";
	/**
	 * Output is the texture sample with its alpha multiplied by uAlpha; RGB is unchanged.
	 */
	static private final String fsSource = ""
			+"precision mediump float;"
			+"varying vec2 vTexCoord;"
			+"uniform sampler2D uTexture;"
			+"uniform float uAlpha;"
			+"void main() {"
			+"    gl_FragColor = texture2D(uTexture, vTexCoord) * vec4(vec3(1, 1, 1), uAlpha);"
			+"}";
	/**
	 * Compiles both shaders on each call and stores the attribute and uniform locations that
	 * doRender binds every frame.
	 */
	private void createProgramAndUpload() {
		int vShader = Shaders.compileShader(vsSource, GLES20.GL_VERTEX_SHADER);
		int fShader = Shaders.compileShader(fsSource, GLES20.GL_FRAGMENT_SHADER);

		myShader = GLES20.glCreateProgram();
		GLES20.glAttachShader(myShader, vShader);
		GLES20.glAttachShader(myShader, fShader);
		GLES20.glLinkProgram(myShader);
		GLES20.glUseProgram(myShader);

		myVertexPositionId = GLES20.glGetAttribLocation(myShader, "aVertexPosition");
		myTexCoordId = GLES20.glGetAttribLocation(myShader, "aTexCoord");
		myOrtOffsetId = GLES20.glGetAttribLocation(myShader, "aOrtOffset");
		myPeriodId = GLES20.glGetAttribLocation(myShader, "aPeriod");
		myDeltaYId = GLES20.glGetAttribLocation(myShader, "aDeltaY");
		myMatrixUniform = GLES20.glGetUniformLocation(myShader, "uMVMatrix");
		myDataUniform = GLES20.glGetUniformLocation(myShader, "uData");
		myAlphaUniform = GLES20.glGetUniformLocation(myShader, "uAlpha");

	}

	final void totalUpdateVertices() {
		// Returns early when there is no size or when both buffers already exist;
		// invalidateBuffers clears them to force a rebuild.
		if(myLength == 0 || myVertexBuffer != null && myIndexBuffer != null) return;

		//noinspection RedundantCast
		long time = (long) ((double) System.currentTimeMillis() / D.slowFactor);

		int count;
		float dArea = (float) myLength * myLength;
		float maxDensity = 0.002f;
		// Drop count is ceil(length² × 0.002 × density); for example, length 2202 and density 1
		// give ceil(9697.6) = 9698.
		count = (int) Math.ceil(dArea * maxDensity * myDensity);
		// Short indices address at most 65536 vertices, so the drop count is capped at 16384.
		count = Math.min(count, 65536 / QUAD_VERTEX_COUNT);

		// Each drop is a 1×64 px quad standing on y=0, centred on x=0 before its offset is added.
		Point pointLB = new Point(-PARTICLE_WIDTH / 2f, 0);
		Point pointRB = new Point(PARTICLE_WIDTH / 2f, 0);
		Point pointLT = new Point(-PARTICLE_WIDTH / 2f, PARTICLE_HEIGHT);
		Point pointRT = new Point(PARTICLE_WIDTH / 2f, PARTICLE_HEIGHT);

		// With 16 tiles the next power of two is 16, so dt is 1/16 and each quad samples u from 0
		// to 1/16.
		int nvt = getNextPowerOfTwo(PARTICLE_TILE_COUNT);
		float dt = (PARTICLE_TILE_COUNT) / (float) nvt / PARTICLE_TILE_COUNT;
		float maxOrtOffset = myLength;
		// Travel distance per cycle is the diagonal plus one drop height.
		float maxPeriod = myLength + PARTICLE_HEIGHT;

		int qc = count * QUAD_VERTEX_COUNT;
		float[] vertex = new float[qc * VERTEX_LENGTH];
		int k = 0;

		for(int i=0; i<count; i++) {
			float rand = (float)Math.random();
			float t0 = 0*dt;
			float t1 = t0 + dt;

			// Horizontal offset is uniform in [−length/2, length/2).
			float ortOffset = (float) (myLength * Math.random() - maxOrtOffset / 2);
			float period = maxPeriod;
			// Random starting phase in [0,1), shared by the drop's four vertices.
			float t = (float) Math.random();
			// drop rate factor varies between 2 and 4
			float playTime = 1 / (1000 * period / (rand * 2 + 2));

			vertex[k++] = pointLB.x + ortOffset;
			vertex[k++] = pointLB.y;
			vertex[k++] = t0;
			vertex[k++] = 0;
			vertex[k++] = t;
			vertex[k++] = playTime;
			vertex[k++] = period;

			vertex[k++] = pointRB.x + ortOffset;
			vertex[k++] = pointRB.y;
			vertex[k++] = t1;
			vertex[k++] = 0;
			vertex[k++] = t;
			vertex[k++] = playTime;
			vertex[k++] = period;

			vertex[k++] = pointLT.x + ortOffset;
			vertex[k++] = pointLT.y;
			vertex[k++] = t0;
			vertex[k++] = 1;
			vertex[k++] = t;
			vertex[k++] = playTime;
			vertex[k++] = period;

			vertex[k++] = pointRT.x + ortOffset;
			vertex[k++] = pointRT.y;
			vertex[k++] = t1;
			vertex[k++] = 1;
			vertex[k++] = t;
			vertex[k++] = playTime;
			vertex[k++] = period;
		}

		int ic = count * QUAD_VERTEX_COUNT;
		// Six indices per drop: triangles (0,1,2) and (1,3,2) over the LB, RB, LT and RT vertices.
		short[] index = new short[ic * 6 / QUAD_VERTEX_COUNT];
		k = 0;
		int n0 = 0;
		for (int i=0; i<count; i++) {
			index[k++] = (short) (n0+0);
			index[k++] = (short) (n0+1);
			index[k++] = (short) (n0+2);

			index[k++] = (short) (n0+1);
			index[k++] = (short) (n0+3);
			index[k++] = (short) (n0+2);

			n0 += QUAD_VERTEX_COUNT;
		}

		// Direct native-order buffers are what the GLES20 pointer calls read; positions are reset
		// to 0 for drawing.
		ByteOrder order = ByteOrder.nativeOrder();
		myIndexBuffer = ByteBuffer.allocateDirect(index.length * 2).order(order).asShortBuffer();
		myIndexBuffer.put(index);
		myIndexBuffer.position(0);

		myVertexBuffer = ByteBuffer.allocateDirect(vertex.length * 4).order(order).asFloatBuffer();
		myVertexBuffer.put(vertex);
		myVertexBuffer.position(0);
	}

	private final Runnable validate = new Runnable() {

		@Override
		public void run() {
			// Rebuilds only when enabled and visible; otherwise the buffers stay null until
			// setVisible or setEnabled invalidates again.
			if(!myIsEnabled || !isVisible()) return;
			totalUpdateVertices();
		}
	};
	private void invalidate() {
		myValidateAction.invalidate();
	}

	private void invalidateBuffers() {
		myVertexBuffer = null;
		myIndexBuffer = null;
		myValidateAction.invalidate();
	}


	@Override
	public void setVisible(boolean value) {
		// Becoming visible schedules validation, because validate skipped the rebuild while the
		// sheet was hidden.
		if(isVisible() == value) return;
		super.setVisible(value);
		if(value) {
			invalidate();
		}
	}

	public void setPlay(boolean value) {
		if(myIsPlay == value) return;
		myIsPlay = value;
	}

	public boolean getEnabled() {
		return myIsEnabled;
	}

	public void setEnabled(boolean value) {
		// Any change, including disabling, schedules validation; validate then returns early while
		// disabled.
		if(myIsEnabled == value) return;
		myIsEnabled = value;
		invalidate();
	}

	/**
	 * Spreads the highest set bit of N−1 into all lower bits and adds one: 16 → 15 → 15 → 16, and
	 * 17 → 16 → 31 → 32.
	 */
	private static int getNextPowerOfTwo(int N) {
		int n = N - 1;
		n |= n >> 1;
		n |= n >> 2;
		n |= n >> 4;
		n |= n >> 8;
		n |= n >> 16;
		n++;
		return n;
	}


}
