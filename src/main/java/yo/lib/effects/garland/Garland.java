/*
 * Turns each child of a display container into a blinking light and animates them from one shared
 * clock. The first tickAll wraps every child in a GarlandLamp, and each later tick writes a time
 * value that every lamp reads to set its own alpha. The container is shown only while updateLight
 * reports darkness and the NewYearMonitor says garlands should show. Becoming visible triggers
 * validateContentPlay, which subscribes to the ticker only for dynamic styles while playing.
 * Static styles pin the time to zero so lamps sit at full brightness, and colored styles pick
 * random palette colors while white styles use white.
 */
package yo.lib.effects.garland;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.Ticker;

import yo.lib.stage.landscape.monitors.NewYearMonitor;

public class Garland {
	public static final int STYLE_DYNAMIC_COLOR = 1;
	public static final int STYLE_DYNAMIC_WHITE = 4;
	public static final int STYLE_STATIC_COLOR = 3;
	public static final int STYLE_STATIC_WHITE = 2;
	/**
	 * Palette for the colored styles (1 and 3); its first entry is the same value pickNewLampColor
	 * calls white.
	 */
	static final int[] LIGHT_COLORS = new int[]{16777215, 16774656, 2246399, 2293538, 16753698, 16720418};
	private boolean myDarkForHuman;
	private ArrayList myLamps;
	private NewYearMonitor myNewYearMonitor;
	public long time;
	/**
	 * Fires when the monitor's garland setting changes, so visibility is re-evaluated without
	 * waiting for a light update.
	 */
	private EventListener onGarlandsVisibleChange = new EventListener() {
		public void onEvent(Event event) {
			Garland.this.validateContentVisible();
		}
	};
	/**
	 * Per-frame callback; static styles skip it because their time is pinned to zero.
	 */
	private EventListener tick = new EventListener() {
		public void onEvent(Event event) {
			if(Garland.this.myStyle != 3 && Garland.this.myStyle != 2) {
				Garland.this.tickAll();
			}

		}
	};
	/**
	 * Length of one full blink cycle in the same units as time, which is milliseconds divided by
	 * D.slowFactor.
	 */
	public float period = 3500.0F;
	public float maxBulbAlpha = 1.0F;
	/**
	 * Added to each lamp's throttle on every tick, and a lamp redraws once the sum reaches 1, so
	 * 0.5 redraws every second tick.
	 */
	public float frameFraction = 1.0F;
	public float lampScale = 1.0F;
	/**
	 * Phase below which a bulb is fully dark; see GarlandLamp.tick.
	 */
	public float offPhase = 0.5F;
	public float maxGlowAlpha = 0.6F;
	/**
	 * Read only when a lamp is built, so later changes do not affect existing lamps.
	 */
	public float glowAlpha = 0.6F;
	private boolean myIsPlay = false;
	private boolean myIsContentVisible = false;
	private boolean myIsContentPlay = false;
	int myStyle = 1;
	private DisplayObjectContainer myParent;
	private Ticker myTicker;
	protected long myTimeShift;

	/**
	 * Starts hidden, matching myIsContentVisible being false, so the first validateContentVisible
	 * that yields true actually shows it.
	 */
	public Garland(DisplayObjectContainer parent, Ticker ticker) {
		this.myParent = parent;
		this.myTicker = ticker;
		this.myTimeShift = 0L;
		parent.setVisible(false);
		parent.setInteractive(false);
	}

	/**
	 * Detaches from the monitor first, then unsubscribes from the ticker before dropping the
	 * ticker reference.
	 */
	public void dispose() {
		this.setNewYearMonitor((NewYearMonitor)null);
		this.myTicker.onTick.remove(this.tick);
		this.myTicker = null;
	}

	public void setNewYearMonitor(NewYearMonitor value) {
		if(this.myNewYearMonitor != null) {
			this.myNewYearMonitor.onGarlandsVisibleChange.remove(this.onGarlandsVisibleChange);
		} else {
			// Subscribes to the new monitor and re-evaluates visibility at once, so its current
			// setting takes effect without waiting for a change event.
			this.myNewYearMonitor = value;
			if(value != null) {
				value.onGarlandsVisibleChange.add(this.onGarlandsVisibleChange);
			}

			this.validateContentVisible();
		}
	}

	public void setPlay(boolean isPlay) {
		// Acts only on a real change, so repeated calls do not churn the ticker subscription.
		if(this.myIsPlay != isPlay) {
			this.myIsPlay = isPlay;
			this.validateContentPlay();
		}

	}

	/**
	 * The dark tint goes on the whole parent, so every lamp inherits the scene lighting, and
	 * isDark is one half of the visibility condition.
	 */
	public void updateLight(float[] darkTransform, boolean isDark) {
		this.myParent.setColorTransform(darkTransform);
		this.myDarkForHuman = isDark;
		this.validateContentVisible();
	}

	final void validateContentVisible() {
		// Visible only when the scene is dark for people and the monitor wants garlands shown.
		boolean value = this.myDarkForHuman && this.myNewYearMonitor.getShowGarlands();
		if(this.myIsContentVisible != value) {
			this.myIsContentVisible = value;
			this.myParent.setVisible(value);
			if(value) {
				// Ticks once on becoming visible, so the lamps exist and have correct alpha before
				// the first frame, even for static styles that never subscribe to the ticker.
				this.tickAll();
			}

			this.validateContentPlay();
		}
	}

	private void validateContentPlay() {
		// Animation needs visibility, play mode and a dynamic style (1 or 4).
		boolean value = this.myIsContentVisible && this.myIsPlay && (this.myStyle == 1 || this.myStyle == 4);
		// Adds or removes the listener only on a transition, so it is never registered twice.
		if(this.myIsContentPlay != value) {
			this.myIsContentPlay = value;
			if(value) {
				this.myTicker.onTick.add(this.tick);
			} else {
				this.myTicker.onTick.remove(this.tick);
			}
		}

	}

	/**
	 * Does not re-run validateContentPlay or recolor lamps that already exist, because colors are
	 * chosen when a lamp is created.
	 */
	public void setStyle(int value) {
		this.myStyle = value;
	}

	private GarlandLamp createLamp(DisplayObjectContainer container) {
		int color = this.pickNewLampColor();
		GarlandLamp lamp = new GarlandLamp(this, container, color);
		lamp.setScale(this.lampScale);
		// Each lamp container is shown explicitly, since its parent's visibility is managed
		// separately.
		container.setVisible(true);
		return lamp;
	}

	private int pickNewLampColor() {
		int white = 16777215;
		// floor(6 × random) gives an index from 0 to 5.
		int index = (int)Math.floor((double)LIGHT_COLORS.length * Math.random());
		int color;
		// Styles 1 and 3 take a random palette color, styles 4 and 2 take white, and any other
		// value is logged and falls back to white.
		if(this.myStyle != 1 && this.myStyle != 3) {
			if(this.myStyle != 4 && this.myStyle != 2) {
				D.severe("unexpected style value, style=" + this.myStyle);
				color = white;
			} else {
				color = white;
			}
		} else {
			color = LIGHT_COLORS[index];
		}

		return color;
	}

	final void tickAll() {
		// Wall-clock milliseconds are scaled down by D.slowFactor and offset by myTimeShift, so a
		// slowFactor of 2 makes blinking run at half speed.
		this.time = (long)((double)System.currentTimeMillis() / (double)D.slowFactor - (double)this.myTimeShift);
		if(this.myStyle == 3 || this.myStyle == 2) {
			// A time of zero is the signal GarlandLamp.tick uses to draw full brightness.
			this.time = 0L;
		}

		// myParent is declared as a DisplayObjectContainer, so the instanceof test acts only as a
		// null check.
		Object container = this.myParent instanceof DisplayObjectContainer?this.myParent:null;
		if(container != null) {
			// Lamps are built once from the children present on the first call, and children added
			// later are not wrapped.
			if(this.myLamps == null) {
				this.myLamps = new ArrayList();
				int childCount = ((DisplayObjectContainer)container).children.size();

				for(int n = 0; n < childCount; ++n) {
					GarlandLamp lamp = this.createLamp((DisplayObjectContainer)((DisplayObjectContainer)container).getChildAt(n));
					this.myLamps.add(lamp);
				}
			}

			int lampCount = this.myLamps.size();

			for(int i = 0; i < lampCount; ++i) {
				((GarlandLamp)this.myLamps.get(i)).tick();
			}
		}

	}
}
