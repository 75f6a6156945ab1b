/*
 * Turns a form DOM element into a Swing panel. Each formItem child is parsed into a FormItem whose
 * handler owns the input component, and the items are laid out in a two-column label and component
 * grid inside a scroll pane. Callers read values by item id, not by position. They can also swap a
 * rich-text item's editor in place, rebuild items from the DOM, or toggle editability. Each row
 * adds exactly a label panel then a component, so row i's component is child 2i+1 of itemsPanel;
 * the editor swaps depend on that.
 */
package unnamed;

import com.toedter.calendar.JDateChooser;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Form implements AppConstants, IConstantsStyle {

    private final BaseNodePanel owner;
    /**
     * mainPanel holds the optional title and the scroll pane; itemsPanel is the grid whose
     * children are swapped by index.
     */
    private JPanel mainPanel, itemsPanel;
    private GridBagLayout gridLayout;
    private final String title;
    private final String name;
    /**
     * Kept so refreshValues can write current values back into the formItem elements, found by id.
     */
    private final Node node;
    /**
     * Stays null when the element has no formItem children; most readers check for that first.
     */
    private FormItem[] items;
    /**
     * True only when the form element's iterative attribute equals "true", ignoring case.
     */
    private boolean iterative = false;


    public Form(BaseNodePanel owner, String title, Node formNode) {
        // Passes an empty name, so getName never returns null for forms built this way.
        this(owner, title, formNode, "");
    }

    public Form(BaseNodePanel owner, String title, Node formNode, String name) {

        CTraceUtils.trace((short) 3, true, "[form          ]  ", "form constructed");

        this.owner = owner;
        this.title = title;
        this.node = formNode;
        this.name = name;

        // Items must exist before the layout is built, because buildLayout reads them.
        parseItems(formNode);
        buildLayout();
    }

    private void parseItems(Node formNode) {

        final NodeList items;
        Node n;

        // getAttributes gives null for a node that is not an element, so formNode must be an
        // element.
        n = formNode.getAttributes().getNamedItem("iterative");
        if (n != null && n.getNodeValue().equalsIgnoreCase("true")) {
            iterative = true;
        }

        // The relative XPath selects this element's formItem children in document order, which
        // sets the grid row order.
        items = CXmlDocumentFactory.getNodeObjListFromXPath(formNode, "formItem");

        final int length = items.getLength();

        CTraceUtils.trace((short) 3, true, "[form          ]  ",
                "form contains " + length + " items");

        if (length > 0) {
            this.items = new FormItem[length];
            for (int i = 0; i < length; i++) {
                n = items.item(i);
                this.items[i] = XmlObjectCodec.parseFormItem(n, this);
            }
        }
    }

    /**
     * Builds one grid row per item, with the label panel in column 0 and the component in column
     * 1. It then adds a filler row if needed and wraps the grid in a scroll pane under an optional
     * title.
     */
    private void buildLayout() {

        JPanel item;
        GridBagConstraints c;
        JComponent v;
        JLabel l;
        String label;
        boolean fullComponent = false;

        this.mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(AppContext.panelBorder);

        this.gridLayout = new GridBagLayout();
        c = new GridBagConstraints();

        this.itemsPanel = new JPanel(gridLayout);

        if (items != null) {

            for (int i = 0; i < items.length; i++) {

                item = new JPanel(new BorderLayout());

                // Mandatory items get a "* " prefix and a dark red label.
                label = items[i].isMandatory() ? "* " + items[i].getName() : items[i].getName();

                //add label and help button if any
                l = new JLabel(label);
                if (items[i].isMandatory()) {
                    l.setForeground(IConstantsStyle.COLOR_VERY_DARK_PURE_RED);
                }
                item.add(l, BorderLayout.WEST);

                // The help button is added only for a non-empty help string; null and "" both
                // leave it out.
                if (items[i].getHelpString() != null && items[i].getHelpString().length() > 0) {
                    HelpButtonPanel help = new HelpButtonPanel(this, items[i].getHelpString());
                    item.add(help.getHelpButton(), BorderLayout.EAST);
                }

                // The label sits at the top right of its cell and never stretches, so labels line
                // up against the components.
                c.gridx = 0;
                c.gridy = i;
                c.insets = new Insets(5, 0, 0, 6);
                c.anchor = GridBagConstraints.FIRST_LINE_END;
                c.weightx = 0;
                c.weighty = 0;
                c.fill = GridBagConstraints.NONE;
                gridLayout.setConstraints(item, c);
                itemsPanel.add(item);


                //add component
                v = (JComponent) items[i].getComponent();
                c.gridx = 1;
                c.gridy = i;
                c.insets = new Insets(2, 0, 2, 0);
                c.anchor = GridBagConstraints.FIRST_LINE_START;

                // Rich text, HTML view and SQL query handlers take all spare space in both
                // directions; any other component keeps its preferred size.
                if (items[i].getHandler() instanceof RichTextEditor
                        || items[i].getHandler() instanceof HtmlViewPanel
                        || items[i].getHandler() instanceof SqlQueryPanel) {

                    //if HTML item, occupy all the remaining space
                    fullComponent = true;
                    c.weightx = 1;
                    c.weighty = 1;
                    c.fill = GridBagConstraints.BOTH;

                } else {

                    c.weightx = 0.0;
                    c.weighty = 0.0;
                    c.fill = GridBagConstraints.NONE;
                }

                gridLayout.setConstraints(v, c);
                itemsPanel.add(v);
            }

            // The filler, placed in the row after the last item, absorbs spare space so the rows
            // stay packed at the top. It is left out once any item expands, since fullComponent is
            // never set back to false.
            if (!fullComponent) {
                //set a filler taking the remaining space
                l = new JLabel("");
                c.gridx = 1;
                c.gridy = items.length;
                c.insets = new Insets(2, 0, 2, 0);
                c.anchor = GridBagConstraints.FIRST_LINE_START;
                c.weightx = 1;
                c.weighty = 1;
                c.fill = GridBagConstraints.BOTH;
                gridLayout.setConstraints(l, c);
                itemsPanel.add(l);
            }
        }

        // A null title adds no label, leaving the north area empty.
        if (this.title != null) {
            l = new JLabel(title);
            l.setFont(FONT_NORMAL_PLAIN);
            l.setBorder(BorderFactory.createEmptyBorder(1, 0, 5, 0));
            mainPanel.add(l, BorderLayout.NORTH);
        }

        JScrollPane sp = new JScrollPane(itemsPanel);
        // A unit increment of 16 pixels makes the mouse wheel scroll at a usable speed instead of
        // one pixel per step.
        sp.getVerticalScrollBar().setUnitIncrement(16);
        sp.setBorder(AppContext.panelBorder);
        mainPanel.add(sp, BorderLayout.CENTER);

        if (items != null) {
            for (int i = 0; i < items.length; i++) {

                // Runs after all components exist; each launcher item's handler must be a
                // ConfigurationComboField, or the cast throws.
                if (items[i].getType().equals("launcher")) {
                    CTraceUtils.trace((short) 3,
                            true,
                            "[form          ]  ",
                            "launcher field found: selecting the right launcher in the list...");
                    ((ConfigurationComboField) items[i].getHandler()).resetSelection();
                }
            }
        }
    }

    /**
     * For each item, copies its current value into the value attribute of the matching formItem
     * element, then re-parses that element into a fresh FormItem. Items are replaced in the array;
     * the grid children are not touched here.
     */
    public void refreshValues() {

        int id;
        String value;
        Node n;

        for (int i = 0; this.items != null && i < this.items.length; i++) {

            id = this.items[i].getItemId();
            value = this.getItemValue(id);

            n = CXmlDocumentFactory.getNodeFromXPath(node, "formItem[@id='" + id + "']");
            n.getAttributes().getNamedItem("value").setNodeValue(value);
            this.items[i] = XmlObjectCodec.parseFormItem(n, this);
        }
    }

    /**
     * Swaps the component of the item whose id equals type for a new RichTextEditor in mode 1,
     * seeded with the old handler's text. The old handler must be a RichTextEditor, or the cast
     * throws.
     */
    public void makeEditable(int type) {

        int targetIndex = -1;
        String value = "";
        JPanel editor;

        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i].getItemId() == type) {
                targetIndex = i;
                value = ((RichTextEditor) this.items[i].getHandler()).getStringValue();
                break;
            }
        }

        if (targetIndex >= 0) {

            final GridBagConstraints c = new GridBagConstraints();

            c.gridx = 1;
            c.gridy = targetIndex;
            c.weighty = c.weightx = 1;
            c.insets = new Insets(2, 0, 2, 0);
            c.anchor = GridBagConstraints.FIRST_LINE_START;
            c.fill = GridBagConstraints.BOTH;

            RichTextEditor hnd = new RichTextEditor(value, this, (short) 1, type);

            editor = (JPanel) hnd.getComponent();

            this.gridLayout.setConstraints(editor, c);
            this.items[targetIndex].setHandler(hnd);
            // Component index follows the two-children-per-row layout: target row 2 is child 1 + 2
            // * 2 = 5, and row 0's component is child 1.
            itemsPanel.remove(1 + 2 * targetIndex);
            itemsPanel.add(editor, 1 + 2 * targetIndex);

            //refresh UI
            itemsPanel.revalidate();
            itemsPanel.repaint();

        } else {
            System.err.println("Component to replace not found!");
        }
    }

    /**
     * Same swap as makeEditable, but the old handler is switched to mode 2 first, the new editor
     * is built in mode 2, and it requests keyboard focus.
     */
    public void makeEditableFocused(int type) {

        int targetIndex = -1;
        String value = "";
        JPanel editor;

        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i].getItemId() == type) {
                targetIndex = i;
                value = ((RichTextEditor) this.items[i].getHandler()).getStringValue();
                break;
            }
        }

        if (targetIndex >= 0) {

            final GridBagConstraints c = new GridBagConstraints();

            c.gridx = 1;
            c.gridy = targetIndex;
            c.weighty = c.weightx = 1;
            c.insets = new Insets(2, 0, 2, 0);
            c.anchor = GridBagConstraints.FIRST_LINE_START;
            c.fill = GridBagConstraints.BOTH;

            ((RichTextEditor) this.items[targetIndex].getHandler()).setMode((short) 2);

            RichTextEditor hnd = new RichTextEditor(value, this, (short) 2, type);

            editor = (JPanel) hnd.getComponent();

            this.gridLayout.setConstraints(editor, c);
            this.items[targetIndex].setHandler(hnd);
            itemsPanel.remove(1 + 2 * targetIndex);
            itemsPanel.add(editor, 1 + 2 * targetIndex);
            hnd.getComponent().requestFocus();

            //refresh UI
            itemsPanel.revalidate();
            itemsPanel.repaint();

        } else {
            System.err.println("Component to replace not found!");
        }
    }

    public JPanel getMainPanel() {
        return this.mainPanel;
    }

    /** Makes the text fields of every item editable or read-only. */
    public void setEditable(boolean editable) {
        for (int k = 0; this.items != null && k < this.items.length; k++)
            applyState(this.items[k].getComponent(), editable, false);
    }

    /** Enables or disables the components of every item. */
    public void setEnabled(boolean enabled) {
        for (int k = 0; this.items != null && k < this.items.length; k++)
            applyState(this.items[k].getComponent(), enabled, true);
    }

    /**
     * Walks the component tree depth first, ignoring null. When enabling is true, every component
     * is enabled or disabled. Otherwise only text components have their editable flag set, while
     * other components keep their state.
     */
    private static void applyState(Component c, boolean on, boolean enabling) {
        if (c == null) return;
        if (enabling) c.setEnabled(on);
        else if (c instanceof JTextComponent) ((JTextComponent) c).setEditable(on);
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) applyState(children[i], on, enabling);
        }
    }

    public String getName() {
        return this.name;
    }

    public FormItem[] getItems() {
        return this.items;
    }

    /**
     * Linear search that returns the first non-null item with a matching id, or null when none
     * matches or the form has no items.
     */
    public FormItem getItem(int id) {

        if (this.items != null) {
            for (int k = 0; k < this.items.length; k++) {
                if (this.items[k] != null
                        && this.items[k].getItemId() == id) {

                    return this.items[k];
                }
            }
        }
        return null;
    }

    /**
     * Items with id 1000 or more count as dynamic. Returns null when the form has no items, and an
     * empty vector when it has items but none reach 1000.
     */
    public Vector getDynamicLabels() {

        if (this.items != null) {

            Vector labels = new Vector();
            for (int k = 0; k < this.items.length; k++) {
                if (this.items[k] != null
                        && this.items[k].getItemId() >= 1000) {

                    labels.add(getItemLabel(this.items[k].getItemId()));
                }
            }

            return labels;
        }
        return null;
    }

    /**
     * Same selection as getDynamicLabels, but collects each dynamic item's current value, in the
     * same order.
     */
    public Vector getDynamicValues() {

        if (this.items != null) {

            Vector labels = new Vector();
            for (int k = 0; k < this.items.length; k++) {
                if (this.items[k] != null
                        && this.items[k].getItemId() >= 1000) {

                    labels.add(getItemValue(this.items[k].getItemId()));
                }
            }

            return labels;
        }
        return null;
    }

    public String getItemLabel(int itemId) {

        final FormItem item;
        item = getItem(itemId);

        return item != null ? item.getName() : null;
    }

    /**
     * Returns null for an unknown id; otherwise the handler's current value as text, which
     * onSubmit-style callers then parse.
     */
    public String getItemValue(int itemId) {

        final FormItem item = getItem(itemId);
        return item != null ? item.getHandler().getStringValue() : null;
    }

    /**
     * Like getItemValue, but asks the handler for the value at a position, for items holding
     * several values.
     */
    public String getItemValueAt(int itemId, int index) {

        final FormItem item = getItem(itemId);
        return item != null ? item.getHandler().getStringValue(index) : null;
    }

    /**
     * An unknown id gives false. The handler must be an AbstractValuePanel, otherwise this throws.
     */
    public boolean isItemChecked(int itemId) {

        final AbstractValuePanel item;
        final FormItem found = getItem(itemId);
        item = (found != null) ? (AbstractValuePanel) found.getHandler() : null;
        return (item != null) ? item.isSelected() : false;
    }

    public boolean isIterative() {
        return iterative;
    }

    /**
     * Calls cleanup on the JDateChooser of every DateField handler; items is assumed to contain no
     * null entries here.
     */
    public void cleanupDateChoosers() {

        if (this.items != null) {
            for (int k = 0; k < this.items.length; k++) {
                if (this.items[k].getHandler() instanceof DateField) {
                    CTraceUtils.trace((short) 3,
                            true,
                            "[form          ]  ",
                            "cleaning up " + this.items[k] + "...");
                    ((JDateChooser) ((DateField) this.items[k].getHandler()).getComponent()).cleanup();
                }
            }
        }
    }
}
