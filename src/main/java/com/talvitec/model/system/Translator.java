package com.talvitec.model.system;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Maps a process's template parameters to its arguments. */
public interface Translator {
	String translate(String text);

	/** @return a translator replacing each parameter name by its argument; identity for an empty map */
	static Translator of(Map<String, String> arguments) {
		return text -> {
			if (arguments.isEmpty() || text == null)
				return text;
			// Only whole identifiers match, so with {n -> 3} "n+1" becomes "3+1" and "n1" is left
			// unchanged.
			Matcher m = Pattern.compile("[A-Za-z_][A-Za-z_0-9]*").matcher(text);
			StringBuffer b = new StringBuffer();
			while (m.find())
				m.appendReplacement(b, Matcher.quoteReplacement(arguments.getOrDefault(m.group(), m.group())));
			return m.appendTail(b).toString();
		};
	}
}
