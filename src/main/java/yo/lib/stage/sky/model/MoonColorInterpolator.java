/*
 * Shares one colour interpolator that runs from 0xfbe046 at input 0 to white at input 7.
 */
package yo.lib.stage.sky.model;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

public class MoonColorInterpolator extends ColorInterpolator {

	public MoonColorInterpolator() {
		super(createInput());
		
	}
	
	private static InterpolatorPoint[] createInput() {
		InterpolatorPoint[] a = new InterpolatorPoint[2];
		a[0] = new InterpolatorPoint(0, 0xfbe046);
		a[1] = new InterpolatorPoint(7, 0xffffff);
		return a;
	}

	public static MoonColorInterpolator ourInstance = new MoonColorInterpolator();
	
}
