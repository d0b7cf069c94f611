/*
 * Walks a man through a door in either direction while the door is held busy and open. For
 * direction 3, he walks until his z passes z1, which is projected from the door's enter point. He
 * is then moved into the door clip, and the script finishes after 2000 ms. For direction 4, he
 * waits 100 ms inside and is moved into the street container at the same screen position. He then
 * walks until his z drops below z2, the door closes, and the script finishes.
 */
package yo.lib.town.man;

import dragonBones.Armature;

import rs.lib.D;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;

import yo.lib.town.house.Door;

public class DoorwayScript extends ManScript {
Door myDoor;
public float z1 = Float.NaN;
/**
 * Callers must set z2 before an exit, because any comparison with NaN is false and the exit walk
 * would never end.
 */
public float z2 = Float.NaN;
int myState = 0;
public static final int IDLE_ENTER = 1;
public static final int WALK = 2;
public static final int ENTERING = 3;
public static final int ENTERED = 4;
public static final int IDLE_EXIT = 5;
public static final int EXITED = 6;
private float myEnteringTimer = 0;
private float myExitingTimer = 0;
private Point myTempPoint = new Point();
private Armature myArmature;

public DoorwayScript(Man man, Door door)
{
	super(man);
	myDoor = door;
}

@Override protected void doStart()
{
	if (myDoor.isBusy()) D.severe("DoorwayScript.doStart(), the door is busy");
	myDoor.setBusy(true);
	myMan.setBigThreat(true);
	myDoor.setOpened(true);
	myMan.getBody().setAnimationName("walk");
	// Only directions 3 and 4 select an armature, and the listener registration at the end of
	// doStart relies on one being selected.
	if (myMan.getDirection() == 3)
	{
		z1 = myMan.projector.getZForScreenY(myDoor.enterScreenPoint.y);
		myArmature = myMan.getBody().selectArmature("Back");
		myState = DoorwayScript.WALK;
		myMan.setOutside(true);
		myMan.getBody().startAnimation();
		myMan.getBody().setPlay(myIsPlay);
	}
	if (myMan.getDirection() == 4)
	{
		myArmature = myMan.getBody().selectArmature("Front");
		myExitingTimer = 0;
		myState = IDLE_EXIT;
		myMan.setOutside(false);
		myMan.getBody().stopAnimation();
		myMan.getBody().setPlay(false);
	}
	myMan.updateZSpeed();
	myArmature.addEventListener("loopComplete", onLoopComplete);
}

/**
 * At the end of each animation loop, the door is closed once the man is entering.
 */
private EventListener onLoopComplete = new EventListener()
{
	@Override public void onEvent(Event e)
	{
		myMan.controlPoint();
		if (myIsRunning)
		{
			if (myState == ENTERING)
			{
				if (myDoor.isOpened()) myDoor.setOpened(false);
			}
		}
	}
};

@Override protected void doFinish()
{
	if (!myDoor.isBusy()) D.severe("DoorwayScript.doStart(), the door is NOT busy");
	myDoor.setBusy(false);
	myMan.setBigThreat(false);
	// When a live man finishes, the door is left as it is; it is closed only when the man is
	// disposed.
	if (myDoor.isOpened() && myMan.isDisposed()) myDoor.setOpened(false);
	myArmature.removeEventListener("loopComplete", onLoopComplete);
	myArmature = null;
}

@Override protected void doTick(float dt)
{
	float scale = myMan.getLandscape().getVectorScale();
	if (myState == DoorwayScript.WALK)
	{
		float z = myMan.zSpeed * dt + myMan.getZ();

		if (myMan.getDirection() == 3)
		{
			if (z > z1)
			{
				// Placing the man 2 vector units past z1 keeps him inside the doorway once
				// entering begins.
				z = z1 + 2 * scale;
				myState = DoorwayScript.ENTERING;

				myMan.setOutside(false);

				myEnteringTimer = 0;
			}
		}
		else if (myMan.getDirection() == 4)

		{
			if (z < z2)
			{
				z = z2;
				myState = DoorwayScript.EXITED;
				myMan.getBody().stopAnimation();
				myMan.setOutside(true);
			}
		}
		myMan.setZ(z);

		if (myState == ENTERING)
		{
			// Move the man into the door clip, just above its "back" layer
			DisplayObjectContainer door = myDoor.getCurrentMc();
			// Converting through global coordinates keeps his on-screen position while he is moved
			// into the door clip.
			Point dp = DisplayUtil.globalToLocal(door, DisplayUtil.localToGlobal(myMan, myTempPoint));
			myMan.setDobX(dp.x);
			myMan.setDobY(dp.y);

			int ci = door.children.indexOf(door.getChildByName("back"));
			// Inserting at the index after "back" draws him in front of the door's back layer.
			door.addChildAt(myMan, ci + 1);
		}
		else if (myState == EXITED)
		{
			myDoor.setOpened(false);
			finish();
		}
	}
	else
	{
		if (myState == ENTERING)
		{
			myEnteringTimer += dt;
			if (myEnteringTimer > 2000)
			{
				myState = ENTERED;
				finish();
			}
		}
		if (myState == IDLE_EXIT)
		{
			myExitingTimer += dt;
			if (myExitingTimer > 100)
			{
				myState = DoorwayScript.WALK;
				myMan.setOutside(true);
				DisplayObjectContainer street = myMan.getStreetLife().getContainer();
				Point dp = DisplayUtil.globalToLocal(street, DisplayUtil.localToGlobal(myMan, myTempPoint));
				myMan.setDobX(dp.x);
				myMan.setDobY(dp.y);

				street.addChild(myMan);
				myMan.updateZOrder();
				myMan.getBody().startAnimation();
				myMan.getBody().setPlay(isPlay());
			}
		}
	}
}

@Override protected void doPlay(boolean b)
{
	// The body animates only while walking, even when play is requested.
	if (!myMan.isDisposed()) myMan.getBody().setPlay(b && myState == DoorwayScript.WALK);
}

public int getState()
{
	return myState;
}
}
