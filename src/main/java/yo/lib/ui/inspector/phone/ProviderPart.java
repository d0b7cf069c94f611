/*
 * Shows which weather provider supplied the current data, as a tappable button that opens the
 * provider's link in an external viewer. The constructor builds and styles the button once;
 * doAttach and doDetach add and remove the action and swipe listeners as a pair. update reads the
 * provider id and link from the host's moment model and chooses either a logo-only look or a text
 * label with an antenna icon. Tapping queues an ACTION_VIEW intent on the main thread controller,
 * and the button is disabled when the model has no URL.
 */
package yo.lib.ui.inspector.phone;

import android.content.Intent;
import android.net.Uri;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.controls.RsButton;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;

import yo.lib.YoLibrary;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.model.WeatherLink;

public class ProviderPart extends PhoneInspectorPart {
	RsButton myButton;
	private Sprite myAntennaImage;
	private Sprite myWundergroundImage;
	
	public ProviderPart() {
		float dpiScale = Stage.getThreadInstance().getUiManager().dpiScale;
		myButton = new RsButton();
		myButton.name = "yo-transparent-button";
		myButton.init();
		myButton.touchTransparent = true;
		myButton.setIconAlign(RsButton.ICON_ALIGN_LEFT);	
		myButton.setAlphaSchemeId("textAlpha");
		myButton.setColorSchemeId("textColor");
		float padding = 2 * dpiScale;
		myButton.setPaddingTop(padding);
		myButton.setPaddingBottom(padding);
		myButton.setPaddingLeft(padding);
		myButton.setPaddingRight(padding);
		myButton.setMinHeight(0);
		myButton.setMinWidth(0);
		// Padding is only 2 dp, so this keeps the touch target at least 100 dp tall even though
		// the visible button is small.
		myButton.minTouchHeight = 100 * dpiScale;
	}
	
	@Override
	public void doAttach() {
		// The font style comes from the host, which is only reachable once the part is attached,
		// so it is set here rather than in the constructor.
		myButton.fontStyle = myHost.smallFontStyle;
		myButton.onAction.add(onAction);
		// A horizontal swipe of the container cancels any press in progress, so a swipe that
		// starts on the button does not open the link.
		myHost.getSwipeController().onScrollX.add(onContainerSwipeScroll);
	}

	@Override
	public void doDetach() {
		myButton.onAction.remove(onAction);
		myHost.getSwipeController().onScrollX.remove(onContainerSwipeScroll);
	}

	@Override
	public void update() {
		String id = myHost.getMomentModel().weather.providerId;
		WeatherLink link = myHost.getMomentModel().weather.link;
		String url = link != null ? link.getUrl() : null;
		// The button is clickable only when the link yields a URL; a null link and a null URL both
		// disable it.
		myButton.setEnabled(url != null);
		
		// This provider is shown by its logo alone, so the label text is cleared and the
		// label-and-antenna path below is skipped.
		if ("wunderground".equals(id)) {
			myButton.requestLabel().setText("");
			Sprite image = requestWundergroundImage();
			setImage(image);
			return;
		}

		// An id with no known name falls back to the localized "Unknown".
		String name = WeatherManager.getProviderName(id);
		if (name == null) {
			name = RsLocale.get("Unknown");
		}
		myButton.requestLabel().setText(name);
		Sprite image = requestAntennaImage();
		myButton.setDefaultIcon(image);
		myButton.validate();
	}
	
	private EventListener onContainerSwipeScroll = new EventListener() {
		@Override
		public void onEvent(Event event) {
			myButton.cancelPress();
		}
	};
	
	private EventListener onAction = new EventListener() {
		@Override
		public void onEvent(Event e) {
			WeatherLink link = myHost.getMomentModel().weather.link;
			if (link == null) return;
			final String url = link.getUrl();
			// The intent is started from work queued on the main thread controller rather than
			// inside this listener; the URL is captured before queuing.
			RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
				
				@Override
				public void run() {
					if (url == null) {
						D.severe("url missing");
						return;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
					// context that is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse(url));
					RsSystemContext.geti().getContext().startActivity(intent);
				}
			});
		}
	};

	@Override
	public DisplayObject getView() {
		return myButton;
	}
	
	private void setImage(Sprite image) {
		// The old icon is cleared first, so a null image leaves the button with no icon instead of
		// the previous one.
		myButton.setDefaultIcon(null);
		if (image != null) {
			myButton.setDefaultIcon(image);
			myButton.validate();
		}
	}

	/**
	 * Created on first use and cached, so repeated updates reuse one sprite.
	 */
	private Sprite requestAntennaImage() {
		if (myAntennaImage == null) {
			myAntennaImage = YoLibrary.getThreadInstance().uiAtlas.createImage("antenna");
			myAntennaImage.filtering = 1;
		}
		return myAntennaImage;
	}

	private Sprite requestWundergroundImage() {
		if (myWundergroundImage == null) {
			myWundergroundImage = YoLibrary.getThreadInstance().uiAtlas.createImage("wunderground_logo");
			myWundergroundImage.keepAspectRatio = true;
			myWundergroundImage.filtering = 1;
		}
		return myWundergroundImage;
	}

}
