package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Copies each new property value into a shared global. Non-Integer values throw
 * ClassCastException.
 */
public class ValueChangeHandler implements PropertyChangeListener {

    final Owner owner;

    public ValueChangeHandler(Owner owner) {
        this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        AppContext.storedPropertyValue = (Integer) evt.getNewValue();
    }
}
