/*
 * Moves a man between a doorway and a car in one of two directions. With HOME, the car is spawned
 * at once. When the car stops at the doorway, the man is placed at the car and walks back to the
 * doorway, a DoorwayScript takes him in, and the car leaves after a random delay. With AWAY, the
 * man's exit and the car's spawn each follow their own random delay. Boarding waits for both the
 * doorway script and the car's stop, then the man walks to the car and the car leaves. Boarding
 * height and scale are interpolated from z on each tick.
 */
package yo.lib.town.man;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.town.car.Car;
import yo.lib.town.car.CarStreet;
import yo.lib.town.street.DoorwayLocation;
import yo.lib.town.street.RoadLocation;
import yo.lib.town.street.StreetLife;

public class CarRideToDoorScript extends ManScript {
public static final int HOME = 1;
public static final int AWAY = 2;

private DoorwayLocation myDoorway;
/**
 * Set to 5000 ms when the door is busy and counted down in doTick; reaching zero retries the
 * doorway.
 */
private float myNextDoorwayTryDelayMs;
private float myManExitDelayMs;
private float myCarSpawnDelayMs;
int myWhere = HOME;
int myState = 0;
private float myBoardingY1;
private float myBoardingY2;
private float myBoardingScale1;
private float myBoardingScale2;
boolean myIsManReadyForBoarding = false;
boolean myIsCarReadyForBoarding = false;
float myCarTakeoffDelay;
private float myBoardingZ1;
private float myBoardingZ2;
private Car myCar;

//states
public static final int IDLE = 1;
public static final int BOARDING = 2;
public static final int CABIN = 3;
public static final int CAR_WAIT_TO_START = 4;

public CarRideToDoorScript(Man man, DoorwayLocation doorway, int where)
{
	super(man);
	myDoorway = doorway;
	myWhere = where;
}

@Override protected void doStart()
{
	float scale = myMan.getLandscape().getVectorScale();
	myState = IDLE;
	myBoardingY1 = 0;
	// Boarding runs from height 0 at the doorway end to 20 vector units at the car end, where the
	// man is drawn at 70% of his current scale.
	myBoardingY2 = 20 * scale;
	myBoardingScale2 = myMan.getScale() * .7f;
	if (myWhere == HOME) spawnCar();
	else
	{
		// Each delay is uniform in 0 to 1000 ms, and both count down only while the state is IDLE.
		myManExitDelayMs = (float)(Math.random() * 1000);
		myCarSpawnDelayMs = (float)(Math.random() * 1000);
	}
}

private void tryDoorway()
{
	// A busy door is not waited on; the retry is armed for 5000 ms and fired from doTick.
	if (!myDoorway.door.isBusy()) startDoorwayScript();
	else myNextDoorwayTryDelayMs = 5000;
}

private void startDoorwayScript()
{
	DoorwayScript ds = new DoorwayScript(myMan, myDoorway.door);
	if (myWhere == HOME)
	{
		// For HOME the man walks in from wherever boarding left him; for AWAY he is first put on
		// the doorway's road and his exit ends one unit before the road's z1.
		ds.z2 = myMan.getZ();
		ds.onFinishSignal.add(onDoorwayFinish);
		runSubScript(ds);
	}
	else
	{
		myMan.setRoadLocation(myDoorway);

		ds.z2 = myDoorway.road.z1 - 1;
		ds.onFinishSignal.add(onDoorwayFinish);
		runSubScript(ds);
	}
}

private EventListener onDoorwayFinish = new EventListener()
{
	@Override public void onEvent(Event event)
	{
		if (myWhere == HOME)
		{
			myState = CAR_WAIT_TO_START;
			myCarTakeoffDelay = randomiseCarTakeoffDelay();
		}
		else
		{
			myIsManReadyForBoarding = true;
			validateBoarding();
		}
	}
};

/**
 * Both flags must be set, in either order, since the man and the car become ready independently.
 */
final void validateBoarding()
{
	boolean bb = myIsManReadyForBoarding && myIsCarReadyForBoarding;
	if (bb) startAwayBoarding();
}

/**
 * Places the man at the car end, just in front of the car in z, facing direction 3 so the BOARDING
 * tick walks him toward the doorway.
 */
final void startHomeBoarding()
{
	myState = BOARDING;
	myBoardingScale1 = myMan.getScale();
	myBoardingZ1 = myDoorway.road.z1 - 1;
	myBoardingZ2 = myCar.getZ() + 0.1f;
	myMan.updateZSpeed();
	myMan.setX(myDoorway.x);
	myMan.setZ(myBoardingZ2);
	myMan.setY(myBoardingY2);
	myMan.setScale(myBoardingScale2);
	myMan.getStreetLife().getContainer().addChild(myMan);
	myMan.updateZOrder();

	myMan.setDirection(3);
	myMan.getBody().selectArmature("Back");
	myMan.getBody().setAnimationName("walk");
	myMan.getBody().startAnimation();
	myMan.getBody().setPlay(true);
}

private EventListener onCarPoiStop = new EventListener()
{
	@Override public void onEvent(Event event)
	{
		if (myWhere == HOME) startHomeBoarding();
		else
		{
			myIsCarReadyForBoarding = true;
			validateBoarding();
		}
	}
};

/**
 * Starts from the z where the doorway exit left him, so t starts at 0.
 */
private void startAwayBoarding()
{
	myState = BOARDING;
	myBoardingZ1 = myMan.getZ();
	myBoardingZ2 = myCar.getZ() + 0.1f;
	myMan.getBody().setAnimationName("walk");
	myMan.getBody().startAnimation();
	myMan.getBody().setPlay(true);
	myMan.setBigThreat(true);
	myBoardingScale1 = myMan.getScale();
}

private void spawnCar()
{
	StreetLife lt = myMan.getStreetLife();
	Car car = lt.carFactory.randomise();
	myCar = car;
	// The car always enters on the first lane of the first road, at anchor 1.
	CarStreet street = (CarStreet)lt.roads.get(0);
	RoadLocation rl = new RoadLocation();
	rl.lane = street.lanes[0];
	rl.anchor = 1;
	car.setRoadLocation(rl);
	car.setPoi(myDoorway);
	car.onPoiStop.add(onCarPoiStop);
	car.start();
}

@Override protected void doTick(float dt)
{
	if (myState == IDLE)
	{
		if (myManExitDelayMs > 0)
		{
			myManExitDelayMs -= dt;
			if (myManExitDelayMs <= 0)
			{
				tryDoorway();
			}
		}
		if (myCarSpawnDelayMs > 0)
		{
			myCarSpawnDelayMs -= dt;
			if (myCarSpawnDelayMs <= 0)
			{
				spawnCar();
			}
		}
		if (myNextDoorwayTryDelayMs > 0)
		{
			myNextDoorwayTryDelayMs -= dt;
			if (myNextDoorwayTryDelayMs <= 0)
			{
				tryDoorway();
			}
		}
	}
	else
	{
		if (myState == BOARDING)
		{
			// t is taken from the z before this step is applied. Example: Z1 10, Z2 5 and z 7.5
			// give t 0.5, so y is half of 20 vector units and the scale is 85% of the start scale.
			float z = myMan.zSpeed * dt + myMan.getZ();
			if (myMan.getDirection() == 3)
			{
				if (z >= myBoardingZ1)
				{
					z = myBoardingZ1;
					myState = IDLE;
					// The state goes back to IDLE first, so a busy door is retried through the
					// IDLE countdown.
					tryDoorway();
				}
			}
			else if (myMan.getDirection() == 4)
			{
				if (z <= myBoardingZ2)
				{
					z = myBoardingZ2;
					myState = CABIN;
					myMan.getBody().stopAnimation();
					// The man leaves the display tree and the takeoff countdown starts.
					handleCabinEnter();
				}
			}
			float t = (myMan.getZ() - myBoardingZ1) / (myBoardingZ2 - myBoardingZ1);
			myMan.setY(myBoardingY1 + (myBoardingY2 - myBoardingY1) * t);
			myMan.setScale(myBoardingScale1 + (myBoardingScale2 - myBoardingScale1) * t);
			myMan.setZ(z);
		}
		if (myState == CAR_WAIT_TO_START)
		{
			myCarTakeoffDelay -= dt;
			if (myCarTakeoffDelay <= 0)
			{
				myState = IDLE;
				// The car is restarted only if it is not yet disposed, but the script finishes
				// either way.
				if (!myCar.isDisposed()) myCar.start();
				finish();
			}
		}

	}
}

private void handleCabinEnter()
{
	myMan.parent.removeChild(myMan);
	myState = CAR_WAIT_TO_START;
	myCarTakeoffDelay = randomiseCarTakeoffDelay();
}

/**
 * Returns 500 to 2500 ms; a random value of 0.25 gives (0.5 + 0.5) * 1000 = 1000.
 */
final float randomiseCarTakeoffDelay()
{
	return (float)((0.5 + Math.random() * 2) * 1000);
}

/**
 * Detaching the stop listener keeps a later car stop from calling back into this script.
 */
@Override protected void doFinish()
{
	myMan.exited();
	if (myCar != null)
	{
		myCar.onPoiStop.remove(onCarPoiStop);
		myCar = null;
	}
}
}
