/*
 * Two points for the ColorInterpolator base, from SunlightColorInterpolator.NIGHT_LIGHT_COLOR at 0
 * to a deeper blue at 20, so its low end matches the sunlight night color.
 */
package yo.lib.stage.model.light;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

public class MoonLightInterpolator extends ColorInterpolator {
	
	public MoonLightInterpolator () {
		super(createInput());
	}
	
	private static InterpolatorPoint[] createInput () {
		InterpolatorPoint[] c = new InterpolatorPoint[]{
				new InterpolatorPoint(0, SunlightColorInterpolator.NIGHT_LIGHT_COLOR),
				new InterpolatorPoint(20, 0x264167)
		};
		return c;
	}
}
