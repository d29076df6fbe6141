/*
 * Parses an XML API response string into a DOM document. From an APIResponse element it pulls out
 * the Info name/value pairs, the StatusCode and the Comment, which the getters then expose. A
 * parser instance can be reused: each successful parse resets and refills these values.
 */
package com.belmevia.sdk.lib.common;

import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.lib.util.extra.XmlUtil;

import java.io.StringReader;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ApiResponseParser {
	private DocumentBuilder documentBuilder = null;
	private Document document = null;
	protected Map<String, String> properties;
	private String comment;
	private int statusCode = -1;

	/**
	 * If the DocumentBuilder cannot be created it stays null, and every later parse call fails
	 * inside its try and returns null.
	 */
	public ApiResponseParser() {
		try {
			documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ApiResponseParser(String pXml) {
		this();
		this.parse(pXml);
	}

	public Document parse(String pXml) {
		Document result = null;
		if (pXml != null) {
			try {
				document = documentBuilder.parse(new InputSource(new StringReader(pXml)));
				extractResponse();
				result = document;
			} catch (Exception e) {
				System.out.println("Error parsing xml: " + pXml);
				e.printStackTrace();
			}
		}
		return result;
	}

	private void extractResponse() {
		if (this.document != null) {
			properties = new TreeMap<String, String>();
			// -1 marks that no APIResponse element was found, as opposed to a missing StatusCode,
			// which parseStatusCode reports as 0.
			statusCode = -1;
			comment = null;

			Element root = XmlUtil.getElement(this.document.getDocumentElement(), "APIResponse");
			if (root != null) {
				parseInfoElements(root);
				statusCode = parseStatusCode(root);
				comment = XmlUtil.getChildText(root, "Comment");
			}
		}
	}

	private void parseInfoElements(Element pRoot) {
		if (pRoot != null) {
			try {
				NodeList infos = pRoot.getElementsByTagName("Info");
				for (int i = 0; i < infos.getLength(); ++i) {
					Node info = infos.item(i);
					if (info.getNodeType() == Node.ELEMENT_NODE) {
						Element el = (Element) info;
						String key = XmlUtil.getChildText(el, "name");
						String value = XmlUtil.getChildText(el, "value");
						// The TreeMap keeps names sorted, and a name that appears twice keeps the
						// later value.
						properties.put(key, value);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getProperty(String pKey) {
		return properties != null  && pKey != null ? properties.get(pKey) : null;
	}

	public String getComment() {
		return comment;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Returns 0 when the StatusCode text is empty or not a number. For example, "abc" makes
	 * parseInt throw, the exception is printed and 0 is kept.
	 */
	private int parseStatusCode(Element root) {
		int result = 0;
		if (root != null) {
			try {
				String sCode = XmlUtil.getChildText(root, "StatusCode");
				if (!StringUtil.isNullOrEmpty(sCode)) {
					result = Integer.parseInt(sCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
