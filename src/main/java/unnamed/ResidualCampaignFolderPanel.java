/*
 * Shows a CampaignTreePanel over a supplied root and tables, built at level 5 with a type list
 * holding 3, and pre-chooses the folder with the given id. The constructor builds the tree, then
 * looks up the key made from type 3 and that id in the tree's own node table. It marks the node
 * chosen, makes it the tree's chosen node and expands to it. If the lookup fails, the tree still
 * shows but nothing is chosen and a trace is written. Editing is always reported off, and
 * setEditable ignores its argument.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

// ************* CLASS DEFINITION *****************************************************************
class    ResidualCampaignFolderPanel
    implements TreeView
{
  // ************* INSTANCE VARIABLES ***************************************************************
  // Panel elements
  private final CampaignTreePanel          treePanel;

  final GenerateResidualCampaignPanel owner;
  // ************* CONTRUCTORS/FINALIZER ************************************************************
  // constructor
  public
  ResidualCampaignFolderPanel( GenerateResidualCampaignPanel owner, SearchTreeNode rootNode,
                        Hashtable tableNodes, Hashtable linkNodes, String id )
  {
    super( );

    this.owner = owner;

    // set the panel properties
    treePanel = new CampaignTreePanel(this);
    Vector treeNodeTypes = new Vector<>();
    treeNodeTypes.add( Short.valueOf( (short) 3 ) );

    // set the panel properties
    treePanel.buildTreeWithSelection( (short) 5, treeNodeTypes,
										rootNode, tableNodes, linkNodes
	);
	// The id must be numeric text: Integer.parseInt throws NumberFormatException here, outside the
	// try below, and the constructor fails.
	String key = TreeNodeData.uniqueIdOf( (short) 3, Integer.parseInt( id ) );

	// select and reveal the given node; it may be missing when not visible with the current access rights
	SearchTreeNode thisNode = ( SearchTreeNode ) treePanel.getNodeTable( ).get( key );
	// A key missing from the table makes thisNode null, so the first call inside throws
	// NullPointerException. The catch below handles it, and nothing is chosen.
	try
	{
      ( ( TreeNodeData ) thisNode.getUserObject( ) ).setChoiceState( true );
      treePanel.setChosenNode( thisNode );
      treePanel.expandToNode ( thisNode );
	}
	catch( Exception e )
	{
      CTraceUtils.trace ( (short) 2, true, "[panel cpy sess]  ", "object not visible with current access rights");
	}
  }

  // ************* ACCESSORS/MUTATORS ***************************************************************
  public JPanel
  getPanel()
  {
    return this.treePanel.getPanel();
  }

  @Override
  public BaseTreePanel
  getTree()
  {
    return this.treePanel;
  }

  // ************* INSTANCE METHODS *****************************************************************
  @Override
  public boolean
  isEditable()
  {
    return false;
  }

  @Override
  public void
  setEditable( boolean editable ) 
  {
	  // do nothing
  }
}
