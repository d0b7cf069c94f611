/*
 * Four ascending points for the ColorInterpolator base: dark blue at -10, a pale pink at 5, then
 * white held from 8 through 25.
 */
package yo.lib.stage.model.light;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

public class CloudLightForCleanSkyInterpolator extends ColorInterpolator {
	
	public CloudLightForCleanSkyInterpolator () {
		super(createInput());
	}
	
	private static InterpolatorPoint[] createInput () {
		InterpolatorPoint[] c = new InterpolatorPoint[]{
				new InterpolatorPoint(-10, 0x172e60),
				new InterpolatorPoint(5, 0xfad9d9),
				new InterpolatorPoint(8, 0xffffff),
				new InterpolatorPoint(25, 0xffffff)
		};
		return c;
	}
}
