package editor;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Nail;

/** Told of changes to nails and the elements they belong to. */
public interface ElementChangeHandler {
	void elementChanged(Element element);

	void nailAdded(Nail nail);

	void nailRemoved(Nail nail);
}
