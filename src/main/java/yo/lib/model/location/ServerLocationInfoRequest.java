/*
 * Describes which location to ask the server for, either by id or by coordinates, plus a
 * force-update flag that the load task turns into a no_cache parameter.
 */
package yo.lib.model.location;

import rs.lib.D;

/**
 * Represents location info request by Id or coordinates
 *
 */
public class ServerLocationInfoRequest {
	public static final String AUTO = "auto";
	
	private String myId;
	private float myLatitude;
	private float myLongitude;
	private boolean myIsValid = false;
	private boolean myIsForceUpdate = false;
	
	public ServerLocationInfoRequest(String id) {
		setId(id);
	}
	
	public void setId(String id) {
		// A leading "gn " is stripped, e.g. "gn 123" becomes "123"; null is stored as is and still
		// marks the request valid.
		if(id == null || id.indexOf("gn ") != 0) {
			myId = id;
		}
		else {
			myId = id.substring("gn ".length());
		}
		myIsValid = true;
	}
	
	public String getId() {
		return myId;
	}
	
	
	public void setCoordinates(float latitude, float longitude) {
		// NaN input is logged and ignored, leaving the previous coordinates and validity
		// unchanged.
		if ( Float.isNaN(latitude) || Float.isNaN(longitude)) {
			D.severe("setCoordinates(), unexpected params, lat=" + latitude + ", lon=" + longitude);
			return;
		}
		myLatitude = latitude;
		myLongitude = longitude;
		myIsValid = true;
	}
	
	public boolean haveCoordinates() {
		return !Float.isNaN(myLatitude) && !Float.isNaN(myLongitude);
	}
	
	public float getLatitude() {
		return myLatitude;
	}
	
	public float getLongitude() {
		return myLongitude;
	}
	
	public boolean isValid() {
		return myIsValid;
	}
	
	public void setForceUpdate(boolean value) {
		myIsForceUpdate = value;
	}
	
	public boolean isForceUpdate() {
		return myIsForceUpdate;
	}
	
	public String toString() {
		StringBuilder b = new StringBuilder();
		// The id wins over coordinates, the same order the load task uses when it builds the URL.
		if (myId != null) {
			b.append("id  \"").append(myId).append("\"");
		} else if (!Float.isNaN(myLatitude) || !Float.isNaN(myLongitude)) {
			b.append("lat=").append(myLatitude).append(", lon=").append(myLongitude);
		} else {
			b.append("valid=").append(myIsValid);
		}
		return b.toString();
	}
	
}
