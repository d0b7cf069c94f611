/*
 * Describes a named point on a road that serves as a target. On a Street its position is an x, or
 * one of the road's ends chosen by anchor; on any other road it is z.
 */
package yo.lib.town.street;

public class RoadLocation {

    public static final int ID_START = 1;
    public static final int ID_END = 2;

    /**
     * Builds an unattached location with only id and x set. road stays null, so resolvePosition
     * returns z, which is still NaN.
     */
    public static RoadLocation poi(String name, float pos){
        RoadLocation location = new RoadLocation();
        location.id = name;
        location.x = pos;
        return location;
    }

    public String id = null;
    public Road road = null;
    public StreetLane lane = null;
    public int anchor = -1;
    public float x = Float.NaN;
    public float y = Float.NaN;
    public float z = Float.NaN;
    public int direction = 0;
    public Boolean bigThreat = false;

    public RoadLocation(){

    }

    /**
     * On a Street, anchor 1 (ID_START) gives x1, anchor 2 (ID_END) gives x2, and otherwise x is
     * used. For any other road, including null, the z field is returned.
     */
    public float resolvePosition(){
        if( road instanceof Street ){
            if( anchor == 1 )
                return road.x1;
            else if( anchor == 2 )
                return road.x2;
            else
                return x;
        }
        else {
            return z;
        }
        
    }

    /**
     * Gives an empty string when the road is neither a Street nor an Avenue.
     */
    public String toString(){
        String s = "";
        if( road instanceof Street ){
            s = "street, id=" + road.id;
            s = s + ", x=" + x + ", anchor=" + anchor + ", direction=" + direction;
        }
        else if( road instanceof Avenue ){
            s = "avenue, id=" + road.id;
            s = s + ", z=" + z + ", anchor=" + anchor + ", direction=" + direction;
        }
        return s;
    }
}
