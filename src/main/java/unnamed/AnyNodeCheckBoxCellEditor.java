/*
 * Table cell editor for a tree-table checkbox column in which starting an edit is itself the
 * change. The node in column 0 of the edited row has its select state toggled, and the tree
 * controller then applies that state to the node's subtree and its parent. Right nodes also select
 * related rights, and then the table is repainted. The editor component, stop, cancel and listener
 * calls all go to an internal DefaultCellEditor around a JCheckBox, and reading the value may
 * refresh a sprint view's statistics.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class AnyNodeCheckBoxCellEditor implements AppConstants, TableCellEditor
{
    /**
     * The tree table that column 0 is read from and that gets repainted;
     * getTableCellEditorComponent uses it instead of the table passed in.
     */
    public TreeTable table;
    protected BaseTreePanel treeController;
    DefaultCellEditor checkBoxEditor;
    /**
     * A fixed value handed to the delegate editor for every edit, so the shown checkbox never
     * depends on the cell's value.
     */
    ToggleCheckBox emptyValue;

    public AnyNodeCheckBoxCellEditor(TreeTable table, BaseTreePanel treeController)
    {
        this.table = table;
        this.treeController = treeController;
        checkBoxEditor = new DefaultCellEditor(new JCheckBox());
        emptyValue = new ToggleCheckBox("", (short) 1);
    }

    /**
     * JTable calls this each time it starts an edit, and isCellEditable accepts every event, so
     * each edit start toggles the node once. The new state is stored on the node data first and is
     * then passed to the controller.
     */
    public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ","getTableCellEditorComponent()");
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ","- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ","- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ","- column    : " + column);

        // Column 0 must hold a SearchTreeNode whose user object is a TreeNodeData, or the casts
        // fail.
        SearchTreeNode node = (SearchTreeNode)this.table.getValueAt(row, 0);
        TreeNodeData nodeData = (TreeNodeData)node.getUserObject();

        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ","- node      : " + nodeData.describeNode());

        // Example: a node in state 3 becomes 2 and takes the second branch, while a node in state
        // 2 becomes 1 and takes the first.
        short selectState = toggleState(nodeData.getSelectState());
        nodeData.setSelectState(selectState);
        switch (selectState)
        {
            case 1:
                // The order is: expand, apply the state to the node, recompute the parent, and
                // finally revalidate and repaint so the changed rows show.
                treeController.expandNonLeavesUnder(node, treeController.getFilterTypes());
                treeController.setSelectState(node, selectState);
                treeController.updateParentSelect((SearchTreeNode)node.getParent());
                // Right nodes require treeController to be a RightsTreePanel, because it is cast
                // without a check.
                if (nodeData instanceof RightNodeData) {
                    int rightIndex = nodeData.getId();
                    ((RightsTreePanel)treeController).selectIncludedRights(rightIndex);
                }
                CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ","repainting...");
                this.table.revalidate();
                this.table.repaint();
                break;

            case 2:
            case 3:
                treeController.expandNonLeavesUnder(node, treeController.getFilterTypes());
                treeController.setSelectState(node, selectState);
                treeController.updateParentSelect((SearchTreeNode)node.getParent());
                if (nodeData instanceof RightNodeData) {
                    int rightIndex = nodeData.getId();
                    ((RightsTreePanel)treeController).selectIncludingRights(rightIndex);
                }
                CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ","repainting...");
                this.table.revalidate();
                this.table.repaint();
                break;

            default:
                CTraceUtils.trace((short) 2, true, "[checkbox edit ]  ","state not identified");
        }

        return checkBoxEditor.getTableCellEditorComponent(table, emptyValue, isSelected, row, column);
    }

    /**
     * Returns the select state that follows the given one when the checkbox is toggled.
     */
    public short toggleState(short nodeSelectState) {
        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ","current state: " + TreeNodeData.selectStateToString(nodeSelectState));
        // Toggle rule: states 1 and 3 map to 2, state 2 maps to 1, and any other value also maps
        // to 2 after a trace.
        int selectState = 0;
        switch (nodeSelectState) {
            case 1:
            case 3: selectState = 2; break;
            case 2: selectState = 1; break;
            default: selectState = 2;
                CTraceUtils.trace((short) 2, true, "[checkbox edit ]  ", "current state not identified");
        }
        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ","new state: " + TreeNodeData.selectStateToString((short)selectState));
        return ((short) selectState);
    }


    public boolean stopCellEditing()
    {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ","stopping cell editing...");
        return checkBoxEditor.stopCellEditing();
    }

    public void cancelCellEditing()
    {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ","cancelling cell editing...");
        checkBoxEditor.cancelCellEditing();
    }

    /**
     * Because every event is accepted, a single click starts an edit, and with it the state toggle
     * in getTableCellEditorComponent.
     */
    public boolean isCellEditable(EventObject edit)
    {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ","is cell editable...");
        return true;
    }

    public boolean shouldSelectCell(EventObject edit)        
    {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ", "should select cell...");
        return checkBoxEditor.shouldSelectCell(edit);
    }

    public void addCellEditorListener(CellEditorListener l)
    {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ","adding cell editor listener...");
        checkBoxEditor.addCellEditorListener(l);
    }

    public void removeCellEditorListener(CellEditorListener l)
    {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ","removing cell editor listener...");
        checkBoxEditor.removeCellEditorListener(l);
    }

    /**
     * Reading the value has a side effect. When the controller is a ProjectTreePanel hosted by a
     * SprintTaskPanel, that panel's statistics are refreshed before the delegate's value is
     * returned.
     */
    public Object getCellEditorValue()
    {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ","getting cell editor value...");
        if (treeController instanceof ProjectTreePanel) {
            TreeView treeView = ((ProjectTreePanel)treeController).getHost();
            if (treeView instanceof SprintTaskPanel) {
                ((SprintTaskPanel)treeView).refreshStatistics();
            }
        }
        return checkBoxEditor.getCellEditorValue();
    }

}
