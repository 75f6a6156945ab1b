/*
 * Renders the check cell of a TreeTable row. For node types 1, 13, 3 and 12 it reuses this
 * ToggleCheckBox, taking its level from the node's select state and its background from
 * CampaignTreeUI. Every other type gets a blank opaque label with the same row background.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class UserCheckBoxCellRenderer extends ToggleCheckBox implements AppConstants, TableCellRenderer
{
    public TreeTable table;
    private final boolean isRowHighlightEnabled;

    public UserCheckBoxCellRenderer(TreeTable table, boolean isRowHighlightEnabled)
    {
        // The box starts with empty text and level 1; each render call overwrites the level.
        super("", (short)1);
        this.table = table;
        this.isRowHighlightEnabled = isRowHighlightEnabled;
    }

    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        CTraceUtils.trace((short)4, true, "[checkbox rnd  ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short)4, true, "[checkbox rnd  ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short)4, true, "[checkbox rnd  ]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short)4, true, "[checkbox rnd  ]  ", "- row       : " + row);
        CTraceUtils.trace((short)4, true, "[checkbox rnd  ]  ", "- column    : " + column);

        // Column 0 of every rendered row must hold a SearchTreeNode whose user object is a
        // TreeNodeData.
        SearchTreeNode treeNode = (SearchTreeNode)this.table.getValueAt(row, 0);

        TreeNodeData nodeData = (TreeNodeData)treeNode.getUserObject();

        short type = nodeData.getType();

        CTraceUtils.trace((short)4, true, "[checkbox rnd  ]  ", "- node      : " + nodeData.describeNode());

        if ((type == 1) || (type == 13) || (type == 3) || (type == 12))
        {
            setBackground(CampaignTreeUI.getRowBackground(nodeData, isSelected, this.isRowHighlightEnabled));

            setLevel(nodeData.getSelectState());

            // The same component is returned for every matching row, so background and level must
            // be set on each call to avoid showing another row's state.
            return this;
        }

        // other node types get an empty cell with the row background
        JLabel label = new JLabel();
        // A JLabel is not opaque by default, so without this call the row background would not be
        // painted.
        label.setOpaque(true);
        label.setBackground(CampaignTreeUI.getRowBackground(nodeData, isSelected, this.isRowHighlightEnabled));

        return label;
    }
}
