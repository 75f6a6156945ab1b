package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Panel showing the SUT tree with the given item chosen.
 */
public class SutPanel extends BasePanel implements TreeProvider, AppConstants
{
  /**
   * component for tree object
   */
  protected SutTreePanel treePanel;

  private boolean showingOnlySelected = false;

/**
 * Creates the SUT tree panel
 * @param parent container which will contain this panel
 * @param base unused
 * @param root root node of the tree
 * @param itemId id of the item to choose
 * @param nodesByKey nodes indexed by key
 * @param subNodesByKey sub-nodes indexed by key
 */
  public SutPanel( BasePanel2 parent, String base, FilterableTreeNode root, int itemId, Hashtable nodesByKey, Hashtable subNodesByKey )
  {
    // The base argument is never read.
    super( parent );

    CTraceUtils.trace( (short) 3, true, "[disp sch sut  ]  ", "disp panel list constructed" );
    treePanel = new SutTreePanel( this );

    Vector types = new Vector( );
    // The only type listed is 11, the same code used below to build the chosen node's key.
    types.add( Short.valueOf( (short) 11 ) );

    treePanel.buildTree( (short) 5, types, root, nodesByKey, subNodesByKey );

    String nodeId = TestNode.uniqueIdOf( (short) 11, itemId );
    // This is null when the item is not in the tree. The resulting exception is caught below and
    // only logged, and the panel is still built.
    FilterableTreeNode chosenNode = (FilterableTreeNode)treePanel.getNodesByKey().get( nodeId );
    try
    {
      TestNode tn2 = (TestNode)chosenNode.getUserObject();
      tn2.setChoiceState( true );
      // scroll to chosen node
      treePanel.setChosenNode( chosenNode );
      // The node is marked chosen before expanding, so it is already marked when its path opens.
      treePanel.expandToNode( chosenNode );
    }
    catch( Exception e)
    {
      CTraceUtils.trace( (short) 2, true, "[disp sch sut  ]  ", "object not visible with current access rights" );
    }

    panel = new JPanel( new BorderLayout( ) );
    panel.setBorder( AppContext.sutPanelBorder );

    panel.add( treePanel.getPanel(), BorderLayout.CENTER );
  }

/**
 * Returns true if showing only selected nodes
 * @return boolean true if showing only selected nodes
 */
  @Override
  public boolean isSingleSelection()
  {
    return showingOnlySelected;
  }

/**
 * Returns NodeTree containing data for this panel
 * @return tree panel of this panel
 */
  @Override
  public NodeTree getModel()
  {
    return treePanel;
  }

/**
 * Sets showing only selected nodes
 * @param value boolean true to show only selected nodes
 */
  @Override
  public void setSelectable( boolean value )
  {
    CTraceUtils.trace( (short) 3, true, "[disp sch sut  ]  ", "setting showing only selected nodes to " + value + "..." );
    showingOnlySelected = value;
  }
}
