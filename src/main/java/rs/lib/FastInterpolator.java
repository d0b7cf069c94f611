package rs.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rs.lib.util.RsUtil;

/**
 * Used as optimization. One can hold a reference to interplator and probability for the getter value is close to the
 * previous call so it could save unnecessary calculations if you just keep track of previously accessed index.
 */
public class FastInterpolator {
    // Current Index
    protected int myIndex;

    // X Input Vector
    protected ArrayList myXVector;

    // Y Input Vector
    protected ArrayList myYVector;

    /**
     * Creates the interpolator and sets its input points when given.
     * @param input interpolation points
     */
    public FastInterpolator(InterpolatorPoint[] input) {
        // With null input the vectors stay null and get() throws until setInput is called.
        if (input != null) {
            setInput(input);
        }
    }

    /**
     * Replaces the interpolation points.
     * @param input interpolation points
     */
    final public void setInput(InterpolatorPoint[] input) {
        myXVector = new ArrayList();
        myYVector = new ArrayList();

        for (int i = 0; i < input.length; i++) {
            InterpolatorPoint point = (InterpolatorPoint) input[i];
            myXVector.add(point.x);
            myYVector.add(point.y);
        }

        // Starts the search from the middle point.
        myIndex = myXVector.size()/2;
    }

    /**
     * Returns the interpolated Y value for the given X.
     * @param x X value for which Y=f(X) is requested
     * @return Y corresponding to f(X)
     */
    final public Object get(float x) {

        // Walks left from the last used index until x is at or past a point; x below the first
        // point returns the first Y unchanged.
        int i = myIndex;
        float v = (Float)myXVector.get(i);
        while (x < v) {
            if (i == 0) {
                return myYVector.get(i);
            } else {
                i--;
                myIndex = i;
            }
            v = (Float)myXVector.get(i);
        }

        int len = myXVector.size();
        v = (Float)myXVector.get(i);
        // in some cases there is no "next" index, so we calculate len before loop and just replace the last value
        while (x >= v) {
            if (i + 1 == len) {
                return myYVector.get(len - 1);
            } else {
                i++;
            }
            v = (Float)myXVector.get(i);
            myIndex = i - 1;
        }

        // TIME TO INTERPOLATE
        float x1 = (Float)myXVector.get(i - 1);
        float x2 = (Float)myXVector.get(i);
        float x_diff = x2 - x1;
        float w_high = x - x1;

        Object y1 = myYVector.get(i - 1);
        Object y2 = myYVector.get(i);

        // Weight 0 means y1 and 1 means y2; for example x 15 between 10 and 20 gives 0.5.
        return doInterpolate(w_high / x_diff, y1, y2);
    }

    /**
     * Subclasses supply the blending; the base class returns null.
     */
    protected Object doInterpolate(float w_high, Object y1, Object y2) {
        return null;
    }

    final public ArrayList getXVector() {
        return myXVector;
    }

    final public ArrayList getYVector() {
        return myYVector;
    }

    /**
     * Sorts a list of Float values ascending.
     */
    public static void sort(ArrayList list) {
        Collections.sort(list, new Comparator<Float>() {
            @Override
            public int compare(Float o1, Float o2) {
                return RsUtil.compareFloats(o1, o2);
            }
        });
    }
}
