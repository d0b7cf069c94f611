package yo.lib.stage.cover.rain;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

/**
 * Interpolate ambient light brightness setting to the opaque factor of the rain sprite
 */
public class AmbientBrightnessToRainAlphaInterpolator extends FloatInterpolator {
    /**
     * Shared instance; the curve has no per-use state.
     */
    public static AmbientBrightnessToRainAlphaInterpolator instance = new AmbientBrightnessToRainAlphaInterpolator ();

    public AmbientBrightnessToRainAlphaInterpolator () {
        // Brightness 0 gives alpha 0.2, 0.5 gives 0.5, 1 gives 1, so rain stays faintly visible in
        // full darkness.
        super(new InterpolatorPoint[] {
			    new InterpolatorPoint(0, 0.2f),
                new InterpolatorPoint(0.5f, 0.5f),
                new InterpolatorPoint(1, 1f)
        });
    }
}
