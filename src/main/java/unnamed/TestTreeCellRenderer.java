package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Implementation of the tree cell renderer for cal node jtree.
 * 
 */
public class TestTreeCellRenderer extends DefaultTreeCellRenderer
      implements AppConstants
{
   /** If true, the row background color is computed with highlighting enabled. */
  private final boolean highlightEnabled;
  

  /**
   * Instanciates a new cal node tree cell renderer.
   * 
   * @param enableHighlight If true, set background color according to the row state.
   */
  public TestTreeCellRenderer(boolean enableHighlight)
  {
    highlightEnabled = enableHighlight;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    // The superclass call sets up the text and selection colours on this same component. Only
    // after that are the icon and the non-selection background overwritten from the calendar item.
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    
    CTraceUtils.trace((short) 4, true, "[cal node rnd  ]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, true, "[cal node rnd  ]  ", "- isSelected: " + sel);
    CTraceUtils.trace((short) 4, true, "[cal node rnd  ]  ", "- expanded  : " + expanded);
    CTraceUtils.trace((short) 4, true, "[cal node rnd  ]  ", "- leaf      : " + leaf);
    CTraceUtils.trace((short) 4, true, "[cal node rnd  ]  ", "- row       : " + row);
    CTraceUtils.trace((short) 4, true, "[cal node rnd  ]  ", "- hasFocus  : " + hasFocus);
    
    // The tree must hold SearchTreeNode nodes whose user object is a CalendarNodeData. Any other node
    // throws ClassCastException while the row is painted.
    final SearchTreeNode testTreeNode       = (SearchTreeNode) value;
    final CalendarNodeData cti      = (CalendarNodeData) testTreeNode.getUserObject();
    
    /* set the right icon from the node type */
    IconLoader.setTreeCellIconWithStatus(this, cti.getType(), cti.getFlags(), expanded);
    
    /* set the row background color */
    setBackgroundNonSelectionColor(CampaignTreeUI.getRowBackground(cti, sel, highlightEnabled));

    // The same renderer instance is returned for every row, so each call must set both the icon
    // and the background again.
    return this;
  }
}
