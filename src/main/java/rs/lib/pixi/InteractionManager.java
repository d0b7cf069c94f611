/*
 * Routes Android touch events to the display objects of one stage. A down or pointer-down event,
 * or any event while nothing is pressed, is hit-tested through the display tree. The hit climbs to
 * the nearest interactive ancestor, with the stage as the fallback. A down records that target as
 * pressed, and later moves and ups go straight to it until an up, cancel or pointer-up releases
 * it. Delivery bubbles up through parents until an interactive handler leaves the event
 * non-transparent.
 */
package rs.lib.pixi;

import android.view.MotionEvent;

import rs.lib.controls.RsControl;

public class InteractionManager {

	private final Stage myStage;

	public InteractionManager( Stage stage ) {

		myStage = stage;

	}

	/**
	 * Container captured by the last down; null when no gesture is captured.
	 */
	private DisplayObjectContainer myPressedContainer = null;

	public void onTouchEvent( MotionEvent event, long time ) {
		switch( event.getActionMasked() ) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			RsMotionEvent e = new RsMotionEvent( event, time );
			DisplayObjectContainer target;
			// Fresh hit-test for a new press, or for a move that arrives with nothing captured;
			// such a move is dispatched but not captured.
			if( event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || myPressedContainer == null ) {
				target = deepFindTarget( myStage, e, false );
				while( target != null ) {
					if( target.isInteractive() )
						break;
					target = target.parent;
				}
				// if we didn't get interactive target, we dispatch event to stage
				if( target == null ) {
					target = myStage;
				}
				if( event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN ) {
					myPressedContainer = target;
					// Marks the captured target as hit from the start of the press.
					if( target != null ) 
						target.myHit = true;
				}
			} else {
				// A captured container keeps getting events even when the pointer leaves its
				// bounds; dispatchEvent recomputes myHit so the handler can tell.
				target = myPressedContainer;
				e.target = target;
				dispatchEvent( target, e );
				// Any pointer lifting ends the capture, even when other pointers are still down.
				if( event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP )
				{
					myPressedContainer = null;
				}
				break;
			}
			
			dispatchEvent( target != null ? target : myStage, e );
			break;
		}
		
	}

	/**
	 * Returns the deepest visible container under the point, or null; an invisible container
	 * prunes its whole subtree.
	 */
	private DisplayObjectContainer deepFindTarget( DisplayObjectContainer container, RsMotionEvent e, boolean isInside ) {
		
		if( !container.isVisible() ) return null;
		
		final int numChildren = container.children.size(); 
		// Walks from the highest child index down, so the later child in the list wins when two
		// overlap; plain DisplayObject children are not candidates.
		for( int i = numChildren-1; i >= 0 ; i-- ) {
			DisplayObject child = container.getChildAt( i );
			if( child instanceof DisplayObjectContainer ) {
				// Children are treated as inside once an interactive non-stage ancestor is passed,
				// so a non-interactive Sprite in it can be hit and the caller then climbs to that
				// ancestor.
				DisplayObjectContainer target = deepFindTarget( (DisplayObjectContainer)child, e, container.isInteractive() && container != myStage || isInside );
				if( target != null ) return target;
			}
		}
		
		if( !container.isInteractive() ) {
			if( isInside && container instanceof Sprite ) {
				if( hitTest( container, e.getX(), e.getY() ) ) return container;
			}
			return null;
		}
		
		if( !hitTest( container, e.getX(), e.getY() ) )
			return null;
		return container; 
	}

	private void dispatchEvent( DisplayObjectContainer target, RsMotionEvent e ) {
		while( target != null ) {
			if( target.isInteractive() ) {
				// Reset before each handler; a handler that sets transparent to true lets the
				// event continue to the next interactive ancestor.
				e.transparent = false;
				e.target = target;
				target.myHit = deepHitTest( target, e.getX(), e.getY() );
				target.onMotion.dispatch( e );
				if( !e.transparent ) return;
			}
			target = target.parent;
		}
	}
	
	private boolean hitTest( DisplayObject target, float gx, float gy ) {
		boolean result = false;
		// Only objects with a hitArea, Sprites and RsControls can be hit; anything else returns
		// false.
		if( target.hitArea != null || target instanceof Sprite || target instanceof RsControl ) {
			float[] proj = target.getWorldTransform();
			// apply inverse world transform of container to (x, y) 
			float a = proj[0];
			float b = proj[1];
			float c = proj[3];
			float d = proj[4];
			float tx = proj[2];
			float ty = proj[5];
			// Inverts the affine world transform [a b tx; c d ty]. Example: scale 2 and tx 10 give
			// ia 0.5 and itx -5, so global x 14 maps to local x 2. A zero scale makes det infinite
			// and the local point non-finite.
			float det = 1f / ( a * d - b * c ); 
			float ia = d * det;
			float ib = -b * det;
			float ic = -c * det;
			float id = a * det;
			float itx = ( b * ty - d * tx ) * det;
			float ity = ( c * tx - a * ty ) * det;
			
			float lx = ia * gx + ib * gy + itx;
			float ly = ic * gx + id * gy + ity;
			
			result = target.hitTest( lx, ly );
		}
		return result;
	}

	/**
	 * True when the object or any visible descendant contains the point; an invisible object
	 * excludes its subtree.
	 */
	private boolean deepHitTest( DisplayObject target, float gx, float gy ) {
		boolean result = false;
		if( target != null && target.isVisible() ) {
			if( hitTest( target, gx, gy ) ) return true;
			if( target instanceof DisplayObjectContainer ) {
				DisplayObjectContainer con = (DisplayObjectContainer)target;
				final int numChildren = con.children.size();
				for( int i = 0; i < numChildren; i++ ) {
					if( deepHitTest( con.getChildAt( i ), gx, gy ) )
						return true;
				}
			}
		}
		return result;
	}
	
}
