/*
 * Builds the app header: a location title button between two icon buttons whose taps are forwarded
 * to the app activity. createView constructs the Header, gives it to a
 * HeaderLocationButtonController whose view becomes the title, then styles both side buttons with
 * dpi-scaled padding and width and attaches their tap listeners. requestView builds the header
 * once and caches it in myView, while getView returns whatever is cached, which is null before the
 * first build. dispose releases only the location button controller.
 */
package yo.app.view.screen;

import android.annotation.SuppressLint;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.controls.RsButton;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Sprite;
import rs.lib.texture.TextureAtlas;

import yo.app.App;
import yo.lib.YoLibrary;

@SuppressLint("RtlHardcoded")
public class HeaderController {
	private Header myView;
	App myApp;
	private HeaderLocationButtonController myLocationButtonController;

	public HeaderController(App app)
	{
		myApp = app;
	}

	public Header createView () {
		Header result = new Header();
		result.init();
		myView = result;
		
		// The header is passed in so the location button can use its font style and invalidate it,
		// and the controller must exist before setTitle because its view is the title.
		myLocationButtonController = new HeaderLocationButtonController(myApp, result);
		result.setTitle(myLocationButtonController.getView());
		
		float dpi = myApp.getView().screen.stage.getUiManager().dpiScale;
		TextureAtlas atlas = YoLibrary.getThreadInstance().uiAtlas;
		// Sizes are density-independent units scaled by dpiScale; at dpiScale 2 a phone button is
		// 200 px wide with 56 px padding on each side, and a tablet button is 280 px wide.
		float horPadding = 28 * dpi;

		int buttonWidth = (int) (100 * dpi);
		if (DeviceProfile.isTablet)
		{
			buttonWidth = (int) (140 * dpi);
		}

		RsButton leftButton = result.leftButton;
		// With role 2 both side buttons are hidden, yet they are still fully configured and keep
		// their listeners.
		if (myApp.getRole() == 2)
		{
			leftButton.setVisible(false);
		}
		leftButton.setPaddingLeft(horPadding);
		leftButton.setPaddingRight(horPadding);
		leftButton.setWidth(buttonWidth);
		leftButton.setDefaultIcon(new Sprite(atlas.createTexture("landscape")));

		leftButton.setAlphaSchemeId("textAlpha");
		leftButton.setColorSchemeId("textColor");
		leftButton.onAction.add(onLeftButtonAction);

		RsButton rightButton = result.rightButton;
		if (myApp.getRole() == 2) {
			rightButton.setVisible(false);
		}
		rightButton.setPaddingLeft(horPadding);
		rightButton.setPaddingRight(horPadding);
		rightButton.setWidth(buttonWidth);
		rightButton.setDefaultIcon(new Sprite(atlas.createTexture("ic_more_vert_white_24dp")));
		rightButton.setAlphaSchemeId("textAlpha");
		rightButton.setColorSchemeId("textColor");
		rightButton.onAction.add(onRightButtonAction);

		return result;
	}

	public void dispose () {
		if (myLocationButtonController != null) {
			myLocationButtonController.dispose();
		}
	}

	public Header getView () {
		return myView;
	}

	public Header requestView()
	{
		if (myView == null) {
			myView = createView();
		}
		return myView;
	}

	private EventListener onLeftButtonAction = new EventListener() {
		@Override
		public void onEvent(Event e) {
			// The activity call is queued on the main thread controller rather than run inside the
			// button's event callback.
			RsSystemContext.geti().mainThreadController.queueEvent(
					new Runnable() {
						@Override
						public void run() {
							myApp.getAdapter().getAppActivity().openLandscapeOrganizer();
						}
			});
		}
	};

	private EventListener onRightButtonAction = new EventListener() {
		@Override
		public void onEvent(Event e) {
			// With D.VIDEO_CAPTURE set, the right button toggles day-swipe capture directly
			// instead of opening the overflow menu.
			if (D.VIDEO_CAPTURE) {
				myApp.switchDaySwipeCaptureEnabled();
			}
			else {
				RsSystemContext.geti().mainThreadController.queueEvent(
                new Runnable() {
                    @Override
                    public void run() {
                        myApp.getAdapter().getAppActivity().getOverflowMenuController().open();
                    }
                });
			}
		}
	};
}
