/*
 * Draws lightning sprites in the sky while thunder bolts flash. While the content is visible, it
 * listens to the thunder model's events. The first bolt start begins an asynchronous texture atlas
 * load. Each later flash start takes the next atlas frame, wraps it in a Lightening, and stores it
 * in myBoltToLightening under the bolt's uin. The matching flash end removes it again, and
 * doLayout scales every lightning that is still stored.
 */
package yo.lib.stage.sky.lightening;

import java.util.HashMap;
import java.util.Iterator;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.texture.TextureAtlas;
import rs.lib.texture.TextureAtlasLoadTask;
import rs.lib.util.StringUtil;

import yo.lib.stage.model.ThunderModel;
import yo.lib.stage.model.thunder.Thunderbolt;
import yo.lib.stage.model.thunder.ThunderboltEvent;
import yo.lib.stage.sky.Sky;
import yo.lib.stage.sky.SkyPartBox;

public class LighteningBox extends SkyPartBox {

	private static final String TEXTURE_PATH = "stage/sky/lightening";
	private static final int N_SAMPLES = 7;
	TextureAtlas myAtlas;
	TextureAtlasLoadTask myPreloadTask;
	
	public LighteningBox(Sky sky) {
		super(sky);

		
		
	}
	
	@Override
	protected void doContentVisible(boolean v) {
		// Listeners are attached only while visible and detached when hidden, so a hidden box gets
		// no bolt events.
		ThunderModel thunderModel = getSkyModel().stageModel.thunder;
		
		if (v) {
			thunderModel.onStart.add(onBoltStart);
			thunderModel.onFlashStart.add(onBoltFlashStart);
			thunderModel.onFlashEnd.add(onBoltFlashEnd);
			thunderModel.onFinish.add(onBoltFinish);
		}
		else {
			thunderModel.onStart.remove(onBoltStart);
			thunderModel.onFlashStart.remove(onBoltFlashStart);
			thunderModel.onFlashEnd.remove(onBoltFlashEnd);
			thunderModel.onFinish.remove(onBoltFinish);
		}
		
	}
	
	private EventListener onBoltStart = new EventListener() {

		@Override
		public void onEvent(Event event) {
			// textures are loaded lazily, on the first bolt
			if(myPreloadTask == null) {
				preload();
			}			
		}
		
	};
	
	/**
	 * Cycles from 1 to N_SAMPLES-1, so the frame numbers passed to zeroPad run from 2 to 7 and
	 * then wrap back to 2.
	 */
	int myLightningFrameIndex = 1;
	private EventListener onBoltFlashStart = new EventListener() {

		@Override
		public void onEvent(Event event) {
			if(myPreloadTask == null) return;
			Thunderbolt bolt = ((ThunderboltEvent)event).getBolt();

			// Flashes that arrive while the atlas is still loading, or after a failed load, create
			// no lightning, so their flash end finds no map entry.
			if(myPreloadTask.isRunning()  || myPreloadTask.getError() != null) return;
			
			if(myAtlas == null) {
				D.severe("LighteningBox, myAtlas is null");
			}
			
			Texture texture = myAtlas.createTexture("lightening_" + StringUtil.zeroPad(myLightningFrameIndex + 1));
			Sprite body = new Sprite(texture);
			myLightningFrameIndex++;
			if(myLightningFrameIndex == N_SAMPLES) myLightningFrameIndex = 1;
		
			Lightening ltn = new Lightening(body);
			if(myBoltToLightening.get(bolt.getUin()) != null) {
				D.severe("LighteningBox.onBoltFlathStart(), myBoltToLightening map item is already reserved");
			}
			myBoltToLightening.put(bolt.getUin(), ltn);
			addChild(ltn);			
			
			// Maps pan onto the box width and centres the sprite on that point: pan -1 gives 0,
			// pan 0 gives myWidth/2, and pan 1 gives myWidth, before half the body width is
			// subtracted.
			float x = myWidth * (bolt.pan + 1 ) / 2 - body.getWidth()/2;
			ltn.setX(x);
			// Requests a layout so doLayout scales and vertically places the new lightning.
			invalidate();
		}
		
	};

	private EventListener onBoltFlashEnd = new EventListener() {

		@Override
		public void onEvent(Event event) {
			if(myPreloadTask == null) return;
			Thunderbolt bolt = ((ThunderboltEvent)event).getBolt();			

			// A missing entry means the flash was skipped during loading, and nothing is done.
			Lightening ltn = (Lightening) myBoltToLightening.get(bolt.getUin());
			if(ltn != null) {
				if(ltn.parent != null) {
					removeChild(ltn);				
				} else {
				D.severe("LighteningBox.onBoltFinish(), lightening parent not found, uin=" + bolt.getUin());
				}

				// Removing the entry stops doLayout from scaling this lightning any further.
				myBoltToLightening.remove(bolt.getUin());
			}
		}
		
	};
	
	private EventListener onBoltFinish = new EventListener() {

		@Override
		public void onEvent(Event event) {
			if(myPreloadTask == null) return;
		}
		
	};

	private Task.OnFinishListener onPreloadFinish = new Task.OnFinishListener() {

	public void onFinish(TaskEvent event)
	{
		// myAtlas is set only on success, which is why the flash handler checks getError before
		// using the atlas.
		if(myPreloadTask.getError() == null) {
			myAtlas = myPreloadTask.getAtlas();
		} else {
			D.severe("LighteningBox texture load error...\n" + myPreloadTask.getError());
		}
	}
	};
	

	
	final void preload() {
		if(myPreloadTask != null) return;
		// The atlas folder is resolved relative to the stage model's clipDir.
		String vdirPath = this.getSkyModel().stageModel.clipDir + "/" + TEXTURE_PATH;
		myPreloadTask = new TextureAtlasLoadTask(this.stage.renderer, vdirPath);
		myPreloadTask.onFinishCallback = onPreloadFinish;
		myPreloadTask.start();

	}
	
	/**
	 * Maps a bolt uin to its visible Lightening, from flash start until flash end.
	 */
	HashMap myBoltToLightening = new HashMap();
	
	@Override
	protected void doLayout() {
		Iterator<String> itr = myBoltToLightening.keySet().iterator();
		
		while(itr.hasNext()) {
			
			Lightening ltn = (Lightening)myBoltToLightening.get(itr.next());
			
			// The target height is 105% of the box height; for example, myHeight 400 gives h 420,
			// and a 210-high body gives a scale of 2.
			float h = myHeight + 0.05f * myHeight;
			float s = h/ltn.getBody().getHeight();
			// About 40% of layouts shrink the scale by a random amount of up to 0.5, so 2 becomes
			// somewhere between 1.5 and 2.
			if(Math.random() < 0.4f) {
				s -= Math.random()/2;
			}
			ltn.setScaleX(s);
			ltn.setScaleY(s);
			// Raises the lightning by a tenth of its body's reported height so its top starts
			// above the box.
			ltn.setY(-(float)ltn.getBody().getHeight() * 0.1f);
		}
		
	}

}
