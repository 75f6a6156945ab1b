/*
 * Each time the button fires, rebuilds a popup of page entries and shows it below the button, with
 * one item per page and the selected page's icon marked; a single PageSelectionListener handles
 * clicks and state changes of every item.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * Class for page buttons in application bars
 */
public class ItemPopupListener implements AppConstants, ActionListener {

    private final JButton button;
    
    protected JPopupMenu popupMenu;
    private final PageSelectionListener itemListener;
    PageMenuItem page;
    private int itemCount = 0;    

    public ItemPopupListener(final JButton button) {

        this.button = button;
        itemListener = new PageSelectionListener(this);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {

        AppContext.pageManager.refresh();

        itemCount = 0;
        // A fresh menu is built on every click, so popupMenu stays null until the first call, and
        // showPopup or hidePopup must not run before it.
        popupMenu = new JPopupMenu();
        for (int i = 0; i < AppContext.pageManager.pages.size(); i++) {

            final PageMenuItem item = new PageMenuItem((PageEntry) AppContext.pageManager.pages.get(i), i);
            IconCache.setPageMenuItemIcon(item, i == AppContext.pageManager.selectedIndex);
            item.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));            
            item.setMinimumSize(button.getPreferredSize());
            item.addActionListener(itemListener);
            item.addChangeListener(itemListener);
            
            popupMenu.add(item);
            itemCount++;
        }

        // With no pages, the empty menu is shown and then at once emptied and hidden.
        if (itemCount > 0) {
            showPopup();
        } else {
            showPopup();
            hidePopup();
        }
    }

    /**
     *  Shows the popup below the button
     */
    public void showPopup() {
        // The y offset equals the button height, which places the menu just below the button.
        popupMenu.show(button, 0,(int)button.getHeight());
    }

    /**
     *  Empties and hides the popup
     */
    public void hidePopup() {
        popupMenu.removeAll();
        popupMenu.setVisible(false);
    }
}
