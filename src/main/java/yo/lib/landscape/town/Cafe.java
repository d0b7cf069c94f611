/*
 * Tints a cafe part with either the lit or the ambient color transform, depending on whether the
 * cafe room light in the given house is on. Attach subscribes to that light's switch events, which
 * call update through a listener, and detach unsubscribes. When the content has a snow child, snow
 * and body are tinted separately; otherwise the whole dob gets one tint, all at distance 225.
 */
package yo.lib.landscape.town;

import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Stage;

import yo.lib.landscape.town.firstLine.House3Line1;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Cafe extends LandscapePart {

	private EventListener onRoomSwitch = new CafeRoomListener(this);
	private House3Line1 myHouse;
	
	public Cafe (String name, House3Line1 house) {
		super(name);
		myHouse = house;
	}

	@Override
	protected void doAttach () {
		myHouse.getCafeRoom().light.onSwitch.add(onRoomSwitch);
		update();
	}

	@Override
	protected void doDetach() {
		myHouse.getCafeRoom().light.onSwitch.remove(onRoomSwitch);
	}
	
	@Override
	protected void doStageModelChange (YoStageModelDelta delta) {
		if (delta.all) update();
		else if (delta.light) updateLight();
	}

	final void update() {
		updateLight();
	}
	
	private void updateLight() {
		boolean light = myHouse.getCafeRoom().light.on;
		DisplayObject c = getDob();
		// The separate per-thread scratch vectors v, v1 and v2 keep the ambient, lit and snow
		// transforms apart within one call.
		float[] ct = Stage.getThreadInstance().v;
		float[] lctv = Stage.getThreadInstance().v1;
		stageModel.findColorTransform(ct, 225f);
		stageModel.findColorTransform(lctv, 225f, "light");		
		if (c instanceof DisplayObjectContainer) {
			DisplayObject snow = getContentDob().getChildByName("snow");
			if (snow != null) {
				if (light) {
					snow.setColorTransform(lctv);
				} else {
					float[] ctv = Stage.getThreadInstance().v2;
					stageModel.findColorTransform(ctv, 225f, "snow");
					snow.setColorTransform(ctv);
				}
				// From here c is the body child, so the tint below skips the snow; without snow c
				// stays the whole dob.
				c = getContentDob().getChildByName("body"); 
			}
		}
		if (light) {
			c.setColorTransform(lctv);
		} else
			c.setColorTransform(ct);
	}
}
