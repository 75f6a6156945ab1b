/*
 * Handles selection changes in the dispatch panel's combo boxes. On any change it looks up the
 * agent id at the agent combo's index in agentIds (each entry must be an Integer) and passes it,
 * with the instance combo's index, to setSelection.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class ComboBoxListener  implements ActionListener {
        final AgentDispatchPanel owner;
        public ComboBoxListener(AgentDispatchPanel parent){
            super();
            this.owner = parent;
        }
        public void actionPerformed(ActionEvent e){
            int index = ((JComboBox)e.getSource()).getSelectedIndex();
            owner.setSelection(((Integer)owner.agentIds.get(owner.agentCombo.getSelectedIndex())).intValue(), owner.instanceCombo.getSelectedIndex());
        }
    }
