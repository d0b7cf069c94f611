/*
 * Loads one JSON skeleton file per name, plus a sprite tree when a renderer is given, as child
 * tasks of this composite. On success, doFinish parses each skeleton and gathers the skeletons and
 * the sprite tree into an ArmatureFactoryCollection exposed through result.
 */
package rs.lib.dragonBones;

import dragonBones.objects.DragonBonesData;
import dragonBones.objects.DragonBonesDataParser;

import java.util.ArrayList;

import org.json.JSONObject;

import rs.lib.json.JsonDiskLoadTask;
import rs.lib.pixi.PixiRenderer;
import rs.lib.task.CompositeTask;
import rs.lib.task.TaskEvent;
import rs.lib.texture.SimpleSpriteTreeLoadTask;
import rs.lib.texture.SpriteTree;

public class ArmatureFactoryCollectionLoadTask extends CompositeTask {

	private SimpleSpriteTreeLoadTask mySpriteTreeLoadTask;
	private ArrayList mySkeletonTasks = new ArrayList();
	private String myBasePath;
	private String[] mySkeletonNames;
	private String mySpriteTreeName;
	private PixiRenderer myRenderer;
	public ArmatureFactoryCollection result;
	
	public ArmatureFactoryCollectionLoadTask(PixiRenderer renderer, String basePath, String spriteTreeName, String[] skeletonNames){
		myRenderer = renderer;
		// A non-null base path gets a trailing slash, so base "anim" and skeleton "hero" give
		// "anim/hero.js"; a null base gives "hero.js".
		myBasePath = basePath!=null?basePath+"/":"";
		mySpriteTreeName = spriteTreeName;
		mySkeletonNames=skeletonNames;
	}
	
	/**
	 * Without a renderer no sprite tree is loaded, so the collection gets a null sprite tree and
	 * its requestArmatureFactory throws until setSpriteTree supplies one.
	 */
	public ArmatureFactoryCollectionLoadTask(String basePath, String[] skeletonNames){
		myBasePath = basePath!=null?basePath+"/":"";
		mySkeletonNames=skeletonNames;
	}
	
	protected void doInit() {
		if(myRenderer!=null){
			mySpriteTreeLoadTask = new SimpleSpriteTreeLoadTask(myRenderer, myBasePath+mySpriteTreeName);
			add(mySpriteTreeLoadTask);
		}
		
		JsonDiskLoadTask task;
		String name;
		for(int i=0, n = mySkeletonNames.length; i<n; ++i) {
			name = mySkeletonNames[i];
			task = new JsonDiskLoadTask(myBasePath+name+".js");
			// The task name carries the skeleton name to doFinish, where it becomes the collection
			// key.
			task.setName(name);
			mySkeletonTasks.add(task);
			add(task);
		}
	}

	protected void doFinish (TaskEvent e) {
		if(isSuccess()){
			SpriteTree spriteTree=null;
			if(mySpriteTreeLoadTask!=null){
				spriteTree = mySpriteTreeLoadTask.getSpriteTree();
				spriteTree.getBaseTexture().filtering=1;
			}
			
			ArmatureFactoryCollection collection = new ArmatureFactoryCollection(spriteTree);
			int n = mySkeletonTasks.size();
			JsonDiskLoadTask task;
			JSONObject json;
			String name;
			for(int i = 0; i<n; ++i){
				task = (JsonDiskLoadTask)mySkeletonTasks.get(i);
				name = task.getName();
				json = task.getJson();
				DragonBonesData skeletonData = DragonBonesDataParser.geti().parseSkeletonData(json);
				collection.addSkeletonData(name, skeletonData);
				remove(task);
			}
			mySkeletonTasks=null;
			
			this.result=collection;
		}
	}
}
