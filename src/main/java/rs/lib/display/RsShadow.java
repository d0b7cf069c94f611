/*
 * Plain holder of shadow settings: x and y (both default 1), color, and alpha, which defaults to
 * 1.
 */
package rs.lib.display;

public class RsShadow {

    public float x = 1, y = 1;
    public int color = 0;
    public float alpha = 1;

    public RsShadow(int color, float alpha) {
        this.color = color;
        this.alpha = alpha;
    }

    public RsShadow(int color) {
        this(color, 1);
    }

}
