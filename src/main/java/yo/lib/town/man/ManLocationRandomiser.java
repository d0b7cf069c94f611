package yo.lib.town.man;

import java.util.ArrayList;

import yo.lib.town.street.Avenue;
import yo.lib.town.street.DoorwayLocation;
import yo.lib.town.street.RoadLocation;
import yo.lib.town.street.Street;
import yo.lib.town.street.StreetLife;

/**
 * Picks random spawn points, entrances and route finishes for one man, and builds routes through
 * the town's man router.
 */
public class ManLocationRandomiser {
	
	private Man myMan;
	private StreetLife myStreetLife;
	
	public ManLocationRandomiser(Man man) {
		myMan = man;
		myStreetLife = myMan.getStreetLife();
	}

	/**
	 * Even split between a random point on a street and one on an avenue. The avenue point is made
	 * with direction 0, so its x and direction are left unset.
	 */
	public RoadLocation randomizeSpawnLocation() {
		RoadLocation loc = null;
		
		float chance = (float)Math.random();
		if (chance < 0.5f) {
			// place man on the street
			loc = randomizeStreetLocation(null);
		}
		else if (chance < 1f) {
			// place man on the avenue
			loc = randomizeAvenueLocation(null);
		}
		return loc;
	}
	
	public RoadLocation randomizeEntrance() {
		return randomizeEntrance(false);
	}
	
	/**
	 * Splits [0,1) into street, avenue and doorway bands. By default that is 0.5 street, 0.25
	 * avenue and 0.25 doorway. At a route beginning it is 0.7 street, 0.3 avenue and no doorway.
	 */
	public RoadLocation randomizeEntrance(boolean isRouteBegin) {
		
		float streetToTownRatio = 0.5f;
		float avenueToTownRatio = 0.75f;
		
		if (isRouteBegin) {
			streetToTownRatio = 0.7f;
			avenueToTownRatio = 1f;
		}
		
		float streetRatio = streetToTownRatio;
		float avenueRatio = avenueToTownRatio;
		if (!myStreetLife.avenueEntranceEnabled) {
			// the avenue share goes to the streets
			streetRatio = avenueRatio;
		}
		
		RoadLocation loc = null;
	
		float r = (float)Math.random();
		if (r < streetRatio) {
			loc = randomizeStreetEntrance();
		}
		else if (r < avenueRatio) {
			loc = randomizeAvenueEntrance();
			if (loc == null) {
				// avenue entrance is not enabled, thus getting pure null
				// root back to street then
				loc = randomizeStreetEntrance();
			}
		}
		else if (r < 1) {
			// A busy door falls back to a street entrance, so this method never hands out an
			// occupied door.
			DoorwayLocation d = myStreetLife.randomizeDoorway();
			if (d.door.isBusy()) {
				// this door is already busy, thus rooting back to street
				loc = randomizeStreetEntrance();
			}
			else {
				loc = d;
			}
		}
		return loc;
	}
	
	public RoadLocation randomizeStreetEntrance() {
		return randomizeStreetEntrance(null, -1);
	}

	/**
	 * A street entrance sits at one end of the street, x1 for anchor 1 and x2 for anchor 2, at a
	 * random z between z2 and z1. Anchor -1 means pick an end at random.
	 */
	public RoadLocation randomizeStreetEntrance(Street street, int anchor) {
		if (street == null) {
			// Only streets listed in manStreetIndices are eligible. The list holds indices into
			// streets, so the picked value is looked up a second time.
			int ind = (int)(Math.random() * myStreetLife.manStreetIndices.size());
			ind = (Integer)myStreetLife.manStreetIndices.get(ind);
			street = (Street)myStreetLife.streets.get(ind);
		}
		
		RoadLocation loc = new RoadLocation();
		loc.road = street;
		
		// select an anchor
		loc.anchor = anchor;
		if (loc.anchor == -1) {
			// no anchor was chosen, choosing a random one
			if (Math.random() < 0.5) {
				loc.anchor = 1;
			}else {
				loc.anchor = 2;
			}
		}
		
		if (loc.anchor == 1) {
			loc.x = street.x1;
		}else {
			loc.x = street.x2;
		}
		
		float rz = (float)Math.random();
		// Since 1 - rz is also in (0,1], z falls between z2 and z1. For example z2=10, z1=20,
		// rz=0.25 gives 17.5.
		loc.z = street.z2 + (street.z1 - street.z2) * (1 - rz);
		
		return loc;
	}
	
	public RoadLocation randomizeAvenueEntrance() {
		return randomizeAvenueEntrance(null);
	}
	
	/**
	 * Returns null when avenue entrances are disabled, and callers must fall back on that.
	 * Otherwise the man enters at the z2 end of the avenue with anchor 2 and direction 3.
	 */
	public RoadLocation randomizeAvenueEntrance(Avenue avenue) {
		if (!myStreetLife.avenueEntranceEnabled) {
			// there is not much to do if avenue entrance is not 
			// enabled in given town
			return null;
		}
		
		if (avenue == null) {
			int ind = (int)(Math.random() * myStreetLife.avenues.size());
			avenue = (Avenue)myStreetLife.avenues.get(ind);
		}
		
		RoadLocation loc = new RoadLocation();
		loc.road = avenue;
		loc.anchor = 2;
		loc.direction = 3;
		loc.z = avenue.z2;
		loc.x = avenue.getXForZ(loc.z, loc.direction);
		
		return loc;
	}
	
	public RoadLocation randomizeStreetLocation(Street street) {
		if (street == null) {
			int ind = (int)(Math.random() * myStreetLife.manStreetIndices.size());
			ind = (Integer)myStreetLife.manStreetIndices.get(ind);
			street = (Street)myStreetLife.streets.get(ind);
		}
		
		RoadLocation loc = new RoadLocation();
		loc.road = street;
		loc.x = street.x1;
		// A random x across the full street span, with a random z band and a random direction of 1
		// or 2.
		loc.x += (float)Math.random() * (street.x2 - street.x1);
		loc.z = street.z2;
		float rz = (float)Math.random();
		loc.z += (street.z1 - street.z2) * rz;
		loc.direction = 1 + (int)Math.round(Math.random());
		
		return loc;
	}
	
	public RoadLocation randomizeAvenueLocation(Avenue avenue) {
		return randomizeAvenueLocation(avenue, 0);
	}
	
	/**
	 * Direction 0 leaves x and direction unset. Any other direction also computes x from the
	 * avenue at the chosen z.
	 */
	public RoadLocation randomizeAvenueLocation(Avenue avenue, int direction) {
		if (avenue == null) {
			int ind = (int)(Math.random() * myStreetLife.avenues.size());
			avenue = (Avenue)myStreetLife.avenues.get(ind);
		}
		
		RoadLocation loc = new RoadLocation();
		loc.road = avenue;
		float rz = (float)Math.random();
		loc.z = avenue.z2 + (avenue.z1 - avenue.z2) * rz;

		// If the random z lands inside a street's z range, it is moved 1 unit outside that
		// street's z1 or z2 edge, so the man never stands inside a crossing.
		Street crossStreet = myStreetLife.findStreetForZ(loc.z);
		if (crossStreet != null) {
			// above one of the streets
			// man will be either at the top of the street or bottom
			if (Math.random() < 0.5) {
				loc.z = crossStreet.z1 + 1; 
			}
			else {
				loc.z = crossStreet.z2 - 1;
			}
		}		
		
		// direction 0 leaves both direction and x unset
		if (direction != 0) {
			loc.direction = direction;
			loc.x = avenue.getXForZ(loc.z, loc.direction);
		}
		
		return loc;
	}

	/**
	 * Builds a route for a man from a random entrance
	 * to a random finish.
	 */
	public ArrayList randomizeCasualRouteForEntrance() {
		RoadLocation entrLoc = randomizeEntrance();
		RoadLocation exitLoc = randomizeRouteFinish(entrLoc);
		return myMan.getStreetLife().manRouter.buildRoute(entrLoc, exitLoc);
	}
	
	public ArrayList randomizeNewRoute(RoadLocation entrLoc, RoadLocation exitLoc) {
		return myStreetLife.manRouter.buildRoute(entrLoc, exitLoc);
	}
	
	/**
	 * Builds a route from the given location to the target
	 */
	public ArrayList randomizeRouteToTarget(RoadLocation entrLoc, RoadLocation exitLoc) {
		return myStreetLife.manRouter.buildRoute(entrLoc, exitLoc);
	}
	
	public ArrayList randomizeCasualRouteForSpawn() {
		RoadLocation entrLoc = randomizeSpawnLocation();
		RoadLocation exitLoc = randomizeRouteFinish(entrLoc);
		return myStreetLife.manRouter.buildRoute(entrLoc, exitLoc);
	}
	
	public RoadLocation randomizeRouteFinish(RoadLocation startLocation) {
		return randomizeRouteFinish(startLocation, false);
	}
	
	/**
	 * Uses the same bands as randomizeEntrance. Streets are looked up here through roads rather
	 * than streets, using the manStreetIndices values.
	 */
	public RoadLocation randomizeRouteFinish(RoadLocation startLocation, boolean isRouteBegin) {
		RoadLocation loc = null;
		
		float streetToTownRatio = 0.5f;
		float avenueToTownRatio = 0.75f;
		
		if (isRouteBegin) {
			streetToTownRatio = 0.7f;
			avenueToTownRatio = 1f;
		}
		
		float streetRatio = streetToTownRatio;
		float avenueRatio = avenueToTownRatio;
		if (!myStreetLife.avenueEntranceEnabled) {
			// the avenue share goes to the streets
			streetRatio = avenueRatio;
		}
		
		float r = (float)Math.random();
		if (r < streetRatio) {
			int ind = (int)(Math.random() * myMan.getStreetLife().manStreetIndices.size());
			ind = (Integer)myMan.getStreetLife().manStreetIndices.get(ind);
			Street s = (Street)myMan.getStreetLife().roads.get(ind);
			
			int anchor = 1 + (int)Math.round(Math.random());
			// If the start is the same street end, the other anchor is used so the route does not
			// finish where it began.
			if (startLocation != null && startLocation.road == s && startLocation.anchor == anchor) {
				// select the alternative anchor
				if (startLocation.anchor == 1) {
					anchor = 2;
				}
				else {
					anchor = 1;
				}
			}
			
			loc = myMan.locationRandomiser.randomizeStreetEntrance(s, anchor);
		}
		else if (r < avenueRatio) {
			int ind = (int)(Math.random() * myMan.getStreetLife().avenues.size());
			Avenue a = (Avenue)myMan.getStreetLife().avenues.get(ind);
			
			if (startLocation != null && startLocation.road == a) {
				// select the next avenue, so the man does not
				// leave through the avenue he started on
				ind = (ind + 1) % myMan.getStreetLife().avenues.size(); 
				a = (Avenue)myMan.getStreetLife().avenues.get(ind);
			}
			// Returns null when avenue entrances are disabled, but this branch is only reached
			// when they are enabled.
			loc = myMan.locationRandomiser.randomizeAvenueEntrance(a);
		}
		else if (r < 1) {
			DoorwayLocation skip = null;
			if (startLocation instanceof DoorwayLocation) {
				skip = (DoorwayLocation)startLocation;
			}
			// A doorway start is passed as skip so the finish is not the same doorway.
			loc = myMan.getStreetLife().randomizeDoorway(skip);
		}
		
		return loc;
	
	}
	
}
