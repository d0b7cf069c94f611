/*
 * Abstract factory that subclasses implement to build a Man from a ManContext.
 */
package yo.lib.town.man;

abstract public class ManBuilder {
	public abstract Man create(ManContext mc);
}
