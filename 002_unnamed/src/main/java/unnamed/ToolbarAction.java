package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

class ToolbarAction extends AbstractAction {

  final MainMenu mainMenu;

  /**
   * Text, icon, tooltip and mnemonic come from the caller, but every instance runs the XML import
   * whatever its label.
   */
  public ToolbarAction(MainMenu mainMenu, String text, ImageIcon icon, String desc, Integer mnemonic) {
      super(text, icon);

      // sets the reference to the outer class so this object knows within which instance of the class it is being created
      this.mainMenu = mainMenu;

      putValue(SHORT_DESCRIPTION, desc);
      putValue(MNEMONIC_KEY, mnemonic);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      DialogActions.importXml();
    }

}
