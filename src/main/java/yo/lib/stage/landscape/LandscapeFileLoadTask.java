/*
 * Loads a landscape from a JSON descriptor file and parses it into a LandscapeInfo that records
 * the file's absolute path and parent directory. The info is registered in the shared collection,
 * and a PictureLandscape's preload task is started as a child, whatever type the JSON names. Read
 * and parse failures end the task with an error instead of throwing.
 */
package yo.lib.stage.landscape;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.json.JsonUtil;

import yo.lib.stage.YoStage;
import yo.lib.stage.model.YoStageModel;

public class LandscapeFileLoadTask extends LandscapeLoadTask {
	
	private YoStageModel myStageModel;
	private String myLandscapeFilePath;

	public LandscapeFileLoadTask(YoStage yoStage, String landscapeFilePath) {
		super(yoStage, landscapeFilePath);
		myLandscapeFilePath = landscapeFilePath;
		myName = "LandscapeFileLoadTask, landscape path:" + landscapeFilePath;		
	}

	@Override
	protected void doInit() {
		super.doInit();
		
		String path = myLandscapeFilePath;
		
		JSONObject json;
		File file = new File(path);
		try {
			// JsonUtil.load() declares no checked exceptions, these keep the catch clauses valid
			if (false) throw (IOException) null;
			if (false) throw (JSONException) null;
			json = JsonUtil.load(file);
		} catch (IOException e) {
			D.severe(e);
			errorFinish(new Exception("file not found"));
			return;
		} catch (JSONException e) {
			D.severe(e);
			errorFinish(new Exception("json load error"));
			return;
		}
		
		LandscapeInfo info = new LandscapeInfo();
		info.readJson(json);
		// The URL must be set before put(), which maps only non-null URLs to the id.
		info.setUrl(file.getAbsolutePath());
		info.setDirUrl(file.getParent());
		LandscapeInfoCollection.geti().put(info);
			
		PictureLandscape landscape = new PictureLandscape();
		this.landscape = landscape;
		this.landscape.init(myYoStage, info);
		add(landscape.createPreloadTask(myYoStage), true);
	}
}
