/*
 * Makes a button pulse in scale while started: start centres its pivot so TickListener's scaling
 * grows from the middle and hooks the ticker, and stop unhooks it. Font atlas filtering is set to
 * 2 while running and 0 after.
 */
package yo.app.view.screen;

import rs.lib.controls.RsButton;
import rs.lib.event.EventListener;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Stage;
import rs.lib.time.Ticker;

public class SnoozeButtonController {

    private EventListener tick = new TickListener(this);
    private static final long PERIOD_MS = 4000;
    RsButton myButton;
    long myPhase = 0;
    Rectangle myOriginBox = null;
    Ticker myTicker;

    public SnoozeButtonController( Ticker ticker, RsButton button) {
        myButton = button;
        myTicker = ticker;
    }

    public void start () {
        // Validate first so the width and height used for the pivot are current.
        myButton.validate();
        myButton.setPivotX(myButton.getWidth() / 2);
        myButton.setPivotY(myButton.getHeight() / 2);
        myTicker.onTick.add(tick);
        Stage.getThreadInstance().getFontAtlas().getTexture().filtering = 2;
    }

    public void stop () {
        myTicker.onTick.remove(tick);
        Stage.getThreadInstance().getFontAtlas().getTexture().filtering = 0;
    }
}
