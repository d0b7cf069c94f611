/*
 * Declares a single no-argument method, run, that returns a float.
 */
package rs.lib.sound;

public interface RsPanProvider {
	public abstract float run();

}
