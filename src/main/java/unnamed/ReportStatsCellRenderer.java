package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the count column of a report tree. Other columns keep the default text but still get the
 * row background and colours.
 */
public class ReportStatsCellRenderer extends DefaultTableCellRenderer implements
		AppConstants, IConstantsStyle {
	public TreeTable table;
	private final ReportTreeModel stats;
	private final boolean highlightFolders;

	/**
	 * @param table
	 * @param tm
	 * @param highlightFolders
	 */
	public ReportStatsCellRenderer(TreeTable table, ObjectTableModel tm,
			boolean highlightFolders) {
		this.table = table;
		// The table model must be a ReportTreeModel, because its count column index is read on
		// every render.
		this.stats = (ReportTreeModel)tm;
		this.highlightFolders = highlightFolders;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// setup default renderer to the default values which will be
		// overwritten
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		// trace current property
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
				"getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
				"- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
				"- hasFocus  : " + hasFocus);
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
				"- row       : " + row);
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
				"- column    : " + column);
		// get the node data
		SqlReportNode node = (SqlReportNode) ((SearchTreeNode) this.table
				.getValueAt(row, 0)).getUserObject();
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
				"- node      : " + node.describeNode());
		// prepare colors for text and background
		Color bgColor = CampaignTreeUI.getRowBackground(node, isSelected,
				highlightFolders);
		// Other columns use the look-and-feel text colour. The count column overrides it below.
		Color textColor = UIManager.getColor("Table.textForeground");
		Object renderedValue = value;
		// always set the font as super might have changed it
		setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);
		// handle individual columns
		if (column == stats.countColumn) {
			// In this column the value must be an Integer. Type-34 rows and zero counts are shown
			// as blank.
			CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ",
					"rendering cell at row=" + row + ", column=" + column);
			textColor = IConstantsStyle.COLOR_VERY_DARK_BLUE;
			// print state value
			int currentValue = ((Integer) value).intValue();
			// change background if folder and not currently selected
			if (node.getType() == 3 && !isSelected)
				bgColor = COLOR_TREE_FOLDER_BG;
			// leave the cell empty for this node type or a zero value
			if (node.getType() == 34
					|| currentValue == 0)
				renderedValue = "";
			// set the value
			setValue(renderedValue);
		}
		// set text and background colors
		setForeground(textColor);
		// Colours are set last, so they override those chosen by the superclass call, including
		// selection colours.
		setBackground(bgColor);
		// return the rendered component
		return this;
	}
}
