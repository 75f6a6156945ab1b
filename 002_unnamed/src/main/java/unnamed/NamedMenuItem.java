/*
 * Menu item that returns its constructor label from getLabel and toString, even after setText.
 */
package unnamed;

import javax.swing.JMenuItem;

public class NamedMenuItem extends JMenuItem {
	private final String label;

	public NamedMenuItem(String label) {
		super(label);
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	
	@Override
	public String toString() {
		return label;
	}
}
