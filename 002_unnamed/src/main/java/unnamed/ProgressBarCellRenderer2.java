/*
 * Renders a table cell as a percentage bar built from the score of the row's SutNodeData, read
 * through column 0 of the given NodeTableModel. Rows without a node fall back to the plain label
 * rendering prepared by the superclass call.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ProgressBarCellRenderer2 extends DefaultTableCellRenderer implements IConstantsStyle, AppConstants {

    public NodeTableModel tree;
    
    private final SutTreeModel panel;
    
    private final boolean enabled;
    
    public ProgressBarCellRenderer2(NodeTableModel tree, ConfigurableTableModel panel, boolean enabled) {

        this.tree = tree;
        
        // The panel argument must be a SutTreeModel, or the constructor throws a
        // ClassCastException.
        this.panel = (SutTreeModel) panel;
        
        this.enabled = enabled;
    }

    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {

        // Called first so that, when no node is found, this renderer is returned already set up as
        // a plain cell.
        super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);

        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);

        FilterableTreeNode fnode = (FilterableTreeNode) tree.getValueAt(row, 0);

        if (fnode != null) {

            SutNodeData node = (SutNodeData) fnode.getUserObject();

            CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + node.describe());

            CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);

            // A new bar is built on every call rather than reusing one component.
            return createProgressBar(node);
        }

        return this;
    }

    private JProgressBar createProgressBar(SutNodeData node) {
        
        short score = node.score;
        
        // Range 0 to 100 with the score as value: a score of 73 fills 73 percent and shows "73%".
        JProgressBar progressBar = new JProgressBar(0, 100);

        progressBar.setStringPainted(true);

        progressBar.setForeground(COLOR_BARCHART_QUALITY_GOOD);

        // Zero or negative scores leave the bar at 0 and hide the text, so an empty bar shows no
        // "0%". A score above 100 is held at 100 by the bar's model, while the text still shows
        // the raw number.
        if (score > 0) {
            progressBar.setValue(score);
            progressBar.setString(score + "%");
        } else {
            progressBar.setStringPainted(false);
        }

        progressBar.setBorderPainted(false);
        
        return progressBar;
    }
}
