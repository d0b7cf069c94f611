/*
 * Base script for a Car actor that keeps the actor already cast to Car for subclasses.
 */
package yo.lib.town.car;

import rs.lib.actor.Actor2dScript;

public class CarScript extends Actor2dScript {

	protected Car myCar;

	public CarScript(Car c) {
		super(c);
		myCar = (Car)getActor();
	}
	
	public Car getCar() {
		return myCar;
	}
	
}
