package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;

/**
 * Panel that also listens to action, focus and item events
 */
public abstract class ListenedPanel extends BasePanel implements ActionListener, FocusListener, ItemListener {

    /**
     * Constructor
     *
     * @param parent the parent panel
     */
    public ListenedPanel(BasePanel2 parent) {
        // Subclasses must implement the action, focus and item listener methods themselves.
        super(parent);
    }
}
