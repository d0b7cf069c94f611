/*
 * When the switch's return slide ends, unsubscribes the per-tick fade listener that updateTarget
 * added, so fading stops following the view's position.
 */
package yo.app.view.screen;

import rs.lib.animator.Animator;
import rs.lib.animator.AnimatorListenerAdapter;

class YAnimatorEndListener extends AnimatorListenerAdapter {
    final RefreshSwitchController controller;

    YAnimatorEndListener( RefreshSwitchController refreshSwitchController ) {
      controller = refreshSwitchController;
    }

    @Override
    public void onAnimationEnd( Animator animation ) {
      controller.myHost.getApp().glThreadController.getOnTickSignal().remove(controller.alphaTick);
    }
}
