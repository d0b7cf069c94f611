/*
 * Keeps the forecast panel's moment and the app model's moment in two-way sync, and limits the
 * panel's days according to the licence. A model change is copied into the view while
 * myMomentModelProcessing is set, so the view's change handler ignores it. A change the user makes
 * in the view stops stage touch control and is written back to the model. Licence changes are
 * re-applied on the GL thread. requestView creates the view lazily, and dispose removes all three
 * listeners.
 */
package yo.app.view.screen;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.time.Moment;

import yo.app.App;
import yo.app.model.AppModel;
import yo.host.Host;
import yo.host.model.LicenseManager;
import yo.lib.ui.forecastPanel.ForecastPanel;

public class ForecastPanelController {

	/**
	 * True until createView has copied the model moment into the new view, so that first copy is
	 * not written back to the model.
	 */
	boolean myMomentModelProcessing = true;
	
	App myApp;
	
	ForecastPanel myView;
	
	public ForecastPanelController(App app) {
		myApp = app;
	}
	
	public void dispose() {
		// Without a view no listeners were added, so there is nothing to remove; after dispose,
		// requestView builds a fresh view.
		if (myView == null) return;

        Host.geti().getModel().getLicenseManager().onChange.remove(onLicenseChange);
        myApp.getModel().getMomentModel().moment.onChange.remove(onModelMomentChange);
        myView.getMoment().onChange.remove(onViewMomentChange);
        myView.dispose();
        myView = null;
	}

    public ForecastPanel createView() {
        AppModel appModel = myApp.getModel();
        appModel.getMomentModel().moment.onChange.add(onModelMomentChange);
		myView = new ForecastPanel(appModel.getLocation());
        myView.setAutoSwipeToSelection(true);

		myView.getMoment().onChange.add(onViewMomentChange);
		myView.getMoment().assign(appModel.getMomentModel().moment);
        myMomentModelProcessing = false;

		reflectLicense();
		Host.geti().getModel().getLicenseManager().onChange.add(onLicenseChange);

		return myView;
    }

    public ForecastPanel requestView() {
        if (myView == null) {
            myView = createView();
        }

        return myView;
    }

	final void reflectLicense() {
		LicenseManager licenseManager = Host.geti().getModel().getLicenseManager();
		// Free licences pass their limited day count, and other licences pass -1.
		int limitedDayCount = licenseManager.isFree()? licenseManager.getLimitedDaysCount() : -1;
		myView.setLimitedDayCount(limitedDayCount);
	}

	public ForecastPanel getView() {
		return myView;
	}

    private EventListener onModelMomentChange = new EventListener() {

        @Override
        public void onEvent(Event event) {
            myMomentModelProcessing = true;
            Moment momentModelMoment = myApp.getModel().getMomentModel().moment;
            myView.getMoment().assign(momentModelMoment);
            myMomentModelProcessing = false;
        }
    };

    private EventListener onViewMomentChange = new EventListener() {

        @Override
        public void onEvent(Event event) {
            // Skips changes that came from copying the model into the view, which prevents a
            // model-to-view-to-model loop.
            if (myMomentModelProcessing) return;
            App app = myApp;
            app.getView().screen.getStageTouchController().stop(); // stop stage control by swipe
            // Assigning the model moment fires onModelMomentChange, which copies it back into the
            // view with the flag set.
            app.getModel().getMomentModel().moment.assign(myView.getMoment());
        }
    };
	private EventListener onLicenseChange = new EventListener() {

		@Override
		public void onEvent(Event e) {
            // The licence listener may fire off the GL thread, so the view update is queued there;
            // the listener throws when no GL thread controller exists.
            if (myApp.glThreadController == null) throw new RuntimeException("App.glThreadController is null");
			myApp.glThreadController.queueEvent(new Runnable() {

				@Override
				public void run() {
					reflectLicense();
					
				}});
		}};


}
