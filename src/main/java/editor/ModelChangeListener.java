package editor;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class ModelChangeListener extends AbstractEventListener {

  private ModelView model;

  /**
   ** Constructs an object of class
   * <code>ModelChangeListener</code>. All model changes for the
   * <code>model</code> object will be reflected by the view.
   ***/
  ModelChangeListener(ModelView model) {
    this.model=model;
  }

  /**
   * Every property change, whatever its key or values, triggers a full error refresh of the view.
   */
  public final void propertyChanged(Property property,
                                    String key,
                                    Object oldValue,
                                    Object newValue) {
    model.refreshErrors();
  }
}
