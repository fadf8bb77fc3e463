/*
 * One parsed XML node: name, text, attributes and children grouped by tag.
 */
package com.dradevia.transferhouse.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class XmlDataObject {
	public String name = null;
	public String data = null;
	public HashMap<String, String> attr = null;
	public HashMap<String, ArrayList<XmlDataObject>> son = null;

	/**
	 * Returns the children with tag st, or null when there are no children or none with that tag.
	 */
	public ArrayList<XmlDataObject> getData(String st) {
		if (son == null)
			return null;
		return son.get(st);
	}
}
