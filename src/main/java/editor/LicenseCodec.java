package editor;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The licence file's encoding: the licence properties as Base64 text. */
final class LicenseCodec {
	private LicenseCodec() {
	}

	static byte[] decode(String text) {
		// MIME decoding skips line breaks, so wrapped licence text decodes.
		return Base64.getMimeDecoder().decode(text);
	}

	static String encode(String text) {
		// The output wraps at 76 characters with CRLF line ends.
		return Base64.getMimeEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
