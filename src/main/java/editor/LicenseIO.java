package editor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/** Where the licence file lives and how its bytes are read. */
final class LicenseIO {
	/**
	 * Relative to the working directory until appendLog sets the installation directory.
	 */
	private static String directory = ".";

	private LicenseIO() {
	}

	/** Records the installation directory, which holds the licence file. */
	static void appendLog(String installDir) {
		directory = installDir;
	}

	static File licenseFile() {
		return new File(directory, "talvitec.lic");
	}

	static String readFile(Reader reader) throws IOException {
		// The reader is closed here, also on failure; callers hand it over.
		try (reader) {
			StringWriter text = new StringWriter();
			reader.transferTo(text);
			return text.toString();
		}
	}

	static byte[] readStream(InputStream in) throws IOException {
		try (in) {
			return in.readAllBytes();
		}
	}

	static char[] toChars(byte[] data) {
		// Decoded as UTF-8; malformed bytes become replacement characters.
		return new String(data, StandardCharsets.UTF_8).toCharArray();
	}
}
