/*
 * SAX handler that turns every nodeName element into a Map of child element name to trimmed text,
 * added to list in document order. Text is buffered and cleared at each start and end tag, so a
 * child's value is the text since the last tag. Elements outside a nodeName element are ignored,
 * and a nested nodeName element starts a new map.
 */
package com.velvilia.tran.services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX 解析处理器：每个 nodeName 节点生成一个 Map，子节点名 → 文本
 */
public class XmlHandler extends DefaultHandler {

	private String nodeName;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private Map<String, String> map;
	private StringBuilder text = new StringBuilder();

	public XmlHandler(String nodeName) {
		this.nodeName = nodeName;
	}

	public List<Map<String, String>> getList() {
		return list;
	}

	@Override
	public void startDocument() throws SAXException {
		// Each parse starts a fresh list, so a list fetched before this parse keeps the old
		// results.
		list = new ArrayList<Map<String, String>>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		String name = name(localName, qName);
		if (name.equals(nodeName)) {
			map = new HashMap<String, String>();
		}
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = name(localName, qName);
		if (map == null) {
			return;
		}
		if (name.equals(nodeName)) {
			list.add(map);
			map = null;
		} else {
			// A repeated child name overwrites the earlier value, and an empty child stores an
			// empty string.
			map.put(name, text.toString().trim());
		}
		text.setLength(0);
	}

	// 非命名空间模式下 localName 为空，用 qName
	private String name(String localName, String qName) {
		return qName != null && qName.length() > 0 ? qName : localName;
	}
}
