/*
 * Skinned container whose content is a ChristmasBadge built from the given stage, atlas and moment
 * model.
 */
package yo.lib.ui.eventBox;

import rs.lib.controls.RsSkinnedContainer;
import rs.lib.pixi.Stage;
import rs.lib.texture.TextureAtlas;

import yo.lib.model.location.moment.MomentModel;

public class EventBox extends RsSkinnedContainer {
	

	public EventBox(Stage stage, TextureAtlas atlas, MomentModel model) {
		super(new ChristmasBadge(stage, atlas, model));
	}
}
