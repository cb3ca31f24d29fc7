/*
 * All network work for one URL, fixed at construction, goes through the private post method. Each
 * public doPost overload only builds a request body and picks a content type before calling it.
 * The bodies are a URL-encoded form, a Gson-serialized RequestModel, a head/body object assembled
 * from two JSON strings, raw JSON, or nothing at all. Status checks, body reading and
 * disconnecting therefore happen in a single place for every overload.
 */
package com.velvilia.tran.httpclien;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.velvilia.tran.util.StreamTools;

/**
 * POST 请求工具：表单或 JSON 请求体，返回服务器应答文本（UTF-8），失败时返回 ""。
 */
public class HttpUtils {

	/**
	 * Timeouts are in milliseconds: 10 s to establish the connection and 30 s to wait for data.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";
	private static final String JSON = "application/json; charset=UTF-8";

	private String url;

	public HttpUtils(String url) {
		this.url = url;
	}

	/**
	 * 表单提交
	 */
	public String doPost(HashMap<String, String> form) {
		// Entries are joined as key=value pairs separated by &, with both sides URL-encoded. A
		// null value becomes empty, e.g. {a=1, b=null} gives a=1&b= or b=&a=1, in HashMap
		// iteration order.
		StringBuilder sb = new StringBuilder();
		try {
			// A null map sends an empty form body rather than failing.
			if (form != null) {
				for (Map.Entry<String, String> entry : form.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					String value = entry.getValue() == null ? "" : entry.getValue();
					sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return post(sb.toString(), FORM);
	}

	/**
	 * 发送 {"head":...,"body":...}
	 */
	public String doPost(RequestModel model) {
		return post(new Gson().toJson(model), JSON);
	}

	/**
	 * head、body 都是 JSON 文本，合成一个 {"head":...,"body":...} 发送
	 */
	public String doPost(String headJson, String bodyJson) {
		// Each part is parsed as JSON when possible. A body of {"id":1} is therefore embedded as
		// an object, while plain text such as abc is embedded as a JSON string.
		JsonObject json = new JsonObject();
		json.add("head", toElement(headJson));
		json.add("body", toElement(bodyJson));
		return post(new Gson().toJson(json), JSON);
	}

	/**
	 * 原样发送 JSON 请求体
	 */
	public String doPost(String json) {
		return post(json == null ? "" : json, JSON);
	}

	/**
	 * 无请求体的 POST
	 */
	public String doPost() {
		return post("", null);
	}

	// 不是合法 JSON 的文本按字符串处理
	private JsonElement toElement(String text) {
		// A null part becomes JSON null instead of being handed to the parser.
		if (text == null) {
			return JsonNull.INSTANCE;
		}
		try {
			return new JsonParser().parse(text);
		} catch (Exception e) {
			return new JsonPrimitive(text);
		}
	}

	private String post(String body, String contentType) {
		HttpURLConnection conn = null;
		try {
			// The body is encoded before connecting so its exact byte length can be declared for
			// fixed-length streaming. The request then carries a known length instead of being
			// chunked.
			byte[] data = body.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			// doPost() with no body passes null here, so that request carries no Content-Type
			// header.
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Reading the response code completes the exchange. Any status outside 200–299 returns
			// "" without reading the response body.
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return "";
			}
			return new String(StreamTools.readStream(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs after every outcome, including the early returns, so the connection is always
			// released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
