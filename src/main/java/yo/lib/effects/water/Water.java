/*
 * Builds a water surface from a solid colour quad, a reflection container drawn above it, and up
 * to two optional wave sheets added on top, all sized or placed by doLayout. Visibility and play
 * state from the base box are passed to any attached sheets, both when they change and when a
 * sheet is attached, so a sheet set later starts in the current state.
 */
package yo.lib.effects.water;

import rs.lib.display.DisplayUtil;
import rs.lib.display.RsBox;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Point;
import rs.lib.pixi.Quad;

public class Water extends RsBox {
	private WaveSheet myWaveSheet;
	private WaveSheet myMoonWaveSheet;
	private Quad myColorSheetQuad = new Quad();
	private RsBox myReflection;

	/**
	 * The quad is added before the reflection box, so reflected clips draw over the flat colour.
	 */
	public Water() {
		myColorSheetQuad.setColor(0x007DA8);
		myColorSheetQuad.name = "sheet_mc";
		addChild(myColorSheetQuad);
		myReflection = new RsBox();
		addChild(myReflection);
	}

	@Override
	protected void doDispose() {
		if (myWaveSheet != null) {
			myWaveSheet.dispose();
			myWaveSheet = null;
		}
		if (myMoonWaveSheet != null) {
			myMoonWaveSheet.dispose();
			myMoonWaveSheet = null;
		}
		myReflection = null;
	}

    @Override
    protected void doContentVisible(boolean value)
    {
        if(myWaveSheet != null) myWaveSheet.setEnabled(value);
        if(myMoonWaveSheet != null) myMoonWaveSheet.setEnabled(value);
    }

    @Override
    protected void doContentPlay(boolean value)
    {
        if(myWaveSheet != null) myWaveSheet.play = value;
        if(myMoonWaveSheet != null) myMoonWaveSheet.play = value;
    }

	@Override
	protected void doLayout() {
		myColorSheetQuad.setSize(myWidth, myHeight);
		myReflection.setBounds(0, 0, myWidth, myHeight);
		if (myWaveSheet != null) {
			// Wave sheets sit at y equal to the box height, so their geometry is laid out from the
			// bottom edge.
			myWaveSheet.setY(myHeight);
		}
		if (myMoonWaveSheet != null) {
			myMoonWaveSheet.setY(myHeight);
		}
	}

	/**
	 * Converts the clip's origin from its current parent into this box's coordinates, so it keeps
	 * its on-screen position; this has to happen before addChild changes its parent transform.
	 */
	public void addClipToReflection (DisplayObject clip) {
		//recalculate clip reg point
		// global position for clip reg point
		Point p = DisplayUtil.globalToLocal(this, DisplayUtil.localToGlobal(clip,  new Point(0, 0)));
		clip.setX(p.x);
		clip.setY(p.y);
		myReflection.addChild(clip);
	}

	public Quad getColorSheet() {
		return myColorSheetQuad;
	}

	public RsBox getReflection() {
		return myReflection;
	}

	
	public void setWaveSheet(WaveSheet sheet) {
		// Replacing a sheet disposes the previous one; passing the current sheet does nothing, and
		// null only detaches it.
		if (myWaveSheet != sheet) {
			if (myWaveSheet != null) {
				removeChild(myWaveSheet);
				myWaveSheet.dispose();
			}
			myWaveSheet = sheet;
			if (sheet != null) {
				sheet.setEnabled(myIsContentVisible);
                sheet.play = myIsContentPlay;
				addChild(sheet);
				invalidate();
			}
		}
	}
	
	public WaveSheet getWaveSheet() {
		return myWaveSheet;
	}
	
	public void setMoonWaveSheet(WaveSheet sheet) {
		if (myMoonWaveSheet != sheet) {
			// The previous moon sheet is removed from the children but not disposed here.
			if (myMoonWaveSheet != null) {
				removeChild(myMoonWaveSheet);
			}
			myMoonWaveSheet = sheet;
			if (sheet != null) {
				myMoonWaveSheet = sheet;
				addChild(sheet);
				invalidate();
                sheet.setEnabled(myIsContentVisible);
                sheet.play = myIsContentPlay;
			}
		}
	}
	
	public WaveSheet getMoonWaveSheet() {
		return myMoonWaveSheet;
	}

}
