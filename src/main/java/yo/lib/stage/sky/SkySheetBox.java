/*
 * Draws the sky gradient as up to three stacked quads, each blending vertically between two
 * colors. On becoming visible or on a model change, update hides the gradient when the overcast
 * transition phase is exactly 1. Otherwise it invalidates, so doValidate rebuilds the quads from
 * the model's gradient control points.
 */
package yo.lib.stage.sky;

import java.util.ArrayList;

import rs.lib.event.DeltaEvent;
import rs.lib.graph.GradientControlPoint;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;

public class SkySheetBox extends SkyPartBox {
	private DisplayObjectContainer myContainer = new DisplayObjectContainer();
	private Quad[] myQuads;	
	
	public SkySheetBox(Sky sky) {
		super(sky);
		addChild(myContainer);
		
		// These are the box's sizes at construction; doValidate resets each quad's width and
		// height later.
		float w = myWidth;
		float h = myHeight;
		// Three quads cover gradients of at most four control points.
		myQuads = new Quad[3];
		Quad quad;
		for (int i = 0; i < 3; i++) {
			quad = new Quad();
			quad.name = "quad_" + i;
			quad.setWidth(w);
			quad.setHeight(h);
			myQuads[i] = quad;
			myContainer.addChild(quad);
		}
	}
	
	protected void doSkyChange(DeltaEvent e) {
		update();
	}

	@Override
	protected void doContentVisible(boolean isVisible) {
		if (isVisible) update();
	}
	
	private void update () {
		float overcastPhase = getStageModel().momentModel.weather.sky.getOvercastTransitionPhase();
		boolean isGradientVisible = overcastPhase != 1;
		// Both flags are needed because a model change can arrive while content is visible but
		// fully overcast.
		boolean visible = isGradientVisible && isContentVisible();
		myContainer.setVisible(visible);
		if (visible) invalidate();
	}
	

	@Override
	protected void doValidate() {
		float maxY = getHeight();
		
		ArrayList<GradientControlPoint> g = getSkyModel().getGradient();
		int quadCount = g.size();
		Quad quad;
		
		// The gradient must hold at least one control point; its color is the top edge of the
		// first quad.
		GradientControlPoint p = (GradientControlPoint)g.get(0);
		int point1 = p.color;
		int point2;
		float y = 0;
		float y1;
		// Each quad spans the band between two neighbouring gradient control points
		for (int i = 1; i < quadCount; i++) {
			p = (GradientControlPoint)g.get(i);
			quad = myQuads[i - 1];
			quad.setVisible(true);
			point2 = p.color;
			quad.setVertexColor(0, point1);
			quad.setVertexColor(1, point1);
			quad.setVertexColor(2, point2);
			quad.setVertexColor(3, point2);

			quad.setX(0);
			quad.setY(y);

			quad.setWidth((int)(getWidth()));
			// Ratio is on a 0 to 255 scale of the box height. For example, with height 400 and
			// ratio 128 the band ends at floor(200.78) = 200, so its height is 200 minus the
			// current top y.
			quad.setHeight((int)Math.floor(p.ratio * maxY / 255f) - y);
			
			// The next band starts from the height actually stored, so the bands stay stacked
			// without gaps.
			y1 = quad.getHeight();
			y += y1;

			point1 = point2;
		}
		
		// Hides the quads left unused: with three control points, quads 0 and 1 are filled and
		// quad 2 is hidden.
		for (int i = quadCount - 1; i < myQuads.length; i++) {
			myQuads[i].setVisible(false);
		}
	}

}
