/*
 * Keeps a flock of birds in the content layer while the scene is light enough for humans and the
 * weather allows, and disposes the flock otherwise. A new, partly random maximum count is drawn on
 * attach and on every light or full change. The host spans the land width and sits just above the
 * sky horizon, sized by the vector height and scale, with parallax set from the distance.
 */
package yo.lib.stage.landscape.parts;

import rs.lib.D;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Texture;

import yo.lib.effects.birds.BirdHost;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.landscape.LandPart;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class BirdsPart extends LandscapePart {
	public String birdType = "crow";
	private BirdHost myHost;
	private int myBirdsMaxCount = 0;
	private float myVectorHeight = 0;
	private float myDistance;

	public BirdsPart() {
		// Default distance 2000 with id birds.
		this(2000, "birds", null);
	}

	public BirdsPart(float distance, String id, String name) {
		super(id, name);
		myDistance = distance;
		setParallaxDistance(myDistance);
	}
	
	@Override
	protected void doAttach() {
		update();
	}
	
	@Override
	protected void doDetach() {
		updateHostLife(false);
	}
	
	@Override
	protected void doPlay(boolean isPlay) {
		if (myHost != null) myHost.setPlay(isPlay());
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta e) {
		if (e.all || e.light) update();
	}

	private void update() {
		boolean isVisible = !stageModel.light.isDarkForHuman();
		myBirdsMaxCount = 0;
		if (isVisible) myBirdsMaxCount = computeBirdsMaxCount();
		if (D.debug) {
		}
		// A zero count from the weather rules hides the birds just as darkness does.
		isVisible = isVisible && (myBirdsMaxCount != 0);
		updateHostLife(isVisible);
		// An existing host gets a fresh colour and count here; a host just created in addHost
		// already received both.
		if (isVisible) {
			final BirdHost host = myHost;
			if (host != null) {
				updateCt();
				host.setBirdsMaxNumber(myBirdsMaxCount);
			}
		}
		

	}
	
	private void updateCt() {
		stageModel.findColorTransform(myHost.ctv, myDistance);
		myHost.ctvUpdated();
	}
	
	private void updateHostLife(boolean isLive) {
		// Acts only when the host's existence differs from the wanted state, so repeated updates
		// neither recreate nor double-dispose it.
		if ((myHost != null) != isLive) {
			if (!isLive) {
				if (myHost != null) {
					myHost.dispose();
					myHost = null;
				}
			}
			else {
				addHost();
			}
		}
	}
	
	private void addHost() {
		float scale = getVectorScale();
		DisplayObjectContainer parent = getContentDob();
		if (parent == null) D.severe("BirdsPart.updateClipLife(), parent instanceof missing");
		LandPart landPart = getLandscape().getLand();
		float floorY = landPart.getSkyHorizonLevel();
		float width = landPart.getWidth();
		float vectorHeight = myVectorHeight * scale;
		Texture[] textures = myLandscape.getYoStage().getCoreTextures().landscapeShareAtlasTask.getAtlas().createTextures("simple_bird");
		BirdHost myHost = this.myHost = new BirdHost(textures, getSoundManager());
		myHost.setBirdType(birdType);
		myHost.birdsMinSpeed = 20 * scale;
		myHost.birdsMaxSpeed = 20 * scale;
		myHost.setBirdsMaxNumber(myBirdsMaxCount);
		// Shrinks with distance: at scale 1 and the default distance 2000, 0.2 * 1000 / 2000 gives
		// 0.1.
		myHost.birdsScale = 0.2f * scale * 1000 / myDistance;
		myHost.setX(0);
		// The top sits vectorHeight above the horizon, so with that height the flock area ends at
		// the horizon.
		myHost.setY(floorY - vectorHeight);
		myHost.init(width, vectorHeight, 10);
		parent.addChild(myHost);
		myHost.setPlay(isPlay());
		updateCt();
	}
	
	private int computeBirdsMaxCount() {
		// choose something between 2 and 5
		int birdsMaxCount = (int)Math.floor(2 + 4 * Math.random());
		
		// A 2% chance of a large flock of 12 before the weather limits apply.
		if (Math.random() < 0.02) {
			birdsMaxCount = 12;
		}
		
		Weather weather = stageModel.momentModel.weather;
		// Without weather data, the random count stands.
		if (!weather.have) return birdsMaxCount;
		
		float T = weather.temperature.getValue();
		if (!Float.isNaN(T)) {
			// A NaN temperature skips this check; below -10 or above 30 degrees, no birds appear.
			if (T < -10 || T > 30) return 0;
		}
		
		float windSpeed = weather.wind.speed.getValue();
		// Wind above 15 removes the birds; between 10 and 15 it sets exactly 5, which lowers a 12
		// but raises a 2.
		if (windSpeed > 10) {
			if (windSpeed > 15) return 0;
			birdsMaxCount = 5;
		}
		
		if (weather.sky.precipitation.have()) {
			// Light precipitation caps the count at 5; any other intensity removes the birds.
			if ("light".equals(weather.sky.precipitation.intensity)) birdsMaxCount = Math.min(birdsMaxCount, 5);
			else return 0;
		}
		return birdsMaxCount;
	}

	public boolean processKey() {
		return false;
	}

	public void setVectorHeight(float y) {
		myVectorHeight = y;	
	}
	
}
