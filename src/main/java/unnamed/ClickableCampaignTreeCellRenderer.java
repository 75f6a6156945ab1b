/*
 * Draws each campaign tree row as a new ClickableLabel instead of the default label. The label's
 * icon comes from the node's type, status, expansion and terminal flag. The renderer's
 * non-selected background is set from CampaignTreeUI, with status colours used only when the
 * constructor flag asks for them.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ClickableCampaignTreeCellRenderer extends DefaultTreeCellRenderer
    implements AppConstants
{
  private final boolean useStatusColors;
  
  public ClickableCampaignTreeCellRenderer(boolean useStatusColors)
  {
    this.useStatusColors= useStatusColors;
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean selected, boolean expanded, boolean leaf, int row,
      boolean hasFocus)
  {
    // The base call still runs to update the inherited renderer state, but the component it
    // returns is dropped in favour of the label built below.
    super.getTreeCellRendererComponent(tree, value, selected, expanded,
        leaf, row, hasFocus);
    CTraceUtils.trace((short) 4, true,
        "[camp node rnd ]  ",
        "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, true,
        "[camp node rnd ]  ",
        "- isSelected: "+selected);
    CTraceUtils.trace((short) 4, true,
        "[camp node rnd ]  ",
        "- expanded  : "+expanded);
    CTraceUtils.trace((short) 4, true,
        "[camp node rnd ]  ",
        "- leaf      : "+leaf);
    CTraceUtils.trace((short) 4, true,
        "[camp node rnd ]  ",
        "- row       : "+row);
    CTraceUtils.trace((short) 4, true,
        "[camp node rnd ]  ",
        "- hasFocus  : "+hasFocus);

    boolean isNode;
    short objectType, objectStatus;

    // Every tree value must be a SearchTreeNode holding a CampaignNode, or these casts throw
    // ClassCastException.
    SearchTreeNode node= (SearchTreeNode)value;
    CampaignNode user= (CampaignNode)node.getUserObject();
    isNode= ValidationUtils.isTerminalCode(user);

    objectType= user.getType();
    objectStatus= user.getStatus();

    // The label carries a unique id built from the node's type and id, so a click can be traced
    // back to the exact tree item.
    ClickableLabel buffer= new ClickableLabel(user.toString(),
        (short) 8, TreeNodeData.uniqueIdOf(objectType, user
        .getId()), null, false);

    IconLoader
        .setTreeCellIconDetailed(buffer, objectType, objectStatus, expanded, true, false,
            isNode, false);

    setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(user,
        selected, useStatusColors));

    return buffer;
  }
}
