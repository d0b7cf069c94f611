/*
 * Holds a DOM parsed from an XML string and routes revalidation through a deferred action.
 * invalidate() and apply() are forwarded to that action, whose runnable calls the doValidate()
 * hook and then dispatches onChange.
 */
package rs.lib.xml;

import org.w3c.dom.Document;

import rs.lib.event.Signal;
import rs.lib.thread.DeferredAction;

public class XmlData {

	private DeferredAction myValidateAction;
	private Runnable validate = new Runnable() {

		@Override
		public void run() {
			doValidate();
			onChange.dispatch(null);
		}
		
	};
	
	public Signal onChange = new Signal();
	
	protected Document myDom;
	
	public XmlData(String xml) {
		myDom = XmlUtil.createDom(xml);
		myValidateAction = new DeferredAction(validate, "XmlData.validate()");
	}
	
	/**
	 * apply() and invalidate() must not be called after this, because the action field is cleared
	 * here.
	 */
	public void dispose() {
		myValidateAction.dispose();
		myValidateAction = null;
	}
		
	public void setDom(Document dom) {
		myDom = dom;
	}
	
	public Document getDom() {
		return myDom;
	}
	
	/**
	 * Empty hook for subclasses; it runs before onChange is dispatched, so listeners see the
	 * validated state.
	 */
	protected void doValidate() {
	}
	
	public void apply() {
		myValidateAction.apply();
	}
	
	public void invalidate() {
		myValidateAction.invalidate();
	}
	
	public String toString() {
		return myDom == null ? null : XmlUtil.format(myDom.getDocumentElement());
	}
	
}
