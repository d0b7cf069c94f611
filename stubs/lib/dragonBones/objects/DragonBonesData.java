// Stands in for the DragonBones runtime (no Java build of it is served); written from the callers.
package dragonBones.objects;

import java.util.ArrayList;

/**
 * One parsed skeleton file: its armatures with their bones, slots and animations.
 */
public class DragonBonesData {
	public String name;
	public float frameRate = 24;

	ArrayList<ArmatureData> myArmatures = new ArrayList<>();

	/**
	 * @return the armature named so, or null when the skeleton has none
	 */
	public ArmatureData getArmatureData(String armatureName) {
		if (myArmatures == null) return null;
		for (ArmatureData a : myArmatures) {
			if (a.name.equals(armatureName)) return a;
		}
		return null;
	}

	/** Drops the armature data; later lookups find nothing. */
	public void dispose() {
		myArmatures = null;
	}
}
