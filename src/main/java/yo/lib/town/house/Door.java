/*
 * Animates a door that belongs to a room. The host clip holds a "door_day" clip and an optional
 * "door_night" clip, and the one matching the room light becomes the current clip. The current
 * clip takes taps, and two SlidingDoor controllers move its leaves. A room light switch re-picks
 * the clip and recolors it with the transforms that RoomChild.updateLight stored. A tap toggles
 * the open state unless the door is busy, and plays the open or close sound panned by
 * enterScreenPoint. dispose detaches the listeners and disposes both controllers.
 */
package yo.lib.town.house;

import rs.lib.D;
import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.sound.RsSoundPool;

public class Door extends RoomChild {
	
	private EventListener onRoomLightSwitch = new DoorRoomLightListener(this);
	private EventListener onMotion = new DoorTapListener(this);
	
	/** a place on the screen, from where you can get into the door */
	public Point enterScreenPoint = null;
	/** a radius around door enter point, from which you can get into door */
	public int enterRadius = 0;
	/** name of open sound */
	public String openSoundName;
	/** name of closed sound */
	public String closeSoundName;

	/**
	 * Parent of the day and night variants. The children are looked up by name on each light
	 * change.
	 */
	private DisplayObjectContainer myHostMc;
	/**
	 * Package-visible so DoorTapListener can hit-test the clip that is currently shown.
	 */
	DisplayObjectContainer myCurrentMc;
	
	/**
	 * myController moves the right leaf, or the single "door" leaf. myLeftController moves
	 * "door_left".
	 */
	private SlidingDoor myController, myLeftController;
	/**
	 * While myIsBusy is true, taps are ignored. setBusy lets other code hold the door in its
	 * state.
	 */
	boolean myIsOpened = false, myIsBusy = false;

	private Rectangle myHitArea;

	public Door(Room room, DisplayObject hostMc) {
		super(room);

		myHostMc = (DisplayObjectContainer) hostMc;
		
		// Both controllers must exist before reflectRoomLight runs, because it reaches updateDoors
		// through setCurrentMc.
		myController = new SlidingDoor();
		myLeftController = new SlidingDoor();
		// The left leaf's controller gets pivot axis 1, while the main controller keeps its
		// default.
		myLeftController.setPivotAxis(1);

		myRoom.light.onSwitch.add(onRoomLightSwitch);
		// Picks the first current clip, makes it interactive and applies the closed state to its
		// leaves.
		reflectRoomLight();
	}

	@Override
	public void dispose() {
		myRoom.light.onSwitch.remove(onRoomLightSwitch);
		myHostMc.onMotion.remove(onMotion);
		// The tap listener lives on the current clip, so it is removed from there as well.
		if (myCurrentMc != null)
			myCurrentMc.onMotion.remove(onMotion);
		myCurrentMc = null;
		
		// Controllers are nulled after disposal, so doPlay skips them from then on.
		if (myController != null) {
			myController.dispose();
			myController = null;
		}
		if (myLeftController != null) {
			myLeftController.dispose();
			myLeftController = null;
		}
		
		super.dispose();
	}

	@Override
	protected void doPlay(boolean isPlay) {
		if (myController != null)
			myController.setPlay(isPlay);
		if (myLeftController != null)
			myLeftController.setPlay(isPlay);
	}

	/**
	 * With no night clip, the day clip is always current and its visibility is left alone.
	 * Otherwise exactly one variant is shown. For example, with the light on and both clips
	 * present, night is visible, day is hidden and night becomes current. "door_day" must exist.
	 */
	final void reflectRoomLight() {
		boolean isNight = myRoom.light.on;
		DisplayObjectContainer dayMc = (DisplayObjectContainer) myHostMc.getChildByName("door_day");
		DisplayObjectContainer nightMc = (DisplayObjectContainer) myHostMc.getChildByName("door_night");
		DisplayObjectContainer currentMc = dayMc;
		if (nightMc != null) {
			dayMc.setVisible(!isNight); 
			nightMc.setVisible(isNight);
			if (isNight)
				currentMc = nightMc;
		}
		setCurrentMc(currentMc);
	}

	@Override
	protected void doUpdateLight() {
		// The clip is chosen here by the same light rule rather than read from myCurrentMc, so
		// this also works if called on its own.
		boolean isNight = myRoom.light.on;
		DisplayObjectContainer dayMc = (DisplayObjectContainer) myHostMc.getChildByName("door_day");
		DisplayObjectContainer currentMc = dayMc;
		if (myRoom.light.on && myHostMc.getChildByName("door_night") != null)
			currentMc = (DisplayObjectContainer) myHostMc.getChildByName("door_night");

		DisplayObject door1 = currentMc.getChildByName("door");
		
		// a door which is not a sprite must contain a body, optionally with a glass on top of it
		// door, doorLeft, doorRight may be containers, sprites - doesn't matter
		
		// color body
		DisplayObject body = null; 
		DisplayObject glass = null;
		if (door1 != null) {
			body = door1;
			glass = null;
			// A Sprite leaf is tinted as a whole. A container leaf is tinted through its "body"
			// child and, if body exists, its optional "glass" child.
			if (!(door1 instanceof Sprite)) {
				DisplayObjectContainer moc = (DisplayObjectContainer)door1;
				body = moc.getChildByName("body");
				if (body != null)
					glass = moc.getChildByName("glass");
			}
			body.setColorTransform(myCt);
			if (glass != null)
				glass.setColorTransform(isNight ? myAirCt : myCt);
		}
		
		// color body and glass of left door
		DisplayObject door2 = currentMc.getChildByName("door_left");
		if (door2 != null) {
			body = door2;
			glass = null;
			if (!(door2 instanceof Sprite)) {
				DisplayObjectContainer moc = (DisplayObjectContainer)door2;
				body = moc.getChildByName("body");
				if (body != null)
					glass = moc.getChildByName("glass");
			}
			// A left leaf without a body stops the method here, so the right leaf, frame and back
			// stay untinted.
			if (body == null) {
				D.severe("Door, body is null");
				return;
			}
			body.setColorTransform(myCt);
			if (glass != null)
				glass.setColorTransform(isNight ? myAirCt : myCt);
		}
		
		// color body and glass of right door
		DisplayObject door3 = currentMc.getChildByName("door_right");
		if (door3 != null) {
			body = door3;
			glass = null;
			if (!(door3 instanceof Sprite)) {
				DisplayObjectContainer moc = (DisplayObjectContainer)door3;
				body = moc.getChildByName("body");
				if (body != null)
					glass = moc.getChildByName("glass");
			}
			body.setColorTransform(myCt);
			if (glass != null)
				glass.setColorTransform(isNight ? myAirCt : myCt);
		}
		
		DisplayObject frame = currentMc.getChildByName("frame");
		// color frame
		if (frame != null)
			frame.setColorTransform(myCt);

		// color back
		DisplayObject back = currentMc.getChildByName("back");
		// "back" is required. Without it the method logs and returns after the leaves and frame
		// are done.
		if (back == null) {
			D.severe("back is null");
			return;
		}
		back.setColorTransform(isNight ? myAirCt : myCt);
	}

	/**
	 * Same clip means no work. Otherwise interactivity and the tap listener move from the old clip
	 * to the new one, and the new clip's leaves are set to the current open state.
	 */
	private void setCurrentMc(DisplayObjectContainer mc) {
		if (myCurrentMc == mc) return;
		
		if (myCurrentMc != null) {
			myCurrentMc.onMotion.remove(onMotion);
			myCurrentMc.setInteractive(false);
		}
		
		myCurrentMc = mc;

		// The hit area is measured once from the host's full size, on the first switch only.
		if (myHitArea == null) {
			Point p = new Point();
			DisplayUtil.findSize(myHostMc, p);
			myHitArea = new Rectangle(0, 0, p.x, p.y);
		}
		myCurrentMc.setInteractive(true);
		myCurrentMc.onMotion.add(onMotion);

		updateDoors();
	}

	public void setOpened(boolean isOpened) {
		// Calls after dispose are ignored, because the controllers are gone by then.
		if (myIsDisposed) return;
		if (myIsOpened == isOpened) return;
		myIsOpened = isOpened;
		updateDoors();
	}

	public boolean isOpened() {
		return myIsOpened;
	}

	/**
	 * Routes leaves to controllers. If "door_right" is missing, "door" takes its place. If both
	 * exist, "door_right" wins and "door" is not moved. "door_left" goes to the left controller.
	 */
	private void updateDoors() {
		DisplayObject door1 = myCurrentMc.getChildByName("door");
		DisplayObject door2 = myCurrentMc.getChildByName("door_left");
		DisplayObject door3 = myCurrentMc.getChildByName("door_right");
		
		if (door3 == null)
			door3 = door1;
		
		if (door3 != null) {
			myController.setDob(door3);
			if (myIsOpened)
				myController.open();
			else
				myController.close();
		}
		if (door2 != null) {
			myLeftController.setDob(door2);
			if (myIsOpened)
				myLeftController.open();
			else
				myLeftController.close();
		}
	}

	public DisplayObjectContainer getCurrentMc() {
		return myCurrentMc;
	}

	public SlidingDoor getController() {
		return myController;
	}

	public void setBusy(boolean isBusy) {
		myIsBusy = isBusy;
	}

	public boolean isBusy() {
		return myIsBusy;
	}
	
	/**
	 * Plays "yolib/" plus the open or close sound name at volume 0.4, and does nothing when the
	 * stage has no sound pool. enterScreenPoint must be set.
	 */
	final void makeTapSound(boolean isOpening) {
		RsSoundPool pool = myRoom.getHouse().getLandscape().getYoStage().getSoundPool();
		if (pool == null)
			return;
		String path = "yolib/";
		path += isOpening ? openSoundName : closeSoundName;
		RsSoundPool.Sound sound = pool.requestSound(path);
		// Pan maps x across the landscape width to -1..1, clamped. Trace: x=0 gives -1, x=width/2
		// gives 0, and x=width gives 1.
		sound.pan = Math.min(1, Math.max(-1, enterScreenPoint.x / myRoom.getHouse().getLandscape().getWidth() * 2 - 1));
		float volume = 0.4f;
		sound.volume = Math.min(1, Math.max(0, volume));
		sound.start();
	}
}
