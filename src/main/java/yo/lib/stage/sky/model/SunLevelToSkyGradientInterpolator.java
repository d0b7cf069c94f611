/*
 * Defines sky gradients keyed by sun elevation for a gradient array interpolator, which
 * SkyModel.getGradient samples at the true sun elevation. Each key holds control points running
 * from ratio 0, the top of the sky, to 255, the bottom.
 */
package yo.lib.stage.sky.model;

import java.util.ArrayList;

import rs.lib.InterpolatorPoint;
import rs.lib.graph.GradientArrayInterpolator;
import rs.lib.graph.GradientControlPoint;

public final class SunLevelToSkyGradientInterpolator extends GradientArrayInterpolator {

	public SunLevelToSkyGradientInterpolator() {
		super(createInput());
	}
	
	private static InterpolatorPoint[] createInput() {
		ArrayList r = new ArrayList();

		// Shifts the four lowest keys down by 3 degrees, so they sit at -15, -8, -6 and -1, while
		// the keys 3, 6 and 25 are not shifted.
		float gap = -3;
		
		{
			ArrayList rr = new ArrayList();
			rr.add(new GradientControlPoint(0x000a19, 0));
			rr.add(new GradientControlPoint(0x001964, 255));
			// Some keyframes repeat a control point at the same ratio; findGradientColorForRatio
			// never reaches the repeat, because the first of the pair already matches.
			rr.add(new GradientControlPoint(0x001964, 255));
			r.add(new InterpolatorPoint(-12 + gap, rr));
		}

		{
			ArrayList rr = new ArrayList();
			rr.add(new GradientControlPoint(0x000a19, 0));
			rr.add(new GradientControlPoint(0x00195f, 125));
			rr.add(new GradientControlPoint(0x004b7d, 255));
			rr.add(new GradientControlPoint(0x004b7d, 255));					
			r.add(new InterpolatorPoint(-5 + gap, rr));
		}

		{
			ArrayList rr = new ArrayList();
			rr.add(new GradientControlPoint(0x051423, 0));
			rr.add(new GradientControlPoint(0x0a2341, 84));
			rr.add(new GradientControlPoint(0x19285e, 168));
			rr.add(new GradientControlPoint(0x9b3737, 255));
			r.add(new InterpolatorPoint(-3 + gap, rr));
		}
		{
			ArrayList rr = new ArrayList();
			rr.add(new GradientControlPoint(0x013764, 0));
			rr.add(new GradientControlPoint(0x204664, 96));
			rr.add(new GradientControlPoint(0x204664, 96));
			rr.add(new GradientControlPoint(0xf9825f, 255));
			r.add(new InterpolatorPoint(2 + gap, rr));
		}
		{
			ArrayList rr = new ArrayList();
			rr.add(new GradientControlPoint(0x486e95, 0));
			rr.add(new GradientControlPoint(0xf59363, 255));
			rr.add(new GradientControlPoint(0xf59363, 255));
			r.add(new InterpolatorPoint(3, rr));
		}
		{
			ArrayList rr = new ArrayList();
			rr.add(new GradientControlPoint(0x055ab4, 0));
			rr.add(new GradientControlPoint(0x87c3c3, 255));
			r.add(new InterpolatorPoint(6, rr));
		}
		{
			ArrayList rr = new ArrayList();
			rr.add(new GradientControlPoint(0x0669cb, 0));
			rr.add(new GradientControlPoint(0x90d8ff, 255));
			r.add(new InterpolatorPoint(25, rr));
		}

		InterpolatorPoint[] rr = new InterpolatorPoint[r.size()];
		rr = (InterpolatorPoint[])r.toArray(rr);
		
		return rr;
	}

}
