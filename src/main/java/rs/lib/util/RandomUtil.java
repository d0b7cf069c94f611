/*
 * Random helpers in which a NaN seed means a fresh Math.random() draw, while any other seed is
 * used directly as the fraction of the way from start to end of a range. Integer variants widen
 * the upper bound to max + 1 and floor the result, so max itself can be returned. The index
 * pickers draw uniformly, or in proportion to weights in probabilityIndex, and the time-based seed
 * turns the time of day into a fraction for reproducible choices.
 */
package rs.lib.util;

import java.util.Date;

import rs.lib.D;
import rs.lib.Range;

public class RandomUtil {
	/**
	 * Создает seed из времени суток с точностью до минуты, игнорируя дату.
	 * 
	 * @param time
	 *            The time.
	 * @return Значение seed.
	 */
	public static float seedMinuteIntervalForTime(Date time) {
		return seedMinuteIntervalForTime(time, 1f);
	}

	public static float seedMinuteIntervalForTime(Date time, float seedMinuteDelta) {
		// The remainder modulo one day is milliseconds since UTC midnight, divided into minutes
		// and then into seedMinuteDelta-sized steps; at 12:30 UTC with a delta of 1 that is 750 /
		// 1440 ≈ 0.52. A date before 1970 gives a negative remainder and hence a negative seed,
		// which is logged.
		float seed = (float) (Math.floor(time.getTime() % 86400000 / (1000f * 60f) / seedMinuteDelta) / 1440f);
		if (seed < 0 || seed > 1.0f) {
			D.severe("getMinuteIntervalSeed(), unexpected seed value, seed = "
					+ seed);
		}

		return seed;
	}

	public static float range(Range range) {
		return range(range, Float.NaN);
	}

	public static float range(Range range, float seed) {
		// NaN is the marker for "no seed", so the overloads without a seed pass Float.NaN.
		float v = Float.isNaN(seed) ? (float) Math.random() : seed;
		return range.getStart() + v * (range.getEnd() - range.getStart());
	}

	public static float range2(float min, float max) {
		return range2(min, max, Float.NaN);
	}

	public static float range2(float min, float max, float seed) {
		float v = Float.isNaN(seed) ? (float) Math.random() : seed;
		return min + v * (max - min);
	}

	public static int rangeInt(int min, int max) {
		return rangeInt(min, max, Float.NaN);
	}

	public static int rangeInt(int min, int max, float seed) {
		// For min 1, max 6 and seed 0.99: 1 + 0.99 * 6 = 6.94, which floors to 6.
		return (int) Math.floor(range2(min, max + 1, seed));
	}
    
	public static int range(long min, long max) {
		return range(min, max, Float.NaN);
	}
	public static int range(long min, long max, float seed) {
		return (int) Math.floor(range2(min, max + 1, seed));
	}

	public static Object arrayValue(Object[] a) {
		return a[arrayIndex(a)];
	}

	public static String arrayValue(String[] a) {
		return a[arrayIndex(a)];
	}

	public static int arrayIndex(Object[] a) {
		// Math.random() is below 1, so the index is 0 to length - 1; an empty array makes the
		// caller's lookup throw.
		return (int) Math.floor(Math.random() * a.length);
	}

	public static int intArrayValue(int[] a) {
		return a[intArrayIndex(a)];
	}

	public static int intArrayIndex(int[] a) {
		return (int) Math.floor(Math.random() * a.length);
	}

	public static String stringArrayValue(String[] a) {
		return a[stringArrayIndex(a)];
	}

	public static int stringArrayIndex(String[] a) {
		return (int) Math.floor(Math.random() * a.length);
	}

	/**
	 * Способ выбора индекса в массиве. Значение, полученное с вероятностью .8
	 * будет иметь 8 шанс быть выбранным в итоге.
	 * 
	 * @param a
	 *            Массив.
	 * @return Индекс в массиве.
	 */
	public static int probabilityIndex(float[] a) {
		return probabilityIndex(a, Float.NaN);
	}

	/**
	 * When d is NaN it becomes the sum of the weights, so the weights need not add up to 1.
	 */
	public static int probabilityIndex(float[] p, float d) {
		if (Float.isNaN(d)) {
			d = 0f;
			for (float v: p) {
				d += v;
			}
		}

		// With weights {0.2, 0.5, 0.3} and r = 0.6, subtracting 0.2 leaves 0.4 and subtracting 0.5
		// goes negative, so index 1 is returned.
		float r = (float) (d * Math.random());
		for (int i = 0, l = p.length; i < l; i++) {
			r -= p[i];
			if (r < 0f) {
				return i;

			}
		}
		// Reached only if float rounding leaves r non-negative after every weight, or if the array
		// is empty, where the result is -1.
		return p.length -1;
	}

	public static long randomizeIntSeed(float seed1) {
		return (long) ((seed1 * 1.6807293E14F) % 2.1474836E09F);
	}
}
