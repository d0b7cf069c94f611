/*
 * A green bar, sized when it joins a stage: screen-density-scaled width, height 20.
 */
package yo.lib.ui.timeBar;

import rs.lib.pixi.Quad;

public class LiveMark extends Quad {
	public static final float LINE_WIDTH = 6;

	public LiveMark(TimeBar timebar) {
		setColor(0x2FA900);
	}
	
	protected void doStageAdded() {
		super.doStageAdded();
		// Uses the stage's dpi scale, so it runs here rather than in the constructor.
		setSize(LINE_WIDTH * stage.getUiManager().dpiScale, 20);
	}
}
