/*
 * Listener that stores each property change's new value, cast to Integer, as the shared default
 * divider location; a non-Integer value throws ClassCastException.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ValueChangeHandler implements PropertyChangeListener {

    final TestTreeBuilder owner;

    public ValueChangeHandler(TestTreeBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        AppContext.dividerLocationDefault = (Integer) evt.getNewValue();
    }
}
