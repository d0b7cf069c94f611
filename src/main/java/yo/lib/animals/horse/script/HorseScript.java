/*
 * Base for the horse scripts; exposes the script's actor already cast to Horse.
 */
package yo.lib.animals.horse.script;

import rs.lib.actor.Actor2dScript;

import yo.lib.animals.horse.Horse;

public class HorseScript extends Actor2dScript {
	public HorseScript(Horse actor) {
		super(actor);
	}
	
	public Horse getHorse () {
		return (Horse)myActor;
	}

}
