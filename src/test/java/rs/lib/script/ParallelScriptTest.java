/*
 * An empty ParallelScript must finish as soon as it starts, so the SequenceScript holding it is no
 * longer running right after start().
 */
package rs.lib.script;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ParallelScriptTest {

	@Test
	public void anEmptyParallelStepLetsItsSequenceFinish() {
		SequenceScript sequence = new SequenceScript();
		sequence.add(new ParallelScript(), 0);
		sequence.start();
		assertFalse(sequence.isRunning());
	}
}
