package rs.lib.dragonBones;

import dragonBones.ArmatureFactory;
import dragonBones.objects.DragonBonesData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import rs.lib.texture.SpriteTree;

/**
 * set of a pools ArmatureFactory objects by name
 * several armature factories can share one SpriteTree
 */
public class ArmatureFactoryCollection {
	
	/**
	 * armature factory map
	 * name -> ArmatureFactory
	 */
	private HashMap myMap = new HashMap();
	
	/**
	 * Skeleton data by skeleton name. It is read when a factory is first created for that name.
	 */
	private HashMap mySkeletonMap = new HashMap();
	
	/**
	 * Copied into each factory when it is created. Changing it later does not affect existing
	 * factories.
	 */
	public float skeletonScale = 1;
	
	private SpriteTree mySpriteTree;
	
	
	public ArmatureFactoryCollection(SpriteTree spriteTree){
		mySpriteTree=spriteTree;
	}
	
	/** release armature factories */
	public void dispose() {
		// Factories are disposed with false, and the skeleton data is disposed separately below.
		clearArmatureFactoryMap();
		myMap = null;
		
		Set map_set = mySkeletonMap.entrySet();
		for(Iterator it = map_set.iterator(); it.hasNext();){
			Map.Entry entry = (Map.Entry)it.next();
			DragonBonesData skeleton = (DragonBonesData)entry.getValue();
			skeleton.dispose();
		}
		mySkeletonMap=null;
	}
	
	
	/**
	 * request or create ArmatureFactory for displaying
	 * @param name skeleton name 
	 * @return ArmatureFactory
	 * 	new or existing factory
	 */
	public ArmatureFactory requestArmatureFactory(String name){
		// A factory can only be built with a sprite tree set.
		if(mySpriteTree==null)
			throw new RuntimeException("mySpriteTree missing");
		
		ArmatureFactory factory = (ArmatureFactory)myMap.get(name);
		if(factory==null){
			factory = new ArmatureFactory();
			factory.spriteTree = mySpriteTree;
			factory.skeletonName = name;
			// Skeleton data has to be added before the first request for that name. A factory
			// created earlier keeps whatever data was present then.
			factory.setSkeletonData((DragonBonesData)mySkeletonMap.get(name));
			factory.skeletonScale=skeletonScale;
			myMap.put(name, factory);
		}
		return factory;
	}
	
	private void clearArmatureFactoryMap() {
		Set map_set = myMap.entrySet();
		for(Iterator it = map_set.iterator(); it.hasNext();){
			Map.Entry entry = (Map.Entry)it.next();
			ArmatureFactory factory = (ArmatureFactory)entry.getValue();
			factory.dispose(false);
		}
		myMap.clear();
	}

	/**
	 * set skeleton data by skeleton name  
	 * @param name the skeleton name
	 * @param skeleton skeleton data
	 */
	public void addSkeletonData (String name, DragonBonesData skeleton) {
		mySkeletonMap.put(name, skeleton);
	}

	/**
	 * set sprite tree
	 * all armature factories which use old sprite tree will be disposed
	 * @param spriteTree the mySpriteTree to set
	 */
	public void setSpriteTree(SpriteTree spriteTree) {
		// Cached factories belong to the old sprite tree, so they are disposed. The next request
		// then builds new factories with the new tree.
		if(mySpriteTree!=null)
			clearArmatureFactoryMap();
		
		mySpriteTree = spriteTree;
	}

}
