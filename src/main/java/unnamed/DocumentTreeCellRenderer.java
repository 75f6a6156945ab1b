/*
 * Renders each document tree row with the default label, then replaces its icon with one chosen
 * from the node's type and lock state. It also sets the non-selected background through
 * CampaignTreeUI, which can take the selection into account when selectionAware is set.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Custom tree cell renderer for the document tree
 */
public class DocumentTreeCellRenderer extends DefaultTreeCellRenderer implements AppConstants { 

   private final boolean selectionAware;

   public DocumentTreeCellRenderer(boolean selectionAware) {
      this.selectionAware = selectionAware;
   }

   // ************************* override cell renderer ****************************

   @Override
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) { 
      // The superclass call sets text, colours and a default icon first; the icon and background
      // set below must come after it or they would be overwritten.
      super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
      CTraceUtils.trace((short)4,true,"[doc node rnd  ]  ","getTableCellRendererComponent()");
      CTraceUtils.trace((short)4,true,"[doc node rnd  ]  ","- isSelected: "+isSelected);
      CTraceUtils.trace((short)4,true,"[doc node rnd  ]  ","- expanded  : "+expanded);
      CTraceUtils.trace((short)4,true,"[doc node rnd  ]  ","- leaf      : "+leaf);
      CTraceUtils.trace((short)4,true,"[doc node rnd  ]  ","- row       : "+row);
      CTraceUtils.trace((short)4,true,"[doc node rnd  ]  ","- hasFocus  : "+hasFocus);

      // Every tree node must be a SearchTreeNode holding DocumentNodeData, or these casts throw
      // ClassCastException.
      DocumentNodeData nodeData = (DocumentNodeData)((SearchTreeNode)value).getUserObject();
      IconLoader.setTreeCellIconDetailed(this, nodeData.getType(), (short)-1, expanded, false, false, false, nodeData.isLocked());
      setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(nodeData, isSelected, selectionAware));

      // The same renderer instance serves every row, so anything set here carries over to the next
      // row unless it is set again.
      return this; 
   }


}
