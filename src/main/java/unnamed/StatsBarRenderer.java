/*
 * Renders a JTable cell as a progress bar showing what share of a campaign node's quality total is
 * its qualityScore, reading the node from column 0 of the same row. getTableCellRendererComponent
 * runs the default label setup first, then returns a new bar when that row has a node, and the
 * plain label otherwise.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StatsBarRenderer extends DefaultTableCellRenderer
        implements AppConstants, IConstantsStyle {

    private final CampaignTreeModel stats;
    public TreeTable table;
    private final boolean showPercent;

    public StatsBarRenderer(TreeTable table, ObjectTableModel stats,
            boolean showPercent) {
        this.table = table;
        this.stats = (CampaignTreeModel) stats;
        this.showPercent = showPercent;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row, int column) {

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        CTraceUtils.trace((short) 4, false,
                "[stats cell rnd]  ",
                "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, false,
                "[stats cell rnd]  ",
                "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, false,
                "[stats cell rnd]  ",
                "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, false,
                "[stats cell rnd]  ",
                "- row       : " + row);
        CTraceUtils.trace((short) 4, false,
                "[stats cell rnd]  ",
                "- column    : " + column);
        // The node is read from the TreeTable given to the constructor, not from the table
        // argument, and its user object must be a CampaignNode.
        SearchTreeNode node = (SearchTreeNode) this.table.getValueAt(row, 0);
        if (node != null) {
            CampaignNode cNode = (CampaignNode) node.getUserObject();
            CTraceUtils.trace((short) 4, false,
                    "[stats cell rnd]  ",
                    "- node      : " + cNode.describeNode());
            CTraceUtils.trace((short) 4, false,
                    "[stats cell rnd]  ",
                    "rendering cell at row="
                    + row + ", column=" + column);
            return createProgressBar(cNode);
        }
        // With no node in column 0, the default label prepared by the super call is returned.
        return this;
    }

    private JProgressBar createProgressBar(CampaignNode node) {
        // The total adds all four quality fields, so qualityScore counts in both the numerator and
        // the total.
        int currentQuality = node.qualityScore + node.qualityMin
                + node.qualityMax + node.qualityCount;
        // The division runs in floating point before Math.ceil, so a score of 3 out of a total of 8
        // gives 300 / 8 = 37.5, shown as 38. A zero total gives 0 instead of dividing by zero.
        short percentage = currentQuality > 0
                ? (short) (int) Math.ceil(node.qualityScore * 100.0 / currentQuality)
                : 0;
        // A new bar is built on every call; values run 0 to 100, and a zero percentage hides the
        // text instead of printing 0%.
        JProgressBar progress = new JProgressBar(0, 100);
        progress.setStringPainted(true);
        progress.setForeground(COLOR_BARCHART_QUALITY_GOOD);
        if (percentage > 0) {
            progress.setValue(percentage);
            progress.setString(percentage + "%");
        } else {
            progress.setStringPainted(false);
        }
        progress.setBorderPainted(false);
        return progress;
    }
}
