/*
 * A focusable, touchable button showing the currently selected location's name, laid out in a row
 * as a geo-location arrow, the name text and a down arrow. It listens to the location manager and
 * rebuilds its text and icon through update on the thread controller whenever locations change.
 * Touch and key input both end in action. setTargetY snaps into place on the first call and
 * animates later moves over 250 ms.
 */
package yo.app.view.screen;

import rs.lib.D;
import rs.lib.animator.ObjectAnimator;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.controls.UiManager;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.TextField;
import rs.lib.pixi.RsKeyEvent;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Sprite;
import rs.lib.texture.TextureAtlas;

import yo.app.App;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.lib.YoLibrary;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;

public class TvLocationButton extends RsSkinnedContainer {
    private App myApp;
    private TextField myTxt;
    private Sprite myGeoLocationIcon;
    private Sprite myDownIcon;

    public TvLocationButton(App app) {
        // createContainer is static because it must build the flow container before this instance
        // exists, inside the super call.
        super(createContainer());
        myApp = app;
        setInteractive(true);
        setFocusable(true);

        YoLibrary yoLibrary = YoLibrary.getThreadInstance();
        TextureAtlas atlas = yoLibrary.uiAtlas;

        UiManager uiManager = app.getView().getStage().getUiManager();
        float density = uiManager.dpiScale;

        HorizontalLayout containerLayout = (HorizontalLayout) ((RsFlowContainer)getContent()).getLayout();
        // Spacing scales with the UI dpi scale. For example, a density of 2 gives a 32 gap, 64
        // padding on each side and, below, a 900 maximum text width.
        containerLayout.setGap(16 * density);
        float padding = 32 * density;
        containerLayout.setPaddingLeft(padding);
        containerLayout.setPaddingRight(padding);

        myGeoLocationIcon = new Sprite(atlas.createTexture("geo-location-arrow"));
        getContent().addChild(myGeoLocationIcon);

        myTxt = new TextField(uiManager.theme.getMediumFontStyle());
        // Placeholder text until update, called later in the constructor, sets the real name.
        myTxt.setText("?");
        myTxt.setMaxWidth(450 * density);
        getContent().addChild(myTxt);

        myDownIcon = new Sprite(atlas.createTexture("down-arrow"));
        getContent().addChild(myDownIcon);

        LocationManager locationManager = Host.geti().getModel().getLocationManager();
        locationManager.onChange.add(onLocationManagerChange);
        update();

        // The motion listener is attached last, once the content and the first update are in
        // place.
        onMotion.add(onMotionSignal);
    }

    @Override
    protected void doDispose() {
        LocationManager locationManager = Host.geti().getModel().getLocationManager();
        locationManager.onChange.remove(onLocationManagerChange);
        // Removes both listeners added in the constructor before the base disposal runs.
        onMotion.remove(onMotionSignal);
        super.doDispose();
    }

    @Override
    protected void doLayout() {
        super.doLayout();
        // The text turns focusedColor while focused and white otherwise. Its alpha is reset to 1
        // on every layout.
        int color = myIsFocused ? focusedColor : 0xffffff;
        myTxt.setColor(color);
        myTxt.setAlpha(1);
    }

    public TextField getTxt() {
        return myTxt;
    }

    private static RsFlowContainer createContainer() {
        HorizontalLayout layout = new HorizontalLayout();
        layout.setVerticalAlign(2);
        return new RsFlowContainer(layout);
    }

    public Sprite getGeoLocationIcon() {
        return myGeoLocationIcon;
    }

    @Override
    protected void doKeyAction(RsKeyEvent event) {
        action();
        // Any key action triggers the button and marks the event consumed so it does not propagate
        // further.
        event.consumed = true;
    }

    private EventListener onMotionSignal = new EventListener() {
        @Override
        public void onEvent(Event event) {
            RsMotionEvent e = (RsMotionEvent) event;
            // Touches are ignored entirely while the button is not interactive.
            if (!isInteractive())
                return;
            if (e.isDown()) {
                onTouchBegan(e);
            }
            else if (e.isMove()) {
                onTouchMove(e);
            }
            else if (e.isUp()) {
                onTouchEnd(e);
            }
        }
    };

    final void onTouchBegan(RsMotionEvent event) {
        setPressed(true);
    }

    final void onTouchMove(RsMotionEvent event) {
        // The pressed look follows whether the pointer is still over the button while it is
        // dragged.
        boolean hit = isHit();
        setPressed(hit);
    }

    final void onTouchEnd(RsMotionEvent event) {
        setPressed(false);
        // The action fires only when the release happens over the button, so dragging off before
        // lifting cancels it.
        boolean hit = isHit();
        if (hit)
            action();
    }

    final void update() {
        LocationManager locationManager = Host.geti().getModel().getLocationManager();
        String id = locationManager.getSelectedId();
        // The selected id is resolved before lookup, since the collection is keyed by resolved
        // ids. A missing entry throws, and the current options are added to the message.
        String resolvedId = locationManager.resolveId(id);
        LocationInfo info = LocationInfoCollection.geti().get(resolvedId);
        if (info == null) {
            throw new RuntimeException(
                    "info missing for locationId=" + resolvedId + ", options...\n" + Options.geti().toString());
        }
        // Compares the unresolved id, so the geo arrow shows only when the home entry is selected
        // and geo-location is enabled, whatever home resolves to.
        boolean isHome = Location.ID_HOME.equals(id);
        getGeoLocationIcon().setVisible(isHome && locationManager.isGeoLocationEnabled());
        String txt = info.getName();
        myTxt.setText(txt);
        // The name can change width, so the whole layout is invalidated.
        invalidateAll();
    }

    private EventListener onLocationManagerChange = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Change events are queued onto this control's thread controller, so update runs
            // there.
            getThreadController().queueEvent(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            });
        }
    };

    private void action() {
        D.p("open location selector");
    }

    private ObjectAnimator myYAnimator;

    public void setTargetY(float v) {
        // myTargetY starts at NaN, so the first call always passes this check, places the button
        // directly and creates the animator. Later calls animate y over 250 ms, restarting any run
        // in progress.
        if (myTargetY == v) return;
        myTargetY = v;

        ObjectAnimator yAnimator = myYAnimator;
        if (yAnimator == null) {
            setY(v);
            yAnimator = ObjectAnimator.ofFloat(this, "y");
            yAnimator.setDuration(250);
            myYAnimator = yAnimator;
            return;
        }

        yAnimator.setFloatValues(v);
        if (yAnimator.isRunning()) yAnimator.cancel();
        yAnimator.start();
    }

    private float myTargetY = Float.NaN;
}
