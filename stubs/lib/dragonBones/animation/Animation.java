// Stands in for the DragonBones runtime (no Java build of it is served); written from the callers.
package dragonBones.animation;

import java.util.HashMap;

import dragonBones.objects.AnimationData;
import dragonBones.objects.DBTransform;
import rs.lib.D;

/**
 * Plays an armature's animations by name: keeps the play time (scaled by the time scale) and gives
 * each bone's offset for it from the bone's timeline.
 */
public class Animation {
	private final HashMap<String, AnimationData> myAnimations;
	private AnimationData myCurrent;
	private float myTime;
	private int myLoop;
	private float myTimeScale = 1;
	private boolean myIsPlaying;

	public Animation(HashMap<String, AnimationData> animations) {
		myAnimations = animations;
	}

	/** Starts the named animation from its beginning. */
	public void playForName(String name) {
		AnimationData data = myAnimations.get(name);
		if (data == null) {
			D.severe("Animation.playForName(), animation not found, name=" + name);
			return;
		}
		myCurrent = data;
		myTime = 0;
		myLoop = 0;
		myIsPlaying = true;
	}

	/** Stops where it is; the bones keep the current pose. */
	public void stop() {
		myIsPlaying = false;
	}

	public boolean isPlaying() {
		return myIsPlaying;
	}

	public void setTimeScale(float scale) {
		myTimeScale = scale;
	}

	/**
	 * Moves the play time on.
	 * @return how many loops were completed, not counting the last one of an animation that plays
	 * a given number of times (it stops there)
	 */
	public int advanceTime(float seconds) {
		// Unlike the DragonBones runtime, whose advanceTime returns nothing and reports finished
		// loops and plays as events, this stub returns the number of loops completed.
		if (!myIsPlaying) return 0;
		float duration = myCurrent.duration;
		if (duration <= 0) return 0;
		myTime += seconds * myTimeScale;
		int loops = (int)Math.floor(myTime / duration);
		myTime -= loops * duration;
		myLoop += loops;
		if (myCurrent.playTimes > 0 && myLoop >= myCurrent.playTimes) {
			loops -= myLoop - (myCurrent.playTimes - 1);
			myLoop = myCurrent.playTimes;
			myTime = duration;
			myIsPlaying = false;
		}
		return loops;
	}

	/**
	 * Writes the named bone's offset at the play time into out (none before any animation was
	 * played, or for a bone the animation leaves alone).
	 */
	public void getBoneOffset(String boneName, DBTransform out) {
		AnimationData.Timeline timeline = myCurrent == null ? null : myCurrent.timelines.get(boneName);
		if (timeline == null) out.setIdentity();
		else timeline.getTransform(myTime, out);
	}
}
