/*
 * Stores each property change's new value, which must be an Integer, as the session-wide divider
 * location in AppContext.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class NodeCountListener implements PropertyChangeListener
{
	final TestTreeBuilder owner;

	public NodeCountListener(final TestTreeBuilder owner)
	{
		this.owner = owner;
	}

	public void propertyChange(final PropertyChangeEvent pce)
	{
		AppContext.dividerLocationSession = (Integer)pce.getNewValue();
	}
}
