package rs.lib;

/**
 * Y values must be Integer objects.
 */
public class IntegerInterpolator extends FastInterpolator {

    /**
     * Instantiates a new IntegerInterpolator class instance.
     * @param input interpolation points
     */
    public IntegerInterpolator(InterpolatorPoint[] input) {
        super(input);
    }

    /**
     * Returns the interpolated Integer value between o1 and o2.<p/>
     * @param o1       java.lang.Object
     * @param o2       java.lang.Object
     * @return java.lang.Object
     */
    @Override
    protected Object doInterpolate(float w_high, Object o1, Object o2) {

        int y1 = (Integer) o1;
        int y2 = (Integer) o2;
        // Scale the relative weights by the y-values of the interpolant
        // on the distances from the respective endpoints
        int y = (int)(y1 + (y2 - y1) * w_high);
        return y;
    }
}
