/*
 * Draws one house and switches its window lights. A LocalTimeMonitor created on attach tracks the
 * house's wake and sleep hours. Windows show only when it is dark for humans and the monitor
 * reports "wake", and the "tower" type further limits them to local days 6 and 0. The body is
 * recoloured by distance on light or astronomical changes.
 */
package yo.lib.landscape.seaside.village;

import java.util.ArrayList;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.LocalTimeMonitor;
import rs.lib.time.LocalTimeMonitorEvent;
import rs.lib.util.RsUtil;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.garland.GarlandPart;
import yo.lib.stage.model.YoStageModelDelta;

public class HousePart extends LandscapePart {
	
	private LocalTimeMonitor mySleepMonitor;

	private EventListener onSleepChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			updateWindowsLight();
		}
	};
	private HouseInfo myInfo;
	private GarlandPart myGarland;

	
	public HousePart(String dobName, HouseInfo info) {
		super(dobName);
		myInfo = info;
		// The garland is added as a child part at construction, so it attaches and detaches
		// together with the house.
		if (myInfo.garland) {
			myGarland = new GarlandPart("garland_mc");
			add(myGarland);
		}
	}

	@Override
	protected void doAttach() {
		mySleepMonitor = new LocalTimeMonitor(stageModel.moment);
		mySleepMonitor.onEvent.add(onSleepChange);
		ArrayList<LocalTimeMonitorEvent> list = new ArrayList<LocalTimeMonitorEvent>();
		list.add(new LocalTimeMonitorEvent(myInfo.sleep, "sleep"));
		list.add(new LocalTimeMonitorEvent(myInfo.wake, "wake"));
		// Times are fractional local hours, so sleep 0.5 means half past midnight; the monitor's
		// state switches at each listed hour.
		mySleepMonitor.setEvents(list);
		updateLight();
	}

	
	@Override
	protected void doDetach() {
		mySleepMonitor.onEvent.remove(onSleepChange);
		// A new monitor is created on every attach, so this one is disposed here.
		mySleepMonitor.dispose();
	}
	
	

	@Override
	protected void doPlay(boolean play) {
		// do nothing
	}

	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.light || delta.momentModelDelta != null && delta.momentModelDelta.astro) updateLight();
	}

	private void updateLight() {
		DisplayObject body = getContentDob().getChildByName("body_mc");
		setDistanceColorTransform(body, 200);
		updateWindowsLight();
	}
	
	final void updateWindowsLight() {
		DisplayObjectContainer contentDob = getContentDob();
		DisplayObject windows = contentDob.getChildByName("light_mc");
		// Houses without a "light_mc" child are left unlit.
		if (windows != null) {
			boolean isDark = stageModel.light.isDarkForHuman();
			boolean light = isDark && RsUtil.equal(mySleepMonitor.getState(), "wake");

			if ("tower".equals(myInfo.type)) {
				int day = stageModel.moment.requestLocalTime().getDay();
				light = light && (day == 6 || day == 0);
			}

			windows.setVisible(light);
			// The window light is recoloured only while it is visible.
			if (light) setDistanceColorTransform(windows, 200, "light");
		}
	}
	

}
