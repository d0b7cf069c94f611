/*
 * Turns a sun elevation in degrees into a volume factor for day or dawn sounds, returning NaN
 * where that sound should stay silent.
 */
package yo.lib.sound;

import rs.lib.util.MathUtil;

public class SoundControllerUtil {
	
	/**
	 * Day sounds indication
	 */
	public static float findDayVolumeFactor (float e) {

		if (Float.isNaN(e) || e < 0) return Float.NaN;
		return MathUtil.linearReflection(e, 0, 10, 0, 1);
	}

	/**
	 * Dawn sounds indication
	 */
	public static float findDawnVolumeFactor (double e) {
		if (Double.isNaN(e) || e > 10) return Float.NaN;
		if (e > 0) 
			return MathUtil.linearReflection((float)e, 10, 0, 0, 1);
		else
			return MathUtil.linearReflection((float)e, 0, -10, 1, 0);
	}
}
