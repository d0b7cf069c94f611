/*
 * Untextured Sprite, white and 1x1 by default, coloured per vertex. Width and height come from the
 * bounding box of the four vertices. Vertex colours are written into myCovers as RGBA in the 0 to
 * 1 range, with myLights zeroed, four floats per vertex. updateColorTransform overwrites them with
 * the combined colour transform whenever one exists.
 */
package rs.lib.pixi;

import rs.lib.color.CtvUtil;

public class Quad extends Sprite {

	public Quad() {
		super( null );
		setColor( 0xffffff );
		setSize( 1, 1 );
	}
	
	public float getWidth() {
		final float left = Util.min( myVertices[0], myVertices[2], myVertices[4], myVertices[6] );
		final float right = Util.max( myVertices[0], myVertices[2], myVertices[4], myVertices[6] );
		
		return right - left;
	}
	
	/**
	 * Keeps the current height, so the box is resized rather than rescaled.
	 */
	public void setWidth( float value ) {
		setSize( value, getHeight() );
	}
	
	public float getHeight() {
		final float top = Util.min( myVertices[1], myVertices[3], myVertices[5], myVertices[7] );
		final float bottom = Util.max( myVertices[1], myVertices[3], myVertices[5], myVertices[7] );
		
		return bottom - top;
	}

	public void setHeight( float value ) {
		setSize( getWidth(), value );
	}
	
	public void setVertexColor( int vertexIndex, int color ) {
		setVertexColor( vertexIndex, color, 1 );
	}
	
	/**
	 * Clears the object's own colour transform so this explicit colour is not replaced from it;
	 * alpha is passed separately, not read from the colour.
	 */
	public void setVertexColor( int vertexIndex, int color, float alpha ) {
		myColorTransform = null;
		final int k = vertexIndex * 4;
		myLights[k + 0] = 0;
		myLights[k + 1] = 0;
		myLights[k + 2] = 0;
		myLights[k + 3] = 0;
		myCovers[k + 0] = ((color >>> 16) & 0xFF) / 255f;
	    myCovers[k + 1] = ((color >> 8) & 0xFF) / 255f;
	    myCovers[k + 2] = (color & 0xFF) / 255f;
	    myCovers[k + 3] = alpha;
	}
	
	/**
	 * Alpha is read from the top byte. For example, 0x80FF0000 gives red 1, green 0, blue 0 and
	 * alpha 128/255, about 0.5.
	 */
	public void setVertexColor24( int vertexIndex, int color ) {
		myColorTransform = null;
		final int k = vertexIndex * 4;
		myLights[k + 0] = 0;
		myLights[k + 1] = 0;
		myLights[k + 2] = 0;
		myLights[k + 3] = 0;
		myCovers[k + 0] = ((color >>> 16) & 0xFF) / 255f;
	    myCovers[k + 1] = ((color >> 8) & 0xFF) / 255f;
	    myCovers[k + 2] = (color & 0xFF) / 255f;
	    myCovers[k + 3] = ((color >>> 24) & 0xFF) / 255f;
	}

	/**
	 * Takes RGB from transform elements 4 to 6 and alpha from element 3.
	 */
	public void setQuadVertexTransform( int vertexIndex, float[] transform ) {
		final int k = vertexIndex * 4;
		myLights[k + 0] = 0;
		myLights[k + 1] = 0;
		myLights[k + 2] = 0;
		myLights[k + 3] = 0;
		myCovers[k + 0] = transform[4];
	    myCovers[k + 1] = transform[5];
	    myCovers[k + 2] = transform[6];
	    myCovers[k + 3] = transform[3];
	}

	public void updateColorTransform() {
		// Three cases: with no parent vector the own transform is used, and it may be null. With
		// no own transform the parent's vector is used as is. With both, they are concatenated
		// into a reused composite vector.
		final float[] ctv = parent != null ? parent.getCompositeColorTransform() : null;
		float[] c; // color transformation
		// test if we have to register pointers to parent's color transform vector
		if( ctv == null ) {
			c = myColorTransform;
			myCompositeColorTransform = null;
		} else if( myColorTransform == null ) {
			c = ctv;
			myCompositeColorTransform = null;
		} else {
			if( myCompositeColorTransform == null ) {
				myCompositeColorTransform = CtvUtil.createVector();
			}
			// concat with local transform
			c = CtvUtil.concatTransforms( myColorTransform, ctv, myCompositeColorTransform );
		}
		
		myColorTransformInvalid = false;
		
		// With no transform at all, the vertex colours already set are left untouched.
		if( c != null ) {
			setQuadVertexTransform( 0, c );
			setQuadVertexTransform( 1, c );
			setQuadVertexTransform( 2, c );
			setQuadVertexTransform( 3, c );
		}
		

	}
	
}
