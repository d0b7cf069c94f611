/*
 * Arranges display objects in a single row. A first pass advances a running x by each item's width
 * plus the gap, a second pass sets each item's y from the vertical alignment, and a final shift
 * applies horizontal alignment when the row is narrower than the view port. In virtual mode, null
 * entries are placeholders that advance by a cached or typical width. With variable dimensions,
 * real item widths are cached per index in _widthCache. Most property setters dispatch onChange
 * only when the value actually changes.
 */
package rs.lib.controls.layout;

import android.util.SparseArray;

import java.util.ArrayList;

import rs.lib.display.DisplayUtil;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Point;

public class HorizontalLayout implements IVariableVirtualLayout {
	
	/**
	 * Vertical values 1 to 4 and horizontal values 5 to 7 do not overlap.
	 */
	public static final int VERTICAL_ALIGN_TOP 		= 1;
	public static final int VERTICAL_ALIGN_MIDDLE 	= 2;
	public static final int VERTICAL_ALIGN_BOTTOM 	= 3;
	public static final int VERTICAL_ALIGN_JUSTIFY 	= 4;
	
	public static final int HORIZONTAL_ALIGN_LEFT	 	= 5;
	public static final int HORIZONTAL_ALIGN_CENTER 	= 6;	
	public static final int HORIZONTAL_ALIGN_RIGHT	 	= 7;
	
	public Signal onChange;
	
	/**
	 * Maps an item index to its measured width as a Float; a missing index reads back as NaN
	 * through get(i, Float.NaN).
	 */
	SparseArray _widthCache = new SparseArray();
	
	float _gap;
	
	float _paddingTop;
	float _paddingRight;
	float _paddingBottom;
	float _paddingLeft;
	
	int _verticalAlign;
	int _horizontalAlign;
	
	boolean _useVirtualLayout;
	
	boolean _hasVariableItemDimensions;
	
	float _typicalItemWidth;
	float _typicalItemHeight;
	
	int _scrollPositionHorizontalAlign;
	
	/**
	 * Reused list of the real, non-null items seen in virtual mode; cleared at the start and end
	 * of each layout.
	 */
	private ArrayList myHelperVector;
	
	public HorizontalLayout() {
		_gap = 0;
		_paddingTop = 0;
		_paddingRight = 0;
		_paddingBottom = 0;
		_paddingLeft = 0;
		_verticalAlign = VERTICAL_ALIGN_TOP;
		_horizontalAlign = HORIZONTAL_ALIGN_LEFT;
		_useVirtualLayout = true;
		_hasVariableItemDimensions = false;
		_typicalItemWidth = -1f;
		_typicalItemHeight = -1f;
		_scrollPositionHorizontalAlign = HORIZONTAL_ALIGN_CENTER;
		myHelperVector = new ArrayList();
		onChange = new Signal();
	}

	public float getGap() {
		return _gap;
	}

	public void setGap(float value) {
		if (_gap != value) {
			_gap = value;
			onChange.dispatch(null);
		}
	}

	public float getPaddingTop() {
		return _paddingTop;
	}

	public void setPaddingTop(float value) {
		if (_paddingTop != value) {
			_paddingTop = value;
			onChange.dispatch(null);
		}
	}

	public float getPaddingRight() {
		return _paddingRight;
	}

	public void setPaddingRight(float value) {
		if (_paddingRight != value) {
			_paddingRight = value;
			onChange.dispatch(null);
		}
	}

	public float getPaddingBottom() {
		return _paddingBottom;
	}

	public void setPaddingBottom(float value) {
		if (_paddingBottom != value) {
			_paddingBottom = value;
			onChange.dispatch(null);
		}
	}

	public float getPaddingLeft() {
		return _paddingLeft;
	}

	public void setPadding(float value) {
		// Each of the four setters may dispatch, so one call can fire onChange up to four times.
		setPaddingLeft(value);
		setPaddingRight(value);
		setPaddingTop(value);
		setPaddingBottom(value);
	}
	public void setPaddingLeft(float value) {
		if (_paddingLeft != value) {
			_paddingLeft = value;
			onChange.dispatch(null);
		}
	}

	public int getVerticalAlign() {
		return _verticalAlign;
	}

	public void setVerticalAlign(int value) {
		if (_verticalAlign != value) {
			_verticalAlign = value;
			onChange.dispatch(null);
		}
	}

	public int getHorizontalAlign() {
		return _horizontalAlign;
	}

	public void setHorizontalAlign(int value) {
		if (_horizontalAlign != value) {
			_horizontalAlign = value;
			onChange.dispatch(null);
		}
	}

	@Override
	public boolean isUseVirtualLayout() {
		return _useVirtualLayout;
	}

	public void setUseVirtualLayout(boolean value) {
		if (_useVirtualLayout != value) {
			_useVirtualLayout = value;
			onChange.dispatch(null);
		}
	}

	@Override
	public boolean hasVariableItemDimensions() {
		return _hasVariableItemDimensions;
	}

	public void setHasVariableItemDimensions(boolean value) {
		if (_hasVariableItemDimensions != value) {
			_hasVariableItemDimensions = value;
			onChange.dispatch(null);
		}
	}
	
	@Override
	public float getTypicalItemWidth() {
		return _typicalItemWidth;
	}

	public void setTypicalItemWidth(float value) {
		if (_typicalItemWidth != value) {
			// Unlike the other setters, a change here does not dispatch onChange.
			_typicalItemWidth = value;
		}
	}

	@Override
	public float getTypicalItemHeight() {
		return _typicalItemHeight;
	}

	public void setTypicalItemHeight(float value) {
		if (_typicalItemHeight != value) {
			_typicalItemHeight = value;
		}
	}

	public int getScrollPositionHorizontalAlign() {
		return _scrollPositionHorizontalAlign;
	}

	public void setScrollPositionHorizontalAlign(int value) {
		_scrollPositionHorizontalAlign = value;
	}

	public LayoutBoundsResult layout(ArrayList items) {
		return layout(items, null, null);
	}
	
	@Override
	public LayoutBoundsResult layout(ArrayList items, ViewPortBounds viewPortBounds, LayoutBoundsResult result) {
		
		// With null bounds the layout starts at the origin, has no minimum, has an infinite
		// maximum and has no explicit size.
		float minHorizontalPosition = viewPortBounds != null ? viewPortBounds.x : 0;
		float minVerticalPosition = viewPortBounds != null ? viewPortBounds.y : 0;
		float minWidth = viewPortBounds != null ? viewPortBounds.minWidth : 0;
		float minHeight = viewPortBounds != null ? viewPortBounds.minHeight : 0;
		float maxWidth = viewPortBounds != null ? viewPortBounds.maxWidth : Float.POSITIVE_INFINITY;
		float maxHeight = viewPortBounds != null ? viewPortBounds.maxHeight : Float.POSITIVE_INFINITY;
		float explicitWidth = viewPortBounds != null ? viewPortBounds.explicitWidth : Float.NaN;
		float explicitHeight = viewPortBounds != null ? viewPortBounds.explicitHeight : Float.NaN;
		
		myHelperVector.clear();
		
		// In virtual mode the row height starts at the typical height, so it never falls below
		// that value.
		float maxItemHeight = _useVirtualLayout ? _typicalItemHeight : 0;
		float horizontalPosition = minHorizontalPosition + _paddingLeft;
		
		int itemCount = items.size();
		for(int i = 0; i < itemCount; i++) {
			DisplayObject item = (DisplayObject)items.get(i);
			// Null items are only accepted in virtual mode; outside it every item must be
			// non-null.
			if(_useVirtualLayout && item == null) {
				// variable virtual
				if(_hasVariableItemDimensions) {
					if (!Float.isNaN(((Float)(_widthCache.get(i, Float.NaN))).floatValue())) {
						horizontalPosition += (Float)(_widthCache.get(i)) + _gap;
					}else{
						horizontalPosition += _typicalItemWidth + _gap; 
					}
				}
				else {
					horizontalPosition += _typicalItemWidth + _gap;
				}
			}else{
				// Only the placed x is floored while the running position keeps its fraction, so
				// rounding does not accumulate. For example, with a gap of 0.5 and widths of 10,
				// items land at 0, 10 and 21.
				item.setX((float)Math.floor(horizontalPosition));
				
				if (_useVirtualLayout) {
					if(_hasVariableItemDimensions) {
						
						// An item's first measurement is cached and onChange is dispatched, so
						// listeners can lay out again now that a placeholder estimate has been
						// replaced by a real width.
						if(Float.isNaN(((Float)(_widthCache.get(i, Float.NaN))).floatValue())) {
							_widthCache.put(i, DisplayUtil.hackGetWidth(item));
							onChange.dispatch(null);
						}
						
					}else {
						// A negative typical width, such as the default -1, leaves the item's own
						// width untouched.
						if(_typicalItemWidth >= 0) {
							DisplayUtil.hackSetWidth(item, _typicalItemWidth);
						}

					}
				}
				
				horizontalPosition = DisplayUtil.hackGetWidth(item) + _gap + horizontalPosition;
				
				maxItemHeight = (float)Math.max(maxItemHeight, DisplayUtil.hackGetHeight(item));
				
				if (_useVirtualLayout) {
					myHelperVector.add(item);
				}
				
			}
		}
		
		
		// This helps to avoid any problems with the layout being
		// affected by virtual and/or variable items (temporarily)
		// being in or out of view.
		if (_useVirtualLayout) {
			// From here on only real items are aligned and shifted, although placeholder widths
			// still count in the total width.
			items = myHelperVector;
		}
		
		float viewPortHeight = _paddingTop + maxItemHeight + _paddingBottom;
		float usedLayoutHeight = explicitHeight;
		if (Float.isNaN(usedLayoutHeight)) {
			// The content height is clamped between the bounds. For example, minHeight 50,
			// maxHeight 100 and content 120 give 100.
			usedLayoutHeight = Math.min(maxHeight, Math.max(minHeight, viewPortHeight));
		}
		
		itemCount = items.size();
		for(int i = 0; i < itemCount; i++) {
			DisplayObject item = (DisplayObject)items.get(i);
			switch(_verticalAlign) {
				case VERTICAL_ALIGN_JUSTIFY:
				{
					item.setY((float)Math.floor(minVerticalPosition + _paddingTop));
					DisplayUtil.hackSetHeight(item, usedLayoutHeight - _paddingTop - _paddingBottom);
					break;
				}
				case VERTICAL_ALIGN_BOTTOM:
				{
					item.setY((float)Math.floor(minVerticalPosition + usedLayoutHeight - _paddingBottom - DisplayUtil.hackGetHeight(item)));
					break;
				}
				case VERTICAL_ALIGN_MIDDLE:
				{
					// Example: used height 100, top and bottom padding 10 and item height 30 give
					// y = 10 + (100 - 20 - 30) / 2 = 35 above the origin.
					item.setY((float)Math.floor(minVerticalPosition + _paddingTop + (usedLayoutHeight - _paddingTop - _paddingBottom - DisplayUtil.hackGetHeight(item)) / 2));
					break;
				}
				case VERTICAL_ALIGN_TOP:
				default:
				{
					item.setY((float)Math.floor(minVerticalPosition + _paddingTop));
				}
			}
		}
		// The trailing gap is removed, and the width is measured from the origin. For example,
		// padding 5 on each side and two items of width 40 with gap 10 end at 105, giving 105 - 10
		// + 5 = 100.
		float viewPortWidth = horizontalPosition - _gap + _paddingRight - minHorizontalPosition;
		float usedLayoutWidth = explicitWidth;
		if (Float.isNaN(usedLayoutWidth)) {
			usedLayoutWidth = Math.min(maxWidth, Math.max(minWidth, viewPortWidth));
		}
		
		// The shift only applies when the content is narrower than the used width. For example, a
		// used width of 200 with content of 100 centred moves every item right by 50, while left
		// alignment moves nothing.
		if(viewPortWidth < usedLayoutWidth) {

			float adjustX = 0;
			
			if(_horizontalAlign == HORIZONTAL_ALIGN_RIGHT) {
				adjustX = usedLayoutWidth - viewPortWidth;
			}else if(_horizontalAlign == HORIZONTAL_ALIGN_CENTER) {
				adjustX = (usedLayoutWidth - viewPortWidth) / 2.0f;
			}else{
				adjustX = 0;
			}
			
			if(adjustX != 0) {
				// itemCount here is the count from the second pass, so in virtual mode only real
				// items are moved.
				for(int i = 0; i < itemCount; i++) {
					DisplayObject item = (DisplayObject)items.get(i);
					item.setX((float)Math.floor(item.getX() + adjustX));
				}
			}
		}
		// This will keep it from holding any extra memory.
		myHelperVector.clear();
		if (result == null) {
			result = new LayoutBoundsResult();
		}
		result.contentWidth = viewPortWidth;
		// Under justify, items were stretched to the used height, so that height is reported as
		// the content height.
		result.contentHeight = (_verticalAlign == VERTICAL_ALIGN_JUSTIFY) ? usedLayoutHeight : viewPortHeight; 
		result.viewPortWidth = usedLayoutWidth;
		result.viewPortHeight = usedLayoutHeight;
		return result;
	}
	
	
	public Point measureViewPort(int itemCount) {
		return measureViewPort(itemCount, null, null);
	}
	
	@Override
	public Point measureViewPort(int itemCount, ViewPortBounds viewPortBounds, Point result) {
		if (result == null) {
			result = new Point();
		}
		float explicitWidth = viewPortBounds != null ? viewPortBounds.explicitWidth : Float.NaN;
		float explicitHeight = viewPortBounds != null ? viewPortBounds.explicitHeight : Float.NaN;
		
		boolean needsWidth = Float.isNaN(explicitWidth);
		boolean needsHeight = Float.isNaN(explicitHeight);
		// When both dimensions are explicit, they are returned without any measuring.
		if(!needsWidth &&  !needsHeight) {
			result.x = explicitWidth;
			result.y = explicitHeight;
			return result;
		}
		
		float minWidth = viewPortBounds != null ? viewPortBounds.minWidth : 0;
		float minHeight = viewPortBounds != null ? viewPortBounds.minHeight : 0;
		float maxWidth = viewPortBounds != null ? viewPortBounds.maxWidth : Float.POSITIVE_INFINITY;
		float maxHeight = viewPortBounds != null ? viewPortBounds.maxHeight : Float.POSITIVE_INFINITY;
		
		float calculatedWidth = 0;
		float calculatedHeight = _typicalItemHeight;
	
			if(!_hasVariableItemDimensions) {
				// Example: three items of typical width 20 with gap 5 sum to 75, and after the
				// last gap is removed and with no padding, the width is 70.
				calculatedWidth = itemCount * (_typicalItemWidth + _gap) + calculatedWidth;
			// variable virtual
			}else {
				for(int i = 0; i < itemCount; i++) {
					
					if(Float.isNaN(((Float)(_widthCache.get(i, Float.NaN))).floatValue())) {
						calculatedWidth = _typicalItemWidth + _gap + calculatedWidth;
					}
					else {
						calculatedWidth = (float)(_widthCache.get(i)) + _gap + calculatedWidth;
					}
				}
			}
		
		
		if(needsWidth) {
			result.x = (float)Math.floor(Math.min(maxWidth, Math.max(minWidth, calculatedWidth - _gap + _paddingLeft + _paddingRight)));
		}else{
			result.x = explicitWidth;
		}
		
		if(needsHeight) { 
			// Height uses the typical height plus padding and, unlike the width, is not floored.
			result.y = Math.min(maxHeight, Math.max(minHeight, _paddingTop + calculatedHeight + _paddingBottom));
		}else{
			result.y = explicitHeight;
		}
		
		return result;
	}

	@Override
	public void resetVariableVirtualCache() {
		
			// Every real item is measured again on the next layout, and each new measurement
			// dispatches onChange.
			_widthCache.clear();
		
	}

	public void resetVariableVirtualCacheAtIndex(int index) {
		resetVariableVirtualCacheAtIndex(index, null);
	}
	
	@Override
	public void resetVariableVirtualCacheAtIndex(int index, DisplayObject item) {
		
			// Without an item the entry is only dropped silently, and the next layout measures it
			// again. With an item it is measured at once and listeners are notified.
			_widthCache.remove(index);
			if(item != null)
			{
				_widthCache.put(index, DisplayUtil.hackGetWidth(item));
				onChange.dispatch(null);
			}
		
	}
	
}
