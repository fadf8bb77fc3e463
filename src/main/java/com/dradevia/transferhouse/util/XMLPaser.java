package com.dradevia.transferhouse.util;

import com.dradevia.transferhouse.bean.XmlDataObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns a server reply into an XmlDataObject: the root element's name, its attributes, its text
 * and, recursively, its child elements grouped by name in document order.
 */
public class XMLPaser {

	public static XmlDataObject xml2hash(InputStream inputStream) throws Exception {
		return toDataObject(HouseUtil.parseDocument(inputStream));
	}

	private static XmlDataObject toDataObject(Element element) {
		XmlDataObject object = new XmlDataObject();
		object.name = element.getTagName();
		object.attr = new HashMap<String, String>();
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			object.attr.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				XmlDataObject son = toDataObject((Element) node);
				if (object.son == null) {
					object.son = new HashMap<String, ArrayList<XmlDataObject>>();
				}
				if (object.son.get(son.name) == null) {
					object.son.put(son.name, new ArrayList<XmlDataObject>());
				}
				object.son.get(son.name).add(son);
			} else if (node.getNodeType() == Node.TEXT_NODE
					|| node.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(node.getNodeValue());
			}
		}
		// A reply without text keeps data null, so callers fall back to their own message.
		String data = text.toString().trim();
		object.data = data.length() > 0 ? data : null;
		return object;
	}
}
