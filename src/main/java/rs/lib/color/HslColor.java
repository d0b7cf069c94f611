/*
 * Holds hue, saturation and lightness as floats. The constructor clamps each value to 0..1 but the
 * setters store values unclamped, and toString prints each value to three places through
 * MathUtil.format.
 */
package rs.lib.color;

import rs.lib.util.MathUtil;

public class HslColor {

	private float _h = 0;
	private float _s = 0;
	private float _l = 0;
	
	public HslColor() {
		this(0f, 0f, 0f);
	}
	
	public HslColor(float h, float s, float l) {
		_h = Math.max(0f, Math.min(1f, h));
		_s = Math.max(0f, Math.min(1f, s));
		_l = Math.max(0f, Math.min(1f, l));
	}
	
	public void setH(float h) {
		_h = h;
	}
	
	public float getH() {
		return _h;
	}
	
	public void setS(float s) {
		_s = s;
	}
	
	public float getS() {
		return _s;
	}
	
	public void setL(float l) {
		_l = l;
	}
	
	public float getL() {
		return _l;
	}
	
	public String toString() {
		return "h=" + MathUtil.format(_h, 3) + ", s=" + MathUtil.format(_s, 3) + ", l=" + MathUtil.format(_l, 3);
	}
	
}
