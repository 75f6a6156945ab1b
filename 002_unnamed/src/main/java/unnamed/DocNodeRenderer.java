/*
 * Renders document nodes in a tree. The default renderer first sets the text and selection state,
 * then the icon and the unselected background are replaced from the node's data. Each value must
 * be a FilterableTreeNode whose user object is a DocumentNodeData, or the casts throw.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DocNodeRenderer extends DefaultTreeCellRenderer implements ActionSet {
   private final boolean colorEnabled;

   public DocNodeRenderer(boolean colorEnabled) {
      this.colorEnabled = colorEnabled;
   }

   @Override
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

      CTraceUtils.trace((short) 4, true, "[doc node rnd  ]  ", "getTableCellRendererComponent()");
      CTraceUtils.trace((short) 4, true, "[doc node rnd  ]  ", "- isSelected: " + isSelected);
      CTraceUtils.trace((short) 4, true, "[doc node rnd  ]  ", "- expanded  : " + expanded);
      CTraceUtils.trace((short) 4, true, "[doc node rnd  ]  ", "- leaf      : " + leaf);
      CTraceUtils.trace((short) 4, true, "[doc node rnd  ]  ", "- row       : " + row);
      CTraceUtils.trace((short) 4, true, "[doc node rnd  ]  ", "- hasFocus  : " + hasFocus);

      FilterableTreeNode fnode = (FilterableTreeNode) value;
      DocumentNodeData node = (DocumentNodeData) fnode.getUserObject();

      // The icon comes from the node type, its folder flag and whether the node is expanded; the
      // other arguments are the same for every row.
      ImageLoader.setTreeCellIconFull(this, node.getType(), (short) -1, expanded, false, false, false, node.isFolder());

      // This is set on every call because one renderer instance paints all rows; pickRowColor
      // picks the color from the node, the selection and the color switch.
      setBackgroundNonSelectionColor(ColoredTreeUI.pickRowColor(node, isSelected, colorEnabled));
      return this;
   }
}
