/*
 * Owns the inspector folder on an app screen and keeps it open or closed to match the full-HUD and
 * inspector-visible options, the stage orientation and the device class. createView builds the
 * folder once and sets its first state without animation. It then subscribes to folder actions,
 * option changes, stage resize, moment changes and inspector init. dispose removes those listeners
 * and disposes the folder, and setTargetAlpha fades the folder skin.
 */
package yo.app.view;

import rs.lib.DeviceProfile;
import rs.lib.animator.ObjectAnimator;
import rs.lib.controls.AlphaSkin;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.app.view.screen.AppScreen;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsInspector;
import yo.host.model.options.OptionsUi;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.TemperatureIndicator;
import yo.lib.ui.inspector.Inspector;
import yo.lib.ui.inspector.InspectorFolder;

public class InspectorFolderController {
	AppScreen myHost;
	InspectorFolder myFolder;
	Inspector myInspector;
	private MomentModel myMomentModel;
    /**
     * The swipe controller is reached only after the inspector has initialized, so the scroll
     * listener is attached here rather than in createView.
     */
    private EventListener afterInspectorInit = new EventListener() {
        public void onEvent(Event e) {
            myInspector.getSwipeController().onScrollX.add(onContainerSwipeScroll);
        }
    };
    private EventListener onOptionsChange = new EventListener() {
        public void onEvent(Event e) {
            myHost.getThreadController().queueEvent(new Runnable() {
                public void run() {
                    updateOpenState(false);
                }
            });
        }
    };
    private EventListener onMomentModelChange = new EventListener() {
        public void onEvent(Event event) {
        }
    };
    private EventListener onStageResize = new EventListener() {
        public void onEvent(Event event) {
            updateOpenState(false);
        }
    };

    /**
     * A horizontal swipe of the container cancels any press on the folder, so the swipe is not
     * taken as a tap.
     */
    EventListener onContainerSwipeScroll = new EventListener() {
        public void onEvent(Event e) {
            myFolder.cancelPress();
        }
    };
	private EventListener onAction = new EventListener() {

		public void onEvent(Event e) {
			// Saves the toggled state as the inspector-visible option, which updateOpenState reads
			// on the following option change.
			boolean isOpen = !myFolder.isOpen();
			myFolder.setOpenAnimated(isOpen);
			OptionsInspector.setVisible(isOpen);
		}
	};
	private TemperatureIndicator myTemperatureIndicator;
	private boolean myIsTransparent = false;
	private float myTargetAlpha = 1;
	private ObjectAnimator myAlphaAnimator;

    public InspectorFolderController(AppScreen host) {
		myHost = host;
	}
	
	public InspectorFolder createView(Inspector guiInspector, TemperatureIndicator temperatureIndicator) {
		// Repeat calls return the existing folder without subscribing again.
		if (myFolder != null) return myFolder;

	    myMomentModel = myHost.getApp().getModel().getMomentModel();

		myInspector = guiInspector;
		myTemperatureIndicator = temperatureIndicator;
		myFolder = new InspectorFolder(myInspector, myTemperatureIndicator);
		myFolder.init();
		updateOpenState(true);
		myFolder.onAction.add(onAction);
        Options.geti().onChange.add(onOptionsChange);
        myHost.stage.onResize.add(onStageResize);
        myMomentModel.onChange.add(onMomentModelChange);
        myInspector.afterInit.add(afterInspectorInit);

		return myFolder;
	}

	public void dispose() {
	    if (myFolder == null) return;
        myMomentModel.onChange.remove(onMomentModelChange);
        Options.geti().onChange.remove(onOptionsChange);
        myHost.stage.onResize.remove(onStageResize);
        myInspector.afterInit.remove(afterInspectorInit);
        myFolder.onAction.remove(onAction);
        // Mirrors afterInspectorInit, because the scroll listener was added only if init happened.
        if (myInspector.isInitialized()) myInspector.getSwipeController().onScrollX.remove(onContainerSwipeScroll);
		myFolder.dispose();
		myFolder = null;
	}

	/**
	 * Opens the folder only when full HUD and the inspector option are both on, and on phones only
	 * in portrait. For example, with both options on, a phone in landscape and the folder open,
	 * isOpen is false, so the folder closes at once without animation. When the state already
	 * matches, nothing happens, not even a relayout.
	 */
	final void updateOpenState(boolean immediately) {
		boolean hudOptions = OptionsUi.isFullHud();
		boolean inspectorVisible = OptionsInspector.isVisible();
		boolean isPortraitOrientation = myHost.stage.isPortraitOrientation();

		boolean isOpen = hudOptions && inspectorVisible;
		if (DeviceProfile.isPhone) isOpen = isOpen && isPortraitOrientation;

		if (myFolder.isOpen() != isOpen) {
			if (immediately || DeviceProfile.isPhone && !isPortraitOrientation) {
				myFolder.setOpen(isOpen);
			}
			else {
				myFolder.setOpenAnimated(isOpen);
			}
			myHost.invalidate();
            myHost.apply();
		}
	}

	public InspectorFolder getView() {
		return myFolder;
	}

	public void setTargetAlpha(float alpha) {
		AlphaSkin skin = myFolder.skin;
		if (skin == null) return;
		// Skips restarting the fade when the target has not changed.
		if (myTargetAlpha == alpha) return;
		myTargetAlpha = alpha;
		ObjectAnimator a = myAlphaAnimator;
		// A single 250 ms animator on the skin body's alpha is created on first use and reused,
		// and a running fade is cancelled so the new target replaces it.
		if (a == null) {
			a = ObjectAnimator.ofFloat(skin.getBody(), "alpha");
			a.setDuration(250);
			myAlphaAnimator = a;
		}
		a.setFloatValues(alpha);
		if(a.isRunning()) a.cancel();
		a.start();
	}

	public TemperatureIndicator getTemperatureIndicator() {
		return myTemperatureIndicator;
	}

}
