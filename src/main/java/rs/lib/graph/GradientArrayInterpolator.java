/*
 * Interpolates gradients, each an ArrayList of GradientControlPoint, through FastInterpolator
 * while writing every result into one reused list and a pool of five reused points. Each call
 * overwrites the previous result, so callers must finish with a returned gradient before calling
 * again.
 */
package rs.lib.graph;

import java.util.ArrayList;

import rs.lib.FastInterpolator;
import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorUtil;

public class GradientArrayInterpolator extends FastInterpolator{
	
	/**
	 * Set by doInterpolate, so getCopy can tell whether the inherited get interpolated or returned
	 * a stored gradient.
	 */
	private boolean myIsInterpolated;
	
	public GradientArrayInterpolator(InterpolatorPoint[] points) {
		super(points);
		
		myPointPool = new ArrayList(5);
		for (int i = 0; i < 5; i++) {
			myPointPool.add(new GradientControlPoint(0, 0));
		}
		
		myCopyGradient = new ArrayList();
	}
	
	private ArrayList myPointPool;
	private ArrayList myCopyGradient;

	/**
	 * Returns the gradient at tRatio, built from pooled control points instead of new objects
	 */
	public final Object getCopy(float tRatio){
		myIsInterpolated = false;
		Object gradient = super.get(tRatio);
		// The inherited get returned a stored gradient as is; copying it into pooled points means
		// edits to the returned points leave the stored one untouched.
		if (!myIsInterpolated) {
			ArrayList sc = (ArrayList)gradient;
			ArrayList newGradient = myCopyGradient;
			newGradient.clear();
			
			for (int i = 0; i < sc.size(); i++) {
				GradientControlPoint sp = (GradientControlPoint) sc.get(i);
				GradientControlPoint np = (GradientControlPoint) myPointPool.get(i);
				np.color  = sp.color;
				np.ratio  = sp.ratio;
				np.alpha = sp.alpha;
				newGradient.add(np);
			}
			
			gradient = newGradient;
		}		
		
		return gradient;
	}

	@Override
	protected Object doInterpolate(float tRatio, Object c1, Object c2) {
		myIsInterpolated = true;
		ArrayList sc1 = (ArrayList)c1;
		ArrayList sc2 = (ArrayList)c2;
		ArrayList newGradient = myCopyGradient;
		newGradient.clear();
		int si = 0;
		// Points are paired by position and the loop stops when either list runs out; si counts
		// end points used. Example: start [A, A, B] against end [C, D] pairs A with C, skips the
		// second A, then pairs B with D.
		for (int i = 0, n = sc1.size(), m = sc2.size(); i < n && si < m; i++) {
			GradientControlPoint sp = (GradientControlPoint) sc1.get(i);
			
			// skip repeated points when the start gradient has more points than the end one
			if (i>0 && sc1.size()>sc2.size() && arePointsContentEqual(sp, (GradientControlPoint)sc1.get(i-1))) {
				continue;
			}
			
			GradientControlPoint ep = (GradientControlPoint) sc2.get(si);
			GradientControlPoint np = (GradientControlPoint) myPointPool.get(si);
			np.color  = ColorUtil.tintColor(sp.color, ep.color,tRatio);
			np.ratio  = sp.ratio + (ep.ratio - sp.ratio) * tRatio;
			np.alpha = sp.alpha + (ep.alpha - sp.alpha) * tRatio;
			newGradient.add(np);
			
			si++;
		}
		
		return newGradient;
	}

	private boolean arePointsContentEqual(GradientControlPoint sp, GradientControlPoint lp) {
		return sp.color==lp.color && sp.alpha == lp.alpha; 
	}
}
