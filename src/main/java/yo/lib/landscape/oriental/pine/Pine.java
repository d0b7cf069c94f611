/*
 * Sways a pine tree's spray groups on a timer while the wind blows. Attach wraps every content
 * child except trunk_mc in a PineSprayGroup. The timer ticks all groups, stage changes are
 * forwarded to them, and detach disposes them. The timer runs only when the part plays, groups
 * exist and the wind is nonzero.
 */
package yo.lib.landscape.oriental.pine;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.StaticObjectPart;
import yo.lib.stage.model.YoStageModelDelta;

public class Pine extends LandscapePart {
	public static final float DISTANCE = 400;
	ArrayList myGroups;

	public Pine () {
		super("pine_mc");
		// The timer field's initializer runs before this constructor body, so myTimer already
		// exists here.
		myTimer.onTick.add(tick);
		add(new StaticObjectPart("trunk_mc", DISTANCE));
	}

	@Override
	protected void doDispose () {
		myTimer.onTick.remove(tick);
		myTimer.stop();
		myTimer = null;
	}

	private EventListener tick = new EventListener() {
		@Override
		public void onEvent (Event e) {

			for (int i = 0; i < myGroups.size(); i++) {
				PineSprayGroup group = (PineSprayGroup)myGroups.get(i);
				group.tick();
			}
		}
	};

	@Override
	protected void doAttach () {
		if (getDob() != null) {
			myGroups = new ArrayList();
			// Collect spray groups, skipping the trunk
			ArrayList cartridges = new ArrayList();
			int n = getContentDob().children.size();
			for (int i = 0; i < n; i++) {
				// Every child other than the trunk is cast to a container, so each one must be a
				// group clip.
				DisplayObjectContainer childDob = (DisplayObjectContainer)getContentDob().getChildAt(i);
				if (childDob != null && !RsUtil.equal(childDob.name, "trunk_mc")) {
					cartridges.add(childDob);
				}
			}

			int m = cartridges.size();
			for (int i = 0; i < m; i++) {
				DisplayObjectContainer group2d = (DisplayObjectContainer)cartridges.get(i);
				PineSprayGroup group = new PineSprayGroup(stageModel, group2d, getVectorScale());
				myGroups.add(group);
			}

			update();
		}
	}

	@Override
	protected void doDetach () {
		// The timer stops before the groups are released, so ticking ends before the list is set
		// to null.
		myTimer.stop();
		if (myGroups != null) {
			for (int i = 0; i < myGroups.size(); i++) {
				PineSprayGroup group = (PineSprayGroup)myGroups.get(i);
				group.dispose();
			}
			myGroups = null;
		}
	}

	@Override
	protected void doStageModelChange (YoStageModelDelta delta) {
		if (myGroups != null) {
			for (int i = 0; i < myGroups.size(); i++) {
				PineSprayGroup group = (PineSprayGroup)myGroups.get(i);
				group.handleStageModelChange(delta);
			}
			// Groups handle light changes themselves; only weather changes or full changes can
			// alter the wind, and so the timer.
			if (delta.all || delta.weather) {
				update();
			}
		}
	}

	/**
	 * The interval gives about 30 ticks per second and is lengthened by D.slowFactor.
	 */
	private Timer myTimer = new Timer((long)(D.slowFactor * 33.333333f));

	@Override
	protected void doPlay (boolean play) {
		validateTimer();
	}

	private void update () {
		validateTimer();
	}

	private void validateTimer () {
		float ws = stageModel.getWindSpeed2d();
		boolean play = isPlay() && myGroups != null && ws != 0;
		myTimer.setPlay(play);
	}
}
