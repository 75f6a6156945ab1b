/*
 * Renders an availability cell in the tree table. It shows the row node's availability as a
 * percentage, or a blank label in the row's background colour for rows that should not show one.
 * It ignores the cell value and reads the row's node from column 0.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class AvailabilityCellRenderer extends JLabel implements AppConstants, TableCellRenderer {

    private boolean enabled;

    private final TreeTable model;

    public AvailabilityCellRenderer(TreeTable source)
    {
        model = source;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        CTraceUtils.trace((short)4, true, "[percent rnd   ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short)4, true, "[percent rnd   ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short)4, true, "[percent rnd   ]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short)4, true, "[percent rnd   ]  ", "- row       : " + row);
        CTraceUtils.trace((short)4, true, "[percent rnd   ]  ", "- column    : " + column);
        // Column 0 holds the SearchTreeNode for the row, and its user object carries the node
        // data. The value argument passed to this method is not used.
        SearchTreeNode searchTreeNode = (SearchTreeNode)model.getValueAt(row, 0);
        UserNodeData nodeData = (UserNodeData)searchTreeNode.getUserObject();
        // Only a type-12 node whose select state is not 1 shows a number. Every other row gets a
        // new opaque empty label, so its background still matches the row.
        if(nodeData.getType() != 12 || nodeData.getSelectState() == 1)
        {
            JLabel jlabel = new JLabel("");
            jlabel.setBackground(CampaignTreeUI.getRowBackground(nodeData, isSelected, enabled));
            jlabel.setOpaque(true);
            return jlabel;
        } else
        {
            CTraceUtils.trace((short)4, true, "[percent rnd   ]  ", "- node      : " + nodeData.describeNode());
            setBackground(CampaignTreeUI.getRowBackground(nodeData, isSelected, enabled));
            setOpaque(true);
            // For example, an availability of 75 is shown as "75 %".
            setText("" + nodeData.getAvailability() + " %");
            return this;
        }
    }
}
