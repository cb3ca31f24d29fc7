/*
 * Sends one stream as a single-part multipart/form-data POST and returns the response text. The
 * method writes the part header, then copies the stream in 4 KB chunks, then writes the closing
 * boundary. The body is therefore streamed without knowing its length beforehand. The input stream
 * is closed in every outcome, so a caller must not reuse it afterwards.
 */
package com.velvilia.tran.httpclien;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

import com.velvilia.tran.util.StreamTools;

/**
 * 文件上传：multipart/form-data，文件放在 "upload" 字段，返回服务器应答（成功时为图片地址），失败返回 ""。
 */
public class UploadUtil {

	private static final String LINE_END = "\r\n";

	public static String uploadFile(InputStream in, String fileName, String url) {
		// A random UUID with its dashes removed gives a 32-character hex boundary, which is
		// unlikely to occur inside the file data.
		String boundary = UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			// The MIME type is guessed from the file name's extension. An unknown extension falls
			// back to the generic binary type.
			String type = URLConnection.guessContentTypeFromName(fileName);
			if (type == null) {
				type = "application/octet-stream";
			}
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"upload\"; filename=\"")
					.append(fileName).append("\"").append(LINE_END);
			head.append("Content-Type: ").append(type).append(LINE_END);
			head.append(LINE_END);

			OutputStream out = conn.getOutputStream();
			out.write(head.toString().getBytes("UTF-8"));
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The closing delimiter begins with CRLF because the copied file data does not end
			// with one. The CRLF separates the data from the final boundary.
			out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// Only exactly 200 counts as success here, which is narrower than the whole 2xx range
			// that HttpUtils accepts.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return new String(StreamTools.readStream(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
