/*
 * Binds a 2D actor to a landscape's stage model: the actor's play state follows the model's play
 * flag, and each ticker tick advances the actor by the ticker's last delta. Both listeners are
 * kept as fields so the exact instances that were added can later be removed. They stay registered
 * only while myLandscape is non-null, which lets them read it without a null check.
 */
package yo.lib.stage.landscape;

import rs.lib.actor.Actor2d;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;

import yo.lib.model.weather.model.Weather;

public class LandscapeActor extends Actor2d {

    protected Landscape myLandscape;

    private EventListener tickerTick = new LandscapeActorTickListener(this);
    private EventListener onStagePlayChange = new LandscapeActorPlayListener(this);

    public LandscapeActor(Landscape landscape, DisplayObject displayObject) {
        super(displayObject);
        setLandscape(landscape);
    }

    @Override
    protected void doDispose() {
        if (myLandscape != null) {
            myLandscape.getStageModel().onPlayChange.remove(onStagePlayChange);
            myLandscape.getStageModel().ticker.onTick.remove(tickerTick);
        }
        super.doDispose();
    }

    public void setLandscape(Landscape value) {
        // Passing the same landscape returns early, so the listeners are never added twice.
        if (myLandscape == value) return;
        if (myLandscape != null) {
            myLandscape.getStageModel().onPlayChange.remove(onStagePlayChange);
            myLandscape.getStageModel().ticker.onTick.remove(tickerTick);
        }
        myLandscape = value;
        if (myLandscape == null) return;
        setPlay(myLandscape.getStageModel().isPlay());
        myLandscape.getStageModel().onPlayChange.add(onStagePlayChange);
        myLandscape.getStageModel().ticker.onTick.add(tickerTick);
    }

    public Landscape getLandscape() {
        return myLandscape;
    }

    public Weather getWeather() {
        if (myLandscape == null) return null;
        return myLandscape.getStageModel().getWeather();
    }

}
