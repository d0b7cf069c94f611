// Stands in for the DragonBones runtime (no Java build of it is served); written from the callers.
package dragonBones;

import java.util.ArrayList;
import java.util.HashMap;

import dragonBones.animation.Animation;
import dragonBones.objects.AnimationData;
import rs.lib.event.Event;
import rs.lib.event.EventDispatcher;
import rs.lib.pixi.DisplayObjectContainer;

/**
 * A built armature: bones with their slot displays, all held by one display container, posed by
 * its animation on each {@link #advanceTime(float)}. Dispatches "loopComplete" each time a
 * looping animation passes its end.
 */
public class Armature extends EventDispatcher {
	private static final String LOOP_COMPLETE = "loopComplete";

	/** The name it was built under (the caller's string, so callers may compare it by reference). */
	public String name;

	private DisplayObjectContainer myDisplay;
	private Animation myAnimation;
	/** Parents before children. */
	private final ArrayList<Bone> myBones = new ArrayList<>();
	/** Back to front, as their displays are added to the container. */
	private final ArrayList<Slot> mySlots = new ArrayList<>();
	/** Multiplies the skeleton's positions, for art drawn at another size than the skeleton. */
	private final float myPositionScale;

	Armature(String name, DisplayObjectContainer display, HashMap<String, AnimationData> animations, float positionScale) {
		this.name = name;
		myDisplay = display;
		myAnimation = new Animation(animations);
		myPositionScale = positionScale;
	}

	void addBone(Bone bone) {
		myBones.add(bone);
	}

	void addSlot(Slot slot) {
		mySlots.add(slot);
		slot.bone.slots.add(slot);
	}

	public DisplayObjectContainer getDisplay() {
		return myDisplay;
	}

	public Animation getAnimation() {
		return myAnimation;
	}

	/**
	 * @return the bone named so, or null when the armature has none
	 */
	public Bone findBone(String boneName) {
		for (Bone bone : myBones) {
			if (bone.name.equals(boneName)) return bone;
		}
		return null;
	}

	/**
	 * Moves the animation on by the given seconds and poses the bones and their displays (also
	 * when nothing plays, so origin changes show), then tells of each loop completed.
	 */
	public void advanceTime(float seconds) {
		int loops = myAnimation.advanceTime(seconds);
		updatePose();
		for (int i = 0; i < loops; i++) {
			dispatchEvent(new Event(LOOP_COMPLETE));
		}
	}

	void updatePose() {
		for (Bone bone : myBones) {
			myAnimation.getBoneOffset(bone.name, bone.tween);
			bone.updateGlobal(myPositionScale);
		}
		for (Slot slot : mySlots) {
			slot.update(myPositionScale);
		}
	}

	/** Stops the animation and disposes the display with the slot displays in it. */
	public void dispose() {
		myAnimation.stop();
		myBones.clear();
		mySlots.clear();
		if (myDisplay != null) {
			myDisplay.dispose();
			myDisplay = null;
		}
	}
}
