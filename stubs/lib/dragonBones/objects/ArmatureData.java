// Stands in for the DragonBones runtime (no Java build of it is served); written from the callers.
package dragonBones.objects;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The setup of one armature: bones (parents before children), slots (back to front) and
 * animations by name.
 */
public class ArmatureData {
	public String name;
	public final ArrayList<BoneData> bones = new ArrayList<>();
	public final ArrayList<SlotData> slots = new ArrayList<>();
	public final HashMap<String, AnimationData> animations = new HashMap<>();

	/** A bone: its parent's name (null for a root) and its transform relative to the parent. */
	public static class BoneData {
		public String name;
		public String parent;
		public final DBTransform transform = new DBTransform();
	}

	/**
	 * A slot: the bone it hangs on and the display it shows (a sprite-tree symbol name), placed by
	 * a transform relative to the bone.
	 */
	public static class SlotData {
		public String name;
		public String parent;
		public int z;
		public String displayName;
		public final DBTransform transform = new DBTransform();
	}
}
