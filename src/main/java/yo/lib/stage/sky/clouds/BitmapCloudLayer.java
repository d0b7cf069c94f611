/*
 * Computes a scrolling offset for a tiled cloud texture and writes its fractional part into the
 * first two slots of a constant vector. Changes to scroll speed, layer size or texture size all
 * lead to update. It recomputes the time needed to scroll one texture length and rebases the
 * accumulated offset, so the visible position does not jump when that time changes. A layer at
 * least as wide as it is tall treats the texture as rotated, swapping its dimensions and the
 * output axes.
 */
package yo.lib.stage.sky.clouds;

import rs.lib.D;
import rs.lib.pixi.Point;
import rs.lib.pixi.Size;

public class BitmapCloudLayer {
	private int myWidth;
	private int myHeight;
	private Size myTextureSize;
	private float myXPeriodMs;
	private float myYPeriodMs;
	private Point myPixelPerSecond = new Point(0, 0);
	private Point myPeriodMs = new Point(0, 0);
	private double myOffsetX = 0;
	private double myOffsetY = 0;

	private float[] myConstantVector = new float[]{0, 0, 0, 0};

	private void update() {
		if(myTextureSize == null) return;
		float pixelPerSecondX = myPixelPerSecond.x;
		float pixelPerSecondY = myPixelPerSecond.y;
		
		boolean landscapeLayer = myWidth >= myHeight;
		// In landscape a 256x512 texture gives textureWidth 512 and textureHeight 256.
		int textureWidth = (int)(landscapeLayer ? myTextureSize.height : myTextureSize.width);
		int textureHeight = (int)(landscapeLayer ? myTextureSize.width : myTextureSize.height);

		// The period is the time to scroll one texture length: 512 px at 64 px/s gives 8000 ms.
		// Zero speed gives a zero period, which means no motion.
		myXPeriodMs = (pixelPerSecondX == 0) ? 0 : textureWidth / pixelPerSecondX * 1000;
		myYPeriodMs = (pixelPerSecondY == 0) ? 0 : textureHeight / pixelPerSecondY * 1000;

		long time = (long)((double)(System.currentTimeMillis()) / D.slowFactor);

		double phaseX = (myPeriodMs.x == 0) ? 0 : (double)time / myPeriodMs.x;
		double phaseY = (myPeriodMs.y == 0) ? 0 : (double)time / myPeriodMs.y;

		// Adding the phase under the old period and subtracting it under the new one keeps
		// time/period + offset unchanged at this instant, so scrolling continues from the same
		// spot.
		myOffsetX += phaseX;
		myOffsetY += phaseY;

		phaseX = (myXPeriodMs == 0) ? 0 : (double)time / myXPeriodMs;
		phaseY = (myYPeriodMs == 0) ? 0 : (double)time / myYPeriodMs;

		myOffsetX -= phaseX;
		myOffsetY -= phaseY;

		// myPeriodMs must hold the new periods before updateConstantVector reads them.
		myPeriodMs = new Point(myXPeriodMs, myYPeriodMs);

		updateConstantVector(time);
	}

	public void updateConstantVector(long time) {
		boolean landscapeLayer = myWidth >= myHeight;
		double szX = (myPeriodMs.x == 0) ? 0 : (double)time / myPeriodMs.x;
		double sizeX = szX +  myOffsetX;
		double szY = (myPeriodMs.y == 0) ? 0 : (double)time / myPeriodMs.y;
		double sizeY = szY +  myOffsetY;

		// Only the fractional part matters because the texture tiles: a sizeX of 3.25 gives a kx
		// of 0.25.
		float kx = (float)(sizeX - Math.floor(sizeX));
		float ky = (float)(sizeY - Math.floor(sizeY));

		// In landscape the texture is rotated, so the axes are swapped
		float yogaKx = landscapeLayer ? ky : kx;
		float yogaKy = landscapeLayer ? -kx : -ky;

		myConstantVector[0] = yogaKx;
		myConstantVector[1] = yogaKy;
	}

	public void setPixelPerSecond(float x, float y) {
		if(myPixelPerSecond.x == x && myPixelPerSecond.y == y) return;
		myPixelPerSecond.x = x;
		myPixelPerSecond.y = y;
		update();
	}

	public void setSize(int width, int height) {
		if(myWidth == width && myHeight == height) return;
		myWidth = width;
		myHeight = height;
		update();
	}

	public void setTextureSize(Size value) {
		setTextureSize((int)value.width, (int)value.height);
	}

	public void setTextureSize(int width, int height) {
		// The first texture size is only stored, and update waits for a later setter call.
		if(myTextureSize == null) {
			myTextureSize = new Size(width, height);
			return;
		}
		myTextureSize.width = width;
		myTextureSize.height = height;
		update();
	}

	/**
	 * Returns the live array, which later updates overwrite in place; this class never writes
	 * slots 2 and 3.
	 */
	public float[] getConstantVector() {
		return myConstantVector;
	}
}
