// Stands in for the DragonBones runtime (no Java build of it is served); written from the callers.
package dragonBones;

import dragonBones.objects.ArmatureData;
import dragonBones.objects.DragonBonesData;
import rs.lib.D;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.texture.SpriteTree;

/**
 * Builds armatures of one skeleton. Each slot's display is the sprite-tree symbol named by the
 * slot's display name in the skeleton data; the skeleton's positions are multiplied by
 * skeletonScale (the symbols are used at their own size).
 */
public class ArmatureFactory {
	public SpriteTree spriteTree;
	/** The skeleton's name, for reports. */
	public String skeletonName;
	public float skeletonScale = 1;

	private DragonBonesData mySkeletonData;

	public void setSkeletonData(DragonBonesData data) {
		mySkeletonData = data;
	}

	/**
	 * @return a new armature in the pose of its setup, or null (reported) when the skeleton has no
	 * armature of that name
	 */
	public Armature buildArmature(String armatureName) {
		ArmatureData data = mySkeletonData == null ? null : mySkeletonData.getArmatureData(armatureName);
		if (data == null) {
			D.severe("ArmatureFactory.buildArmature(), armature not found, skeleton=" + skeletonName + ", name=" + armatureName);
			return null;
		}
		DisplayObjectContainer display = new DisplayObjectContainer();
		display.name = armatureName;
		Armature armature = new Armature(armatureName, display, data.animations, skeletonScale);
		for (ArmatureData.BoneData boneData : data.bones) {
			Bone parent = boneData.parent == null ? null : armature.findBone(boneData.parent);
			armature.addBone(new Bone(boneData.name, parent, boneData.transform));
		}
		for (ArmatureData.SlotData slotData : data.slots) {
			Bone bone = armature.findBone(slotData.parent);
			if (bone == null) {
				D.severe("ArmatureFactory.buildArmature(), bone missing, skeleton=" + skeletonName + ", slot=" + slotData.name);
				continue;
			}
			DisplayObject dob = slotData.displayName == null ? null : spriteTree.buildDobForKey(slotData.displayName);
			if (dob != null) display.addChild(dob);
			armature.addSlot(new Slot(bone, dob, slotData.transform));
		}
		armature.updatePose();
		return armature;
	}

	/**
	 * Lets go of the sprite tree (not disposed: it is shared) and of the skeleton data, which is
	 * disposed too when disposeData is true.
	 */
	public void dispose(boolean disposeData) {
		if (disposeData && mySkeletonData != null) mySkeletonData.dispose();
		mySkeletonData = null;
		spriteTree = null;
	}
}
