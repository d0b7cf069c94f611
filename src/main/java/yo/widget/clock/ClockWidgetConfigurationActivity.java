/*
 * Binds the shared widget configuration screen to the fixed code 5 through its base constructor.
 */
package yo.widget.clock;

import yo.widget.WidgetConfigurationActivity;

public class ClockWidgetConfigurationActivity extends WidgetConfigurationActivity {

	public ClockWidgetConfigurationActivity() {
		super(5);
	}
}
