/*
 * Blends colors by interpolating each RGB channel linearly; from and to must be Integer colors, or
 * the cast throws ClassCastException.
 */
package rs.lib.color;

import rs.lib.FastInterpolator;
import rs.lib.InterpolatorPoint;

public class ColorInterpolator extends FastInterpolator {

	public ColorInterpolator(InterpolatorPoint[] points) {
		super(points);
	}

	@Override
	protected Object doInterpolate(float ratio, Object from, Object to) {
		return ColorUtil.tintColor((Integer) from, (Integer) to, ratio);
	}

}
