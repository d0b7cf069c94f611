/*
 * Ascending points for the ColorInterpolator base. NIGHT_LIGHT_COLOR is held from -12 to 0, the
 * curve passes through blue-grey, brown and pale pink, and it reaches white at 7, held to 25.
 */
package yo.lib.stage.model.light;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

public class SunlightColorInterpolator extends ColorInterpolator {
	/**
	 * Shared with MoonLightInterpolator; both read it when their points are built at construction.
	 */
	public static int NIGHT_LIGHT_COLOR = 0x152337;
	
	
	public SunlightColorInterpolator() {
		super(createInput());
	}
	
	
	private static InterpolatorPoint[] createInput() {
		InterpolatorPoint[] c = new InterpolatorPoint[]{
				new InterpolatorPoint(-12, NIGHT_LIGHT_COLOR),
				new InterpolatorPoint(0, NIGHT_LIGHT_COLOR),
				new InterpolatorPoint(1, 0x3c5f7d),
				new InterpolatorPoint(2, 0xac7b57),
				new InterpolatorPoint(4, 0xfad9d9),
				new InterpolatorPoint(7, 0xffffff),
				new InterpolatorPoint(25, 0xffffff)
		};
		return c;
	}
}
