/*
 * Walks a man along an avenue in z toward a target z, moving x in proportion so that he reaches
 * the target x at the same moment. Each tick in WALK state advances z by zSpeed, unless that would
 * pass the nearest man ahead going the same way. It then checks whether the next car street
 * crossing has been reached, and may switch to WAIT_CAR, which pauses the walk animation until no
 * nearby car is approaching. Speed and the man ahead are recomputed on start and whenever the
 * avenue gains or loses an actor. The script ends when z passes the target z, checked either per
 * tick or at each walk animation loop end, so setTargetZ must be called before that check runs.
 */
package yo.lib.town.man;

import dragonBones.Armature;

import java.util.List;

import rs.lib.D;
import rs.lib.RsDirection;
import rs.lib.actor.Actor2d;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.town.car.Car;
import yo.lib.town.car.CarStreet;
import yo.lib.town.street.Avenue;
import yo.lib.town.street.Intersection;
import yo.lib.town.street.RoadLocation;

public class ManAvenueWalkScript extends ManScript {
	/**
	 * Direction 3 walks toward larger z and uses the back armature; other directions (4 in
	 * checkTargetZ) walk toward smaller z.
	 */
	private Avenue myAvenue;
	private static final int WALK = 1;
	private static final int WAIT_CAR = 2;
	private Armature myArmature;
	/**
	 * Next car street ahead and the z where the man must stop before crossing it; null and NaN
	 * when none is ahead.
	 */
	private CarStreet myNextCarStreet;
	private float myNextCarStreetZ;
	private EventListener onLoopComplete = new EventListener() {

		@Override
		public void onEvent(Event e) {
			// The running flag is rechecked after each call, so a script finished during
			// controlPoint or onStep does nothing more here.
			myMan.controlPoint();
			if (!myIsRunning) return;
			onStep();
			if (!myIsRunning) return;
		}
	};

	private EventListener onActorAdded = new EventListener() {

		@Override
		public void onEvent(Event e) {
			synchToSiblings();
		}
	};
	
	private EventListener onActorRemoved = new EventListener() {

		@Override
		public void onEvent(Event e) {
			synchToSiblings();
		}
	};

	public boolean checkTargetOnTick = false;
	private int myState = WALK;
	private float myStartZ = Float.NaN;
	private float myTargetZ = Float.NaN;
	
	private float myStartX = Float.NaN;
	private float myTargetX = Float.NaN;
	private long myWaitCarTimer = -1;
	/**
	 * Nearest man ahead walking the same direction; null when there is none.
	 */
	private Man myPreviousMan = null;
	/**
	 * -1 means no slower man is ahead, so the preferred speed applies.
	 */
	private float myBlockingSpeed = -1;

	public ManAvenueWalkScript(Man man, Avenue avenue)
	{
		super(man);
		myAvenue = avenue;
	}
	
	@Override
	protected void doStart()
	{
		String name = (myMan.getDirection() == 3) ? ManBody.BACK : ManBody.FRONT;
		// we set walk animation and armature regardless of play state
		myMan.getBody().setAnimationName(ManBody.WALK_ANIMATION);
		myArmature = myMan.getBody().selectArmature(name);
		myStartX = myMan.getX();
		// A target x set before start is kept; otherwise x stays constant for the whole walk.
		if(Float.isNaN(myTargetX))
		{
			myTargetX = myStartX;
		}
		myStartZ = myMan.getZ();
		synchToSiblings();

		updateNextCarStreet();

		myMan.getBody().startAnimation();
		myMan.getBody().setPlay(myIsPlay);
		myArmature.addEventListener("loopComplete", onLoopComplete);
		myAvenue.onActorAdded.add(onActorAdded);
		myAvenue.onActorRemoved.add(onActorRemoved);
	}
	
	@Override
	protected void doFinish()
	{
		// Removes the three listeners added in doStart so a finished script no longer reacts to
		// loop or avenue events.
		myArmature.removeEventListener("loopComplete", onLoopComplete);
		myAvenue.onActorAdded.remove(onActorAdded);
		myAvenue.onActorRemoved.remove(onActorRemoved);
	}
	
	
	final void onStep()
	{
		// Without per-tick checking, the target is tested only at each walk loop end, so the man
		// may overshoot and is then snapped back in checkTargetZ.
		if(myState == WALK  && !checkTargetOnTick )
		{
			checkTargetZ();
		}
	}
	
	private void checkTargetZ()
	{
		if(Float.isNaN(myTargetZ))
		{
			D.severe("myTargetZ is Float.NaN");
			return;
		}

		// Overshooting the target is clamped to exactly the target z before finishing.
		if(myMan.getDirection() == 4)
		{
			if(myMan.getZ() < myTargetZ)
			{
				myMan.setZ(myTargetZ);
				finish();
			}
		}
		else
		{
			if(myMan.getZ() > myTargetZ)
			{
				myMan.setZ(myTargetZ);
				finish();
			}
		}		
	}

	@Override
	protected void doTick(float dt)
	{
		if(myState == WALK)
		{
			float newZ = myMan.getZ() + dt * myMan.zSpeed;
			
			boolean doMove = true;
			if(myPreviousMan != null)
			{
				boolean frontClamp = newZ > myPreviousMan.getZ();
				boolean front = myMan.getDirection() == 3;
				// For direction 3 the move is refused when the new z would be beyond the man
				// ahead; for other directions, when it would be below him.
				if(frontClamp == front)
				{
					doMove = false;
				}
			}
			
			if(doMove)
			{
				myMan.setZ(newZ);
			}
		
			checkNextCarStreetCrossing();
			
			// k is the fraction of z progress: with start z 0, target z 200 and current z 50, k is
			// 0.25 and x is a quarter of the way from start x to target x.
			float k = (myMan.getZ() - myStartZ) / (myTargetZ - myStartZ);
			myMan.setX(myStartX + k * (myTargetX - myStartX));
			
			float s = 30 * myMan.getLandscape().getVectorScale();
			List<RoadLocation> pois = myAvenue.pois;
			if(pois != null)
			{
				int npois = pois.size();
				boolean threat = false;
				for(int i=0;i<npois;i++)
				{
					RoadLocation loc = pois.get(i);
					// Any nearby threatening POI in the list sets the flag.
					threat = threat || (loc.bigThreat && Math.abs(myMan.getZ() - loc.z) < s);
				}
				myMan.setBigThreat(threat);
			}
			
			if(checkTargetOnTick)
			{
				checkTargetZ();
			}

		}
		else if(myState == WAIT_CAR)
		{
			// While waiting, the man does not move; the crossing test is repeated once the 500
			// timer runs out.
			myWaitCarTimer -= dt;
			if(myWaitCarTimer < 0)
			{
				onWaitCarTimerFinish();
			}
		}
		
	}
	
	final void synchToSiblings()
	{
		myPreviousMan = null;
		myBlockingSpeed = -1;
		
		int n = myAvenue.getActors().size();
		// Considers only men on the same side ahead in the walk direction; the blocking speed is
		// the slowest of them that is below this man's preferred speed, not just the nearest
		// one's.
		for(int i=0;i<n;i++)
		{
			Man man = (Man)myAvenue.getActors().get(i);
			if(myMan == man) continue;
			
			if(myMan.getDirection() != man.getDirection()) continue;			
			boolean frontClamp = man.getZ() > myMan.getZ();
			boolean front = myMan.getDirection() == 3;
			if(frontClamp != front) continue;
			
			if(man.getSpeed() < myMan.preferredSpeed)
			{
				if(myBlockingSpeed == -1 || man.getSpeed() < myBlockingSpeed)
				{
					myBlockingSpeed = man.getSpeed();
				}
			}
			
			if(myPreviousMan == null)
			{
				myPreviousMan = man;
			}
			else
			{
				// Keeps the candidate closest to this man: for direction 3 a lower z, otherwise a
				// higher z.
				frontClamp = man.getZ() < myPreviousMan.getZ();
				front = man.getDirection() == 3;
				if(frontClamp == front)
				{
					myPreviousMan = man;
				}
			}
		}
		
		updateSpeed();
	}

	/**
	 * Resets to the preferred speed each time, so a blocker that left stops slowing the man;
	 * updateZSpeed then derives zSpeed from the new speed.
	 */
	private void updateSpeed() {
		myMan.setSpeed(myMan.preferredSpeed);

		if(myBlockingSpeed != -1)
		{
			myMan.setSpeed(myBlockingSpeed);
		}
		
		myMan.updateZSpeed();
	}	


	private void onWaitCarTimerFinish()
	{
		myWaitCarTimer = -1;
		// Rerunning the crossing test either waits another 500 or crosses.
		if(myWaitCarTimer == -1)
		{
			checkNextCarStreetCrossing();
		}
	}



	private void enterState(int state)
	{
		// Repeated entry into the current state is ignored, so animation play is touched only on
		// real changes.
		if(myState == state) return;
		myState = state;
		updateTrackPlay();
	}
	
	
	@Override
	protected void doPlay(boolean play)
	{
		if(myMan.isDisposed()) return;
		updateTrackPlay();
	}
	
	private void updateTrackPlay()
	{
		if(myMan.getBody() == null)
		{
			throw new RuntimeException();
		}
		// The walk animation runs only while the script plays and the man is not waiting for a
		// car.
		myMan.getBody().setPlay(myIsPlay && myState != WAIT_CAR);
	}



	public void setTargetZ(float z) {
		myTargetZ = z;
	}

	public void setTargetX(float x) {
		myTargetX = x;
	}
	

	private void updateNextCarStreet() 
	{
		float dist = Float.NaN;
		CarStreet curStreet = myNextCarStreet;
		myNextCarStreet = null;
		myNextCarStreetZ = Float.NaN;
		
		int n = myAvenue.intersections.size();
		for(int i=0;i<n;i++)
		{
			Intersection inter = (Intersection) myAvenue.intersections.get(i);
			if(!(inter.street instanceof CarStreet)) continue;
			
			CarStreet carStreet =  (CarStreet)inter.street;
			// The street just crossed is skipped so the search moves on to the following one.
			if(curStreet==carStreet) continue;
			
			// The stop point lies 4 units inside the street edge met first: z1 + 4 when walking
			// toward smaller z, z2 - 4 for direction 3. Example: direction 3, man at z 100, z2 150
			// gives stop z 146 and distance 46.
			float stripConstraint = 4;
			float z = carStreet.z1 + stripConstraint;
			float t = myActor.getZ() - z;
			if(myMan.getDirection() == 3)
			{
				z = carStreet.z2 - stripConstraint;
				t = z - myActor.getZ();
			}
			
			// Streets already behind the man are ignored; the nearest one ahead wins.
			if(t < 0) continue;
			if(Float.isNaN(dist) || t < dist)
			{
				dist = t;
				myNextCarStreet = carStreet;
				myNextCarStreetZ = z;
			}
		}		
	}
	
	private void checkNextCarStreetCrossing()
	{
		// With no street ahead the stop z is NaN, so ss is NaN and the comparison is false;
		// checkDangerCar is therefore reached only when myNextCarStreet is set.
		float ss = RsDirection.getSign(myMan.getDirection()) * (myMan.getZ() - myNextCarStreetZ);
		boolean crossing = ss <= 0;
		if(crossing)
		{
			checkDangerCar();
		}
	}

	private void checkDangerCar() {
		Car car = findClosestDangerCar(myNextCarStreet);
		if(car != null)
		{
			float carSign = RsDirection.getSign(car.getDirection());
			// lifeDist is the car's front edge in its travel direction.
			float lifeDist = car.getX() + carSign * car.getBoundsWidth() / 2;
			float dist = myMan.getX() - lifeDist;
			// The safe gap grows with car speed: xSpeed 0.2 gives 250 + 2 * 150 = 550.
			float safeDist = 250 + Math.abs(car.xSpeed) / 0.1f * 150; 
			if(dist * carSign < safeDist)
			{
				enterState(WAIT_CAR);
				myWaitCarTimer = 500;
				return;
			}
		}
		
		crossStreet();
	}

	private void crossStreet()
	{
		enterState(WALK);
		updateNextCarStreet();
	}

	/**
	 * Returns a car whose body already covers the man's x at once; otherwise the nearest car whose
	 * front edge has not yet passed him. Cars fully past him are ignored. Example: sign 1, x 100,
	 * width 40 gives front 120; a man at 200 is 80 ahead, and a man at 110 is between the rear at
	 * 80 and the front, so that car is returned.
	 */
	private Car findClosestDangerCar(CarStreet street) 
	{
		Car car = null;
		float closestDist = Float.MAX_VALUE;
		
		int n = street.getActors().size();
		for(int i=0;i<n;i++)
		{
			Actor2d actor2d = (Actor2d) street.getActors().get(i);
			if(!(actor2d instanceof Car)) continue;
			Car curCar = (Car)actor2d;
			
			float s = RsDirection.getSign(curCar.getDirection());
			float lifeDist =  curCar.getX() + s * curCar.getBoundsWidth() / 2;
			float dist = (myActor.getX() - lifeDist) * s;
			boolean future = dist >= 0;
			if(future)
			{
				if(dist < closestDist)
				{
					closestDist = dist;
					car = curCar;
				}
			}
			else
			{
				dist = myActor.getX() - (curCar.getX() - s * curCar.getBoundsWidth() / 2);
				if(dist * s > 0)
				{
					return curCar;
				}
			}
		}
		
		return car;
	}
}
