/*
 * Keeps the wallpaper screen the same size as the renderer stage. afterPreload must run first: it
 * stores the stage, lets the screen finish preloading, subscribes to stage resizes and does one
 * initial layout, and each resize after that calls layout again. dispose removes the resize
 * listener and disposes the wait screen controller, both only once afterPreload has set the stage.
 */
package yo.wallpaper.view;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Stage;

import yo.host.view.WaitScreenController;
import yo.wallpaper.WallpaperController;

public class WallpaperViewController {
    private Stage myStage;
    private EventListener onStageResize = new EventListener() {
        @Override
        public void onEvent(Event event) {
            layout();
        }
    };
    private WallpaperController myController;
	private WaitScreenController myWaitScreenController;

    public WallpaperViewController(WallpaperController controller) {
        myController = controller;
    }

    public void dispose() {
        if (myStage != null) {
            myStage.onResize.remove(onStageResize);
			if (myWaitScreenController!=null) {
				myWaitScreenController.dispose();
				myWaitScreenController = null;
			}
        }
    }

    public void afterPreload() {
        WallpaperView view = myController.getEngine().getView();
        myStage = view.getStage();
        view.screen.afterPreload();

        myStage.onResize.add(onStageResize);
        layout();
    }

    final void layout() {
		// The screen is looked up through the engine on every call rather than kept in a field.
		myController.getEngine().getView().screen.setSize(myStage.getWidth(), myStage.getHeight());
    }

	public void setWaitScreenController(WaitScreenController waitScreenController) {
		myWaitScreenController = waitScreenController;
	}

	public WaitScreenController getWaitScreenController() {
		return myWaitScreenController;
	}
}
