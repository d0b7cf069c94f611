/*
 * Opens the shared configuration screen for small widgets, using the MINI provider id.
 */
package yo.widget.small;

import yo.widget.WidgetConfigurationActivity;
import yo.widget.WidgetProvider;

public class MiniWidgetConfigurationActivity extends WidgetConfigurationActivity {
	public MiniWidgetConfigurationActivity() {
		super(WidgetProvider.MINI);
	}
}
