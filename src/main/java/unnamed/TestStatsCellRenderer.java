/*
 * Renders the numeric statistic cells of a test tree table. For each cell it reads the tree node
 * in column 0 of the same row. It then picks the background and foreground from the node's type,
 * the column and the selection state. On test-level rows it swaps some counts of 1 for result
 * icons. The roles of the columns come from the index fields of the TestTreeTableModel passed in.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class TestStatsCellRenderer
		extends DefaultTableCellRenderer
		implements AppConstants, IConstantsStyle {
	/*
	 * ###############################################
	 * #######    - PROPERTIES                   #######
	 * ###############################################
	 */
	public TreeTable model;
	private final TestTreeTableModel columns;
	/**
	 * Passed to CampaignTreeUI when the row background is computed.
	 */
	private final boolean flagged;

	/*
	 * ###############################################
	 * #######    - CONSTRUCTION                 #######
	 * ###############################################
	 */

	public TestStatsCellRenderer(TreeTable _model, ObjectTableModel tableModel, boolean flagged) {
		this.model = _model;
		this.columns = (TestTreeTableModel) tableModel;
		this.flagged = flagged;
	}

	/*
	 * ###############################################
	 * #######    - METHODS                      #######
	 * ###############################################
	 */
	@Override
	public Component getTableCellRendererComponent(JTable ctreetable,
												   Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(ctreetable, value, isSelected, hasFocus, row, column);
		// One renderer paints every cell, so the icon left from the previous cell is cleared
		// first.
		setIcon(null);
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);
		ImageIcon icon = null;
		// A row whose column 0 holds no node keeps the plain default rendering.
		SearchTreeNode branch = (SearchTreeNode) model.getValueAt(row, 0);
		if (branch != null) {
			TestNodeData nodeList = (TestNodeData) branch.getUserObject();
			// This trace casts value to Integer in every column, so any cell that reaches here
			// must hold an Integer.
			CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + nodeList.describeNode() + " col=" + column + " > " + ((Integer) value).intValue());
			Color bg = CampaignTreeUI.getRowBackground(nodeList, isSelected, flagged);
			Color fg = UIManager.getColor("Table.textForeground");
			// Selection replaces the computed row background.
			if (isSelected) {
				bg = UIManager.getColor("Table.selectionBackground");
			}
			// Each status column gets its own result colour, and other columns keep the table's
			// text colour.
			if (column == columns.notExecutedColumn) {
				fg = COLOR_RESULT_FAILURE;
			} else if (column == columns.unknownColumn) {
				fg = COLOR_RESULT_SUCCESS;
			} else if (column == columns.pendingColumn) {
				fg = COLOR_RESULT_FAILURE;
			} else if (column == columns.relativeColumn) {
				fg = COLOR_RESULT_NOT_EXECUTED;
			} else if (column == columns.rateColumn) {
				fg = COLOR_RESULT_UNKNOWN;
			} else if (column == columns.selectColumn) {
				fg = COLOR_RESULT_RELATIVE;
			}

			// The font is reset on every call so that the bold font set for type 1 rows further
			// down does not carry over to other cells.
			setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);
			// Columns from passedColumn onward hold counts, and the passed and failed counts are
			// dark blue.
			if (column >= columns.passedColumn) {
				CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);
				if (column == columns.passedColumn || column == columns.failedColumn) {
					fg = COLOR_VERY_DARK_BLUE;
				}
				int nb = ((Integer) value).intValue();

				// A count of zero shows as a blank cell.
				if (nb == 0) {
					value = "";
				}

				// Type 7 rows never show text: each count cell gets an icon, EMPTY by default.
				// Example: value 1 in unknownColumn gives RESULTSUCCESS, and value 0 keeps EMPTY.
				if (nodeList.getType() == 7) {
					// cas du test
					if (column > columns.failedColumn) {
						if (!isSelected) {
							setBackground(COLOR_TREE_TESTCASE_BG);
						}
					} else {
						// passed failed
						if ((column == columns.passedColumn || column == columns.failedColumn) && !isSelected) {
							setBackground(bg);
						}
					}
					value = "";
					icon = IconLoader.getPreloadedIcon("EMPTY");
					if (column == columns.unknownColumn && nb == 1) {
						icon = IconLoader.getPreloadedIcon("RESULTSUCCESS");
					} else if (column == columns.pendingColumn && nb == 1) {
						icon = IconLoader.getPreloadedIcon("RESULTFAILURE");
					} else if (column == columns.selectColumn && nb == 1) {
						icon = IconLoader.getPreloadedIcon("RESULTRELATIVE");
					} else if (column == columns.relativeColumn) {
						if (nb == 1) {
							icon = IconLoader.getPreloadedIcon("RESULTNOTEXECUTED");
						} else {
							if (nodeList.getNbFailure() + nodeList.getNbSuccess() + nodeList.getNbRelative() == 0) {
								icon = IconLoader.getPreloadedIcon("RESULTNOTEXECUTED");
							}
						}
					}
				} else if (nodeList.getType() == 6) {
					// Type 6 rows keep their numbers, except that a count of 1 in the unknown,
					// pending or rate column becomes an icon.
					if (column > columns.passedColumn) {
						if (!isSelected) {
							setBackground(COLOR_TREE_TEST_BG);
						}
					} else {
						if (column == columns.passedColumn) {
							if (!isSelected) {
								setBackground(bg);
							}
						}
					}
					if (column == columns.unknownColumn && nb == 1) {
						value = "";
						icon = IconLoader.getPreloadedIcon("RESULTSUCCESS");
					} else if (column == columns.pendingColumn && nb == 1) {
						value = "";
						icon = IconLoader.getPreloadedIcon("RESULTFAILURE");
					} else if (column == columns.rateColumn && nb == 1) {
						value = "";
						icon = IconLoader.getPreloadedIcon("RESULTUNKNOWN");
					}
				} else if (nodeList.getType() == 3) // Folder
				{
					// Folder and category rows get fixed backgrounds, and other types use the row
					// background. No background is set on selected cells, so they keep the base
					// renderer's selection colours.
					if (!isSelected) {
						setBackground(COLOR_TREE_FOLDER_BG);
					}
				} else if (nodeList.getType() == 2) {
					if (!isSelected) {
						setBackground(COLOR_TREE_CATEGORY_BG);
					}
				} else if (nodeList.getType() == 1) {
					if (!isSelected) {
						setBackground(bg);
					}
				} else {
					if (!isSelected) {
						setBackground(bg);
					}
				}

				setValue(value);
				setForeground(fg);
				setIcon(icon);

			} else if (columns.notExecutedColumn > 0 && column == columns.notExecutedColumn) {
				// Before passedColumn, only notExecutedColumn is styled here, and only when its
				// index is above 0. Other columns keep the base renderer's text and colours, with
				// the small font applied.
				int nb = ((Integer) value).intValue();
				if (nb == 0) {
					value = "";
				}

				if (nodeList.getType() == 2) {
					if (!isSelected) {
						setBackground(COLOR_TREE_CATEGORY_BG);
					}
				} else if (nodeList.getType() == 1)
				{
					// Type 1 rows show this count in bold.
					setFont(new Font("Arial", Font.BOLD, 11));
					if (!isSelected) {
						setBackground(bg);
					}
				} else {
					//Ligne synthese
					if (!isSelected) {
						setBackground(bg);
					}
				}

				setValue(value);
				setForeground(fg);
			}
		}

		return this;
	}
}
