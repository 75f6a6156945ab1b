package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Action associated with the XML import menu.
 */
class MenuAction extends AbstractAction {

    final MainMenuBar menuBar;


    /**
     * Constructor associated with the XML import menu action.
     */
    public MenuAction(MainMenuBar owner, String name, ImageIcon icon, String longText, Integer shortcutKey) {
        // The long text becomes the tooltip and the shortcut key becomes the mnemonic.
        super(name, icon);
        menuBar = owner;
        putValue(SHORT_DESCRIPTION, longText);
        putValue(MNEMONIC_KEY, shortcutKey);
    }

    /**
     * Action associated and triggered by XML import menu.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Every instance opens the XML import, whatever name or icon it was built with.
        ActionHandler.openXmlImport();
    }
}
