/*
 * Renders tree rows by letting the default renderer set the text and selection state, then
 * replacing the icon and the unselected background from the node's data. Each cell value must be a
 * SearchTreeNode whose user object is an AgentNodeData, or the casts fail. The colorByStatus flag
 * is fixed at construction and passed to CampaignTreeUI.getRowBackground to choose the row colour.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class AgentNodeTreeCellRenderer extends DefaultTreeCellRenderer implements AppConstants
{
  private final boolean colorByStatus;
  public AgentNodeTreeCellRenderer( boolean colorByStatus )
   {
    super();
    this.colorByStatus = colorByStatus;
  }


  @Override
  public Component getTreeCellRendererComponent( JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus )
   {
    // Called first so that the icon flags and background set below override what the default
    // renderer chose.
    super.getTreeCellRendererComponent( tree, value, isSelected, expanded, leaf, row, hasFocus );

    CTraceUtils.trace( (short) 4, true, "[agnt node rnd ]  ", "getTableCellRendererComponent()"                  );
    CTraceUtils.trace( (short) 4, true, "[agnt node rnd ]  ", "- isSelected: " + isSelected );
    CTraceUtils.trace( (short) 4, true, "[agnt node rnd ]  ", "- expanded  : " + expanded );
    CTraceUtils.trace( (short) 4, true, "[agnt node rnd ]  ", "- leaf      : " + leaf     );
    CTraceUtils.trace( (short) 4, true, "[agnt node rnd ]  ", "- row       : " + row      );
    CTraceUtils.trace( (short) 4, true, "[agnt node rnd ]  ", "- hasFocus  : " + hasFocus );

    AgentNodeData treeData = (AgentNodeData)( (SearchTreeNode)value ).getUserObject();

    boolean isExecutable = ValidationUtils.isTerminalCode( treeData );

     // The fourth and fifth flags are fixed at true and false; only the node type, the expansion
     // state and whether the node is terminal vary from row to row.
     IconLoader.setTreeCellIconFlags(
      this,
      treeData.getType(),
      expanded,
      true,
      false,
      isExecutable
     );

    setBackgroundNonSelectionColor( CampaignTreeUI.getRowBackground( treeData, isSelected, colorByStatus ) );
    return this;
  }
}
