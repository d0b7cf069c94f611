/*
 * Content-less skinned container placed between day tiles, always using its default skin.
 * setSelected hides the separator while selected and shows it otherwise, then invalidates it.
 */
package yo.lib.ui.forecastPanel;

import rs.lib.controls.RsSkinnedContainer;
import rs.lib.pixi.DisplayObject;

public class DayTileSeparator extends RsSkinnedContainer {
	private boolean myIsSelected = false;
	
	public DayTileSeparator() {
		super(null);
	}

	@Override
	protected void doInit() {
		
	}

	@Override
	protected DisplayObject doPickSkin() {
		return myDefaultSkin;
	}

	public void setSelected(boolean v) {
		if (myIsSelected == v) return;
		myIsSelected = v;
		
		// Selection hides the separator, and deselection shows it again.
		setVisible(!v);
		
		invalidateAll();
	}

	
	public DisplayObject selectedSkin;

}
