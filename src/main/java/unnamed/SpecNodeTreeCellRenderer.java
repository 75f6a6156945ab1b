/*
 * Renders each row of a specification tree. The icon is chosen from the node's type, status,
 * expansion state and terminal-code check, and the background comes from
 * CampaignTreeUI.getRowBackground. The same renderer instance is returned for every row, so each
 * call must set every property it changes.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SpecNodeTreeCellRenderer extends DefaultTreeCellRenderer implements AppConstants {
  /**
   * Fixed at construction and passed to getRowBackground for every row.
   */
  private final boolean colored;

  public SpecNodeTreeCellRenderer(boolean colored) {
    this.colored = colored;
  }

  public Component getTreeCellRendererComponent(JTree tree, Object valueForRow, boolean isSelected, boolean isExpanded, boolean leaf, int row, boolean hasFocus) {
    // The default renderer runs first, so the icon and background set below override its choices.
    super.getTreeCellRendererComponent(tree, valueForRow, isSelected, isExpanded, leaf, row, hasFocus);
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", "- expanded  : " + isExpanded);
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", "- leaf      : " + leaf);
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", "- row       : " + row);
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", "- hasFocus  : " + hasFocus);

    // Every node must be a SearchTreeNode holding SpecificationNodeData, or these casts throw
    // ClassCastException.
    SearchTreeNode node = (SearchTreeNode) valueForRow;
    SpecificationNodeData userObject = (SpecificationNodeData) node.getUserObject();

    boolean isTerminalCode = ValidationUtils.isTerminalCode(userObject);
    IconLoader.setTreeCellIconDetailed(this,
        userObject.getType(),
        userObject.getStatus(),
        isExpanded,
        true,
        false,
        isTerminalCode,
        false);

    // Only the non-selection background is set here; isSelected is still handed to
    // getRowBackground.
    setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(userObject, isSelected, colored));
    return this;
  }
}
