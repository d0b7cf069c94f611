/*
 * Shows the weather provider as a button: a name with an antenna icon, or a logo image for the
 * "wunderground" id. Pressing it opens the weather link. The constructor builds the button.
 * doAttach subscribes to the button action and to the host's horizontal swipe, and doDetach
 * removes both, so attach and detach must come in pairs. update reads the host's moment weather on
 * each call, while the action handler rereads the link at press time and queues the browser launch
 * on the main thread controller.
 */
package yo.lib.ui.inspector.classic;

import android.content.Context;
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
import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.WeatherLink;

public class ProviderLine extends TabletInspectorLine {

    private Sprite myAntennaImage;
    private Sprite myWundergroundImage;
    /**
     * Created in the constructor, so it exists before attach, unlike the views of the other lines.
     */
    RsButton myButton;

    public ProviderLine() {
        float Dpi = Stage.getThreadInstance().getUiManager().dpiScale;

        myButton = new RsButton();
        myButton.name = "yo-transparent-button";
        myButton.init();
        myButton.touchTransparent = true;
        myButton.setIconAlign(RsButton.ICON_ALIGN_LEFT);
        myButton.setAlphaSchemeId("textAlpha");
        myButton.setColorSchemeId("textColor");
        float padding = Dpi*2;
        myButton.setPaddingTop(padding); myButton.setPaddingBottom(padding); myButton.setPaddingLeft(padding); myButton.setPaddingRight(padding);

        myButton.setMinHeight(0.0f);
        myButton.setMinWidth(0.0f);
        // The touch area stays 100 units tall, scaled by DPI, even though the minimum size is
        // zero, so a small label is still easy to press.
        myButton.minTouchHeight = Dpi*100;


    }

    @Override
    public void doAttach () {
        myButton.onAction.add(onAction);
        myButton.fontStyle = myHost.smallFontStyle;
        // Horizontal scrolling of the host cancels a pending press, so a swipe that starts on the
        // button does not open the link.
        myHost.getSwipeController().onScrollX.add(onContainerSwipeScroll);
    }

    @Override
    public void doDetach() {
        myButton.onAction.remove(onAction);
        myHost.getSwipeController().onScrollX.remove(onContainerSwipeScroll);
    }

    @Override
    public void update () {

        Weather weather = myHost.getMomentModel().weather;
        // Hidden when there is no weather or when it has expired.
        boolean visible = weather.have && !weather.isExpired();

        if (visible) {
            String providerId = weather.providerId;
            WeatherLink link = myHost.getMomentModel().weather.link;
            String url = link != null ? link.getUrl() : null;

            // With no link, or a link without a url, the button is disabled but still shown.
            myButton.setEnabled(url != null);

            // This provider shows its logo instead of a name. Visibility is set before the early
            // return, since the return skips the setVisible call below.
            if("wunderground".equals(providerId)) {

                myButton.requestLabel().setText("");
                setImage(requestWundergroundImage());
                myButton.setVisible(visible);
                return;
            }

            String providerName = WeatherManager.getProviderName(providerId);
            // An id that WeatherManager cannot name falls back to the localized "Unknown".
            if (providerName == null) providerName = RsLocale.get("Unknown");
            myButton.requestLabel().setText(providerName);

            Sprite image = requestAntennaImage();
            myButton.setDefaultIcon(image);
            myButton.validate();
        }
        myButton.setVisible(visible);
    }

    /**
     * Clears the icon first, so a null image leaves the button with no icon.
     */
    private void setImage (Sprite image) {
        myButton.setDefaultIcon(null);
        if (image != null) {
            myButton.setDefaultIcon(image);
            myButton.validate();
        }
    }

    /**
     * Created on first use and cached, so repeated updates reuse one sprite.
     */
    private Sprite requestAntennaImage () {
        if (myAntennaImage == null) {
            myAntennaImage = YoLibrary.getThreadInstance().uiAtlas.createImage("antenna");
            myAntennaImage.filtering = 1;
        }
        return myAntennaImage;
    }

    private Sprite requestWundergroundImage () {
        if (myWundergroundImage == null) {
            myWundergroundImage = YoLibrary.getThreadInstance().uiAtlas.createImage("wunderground_logo");
            myWundergroundImage.keepAspectRatio = true;
            myWundergroundImage.filtering = 1;
        }
        return myWundergroundImage;
    }

    public DisplayObject getView() {
        return myButton;
    }
    



    private EventListener onContainerSwipeScroll = new EventListener() {
        @Override
        public void onEvent(Event event) {
            myButton.cancelPress();
        }
    };

    private EventListener onAction = new EventListener() {
        @Override
        public void onEvent(Event event) {

            WeatherLink link = myHost.getMomentModel().weather.link;
            if (link == null) return;

            // The url is captured now, not when the queued runnable runs.
            final String url = link.getUrl();

            // The launch is queued through mainThreadController. FLAG_ACTIVITY_NEW_TASK lets
            // startActivity work even when the context is not an Activity.
            RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
                @Override
                public void run () {
                    if (url == null) {
                        D.severe("url missing");
                    }
                    else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        browserIntent.setData(Uri.parse(url));
                        Context m = RsSystemContext.geti().getContext();
                        m.startActivity(browserIntent);
                    }

                }
            });
        }
    };

}
