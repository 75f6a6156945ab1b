/*
 * Holds a RequirementTreePanel built at level 3 over a supplied root and node tables, and serves
 * as that panel's NodeHolder. It keeps one selected node that setNode stores and getNode returns.
 * Editing is always reported off, and setEditable ignores its argument. getPanel hands out the
 * tree's Swing panel, and the owning CreateSutPanel is kept in a package-visible field.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

// ************* CLASS DEFINITION *****************************************************************
public class    ContainerPanel 
    implements NodeHolder
{
  // ************* INSTANCE VARIABLES ***************************************************************
  // Panel elements
  private final RequirementTreePanel          innerPanel;

  /**
   * Starts null, and getNode returns null until setNode has been called at least once.
   */
  private SearchTreeNode selectedNode;
  final CreateSutPanel owner;
  // ************* CONTRUCTORS/FINALIZER ************************************************************
  public
  ContainerPanel( CreateSutPanel owner, SearchTreeNode rootNode,
                    Hashtable tableNodes, Hashtable linkNodes )
  {
    this.owner = owner;

    // set the panel properties
    innerPanel = new RequirementTreePanel(this);
    innerPanel.buildTree( (short) 3, rootNode,
                          tableNodes, linkNodes
                        );
  }

  // ************* ACCESSORS/MUTATORS ***************************************************************
  public JPanel
  getPanel()
  {
    return this.innerPanel.getPanel();
  }

  @Override
  public BaseTreePanel
  getTree()
  {
    return this.innerPanel;
  }

  // ************* INSTANCE METHODS *****************************************************************
  @Override
  public boolean
  isEditable()
  {
    return false;
  }

  @Override
  public SearchTreeNode
  getNode()
  {
    return this.selectedNode;
  }

  @Override
  public void
  setEditable( boolean editable ) 
  {
	  // do nothing
  }

  @Override
  public void
  setNode( SearchTreeNode n )
  {
    this.selectedNode = n;
  }
}
