package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK's text content (see WXAPIFactory): only the field the app sets. */
public class WXTextObject {
	public String text;
}
