package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** 
 * Basic CellRenderer that displays a checkbox widget reflecting the state of a table row.
 * <p>Also looks up the state of the underlying element being rendered.
 */
public class AnyNodeCheckBoxCellRenderer extends ToggleCheckBox implements AppConstants, TableCellRenderer {
    private final boolean highlightNonSelected;
    public TreeTable table;

    /**
     * Constructs and prepares the renderer for tree tables.
     *
     * @param table  a reference to the table in which the widget is displayed
     * @param highlightNonSelected  true if we must paint some rows in a special color to catch the attention
     */
    public AnyNodeCheckBoxCellRenderer(TreeTable table, boolean highlightNonSelected) {
        super("", (short) 1);
        this.table = table;
        this.highlightNonSelected = highlightNonSelected;
    }

    /** 
     * {@inheritDoc}
     *
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent
     */
    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object object,
            boolean isSelected, boolean hasFocus, int row, int column) {
        CTraceUtils.trace((short)4, true, "[checkbox rnd  ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short)4, true, "[checkbox rnd  ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short)4, true, "[checkbox rnd  ]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short)4, true, "[checkbox rnd  ]  ", "- row       : " + row);
        CTraceUtils.trace((short)4, true, "[checkbox rnd  ]  ", "- column    : " + column);
        // The state comes from column 0 of the same row, not from the cell value, so column 0 must
        // hold a SearchTreeNode.
        SearchTreeNode  treeNode = (SearchTreeNode) table.getValueAt(row, 0);
        TreeNodeData   element = (TreeNodeData) treeNode.getUserObject();
        CTraceUtils.trace((short)4, true, "[checkbox rnd  ]  ", "- node      : " + element.describeNode());
        // Row background and checkbox level are reset on every call, because this one instance
        // paints every cell.
        setBackground(CampaignTreeUI.getRowBackground(element, isSelected, highlightNonSelected));
        setLevel(element.getSelectState());
        // The same instance is returned for every cell, so any state not set above carries over
        // from the last cell painted.
        return this;
    }
}
