/*
 * Plays one of two gapless wind loops and sets its volume from the dynamic wind model's speed.
 * Both loops are registered with the context, so the context's setPlay and dispose cover them.
 * update picks the loop by season and leavesSupport. Every wind-model change event then recomputes
 * the volume of the loop currently picked.
 */
package yo.lib.sound;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.sound.RsGaplessLoop;
import rs.lib.util.MathUtil;

import yo.lib.stage.util.DynamicWindModel;

public class WindSoundController {

	public boolean leavesSupport = true;
	private UniversalSoundContext mySoundContext;
	private RsGaplessLoop myWindLoop;
	private DynamicWindModel myWindModel;
	private RsGaplessLoop myCleanWindLoop;
	private RsGaplessLoop myLeavesWindLoop;
	private float myWindVolumeFactor;
	private EventListener onWindSpeedChange = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			updateVolume();
		}
	};

	public WindSoundController(UniversalSoundContext c, DynamicWindModel dynamicWindModel) {
		mySoundContext = c;
		myWindModel = dynamicWindModel;
		myCleanWindLoop = new RsGaplessLoop(c.soundManager, "yolib/wind_loop_1.ogg");
		myCleanWindLoop.priority = 5;
		c.add(myCleanWindLoop);
		
		myLeavesWindLoop = new RsGaplessLoop(c.soundManager, "yolib/leaves_loop_1.ogg");
		c.add(myLeavesWindLoop);
		myWindModel.onChange.add(onWindSpeedChange);
	}
	
	public void dispose () {
		myWindModel.onChange.remove(onWindSpeedChange);
	}

	public void update() {
		UniversalSoundContext c = mySoundContext;
		// Winter, naked seasons or disabled leaf support choose the plain wind loop. Otherwise the
		// leaves loop plays.
		RsGaplessLoop loop = (c.isWinterOrNaked() || !leavesSupport) ? myCleanWindLoop : myLeavesWindLoop;
		if (myWindLoop != loop) {
			// Stops the previous loop on a switch, so the two never play together.
			if (myWindLoop != null) {
				myWindLoop.run(false);
			}
			myWindLoop = loop;
		}
		myWindVolumeFactor = 1;
		// With the factor set to 1 just above, this is true and the loop is started on each
		// update.
		boolean isValid = !Float.isNaN(myWindVolumeFactor) ? true : false;
		loop.run(isValid);
		if (isValid) {
			updateVolume();
		}
	}

	final void updateVolume() {
		float v = myWindVolumeFactor;
		if (!Float.isNaN(v)) {
			RsGaplessLoop loop = myWindLoop;
			float wind = myWindModel.getSpeed();
			// The speed is squared before mapping. A speed of 2 gives 4, which is paired with
			// 0.08, and a speed of 20 gives 400, which is paired with full volume 1.
			v *= MathUtil.linearReflection(Math.abs(wind * wind), 4, 400, .08f, 1);
			loop.setVolume(v);
		}
	}
}
