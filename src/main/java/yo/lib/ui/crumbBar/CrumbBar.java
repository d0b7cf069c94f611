/*
 * Draws a row of page-indicator sprites. There are count sprites spaced evenly; the one at the
 * selected index uses its own texture, and the rest come from a pool of count - 1 plain crumbs.
 * Each layout resizes the pool, places the sprites and sets the bar's height to fit them. Layout
 * does nothing until both textures are set, and skips placement when the selected index is not
 * below count.
 */
package yo.lib.ui.crumbBar;

import java.util.ArrayList;

import rs.lib.controls.RsControl;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;

public class CrumbBar extends RsControl {
	private int myCount = 0;
	private int mySelectedIndex = 0;
	private Texture myCrumbTexture;
	private ArrayList myCrumbs = new ArrayList();
	private Sprite mySelectedCrumb;

	@Override
	protected void doLayout () {
		float s = this.stage.getUiManager().dpiScale;
		if(myCrumbTexture == null || mySelectedCrumb == null) return;
		int crumbCount = myCrumbs.size();
		int crumbsRequired = myCount;
		// Trims from the end down to count - 1; e.g. 5 pooled with count 3 removes 3, leaving 2. A
		// count of 0 leaves the pool unchanged.
		if(crumbsRequired != 0 && crumbsRequired - 1 < myCrumbs.size()){
			for(int i = crumbsRequired - 1; i < crumbCount; i++){
				Sprite sp = (Sprite)myCrumbs.remove(myCrumbs.size() - 1);
				removeChild((Sprite)sp);	
			}
		}
		if (crumbsRequired - 1 > crumbCount){
			for(int i = crumbCount; i < crumbsRequired - 1; i++){
				Sprite sp = new Sprite(myCrumbTexture);
				myCrumbs.add(sp);
				addChild(sp);
			}
		}
		
		if (mySelectedIndex < myCount){
			float step = 32*s;
			float y = 8*s;
			int c = 0;
			for(int i = 0; i < myCount; i++){
				Sprite sp;
				if (mySelectedIndex == i)
					sp = mySelectedCrumb;
				else {
					sp = (Sprite)myCrumbs.get(c++);
				}
				// Sprites sit step apart around the center; with count 4 and step 32 the offsets
				// are -48, -16, 16 and 48.
				sp.setX((float)Math.floor(getWidth()/2 + (i - myCount/2 + 0.5)*step - sp.getWidth()/2));
				sp.setY((float)Math.floor(y - sp.getHeight()/2));
			}
			float height = y + mySelectedCrumb.getHeight() + 2;
			setSizeInternal(getWidth(), height, false);
		}
	}

	public void setCount(int count){
		if (myCount != count){
			myCount = count;
			invalidate();
		}
	}

	public void setSelectedIndex(int index)
	{
		if (mySelectedIndex != index){
			mySelectedIndex = index;
			invalidate();
		}
	}
	
	public void setSelectedCrumbTexture(Texture texture)
	{
		if(mySelectedCrumb != null){
			removeChild(mySelectedCrumb);
		}
		mySelectedCrumb = new Sprite(texture);
		addChild(mySelectedCrumb);
		invalidate();
	}

	public void setCrumbTexture(Texture texture)
	{
		// Existing crumbs keep their texture; only crumbs created by later layouts use the new
		// one.
		myCrumbTexture = texture;
		invalidate();
	}
}
