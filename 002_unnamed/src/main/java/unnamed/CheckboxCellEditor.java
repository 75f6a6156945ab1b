/*
 * Acts as a table cell editor for a tree shown as a table, where starting an edit changes the
 * select state of the node in column 0. For nodes of type 1 to 3, it computes the next state with
 * nextState, stores it on the node data and expands the node. It then hands the state to the
 * TreeFactory for the node and its parent, and for RightNode data also selects related rights
 * before repainting. Other rows get a blank label in the row colour. The remaining editor calls go
 * to a DefaultCellEditor that wraps a JCheckBox.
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

public class CheckboxCellEditor implements ActionSet, TableCellEditor {

    /**
     * This is the table model whose column 0 holds the TreeNode2 for each row, not the JTable
     * passed to the editor methods.
     */
    public ResultTableModel table;
    protected TreeFactory model;
    DefaultCellEditor delegate;
    /**
     * This is passed to the delegate as the cell value, so the checkbox shown while editing does
     * not come from the cell's own value.
     */
    StyledCheckBox placeholder;

    public CheckboxCellEditor(ResultTableModel table, TreeFactory model) {
        this.table = table;
        this.model = model;
        delegate = new DefaultCellEditor(new JCheckBox());
        placeholder = new StyledCheckBox("", (short) 1);
    }

    // TableCellEditor interface
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ",
                "getTableCellEditorComponent()");
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ",
                "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ",
                "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ",
                "- column    : " + column);
        // Column 0 must hold a TreeNode2 whose user object is an ElementNodeData, or these casts
        // throw.
        TreeNode2 node = (TreeNode2) this.table.getValueAt(row, 0);
        ElementNodeData data = (ElementNodeData) node.getUserObject();
        short nodeType = data.getType();
        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ",
                "- node      : " + data.describe());
        // only node types 1 to 3 carry a checkbox
        if (nodeType != 1 && nodeType != 2 && nodeType != 3) {
            // Rows of other types get an opaque empty label coloured by TreeUi, and their select
            // state is left unchanged.
            JLabel renderer = new JLabel();
            renderer.setOpaque(true);
            renderer.setBackground(TreeUi.pickRowColor(data,
                    isSelected, false));
            return renderer;
        }
        // The state changes as soon as the editor component is requested, before stopCellEditing
        // or getCellEditorValue runs.
        short newState = nextState(data.getSelectState());
        data.setSelectState(newState);
        switch (newState) {
            case 1:
                model.expandNodeAll(node);
                model.setNodeSelectState(node, newState);
                model.updateSelectParents((TreeNode2) node.getParent());
                // A RightNode row requires the model to be a RightTreeFactory, because of this
                // cast. State 1 selects the rights that include this one, while states 2 and 3
                // select the rights it includes.
                if (data instanceof RightNode) {
                    int id = data.getId();
                    ((RightTreeFactory) model).selectIncludingRights(id);
                }
                CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ",
                        "repainting...");
                this.table.revalidate();
                this.table.repaint();
                break;
            case 2:
            case 3:
                model.expandNodeAll(node);
                model.setNodeSelectState(node, newState);
                model.updateSelectParents((TreeNode2) node.getParent());
                if (data instanceof RightNode) {
                    int id = data.getId();
                    ((RightTreeFactory) model).selectIncludedRights(id);
                }
                CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ",
                        "repainting...");
                this.table.revalidate();
                this.table.repaint();
                break;
            default:
                CTraceUtils.trace((short) 2, true, "[checkbox edit ]  ",
                        "state not identified");
                break;
        }
        // The delegate's checkbox is returned for every checkbox row, whatever state was chosen.
        return delegate.getTableCellEditorComponent(table, placeholder,
                isSelected, row, column);
    }

    /**
     * Returns only 1 or 2: states 1 and 3 become 2, state 2 becomes 1, and any unknown state
     * becomes 2. For example, a node in state 3 goes to 2 on the first edit and to 1 on the next.
     */
    public short nextState(short currentState) {
        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ",
                "current state: " + ElementNodeData.stateToString(currentState));
        int newState;
        switch (currentState) {
            case 1:
            case 3:
                newState = 2;
                break;
            case 2:
                newState = 1;
                break;
            default:
                CTraceUtils.trace((short) 2, true, "[checkbox edit ]  ",
                        "current state not identified");
                newState = 2;
                break;
        }
        CTraceUtils.trace((short) 3, true, "[checkbox edit ]  ",
                "new state: " + ElementNodeData.stateToString((short) newState));
        return (short) newState;
    }

    @Override
    public boolean stopCellEditing() {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ",
                "stopping cell editing...");
        return delegate.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ",
                "cancelling cell editing...");
        delegate.cancelCellEditing();
    }

    // CellEditor interface
    @Override
    public boolean isCellEditable(EventObject e) {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ",
                "is cell editable...");
        // Every event is accepted, so a single click is enough to start an edit and so flip the
        // node's state.
        return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject e) {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ",
                "should select cell...");
        return delegate.shouldSelectCell(e);
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ",
                "adding cell editor listener...");
        delegate.addCellEditorListener(l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ",
                "removing cell editor listener...");
        delegate.removeCellEditorListener(l);
    }

    @Override
    public Object getCellEditorValue() {
        CTraceUtils.trace((short) 4, true, "[checkbox edit ]  ",
                "getting cell editor value...");
        // Reading the value also refreshes the statistics, but only when the model is a
        // TreeViewController whose context is a SprintStatisticsPanel.
        if (model instanceof TreeViewController) {
            PanelActions pv = ((TreeViewController) model).getContext();
            if (pv instanceof SprintStatisticsPanel) {
                ((SprintStatisticsPanel) pv).refreshStatistics();
            }
        }
        return delegate.getCellEditorValue();
    }

}
