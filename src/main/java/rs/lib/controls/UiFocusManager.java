/*
 * Tracks which control holds keyboard focus and moves focus with the D-pad among controls
 * registered through onFocusableControl. onKeyEvent reduces key events to directional presses.
 * onNavigationKeyPress then picks the nearest registered control in that direction by comparing
 * bounds in global coordinates. The chosen control is only sent setFocused(true); myFocus itself
 * changes only through focusChange. Registration order matters: the first registered control gets
 * focus when none is set, and earlier controls win ties.
 */
package rs.lib.controls;

import android.view.KeyEvent;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.display.DisplayUtil;
import rs.lib.pixi.Point;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.RsKeyEvent;

public class UiFocusManager {

	private UiManager myHost;
	private RsControl myFocus;
	private ArrayList myFocusableControls = new ArrayList();
	
	public UiFocusManager(UiManager host) {
		myHost = host;
	}
	
	public void dispose() {
		myFocusableControls.clear();
		// After dispose the list is gone, so no further registration or navigation calls may reach
		// this manager.
		myFocusableControls = null;
	}
	
	public void focusChange(RsControl focus) {
		if (myFocus == focus) return;
		if (myFocus != null) {
			RsControl lastFocus = myFocus;
			// Clearing myFocus before calling setFocused(false) means any call back into
			// focusChange during that call sees no current focus rather than the old control.
			myFocus = null;
			lastFocus.setFocused(false);
		}
		myFocus = focus;
	}
	
	public RsControl getFocus() {
		return myFocus;
	}
	
	public boolean onKeyEvent(RsKeyEvent e) {
		
		int keyCode = e.getKeyEvent().getKeyCode();
		int keyAction = e.getKeyEvent().getAction();
		// Down and repeat presses of the four arrows return true even when no control ends up
		// moving, so these keys are consumed; every other key passes through with false.
		if ((keyAction == KeyEvent.ACTION_DOWN || keyAction == KeyEvent.ACTION_MULTIPLE) && (
				keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) 
		{
			onNavigationKeyPress(keyCode);
			return true;
		}
		
		return false;
	}
	
	private void onNavigationKeyPress(int keyCode) {
		
		if (myFocusableControls.size() == 0) return;
		
		if (myFocus == null) {
			// With nothing focused, the first press of any arrow focuses the first registered
			// control regardless of direction.
			RsControl c = (RsControl)myFocusableControls.get(0);
			c.setFocused(true);
			return;
		}
		
		int dx = 0;
		int dy = 0;
		
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			dx = -1;
		}else
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			dx = 1;
		}else
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			dy = -1;
		}else
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			dy = 1;
		}
		
		Rectangle focusR = new Rectangle();
		focusR.set(myFocus.getX(), myFocus.getY(), myFocus.getWidth(), myFocus.getHeight());
		// Local bounds are converted to global space so that controls under different parents can
		// be compared.
		DisplayUtil.rectLocalToGlobal(myFocus, focusR, focusR);
		
		Point p = new Point();
		Rectangle r = new Rectangle();
		// controls outside the key direction keep this distance and are never chosen
		float minDist = (float) Long.MAX_VALUE;
		RsControl bestControl = null;
		
		int n = myFocusableControls.size();
		for(int i = 0; i < n; i++) {
			RsControl control = (RsControl)myFocusableControls.get(i);
			// Controls for which DisplayUtil.isPartOf(control, myFocus) holds are never
			// candidates.
			if (DisplayUtil.isPartOf(control, myFocus)) continue;
			r.set(control.getX(), control.getY(), control.getWidth(), control.getHeight());
			DisplayUtil.rectLocalToGlobal(control, r, r);
			float dist = (float) Long.MAX_VALUE;
			// Only the distance along the key axis counts, measured from the facing edge of the
			// focus, and overlap gives a negative value that still wins. For example, moving right
			// from a focus spanning x 100 to 200, a control starting at 150 scores -50 and beats
			// one starting at 220, which scores 20, whatever their vertical offset.
			if (dx == 1 && r.getLeft() > focusR.getLeft()) {
				dist = r.getLeft() - focusR.getRight();

			}else
			if (dx == -1 && r.getRight() < focusR.getRight()) {
				dist = focusR.getLeft() - r.getRight();
			}else
			if (dy == 1 && r.getTop() > focusR.getTop()) {
				dist = r.getTop() - focusR.getBottom();
			}else
			if (dy == -1 && r.getBottom() < focusR.getBottom()) {
				dist = focusR.getTop() - r.getBottom();
			}
			// The strict comparison keeps the earlier registered control on a tie.
			if (dist < minDist) {
				minDist = dist;
				bestControl = control;
			}
		}
		D.p("myFocus="+myFocus+", bestControl="+bestControl);
		if (bestControl != null) {
			bestControl.setFocused(true);
		}
		
	}
	
	public void onFocusableControl(RsControl control, boolean addControl) {
		if (addControl) {
			// Adding is not deduplicated, and remove drops only the first matching entry.
			myFocusableControls.add(control);
		}else {
			myFocusableControls.remove(control);
		}
	}
	
}
