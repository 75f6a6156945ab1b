/*
 * Draws each report tree node with an icon chosen from its type and expansion state, and a row
 * background picked from the node's data, its selection and the highlight flag given at
 * construction.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Basic TreeCellRenderer that displays the icon and name of a report node.
 */
public class ReportNodeTreeCellRenderer extends DefaultTreeCellRenderer implements AppConstants {
    /**
     * Passed on unchanged to the shared row background lookup on each render.
     */
    private final boolean highlightNonSelected;
    
    /**
     * Constructs a new ReportNodeTreeCellRenderer.
     *
     * @param highlightNonSelected  true if we must paint some rows in a special color to catch the eye
     */
    public ReportNodeTreeCellRenderer(boolean highlightNonSelected) {
        this.highlightNonSelected = highlightNonSelected;
    }
    
    /** 
     * {@inheritDoc}
     *
     * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object node, boolean isSelected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The default renderer sets the label text and colors first; the lines below then replace
        // its icon and its non-selected background.
        super.getTreeCellRendererComponent(tree, node, isSelected, expanded, leaf, row, hasFocus);
        CTraceUtils.trace((short)4, true, "[rep node rnd  ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short)4, true, "[rep node rnd  ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short)4, true, "[rep node rnd  ]  ", "- expanded  : " + expanded);
        CTraceUtils.trace((short)4, true, "[rep node rnd  ]  ", "- leaf      : " + leaf);
        CTraceUtils.trace((short)4, true, "[rep node rnd  ]  ", "- row       : " + row);
        CTraceUtils.trace((short)4, true, "[rep node rnd  ]  ", "- hasFocus  : " + hasFocus);
        // The node must be a SearchTreeNode whose user object is an SqlReportNode, else these
        // casts throw.
        SearchTreeNode  searchNode = (SearchTreeNode) node;
        SqlReportNode  report = (SqlReportNode) searchNode.getUserObject();
        ValidationUtils.isTerminalCode(report);
        IconLoader.setTreeCellIconExpanded(this, report.getType(), expanded);
        // DefaultTreeCellRenderer uses this color only while the row is not selected, so a
        // selected row keeps the selection color.
        setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(report, isSelected, highlightNonSelected));
        return this;
    }
}
