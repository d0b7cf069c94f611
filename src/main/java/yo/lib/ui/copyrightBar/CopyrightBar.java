/*
 * Shows a bar with two tappable text labels. The left label shows a name and link picked at random
 * when the bar is initialized, and the right label names the forecast provider of a Location.
 * Location changes invalidate the bar through a listener. Each layout then re-resolves the
 * provider, picks a text that fits and enables taps only when the forecast has a link URL. Taps go
 * to the label motion listeners, which queue URL-opening tasks on the main thread, and an optional
 * background quad is added or removed on layout.
 */
package yo.lib.ui.copyrightBar;

import rs.lib.DeviceProfile;
import rs.lib.controls.IconLabel;
import rs.lib.controls.RsControl;
import rs.lib.event.EventListener;
import rs.lib.font.FontStyle;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.Quad;
import rs.lib.util.RsUtil;

import yo.lib.model.location.Location;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.model.WeatherLink;

public class CopyrightBar extends RsControl {
	public FontStyle fontStyle;
	private int myStageHorizontalGap;
	/**
	 * Package-visible so the motion listener and URL task can read it; it is set once in doInit.
	 */
	String myYoWindowUrl;
	IconLabel myYoWindowLabel;
	IconLabel myProviderLabel;
	private Quad myBackground;
	Location myLocation;
	/**
	 * Each listener is created once per bar so the same instance can be added and later removed.
	 */
	private EventListener onLocationChange = new LocationChangeListener(this);
	private EventListener onYoWindowLabelMotion = new YoWindowLabelMotionListener(this);
	private EventListener onForecastLabelMotion = new ForecastLabelMotionListener(this);

	private boolean myIsBackgroundVisible = false;

	public CopyrightBar(Location l) {
		myLocation = l;
		// Registered here and removed in doDispose, so a bar keeps receiving location changes
		// until it is disposed.
		myLocation.onChange.add(onLocationChange);
	}

	@Override
	protected void doInit() {
		float s = this.stage.getUiManager().dpiScale;
		//generate link and name
		String name= "YoWindow.com";
		String url = "http://yowindow.com?ref=android";
		// Picks one of four name/URL pairs. Below 0.5 (about half) gives one pair, or a different
		// one when the locale language is "ru". From 0.5 to 0.6 (about a tenth) gives another, and
		// anything else keeps the default pair.
		double ran = Math.random();
		if (ran < 0.5) {
			name = "f/YoWindow";
			url = "http://facebook.com/yowindow";
			String lang = RsLocale.getLocaleLang(RsLocale.getLocale());
			boolean isRu = RsUtil.equal(lang, "ru");
			if (isRu) {
				name = "vk/YoWindow";
				url = "http://vk.com/yowindow";
			}
		}
		else if (ran < 0.6) {
			name = "@YoWindow";
			url = "http://twitter.com/yowindow";
		}
		myYoWindowUrl = url;
		int color = 0x505050;
		// Lighter text is used over the background, but the color is chosen once here, so toggling
		// the background later does not recolor this label.
		if(myIsBackgroundVisible) color = 0xaaaaaa;

		myStageHorizontalGap = (int)(4 * s);

		TextField txt = new TextField(fontStyle);
		txt.setText(name);
		txt.setColor(color);

		// The provider label below starts without text; updateProviderText fills it on each
		// layout.
		IconLabel label = new IconLabel(null, txt); 
		myYoWindowLabel = label;
		addChild(label);				
		label.setInteractive(true);
		label.buttonMode = true;
		// Minimum touch height in scaled pixels, enlarging the tap area beyond the text.
		label.minTouchHeight = 88 * s;
		label.onMotion.add(onYoWindowLabelMotion);
		
		txt = new TextField(fontStyle);
		txt.setColor(color);
		label = new IconLabel(null, txt);
		myProviderLabel = label;
		addChild(label);
		label.setInteractive(true);
		label.buttonMode = true;
		label.minTouchHeight = 88 * s;
		label.onMotion.add(onForecastLabelMotion);
	}
	
	@Override
	protected void doDispose() {
		myYoWindowLabel.onMotion.remove(onYoWindowLabelMotion);
		myYoWindowLabel = null;
		
		myLocation.onChange.remove(onLocationChange);
		myLocation = null;
	}

	@Override
	protected void doLayout () {
		
		// The quad is inserted at index 0 so it draws behind both labels, and it is stretched to
		// the bar's size.
		if(myIsBackgroundVisible){
			Quad q = requestBackground();
			if(q.parent == null){
				addChildAt(q, 0);
			}
			q.setX(0);
			q.setY(0);
			q.setSize(getWidth(), getHeight());
		} else {
			if(myBackground != null && myBackground.parent != null){
				myBackground.parent.removeChild(myBackground);
			}
		}
		
		
		float s = stage.getUiManager().dpiScale;
		IconLabel label = myYoWindowLabel;
		float shift = 4 * s;
		// Both labels are centered vertically, then pushed down by shift; e.g. height 40, shift 4
		// and label height 20 give y = 20 + 4 - 10 = 14.
		if(DeviceProfile.isTablet) shift = 8 * s;
		if(label != null){
			label.apply();
			label.setX((float)Math.floor(myStageHorizontalGap));
			label.setY((float)Math.floor(getHeight()/2 + shift - label.getHeight()/2));
			
		}
		
		// provider label
		float x = myYoWindowLabel.getX();
		float rightPadding = 10 * s;
		int right = (int)(myYoWindowLabel.getWidth() + x);
		label = myProviderLabel;
		if(label != null){
			// Space left for the provider text after the left label and padding on both sides;
			// e.g. scale 1, width 400 and a left label ending at 100 give 400 - (20 + 100) = 280.
			int maxTextWidth = (int)(getWidth() - (2 * rightPadding + right));

			updateProviderText(maxTextWidth);
			label.apply();
			// Right-aligned, using the same gap as the left label's left edge.
			label.setX((float)Math.floor(actualWidth - label.getWidth() - myStageHorizontalGap));
			label.setY((float)Math.floor(shift + getHeight()/2 - label.getHeight()/2));
		}
	}

	/**
	 * For "yrno" the long form is set and measured first, then swapped for the short form when it
	 * is wider than maxWidth. Provider ids other than the three checked leave the label empty.
	 */
	private void updateProviderText(int maxWidth) {
		float s = stage.getUiManager().dpiScale;

		final String locationId = myLocation.getResolvedId();
		final String providerId = WeatherManager.geti().resolveForecastProviderId(locationId, myLocation.weather.forecast.getProviderId());
		String text = "";
        boolean yrno = "yrno".equals(providerId);
		if (yrno) {
			text = RsLocale.format("Forecast from {0}", "MET Norway");
			myProviderLabel.setText(text);
			myProviderLabel.apply();
			if (maxWidth < myProviderLabel.getWidth()) {
				text = RsLocale.format("Forecast from {0}", "met.no");
            }
        }

		boolean nws = "nws".equals(providerId);
		if (nws) {
			text = RsLocale.format("Forecast from {0}", "NWS");
        }

        boolean owm = "owm".equals(providerId);
		if (owm) {
			text = RsLocale.format("Forecast from {0}", "OWM");
        }

		myProviderLabel.setText(text);
				
		WeatherLink link = myLocation.weather.forecast.getWeatherLink();
		boolean isInteractive = link != null && link.getUrl() != null;
		// The listener, tap settings and color change only when the interactive state flips, so
		// repeated layouts never add the listener twice.
		if(myProviderLabel.isInteractive() != isInteractive){
			if(isInteractive){
				myProviderLabel.onMotion.add(onForecastLabelMotion);
			}
			else {
				myProviderLabel.onMotion.remove(onForecastLabelMotion);
			}
			
			myProviderLabel.setInteractive(isInteractive);
			myProviderLabel.buttonMode = isInteractive;
			myProviderLabel.minTouchHeight = 88 * s;
			int color = 0x505050;
			if(myIsBackgroundVisible) color = 0xc0c0c0;
			myProviderLabel.getTxt().setColor(color);
		}
	}

	public void setBackgroundVisible(boolean value){
		// Invalidates only on an actual change, so setting the same value does not trigger a
		// layout.
		if(myIsBackgroundVisible != value){
			myIsBackgroundVisible = value;
			invalidate();
		}
	}
	
	/**
	 * Created lazily and reused; doLayout detaches it rather than discarding it when hidden.
	 */
	private Quad requestBackground(){
		if (myBackground == null){
			myBackground = new Quad();
			myBackground.setVertexColor24(0, 0);
			myBackground.setVertexColor24(1, 0);
			myBackground.setVertexColor24(2, 0xcc000000);
			myBackground.setVertexColor24(3, 0xcc000000);

		}
		return myBackground;
	}

	public void setStageHorizontalMargin(int value){
		if (myStageHorizontalGap != value){
			myStageHorizontalGap = value;
			invalidate();
		}
	}

}
