/*
 * Derives an air color per sun elevation from the sky gradient keyframes. It builds a new
 * SunLevelToSkyGradientInterpolator, takes each key's last control point, the ratio 255 end, and
 * uses that color as one color interpolator point. The keys therefore match the sky keys, -15
 * through 25, and each gradient must be non-empty.
 */
package yo.lib.stage.sky.model;

import java.util.ArrayList;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;
import rs.lib.graph.GradientControlPoint;

public class SunLevelToAirColorInterpolator extends ColorInterpolator {
	
	public SunLevelToAirColorInterpolator() {
		super(createInput());
	}


	private static InterpolatorPoint[] createInput()
	{
		
		
		SunLevelToSkyGradientInterpolator sksti = new SunLevelToSkyGradientInterpolator();
		ArrayList xVector = sksti.getXVector();
		ArrayList yVector = sksti.getYVector();
		int n = xVector.size();
		InterpolatorPoint[] r = new InterpolatorPoint[n];
		for (int i = 0; i < n; i++)
		{
			float elevation = (Float)xVector.get(i);
			ArrayList skyGradient = (ArrayList)yVector.get(i); 
			GradientControlPoint laststop = (GradientControlPoint)skyGradient.get(skyGradient.size() - 1);
			r[i] = new InterpolatorPoint(elevation, laststop.color);
		}

		return r;
	}
}
