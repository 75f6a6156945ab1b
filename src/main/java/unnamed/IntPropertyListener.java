/*
 * Stores the new value of each property change event, cast to Integer, in the shared static
 * AppContext.lastPropertyValue, replacing the earlier value.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class IntPropertyListener implements PropertyChangeListener
{

       final MessageDetailPanel owner;

       public IntPropertyListener(MessageDetailPanel owner)
       {
              this.owner = owner;
       } 

       @Override
       public void propertyChange(PropertyChangeEvent e) 
       {
              AppContext.lastPropertyValue = (Integer)e.getNewValue();
       }

}
