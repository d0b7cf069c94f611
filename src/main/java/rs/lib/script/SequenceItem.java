/*
 * Pairs a queued sequence child with the delay before it starts.
 */
package rs.lib.script;

class SequenceItem {
	public long delay;
	public Script script;

	public SequenceItem(Script script, long delay) {
		this.script = script;
		this.delay = delay;
	}
}
