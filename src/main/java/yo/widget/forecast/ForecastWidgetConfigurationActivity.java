/*
 * Binds the shared widget configuration screen to the fixed code 3 through its base constructor.
 */
package yo.widget.forecast;

import yo.widget.WidgetConfigurationActivity;

public class ForecastWidgetConfigurationActivity extends WidgetConfigurationActivity {

	public ForecastWidgetConfigurationActivity() {
		super(3);
	}
	
}
