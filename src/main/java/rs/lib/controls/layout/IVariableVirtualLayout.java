package rs.lib.controls.layout;

import rs.lib.pixi.DisplayObject;

/**
 * Extension of the <code>IVirtualLayout</code> interface that tells a
 * container that items have their own independent dimensions, which may vary
 * based on the <code>data</code> property, and the dimensions may not be
 * critical to caching the dimensions of other items.
 *
 */
public interface IVariableVirtualLayout extends IVirtualLayout
{
	/**
	 * Whether items may have differing dimensions.
	 */
	boolean hasVariableItemDimensions();
	
	/**
	 * Updates the cache when items are resized or items of a unique
	 * reference have different dimensions.
	 */
	void resetVariableVirtualCacheAtIndex(int index, DisplayObject item);
	
	/**
	 * Clears all cached item dimensions.
	 */
	void resetVariableVirtualCache();
}
