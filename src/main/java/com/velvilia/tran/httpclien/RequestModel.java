/*
 * Bundles a freshly created RequestHead with a string map body. Gson serializes both fields when
 * HttpUtils.doPost(RequestModel) sends the model.
 */
package com.velvilia.tran.httpclien;

import java.util.HashMap;

/**
 * 请求模型：序列化成 {"head":{...},"body":{...}} 后由 HttpUtils 发送。
 */
public class RequestModel {

	private RequestHead head = new RequestHead();
	private HashMap<String, String> body = new HashMap<String, String>();

	public void setBody(HashMap<String, String> body) {
		this.body = body;
	}
}
