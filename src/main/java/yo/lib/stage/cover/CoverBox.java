/*
 * Stacks a hidden full-size film quad, then the rain layer, then the snow layer as children, and
 * on layout sizes each of them to this box. The film is resized only while it is visible.
 */
package yo.lib.stage.cover;

import rs.lib.pixi.Quad;

import yo.lib.stage.StagePartBox;
import yo.lib.stage.YoStage;
import yo.lib.stage.cover.rain.RainBox;
import yo.lib.stage.cover.snow.SnowBox;

/**
 * Renders all cover objects.
 *
 */

public class CoverBox extends StagePartBox {

	public Quad film = new Quad();
    public RainBox rainBox;
    public SnowBox snowBox;

    public CoverBox(YoStage stage) {
        super(stage);
        // Starts hidden, so doLayout skips resizing it until something makes it visible.
        film.setVisible(false);
        addChild(film);
	    rainBox = new RainBox(stage);
	    addChild(rainBox);

        snowBox = new SnowBox(stage);
        addChild(snowBox);
    }


    @Override
    protected void doDispose() {
        rainBox = null;
        snowBox = null;
    }

    @Override
    protected void doLayout() {
        if(film.isVisible()) film.setSize(getWidth(), getHeight());

        snowBox.setSize(getWidth(), getHeight());
	    rainBox.setSize(getWidth(), getHeight());
    }
}
