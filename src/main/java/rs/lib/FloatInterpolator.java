package rs.lib;

/**
 * Y values must be Float objects.
 */
public class FloatInterpolator extends FastInterpolator {

    public FloatInterpolator(InterpolatorPoint[] input) {
        super(input);
    }

    @Override
    protected Object doInterpolate(float w_high, Object o1, Object o2) {
        float y1 = (Float)o1;
        float y2 = (Float)o2;
        // Scale the relative weights by the y-values of the interpolant
        // on the distances from the respective endpoints
        return y1 + (y2 - y1) * w_high;
    }
}
