package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK (no registry serves it; there is no WeChat app here). The handle it
 * makes notes each app id registered in {@link #REGISTERED} and hands each request on to
 * {@link #SENT}, the places where what reaches WeChat can be seen.
 */
public class WXAPIFactory {

	/** Requests sent to WeChat, in order. */
	public static final List<SendMessageToWX.Req> SENT = new ArrayList<SendMessageToWX.Req>();

	/** App ids registered with WeChat, in order. */
	public static final List<String> REGISTERED = new ArrayList<String>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return REGISTERED.add(id);
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return SENT.add(req);
			}
		};
	}
}
