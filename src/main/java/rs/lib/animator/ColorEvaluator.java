package rs.lib.animator;

/**
 * Blends two colours given as Integer 0xAARRGGBB (the engine's 0xRRGGBB too), channel by channel.
 */
public class ColorEvaluator implements TypeEvaluator {
	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		int a = (Integer) startValue;
		int b = (Integer) endValue;
		int result = 0;
		// Each of the four bytes is blended alone. For example 0x00 to 0xFF at fraction 0.5 gives
		// round(127.5) = 128, which is 0x80.
		for (int shift = 0; shift < 32; shift += 8) {
			int ca = (a >>> shift) & 0xFF;
			int cb = (b >>> shift) & 0xFF;
			int c = Math.round(ca + (cb - ca) * fraction);
			result |= (Math.max(0, Math.min(255, c))) << shift;
		}
		return result;
	}
}
