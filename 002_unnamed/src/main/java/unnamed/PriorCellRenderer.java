package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *   This class is a cell renderer for a icon image inside the table cell.
 */
public class PriorCellRenderer extends DefaultTableCellRenderer implements IConstantsStyle, AppConstants {

    public NodeTableModel treeModel;
    private final boolean        useSelection;           // If true, use the background color associated with the selection


    // Constructor
    public PriorCellRenderer (NodeTableModel model, ConfigurableTableModel appModel, boolean useSelection) {

        this.treeModel = model;
        this.useSelection = useSelection;
     }



    // Re-implement the `TableCellRenderer` interface method for maintaining per node background
    @Override
    public Component getTableCellRendererComponent(JTable table, Object priority,
                                                   boolean selected, boolean hasFocus,
                                                   int row, int column) {

        // Called first so the default text, font and colours are set before the background and
        // icon below override them.
        super.getTableCellRendererComponent(table, priority, selected, hasFocus, row, column);
        CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- isSelected: " + selected);
        CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- column    : " + column);

        // Get the node at the specified row
        FilterableTreeNode node = (FilterableTreeNode)treeModel.getValueAt(row, 0);
        SpecificationNode returnNode = (SpecificationNode) node.getUserObject();

        CTraceUtils.trace((short) 4, false, "[prior cell rnd]  ", "- node      : " + returnNode.describe());

        // Do a bit of drawing here (change of background color)
        Color rowColor = ColoredTreeUI.pickRowColor(returnNode, selected, useSelection);

        if (returnNode.getNodeType() == 3) { // Check for a folder node
            if (!selected) { // The UI has precedence over the color used for a folder node
                rowColor = COLOR_TREE_FOLDER_BG;
            }
        } else if (returnNode.getNodeType() == 2) {
            if (!selected) {
                rowColor = COLOR_TREE_CATEGORY_BG;
            }
        }

        // The value must be an Integer. A priority of -1 shows empty text, and the icon is still
        // set from the node's own priority.
        if ((Integer)priority == -1) {
            setValue("");
        }

        ImageLoader.setPriorityIcon(this, returnNode.getPriority());

        // The background is set on every call because the same renderer instance is reused for
        // every cell.
        setBackground(rowColor);

        return this;

     } // getTableCellRendererComponent()


} // PriorCellRenderer
