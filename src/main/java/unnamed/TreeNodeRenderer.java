/*
 * Renders each row of a tree of RightNodeData nodes. The default renderer first sets the text and
 * selection state; then the icon is picked from the node's type or action, and the background
 * comes from CampaignTreeUI, with or without colors as fixed at construction.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeNodeRenderer extends DefaultTreeCellRenderer implements AppConstants {
  /**
   * Passed to getRowBackground for every row and fixed for the renderer's life.
   */
  private final boolean useColors;
  
  // === constructors ========================================================================
  public TreeNodeRenderer(boolean useColors) { super(); this.useColors = useColors; }
  
  // === methods =============================================================================
  @Override
  public Component getTreeCellRendererComponent
                                    (JTree tree, Object value, boolean isSelected,
                                     boolean expanded, boolean leaf, int row,
                                     boolean hasFocus) {
    // Called first so the label text and selection colors are set before the icon and background
    // are overridden below.
    super.getTreeCellRendererComponent(tree, value, isSelected, expanded,
                                       leaf, row, hasFocus); 
    
    CTraceUtils.trace((short)4, true, "[rght node rnd ]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short)4, true, "[rght node rnd ]  ", "- isSelected: "+isSelected);
    CTraceUtils.trace((short)4, true, "[rght node rnd ]  ", "- expanded  : "+expanded);
    CTraceUtils.trace((short)4, true, "[rght node rnd ]  ", "- leaf      : "+leaf);
    CTraceUtils.trace((short)4, true, "[rght node rnd ]  ", "- row       : "+row);
    CTraceUtils.trace((short)4, true, "[rght node rnd ]  ", "- hasFocus  : "+hasFocus);
    
    // Every value must be a SearchTreeNode holding RightNodeData, otherwise this throws
    // ClassCastException.
    RightNodeData node = (RightNodeData)((SearchTreeNode)value).getUserObject();
    short t = node.getType();
    short action = node.getAction();
    // action nodes take their icon from the action itself
    if (t == 21) IconLoader.setTreeCellIconExpanded(this, action, expanded);
    else IconLoader.setTreeCellIconExpanded(this, t, expanded);
    
    // Only the non-selected background is set, computed per row from the node, the selection state
    // and useColors; the same renderer instance is returned for every cell.
    this.setBackgroundNonSelectionColor(CampaignTreeUI.
              getRowBackground(node, isSelected, useColors));
    return this;
  }
}
