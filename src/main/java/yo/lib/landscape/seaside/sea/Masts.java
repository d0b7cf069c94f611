/*
 * Animates the mast display objects found under the part's content. On attach, each child becomes
 * a Mast with a random starting phase and a slightly randomized phase step, and a 33 ms Timer
 * drives MastsTickListener to rock and bob them. Wind speed from the stage model sets the rocking
 * amplitude and decides whether the timer runs at all, while light changes recolor every mast with
 * one shared color transform.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.color.CtvUtil;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Stage;
import rs.lib.util.Timer;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Masts extends LandscapePart {
	private EventListener tick = new MastsTickListener(this);
	private float myAnglePhaseDelta = 1;
	private Timer myTimer = new Timer(33);
	Mast[] myMasts;

	public Masts() {
		super("masts_mc");
		// Base phase step per tick in radians, which is 2 degrees (2π/180).
		myAnglePhaseDelta = 0.034906585f;
		myMasts = new Mast[0];
	}

	@Override
	protected void doAttach() {
		DisplayObjectContainer content = getContentDob();
		int n = content.children.size();
		myMasts = new Mast[n];
		for (int i = 0; i < n; i++) {
			DisplayObject dob = content.getChildAt(i);
			Mast mast = new Mast(dob);
			mast.y = dob.getY();
			mast.anglePhase = (float)(Math.PI * 2 * Math.random());
			// Math.random()/4 lies in [0, 0.25), so each mast steps between 1 and 1.25 times the
			// base rate and the masts drift out of sync.
			mast.angleDelta = (float)(myAnglePhaseDelta * (1 + Math.random() / 4));
			myMasts[i] = mast;
		}
		// Amplitude and color are set before the tick listener is added, so the first tick already
		// uses current wind.
		update();
		
		myTimer.onTick.add(tick);
	}

	@Override
	protected void doDetach() {
		// An empty array makes the tick listener's loop a no-op until the next attach.
		myMasts = new Mast[0];
		myTimer.onTick.remove(tick);
	}

    @Override
	protected void doPlay(boolean value) {
    	validateTimer();
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.weather) {
			update();
		} else if (delta.light) {
			updateLight();
		}
	}
	
	private void update() {
		// Amplitude is in degrees and ignores wind direction: a wind of -6 gives a peak rotation
		// of 3 degrees.
		float angleAmp = Math.abs(stageModel.getWindSpeed2d()) / 2;
		for (int i = 0; i < myMasts.length; i++) {
			myMasts[i].angleAmp = angleAmp;
		}
		
		updateLight();
		validateTimer();
	}
	
	private void updateLight() {
		// This is the stage's per-thread scratch array, filled and consumed right away.
		float tmp[] = Stage.getThreadInstance().v;
		// Masts take the color of the nearest steep distance, 600.
		stageModel.findColorTransform(tmp, Sea.STEEP_DISTANCE[0]);
		for (int i = 0; i < myMasts.length; i++) {
			DisplayObject dob = myMasts[i].dob;
			CtvUtil.fill(dob, tmp);
		}
	}
	
	private void validateTimer() {
    	boolean play = isPlay();
		float windSpeed = stageModel.getWindSpeed2d();
		// Masts move only while the part plays and |wind| exceeds 2; at calmer wind the timer
		// stops and they keep their last pose.
		play = play && Math.abs(windSpeed) > 2;
		myTimer.setPlay(play);
	}

}
