package editor;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Node;

/**
 * A column drawing nodes of one kind; the columns in its slots follow its nodes. As a
 * highlighter it sets the flag highlightMode on the entry of the accepted element.
 */
public abstract class ElementEditorBase extends Column implements HighlightProvider {
	private final int[] slots;
	private final EventListener[] listeners = { new ElementTreeListener(this) };
	/**
	 * This is the flag bit that apply sets on entries through ElementTable.setFlag.
	 */
	protected int highlightMode = 2;

	public ElementEditorBase(int stamp, int... slots) {
		super(stamp);
		this.slots = slots;
	}

	public abstract boolean accepts(Element element);

	@Override
	EventListener[] listeners() {
		return listeners;
	}

	public void elementChanged(Element element) {
		if (accepts(element)) {
			// The entry is updated before the followers, so they see its new bounds.
			updateElement(element);
			followers(element, CHANGED);
		}
	}

	public void nodeAdded(Node node) {
		// The node is inserted only if this column is the one the canvas uses for its state.
		if (accepts(node) && canvas.columnFor(state) == this) {
			insertElement(node);
			followers(node, ADDED);
		}
	}

	public void nodeRemoved(Node node) {
		if (accepts(node)) {
			// Followers act first, while the element is still in the table.
			followers(node, REMOVED);
			removeElement(node);
		}
	}

	private void followers(Element element, int change) {
		for (int slot : slots) {
			// Negative slots, and slots with no column, are skipped.
			Column c = slot < 0 ? null : canvas.columnFor(slot);
			if (c != null)
				c.follow(element, change);
		}
	}

	public HighlightProvider providerFor(Element element) {
		// Only canvas states 0 to 15 are searched. The first column that accepts the element wins;
		// null means none did or there is no canvas.
		for (int i = 0; canvas != null && i < 16; i++)
			if (canvas.columnFor(i) instanceof ElementEditorBase
					&& ((ElementEditorBase) canvas.columnFor(i)).accepts(element))
				return (HighlightProvider) canvas.columnFor(i);
		return null;
	}

	public int highlightFor(Element element, int mode) {
		return state;
	}

	/** Toggles the highlight flag on the accepted entries of the type and clears it elsewhere. */
	final void apply(int type) {
		ElementTable t = canvas.table;
		for (int i = 0; t != null && i < t.count; i++)
			t.setFlag(i, t.flags[i] >>> 16 == type && accepts((Element) t.keys[i]) && !t.hasFlag(i, highlightMode),
					highlightMode);
		canvas.repaint();
	}

	@Override
	void drawElement(ElementTable table, Element element, int index) {
	}

	@Override
	void paint(java.awt.Graphics2D g, ElementTable table, int index) {
	}
}
