/*
 * Finds elements and child text in a DOM tree.
 */
package com.belmevia.sdk.lib.util.extra;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtil {

	/** The element itself if it has the name, else its first descendant of that name, else null. */
	public static Element getElement(Element element, String name) {
		if (element == null) return null;
		if (name.equals(element.getTagName())) return element;
		// Searches all descendants in document order, not just the children.
		NodeList list = element.getElementsByTagName(name);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	/** The text of the first child element of that name, or null. */
	public static String getChildText(Element element, String name) {
		if (element == null) return null;
		// Walks only the direct children, unlike getElement; text and comment nodes are skipped.
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			// name must not be null.
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				return n.getTextContent();
			}
		}
		return null;
	}
}
