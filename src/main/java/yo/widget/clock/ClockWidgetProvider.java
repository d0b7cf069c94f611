/*
 * Binds the shared widget provider to the fixed code 5 through its base constructor.
 */
package yo.widget.clock;

import yo.widget.WidgetProvider;

public class ClockWidgetProvider extends WidgetProvider {

  public ClockWidgetProvider() {
    super(5);
  }
}
