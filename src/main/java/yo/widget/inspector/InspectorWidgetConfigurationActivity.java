/*
 * Opens the shared widget configuration screen for inspector widgets by passing the INSPECTOR
 * provider id.
 */
package yo.widget.inspector;

import yo.widget.WidgetConfigurationActivity;
import yo.widget.WidgetProvider;

public class InspectorWidgetConfigurationActivity extends WidgetConfigurationActivity {
	public InspectorWidgetConfigurationActivity() {
		super(WidgetProvider.INSPECTOR);
	}
}
