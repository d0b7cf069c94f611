/*
 * Carries the view-port and content sizes from a layout pass; all four start at zero.
 */
package rs.lib.controls.layout;

public class LayoutBoundsResult {
	
	public float viewPortWidth;
	public float viewPortHeight;
	public float contentWidth;
	public float contentHeight;
	
	public LayoutBoundsResult() {
		viewPortWidth = 0;
		viewPortHeight = 0;
		contentWidth = 0;
		contentHeight = 0;
	}
		
}
