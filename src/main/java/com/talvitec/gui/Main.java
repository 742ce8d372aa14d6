package com.talvitec.gui;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Template;
import com.talvitec.model.io2.PSWriter;
import com.talvitec.model.io2.XMLReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import editor.SplashScreen;
import editor.ConfirmHandler;
import editor.LicenseManager;
import editor.DeferredTaskQueue;
import editor.XmlEntityResolver;
import editor.XmlInserter;
import editor.DefaultExceptionHandler;
import editor.ProxyAuthenticator;
import editor.InternalErrorLog;
import editor.ApplicationStarter;

/**
 * Main class of the gui part of TALVITEC.
 *
 * @see SystemInspector
 **/

public class Main {
    public static final String DEFAULT_NEW_SYSTEM = "com/talvitec/resource/default.xml";

    public static final String DEFAULT_OPTIONS = "com/talvitec/resource/options.xml";

    public static String engineName; 
    public static int serverPort = 2350;

    public static String serverHost = "localhost";

    public static String enginePath;

    public static String webBrowser;
    public static String currentDir = null;

    public static boolean serverOnly = false;
    public static boolean nativeOnly = false;

    public static float defaultEditorZoom = 1.0f;
    public static float defaultSimulatorZoom = 0.75f;

    public static String exportToEPS = null;

    public static boolean exportColors = true;

    public static boolean showSplash = true;
    
    private static SplashScreen splashScreen;

    public static boolean antialias = true;

    public static InternalErrorLog warning;

    public static ConfirmHandler choiceError;

    public static InternalErrorLog infoError;

    public static InternalErrorLog internalError;

    private static SystemInspector inspector; 

    public static String licensee = "";

    public static final String imageSuffix = "Image";
    public static final String labelSuffix = "Label";
    public static final String actionSuffix = "Action";
    public static final String mnemonicSuffix = "Mnemonic";
    public static final String tipSuffix = "Tip";

    /**
     * Both bundles load when the class is initialised, so a missing bundle fails before main runs.
     */
    private static ResourceBundle talvitecBundle = ResourceBundle.getBundle("com.talvitec.resource.talvitec");
    
    private static ResourceBundle localeBundle = ResourceBundle.getBundle("locale.Main");

    static {
        // Create an XmlInserter once while discarding anything
        // it prints to System.out.
	   	PrintStream sysOut = System.out;
		// Output is swallowed only for this one construction; System.out is restored right after.
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		new XmlInserter();
		System.setOut(sysOut);
     }

    public static void main(String[] args) {

        // Check version
        String version = System.getProperty("java.version");
        // This is a string comparison, not a numeric one: "1.5.0_22" sorts below "1.6", while
        // "1.8.0" and "11.0.2" sort above it.
        if (version.compareTo("1.6") < 0) {
            System.err.println(MessageFormat.format(localeBundle.getString("m_versionError"), "1.6"));
            System.exit(1);
        }

        // Setup Authenticator to use setting from
        // http.proxyUser and http.proxyPassword properties
        String proxyUser = System.getProperty("http.proxyUser");
        String proxyPassword = System.getProperty("http.proxyPassword");
        // The authenticator is installed only when both user and password are set.
        if (proxyUser != null && proxyPassword != null)
            Authenticator.setDefault(new ProxyAuthenticator(proxyUser, proxyPassword));


        UIManager.getDefaults().addResourceBundle("locale.Swing");

        String installDir = getInstallDir();

        // determine the name and path of the engine and the web browser
        // depending on the platform
        String os = System.getProperty("os.name");
        // Any OS name other than Linux, SunOS or Solaris takes the Windows branch.
        if (os.equals("Linux")) {
            engineName = "server";
            enginePath = installDir + "/bin-Linux/";
            webBrowser = "netscape";
        } else if (os.equals("SunOS") || os.equals("Solaris")) {
            engineName = "server";
            enginePath = installDir + "/bin-SunOS/";
            webBrowser = "netscape";
        } else {
            engineName = "server.exe";
            enginePath = installDir + "\\bin-Win32\\";

            if (os.indexOf("95") >= 0) {
                webBrowser = "start";
            } else if (os.indexOf("NT") >= 0) {
                webBrowser = "iexplore.exe";
            } else {
                webBrowser = "explorer.exe";
            }
            try {
                // If the Windows look and feel cannot be set, the default one stays.
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            } catch (Exception e) {
            }
        }
        
        DeferredTaskQueue.log(installDir);

        // Install the resolver used for XML entities.
        XMLReader.setXMLResolver(new XmlEntityResolver());

        // parseArguments may exit the process on bad arguments, and it sets exportToEPS and the
        // other option fields before they are read below.
        URL url = parseArguments(args);
        
        // Command-line export writes the named template to "<name>.eps" in the working directory
        // and exits without starting the GUI. It exits with 1 when no model is given, the template
        // is missing, or anything throws, and with 0 on success.
        if (exportToEPS != null) {

            if (url == null) {
                System.err.println(localeBundle.getString("m_provideSpecError"));
                System.exit(1);
            }

            try {
                Document doc = new PrototypeDocument().load(url);
                Template template = doc.getTemplate(exportToEPS);
                if (template == null) {
                    System.err.println(MessageFormat.format(localeBundle.getString("m_templateNotFoundError"), exportToEPS));
                    System.exit(1);
                } else {
                    PSWriter psw = new PSWriter(new FileOutputStream(exportToEPS + ".eps"), url.getFile(), exportColors,
                            getVersionInfo());
                    template.accept(psw);
                }
            } catch (Exception e) {
                System.err.println(e.getMessage());
                System.exit(1);
            }

            System.exit(0);
        }
        
    	// The handler is installed only on the GUI path, not for command-line export.
    	Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler()); 

        if (showSplash) {

            // Locate the logo image for the splash icon

            String logoFileName = getString("logoImage");
            URL logo = logoFileName != null ? ClassLoader.getSystemResource(logoFileName) : null;
			
			ImageIcon splashIcon = logo == null ? null : new ImageIcon(logo);

            // Nothing ever notifies lock, so wait(500) acts as a timed sleep and can return early
            // on a spurious wakeup.
            Object lock = new Object();
            synchronized (lock) {
				Main.splashScreen = new SplashScreen(splashIcon, getVersionInfo() + ".");
                Main.splashScreen.setLocationRelativeTo(null); // Center it on screen
				Main.splashScreen.setVisible(true);

                // Keep the splash screen up for at least 500ms.

                try {
                    lock.wait(500);
                } catch (InterruptedException e) {
                    // Ignored...
                }
            }
        }

        // The GUI is built on the event dispatch thread; startApplication closes the splash.
        SwingUtilities.invokeLater(new ApplicationStarter(url));
    }

    private static String getInstallDir() {
        try {
            // For a jar URL the path looks like
            // "file:/opt/u/talvitec.jar!/com/talvitec/gui/Main.class", and the prefix "file:/opt/u/"
            // gives /opt/u. Outside a jar, lastIndexOf returns -1 and substring throws, which
            // leads to the fallback.
            String resourcePath = ClassLoader.getSystemResource("com/talvitec/gui/Main.class").getPath();
            int index = resourcePath.lastIndexOf("talvitec.jar!/com/talvitec/gui/Main.class");
            return new File(new URL(resourcePath.substring(0, index)).toURI()).getAbsolutePath();
        } catch (Exception ex) {
            // Fall back to searching the class path for talvitec.jar.
            String classPath = System.getProperty("java.class.path");
            StringTokenizer st = new StringTokenizer(classPath,File.pathSeparator);
            while(st.hasMoreElements()){
                String nextString = st.nextToken();
                if (nextString.indexOf("talvitec.jar") >= 0){
                    File f = new File(nextString);
                    String home = f.getParent();          
                    // getParent is null for a bare "talvitec.jar" entry, so the working directory is
                    // used.
                    return home == null ? "." : home;
                }
            }
            return ".";             
        }
    }
    
    /**
     * Handles the command line arguments.
     **/
    private static URL parseArguments(String[] args) {
        // parse any options
        int i = 0;
        // Each "-name" or "--name" takes the next argument as its value unless that argument
        // starts with '-'. For example, "-serverPort 2351 m.xml" gives serverPort=2351 and the
        // model m.xml. A value can therefore never begin with '-'.
        while (i < args.length && args[i].startsWith("-")) {
            String name;
            if (args[i].startsWith("--")) {
                name = args[i].substring(2);
            } else {
                name = args[i].substring(1);
            }
            i++;
            if (i < args.length && !args[i].startsWith("-")) {
                handleOption(name, args[i]);
                i++;
            } else {
                handleOption(name, null);
            }
        }

        // parse the name of the document
        if (i + 1 < args.length) {
            System.err.println(MessageFormat.format(localeBundle.getString("m_invalidArgument"), args[i + 1]));
            printUsage();
        }
        if (i < args.length) {
            try {
                return new URL(args[i]);
            } catch (MalformedURLException e) {
                try {
                    // A plain path such as "m.xml" becomes "file:m.xml".
                    return new URL("file:" + args[i]);
                } catch (MalformedURLException ex) {
                    System.err.println(ex.getMessage());
                    System.exit(1);
                }
            }
        } 
        return null;
    }
    
    private static void printUsage() {
        System.out.println(localeBundle.getString("m_usage"));
        // Always exits with status 1, including for -help.
        System.exit(1);
    }
      
    private static void exitWithUsage(String message) {
        System.out.println(message);
        printUsage();
    }
        
    /**
     * Handles one option.
     **/
    private static void handleOption(String name, String value) {
        if (name.equals("antialias")) {
            if ("on".equals(value))
                Main.antialias = true;
            else if ("off".equals(value))
                Main.antialias = false;
            else
                exitWithUsage(localeBundle.getString("m_handleOption_illegalAntialias"));
        } else if (name.equals("engineName")) {
            // exitWithUsage never returns, so a null value is never assigned.
            if (value == null)
                exitWithUsage(localeBundle.getString("m_handleOption_missingValueEngineName"));
            engineName = value;
        } else if (name.equals("enginePath")) {
            if (value == null)
                exitWithUsage(localeBundle.getString("m_handleOption_missingValueEnginePath"));
            String fileSep = System.getProperty("file.separator");
            // enginePath always ends with the separator, as the platform defaults do.
            if (value.endsWith(fileSep))
                enginePath = value;
            else
                enginePath = value + fileSep;
        } else if (name.equals("serverPort")) {
            if (value == null)
                exitWithUsage(localeBundle.getString("m_handleOption_missingValueServerPort"));
            // A non-numeric value throws NumberFormatException out of main.
            serverPort = Integer.parseInt(value);
        } else if (name.equals("leaseTime")) {
            if (value == null)
                exitWithUsage(localeBundle.getString("m_handleOption_missingValueLeaseTime"));
            LicenseManager.setLifetime(Integer.parseInt(value));
        } else if (name.equals("serverHost")) {
            if (value == null) {
                exitWithUsage(localeBundle.getString("m_handleOption_missingValueServerHost"));
            }
            serverHost = value;
        } else if (name.equals("psColors")) {
            // Unlike antialias, an illegal value here only prints a message and parsing continues.
            if ("on".equals(value))
                exportColors = true;
            else if ("off".equals(value))
                exportColors = false;
            else
                System.out.println(localeBundle.getString("m_handleOption_illegalValuePsColors"));
        } else if (name.equals("native")) {
            if ("on".equals(value))
                nativeOnly = true;
            else if ("off".equals(value))
                nativeOnly = false;
            else
                System.out.println(localeBundle.getString("m_handleOption_illegalValueNative"));
        } else if (name.equals("server")) {
            if ("on".equals(value))
                serverOnly = true;
            else if ("off".equals(value))
                serverOnly = false;
            else
                System.out.println(localeBundle.getString("m_handleOption_illegalValueServer"));
        } else if (name.equals("splashScreen")) {
            if ("on".equals(value))
                Main.showSplash = true;
            else if ("off".equals(value))
                Main.showSplash = false;
            else
                System.out.println(localeBundle.getString("m_handleOption_illegalValueSplashScreen"));
        } else if (name.equals("exportToEPS")) {
            // An empty value is reported but does not stop startup, and exportToEPS stays null.
            if (value != null && value.length() > 0) {
                exportToEPS = value;
            } else {
                System.out.println(localeBundle.getString("m_handleOption_illegalValueExportEPS"));
            }
        } else if (name.equals("help")) {
            printUsage();
        } else {
            exitWithUsage(MessageFormat.format(localeBundle.getString("m_handleOption_unknownOption"), name));
        }
    }

    /**
     * Shows an info dialog box with a Close button.
     **/
    public static void showInfo(String message) {
        JOptionPane.showMessageDialog(null, message, localeBundle.getString("m_showInfo_userInformation"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Gets a value from the TALVITEC resource bundle. Returns null if
     * none is associated with the name.
     **/
    public static String getString(String name) {
        try {
            return talvitecBundle.getString(name);
        } catch (MissingResourceException e) {
            return null;
        }
    }
    
    /**
     * Shows an information dialog using resource lookup. The resource value for key name plus the suffix ".Message"
     * is used as the message body and the value for key name plus the suffix ".Title" as the dialog title.
     **/
    public static void showKeyedMessage(JFrame parent, String name, int errorLevel) {
        JOptionPane.showMessageDialog(parent, getString(name + ".Message"), getString(name + ".Title"), JOptionPane.INFORMATION_MESSAGE);
    }

    /** Returns a string with version information read from the resource bundle. */
    public static String getVersionInfo() {
        // A missing key appears as "null" in the text, because getString returns null.
        return "(Commercial) TALVITEC " + getString("release.version") + ", " + getString("release.date");
    }

    /** Returns a string with about information. */

    public static String getAboutText() {
        return "TALVITEC " + getString("release.version") + ", " + getString("release.date") + "<br>Licensed for commercial use" + licensee;
    }

    public static void startApplication(URL url) {
        try {
            currentDir = System.getProperty("user.dir");
            Main.inspector = new SystemInspector();
        } catch (Exception e) {
            // If the inspector cannot be created, the application shows the message and exits.
            JOptionPane.showMessageDialog(null, e.getMessage(), localeBundle.getString("m_error"), JOptionPane.INFORMATION_MESSAGE);
            System.exit(1);
        }

        // create error handler for warnings
        warning = new InternalErrorLog(inspector, localeBundle.getString("m_warning"));
        
        // create handler for choices
        choiceError = new ConfirmHandler(inspector, localeBundle.getString("m_choose"));

        // create an error handler for load errors and missing engines
        infoError = new InternalErrorLog(inspector, localeBundle.getString("m_error"));

        // create an error handler for errors which should not happen and bugs
        internalError = new InternalErrorLog(inspector, localeBundle.getString("m_internalError"));

        // Close the splash screen

        if (Main.splashScreen != null) {
            // The splash closes only after the error handlers exist.
            Main.splashScreen.setVisible(false);
            Main.splashScreen.dispose();
        }

        try {
            if (url != null) {

                inspector.loadSystem(url);

            } else {
                inspector.newSystem();
            }
        } catch (IOException e) {
            // When loading fails, an empty system is opened and the failure is reported through
            // infoError.
            inspector.newSystem();
            infoError.report(e.getMessage());
        }
    }
}
