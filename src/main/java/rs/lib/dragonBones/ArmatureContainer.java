package rs.lib.dragonBones;

import dragonBones.Armature;
import dragonBones.ArmatureFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import rs.lib.D;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.util.RsUtil;

/**
 * one or more armature displays
 * it plays armatures by names provided and manage pool of armatures 
 * Armature can be added manually {@link #addArmature(Armature)} or 
 * created with ArmatureFactory ({@link #myArmatureFactory})
 * 
 * NOTE: there is only one Armature that can be played
 * 
 */
public class ArmatureContainer {
	
	//==============================================================================
	//	PRIVATE AND PROTECTED VARIABLES
	//==============================================================================
	
	/** display */
	public DisplayObjectContainer display;
		
	/** armature factory */
	protected ArmatureFactory myArmatureFactory;
	
	/** map of names to armatures */
	protected HashMap myArmatureMap = new HashMap();
	
	/** armature */
	protected Armature myArmature;
		
	private boolean myIsPlay;
	private boolean myIsRunning;
	private boolean myIsDisposed;
	/**
	 * NaN means no time scale has been set, and new armatures keep their own scale.
	 */
	private float myTimeScale = Float.NaN;
	private String myAnimationName = null;

	
	//==============================================================================
	//	METHODS
	//==============================================================================
	
	/** Constructor*/
	public ArmatureContainer(DisplayObjectContainer display){
		myIsPlay = false;
		myIsRunning = false;
		myIsDisposed = false;
		
		this.display = display;
	}
	
	// DISPOSE ---------------------------------------------------------------------------------------------------------------
	/**destroy*/
	public void dispose(){
		// Selecting null first takes the current armature display off the container before the
		// armatures are disposed.
		selectArmature(null);
		
		Set map_set = myArmatureMap.entrySet();
		for(Iterator it = map_set.iterator(); it.hasNext();){
			Map.Entry entry = (Map.Entry)it.next();
			Armature armature = (Armature)entry.getValue();
			armature.dispose();
		}
		// The map is dropped, so addArmature, setTimeScale and requestArmature cannot be used
		// after dispose.
		myArmatureMap=null;
		
		myIsDisposed = true;
	}

	// ENTER FRAME -----------------------------------------------------------------------------------------------------------
	public void advanceTime(float toTime){
		// Frames are only passed on while setPlay(true) is in effect. myArmature must then be
		// selected.
		if(!myIsPlay)
			return;
		
		myArmature.advanceTime(toTime);
	}
	
	// SELECT ARMATURE -------------------------------------------------------------------------------------------------------
	public Armature selectArmature (String name) {
		Armature armature = null;
		// Names are compared by value. The same armature is returned without removing or
		// re-adding its display.
		if(myArmature!=null&&RsUtil.equal(myArmature.name,name))
			armature = myArmature;
		else{
			if(myArmature!=null) {
				DisplayObject myArmatureDisplay = myArmature.getDisplay();
				if(myArmatureDisplay.parent!=null)
					display.removeChild(myArmatureDisplay);
				if(myIsRunning){
					myArmature.getAnimation().stop();
				}
				myArmature=null;
			}
			if(name!=null){
				armature = requestArmature(name);
				DisplayObjectContainer armatureDisplay = armature.getDisplay();
				display.addChild(armatureDisplay);
				myArmature=armature;
				// When the animation was started earlier, the new armature starts playing the
				// stored animation name at once.
				if(myIsRunning)
					armature.getAnimation().playForName(myAnimationName);
				
				doAfterArmatureChange();
			}
		}
		return armature;
	}
	
	/** called after a new armature has been selected */
	protected void doAfterArmatureChange () {
	}

	
	//==============================================================================
	//	ACC
	//==============================================================================
	public void addArmature (Armature armature) {
		myArmatureMap.put(armature.name, armature);
		// Armatures added after setTimeScale get the same scale as those already in the map.
		if(!Float.isNaN(myTimeScale))
			armature.getAnimation().setTimeScale(myTimeScale);
	}
	
	public void removeArmature (String name) {
		myArmatureMap.remove(name);
	}
	/**
	 * get current loaded armature
	 * @return Armature
	 *  current armature
	 */
	public Armature getCurrentArmature() {
		return myArmature;
	}
	/**
	 * set time scale
	 * @param scale the new timescale
	 */
	public void setTimeScale(float scale){
		// Only a changed scale is pushed to every armature in the map.
		if(myTimeScale!=scale){
			myTimeScale=scale;
			Set map_set = myArmatureMap.entrySet();
			for(Iterator it = map_set.iterator(); it.hasNext();){
				Map.Entry entry = (Map.Entry)it.next();
				Armature armature = (Armature)entry.getValue();
				armature.getAnimation().setTimeScale(scale);
			}
		}
	}
	/**
	 * set current animation name for armatures
	 * @param name the animation name
	 */
	public void setAnimationName(String name){
		if(myAnimationName!=name){
			myAnimationName=name;
		}
	}
	/**
	 * set is play
	 * @param value the is play flag
	 */
	public void setPlay (boolean value) {
		if(value!=myIsPlay){
			myIsPlay=value;
		}
	}

	
	// ANIMATION ---------------------------------------------------------------------------------------------
	public void startAnimation(){
		if(myIsRunning)
			return;
		
		// The flag is set even when nothing can play yet, so a later selectArmature starts the
		// animation.
		myIsRunning=true;
		
		if(myArmature==null||myAnimationName==null){
			D.severe("no armature selected or track name is not set, skipped");
			return;
		}
		// A running animation is not restarted.
		if(!myArmature.getAnimation().isPlaying())
			myArmature.getAnimation().playForName(myAnimationName);
	}
	public void stopAnimation() {
		if(!myIsRunning)
			return;
		
		myIsRunning=false;
		
		if(myArmature!=null&&myArmature.getAnimation().isPlaying())
			myArmature.getAnimation().stop();
	}

	/**
	 * request armature, build it with the factory if it is missing
	 * @param name the armature name
	 * @return Armature
	 *  the armature
	 */
	public Armature requestArmature(String name){
		Armature armature = (Armature)myArmatureMap.get(name);
		
		if(armature==null)
		{
			if(myArmatureFactory==null){
				D.severe("ArmatureContainer.requestArmature(), Armature missing, no ArmatureFactory, name="+name);
				armature = null;
			}
			else{
				armature = buildArmature(name);
				// A built armature is cached under its name, so later requests reuse it.
				addArmature(armature);
			}
		}
		return armature;
	}

	public Armature buildArmature (String name) {
		Armature armature = myArmatureFactory.buildArmature(name);
		
		return armature;
	}
	
	public boolean isDisposed(){
		return myIsDisposed;
	}
}
