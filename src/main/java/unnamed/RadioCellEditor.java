/*
 * Supplies the table cell editor for a radio-style column in the requirement tree table. When
 * editing starts, it looks up the row's tree node and asks RadioMoveRenderer.canMove whether that
 * node may be chosen. If it may, the editor marks it chosen, clears the previous choice, records
 * the new one in the owning BaseTreePanel and returns its single ToggleRadioButton. The button's
 * checked state is what the table reads back as the edited value.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class RadioCellEditor extends AbstractCellEditor implements AppConstants, TableCellEditor {

    private final TreeTable table;
    private final Vector items;
    private final BaseTreePanel selection;
    private final SearchTreeNode node;
    private final boolean showAll;
    ToggleRadioButton radioButton;

    /*************************************************************************/
    public RadioCellEditor(TreeTable table, Vector items, BaseTreePanel selection, SearchTreeNode node, boolean showAll) {
        this.table = table;
        this.items = items;
        this.selection = selection;
        this.node = node;
        this.showAll = showAll;
        radioButton = new ToggleRadioButton("", true);
    }

    /*************************************************************************/
    @Override
    public Component getTableCellEditorComponent(JTable jTable, Object value, boolean isSelected, int row, int column) {
        CTraceUtils.trace((short) 3, true, "[radio edit    ]  ", "getTableCellEditorComponent()");
        CTraceUtils.trace((short) 3, true, "[radio edit    ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 3, true, "[radio edit    ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 3, true, "[radio edit    ]  ", "- column    : " + column);
        // Column 0 must hold the row's SearchTreeNode, whose user object must be a TreeNodeData,
        // or these casts throw ClassCastException.
        SearchTreeNode rowNode = (SearchTreeNode) table.getValueAt(row, 0);
        TreeNodeData data = (TreeNodeData) rowNode.getUserObject();

        CTraceUtils.trace((short) 3, true, "[radio edit    ]  ", "- node      : " + data.describeNode());

        if (RadioMoveRenderer.canMove(rowNode, items, selection, node)) {
            data.setChoiceState(true);

            // only one node can be chosen at a time
            SearchTreeNode previous = selection.getChosenNode();
            // Skipping the reset when the same row is edited again keeps its choice state true
            // instead of switching it off right after setting it.
            if (previous != null && previous != rowNode) {
                TreeNodeData prevData = (TreeNodeData) previous.getUserObject();
                prevData.setChoiceState(false);
            }

            selection.setChosenNode(rowNode);

            CTraceUtils.trace((short) 3, true, "[radio edit    ]  ", "repainting...");
            table.revalidate();
            table.repaint();

            // The same button instance serves every row; only its background is recomputed for the
            // row being edited.
            radioButton.setBackground(CampaignTreeUI.getRowBackground(data, true, showAll));
            return radioButton;
        }
        // Returning null makes JTable's editCellAt give up editing this cell, so a row that cannot
        // move gets no editor and no change of choice.
        return null;
    }

    @Override
    public Object getCellEditorValue() {
        CTraceUtils.trace((short) 4, true, "[radio edit    ]  ", "getting cell editor value...");
        return radioButton.isChecked();
    }

}
