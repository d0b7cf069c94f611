/*
 * Places a SimpleHouse on a landscape and keeps its rooms, clock and colours in step with the
 * stage model. Attaching builds the house over the part's content container, adds a GarlandPart
 * when a "garland" child exists, lets subclasses add rooms, then runs a full update. Stage model
 * changes lead to reflectDay, which draws each room's light settings afresh once per calendar day,
 * reflectTime, which passes on the local hour, and updateLight, which applies colour transforms. A
 * full change reruns all three, and a location switch forces the day's settings to be drawn again.
 */
package yo.lib.town.house;

import java.util.ArrayList;
import java.util.Date;

import rs.lib.D;
import rs.lib.Range;
import rs.lib.astro.RiseSetTime;
import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.TimeUtil;
import rs.lib.util.RandomUtil;

import yo.lib.model.location.LocationDelta;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.garland.GarlandPart;
import yo.lib.stage.model.YoStageModelDelta;

public class SimpleHousePart extends LandscapePart {
	protected GarlandPart myGarlandPart;
	protected House myHouse;
	private float myDistance;
	private float[] myTempCt = CtvUtil.createVector();
	private float[] myTempAirCt = CtvUtil.createVector();
	private float[] myTempSnowCt = CtvUtil.createVector();
	private Date myLastRandomizedDay;
	private RiseSetTime myCurrentHumanDark;
	/**
	 * The sleep range may run past 24, which the % 24 below folds into early morning: a drawn 24.6
	 * becomes 0.6.
	 */
	private static final Range LIVING_WAKE_RANGE = new Range(6, 10);
	private static final Range LIVING_SLEEP_RANGE = new Range(20, 25);
	/**
	 * Each living room has a 5% chance per day of never sleeping.
	 */
	private static final float LIVING_ROOM_NO_SLEEP_CHANCE = 0.05f;
	
	public SimpleHousePart(String id, float distance) {
		super(id);
		myDistance = distance;
	}
	
	@Override
	protected void doStart() {
		// Depth comes from the distance in metres times the landscape's pixels per metre.
		pseudoZ = myDistance * getLandscape().pixelsPerMeter;
	}
	
	@Override
	protected void doAttach() {
		
		DisplayObjectContainer dob = (DisplayObjectContainer)getContentDob();
		
		myHouse = new SimpleHouse(dob, getLandscape());
		myHouse.setPlay(isPlay());
		
		DisplayObjectContainer container = dob;
		if(container.getChildByName("garland") != null) {
			myGarlandPart = new GarlandPart("garland");
			add(myGarlandPart);
		}
		
		addRooms();
		
		// Cleared so that the day comparison in reflectDay starts with no recorded day.
		myLastRandomizedDay = null;
		
		totalUpdate();
	}

	@Override
	protected void doDetach() {
		if(myGarlandPart != null) {
			remove(myGarlandPart);
			myGarlandPart = null;
		}
		myHouse.dispose();
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if(delta.all) {
			
			// A switched location is treated as a new day, so the room settings are drawn again
			// for the new place.
			if(delta.momentModelDelta != null) {
				LocationDelta ld = delta.momentModelDelta.location;
				if(ld != null && ld.switched) {
					myLastRandomizedDay = null;
				}
			}

			totalUpdate();
		} else {
			if(delta.day) {
				reflectDay();
			}
			
			if(delta.momentModelDelta != null && delta.momentModelDelta.moment) {
				reflectTime();
			}
			
			if(delta.light)
				updateLight();
		}
	}
	
	@Override
	protected void doPlay(boolean value) {
		myHouse.setPlay(value);
	}
	
	
	private void addRooms() {
		doAddRooms();
	}

	/**
	 * Hook for subclasses to create the rooms; it runs after the house exists and before the first
	 * totalUpdate, so reflectDay finds them.
	 */
	protected void doAddRooms() {
		
	}
	
	private void totalUpdate() {
		reflectDay();
		reflectTime();
		updateLight();
	}
	
		
	private void reflectDay() {
		Date day = stageModel.getDay().getDate();
		// Only a change of day gets past this check, so room settings stay fixed throughout a day.
		if(TimeUtil.getDayDelta(myLastRandomizedDay, day) != 0) {
			myLastRandomizedDay = day;
			myCurrentHumanDark = stageModel.getDay().getSunHumanDarkTime();
			
			ArrayList<Room> rooms = myHouse.getRooms();
			int n = rooms.size();
			for(int i = 0; i < n; i++) {
				Room room = rooms.get(i);
				
				int type = room.type;
				// Type 1 rooms get random living hours and type 2 rooms fixed shop hours; any
				// other type is logged and left unchanged.
				if(type == 1) {
					updateLivingRoomDarkAndSleep(room);
				} else if(type == 2) {
					updateShopRoomDarkAndSleep(room);
				} else {
					D.severe("Unexpected room type: "+type);
				}
			}
		}
	}
	
	
	/**
	 * Wake, sleep and no-sleep are drawn again each day, so houses do not all switch at once.
	 */
	private void updateLivingRoomDarkAndSleep(Room room) {
		
		RoomLight rl = room.light;
		
		randomizeRoomDark(room);
		
		rl.timeWake = RandomUtil.range(LIVING_WAKE_RANGE) % 24;
		rl.timeSleep = RandomUtil.range(LIVING_SLEEP_RANGE) % 24;
		rl.noSleep = Math.random() < LIVING_ROOM_NO_SLEEP_CHANCE;
		
	}
							
	/**
	 * Shop hours come from the room itself, and noSleep keeps its current value.
	 */
	private void updateShopRoomDarkAndSleep(Room room) {
		
		RoomLight rl = room.light;

		randomizeRoomDark(room);
		
		rl.timeWake = room.wakeTime;
		rl.timeSleep = room.sleepTime;
	}

	private void randomizeRoomDark(Room room) {
		// Math.random() is in [0, 1), so the threshold falls in (0.4, 0.7], never above
		// MAX_DARK_LUMINANCE.
		room.light.luminanceDark = (float) (RoomLight.MAX_DARK_LUMINANCE - 0.3 * Math.random());
	}

	private void reflectTime() {
		float hour = stageModel.moment.getLocalRealHour();
		myHouse.setRealHour(hour);
	}
	
	private void updateLight() {
		// The plain transform suits the distance and the "light" variant is the second one; neon
		// uses the latter when it is dark for people.
		stageModel.findColorTransform(myTempCt, myDistance);
		stageModel.findColorTransform(myTempAirCt, myDistance, "light");
		float l = stageModel.light.findAmbientLightLuminance();
		boolean darkForHuman = stageModel.light.isDarkForHuman();
		
		DisplayObject dob;
		DisplayObjectContainer cont = (DisplayObjectContainer)getContentDob();
		
		dob = cont.getChildByName("awning");
		if(dob != null) {
			dob.setColorTransform(myTempCt);
		}
		
		dob = cont.getChildByName("neon");
		if(dob != null)
			dob.setColorTransform(darkForHuman ? myTempAirCt : myTempCt);
		
		// The house gets both transforms and the ambient luminance for its own parts and lights.
		myHouse.updateLight(myTempCt, myTempAirCt, l);
		
		dob = myHouse.getSnowMc();
		if(dob != null) {
			// Uses its own array, so the ordinary transform held by the house and its children
			// stays intact.
			stageModel.findColorTransform(myTempSnowCt, myDistance, "snow");
			dob.setColorTransform(myTempSnowCt);
		}
	}
}
