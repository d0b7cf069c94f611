/*
 * Top of the part tree for one Landscape. It has no path and uses the landscape itself as its
 * display object, so children attach straight into the landscape.
 */
package yo.lib.stage.landscape;

import java.util.ArrayList;

public class LandscapeRootPart extends LandscapePart
{
	
	public LandscapeRootPart(Landscape landscape)
	{
		super();
		setLandscape( landscape );
		myDob = landscape;
	}
	
	/**
	 * Skips startShallow and dob attachment; it only sets the flags so that children find an
	 * attached parent.
	 */
	@Override
	void attach()
	{
		myIsStarted = true;
		myIsAttached = true;
		attachChildren();
	}

	@Override
	void detach()
	{
		myIsStarted = false;
		myIsAttached = false;
		detachChildren();
	}

	@Override
	public void dispose()
	{
		while( myChildren.size() != 0 )
		{
			LandscapePart part = (LandscapePart)myChildren.get( 0 );
			part.dispose();
		}
		myChildren = new ArrayList();
		
		setLandscape( null );
	}

}
