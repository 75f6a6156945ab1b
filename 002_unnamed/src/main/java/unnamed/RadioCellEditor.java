/*
 * Radio button editor that moves the single chosen node of a tree table to the edited row. When
 * editing starts, the node in column 0 is checked with RadioButtonCellRenderer.canMoveNode against
 * the selection, tree and anchor. If allowed, its choice flag is set and the flag of the tree's
 * previously chosen node is cleared. The tree then records the new node and the table is
 * repainted. The editor value is the state of one shared radio button.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

// radio node editor
public class RadioCellEditor extends AbstractCellEditor implements AppConstants, TableCellEditor {

    //-- Members --------------------------------------------------------------

    // tree and table
    private final NodeTableModel table;
    /**
     * Together with tree and anchor, passed to canMoveNode to decide whether a row may be chosen.
     */
    private final Vector selection;
    private final NodeTree tree;
    private final FilterableTreeNode anchor;
    /**
     * Passed to pickRowColor when colouring the radio button.
     */
    private final boolean highlight;

    // cell editor
    RadioOption radioButton;


    //-------------------------------------------------------------------------
    // methods
    //-------------------------------------------------------------------------

    /*
     * make local copy of the tree
     */
    public RadioCellEditor(
        NodeTableModel table,
        Vector selection,
        NodeTree tree,
        FilterableTreeNode anchor,
        boolean highlight
    ) {
        this.table = table;
        this.selection = selection;
        this.tree = tree;
        this.anchor = anchor;
        this.highlight = highlight;
        radioButton = new RadioOption("", true);
    }


    //-------------------------------------------------------------------------

    /*
     * setup a radio button as the editor
     */
    @Override
    public Component getTableCellEditorComponent(
        JTable table,
        Object value,
        boolean isSelected,
        int row,
        int column
    ) {
        CTraceUtils.trace((short) 3, true, "[radio edit    ]  ", "getTableCellEditorComponent()");
        CTraceUtils.trace((short) 3, true, "[radio edit    ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 3, true, "[radio edit    ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 3, true, "[radio edit    ]  ", "- column    : " + column);

        // get node
        FilterableTreeNode node = (FilterableTreeNode) this.table.getValueAt(row, 0);
        // The row's node comes from column 0 of the stored table, not the JTable argument; its
        // user object must be a TestNode.
        TestNode data = (TestNode) node.getUserObject();
        CTraceUtils.trace((short) 3, true, "[radio edit    ]  ", "- node      : " + data.describe());

        // check if suite is eligible for selection
        if (RadioButtonCellRenderer.canMoveNode(node, selection, tree, anchor)) {

            // enable choice for node only
            data.setChoiceState(true);

            // clear choice for previously chosen node
            FilterableTreeNode oldNode = tree.getChosenNode();
            // Skipping the same node keeps a second click on the chosen row from clearing the flag
            // set just above.
            if (oldNode != null && oldNode != node) {
                ((TestNode) oldNode.getUserObject()).setChoiceState(false);
            }

            // refresh display
            tree.setChosenNode(node);
            CTraceUtils.trace((short) 3, true, "[radio edit    ]  ", "repainting...");
            this.table.revalidate();
            this.table.repaint();

            // configure radio button
            radioButton.setBackground(ColoredTreeUI.pickRowColor(data, true, highlight));
            return radioButton;

        // otherwise ignore
        } else {
            // Rows that may not be chosen get no editor component, and no choice flags change.
            return null;
        }
    }


    //-------------------------------------------------------------------------

    @Override
    public Object getCellEditorValue() {
        CTraceUtils.trace((short) 4, true, "[radio edit    ]  ", "getting cell editor value...");
        // The same radio button serves every row, so its state is not tied to one node.
        return radioButton.getState();
    }
}
