/*
 * Base for display objects that draw themselves through their own doRender. render turns the world
 * transform into a 4x4 matrix, transposes it and premultiplies it by the projection, then passes
 * the result to doRender. The renderer is held only while doRender runs, so bindTexture returns
 * false at any other time.
 */
package rs.lib.pixi;

import android.opengl.Matrix;

public abstract class CustomRenderable extends DisplayObject
{
  private PixiRenderer myRenderer;
  private final float[] myTranspose;
  private final float[] myTransform4;

  public CustomRenderable()
  {
    myTranspose = new float[16];
    myTransform4 = new float[16];

    myRenderer = null;
  }

  protected abstract void doInit();

  protected void render(PixiRenderer aRenderer, float[] aProjectionMatrix)
  {
    Util.toMat4(getWorldTransform(), myTransform4);

    Matrix.transposeM(myTranspose, 0, myTransform4, 0);
    Matrix.multiplyMM(myTransform4, 0, aProjectionMatrix, 0, myTranspose, 0);

    myRenderer = aRenderer;
    doRender(myTransform4);
    myRenderer = null;
  }

  protected abstract void doRender(float[] paramArrayOfFloat);

  protected boolean bindTexture(BaseTexture aTexture, int filtering)
  {
    return myRenderer == null ? false : myRenderer.bindTexture(aTexture, filtering);
  }
}
