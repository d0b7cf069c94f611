/*
 * Holds GLSL ES sources for a batched 2D textured pipeline and compiles shader stages through
 * GLES20. The vertex shader forwards texture coordinate, light and cover unchanged. The fragment
 * shader outputs texel × light + cover, the same sources RenderCache compiles inline.
 */
package rs.lib.pixi;

import android.opengl.GLES20;

import rs.lib.D;

public class Shaders
{
    protected static final String vsSource = 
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
    		"}";

    protected static final String fsSource = 
    		"precision mediump float;" +
    		"uniform sampler2D uSampler;" +

    		"varying vec2 vTextureCoord;" +
    		"varying vec4 vLight;" +
    		"varying vec4 vCover;" +
    		
    		"void main(void) {" +
    		"    gl_FragColor = texture2D(uSampler, vTextureCoord) * vLight + vCover;" +
    		"}";
    
	/**
	 * Returns a shader handle, or 0 if GL could not create the shader or compilation failed; on a
	 * compile failure the info log goes to D.severe and the shader is deleted.
	 */
	public static int compileShader(final String source, final int type)
    {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0)
        {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0)
            {
            	D.severe("Shader compile error.");
            	String err = GLES20.glGetShaderInfoLog(shader);
            	D.severe(err);
            	GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}
