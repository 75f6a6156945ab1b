package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Implements renderer for displaying information in the
 * "stat" cells of the statistics tab.
 */
public class StatsCellRenderer
	extends DefaultTableCellRenderer
 	implements IConstantsStyle, AppConstants
{
	/**
	 * The data model that holds the information used for rendering the table.
	 */
	public NodeTableModel model;
	
	/**
	 * Model giving the indexes of the statistics columns.
	 */
	private final SpecificationTreeModel columns;

	/**
	 * Flag passed on to {@link ColoredTreeUI#pickRowColor(SpecificationNode, boolean, boolean)}.
	 */
	private final boolean useStatusColors;

	/**
	 * Constructor that uses passed arguments to initialize object state.
	 * @param model the data model that holds the information used for rendering the table.
	 * @param columns model giving the indexes of the statistics columns.
	 * @param useStatusColors flag passed on when picking the row color.
	 */
	public StatsCellRenderer (NodeTableModel model, ConfigurableTableModel columns, boolean useStatusColors)
	{
		this.model = model;
		// Any other ConfigurableTableModel fails here with a ClassCastException.
		this.columns = (SpecificationTreeModel) columns;
		this.useStatusColors = useStatusColors;
	}

	/**
	 * Overrides the rendering method of a
	 * <code>DefaultTableCellRenderer</code>.
	 */
	@Override
	public Component getTableCellRendererComponent(
		JTable table, Object value, boolean isSelected, boolean hasFocus,
		int row, int column)
	{
		// obtain all kinds of rendered properties
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		CTraceUtils.trace ((short) 4, false,
			"[stats cell rnd]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace ((short) 4, false,
			"[stats cell rnd]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace ((short) 4, false,
			"[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
		CTraceUtils.trace ((short) 4, false,
			"[stats cell rnd]  ", "- row       : " + row);
		CTraceUtils.trace ((short) 4, false,
			"[stats cell rnd]  ", "- column    : " + column);

		// Column 0 of each row must hold a FilterableTreeNode wrapping a SpecificationNode. That
		// node drives the colors of every column in the row.
		SpecificationNode node = (SpecificationNode)
			((FilterableTreeNode)
			model.getValueAt(row, 0)).
			getUserObject();
		CTraceUtils.trace ((short) 4, false,
			"[stats cell rnd]  ", "- node      : " + node.describe());
		
		// default colors and values
		Color bkg = ColoredTreeUI.pickRowColor (node, isSelected, useStatusColors);
		Color fgd = UIManager.getColor("Table.textForeground");
		Object data = value;

		if (isSelected)
		{
			// Selection wins: the kind-based backgrounds below apply only to unselected rows.
			bkg = UIManager.getColor("Table.selectionBackground");
		}

		// use a very small font
		setFont (FONT_VERY_SMALL_PLAIN);

		// Only the two statistics columns are reformatted. Other columns keep the text set by
		// super, but still get the small font and row colors.
		if (column == columns.thirdValueColumn)
		{
			CTraceUtils.trace ((short) 4, false,
				"[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);

			fgd = COLOR_VERY_DARK_BLUE;

			// Values in this column must be Integers.
			int actValue = ((Integer) value).intValue();

			// background based on node kind
			if (node.getKind() == 3)
			{
				if (! isSelected) bkg = COLOR_TREE_FOLDER_BG;
			}
			else if (node.getKind() == 2)
			{
				if (! isSelected) bkg = COLOR_TREE_CATEGORY_BG;
			}
			
			// clear label for nodes of kind 5 or a zero value
			if ( (node.getKind() == 5) || (actValue == 0) ) data = "";  

			setValue (data);
		}
		else if (column == columns.secondValueColumn)
		{
			CTraceUtils.trace ((short) 4, false,
				"[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);

			int actValue = ((Integer) value).intValue();

			// background based on node kind
			if (node.getKind() == 3)
			{
				if (! isSelected) bkg = COLOR_TREE_FOLDER_BG;
			}
			else if (node.getKind() == 2)
			{
				if (! isSelected) bkg = COLOR_TREE_CATEGORY_BG;
			}
			
			// red if zero, green otherwise...
			// ... (with a leading space before the value)
			if (actValue == 0)
			{
				fgd = COLOR_VERY_DARK_RED;
			}
			else
			{
				fgd = COLOR_VERY_DARK_GREEN;
			}
			// For example, 0 renders as " 0" in red and 12 as " 12" in green.
			setValue(" " + data);
		}
		
		// The renderer instance is reused for every cell, so both colors are set on each call to
		// stop one cell's colors carrying over to the next.
		setForeground (fgd);
		setBackground (bkg);
		return this;
	}
}
