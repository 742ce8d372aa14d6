package editor;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/** Draws the nails of edges; the subclass registers the listeners that report them. */
public abstract class NailBinderBase extends Column implements ElementChangeHandler {
	private Element template;

	public NailBinderBase(int stamp) {
		super(stamp);
	}

	public abstract void acceptTemplate(Template template);

	abstract void addListeners(Element template);

	abstract void removeListeners(Element template);

	@Override
	void layoutElement(Element template) {
		// The old template is unregistered first, so listeners are on one template at most.
		if (this.template != null)
			removeListeners(this.template);
		this.template = template;
		if (template != null)
			addListeners(template);
	}

	@Override
	void fill(Template template) {
		acceptTemplate(template);
	}

	public void elementChanged(Element element) {
		// Changes of elements other than nails are ignored.
		if (element instanceof Nail)
			updateElement(element);
	}

	public void nailAdded(Nail nail) {
		insertElement(nail);
	}

	public void nailRemoved(Nail nail) {
		removeElement(nail);
	}

	@Override
	void follow(Element owner, int change) {
		// The change is applied to each nail of the edge, not to the edge itself.
		for (Node n = ((Edge) owner).getFirst(); n != null; n = n.getNext())
			super.follow(n, change);
	}

	@Override
	void drawElement(ElementTable table, Element element, int index) {
		// A 6x6 square centred on the nail.
		setBounds(table, index, getElementX(element) - 3, getElementY(element) - 3, 6, 6);
	}

	@Override
	void paint(Graphics2D g, ElementTable table, int index) {
		g.setColor(pickColor(table, index, Color.DARK_GRAY));
		// values hold the top-left corner, so the dot fills the bounds exactly.
		g.fill(new Ellipse2D.Double(table.values[4 * index], table.values[4 * index + 1], 6, 6));
	}
}
