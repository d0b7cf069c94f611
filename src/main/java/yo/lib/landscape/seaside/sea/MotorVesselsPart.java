/*
 * Spawns motor vessels into the Sea's fourth channel on a one-shot timer: each firing adds a
 * MotorVesselPart, starts its motion if its display object was created, and schedules the next
 * spawn. Vessels are disposed through onVesselFloatFinish when their run ends. The optional sound
 * pool is created from the sound manager, shared with vessels for horns, and follows the play
 * state.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.event.EventListener;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.RandomUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.stage.landscape.LandscapePart;

public class MotorVesselsPart extends LandscapePart {
    private RsSoundPool mySoundPool;
	private EventListener tickSpawn = new MotorVesselsPartSpawnListener(this);
	private Timer mySpawnTimer = new Timer(1000, 1);


    public MotorVesselsPart() {
    }
    
    @Override
	protected void doInit() {
    	if (getSoundManager() != null)
    		mySoundPool = new RsSoundPool(getSoundManager());
	}

    @Override
    protected void doDispose() {
    	if (mySoundPool != null)
    		mySoundPool.dispose();
    }
    
    @Override
    protected void doAttach() {
    	updateNextSpawn();
    	mySpawnTimer.onTick.add(tickSpawn);
    }
    
    @Override
    protected void doDetach() {
    	removeAll();
    	mySpawnTimer.onTick.remove(tickSpawn);
    	mySpawnTimer.stop();
    }
    
    @Override
	protected void doPlay(boolean value) {
    	updateNextSpawn();
    	if (mySoundPool != null)
    		mySoundPool.setPlay(value);
    }
    
    @Override
	protected boolean doSpecialEvent(String name) {
    	// The "e" special event spawns a vessel at once, independent of the timer.
    	if (RsUtil.equal(name, "e")) {
    		MotorVesselPart part = addVesselPart();
    		if (part != null)
    			part.startMotion();
    		return true;
    	}
		return false;
	}
    
    final void updateNextSpawn () {
    	boolean doAdd = isPlay();
    	
    	mySpawnTimer.stop();		
    	if (doAdd) {
    		// With vessels present, the next spawn is 60 to 600 s away; with none, it is 0 to 600
    		// s away, so an empty sea may refill quickly.
    		long nextDelay = (long)(RandomUtil.range2(myChildren.size() > 0 ? 60 : 0, 600) * 1000);  
    		mySpawnTimer.setDelay(nextDelay);
    		mySpawnTimer.reset();
    		mySpawnTimer.start();
    	}
    }
    
    void onVesselFloatFinish (MotorVesselPart vesselPart) {
    	vesselPart.dispose();
    }

    final MotorVesselPart addVesselPart () {
    	// motor vessels use the fourth sea channel
    	MotorVesselPart part = new MotorVesselPart(3);
    	add(part);
    	// A part whose dob could not be created is removed again and null is returned, so callers
    	// must check before startMotion.
    	boolean isOk = part.getDob() != null;
    	if (!isOk) {
    		remove(part);
    		part = null;
    	}
    	return part;
    }
    
    public Sea getSea() {
    	// The parent is required to be a Sea.
    	return (Sea)myParent;
    }

    public RsSoundPool getSoundPool () {
    	return mySoundPool;
    }
}
