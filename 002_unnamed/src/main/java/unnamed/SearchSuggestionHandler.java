/*
 * Suggests completions for a JTextArea from a fixed list of strings. As a document listener, it
 * rebuilds a popup menu on every insert, removal or attribute change. The exact match, if any,
 * comes first, followed by entries that start with the typed text, until fifteen items are in the
 * menu. Each menu item reports back to this same object: a change event records the highlighted
 * item, and an action event copies that item's label into the text area and clears the popup. The
 * popupMenu and selected fields are the state shared between these listener paths.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * This class implements a suggestive auto-completion mechanism for a JTextArea.
 * 
 *
 */
public class SearchSuggestionHandler
        implements AppConstants, ActionListener, ChangeListener, DocumentListener {

    // == Fields ==
    private final short iconStyle;

    /**
     * This is the pool for both the exact test and findMatches. findMatches casts every element to
     * String, so a non-String element throws ClassCastException on the next edit.
     */
    private final Vector choices;

    private final JTextArea textArea;

    /**
     * Holds the item most recently highlighted or clicked. hidePopup resets it to null, so
     * validateSelection does nothing until another item is highlighted or clicked.
     */
    private NamedMenuItem selected;

    /**
     * A new menu replaces this one on each text change, so showPopup, hidePopup and
     * validateSelection act on the menu built by the latest edit.
     */
    protected JPopupMenu popupMenu;

    private boolean hidden = false;

    // == Init ==
    /**
     * Creates a new SearchSuggestionHandler object.
     * 
     * @param iconStyle short
     * @param choices Vector
     * @param textArea JTextArea
     */
    public SearchSuggestionHandler(
                                   final short iconStyle,
                                   final Vector choices,
                                   final JTextArea textArea) {
        this.iconStyle = iconStyle;
        this.choices = choices;
        this.textArea = textArea;
    }

    // == Listeners ==
    /**
     * changedUpdate
     * 
     * @param e DocumentEvent
     */
    @Override
    public void changedUpdate(final DocumentEvent e) {

        CTraceUtils.trace(
                (short) 4, true,
                "[srch sent list]  ",
                "changedUpdate");
        // All three document callbacks lead to the same full rebuild from the whole current text.
        updateSuggestions(e);

    }

    /**
     * insertUpdate
     * 
     * @param e DocumentEvent
     */
    @Override
    public void insertUpdate(final DocumentEvent e) {

        CTraceUtils.trace(
                (short) 4, true,
                "[srch sent list]  ",
                "insertUpdate");
        updateSuggestions(e);

    }

    /**
     * removeUpdate
     * 
     * @param e DocumentEvent
     */
    @Override
    public void removeUpdate(final DocumentEvent e) {

        CTraceUtils.trace(
                (short) 4, true,
                "[srch sent list]  ",
                "removeUpdate");
        updateSuggestions(e);

    }

    /**
     * actionPerformed
     * 
     * @param actionEvent ActionEvent
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        // called when one of the items is selected

        final NamedMenuItem item = (NamedMenuItem) actionEvent.getSource();
        CTraceUtils
                .trace(
                        (short) 3,
                        true,
                        "[srch sent list]  ",
                        ">>> item validated " + item
                                .getLabel());

        // The clicked item is stored before validating, so validateSelection has it even if no
        // change event arrived first.
        selected = item;
        validateSelection();

    }

    /**
     * stateChanged
     * 
     * @param e ChangeEvent
     */
    @Override
    public void stateChanged(final ChangeEvent e) {
        // just update the last item selected

        final NamedMenuItem item = (NamedMenuItem) e.getSource();
        CTraceUtils
                .trace(
                        (short) 4,
                        true,
                        "[srch sent list]  ",
                        ">>> last item selected " + item
                                .getLabel());

        selected = item;
    }

    // == Updaters ==
    private void updateSuggestions(final DocumentEvent e) {

        final Document doc = e.getDocument();

        try {

            // The entire document text is the search key, not just the last word. For example,
            // with "open f" in the area, only choices beginning with "open f" match.
            final String enteredText =
                    doc.getText(0, doc.getLength());
            int addedItemsCount = 0;
            int addedMenuitemCount = 0;

            // make a new popup menu
            popupMenu = new JPopupMenu();

            // exact choice?
            if (choices.contains(enteredText)) {

                CTraceUtils
                        .trace(
                                (short) 4,
                                true,
                                "[srch sent list]  ",
                                "> exact choice: " + enteredText);

                // add item to menu
                final NamedMenuItem popupItem = new NamedMenuItem(enteredText);
                ImageLoader.setStepMenuItemIcon((short) 16, popupItem, true);
                popupItem.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                // Each item gets the text area's current size as its minimum size. Both listeners
                // are attached, so clicks and highlights come back to this handler.
                popupItem.setMinimumSize(textArea.getSize());
                popupItem.addActionListener(this);
                popupItem.addChangeListener(this);
                popupMenu.add(popupItem);
                addedMenuitemCount++;

            }

            // similar choices (potentially) !
            final Vector similarChoices = findMatches(choices, enteredText);
            if (similarChoices.size() > 0) {

                int matchCount = 0;
                while (matchCount < similarChoices.size()) {

                    CTraceUtils
                            .trace(
                                    (short) 4,
                                    true,
                                    "[srch sent list]  ",
                                    "> similar choice: " + similarChoices
                                            .elementAt(matchCount));

                    // choices limited to 15 items
                    if (addedMenuitemCount >= 15) {

                        final JLabel moreLabel = new JLabel("...");
                        popupMenu.add(moreLabel);
                        break;
                    }

                    final String itemText = (String) similarChoices.elementAt(matchCount);
                    // add item to menu
                    final NamedMenuItem popupItem = new NamedMenuItem(itemText);
                    ImageLoader.setStepMenuItemIcon(iconStyle, popupItem, false);
                    popupItem.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    popupItem.setMinimumSize(textArea.getSize());
                    popupItem.addActionListener(this);
                    popupItem.addChangeListener(this);
                    popupMenu.add(popupItem);
                    addedMenuitemCount++;

                    matchCount++;
                }
            }

            // something added to menu?
            if (popupMenu != null) {
                // yes
                if (addedMenuitemCount > 0) {
                    // With no items, the popup is shown and then hidden at once. This empties it
                    // and clears selected; with items, it stays open.
                    showPopup();
                } else {
                    showPopup();
                    hidePopup();
                }
            }

        } catch (final BadLocationException ble) {

            CTraceUtils
                    .trace(
                            (short) 1,
                            true,
                            "[srch sent list]  ",
                            "Bad Location Exception !");
            ble.printStackTrace();

        }

    }

    /**
     * Returns, in pool order, every entry that starts with text but is not equal to it, so the
     * exact match is never listed twice. An empty text matches every non-empty entry.
     */
    private Vector findMatches(final Vector pool, final String text) {

        final Vector matches = new Vector();
        final Enumeration menuItems = pool.elements();

        while (menuItems.hasMoreElements()) {

            final String menuItemText = (String) menuItems.nextElement();

            // potential match text must begin whith text and not be full text
            if (menuItemText.startsWith(text) && !menuItemText.equals(text)) {
                matches.add(menuItemText);
            }
        }

        return (matches);

    }

    /**
     * The popup opens at the text area's left edge, just below it. Focus returns to the text area
     * so typing can go on while the menu is open.
     */
    public void showPopup() {

        popupMenu.show(textArea, 0, textArea.getHeight());

        textArea.requestFocus();

        hidden = false;

    }

    /**
     * Clearing selected here means a later validateSelection only logs that nothing is selected,
     * until a new item is highlighted or clicked.
     */
    public void hidePopup() {

        popupMenu.removeAll();
        popupMenu.setVisible(false);
        selected = null;

        hidden = true;

    }

    /**
     * The selection is applied only when an item is selected and the menu still has entries.
     * setText fires the document listener, which builds and may show a new popup from the chosen
     * label; hidePopup then empties and hides that new menu.
     */
    public void validateSelection() {

        if (selected != null) {

            if (popupMenu.getSubElements().length > 0) {

                CTraceUtils
                        .trace(
                                (short) 3,
                                true,
                                "[srch sent list]  ",
                                "Validating the entry " + selected
                                        .getLabel());
                textArea.setText(selected.getLabel());
                hidePopup();

            } else {

                CTraceUtils
                        .trace(
                                (short) 3,
                                true,
                                "[srch tree list]  ",
                                "No item matches");

            }

        } else {

            CTraceUtils
                    .trace(
                            (short) 3,
                            true,
                            "[srch tree list]  ",
                            "Nothing selected !!!");

        }

    }

}
