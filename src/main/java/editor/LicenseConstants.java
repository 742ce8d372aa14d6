package editor;

import java.util.ResourceBundle;

/** The statuses of the licence check; toString gives the user text from the licence bundle. */
public enum LicenseConstants {
	NONE, VALID, FILE_NOT_FOUND, MAC_MISMATCH, MAC_ERROR, EXPIRED, NOT_FOUND, CONNECTION_ERROR, FAILED;

	/**
	 * An alias: comparing with STATUS_OK compares with VALID.
	 */
	public static final LicenseConstants STATUS_OK = VALID;

	/**
	 * Read when the enum loads; a missing bundle or key makes that loading fail.
	 */
	public static final String LICENSE_MESSAGE = localize("LICENSE_MESSAGE");

	public static String localize(String key) {
		return ResourceBundle.getBundle("locale.License").getString(key);
	}

	@Override
	public String toString() {
		return localize(name());
	}
}
