/*
 * Shows an image with a day count toward Christmas: 24 December, or 31 December when the location
 * info reports isCis. The constructor builds the image and text, sizes the image to the text,
 * subscribes to moment-model and day changes and runs update() once. update() recomputes
 * visibility and the count and invalidates, and doLayout then places the text over the image.
 * doDispose removes both listeners that the constructor added.
 */
package yo.lib.ui.eventBox;

import java.util.Date;

import rs.lib.controls.RsControl;
import rs.lib.controls.RsTheme;
import rs.lib.display.RsShadow;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.TextField;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.texture.TextureAtlas;
import rs.lib.time.TimeUtil;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.moment.MomentModelDelta;

public class ChristmasBadge extends RsControl {
	private EventBox myHost;
	private MomentModel myMomentModel;

	public static boolean DEBUG = false;


	

	private EventListener onMomentModelChange = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			DeltaEvent de = (DeltaEvent)e;
			MomentModelDelta d = (MomentModelDelta) de.delta;
			// Only a delta flagged as all triggers an update; partial moment changes are ignored
			// here.
			if (d.all) {
				update();
				return;
			}
		}
	};

	private EventListener onDayChange = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			ChristmasBadge.this.update();
		}
	};
	
	private Sprite myHolyImage;
	private TextField myTxt;
	private float myTextHeight;
	private boolean myIsNeeded = false;

	public ChristmasBadge(Stage stage, TextureAtlas atlas, MomentModel model) {

		myMomentModel = model;
		
		TextField t;

		myHolyImage = new Sprite(atlas.createTexture("holy"));
		addChild(myHolyImage);
		RsTheme theme = stage.getUiManager().theme;

		t = new TextField(theme.getTimeFontStyle());
		t.setText("?");
		t.align = 0;
		RsShadow shadow = new RsShadow(0x888888, 0.8f);
		shadow.y = 2;
		shadow.x = 2;
		t.setShadow(shadow);
		
		addChild(t);
		myTxt = t;
		
		myTextHeight = myTxt.getHeight() * 0.89f;

		// Scales the image so that 80% of its height equals 89% of the text height; for example,
		// text 40 gives 35.6, and with an image 100 high s = 35.6 / 80 = 0.445.
		float s = myTextHeight / (myHolyImage.getHeight() * 0.8f);
		myHolyImage.setScaleX(s);
		myHolyImage.setScaleY(s);

		myMomentModel.onChange.add(onMomentModelChange);
		myMomentModel.day.onChange.add(onDayChange);
		update();
	}

	@Override
	protected void doDispose() {
		myMomentModel.day.onChange.remove(onDayChange);
		myMomentModel.onChange.remove(onMomentModelChange);
	}

	@Override
	protected void doLayout() {
		myHolyImage.setX(0);
		myHolyImage.setY(0);
		
		// Centers the text on 45% of the image width and raises it by 20% of the image height.
		myTxt.setX(myHolyImage.getWidth() * 0.45f - myTxt.getWidth() / 2);
		myTxt.setY(-myHolyImage.getHeight() * 0.20f);
		
		setSize(myHolyImage.getWidth(), myHolyImage.getHeight());
	}

	final void update() {
		
		Date now = TimeUtil.createLocalTime(myMomentModel.moment.getTimeZone());
		if (DEBUG) {
			now = myMomentModel.moment.createLocalDate();
		}
		
		// Starts from the current system date and replaces only month and day, so the year and
		// time of day are today's; month 11 is December because Date months are zero-based.
		Date christmas = new Date();
		christmas.setMonth(11);
		christmas.setDate(24);
		
		if (myMomentModel.location.getInfo().isCis()) {
			christmas.setMonth(11);
			christmas.setDate(31);
		}
		
		if (DEBUG) {
		}
		
		long days = TimeUtil.getDayDelta(christmas, now);
		// Image shows while days is in -1..7 and the count only while it is in 1..7; days = 3
		// shows both with "3", days = 0 or -1 shows the image alone.
		boolean need = days >= -1 && days <= 7 || DEBUG;
		myIsNeeded = need;
		
		myHolyImage.setVisible(need);
		boolean txtVisible = days > 0 && days <= 7 || DEBUG;
		myTxt.setVisible(txtVisible);
		if (txtVisible) {
			myTxt.setText("" + days);
		}
		
		invalidate();
	}

	/**
	 * Ignores the date argument and returns the result of the last update().
	 */
	public boolean need(Date date) {
		return myIsNeeded;
	}

}
