/*
 * Checks how XmlUtil reads a server error reply, including absent children, attributes and
 * numbers, and that malformed XML loads as null.
 */
package rs.lib.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class XmlUtilTest {

	@Test
	public void readsTheServerErrorReply() {
		Element root = XmlUtil.loadFromString(
				"<response version=\"2\">\n  <!-- no such place -->\n  <error id=\"404\">Location not found</error>\n</response>")
				.getDocumentElement();
		Element error = XmlUtil.getChild(root, "error", false);
		assertEquals("404", XmlUtil.getAttribute(error, "id"));
		assertEquals("Location not found", error.getTextContent());
		// what the location reader tests to tell an error reply from a location
		assertNull(XmlUtil.getChild(root, "l", false));
		assertNull(XmlUtil.getAttribute(root, "id"));
		// A missing numeric attribute reads as NaN, not 0, while version="2" parses as 2.
		assertTrue(Float.isNaN(XmlUtil.getNumber(root, "lat")));
		assertEquals(2f, XmlUtil.getNumber(root, "version"), 0);
	}

	@Test
	public void brokenXmlGivesNoDocument() {
		// The error element is never closed before response ends, so the text is not well-formed
		// XML.
		assertNull(XmlUtil.loadFromString("<response><error id=\"1\"></response>"));
	}
}
