/*
 * Renders one calendar day cell of a tree table. The row's node comes from column 0 of the
 * NodeTableModel, and its color from ColoredTreeUI. The background is then overridden in order: by
 * node type, by flagged days, by negative status codes or a positive percentage, and finally by
 * today's date. The CalendarTreeModel tells which columns are days, which days are flagged for a
 * user, the span, and the date of each column. Swing reuses the returned instance for every cell,
 * so each value set here carries over to later cells unless it is set again.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class CalendarCellRenderer extends DefaultTableCellRenderer implements IConstantsStyle, AppConstants {
	private final boolean highlight;
	
	private final CalendarTreeModel calendarModel;
	
	public NodeTableModel table;

	public CalendarCellRenderer(NodeTableModel tm, ConfigurableTableModel model, boolean highlight) {
		table = tm;
		// The passed model is cast here, so it must be a CalendarTreeModel or the constructor
		// throws ClassCastException.
		calendarModel = (CalendarTreeModel) model;
		this.highlight = highlight;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// do not forget to call superclass to call initialize fields
		super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
		
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: "+isSelected);
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : "+hasFocus);
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : "+row);
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : "+column);

		// Retrieve object attached to tree row
		FilterableTreeNode treeNode = (FilterableTreeNode) this.table.getValueAt(row, 0);
		// The tree node's user object must be a SpecNode; its user id selects the per-user flagged
		// days checked below.
		SpecNode node = (SpecNode) treeNode.getUserObject();
		int userId = node.getUserId();

		// DEBUG
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : "+node.describe());

		// Retrieve color attached to particular table cell
		Color bg = ColoredTreeUI.pickRowColor(node, isSelected, highlight);
		Color fg = UIManager.getColor("Table.textForeground"); 

		String renderValue = "";
		// The value is unboxed in every day branch and again in the border test outside the
		// day-range check, so it must be a non-null Short.
		Short val = (Short) value;
		
		// Set only when the cell's date is today; it stops the tinted border from being drawn at
		// the end.
		boolean linked = false;
		
		// Columns outside the day range keep the row color and the text set by the superclass.
		if (this.calendarModel.isDayInRange(column)) {
			CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row="+row+", column="+column);

			setFont(new Font("Arial", Font.PLAIN, 11));
			
			// Unselected rows of node type 26 get the project background; a flagged day replaces
			// it just below.
			if (!isSelected && node.getNodeType() == 26) {
				bg = IConstantsStyle.COLOR_TREE_CALENDAR_PROJECT_BG;
			}

			if (this.calendarModel.isDayFlagged(column, userId)) {
				bg = IConstantsStyle.COLOR_TREE_CALENDAR_WEEKEND_BG;
			}

			// With a span of 1 the cell shows the percentage as centered text; any other span
			// colors the cell and leaves its text empty.
			if (this.calendarModel.getSpan() == 1) {
				// Negative values are status codes: -10, -30 and -999 each pick their own
				// background, and any other negative value keeps the current color; flagged days
				// skip this.
				if ((val.shortValue() < 0) && !this.calendarModel.isDayFlagged(column, userId)) {
					if (val.shortValue() == -10) {
						bg = IConstantsStyle.COLOR_TREE_CALENDAR_ABSENCE_NEW_BG;
					} else if (val.shortValue() == -30) {
						bg = IConstantsStyle.COLOR_TREE_CALENDAR_ABSENCE_APPROVED_BG;
					} else if (val.shortValue() == -999) {
						bg = IConstantsStyle.COLOR_TREE_CALENDAR_HOLIDAY_BG;
					}
				} else if ((val.shortValue() > 0) && !this.calendarModel.isDayFlagged(column, userId)) {
					// A value of 120, for example, shows as "120 %" and is colored by
					// CUtils.computeColor from the four workload colors and the thresholds 0, 100
					// and 150.
					renderValue = ""+val+" %";
					bg = CUtils.computeColor(
							IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_1_BG,
							IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_100_BG,
							IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_101_BG,
							IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_150_BG,
							0, 100, 150,
							val.shortValue());
				}
				
				// The text is empty for zero, negative or flagged values, which blanks whatever
				// the superclass put in.
				setValue(renderValue);
				this.setHorizontalAlignment(SwingConstants.CENTER);
			} else {
				if ((val.shortValue() < 0) && !this.calendarModel.isDayFlagged(column, userId)) {
					if (val.shortValue() == -10) {
						bg = IConstantsStyle.COLOR_TREE_CALENDAR_ABSENCE_NEW_BG;
					} else if (val.shortValue() == -30) {
						bg = IConstantsStyle.COLOR_TREE_CALENDAR_ABSENCE_APPROVED_BG;
					} else if (val.shortValue() == -999) {
						bg = IConstantsStyle.COLOR_TREE_CALENDAR_HOLIDAY_BG;
					}
				} else if ((val.shortValue() > 0) && !this.calendarModel.isDayFlagged(column, userId)) {
					bg = CUtils.computeColor(
							IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_1_BG,
							IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_100_BG,
							IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_101_BG,
							IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_150_BG,
							0, 100, 150,
							val.shortValue());
				}
				
				// In this branch renderValue is never filled, so the text is cleared for every
				// value.
				setValue(renderValue);
			}
	
			// Today is matched on year, month and day of month only, so the time of day in either
			// Calendar does not matter; today's color wins over every earlier choice.
			Calendar now = Calendar.getInstance();
			Calendar cellDate = this.calendarModel.getDate(column);
			if ((now.get(Calendar.YEAR) == cellDate.get(Calendar.YEAR)) && (now.get(Calendar.MONTH) == cellDate.get(Calendar.MONTH)) && (now.get(Calendar.DATE) == cellDate.get(Calendar.DATE))) {
				linked = true;
				bg = COLOR_TREE_CALENDAR_TODAY_BG;
			}
		}
		
		this.setForeground(fg);
		this.setBackground(bg);
		
		// Colors are compared by reference. A border tinted between the tree background and bg
		// (factor 0.8) is drawn only for non-negative, unflagged, non-today cells whose color is
		// neither the project background nor the selection background; otherwise the border
		// matches the fill.
		if ((val.shortValue() >= 0) && !this.calendarModel.isDayFlagged(column, userId) && !linked && (bg != IConstantsStyle.COLOR_TREE_PROJECT_BG) && (bg != UIManager.getColor("Table.selectionBackground"))) {
			setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, CUtils.computeMiddleOfTwoColor(IConstantsStyle.COLOR_R_TREE_BG, bg, 0.8d)));
		} else {
			setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, bg));
		}

		return this;
	}
}
