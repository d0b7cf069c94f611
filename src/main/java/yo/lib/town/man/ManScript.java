/*
 * An actor script that keeps its man typed as Man for subclasses.
 */
package yo.lib.town.man;

import rs.lib.actor.Actor2dScript;

public class ManScript extends Actor2dScript {

	protected Man myMan;
	
	public ManScript(Man man) {
		super(man);
		myMan = man;
	}

	public Man getMan() {
		return myMan;
	}
	
}
