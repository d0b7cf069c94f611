/*
 * Float helpers: truncation toward zero, the signed fractional part, rounded text formatting, and
 * interpolation that holds the end values outside its nodes.
 */
package rs.lib.util;

public class MathUtil {
	public static double integer(double v) {
		return v < 0 ? Math.ceil(v) : Math.floor(v);
	}

	public static float frac(float v) {
		return v - (int) v;
	}

	public static String format(float v) {
		return format(v, 0);
	}

	public static String format(float v, int decimalPoints) {
		String s;
		if (decimalPoints == 0) {
			s = (int) Math.round(v) + "";
		} else {
			float rounding = (float) Math.pow(10, decimalPoints);
			// With 2 decimal points, 3.14159 becomes round(314.159) = 314, then 314 / 100 gives
			// "3.14".
			s = (float) Math.round(v * rounding) / rounding + "";
		}

		return s;
	}

	/**
	 * 
	 * @param x
	 *            - argument of the function
	 * @param xa
	 *            - node 1
	 * @param xb
	 *            - node 2
	 * @param ya
	 *            - value in node 1
	 * @param yb
	 *            - value in node 2
	 */
	public static float linearReflection(float x, float xa, float xb, float ya,
			float yb) {
		boolean r = x < xa;
		boolean l = xa < xb;
		// Values of x beyond xa on the side away from xb keep ya, values beyond xb give yb, and
		// values between are interpolated; with nodes 0 and 10 and values 0 and 100, x = 5 gives
		// 50 and x = 12 gives 100.
		if (r != l) {
			r = x > xb;
			l = xa < xb;
			if (r == l) {
				ya = yb;
			} else {
				ya = ya + (yb - ya) * (x - xa) / (xb - xa);
			}
		}

		return ya;

	}

	public static float trapezeReflection(float x, float xa, float xb,
			float xc, float xd, float ya, float yb) {
		// The value rises from ya to yb over xa..xb, holds yb until xc, then falls back to ya over
		// xc..xd.
		return x < xb ? linearReflection(x, xa, xb, ya, yb) : linearReflection(
				x, xc, xd, yb, ya);
	}
}
