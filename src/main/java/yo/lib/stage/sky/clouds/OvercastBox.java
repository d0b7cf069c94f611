/*
 * Draws the overcast layer as a two-layer cloud sheet whose opacity follows the weather's overcast
 * transition phase. update reads the phase, shows the sheet only when the phase is non-zero and
 * the box is visible, and invalidates. doValidate then sizes the sheet, sets layer speeds from the
 * wind, tints both colors by the light and refreshes the cover gradient from the air color. init
 * has to run once the core overcast texture task exists, to give the sheet its texture.
 */
package yo.lib.stage.sky.clouds;

import java.util.ArrayList;

import rs.lib.color.ColorUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.graph.GradientControlPoint;
import rs.lib.util.RsUtil;

import yo.lib.model.weather.model.WeatherSky;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.sky.Sky;
import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.model.SkyModel;
import yo.lib.stage.sky.model.SkyModelDelta;

public class OvercastBox extends SkyPartBox {
    private static final int OVERCAST_FOREGROUND = 0xffffff;
    private static final int OVERCAST_BACKGROUND = SkyModel.BOTTOM_OVERCAST_COLOR;

    private float myTransitionPhase = 1;
    private int myForeground = OVERCAST_FOREGROUND;
    private int myBackground = OVERCAST_BACKGROUND;
	private DoubleBitmapCloudSheet mySheet;
    /**
     * Cover alpha and air color last written into the gradient, compared on each validation so
     * unchanged values skip the refresh.
     */
    private float myLastTopCoverAlpha;
    private int myLastCoverColor;
	
	public OvercastBox(Sky sky) {
    	super(sky);
    	mySheet = new DoubleBitmapCloudSheet();
    	mySheet.setForeground(myForeground);
    	mySheet.setBackground(myBackground);
    	// The dummy gradient supplies the two control points that doValidate edits in place.
    	mySheet.setCoverGradient(mySheet.createDummyCoverGradient());
    	mySheet.setVisible(false);
    	mySheet.setPlay(false);
    	addChild(mySheet);
    }

    public void init() {
        mySheet.setTexture(mySky.getYoStage().getCoreTextures().overcastTextureTask.getTexture());
    }

    @Override
    protected void doSkyChange(DeltaEvent e) {
        // Changes that arrive while hidden are dropped; doContentVisible runs update when the box
        // shows again.
        if (!isContentVisible()) return;
        SkyModelDelta sd = (SkyModelDelta) e.delta;
        YoStageModelDelta stageDelta = sd.stageDelta;
        if (stageDelta == null) return;
        if (stageDelta.all || stageDelta.weather || stageDelta.light) {
            update();
        }
    }

    @Override
    protected void doContentPlay(boolean play) {
        mySheet.setPlay(play);
    }

    @Override
    protected void doContentVisible(boolean visible) {
        if (visible) update();
    }

    private void update() {
    	myTransitionPhase = getStageModel().momentModel.weather.sky.getOvercastTransitionPhase();
    	// Phase 0 means no overcast at all; any other value keeps the sheet on.
    	boolean visible = myTransitionPhase != 0;
        mySheet.setVisible(isVisible() && visible);
        if (visible) {
            invalidate();
        }
    }

    @Override
    protected void doValidate() {
        if (!mySheet.isVisible()) return;

        WeatherSky sky = getStageModel().momentModel.weather.sky;

        myForeground = OVERCAST_FOREGROUND;
        myBackground = OVERCAST_BACKGROUND;

        mySheet.setSize((int)getWidth(), (int) getHeight());

        // set wind
        float windSpeed = getStageModel().getWindSpeed2d();
        if (Float.isNaN(windSpeed)) windSpeed = 0;

        // The vertical component is a random share from 0 to half the wind speed, drawn again on
        // each validation.
        float windAngle = (float)(windSpeed*0.5*Math.random());
        setWindSpeedMs(windSpeed, windAngle);

        // set colors and light
        int targetLightColor = getStageModel().light.getOvercastSheetLightColor();
        int foreground = ColorUtil.multiply(myForeground, targetLightColor);
        int background = ColorUtil.multiply(myBackground, targetLightColor);

        // Clamped to 0..1, the phase scales the foreground alpha up to 0.9 and the background
        // alpha up to 1.
        float phase = Math.min(1, Math.max(0, myTransitionPhase));

        mySheet.setForeground(foreground, phase * 0.9f);
        mySheet.setBackground(background, phase * 1.0f);

        // refresh cover gradient only if the alpha changes by more than 0.01 or the color changes
        ArrayList<GradientControlPoint> cover = mySheet.getCoverGradient();

        int airColor = getStageModel().air.airColor;
        float topCoverAlpha = getStageModel().air.distanceAirAlpha(500);
        if (Math.abs(myLastTopCoverAlpha - topCoverAlpha) > 0.01 ||
                myLastCoverColor != airColor)
        {
            myLastTopCoverAlpha = topCoverAlpha;
            myLastCoverColor = airColor;

            // Point 0 at ratio 204 of 255 carries the distance-based alpha and point 1 at 255 is
            // opaque, so the air color thickens toward the end of the gradient.
            GradientControlPoint cp = cover.get(0);
            cp.color = airColor;
            cp.ratio = 204;
            cp.alpha = topCoverAlpha;

            cp = cover.get(1);
            cp.color = airColor;
            cp.ratio = 255;
            cp.alpha = 1;

            mySheet.invalidateCoverGradient();
        }

    }

    /**
     * Layer 0 moves at 1.5 times the given speed, and layer 1 moves the opposite way and faster
     * again. For example, dx 2 and dy 0.5 give layer 0 (3, 0.75) and, when clouds are not
     * mostlyCloudy, layer 1 (-18, -1.5).
     */
    private void setWindSpeedMs(float dx, float dy) {
        dx *= 1.5f;
        dy *= 1.5f;
        mySheet.setLayerPixelPerSecond(0, dx, dy);
        boolean mostlyCloudy = RsUtil.equal(getStageModel().momentModel.weather.sky.clouds.getValue(), "mostlyCloudy");
        // mostlyCloudy skies give layer 1 a slower horizontal and steeper vertical drift, using
        // factors 3 and 3.5 instead of 6 and 2.
        float f = mostlyCloudy ? 3 : 6;
        float g = mostlyCloudy ? 3.5f : 2;
        dx *= f;
        dy *= g;
        mySheet.setLayerPixelPerSecond(1, -dx, -dy);
    }

}
