/*
 * Checks XMLPaser.xml2hash on small replies. The root's name, attributes and decoded text are
 * kept. Repeated children are grouped under their tag in document order, and nesting is kept. A
 * reply with only whitespace text and no children has null text, a null child map, and null from
 * getData.
 */
package com.dradevia.transferhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradevia.transferhouse.bean.XmlDataObject;
import com.dradevia.transferhouse.util.XMLPaser;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class XmlReplyTest extends AppTestBase {

	/**
	 * Encodes the string as UTF-8 bytes, so the Chinese text and the XML declaration agree.
	 */
	private static XmlDataObject parse(String xml) throws Exception {
		return XMLPaser.xml2hash(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void replyKeepsAttributesTextAndRepeatedChildrenInOrder() throws Exception {
		XmlDataObject reply = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<res r=\"3\" t=\"51\">请致电 &amp; 开通<h id=\"1\"/><ct Id=\"7\"><bd Id=\"9\"/></ct><h id=\"2\"/></res>");
		assertEquals("res", reply.name);
		assertEquals("3", reply.attr.get("r"));
		// The "&amp;" entity comes back as "&" in the root's text. The text before the first child
		// is kept without the child elements.
		assertEquals("请致电 & 开通", reply.data);
		assertEquals(2, reply.getData("h").size());
		assertEquals("1", reply.son.get("h").get(0).attr.get("id"));
		assertEquals("2", reply.son.get("h").get(1).attr.get("id"));
		// Attribute names keep their case ("Id" and not "id"), and nested children are reached
		// through getData one level at a time.
		assertEquals("9", reply.getData("ct").get(0).getData("bd").get(0).attr.get("Id"));
	}

	@Test
	public void emptyReplyHasNoTextAndNoChildren() throws Exception {
		XmlDataObject reply = parse("<res r=\"1\" t=\"2\"> </res>");
		// Whitespace-only text becomes null, not an empty string. With no children, son is null
		// and getData returns null instead of an empty list.
		assertNull(reply.data);
		assertNull(reply.son);
		assertNull(reply.getData("h"));
	}
}
