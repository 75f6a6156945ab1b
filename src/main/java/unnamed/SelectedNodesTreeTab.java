package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * This class displays a selected nodes panel
 */
public class SelectedNodesTreeTab extends SelectedNodesTab implements AppConstants, TreeView
{
  /**
   * constructor: builds the selected nodes tree panel
   *
   * @param p_nodePanel
   *            - the owner panel (typically the node tree panel itself)
   * @param p_type
   *            - the type of tree panel
   * @param p_description
   *            - description of the tree panel
   * @param p_sourceRootNode
   *            - the tree source node
   * @param p_dataValueTable
   *            - the data value table
   * @param p_dataTreeTable
   *            - the data tree table
   * @param p_selectionNode
   *            - the selection node
   * @param p_mode
   *            - the mode node (not used here)
   */
  public SelectedNodesTreeTab(BaseNodePanel p_nodePanel,
      short p_type, String p_description, final SearchTreeNode p_sourceRootNode,
      final Hashtable p_dataValueTable, final Hashtable p_dataTreeTable, 
      final Node p_selectionNode, Node p_mode)
  {
    super(p_nodePanel, p_type, p_description, p_sourceRootNode, p_dataValueTable, p_dataTreeTable, p_selectionNode);
    
    // reset a new panel list
    CTraceUtils.trace((short) 3, true, "[disp          ]  ", "disp panel list constructed");
    
    // No case matches an unlisted type, so content keeps whatever value it had before this switch,
    // and buildPanel below is called on it.
    switch(p_type)
    {
      case 1:
        content = new NodeTreePanel(this);
        ((NodeTreePanel)content).buildTree((short) 2, p_sourceRootNode, p_dataValueTable, p_dataTreeTable);
        break;

      case 2:
        content = new SutTreePanel(this);
        ((SutTreePanel)content).initTree((short) 2, p_sourceRootNode, p_dataValueTable, p_dataTreeTable);
        break;

      case 3:
        content = new SelectionTreePanel(this);
        ((SelectionTreePanel)content).buildTree((short) 3, p_sourceRootNode, p_dataValueTable, p_dataTreeTable);
        break;
        
      case 4:
        content = new RequirementTreePanel(this);
        ((RequirementTreePanel)content).buildTree((short) 4, p_sourceRootNode, p_dataValueTable, p_dataTreeTable);
        break;
        
      case 5:
        content = new SpecTreePanel(this);
        ((SpecTreePanel)content).buildTree((short) 4, p_sourceRootNode, p_dataValueTable, p_dataTreeTable);
        break;        
        
      case 6:
        content = new ProjectTreePanel(this);
        ((ProjectTreePanel)content).buildTree((short) 2, p_sourceRootNode, p_dataValueTable, p_dataTreeTable);
        break;

      case 7:
        content = new TestTreeBuilder(this);
        ((TestTreeBuilder)content).buildTree((short) 9,
                              (short) -1, 
                              (short) -1, 
                              p_sourceRootNode, p_dataValueTable, p_dataTreeTable);          
        break;
 
      case 8:
        content = new CampaignTreePanel(this);
        ((CampaignTreePanel)content).buildTree((short) 7, p_sourceRootNode, p_dataValueTable, p_dataTreeTable);
        break;
      
      case 9:
        content = new TreeTablePanel(this);
        ((TreeTablePanel)content).build((short) 2, p_sourceRootNode, p_dataValueTable, p_dataTreeTable);        
        break;            
        
      case 10:
        content = new DocTreeBuilder(this);
        ((DocTreeBuilder)content).buildTree((short) 2, p_sourceRootNode, p_dataValueTable, p_dataTreeTable);        
        break; 
        
      case 11:
        content = new TreeReportPanel(this);
        ((TreeReportPanel)content).buildTree((short) 2, p_sourceRootNode, p_dataValueTable, p_dataTreeTable);          
        break;         
      
        default:
        break;
    }

    // build the panel
    content.refreshModel();

    // check if a node selection is defined
    NodeList selected_nodes = null;
    boolean selected_nodes_set = false;

    if (p_selectionNode != null)
    {
      // Collects only the listed objects that also exist in this tree's node table.
      Vector selected_nodes_vector = new Vector();
      // get the selected nodes
      selected_nodes = CXmlDocumentFactory.getNodeObjListFromXPath(p_selectionNode,  "object");

      // build the found node list
      for (int i=0; i<selected_nodes.getLength(); i++)
      {
        // Each "object" element needs a numeric "id" attribute: a missing one throws
        // NullPointerException, a non-numeric one NumberFormatException.
        String curr_node_id = TreeNodeData.uniqueIdOf((short) 3, Integer.parseInt(selected_nodes.item(i).getAttributes().getNamedItem("id").getNodeValue()))       ;

        // check if the selected node is in the current tree table panel (and so must be used)
        SearchTreeNode curr_node = (SearchTreeNode)content.getNodeTable().get(curr_node_id);
        if (curr_node != null)
        {
          // at least one node is present
          selected_nodes_vector.add(curr_node);
          // Set only when at least one listed id is found in this tree.
          selected_nodes_set = true;
        }
      }
      // set the list of selected node
      content.setNodesSelectState(selected_nodes_vector,(short) 2);
    } // end if selection node != null
    
    // selected_nodes is never null here, because the flag can only be set inside the branch above.
    if (selected_nodes_set == true)
    {
      // node will be visible
      content.getButtonPanel().selectFilterToggle.setSelected(true);
      ActionHandler.applyNodeVisibility(this, true);
  
      // check if nb of nodes displayed from the selected nodes must be limited 
      if (selected_nodes.getLength() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
      {
        // check if can show the nodes
        content.expandSelectedNodes();      
      }
    }
    else
    {
      // check if can show the nodes
      if (p_dataValueTable.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
      // NB if the max number of selected nodes to be shown is -1, nothing is shown
      content.expandAll();      
    }

    // add the drawn panel to panel of data panels as a panel
    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    // The tab shows the content's tree panel, so content must already be built here.
    panel.add(content.getPanel(), BorderLayout.CENTER);
  }
}
