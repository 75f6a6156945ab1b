/*
 * Tracks and acts on the entry chosen in a history popup menu. Arrow-key or hover changes only
 * record the item in the owner's shared lastItem. A click records it and then validates it: the
 * history moves to the item's index, the returned page is shown if there is one, and the popup is
 * hidden.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ItemSelectionListener implements ActionListener, ChangeListener {
    final PopupMenuButtonListener owner;

	public ItemSelectionListener(PopupMenuButtonListener owner) {
		super();
		this.owner = owner;
	}

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event source must be a MenuEntryItem or the cast throws.
        owner.lastItem = (MenuEntryItem) e.getSource();

        CTraceUtils.trace((short) 3, true,
                "[page sel. list]  ",
                ">>> item validated using the mouse " + owner.lastItem);
        validateSelection();
	}

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.lastItem = (MenuEntryItem) e.getSource();

        CTraceUtils.trace((short) 4, true,
                "[page sel. list]  ",
                ">>> last item selected using arrows or mouse over" + owner.lastItem);
	}

    public void validateSelection() {
        // If nothing has been recorded yet, only a warning trace is written and the popup stays
        // open.
        if (owner.lastItem != null) {
            CTraceUtils.trace((short) 3, true,
            "[page sel. list]  ",
            "Validating the entry " + owner.lastItem);
            validateItem(owner.lastItem);
        } else {
            CTraceUtils.trace((short) 2, true,
                "[page sel. list]  ",
            "Nothing selected !!!");
        }
    }

    public void validateItem(MenuEntryItem item) {
        int pageIndex = item.getIndex();
        // goTo may return null; then no page is shown, but the popup still closes.
        PageInfo pageInfo = AppContext.history.goTo(pageIndex);

        // Displays the page.
        if(pageInfo != null) {
            ActionHandler.showHistoryEntry(pageInfo);
        }

        // Removes the frame.
        owner.hidePopup();
    }
}
