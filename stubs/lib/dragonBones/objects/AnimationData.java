// Stands in for the DragonBones runtime (no Java build of it is served); written from the callers.
package dragonBones.objects;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One animation of an armature: its length in seconds, how many times it plays (0 = loops for
 * ever) and a timeline of frames for each animated bone.
 */
public class AnimationData {
	public String name;
	public float duration;
	public int playTimes;
	public final HashMap<String, Timeline> timelines = new HashMap<>();

	/** The frames of one bone, in time order. */
	public static class Timeline {
		public final ArrayList<Frame> frames = new ArrayList<>();

		/**
		 * Writes into out the bone's offset at time t (seconds from the animation's start). A frame
		 * with a tween eases toward the next frame (the first one after the last); a frame
		 * without (NaN easing) holds its value.
		 */
		public void getTransform(float t, DBTransform out) {
			int n = frames.size();
			if (n == 0) {
				out.setIdentity();
				return;
			}
			int i = n - 1;
			while (i > 0 && frames.get(i).start > t) i--;
			Frame f = frames.get(i);
			if (n == 1 || Float.isNaN(f.tweenEasing) || f.duration <= 0) {
				out.copyFrom(f.transform);
				return;
			}
			DBTransform a = f.transform;
			DBTransform b = frames.get((i + 1) % n).transform;
			float p = ease(Math.min(1, Math.max(0, (t - f.start) / f.duration)), f.tweenEasing);
			out.x = a.x + (b.x - a.x) * p;
			out.y = a.y + (b.y - a.y) * p;
			out.skewX = a.skewX + shortAngle(b.skewX - a.skewX) * p;
			out.skewY = a.skewY + shortAngle(b.skewY - a.skewY) * p;
			out.scaleX = a.scaleX + (b.scaleX - a.scaleX) * p;
			out.scaleY = a.scaleY + (b.scaleY - a.scaleY) * p;
		}

		private static float shortAngle(float d) {
			double twoPi = 2 * Math.PI;
			d %= twoPi;
			if (d > Math.PI) d -= twoPi;
			else if (d < -Math.PI) d += twoPi;
			return d;
		}

		/**
		 * Easing e: 0 linear; 0..1 toward ease-out, -1..0 toward ease-in, 1..2 toward
		 * ease-in-out, by the amount of |e| (or e - 1).
		 */
		static float ease(float p, float e) {
			if (e == 0) return p;
			float curved;
			float amount;
			if (e > 1) {
				curved = (float)(0.5 * (1 - Math.cos(p * Math.PI)));
				amount = Math.min(1, e - 1);
			} else if (e > 0) {
				curved = 1 - (1 - p) * (1 - p);
				amount = e;
			} else {
				curved = p * p;
				amount = Math.min(1, -e);
			}
			return p + (curved - p) * amount;
		}
	}

	/** A key frame: start and length in seconds, easing (NaN: no tween) and the bone's offset. */
	public static class Frame {
		public float start;
		public float duration;
		public float tweenEasing = Float.NaN;
		public final DBTransform transform = new DBTransform();
	}
}
