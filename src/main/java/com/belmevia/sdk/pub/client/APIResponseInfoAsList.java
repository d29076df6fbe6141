/*
 * Parses the reply through the inherited parser, then walks every Info element again so that each
 * name-value pair is kept in order. This keeps repeated names that a lookup by name would
 * collapse. getInfos then filters the pairs by name.
 */
package com.belmevia.sdk.pub.client;

import com.belmevia.sdk.lib.util.extra.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** A server reply whose infos may repeat a name, e.g. one Country info per country. */
public class APIResponseInfoAsList extends APIResponse {
	private final List<String[]> infos = new ArrayList<String[]>();

	/** Null when the text is null or no XML. */
	public static APIResponseInfoAsList create(String xml) {
		final APIResponseInfoAsList res = new APIResponseInfoAsList();
		final Document doc = res.parse(xml);
		if (doc == null)
			return null;
		final Element root = XmlUtil.getElement(doc.getDocumentElement(), "APIResponse");
		// getElementsByTagName finds Info elements at any depth below the APIResponse element; a
		// missing root gives no pairs, not an error.
		final NodeList nodes = root != null ? root.getElementsByTagName("Info") : null;
		for (int i = 0; nodes != null && i < nodes.getLength(); ++i) {
			final Element el = (Element) nodes.item(i);
			// Stored as {name, value} at index 0 and 1, the layout getInfos relies on.
			res.infos.add(new String[] { XmlUtil.getChildText(el, "name"), XmlUtil.getChildText(el, "value") });
		}
		return res;
	}

	/** All values of the infos with that name, in the reply's order. */
	public List<String> getInfos(String name) {
		final List<String> result = new ArrayList<String>();
		for (String[] info : infos) {
			// name must not be null; entries whose name slot is null never match.
			if (name.equals(info[0]))
				result.add(info[1]);
		}
		return result;
	}
}
