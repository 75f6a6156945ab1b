/*
 * Handles a selection in one combo box of a SessionConfigPanel. The chosen index picks a
 * ConfigurationInfo from that combo's list in configListsByItem, replaces the entry at the same
 * position in configValues, and is then shown.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Class ComboSelectionListener3.
 */
public class ComboSelectionListener3 implements ActionListener {
	final SessionConfigPanel owner;
	
	private final int comboIndex;
	
	public ComboSelectionListener3(SessionConfigPanel owner, int comboIndex) {
		this.owner = owner;
		this.comboIndex = comboIndex;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		int index = ((JComboBox) ev.getSource()).getSelectedIndex();
		ConfigurationInfo info = (ConfigurationInfo) ((Vector) owner.configListsByItem.get(comboIndex)).get(index);

		owner.configValues.remove(comboIndex);
		owner.configValues.add(comboIndex, info);
		
		owner.showSessionPanel(comboIndex, info);
	}
}
