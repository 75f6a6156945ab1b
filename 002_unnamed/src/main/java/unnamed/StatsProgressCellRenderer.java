/*
 * Renders a table cell as a progress bar for the campaign node of its row, ignoring the cell
 * value. The node is read from column 0 of the NodeTableModel. The percentage comes from either
 * the test counters or the time counters, depending on AppContext.statsMode. A new JProgressBar is
 * built for each call.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StatsProgressCellRenderer extends DefaultTableCellRenderer implements IConstantsStyle, AppConstants {

	public NodeTableModel table;
    private final CampaignTreeModel statsModel;
    private final boolean flagged;

    public StatsProgressCellRenderer(NodeTableModel table, ConfigurableTableModel model, boolean flagged){
    	this.table = table;
    	statsModel = (CampaignTreeModel) model;
    	this.flagged = flagged;
    }

    @Override
	public Component getTableCellRendererComponent(JTable jTable, Object object, boolean mode, boolean hasFocus, int row, int column) {

        // Called first for its effect on this label, which is the component returned when the row
        // has no node.
        super.getTableCellRendererComponent(jTable, object, mode, hasFocus, row, column);

        CTraceUtils.trace((short) 4,false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4,false, "[stats cell rnd]  ", "- isSelected: "+mode);
        CTraceUtils.trace((short) 4,false, "[stats cell rnd]  ", "- hasFocus  : "+hasFocus);
        CTraceUtils.trace((short) 4,false, "[stats cell rnd]  ", "- row       : "+row);
        CTraceUtils.trace((short) 4,false, "[stats cell rnd]  ", "- column    : "+column);

        // Column 0 must hold the row's FilterableTreeNode carrying CampaignNodeData, otherwise the
        // casts throw.
        FilterableTreeNode treeNode = (FilterableTreeNode)table.getValueAt(row,0);
        if (treeNode==null) {
            return this;
        }
        CampaignNodeData nodeData = (CampaignNodeData)treeNode.getUserObject();

        CTraceUtils.trace((short) 4,false, "[stats cell rnd]  ", "- node      : "+nodeData.describe());
        CTraceUtils.trace((short) 4,false, "[stats cell rnd]  ", "rendering cell at row="+row+", column="+column);

        return createProgressBar(nodeData);
    }

    private JProgressBar createProgressBar(CampaignNodeData nodeData){
		short percentage = 0;

		// progress counted in tests or in time, depending on the stats mode
		if (AppContext.statsMode == 1) {
			// Only pending counts as unfinished. For example, total 2, success 3, failure 1 and
			// pending 4 give 100*6/10 = 60. The division is integer, so Math.round receives a
			// whole number and changes nothing.
			int total = nodeData.progressTotal + nodeData.progressSuccess + nodeData.progressFailure + nodeData.progressPending;
			if (total>0) {
				// Math.max raises the result to at least 1 whenever the total is positive: with 1
				// done and 1000 pending, 100/1001 is 0 and becomes 1.
				percentage = (short) Math.max(1, (short) Math.round( 100 * (nodeData.progressTotal + nodeData.progressSuccess + nodeData.progressFailure) / (total) ) );
			}
		} else {
			int total = nodeData.progressTimeTotal + nodeData.progressTimeElapsed + nodeData.progressTimeRemaining + nodeData.progressTimeAverage;
			if (total>0) {
				// Same rule with time counters, where the average counter alone takes the place of
				// pending.
				percentage = (short) Math.max(1, (short) Math.round( 100 * (nodeData.progressTimeTotal + nodeData.progressTimeElapsed + nodeData.progressTimeRemaining) / (total) ) );
			}
		}

		JProgressBar bar = new JProgressBar(0, 100);
		bar.setStringPainted(true);
		bar.setForeground(IConstantsStyle.COLOR_BARCHART_PROGRESS_GOOD);
		// The percentage is 0 only when the total is zero or negative, and then the bar shows no
		// value or text.
		if (percentage>0){

			bar.setValue(percentage);
			bar.setString(percentage+"%");
		}
		else {
			bar.setStringPainted(false);
		}
		bar.setBorderPainted(false);

		return bar;
    }

}
