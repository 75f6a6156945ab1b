/*
 * Renders tree nodes holding SpecificationNode data as a new StyledLabel. The label's icon is
 * chosen from the node's type, status, expansion and a broken flag, and the row color comes from
 * ColoredTreeUI.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree renderer drawing each node as a styled label, with an icon 
 * marking special (broken) nodes.
 * 
 */
public class SpecialNodeRenderer extends DefaultTreeCellRenderer implements ActionSet
{
  private final boolean highlightEnabled;
  
  
  // --------------------
  //  constructor(s)
  // --------------------
  
  public SpecialNodeRenderer(boolean highlightEnabled)
  {
    this.highlightEnabled = highlightEnabled;
  }
  
  
  // --------------------
  //  methods
  // --------------------
  
  /**
   * Returns a {@link StyledLabel} built from the node data.
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, 
      boolean isSelected, boolean expanded, boolean leaf, 
      int row, boolean hasFocus)
  {
    // The superclass call runs first so the inherited renderer state is updated for this cell,
    // even though the component returned is the new label.
    super.getTreeCellRendererComponent(tree, value, isSelected, 
        expanded, leaf, row, hasFocus);
    
    
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", 
                                       "getTableCellRendererComponent()"); 
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", 
                                       "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", 
                                       "- expanded  : " + expanded);
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", 
                                       "- leaf      : " + leaf);
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", 
                                       "- row       : " + row);
    CTraceUtils.trace((short) 4, true, "[spec node rnd ]  ", 
                                       "- hasFocus  : " + hasFocus);
    
    
    // Every value must be a FilterableTreeNode holding a SpecificationNode; anything else makes
    // one of the casts throw ClassCastException.
    SpecificationNode data = (SpecificationNode)
      ((FilterableTreeNode) value).getUserObject();
    
    // The broken flag comes from ValidationUtils.isSpecialObject and is used only for the icon
    // choice.
    boolean broken   = ValidationUtils.isSpecialObject(data);
    short itemType = data.getType();
    short itemStatus = data.getStatus();
    
    // A fresh label is built on every call, keyed by the unique id combined from item type and
    // item id.
    StyledLabel sLabel = new StyledLabel(data.toString(), 
        (short) 5, TestNode.uniqueIdOf(itemType, data.getId()), null, false);
    
    ImageLoader.setTreeCellIconFull(sLabel, 
      itemType, itemStatus, 
      expanded, true, false, 
      broken, false);
    
    
    //  -----------------------------------------
    //  customize sLabel node: bgcolor
    //  -----------------------------------------
    
    Color lineColor = ColoredTreeUI.pickRowColor(data, isSelected, 
        this.highlightEnabled);
    // The color depends on selection and on the highlight flag fixed at construction, and it is
    // stored as this renderer's non-selection background rather than on the returned label.
    setBackgroundNonSelectionColor(lineColor);
    
    return sLabel;
  }
  
}
