/*
 * A tappable card inviting the user to add widgets, with a close button that appears once the
 * offer was shown. Tapping the card queues the launch of WidgetsOfferActivity on the main thread
 * and records the offer. Closing the card, or letting its fade run out, turns the option off and
 * invalidates the screen so its next layout drops the box. A timer waits one minute, then switches
 * to 40 ms ticks that fade the card over five minutes, and doDispose detaches the listeners and
 * stops the timer.
 */
package yo.wallpaper.view;

import android.content.Intent;

import rs.lib.RsSystemContext;
import rs.lib.controls.AlphaSkin;
import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.controls.UiManager;
import rs.lib.controls.layout.VerticalLayout;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.Quad;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.util.Timer;

import yo.host.view.YoTheme;
import yo.lib.YoLibrary;
import yo.wallpaper.Wallpaper;
import yo.wallpaper.model.options.OptionsWallpaper;

public class WallpaperWidgetsOfferBox extends RsControl {
    /**
     * Fade length is 300000 ms; WAIT_DELAY is the 60000 ms that pass before fading begins.
     */
    private static final long FADE_DELAY = 5 * 60 * 1000;
    private static final long WAIT_DELAY = 60 * 1000;
    private static final int STATE_FADING = 1;
    private static final int STATE_WAITING = 0;
    private RsButton myCloseButton;
    private TextField myLabel;
    private EventListener onViewMotion = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Only the release of a touch acts; the activity launch is queued on the main thread,
            // while the flag and invalidate run right here so the next layout shows the close
            // button.
            if (((RsMotionEvent)event).isUp()) {
                RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        showWidgetsOffer();
                    }
                });
                OptionsWallpaper.setWereWidgetsOffered(true);
				invalidate();
            }

        }
    };

    private EventListener onCloseAction = new EventListener() {
        @Override
        public void onEvent(Event event) {
            OptionsWallpaper.setShowWidgetsBox(false);
            myEngine.getView().screen.invalidate();
        }
    };

    public TextField txt;
    RsSkinnedContainer myContainer;
    Wallpaper.Engine myEngine;
    int myState = STATE_WAITING;

    Timer myTimer;

    public WallpaperWidgetsOfferBox(Wallpaper.Engine e) {
        myEngine = e;
        UiManager uiManager = e.getView().getStage().getUiManager();
        float D = uiManager.dpiScale;

        VerticalLayout layout = new VerticalLayout();
        layout.setHorizontalAlign(5);
        RsFlowContainer cont = new RsFlowContainer(layout);

        myContainer = new RsSkinnedContainer(cont);
        myContainer.init();
        addChild(myContainer);

        Quad shape = new Quad();
        AlphaSkin bg = new AlphaSkin(shape);
        bg.name = "skin";
        bg.setAlphaSchemeId("backgroundAlpha");
        bg.setColorSchemeId("backgroundColor");
        myContainer.setDefaultSkin(bg);

        // A non-interactive button serves as a padded text label: at a dpiScale of 2, each side
        // gets 100 px of padding.
        RsButton b = new RsButton();
        b.init();
        b.setInteractive(false);
        b.setAlphaSchemeId("textAlpha");
        b.setColorSchemeId("textColor");
        int p = (int) (50 * D);
        b.setPaddingLeft(p);
        b.setPaddingRight(p);
        b.setPaddingTop(p);
        b.setPaddingBottom(p);
        myLabel = b.requestLabel();
        myLabel.setText(RsLocale.get("Add YoWindow widgets - watch the weather forecast with comfort"));

        cont.addChild(b);

        YoTheme theme = (YoTheme) uiManager.theme;

        txt = new TextField(theme.getSmallFontStyle());
        txt.setText(RsLocale.get("Tap to continue"));
        txt.setColor(0xffffff);
        cont.addChild(txt);

        myContainer.onMotion.add(onViewMotion);
        myContainer.setInteractive(true);
        myContainer.buttonMode = true;

        b = new RsButton();
        b.init();
        b.setDefaultSkin(null);
        // The close icon has no skin, but its touch area is at least 100 density pixels in each
        // direction.
        b.minTouchWidth = b.minTouchHeight = 100 * D;
        myCloseButton = b;
        myCloseButton.setDefaultIcon(YoLibrary.getThreadInstance().uiAtlas.createImage("close-button"));
        addChild(myCloseButton);
        myCloseButton.onAction.add(onCloseAction);

        myTimer = new Timer(WAIT_DELAY);
        myTimer.onTick.add(tick);
        myTimer.start();
    }

    @Override
    protected void doDispose() {
        myContainer.onMotion.remove(onViewMotion);
        myCloseButton.onAction.remove(onCloseAction);
        myTimer.onTick.remove(tick);
        myTimer.stop();
    }

    @Override
    protected void doLayout() {
        myContainer.apply();
        float w = myContainer.getWidth();
        setSize(w, myContainer.getHeight());
        boolean isClosable = OptionsWallpaper.wereWidgetsOffered();
        myCloseButton.setVisible(isClosable);
        if (isClosable) {
            myCloseButton.apply();
            // Centers the close button on the top-right corner: for a 500 px wide box and a 100 px
            // button, x is 450 and y is -50.
            float x = (float) Math.floor(w - myCloseButton.getWidth() / 2f);
            myCloseButton.setX(x);
            float y = (float) Math.floor(-myCloseButton.getHeight() / 2f);
            myCloseButton.setY(y);
        }
    }

    final void showWidgetsOffer() {
        Intent intent = new Intent();
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(myEngine.getContext(), WidgetsOfferActivity.class);
        myEngine.getContext().startActivity(intent);
    }

    public TextField getLabel() {
        return myLabel;
    }

    private EventListener tick= new EventListener() {
        @Override
        public void onEvent(Event event) {
            float alpha;
            // after the waiting delay, switch to fast ticks and fade out
            if (myState == STATE_WAITING) {
                myState = STATE_FADING;
                myTimer.setDelay(40);
                myTimer.reset();
                myTimer.start();
            }
            // Alpha falls linearly with the timer's elapsed time, so 150000 ms gives 0.5. Past
            // 300000 ms it would go negative, so the timer stops, the option is turned off, the
            // screen is invalidated and alpha is held at 0.
            alpha = 1 - myTimer.getElapsedMs() / (float)FADE_DELAY;
            if (alpha < 0) {
                myTimer.stop();
                OptionsWallpaper.setShowWidgetsBox(false);
                myEngine.getView().screen.invalidate();
                alpha = 0;
            }
            myContainer.setAlpha(alpha);
        }
    };
}
