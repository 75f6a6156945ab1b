/*
 * Draws specification nodes in a tree. DefaultTreeCellRenderer sets the text and the selection
 * state first, then the icon is replaced from the node's type and status, and the non-selected
 * background comes from the shared row colour picker.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SpecNodeTreeRenderer
    extends DefaultTreeCellRenderer
    implements AppConstants {
  
  /**
   * Passed to pickRowColor to choose alternate row colours.
   */
  private final boolean useAlternateColors;
  
  public SpecNodeTreeRenderer(boolean useAlternateColors) {
    super();
    this.useAlternateColors = useAlternateColors;
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected,
      boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // Runs first so that the default text and state are in place before the icon and background
    // are overridden.
    super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", "- expanded  : " + expanded);
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", "- leaf      : " + leaf);
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", "- row       : " + row);
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", "- hasFocus  : " + hasFocus);

    // Every tree value must be a FilterableTreeNode holding a SpecificationNode, or the casts
    // throw.
    FilterableTreeNode node = (FilterableTreeNode)value;
    SpecificationNode nodeData = (SpecificationNode)node.getUserObject();
    boolean isSpecialObject = ValidationUtils.isSpecialObject(nodeData);

    ImageLoader.setTreeCellIconFull(this, nodeData.getType(), nodeData.getStatus(), expanded, true, false, isSpecialObject, false);

    Color rowColor = ColoredTreeUI.pickRowColor(nodeData, isSelected, useAlternateColors);
    this.setBackgroundNonSelectionColor(rowColor);

    // The same component is returned on every call, so the icon and background must be set again
    // on each call.
    return this;
  }
}
