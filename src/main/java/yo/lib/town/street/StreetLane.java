/*
 * A lane of a street with a travel direction and a depth range. An omitted or NaN z2 collapses the
 * range to z1.
 */
package yo.lib.town.street;

import java.util.List;

public class StreetLane {
    public Street street;
    public int direction = 2;
    public float z1 = 0f;
    public float z2 = 0f;
    public List pois;

    public StreetLane(int direction, float z1){
        this(direction, z1, Float.NaN );
    }

    public StreetLane(int direction, float z1, float z2){
        this.direction = direction;
        this.z1 = z1;
        this.z2 = Float.isNaN(z2) ? z1 : z2;
    }
}
