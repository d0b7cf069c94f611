// Stands in for the DragonBones runtime (no Java build of it is served); written from the callers.
package dragonBones.objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;

/**
 * Reads a skeleton in the DragonBones JSON form with local (parent-relative) data:
 * <pre>
 * {"name", "frameRate", "armature": [{"name",
 *   "bone": [{"name", "parent", "transform": {"x", "y", "skX", "skY", "scX", "scY"}}],
 *   "slot": [{"name", "parent", "z", "displayIndex"}],
 *   "skin": [{"slot": [{"name", "display": [{"name", "transform"}]}]}],
 *   "animation": [{"name", "duration", "playTimes",
 *     "bone": [{"name", "frame": [{"duration", "tweenEasing", "transform"}]}]}]}]}
 * </pre>
 * Angles are in degrees, durations in frames at frameRate (default 24). A frame's transform is an
 * offset from the bone's own: positions and angles add, scales multiply. "playTimes" 0 loops for
 * ever (default 1). Without a "slot" list the skin's slots, which then name their bone by
 * "parent", are used. Slots are drawn back to front by "z", else in list order.
 */
public class DragonBonesDataParser {
	private static DragonBonesDataParser ourInstance;

	public static DragonBonesDataParser geti() {
		if (ourInstance == null) ourInstance = new DragonBonesDataParser();
		return ourInstance;
	}

	/**
	 * @return the skeleton, or null (reported) when a required field is missing
	 */
	public DragonBonesData parseSkeletonData(JSONObject json) {
		try {
			DragonBonesData data = new DragonBonesData();
			data.name = json.optString("name", null);
			data.frameRate = (float)json.optDouble("frameRate", 24);
			JSONArray armatures = json.getJSONArray("armature");
			for (int i = 0; i < armatures.length(); i++) {
				data.myArmatures.add(parseArmature(armatures.getJSONObject(i), data.frameRate));
			}
			return data;
		} catch (JSONException e) {
			D.severe("DragonBonesDataParser.parseSkeletonData(), bad skeleton", e);
			return null;
		}
	}

	private ArmatureData parseArmature(JSONObject json, float frameRate) throws JSONException {
		ArmatureData armature = new ArmatureData();
		armature.name = json.getString("name");

		JSONArray bones = json.optJSONArray("bone");
		HashMap<String, ArmatureData.BoneData> boneMap = new HashMap<>();
		ArrayList<ArmatureData.BoneData> unordered = new ArrayList<>();
		for (int i = 0; bones != null && i < bones.length(); i++) {
			JSONObject b = bones.getJSONObject(i);
			ArmatureData.BoneData bone = new ArmatureData.BoneData();
			bone.name = b.getString("name");
			bone.parent = b.optString("parent", null);
			parseTransform(b.optJSONObject("transform"), bone.transform);
			unordered.add(bone);
			boneMap.put(bone.name, bone);
		}
		// Parents first, whatever the order in the file.
		while (!unordered.isEmpty()) {
			int before = unordered.size();
			for (int i = 0; i < unordered.size(); i++) {
				ArmatureData.BoneData bone = unordered.get(i);
				ArmatureData.BoneData parent = bone.parent == null ? null : boneMap.get(bone.parent);
				if (parent == null || armature.bones.contains(parent)) {
					armature.bones.add(bone);
					unordered.remove(i--);
				}
			}
			if (unordered.size() == before) throw new JSONException("bone cycle in armature " + armature.name);
		}

		JSONArray skins = json.optJSONArray("skin");
		// Only the first skin is read here, whereas the DragonBones runtime keeps every skin of an
		// armature.
		JSONArray skinSlots = skins != null && skins.length() > 0 ? skins.getJSONObject(0).optJSONArray("slot") : null;
		JSONArray slots = json.optJSONArray("slot");
		if (slots == null) slots = skinSlots;
		for (int i = 0; slots != null && i < slots.length(); i++) {
			JSONObject s = slots.getJSONObject(i);
			ArmatureData.SlotData slot = new ArmatureData.SlotData();
			slot.name = s.getString("name");
			slot.parent = s.getString("parent");
			slot.z = s.optInt("z", i);
			JSONObject skinSlot = findByName(skinSlots, slot.name);
			JSONArray displays = skinSlot == null ? null : skinSlot.optJSONArray("display");
			int index = s.optInt("displayIndex", 0);
			if (displays != null && index >= 0 && index < displays.length()) {
				JSONObject display = displays.getJSONObject(index);
				slot.displayName = display.getString("name");
				parseTransform(display.optJSONObject("transform"), slot.transform);
			}
			armature.slots.add(slot);
		}
		Collections.sort(armature.slots, (a, b) -> Integer.compare(a.z, b.z));

		JSONArray animations = json.optJSONArray("animation");
		for (int i = 0; animations != null && i < animations.length(); i++) {
			AnimationData animation = parseAnimation(animations.getJSONObject(i), frameRate);
			armature.animations.put(animation.name, animation);
		}
		return armature;
	}

	private AnimationData parseAnimation(JSONObject json, float frameRate) throws JSONException {
		AnimationData animation = new AnimationData();
		animation.name = json.getString("name");
		animation.playTimes = json.optInt("playTimes", 1);
		float longest = 0;
		// Only bone timelines are read; the DragonBones runtime also reads an animation's slot
		// timelines and its events, which this stub drops.
		JSONArray timelines = json.optJSONArray("bone");
		for (int i = 0; timelines != null && i < timelines.length(); i++) {
			JSONObject t = timelines.getJSONObject(i);
			AnimationData.Timeline timeline = new AnimationData.Timeline();
			JSONArray frames = t.getJSONArray("frame");
			float start = 0;
			for (int j = 0; j < frames.length(); j++) {
				JSONObject f = frames.getJSONObject(j);
				AnimationData.Frame frame = new AnimationData.Frame();
				frame.start = start;
				frame.duration = (float)f.optDouble("duration", 1) / frameRate;
				frame.tweenEasing = (float)f.optDouble("tweenEasing", Double.NaN);
				parseTransform(f.optJSONObject("transform"), frame.transform);
				timeline.frames.add(frame);
				start += frame.duration;
			}
			longest = Math.max(longest, start);
			animation.timelines.put(t.getString("name"), timeline);
		}
		animation.duration = json.has("duration") ? (float)json.getDouble("duration") / frameRate : longest;
		return animation;
	}

	private static void parseTransform(JSONObject json, DBTransform t) {
		t.setIdentity();
		if (json == null) return;
		t.x = (float)json.optDouble("x", 0);
		t.y = (float)json.optDouble("y", 0);
		t.skewX = (float)Math.toRadians(json.optDouble("skX", 0));
		t.skewY = (float)Math.toRadians(json.optDouble("skY", 0));
		t.scaleX = (float)json.optDouble("scX", 1);
		t.scaleY = (float)json.optDouble("scY", 1);
	}

	private static JSONObject findByName(JSONArray array, String name) throws JSONException {
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			if (name.equals(o.optString("name"))) return o;
		}
		return null;
	}
}
