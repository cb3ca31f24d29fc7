package com.velvilia.tran.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The city list's sidebar letter and its filter both come from getSelling. */
public class CharacterParserTest {

	@Test
	public void pinyinGivesSectionLetterAndFilterPrefix() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("beijing", parser.getSelling("北京"));
		assertEquals("G", parser.getSelling("广州").substring(0, 1).toUpperCase());
		assertTrue(parser.getSelling("上海市").toUpperCase().startsWith("SHANG"));
		assertEquals("A1", parser.getSelling("A1"));
	}
}
