/*
 * A container holding only a label that listens to the wallpaper location's change events. When
 * the location name differs from the shown text, it shows the name in the scheme's text colour and
 * restarts the hide timer, and the timer's tick hides the label. Every change invalidates the
 * screen, so the screen layout re-centres the indicator. doDispose removes both listeners and
 * stops the timer.
 */
package yo.wallpaper.view;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.UiManager;
import rs.lib.controls.layout.ILayout;
import rs.lib.controls.layout.VerticalLayout;
import rs.lib.font.TextField;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.model.location.Location;

/**
 * Briefly shows the name of the newly selected location and hides it
 * after two seconds.
 */
public class WallpaperSelectionIndicator extends RsFlowContainer {

	private static final long HIDE_TIMEOUT_MS = 2000;
	public TextField locationTxt;
	Timer myHideTimer;
	WallpaperScreen myScreen;

	public WallpaperSelectionIndicator(WallpaperScreen screen) {
		super(createLayout());
		myScreen = screen;
		UiManager m = screen.stage.getUiManager();

		locationTxt = new TextField(m.theme.getMediumFontStyle());
		locationTxt.setText("");
		addChild(locationTxt);
		
		myHideTimer = new Timer(HIDE_TIMEOUT_MS, 1);
		myHideTimer.onTick.add(onHideTick);

		screen.getEngine().getModel().getLocation().onChange.add(onLocationChange);
	}
	
	protected void doDispose() {
		myScreen.getEngine().getModel().getLocation().onChange.remove(onLocationChange);
		myHideTimer.onTick.remove(onHideTick);
		myHideTimer.stop();
		myHideTimer = null;
	}
	
	private EventListener onLocationChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			Location location = myScreen.getEngine().getModel().getLocation();
			location.getLocationId();
			String locationTitle = location.getInfo().getName();
			// If the same name arrives again, the label is left as it is, but the screen is still
			// invalidated.
			if (!RsUtil.equal(locationTxt.getText(), locationTitle)) {
				locationTxt.setText(locationTitle);
				locationTxt.setVisible(true);
				updateColor();
				invalidate();
				// The timer is reset before it starts, so a second change within two seconds
				// restarts the full interval.
				myHideTimer.reset();
				myHideTimer.start();
			}
			
			myScreen.invalidate();
		}
	};
	
	private EventListener onHideTick = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			locationTxt.setVisible(false);
		}
	};
	
	private static ILayout createLayout () {
		return new VerticalLayout();
	}
	
	final void updateColor() {
		// stage is null until the indicator is attached, and in that case the colour stays as it
		// was.
		if (stage != null) {
			UiManager m = stage.getUiManager();
			int color = m.getSchemeInt("textColor");
			float alpha = m.getSchemeFloat("textAlpha");
			locationTxt.setColor(color);
			locationTxt.setAlpha(alpha);
		}
	}
	
}
