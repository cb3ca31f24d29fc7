package com.velvilia.tran.util;

import java.security.MessageDigest;

/**
 * MD5 工具
 */
public class MD5Util {

	/**
	 * 返回 UTF-8 字节的 MD5 值（32 位小写十六进制）
	 */
	public static String yettwmd5(String text) {
		if (text == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
