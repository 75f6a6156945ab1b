package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * The <code>CheckCellRenderer</code> class displays flags according to the value of given node.
 * 
 */
public class CheckCellRenderer extends JLabel implements AppConstants, TableCellRenderer {

    /**
     * The model is used to fetch the tree node of a row. Column 0 must hold a SearchTreeNode whose
     * user object is a TestNodeData.
     */
    private final TreeTable model;

    /** Flag passed on to the row background computation. */
    private final boolean flag;

    /**
     * A single label is reused for every cell, so any property that varies between cells has to be
     * set on each call.
     */
    JLabel label;

    /**
     * Instantiates a <code>CheckCellRenderer</code>.
     *
     * @param mdl the underlying tree table model.
     * @param flag flag passed on to the row background computation.
     */
    public CheckCellRenderer(final TreeTable mdl, boolean flag) {
        this.model = mdl;
        this.flag = flag;
        this.label = new JLabel("");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            boolean hasFocus, final int row, final int column) {

        CTraceUtils.trace((short) 4, true, "[check rnd     ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[check rnd     ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[check rnd     ]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, true, "[check rnd     ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[check rnd     ]  ", "- column    : " + column);

        // The node comes from column 0 of the row, not from value. This way the background follows
        // the row's node whatever column is being painted.
        SearchTreeNode tnode = (SearchTreeNode)this.model.getValueAt(row, 0);
        final TestNodeData nodeData = (TestNodeData)tnode.getUserObject();

        // configure the label's background from the node of the row.
        this.label.setOpaque(true);
        // The label is made opaque just above because a JLabel paints no background otherwise.
        this.label.setBackground(CampaignTreeUI.getRowBackground(nodeData, isSelected, this.flag));

        // assign an icon according to the flag's attached nature.
        final FlagValue fv = (FlagValue)value;

        // Only type 7 nodes receive an icon. Their FlagValue boolean picks the checked or
        // unchecked icon.
        if (nodeData.getType() == 7) {
            CTraceUtils.trace((short) 4, true, "[check rnd     ]  ", "- node      : " + nodeData.describeNode());

            // display checked or not_checked flag icon.
            this.label.setIcon(fv.getValue() ? IconLoader.getPreloadedIcon("CHECKED") : IconLoader
                    .getPreloadedIcon("NOT_CHECKED"));

        } else {
            this.label.setIcon(null);
        }

        return this.label;
    }
}
