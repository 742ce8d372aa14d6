package editor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** Where the licence file lives and how its bytes are read. */
final class LicenseIO {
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
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[4096];
		for (int n; (n = reader.read(buffer)) > 0;)
			text.append(buffer, 0, n);
		reader.close();
		return text.toString();
	}

	static byte[] readStream(InputStream in) throws IOException {
		try (in) {
			return in.readAllBytes();
		}
	}

	static char[] toChars(byte[] data) {
		return new String(data, StandardCharsets.UTF_8).toCharArray();
	}
}
