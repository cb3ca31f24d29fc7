package com.velvilia.tran.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * 简单的 GET / POST 请求工具，返回应答文本（UTF-8）；失败时返回 "网络异常！"。
 */
public class HttpUtil {

	private static final String NET_ERROR = "网络异常！";
	// 默认超时（秒）
	private static final int DEFAULT_TIMEOUT = 15;

	public static HttpPost getHttpPost(String url) {
		return new HttpPost(fixUrl(url));
	}

	public static String queryStringForPost(HttpPost request) {
		HttpURLConnection conn = null;
		try {
			conn = open(request.getURI().toString(), DEFAULT_TIMEOUT);
			conn.setRequestMethod("POST");
			for (Header header : request.getAllHeaders()) {
				conn.setRequestProperty(header.getName(), header.getValue());
			}
			byte[] data = new byte[0];
			HttpEntity entity = request.getEntity();
			if (entity != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				entity.writeTo(bos);
				data = bos.toByteArray();
				if (entity.getContentType() != null) {
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
			}
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readResult(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return NET_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String queryStringForGet(String url) {
		return queryStringForGet(url, 0);
	}

	/**
	 * @param timeoutSec 超时秒数，0 表示默认
	 */
	public static String queryStringForGet(String url, int timeoutSec) {
		HttpURLConnection conn = null;
		try {
			conn = open(fixUrl(url), timeoutSec > 0 ? timeoutSec : DEFAULT_TIMEOUT);
			conn.setRequestMethod("GET");
			return readResult(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return NET_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url, int timeoutSec) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeoutSec * 1000);
		conn.setReadTimeout(timeoutSec * 1000);
		conn.setUseCaches(false);
		return conn;
	}

	// 非 2xx 视为网络异常
	private static String readResult(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			return NET_ERROR;
		}
		return new String(StreamTools.readStream(conn.getInputStream()), "UTF-8");
	}

	/**
	 * 把地址里的中文、空格等非法字符按 UTF-8 转成 %XX，已有的 %XX 保持不变
	 */
	static String fixUrl(String url) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < url.length(); i++) {
				char c = url.charAt(i);
				if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) != -1) {
					int end = i + 1;
					if (Character.isHighSurrogate(c) && end < url.length()) {
						end++;
					}
					for (byte b : url.substring(i, end).getBytes("UTF-8")) {
						sb.append('%').append(String.format("%02X", b & 0xff));
					}
					i = end - 1;
				} else {
					sb.append(c);
				}
			}
		} catch (Exception e) {
			return url;
		}
		return sb.toString();
	}
}
