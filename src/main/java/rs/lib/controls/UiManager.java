/*
 * Central UI service for a stage that holds the theme, a name-to-value scheme map, density
 * settings and the focus manager, and batches control validation. invalidateControl queues a
 * control once and arms a DeferredAction. When that action runs validateAllControls, each queued
 * control's tree is validated from its topmost RsControl ancestor downward, and every visited
 * control is removed from the queue. Listeners on onSchemeChange hear only explicit schemeUpdated
 * calls.
 */
package rs.lib.controls;

import java.util.ArrayList;
import java.util.HashMap;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Stage;
import rs.lib.thread.DeferredAction;

public class UiManager {

	public RsTheme theme;
	
	public Signal onSchemeChange = new Signal();
	
	public int dpiId = 2;
	public float dpiScale = 1f;
	
	//=============================================
	//
	//        Validation
	//
	//=============================================
	
	public DeferredAction myValidateAction;
	public ArrayList myInvalidControls;
	
	private Runnable validateAllControls = new Runnable() {
		@Override
		public void run() {
			if (myInvalidControls == null) return;
			// Detaching the list before validating makes any control invalidated during validation
			// start a fresh list and re-arm the deferred action, instead of joining this batch.
			ArrayList invalidControls = myInvalidControls;
			myInvalidControls = null;
			if (invalidControls.size() == 0) return;

			int maxIterations = 200;
			boolean iterationsWarningReported = false;
			// Each pass handles one root tree, so a batch spread over separate trees takes several
			// passes. The counter caps passes at 200 and logs a warning on each pass from the
			// twentieth on. For example, 25 single-control trees log five warnings, with counts 20
			// to 24, before the last pass empties the list.
			while (true)  {
				RsControl startControl = (RsControl)invalidControls.get(0);
				RsControl rootControl = findRootControl(startControl);
				validateControlTree(invalidControls, rootControl);
				if (invalidControls.size() == 0) break;
				maxIterations--;
				if (maxIterations <= 180) {
					iterationsWarningReported = true;
					D.severeStackTrace("WARNING: UiManager.validateAllControls(), too many iterations, count="+(200 - maxIterations));
				}
				if (maxIterations == 0) {
					D.severeStackTrace("RsControl.validateAllControls(), infinite loop, terminated");
					break;
				}
			}
			if (iterationsWarningReported) {
				D.p("validateAllControls done");
			}
		}
	};

	private Stage myStage;
	
	private UiFocusManager myFocusManager;
	
	private HashMap myScheme = new HashMap();
	
	public UiManager(Stage stage) {
		myStage = stage;
		myFocusManager = new UiFocusManager(this);
	}
	
	public void dispose() {
		if (myValidateAction != null) {
			myValidateAction.dispose();
			myValidateAction = null;
		}
		theme = null;
		if (myInvalidControls != null) {
			myInvalidControls.clear();
			myInvalidControls = null;
		}
		myFocusManager.dispose();
		myFocusManager = null;
		myStage = null;
	}
	
	/**
	 * Depth-first, with the parent validated before its children. Only RsControl children are
	 * descended into, so an RsControl below a non-RsControl child is neither validated nor removed
	 * from the list here.
	 */
	final void validateControlTree(ArrayList levels, RsControl control) {
		int index = levels.indexOf(control);
		if (index != -1) {
			levels.remove(index);
		}
		if (control == null) {
			D.severe("RsControl.validateControlTree(), control is null");
			return;
		}
		long t1 = System.currentTimeMillis();
		control.validate();
		int n = control.children.size();
		for(int i = 0; i < n; i++) {
			DisplayObject child = (DisplayObject)control.children.get(i);
			if (child instanceof RsControl) {
				validateControlTree(levels, (RsControl)child);				
			}
		}
	}

	final RsControl findRootControl(RsControl control) {
		RsControl result = control;
		DisplayObjectContainer parent = control;
		// Climbs while the parent is an RsControl and stops at the first parent that is not,
		// including null. It returns the highest RsControl reached, or the control itself.
		while (parent != null) {
			parent = parent.parent;
			if (parent instanceof RsControl) {
				result = (RsControl)parent;
			}else {
				break;
			}
		}
		return result;
	}

	public void invalidateControl(RsControl control) {
		
		if (myValidateAction == null) {
			// Created lazily on first invalidation, and reused afterwards until dispose.
			myValidateAction = new DeferredAction(validateAllControls, "RsControl.validateAllControls(), thread="+Thread.currentThread());
		}
		
		if (myInvalidControls == null) {
			myInvalidControls = new ArrayList();
		}
		// A control already queued is ignored, and the deferred action is re-armed only when a new
		// control is added.
		if (myInvalidControls.indexOf(control) == -1) {
			myInvalidControls.add(control);
			myValidateAction.invalidate();
		}
	}

	public Stage getStage() {
		return myStage;
	}
	
	public void setDpi(int dpi) {
		dpiId = dpi;
		// The scale is derived from the id by DeviceProfile, so dpiId and dpiScale stay consistent
		// only when set through this method.
		dpiScale = DeviceProfile.getScaleForDpiId(dpi);
	}

	public UiFocusManager getFocusManager() {
		return myFocusManager;
	}
	
	public int getSchemeInt(String name) {
		Object o = getSchemeValue(name);
		// Missing names and values of another type, such as a Float, both yield 0.
		if (!(o instanceof Integer)) return 0;
		return ((Integer) o).intValue();
	}
	
	public float getSchemeFloat(String name) {
		Object o = getSchemeValue(name);
		if (!(o instanceof Float)) return 0f;
		return ((Float) o).floatValue();
	}
	
	public Object getSchemeValue(String name) {
		return myScheme.get(name);
	}
	
	/**
	 * Replaces the map reference only; listeners are not told until schemeUpdated is called.
	 */
	public void setScheme(HashMap scheme) {
		if (myScheme == scheme) return;
		myScheme = scheme;
	}
	
	public void schemeUpdated() {
		onSchemeChange.dispatch(null);
	}
	
}
