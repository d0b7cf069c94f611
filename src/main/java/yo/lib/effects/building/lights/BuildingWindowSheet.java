/*
 * Draws a building's windows as one batch of colored quads with GLES 2.0, and lights only a chosen
 * number of rooms. addWindow fills CPU-side vertex and index arrays. complete shuffles the room
 * numbers and copies both arrays into native-order direct buffers. doRender then draws them with a
 * shader that decides for each vertex whether its room is lit. roomLitCount, roomIndexOffset and
 * currentRoomCount are read on every render, so changing them changes which windows show without
 * rebuilding the geometry.
 */
package yo.lib.effects.building.lights;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.CustomRenderable;
import rs.lib.pixi.Shaders;

public class BuildingWindowSheet extends CustomRenderable {
	/**
	 * Each vertex holds seven floats (x, y, r, g, b, a and the room number), so a vertex is 28
	 * bytes in the buffer.
	 */
	private static final int VERTEX_LENGTH = 7;
	private static final int QUAD_VERTEX_COUNT = 4;
	private static final int QUAD_INDEX_COUNT = 6;
	/**
	 * A vertex is lit when (room + uRoomIndexOffset) mod uRoomCount is at most uMaxLitRoomIndex.
	 * For example, with 10 rooms, offset 3 and 4 lit rooms, room 8 maps to 1 and is lit, while
	 * room 2 maps to 5 and gets w = 0 instead of 1, so it is clipped away. Lit colors are scaled
	 * by uCtMultiply and then shifted by uCtAdd.
	 */
	private String mySourceVS = "uniform float uRoomCount;"
			+ "uniform float uMaxLitRoomIndex;"
            + "uniform float uRoomIndexOffset;"
			+ "uniform vec4 uCtMultiply;"
			+ "uniform vec4 uCtAdd;"
			+ "attribute vec2 aVertexPosition;"
			+ "attribute vec4 aColor;"
			+ "attribute float aRoomIndex;"
			+ "uniform mat4 uMVMatrix;"
			+ "varying vec4 vColor;"
			+ "void main(void) {"
            + "float index = mod(aRoomIndex + uRoomIndexOffset, uRoomCount);"
			+ "if (index <= uMaxLitRoomIndex) {"
			+ "vColor = aColor * uCtMultiply + uCtAdd;"
			+ "gl_Position = uMVMatrix * vec4(aVertexPosition.x, aVertexPosition.y, 1.0, 1.0);"
			+ "}"
			+ "else {"
			+ "gl_Position = uMVMatrix * vec4(aVertexPosition.x, aVertexPosition.y, 1.0, 0.0);"
			+ "}"
			+ "}";
	private String mySourceFS = "precision mediump float;"
			+ "varying vec4 vColor;"
			+ "void main(void) {"
			+ "gl_FragColor = vColor;"
			+ "}";
	private FloatBuffer myVertexBuffer;
	private ShortBuffer myIndexBuffer;
	private float[] myVertices;
	private short[] myIndices;
	private int myWindowCount = 0;
	/**
	 * Counts the quads added so far and gives the slot the next addWindow writes. It must stay
	 * below the window count passed to the constructor, or the array writes go out of bounds.
	 */
	private short myWindowIndex = 0;
	private int myVertexPositionId;
	private int myColorId;
	private int myRoomIndexId;
	private int myMatrixUniform;
	private int myShader;
	private int myConstantRoomCountUniform;
	private int myConstantMaxLitRoomIndexUniform;
    private int myConstantRoomIndexOffsetUniform;
	private int myConstantCtMultiplyUniform;
	private int myConstantCtAddUniform;
	/**
	 * In the shader, entries 0–3 multiply each lit window's RGBA and entries 4–7 are added to it.
	 */
	private float[] myCtVector = CtvUtil.createVector();
	
	/**
	 * Number of rooms to show; 0 skips drawing entirely.
	 */
	public int roomLitCount = 0;
    public int roomIndexOffset = 0;
	/**
	 * While windows are added, this is the room number given to each new window. At render time it
	 * is the divisor of the shader's modulo.
	 */
	public int currentRoomCount = 0;
	public String name;
	
	/**
	 * Set by complete so that validateGeometry builds the direct buffers once; it is cleared as
	 * soon as they are built.
	 */
	private boolean myIsGeometryInvalid = false;
	
	/**
	 * Both arrays are sized for the full window count up front. Indices are 16-bit, so windowCount
	 * × 4 must not exceed 65536.
	 */
	public BuildingWindowSheet(int windowCount) {
		myWindowCount = windowCount;
		myVertices = new float[windowCount * QUAD_VERTEX_COUNT * VERTEX_LENGTH];
		myIndices = new short[windowCount * QUAD_INDEX_COUNT];
	}

	@Override
	public void doInit() {
		createProgramAndUpload();
		validateGeometry();
	}

	@Override
	public void doDispose() {
		myVertices = null;
		myIndices = null;
	}

	@Override
	public void doRender(float[] transform) {
		// Nothing can be drawn until complete has built the buffers.
		if (myVertexBuffer == null || myIndexBuffer == null) return;
		if (roomLitCount == 0) return;

		GLES20.glUseProgram(myShader);

		GLES20.glUniformMatrix4fv(myMatrixUniform, 1, false, transform, 0);

		// Offsets are counted in floats: position at 0, color at 2 and room number at 6, all with
		// a 28-byte stride.
		int itemsPerVertex = 2;
		int vertexStride = VERTEX_LENGTH * 4;
		int vertexOffset = 0;
		int colorVertexOffset = itemsPerVertex;
		// This local is the float offset of the room number inside a vertex, and it hides the
		// public field of the same name, which is why the uniform below reads
		// this.roomIndexOffset.
		int roomIndexOffset = colorVertexOffset + 4;
		
		// addWindow always stores alpha 1, so only a color transform that lowers alpha makes
		// windows blend.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glEnableVertexAttribArray(myVertexPositionId);
		GLES20.glEnableVertexAttribArray(myColorId);
		GLES20.glEnableVertexAttribArray(myRoomIndexId);

		GLES20.glVertexAttribPointer(myVertexPositionId, itemsPerVertex, GLES20.GL_FLOAT, false, vertexStride, myVertexBuffer.position(vertexOffset));
		GLES20.glVertexAttribPointer(myColorId, 4, GLES20.GL_FLOAT, false, vertexStride, myVertexBuffer.position(colorVertexOffset));
		GLES20.glVertexAttribPointer(myRoomIndexId, 1, GLES20.GL_FLOAT, false, vertexStride, myVertexBuffer.position(roomIndexOffset));

		GLES20.glUniform1f(myConstantRoomCountUniform, (float)currentRoomCount);
		// With roomLitCount 4, the shader lights mapped room numbers 0 to 3.
		GLES20.glUniform1f(myConstantMaxLitRoomIndexUniform, (float)(roomLitCount - 1));
        GLES20.glUniform1f(myConstantRoomIndexOffsetUniform, (float)this.roomIndexOffset);
		GLES20.glUniform4f(myConstantCtMultiplyUniform, myCtVector[0], myCtVector[1], myCtVector[2], myCtVector[3]);
		GLES20.glUniform4f(myConstantCtAddUniform, myCtVector[4], myCtVector[5], myCtVector[6], myCtVector[7]);
		
		// Draws every index slot. Slots for windows never added still hold 0 and form degenerate
		// triangles at vertex 0.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, myIndexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, myIndexBuffer);
		GLES20.glDisableVertexAttribArray(myVertexPositionId);
		GLES20.glDisableVertexAttribArray(myColorId);
		GLES20.glDisableVertexAttribArray(myRoomIndexId);
	}
	
	/**
	 * Compiles and links both shaders and caches every attribute and uniform location that
	 * doRender needs; no buffer data is sent to GL here.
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
		myColorId = GLES20.glGetAttribLocation(myShader, "aColor");
		myRoomIndexId = GLES20.glGetAttribLocation(myShader, "aRoomIndex");
		myMatrixUniform = GLES20.glGetUniformLocation(myShader, "uMVMatrix");
		myConstantRoomCountUniform = GLES20.glGetUniformLocation(myShader, "uRoomCount");
		myConstantMaxLitRoomIndexUniform = GLES20.glGetUniformLocation(myShader, "uMaxLitRoomIndex");
        myConstantRoomIndexOffsetUniform = GLES20.glGetUniformLocation(myShader, "uRoomIndexOffset");
		myConstantCtMultiplyUniform = GLES20.glGetUniformLocation(myShader, "uCtMultiply");
		myConstantCtAddUniform = GLES20.glGetUniformLocation(myShader, "uCtAdd");
	}

	public void updateAirColorTransform(float[] ctv) {
		// Copies every entry of ctv, so ctv must not be longer than the vector made by
		// CtvUtil.createVector.
		for (int i = 0; i < ctv.length; i++) myCtVector[i] = ctv[i];
	}
	
	/**
	 * Appends one quad at slot myWindowIndex with corners (x, y), (x+w, y), (x, y+h) and (x+w,
	 * y+h), all tagged with the current room number.
	 */
	public void addWindow(int color, float x, float y, float w, float h) {
		int roomIndex = currentRoomCount;
		
		// color is read as 0xRRGGBB. For example, 0xFF8000 gives r = 1, g ≈ 0.502 and b = 0; any
		// top byte is ignored.
		float r = ((color >> 16) & 0xff) / 255f;
		float g = ((color >> 8) & 0xff) / 255f;
		float b = (color & 0xff) / 255f;
		float a = 1;
		
		// Start of this quad's 28 floats; window 3 starts at float 84.
		int vi = (int)Math.floor(myWindowIndex * VERTEX_LENGTH * QUAD_VERTEX_COUNT);
		
		myVertices[vi + 0] = x;
		myVertices[vi + 1] = y;
		myVertices[vi + 2] = r;
		myVertices[vi + 3] = g;
		myVertices[vi + 4] = b;
		myVertices[vi + 5] = a;
		myVertices[vi + 6] = roomIndex;
		
		vi += VERTEX_LENGTH;
		myVertices[vi + 0] = x + w;
		myVertices[vi + 1] = y;
		myVertices[vi + 2] = r;
		myVertices[vi + 3] = g;
		myVertices[vi + 4] = b;
		myVertices[vi + 5] = a;
		myVertices[vi + 6] = roomIndex;
		
		vi += VERTEX_LENGTH;
		myVertices[vi + 0] = x;
		myVertices[vi + 1] = y + h;
		myVertices[vi + 2] = r;
		myVertices[vi + 3] = g;
		myVertices[vi + 4] = b;
		myVertices[vi + 5] = a;
		myVertices[vi + 6] = roomIndex;
		
		vi += VERTEX_LENGTH;
		myVertices[vi + 0] = x + w;
		myVertices[vi + 1] = y + h;
		myVertices[vi + 2] = r;
		myVertices[vi + 3] = g;
		myVertices[vi + 4] = b;
		myVertices[vi + 5] = a;
		myVertices[vi + 6] = roomIndex;
		
		int tl = myWindowIndex * QUAD_VERTEX_COUNT + 0;
		int tr = myWindowIndex * QUAD_VERTEX_COUNT + 1;
		int bl = myWindowIndex * QUAD_VERTEX_COUNT + 2;
		int br = myWindowIndex * QUAD_VERTEX_COUNT + 3;
		
		int ii = myWindowIndex * QUAD_INDEX_COUNT;
		
		// Triangles (tl, tr, bl) and (tr, br, bl) cover the rectangle; window 2 uses vertices 8 to
		// 11. The short cast wraps numbers above 32767, and GL reads these back as unsigned.
		myIndices[ii + 0] = (short)(0 + tl);
		myIndices[ii + 1] = (short)(0 + tr);
		myIndices[ii + 2] = (short)(0 + bl);
		
		myIndices[ii + 3] = (short)(0 + tr);
		myIndices[ii + 4] = (short)(0 + br);
		myIndices[ii + 5] = (short)(0 + bl);
		
		myWindowIndex++;
	}
	
	/**
	 * GLES20 needs direct buffers in native byte order. Both buffers are rewound so that drawing
	 * starts at element 0.
	 */
	private void validateGeometry() {
		if (myIsGeometryInvalid) {
			myIsGeometryInvalid = false;
			ByteOrder bo = ByteOrder.nativeOrder();
			
			myIndexBuffer = ByteBuffer.allocateDirect(myIndices.length * 2).order(bo).asShortBuffer();
			myIndexBuffer.put(myIndices);
			myIndexBuffer.position(0);
			
			myVertexBuffer = ByteBuffer.allocateDirect(myVertices.length * 4).order(bo).asFloatBuffer();
			myVertexBuffer.put(myVertices);
			myVertexBuffer.position(0);
		}
		
	}
	
	/**
	 * Call this after the last addWindow, with currentRoomCount holding the total number of rooms.
	 */
	public void complete() {
		shuffleRoomIndices();
		myIsGeometryInvalid = true;
		
		validateGeometry();
	}
	
	// Replaces each room index with a random permutation of the rooms; quads are expected in room order.
	private void shuffleRoomIndices() {
		// This is derived from the array size, so it is the capacity given to the constructor, not
		// the number of windows added.
		int windowCount = myVertices.length/(QUAD_VERTEX_COUNT * VERTEX_LENGTH);
		int roomCount = currentRoomCount;
		// Pool of unused room numbers. Each pick moves the last live entry into the picked slot,
		// so the pool shrinks by one per room without repeats.
		int[] roomIndices = new int[roomCount];
		for (int i = 0; i < roomCount; i++) roomIndices[i] = i;
		int nextTargetRoomIndex = 0;
		for (int currentRoomI = 0; currentRoomI < roomCount; currentRoomI++) {
			// Picks a random slot among the roomCount - currentRoomI numbers still unused; with 5
			// rooms the first pick is from slots 0–4 and the last from slot 0.
			int offset = (int)Math.floor(Math.random() * (roomCount - currentRoomI));
			int targetRoom = roomIndices[offset];
			roomIndices[offset] = roomIndices[roomCount - currentRoomI - 1];
			
			while (true) {
				// nextTargetRoomIndex counts quads, and the room number is read from float 6 of
				// each quad's first vertex. The walk only moves forward, so a room written here is
				// never read back as an original room.
				int targetQuad = (int)myVertices[nextTargetRoomIndex * VERTEX_LENGTH * QUAD_VERTEX_COUNT + 6];
				if (targetQuad != currentRoomI) break;
				for (int xx = 0; xx < 4; xx++) myVertices[xx * VERTEX_LENGTH + nextTargetRoomIndex * VERTEX_LENGTH * QUAD_VERTEX_COUNT + 6] = targetRoom;
				nextTargetRoomIndex++;
				// Stops at the last quad so that the read above stays in bounds.
				if (nextTargetRoomIndex > windowCount - 1) break;
			}
		}
	}
	
	public int getWindowCount() {
		return myWindowCount;
	}
	
	@Override
	public String toString() {
		return super.toString() + ", name=" + name;
	}

}
