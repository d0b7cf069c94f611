/*
 * Builds a Macho from ArmatureFactoryTest's man collection, starts a ManWalkScript toward x 30 and
 * ticks him until the script ends. Along the way it checks that the profile armature is current
 * and sits in the man's content, that a leg bone's transform changes after one tick, and that the
 * walk animation completes at least one loop.
 */
package yo.lib.town.man;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import dragonBones.Armature;
import dragonBones.ArmatureFactoryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rs.lib.pixi.DisplayObject;

/**
 * A man of the "man" skeleton, built through the town's factory collection, walks to a target on
 * his walk animation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManWalkTest {

	@Test
	public void manWalksToTargetOnHisWalkAnimation() throws Exception {
		Macho man = new Macho(new ManContext(ArmatureFactoryTest.manCollection()));
		ManWalkScript walk = new ManWalkScript(man);
		walk.setTargetX(30);
		man.runScript(walk);

		Armature armature = man.getBody().getCurrentArmature();
		assertEquals(ManBody.PROFILE, armature.name);
		assertSame(man.getContent(), armature.getDisplay().parent);
		// The counter sits in an array so the listener lambda can change it.
		final int[] loops = {0};
		armature.addEventListener("loopComplete", e -> loops[0]++);
		DisplayObject leg = armature.findBone("LegLeft").getDisplay();
		// Element 3 of the leg's custom transform is recorded before any tick, so the first tick
		// can be shown to move it.
		float legSin = leg.getCustomTransform()[3];

		man.tick(5);
		assertNotEquals(legSin, leg.getCustomTransform()[3], 1e-3f);
		// At most 100 more ticks of 5 bound the loop, so a walk that never ends fails the
		// assertions below instead of hanging.
		for (int i = 0; i < 100 && walk.isRunning(); i++) man.tick(5);

		assertFalse(walk.isRunning());
		assertEquals(30, man.getX(), 0);
		assertTrue(loops[0] > 0);
	}
}
