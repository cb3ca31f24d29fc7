/*
 * Parses an XML string with SAX, and XmlHandler collects entries for the given node name into a
 * list of string maps. Any setup or parse failure is printed and yields null.
 */
package com.velvilia.tran.services;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SaxService {

	public static List<Map<String, String>> ReadXML(String dataXML, String nodeName) {
		List<Map<String, String>> list = null;
		// getBytes() encodes with the platform default charset. A null dataXML fails here, outside
		// the try, so the caller gets that exception rather than null.
		ByteArrayInputStream in = new ByteArrayInputStream(dataXML.getBytes());
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 禁止解析外部实体；解析器不支持该特性时忽略
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			SAXParser saxParser = spf.newSAXParser();
			XmlHandler handler = new XmlHandler(nodeName);
			saxParser.parse(in, handler);
			list = handler.getList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
