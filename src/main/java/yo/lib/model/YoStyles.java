/*
 * Holds named precipitation presets, filled once by a static initializer: RAIN maps "light",
 * "regular" and "heavy" to a RainStyle, and SNOW_DENSITIES maps the same keys to Float densities.
 */
package yo.lib.model;

import java.util.HashMap;

public class YoStyles {

	public static final HashMap RAIN = new HashMap();
	public static final HashMap SNOW_DENSITIES = new HashMap();

    static {
        // Heavier rain raises density and lowers alpha, from light (0.1, 0.6) to heavy (1, 0.15).
        RAIN.put("light", new RainStyle(0.1f, 0.6f));
        RAIN.put("regular", new RainStyle(0.4f, 0.3f));
        RAIN.put("heavy", new RainStyle(1f, 0.15f));

        SNOW_DENSITIES.put("light", 0.1f);
        SNOW_DENSITIES.put("regular", 0.5f);
        SNOW_DENSITIES.put("heavy", 1f);
    }

	public static class RainStyle {
		public float density;
		public float alpha;
		
		public RainStyle(float value1, float value2) {
			density = value1;
			alpha = value2;
		}
	}
}
