/*
 * Row data for the station list. Summary and json stay null unless they are set after
 * construction.
 */
package yo.lib.ui.location.properties;

import org.json.JSONObject;

class StationListItem {
    public String title;
    public String summary;
    public String id;
    public JSONObject json;

    public StationListItem(String itemId, String itemTitle) {
        id = itemId;
        title = itemTitle;
    }
};
