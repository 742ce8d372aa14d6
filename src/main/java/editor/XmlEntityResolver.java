package editor;

import java.io.File;
import java.io.StringReader;
import java.net.URI;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/** Resolves the DTD or entities a model file names without the network: a local file, else an empty entity. */
public final class XmlEntityResolver implements EntityResolver {
	public final InputSource resolveEntity(String publicId, String systemId) {
		try {
			// Only existing local files are read; any other id, or one that is not a valid URI,
			// gives an empty entity.
			if (systemId.startsWith("file:") && new File(new URI(systemId)).isFile())
				return new InputSource(systemId);
		} catch (Exception e) {
		}
		// An empty entity lets parsing go on without declarations from the DTD.
		return new InputSource(new StringReader(""));
	}
}
