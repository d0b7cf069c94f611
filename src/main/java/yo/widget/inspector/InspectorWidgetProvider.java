/*
 * Registers the inspector widget by passing INSPECTOR to the shared provider.
 */
package yo.widget.inspector;

import yo.widget.WidgetProvider;

public class InspectorWidgetProvider extends WidgetProvider {
	public InspectorWidgetProvider() {
		super(INSPECTOR);
	}
}
