/*
 * Renders each defect tree row. DefaultTreeCellRenderer first sets text and selection state, then
 * the icon is replaced using the node's type and status and the non-selected background is taken
 * from CampaignTreeUI. The useAltColors flag is fixed at construction and passed to that
 * background lookup for every row. Each call also emits level-4 trace lines with its arguments.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

// ************* CLASS DEFINITION *********************************************************************
public class DefectTreeCellRenderer
    extends DefaultTreeCellRenderer
    implements AppConstants
{
  // ************* INSTANCE VARIABLES ***************************************************************
  private final boolean useAltColors;

  // ************* CONTRUCTORS/FINALIZER ************************************************************
  // constructor
  public
  DefectTreeCellRenderer( boolean useAltColors )
  {
    super();

    this.useAltColors = useAltColors;
  }

  // ************* INSTANCE METHODS *****************************************************************
  @Override
  public Component
  getTreeCellRendererComponent( JTree tree, Object value,
                                boolean selected, boolean expanded,
                                boolean leaf, int row, boolean hasFocus
                              )
  {
    // The base call must come first: it sets the label and colours, and the icon and background
    // set below then override its defaults.
    super.getTreeCellRendererComponent( tree, value, selected, expanded,
                                        leaf, row, hasFocus );
		
    CTraceUtils.trace ( (short) 4, true, "[dfct node rnd ]  ",
                        "getTableCellRendererComponent()"
                      );
    CTraceUtils.trace ( (short) 4, true, "[dfct node rnd ]  ",
                        "- isSelected: " + selected
                      );
    CTraceUtils.trace ( (short) 4, true, "[dfct node rnd ]  ",
                        "- expanded  : " + expanded
                      );
    CTraceUtils.trace ( (short) 4, true, "[dfct node rnd ]  ",
                        "- leaf      : " + leaf
                      );
    CTraceUtils.trace ( (short) 4, true, "[dfct node rnd ]  ",
                        "- row       : " + row
    );
    CTraceUtils.trace ( (short) 4, true, "[dfct node rnd ]  ",
                        "- hasFocus  : " + hasFocus
                      );
    // the USER object
    DefectNodeData node = ( DefectNodeData ) ( ( SearchTreeNode ) value ).getUserObject( );

    // the icon
    IconLoader.setTreeCellIconDetailed ( this, node.getType( ), node.getStatus( ), expanded,
    							    true, false,
                                    false, false
    );

    // The row colour depends on the node, the selection state and useAltColors, and it applies
    // when the row is painted unselected.
    setBackgroundNonSelectionColor( CampaignTreeUI.getRowBackground( node, selected, useAltColors ) );

		// The same renderer instance is returned for every row. Each call therefore sets the icon
		// and background afresh, so no row keeps another row's values.
		return this;
  }
}
