/*
 * Refresh switch: an icon centred on a circle. Both sprites must be assigned before init; the
 * pivot at the circle's centre makes rotation and positioning centre-based.
 */
package yo.app.view.screen;

import rs.lib.controls.RsControl;
import rs.lib.pixi.Sprite;

public class RefreshSwitch extends RsControl {
	public Sprite circle;
	public Sprite icon;
	
	@Override
	protected void doInit() {
		circle.filtering = 1;
		addChild(circle);
		setSize(circle.getWidth(), circle.getHeight());
		setPivotX(circle.getWidth() / 2.0f);
		setPivotY(circle.getHeight() / 2.0f);
		
		icon.filtering = 1;
		addChild(icon);
		icon.setX(circle.getWidth() / 2.0f - icon.getWidth() / 2.0f); 
		icon.setY(circle.getHeight() / 2.0f - icon.getHeight() / 2.0f);
	}
}
