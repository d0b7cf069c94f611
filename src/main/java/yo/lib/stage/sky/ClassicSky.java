/*
 * Builds the sky as child boxes added in drawing order: gradient sheet, stars, moon, sun, planes
 * inside their own container, clouds, overcast and lightning. init() runs after construction, once
 * the stage's core sky texture atlas is available. It hands the atlas to the sun, moon, horizon
 * clouds and planes before initializing them. Size and scale follow the sky model when content
 * becomes visible and when a model change reports a size delta. Layout stretches each box child to
 * the sky's full bounds.
 */
package yo.lib.stage.sky;

import rs.lib.event.DeltaEvent;
import rs.lib.texture.TextureAtlas;

import yo.lib.stage.YoStage;
import yo.lib.stage.sky.clouds.CloudsBox;
import yo.lib.stage.sky.clouds.OvercastBox;
import yo.lib.stage.sky.lightening.LighteningBox;
import yo.lib.stage.sky.model.SkyModel;
import yo.lib.stage.sky.model.SkyModelDelta;
import yo.lib.stage.sky.planes.PlaneBox;
import yo.lib.stage.sky.planes.PlaneBoxContainer;
import yo.lib.stage.sky.space.MoonBox;
import yo.lib.stage.sky.space.SunBox;
import yo.lib.stage.sky.star.StarBox;

public class ClassicSky extends Sky {
	public SkySheetBox sheet;
	public StarBox starBox;
	public MoonBox moonBox;
	public SunBox sunBox;
	public PlaneBox planeBox;
	public CloudsBox cloudsBox;
	public OvercastBox overcastBox;
	public LighteningBox lightening;

	public ClassicSky(YoStage stage, SkyModel model) {
		super(stage, model);
		name = "ClassicSky";
		
		sheet = new SkySheetBox(this);
		addChild(sheet);
		
		starBox = new StarBox(this);
		addChild(starBox);
		
		moonBox = new MoonBox(this);
		addChild(moonBox);
		
		sunBox = new SunBox(this);
		addChild(sunBox);
		
		PlaneBoxContainer planeBoxContainer = new PlaneBoxContainer(this);
		addChild(planeBoxContainer);
		
		planeBox = new PlaneBox(this);
		planeBoxContainer.addChild(planeBox);
		
		cloudsBox = new CloudsBox(this);
		addChild(cloudsBox);
		
		overcastBox = new OvercastBox(this);
		addChild(overcastBox);
		
		lightening = new LighteningBox(this);
		addChild(lightening);
		
	}
	
	public void init() {
		TextureAtlas atlas = this.getYoStage().getCoreTextures().skyAtlasTask.getAtlas();
		if (sunBox != null) sunBox.setAtlas(atlas);
		if (moonBox != null) moonBox.setAtlas(atlas);
		// Horizon clouds and planes take the atlas as a plain field rather than through a setter,
		// so it must be assigned before cloudsBox.init() below.
		cloudsBox.horizonClouds.atlas = atlas;
		planeBox.atlas = atlas;
		if (sunBox != null)	sunBox.init();
		if (moonBox != null) moonBox.init();
		cloudsBox.init();
		overcastBox.init();
	}

	@Override
	protected void doDispose() {

	}

	protected void doSkyModelChange(DeltaEvent e) {
		SkyModelDelta delta = (SkyModelDelta)e.delta;
		// Only size deltas matter here; other model changes are left to the child boxes, which
		// listen on their own.
		if (delta.size) {
			setSize(myModel.getWidth(), myModel.getHeight());		
			setScale(myModel.getScale());
		}
	}

	@Override
	protected void doLayout() {
		layoutExpandChildren();
	}

	@Override
	protected void doContentVisible(boolean isVisible) {
		if (isVisible) {
			// Model changes are only listened to while content is visible (see Sky), so size
			// changes made while hidden are picked up here.
			setSize(myModel.getWidth(), myModel.getHeight());		
			setScale(myModel.getScale());
		}
	}

}
