/*
 * Draws one named house window as a day clip and a night clip, plus an optional front night clip,
 * taken from the house's windows_day and windows_night containers, and keeps them in step with the
 * room light. When the light is on the night clips show, and when it is off the day clip shows.
 * The constructor subscribes to the light's onSwitch so that reflectRoomLight reruns on each
 * switch. doUpdateLight then tints the visible clips and allows tapping only while the house
 * luminance is at most 0.7. A tap flips the light unless an attached WindowBox claims it first,
 * and dispose unhooks the light listener, the box and the touch listeners.
 */
package yo.lib.town.house.window;

import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.sound.RsSoundPool;
import rs.lib.sound.RsSoundPool.Sound;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.house.Room;
import yo.lib.town.house.RoomChild;

public class Window extends RoomChild {

	/**
	 * Sound id suffix; makeTapSound prefixes it with yolib/.
	 */
	private static  String lightSwitchSoundName = "light_switch_1";

	/**
	 * Optional overlay that lives in the same container as the back night clip; setBox sizes it to
	 * that clip, and it shows only while the light is on.
	 */
	WindowBox myBox;
	
	/**
	 * Toggles the room light when the window is tapped
	 */
	private EventListener onContentTouch = new EventListener() {
		@Override
		public void onEvent(Event e) {
			RsMotionEvent event = (RsMotionEvent)e;
			// Only a release that hits the target toggles the light; every other motion event is
			// marked transparent instead.
			if(event.isUp() && (event.target.isHit())){
				// on is the requested new state, the opposite of the current light.
				boolean on = !myRoom.light.on;
				// A box that returns true from handleWindowTap takes over the tap, so no sound
				// plays and the light is left as it is.
				if(myBox != null && myBox.handleWindowTap(on)){
					return;
				}
				makeTapSound(on);
				myRoom.light.setSelected(on);
			} else {
				event.transparent = true;
			}
		}
	};

	/**
	 * Fires by {@link myRoom#light}
	 */
	private EventListener onRoomLightSwitch = new EventListener() {
		@Override
		public void onEvent(Event e) {
			reflectRoomLight();
		}
	};

	
	private DisplayObjectContainer myNightHostBackMc;
	private DisplayObjectContainer myNightBackMc;
	private DisplayObjectContainer myNightFrontMc;
	private DisplayObjectContainer myDayMc;
	
	public float distanceScale = 1;
	private boolean myIsTouchListened = false;
	private Point myTempPoint = new Point();
	
	public Window (Room room, String name) {
		super(room);
		
		// The night container is required, but the front sub-container is optional, so
		// myNightFrontMc may stay null and every use of it is null-checked.
		DisplayObjectContainer nightWindowContainer = (DisplayObjectContainer)getHouse().getMc().getChildByName("windows_night");
		
		DisplayObjectContainer frontContainer = (DisplayObjectContainer)nightWindowContainer.getChildByName("front");
		if(frontContainer != null){
			myNightFrontMc = (DisplayObjectContainer)frontContainer.getChildByName(name);
		}
		
		// Without a back sub-container, the night container itself hosts the back clip and any
		// box.
		myNightHostBackMc = (DisplayObjectContainer)nightWindowContainer.getChildByName("back");
		if(myNightHostBackMc == null){
			myNightHostBackMc = nightWindowContainer;
		}
		myNightBackMc = (DisplayObjectContainer)myNightHostBackMc.getChildByName(name);
		
		DisplayObjectContainer dayWindowContainer = (DisplayObjectContainer)getHouse().getMc().getChildByName("windows_day");
		myDayMc = (DisplayObjectContainer)dayWindowContainer.getChildByName(name);
		
		// Subscribe for later switches, then apply the current light state once so the clips start
		// out consistent.
		myRoom.light.onSwitch.add(onRoomLightSwitch);
		reflectRoomLight();
	}
	
	@Override
	public void dispose () {
		myRoom.light.onSwitch.remove(onRoomLightSwitch);
		if(myBox != null){
			// The box is detached and disposed here, unlike in setBox, which only detaches the old
			// one.
			myNightHostBackMc.removeChild(myBox);
			myBox.dispose();
			myBox = null;
		}
		setTouchListener(false);
	}

	private void setTouchListener (boolean val) {
		// The guard stops the repeated calls from doUpdateLight from adding onContentTouch more
		// than once or removing it twice.
		if(myIsTouchListened != val){
			myIsTouchListened = val;
			
			if(myNightFrontMc != null){
				myNightFrontMc.setInteractive(val);
			}
			myNightBackMc.setInteractive(val);
			myDayMc.setInteractive(val);
			
			if(val){
				if(myNightFrontMc != null){
					myNightFrontMc.onMotion.add(onContentTouch);
				}
				myNightBackMc.onMotion.add(onContentTouch);
				myDayMc.onMotion.add(onContentTouch);
			} else {
				if(myNightFrontMc != null){
					myNightFrontMc.onMotion.remove(onContentTouch);
				}
				myNightBackMc.onMotion.remove(onContentTouch);
				myDayMc.onMotion.remove(onContentTouch);
			}
		}
	}

	public void reflectRoomLight () {
		if(myNightFrontMc != null){
			myNightFrontMc.setVisible(myRoom.light.on);
		}
		// The back night clip and the day clip take opposite visibility, so exactly one of them is
		// visible.
		myNightBackMc.setVisible(myRoom.light.on);
		if(myBox != null){
			myBox.setVisible(myRoom.light.on);
		}
		myDayMc.setVisible(!myRoom.light.on);
		
		this.doUpdateLight();
	}

	@Override
	protected void doUpdateLight () {
		// Only the clips visible in the current state are tinted: the night clips and the box with
		// myAirCt when lit, and the day clip with myCt when dark.
		if(myRoom.light.on){
			if(myNightFrontMc != null){
				myNightFrontMc.setColorTransform(myAirCt);
			}
			myNightBackMc.setColorTransform(myAirCt);
			if(myBox != null){
				myBox.setColorTransform(myAirCt);
			}
		} else {
			myDayMc.setColorTransform(myCt);
		}

		// windows are only tappable when the house is dark enough
		setTouchListener(myRoom.getHouse().getLuminance() <= 0.7f);
	}

	@Override
	protected void doPlay (boolean val) {
		if(myBox != null){
			myBox.setPlay(val);
		}
	}

	/**
	 * Replacing a box stops and detaches the previous one without disposing it; a null value just
	 * removes the current box.
	 */
	public void setBox (WindowBox value) {
		if(myBox != null){
			myBox.setPlay(false);
			myNightHostBackMc.removeChild(myBox);
		}
		myBox = value;
		if(myBox != null){
			// The box copies the back night clip's position and measured size inside the shared
			// host container.
			myBox.setX(myNightBackMc.getX());
			myBox.setY(myNightBackMc.getY());
			myBox.setSize(DisplayUtil.hackGetWidth(myNightBackMc), DisplayUtil.hackGetHeight(myNightBackMc));

			myBox.setVisible(myRoom.light.on);
			// The box starts playing only if the window is playing now; doPlay keeps it in step
			// afterwards.
			myBox.setPlay(myIsPlay);
			myNightHostBackMc.addChild(myBox);
		}
	}

	final void makeTapSound (boolean on) {
		Landscape landscape = myRoom.getHouse().getLandscape();
		RsSoundPool soundPool = landscape.getYoStage().getSoundPool();
		// Without a sound pool the tap is silent, but the light still switches in onContentTouch.
		if (soundPool == null) return;
		String soundId = "yolib/" + lightSwitchSoundName;
		Sound sound = soundPool.requestSound(soundId);
		// The reused temp point is the back clip's local origin on x; converting it to global and
		// then to landscape coordinates gives the window's horizontal place in the landscape.
		myTempPoint.x = 0;
		Point point = DisplayUtil.localToGlobal(myNightBackMc, myTempPoint);
		point = DisplayUtil.globalToLocal(landscape, point);
		// Pan maps that place onto -1..1: x = 0 gives -1, x = width/2 gives 0 and x = width gives
		// 1, and positions outside the landscape are clamped.
		float pan = point.x/landscape.getWidth()*2 - 1;
		sound.pan = Math.min(1, Math.max(-1, pan));
		float volume = .2f;
		sound.volume = Math.min(1, Math.max(0, volume)); 
		sound.start();
	}

}
