/*
 * Draws cells of a document statistics tree table in small plain text, colouring each row from the
 * tree node in column 0 and showing zero counts in the count column as empty. The row background
 * comes from CampaignTreeUI, and selection overrides it.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class DocumentStatsCellRenderer extends DefaultTableCellRenderer implements AppConstants, IConstantsStyle
{
	/**
	 * Used instead of the JTable argument to read the tree node in column 0 of each row.
	 */
	public TreeTable table;
	private final DocumentTableModel model;
	private final boolean highlightEnabled;

	public DocumentStatsCellRenderer( TreeTable table, ObjectTableModel model, boolean highlightEnabled)
	{
		this.table = table;
		// The model must be a DocumentTableModel, or this cast throws ClassCastException during
		// construction.
		this.model = (DocumentTableModel) model;
		this.highlightEnabled = highlightEnabled;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Called first so the default renderer sets up the text; colours and the count value are
		// overridden afterwards.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
		CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
		CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "- column    : " + column);

		// Column 0 must hold a SearchTreeNode whose user object is DocumentNodeData.
		DocumentNodeData cNodeData = (DocumentNodeData) ((SearchTreeNode) this.table.getValueAt( row, 0)).getUserObject();

		CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "- node      : " + cNodeData.describeNode());
		
		Color bg = CampaignTreeUI.getRowBackground( cNodeData, isSelected, this.highlightEnabled);
		Color fg = COLOR_VERY_DARK_BLUE;

		Object display = value;

		if (isSelected) bg = UIManager.getColor("Table.selectionBackground");

		setFont(FONT_VERY_SMALL_PLAIN);

		if (column == this.model.countColumn)
		{
			CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);

			// Unselected type 3 rows get the folder background, in the count column only.
			if ((cNodeData.getType() == 3) && ( ! isSelected))
			{
				bg = COLOR_TREE_FOLDER_BG;
			}

			// zero counts are shown as empty cells
			if (((Integer) value).intValue() == 0) display = "";

			// The count column value must be an Integer; other columns keep the text the
			// superclass set.
			setValue( display);
		}
		setForeground(fg);
		setBackground(bg);

		return this;
	}
}
