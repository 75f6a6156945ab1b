/*
 * Table cell renderer for the rights tree table that turns a Boolean cell into a centred icon with
 * no text. It reads the row's RightNodeData from column 0 of the source table. It chooses the
 * action icon by comparing the column index with the column positions held by the RightsTreeModel,
 * and takes the background from CampaignTreeUI.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class RightNodeTableRenderer extends DefaultTableCellRenderer
								   implements AppConstants {

	private final boolean colorize;
	
	public TreeTable sourceTable;
	private final RightsTreeModel columns;

	public RightNodeTableRenderer(TreeTable sourceTable, ObjectTableModel columnSource, boolean colorize) {
		this.sourceTable = sourceTable;
		// The model is cast here, so passing an ObjectTableModel that is not a RightsTreeModel
		// throws ClassCastException at construction.
		this.columns = (RightsTreeModel)columnSource;
		this.colorize = colorize;
	}

   	public Component getTableCellRendererComponent(JTable table, Object value,
												boolean isSelected, boolean hasFocus,
												int row, int column) {
		super.getTableCellRendererComponent(table, value,
											isSelected, hasFocus,
											row, column);
		CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "- hasFocus  : " + hasFocus);
		CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "- column    : " + column);

		// The node comes from sourceTable, not the table argument, and column 0 of that row must
		// hold a SearchTreeNode wrapping a RightNodeData.
		RightNodeData node = (RightNodeData)((SearchTreeNode)sourceTable.getValueAt(row, 0)).getUserObject();
		CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "- node      : " + node.describeNode());
		
		ImageIcon icon = null;
		// A false or non-Boolean value leaves icon null, so the cell is blank; a true value in a
		// column that matches none of the six action columns gets the EMPTY icon.
		if (value instanceof Boolean) {
			if (((Boolean)value).booleanValue()) {
				if (column == columns.viewColumn)
					icon = IconLoader.getPreloadedIcon("ACTION_VIEW");
				else if (column == columns.editColumn)
					icon = IconLoader.getPreloadedIcon("ACTION_EDIT");
				else if (column == columns.createColumn)
					icon = IconLoader.getPreloadedIcon("ACTION_CREATE");
				else if (column == columns.deleteColumn)
					icon = IconLoader.getPreloadedIcon("ACTION_DELETE");
				else if (column == columns.moveColumn)
					icon = IconLoader.getPreloadedIcon("ACTION_MOVE");
				else if (column == columns.runColumn)
					icon = IconLoader.getPreloadedIcon("ACTION_RUN");
				else
					icon = IconLoader.getPreloadedIcon("EMPTY");
			}
		}
		setBackground(CampaignTreeUI.getRowBackground(node, isSelected, colorize));
		setIcon(icon);
		setHorizontalAlignment(SwingConstants.CENTER);
		// Text is cleared so the string set by the superclass call never shows, leaving only the
		// icon.
		setText("");
		return this;
	}
}
