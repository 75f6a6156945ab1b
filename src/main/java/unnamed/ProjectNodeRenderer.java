/*
 * Renders tree nodes whose user object is a SpecNodeData. After the default renderer sets up the
 * label, it replaces the icon based on the item's type and status, the expansion state, whether
 * the item is in a sprint and whether ValidationUtils counts it terminal. It also sets the
 * unselected background through CampaignTreeUI.getRowBackground.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ProjectNodeRenderer
  extends DefaultTreeCellRenderer
  implements AppConstants
{

  /**
   * Forwarded to getRowBackground to choose the row background.
   */
  private final boolean alternating;

  public ProjectNodeRenderer(final boolean alternating)
  {
    this.alternating = alternating;
  }

  @Override
  public Component getTreeCellRendererComponent(final JTree tree,
                                                final Object value,
                                                final boolean isSelected,
                                                final boolean expanded,
                                                final boolean leaf,
                                                final int row,
                                                final boolean hasFocus)
  {
    // The super call runs first, so text, font and selection colours come from
    // DefaultTreeCellRenderer; the icon and background set afterwards override what it chose.
    super.getTreeCellRendererComponent(tree,
                                       value,
                                       isSelected,
                                       expanded,
                                       leaf,
                                       row,
                                       hasFocus);

    // Level-4 traces log each argument on every paint.
    CTraceUtils.trace((short) 4,
                      true,
                      "[proj node rnd ]  ",
                      "getTableCellRendererComponent()");

    CTraceUtils.trace((short) 4,
                      true,
                      "[proj node rnd ]  ",
                      "- isSelected: " + isSelected);

    CTraceUtils.trace((short) 4,
                      true,
                      "[proj node rnd ]  ",
                      "- expanded  : " + expanded);

    CTraceUtils.trace((short) 4,
                      true,
                      "[proj node rnd ]  ",
                      "- leaf      : " + leaf);

    CTraceUtils.trace((short) 4,
                      true,
                      "[proj node rnd ]  ",
                      "- row       : " + row);

    CTraceUtils.trace((short) 4,
                      true,
                      "[proj node rnd ]  ",
                      "- hasFocus  : " + hasFocus);

    // value must be a SearchTreeNode holding a SpecNodeData, otherwise the casts throw
    // ClassCastException.
    final SpecNodeData item = (SpecNodeData)
        ((SearchTreeNode)value)
        .getUserObject();

    final boolean terminal = ValidationUtils.isTerminalCode(item);
                  
    // The fifth flag is the negation of inASprint, so it is true for items outside a sprint; the
    // sixth and eighth flags are always false here.
    IconLoader.setTreeCellIconDetailed(this,
                                       item.getType(),
                                       item.getStatus(),
                                       expanded,
                                       !item.inASprint,
                                       false,
                                       terminal,
                                       false);

    // Only the non-selection background is set; the selected background stays the one
    // DefaultTreeCellRenderer uses.
    setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(item,
                                                                   isSelected,
                                                                   alternating));

    return this;
  }
}
