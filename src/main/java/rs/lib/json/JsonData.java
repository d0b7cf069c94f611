/*
 * Holds a JSONObject with a deferred validation: invalidate, apply and cancel forward to a
 * DeferredAction whose run calls doValidate and then dispatches onChange. Subclasses override
 * doValidate; none of these may be called after dispose, which drops the action.
 */
package rs.lib.json;

import org.json.JSONObject;

import rs.lib.event.Signal;
import rs.lib.thread.DeferredAction;

public class JsonData {

	private Runnable validate = new Runnable() {
		
		@Override
		public void run() {
			doValidate();
			onChange.dispatch(null);
		}
	};

	public Signal onChange = new Signal();
	
	protected JSONObject myJson = new JSONObject();

	private DeferredAction myValidateAction = new DeferredAction(validate, "XmlData.validate()");
	
	public JsonData() {
	}

	public void dispose() {
		myValidateAction.dispose();
		myValidateAction = null;
		
	}

	public void setJson(JSONObject json) {
		myJson = json;
	}
	
	public JSONObject getJson() {
		return myJson;
	}
		
	protected void doValidate() {
		
	}
	
	public void apply() {
		myValidateAction.apply();
	}

	public void cancel() {
		myValidateAction.cancel();
	}

	public void invalidate() {
		myValidateAction.invalidate();
	}

	
	@Override
	public String toString() {
		// Null if setJson was given null.
		return myJson == null ? null : JsonUtil.format(myJson);
	}
}
