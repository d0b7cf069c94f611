/*
 * Loads and releases the stage's shared textures. requestLoadTask builds, once, a composite task
 * of two atlas loads and five single-image loads, and stores each subtask in a public field so
 * callers can read its result. dispose releases each loaded atlas or texture, then its task, then
 * the composite. It does nothing if no load task was ever requested.
 */
package yo.lib.stage;

import rs.lib.pixi.BaseTextureLoadTask;
import rs.lib.pixi.PixiRenderer;
import rs.lib.task.CompositeTask;
import rs.lib.texture.TextureAtlas;
import rs.lib.texture.TextureAtlasLoadTask;

public class YoStageCoreTextures {
	private PixiRenderer myRenderer;
	
	/**
	 * Null until requestLoadTask is first called; dispose treats it as the sign that every subtask
	 * field is set.
	 */
	public CompositeTask myLoadTask;

	public TextureAtlasLoadTask skyAtlasTask;
	public BaseTextureLoadTask overcastTextureTask;
	public BaseTextureLoadTask starTextureTask;
	public BaseTextureLoadTask waveTextureTask;
	public BaseTextureLoadTask rainTextureTask;
	public BaseTextureLoadTask snowTextureTask;
	public TextureAtlasLoadTask landscapeShareAtlasTask;

	public YoStageCoreTextures(PixiRenderer renderer) {
		myRenderer = renderer;
	}
	
	public void dispose() {
		// Without a load task no subtask exists, so there is nothing to release.
		if(myLoadTask == null) return;
		
		// getAtlas can return null, so an atlas is disposed only when present; the loaded resource
		// is always released before its task.
		TextureAtlas atlas = skyAtlasTask.getAtlas();
		if(atlas != null) atlas.dispose();
		skyAtlasTask.dispose();
		skyAtlasTask = null;
		
		// Each base texture is disposed before its task, then its field is cleared.
		overcastTextureTask.getTexture().dispose();
		overcastTextureTask.dispose();
		overcastTextureTask = null;
		
		starTextureTask.getTexture().dispose();
		starTextureTask.dispose();
		starTextureTask = null;
		
		waveTextureTask.getTexture().dispose();
		waveTextureTask.dispose();
		waveTextureTask = null;
		
		rainTextureTask.getTexture().dispose();
		rainTextureTask.dispose();
		rainTextureTask = null;

		snowTextureTask.getTexture().dispose();
		snowTextureTask.dispose();
		snowTextureTask = null;
		
		atlas = landscapeShareAtlasTask.getAtlas();
		if(atlas != null) atlas.dispose();
		landscapeShareAtlasTask.dispose();
		landscapeShareAtlasTask = null;
		
		// The composite is disposed last, after all its subtasks, and cleared so a later
		// requestLoadTask builds a fresh one.
		myLoadTask.dispose();
		myLoadTask = null;
	}
	
	public CompositeTask requestLoadTask() {
		// Built only once; repeated calls return the same composite.
		if(myLoadTask == null) {
			CompositeTask task = new CompositeTask();
			task.setName("YoStageTextures");
			
			// The locals shadow the fields; each one is added to the composite and then assigned
			// to its field.
			TextureAtlasLoadTask skyAtlasTask = new TextureAtlasLoadTask(myRenderer, "sky");
			// Filtering 2 is set on both atlas tasks; the single-image tasks below keep their
			// default.
			skyAtlasTask.filtering = 2;
			task.add(skyAtlasTask);
			this.skyAtlasTask = skyAtlasTask;		
			
       		TextureAtlasLoadTask landscapeShareAtlasTask = new TextureAtlasLoadTask(myRenderer, "landscape_share");
    		landscapeShareAtlasTask.filtering = 2;
    		task.add(landscapeShareAtlasTask);
    		this.landscapeShareAtlasTask = landscapeShareAtlasTask;
	
    		// Each single-image task is created by file name, added to the composite and stored in
    		// its field.
    		BaseTextureLoadTask overcastTextureTask = new BaseTextureLoadTask(myRenderer, "oc1.png");
    		task.add(overcastTextureTask);
    		this.overcastTextureTask = overcastTextureTask;
    		
	   		BaseTextureLoadTask starTextureTask = new BaseTextureLoadTask(myRenderer, "star.png");
    		task.add(starTextureTask);
    		this.starTextureTask = starTextureTask;
    		
    		BaseTextureLoadTask waveTextureTask = new BaseTextureLoadTask(myRenderer, "wave.png");
    		task.add(waveTextureTask);
    		this.waveTextureTask = waveTextureTask;
    		
    		BaseTextureLoadTask rainTextureTask = new BaseTextureLoadTask(myRenderer, "rain.png");
    		task.add(rainTextureTask);
    		this.rainTextureTask = rainTextureTask;
    		
    		BaseTextureLoadTask snowTextureTask = new BaseTextureLoadTask(myRenderer, "snow.png");
    		task.add(snowTextureTask);
    		this.snowTextureTask = snowTextureTask;
    		
    		myLoadTask = task;
		}
		return myLoadTask;

	}
	
}
