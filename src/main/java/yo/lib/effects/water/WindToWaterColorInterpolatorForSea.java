/*
 * Two-stop colour interpolator from Water's default sheet colour at input 0 to a different end
 * colour at 20; unlike the pond and river versions it ends on another colour, and it also exposes
 * a shared static instance.
 */
package yo.lib.effects.water;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

public class WindToWaterColorInterpolatorForSea extends ColorInterpolator {
	
	public static WindToWaterColorInterpolatorForSea instance = new WindToWaterColorInterpolatorForSea();
	

	public WindToWaterColorInterpolatorForSea() {
		super(createInput());
	}
	
	private static InterpolatorPoint[] createInput() {
		final InterpolatorPoint[] res = {
		            new InterpolatorPoint(0, 0x007DA8),
		            new InterpolatorPoint(20, 0x06184b)
		};
		return res;
	}
	

}
