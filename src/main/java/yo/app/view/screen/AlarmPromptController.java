/*
 * Shows an alarm prompt as a horizontal row with a Snooze button and a Dismiss button, and reports
 * which one was pressed. start builds the view if needed, starts each button's ticker animation,
 * fades the row in and shows the host's dialog glass. A button action stores SNOOZE or DISMISS in
 * result, dispatches onFinish and then calls finish, which stops the animations, fades the row out
 * and hides the glass. cancel ends the prompt with result -1 and does not dispatch onFinish.
 */
package yo.app.view.screen;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.controls.OutlineContainer;
import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.Sprite;
import rs.lib.texture.TextureAtlas;

import yo.lib.YoLibrary;

public class AlarmPromptController {
    private RsControl myView;
    private boolean myIsRunning;
    private SnoozeButtonController mySnoozeButtonController;
    private DismissButtonController myDismissButtonController;
    private AppScreen myHost;
    private EventListener onSnoozeAction = new EventListener() {
        @Override
        public void onEvent(Event e) {
            D.p("Snooze");
            // result is set before onFinish is dispatched, so listeners can read the choice;
            // isRunning is still true during the dispatch because finish runs afterwards.
            result = SNOOZE;
            onFinish.dispatch(null);
            finish();
        }
    };

    private EventListener onDismissAction = new EventListener() {
        @Override
        public void onEvent(Event e) {
            D.p("Dismiss");
            result = DISMISS;
            onFinish.dispatch(null);
            finish();
        }
    };

    public Signal onFinish = new Signal();
    public static final int SNOOZE = 1;
    public static final int DISMISS = 2;

    public int result = -1;

    /**
     * The prompt starts idle, with result -1, until start is called.
     */
    public AlarmPromptController(AppScreen host) {
        myHost = host;
        myIsRunning = false;
    }

    /**
     * Builds the row but leaves it invisible (alpha 0); start raises the target alpha to fade it
     * in. The button controllers get the model's ticker here, but they only animate after start.
     */
    public RsControl createView() {
        float dpi = myHost.stage.getUiManager().dpiScale;
        HorizontalLayout layout = new HorizontalLayout();
        layout.setHorizontalAlign(2);
        // The gap between the buttons scales with dpi, for example 128 * 2 = 256 on a tablet and
        // 32 * 2 = 64 on a phone at dpi scale 2.
        layout.setGap((DeviceProfile.isTablet ? 128 : 32) * dpi);

        RsFlowContainer container = new RsFlowContainer(layout);
        myView = container;
        container.setAlpha(0);

        float gap = 16 * dpi;
        TextureAtlas atlas = YoLibrary.getThreadInstance().uiAtlas;

        RsButton button = createButton();
        button.init();
        button.setGap(gap);
        button.setIconAlign(RsButton.ICON_ALIGN_LEFT);
        button.setDefaultIcon(new Sprite(atlas.createTexture("ic_snooze")));
        button.requestLabel().setText(RsLocale.get("Snooze"));
        mySnoozeButtonController = new SnoozeButtonController(myHost.yostage.getModel().ticker, button);
        button.onAction.add(onSnoozeAction);
        container.addChild(new OutlineContainer(button));
        // Each button is wrapped in an OutlineContainer before it is added to the row, and it is
        // given the host stage.
        button.stage = myHost.stage;

        button = createButton();
        button.init();
        button.setGap(gap);
        button.setIconAlign(RsButton.ICON_ALIGN_LEFT);
        button.setDefaultIcon(new Sprite(atlas.createTexture("ic_alarm_off")));
        button.requestLabel().setText(RsLocale.get("Dismiss"));
        myDismissButtonController = new DismissButtonController(myHost.yostage.getModel().ticker, button);
        button.onAction.add(onDismissAction);
        container.addChild(new OutlineContainer(button));
        button.stage = myHost.stage;

        return myView;
    }

    /**
     * Both buttons get the same control name.
     */
    private RsButton createButton() {
        RsButton button = new RsButton();
        button.name = "alarm-prompt-button";
        return button;
    }

    public RsControl getView() {
        return myView;
    }

    /**
     * The view is created lazily on the first start; later starts reuse the same view and button
     * controllers.
     */
    public void start() {
        if (myView == null) {
            createView();
        }
        mySnoozeButtonController.start();
        myDismissButtonController.start();
        myIsRunning = true;
        myView.setTargetAlpha(1);
        myHost.setDialogGlassVisible(true);
        myHost.invalidate();
    }

    /**
     * Marks the prompt as ended with no choice.
     */
    public void cancel() {
        result = -1;
        finish();
    }

    /**
     * Needs createView to have run, because it uses the button controllers and the view.
     */
    final void finish() {
        myIsRunning = false;
        mySnoozeButtonController.stop();
        myDismissButtonController.stop();
        myView.setTargetAlpha(0);
        myHost.setDialogGlassVisible(false);
        myHost.invalidate();
    }

    public boolean isRunning() {
        return myIsRunning;
    }
}
