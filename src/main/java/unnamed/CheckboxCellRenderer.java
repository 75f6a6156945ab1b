package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Specific cell renderer for checkboxes.
 */
public class CheckboxCellRenderer
        extends ToggleCheckBox
        implements AppConstants, TableCellRenderer {

    //------
    // data
    //------

    /** Reference to the tree containing cell to be rendered. */
    public TreeTable table;

    /** Shaded state of rendered component. */
    private final boolean shaded;

    //--------------
    // constructors
    //--------------

    /**
     * Build a specific cell renderer for checkboxes.
     * @param p_table Reference to the tree rendered by this rendered
     * @param p_shaded Is the rendered component displayed with a gray or white background
     */
    public CheckboxCellRenderer(TreeTable p_table, boolean p_shaded) {
        // Starts with an empty label. The shown state is set again by setLevel on every render.
        super("", (short) 1);
        table = p_table;
        shaded = p_shaded;
    }

    //-------------------------------
    // implementation of TableCellRenderer
    //-------------------------------

    /** 
     * Return component responsible for rendering.
     * @param p_table Reference to the table being rendered
     * @param p_value Current value of the cell to render
     * @param p_isSelected Is that cell selected when rendered
     * @param p_hasFocus Does that cell has focus when rendered
     * @param p_row Row index of the cell to render
     * @param p_column Column index of the cell to render
     */
    @Override
    public Component getTableCellRendererComponent(
        JTable p_table,
        Object p_value,
        boolean p_isSelected,
        boolean p_hasFocus,
        int p_row,
        int p_column) {

        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- isSelected: " + p_isSelected);
        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- hasFocus  : " + p_hasFocus);
        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- row       : " + p_row);
        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- column    : " + p_column);

        // get associated node
        SearchTreeNode branchNode = (SearchTreeNode)table.getValueAt(p_row, 0);
        // Column 0 holds the tree node for every row, so the node is read from there whichever
        // column is being drawn.
        TreeNodeData branchData = (TreeNodeData)branchNode.getUserObject();
        short nodeType = branchData.getType();
        CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- node      : " + branchData.describeNode());

        // node types displaying a checkbox
        if ((nodeType == 1) || (nodeType == 2) || (nodeType == 3)) {
            // set node level
            setBackground(CampaignTreeUI.getRowBackground(branchData, p_isSelected, shaded));
            // One renderer instance is shared by all rows. Background and level must be reset on
            // each call, or the previous row's state would show.
            setLevel(branchData.getSelectState());
            return this;
        }
        // else
        else {
            // Other node types get a new opaque label. The cell still paints the row background
            // but shows no box.
            JLabel labelPlaceHolder = new JLabel();
            labelPlaceHolder.setOpaque(true);
            labelPlaceHolder.setBackground(CampaignTreeUI.getRowBackground(branchData, p_isSelected, shaded));
            return labelPlaceHolder;
        }
    }
}
