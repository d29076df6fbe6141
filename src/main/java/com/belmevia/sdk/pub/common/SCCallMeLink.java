/*
 * Immutable link built only through create, which reads URL and Active from the document's
 * CallMeLink element.
 */
package com.belmevia.sdk.pub.common;

import com.belmevia.sdk.lib.util.extra.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The user's call-me link, read from the server's reply (CMD_GETCALLMELINK):
 * &lt;CallMeLink&gt;&lt;URL&gt;…&lt;/URL&gt;&lt;Active&gt;true|false&lt;/Active&gt;&lt;/CallMeLink&gt;.
 */
public class SCCallMeLink {
	private final String url;
	private final boolean active;

	private SCCallMeLink(String url, boolean active) {
		this.url = url;
		this.active = active;
	}

	/** Null when the document holds no link. */
	public static SCCallMeLink create(Document doc) {
		// doc must not be null, since its document element is read at once.
		final Element el = XmlUtil.getElement(doc.getDocumentElement(), "CallMeLink");
		if (el == null || XmlUtil.getChildText(el, "URL") == null)
			return null;
		// A missing Active text, or any text other than "true" in any case, gives false, since
		// that is all Boolean.parseBoolean accepts.
		return new SCCallMeLink(XmlUtil.getChildText(el, "URL"), Boolean.parseBoolean(XmlUtil.getChildText(el, "Active")));
	}

	public String getUrl() {
		return url;
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public String toString() {
		// An inactive link prints as the url followed by " (inactive)", an active one as the plain
		// url.
		return url + (active ? "" : " (inactive)");
	}
}
