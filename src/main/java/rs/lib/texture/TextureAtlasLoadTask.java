/*
 * Loads a texture atlas by running an image load and a JSON dictionary load inside a child
 * composite task, then building the TextureAtlas on the renderer's GL thread. doInit works out the
 * file paths and adds the child task. When that task finishes, onMainFinish adds a ManualTask that
 * keeps this task unfinished until a GL-thread runnable has created the atlas and called done().
 * requestAtlas can instead build the atlas on the caller's thread. Both routes lock on this
 * instance and check myAtlas first, so the atlas is created at most once and the JSON task is
 * dropped afterwards.
 */
package rs.lib.texture;

import org.json.JSONObject;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.json.JsonDiskLoadTask;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.BaseTextureLoadTask;
import rs.lib.pixi.PixiRenderer;
import rs.lib.task.CompositeTask;
import rs.lib.task.ManualTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

public class TextureAtlasLoadTask extends CompositeTask {
	public static final String FORMAT_PNG = "png";
	private BaseTextureLoadTask myBaseTextureTask;
	private String myPath;
	private boolean myIsAssetsPath;
	String myPngPath;
	JsonDiskLoadTask myJsonTask;
	/**
	 * Volatile because produceAtlas and getAtlas read it without the lock, possibly from a thread
	 * other than the GL thread that writes it.
	 */
	volatile TextureAtlas myAtlas;
	public int filtering = 0;
	public int dpiId = -1;
	CompositeTask myMainTask;
	public String format = FORMAT_PNG;
	public boolean generateMipMaps = false;
	PixiRenderer myRenderer;
	public TextureAtlasLoadTask(PixiRenderer renderer, String path) {
		this(renderer, path, true);
	}
	
	public TextureAtlasLoadTask(PixiRenderer renderer, String path, boolean isAssetsPath) {
		super();
		setPath(path);
		myIsAssetsPath = isAssetsPath;
		myRenderer = renderer;
	}
	
	public void setPath(String p) {
		myPath = p;
		setName("TextureAtlasLoadTask, path=" + myPath);
	}
	
	protected void doInit() {
		myPngPath = null;

    	// With no path, or with a disposed renderer, no child task is added.
    	if (myPath == null || myRenderer.isDisposed()) return;
    	String path = myPath;
    	
		myMainTask = new CompositeTask();
		
		// Inserts the dpi folder just before the file name, so "atlas/ui" becomes "atlas/<dpi
		// name>/ui". A path without a slash just gets the prefix.
		if (dpiId != -1) {
			String base = null;
            int slashi = path.lastIndexOf("/");
            if (slashi != -1) {
                base = path.substring(0, slashi);
                path = path.substring(slashi + 1);
            }
            
			path = DeviceProfile.dpiNames[dpiId] + "/" + path;
			if (base != null) path = base + "/" + path;
		}
		
		// Any string equal to FORMAT_PNG sets the PNG path; any other format leaves it null.
		if (FORMAT_PNG.equals(format)) myPngPath = path + ".png";
		// The dictionary is always read from the same base path with a ".js" extension.
		String jsonPath = path + ".js";
		
        if (myPngPath != null) {
			myBaseTextureTask = new BaseTextureLoadTask(myRenderer, myPngPath, myIsAssetsPath);
			myMainTask.add(myBaseTextureTask);
        }
        if (jsonPath != null) {
        	myJsonTask = new JsonDiskLoadTask(jsonPath);
        	myMainTask.add(myJsonTask);        	
        }
        
        // Atlas creation is driven by this callback rather than by this task's own finish.
        myMainTask.onFinishCallback = onMainFinish;
        
        add(myMainTask);
	}

    protected void doFinish (TaskEvent event) {
        super.doFinish(event);
        if (D.TRACE_TEXTURE_MANAGEMENT) D.p("TextureAtlasLoadTask.doFinish(), path=" + myPath + ", name=" + myName);
    }
	
	/**
	 * If the atlas already exists it is returned at once. If the image load failed, the callback
	 * gets null. Otherwise the atlas is built here under the same lock as the GL-thread route,
	 * with a re-check so only one of them creates it.
	 */
	private void produceAtlas(Callback callback) {
		if (myAtlas != null) {
			callback.onReady(myAtlas);
		} else if (!myBaseTextureTask.isSuccess()) {
			callback.onReady(null);
		} else {
			synchronized (this) {
				if (myAtlas == null) {
					myAtlas = createAtlas(myPath + ".png", myJsonTask.getJson());
					remove(myJsonTask);
					myJsonTask = null;
				}
			}
			callback.onReady(myAtlas);
		}
	}
	
	/**
	 * Copies this task's filtering and dpiId onto the loaded base texture before wrapping it with
	 * the dictionary.
	 */
	final TextureAtlas createAtlas(String png, JSONObject dictJson) {
		BaseTexture baseTexture = myBaseTextureTask.getTexture();
		if (baseTexture == null) D.severe("baseTexture is null, path=" + png);
		baseTexture.filtering = filtering;
		baseTexture.dpiId = dpiId;

		TextureAtlas ta = new TextureAtlas(baseTexture, dictJson);
		
		return ta;
	}
	
	private Task.OnFinishListener onMainFinish = new Task.OnFinishListener() {
		public void onFinish(TaskEvent event) {
			// A cancelled or failed child task produces no atlas, and no glTask is added.
			if (myMainTask.isCancelled() || myMainTask.getError() != null) return;
			final ManualTask glTask = new ManualTask();
			glTask.setName("glTask");
			// Adding the unfinished glTask holds this composite open until the GL runnable calls
			// done().
			add(glTask);
			// The atlas is built on the renderer's GL thread
			Runnable glRunnableObj = new Runnable() {
				public void run() {
					// Once the task is disposed, the runnable does nothing and glTask is never
					// completed.
					if (myIsDisposed) return;
					synchronized (TextureAtlasLoadTask.this) {
						if (myAtlas == null) {
							JSONObject json = myJsonTask.getJson();
							myAtlas = createAtlas(myPngPath, json);
							myMainTask.remove(myJsonTask);
							myJsonTask = null;
						}
					}
					glTask.done();
					// The renderer reference is released after the atlas is built.
					myRenderer = null;
				}
			};
			myRenderer.getThreadController().queueEvent(glRunnableObj);
		}		
	};
	
	public interface Callback {
		public void onReady(TextureAtlas ta);
	}
		
	public void requestAtlas(Callback callback) {
		produceAtlas(callback);
	}
	
	public TextureAtlas getAtlas() {
		return myAtlas;
	}
}
