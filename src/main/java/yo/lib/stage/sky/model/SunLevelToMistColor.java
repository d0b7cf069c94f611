/*
 * Maps sun elevation to a mist color through a shared instance: one color from -12 to -5, a
 * different one at 0, and SkyModel.TOP_OVERCAST_COLOR at 5, read when the instance is created.
 */
package yo.lib.stage.sky.model;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

public class SunLevelToMistColor extends ColorInterpolator {
	static public SunLevelToMistColor instance = new SunLevelToMistColor();

	public SunLevelToMistColor() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		InterpolatorPoint[] r = new InterpolatorPoint[] {
				new InterpolatorPoint(-12, 0x404040),
				new InterpolatorPoint(-5, 0x404040),
				new InterpolatorPoint(0, 0x808080),
				new InterpolatorPoint(5, SkyModel.TOP_OVERCAST_COLOR)
		};
		return r;
	}

}
