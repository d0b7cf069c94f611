package yo.lib.stage.sky.planes;

import rs.lib.Range;
import rs.lib.geom.RsSegment;
import rs.lib.util.RandomUtil;

public class PlaneEesGenerator {

	private PlaneBox myBox;
	
	/**
	 * Either a Range to pick from or a fixed Float angle in degrees.
	 */
	private Object myAngle;
	
	public PlaneEesGenerator(PlaneBox box) {
		myBox = box;
		myAngle = 5f; 
	}
	
	public void setAngle(Object object) {
		myAngle = object;
	}
	
	public RsSegment generateSegment() {
		float width = (float)myBox.getWidth();
		float height = (float)myBox.getHeight();
		
		float angle;
		if (myAngle instanceof Range) {
			Range range = (Range)myAngle; 
			angle = RandomUtil.range2(range.getStart(), range.getEnd());
		} else angle = (Float)myAngle;
		
		// by default assume that plane is flying from left to right
		float sx = 0;
		float sy = 0;
		float ex = width;
		float ey = height;
		
		// if plane should go from top to bottom instead
		double crossoverProbability = 0.3f;
		if (Math.random() < crossoverProbability) {
			sy = 0;
			
			// set random horizontal starting position for the move
			// from top to bottom.
			sx = (float)(Math.random() * width); 
			
			if (sx < width / 2) {
				// leave angle as is
			} else {
				// fly towards the left edge instead
				ex = 0;
				// Mirrors the angle to 180 - angle. Example: 3 becomes 177, heading left.
				angle += (90 - angle) * 2f;
			}
		} else {
			// randomly set plane on the right or on the left edge
			if (Math.random() < 0.5) {
				
			} else {
				sx = width;
				ex = 0;
				angle += (90 - angle) * 2f;
			}
			
			if (Math.random() < 0.5) {
				// first 50%: plane goes from entry point, pinned to edges,
				// and it exits somewhere on the opposite edge
				sy = RandomUtil.range2(0, Math.max(0, height - (float)(width * Math.tan(Math.toRadians(5)))));
			} else {
				// second 50% makes planes appear somewhere on the edge
				// and exit somewhere on the opposite edge
				angle = -angle;
				float minY = (float)(width / 2 * Math.tan(Math.toRadians(5)));
				sy = RandomUtil.range2(minY, Math.max(minY, height));
			}
		}
		
		// calculate end point
		// calculate end point assuming end is on the left or right edge
		float tga = (float)Math.tan(Math.toRadians(angle));
		// Ends on the side edge unless the path reaches the bottom first. The tga == 0 check
		// avoids dividing by zero below.
		if (tga == 0 || (ex - sx) * tga < height - sy) {
			ey = sy + tga * (ex - sx);
		} else {
			// calculate end point assuming end is on the bottom edge
			ex = sx + 1 / tga * (height - sy);
		}
		
		RsSegment ees = new RsSegment(sx, sy, ex, ey);
		return ees;
	}
	
}
