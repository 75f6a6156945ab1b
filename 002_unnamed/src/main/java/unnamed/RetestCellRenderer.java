package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the retest marker cell: only an icon and tooltip, with the row background chosen from
 * the node data of the same row.
 */
public class RetestCellRenderer extends DefaultTableCellRenderer implements AppConstants, TableCellRenderer {

    private final NodeTableModel model;
    private final boolean useColors;

    public RetestCellRenderer(NodeTableModel model, boolean useColors) {
        super();
        this.model = model;
        this.useColors = useColors;
    }

    /**
     * Returns a component that has been configured to adapt the row background color and the
     * tooltip corresponding to the informations found in the UserObject linked to the item icon
     * found in the row.
     * @param table The parent JTable.
     * @param value The value to assign to the cell at <code>[row, column]</code>.
     * @param isSelected If true, render this cell in a selected state.
     * @param hasFocus If true, render the cell as if the cell has the focus
     * @param row The row index of the cell being drawn.
     * @param column The column index of the cell being drawn.
     * @return A TableCellRenderer object.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
    boolean isSelected, boolean hasFocus, int row, int column) {

        CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[toretest rnd  ]  ", "- column    : " + column);

        // The node always comes from column 0 whatever column is drawn, so every cell in a row
        // shares one node. Column 0 must hold a FilterableTreeNode with a TestNodeData2 user
        // object, or the casts throw.
        FilterableTreeNode node = (FilterableTreeNode) model.getValueAt(row, 0);
        TestNodeData2 nd = (TestNodeData2) node.getUserObject();
        Color bg = ColoredTreeUI.pickRowColor(nd, isSelected, useColors);

        // The incoming value is ignored; the cell shows only the icon, pushed to the trailing
        // edge.
        super.setText(" ");
        super.setHorizontalAlignment(SwingConstants.TRAILING);
        
        if (nd.isToBeRetested()) {
            super.setIcon(ImageLoader.getImageIcon("RETEST"));
            super.setToolTipText(AppContext.dictionary.getTerm("label.tooltip.To_be_retested"));
        } else {
            // One renderer instance draws every cell, so the icon and tooltip must be reset here
            // or a retest row's values would carry over to the next row.
            super.setIcon(ImageLoader.getImageIcon("EMPTY"));
            super.setToolTipText(null);
        }

        super.setBackground(bg);
        return this;
    }
}
