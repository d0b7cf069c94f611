/*
 * Layer that holds the shooting stars and fires them at random times. Its timer's tick listener
 * makes a star and then picks a new delay, so only one star is fired per tick. The listener is
 * attached only while the content is visible, and doContentPlay starts or pauses the timer itself.
 * Each star registers here when built and unregisters when done, and gets its alpha from the mist
 * at this box's height.
 */
package yo.lib.stage.sky.star;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.Range;
import rs.lib.color.AlphaColor;
import rs.lib.event.EventListener;
import rs.lib.util.RandomUtil;
import rs.lib.util.Timer;

import yo.lib.stage.sky.Sky;
import yo.lib.stage.sky.SkyPartBox;

public class ShootingStarBox extends SkyPartBox {
	private EventListener tick = new ShootingStarBoxTickListener(this);
	private AlphaColor myTempAlphaColor = new AlphaColor();
	/**
	 * Stars in flight, added in starAdded and removed in starRemoved.
	 */
	private ArrayList myStars = new ArrayList();
	/**
	 * First delay of 1000 ms; scheduleNextShoot sets a new delay after every shot.
	 */
	private Timer myTimer = new Timer(1000);
	public ArrayList airCoverGradient;

	public ShootingStarBox(Sky sky) {
		super(sky);
	}



	@Override
	protected void doContentVisible(boolean visible) {
		// Only the listener changes here; whether the timer runs is left to doContentPlay.
		if (visible) {
			myTimer.onTick.add(tick);
		}
		else {
			myTimer.onTick.remove(tick);
		}
	}
	
	void starAdded(ShootingStar star) {
		float myHeight = this.myHeight;

		// The star dims by the mist alpha at this height: mist alpha 0.25 gives the star alpha
		// 0.75.
		AlphaColor alphaColor = getSkyModel().getMistCover().getAlphaColorForY(myHeight, myTempAlphaColor);
		star.setAlpha(1 - alphaColor.alpha);
		myStars.add(star);
	}

	void starRemoved(ShootingStar star) {
		 
		int i = myStars.indexOf(star);
		// A star that is not in the list is logged, not thrown.
		if (i == -1) D.severe("Star not found");
		else {
			myStars.remove(i);			
		}
	}

	final void scheduleNextShoot() {
		// Usually 10–40 seconds; in about 1% of cases 0–200 ms, so two stars now and then fire
		// almost together.
		long delay = (long)(RandomUtil.range(new Range(10, 40)) * 1000);
		if (Math.random() < 0.01) {
			delay = (long)RandomUtil.range(new Range(0, 200));
		}
		myTimer.setDelay(delay);
		myTimer.start();

	}
	public void shootStar() {
		ShootingStar star = new ShootingStar(this);
		star.start();
	}
	@Override
	protected void doContentPlay(boolean value) {
		// setPlay is called only when the running state differs from the one asked for.
		if (myTimer.isRunning() != value) {
			myTimer.setPlay(value);
		}
	}

}
