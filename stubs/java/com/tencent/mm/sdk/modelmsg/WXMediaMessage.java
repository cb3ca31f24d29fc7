package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK's message (see WXAPIFactory): only the fields the app sets. */
public class WXMediaMessage {
	public WXTextObject mediaObject;
	public String description;
}
