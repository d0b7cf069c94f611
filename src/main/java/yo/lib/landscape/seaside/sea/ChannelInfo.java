/*
 * Holds one sea channel's x, y and z ranges and an anchor name; cutters use x1..x2 as their run
 * span and z1..z2 as their depth range.
 */
package yo.lib.landscape.seaside.sea;

public class ChannelInfo {
	public ChannelInfo (float x1, float x2, float y1, float y2, float z1, float z2, String anchor) {
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;
		this.z1 = z1;
		this.z2 = z2;
		this.anchor = anchor;
	}

	public float x1 = 0;
	public float x2 = 0;
	public float y1 = 0;
	public float y2 = 0;
	public float z1 = 0;
	public float z2 = 0;
	public String anchor;
}
