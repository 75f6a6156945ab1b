/*
 * Keeps a ConfigurationPanel in step with its combo box: on each action the selected index picks
 * the matching entry from the panel's configs list, stores it as selectedConfig and displays it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class ComboSelectionListener2 implements ActionListener {
	final ConfigurationPanel owner;


	public ComboSelectionListener2(ConfigurationPanel owner) {
		this.owner = owner;
	}

    @Override
    public void actionPerformed(ActionEvent ev) {
    	JComboBox comboBox = (JComboBox) ev.getSource();
    	int index = comboBox.getSelectedIndex();
		owner.selectedConfig = (ConfigurationInfo) owner.configs.get(index);
    	owner.showConfig(owner.selectedConfig);
    }

}
