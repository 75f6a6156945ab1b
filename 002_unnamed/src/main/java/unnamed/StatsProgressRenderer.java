/*
 * Renders a table cell as a percentage progress bar, built from the requirement node in column 0
 * of the same row. The node is looked up through the NodeTableModel given to the constructor, not
 * taken from the value passed in. A new JProgressBar is built on every call, and the number it
 * shows depends on the application's viewing purpose.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StatsProgressRenderer extends DefaultTableCellRenderer implements IConstantsStyle, AppConstants {
    
    public NodeTableModel table;
    private final RequirementTreeTableModel model;
    private final boolean compact;

    public StatsProgressRenderer(
        NodeTableModel table, 
        ConfigurableTableModel treeModel,
        boolean compact) {
        super();
        this.table = table;
        // The model argument must be a RequirementTreeTableModel, or this cast throws
        // ClassCastException.
        this.model = (RequirementTreeTableModel)treeModel;
        this.compact = compact;
    }

    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object value, boolean aFlag, boolean aFlag1, int aint, int aint1) {

        boolean IS_SELECTED = aFlag;
        boolean HAS_FOCUS = aFlag1;
        int ROW = aint;
        int COLUMN = aint1;

        // The superclass call sets up this label's colours and text, and that label is what gets
        // returned when the row has no node.
        super.getTableCellRendererComponent(jTable, value, aFlag, aFlag1, aint, aint1);

        CTraceUtils.trace((short)4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short)4, false, "[stats cell rnd]  ", "- isSelected: " + IS_SELECTED);
        CTraceUtils.trace((short)4, false, "[stats cell rnd]  ", "- hasFocus  : " + HAS_FOCUS);
        CTraceUtils.trace((short)4, false, "[stats cell rnd]  ", "- row       : " + ROW);
        CTraceUtils.trace((short)4, false, "[stats cell rnd]  ", "- column    : " + COLUMN);

        // Column 0 is read whatever column is being rendered, so every column using this renderer
        // shows the same node's figure.
        FilterableTreeNode nodeValue = (FilterableTreeNode)this.table.getValueAt(ROW, 0);
        if (nodeValue != null) {
            RequirementNodeData node = (RequirementNodeData)nodeValue.getUserObject();
            CTraceUtils.trace((short)4, false, "[stats cell rnd]  ", "- node      : " + node.describe());
            CTraceUtils.trace((short)4, false, "[stats cell rnd]  ", "rendering cell at row=" + ROW + ", column=" + COLUMN);
            return createProgressBar(node);
        }
        else {
            return this;
        }
    }

    /**
     * The value comes from AppContext.viewingPurpose. Purpose 2 uses the level. Purpose 3 uses the
     * sync state when the specification lifecycle setting is enabled and the level otherwise. Any
     * other purpose leaves 0. The bar spans 0 to 100: a value such as 45 sets the bar to 45 with
     * the text "45%", while 0 or less leaves it empty with no text.
     */
    private JProgressBar createProgressBar(RequirementNodeData nodeData) {
        short value = 0;
        switch (AppContext.viewingPurpose) {
            case 2:
                value = nodeData.getLevel();
                break;
            case 3:
                value = AppContext.settings.isSpecificationInLifecycleEnabled() ?
                    nodeData.getSyncState() :
                    nodeData.getLevel();
                break;
            default:
                break;
        }
        JProgressBar gauge = new JProgressBar(0, 100);
        gauge.setForeground(COLOR_BARCHART_COVERED_GOOD);
        gauge.setStringPainted(true);
        if (value > 0) {
            gauge.setValue(value);
            gauge.setString(value + "%");
        }
        else {
            gauge.setStringPainted(false);
        }
        gauge.setBorderPainted(false);
        return gauge;
    }
}
