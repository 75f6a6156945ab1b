/*
 * Repopulates the owner's instance combo whenever the source combo's selection changes: the
 * selected index picks a Vector of zero-based instance numbers from owner.instanceLists, and each
 * number is listed one-based.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;

public class InstanceComboListener implements ActionListener {

    final AgentDispatchPanel owner;

    public InstanceComboListener(AgentDispatchPanel panel) {
        this.owner = panel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        final int index = ((JComboBox) evt.getSource()).getSelectedIndex();
        final Vector currentContainer = (Vector) owner.instanceLists.get(index);
        owner.instanceCombo.removeAllItems();

        for (int i = 0; i < currentContainer.size(); i++) {
            // An entry holding 0 is shown as "Instance #1", 2 as "Instance #3".
            owner.instanceCombo.addItem("Instance #" + (1 + (Integer) currentContainer.get(i)));
        }
        // An empty Vector leaves the combo empty with no selection.
        if (owner.instanceCombo.getItemCount() > 0) {
            owner.instanceCombo.setSelectedIndex(0);
        }

    }

}
