package yo.lib.town.car;

import yo.lib.town.street.Street;
import yo.lib.town.street.StreetLane;

/**
 * A street with traffic lanes; cars ride along its lanes and people cross it only where it meets
 * an avenue.
 */
public class CarStreet extends Street {
    public StreetLane[] lanes;

    public CarStreet(float x1, float x2, float z1, float z2, StreetLane[] lanes){
        super(x1, x2, z1, z2);
        this.lanes = lanes;
    }
}
