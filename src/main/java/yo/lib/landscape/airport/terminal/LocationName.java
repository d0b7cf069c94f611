/*
 * Shows the current location's name as a text label on the terminal, centred on a fixed point in
 * vector coordinates. The label is created on attach and rebuilt whenever the stage model reports
 * a new location.
 */
package yo.lib.landscape.airport.terminal;

import rs.lib.font.FontStyle;
import rs.lib.font.TextField;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class LocationName extends LandscapePart {
	private TextField myTxt;

	@Override
	protected void doAttach() {
		FontStyle style = myLandscape.getYoStage().mediumFontStyle;
		myTxt = new TextField(style);
		myTxt.name = "label_mc";
		// The base scale of 0.5 is divided by the UI DPI factor, so a dpiScale of 2 gives 0.25.
		float s = 0.5f;
		s = s / getLandscape().getYoStage().getRenderer().stage.getUiManager().dpiScale;
		myTxt.setScaleX(s);
		myTxt.setScaleY(s);
		getContentDob().addChild(myTxt);
		// The label is positioned here because update() returns early until myTxt exists.
		update();
	}
	
	@Override
	protected void doDispose() {
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		// Since && binds tighter than ||, this refreshes on a full change or on a moment delta
		// that carries a location.
		if (delta.all || delta.momentModelDelta != null && delta.momentModelDelta.location != null) {
			update();
		}
		else
		if (delta.light) {
			updateLight();
		}
	}
	
	private void update() {
		if (myTxt == null) return;
		String text = stageModel.getLocation().getInfo().getName();
		if (text == null) text = "";
		float vs = getVectorScale();
		myTxt.setText(text);
		// Centres the scaled text on x = 403·vs. For example, with vs 1 and a raw width of 200 at
		// scale 0.5, x = 403 − 50 = 353.
		myTxt.setX(403*vs - myTxt.getWidth()*myTxt.getScaleX()/2);
		// The text's bottom edge sits at y = 70·vs.
		myTxt.setY(70*vs - myTxt.getHeight()*myTxt.getScaleY());
		updateLight();
	}
	
	private void updateLight() {
	}
}
