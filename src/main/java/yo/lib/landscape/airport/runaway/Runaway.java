/*
 * Builds the runway scene from a static runway object at distance 200 plus cars and planes parts,
 * both placed on ground_mc at vector y 865.
 */
package yo.lib.landscape.airport.runaway;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.StaticObjectPart;

public class Runaway extends LandscapePart {
    public static final float DISTANCE = 200.0F;
    private static final float Y = 865.0F;

    public Runaway() {
        this.add(new StaticObjectPart("runaway_mc", 200.0F));
        LandscapePart cars = new CarsPart("cars", "ground_mc");
        cars.vectorY = 865.0F;
        this.add(cars);
        LandscapePart planes = new PlanesPart("planes", "ground_mc");
        planes.vectorY = 865.0F;
        this.add(planes);
    }
}
