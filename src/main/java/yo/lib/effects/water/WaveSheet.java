/*
 * Draws a field of animated wave sprites scattered over a perspective water plane, using its own
 * GLES2 program. totalUpdateWaves places a random number of quads in a trapezoid between front and
 * back depth. It scales each quad by its distance and packs them into interleaved vertex and index
 * buffers. The vertex shader then picks each quad's animation frame from the current time minus
 * that quad's start phase, and jitters it sideways once per cycle. Setters mark state invalid and
 * schedule a DeferredAction whose runnable rebuilds only while enabled and visible. doInit must
 * run with a stage renderer before anything is drawn, and doRender draws nothing while the buffers
 * are null.
 */
package yo.lib.effects.water;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import rs.lib.D;
import rs.lib.color.CtvUtil;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.CustomRenderable;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Shaders;
import rs.lib.thread.DeferredAction;

public class WaveSheet extends CustomRenderable {

	/**
	 * Length of one animation cycle; the shader divides particle time by it to get the frame phase
	 * and the cycle index.
	 */
	public float periodMs = 1000.0f;
	/**
	 * Range of the per-cycle horizontal jitter added in the shader; totalUpdateWaves subtracts
	 * half of it so the jitter is centred.
	 */
	public float waveShiftXDiameter = 120f;

	public float[] ctVector = CtvUtil.createVector();
	/**
	 * RGBA multiplier sent as uColor; ctVectorUpdated writes only the first three entries, so
	 * alpha stays 1.
	 */
	private float[] myColorVector = {1f, 1f, 1f, 1f};

	private FloatBuffer myVertexBuffer;
	private ShortBuffer myIndexBuffer;

	private final BaseTexture myTexture;
	private PixiRenderer myRenderer;
	/**
	 * CPU copy of the vertex data, kept so updateVertexCoordinates can resize quads without
	 * picking new random positions.
	 */
	private float[] myVertices;
	private float myTextureWidth;
	private float myTextureHeight;

	/**
	 * A point at depth z is drawn scaled by focal / (focal + z); with focal 50 and z 100 that is
	 * 1/3.
	 */
	private float myFocalLength = 50f;
	private float  myEyeY = 80;
	private float myFrontScreenWidth = 100;
	private float myFrontWidth = 100;
	private float myBackWidth = 0;

	private float myFrontZ = 0;
	private float myBackZ = 100;
	private float myDensity = 0.001f;
	private float myAmplitude = 1f;
	private float myAmplitudeScale = 1f;
	private float myWaveIdentityScale = 1f;

	private DeferredAction myValidateAction;

	private static final int QUAD_VERTEX_COUNT = 4;
	/**
	 * Six floats per vertex: x, y, u, v, start phase, distance scale, giving a 24-byte stride; the
	 * shader reads the first five.
	 */
	private static final int VERTEX_LENGTH = 6;
	private static final int INDEX_COUNT_PER_QUAD = 6;

	private int myColorVectorUniform;


	private int myMatrixUniform;
	
	public boolean play = false;
	private long myPrevTime = 0;
	

    /**
     * One animation frame is 40 by 8 texels, and the 40 frames lie side by side along the
     * texture's x axis.
     */
    private static final float FRAME_WIDTH = 40f;
	private static final float FRAME_HEIGHT = 8f;
    private static final int FRAME_COUNT = 40;

    private int myShader;
	private int myVertexPositionId;
    private int myTexCoordId;
    private int myParticleStartPhaseId;
	private int myConstantTimeUniform;
	private int myConstantFrameWidthUniform;
	private int myConstantFrameCountUniform;
	private int myConstantPeriodMsUniform;
	private int myConstantWaveShiftXDiameterUniform;

	/**
	 * Example: with period 1000 and particle time 2530, t is 0.53, the cycle index is 2 and the
	 * frame is floor(0.53 * 40) = 21, so u moves by 21 frame widths; xShift changes only when the
	 * cycle index changes.
	 */
	private String mySourceVS = "" +
			"uniform float uTime;" +
			"uniform float uFrameWidth;" +
			"uniform float uFrameCount;" +
			"uniform float uPeriodMs;" +
			"uniform float uWaveShiftXDiameter;" +
			"attribute vec2 aVertexPosition;" +
			"attribute vec2 aTexCoord;" +
			"attribute float aParticleStartPhase;" +
			"uniform mat4 uMVMatrix;" +
			"varying vec2 vTexCoord;" +

			"float particleTime;" +
			"float t;" +
			"float index;" +
			"float frameIndex;" +
			"float xShift;" +

			"void main(void) {" +
			"particleTime = uTime - aParticleStartPhase;" +
			"t = fract(particleTime / uPeriodMs);" +
			"index = floor(particleTime / uPeriodMs);" +
			"frameIndex = floor(t * uFrameCount);" +
			"vTexCoord.x = aTexCoord.x + frameIndex * uFrameWidth;" +
			"vTexCoord.y = aTexCoord.y;" +
			"xShift = fract(index * 0.168072918392173) * uWaveShiftXDiameter;" +
			"gl_Position = uMVMatrix * vec4(aVertexPosition.x + xShift, aVertexPosition.y, 1.0, 1.0);" +
			"}";

	/**
	 * Each texel is multiplied by uColor, so the colour vector tints the frames and can fade them
	 * through alpha.
	 */
	private String mySourceFS = "" +
			"precision mediump float;varying vec2 vTexCoord;" +
			"uniform sampler2D uTexture;" +
			"uniform vec4 uColor;" +
			"void main(void) {" +
			"gl_FragColor = texture2D(uTexture, vTexCoord) * uColor;" +
			"}";
	private boolean myIsInitialized = false;

    boolean myIsEnabled = true;
	boolean myIsAllInvalid = false;
	boolean myIsVertexCoordinatesInvalid = false;
	
	/**
	 * A full rebuild takes priority over a vertex-only update; while disabled or hidden the flags
	 * stay set, so the pending work runs on a later validate.
	 */
	private Runnable validate = new Runnable() {
		
		@Override
		public void run() {
			if(myIsEnabled && isVisible()) {
				if(myIsAllInvalid) totalUpdateWaves();
				else if(myIsVertexCoordinatesInvalid) updateVertexCoordinates();
				myIsAllInvalid = false;
				myIsVertexCoordinatesInvalid = false;
			}
		}
	};
	
	
	
	public WaveSheet(BaseTexture texture) {
		// Time is scaled by D.slowFactor here and in doRender, so the stored previous time and
		// later frame times share one scale.
		myPrevTime = (long)((double)System.currentTimeMillis() / D.slowFactor);
        myTexture = texture;
		myValidateAction = new DeferredAction(validate, "WaveSheet");
	}
	

	@Override
	public void doInit() {
		// doInit needs the stage renderer and throws without it; the program is compiled first,
		// then invalidateAll schedules the first buffer build.
		myRenderer = stage.renderer;
		
		if (myRenderer == null) {
			throw new RuntimeException("myRenderer is null");
		}

		myIsInitialized = true;
		createProgramAndUpload();
		invalidateAll();
	}


	@Override
	protected void doDispose() {
		// Disabling drops the buffers, and cancelling the deferred action keeps a queued rebuild
		// from running after disposal.
		if(myRenderer != null) {
			myRenderer.onCustomRenderableDispose(this);
		}
		play = false;
		setEnabled(false);
        myVertices = null;
		myValidateAction.cancel();
		myValidateAction.dispose();
		myValidateAction = null;
	}

	@Override
	public void doRender(float[] matrix) {
		// Buffers are null until the deferred validate has built them, and again after
		// setEnabled(false) or invalidateAll.
		if (myVertexBuffer == null || myIndexBuffer == null) return;

		// Texture unit 2 is used; the frame is skipped whenever bindTexture returns false.
		boolean ok = bindTexture(myTexture, 2);
		if (!ok) return;

		if (myVertexBuffer == null || myIndexBuffer == null) {
			D.severe("unexpected myVertexBuffer or myIndexBuffer is null");
			return;
		}

		if (!myIsInitialized) {
			D.severe("WaveSheet is not initialized, this.hashCode=" + hashCode());
			return;
		}

		GLES20.glUseProgram(myShader);

		GLES20.glUniformMatrix4fv(myMatrixUniform, 1, false, matrix, 0);

		// Set the blending mode
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glEnableVertexAttribArray(myVertexPositionId);
        GLES20.glEnableVertexAttribArray(myTexCoordId);
        GLES20.glEnableVertexAttribArray(myParticleStartPhaseId);

        // One interleaved buffer serves all three attributes: float offsets 0, 2 and 4 select x/y,
        // u/v and the start phase within each 24-byte vertex.
        int stride = VERTEX_LENGTH * 4;
        // 2 floats are vx, vy
        GLES20.glVertexAttribPointer(myVertexPositionId, 2, GLES20.GL_FLOAT, false, stride, ((Buffer) myVertexBuffer).position(0));
        // 2 floats are u, v
        GLES20.glVertexAttribPointer(myTexCoordId, 2, GLES20.GL_FLOAT, false, stride, ((Buffer) myVertexBuffer).position(2));
        // 1 float is start phase
        GLES20.glVertexAttribPointer(myParticleStartPhaseId, 1, GLES20.GL_FLOAT, false, stride, ((Buffer) myVertexBuffer).position(4));

		long currentTimeMs = (long)((double)System.currentTimeMillis() / D.slowFactor);
		
		// When not playing, time stays at the last value, so the animation holds its frame; on
		// resume it jumps to the real current time.
		if(!play) currentTimeMs = myPrevTime;
		myPrevTime = currentTimeMs;

        // restart animation every hour
        long timeMsUniform = currentTimeMs % 3600000;

		// In texture coordinates one frame spans 40 / textureWidth; the shader multiplies this by
		// the frame index.
		float frameWidth = FRAME_WIDTH / myTexture.getWidth();
        GLES20.glUniform1f(myConstantTimeUniform, timeMsUniform);
		GLES20.glUniform1f(myConstantFrameWidthUniform, frameWidth);
		GLES20.glUniform1f(myConstantFrameCountUniform, FRAME_COUNT);
		GLES20.glUniform1f(myConstantPeriodMsUniform, periodMs);
		GLES20.glUniform1f(myConstantWaveShiftXDiameterUniform, waveShiftXDiameter);

		
		GLES20.glUniform4f(myColorVectorUniform, myColorVector[0], myColorVector[1], myColorVector[2], myColorVector[3]);		

		// The index buffer holds 6 entries per quad, so its capacity gives the full element count.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, myIndexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, myIndexBuffer);

		GLES20.glDisableVertexAttribArray(myVertexPositionId);
		GLES20.glDisableVertexAttribArray(myTexCoordId);
        GLES20.glDisableVertexAttribArray(myParticleStartPhaseId);
	}


	/**
	 * The buffers are cleared immediately, so nothing is drawn between this call and the deferred
	 * rebuild.
	 */
	private void invalidateAll() {
		myIsAllInvalid = true;
		myVertexBuffer = null;
		myIndexBuffer = null;
		myValidateAction.invalidate();
	}
	
	
	final void totalUpdateWaves() {
		// Both widths are recomputed here from myFrontScreenWidth, replacing any value set through
		// setBackWidth; with the defaults (screen 100, focal 50, front 0, back 100) front is 100
		// and back is 300.
		myFrontWidth = myFrontScreenWidth * (myFocalLength + myFrontZ) / myFocalLength;
		myBackWidth = myFrontScreenWidth * (myFocalLength + myBackZ) / myFocalLength;

		// slope of linear function of edge of sheet
		float dx = myBackWidth - myFrontWidth;
		// With the defaults dx is 200 and the depth is 100, so each half-edge widens by 1 per unit
		// of depth.
		float leftSlope = dx / 2 / (myBackZ - myFrontZ);

		// With the defaults n = 200 * 100 * 0.001 = 20 quads; if it rounds to 0, the method
		// returns and the buffers stay null, so nothing is drawn.
		int n = Math.round((myBackWidth - myFrontWidth) * (myBackZ - myFrontZ) * myDensity);
		if (n == 0) {
			D.severe("WaveSheet, n=0");
			return;
		}

		float textureFramePortionWidth = FRAME_WIDTH / myTexture.getWidth();
		float textureFramePortionHeight = FRAME_HEIGHT / myTexture.getHeight();

		myTextureWidth = FRAME_WIDTH;
		myTextureHeight = FRAME_HEIGHT;

		// Offsets y so that a quad at the front depth lands at y = 0; with front z 0 the offset is
		// 0.
		float dEye = myEyeY * (1f - myFocalLength / (myFocalLength + myFrontZ));

		float[] vertices = new float[n * QUAD_VERTEX_COUNT * VERTEX_LENGTH];
		int index = 0;
		for (int i = 0; i < n; i++) {
			float u = 0;
			
			float v = 0;
			// Samples a rectangle of width (front + back) / 2 and the full depth; the branch below
			// folds it onto the trapezoid.
			float waveX = (float) (Math.random() * (myFrontWidth + myBackWidth) / 2.0);
			float z0 = (float) (Math.random() * (myBackZ - myFrontZ));
			float x0, z;
			// Samples left of this line are flipped in depth and moved right, so x0 spans from
			// minus to plus the half-width at depth z. Example with the defaults: waveX 30 and z0
			// 40 give x0 80 and z 60, where the half-width is 110.
			if (waveX < dx / 2 - leftSlope * z0) {
				x0 = myFrontWidth / 2 + waveX;
				z = myBackZ - z0;
			} else {
				x0 = waveX - myBackWidth / 2;
				z = myFrontZ + z0;
			}
			// Continuing the example: z 60 gives a scale of 50 / 110 ≈ 0.455, x ≈ 80 * 0.455 - 60
			// ≈ -23.6 and y ≈ -80 * 0.545 ≈ -43.6, so deeper quads get smaller y.
			float distanceScale = myFocalLength / (z + myFocalLength);
			float x = x0 * distanceScale - waveShiftXDiameter / 2;
			float y = -myEyeY * (1f - distanceScale) + dEye;
			// Quad size combines distance with amplitude and identity scale; at scale 0.5 a frame
			// is 20 by 4.
			float scale = myAmplitudeScale * myWaveIdentityScale * distanceScale;
			float frameWidth = myTextureWidth * scale;
			float frameHeight = myTextureHeight * scale;

            // Random start phase in [0, periodMs * 1000) ms, so quads run out of step with each
            // other.
            float startTime = (float) (Math.random() * periodMs * 1000);


			// add vertex: x, y, u, v, start time, distance scale
			vertices[index + 0] = x;
			vertices[index + 1] = y;

			vertices[index + 2] = u;
			vertices[index + 3] = v;

            vertices[index + 4] = startTime;

			vertices[index + 5] = distanceScale;

			index += VERTEX_LENGTH;

			vertices[index + 0] = x + frameWidth;
			vertices[index + 1] = y;

			vertices[index + 2] = u + textureFramePortionWidth;
			vertices[index + 3] = v;

            vertices[index + 4] = startTime;

			index += VERTEX_LENGTH;

			vertices[index + 0] = x;
			vertices[index + 1] = y + frameHeight;

			vertices[index + 2] = u;
			vertices[index + 3] = v + textureFramePortionHeight;

            vertices[index + 4] = startTime;

			index += VERTEX_LENGTH;

			vertices[index + 0] = x + frameWidth;
			vertices[index + 1] = y + frameHeight;

			vertices[index + 2] = u + textureFramePortionWidth;
			vertices[index + 3] = v + textureFramePortionHeight;

            vertices[index + 4] = startTime;

			index += VERTEX_LENGTH;

		}

		myVertices = vertices;
		uploadVertices();

		// build the index buffer
		int elementCount = n * INDEX_COUNT_PER_QUAD;
		short[] elements = new short[elementCount];

		int elementIndex = 0;
		short vertexIndex = 0;
		for (int i = 0; i < n; i++) {

			elements[elementIndex++] = (short) (vertexIndex + 0);
			elements[elementIndex++] = (short) (vertexIndex + 1);
			elements[elementIndex++] = (short) (vertexIndex + 2);
			elements[elementIndex++] = (short) (vertexIndex + 1);
			elements[elementIndex++] = (short) (vertexIndex + 3);
			elements[elementIndex++] = (short) (vertexIndex + 2);

			vertexIndex += QUAD_VERTEX_COUNT;

		}

		// GL pointer calls need a direct buffer in native byte order; position 0 makes the draw
		// read from the start.
		ByteOrder nativeOrder = ByteOrder.nativeOrder();
		myIndexBuffer = ByteBuffer.allocateDirect(elements.length * 2).order(nativeOrder).asShortBuffer();
		myIndexBuffer.put(elements);
		((Buffer) myIndexBuffer).position(0);
	}

	
	/**
	 * Resizes quads in place after an amplitude change. For each quad, u and v here hold the first
	 * corner's x and y, and the other three corners are moved to x + width and y + height for the
	 * new scale.
	 */
	final void updateVertexCoordinates() {
		if (myVertices == null) {
			D.severe("WaveSheet.updateVertexCoordinates(), myVertices missing");
			return;
		}
		
		int n = (int)((float)myVertices.length / (float)(QUAD_VERTEX_COUNT * VERTEX_LENGTH));
		int index1 = 0;
		for (int i = 0; i < n; i++) {
			float u = myVertices[index1 + 0] + 0;
			float v = myVertices[index1 + 1];
            float distanceScale = myVertices[index1 + 5];
			index1 += VERTEX_LENGTH;

			D.p("update, distanceScale=" + distanceScale);
			
			float scale = distanceScale * (myAmplitudeScale * myWaveIdentityScale);
			float frameWidth = myTextureWidth * scale;
			float frameHeight = myTextureHeight * scale;

			myVertices[index1 + 0] = u + frameWidth;

			index1 += VERTEX_LENGTH;

			myVertices[index1 + 1] = v + frameHeight;

			index1 += VERTEX_LENGTH;

			myVertices[index1 + 0] = u + frameWidth;
			myVertices[index1 + 1] = v + frameHeight;

			index1 += VERTEX_LENGTH;

		}

		// a is the vertex count, so a non-empty array is re-uploaded to a new direct buffer.
		int a = (int) Math.floor(myVertices.length / VERTEX_LENGTH);
		if (a != 0) {
			uploadVertices();
		}

	}

	
	private void uploadVertices() {
		ByteOrder nativeOrder = ByteOrder.nativeOrder();
		// Four bytes per float; a fresh buffer replaces the previous one on each upload.
		myVertexBuffer = ByteBuffer.allocateDirect(myVertices.length * 4).order(nativeOrder).asFloatBuffer();
		myVertexBuffer.put(myVertices);
		((Buffer) myVertexBuffer).position(0);
	}

	/**
	 * Issues GL calls and therefore needs a current GL context, which is why it runs from doInit;
	 * attribute and uniform locations are cached for doRender.
	 */
	private void createProgramAndUpload() {

		int vs = Shaders.compileShader(mySourceVS, GLES20.GL_VERTEX_SHADER);
		int fs = Shaders.compileShader(mySourceFS, GLES20.GL_FRAGMENT_SHADER);
		myShader = GLES20.glCreateProgram();
		GLES20.glAttachShader(myShader, vs);
		GLES20.glAttachShader(myShader, fs);
		GLES20.glLinkProgram(myShader);

		GLES20.glUseProgram(myShader);

		myVertexPositionId = GLES20.glGetAttribLocation(myShader, "aVertexPosition");
		myTexCoordId = GLES20.glGetAttribLocation(myShader, "aTexCoord");
		myParticleStartPhaseId = GLES20.glGetAttribLocation(myShader, "aParticleStartPhase");

		myMatrixUniform = GLES20.glGetUniformLocation(myShader, "uMVMatrix");

		myConstantTimeUniform = GLES20.glGetUniformLocation(myShader, "uTime");
		myConstantFrameWidthUniform = GLES20.glGetUniformLocation(myShader, "uFrameWidth");
		myConstantFrameCountUniform = GLES20.glGetUniformLocation(myShader, "uFrameCount");
		myConstantPeriodMsUniform = GLES20.glGetUniformLocation(myShader, "uPeriodMs");
		myConstantWaveShiftXDiameterUniform = GLES20.glGetUniformLocation(myShader, "uWaveShiftXDiameter");
		myColorVectorUniform = GLES20.glGetUniformLocation(myShader, "uColor");

	}

	/**
	 * Each RGB channel is the sum of ctVector entries i and i + 4; alpha is left unchanged.
	 */
	public void ctVectorUpdated () {
		myColorVector[0] = ctVector[0] + ctVector[4];
		myColorVector[1] = ctVector[1] + ctVector[5];
		myColorVector[2] = ctVector[2] + ctVector[6];
	}
	
	@Override
	public void setVisible (boolean value){
		if (isVisible() != value) {
			super.setVisible(value);
			if (value) {
                invalidateAll();
            }
		}
	}

    public boolean isEnabled () {
        return myIsEnabled;
    }

    /**
     * Disabling releases both GL-side buffers and the vertex copy; enabling schedules a full
     * rebuild.
     */
    public void setEnabled(boolean value) {
        if (myIsEnabled == value) return;
        myIsEnabled = value;
        if(!value) {
	        if (myVertexBuffer != null) {
	        	myVertexBuffer = null;
	        }
	        if (myIndexBuffer != null) {
	        	myIndexBuffer = null;
	        }
	        myVertices = null;
        }
        else {
        	invalidateAll();
		}
    }

	public void setAmplitude (float value) {
		// Changes within 0.1 of the current scale are ignored, so going from 1 to 1.05 does
		// nothing while 1 to 1.2 applies. Only quad sizes are updated, through the vertex-only
		// path.
		if (myAmplitude != value && !(Math.abs(myAmplitudeScale - value) < 0.1f)) {
			myAmplitude = value;
			myAmplitudeScale = myAmplitude;
			
			myIsVertexCoordinatesInvalid = true;
			myValidateAction.invalidate();
		}
	}
	
	/**
	 * Unlike amplitude, this triggers a full rebuild, so wave positions are picked again.
	 */
	public void setWaveIdentityScale (float value) {
		if (myWaveIdentityScale != value) {
			myWaveIdentityScale = value;
			invalidateAll();
		}
	}

	public float getWaveIdentityScale () {
		return myWaveIdentityScale;
	}

	public void setEyeY (float value) {
		if (myEyeY != value) {
			myEyeY = value;
			invalidateAll();
		}
	}
	
	public float getEyeY() {
		return myEyeY;
	}
	

	public void setFocalLength (float value) {
		if (myFocalLength != value) {
			myFocalLength = value;
			invalidateAll();
		}
	}
	
	public float getFocalLength () {
		return myFocalLength;
	}

    public void setFrontScreenWidth(float screenWidth) { 
    	if (myFrontScreenWidth != screenWidth) {
    		myFrontScreenWidth = screenWidth;
    		invalidateAll();
    	}
    }

    public void setBackWidth(float width) {
    	if (myBackWidth != width) {
	        myBackWidth = width;
	        invalidateAll();
    	}
    }

    public void setFrontZ(float z) {
       	if (myFrontZ != z) {
	        myFrontZ = z;
	        invalidateAll();
       	}
    }


    public void setBackZ(float z) {
    	if (myBackZ != z) {
	        myBackZ = z;
	      	invalidateAll();
    	}
    }

    public float getFrontZ() { return myFrontZ; }
	public float getBackZ() {
		return myBackZ;
	}

	public void setDensity(float density) {
		// Changes smaller than 0.00001 are ignored, which avoids a full re-randomised rebuild for
		// tiny adjustments.
		if (myDensity != density && !(Math.abs(myDensity - density) < 0.00001)) {
			myDensity = density;
	 		invalidateAll();
		}
	}

    public float getDensity() { return myDensity; }
    public float getAmplitude() { return myAmplitude; }


    
}
