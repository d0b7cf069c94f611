/*
 * Shows a snowman in the winter landscape. The snowman gains parts over the days leading to
 * December 24, blinks at random intervals while awake and holds its eyes still after a sleep
 * event. updateContent decides whether the snowman should be shown. requestContent then either
 * starts the sprite tree load or builds from a load that has already finished. addContent creates
 * the display tree, sleep monitor and eye players and subscribes the listeners that removeContent
 * later unsubscribes. Each blink tick reschedules the timer, so blinking continues only while
 * validatePlay or updateEyes keep the timer running.
 */
package yo.lib.stage.landscape.parts;

import java.util.ArrayList;
import java.util.Date;

import rs.lib.D;
import rs.lib.display.MovieClipPlayer;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.texture.SimpleSpriteTreeLoadTask;
import rs.lib.texture.SpriteTree;
import rs.lib.texture.SpriteTreeLoadTask;
import rs.lib.time.LocalTimeMonitor;
import rs.lib.time.LocalTimeMonitorEvent;
import rs.lib.time.TimeUtil;
import rs.lib.util.RandomUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class SnowmanPart extends LandscapePart {
	public static boolean DEBUG = false;
	private DisplayObjectContainer myContent;
	private LocalTimeMonitor mySleepMonitor;
	MovieClipPlayer myLeftEyePlayer;
	MovieClipPlayer myRightEyePlayer;
	SpriteTreeLoadTask myPreloadTask;
	/**
	 * Plays each eye from its start frame to frame 11 once, then arms the timer again; it
	 * reschedules even when no eye players exist.
	 */
	private EventListener tickBlink = new EventListener() {

		@Override
		public void onEvent(Event event) {
			if (myLeftEyePlayer != null) {
				myLeftEyePlayer.gotoStartFrame();
				myLeftEyePlayer.setEndFrame(11);
				myLeftEyePlayer.setPlay(true);
				myLeftEyePlayer.setInfinitePlay(false);
				myRightEyePlayer.gotoStartFrame();
				myRightEyePlayer.setEndFrame(11);
				myRightEyePlayer.setPlay(true);
				myRightEyePlayer.setInfinitePlay(false);
			}
			scheduleNextBlink();
		}};
	private EventListener onSleepChange = new EventListener()
	{
		@Override
		public void onEvent(Event event) {
			updateEyes();
		}
	};

	private EventListener onSnowmanVisibleChange = new EventListener()
	{
		@Override
		public void onEvent(Event event) {
			updateContent();
		}
	};

	/**
	 * Content is added only if the load succeeded and the part is still attached; otherwise a
	 * later requestContent adds it once the task has finished without error.
	 */
	private Task.OnFinishListener onPreloadFinish = new Task.OnFinishListener() {
		@Override
		public void onFinish(TaskEvent event) {
			D.p("onPreloadFinish()");
			if (!myPreloadTask.isCancelled() && myPreloadTask.getError() == null && myIsAttached) {
				addContent();
			}
		}
	};

	public float scale = 1;
	private float myDistance = 20;
	/**
	 * The initial delay is replaced by scheduleNextBlink each time the timer is rearmed.
	 */
	private Timer myBlinkTimer = new Timer(1000, 1);

	public SnowmanPart(String landscapeName) {
		this(landscapeName, null);
	}

	public SnowmanPart(String landscapeName, String partName) {
		super(landscapeName, partName);
	}

	@Override
	protected void doDispose() {
		if (mySleepMonitor != null) {
			mySleepMonitor.dispose();
			mySleepMonitor = null;
		}
		
		if (myLeftEyePlayer != null) {
			myLeftEyePlayer.dispose();
			myLeftEyePlayer = null;
		}
		
		if (myRightEyePlayer != null) {
			myRightEyePlayer.dispose();
			myRightEyePlayer = null;
		}
		
		// A running load is cancelled first so onPreloadFinish sees it cancelled and skips
		// addContent; the sprite tree it produced is disposed with the part.
		if (myPreloadTask != null) {
			if (myPreloadTask.isRunning()) {
				myPreloadTask.cancel();
			}
			SpriteTree tree = myPreloadTask.getSpriteTree();
			if (tree != null) {
				tree.dispose();
			}
			myPreloadTask = null;
		}
	}

	@Override
	protected void doAttach() {
		updateContent();
	}

	@Override
	protected void doDetach() {
		removeContent();
	}

	@Override
	protected void doPlay(boolean play) {
		validatePlay();
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta d) {
		// A full or day change can flip the season or the snowman flag, so visibility is
		// rechecked; a light-only change just retints existing content.
		if (d.all || d.day) {
			updateContent();
			updateLight();
		} else if (myContent != null) {
			if (d.light) updateLight();
		}
	}

	final void scheduleNextBlink() {
		// Each blink waits a random 1500 to 4000 ms; reset and start rearm the timer with the new
		// delay.
		long blinkDelay = (long)RandomUtil.range2(1500, 4000);
		myBlinkTimer.setDelay(blinkDelay);
		myBlinkTimer.reset();
		myBlinkTimer.start();
	}

	private void update() {
		// Content must exist, since updateFrame reads its children and updateEyes needs the sleep
		// monitor created with it.
		if (myContent == null) return;
		updateFrame();
		updateLight();
		validatePlay();
	}

	private void updateFrame() {
		// Outside December the count stays 7, which shows the full snowman.
		int daysToChristmas = 7;
		Date date = stageModel.moment.createLocalDate();
		if (date.getMonth() + 1 == 12) {
			Date christmas = new Date();
			christmas.setMonth(11);
			christmas.setDate(24);
			
			if (DEBUG) {
				christmas = new Date();
				christmas.setMonth(11);
				christmas.setDate(24);
			}
		
			// firstMomentOf7 is the 18th, six days before the 24th in the current clock year; the
			// day delta from the stage date plus one becomes the count.
			Date firstMomentOf7 = TimeUtil.clone(christmas);
			firstMomentOf7.setDate(christmas.getDate() - 6);
			daysToChristmas = (int)(TimeUtil.getDayDelta(date, firstMomentOf7) + 1);
		}
		
		// Each frame adds parts: 2 the second button, 3 head and first button, 4 third button, 5
		// eyes, smile and hands, 6 nose, 7 hat; frame 1 shows none of these.
		int frame = Math.min(7, Math.max(1, daysToChristmas));
		D.p("frame=" + frame);
		DisplayObjectContainer headMc = (DisplayObjectContainer)myContent.getChildByName("head");
		myContent.getChildByName("button2").setVisible(frame >= 2);
		headMc.setVisible(frame >= 3);
		myContent.getChildByName("button1").setVisible(frame >= 3);
		myContent.getChildByName("button3").setVisible(frame >= 4);
		headMc.getChildByName("leftEye").setVisible(frame >= 5);
		headMc.getChildByName("rightEye").setVisible(frame >= 5);
		headMc.getChildByName("smile").setVisible(frame >= 5);
		myContent.getChildByName("leftHand").setVisible(frame >= 5);
		myContent.getChildByName("rightHand").setVisible(frame >= 5);
		headMc.getChildByName("nose").setVisible(frame >= 6);
		myContent.getChildByName("hat").setVisible(frame >= 7);
		updateEyes();
	}

	final void updateEyes() {
		// mySleepMonitor must already exist; addContent creates it before update runs.
		boolean sleep = RsUtil.equal(mySleepMonitor.getState(), "sleep");
		
		if (myLeftEyePlayer == null) {
			myBlinkTimer.stop();
		}
		else if (sleep) {
			// Asleep: both eyes hold frame 11, the last blink frame, and blinking stops.
			myLeftEyePlayer.getMc().gotoAndStop(11);
			myLeftEyePlayer.setPlay(false);
			myRightEyePlayer.getMc().gotoAndStop(11);
			myRightEyePlayer.setPlay(false);
			myBlinkTimer.stop();
		} else {
			// Awake: the eyes return to their start frame and the blink chain restarts if it was
			// stopped.
			myLeftEyePlayer.gotoStartFrame();
			myRightEyePlayer.gotoStartFrame();
			if (!myBlinkTimer.isRunning()) {
				myBlinkTimer.start();
			}
		}
	}

	private void updateLight() {
		if (myContent != null) {
			setDistanceColorTransform(myContent, myDistance, "snow");
		}
	}

	private void validatePlay() {
		if (myContent != null) {
			boolean shouldPlay = isPlay() && myContent != null;
			// The timer runs only while the stage plays and the snowman is awake.
			boolean sleep = RsUtil.equal(mySleepMonitor.getState(), "sleep");
			shouldPlay &= !sleep;
			if (shouldPlay) myBlinkTimer.start(); else myBlinkTimer.stop();
		}
	}

	public void setDistance(float distance) {
		myDistance = distance;
	}
	
	final void updateContent() {
		// Shown only when attached, in winter and when the new year monitor allows it; a snowman
		// that is already shown or loading is left alone.
		boolean shouldShow = isAttached();
		shouldShow &= stageModel.getDay().getSeasonId().equals(SeasonMap.SEASON_WINTER);
		shouldShow &= stageModel.newYearMonitor.getShowSnoman();
		
		if (!shouldShow) {
			removeContent();
		} else if (myContent == null) {
			requestContent();
		}
	}

	private void requestContent() {
		
		// A finished load without error is reused instead of reloading; a load still running adds
		// content from onPreloadFinish.
		if (myPreloadTask == null) {
			preload();
		} else if (!myPreloadTask.isRunning() && myPreloadTask.getError() == null) {
			addContent();
		}
	}

	final void addContent() {
		SpriteTree spriteTree = myPreloadTask.getSpriteTree();
		spriteTree.getBaseTexture().filtering = 2;
		// If the tree has no Snowman entry, nothing is shown and no listeners are added.
		DisplayObjectContainer dob = (DisplayObjectContainer)spriteTree.buildDobForKey("Snowman");
		if (dob != null) {
			myContent = dob;
			// The sleep monitor fires sleep at 20 and wake at 9 on the stage moment's local time,
			// and each event reaches onSleepChange.
			mySleepMonitor = new LocalTimeMonitor(stageModel.moment);
			ArrayList<LocalTimeMonitorEvent> events = new ArrayList<LocalTimeMonitorEvent>();
			events.add(new LocalTimeMonitorEvent(20, "sleep"));
			events.add(new LocalTimeMonitorEvent(9, "wake"));
			mySleepMonitor.setEvents(events);
			stageModel.newYearMonitor.onSnowmanVisibleChange.add(onSnowmanVisibleChange);
			myContent.setScaleX(scale);
			myContent.setScaleY(scale);
			getContentDob().addChild(dob);
			myBlinkTimer.onTick.add(tickBlink);
			mySleepMonitor.onEvent.add(onSleepChange);
			DisplayObjectContainer head = (DisplayObjectContainer)myContent.getChildByName("head");
			MovieClip leftEyeMc = (MovieClip)head.getChildByName("leftEye");
			MovieClip rightEyeMc = (MovieClip)head.getChildByName("rightEye");
			// Eye players are made only when the left eye clip exists; updateEyes and tickBlink
			// treat a null left player as having no eyes.
			if (leftEyeMc != null) {
				// For example, a slowFactor of 2 gives 15 fps.
				int fps = (int)(30 / D.slowFactor);
				myLeftEyePlayer = new MovieClipPlayer(leftEyeMc);
				myLeftEyePlayer.setFps(fps);
				myRightEyePlayer = new MovieClipPlayer(rightEyeMc);
				myRightEyePlayer.setFps(fps);
			}
			update();
		}
	}

	private void removeContent() {
		if (myContent != null) {
			// Unsubscribing and stopping the timer keeps blink ticks and sleep events from
			// touching removed display objects.
			myContent.parent.removeChild(myContent);
			myContent = null;
			myBlinkTimer.onTick.remove(tickBlink);
			myBlinkTimer.stop();
			mySleepMonitor.onEvent.remove(onSleepChange);
			stageModel.newYearMonitor.onSnowmanVisibleChange.remove(onSnowmanVisibleChange);
		}
		
	}

	private void preload() {
		D.p("preload()");
		if (myPreloadTask == null) {
			// The load starts once; the task and its tree are kept across detach and reattach and
			// released only in doDispose.
			String streePath = stageModel.clipDir + "/stage/snowman";
			myPreloadTask = new SimpleSpriteTreeLoadTask(getLandscape().getYoStage().getRenderer(), streePath);
			myPreloadTask.onFinishCallback = onPreloadFinish;
			myPreloadTask.start();
		}
	}
}
