/*
 * Registers the smallest widget by passing NANO to the shared provider.
 */
package yo.widget.small;

import yo.widget.WidgetProvider;

public class NanoWidgetProvider extends WidgetProvider {
	public NanoWidgetProvider() {
		super(NANO);
	}
}
