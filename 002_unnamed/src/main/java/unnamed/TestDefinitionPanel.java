package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shows the definition tree with the tests listed under datas preselected.
 */
public class TestDefinitionPanel
    extends BasePanel
    implements SelectedCountProvider, ActionSet
{
///////////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////////
  protected TestTreePanel testTree;
  private boolean showingOnlySelected= false;
  private int testCount= 0;
  
///////////////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////////////
/**
 * note1 : expand only if less than x nodes.
 * @param parent A ParentPanel value.
 * @param name The main definition node name.
 * @param definition The definition tree to show
 * @param definitionMap
 * @param statusMap
 * @param datas The node holding the associated tests
 */
public TestDefinitionPanel(final ParentPanel parent, final String name, final FilterableTreeNode definition, final Hashtable definitionMap, final Hashtable statusMap, final Node datas)
{
  super(parent);

  CTraceUtils.trace((short) 3, true, "[disp def tst  ]  ", "disp panel list constructed");

  // setup definition tree panel
  this.testTree= new TestTreePanel(this);
  if (AppContext.isFeatureEnabled(806)) {
    this.testTree.setupTree(
            (short) 2,
            (short) 6,
            (short) 8,
            definition,
            definitionMap,
            statusMap
            );
  }  else {
    this.testTree.setupTree(
        (short) 2,
        (short) 8,
        (short) 8,
        definition,
        definitionMap,
        statusMap
        );    
  }
  this.testTree.getButtonPanel().getSelectedOnlyToggle().setVisible(true);

  
  Vector associatedNodes= new Vector();
  
   final NodeList testNodes=  CXmlDocumentFactory.getNodeObjListFromXPath(datas, "test");

   // Counts every test element, including ids with no node in the tree; getSelectedCount reports
   // this number.
   testCount= testNodes.getLength();
   for (int j=0; j < testNodes.getLength(); j++)
   {
     final Node current= testNodes.item(j);
     // Each test needs an id attribute that parses as an int, or construction fails.
     final int id = Integer.parseInt(current.getAttributes().getNamedItem("id").getNodeValue());
     
     String xid= TestNode.uniqueIdOf((short) 6,id);
     // Ids with no matching tree node are skipped.
     FilterableTreeNode req= (FilterableTreeNode)testTree.getNodesByKey().get(xid);
     
     if (req != null) {
       associatedNodes.add(req);
     }

  }


   
   
  this.testTree.selectNodes(associatedNodes, (short) 2);
 
  // With matches, the tree switches to selected-only and expands from the root only below the
  // auto-expand limit. With none, it expands fully only when definitionMap is below that same
  // limit.
  if (associatedNodes.size() > 0)
  {  
    this.testTree.getButtonPanel().getSelectedOnlyToggle().setSelected(true);
    PanelSelectionUtils.setPanelSelectable(this,true);
    // On cache les noeuds pour ne montrer que les selectionnés
    if (associatedNodes.size() < AppContext.displayPreferences.getMaxNumberSelectedNodesAutoExpanded())
    {
      testTree.expandAllFromRoot();
    }
  }
  else 
  {
    if (definitionMap.size() < AppContext.displayPreferences.getMaxNumberSelectedNodesAutoExpanded())
    {
      testTree.expandAll();
    }  
  }

  
  this.testTree.selectRoot(false);
  
  
  
  /*--- 3 - PANELS ASSEMBLY */

  this.panel= new JPanel(new BorderLayout());
  this.panel.setBorder(AppContext.panelBorder);

  this.panel.add(this.testTree.getPanel(), BorderLayout.CENTER);
  
  /*--- 3 - PANELS ASSEMBLY */
}

///////////////////////////////////////////////////////////////////////////////
// Instance Methods
///////////////////////////////////////////////////////////////////////////////
  /**
   * Return true if only selected nodes should be shown in the tree 
   * @return a boolean
   */
  @Override
  public boolean isSingleSelection() {return showingOnlySelected;}

  /**
   * @return the tree panel
   */
  @Override
  public NodeTree getModel() {
    return testTree;
  }

  @Override
  public int getSelectedCount() {
    return testCount ;
  }
  
  
  /**
   * Set if the tree should display only selected nodes,
   * The tree should be refreshed outside from this method
   * @param selectable new value, a boolean
   */
  @Override
  public void setSelectable(boolean selectable) {
    CTraceUtils.trace((short) 3, true, "[disp def tst  ]  ", "setting showing only selected nodes to " + selectable + "...");
    // Only stores the flag; the caller refreshes the tree.
    showingOnlySelected = selectable;
  }

   
}
