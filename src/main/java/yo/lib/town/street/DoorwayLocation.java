/*
 * Places a road location at a house door: it takes the x of the door's enter screen point on the
 * given street, under the given id.
 */
package yo.lib.town.street;

import yo.lib.town.house.Door;

public class DoorwayLocation extends RoadLocation {
    public Door door;

    public DoorwayLocation(Door door, String id, Street street){
        this.door = door;
        this.id = id;
        this.road = street;
        x = door.enterScreenPoint.x;
    }

    public String toString(){
        return "Doorway, x=" + x + ", door=" + door + ", road=" + road + ", id=" + id;
    }
}
