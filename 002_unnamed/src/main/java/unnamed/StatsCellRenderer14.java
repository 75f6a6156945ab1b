/*
 * Renders the rating and priority columns of a requirement tree table, coloring each cell from the
 * tree node held in the model's first column. Each call first lets DefaultTableCellRenderer set
 * the value and selection state, then overrides the font and colors, and for those two columns
 * also the text. Column indexes come from the RequirementTreeTableModel passed in. Other columns
 * keep their default text but get the node's background color.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class StatsCellRenderer14
	extends DefaultTableCellRenderer
	implements IConstantsStyle, AppConstants
	{
	// ---------------------------------------------------------------------------------
	public NodeTableModel				table;
	private final RequirementTreeTableModel columns;
	private final boolean           		useColors;

	// ---------------------------------------------------------------------------------

	public StatsCellRenderer14(NodeTableModel title, ConfigurableTableModel opt, boolean useColors)
		{
		this.table 		= title;
		// The options model must be a RequirementTreeTableModel, or construction fails with
		// ClassCastException.
		this.columns    = (RequirementTreeTableModel)opt;
		this.useColors  = useColors;
		}

	// ---------------------------------------------------------------------------------
    // Application method definition
	// ---------------------------------------------------------------------------------
	@Override
    public Component getTableCellRendererComponent(JTable table,
                                              Object value,
                                              boolean isSelected,
                                              boolean hasFocus,
                                              int row,
                                              int column) {
		super.getTableCellRendererComponent(table, value, isSelected,
											hasFocus, row, column);

		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: "+isSelected);
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : "+hasFocus);
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : "+row);
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : "+column);

        // Column 0 of the model holds the tree node, whose user object supplies the type and name
        // used for every cell in that row.
        FilterableTreeNode treeNode = (FilterableTreeNode) this.table.getValueAt(row, 0);
		RequirementNodeData node = (RequirementNodeData)treeNode.getUserObject();


		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : "+node.getName());

		Color bg = ColoredTreeUI.getBackgroundColor(node, isSelected, useColors);
		Color fg = UIManager.getColor("Table.textForeground");

		Object v = value;

        setFont(FONT_VERY_SMALL_PLAIN);
		if ( column == columns.ratingColumn ) {

			CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row="+row+", column="+column);

			fg = COLOR_VERY_DARK_BLUE;

			Integer val = (Integer)value;

			// node type 3: folder, node type 4: leaf
			if ( node.getType() == 3 && !isSelected )
				{
				bg = COLOR_TREE_FOLDER_BG;
				}

			// Rating is blank for leaf nodes (type 4) and for a zero rating, so only non-leaf rows
			// with a nonzero rating show a number.
			if ( node.getType() == 4 || val.intValue() == 0 )
				{
				v = "";
				}

			setValue( v );
			}
		else if ( column == columns.priorityColumn )
			{
			CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row="+row+", column="+column);

			Integer val = (Integer)value;

			if ( node.getType() == 3 && !isSelected )
				{
				bg = COLOR_TREE_FOLDER_BG;
				}

			// Priority 0 is drawn dark red and any other value dark green; the leading space pads
			// the text, e.g. 2 renders as " 2".
			if ( val.intValue() == 0 )
				fg = COLOR_VERY_DARK_RED;
			else
				fg = COLOR_VERY_DARK_GREEN;

			setValue( " "+v );
			}


		setForeground( fg );
		setBackground( bg );

		return this;
		}


	}
