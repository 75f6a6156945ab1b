/*
 * Receives property change events and copies each new value, cast to Integer, into the shared
 * Globals.integerPropertyValue field, replacing the previous value.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class IntegerValueListener implements PropertyChangeListener
{
final TestCaseMessagePanel owner;

public IntegerValueListener(TestCaseMessagePanel owner)
{
  this.owner = owner;	
}

@Override
public void propertyChange(PropertyChangeEvent evt)
{
  Globals.integerPropertyValue = (Integer)evt.getNewValue();
}
	
}
