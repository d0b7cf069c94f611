package yo.lib.stage.sky.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SkyInterpolatorTest {

	@Test
	public void sunFadesInBetweenItsElevations() {
		SunAlphaInterpolator alpha = new SunAlphaInterpolator();
		assertEquals(0f, (Float) alpha.get(-10), 0);
		assertEquals(0.5f, (Float) alpha.get(-3), 1e-6);
		// The queries climb first, so the next one, going back below −3, tests the remembered
		// index.
		assertEquals(1f, (Float) alpha.get(20), 0);
		// the interpolator remembers its last index: going back must still find the right span
		assertEquals(0.25f, (Float) alpha.get(-3.5f), 1e-6);
	}
}
