package editor;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** A file dialog that remembers the file last chosen (or set) for opening or saving. */
public final class FileChooser {
	private final SystemInspector inspector;
	private final JFileChooser chooser = new JFileChooser();
	/**
	 * Null until a dialog is approved or a file is set; getPath, getFileName and the stream
	 * openers need it set.
	 */
	private File file;

	public FileChooser(SystemInspector inspector) {
		this.inspector = inspector;
	}

	/** Makes the extensions (comma separated) the only filter. */
	public final void setFilter(String extensions, String description, boolean select) {
		chooser.resetChoosableFileFilters();
		addFilter(extensions, description, select);
	}

	/** Adds a filter for the extensions (comma separated), selected if select is true. */
	public final void addFilter(String extensions, String description, boolean select) {
		// No spaces are trimmed: "xml,xta" with "Models" gives "Models (xml,xta)" and a filter on
		// both extensions.
		FileNameExtensionFilter filter = new FileNameExtensionFilter(description + " (" + extensions + ")", extensions.split(","));
		chooser.addChoosableFileFilter(filter);
		if (select)
			chooser.setFileFilter(filter);
	}

	/** Sets the file by name; null clears it. */
	public final void setSelectedFile(String name) {
		file = name == null ? null : new File(name);
	}

	public final void setFile(File file) {
		this.file = file;
	}

	public final void reset() {
		file = null;
	}

	public final boolean fileExists() {
		return file != null && file.isFile();
	}

	public final boolean canWrite() {
		return file != null && file.canWrite();
	}

	/** Asks for a file to save to; a name without extension gets ".extension". */
	public final boolean showSaveDialog(String title, String extension) {
		if (!show(title, false))
			return false;
		// Only the last name part is checked: "model" becomes "model.xml", "model.v2" stays as it
		// is.
		if (file.getName().indexOf('.') < 0)
			file = new File(file.getPath() + "." + extension);
		return true;
	}

	public final boolean showOpenDialog(String title) {
		return show(title, true);
	}

	/** Asks for an existing file to open. */
	public final boolean confirmOpen(String title) {
		// An approved name that is no existing file still replaces the remembered one, but gives
		// false.
		return show(title, true) && file.isFile();
	}

	private boolean show(String title, boolean open) {
		chooser.setDialogTitle(title);
		// A remembered file preselects itself and its folder; otherwise the current directory is
		// used, if set.
		if (file != null)
			chooser.setSelectedFile(file);
		else if (Main.currentDir != null)
			chooser.setCurrentDirectory(new File(Main.currentDir));
		int answer = open ? chooser.showOpenDialog(inspector) : chooser.showSaveDialog(inspector);
		if (answer != JFileChooser.APPROVE_OPTION)
			return false;
		// Reached only on approval, so cancelling keeps the earlier file.
		file = chooser.getSelectedFile();
		return true;
	}

	public final String getPath() {
		return file.getAbsolutePath();
	}

	public final String getFileName() {
		return file.getName();
	}

	public final InputStream openInputStream() throws IOException {
		return new FileInputStream(file);
	}

	public final OutputStream openOutputStream() throws IOException {
		return new FileOutputStream(file);
	}
}
