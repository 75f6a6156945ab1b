/*
 * Renders a table cell as a progress bar filled to the score of the SutNodeData found in column 0
 * of the same row. When that column holds no node, the label configured by the superclass is
 * returned instead.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SutQualityCellRenderer extends DefaultTableCellRenderer
        implements AppConstants, IConstantsStyle {
    /**
     * Rows are looked up in this TreeTable, not in the JTable passed to the renderer.
     */
    public TreeTable table;

    private final SutColumns statsNode;
    private final boolean colorized;

    public SutQualityCellRenderer(TreeTable table, ObjectTableModel model, boolean colorized) {
        this.table = table;
        // The model must be a SutColumns; any other ObjectTableModel fails the cast while the
        // renderer is being constructed.
        this.statsNode = ((SutColumns) model);
        this.colorized = colorized;
    }

    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass call prepares this label with the value and selection colors. The label
        // is what the method returns when no node is found.
        super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);

        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);

        SearchTreeNode treeNode = (SearchTreeNode) this.table.getValueAt(row, 0);

        if (treeNode != null) {
            SutNodeData nodeData = (SutNodeData) treeNode.getUserObject();

            CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + nodeData.describeNode());

            CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);

            // A new bar is built for every rendered cell, so nothing carries over from one row to
            // the next.
            return createProgressBar(nodeData);
        }

        return this;
    }

    private JProgressBar createProgressBar(SutNodeData node) {
        short s = node.score;

        JProgressBar bar = new JProgressBar(0, 100);

        bar.setStringPainted(true);

        // The foreground is always the good-quality color, whatever the score.
        bar.setForeground(COLOR_BARCHART_QUALITY_GOOD);

        // A score of 0 or below leaves an empty bar with no text. A score of 73 fills the bar to
        // 73 and shows "73%".
        if (s > 0) {
            bar.setValue(s);
            bar.setString(s + "%");
        } else {
            bar.setStringPainted(false);
        }

        bar.setBorderPainted(false);


        return bar;
    }
}
