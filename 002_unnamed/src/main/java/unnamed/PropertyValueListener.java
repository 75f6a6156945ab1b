package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 *  Stores the new value of a property change in the application context
 */
public class PropertyValueListener implements PropertyChangeListener {
    // data members
    final TestTreePanel owner;

	/**
     *  Constructor for the PropertyValueListener object
     *
     *@param  owner  the owning tree panel
     */
    public PropertyValueListener(TestTreePanel owner) {
        this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The new value must be an Integer or null; any other type throws ClassCastException. Only
        // the latest event's value is kept.
        AppContext.propertyValue = (Integer) evt.getNewValue();
    }
}
