/*
 * Renders a table cell as a checkbox or as a blank label, depending on the tree node shown in that
 * row. The node comes from column 0 of the TreeTable, and the cell's own value is ignored. The
 * checkbox is this single shared instance, set to the node's select state. Other node types get a
 * new JLabel on each call, with the same row background.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class UserGroupCheckBoxCellRenderer extends ToggleCheckBox
	implements AppConstants, TableCellRenderer
{
	/**
	 * Passed to getRowBackground, so both kinds of cell are shaded the same way as the tree rows.
	 */
	private final boolean shaded;
	public TreeTable model;
	
	public UserGroupCheckBoxCellRenderer(TreeTable model, boolean shaded)
	{
		super("", (short) 1);
		this.model = model;		
		this.shaded = shaded;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- hasFocus  : " + hasFocus);		
		CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- column    : " + column);
		
		// The row index is used directly against the TreeTable, and column 0 is assumed to hold a
		// SearchTreeNode; any other object there makes this cast throw.
		SearchTreeNode node = (SearchTreeNode) model.getValueAt(row, 0);
		TreeNodeData userObject = (TreeNodeData) node.getUserObject();
		short nodeType = userObject.getType();
		CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- node      : " + userObject.describeNode());
		
		// only these node types get a checkbox, all others an empty label
		if (nodeType == 1 || nodeType == 13
			|| nodeType == 3 || nodeType == 33)
		{		
			this.setBackground(CampaignTreeUI.getRowBackground(
				userObject, isSelected, this.shaded));
			// The checkbox shows whatever select state the node stores, so its look changes only
			// when that stored state changes.
			this.setLevel(userObject.getSelectState());
			return this;
		}
		
		JLabel c2 = new JLabel();
		// A JLabel is transparent by default, so without this its background colour would not be
		// painted.
		c2.setOpaque(true);		
		c2.setBackground(CampaignTreeUI.getRowBackground(
			userObject, isSelected, this.shaded));
		return c2;
	}
	
}
