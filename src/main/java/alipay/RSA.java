/*
 * Verifies a Base64 SHA1-with-RSA signature over content against a Base64 X.509 public key. Any
 * exception, such as a bad key, an unknown charset or malformed Base64, is printed and yields
 * false.
 */
package alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 验签（SHA1WithRSA），公钥为 Base64 编码的 X.509 格式。
 */
public class RSA {

	public static boolean verify(String content, String sign, String publicKey, String inputCharset) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
			signature.initVerify(pubKey);
			// The bytes must use the same charset the signer used, or verification returns false.
			signature.update(content.getBytes(inputCharset));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
