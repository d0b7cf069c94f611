/*
 * Samples a color and alpha from a list of GradientControlPoint at a position in 0..255 by
 * blending the two points around it, and sorts such lists by ratio. The sample search expects the
 * list to be ordered by ascending ratio already.
 */
package rs.lib.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rs.lib.D;
import rs.lib.color.AlphaColor;
import rs.lib.color.ColorUtil;
import rs.lib.util.RsUtil;

public class GradientUtil {
	public static String INTERPOLATION_METHOD_RGB = "RGB";
	public static String INTERPOLATION_METHOD_LINEAR_RGB = "linearRGB";
	
	/**
	 * @param tRatio is 0..255
	 */
	public static AlphaColor getLinearAlphaColor(ArrayList cpa, float tRatio){
		return getLinearAlphaColor(cpa, tRatio, null);
	}
	
	/**
	 * Returns linear value
	 * @param tRatio is 0..255
	 */
	public static AlphaColor getLinearAlphaColor(ArrayList cpa, float tRatio, AlphaColor out){
		if(cpa==null){
			D.severe("GradientUtil.getLinearAlphaColor(), cpa==null");
			D.severeStackTrace();
			return null;
		}
		
		// Out-of-range positions are logged and clamped rather than rejected, e.g. 300 becomes
		// 255.
		if(tRatio<0 || tRatio>255){
			D.severe("GradientUtil.getLinearValue(), ratio instanceof out of range, ratio="+tRatio);
			if(tRatio<0)
				tRatio = 0;
			if(tRatio>255)
				tRatio = 255;	
		}
		if(cpa.size()==0){
			D.severe("GradientUtil.getLinearAlphaColor(), cpa.size=0");
			D.severeStackTrace();
			return null;
		}
		
		// A supplied out is filled and returned, so callers can avoid an allocation per sample.
		if (out==null) out = new AlphaColor();
		
		GradientControlPoint p1, p2;
		p1 = (GradientControlPoint)cpa.get(0);
		if(tRatio < p1.ratio){
			out.color = ((GradientControlPoint)cpa.get(0)).color;
			out.alpha = ((GradientControlPoint)cpa.get(0)).alpha;
			return out;
		}
		
		if(cpa.size()==1) {
			out.color = ((GradientControlPoint)cpa.get(0)).color;
			out.alpha = ((GradientControlPoint)cpa.get(0)).alpha;
			return out;
		}
		
		p2 = null;
		// Finds the first later point at or past tRatio, leaving p1 as the point before it; if
		// tRatio lies beyond every point, p2 stays null.
		for(int i=1; i<cpa.size(); i++){
			GradientControlPoint p = (GradientControlPoint)cpa.get(i);
			if(p.ratio >= tRatio) {
				p2 = p;
				break;
			}
			p1 = p;
		}
		
		if(p2==null){
			D.severe("GradientUtil.getLinearAlphaColor(), p2=0");
			D.severeStackTrace();
			return null;
		}
		
		// Fraction of the way from p1 to p2; e.g. ratios 50 and 150 with tRatio 75 give t of 0.25.
		float t =  (tRatio - p1.ratio)/(p2.ratio - p1.ratio); 
		
		out.color = ColorUtil.tintColor(p1.color, p2.color, t);
		
		out.alpha = p1.alpha + (p2.alpha - p1.alpha) * t;
		
		return out;
	}

	public static void sortControlPoints(ArrayList controlPoints) {
		Collections.sort(controlPoints, new Comparator<GradientControlPoint>(){
			@Override
			public int compare(GradientControlPoint lhs, GradientControlPoint rhs) {
				return RsUtil.compareFloats(lhs.ratio, rhs.ratio);
			}
		});
	}

}
