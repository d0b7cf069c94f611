package dragonBones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import dragonBones.objects.DragonBonesDataParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rs.lib.dragonBones.ArmatureFactoryCollection;
import rs.lib.pixi.DisplayObject;
import rs.lib.texture.SpriteTree;
import rs.lib.thread.MainThreadController;

/**
 * Armatures built from the "man" skeleton: displays follow their bones' chain, origin changes and
 * the frames and loops of the walk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArmatureFactoryTest {

	/** The "man" skeleton's bone displays as sprite-tree symbols, with the children MachoBody dresses. */
	private static SpriteTree manSymbols() throws Exception {
		// Each row is a symbol name followed by its display children. The names must match what
		// the skeleton in man.js refers to, under the "man/" prefix.
		String[][] symbols = {
			{"CoatBody"}, {"Head", "skin", "hair"}, {"HandLeft", "sleeve", "skin"}, {"HandRight", "sleeve", "skin"},
			{"HandUmbrella", "sleeve", "skin"}, {"Umbrella", "body"}, {"LegLeft", "pants", "shoe"}, {"LegRight", "pants", "shoe"}};
		JSONArray ob = new JSONArray();
		for (String[] s : symbols) {
			JSONArray children = new JSONArray();
			for (int i = 1; i < s.length; i++) children.put(new JSONObject().put("name", s[i]));
			ob.put(new JSONObject().put("symbol", true).put("name", "man/" + s[0]).put("ob", children));
		}
		return new SpriteTree(null, new JSONObject().put("ob", ob));
	}

	public static ArmatureFactoryCollection manCollection() throws Exception {
		// Constructed only for its side effect; the instance is never kept.
		new MainThreadController(new Handler(Looper.getMainLooper()));
		// The path is relative to the working directory the test runs in, the module root.
		String text = new String(Files.readAllBytes(Paths.get("src/main/assets/clip/stage/man/man.js")), StandardCharsets.UTF_8);
		ArmatureFactoryCollection collection = new ArmatureFactoryCollection(manSymbols());
		collection.addSkeletonData("man", DragonBonesDataParser.geti().parseSkeletonData(new JSONObject(text)));
		return collection;
	}

	@Test
	public void displaysFollowBoneChainOriginAndFrames() throws Exception {
		ArmatureFactory factory = manCollection().requestArmatureFactory("man");
		// At half scale the umbrella's offsets add up along its chain: x 0+18+0 = 18, halved to 9;
		// y -85-50-45 = -180, halved to -90.
		factory.skeletonScale = 0.5f;
		Armature front = factory.buildArmature("Front");
		assertNull(front.findBone("Scarf"));

		// Umbrella (0,-45) on HandUmbrella (18,-50) on CoatBody (0,-85), listed before its parent
		float[] m = front.findBone("Umbrella").getDisplay().getCustomTransform();
		assertEquals(9, m[2], 1e-4);
		assertEquals(-90, m[5], 1e-4);

		// a bigger head origin scales the head's display on the next update
		Bone head = front.findBone("Head");
		head.getOrigin().scaleX = head.getOrigin().scaleY = 1.5f;
		// A zero step applies the origin change without moving any animation.
		front.advanceTime(0);
		assertEquals(1.5f, head.getDisplay().getCustomTransform()[4], 1e-4);

		// profile walk: the left leg swings from 25 degrees at frame 0 to -25 at frame 8, linearly
		Armature profile = factory.buildArmature("Profile");
		profile.getAnimation().playForName("walk");
		DisplayObject leg = profile.findBone("LegLeft").getDisplay();
		// At 24 frames a second, 4/24 s reaches frame 4, halfway between 25 and -25 degrees, so
		// the sine is 0.
		profile.advanceTime(0);
		assertEquals(Math.sin(Math.toRadians(25)), leg.getCustomTransform()[3], 1e-4);
		profile.advanceTime(4 / 24f);
		assertEquals(0, leg.getCustomTransform()[3], 1e-4);
		// With time scale 2, the 2/24 s step counts as 4 frames and reaches frame 8, at -25
		// degrees.
		profile.getAnimation().setTimeScale(2);
		profile.advanceTime(2 / 24f);
		assertEquals(Math.sin(Math.toRadians(-25)), leg.getCustomTransform()[3], 1e-4);

		// past the 16th frame the walk loops (told once) and the leg swings back from frame 8 to 0
		final int[] loops = {0};
		profile.addEventListener("loopComplete", e -> loops[0]++);
		// 5/24 s at scale 2 is 10 frames: 8 + 10 = 18, past 16, which wraps to frame 2. The leg
		// there is 25 - 50 × 6/8 = -12.5 on the way back... counted from frame 8 back toward 0:
		// 12.5 degrees. One loop event fires.
		profile.advanceTime(5 / 24f);
		assertEquals(1, loops[0]);
		assertEquals(Math.sin(Math.toRadians(12.5)), leg.getCustomTransform()[3], 1e-4);
	}
}
