/*
 * Walks a man along a prepared list of road locations one segment at a time, by running a child
 * script and moving on when it finishes. doStart takes the first entry as the man's starting
 * location, and each segment then targets entry 0. Depending on whether the man stands in a
 * doorway, the target is a doorway, or he is on a street or an avenue, a DoorwayScript,
 * ManWalkScript or ManAvenueWalkScript is run. Its finish listener makes the reached entry the
 * man's location and either starts the next segment or finishes once the list is empty. A busy
 * target door makes the script rebuild the rest of the route through the man's location
 * randomiser.
 */
package yo.lib.town.man;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.script.Script.ScriptEvent;

import yo.lib.town.house.Door;
import yo.lib.town.street.Avenue;
import yo.lib.town.street.DoorwayLocation;
import yo.lib.town.street.RoadLocation;
import yo.lib.town.street.Street;

public class ManRouteScript extends ManScript {

	/**
	 * The remaining route, where entry 0 is the next target. Entries are removed as they are
	 * reached, and the whole list is replaced when a busy door forces a new route.
	 */
	ArrayList myRoute;
	
	public ManRouteScript(Man man, ArrayList route) {
		super(man);
		myRoute = route;
	}
	
	protected void doStart() {
		// The first entry is the starting point, so it becomes the man's location rather than a
		// walk target.
		myMan.setRoadLocation((RoadLocation)myRoute.remove(0));
		startNextRouteSegment();
	}

	protected void doFinish() {
		if (!myMan.isDisposed()) {
			myMan.getBody().stopAnimation();
		}
		// Only a route that was not cancelled reports that the man exited.
		if (!myIsCancelled) {
			myMan.exited();
		}
	}
	
	final void startNextRouteSegment() {
		
		// On an empty route this only logs and starts no child script.
		if (myRoute.size() == 0) {
			D.severe("startNextPathSegment(), myPath is empty");
		}
		else {
			RoadLocation target = (RoadLocation)myRoute.get(0);
			
			if (myMan.getRoadLocation() instanceof DoorwayLocation) {
				// current location is a doorway, leave through its door
				// onto the street of the next location
				Street street = (Street)target.road;
				Door door = ((DoorwayLocation)myMan.getRoadLocation()).door;
				DoorwayScript script = new DoorwayScript(myMan, door);
				float z = target.z;
				// A NaN z means no depth was chosen for the target, so a random depth on the
				// target street is used for the exit from the door.
				if (Float.isNaN(z)) {
					z = street.randomizeZ();
				}
				script.z2 = z;
				script.onFinishSignal.add(onDoorwayScriptFinish);
				runSubScript(script);
			}
			else if (target instanceof DoorwayLocation) {
				DoorwayLocation doorLoc = (DoorwayLocation)target;
				Door door = doorLoc.door;
				// A busy door cannot be entered. A new random finish is drawn with this doorway as
				// the start, and a route is built to it. Its first entry, the doorway itself added
				// by buildRoute, is dropped before the next segment starts.
				if (door.isBusy()) {
					ManLocationRandomiser rand = myMan.locationRandomiser;
					RoadLocation lastPoint = rand.randomizeRouteFinish(doorLoc);
					myRoute = rand.randomizeRouteToTarget(doorLoc, lastPoint);
					myRoute.remove(0);
					startNextRouteSegment();
				}
				else {
					myMan.setDirection(3);
					DoorwayScript script = new DoorwayScript(myMan, door);
					script.z2 = myMan.getZ();
					script.onFinishSignal.add(onDoorwayScriptFinish);
					runSubScript(script);
				}
			}
			else if (myMan.getRoadLocation().road instanceof Street) {
				Street  currentStreet = (Street)myMan.getRoadLocation().road;

				float x = target.x;
				
				// Anchors 1 and 2 are the x1 and x2 ends of the street. The walk ends half the
				// man's width beyond that end; for example, with x1 = 100 and a width of 20, the
				// target is 90.
				if (target.anchor == 1) {
					x = currentStreet.x1 - myMan.getWidth() / 2;
				}
				else if (target.anchor == 2) {
					x = currentStreet.x2 + myMan.getWidth() / 2;
				}
				
				if (target.road instanceof Avenue) {
					Avenue avenue = (Avenue)target.road;
					// When an avenue target has no x, it is taken from the avenue at the man's
					// current depth.
					if (Float.isNaN(x)) {
						x = avenue.getXForZ(myMan.getZ(), target.direction);
					}
				}
				
				// Direction 2 is used when the target x is greater than the man's screen x, and 1
				// otherwise.
				int dir = 1;
				if (x > myMan.getScreenX()) {
					dir = 2;
				}
				myMan.setDirection(dir);
				
				ManWalkScript script = new ManWalkScript(myMan);
				script.setTargetX(x);
				script.checkTargetOnTick = true;
				script.onFinishSignal.add(onStreetWalkFinish);
				runSubScript(script);
			}
			else if (myMan.getRoadLocation().road instanceof Avenue) {
				Avenue currentAvenue = (Avenue)myMan.getRoadLocation().road;
				
				float z = target.z;
	
				if (target.road instanceof Street) {
					Street street = (Street)target.road;
					if (Float.isNaN(z)) {
						z = street.randomizeZ();
					}
				}
	
				// Direction 3 is used when the target z is greater than the man's z, and 4
				// otherwise.
				int dir = 4;
				if (z > myMan.getZ()) {
					dir = 3;
				}
				myMan.setDirection(dir);
				
				ManAvenueWalkScript script = new ManAvenueWalkScript(myMan, currentAvenue);
				script.setTargetZ(z);
				// The x is taken from the avenue at the target depth for the chosen direction, so
				// the walk ends on the avenue line.
				script.setTargetX(currentAvenue.getXForZ(z, myMan.getDirection()));
				script.checkTargetOnTick = true;
				script.onFinishSignal.add(onAvenueWalkFinish);
				runSubScript(script);
			}
		}
	}
	
	private EventListener onStreetWalkFinish = new EventListener() {
		public void onEvent(Event event) {
			// Cancelled walks and disposed men stop the chain here. Otherwise the reached entry
			// becomes the current location, and a list left empty means that entry was the last
			// point.
			if (!((ScriptEvent)event).script.isCancelled() && !myMan.isDisposed()) {
				
				if (myRoute.size() == 0) {
					finish();
				}
				else {
					myMan.setRoadLocation((RoadLocation)myRoute.remove(0));
					if (myRoute.size() == 0) {
						finish();
					}
					else {
						startNextRouteSegment();
					}
				}
			}
		}
	};
	
	private EventListener onAvenueWalkFinish = new EventListener() {
		public void onEvent(Event event) {
			if (!((ScriptEvent)event).script.isCancelled()) {
				if (myRoute.size() == 0) {
					finish();
				}
				else {
					myMan.setRoadLocation((RoadLocation)myRoute.remove(0));
					if (myRoute.size() == 0) {
						finish();
					}
					else {
						startNextRouteSegment();
					}
				}
			}
		}
	};

	private EventListener onDoorwayScriptFinish = new EventListener() {
		public void onEvent(Event event) {
			DoorwayScript script = (DoorwayScript)((ScriptEvent)event).script;
			if (!script.isCancelled()) {
				// If the doorway script ends in state 4, the whole route finishes without using
				// the remaining entries.
				if (script.getState() == 4) {
					finish();
				}
				else {
					RoadLocation target = (RoadLocation)myRoute.remove(0);
					myMan.setRoadLocation(target);
					if (myRoute.size() == 0) {
						D.severe("ManRouteScript.onDoorwayScriptFinish(), myPath.length == 0, finish");
						finish();
					}
					else {
						startNextRouteSegment();
					}
				}
			}
		}
	};
	
}
