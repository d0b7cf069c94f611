/*
 * Binds the shared widget provider to the fixed code 6 through its base constructor.
 */
package yo.widget.clock;

import yo.widget.WidgetProvider;

public class ClockSmallWidgetProvider extends WidgetProvider {
    
    public ClockSmallWidgetProvider() {
        super(6);
    }

}
