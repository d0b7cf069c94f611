package rs.lib.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import rs.lib.D;
import rs.lib.util.RsUtil;

/**
 * DOM helpers, the XML counterpart of JsonUtil: parsing never throws (failures are logged and give
 * null), attribute readers give null or NaN when the attribute is absent.
 */
public class XmlUtil {

	public static Document createDom(String xml) {
		return loadFromString(xml);
	}

	public static Document loadFromString(String xml) {
		if (xml == null) return null;
		try {
			// Only getBytes can throw here, because UnsupportedEncodingException is an
			// IOException. Parse errors are logged inside load.
			return load(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (IOException e) {
			D.severe(e);
			return null;
		}
	}

	public static Document load(File file) {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			return load(is);
		} catch (IOException e) {
			D.severe("XmlUtil.load(), file=" + file + ", e...\n" + e);
			return null;
		} finally {
			// is stays null when the file could not be opened, so close runs only on a stream that
			// was opened.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					D.severe(e);
				}
			}
		}
	}

	/**
	 * Parses with the same factory setup as XmlLoadTask: comments and element-content whitespace
	 * dropped, external entities off.
	 */
	public static Document load(InputStream is) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringComments(true);
		factory.setIgnoringElementContentWhitespace(true);
		setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
		setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			// Any exception, including I/O errors from the stream, gives null. The stream is not
			// closed here, so it stays the caller's to close.
			return factory.newDocumentBuilder().parse(is);
		} catch (Exception e) {
			D.severe("XmlUtil.load(), parse error, e...\n" + e);
			return null;
		}
	}

	public static String format(Element element) {
		if (element == null) return null;
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// With no declaration, the result holds only the element's markup, indented.
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(element), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			D.severe(e);
			return null;
		}
	}

	/**
	 * Null when the element is null or has no such attribute (DOM itself would give "").
	 */
	public static String getAttribute(Element element, String name) {
		// hasAttribute tells an absent attribute apart from an empty one, since getAttribute gives
		// "" for both.
		if (element == null || !element.hasAttribute(name)) return null;
		return element.getAttribute(name);
	}

	/**
	 * NaN when the attribute is absent or not a number.
	 */
	public static float getNumber(Element element, String name) {
		return RsUtil.parseFloat(getAttribute(element, name));
	}

	public static boolean getBoolean(Element element, String name, boolean defaultValue) {
		String value = getAttribute(element, name);
		// An empty attribute still goes to parseBoolean. Only absence gives the default.
		return value == null ? defaultValue : RsUtil.parseBoolean(value);
	}

	/**
	 * The first child element with the given tag name; with addIfMissing an empty one is appended
	 * when there is none.
	 */
	public static Element getChild(Element element, String name, boolean addIfMissing) {
		if (element == null) return null;
		// Only direct children are searched. Text and comment nodes are passed over.
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) return (Element)n;
		}
		if (!addIfMissing) return null;
		Element child = element.getOwnerDocument().createElement(name);
		element.appendChild(child);
		return child;
	}

	/**
	 * An implementation that does not know a feature name leaves it at its default, and the load
	 * goes on.
	 */
	private static void setFeatureIfSupported(DocumentBuilderFactory factory, String name, boolean value) {
		try {
			factory.setFeature(name, value);
		} catch (ParserConfigurationException e) {
			// feature not recognised by this parser implementation
		}
	}
}
