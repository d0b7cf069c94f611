/*
 * Draws hour labels across a stripe spanning one 24-hour day and positions a live-time marker on
 * it for the host time bar. The constructor subscribes to location changes, date changes of the
 * host moment and a one-minute timer; each handler only marks state invalid, and doLayout then
 * rebuilds the labels and/or moves the marker. Labels are TextField children reused by name, and
 * myLastNMarks remembers how many were shown so extra ones from a wider layout get hidden. The
 * stripe and marker are injected afterwards through setters, and layout reads the stripe's height,
 * so the stripe is expected to be set before the first full layout.
 */
package yo.lib.ui.timeBar;

import java.util.Date;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.controls.RsControl;
import rs.lib.display.SizeableImage;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.FontStyle;
import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.time.DateChangeMonitor;
import rs.lib.time.TimeFormat;
import rs.lib.time.TimeUtil;
import rs.lib.util.Timer;

import yo.lib.model.location.LocationDelta;

public class TimeLayer extends RsControl {
	private TimeBar myHost;
	private Sprite myLiveMark;
	private SizeableImage myStripe;
	private DisplayObjectContainer myLabelsContainer;
	private DateChangeMonitor myDateChangeMonitor;
	private Timer myMinuteTimer;
	
	public FontStyle fontStyle;
	
	public TimeLayer (TimeBar host) {
		super();
		myHost = host;
		name = "timeLayer";
		myLabelsContainer = new DisplayObjectContainer();
		addChild(myLabelsContainer);
		myHost.getLocation().onChange.add(onLocationChange);
		myDateChangeMonitor = new DateChangeMonitor(myHost.getMoment());
		myDateChangeMonitor.onChange.add(onDateChange);
		// Ticks once a minute so the live mark can follow the clock.
		myMinuteTimer = new Timer(60000L);
		myMinuteTimer.onTick.add(onMinuteTick);
		validateMinuteTimer();
		invalidateLiveMark();
	}
	
	@Override
	protected void doDispose() {
		myHost.getLocation().onChange.remove(onLocationChange);
		myDateChangeMonitor.onChange.remove(onDateChange);
		myDateChangeMonitor.dispose();
		myMinuteTimer.onTick.remove(onMinuteTick);
		myMinuteTimer.stop();
		myMinuteTimer = null;
	}
	
	@Override
	protected void doLayout () {
		if (myIsAllInvalid || myIsSizeInvalid) layoutMarks();
		if (myIsAllInvalid || myIsSizeInvalid || myIsLiveMarkInvalid) updateLiveMark();
		//
		if (myStripe != null) {
			setSizeInternal(getWidth(), myStripe.getHeight(), false);
			// The stripe is tinted when the host reports focus, otherwise white.
			int color = myHost.isFocusPartOfMe() ? 0x7db0 : 0xffffff;
			myStripe.setColor(color);
			myStripe.setAlpha(0.2f);
			myStripe.setAlpha(0);
		}
	}
	
	/**
	 * Label positions use the host's side margins: the stripe is widened by 60 dp on each side,
	 * while labels span only the inner width w.
	 */
	private void layoutMarks () {
		long time = System.currentTimeMillis();
		//
		Date now = TimeUtil.createLocalTime(myHost.getMoment().getTimeZone());
		boolean isToday = myHost.getMoment().isToday();
		//
		float dpi = stage.getUiManager().dpiScale;
		//
		float stripeMargin = 60 * dpi;
		if (myStripe != null) {
			myStripe.setX(myHost.sideMargin - stripeMargin);
			myStripe.setY(0);
			myStripe.setSize(stripeMargin * 2 + (getWidth() - myHost.sideMargin * 2), myStripe.getHeight());
		}
		
		// establish number of visible marks
		float b = myHost.sideMargin;
		float w = getWidth() - myHost.sideMargin * 2;
		// Width in density-independent units decides the label count: above 1800 the day is split
		// into 8 intervals, otherwise 4; for example n = 4 gives 5 labels at hours 0, 6, 12, 18
		// and 24.
		float h = w / dpi;
		int n;
		if (h > 1800) n = 8;
		else n = 4;
		float markAlpha = 0.7f;
		
		// position marks
		Date mark = new Date();
		float markTime;
		int i;
		for (i = 0; i < n + 1; i++) {
			float p = (i) / (float)(n);
			markTime = p * 24;
			String markId = "txt_" + i;
			
			// compute the text string for the mark
			TimeUtil.setRealHour(mark, markTime);
			TimeFormat timeFormat = RsSystemContext.geti().getTimeFormat();
			String markText = timeFormat.formatHour(mark);
			// On a 24-hour clock the final label at hour 24 is forced to read 24:00 instead of the
			// formatted value.
			if (timeFormat.is24Clock() && markTime == 24) markText = "24:00";
			
			TextField mc = (TextField)myLabelsContainer.getChildByName(markId);
			if (mc == null) {
				mc = new TextField(fontStyle);
				mc.name = markId;
				myLabelsContainer.addChild(mc);
			}
	
			// With 8 intervals the odd labels (3, 9, 15, 21) are dimmer so the 6-hour ones stand
			// out.
			if (n == 8 && i % 2 == 1) markAlpha = 0.5f; else markAlpha = 0.7f;
			mc.setText(markText);
			mc.setAlpha(markAlpha);
			mc.setVisible(true);
			
			// On today's date, labels earlier than one hour after now are hidden.
			boolean isMarkInPast = isToday && mark.getTime() < now.getTime() + 3600000L;
			mc.setVisible(!isMarkInPast);
			
			// center mark on the stripe
			float y = myStripe.getHeight() / 2 - mc.getHeight() / 2;
			// Centres the label on its fraction of the inner width; e.g. b = 20, w = 400, p = 0.5
			// puts the label centre at x = 220.
			mc.setX((float)Math.floor(b + Math.floor(p * w - mc.getWidth() / 2)));
			mc.setY((float)Math.floor(y));
		}
		
		// Hides labels left over from a previous layout that used more marks; before the first
		// layout myLastNMarks is -1, so nothing runs.
		for (i = n + 1; i < myLastNMarks; i++) {
			String markId = "txt_" + i;
			TextField mc = (TextField)myLabelsContainer.getChildByName(markId);
			mc.setVisible(false);
		}
		
		myLastNMarks = n + 1;
		
		if (D.BENCH_STARTUP) D.p("TimeLayer.doLayout() ms=" + (System.currentTimeMillis() - time));
	}
	
	/**
	 * The marker is visible only when the host moment falls on the current local date; its x comes
	 * from the host's time-to-x mapping and it is centred there at full stripe height.
	 */
	private void updateLiveMark () {
		if (myLiveMark != null) {
			Date m = myHost.getMoment().createLocalTime();
			boolean isShow = true;
			Date now = TimeUtil.createLocalTime(myHost.getMoment().getTimeZone());
			
			if (TimeUtil.getDayDelta(now, m) != 0) isShow = false;
			myLiveMark.setVisible(isShow);
			if (!isShow) return;
			float h = myHost.getXForTime(now);
			myLiveMark.setX(h - myLiveMark.getWidth() / 2);
			myLiveMark.setY(0);
			myLiveMark.setHeight(myStripe.getHeight());
		}
	}

	private boolean myIsLiveMarkInvalid = false;

	/**
	 * Accepts the stripe only once; a second call logs a severe message and is ignored.
	 */
	public void setStripe(SizeableImage stripe) {
		if (myStripe != null) D.severe("stripe already set");
		else {
			addChild(stripe);
			myStripe = stripe;
			invalidateAll();
		}
	}
	
	/**
	 * Repeating the same marker is a no-op; replacing one already set is refused. The marker is
	 * inserted just above the stripe in child order.
	 */
	public void setLiveMark(Sprite liveMark) {
		if (myLiveMark == liveMark) return;
		if (myLiveMark != null) D.severe("live-mark is already added");
		else {
			myLiveMark = liveMark;
			if (liveMark != null) addChildAt(liveMark, children.indexOf(myStripe) + 1);
			invalidateLiveMark();
		}
	}
	
	/**
	 * Count of labels shown by the last layout; -1 until the first layout.
	 */
	private int myLastNMarks = -1;
		
	private EventListener onLocationChange = new EventListener () {
		public void onEvent (Event e) {
			LocationDelta delta = (LocationDelta)((DeltaEvent)e).delta;
			// Only a full location change triggers relayout.
			if (delta.all) invalidateAll();
		}
	};
	
	private EventListener onMinuteTick = new EventListener () {
		public void onEvent (Event e) {
			invalidateLiveMark();
		}
	};
	
	/**
	 * The minute timer runs only while the host moment is live.
	 */
	private void validateMinuteTimer () {
		boolean isLive = myHost.getMoment().isLive();
		if (isLive) myMinuteTimer.start();
		else myMinuteTimer.stop();
	}
	
	private EventListener onDateChange = new EventListener () {
		public void onEvent (Event e) {
			invalidateAll();
		}
	};
	
	public void invalidateLiveMark () {
		myIsLiveMarkInvalid = true;
		invalidate();
	}
	
	public DisplayObjectContainer getLabelsContainer() {
		return myLabelsContainer;
	}
}
