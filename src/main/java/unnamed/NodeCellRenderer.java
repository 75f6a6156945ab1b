/*
 * Renders rows of a tree of defect nodes: each row gets an icon chosen from its node type, status
 * and expansion state, and a background from CampaignTreeUI that depends on selection and the
 * highlighting flag. Node types 31 and 32 also get bold HTML labels.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class NodeCellRenderer extends DefaultTreeCellRenderer implements AppConstants {

    private final boolean highlighting;

    public NodeCellRenderer(boolean highlighting) {
        super();
        this.highlighting = highlighting;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The superclass call runs first so its text, colours and selection state are in place,
        // and the lines below then replace the icon, text and background.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        CTraceUtils.trace((short) 4, true, "[dshb node rnd ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[dshb node rnd ]  ", "- isSelected: " + selected);
        CTraceUtils.trace((short) 4, true, "[dshb node rnd ]  ", "- expanded  : " + expanded);
        CTraceUtils.trace((short) 4, true, "[dshb node rnd ]  ", "- leaf      : " + leaf);
        CTraceUtils.trace((short) 4, true, "[dshb node rnd ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[dshb node rnd ]  ", "- hasFocus  : " + hasFocus);

        // Each value must be a SearchTreeNode holding a DefectNode, or these casts throw
        // ClassCastException.
        SearchTreeNode wrapper = (SearchTreeNode) value;
        DefectNode userObject = (DefectNode) wrapper.getUserObject();
        short nodeType = userObject.getType();
        IconLoader.setTreeCellIconWithStatus(this, nodeType, userObject.getStatus(), expanded);

        // This one component is returned for every row, so each branch sets the non-selection
        // background again; otherwise a row would keep the colour of the row drawn before it.
        if (nodeType == 31) {

            setText("<html><body><p style=\"font-weight:bold; text-decoration:underline\">"
                    + userObject.getName() + "</p></body></html>");
            setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(userObject, selected, highlighting));

        }
        else
        {
            if (nodeType == 32) {

                setText("<html><body><p style=\"font-weight:bold; \">"
                        + userObject.getName() + "</p></body></html>");
                setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(userObject, selected, highlighting));
            }else if (nodeType == 26) {

                // Type 26 rows pass null instead of the node to getRowBackground and keep the
                // plain text set by the superclass.
                setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(null, selected, highlighting));
            }
            else
            {
                setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(userObject, selected, highlighting));
            }
        }

        return this;
    }

}
