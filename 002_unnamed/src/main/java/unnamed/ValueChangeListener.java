/*
 * Copies the new value of each property change into Globals.testTreePropertyValue; that value must
 * be an Integer or null, or the cast throws.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ValueChangeListener implements PropertyChangeListener {
   final TestTreePanel owner;

   public ValueChangeListener(TestTreePanel owner) {
      this.owner = owner;
   }

   @Override
   public void propertyChange(PropertyChangeEvent e) {
      Globals.testTreePropertyValue = (Integer) e.getNewValue();
   }
}
