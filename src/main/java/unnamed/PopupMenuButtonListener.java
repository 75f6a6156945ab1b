/*
 * Each time its button fires, rebuilds a popup menu with one entry per page in AppContext.history,
 * giving the entry at the history's current position a distinct icon, and shows the menu just
 * below the button. A single ItemSelectionListener, created in the constructor, receives the
 * action and change events of every entry.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

public class PopupMenuButtonListener implements AppConstants, ActionListener
{
    private final JButton button;
    protected JPopupMenu popup;
    private final ItemSelectionListener listener;
    MenuEntryItem lastItem;
    private int itemCount = 0;

    public PopupMenuButtonListener(JButton jbutton)
    {
        button = jbutton;
        listener = new ItemSelectionListener(this);
    }

    /**
     * Builds and shows a popup listing the history entries
     */
    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        AppContext.history.updateButtons();
        itemCount = 0;
        popup = new JPopupMenu();
        for(int i = 0; i < AppContext.history.history.size(); i++)
        {
            MenuEntryItem menuentryitem = new MenuEntryItem((PageInfo)AppContext.history.history.get(i), i);
            IconLoader.setPageItemIcon(menuentryitem, i == AppContext.history.position);
            menuentryitem.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            menuentryitem.setMinimumSize(button.getPreferredSize());
            menuentryitem.addActionListener(listener);
            menuentryitem.addChangeListener(listener);
            popup.add(menuentryitem);
            itemCount++;
        }

        // With no history entries the popup is shown and then hidden at once, so nothing stays on
        // screen.
        if(itemCount > 0)
            showPopup();
        else
        {
            showPopup();
            hidePopup();
        }
    }

    public void showPopup()
    {
        // A y offset equal to the button's height puts the menu's top edge at the button's bottom
        // edge.
        popup.show(button, 0, button.getHeight());
    }

    public void hidePopup()
    {
        popup.removeAll();
        popup.setVisible(false);
    }
}
