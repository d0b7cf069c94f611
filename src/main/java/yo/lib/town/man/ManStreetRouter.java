/*
 * Finds a walking route for a man between two road locations by expanding, level by level, a tree
 * of streets and avenues linked through their intersections. buildRoute swaps doorway endpoints
 * for plain points on their street, runs buildStreetRoute, and then puts the doorway locations
 * back at the ends of the list. The search keeps its working state in fields (target, best
 * distance, leaf queue, winners, route), so calls on one router must not overlap. Each node
 * carries an accumulated distance, and branches more than MAX_DISTANCE_OVERHEAD past the best
 * distance found so far are cut. One surviving winner is picked at random and turned into a list
 * of RoadLocations running from the origin to the target.
 */
package yo.lib.town.man;

import java.util.ArrayList;

import rs.lib.D;

import yo.lib.town.car.CarStreet;
import yo.lib.town.street.Avenue;
import yo.lib.town.street.DoorwayLocation;
import yo.lib.town.street.Intersection;
import yo.lib.town.street.Road;
import yo.lib.town.street.RoadLocation;
import yo.lib.town.street.Street;
import yo.lib.town.street.StreetLife;
import yo.lib.town.street.StreetPathNode;

public class ManStreetRouter {
	
	// routes longer than the best one by more than this value are dropped
	private static final float MAX_DISTANCE_OVERHEAD = 15;
	/**
	 * Nodes that reached the target road within the overhead of the best distance known at that
	 * moment. The final pick is random among them, so the chosen route need not be the shortest.
	 */
	private ArrayList myWinnerNodes = new ArrayList();
	/**
	 * Nodes waiting for the next level of expansion.
	 */
	private ArrayList myCurrentLeafNodes = new ArrayList();
	private StreetLife myMap;
	private RoadLocation myTarget;
	private float myBestDistance;
	/**
	 * The list being filled. When the caller passes a list, this is that same object, so the
	 * returned list is the caller's list.
	 */
	private ArrayList myRoute;

	public ManStreetRouter(StreetLife streetMap) {
		myMap = streetMap;
	}

	/*
	 * This method builds a path of locations that a man should go through to
	 * reach given target. The starting point is the man's current road
	 * location, supplied as the first argument.
	 */
	public ArrayList buildRoute(RoadLocation startLocation, RoadLocation target) {
		return buildRoute(startLocation, target, null);
	}

	public ArrayList buildRoute(RoadLocation sourceLocation, RoadLocation targetLocation, ArrayList route) {
		// A supplied list is cleared, so anything it held before is lost.
		myRoute = (route == null)?new ArrayList():route;
		myRoute.clear();
		
		RoadLocation src = sourceLocation;
		RoadLocation tar = targetLocation;
		
		// A doorway start is replaced by a point on its street at the doorway's x and a random z.
		// The doorway itself is put back at the front after routing.
		if (sourceLocation instanceof DoorwayLocation) {
			src = new RoadLocation();
			Street streetCast = (Street) sourceLocation.road;
			src.road = streetCast;
			src.x = sourceLocation.x;
			src.z = streetCast.randomizeZ();
		}
		// A doorway target becomes a plain point on its street at the same x, and the doorway is
		// appended after routing.
		if (targetLocation instanceof DoorwayLocation) {
			tar = new RoadLocation();
			tar.road = ((Street) targetLocation.road);
			tar.x = targetLocation.x;
		}

		buildStreetRoute(src, tar);
		
		// These identity checks are true only for an endpoint that was replaced.
		if (sourceLocation != src) {
			myRoute.add(0, sourceLocation);
		}
		if (targetLocation != tar) {
			myRoute.add(targetLocation);
		}
		return myRoute;
	}

	private void buildStreetRoute(RoadLocation origin, RoadLocation target) {

		// When both points are on the same road, the route has two entries. The origin's direction
		// is set toward the target: on a street 2 for a larger target x and 1 otherwise, on an
		// avenue 4 for a smaller target z and 3 otherwise. The caller's origin object is changed.
		if (origin.road == target.road) {
			myRoute.add(origin);
			if (origin.road instanceof Street) {
				if (target.x > origin.x) {
					origin.direction = 2;
				}
				else {
					origin.direction = 1;
				}
			}
			if (origin.road instanceof Avenue) {
				if (target.z < origin.z) {
					origin.direction = 4;
				}
				else {
					origin.direction = 3;
				}
			}
			myRoute.add(target);
			return;
		}

		myTarget = target;
		myWinnerNodes.clear();
		myBestDistance = Float.MAX_VALUE;

		myCurrentLeafNodes.clear();
		
		// The root has no parent. Its position is an x on a street and a z on an avenue, the same
		// meaning child nodes use.
		StreetPathNode root = new StreetPathNode(null);
		root.road = origin.road;
		if (origin.road instanceof Street) {
			root.position = origin.x;
			visitRoad(root);
		}
		else if (origin.road instanceof Avenue) {
			root.position = origin.z;
			visitRoad(root);
		}
		
		// Each pass expands only the leaves present when the pass starts, which is one tree level;
		// children added during the pass wait for the next one. At most 100 levels are run.
		int numCycles = 100;
		while (myCurrentLeafNodes.size() != 0) {
			int c = myCurrentLeafNodes.size();
			for (int i = 0; i < c; i++) {
				StreetPathNode node = (StreetPathNode) myCurrentLeafNodes.remove(0);
				visitRoad(node);
			}
			numCycles--;
			if (numCycles == 0) {
				D.severe("ManStreetRouter.buildStreetRoute(), too many loops");
				break;
			}
		}

		// Without a winner nothing is added here, so the route holds only any doorway ends that
		// buildRoute adds back.
		if (myWinnerNodes.size() == 0) {
			return;
		}
		
		int randomWinnerNodeIndex = (int) (Math.random() * myWinnerNodes.size());
		StreetPathNode node = (StreetPathNode) myWinnerNodes.get(randomWinnerNodeIndex);
		
		RoadLocation prevLocation = null;
		RoadLocation nodeLocation = null;
		int safetyNet = 100;
		while(node != null) {
			nodeLocation = createLocationFromPathNode(node);
			
			if (prevLocation != null) {

				// The loop runs from the winner back to the root, so prevLocation is the next road
				// along the route. The current location's direction points toward where it meets
				// that road; for example, on an avenue at z 10 meeting a street whose z2 is 40,
				// the direction is 3.
				if (prevLocation.road instanceof Street && node.road instanceof Avenue) {
					nodeLocation.direction = (node.position < ((Street)prevLocation.road).z2)?3:4;
				}
				else if (prevLocation.road instanceof Avenue && node.road instanceof Street) {
					nodeLocation.direction = (node.position < ((Avenue)prevLocation.road).x1)?2:1;
					float z2 = ((Street)node.road).z2;
					// When the next road is the target avenue, its direction points from the
					// crossing depth toward the target z.
					if (prevLocation.road == target.road) {
						prevLocation.direction = (target.z > z2)?3:4;
					}
				}
				
				
			}
			
			myRoute.add(0, nodeLocation);
			
			StreetPathNode nextNode = node.parent;
			node = nextNode;
			prevLocation = nodeLocation;
			safetyNet--;
			if (safetyNet == 0) {
				D.severe("too many cycles");
				break;
			}
		}
		
		// The root's placeholder is swapped for the real origin, which takes over the direction
		// computed for the root. The target is then appended as the last point.
		RoadLocation loc = (RoadLocation)myRoute.remove(0);
		origin.direction = loc.direction;
		myRoute.add(0, origin);
		
		myRoute.add(target);
	}

	private RoadLocation createLocationFromPathNode(StreetPathNode node) {
		RoadLocation loc = new RoadLocation();
		loc.road = node.road;
		return loc;
	}

	private void visitRoad(StreetPathNode node) {
		if (node.road instanceof Street) {
			Street osten = (Street) node.road;
			if (myTarget.road != null && myTarget.road == osten) {
				// The node's distance is completed with the gap from its position to the target's
				// resolved position.
				float distanceToInters = Math.abs(node.position - myTarget.resolvePosition());
				node.distance += distanceToInters;
				// A candidate is dropped when it exceeds the best distance by more than 15. For
				// example, with a best of 40, a candidate at 56 is ignored and one at 54 is kept.
				if (node.distance > myBestDistance + MAX_DISTANCE_OVERHEAD) {
					// distance expands too fast
					return;
				}
				myWinnerNodes.add(node);
				if (node.distance < myBestDistance) {
					myBestDistance = node.distance;
				}
			}
			else {
				float p = node.position;

				int n = osten.intersections.size();
				for (int i = 0; i < n; i++) {
					Intersection inters = (Intersection) osten.intersections.get(i);
					Avenue a = (Avenue) myMap.avenues.get(inters.avenueIndex);
					// Skipping roads already on the path up to the root keeps the tree free of
					// cycles.
					if (haveRoadUpTree(node.parent, a)) {
						// skip roads already visited higher up in the tree
						continue;
					}

					// The avenue's x at the street's z2 is the crossing point, so the distance
					// along the street is the gap from p to that x. The child's position is that
					// z2, a depth on the avenue.
					float classZ1 = a.getXForZ(osten.z2);

					StreetPathNode child = new StreetPathNode(node);
					child.road = a;
					float distanceToInters = Math.abs(classZ1 - p);
					child.distance = node.distance + distanceToInters;
					child.position = osten.z2;
					// This return leaves the whole method, so the street's later intersections are
					// not expanded either.
					if (child.distance > myBestDistance + MAX_DISTANCE_OVERHEAD) {
						// distance expands too fast
						return;
					}
					myCurrentLeafNodes.add(child);
				}
			}
		} else if (node.road instanceof Avenue) {
			Avenue a = (Avenue) node.road;
			if (myTarget.road != null && myTarget.road == a) {
				float distanceToInters = Math.abs(node.position - myTarget.resolvePosition());
				node.distance += distanceToInters;
				if (node.distance > myBestDistance + MAX_DISTANCE_OVERHEAD) {
					// distance expands too fast
					return;
				}
				if (node.distance < myBestDistance) {
					myBestDistance = node.distance;
				}
				
				myWinnerNodes.add(node);
			}
			else {
				float p = node.position;

				int n = a.intersections.size();
				for (int i = 0; i < n; i++) {
					Intersection inters = (Intersection) a.intersections.get(i);
					Street s = (Street) myMap.streets.get(inters.streetIndex);
					// CarStreet streets are never entered on foot.
					if (s instanceof CarStreet || haveRoadUpTree(node.parent, s)) {
						continue;
					}
					// The street's z2 is the crossing depth on the avenue, and the child starts on
					// the street at the avenue's x1.
					float classZ1 = s.z2;

					StreetPathNode child = new StreetPathNode(node);
					child.road = s;
					float distanceToInters = Math.abs(classZ1 - p);
					child.distance = node.distance + distanceToInters;
					child.position = a.x1;
					if (child.distance > myBestDistance + MAX_DISTANCE_OVERHEAD) {
						// distance expands too fast
						return;
					}
					myCurrentLeafNodes.add(child);
				}
			}
		}
	}

	/**
	 * Follows parent links up to the root, stopping after 100 steps.
	 */
	private static boolean haveRoadUpTree(StreetPathNode child, Road s) {
		int safetyNet = 100;
		while (child != null) {
			if (child.road == s) {
				return true;
			}
			StreetPathNode nextChild = child.parent;
			child = nextChild;
			safetyNet--;
			if (safetyNet == 0) {
				D.severe("too many cycles");
				break;
			}
		}
		return false;
	}
	
	/**
	 * Joins each location's toString with newlines; an empty route gives an empty string.
	 */
	public static String formatRoute(ArrayList route) {
		String str = "";
		int n = route.size();
		for (int i = 0 ; i < n; i++) {
			RoadLocation roadLoc = (RoadLocation)route.get(i);
			if (str != "") {
				str += "\n";
			}
			str += roadLoc.toString();
		}
		return str;
	}

}
