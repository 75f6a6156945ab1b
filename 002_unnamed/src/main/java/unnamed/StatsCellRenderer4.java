/*
 * Renders statistics cells of a requirement tree table, choosing what to show from the node type
 * of the row. Rows of type 4 show the number, or a result icon when the count is 1, or nothing
 * when it is 0. Each result column has its own foreground color. Rows of type 3 or 1 get a new
 * JProgressBar per cell, filled with the node's percentage for that column and labeled with its
 * count. The four extra columns of the RequirementTreeTableModel decide which result each cell
 * stands for.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Class StatsCellRenderer4.
 */
public class StatsCellRenderer4 extends DefaultTableCellRenderer implements IConstantsStyle, AppConstants {
	private final boolean highlight;

	/**
	 * The passed model is cast here, so it must be a RequirementTreeTableModel.
	 */
	private final RequirementTreeTableModel columns;
	
	public NodeTableModel table;
	
	/**
	 * Default constructor.
	 */
	public StatsCellRenderer4(NodeTableModel tm, ConfigurableTableModel model, boolean highlight) {
		table = tm;
		
		columns = (RequirementTreeTableModel) model;
		
		this.highlight = highlight;
	}

	/**
	 * @param table arbre au format TreeTable.
	 * @param value valeur de la cellule à afficher.
	 * @param row ligne de la table.
	 * @param column colonne de la table.
	 */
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

		// retrieve object attached to tree row
		FilterableTreeNode treeNode = (FilterableTreeNode) this.table.getValueAt(row, 0);
		
		// A null node in column 0 leaves the component as the superclass configured it.
		if (treeNode != null) {
			// retrieve node
			RequirementNodeData node = (RequirementNodeData) treeNode.getUserObject();
	
			// DEBUG
			CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : "+node.describe());
	
			// Retrieve color attached to particular table cell
			Color bg = ColoredTreeUI.pickRowColor(node, isSelected, highlight);
			Color fg = UIManager.getColor("Table.textForeground"); 
	
			Object renderValue = value;
			ImageIcon icon = null;
			
			// extraColumn2 and extraColumn4 both use the failure color; columns outside the four
			// keep the default text color.
			if (column == columns.extraColumn2) {
				fg = COLOR_RESULT_FAILURE;
			} else if (column == columns.extraColumn3) {
				fg = COLOR_RESULT_SUCCESS;
			} else if (column == columns.extraColumn4) {
				fg = COLOR_RESULT_FAILURE;
			} else if (column == columns.extraColumn5) {
				fg = COLOR_RESULT_UNKNOWN;
			}
			
			CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row="+row+", column="+column);
	
			// Every row with a node unboxes the value, so it must be a non-null Integer even when
			// a progress bar is drawn instead.
			int number = ((Integer) value).intValue();

			if (number == 0) {
				renderValue = "";
			}
			
			if (node.getNodeType() == 4) {
				// A selected row keeps the selection background set by the superclass.
				if (!isSelected) {
					this.setBackground(bg);
				}
	
				// not covered
				if ((column == columns.extraColumn2) && (number == 1)) {
					renderValue = "";
					icon = ImageLoader.getImageIcon("RESULTNOTCOVERED");
				}
				// success
				else if ((column == columns.extraColumn3) && (number == 1)) {
					renderValue = "";
					icon = ImageLoader.getImageIcon("RESULTSUCCESS");
				}
				// failure
				else if ((column == columns.extraColumn4) && (number == 1)) {
					renderValue = "";
					icon = ImageLoader.getImageIcon("RESULTFAILURE");
				}
				// unknown
				else if ((column == columns.extraColumn5) && (number == 1)) {
					renderValue = "";
					icon = ImageLoader.getImageIcon("RESULTUNKNOWN");
				}
	
				setValue(renderValue);
				this.setForeground(fg);
				// A null icon clears any icon the shared instance showed for an earlier cell.
				this.setIcon(icon);
	
				return this;
			} else if ((node.getNodeType() == 3) || (node.getNodeType() == 1)) {
				if (!isSelected) {
					this.setBackground(COLOR_TREE_FOLDER_BG);
				}
				// create progress bar for every cell
				return createProgressBar(node, column);
			}
		}
		
		// Node types other than 4, 3 and 1 fall through here.
		return this;
	}

	private JProgressBar createProgressBar(RequirementNodeData node, int column) {
		// The bar's range is 0 to 100, matching a percentage.
		JProgressBar progressBar = new JProgressBar(0, 100);
		progressBar.setStringPainted(true);
		
		double percent = 0;
		int number = 0;
		if (column == columns.extraColumn2) {
			percent = node.getPercentNotCovered();
			number = node.getNbNotCovered();

			progressBar.setForeground(COLOR_PIECHART_NOT_COVERED);
		} else if (column == columns.extraColumn3) {
			percent = node.getPercentSuccess();
			number = node.getNbSuccess();

			progressBar.setForeground(COLOR_PIECHART_SUCCESS);
		} else if (column == columns.extraColumn4) {
			percent = node.getPercentFailure();
			number = node.getNbFailure();

			progressBar.setForeground(COLOR_PIECHART_FAILURE);
		} else if (column == columns.extraColumn5) {
			percent = node.getPercentUnknown();
			number = node.getNbUnknown();

			progressBar.setForeground(COLOR_PIECHART_UNKNOWN);
		}

		// The percentage is rounded up, so 12.1 fills 13; a column outside the four leaves the bar
		// at 0 with the text "0".
		progressBar.setValue((int) Math.ceil(percent));
		progressBar.setString(""+number);
		progressBar.setBorderPainted(false);
		
		return progressBar;
	}
}
