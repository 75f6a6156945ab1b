/*
 * Renders the score column of a node table from the node in column 0 of each row. Nodes of type 6
 * with a positive weight show it as colored text, and all other cells stay blank. Every row gets
 * the background that ColoredTreeUI picks from selection and highlight.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ScoreCellRenderer extends DefaultTableCellRenderer implements AppConstants, TableCellRenderer {

    private final NodeTableModel model;
    private final boolean highlight;

    
	public ScoreCellRenderer(NodeTableModel model, boolean highlight) {
		this.model = model;
		this.highlight = highlight;
	}


	@Override
	public Component getTableCellRendererComponent(	JTable table, 
													Object value, 
													boolean isSelected, 
													boolean hasFocus, 
													int row, 
													int column) {
		CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- hasFocus  : " + hasFocus);
		CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- row       : " + row);
		CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- column    : " + column);

		FilterableTreeNode treeNode = (FilterableTreeNode) model.getValueAt(row, 0);
		TestNodeData2 testNodeData = (TestNodeData2) treeNode.getUserObject();
		Color rowColor = ColoredTreeUI.pickRowColor(testNodeData, isSelected, highlight);
	    // The renderer instance is reused for every cell, so the text is cleared first; otherwise
	    // a blank row would show the previous cell's score.
	    setText("");
	    setAlignmentX(0.5F);

		// score is only shown for node type 6
		if (testNodeData.getType() == 6) {
			CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- node      : " + testNodeData.describe());

			// A weight of 12 shows red, 7 orange and 3 green; zero or a negative weight leaves the
			// cell empty.
			int score = testNodeData.getWeight();				
			if (score >= 10) {
				setText("" + score);
				setForeground(IConstantsStyle.COLOR_DARK_RED);
			} else if (score >= 5) {
				setText("" + score);
				setForeground(IConstantsStyle.COLOR_DARK_ORANGE);
			} else if (score >= 1) {
				setText("" + score);
				setForeground(IConstantsStyle.COLOR_DARK_GREEN);
			}
		}

		// The background is set on every path, so rows of other types still match the row
		// coloring.
		setBackground(rowColor);

		return this;
	}


}
