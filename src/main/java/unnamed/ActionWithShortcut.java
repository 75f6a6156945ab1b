/*
 * Swing menu action that keeps its label, icon, tooltip text and mnemonic key, and opens the CSV
 * import through ActionHandler whenever it fires, whatever the event carries.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

class ActionWithShortcut extends AbstractAction {
    final MainMenuBar owner;

    public ActionWithShortcut(MainMenuBar owner, String text, ImageIcon icon, String desc, Integer mnemonic) {
        super(text, icon);
        this.owner=owner;
        putValue(SHORT_DESCRIPTION, desc);
        putValue(MNEMONIC_KEY, mnemonic);
    }

    /**
     * Called when the menu item is used; opens the CSV import.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        ActionHandler.openCsvImport();
    }
}
