package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;

/**
 * <p>Description: Parent class of the components to be listened to </p>
 */
public abstract class ListenedComponent extends NodeSubPanel implements ActionListener, FocusListener, ItemListener {

  /**
   * Subclasses supply the action, focus and item handlers. The parent is passed on to NodeSubPanel.
   */
  public ListenedComponent(BaseNodePanel parent) {
    super(parent);
  }
}
