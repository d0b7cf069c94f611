/*
 * Pairs an RGB color int with a separate float alpha; toString prints the color through
 * ColorUtil.format.
 */
package rs.lib.color;

public class AlphaColor {
	
	public int color;

	public float alpha;
	
	public AlphaColor() {
		this(0, 0);
	}
	
	public AlphaColor(int color, float alpha) {
		this.color = color;
		this.alpha = alpha;
	}
	
	@Override
	public String toString() {
		return "color=" + ColorUtil.format(color) + ", alpha=" + alpha;
	}

}
