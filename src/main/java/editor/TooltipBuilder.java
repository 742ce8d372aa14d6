package editor;

/** Builds the HTML body of a tooltip; headings and buffer take HTML, addText escapes. */
public final class TooltipBuilder {
	StringBuilder buffer = new StringBuilder();

	/**
	 * panel is not used.
	 */
	public TooltipBuilder(DrawingPanel panel) {
	}

	public void clear() {
		buffer.setLength(0);
	}

	public void addText(String text) {
		// & is replaced first so the entities added after it are not escaped twice; a newline
		// becomes a line break.
		buffer.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>"));
	}

	public void addHeading(String html) {
		buffer.append("<b>").append(html).append("</b>");
	}

	public void openSection() {
		buffer.append("<div>");
	}

	public void closeSection() {
		buffer.append("</div>");
	}

	public void openItem() {
		// The spaces around an item keep it apart from the text next to it.
		buffer.append(" <i>");
	}

	public void closeItem() {
		buffer.append("</i> ");
	}

	public void openContent() {
		buffer.append("<div style=\"margin-left:8px\">");
	}

	public void closeContent() {
		buffer.append("</div>");
	}

	@Override
	public String toString() {
		return buffer.toString();
	}
}
