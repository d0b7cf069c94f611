package yo.lib.stage.landscape.parts;

import rs.lib.DeviceProfile;
import rs.lib.Range;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;

import yo.lib.stage.landscape.LandPart;
import yo.lib.stage.landscape.LandscapeInfo;

/**
 * Adapts season book for the land part by supplying landscape info parameters to the
 * land part
 */
public class LandSeasonBook extends SeasonBook {
	
	protected Range mySkyLevelRange = null;

	public LandSeasonBook (String ownerLandscapePartName) {
		this(ownerLandscapePartName, null);
	}

	public LandSeasonBook(String partName, String contentDobName) {
		super(partName, contentDobName);
	}
	
	@Override
	protected void doAttach() {
		// Land size, horizon and sky range are pushed to the land part before the season is
		// attached, so the first attach already lays out with them.
		updateLandPart();
		super.doAttach();
	}

	@Override
	protected void doContentAttach() {
		myLandscape.getLand().spriteTree = mySeasonSpriteTree;
	}

    @Override
    protected void doBeforeDetachSeason() {

    }

    private void updateLandPart()
	{
		LandPart land = getLandscape().getLand();
		
		String deviceProfile = DeviceProfile.screenType;

        LandscapeInfo info = getLandscape().info;
		
		// set image size if size is defined
		int w = info.getWidth();
		int h = info.getHeight();
		
		// no size in info, take it from the root sprite of the season
		if (mySeasonSpriteTree != null && w == -1)
		{
			DisplayObjectContainer sprite = mySeasonSpriteTree.requestRoot();
			if (sprite instanceof Sprite)
			{
				Sprite s = (Sprite)sprite;
				w = (int)s.getWidth();
				h = (int)s.getHeight();
			}
		}
		
		// Size is set only when both sides are known; with -1 in either, the land keeps its
		// previous size.
		if (w != -1 && h != -1)
		{
			// Info values are in texture units and are scaled by the DPI factor, e.g. 400x300 at
			// scale 1.5 becomes 600x450.
			land.setSize((int) (w * getDpiScale()), (int) (h * getDpiScale()));
		}

		// set horizon
		int horizon = info.getHorizonLevel();
		if (horizon != -1)
		{
			land.setSkyHorizonLevel((int)(horizon * getDpiScale()));
		}

		// set sky range
		Range skyLevelRange = info.getSkyLevelRange();
		if (skyLevelRange != null)
		{
			// Both ends of the sky range get the same DPI scale as the horizon, so the range stays
			// consistent with it.
			land.setSkyLevelRange(new Range(skyLevelRange.getStart() * getDpiScale(), skyLevelRange.getEnd() * getDpiScale()));
		}
		
		// apply runs once after all setters, so every change lands in a single update.
		land.apply();
		
		land.setHitPointChecker(this);
	}
    
	public final void setSkyLevelRange(Range range) {
		mySkyLevelRange = range;
	}

}
