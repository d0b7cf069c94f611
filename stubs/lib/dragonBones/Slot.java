// Stands in for the DragonBones runtime (no Java build of it is served); written from the callers.
package dragonBones;

import dragonBones.objects.DBTransform;
import rs.lib.pixi.DisplayObject;

/**
 * Holds one display of an armature on a bone: the display's matrix is the bone's matrix times the
 * slot's own transform, with the display's pivot as its registration point.
 */
class Slot {
	final Bone bone;
	final DisplayObject display;
	private final DBTransform myTransform = new DBTransform();
	private final float[] myMatrix = new float[9];
	private final float myPivotX;
	private final float myPivotY;

	Slot(Bone bone, DisplayObject display, DBTransform transform) {
		this.bone = bone;
		this.display = display;
		myTransform.copyFrom(transform);
		myPivotX = display == null ? 0 : display.getPivotX();
		myPivotY = display == null ? 0 : display.getPivotY();
		if (display != null) display.setCustomTransform(myMatrix);
	}

	void update(float positionScale) {
		if (display == null) return;
		myTransform.toMatrix(positionScale, myMatrix);
		DBTransform.multiply(bone.globalMatrix, myMatrix, myMatrix);
		myMatrix[2] -= myMatrix[0] * myPivotX + myMatrix[1] * myPivotY;
		myMatrix[5] -= myMatrix[3] * myPivotX + myMatrix[4] * myPivotY;
		display.customTransformUpdated();
	}
}
