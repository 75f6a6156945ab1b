package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

// ...............................................................................................................................
/**
 * Tree cell renderer for calendar nodes. Sets the icon and the background color from the calendar element of the node.
 */

public class CalNodeTreeCellRenderer extends DefaultTreeCellRenderer implements ActionSet
{
  // ..............................................................................................................................
  private final boolean  colorMode;

  // ..............................................................................................................................
  /**
   * Key constructor.
   */

  public CalNodeTreeCellRenderer( boolean colorMode )
  {
    // Fixed for the renderer's lifetime and passed to pickRowColor for every row.
    this.colorMode = colorMode;
  }

  // ..............................................................................................................................
  /**
   * Get tree cell renderer component.
   * <p>
   * Setup the tree cell as follows:
   * <ul style="font-family:Tahoma;font-size:10pt;font-weight:normal">
   * <li>update the default rendering properties via {@link DefaultTreeCellRenderer}.
   * <li>setup icon for this node
   * <li>setup background color for this node
   * </ul>
   * <p>
   * 
   * @param tree
   *          tree where the element is placed.
   * @param value
   *          tree node holding the calendar element
   * @param isSelected
   *          true if the node is selected.
   * @param isExpanded
   *          true if the node is expanded.
   * @param isLeaf
   *          true if the node is a leaf.
   * @param row
   *          row of the element.
   * @param hasFocus
   *          true if the node has the focus.
   */
  @Override
  public Component getTreeCellRendererComponent( JTree tree, Object value, boolean isSelected, boolean isExpanded,
      boolean isLeaf, int row, boolean hasFocus )
  {
    // Must run first: the superclass sets text, default icon and colors, and the icon and
    // background set below override those defaults.
    super.getTreeCellRendererComponent( tree, value, isSelected, isExpanded, isLeaf, row, hasFocus );

    CTraceUtils.trace( (short) 4, true, "[cal node rnd  ]  ", "getTableCellRendererComponent()" );
    CTraceUtils.trace( (short) 4, true, "[cal node rnd  ]  ", "- isSelected: " + isSelected );
    CTraceUtils.trace( (short) 4, true, "[cal node rnd  ]  ", "- expanded  : " + isExpanded );
    CTraceUtils.trace( (short) 4, true, "[cal node rnd  ]  ", "- leaf      : " + isLeaf );
    CTraceUtils.trace( (short) 4, true, "[cal node rnd  ]  ", "- row       : " + row );
    CTraceUtils.trace( (short) 4, true, "[cal node rnd  ]  ", "- hasFocus  : " + hasFocus );

    // The value must be a TreeNode2 holding a CalendarElement, otherwise the casts throw
    // ClassCastException; a null value throws NullPointerException.
    CalendarElement calObj = (CalendarElement) ( (TreeNode2) value ).getUserObject();

    IconCache.setTreeCellIconWithStatus( this, calObj.getType(), calObj.getStatus(), isExpanded );

    // DefaultTreeCellRenderer paints this color only for rows that are not selected; selected rows
    // keep the selection color.
    setBackgroundNonSelectionColor( ColoredTreeUI.pickRowColor( calObj, isSelected, colorMode ) );

    // One renderer instance paints every row, so each property set above must be set on every call
    // or it carries over from the previous row.
    return this;
  }
  // ..............................................................................................................................
}///~
