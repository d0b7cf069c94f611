/*
 * Shows a single photo as a landscape. One LandSeasonBook is placed on the land, with a classic
 * sky when the info asks for one. Per-instance delegates give the book the photo url and load task
 * for any season, and a listener passes season load errors to the landscape. The book's display
 * object is tinted with the ambient light color on init and whenever the stage model reports a
 * light change.
 */
package yo.lib.stage.landscape;

import rs.lib.color.CtvUtil;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;

import yo.lib.stage.landscape.parts.LandSeasonBook;
import yo.lib.stage.landscape.parts.SeasonBook;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.sky.ClassicSkyLandscapePart;

public class PictureLandscape extends Landscape {

	LandSeasonBook mySeasonBook;

	private SeasonBook.SeasonToUrl myDelegateSeasonToUrl = new PictureLandscapeSeasonToUrl(this);

	private SeasonBook.SeasonToLoadTask myDelegateSeasonToLoadTask = new PictureLandscapeSeasonToLoadTask(this);

	private EventListener onSeasonBookChange = new PictureLandscapeSeasonChangeListener(this);

	private float[] lightVector = CtvUtil.createVector();

	/**
	 * No rotation shift, focal length 1 and land distance 1000; the season book uses the same
	 * distance.
	 */
	public PictureLandscape() {
		setParallaxRotationLandMaxShift(0, 0);
		setParallaxFocalLength(1);
		setParallaxDistanceToLand(1000);
	}

	@Override
	protected void doInit() {
		if (info.wantSky()) {
			// The anchor "land" inserts the sky dob at the index of the land dob, so the sky sits
			// just before the land in its container.
			ClassicSkyLandscapePart sky = new ClassicSkyLandscapePart("sky", "land");
			myRootPart.add(sky);
		}
		mySeasonBook = new LandSeasonBook("landSeasonBook");
		mySeasonBook.delegateSeasonToUrl = myDelegateSeasonToUrl;
		mySeasonBook.delegateSeasonToLoadTask = myDelegateSeasonToLoadTask;
		mySeasonBook.setParallaxDistance(1000);
		mySeasonBook.onChange.add(onSeasonBookChange);
		getLand().add(mySeasonBook);
		updateLight();
	}

	@Override
	protected void doDispose() {
		// Unhooked so the book no longer calls into this landscape after disposal.
		mySeasonBook.onChange.remove(onSeasonBookChange);
		super.doDispose();
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta d) {
		if (d.all || d.light) {
			updateLight();
		}
	}

	/**
	 * Converts the ambient light color into a color transform vector and fills the book's dob with
	 * it, reusing lightVector on every call.
	 */
	private void updateLight() {
		YoStageModel model = getStageModel();
		int light = model.light.getAmbientLightColor();
		DisplayObject dob = mySeasonBook.getDob();
		float[] vector = lightVector;
		CtvUtil.colorLightTransform(vector, light);
		CtvUtil.fill(dob, vector);
	}

	@Override
	public boolean wantSky() {
		return info.wantSky();
	}

}
