package com.velvilia.tran.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 带超时设置的 HTTP 工具：表单 POST 和 GET，返回应答文本（UTF-8），失败时返回 ""。
 */
public class HttpClienUtil {

	private int connectTimeout;
	private int socketTimeout;

	/**
	 * @param connectTimeoutSec 连接超时（秒）
	 * @param socketTimeoutSec 读取超时（秒）
	 */
	public HttpClienUtil(int connectTimeoutSec, int socketTimeoutSec) {
		this.connectTimeout = connectTimeoutSec * 1000;
		this.socketTimeout = socketTimeoutSec * 1000;
	}

	/**
	 * 表单提交（UTF-8）
	 */
	public String doPost(String url, List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			if (params != null) {
				for (NameValuePair pair : params) {
					append(sb, pair.getName(), pair.getValue());
				}
			}
			byte[] data = sb.toString().getBytes("UTF-8");
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readResult(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public String doGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("GET");
			return readResult(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 参数拼到地址后面再 GET
	 */
	public String doGet(String url, Map<String, ?> params) {
		StringBuilder sb = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, ?> entry : params.entrySet()) {
					Object value = entry.getValue();
					append(sb, entry.getKey(), value == null ? null : String.valueOf(value));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		if (sb.length() == 0) {
			return doGet(url);
		}
		return doGet(url + (url.indexOf('?') == -1 ? "?" : "&") + sb);
	}

	private void append(StringBuilder sb, String name, String value) throws Exception {
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(URLEncoder.encode(name, "UTF-8")).append('=');
		if (value != null) {
			sb.append(URLEncoder.encode(value, "UTF-8"));
		}
	}

	private HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.fixUrl(url)).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(socketTimeout);
		conn.setUseCaches(false);
		return conn;
	}

	// 非 2xx 视为失败
	private String readResult(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			return "";
		}
		return new String(StreamTools.readStream(conn.getInputStream()), "UTF-8");
	}
}
