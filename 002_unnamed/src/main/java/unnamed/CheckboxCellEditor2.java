/*
 * Acts as the Swing table cell editor for the check column of a node tree table. Starting an edit
 * on a row whose node has type code 1, 13, 3 or 12 flips that node's select state at once and
 * pushes the new state through the tree controller, while rows of other types get an inert colored
 * label. Lifecycle and listener calls go to a DefaultCellEditor wrapping a JCheckBox, so JTable's
 * stop and cancel handling comes from that delegate. When JTable reads the edited value on stop,
 * the statistics of a sprint statistics context are refreshed first.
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

/**
 * <p>Cell editor toggling the select state of the nodes in the
 * "check boxed" trees.</p>
 */

public class CheckboxCellEditor2 implements AppConstants, TableCellEditor {

    /**
     * Source of the edited node: column 0 of each row holds the FilterableTreeNode whose user
     * object is read and changed.
     */
    public NodeTableModel model;
    protected NodeTree controller;
    /**
     * Delegate created once and reused for every row; it owns the editor listeners and produces
     * both the component and the value that JTable sees.
     */
    DefaultCellEditor checkboxEditor;
    /**
     * Single value object handed to the delegate on every edit in place of the node's own state.
     */
    StyledCheckBox placeholder;

    public CheckboxCellEditor2(NodeTableModel model, NodeTree controller) {
        this.model = model;
        this.controller = controller;
        checkboxEditor = new DefaultCellEditor(new JCheckBox());
        placeholder = new StyledCheckBox("", (short) 1);
    }

    //_________________________________________________________________________
    // TableCellEditor interface
    //_________________________________________________________________________

    // see javax.swing.table.TableCellEditor

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column) {

        // returns a component that will be used to render the cell

        JLabel emptyComp;
        FilterableTreeNode curNode;
        TestNode curNodeData;
        short curType;
        short curState;

        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "getTableCellEditorComponent()");
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "- column    : " + column);

        // get the node that is being edited

        curNode = (FilterableTreeNode) model.getValueAt(row, 0);
        // The user object must be a TestNode; any other class throws ClassCastException here,
        // before any state has changed.
        curNodeData = (TestNode) curNode.getUserObject();
        curType = curNodeData.getType();

        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "- node      : " + curNodeData.getName());

        switch (curType) {
            case 1:
            case 13:
            case 3:
            case 12:
                {

                // The toggle happens when editing starts, not when it stops, so each start of an
                // edit toggles once; for example a node in state 3 becomes 2, and the next edit
                // turns it into 1.
                curState = toggleState(curNodeData.getSelectState());
                curNodeData.setSelectState(curState);

                switch (curState) {
                    case 1:
                    case 2:
                    case 3:
                        // The subtree is expanded first, then the state is set on the node through
                        // the controller, then ancestors are recomputed starting at the parent, so
                        // the parents see the children's new state.
                        controller.expandNodeAll(curNode);
                        controller.setNodeSelectState(curNode, curState);
                        controller.updateSelectParents((FilterableTreeNode) curNode.getParent());

                        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ", "repainting...");
                        // The model is revalidated and repainted after the tree update so that
                        // every affected row shows the new state, not only the edited cell.
                        model.revalidate();
                        model.repaint();
                        break;

                    default:
                        CTraceUtils.trace((short) 2, true, "[checkbox edit ]  ", "state not identified");
                }
                // Returning the delegate's checkbox means the delegate's stop and cancel handling
                // and its registered listeners apply to this edit.
                return checkboxEditor.getTableCellEditorComponent(table, placeholder, isSelected, row, column);
            }
            default:
                // Rows of other types show an empty opaque label in the row color, and their
                // select state is left as it was.
                emptyComp = new JLabel();
                emptyComp.setOpaque(true);
                emptyComp.setBackground(ColoredTreeUI.pickRowColor(curNodeData, isSelected, false));
                return emptyComp;
        }

    }

    /**
     * Returns the toggled select state of a node ("selected" / "not selected").
     */
    public short toggleState(short inState) {
        short outState;
        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ",
                          "current state: " + TestNode.stateToString(inState));

        // States 1 and 3 map to 2 and state 2 maps to 1, so the result is only ever 1 or 2; an
        // unrecognized state also yields 2, e.g. 7 gives 2 after a level-2 trace.
        switch (inState) {
            case 1:
            case 3:
                outState = 2;
                break;

            case 2:
                outState = 1;
                break;

            default:
                CTraceUtils.trace((short) 2, true, "[checkbox edit ]  ", "current state not identified");
                outState = 2;
        }

        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ",
                          "new state: " + TestNode.stateToString(outState));

        return outState;
    }

    @Override
    public boolean stopCellEditing() {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "stopping cell editing...");
        return checkboxEditor.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "cancelling cell editing...");
        checkboxEditor.cancelCellEditing();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "is cell editable...");
        // Every event is accepted, so the type check in getTableCellEditorComponent alone decides
        // whether a row shows a checkbox or a blank label.
        return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "should select cell...");
        return checkboxEditor.shouldSelectCell(anEvent);
    }

    @Override
    public void addCellEditorListener(
            CellEditorListener l) {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "adding cell editor listener...");
        checkboxEditor.addCellEditorListener(l);
    }

    @Override
    public void removeCellEditorListener(
            CellEditorListener l) {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "removing cell editor listener...");
        checkboxEditor.removeCellEditorListener(l);
    }

    /**
     * JTable calls this to fetch the value when editing stops, so the statistics refresh runs on
     * each completed edit; it happens only when the controller is a ProjectTreePanel whose context
     * is a SprintStatisticsPanel.
     */
    @Override
    public Object getCellEditorValue() {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "getting cell editor value...");
        
        // update the statistics shown in the context, if any.
        if (controller instanceof ProjectTreePanel) {
            ProjectTreePanel proj = (ProjectTreePanel)controller;
            TreeProvider tree = proj.getContext();
            if (tree instanceof SprintStatisticsPanel) {
                SprintStatisticsPanel stats = ((SprintStatisticsPanel) tree);                
                stats.refreshStatistics();
            }
        }        
        // JTable receives the delegate's checkbox value, not the node's select state.
        return checkboxEditor.getCellEditorValue();
    }

}
