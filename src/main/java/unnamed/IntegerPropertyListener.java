package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 *  Stores the new integer value of a property change as the selected level
 */
public class IntegerPropertyListener implements PropertyChangeListener {

   final TestTreeBuilder owner;
   public IntegerPropertyListener(TestTreeBuilder owner) {
      this.owner = owner;
   }

   /**
    * The new value must be an Integer, otherwise the cast throws a ClassCastException.
    */
   @Override
   public void propertyChange(PropertyChangeEvent e) { 
      // update application context
      AppContext.dividerLocationTest = (Integer)e.getNewValue();
   }

}
