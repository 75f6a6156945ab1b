/*
 * On a combo-box action, looks up the agent id in the owner's agentIds at the agent combo's
 * selected index and passes it to owner.setRange with the instance combo's selected index.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class ComboChangeListener implements ActionListener {
  final AgentInstancePanel owner;

  public ComboChangeListener(AgentInstancePanel theOwner) {
    owner = theOwner;
  }

  public void actionPerformed(ActionEvent e) {
    JComboBox comboBox = (JComboBox) e.getSource();
    int selIndex = comboBox.getSelectedIndex();
    owner.setRange(((Integer) owner.agentIds.get(owner.agentCombo.getSelectedIndex())).intValue(), owner.instanceCombo.getSelectedIndex());
  }
}
