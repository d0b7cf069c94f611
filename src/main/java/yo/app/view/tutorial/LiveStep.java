/*
 * Tutorial step that asks the user to press the live button, completing once the app's moment
 * model reports a live moment. doStart adds the prompt text and a finger image taken from the
 * tutorial atlas, subscribes to moment changes and starts a timer whose ticks pulse the button's
 * alpha. layout places the finger under the button and the text beside it. doFinish unsubscribes,
 * removes both sprites and restores the button's alpha to 1.
 */
package yo.app.view.tutorial;

import rs.lib.DeviceProfile;
import rs.lib.controls.RsButton;
import rs.lib.controls.UiManager;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.Point;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.texture.TextureAtlas;
import rs.lib.util.Timer;

import yo.app.model.AppModel;
import yo.app.view.AppView;
import yo.host.view.YoTheme;

public class LiveStep extends TutorialStepController {
	private TextField myTxt;
	private Timer myTimer;
	private Sprite myFingerImage;
	private float mySpriteScale;

	public LiveStep(TutorialController c) {
		super(c);
		myTimer = new Timer(16);
	}

	private EventListener tick = new EventListener(){

		@Override
		public void onEvent(Event event) {
			// Ticks arriving once the step is marked finished leave the button untouched.
			if (!myIsFinished) {
				long t = System.currentTimeMillis();
				// u is the distance of the current second's fraction from 0.5, so it runs 0.5 down
				// to 0 and back each second. Alpha 0.5 + u is therefore 1 at a whole second and
				// 0.5 at the half second.
				float u = Math.abs((t % 1000) / (float)1000 - (float)0.5)*0.5f*2;
				myHost.getApp().getView().screen.getLiveButtonController().getView().setAlpha(0.5f + u);
			}
		}};

	private EventListener onMomentChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			if (myHost.getApp().getModel().getMomentModel().moment.isLive()) {
				complete();
				return;
			}
		}
	};

	@Override
	protected void doStart() {
		AppModel model = myHost.getApp().getModel();
		UiManager uiManager = myHost.getApp().getView().getStage().getUiManager();
		YoTheme theme = (YoTheme)uiManager.theme;
		float scale = uiManager.dpiScale;
		
		mySpriteScale = 1;
		if (DeviceProfile.isTablet) {
			mySpriteScale = 1.2f;
		}
		
		myTxt = new TextField(theme.getMediumFontStyle());
		myHost.getTextSprite().addChild(myTxt);
		myTxt.setText(RsLocale.get("Press the 'LIVE' button to return to current time"));
		
		TextureAtlas atlas = myHost.getApp().tutorialAtlasTask.getAtlas();
		myFingerImage = atlas.createImage("finger");
		// The pivot sets which point of the image is placed at the coordinates layout computes.
		myFingerImage.setPivotX(72);
		myFingerImage.setPivotY(6);
		myFingerImage.setScaleX(mySpriteScale*scale);
		myFingerImage.setScaleY(mySpriteScale*scale);
		myHost.getOverlay().addChild(myFingerImage);
		
		model.getMomentModel().moment.onChange.add(onMomentChange);
		
		layout();
		myTimer.start();
		myTimer.onTick.add(tick);
	}

	@Override
	protected void doFinish() {
		myTimer.stop();
		myTimer.onTick.remove(tick);
		myTimer = null;
		
		AppModel model = myHost.getApp().getModel();
		model.getMomentModel().moment.onChange.remove(onMomentChange);
		
		myHost.getTextSprite().removeChild(myTxt);
		myHost.getOverlay().removeChild(myFingerImage);
		
		AppView view = myHost.getApp().getView();
		RsButton b = view.screen.getLiveButtonController().getView();
		b.setAlpha(1);
	}

	@Override
	public void layout() {
		AppView view = myHost.getApp().getView();
		Stage stage = view.getStage();
		float scale = stage.getUiManager().dpiScale;
		
		//move finger image to live button
		int w = stage.getWidth();
		int h = stage.getHeight();
		
		RsButton b = view.screen.getLiveButtonController().getView();
		float dy = 10 * scale;
		
		// With no live button the finger is hidden and not moved.
		myFingerImage.setVisible(b != null);
		if (myFingerImage.isVisible()) {
			// The button is validated before its size is read, so the anchor uses its current
			// layout.
			b.validate();
			// The anchor is the button's bottom centre. It is converted from the button's parent
			// space to global space, then into the finger's parent space, because the two sit in
			// different containers.
			Point p = new Point(b.getX() + b.getWidth()/2, b.getY() + b.getHeight());
			DisplayUtil.localToGlobal(b.parent, p, p);
			p = DisplayUtil.globalToLocal(myFingerImage.parent, p);
	
			myFingerImage.setX(p.x);
			myFingerImage.setY(p.y + dy);
		}
		TextField txt = myTxt;
		txt.setMaxWidth(Math.min(w - myFingerImage.getWidth() - 20 * scale, 800 * scale));
		float
		x = myFingerImage.getX() - myFingerImage.getPivotX()*myFingerImage.getScaleX() + myFingerImage.getWidth() + 10*scale;
		txt.setX(x); 
		txt.setWidth(w - txt.getX());
		if (DeviceProfile.isTablet) {
			// On tablets the text sits at 900 scaled pixels but is pulled up to fit. With scale 2,
			// stage height 1600, text height 100 and dy 20, the sum 1920 exceeds 1600, so y
			// becomes 1480.
			float y = 900 * scale;
			if (y + txt.getHeight() + dy > h) {
				y = h - (txt.getHeight() + dy);
			}
			
			txt.setY(y);
		}
		else {
			// On phones the text is vertically centred on the finger image, taking the image's top
			// as y minus the scaled pivot.
			float y =  myFingerImage.getY() - myFingerImage.getPivotY()*myFingerImage.getScaleY() + myFingerImage.getHeight()/2 - txt.getHeight()/2;
			txt.setY(y);
		}
		
		
		
	}

}
