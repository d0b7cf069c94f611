/*
 * Contract for arranging items within view-port bounds and reporting the resulting sizes.
 */
package rs.lib.controls.layout;

import java.util.ArrayList;

public interface ILayout {

	LayoutBoundsResult layout(ArrayList items, ViewPortBounds viewPortBounds, LayoutBoundsResult result);
	
}
