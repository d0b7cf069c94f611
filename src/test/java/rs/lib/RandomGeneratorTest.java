/*
 * Checks that a RandomGenerator seeded with 0.25 gives 10,000 values, each in [0, 1), with more
 * than 9,000 distinct ones, so the sequence does not cycle early.
 */
package rs.lib;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;

public class RandomGeneratorTest {

	@Test
	public void aSeededSequenceStaysBelowOneAndDoesNotRepeatSoon() {
		RandomGenerator generator = new RandomGenerator(0.25f);
		HashSet<Float> values = new HashSet<Float>();
		for (int i = 0; i < 10000; i++) {
			float value = generator.next();
			assertTrue(value >= 0 && value < 1);
			values.add(value);
		}
		assertTrue("distinct values: " + values.size(), values.size() > 9000);
	}
}
