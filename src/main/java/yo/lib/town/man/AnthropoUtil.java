package yo.lib.town.man;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

/**
 * Child growth as a share of adult size: body height and head size by age in years. The head
 * grows less than the body, so a child's head looks big for its body. Ages outside the tables
 * take the nearest end; from 20 on both are 1.
 */
public class AnthropoUtil {

	private static final FloatInterpolator ourBodyScaleInterpolator = new FloatInterpolator(new InterpolatorPoint[] {
		new InterpolatorPoint(2, 0.5f),
		new InterpolatorPoint(8, 0.73f),
		new InterpolatorPoint(12, 0.85f),
		new InterpolatorPoint(16, 0.97f),
		new InterpolatorPoint(20, 1f)});

	private static final FloatInterpolator ourHeadScaleInterpolator = new FloatInterpolator(new InterpolatorPoint[] {
		new InterpolatorPoint(2, 0.85f),
		new InterpolatorPoint(8, 0.93f),
		new InterpolatorPoint(12, 0.96f),
		new InterpolatorPoint(16, 0.99f),
		new InterpolatorPoint(20, 1f)});

	public static float getInfantScaleForAge(float age) {
		return (Float) ourBodyScaleInterpolator.get(age);
	}

	public static float getInfantHeadScaleForAge(float age) {
		return (Float) ourHeadScaleInterpolator.get(age);
	}
}
