package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Implementation of a table cell renderer to display a node's priority icon
 * next to its label.
 */
public class TreeNodeCellRenderer extends DefaultTableCellRenderer implements AppConstants, IConstantsStyle
{
  /** @serial Reference to the embedding table. */
  public TreeTable table;

  /**
   * Forwarded unchanged to CampaignTreeUI.getRowBackground for every cell; fixed when the renderer
   * is built.
   */
  private final boolean useAltColors;

  /**
   * Defines the renderer to a given table presenting a given model.
   *
   * @param t The taget table.<br> 
   * @param mdl The underlying model.<br> 
   * @param autoexp Flag passed on when computing the row background color.<br> 
   */
  public TreeNodeCellRenderer(TreeTable t, ObjectTableModel mdl, boolean autoexp)
  {
    // apply default setup
    super();

    // save arguments
    this.table=t;
    this.useAltColors = autoexp;
  }

  /**
   * Renders the cell.
   *
   * @param t The table containing the cell to render.<br> 
   * @param val The value to display.<br> 
   * @param selected<code>true</code> if the cell is seleceted, <code>false</code> otherwise.<br> 
   * @param focused<code>true</code> if the cell is focused, <code>false</code> otherwise.<br> 
   * @param x Coordinate of the row.<br> 
   * @param y Coordinate of the column.<br> 
   *
   * @return The component that actually does the rendering.
   */
  @Override
  public Component getTableCellRendererComponent(JTable t,Object val,boolean selected,boolean focused,int x,int y)
  {
    // The base call runs first so its selection colors and text are in place; the background and
    // value set below then override them.
    super.getTableCellRendererComponent(t,val,selected,focused,x,y);

    CTraceUtils.trace((short) 4,false,"[prior cell rnd]  ","getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4,false,"[prior cell rnd]  ","- isSelected: "+selected);
    CTraceUtils.trace((short) 4,false,"[prior cell rnd]  ","- hasFocus  : "+focused);
    CTraceUtils.trace((short) 4,false,"[prior cell rnd]  ","- row       : "+x);
    CTraceUtils.trace((short) 4,false,"[prior cell rnd]  ","- column    : "+y);

    // The node always comes from column 0 of the rendered row, whatever column is drawn; column 0
    // must hold a SearchTreeNode whose user object is a DefectNodeData.
    DefectNodeData nodeobj=(DefectNodeData)((SearchTreeNode)this.table.getValueAt(x,0)).getUserObject();
    CTraceUtils.trace((short) 4,false,"[prior cell rnd]  ","- node      : "+nodeobj.describeNode());

    // styling the cell according to the type of node it represents
    Color bglevel=CampaignTreeUI.getRowBackground(nodeobj,selected,useAltColors);
    // Selected rows keep the color from getRowBackground; only unselected type 3 and type 2 rows
    // get the fixed folder or category background.
    if (nodeobj.getType() == 3)
    {
      if(!selected) bglevel=COLOR_TREE_FOLDER_BG;
    }
    else
    {
      if(nodeobj.getType() == 2 && !selected) bglevel=COLOR_TREE_CATEGORY_BG;
    }
    // blank out the text of a -1 value
    if(((Integer)val).intValue() == -1) this.setValue("");
    // The icon is set even when the text was blanked; val must be an Integer or the cast above
    // throws.
    IconLoader.setPriorityIcon(this,nodeobj.getPriority());
    this.setBackground(bglevel);

    // The same component is returned for every cell, so the background is set on every call to
    // avoid carrying one cell's color into the next.
    return this;
  }
}
