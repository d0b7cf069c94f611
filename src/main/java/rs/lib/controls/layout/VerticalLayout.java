/*
 * Stacks display objects in one column and reports the content and view port sizes they need.
 * `layout` makes a first pass down the items, keeping a y cursor that starts at `paddingTop` and
 * grows by each height plus the gap. In virtual mode, null slots are placeholders: they advance
 * the cursor by a cached height or by `typicalItemHeight`, and only real items are collected into
 * `myHelperVector`. A second pass sets x from the resulting view port width. A third pass then
 * moves items down for bottom or middle alignment when the content is shorter than the view port.
 * `measureViewPort` estimates a size from the same height cache and typical sizes without any
 * items. Setters that change layout settings, and each new cache entry, fire `onChange`.
 */
package rs.lib.controls.layout;

import android.util.SparseArray;

import java.util.ArrayList;

import rs.lib.display.DisplayUtil;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Point;

/**
 A layout that positions its children vertically in a single column.

 This layout also supports virtualization: items that are not actually
 in the layout are approximated by their cached heights or by the
 {@code typicalItemHeight} property.
 */

public class VerticalLayout implements IVariableVirtualLayout {

    /**
     Align children as close to the top edge as possible.
     */
    final static public int VERTICAL_ALIGN_TOP = 1;

    /**
     Align children in the vertical center of the bounds.  
     */
    final static public int VERTICAL_ALIGN_MIDDLE = 2 ;

    /**
     Align children as close to the bottom edge as possible.
     */
    final static public int VERTICAL_ALIGN_BOTTOM = 3;

    /**
     Align children as close to the left edge as possible. 
     */
    final static public int HORIZONTAL_ALIGN_LEFT = 4;

    /**
     Align children in the horizontal center of the bounds. 
     */
    final static public int HORIZONTAL_ALIGN_CENTER = 5;

    /**
     Align children as close to the right edge as possible.
     */
    final static public int HORIZONTAL_ALIGN_RIGHT = 6;

    /**
     Stretch each child to the width of the bounds minus the padding.
     */
    final static public int HORIZONTAL_ALIGN_JUSTIFY = 7;

    /**
     * Maps an item index to its measured height as a boxed `Float`. Only indexes laid out as real
     * items while `hasVariableItemDimensions` is true get an entry. Missing indexes are read as
     * NaN through `get(i, Float.NaN)`.
     */
    SparseArray _heightCache = new SparseArray();
	
	float _gap = 0;
	float _paddingTop = 0;
	float _paddingRight = 0;
	float _paddingBottom = 0;
	float _paddingLeft = 0;
	int _verticalAlign = VERTICAL_ALIGN_TOP;
	int _horizontalAlign = HORIZONTAL_ALIGN_LEFT;
	boolean _useVirtualLayout = true;
	boolean _hasVariableItemDimensions = false;
	float _typicalItemWidth = -1;
	float _typicalItemHeight = -1;
	/**
	 * Only stored and returned here; neither `layout` nor `measureViewPort` reads it.
	 */
	int _scrollPositionVerticalAlign = VERTICAL_ALIGN_MIDDLE;
	
	/**
	 * Reused scratch list of the real items positioned in virtual mode. It is cleared at the start
	 * and end of `layout`, so it holds no items between calls.
	 */
	private ArrayList myHelperVector = new ArrayList();
	
    /**
     * Dispatched with null by the setters below when a value actually changes, and whenever a
     * height is newly cached.
     */
    public Signal onChange = new Signal();

	// gap getter/setter
	public float getGap(){
		return _gap;
	}
	
	public void setGap(float value){
            
		// Returning early on an unchanged value means listeners are only notified of real changes;
		// the other setters follow the same pattern.
		if (_gap == value) return;
		_gap = value;
                this.onChange.dispatch(null);
	}
	
	// paddingTop getter/setter
	public float getPaddingTop(){
		return _paddingTop;
	}
	
	public void setPaddingTop(float value){
            
		if (_paddingTop == value) return;
		this._paddingTop = value;
                this.onChange.dispatch(null);
	}
	
	// paddingRight getter/setter
	public float getPaddingRight(){
		return _paddingRight;
	}
	
	public void setPaddingRight(float value){
            
		if (_paddingRight == value) return;
		_paddingRight = value;
                this.onChange.dispatch(null);
	}
	
	// paddingBottom getter/setter
	public float getPaddingBottom(){
		return _paddingBottom;
	}
	
	public void setPaddingBottom(float value){
            
		if (_paddingBottom == value) return;
		_paddingBottom = value;
                this.onChange.dispatch(null);
	}
	
	// paddingLeft getter/setter
	public float getPaddingLeft(){
		return _paddingLeft;
	}
	
	public void setPaddingLeft(float value){
            
		if (_paddingLeft == value) return;
		_paddingLeft = value;
                this.onChange.dispatch(null);
	}
	
	// verticalAlign getter/setter
	public int getVerticalAlign(){
		return _verticalAlign;
	}
	
	public void setVerticalAlign(int value){
            
		if (_verticalAlign == value) return;
		_verticalAlign = value;
                this.onChange.dispatch(null);
	}
	
	// horizontalAlign getter/setter
	public int getHorizontalAlign(){
		return _horizontalAlign;
	}
	
	public void setHorizontalAlign(int value){
            
		if (_horizontalAlign == value) return;
		_horizontalAlign = value;
                this.onChange.dispatch(null);
	}
	
	// useVirtualLayout getter/setter
        @Override
	public boolean isUseVirtualLayout(){
		return _useVirtualLayout;
	}
	
	public void setUseVirtualLayout(boolean value){
            
		if (_useVirtualLayout == value) return;
		_useVirtualLayout = value;
                this.onChange.dispatch(null);
	}
	
	// hasVariableItemDimensions getter/setter
        @Override
	public boolean hasVariableItemDimensions(){
		return _hasVariableItemDimensions;
	}
	
	public void setHasVariableItemDimensions(boolean value){
            
		if (_hasVariableItemDimensions == value) return;
		_hasVariableItemDimensions = value;
                this.onChange.dispatch(null);
	}
	
	// typicalItemWidth getter/setter
        @Override
	public float getTypicalItemWidth(){
		return _typicalItemWidth;
	}
	
	/**
	 * Unlike most setters, this does not dispatch `onChange`, so a new typical size only takes
	 * effect at the next layout or measure triggered some other way.
	 */
	public void setTypicalItemWidth(float value){
            
		if (_typicalItemWidth == value) return;
		_typicalItemWidth = value;
	}
	
	// typicalItemHeight getter/setter
        @Override
	public float getTypicalItemHeight(){
		return _typicalItemHeight;
	}
	
	public void setTypicalItemHeight(float value){
            
		if (_typicalItemHeight == value) return;
		_typicalItemHeight = value;
	}
	
	// scrollPositionVerticalAlign getter/setter
	public int getScrollPositionVerticalAlign(){
		return _scrollPositionVerticalAlign;
	}
	

	/**
	 * No equality check and no `onChange` dispatch.
	 */
	public void setScrollPositionVerticalAlign(int value){
		_scrollPositionVerticalAlign = value;
	}
	
	

    /**
     * Lays out from (0,0) with no minimum, unbounded maximum and no explicit size, and allocates a
     * fresh result.
     */
    public LayoutBoundsResult layout (ArrayList items) {

        return layout(items, null, null);
    }

    @Override
    public LayoutBoundsResult layout (ArrayList items, ViewPortBounds bounds, LayoutBoundsResult result) {

        // A missing bounds object gives the same defaults a new `ViewPortBounds` has.
        float startX = bounds != null ? bounds.x : 0;
        float startY = bounds != null ? bounds.y : 0;
        float minWidth = bounds != null ? bounds.minWidth : 0;
        float minHeight = bounds != null ? bounds.minHeight : 0;
        float maxWidth = bounds != null ? bounds.maxWidth : Float.POSITIVE_INFINITY;
        float maxHeight = bounds != null ? bounds.maxHeight : Float.POSITIVE_INFINITY;
        float explicitWidth = bounds != null ? bounds.explicitWidth : Float.NaN;
        float explicitHeight = bounds != null ? bounds.explicitHeight : Float.NaN;

        // In virtual mode the column is at least `typicalItemWidth` wide, even if the visible
        // items are narrower; the -1 default lets real widths win.
        float maxItemWidth = this._useVirtualLayout ? this._typicalItemWidth : 0;
        float viewPortWidth;
        float viewPortHeight;
        float totalHeight;

        ArrayList virtualHelper;
        boolean isJustified = this._horizontalAlign == VerticalLayout.HORIZONTAL_ALIGN_JUSTIFY;

        myHelperVector.clear();

        float layoutY;
        float layoutWidth;

        DisplayObject item;

        if(this._useVirtualLayout) {

            layoutY = startY + this._paddingTop;


            for(int i=0, len=items.size(); i < len; ++i) {

                item = (DisplayObject) items.get(i);
                // A null entry stands for an item that has no object. Example: gap 4, typical 20,
                // cache {2: 30}. An uncached null at index 1 adds 24, and a null at index 2 adds
                // 34.
                if(_useVirtualLayout && item == null) {
                    // uncached heights read as NaN
                    if(_hasVariableItemDimensions && !Float.isNaN((Float)_heightCache.get(i, Float.NaN))) {
                        layoutY += (Float) _heightCache.get(i) + this._gap;
                    }
                    else {
                        layoutY += this._typicalItemHeight + this._gap;
                    }
                    continue;
                }


                // Only the assigned y is floored; the cursor keeps its fraction, so rounding
                // errors don't accumulate down the column.
                item.setY((float)Math.floor(layoutY));

                if(_useVirtualLayout) {
                    if(_hasVariableItemDimensions) {
                        // An index is measured only the first time it is laid out. Later height
                        // changes are ignored until `resetVariableVirtualCacheAtIndex` runs for
                        // it.
                        if(Float.isNaN((Float)_heightCache.get(i, Float.NaN))) {
                            _heightCache.put(i,
                                    DisplayUtil.hackGetHeight(item));
                            this.onChange.dispatch(null);
                        }
                    }
                    else if (_typicalItemHeight >= 0) {
                        // With fixed dimensions every real item is forced to the typical height,
                        // so it takes the same space a placeholder would.
                        DisplayUtil.hackSetHeight(item, _typicalItemHeight);
                    }
                }

                // The height is read after any forcing above, so the cursor matches what was set.
                layoutY += DisplayUtil.hackGetHeight(item) + this._gap;
                maxItemWidth = Math.max(maxItemWidth, DisplayUtil.hackGetWidth(item));

                if (_useVirtualLayout) {
                // Placeholders are skipped, so the later x and alignment passes touch only real
                // objects.
                myHelperVector.add(item);
                    }

            }

        } else {
            layoutY = startY + this._paddingTop;


            int len = items.size();
            // In this branch every entry must be a real item, since each is cast and positioned
            // without a null check.
            for(int i=0; i < len; ++i) {

                item = (DisplayObject) items.get(i);

                item.setY((float)Math.floor(layoutY));

                layoutY += DisplayUtil.hackGetHeight(item) + this._gap;
                maxItemWidth = Math.max(maxItemWidth, DisplayUtil.hackGetWidth(item));

            }
        }
        if(this._useVirtualLayout) {
            virtualHelper = myHelperVector;
        } else virtualHelper = items;

        layoutWidth = maxItemWidth;

        // Natural width. Example: padding 5 and 5 with a widest item of 100 gives 110, which is
        // then clamped to [minWidth, maxWidth].
        viewPortWidth = this._paddingLeft + layoutWidth + this._paddingRight;

        //we need to give an exact value to the view port width because
        //some of the alignment values might position the items using it
        //only set the view port width to the calculated width if we don't
        //have an explicit value from the bounds.
        if(Float.isNaN(explicitWidth)) {

            viewPortWidth = Math.max(viewPortWidth, minWidth);
            // Min is applied before max, so if minWidth exceeds maxWidth the max wins.
            viewPortWidth = Math.min(viewPortWidth, maxWidth);
        }
        else {
            viewPortWidth = explicitWidth;
        }

        int len = virtualHelper.size();
        for(int i=0; i < len; ++i) {

            item = (DisplayObject) virtualHelper.get(i);
            switch(this._horizontalAlign) {
                case VerticalLayout.HORIZONTAL_ALIGN_CENTER:
                    // Centers within the inner width. Example: startX 0, padding 5/5, view port
                    // 110, item 60 gives 5 + (110 − 10 − 60) / 2 = 25.
                    item.setX((float)Math.floor(this._paddingLeft + startX +
                            (viewPortWidth - this._paddingLeft - this._paddingRight - DisplayUtil.hackGetWidth(item)) / 2));
                    break;
                case VerticalLayout.HORIZONTAL_ALIGN_RIGHT:
                    item.setX((float) Math.floor(startX + viewPortWidth - this._paddingRight - DisplayUtil.hackGetWidth(item)));
                    break;
                case VerticalLayout.HORIZONTAL_ALIGN_JUSTIFY:
                    item.setX((float)Math.floor(this._paddingLeft + startX));
                    // Stretches the item to the inner width. Heights were already read in the
                    // first pass, so any height change caused by this is not reflected in y
                    // positions.
                    DisplayUtil.hackSetWidth(item, viewPortWidth - this._paddingLeft - this._paddingRight);
                    break;
                default:
                    item.setX((float)Math.floor(this._paddingLeft + startX));
                    break;

            }

        }

        // The cursor carries one trailing gap after the last item, so it is removed; bottom
        // padding is added and startY subtracted. Example: startY 0, paddingTop 5, two items of 20
        // with gap 4 give a cursor of 53, so 53 − 4 + 5 = 54.
        totalHeight = layoutY - this._gap + this._paddingBottom - startY;
        if(Float.isNaN(explicitHeight)) {
            viewPortHeight = totalHeight;
            viewPortHeight = Math.max(viewPortHeight, minHeight);
            viewPortHeight = Math.min(viewPortHeight, maxHeight);
        }
        else {
            viewPortHeight = explicitHeight;
        }

        // Vertical alignment only applies when there is spare room; TOP or any unrecognized value
        // leaves the offset at 0. Example: MIDDLE with a view port of 100 and total 54 shifts by
        // 23.
        if(totalHeight < viewPortHeight) {
            float verticalAlignOffsetY;
            if (this._verticalAlign == VerticalLayout.VERTICAL_ALIGN_BOTTOM) {
                verticalAlignOffsetY = viewPortHeight - totalHeight;
            } else if(this._verticalAlign == VerticalLayout.VERTICAL_ALIGN_MIDDLE) {
                verticalAlignOffsetY = (viewPortHeight - totalHeight) / 2;
            } else {
                verticalAlignOffsetY = 0;
            }
            if(verticalAlignOffsetY != 0) {
                for (int i=0; i < len; ++i) {
                    item = (DisplayObject) virtualHelper.get(i);
                    // Only real items are shifted; the y is floored again after adding the offset.
                    item.setY((float)Math.floor(item.getY() + verticalAlignOffsetY));
                }
            }
        }

        // Cleared so the layout keeps no references to items after returning.
        myHelperVector.clear();

        if(result == null) {
            result = new LayoutBoundsResult();
        }
        // When justified, items were stretched to the view port, so that width is the content
        // width. Otherwise the content width is the natural width, even if the view port was
        // clamped or explicit.
        result.contentWidth = isJustified ? viewPortWidth : this._paddingLeft + layoutWidth + this._paddingRight;
        result.contentHeight = totalHeight;
        result.viewPortWidth = viewPortWidth;
        result.viewPortHeight = viewPortHeight;

        return result;
    }

    public Point measureViewPort (int itemCount) {
        return measureViewPort(itemCount, null, null);
    }

    @Override
    public Point measureViewPort (int itemCount, ViewPortBounds bounds, Point result) {

        if(result == null) {
            result = new Point();
        }


        float explicitWidth = bounds != null ? bounds.explicitWidth : Float.NaN;
        float explicitHeight = bounds != null ? bounds.explicitHeight : Float.NaN;
        boolean isWidthExplicit = !Float.isNaN(explicitWidth);
        boolean isHeightExplicit = !Float.isNaN(explicitHeight);
        // With both sizes explicit, nothing needs measuring and the cache is not read.
        if(isWidthExplicit && isHeightExplicit) {
            result.x = explicitWidth;
            result.y = explicitHeight;
            return result;
        }

        float minWidth = bounds != null ? bounds.minWidth : 0;
        float minHeight = bounds != null ? bounds.minHeight : 0;
        float maxWidth = bounds != null ? bounds.maxWidth : Float.POSITIVE_INFINITY;
        float maxHeight = bounds != null ? bounds.maxHeight : Float.POSITIVE_INFINITY;
        float measureViewPortHeight = 0;
        // Width is only estimated from `typicalItemWidth` plus padding; no per-item widths are
        // kept.
        float measureViewPortWidth = this._typicalItemWidth;

        if(!this._hasVariableItemDimensions)
        {
            // Example: typical 20, gap 4, count 3 gives 72; after padding 5 + 5 and removing one
            // gap, the result is 78.
            measureViewPortHeight = (this._typicalItemHeight + this._gap) * itemCount;
        } else
            for (int i = 0; i < itemCount; ++i) {
                if(Float.isNaN((Float)this._heightCache.get(i, Float.NaN))) {
                    measureViewPortHeight += this._typicalItemHeight + this._gap;
                }
                else {
                    measureViewPortHeight += (Float) this._heightCache.get(i) + this._gap;
                }
            }

        if(isWidthExplicit) {
            result.x = explicitWidth;
        }
        else {
            measureViewPortWidth += this._paddingLeft + this._paddingRight;
            // The width is floored but the height below is not.
            result.x = (float) Math.floor(Math.min(maxWidth, Math.max(minWidth, measureViewPortWidth)));
        }
        if(isHeightExplicit) {
            result.y = explicitHeight;
        }
        else {
            // Removes the trailing gap, matching how `layout` computes its total height.
            measureViewPortHeight += this._paddingTop + this._paddingBottom - this._gap;
            result.y = Math.min(maxHeight, Math.max(minHeight, measureViewPortHeight));
        }

        return result;
    }



    @Override
    public void resetVariableVirtualCache () {
        // Every index falls back to `typicalItemHeight` until it is laid out again; no `onChange`
        // is fired.
        this._heightCache.clear();
    }

    public void resetVariableVirtualCacheAtIndex (int index) {
        this.resetVariableVirtualCacheAtIndex(index, null);
    }

    @Override
    public void resetVariableVirtualCacheAtIndex (int index, DisplayObject item) {

        // Without an item the index reverts to the typical height and is re-cached the next time a
        // real item is laid out there. With an item, it is re-measured right away.
        this._heightCache.remove(index);
        if(item != null) {
            this._heightCache.put(index,
                    DisplayUtil.hackGetHeight(item));
            this.onChange.dispatch(null);
        }
    }
}
