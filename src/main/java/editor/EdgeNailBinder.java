package editor;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.Visitor;

/**
 * This class is responsible for registering listeners on edges and on nails and their positions.
 */
public final class EdgeNailBinder extends NailBinderBase {

	protected Visitor nailVisitor;
	protected Visitor templateVisitor;
	private EventListener edgeListener;
	private EventListener nailListener;

	public EdgeNailBinder(final int type) {
		super(4);
		nailVisitor = new NailVisitor(this);
		templateVisitor = new NailTemplateVisitor(this);
		edgeListener = new EdgeChangeListener(this);
		nailListener = new NailChangeListener(this);
	}

	/**
	 * Visits the given template with the nail visitor.
	 * @param template the selected template
	 */
	@Override
	public final void acceptTemplate(final Template template) {
		template.acceptSafe(nailVisitor);
	}

	// register the listeners on the referenced edge and its nail
	@Override
	final void addListeners(final Element template) {
		// The given element holds a "#edge" element, whose "#nail" element is watched together
		// with its x and y properties, so moving a nail is reported.
		Element edgeValue = (Element) template.getPropertyValue("#edge");
		Element nail = (Element) edgeValue.getPropertyValue("#nail");
		edgeValue.addListener(edgeListener);
		nail.addListener(nailListener);
		nail.getProperty("x").addListener(nailListener);
		nail.getProperty("y").addListener(nailListener);
	}

	// remove the listeners from the referenced edge and its nail
	@Override
	final void removeListeners(final Element template) {
		// This must mirror addListeners exactly so that every listener added there is removed
		// again.
		Element edgeValue = (Element) template.getPropertyValue("#edge");
		Element nail = (Element) edgeValue.getPropertyValue("#nail");
		edgeValue.removeListener(edgeListener);
		nail.removeListener(nailListener);
		nail.getProperty("x").removeListener(nailListener);
		nail.getProperty("y").removeListener(nailListener);
	}
}
