/*
 * Tree cell renderer for the filter tree that picks an icon and a tooltip from each node's type.
 * Type 1 gets the root icon. Type 14 gets an AND, OR or NOT icon chosen from its model value.
 * Every other type gets the expression icon. DefaultTreeCellRenderer first sets the text, colours
 * and selection look, then only the icon and tooltip are replaced, and the renderer returns itself
 * as the component.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class FilterNodeRenderer extends DefaultTreeCellRenderer implements AppConstants {
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected,
      boolean expanded, boolean leaf, int row, boolean hasFocus) {

    // Must run first, because the superclass call prepares label text and selection colours and
    // its icon is then replaced below.
    super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
    CTraceUtils.trace((short) 4, true, "[filt node rnd ]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, true, "[filt node rnd ]  ", "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, true, "[filt node rnd ]  ", "- expanded  : " + expanded);
    CTraceUtils.trace((short) 4, true, "[filt node rnd ]  ", "- leaf      : " + leaf);
    CTraceUtils.trace((short) 4, true, "[filt node rnd ]  ", "- row       : " + row);
    CTraceUtils.trace((short) 4, true, "[filt node rnd ]  ", "- hasFocus  : " + hasFocus);

    // The casts assume every node is a SearchTreeNode holding FilterTreeNodeData. Any other node
    // or user object throws ClassCastException.
    SearchTreeNode node = (SearchTreeNode) value;
    FilterTreeNodeData nd = (FilterTreeNodeData) node.getUserObject();
    short itemType = nd.getType();

    // Get icon according to item type
    if (itemType == 1) {
      setIcon(IconLoader.getPreloadedIcon("ROOT"));
      setToolTipText(AppContext.translator.getTerm("element.root_node"));
    }

    else if (itemType == 14) {// display the node with icon based on operator defined
      // A model value other than 0, 1 or 2 matches no case, so no icon or tooltip is set here and
      // the icon chosen by the superclass call is kept.
      switch (nd.getModel().getValue()) {
      case 0:
        setIcon(IconLoader.getPreloadedIcon("LOGICALAND"));
        setToolTipText(AppContext.translator.getTerm("element.logical_and"));
        break;
      case 1:
        setIcon(IconLoader.getPreloadedIcon("LOGICALOR"));
        setToolTipText(AppContext.translator.getTerm("element.logical_or"));
        break;
      case 2:
        setIcon(IconLoader.getPreloadedIcon("LOGICALNOT"));
        setToolTipText(AppContext.translator.getTerm("element.logical_not"));
        break;
      }
    }

    else { // display the node with an icon showing an expression node
      setIcon(IconLoader.getPreloadedIcon("EXPRESSION"));
      setToolTipText(AppContext.translator.getTerm("element.expression"));
    }

    return this;
  }
}
