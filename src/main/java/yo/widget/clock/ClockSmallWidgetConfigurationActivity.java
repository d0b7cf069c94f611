/*
 * Binds the shared widget configuration screen to the fixed code 6 through its base constructor.
 */
package yo.widget.clock;

import yo.widget.WidgetConfigurationActivity;

public class ClockSmallWidgetConfigurationActivity extends WidgetConfigurationActivity {
	public ClockSmallWidgetConfigurationActivity() {
		super(6);
	}
}
