// Stands in for the DragonBones runtime (no Java build of it is served); written from the callers.
package dragonBones;

import java.util.ArrayList;

import dragonBones.objects.DBTransform;
import rs.lib.pixi.DisplayObject;

/**
 * A bone of an armature. Its transform relative to the parent bone is its origin (setup pose,
 * which callers may change) combined with the animation's offset; its slots show displays placed
 * by the resulting armature-space matrix.
 */
public class Bone {
	public final String name;

	private final Bone myParent;
	private final DBTransform myOrigin = new DBTransform();
	/** Offset set by the animation: positions and angles add to the origin, scales multiply. */
	final DBTransform tween = new DBTransform();
	private final DBTransform myLocal = new DBTransform();
	/** Armature-space matrix, computed by {@link #updateGlobal(float)}. */
	final float[] globalMatrix = new float[9];
	final ArrayList<Slot> slots = new ArrayList<>();

	Bone(String name, Bone parent, DBTransform origin) {
		this.name = name;
		myParent = parent;
		myOrigin.copyFrom(origin);
	}

	public DBTransform getOrigin() {
		return myOrigin;
	}

	/**
	 * @return the display of the bone's first slot, or null when it has none
	 */
	public DisplayObject getDisplay() {
		return slots.isEmpty() ? null : slots.get(0).display;
	}

	/** Shows or hides the displays of this bone's slots. */
	public void setVisible(boolean visible) {
		for (Slot slot : slots) {
			if (slot.display != null) slot.display.setVisible(visible);
		}
	}

	/** Must run after the parent's update (the armature keeps bones parents first). */
	void updateGlobal(float positionScale) {
		myLocal.x = myOrigin.x + tween.x;
		myLocal.y = myOrigin.y + tween.y;
		myLocal.skewX = myOrigin.skewX + tween.skewX;
		myLocal.skewY = myOrigin.skewY + tween.skewY;
		myLocal.scaleX = myOrigin.scaleX * tween.scaleX;
		myLocal.scaleY = myOrigin.scaleY * tween.scaleY;
		myLocal.toMatrix(positionScale, globalMatrix);
		if (myParent != null) DBTransform.multiply(myParent.globalMatrix, globalMatrix, globalMatrix);
	}
}
