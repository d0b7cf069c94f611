/*
 * Mutable width and height pair, both zero by default.
 */
package rs.lib.pixi;

public class Size
{
	public float width;
	public float height;
	
	public Size()
	{
		width = 0;
		height = 0;
	}
	
	public Size(float width, float height)
	{
		this.width = width;
		this.height = height;
	}
}
