/*
 * Draws a field of blinking stars in one GL draw call. Each star is a textured quad of four
 * vertices, each vertex holding 7 floats: x, y, u, v, start phase, period and alpha. The quads are
 * joined by six short indices. The buffers are built lazily: size, texture, enable and visibility
 * changes call invalidate(), which drops the buffers and asks the deferred validator to rebuild.
 * The rebuild runs only while the sheet is enabled and visible. doRender draws nothing until both
 * buffers exist and the texture binds. Blinking is computed in the vertex shader from a time
 * uniform, so the buffers never change between rebuilds.
 */
package yo.lib.stage.sky.star;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import rs.lib.D;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.CustomRenderable;
import rs.lib.pixi.Shaders;
import rs.lib.thread.DeferredAction;

public class StarSheet extends CustomRenderable {
	/**
	 * Floats per vertex; the attribute stride in doRender is 4 × 7 = 28 bytes.
	 */
	private static final int VERTEX_LENGTH = 7;
	private static final int INDEX_COUNT_PER_QUAD = 6;
	private static final int QUAD_VERTEX_COUNT = 4;
	private static final int PARTICLE_SIZE = 8;

	private int myWidth;

	private int myHeight;

	private int myConstantAlphaUniform;

	private BaseTexture myTexture;

	private int myShader;

	private int myMatrixUniform;

	/**
	 * Package-visible so StarSheetValidator can skip the rebuild while disabled.
	 */
	boolean myIsEnabled = true;

	private float myAlpha = 1;
	
	public boolean play = false;
	
	private int myConstantTimeUniform;
	private int myConstantBlinkPeriodUniform;
	
	/**
	 * invalidate() asks myValidateAction to run this validator.
	 */
	private final Runnable validate = new StarSheetValidator(this);
	private DeferredAction myValidateAction = new DeferredAction(validate, "StarSheet");

	private int myVertexPositionId;
	private int myTexCoordId;
	private int myParticleStartPhaseId;
	private int myParticlePeriodId;
	private int myParticleAlphaId;


	/**
	 * Per vertex, t = fract((uTime - start phase) / period). In the first uBlinkPeriod ms of each
	 * period, alpha is 2·|t/tBlink - 0.5| times the star and sheet alpha. That dips from full to 0
	 * and back. Otherwise alpha stays steady. Example: period 20000 ms gives tBlink = 0.05, and
	 * alpha is 0 at t = 0.025.
	 */
	private static final String mySourceVS = "" +
			"uniform float uTime;" +
			"uniform float uBlinkPeriod;" +
			"uniform float uAlpha;" +
			"" +
			"attribute vec2 aVertexPosition;" +
			"attribute vec2 aTexCoord;" +
			"attribute float aParticleStartPhase;" +
			"attribute float aParticlePeriod;" +
			"attribute float aParticleAlpha;" +
			"" +
			"uniform mat4 uMVMatrix;" +
			"" +
			"varying vec2 vTexCoord;" +
			"varying float vAlpha;" +
			"" +
			"float particleTime;" +
			"float t;" +
			"float tBlink;" +
			"" +
			"" +
			"void main(void) {" +
			"gl_Position = uMVMatrix * vec4(aVertexPosition.x, aVertexPosition.y, 1.0, 1.0);" +
			"vTexCoord = aTexCoord;" +
			"particleTime = uTime - aParticleStartPhase;" +
			"t = fract(particleTime / aParticlePeriod);" +
			"tBlink = uBlinkPeriod / aParticlePeriod;" +
			"vAlpha = 2.0 * abs(t / tBlink - 0.5) * aParticleAlpha * uAlpha;" +
			"if (t >= tBlink) vAlpha = aParticleAlpha * uAlpha;" +
			"}" +
			"";

	/**
	 * Keeps the texture colour and multiplies only its alpha by the per-vertex alpha.
	 */
	private static final String mySourceFS = "" +
			"precision mediump float;" +
			"varying vec2 vTexCoord;" +
			"varying float vAlpha;" +
			"" +
			"uniform sampler2D uTexture;" +
			"" +
			"void main(void) {" +
			"gl_FragColor = texture2D(uTexture, vTexCoord) * vec4(1, 1, 1, vAlpha);" +
			"}" +
			"";
	private ShortBuffer myIndexBuffer;
	private FloatBuffer myVertexBuffer;
	@Override
	public void doInit() {
		createProgramAndUpload();
		// The program and attribute locations must exist before vertex data is built and drawn.
		invalidate();
	}

	@Override
	protected void doDispose() {
		// Disabling drops the buffers, and the validator then returns early.
		setEnabled(false);
	}

	@Override
	public void doRender(float[] matrix) {
		if (myVertexBuffer == null || myIndexBuffer == null) return;
		
		
		// 1 is bilinear filtering (Sprite.FILTER_BILINEAR); nothing is drawn until the texture is bound.
		if (!bindTexture(myTexture, 1)) return;
		
		GLES20.glUseProgram(myShader);
		
		GLES20.glUniformMatrix4fv(myMatrixUniform, 1, false, matrix, 0);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glEnableVertexAttribArray(myVertexPositionId);
		GLES20.glEnableVertexAttribArray(myTexCoordId);
		GLES20.glEnableVertexAttribArray(myParticleStartPhaseId);
		GLES20.glEnableVertexAttribArray(myParticlePeriodId);
		GLES20.glEnableVertexAttribArray(myParticleAlphaId);
		
		// Buffer position is counted in floats and marks where each attribute starts in the
		// 7-float vertex: 0 position, 2 uv, 4 phase, 5 period, 6 alpha.
		GLES20.glVertexAttribPointer(myVertexPositionId, 2, GLES20.GL_FLOAT, false, 4 * VERTEX_LENGTH, ((Buffer) myVertexBuffer).position(0));
		
		GLES20.glVertexAttribPointer(myTexCoordId, 2, GLES20.GL_FLOAT, false, 4 * VERTEX_LENGTH, ((Buffer) myVertexBuffer).position(2));
		
		GLES20.glVertexAttribPointer(myParticleStartPhaseId, 1, GLES20.GL_FLOAT, false, 4 * VERTEX_LENGTH, ((Buffer) myVertexBuffer).position(4));
		
		GLES20.glVertexAttribPointer(myParticlePeriodId, 1, GLES20.GL_FLOAT, false, 4 * VERTEX_LENGTH, ((Buffer) myVertexBuffer).position(5));
		
		GLES20.glVertexAttribPointer(myParticleAlphaId, 1, GLES20.GL_FLOAT, false, 4 * VERTEX_LENGTH, ((Buffer) myVertexBuffer).position(6));
		
		long millis = System.currentTimeMillis();

		float period = 1000f * 60 * 60;
		// Milliseconds, slowed by D.slowFactor and wrapped to one hour. This keeps the value below
		// 3,600,000, which a float holds exactly to the millisecond. Each wrap restarts every
		// star's cycle.
		millis = (long)(millis / D.slowFactor) % (long)period;
		GLES20.glUniform1f(myConstantTimeUniform, (float)millis);
		// Each blink lasts 1000 ms.
		GLES20.glUniform1f(myConstantBlinkPeriodUniform, (float)1000);
		GLES20.glUniform1f(myConstantAlphaUniform, myAlpha);
		// The index count is 6 per star, taken from the buffer capacity.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, myIndexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, myIndexBuffer);
		
		// Attribute arrays stay enabled only for this draw.
		GLES20.glDisableVertexAttribArray(myVertexPositionId);
		GLES20.glDisableVertexAttribArray(myTexCoordId);
		GLES20.glDisableVertexAttribArray(myParticleStartPhaseId);
		GLES20.glDisableVertexAttribArray(myParticlePeriodId);
		GLES20.glDisableVertexAttribArray(myParticleAlphaId);
		
		
	}
	private void createProgramAndUpload() {
		int vertex = Shaders.compileShader(mySourceVS, GLES20.GL_VERTEX_SHADER);
		int fragment = Shaders.compileShader(mySourceFS, GLES20.GL_FRAGMENT_SHADER);
		myShader = GLES20.glCreateProgram();
		
		GLES20.glAttachShader(myShader, vertex);
		GLES20.glAttachShader(myShader, fragment);
		
		GLES20.glLinkProgram(myShader);
		
		GLES20.glUseProgram(myShader);
		
		myVertexPositionId = GLES20.glGetAttribLocation(myShader, "aVertexPosition");
		myTexCoordId = GLES20.glGetAttribLocation(myShader, "aTexCoord");
		myParticleStartPhaseId = GLES20.glGetAttribLocation(myShader, "aParticleStartPhase");
		myParticlePeriodId = GLES20.glGetAttribLocation(myShader, "aParticlePeriod");
		myParticleAlphaId = GLES20.glGetAttribLocation(myShader, "aParticleAlpha");



		myMatrixUniform = GLES20.glGetUniformLocation(myShader, "uMVMatrix");
		myConstantTimeUniform = GLES20.glGetUniformLocation(myShader, "uTime");
		myConstantBlinkPeriodUniform = GLES20.glGetUniformLocation(myShader, "uBlinkPeriod");
		myConstantAlphaUniform = GLES20.glGetUniformLocation(myShader, "uAlpha");
	}
	public void setSize(int width, int height) {
		// An unchanged size returns early, because invalidating would rebuild the field with new
		// random stars.
		if (myWidth == width && myHeight == height) return;
		myWidth = width;
		myHeight = height;
		invalidate();
		
	}

	/**
	 * Builds the buffers once per invalidation; it returns early at width 0, when buffers already
	 * exist, on a negative area (a negative size or int overflow of width × height), or when there
	 * are no stars. The count is floor(area × 0.002): 1000×500 gives 1000 stars.
	 */
	final void totalUpdateVertices() {
		if (myWidth == 0) return;
		if (myVertexBuffer != null && myIndexBuffer != null) return;
		
		int area = myWidth * myHeight;
		if (area < 0) {
			D.severe("StarSheet, area is negative, area=" + area + ", skipped");
			return;
		}
		int particleCount = (int)Math.floor(area * 0.002f);
		if (particleCount == 0) return;

		float[] vertices = new float[QUAD_VERTEX_COUNT * particleCount * VERTEX_LENGTH];

		float particleX, particleY;
		float r1, r2, r3;
		float particlePeriod;
		float particleSize;
		float particleStartPhase;
		float particleAlpha;
		float blinkFactor = 0.95f;
		float amplitude;
		int c = 0;

		for (int i = 0; i < particleCount; i++) {
			// Whole-pixel positions inside the sheet.
			particleX = (int)Math.floor(Math.random() * myWidth);
			particleY = (int)Math.floor(Math.random() * myHeight);

			
			

			r1 = (float)Math.random();
			r2 = (float)Math.random();
			// Period is 15–30 s in whole ms, and the start phase is a random part of it so stars
			// blink out of step. Example: r1 = 0.5, r2 = 0.2 gives 22500 ms and a start phase of
			// 4500.
			r3 = r1 * 15 + 15;  
			particlePeriod = (int)(r3 * 1000);
			particleStartPhase = particlePeriod * r2;
			
			// Quad side of 1–3 pixels.
			particleSize = (float)(1 + Math.random() * 2);
			particleAlpha = 1;
			// r2 is reused here: stars with r2 < 0.95 (about 95%) get a steady alpha of 0.3–1, and
			// the rest keep 1.
			if (r2 < blinkFactor) {
				float minAmplitude = 0.3f;
				amplitude = (float)(minAmplitude + Math.random() * (1 - minAmplitude));
				particleAlpha = amplitude;
			}


			// First float of quad i; each quad takes 4 × 7 = 28 floats.
			c = QUAD_VERTEX_COUNT * i * VERTEX_LENGTH;
			
			// Corners in order: (x, y), (x+s, y), (x, y+s), (x+s, y+s), with uv 0/1 to match. All
			// four share the star's phase, period and alpha, so the quad blinks as one.
			vertices[c + 0] = particleX;
			vertices[c + 1] = particleY;
			vertices[c + 2] = 0;
			vertices[c + 3] = 0;
			vertices[c + 4] = particleStartPhase;
			vertices[c + 5] = particlePeriod;
			vertices[c + 6] = particleAlpha;
			c += VERTEX_LENGTH;
			
			vertices[c + 0] = particleX + particleSize;
			vertices[c + 1] = particleY;
			vertices[c + 2] = 1;
			vertices[c + 3] = 0;
			vertices[c + 4] = particleStartPhase;
			vertices[c + 5] = particlePeriod;
			vertices[c + 6] = particleAlpha;
			c += VERTEX_LENGTH;
			
			vertices[c + 0] = particleX;
			vertices[c + 1] = particleY + particleSize;
			vertices[c + 2] = 0;
			vertices[c + 3] = 1;
			vertices[c + 4] = particleStartPhase;
			vertices[c + 5] = particlePeriod;
			vertices[c + 6] = particleAlpha;
			c += VERTEX_LENGTH;
			
			vertices[c + 0] = particleX + particleSize;
			vertices[c + 1] = particleY + particleSize;
			vertices[c + 2] = 1;
			vertices[c + 3] = 1;
			vertices[c + 4] = particleStartPhase;
			vertices[c + 5] = particlePeriod;
			vertices[c + 6] = particleAlpha;
			c += VERTEX_LENGTH;
		}

		short[] indices = new short[INDEX_COUNT_PER_QUAD * particleCount];
		short q = 0;
		// Two triangles per quad, (0, 1, 2) and (1, 3, 2), offset by four vertices per star.
		for (int i = 0; i < particleCount; i++) {
			int n = INDEX_COUNT_PER_QUAD * i;

			indices[n++] = (short)(q + 0);
			indices[n++] = (short)(q + 1);
			indices[n++] = (short)(q + 2);
			indices[n++] = (short)(q + 1);
			indices[n++] = (short)(q + 3);
			indices[n++] = (short)(q + 2);
			q += QUAD_VERTEX_COUNT;

		}
		
		// Direct buffers in native byte order for GLES20. Positions are reset to 0 so reads start
		// at the first element.
		ByteOrder order = ByteOrder.nativeOrder();
		
		myIndexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(order).asShortBuffer();
		myIndexBuffer.put(indices);
		((Buffer) myIndexBuffer).position(0);
		myVertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(order).asFloatBuffer();
		if (myVertexBuffer == null) D.severe("myVertexBuffer is null");
		myVertexBuffer.put(vertices);
		((Buffer) myVertexBuffer).position(0);
	}
	
	/**
	 * Dropping the buffers stops drawing and also lets totalUpdateVertices pass its "already
	 * built" check.
	 */
	private void invalidate() {
		myVertexBuffer = null;
		myIndexBuffer = null;
		myValidateAction.invalidate();
	}
	@Override
	public void setVisible(boolean value) {
		if (isVisible() == value) return;
		super.setVisible(value);
		// Becoming visible rebuilds the field with a new random layout.
		if (value) invalidate();
	}
	
	public boolean getEnabled() {
		return myIsEnabled;
	}
	public void setEnabled(boolean value) {
		if (myIsEnabled == value) return;
		myIsEnabled = value;
		invalidate();
	}
	@Override
	public void setAlpha(float value) {
		// Only feeds the uAlpha uniform in doRender; the base class alpha is not set.
		myAlpha  = value;
		
	}
	
	public void setTexture(BaseTexture texture) {
		// The same texture returns early, with no rebuild.
		if (myTexture == texture)return;
		
		myTexture = texture;
		invalidate();
	}

}
