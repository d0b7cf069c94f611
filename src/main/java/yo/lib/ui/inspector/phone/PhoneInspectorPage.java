/*
 * Plain control that only holds a reference to its owning PhoneInspector.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.controls.RsControl;

public class PhoneInspectorPage extends RsControl {
	protected PhoneInspector myHost;

	public PhoneInspectorPage(PhoneInspector host) {
		myHost = host;
	}
}
