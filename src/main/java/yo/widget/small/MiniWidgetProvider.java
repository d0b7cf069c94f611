/*
 * Registers the small widget by passing MINI to the shared provider.
 */
package yo.widget.small;

import yo.widget.WidgetProvider;

public class MiniWidgetProvider extends WidgetProvider {
	public MiniWidgetProvider() {
		super(MINI);
	}
}
