/*
 * Holds the user's own profile and converts it between the server's XML and plain fields. fromXml
 * parses the whole text into a DOM tree, copies each named child into a field and every UserData
 * pair into an ordered map. toXml writes the same elements back in a fixed order and skips null
 * fields. The vat flag and the call-me link are set from outside and never enter either XML
 * direction. SCRegistrationData also uses appendElement, so its escaping and null rules hold for
 * both messages.
 */
package com.belmevia.sdk.pub.common;

import android.text.TextUtils;

import com.belmevia.sdk.lib.util.extra.XmlUtil;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The user's own profile. Its XML, as the server sends it (CMD_GETUSER) and takes it back
 * (CMD_UPDATEUSERPROFILE):
 * <pre>
 * &lt;Profile&gt;&lt;Id&gt;…&lt;/Id&gt;&lt;FirstName&gt;…&lt;/FirstName&gt;&lt;LastName&gt;…&lt;/LastName&gt;&lt;Email&gt;…&lt;/Email&gt;&lt;Country&gt;…&lt;/Country&gt;
 *   &lt;OwnNumber&gt;…&lt;/OwnNumber&gt;&lt;LargeImage&gt;…&lt;/LargeImage&gt;
 *   &lt;UserData&gt;&lt;name&gt;K&lt;/name&gt;&lt;value&gt;V&lt;/value&gt;&lt;/UserData&gt;…&lt;/Profile&gt;
 * </pre>
 * Absent elements are null. Whether VAT applies comes from the credit, not from this XML.
 */
public class SCProfile {

	// =========================================================================
	// Static
	// =========================================================================
	/** @throws Exception if the text is no XML or holds no Profile element */
	public static SCProfile fromXml(String xml) throws Exception {
		// The whole text is parsed here, so malformed input throws before any field is set.
		final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
		// A missing Profile element throws instead of returning an empty profile.
		final Element root = XmlUtil.getElement(doc.getDocumentElement(), "Profile");
		if (root == null)
			throw new IllegalArgumentException("No profile: " + xml);

		final SCProfile p = new SCProfile();
		p.id = XmlUtil.getChildText(root, "Id");
		p.firstName = XmlUtil.getChildText(root, "FirstName");
		p.lastName = XmlUtil.getChildText(root, "LastName");
		p.email = XmlUtil.getChildText(root, "Email");
		p.country = XmlUtil.getChildText(root, "Country");
		p.ownNumber = XmlUtil.getChildText(root, "OwnNumber");
		p.largeImage = XmlUtil.getChildText(root, "LargeImage");
		// getElementsByTagName finds UserData elements at any depth below Profile, in document
		// order; a repeated name keeps its first position in the map but takes the last value.
		final NodeList data = root.getElementsByTagName("UserData");
		for (int i = 0; i < data.getLength(); ++i) {
			// The cast holds because getElementsByTagName returns only element nodes.
			final Element el = (Element) data.item(i);
			p.userData.put(XmlUtil.getChildText(el, "name"), XmlUtil.getChildText(el, "value"));
		}
		return p;
	}

	/** Appends &lt;name&gt;value&lt;/name&gt;, escaped; nothing for a null value. */
	static void appendElement(StringBuilder sb, String name, String value) {
		// A null value drops the whole element, while an empty string still writes an empty
		// element. htmlEncode escapes markup characters, e.g. "A&B" is written as "A&amp;B".
		if (value != null)
			sb.append('<').append(name).append('>').append(TextUtils.htmlEncode(value)).append("</").append(name).append('>');
	}

	// =========================================================================
	// Members
	// =========================================================================
	private String id;
	private String firstName;
	private String lastName;
	private String email;
	private String country;
	private String ownNumber;
	private String largeImage;
	/**
	 * LinkedHashMap keeps the UserData pairs in the order they were read, so toXml writes them
	 * back in that order.
	 */
	private final Map<String, String> userData = new LinkedHashMap<String, String>();
	/**
	 * Not part of the profile XML; fromXml leaves it false until setVat is called.
	 */
	private boolean vat;
	private SCCallMeLink callMeLink;

	// =========================================================================
	// Public
	// =========================================================================
	public String toXml() {
		final StringBuilder sb = new StringBuilder("<Profile>");
		appendElement(sb, "Id", id);
		appendElement(sb, "FirstName", firstName);
		appendElement(sb, "LastName", lastName);
		appendElement(sb, "Email", email);
		appendElement(sb, "Country", country);
		appendElement(sb, "OwnNumber", ownNumber);
		appendElement(sb, "LargeImage", largeImage);
		// A null key or value drops only its name or value child; the UserData wrapper is still
		// written.
		for (Map.Entry<String, String> e : userData.entrySet()) {
			sb.append("<UserData>");
			appendElement(sb, "name", e.getKey());
			appendElement(sb, "value", e.getValue());
			sb.append("</UserData>");
		}
		return sb.append("</Profile>").toString();
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Null both for an absent key and for a key whose value element was missing.
	 */
	public String getUserDataValue(String key) {
		return userData.get(key);
	}

	public String getOwnNumber() {
		return ownNumber;
	}

	public void setOwnNumber(String ownNumber) {
		this.ownNumber = ownNumber;
	}

	/** The key (URL) of the user's picture. */
	public String getLargeImage() {
		return largeImage;
	}

	public void setLargeImage(String largeImage) {
		this.largeImage = largeImage;
	}

	public boolean isVat() {
		return vat;
	}

	public void setVat(boolean vat) {
		this.vat = vat;
	}

	public void setCallMeLink(SCCallMeLink callMeLink) {
		this.callMeLink = callMeLink;
	}
}
