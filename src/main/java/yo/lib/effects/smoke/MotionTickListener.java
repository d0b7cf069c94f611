/*
 * Drives one animation step of a Smoke on each timer tick: it advances the smoke's clock by the
 * tick delay, fades visibility in or out, occasionally eases the smoothed wind and re-derives
 * parameters, then ticks the puffs.
 */
package yo.lib.effects.smoke;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

class MotionTickListener implements EventListener
{
	final Smoke smoke;
	
	MotionTickListener(Smoke smoke) {
		this.smoke = smoke;
	}
	
	public void onEvent(Event e) {
    if (smoke.myCurrentMs == -1L) {
      D.severe("motionTick(), myCurrentMs instanceof undefined");
    }
    smoke.myCurrentMs += smoke.myTickTimer.getDelay();
    // A NaN step disables fading; past 1 visibility is clamped and fading stops, at 0 or below
    // playback stops and puffs are not ticked.
    if (!Float.isNaN(smoke.myVisibilityStep)) {
      smoke.myVisibility += smoke.myVisibilityStep;
      if (smoke.myVisibility > 1.0F) {
        smoke.myVisibility = 1.0F;
        smoke.myVisibilityStep = 0.0F;
      }
      else if (smoke.myVisibility <= 0.0F) {
        smoke.setPlay(false);
        return;
      }
      smoke.setAlpha(smoke.myVisibility);
    }
    // updateSmoothWindSpeed is called only when the first two tests pass, and its side effect
    // moves the smoothed speed; update runs only if that speed actually changed.
    if ((smoke.myIsSmoothWind) && (smoke.myTickTimer.getCurrentCount() % 5 != 0) && 
      (smoke.updateSmoothWindSpeed())) {
      smoke.update();
    }
    smoke.tickPuffs(smoke.myCurrentMs);
  }
}
