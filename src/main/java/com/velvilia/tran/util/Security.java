package com.velvilia.tran.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * AES 加密（AES/ECB/PKCS5Padding），结果 Base64 编码
 */
public class Security {

	/**
	 * @param key 16/24/32 字节的密钥
	 * @return Base64 (NO_WRAP) 密文，失败返回 ""
	 */
	public static String encrypt(String data, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			byte[] result = cipher.doFinal(data.getBytes("UTF-8"));
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
