/*
 * Property listener that stores each event's new value, cast to Integer, in the application-wide
 * selectedIndex.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SettingChangeListener implements PropertyChangeListener {
	final TestTreePanel owner;

	public SettingChangeListener(TestTreePanel owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		Application.selectedIndex = (Integer) e.getNewValue();
	}
}
