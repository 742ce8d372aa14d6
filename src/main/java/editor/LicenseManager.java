package editor;

import java.io.CharArrayReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

import lombok.SneakyThrows;

/**
 * <code>LicenseManager</code> is responsible for obtaining and verifying the
 * license.
 */

public final class LicenseManager {
    /** Lifetime sent to the license server when requesting a license. */
    private static int lifetime = 30672000;

    /** License key-value pairs after the license has been decoded/read. */
    private Properties properties = new Properties();

    /** The current status of the license validation process. */
    private LicenseConstants status = LicenseConstants.NONE;

    /** If this configuration is set to true, a message will be shown when the license is valid. */
    private boolean verbose = false;

    /** Cached result of the time remaining before the license expires. */
    private int remaining = 0;

    /** Text aggregated from the various stages of license validation. */
    private String statusLog = "";

    /** The private constructor must be used via the static create() method. */
    private LicenseManager() {
    }

    /** Modify and append a new status constant to the status log. */
    private void setStatus(LicenseConstants newStatus) {
        // A VALID status, or a first status after NONE, starts a fresh log. Every other status is
        // appended as its own line, so failures pile up until the next prompt shows and clears
        // them.
        if (newStatus != LicenseConstants.VALID && status != LicenseConstants.NONE) {
            // Append the new status message.
            statusLog += newStatus.toString() + "\n";
        } else {
            // Otherwise the status log is reset.
            statusLog = newStatus.toString() + "\n";
        }
        status = newStatus;
    }

    static LicenseManager create() {
        LicenseManager manager = new LicenseManager();
        return manager.checkLicense();
    }

    public static void setLifetime(int newLifetime) {
        // Values below 10 are ignored, and the previous lifetime stays in effect.
        if (newLifetime >= 10)
            lifetime = newLifetime;
    }

    public final LicenseConstants getStatus() {
        return status;
    }

    public final int getRemaining() {
        return remaining;
    }

    /**
     * The licensee is returned with the expiry dates appended as HTML line breaks. The lease date
     * is added only when it differs from the license date. On a parse failure, whatever was built
     * so far is returned.
     */
    public final String getLicenseInfo() {
        String licenseInfo = properties.getProperty("license.licensee");
        String leaseValidTo = properties.getProperty("lease.valid_to");
        String licenseExpiresAt = properties.getProperty("license.expires_at");
        try {
            // Append the lease expiration date when it differs from the license expiration date.
            if (leaseValidTo != null && !leaseValidTo.equals(licenseExpiresAt)) {
                // Create a date parser and parse the lease expiration date.
                DateFormat parser = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
                Date date = parser.parse(leaseValidTo);
                licenseInfo += "<br>(" + DateFormat.getDateTimeInstance().format(date) + ")";
            }

            // Create a date parser and parse the certificate expiration date.
            DateFormat parser = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
            Date date = parser.parse(licenseExpiresAt);
            licenseInfo += "<br>" + DateFormat.getDateInstance().format(date);
        } catch (java.text.ParseException e) {
        }
        return licenseInfo;
    }

    /**
     * Read, decode, and parse the content of the license file.
     * @return <code>true</code> if the license file was loaded and decoded correctly.
     * @throws IOException when the file could not be read or the license could not be decoded.
     */
    private boolean loadLicense() throws IOException {
        // Only a missing file is turned into a status and a false result. Any other IOException,
        // including decoding failures, reaches the caller.
        boolean foundLicense = false;
        try {
            // Decode the license file.
            byte[] data = LicenseCodec.decode(LicenseIO.readFile(new FileReader(LicenseIO.licenseFile())));

            // Parse the license file as a Java 1.1 property file.
            CharArrayReader reader = new CharArrayReader(LicenseIO.toChars(data));
            // The trial check below reads these properties, so they must be loaded first.
            properties.load(reader);

            // Create a new trial license if necessary.
            createTrialLicense();

            // Close the reader.
            reader.close();
            foundLicense = true;
        } catch (FileNotFoundException e) {
            setStatus(LicenseConstants.FILE_NOT_FOUND);
        }
        return foundLicense;
    }

    /**
     * Loads the license from the local file system and validates its MAC
     * addresses and expiration dates. As long as no valid license is found,
     * a license is requested from the server, prompting the user for a key
     * when needed. The check ends when the user cancels the prompt.
     */
    private LicenseManager checkLicense() {
        try {
            // The states are 0 = valid, 1 = expired but the key can be re-requested, and 2 = a new
            // key is needed. The loop starts at 2, so with no license file the user is prompted.
            int checkStatus = 2;
            do {
                if (loadLicense()) {
                    boolean valid = true;
                    // Verify the system MAC addresses with the one in the current certificate.
                    String macList;
                    if ((macList = properties.getProperty("lease.mac")) != null) {
                        valid = false;
                        String[] macAddresses = macList.split(",");
                        Vector systemMacAddresses = getMacAddresses();
                        // A single listed address matching any interface is enough. The break only
                        // leaves the inner loop, but valid stays true once it is set. The
                        // comparison ignores case.
                        for (String address : macAddresses)
                            for (Iterator iterator = systemMacAddresses.iterator(); iterator.hasNext();) {
                                String systemAddress = (String) iterator.next();
                                if (address.toLowerCase().equals(systemAddress.toLowerCase())) {
                                    valid = true;
                                    break;
                                }
                            }
                    }

                    if (!valid) {
                        /* The MAC addresses in the certificate did not match the ones on
                         * this system.
                         */
                        checkStatus = 2;
                        setStatus(LicenseConstants.MAC_MISMATCH);
                    } else {
                        boolean licenseExpired = false;

                        // Get the time remaining on the certificate and the MAC address license.
                        long timeLeft = getTimeLeft("license.expires_at");
                        long timeLeft2 = getTimeLeft("lease.valid_to");

                        // Check if the license re-validation is enabled.
                        boolean tryEnabled;
                        String license = properties.getProperty("license.floating");
                        if (license != null && license.equals("true"))
                            tryEnabled = true;
                        else
                            tryEnabled = false;

                        // Both dates must lie in the future. A missing date counts as 0, which
                        // means expired.
                        if (timeLeft <= 0L || timeLeft2 <= 0L) {
                            licenseExpired = true;
                            setStatus(LicenseConstants.EXPIRED);
                        }

                        if (!licenseExpired && (timeLeft > 0L && timeLeft2 > 0L)) {
                            /* Cache the time until the license either has expired or when
                             * the lease needs to be re-validated.
                             */
                            remaining = (int)Math.min(timeLeft, timeLeft2);
                            checkStatus = 0;
                            setStatus(LicenseConstants.VALID);
                            if (verbose)
                                JOptionPane.showMessageDialog(null, LicenseConstants.VALID.toString());
                        } else if (licenseExpired) {
                            // A floating license whose certificate is still valid keeps its
                            // properties, so the same key is sent to the server again without
                            // prompting.
                            if (timeLeft > 0L && tryEnabled) {
                                /* If the expiration date is within the limit, the
                                 * process will continue to re-validate the license.
                                 */
                                checkStatus = 1;
                            } else {
                                /* Ask for new key.
                                 */
                                checkStatus = 2;
                            }
                        }
                    }
                    // A valid local license ends the check without contacting the server.
                    if (checkStatus == 0)
                        continue;
                }
                // This only holds for 2. Dropping the key makes requestLicenseKey prompt for a new
                // one.
                if (checkStatus != 1 && checkStatus != 0 && checkStatus == 2) {
                    /* Clear the invalid license details to ensure that the request
                     * handler do not re-use properties of the invalid license.
                     */
                    properties = new Properties();
                }

                // Each refused or failed request clears the key, so the next attempt prompts
                // again. After a successful download the outer loop reloads and revalidates the
                // file.
                while (!requestLicenseKey()) {
                    properties = new Properties();
                }
            } while (checkStatus != 0);

        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Computes the time left until the date stored in the given property.
     * @param key The name of the property which stores the expiration date.
     * @return The time difference in milliseconds between the parsed expiration
     * date and the current date, or 0 when the property is missing.
     * @throws ParseException When the date stored in the parameter cannot be parsed
     * as a RFC 822 compliant date.
     */
    private long getTimeLeft(String key) throws ParseException {
        String expirationDate;
        long timeLeft = 0L;
        if ((expirationDate = properties.getProperty(key)) != null) {
            DateFormat parser = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
            Date date = parser.parse(expirationDate);
            // The result is in milliseconds and is negative once the date has passed.
            timeLeft = date.getTime() - System.currentTimeMillis();
        }
        return timeLeft;
    }

    /**
     * Create a trial license when the "license.key" property is set to "-1".
     * @throws IOException when it is not possible to write to the current license file.
     */
    private void createTrialLicense() throws IOException {
        // The key is rewritten to 0000-0000 below, so a trial is generated only once from a -1
        // key.
        if (properties.getProperty("license.key").equals("-1")) {
            /* Write a trial license file, valid for two weeks, complete with the
             * required properties, and save it to the license file on the local
             * filesystem.
             */
            Vector macAddresses = getMacAddresses();
            // Flatten the MAC address vector.
            String macList = "";
            boolean first = true;
            for (String address : (Vector<String>) macAddresses) {
                if (!first)
                    macList += ",";
                first = false;
                macList += address;
            }

            // Compute the dates required to create the trial license.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
            long current = System.currentTimeMillis();
            // 14 days × 24 h × 3600 s × 1000 ms = 1,209,600,000 ms. This still fits in an int, so
            // the product does not overflow.
            long expires = current + 14 * 24 * 3600 * 1000; // set the expiration date
            String currentDate = dateFormatter.format(new Date(current));
            String expirationDate = dateFormatter.format(new Date(expires));

            // Set the properties with appropriate values and time intervals.
            properties.setProperty("license.key", "0000-0000");
            properties.setProperty("license.licensee", System.getProperty("user.name") + " (TRIAL)");
            properties.setProperty("license.activated_at", currentDate);
            properties.setProperty("license.expires_at", expirationDate);
            properties.setProperty("lease.valid_from", currentDate);
            properties.setProperty("lease.valid_to", expirationDate);
            // All current interfaces are listed, so the trial passes the MAC check on this
            // machine.
            properties.setProperty("lease.mac", macList);

            // Store the property key-value pairs as a new trial license file.
            StringBuffer licenseFile = new StringBuffer();
            licenseFile.append("# Trial version\n");
            for (String key : properties.stringPropertyNames())
                licenseFile.append(key + "=" + properties.getProperty(key) + "\n");

            // Write the file to the local file system.
            char[] content = LicenseIO.toChars(licenseFile.toString().getBytes());
            FileWriter trialLicense = new FileWriter(LicenseIO.licenseFile());
            // The file is stored in the same encoded form that loadLicense decodes.
            trialLicense.write(LicenseCodec.encode(new String(content)));
            trialLicense.flush();
            trialLicense.close();
        }
    }

    /**
     * Retrieve a vector of MAC address derived from the network interfaces on this
     * system. No loopback devices are included in the list.
     * @return a vector of strings representing MAC addresses on the current system.
     */
    private Vector getMacAddresses() throws SocketException {
        // Build a vector of MAC addresses from this system.
        Vector macAddresses = new Vector();
        try {
            for (Enumeration interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements();) {
                NetworkInterface ni = (NetworkInterface)interfaces.nextElement();
                if (ni.isLoopback())
                    continue;

                byte[] hardwareAddress = ni.getHardwareAddress();
                // Only 6-byte addresses are kept. Interfaces without a hardware address are
                // skipped.
                if (hardwareAddress != null && hardwareAddress.length == 6) {
                    // We have a valid hardware address, so try to build a string for it.
                    String representation = "";
                    String separator = "";
                    for (byte b : hardwareAddress) {
                        // Every byte becomes two lowercase hex digits. For example, 0x0a gives
                        // "0a" because of the padding, and -1 gives "ff" through the 0xff mask.
                        // Bytes 0x80 and above never need padding.
                        representation += separator + (b >= 0 && b < 16 ? "0" : "") + Integer.toHexString(b & 0xff);
                        separator = ":";
                    }
                    macAddresses.add(representation);
                }
            }
        } catch (Exception e) {
            // The status is recorded, and the exception is still rethrown to the caller.
            setStatus(LicenseConstants.MAC_ERROR);
            throw e;
        }

        return macAddresses;
    }

    private String joinMacAddresses() throws SocketException {
        StringBuffer buffer = new StringBuffer();
        boolean firstItem = true;
        for (String macAddress : (Vector<String>) getMacAddresses()) {
            if (firstItem)
                firstItem = false;
            else
                buffer.append(",");
            buffer.append(macAddress);
        }
        return buffer.toString();
    }

    private static String urlEncode(String url) {
        try {
            // The MAC list goes into form data, so its commas and colons must be percent-encoded.
            return URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Prompt for a the license key and retrieve the file from the server.
     * Cancelling the prompt aborts with an exception.
     * @return <code>true</code>: The license was valid and properly decoded and saved
     * after it was downloaded successfully.
     * <code>false</code>: The server refused the key or could not be reached.
     */
    @SneakyThrows
    private boolean requestLicenseKey() {
        String key = properties.getProperty("license.key", "");

        do {
            // An empty key triggers a prompt. After a prompt, the loop runs again and sends the
            // entered key.
            if (key == null || key.equals("")) {
                // Prompt the user for a license key.
                verbose = true;
                String input = statusLog + LicenseConstants.localize("Enter_license_key") + ":\n";
                // Pending status lines are shown once, above the prompt, and then cleared.
                statusLog = "";
                if ((key = JOptionPane.showInputDialog(null, input, LicenseConstants.localize("Enter_license_key"), JOptionPane.INFORMATION_MESSAGE)) == null)
                    throw new Exception();
            } else {
                // The license key was not empty, so try to get a license file from the server.
                String urlPrefix = "http://license-server.example/licenses/";
                URL verificationURL = null;

                // Get the list of MAC addresses for this system.
                String macList = joinMacAddresses();

                try {
                    // Build the POST data for the request.
                    StringBuffer request = new StringBuffer();
                    request.append("mac=").append(urlEncode(macList)).append("&lifetime=").append(Integer.toString(lifetime));

                    verificationURL = new URL(urlPrefix + key);
                    HttpURLConnection connection = (HttpURLConnection)verificationURL.openConnection();

                    // Perform the request.
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // The body is URL-encoded ASCII, so its character count equals its byte count.
                    connection.setRequestProperty("Content-Length", String.valueOf(request.length()));
                    connection.connect();
                    OutputStreamWriter output = new OutputStreamWriter(connection.getOutputStream());
                    output.write(request.toString());
                    output.flush();
                    output.close();

                    // Process the result from the server.
                    switch (connection.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK: // HTTP Status-Code 200: OK.
                        byte[] file = LicenseIO.readStream(connection.getInputStream());
                        connection.disconnect();
                        FileOutputStream licenseFile = new FileOutputStream(LicenseIO.licenseFile());
                        licenseFile.write(file);
                        licenseFile.flush();
                        licenseFile.close();
                        // The downloaded file replaces the local one. The result depends on
                        // whether it loads correctly.
                        return loadLicense();
                    case HttpURLConnection.HTTP_FORBIDDEN: // HTTP Status-Code 403: Forbidden.
                        setStatus(LicenseConstants.EXPIRED);
                        return false;
                    case HttpURLConnection.HTTP_NOT_FOUND: // HTTP Status-Code 404: Not Found.
                        setStatus(LicenseConstants.NOT_FOUND);
                        return false;
                    default:
                        setStatus(LicenseConstants.CONNECTION_ERROR);
                        return false;
                    }
                } catch (IOException e) {
                    setStatus(LicenseConstants.CONNECTION_ERROR);
                    // Two lines are logged, the connection error first and then the overall
                    // failure.
                    setStatus(LicenseConstants.FAILED);
                    return false;
                }
            }
        } while (true);
    }
}
