/*
 * Shows a closing tutorial message, then fades the host overlay out and completes the step.
 * doStart adds the text and starts a read timer whose tick calls fadeOutToFinish. That starts a
 * second timer; its ticks lower the overlay alpha until the fade ends and complete() is called.
 * doFinish detaches both listeners, stops both timers and removes the text.
 */
package yo.app.view.tutorial;

import rs.lib.DeviceProfile;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.Stage;
import rs.lib.util.Timer;

import yo.host.view.YoTheme;

public class EnjoyStep extends TutorialStepController {
	private static final long FADE_DELAY = 2000;
	private static final long READ_DELAY = 2000;
	private TextField myTxt;
	private Timer myReadTimer;
	private EventListener onReadTime = new EventListener(){

		@Override
		public void onEvent(Event event) {
			fadeOutToFinish();
		}};
	long myStartFadeMs;
	private EventListener tickFade = new EventListener(){

		@Override
		public void onEvent(Event event) {
			// Fade progress is elapsed time over FADE_DELAY: 500 ms in gives u = 0.25 and overlay
			// alpha 0.75.
			long t = System.currentTimeMillis() - myStartFadeMs ;
			float u = t/(float)FADE_DELAY;
			boolean finish = false;
			// Completion comes on the first tick after more than 2000 ms, and u is clamped so that
			// tick still sets alpha to exactly 0.
			if (u > 1) {
				finish = true;
				u = 1;
			}
			
			float a = 1 - u;
			myHost.getOverlay().setAlpha(a);
			if (finish) onFadeComplete();
		}};
	private Timer myFadeTimer;

	public EnjoyStep(TutorialController c) {
		super(c);
		myFadeTimer = new Timer(1);
	}

	final void onFadeComplete() {
		complete();
	}

	final void fadeOutToFinish() {
		// The start time is recorded before the listener is attached, so the first fade tick
		// measures from this call.
		myStartFadeMs = System.currentTimeMillis();
		myFadeTimer.onTick.add(tickFade);
		myFadeTimer.start();
	}
	

	@Override
	protected void doStart() {
		YoTheme theme = (YoTheme)myHost.getApp().getView().getStage().getUiManager().theme;
		myTxt = new TextField(theme.getMediumFontStyle());
		myHost.getTextSprite().addChild(myTxt);
		myTxt.setText(RsLocale.get("Watch weather with pleasure") + "...");
		
		myReadTimer = new Timer(READ_DELAY, 1);
		myReadTimer.onTick.add(onReadTime);
		myReadTimer.start();
		layout();
		
	}

	@Override
	protected void doFinish() {
		myReadTimer.onTick.remove(onReadTime);
		myReadTimer.stop();
		myFadeTimer.stop();
		myFadeTimer.onTick.remove(tickFade);
		myHost.getTextSprite().removeChild(myTxt);
	}

	@Override
	public void layout()  {
		Stage stage = myHost.getApp().getView().getStage();
		float scale = stage.getUiManager().dpiScale;

		int w = stage.getWidth();
		boolean portrait = stage.getWidth() < stage.getHeight();
		
		TextField txt = myTxt;
		// Width is capped at the stage width minus 20 scaled pixels or 1200 scaled pixels,
		// whichever is smaller: a 1080-wide stage at scale 2 gives 1040.
		txt.setMaxWidth(Math.min(w - 20 * scale, 1200 * scale));
		
		float topPortrait = 490;
		float topLandscape = 250;

		if (DeviceProfile.isTablet) {
			topPortrait = 1000;
			topLandscape = 800;
		}

		// A phone in portrait at scale 2 puts the text at y = 490 * 2 = 980.
		float y = portrait ? topPortrait : topLandscape;
		y = y * scale;
		
		txt.setX((float)Math.floor(w/2f - txt.getWidth()/2));
		txt.setY((float)Math.floor(y));
		
		y += txt.getHeight();
		
	}

}
