/*
 * Tutorial step that teaches horizontal swiping through time. It completes after two swipes once
 * the requested moment is at least six whole hours ahead of now. doStart adds the prompt, an arrow
 * and a finger image, and subscribes to the stage touch controller's swipe events and to moment
 * changes. It also starts a timer that animates the arrow and finger, and disables the live
 * button. Swipe ends are counted and switch the prompt after the first one. Both swipe ends and
 * moment changes run validateFinish. doFinish removes the sprites, resets the count and re-enables
 * the live button.
 */
package yo.app.view.tutorial;

import rs.lib.DeviceProfile;
import rs.lib.color.CtvUtil;
import rs.lib.controls.UiManager;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.TimerEvent;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.texture.TextureAtlas;
import rs.lib.time.TimeUtil;
import rs.lib.util.Timer;

import yo.app.App;
import yo.app.model.AppModel;
import yo.app.view.AppView;
import yo.app.view.StageTouchController;
import yo.host.view.YoTheme;

public class TimeScrollStep extends TutorialStepController {
	private Sprite myArrowMc;
	private Timer myTimer;
	private float mySpriteScale;
	private long myStartMs;
	TextField myTxt;
	TextField myAgainTxt;
	DisplayObjectContainer myFingerImage;
	public TimeScrollStep(TutorialController c) {
		super(c);
		myTimer = new Timer(16);
	}
	
	private EventListener tickAdapter = new EventListener(){

		@Override
		public void onEvent(Event event) {
			tick((TimerEvent)event);
		}};
	
	final void tick(TimerEvent event) {
		AppView view = myHost.getApp().getView();
		float scale = view.getStage().getUiManager().dpiScale;
		long t = System.currentTimeMillis();
		// Same one-second pulse as in the live step: alpha 0.5 + u runs between 0.5 and 1.
		float u = Math.abs((t % 1000) / (float)1000 - (float)0.5)*0.5f*2;
		// The array v of the thread's Stage instance is filled with an alpha transform and applied
		// to the arrow.
		float[] cv = Stage.getThreadInstance().v;
		CtvUtil.alphaTransform(cv, 0.5f + u);
		myArrowMc.setColorTransform(cv);
		
		t = System.currentTimeMillis() - myStartMs;
		
		
		float scaleX, x, y;
		if (myFingerImage.isVisible()) {
			// The finger repeats a 4000 ms cycle counted from myStartMs. It rests at the start for
			// 0–200 ms, presses down to scale 0.85 over 200–400 ms and slides to endPos over
			// 400–2800 ms. It then grows back to 1 over 2800–3000 ms and holds at endPos until the
			// cycle restarts.
			u = Math.abs((int)t % 4000)/(float)4000;
			
			// The slide starts 40 scaled pixels inside the arrow's left edge, the same point
			// layout uses, and ends 20 scaled pixels past its right edge.
			x = myArrowMc.getX() + 40*scale;
			float
			endPos = myArrowMc.getX() + myArrowMc.getWidth() + 20*scale;
			y = myArrowMc.getY() + myArrowMc.getHeight()/2;
			float pulse = 0.15f;
			if (u < 0.05) {
				scaleX = 1;
			}
			else if (u < 0.1) {
				float v = (u - 0.05f) / 0.05f;
				scaleX = 1 - v * pulse;
			}
			else if (u < 0.7) {
				scaleX = 1 - pulse;
				// Linear slide: at u = 0.4 (1600 ms), v = 0.5 and x is halfway to endPos.
				float v = (u - 0.1f)/0.6f;
				float dx = endPos - x;
				x += dx * v;
			}
			else if (u < 0.75) {
				// v falls from 1 to 0 in this phase, so the scale returns from 0.85 to 1.
				float v = (0.75f - u) / 0.05f;
				scaleX = 1 - v * pulse;
				x = endPos;
			}
			else {
				scaleX = 1;
				x = endPos;
			}
			
			myFingerImage.setX(x);
			myFingerImage.setY(y);
			myFingerImage.setScaleX(mySpriteScale * scaleX * scale);
			myFingerImage.setScaleY(mySpriteScale * scaleX * scale);
		}
		
	}

	private EventListener onMomentChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			validateFinish();
		}
	};

	private EventListener onStageSwipeStart = new EventListener() {
		@Override
		public void onEvent(Event event) {
			myFingerImage.setVisible(false);
		}
	};
	private EventListener onStageSwipeEnd = new EventListener() {
		@Override
		public void onEvent(Event event) {
			// Only the first swipe end swaps in the second text, hides the original and shows the
			// finger again. layout is rerun because it positions the second text only once that
			// text has a parent. Later swipe ends leave the finger hidden after the next swipe
			// start.
			if (myStageSwipeCount == 0) {
				myHost.getTextSprite().addChild(myAgainTxt);
				myTxt.setVisible(false);
				myFingerImage.setVisible(true);
				layout();
			}
			myStageSwipeCount++;
			// The count rises before the check, so the second swipe end can already complete the
			// step.
			validateFinish();
		}
	};
	float myStageSwipeCount = 0;

	@Override
	protected void doStart() {
		AppModel model = myHost.getApp().getModel();
		AppView view = myHost.getApp().getView();
		App app = myHost.getApp();
		
		UiManager uiManager = view.getStage().getUiManager();
		YoTheme theme = (YoTheme)uiManager.theme;
		float scale = uiManager.dpiScale;
		
		mySpriteScale = 1;
		if (DeviceProfile.isTablet) {
			mySpriteScale = 1.5f;
		}
		
		
		myTxt = new TextField(theme.getMediumFontStyle());
		myHost.getTextSprite().addChild(myTxt);
		myTxt.setText(RsLocale.get("Swipe the screen to see weather changes over time"));
		myTxt.align = 1;
		myAgainTxt = new TextField(theme.getMediumFontStyle());
		myAgainTxt.setText(RsLocale.get("And one more time"));
		
		TextureAtlas atlas = myHost.getApp().tutorialAtlasTask.getAtlas();
		myArrowMc = atlas.createImage("swipe_arrow");
		myArrowMc.setScaleX(mySpriteScale * scale);
		myArrowMc.setScaleY(mySpriteScale * scale);
		myHost.getOverlay().addChild(myArrowMc);
		
		myFingerImage = atlas.createImage("finger");
		myFingerImage.setPivotX(72);
		myFingerImage.setPivotY(7);
		myFingerImage.setRotation((float)Math.PI/6);
		myFingerImage.setScaleX(mySpriteScale * scale);
		myFingerImage.setScaleY(mySpriteScale * scale);
		myHost.getOverlay().addChild(myFingerImage);
		
		StageTouchController stc = app.getView().screen.getStageTouchController();
		stc.onHorizontalSwipeStart.add(onStageSwipeStart);
		stc.onHorizontalSwipeEnd.add(onStageSwipeEnd);
		
		model.getMomentModel().moment.onChange.add(onMomentChange);
		
		layout();
		myStartMs = System.currentTimeMillis();
		myTimer.start();
		myTimer.onTick.add(tickAdapter);
		view.screen.getLiveButtonController().setInteractive(false);
	}

	@Override
	protected void doFinish() {
		myTimer.stop();
		myTimer.onTick.remove(tickAdapter);
		
		AppModel model = myHost.getApp().getModel();
		AppView view = myHost.getApp().getView();
		myHost.getApp().getView().screen.getStageTouchController().onHorizontalSwipeEnd.remove(onStageSwipeEnd);
		model.getMomentModel().moment.onChange.remove(onMomentChange);
		
		myHost.getTextSprite().removeChild(myTxt);
		// The second text is attached only after the first swipe, so it is removed only when it
		// has a parent.
		if (myAgainTxt.parent != null) myHost.getTextSprite().removeChild(myAgainTxt);
		
		myHost.getOverlay().removeChild(myArrowMc);
		myHost.getOverlay().removeChild(myFingerImage);
		myStageSwipeCount = 0;
		view.screen.getLiveButtonController().setInteractive(true);
	}

	@Override
	public void layout() {
		Stage stage = myHost.getApp().getView().getStage();
		float scale = stage.getUiManager().dpiScale;

		int w = stage.getWidth();
		boolean portrait = stage.getWidth() < stage.getHeight();
		
		float topPortrait = 490;
		float topLandscape = 200;
		float maxWidth = 550;
		if (DeviceProfile.isTablet) {
			topPortrait = 1000;
			topLandscape = 700;
			maxWidth = 1000;
		}
		
		TextField txt = myTxt;
		txt.setMaxWidth(maxWidth * scale);
		
		
		txt.setX(w/2);
		
		float y = portrait ? topPortrait : topLandscape;
		y = y * scale;
		
		txt.setY((float)Math.floor(y));
		
		y += txt.getHeight();
		
		// The arrow goes 10 scaled pixels below the text's bottom, centred horizontally on the
		// stage.
		y += 10 * scale;
		
		myArrowMc.setY(y);
		myArrowMc.setX(w/2f - myArrowMc.getWidth()/2);
		y += myArrowMc.getHeight();
		
		if (myAgainTxt.parent != null) {
			myAgainTxt.setX((int)(w/2f - myAgainTxt.getWidth()/2));
			// The second text is centred and bottom-aligned with the first text, taking its place
			// on screen.
			myAgainTxt.setY((int)(myTxt.getY() + myTxt.getHeight() - myAgainTxt.getHeight()));
		}
		
		// The finger rests at the arrow's vertical middle, 40 scaled pixels in from its left,
		// matching the start of tick's slide.
		myFingerImage.setY(y - myArrowMc.getHeight()/2);
		myFingerImage.setX(myArrowMc.getX() + 40*scale);
		
	}

	final void validateFinish() {
		AppModel model = myHost.getApp().getModel();
		
		long now = TimeUtil.createGmt().getTime();
		// hours between the requested moment and the current time
		long h = (model.getMomentModel().moment.requestGmt().getTime() - now)/3600000L;
		
		// Both conditions must hold, and this runs on swipe ends and on moment changes, so
		// whichever condition is met last triggers completion.
		if (myStageSwipeCount >= 2 && h > 5) complete();
	}
}
