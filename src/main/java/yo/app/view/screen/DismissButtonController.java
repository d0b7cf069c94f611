/*
 * Animates the Dismiss button's rotation from a ticker, in cycles of 3000 ms. During the first 20%
 * of each cycle (600 ms) the button shakes, or on every tenth cycle it turns once; for the rest of
 * the cycle it stays at 0. start validates the button, moves its pivot to the centre so it rotates
 * about its middle, and subscribes to ticks; stop unsubscribes and resets the rotation.
 */
package yo.app.view.screen;

import rs.lib.controls.RsButton;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Rectangle;
import rs.lib.time.Ticker;

public class DismissButtonController {
    private static final long PERIOD_MS = 3000;
    private EventListener tick = new EventListener() {
        @Override
        public void onEvent(Event e) {
            // Example: myPhase 27300 gives progress 0.1 and count 9, so this is a spin cycle at
            // angle 0.5 * 2π = π. Shaking swings ±15° through sin over 20 radians, about 3.2
            // swings in 600 ms.
            myPhase += myTicker.lastDeltaMs;
            float progress = (myPhase % PERIOD_MS) / (float) PERIOD_MS;
            long count = (long) (myPhase / (float) PERIOD_MS);
            if (progress <= 0.2f) {
                float angle = 0;
                // every tenth period the button makes a full turn, otherwise it shakes
                if ((count % 10) == 9) {
                    angle = (float) (progress / 0.2f * 1 * 360 * Math.PI / 180);
                } else {
                    angle = (float) (Math.sin(progress / 0.2f * 20) * 15 * Math.PI / 180);
                }
                myButton.setRotation(angle);
            } else {
                myButton.setRotation(0);
            }
        }
    };

    RsButton myButton;
    Ticker myTicker;
    long myPhase = 0;
    private Rectangle myOriginBox = null;

    public DismissButtonController(Ticker ticker, RsButton button) {
        myButton = button;
        myTicker = ticker;
    }

    public void start() {
        myButton.validate();
        myButton.setPivotX(myButton.getWidth() / 2);
        myButton.setPivotY(myButton.getHeight() / 2);
        myTicker.onTick.add(tick);
    }

    public void stop() {
        myTicker.onTick.remove(tick);
        myButton.setRotation(0);
    }
}
