package Decoder;

import java.io.IOException;
import java.util.Base64;

/**
 * Stand-in for the BASE64Decoder jar the app names (no registry serves it): decodeBuffer hands on
 * to the platform's java.util.Base64 (MIME flavour, so line breaks in the text are skipped).
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
