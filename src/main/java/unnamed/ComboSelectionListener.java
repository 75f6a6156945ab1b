/*
 * Reacts to a combo box action by reading the box's selected index, taking the configuration at
 * that position in the owner's configs list, storing it as the owner's current configuration and
 * showing it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class ComboSelectionListener implements ActionListener{
 final ConfigurationListPanel owner;


    public ComboSelectionListener(ConfigurationListPanel parent) {
     owner= parent;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        int sel =((JComboBox)ae.getSource()).getSelectedIndex();
        owner.config=(Configuration)owner.configs.get(sel);
        owner.showConfiguration(owner.config);
    }

}
