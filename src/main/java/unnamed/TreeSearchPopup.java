/*
 * Drives a suggestion popup under a tree search field. Each change to the field's text rebuilds a
 * fresh popup from the handles table: nodes whose key equals the text, then nodes whose key
 * contains it ignoring case, at most 28 items in all. Each menu item reports back to this object:
 * a state change records it as selectedItem, and an action validates it. Validating copies the
 * item's text into the field, selects its node in the tree and hides the popup, which also clears
 * selectedItem.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class TreeSearchPopup implements AppConstants,
                                        ActionListener, ChangeListener, DocumentListener
{
    private final BaseTreePanel tree;
    /**
     * Maps a search key string to a Vector of SearchTreeNode entries sharing that key; this class
     * only reads it.
     */
    private final Hashtable handles;
    private final JTextField searchField;
    private ConfigMenuItem selectedItem; // keyboard selected node
    /**
     * In this class it is assigned only in updateSuggestions, so showPopup or hidePopup called
     * before the first text change would meet a null popup.
     */
    protected JPopupMenu popupMenu;


    public TreeSearchPopup(BaseTreePanel tree, Hashtable handles, JTextField searchField)
    {
        this.tree=tree;
        this.handles=handles;
        this.searchField = searchField;
    }

    // event Handlers
    //=======================================================
    // DocumentListener
    //=======================================================
    @Override
    public void changedUpdate(DocumentEvent documentEvent)
    {
        CTraceUtils.trace((short) 4, true, "[srch tree list]  ", "changedUpdate");
        // All three document events rebuild the popup from the whole current text, so inserts,
        // removals and attribute changes lead to the same suggestions.
        updateSuggestions(documentEvent);
    }

    @Override
    public void insertUpdate(DocumentEvent documentEvent)
    {
        CTraceUtils.trace((short) 4, true, "[srch tree list]  ", "insertUpdate");
        updateSuggestions(documentEvent);
    }

    @Override
    public void removeUpdate(DocumentEvent documentEvent)
    {
        CTraceUtils.trace((short) 4, true, "[srch tree list]  ", "removeUpdate");
        updateSuggestions(documentEvent);
    }


    //=======================================================
    // ActionListener
    //=======================================================
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        ConfigMenuItem item = (ConfigMenuItem) actionEvent.getSource();
        CTraceUtils.trace((short) 3, true, "[srch tree list]  ", ">>> item validated "+item.getNode());
        selectedItem=item;
        validateEntry();
    }


    //=======================================================
    // ChangeListener
    //=======================================================
    @Override
    public void stateChanged(ChangeEvent changeEvent)
    {
        // Fired whenever the item's button model changes, for example when it is armed by hover or
        // keyboard; the item that changed last is what validateEntry uses.
        ConfigMenuItem item = (ConfigMenuItem) changeEvent.getSource();
        CTraceUtils.trace((short) 4, true, "[srch tree list]  ", ">>> last item selected "+item.getNode());
        selectedItem=item;
    }


    /**
     * Rebuilds the popup from scratch on each change. Example: with 20 exact and 15 similar
     * matches, all 20 exact items and 8 similar items are added, then a "..." label ends the list.
     */
    private void updateSuggestions(DocumentEvent e) {
        int count=0;
        // get the text in the component
        Document doc = e.getDocument();
        boolean continueFlag=false;
        try {
            String text = doc.getText(0, doc.getLength());
            Vector suggestedNodes=null;
            int i=0, n=0, m=0;
            popupMenu = new JPopupMenu();
            // display all exact match
            if (handles.keySet().contains(text)) {
                suggestedNodes = (Vector) handles.get(text);
                n=suggestedNodes.size();
                if (n>0){
                    for (i = 0; i < n; i++) {
                    CTraceUtils.trace((short) 4, true, "[srch tree list]  ", "> exact choice: " + suggestedNodes.elementAt(i));
                        // The cap is tested before adding, so 28 items fit; with 30 exact matches
                        // the 29th becomes "..." and continueFlag skips the similar section.
                        if (count>=28) {
                            continueFlag = true;
                            JLabel more = new JLabel("...");
                            popupMenu.add(more);
                            break;
                        }

                        SearchTreeNode requiredNode=(SearchTreeNode) suggestedNodes.elementAt(i);
                        ConfigMenuItem item = new ConfigMenuItem(requiredNode);
                        IconLoader.setSearchItemIcon(item, requiredNode, true);
                        // fit the width of the search field
                        item.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
                        // Makes each item at least as large as the search field so the popup lines
                        // up with it.
                        item.setMinimumSize(this.searchField.getSize());
                        item.addActionListener(this);
                        item.addChangeListener(this);
                        popupMenu.add(item);
                        count++;
                    }
                }
            }
            if (!continueFlag) {
            // display the closest matches

                suggestedNodes = findSimilar(handles, text);
                n=suggestedNodes.size();
                if (n>0){
                    for (i = 0; i < n; i++) {
                    CTraceUtils.trace((short) 4, true, "[srch tree list]  ", "> similar choice: " + suggestedNodes.elementAt(i));
                        if (count>=28) {
                            JLabel more = new JLabel("...");
                            popupMenu.add(more);
                            break;
                        }
                        SearchTreeNode requiredNode=(SearchTreeNode) suggestedNodes.elementAt(i);
                        ConfigMenuItem item = new ConfigMenuItem(requiredNode);
                        IconLoader.setSearchItemIcon(item, requiredNode, false);
                        // fit the width of the search field
                        item.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
                        item.setMinimumSize(this.searchField.getSize());
                        item.addActionListener(this);
                        item.addChangeListener(this);

                        popupMenu.add(item);
                        count++;
                    }
                }

            }
            if (popupMenu!=null){
                if (count >0){
                    showPopup();
                } else {
                    showPopup();
                    hidePopup();
                }
            }
        } catch (BadLocationException ble) {
            CTraceUtils.trace((short) 1, true, "[srch tree list]  ", "Bad Location Exception !");
            ble.printStackTrace();
        }
    }

    /**
     * Collects the nodes of every key that contains the text ignoring case, leaving out the key
     * equal to the text because its nodes were listed as exact matches; a key differing only in
     * case, such as "Log" for "log", lands here. Example: for "log", keys "Login" and "Catalog"
     * match.
     */
    private Vector findSimilar(Hashtable pool, String text) {
        Vector choosen = new Vector();
        String element;
        // Results follow the Hashtable's enumeration order, which is not sorted.
        for (Enumeration e = pool.keys() ; e.hasMoreElements() ;) {
             element=(String) e.nextElement();
            if (element.toLowerCase().indexOf(text.toLowerCase())>=0) {
                if (!element.equals(text)){
                    choosen.addAll((Vector)pool.get(element));
                }
            }
        }
        return choosen;
    }



    /**
     * Selects the given node in the tree and hides the popup.<br>
     * <br>
     *
     * @param treeNode
     */
    public void selectItem(SearchTreeNode treeNode)
    {
        // selects in the tree
        TreeSelectionUtils.selectNodeInTree(tree, treeNode);
        // hide the popup
        hidePopup();
    }

    public void showPopup() {
        // Opens the popup just below the field (y equals the field's height) and returns focus to
        // the field so typing can go on.
        popupMenu.show(this.searchField, 0, this.searchField.getHeight());
        this.searchField.requestFocus();
    }

    public void hidePopup() {
        // Clearing selectedItem means a later validateEntry with no new choice only logs "Nothing
        // selected".
        popupMenu.removeAll();
        popupMenu.setVisible(false);
        selectedItem = null;
    }

    /**
     * Validates the currently selected item.
     */
    public void validateEntry() {
        if (selectedItem != null) {
            CTraceUtils.trace((short) 3, true, "[srch tree list]  ", "Validating the entry "+selectedItem.getNode());
            searchField.setText(selectedItem.toString());
            // getNode() is read before selectItem runs, since selectItem calls hidePopup, which
            // sets selectedItem to null.
            selectItem(selectedItem.getNode());
        } else {
            CTraceUtils.trace((short) 2, true, "[srch tree list]  ", "Nothing selected !!!");
        }
    }

}
