/*
 * Finishes an InspectorFolder morph. It detaches itself from the finished animator set, returns
 * the full temperature text to its remembered parent at the origin and shows the mini text again.
 * It then re-lays out the text's parent and the full view, makes the view for the current open
 * state fully opaque and sets the folder back to idle so doLayout positions it again.
 */
package yo.lib.ui.inspector;

import rs.lib.animator.Animator;
import rs.lib.animator.AnimatorListenerAdapter;
import rs.lib.font.TextField;

class InspectorFolderMorphListener extends AnimatorListenerAdapter {
    final InspectorFolder folder;

    InspectorFolderMorphListener(InspectorFolder folderArg) {
        folder = folderArg;
    }

    public void onAnimationEnd(Animator a) {
        folder.myMorphAnimator.removeListener(this);
        folder.myMorphAnimator = null;
        TextField fullTf = folder.myFullView.getTemperatureTxt();
        TextField miniTf = folder.myMiniView.getTxt();
        
        miniTf.setVisible(true);
        // The text still carries folder coordinates from the morph, so it is reset to its parent's
        // origin before being re-added.
        fullTf.setX(0);
        fullTf.setY(0);
        folder.myFullTxtParent.addChild(fullTf);
        folder.myFullTxtParent.invalidate();
        folder.myFullTxtParent.validate();
        folder.myFullView.invalidate();
        folder.myFullView.validate();
		
		// Only the view that was faded in needs its alpha restored.
		if (folder.myIsOpen) folder.myFullView.setAlpha(1);
		else folder.myMiniView.setAlpha(1);
        folder.myState = InspectorFolder.STATE_IDLE;
    }
}
