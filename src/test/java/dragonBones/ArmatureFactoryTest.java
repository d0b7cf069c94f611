package dragonBones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rs.lib.pixi.DisplayObject;
import yo.lib.town.man.ManWalkTest;

/**
 * Armatures built from the "man" skeleton: displays follow their bones' chain, origin changes and
 * the frames of the walk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArmatureFactoryTest {

	@Test
	public void displaysFollowBoneChainOriginAndFrames() throws Exception {
		ArmatureFactory factory = ManWalkTest.manCollectionFactory();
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
		front.advanceTime(0);
		assertEquals(1.5f, head.getDisplay().getCustomTransform()[4], 1e-4);

		// profile walk: the left leg swings from 25 degrees at frame 0 to -25 at frame 8, linearly
		Armature profile = factory.buildArmature("Profile");
		profile.getAnimation().playForName("walk");
		DisplayObject leg = profile.findBone("LegLeft").getDisplay();
		profile.advanceTime(0);
		assertEquals(Math.sin(Math.toRadians(25)), leg.getCustomTransform()[3], 1e-4);
		profile.advanceTime(4 / 24f);
		assertEquals(0, leg.getCustomTransform()[3], 1e-4);
		profile.getAnimation().setTimeScale(2);
		profile.advanceTime(2 / 24f);
		assertEquals(Math.sin(Math.toRadians(-25)), leg.getCustomTransform()[3], 1e-4);
	}
}
