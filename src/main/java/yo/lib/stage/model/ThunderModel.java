/*
 * Schedules and tracks thunder strikes while the weather reports a thunderstorm and playback is
 * enabled. validatePlay starts or stops the cycle, and each timer tick runs startThunder, which
 * launches a burst of Thunderbolts and re-arms the timer with a fresh random pause. Bolt callbacks
 * keep myBolts and the current flash power up to date. Any power change is pushed to the owning
 * model through onThunderChange, and listeners hear of each bolt's start, flash start, flash end
 * and finish through the four signals.
 */
package yo.lib.stage.model;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.Range;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.sound.RsSoundManager;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.MathUtil;
import rs.lib.util.RandomUtil;
import rs.lib.util.StringUtil;
import rs.lib.util.Timer;

import yo.lib.stage.model.thunder.Thunderbolt;
import yo.lib.stage.model.thunder.ThunderboltEvent;

public final class ThunderModel {
    private RsSoundPool mySoundPool;
    private EventListener onTick = new EventListener() {
        public void onEvent(Event e) {
            startThunder();
        }
    };
    private Thunderbolt.Callback onThunderboltFlashStart = new Thunderbolt.Callback() {
        public void run(Thunderbolt thunderbolt) {
            updateThunderboltPower();
            ThunderboltEvent e = new ThunderboltEvent("boltFlashStart", thunderbolt);
            onFlashStart.dispatch(e);
        }
    };
    private Thunderbolt.Callback onThunderboltFlashEnd = new Thunderbolt.Callback() {
        public void run(Thunderbolt thunderbolt) {
            updateThunderboltPower();
            ThunderboltEvent e = new ThunderboltEvent("boltFlashEnd", thunderbolt);
            onFlashEnd.dispatch(e);
        }
    };
    private Thunderbolt.Callback onThunderboltFinish = new Thunderbolt.Callback() {
        public void run(Thunderbolt thunderbolt) {
            // A bolt not found in the list is logged and ignored, and no finish event is
            // dispatched for it.
            int index = myBolts.indexOf(thunderbolt);
            if(index == -1) {
                D.severe("ThunderModel.onThunderboltFinish(), bolt not found, bolt.uin=" + thunderbolt.getUin());
                return;
            }
            myBolts.remove(index);
            updateThunderboltPower();
            ThunderboltEvent e = new ThunderboltEvent("boltFinish", thunderbolt);
            onFinish.dispatch(e);
        }
    };
    /**
     * Pause between bursts in ms, bolts per burst, bolt start delay and lifetime in ms, and flash
     * power; the time values are scaled by D.slowFactor when used.
     */
    private Range myThunderDelayRange = new Range(5000, 15000);
    private Range myNBoltsRange = new Range(1, 3);
    private Range myBoltStartRange = new Range(200, 700);
    private Range myBoltLifetimeRange = new Range(100, 300);
    private Range myPowerRange = new Range(0.4f, 1f);
    private boolean myIsPlay = true;
    private YoStageModel myModel;
    private Timer myTimer;
    /**
     * Live bolts: onThunderboltFinish removes entries, and stopThunder replaces the whole list.
     */
    ArrayList myBolts;
    /**
     * Highest power among the bolts currently flashing; 0 means no flash is active.
     */
    private float myPower = 0;
    public Signal onStart;
    public Signal onFlashStart;
    public Signal onFlashEnd;
    public Signal onFinish;

    public ThunderModel(YoStageModel model)
    {
		myModel = model;
        myTimer = new Timer(1000L, 0);
        myTimer.onTick.add(onTick);
        myBolts = new ArrayList();
        onStart = new Signal();
        onFlashStart = new Signal();
        onFlashEnd = new Signal();
        onFinish = new Signal();
    }
	
	public void dispose() {
		stopThunder();
        myTimer.onTick.remove(onTick);
    }
	
	void onMomentModelChange(DeltaEvent event) {
        validatePlay();
    }
	
	public void setPlay(boolean value) {
		if(myIsPlay == value)
			return;
		myIsPlay = value;
		validatePlay();
	}
	
	private void validatePlay() {
		boolean play = myIsPlay && myModel.momentModel.weather.sky.thunderstorm.have();
		// Acts only when the timer state disagrees with the wanted state, so repeated calls with
		// no change do nothing.
		if(myTimer.isRunning() != play) {
			if(play) {
				RsSoundManager soundManager = myModel.soundManager;
				// A sound pool is created only when a sound manager exists; without one, bolts run
				// with no sound. startThunder then fires the first burst at once.
				if(soundManager != null) {
					if(mySoundPool != null)
						D.severe("ThunderModel, mySoundPool is not null");
					mySoundPool = new RsSoundPool(soundManager);
				}
				startThunder();
			} else {
				if(mySoundPool != null) {
					mySoundPool.dispose();
					mySoundPool = null;
				}
				stopThunder();
			}
		}
	}

    final void startThunder()
    {
        // Rounding the 1..3 range yields a bolt count of 1, 2 or 3.
        int boltsCount = Math.round(RandomUtil.range(myNBoltsRange));
        float pan = RandomUtil.range2(-1f, 1f);
        for(int i = 0; i < boltsCount; i++)
        {
            long startDelay = (long)Math.floor(RandomUtil.range(myBoltStartRange) * D.slowFactor);
            float power = RandomUtil.range(myPowerRange);
            long boltTime = (long)Math.floor(RandomUtil.range(myBoltLifetimeRange) * D.slowFactor);
            // Lag and volume both come from one soundPower in 1..5, with bounds 50..200 and
            // 1..0.1, so the two move together.
            float soundPower = RandomUtil.range2(1f, 5f);
            long lag = (long) MathUtil.linearReflection(soundPower, 1f, 5f, 50f, 200f);
            float volume = MathUtil.linearReflection(soundPower, 1f, 5f, 1f, 0.1f);
            Thunderbolt b = new Thunderbolt(power, startDelay, boltTime, lag);
            // Each bolt jitters the burst's shared pan by up to 0.4 and is clamped to -1..1; pan
            // 0.8 plus 0.3 gives 1.1, which is stored as 1.
            b.pan = Math.min(1f, Math.max(-1f, RandomUtil.range2(-0.4f, 0.4f) + pan));
            // Only the first bolt of a burst carries a sound, and that sound uses the burst pan
            // without jitter.
            if(mySoundPool != null && i == 0) {
				String stockId = "yolib/thunder-" + StringUtil.zeroPad(RandomUtil.rangeInt(1, 5));
				RsSoundPool.Sound sound = mySoundPool.requestSound(stockId);
				sound.pan = pan;
                sound.volume = volume;
                b.sound = sound;
            }
            b.onFlashStart = onThunderboltFlashStart;
            b.onFlashEnd = onThunderboltFlashEnd;
            b.onFinish = onThunderboltFinish;
            myBolts.add(b);
            ThunderboltEvent e = new ThunderboltEvent("boltStart", b);
            onStart.dispatch(e);
            b.start();
        }

        // Re-arming here makes each tick schedule the next burst.
        igniteThunderTimer();
    }

	private void stopThunder() {
        int nbolts = myBolts.size();
        // Disposal works from a snapshot, so changes to myBolts during dispose cannot disturb the
        // loop. The list is then replaced and the power recomputed, which reports a drop to 0 if a
        // flash was active.
        ArrayList buffer = new ArrayList(nbolts);
        for(int i = 0; i < nbolts; i++)
        {
            Thunderbolt tb = (Thunderbolt)myBolts.get(i);
            buffer.add(tb);
        }

        for(int i = 0; i < buffer.size(); i++)
        {
            Thunderbolt tb = (Thunderbolt)buffer.get(i);
            tb.dispose();
        }

        myBolts = new ArrayList();
        myTimer.stop();
        updateThunderboltPower();
    }

    private void igniteThunderTimer()
    {
        long pause = (long)Math.floor(RandomUtil.range(myThunderDelayRange) * D.slowFactor);
        myTimer.setDelay(pause);
        myTimer.start();
    }

    final void updateThunderboltPower()
    {
        float power = computeThunderboltPower();
        if(myPower != power)
        {
            myPower = power;
            // Notifying only on a change avoids recomputing the light while the power is steady.
            myModel.onThunderChange();
        }
    }

    private float computeThunderboltPower()
    {
        float power = 0f;
        for(int i = 0; i < myBolts.size(); i++)
        {
            Thunderbolt b = (Thunderbolt)myBolts.get(i);
            if(!b.isFlash())
                continue;
            float boltPower = b.getPower();
            if(boltPower > power)
                power = boltPower;
        }

        return power;
    }

    public boolean isFlash()
    {
        return myPower > 0.0F;
    }

    public float findFlashCoverAlpha()
    {
        // Half the power, plus 0.2 when the power is above 0.8, capped at 1; power 1 gives 0.7 and
        // power 0.6 gives 0.3.
        float coef = 0.5f * getPower();
        if(getPower() > 0.8f) {
            coef += 0.2f;
            if(coef > 1)
                coef = 1f;
        }

        return coef;
    }

    public ArrayList getBolts()
    {
        return myBolts;
    }

    public float getPower()
    {
        return myPower;
    }
}
