/*
 * Turns a tree table's check box column into a select toggle. When the table asks for an editor on
 * a row, the node in column 0 is read. For node types 1, 13, 3 and 33, its select state is flipped
 * through nextState, pushed to the node and its parents through the tree, and the table is
 * repainted. Rows of any other type get a blank coloured label. Stop, cancel, selection and
 * listener calls go to a wrapped DefaultCellEditor. Reading the editor value also refreshes sprint
 * statistics when the tree's context provides them.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

// checkbox node editor
public class CheckBoxCellEditor3 implements AppConstants, TableCellEditor {

    /**
     * The table whose column 0 yields the node of each edited row; it is also revalidated and
     * repainted after a selection change.
     */
    public NodeTableModel table;
    /**
     * Receives the selection updates for the edited node and its parents; getCellEditorValue also
     * checks whether it is a ProjectTreePanel.
     */
    protected NodeTree tree;
    /**
     * Wrapped check box editor that supplies the returned component and handles stop, cancel,
     * selection and listener calls for this class.
     */
    DefaultCellEditor checkBoxEditor;
    /**
     * Handed to the wrapped editor as the cell value in place of the value the table passes in.
     */
    StyledCheckBox fallbackEditor;


    // methods --------------------------------------------------------------

    /*
     * make local copy of the tree
     */
    public CheckBoxCellEditor3(NodeTableModel eventSource, NodeTree referenceTree) {
        table = eventSource;
        tree = referenceTree;
        checkBoxEditor = new DefaultCellEditor(new JCheckBox());
        fallbackEditor = new StyledCheckBox("", (short) 1);
    }


    //-------------------------------------------------------------------------

    /*
     * setup a JCheckBox as the editor
     */
    @Override
    public Component getTableCellEditorComponent(
        JTable source,
        Object value,
        boolean isSelected,
        int row,
        int column
    ) {
        // The call is traced at level 3 and its arguments at level 4.
        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "getTableCellEditorComponent()");
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "- column    : " + column);

        // get node and type
        FilterableTreeNode node = (FilterableTreeNode) table.getValueAt(row, 0);
        // Column 0 holds the tree node whatever column is being edited; its user object must be a
        // TestNode or the cast fails.
        TestNode data = (TestNode) node.getUserObject();
        short type = data.getType();
        short state;
        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "- node      : " + data.describe());

        // perform action identified
        switch (type) {

            // selectable node types
            case 1:
            case 13:
            case 3:
            // The toggle happens here, as soon as the table asks for the editor, not when editing
            // stops.
            case 33: {

                // evaluate new selection state
                state = nextState(data.getSelectState());
                // The new state is stored on the node data before the tree is updated, so it is
                // kept even if the inner switch matches no case.
                data.setSelectState(state);

                // update node, subnodes and parents
                switch (state) {
                    case 1: {

                        // deselect nodes
                        tree.expandNodeAll(node);
                        tree.setNodeSelectState(node, state);
                        // Runs after setNodeSelectState, so the parent chain is updated only once
                        // this node already holds its new state.
                        tree.updateSelectParents((FilterableTreeNode) node.getParent());
                        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "repainting...");
                        // Several rows may change at once, so the whole table is revalidated and
                        // repainted rather than one cell.
                        this.table.revalidate();
                        this.table.repaint();
                        break;
                    }

                    // Same steps as state 1; only the stored state differs.
                    case 2:
                    case 3: {

                        // select nodes
                        tree.expandNodeAll(node);
                        tree.setNodeSelectState(node, state);
                        tree.updateSelectParents((FilterableTreeNode) node.getParent());
                        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "repainting...");
                        this.table.revalidate();
                        this.table.repaint();
                        break;
                    }

                    default: {
                        // An unrecognised state leaves the tree and table untouched apart from
                        // this level 2 trace.
                        CTraceUtils.trace((short) 2, true, "[checkbox edit ]  ", "state not identified");
                        break;
                    }
                }

                // Selectable rows fall through to the wrapped check box below, which is fed
                // fallbackEditor rather than the table's value.
                break;
            }

            // grey out all other types
            default: {
                // No text is set and the label is opaque, so the row's background from
                // pickRowColor, with striping off, fills the cell.
                JLabel emptyLabel = new JLabel();
                emptyLabel.setOpaque(true);
                emptyLabel.setBackground(ColoredTreeUI.pickRowColor(data, isSelected, false));
                return emptyLabel;
            }

        }

        // display dummy checkbox
        return checkBoxEditor.getTableCellEditorComponent(source, fallbackEditor, isSelected, row, column);
    }


    //-------------------------------------------------------------------------

    /*
     * update selection state
     */
    public short nextState(short state) {
        // Maps 1 and 3 to 2, 2 to 1, and any other value, for example 0, to 2 with a level 2
        // warning, so the result is always 1 or 2.
        int newState;

        // generate selection
        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "current state: " + TestNode.stateToString(state));
        switch (state) {

            // not selected --> selected
            case 1:
            // State 3 is handled like 1, so it becomes 2 on the next toggle.
            case 3:  {
                newState = 2;
                break;
            }

            // selected --> not selected
            case 2: {
                newState = 1;
                break;
            }

            // none --> selected
            default: {
                CTraceUtils.trace((short) 2, true, "[checkbox edit ]  ", "current state not identified");
                newState = 2;
                break;
            }
        }

        // return new state
        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "new state: " + TestNode.stateToString((short) newState));
        return (short) newState;
    }


    //-------------------------------------------------------------------------

    @Override
    public boolean stopCellEditing() {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "stopping cell editing...");
        // Listeners added through addCellEditorListener sit on the wrapped editor, so they are the
        // ones told that editing stopped.
        return checkBoxEditor.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "cancelling cell editing...");
        checkBoxEditor.cancelCellEditing();
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "is cell editable...");
        // Every event starts editing; types without a check box are handled in
        // getTableCellEditorComponent by returning a label instead.
        return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject event) {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "should select cell...");
        return checkBoxEditor.shouldSelectCell(event);
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "adding cell editor listener...");
        checkBoxEditor.addCellEditorListener(l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "removing cell editor listener...");
        checkBoxEditor.removeCellEditorListener(l);
    }


    //-------------------------------------------------------------------------

    @Override
    public Object getCellEditorValue() {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "getting cell editor value...");

        // invoke special action
        if (tree instanceof ProjectTreePanel) {
            // Statistics are refreshed only when the tree is a ProjectTreePanel whose context is a
            // SprintStatisticsPanel, after getTableCellEditorComponent has already changed the
            // selection.
            TreeProvider provider = ((ProjectTreePanel) tree).getContext();
            if (provider instanceof SprintStatisticsPanel) {
                ((SprintStatisticsPanel) provider).refreshStatistics();
            }
        }
        // The value comes from the wrapped check box, not from the node's select state.
        return checkBoxEditor.getCellEditorValue();
    }
}
