/*
 * Renders a table cell as a percentage bar computed from four counters of the campaign node found
 * in column 0 of the same row. getTableCellRendererComponent first lets the default renderer
 * configure itself. When that node exists, it then returns a new JProgressBar from
 * createProgressBar instead of the label.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StatsCellRenderer9 extends DefaultTableCellRenderer implements IConstantsStyle, AppConstants {

    /**
     * Holds the row data; the render method reaches it through this.table because its own JTable
     * parameter shadows the name.
     */
    public NodeTableModel table;
    private final CampaignTreeModel statsModel;
    private final boolean groupByRoot;

    /**
     * model must be a CampaignTreeModel, or the cast throws ClassCastException.
     */
    public StatsCellRenderer9(NodeTableModel table, ConfigurableTableModel model, boolean groupByRoot) {
        super();
        this.table = table;
        this.statsModel = (CampaignTreeModel) model;
        this.groupByRoot = groupByRoot;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass call runs even when a bar is returned, so this label is configured for
        // the fallback return when column 0 holds null.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);

        // Column 0 is read whatever the column being rendered, so every cell in a row that uses
        // this renderer shows the bar of the same node; its user object must be a
        // CampaignNodeData.
        final FilterableTreeNode valueAt = (FilterableTreeNode) this.table.getValueAt(row, 0);
        if (valueAt != null) {
            final CampaignNodeData campaignNodeData = (CampaignNodeData) valueAt.getUserObject();
            CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + campaignNodeData.getLabel());
            CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);

            return createProgressBar(campaignNodeData);
        }

        return this;
    }

    private JProgressBar createProgressBar(final CampaignNodeData campaignNodeData) {
        // Math.ceil rounds the share up: counters 1, 1, 1 and 0 give a total of 3 and 100 / 3 =
        // 33.3, shown as 34%. A zero total yields 0 instead of dividing by zero. A new bar is
        // built on every call.
        final int totalCount = campaignNodeData.qualityScore + campaignNodeData.qualityPassed + campaignNodeData.qualityFailed + campaignNodeData.qualityPending;

        //  share of the first counter in the sum of all four, in percent
        short value = totalCount > 0 ? (short) Math.ceil((campaignNodeData.qualityScore * 100.0) / totalCount) : 0;

        final JProgressBar progressBar = new JProgressBar(0, 100);
        progressBar.setStringPainted(true);
        progressBar.setForeground(IConstantsStyle.COLOR_BARCHART_QUALITY_GOOD);

        // At 0 the text is switched off, so an empty bar shows no percentage label at all.
        if (value > 0) {
            progressBar.setValue(value);
            progressBar.setString(value + "%");      // "50%"
        } else {
            progressBar.setStringPainted(false);
        }

        progressBar.setBorderPainted(false);

        return progressBar;
    }
}
