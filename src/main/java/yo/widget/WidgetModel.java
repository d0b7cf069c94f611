/*
 * Builds one widget's model from its WidgetInfo: a Location named "Widget" set to the info's
 * location id, a MomentModel on that location and a SkyImageIdPicker. dispose releases the moment
 * model before the location it depends on. Afterwards both getters return null.
 */
package yo.widget;

import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.weather.SkyImageIdPicker;

public class WidgetModel {
    private WidgetInfo myInfo;
    private Location myLocation;
    private MomentModel myMomentModel;
    protected SkyImageIdPicker mySkyImageIdPicker;

    public WidgetModel(WidgetInfo info) {
        this.myInfo = info;
        this.myLocation = new Location(Host.geti().getModel().getLocationManager(), "Widget");
        // The location id is copied once here; later changes to info.locationId do not reach this
        // Location through this class.
        this.myLocation.setLocationId(info.locationId);
        this.myLocation.weather.current.presentationSafeExpirationAge = true;
        this.myMomentModel = new MomentModel(this.myLocation, "widget model, id=" + info.id);
        this.mySkyImageIdPicker = new SkyImageIdPicker();
    }

    public void dispose() {
        this.myMomentModel.dispose();
        this.myMomentModel = null;
        this.myLocation.dispose();
        this.myLocation = null;
    }

    public Location getLocation() {
        return this.myLocation;
    }

    public MomentModel getMomentModel() {
        return this.myMomentModel;
    }

    public WidgetInfo getInfo() {
        return this.myInfo;
    }

    public SkyImageIdPicker getSkyImageIdPicker() {
        return this.mySkyImageIdPicker;
    }
}
