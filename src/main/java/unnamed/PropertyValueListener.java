package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PropertyValueListener implements PropertyChangeListener
{

    /**
     * Constructor for property value listener
     * @param taskpanel the owner
     */
    public PropertyValueListener(TestTreeBuilder taskpanel)
    {
        owner = taskpanel;
    }

    //[ACTION] applying property value
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // The new value must be an Integer or null; any other type throws ClassCastException.
        AppContext.dividerLocationCampaign = (Integer)evt.getNewValue();
    }

    final TestTreeBuilder owner;
}
