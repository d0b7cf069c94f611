package rs.lib.controls.layout;

import rs.lib.pixi.Point;

/**
 * Interface to assist controls with getting and updating
 * information about items that are <strong>not rendered</strong> when using
 * virtual layout. Without this interface, the layout can't provide any useful
 * information about items that do not exist. This interface allows the
 * container and layout to work together in ways to allow them to provide
 * useful data even when the corresponding item renderers are not visible.
 *
 */
public interface IVirtualLayout extends ILayout {
	
	/**
	 * Returns the typical width of item renders when
	 * <code>useVirtualLayout</code> is <code>true</code> and
	 * <code>hasVariableItemDimensions</code> is <code>false</code>.
	 */
	float getTypicalItemWidth();
	
	/**
	 * Determines the total width required to display a certain number
	 * of items in the scroller's viewport.
	 */
	Point measureViewPort(int itemCount, ViewPortBounds viewPortBounds, Point a_point);
	
	/**
	 * Returns the typical height of item renders when
	 * <code>useVirtualLayout</code> is <code>true</code> and
	 * <code>hasVariableItemDimensions</code> is <code>false</code>.
	 */
	float getTypicalItemHeight();
	
	/**
	 * Whether the layout class should act like a virtual layout.
	 * Doing this implies that the layout may make use of the
	 * <code>typicalItemHeight</code> and <code>typicalItemWidth</code>
	 * properties.
	 */
	boolean isUseVirtualLayout();

}
