package com.talvitec.model.io2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts Encapsulated PostScript to the formats of the pstoedit program. The format "eps" is
 * written directly and needs no conversion.
 */
public class PSToEdit {
	public static final String EPS = "eps";

	/**
	 * Matches a format line of "pstoedit -help": a tab, "svg:", tabs, ".svg:", a tab and the
	 * description. A trailing parenthesised path is dropped.
	 */
	private static final Pattern FORMAT_LINE = Pattern.compile("^\\t([\\w-]+):\\t+\\.(\\S*):\\t(.*?)\\s*(\\(/.*\\))?$");

	/** Format name to {suffix, description}. */
	private final Map<String, String[]> formats = new LinkedHashMap<String, String[]>();

	public PSToEdit() {
		// Entered first, so no line from pstoedit replaces it; later repeats of a name are ignored
		// too.
		formats.put(EPS, new String[] { EPS, "Encapsulated PostScript" });
		try {
			// Errors are merged into the output, so one reader drains both.
			Process process = new ProcessBuilder("pstoedit", "-help").redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String line; (line = reader.readLine()) != null;) {
				Matcher m = FORMAT_LINE.matcher(line);
				if (m.matches() && !formats.containsKey(m.group(1)))
					formats.put(m.group(1), new String[] { m.group(2), m.group(3) });
			}
			process.waitFor();
		} catch (IOException | InterruptedException e) {
			// Without pstoedit only "eps" is offered.
		}
	}

	public Collection<String> getFormats() {
		return formats.keySet();
	}

	/**
	 * The format must be one of getFormats().
	 */
	public String getDescription(String format) {
		return formats.get(format)[1];
	}

	/** The file name suffix of the format, without the dot. */
	public String getSuffix(String format) {
		return formats.get(format)[0];
	}

	/** Converts the EPS file to the format, scaled by the factor, into the output file. */
	public void convert(File eps, String format, double scale, File output) throws IOException {
		Process process = new ProcessBuilder("pstoedit", "-q", "-f", format, "-xscale", Double.toString(scale),
				"-yscale", Double.toString(scale), eps.getPath(), output.getPath()).redirectErrorStream(true).start();
		// Read to the end before waiting, so pstoedit cannot block on a full pipe.
		String messages = new String(process.getInputStream().readAllBytes());
		try {
			// A zero exit without an output file still fails.
			if (process.waitFor() != 0 || !output.exists())
				throw new IOException("pstoedit: " + messages.trim());
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}
}
