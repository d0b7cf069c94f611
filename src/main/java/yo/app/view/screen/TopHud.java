/*
 * Top HUD container that accepts input.
 */
package yo.app.view.screen;

import rs.lib.controls.RsControl;

public class TopHud extends RsControl {

    public TopHud() {
        setInteractive(true);
    }
}
