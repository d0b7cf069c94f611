/*
 * Lays out the wind display in two right-aligned rows: the speed text on top, then the direction
 * arrow followed by the state text. WindPart writes the three public children directly and then
 * invalidates, which leads to doLayout placing whichever children are visible. doLayout measures
 * from the control's width leftwards and sets the control's height to where the second row ends.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.controls.RsControl;
import rs.lib.font.TextField;
import rs.lib.pixi.Sprite;

import yo.lib.YoLibrary;
import yo.lib.ui.ArrowControl;

public class WindView extends RsControl {

	public TextField speedTxt;
	public TextField stateTxt;
	public ArrowControl arrow;

	private PhoneInspector myHost;

	public WindView(PhoneInspector host) {
		this.myHost = host;
		speedTxt = new TextField(host.fontStyle);
		addChild(speedTxt);
		stateTxt = new TextField(host.fontStyle);
		stateTxt.align = 0;
		addChild(stateTxt);
		Sprite image = YoLibrary.getThreadInstance().uiAtlas.createImage("arrow1");
		image.filtering = 1;
		arrow = new ArrowControl(image);
		// A starting direction used until an update sets the real one.
		arrow.setDirection((float) (Math.PI / 6));
		addChild(arrow);
	}
	
	@Override
	protected void doLayout() {
		float dpiScale = this.stage.getUiManager().dpiScale;
		float gap = 2 * dpiScale;
		float left = getWidth();
		float left0 = left;
		// The first row starts 4 dp above the top edge.
		float top = -4 * dpiScale;
		
		float stateLabelWidth = 0;
		// A hidden child takes no width, so the other row still lines up on the right edge.
		float speedLabelWidth = !speedTxt.isVisible() ? 0 : speedTxt.getWidth();
		if (stateTxt.isVisible()) {
			// The state row reserves at least 48 dp, plus the arrow and three gaps when the arrow
			// shows; at dpiScale 2 with text 40 and arrow 20 wide this is 96 + 20 + 12 = 128.
			stateLabelWidth = Math.max(stateTxt.getWidth(), 48 * dpiScale);
			if (arrow.isVisible()) {
				stateLabelWidth += arrow.getWidth() + gap * 3;
			}
		}
		
		left = left0 - speedLabelWidth - gap;
		
		TextField txt = speedTxt;
		if (txt.isVisible()) {
			txt.setX((float) Math.floor(left));
			txt.setY((float) Math.floor(top));
			left += txt.getWidth() + gap * 2;
		}
		
		left = left0 - stateLabelWidth;
		// The second row drops by the speed text's height even when that text is hidden.
		top += speedTxt.getHeight() + gap;

		if (arrow.isVisible()) {
			left += gap;
			arrow.setX((float) Math.floor(left));
			// Two gaps after the arrow; together with the one before it this matches the three
			// gaps reserved above.
			left += arrow.getWidth() + gap + gap;

			arrow.setY((float) Math.floor(top));
		}
		
		txt = stateTxt;
		txt.setStyle(myHost.smallFontStyle);
		if (txt.isVisible()) {
			txt.setX((float) Math.floor(left));
			txt.setY((float) Math.floor(top));
			top += txt.getHeight();
		}

		// The height is taken from the bottom of the state text, or from the arrow row's top when
		// the state text is hidden.
		setHeight((int)top);
	}

}
