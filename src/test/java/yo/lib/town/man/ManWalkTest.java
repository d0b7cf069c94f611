package yo.lib.town.man;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import dragonBones.Armature;
import dragonBones.ArmatureFactory;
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
 * A man of the "man" skeleton, built through the town's factory collection, walks to a target on
 * his walk animation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManWalkTest {

	/** The "man" skeleton's bone displays as sprite-tree symbols, with the children MachoBody dresses. */
	static SpriteTree manSymbols() throws Exception {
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

	static ArmatureFactoryCollection manCollection() throws Exception {
		new MainThreadController(new Handler(Looper.getMainLooper()));
		String text = new String(Files.readAllBytes(Paths.get("src/main/assets/clip/stage/man/man.js")), StandardCharsets.UTF_8);
		ArmatureFactoryCollection collection = new ArmatureFactoryCollection(manSymbols());
		collection.addSkeletonData("man", DragonBonesDataParser.geti().parseSkeletonData(new JSONObject(text)));
		return collection;
	}

	public static ArmatureFactory manCollectionFactory() throws Exception {
		return manCollection().requestArmatureFactory("man");
	}

	@Test
	public void manWalksToTargetOnHisWalkAnimation() throws Exception {
		Macho man = new Macho(new ManContext(manCollection()));
		ManWalkScript walk = new ManWalkScript(man);
		walk.setTargetX(30);
		man.runScript(walk);

		Armature armature = man.getBody().getCurrentArmature();
		assertEquals(ManBody.PROFILE, armature.name);
		assertSame(man.getContent(), armature.getDisplay().parent);
		final int[] loops = {0};
		armature.addEventListener("loopComplete", e -> loops[0]++);
		DisplayObject leg = armature.findBone("LegLeft").getDisplay();
		float legSin = leg.getCustomTransform()[3];

		man.tick(5);
		assertNotEquals(legSin, leg.getCustomTransform()[3], 1e-3f);
		for (int i = 0; i < 100 && walk.isRunning(); i++) man.tick(5);

		assertFalse(walk.isRunning());
		assertEquals(30, man.getX(), 0);
		assertTrue(loops[0] > 0);
	}
}
