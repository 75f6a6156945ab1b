/*
 * Swaps the configuration picked in a combo box into the owner's configs list at this listener's
 * fixed index, then loads a session for that configuration.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;

public class LauncherConfigComboListener implements ActionListener {
  private final int index;
  final LauncherConfigPanel owner;

  public LauncherConfigComboListener(LauncherConfigPanel owner, int index) {
    this.owner = owner;
    this.index = index;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    JComboBox source2 = (JComboBox) event.getSource();
    int selectedIndex = source2.getSelectedIndex();
    Configuration config = (Configuration) ((Vector) owner.configLists.get(this.index)).get(selectedIndex);
    // Removing and then inserting at the same index replaces the entry in place, so the other
    // entries keep their positions.
    owner.configs.remove(index);
    owner.configs.add(index, config);
    owner.loadSession(index, config);
  }
}
