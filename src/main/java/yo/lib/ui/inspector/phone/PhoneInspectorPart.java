/*
 * Base for inspector cells: attach stores the host before calling doAttach and update, so
 * subclasses can use it there, and then adds the view to the parent; detach removes the view and
 * clears the host, and isAttached checks for that host.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

public abstract class PhoneInspectorPart {
	protected PhoneInspector myHost;

	abstract public void update();

	abstract public void doAttach();

	abstract public void doDetach();

	abstract public DisplayObject getView();

	public void attach(PhoneInspector host, DisplayObjectContainer parent) {
		myHost = host;
		doAttach();
		this.update();
		DisplayObject view = getView();
		parent.addChild(view);
	}

	public void onSchemeChange() {
	}

	public void detach() {
		doDetach();
		DisplayObject view = getView();
		view.parent.removeChild(view);
		myHost = null;
	}

	public boolean isAttached() {
		return myHost != null;
	}

}
