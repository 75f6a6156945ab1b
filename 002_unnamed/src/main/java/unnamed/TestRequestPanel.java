package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lets the selected test be linked to requirements; submit writes the new link set.
 */
public class TestRequestPanel
    extends BasePanel
    implements SelectedCountProvider, ActionSet, ProjectContext
{
///////////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////////

  protected CoverageTreePanel requestTree;

  private boolean showingOnlySelected= false;

  private FilterableTreeNode selectedNode;

  /**
   * Ids linked when the panel opened; submit compares against them so only added or dropped links
   * trigger requirement updates.
   */
  private final Vector requestedIds; // de depart (pour faire uniquement les corrections necessaires)

  private int requestCount= 0;

///////////////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////////////
  /**
   * note1 : expand only if less than x nodes.
   * @param parent A ParentPanel value.
   * @param name The main node name.
   * @param requirements The requirement tree to show
   * @param linkTest2Requirements
   * @param statusMap
   * @param requests The node holding the associated requirements
   */
  public TestRequestPanel(final ParentPanel parent, final String name, final FilterableTreeNode requirements, final Hashtable linkTest2Requirements, final Hashtable statusMap, final Node requests)
  {
    super(parent);

  CTraceUtils.trace((short) 3, true, "[disp test req ]  ", "disp panel list constructed");

    /* -------------------------------------- */
    final ControlBar buttonPanel= new ControlBar(0L + 1L + 2L,this);  

    /*--- 2 - PANELS CONTENT --------------*/
    // setup requirement tree panel

    this.requestTree= new CoverageTreePanel(this);
    if (AppContext.isFeatureEnabled(621)) {
      this.requestTree.buildTree(
          (short) 3,
          requirements,
          linkTest2Requirements,
          statusMap
          );
    }
    else {
      this.requestTree.buildTree(
          (short) 5,
          requirements,
          linkTest2Requirements,
          statusMap
          );
    }
    

    Vector associatedNodes= new Vector();
    requestedIds= new Vector();
    
    final NodeList requestNodes=  CXmlDocumentFactory.getNodeObjListFromXPath(requests, "object");

    // Counts every object element, even ids with no node in the tree.
    requestCount= requestNodes.getLength();
    for (int j=0; j < requestNodes.getLength(); j++)
    {
      final Node current= requestNodes.item(j);
      final int id = Integer.parseInt(current.getAttributes().getNamedItem("id").getNodeValue());
      
      String xid= TestNode.uniqueIdOf((short) 4,id);
      // Recorded before the tree lookup, so an id missing from the tree still counts as initially
      // linked in submit.
      requestedIds.add(Integer.valueOf(id));
      FilterableTreeNode req= (FilterableTreeNode)requestTree.getNodesByKey().get(xid);
      if (req != null) {
        associatedNodes.add(req);
      }
    }
      
    requestTree.selectNodes(associatedNodes, (short) 2);

    // Selected-only view is switched on even when nothing matched.
    requestTree.getButtonPanel().getSelectedOnlyToggle().setSelected(true);
    PanelSelectionUtils.setPanelSelectable((SelectablePanel) this,true);
    // On cache les noeuds pour ne montrer que les selectionnés
    if (associatedNodes.size() < AppContext.displayPreferences.getMaxNumberSelectedNodesAutoExpanded())
    {
      requestTree.expandAllFromRoot();
    }

    /*--- 2 - PANELS CONTENT --------------*/

    /*--- 3 - PANELS ASSEMBLY */

    this.panel= new JPanel(new BorderLayout());
    this.panel.setBorder(AppContext.panelBorder);

    this.panel.add(this.requestTree.getPanel(), BorderLayout.CENTER);
    // The button bar is added under the same feature check used to build the tree.
    if (AppContext.isFeatureEnabled(621)) {
      this.panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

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
  public boolean isSingleSelection()
  {
    return showingOnlySelected;
  }

  /**
   * @return the tree panel
   */
  @Override
  public NodeTree getModel()
  {
    return requestTree;
  }

  @Override
  public FilterableTreeNode getSelectedNode()
  {
    return selectedNode;
  }

  @Override
  public int getSelectedCount()
  {
    return requestCount;
  }

  /**
   * Set if the tree should display only selected nodes,
   * The tree should be refreshed outside from this method
   * @param selectable new value, a boolean
   */
  @Override
  public void setSelectable(boolean selectable)
  {
    CTraceUtils.trace((short) 3, true, "[disp test req ]  ", "setting showing only selected nodes to " + selectable + "...");
    showingOnlySelected= selectable;
  }

   
  /**
   * Sets the selected node.
   * @param node new value, a FilterableTreeNode
   */
  @Override
  public void setModel(FilterableTreeNode node)
  {
    this.selectedNode= node;
  }


  @Override
  public void close()
  {
    CTraceUtils.trace((short) 3, true, "[disp test req ]  ", "cancel pressed");
  }

  
  private void showSqlError() {
    CUtils.showErrorMessage(
        this.panel,
        AppContext.dictionary.getTerm("error.title.Sql_error"),
        AppContext.dictionary.getTerm("error.content.Sql_error"),
        AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);

  }
  
  
  @Override
  public void submit()
  {
    CTraceUtils.trace((short) 3, true, "[disp test req ]  ", "submit pressed");
    
    // parent's selected node must hold a TestNode.
    int testId= ((TestNode)parent.getSelectedNodes().getUserObject()).getId();
    
    Vector selected= requestTree.getSelectedIdsOfType((short) 4);
    
    // Do the same operation in the database
    int done= ServiceLocator.getUserService().checkRequestLinks(selected, testId+"");
    // The service returns how many links it wrote. Any shortfall shows the SQL error and stops
    // before the event and requirement updates.
    if (done != selected.size())
    {
      // SHOW SQL ERROR
      showSqlError();
      return;
    }
    
    
    Calendar calendar= Calendar.getInstance();

    ServiceLocator.getUserService().recordEvent("6", testId+"",  CCalendarUtils.calendarToString(calendar), AppContext.userId+"", "30", "");

    // Requirement updates run only in "Integrated" mode.
    if(AppContext.toolPreferences.getRequirementSelection().equals("Integrated"))
    {
      // Both vectors hold Integer values; contains(i) boxes i back to compare.
      for (int i : (Vector<Integer>)selected)
      {
        if ( !requestedIds.contains(i))
        {
          // New selected requirement
          RequirementUtils.applyRequirementUpdate(parent, this.panel, i, true);
        }        
      }
     
      for (int i : (Vector<Integer>)requestedIds)
      {
        if ( !selected.contains(i))
        {
          // Unselected requirement
          // we need to unlink if only if there are no more links
          String result= ServiceLocator.getDatabaseService().getLinkedCount(""+i);
          // Unlinking happens only when the count is exactly "0", meaning no other links remain.
          if (result.equals("0"))
          {
            RequirementUtils.applyRequirementUpdate(parent, this.panel, i, false);
          }  
        }
      }
    }
    
    /* update tree*/
    PanelSelectionUtils.setPanelSelectable((SelectablePanel) this,this.requestTree.getButtonPanel().getSelectedOnlyToggle().isSelected());
    
    /* update windows if necessary */
    AppContext.mainFrame.disposeHelp();
    // Together with the help window above, these are closed after every successful submit.
    AppContext.mainFrame.disposeDependencyGraph();
    AppContext.mainFrame.disposeEditUserProfile();
    AppContext.mainFrame.disposeEditStep();
  }

  
  
  
  
}
