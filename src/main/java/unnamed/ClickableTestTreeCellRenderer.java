/*
 * Draws each node of a test tree as a newly built ClickableLabel and returns that label, not the
 * renderer itself. The parent call still runs first so the default renderer updates its own state.
 * The label's text, id and icon all come from the node's TestNodeData. The row colour comes from
 * CampaignTreeUI.getRowBackground, using the focus-highlight flag given at construction.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ClickableTestTreeCellRenderer extends DefaultTreeCellRenderer implements AppConstants
{
    /**
     * Passed on every render to CampaignTreeUI.getRowBackground, along with the node data and
     * selection state.
     */
    private final boolean highlightFocus;


    public ClickableTestTreeCellRenderer(boolean highlightFocusedNode)
    {
        super();
        highlightFocus=highlightFocusedNode;
    }

    

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean isSelected, boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus)
    {
        super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);


        CTraceUtils.trace((short) 4,true,"[test node rnd ]  ","getTableCellRendererComponent()");

        CTraceUtils.trace((short) 4,true,"[test node rnd ]  ","- isSelected: "+isSelected);
        CTraceUtils.trace((short) 4,true,"[test node rnd ]  ","- expanded  : "+expanded);
        CTraceUtils.trace((short) 4,true,"[test node rnd ]  ","- leaf      : "+leaf);
        CTraceUtils.trace((short) 4,true,"[test node rnd ]  ","- row       : "+row);
        CTraceUtils.trace((short) 4,true,"[test node rnd ]  ","- hasFocus  : "+hasFocus);

        // The value must be a SearchTreeNode whose user object is a TestNodeData; any other node
        // throws ClassCastException here.
        TestNodeData data = ((TestNodeData) ((SearchTreeNode) value).getUserObject());

        boolean draft=ValidationUtils.isTerminalCode(data);
        
        final short nodeType=data.getType();
        // The label id joins the node type and data id through uniqueIdOf, the same key scheme the
        // trees use to select nodes.
        ClickableLabel label=new ClickableLabel(data.toString(),(short) 7,TreeNodeData.uniqueIdOf(nodeType, data.getId()),null,false);

        // The icon is always drawn as enabled and unlocked; only the node type, the expanded state
        // and the draft flag from isTerminalCode vary.
        IconLoader.setTreeCellIconFlags(label,nodeType,expanded,true /*enabled*/,false /*locked*/,draft);

        this.setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(data,isSelected,highlightFocus));

        return label;
    }


}
