/*
 * Builds a random car for the street and places it off screen. It picks the model by weighted
 * chance and takes its depth from the first car street, if one exists.
 */
package yo.lib.town.car;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class ClassicCarFactory {

	private StreetLife myStreetLife;

	public ClassicCarFactory(StreetLife sl) {
		myStreetLife = sl;
	}

	public Car randomise() {
		Landscape landscape = myStreetLife.landscape;
		float vectorScale = landscape.getVectorScale();
		Car car;
		
		// With r in [0,1), the model is Bus when r < 0.05, Rover when r < 0.10, Taxi when r <
		// 0.30, and Bug otherwise. That gives 5%, 5%, 20% and 70%.
		float rnd = (float) ((float) Math.random() - 0.05);
		if (rnd < 0)
			car = new BusCar(myStreetLife);
		else if ((float) (rnd - 0.05) < 0) {
			car = new RoverCar(myStreetLife);
			// One Rover in five gets a fixed speed of 0.3 times the vector scale, as both ends of
			// its range.
			if (Math.random() < 0.2)
				car.getSpeedRange().set(0.3f*vectorScale, 0.3f*vectorScale);
		}
		else if ((float) ((float) (rnd - 0.05) - 0.2) < 0)
			car = new TaxiCar(myStreetLife);
		else
			car = new BugCar(myStreetLife);
		
		if (myStreetLife.carStreetIndices.size() != 0) {
			CarStreet carStreet = (CarStreet)myStreetLife.streets.get((Integer) myStreetLife.carStreetIndices.get(0));
			car.identityVolumeZ = carStreet.z2;
		}
		
		// places car off the screen
		float off = 500*vectorScale;
		// Each side sits half a car width plus 500 scaled units beyond the land edge.
		car.setLeft(-car.getWidth()/2-off);
		car.setRight(landscape.getLand().getWidth() + car.getWidth()/2 + off);

		return car;
	}

}
