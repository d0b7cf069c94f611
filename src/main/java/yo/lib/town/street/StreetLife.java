/*
 * Holds the town's road network and the men and cars moving on it. The constructor sorts roads
 * into streets and avenues, names them, and links each intersection to its street and avenue by
 * index. attach supplies the display container and creates the two spawn controllers. These must
 * exist before any man or car is added or removed, because every count change is reported to them.
 * detach disposes all men, cars and controllers. Locations are registered by id, and doorway
 * locations are also kept in a list for random selection.
 */
package yo.lib.town.street;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rs.lib.D;
import rs.lib.Projector2d;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.Ticker;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.car.Car;
import yo.lib.town.car.CarStreet;
import yo.lib.town.car.ClassicCarFactory;
import yo.lib.town.man.Man;
import yo.lib.town.man.ManStreetRouter;

public class StreetLife {
    public Landscape landscape;
    public Projector2d projector;
    public ArrayList streets = new ArrayList();
    public ArrayList avenues = new ArrayList();
    public List roads;
    public List intersections;
    public ArrayList men = new ArrayList();
    public ArrayList cars = new ArrayList();
    public ClassicCarFactory carFactory;
    public int countryTrafficSide = 2;
    public boolean avenueEntranceEnabled = false;
    public List manStreetIndices;
    public List carStreetIndices;

    public ManStreetRouter manRouter;

    private DisplayObjectContainer myContainer;

    private HashMap myTargetMap = new HashMap();
    private ArrayList myDoorwayLocations = new ArrayList();

    private UnitSpawnController myManSpawnController;

    private UnitSpawnController myCarSpawnController;

    /**
     * Arrays.asList wraps the given arrays without copying, so the lists keep the caller's order
     * and are fixed in size. init runs before the router is built.
     */
    public StreetLife(Landscape landscape, Road[] roads, Intersection[] intersections){
        this.landscape = landscape;
        this.roads = Arrays.asList(roads);
        this.intersections = Arrays.asList(intersections);
        this.init();

        manRouter = new ManStreetRouter(this);
    }

    private void init(){
        int n = roads.size();
        int len;
        for( int i = 0; i < n; i++ ){
            Road r = (Road)roads.get(i);
            r.init(this);
            if( r instanceof Street ){
                Street s = (Street) r;
                streets.add(s);
                // Streets and avenues are counted separately, in the order they appear in roads,
                // so the first of each is street-0 and avenue-0.
                r.id = "street-" + (streets.size() - 1);
                if( s instanceof CarStreet ){
                    CarStreet cs = (CarStreet) r;
                    len = cs.lanes.length;
                    for( int j = 0; j < len; j++ ){
                        StreetLane l = cs.lanes[j];
                        // Back-links each lane of a car street to its street.
                        l.street = s;
                    }

                }
            }
            else if( r instanceof Avenue ) {
                avenues.add(r);
                r.id = "avenue-" + (avenues.size() - 1);
            }
        }

        n = intersections.size();
        for( int i = 0; i < n; i++ ){
            Intersection itr = (Intersection)intersections.get(i);
            // streetIndex and avenueIndex refer to positions in the streets and avenues lists
            // built above, not in roads.
            Street s = (Street)streets.get(itr.streetIndex);
            Avenue a = (Avenue)avenues.get(itr.avenueIndex);
            s.intersections.add(itr);
            a.intersections.add(itr);
            itr.street = s;
            itr.avenue = a;
        }
    }

    public void attach(DisplayObjectContainer dob){
        // Attaching twice, or with null, is only logged; the container is replaced all the same.
        if( myContainer != null || dob == null ) D.severe("StreetLife.attach(), myContainer=" + myContainer + ", dob=" + dob);
        myContainer = dob;
        Ticker ticker = landscape.getStageModel().ticker;
        // Fresh controllers are created on every attach, driven by the stage model's ticker.
        myManSpawnController = new UnitSpawnController(ticker);
        myCarSpawnController = new UnitSpawnController(ticker);
    }

    public void detach(){
        if( myContainer == null ) D.severe("StreetLife.detach(), myContainer is null");
        myTargetMap.clear();
        myDoorwayLocations.clear();
        int n = men.size();
        for( int i = 0; i < n; i++ ){
            // Each pass reads the last element rather than men.get(i), relying on each dispose to
            // shrink men by one. The check after the loop logs any men that remain.
            Man m = (Man)men.get(men.size() - 1);
            m.dispose();
        }
        if( men.size() != 0 ) D.severe("StreetLife.detach(), men.length != 0");
        n = cars.size();
        for( int i = 0; i < n; i++ ){
            // Same last-element pattern as for men, with no check afterwards.
            Car c = (Car)cars.get(cars.size() - 1);
            c.dispose();
        }
        // The controllers go last. If disposing a man or car calls removeMan or removeCar, the
        // count update needs them still in place.
        myManSpawnController.dispose();
        myManSpawnController = null;
        myCarSpawnController.dispose();
        myCarSpawnController = null;
        myContainer = null;
    }

    public DisplayObjectContainer getContainer(){
        return myContainer;
    }

    /**
     * Returns the first street, in roads order, whose depth range contains z, with z1 as the
     * larger bound. For example, z1=10, z2=5 and z=7 match. Returns null when no street matches.
     */
    public Street findStreetForZ(float z){
        int n = roads.size();
        for( int i = 0; i < n; i++ ){
            Road r = (Road)roads.get(i);
            if( r instanceof Street ){
                Street s = (Street)r;
                if( z <= s.z1 && z >= s.z2 ) return s;
            }
        }
        return null;
    }

    public void addLocation(RoadLocation location){
        // A later location with the same id replaces the earlier one in the map. A doorway is
        // appended to the list each time it is added, so the list can hold duplicates.
        myTargetMap.put(location.id, location);
        if( location instanceof DoorwayLocation )myDoorwayLocations.add((DoorwayLocation)location);
    }

    private RoadLocation getLocation(String id){
        RoadLocation location = (RoadLocation)myTargetMap.get(id);
        return location;
    }

    public ArrayList getDoorwayLocations(){
        return myDoorwayLocations;
    }

    public DoorwayLocation randomizeDoorway(){
        return randomizeDoorway(null);
    }

    /**
     * Picks a random index; if it lands on except, it takes the next index, wrapping to 0. With a
     * single doorway equal to except, that doorway is still returned. At least one doorway must be
     * registered.
     */
    public DoorwayLocation randomizeDoorway(DoorwayLocation except){
        int i = (int)(myDoorwayLocations.size() * Math.random());
        DoorwayLocation dl = (DoorwayLocation)myDoorwayLocations.get(i);
        if( dl == except ) i = (i + 1) % myDoorwayLocations.size();
        dl = (DoorwayLocation)myDoorwayLocations.get(i);
        return dl;
    }

    /**
     * Each add or remove pushes the new count to the man spawn controller, so attach must have run
     * first.
     */
    public void addMan(Man man){
        men.add(man);
        onManCountChange();
    }

    public void removeMan(Man man){
        int i = men.indexOf(man);
        if( i == -1 ) D.severe("Man.dispose(), man not found in StreetLife.men");
        men.remove(i);
        onManCountChange();
    }

    /**
     * Like addMan, this updates the car spawn controller, which exists only between attach and
     * detach.
     */
    public void addCar(Car car){
        cars.add(car);
        onCarCountChange();
    }

    public void removeCar(Car car){
        int i = cars.indexOf(car);
        cars.remove(i);
        onCarCountChange();
    }

    private void onManCountChange(){
        myManSpawnController.setUnitCount(men.size());
    }

    private void onCarCountChange(){
        myCarSpawnController.setUnitCount(cars.size());
    }

    public UnitSpawnController getManSpawnController(){
        return myManSpawnController;
    }

    public UnitSpawnController getCarSpawnController(){
        return myCarSpawnController;
    }

}
