package editor;

import java.io.File;
import java.io.StringReader;
import java.net.URI;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves the DTD or entities a model file names without the network: a file of that name in
 * com/talvitec/resource, else a local file, else nothing (an empty entity).
 */
public final class XmlEntityResolver implements EntityResolver {
	public final InputSource resolveEntity(String publicId, String systemId) {
		String name = systemId == null ? "" : systemId.substring(systemId.lastIndexOf('/') + 1);
		URL bundled = name.length() == 0 ? null : ClassLoader.getSystemResource("com/talvitec/resource/" + name);
		if (bundled != null)
			return new InputSource(bundled.toString());
		try {
			if (systemId.startsWith("file:") && new File(new URI(systemId)).isFile())
				return new InputSource(systemId);
		} catch (Exception e) {
		}
		return new InputSource(new StringReader(""));
	}
}
