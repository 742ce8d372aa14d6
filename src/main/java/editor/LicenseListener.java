package editor;

/** Told the outcome of the licence check once it has run. */
public interface LicenseListener {
	void checkLicense(LicenseManager manager);
}
