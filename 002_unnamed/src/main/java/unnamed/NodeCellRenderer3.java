/*
 * Renders nodes of a rights tree: the superclass sets up the default label, then the icon and the
 * non-selection background are replaced for each node. Nodes of type 21 take their icon from the
 * node's action value instead of their type. The background comes from ColoredTreeUI.pickRowColor,
 * using the alternateColors flag given at construction.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class NodeCellRenderer3 extends DefaultTreeCellRenderer implements AppConstants
{
  private final boolean alternateColors;

  
  public NodeCellRenderer3(boolean altColors)
  {
    alternateColors = altColors;
  }

  
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
    boolean leaf, int row, boolean hasFocus)
  {
    // Must run first, since it sets the default label state and icon that the calls below then
    // override.
    super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
    CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "- expanded  : " + expanded);
    CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "- leaf      : " + leaf);
    CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "- row       : " + row);
    CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "- hasFocus  : " + hasFocus);

    // Every value must be a FilterableTreeNode holding a RightNode; anything else fails with
    // ClassCastException.
    RightNode node = (RightNode) ((FilterableTreeNode) value).getUserObject();
    short nodeType = node.getNodeType();
    short userType = node.getAction();

    if (nodeType == 21)
      ImageLoader.setTreeCellIcon(this, userType, expanded);
    else
      ImageLoader.setTreeCellIcon(this, nodeType, expanded);

    setBackgroundNonSelectionColor(ColoredTreeUI.pickRowColor(node, isSelected, alternateColors));

    return this;
  }
}
