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
 * Display a tree in which the objects listed in an XML node are selected.
 */
public class DispatchPanelList extends NodeSubPanel implements CountableNode, AppConstants {

  // intermediate fields
  protected RequirementTreePanel treeController;
  private boolean showOnlySelected = false;
  private int nodeCount = 0;

  /**
   * Build the tree and select the listed objects.
   * @param host
   * @param nodeText
   * @param rootNode
   * @param missingState
   * @param nodeStyles
   * @param list node holding the <code>object</code> entries to select
   */
  public DispatchPanelList(BaseNodePanel host, String nodeText, SearchTreeNode rootNode, 
                           Hashtable missingState, Hashtable nodeStyles, Node list) {
    
    super(host);
    
    CTraceUtils.trace((short) 3, true, "[disp req ro   ]  ", "disp panel list constructed");
    
    treeController = new RequirementTreePanel(this);
    
    // The tree must be built before the loop below, which looks nodes up in its index.
    treeController.buildTree((short) 5, rootNode, missingState, nodeStyles);

    // parse the object list to collect the nodes to select
    Vector selectedNodes = new Vector();
    NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(list, "object");
    // Counts every listed entry, including ids missing from the tree, so getObjectCount can exceed
    // the number of selected nodes.
    this.nodeCount = nl.getLength();

    for (int i = 0; i < nl.getLength(); i++) {
      // Each entry needs a numeric id attribute; a missing attribute or non-numeric value throws.
      int tcid = Integer.parseInt(nl.item(i).getAttributes().getNamedItem("id").getNodeValue());
      // Ids are looked up as type 4 unique ids; entries not found in the index are skipped.
      String searchKey = TreeNodeData.uniqueIdOf((short) 4, tcid);
      SearchTreeNode currentNode = (SearchTreeNode) treeController.getNodeTable().get(searchKey);

      if (currentNode != null) {
        selectedNodes.add(currentNode);
      }
    }

    treeController.setNodesSelectState(selectedNodes, (short) 2);

    // set selection box to on
    treeController.getButtonPanel().selectFilterToggle.setSelected(true);
    // The toolbar toggle and the show-only-selected state are both switched on so they agree.
    ActionHandler.applyNodeVisibility(this, true);

    // expand tree if few nodes are selected
    if (selectedNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
      treeController.expandSelectedNodes();
    }

    // configure host panel
    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    panel.add(treeController.getPanel(), BorderLayout.CENTER);
  }

  /**
   * Ask for current editing mode.
   * @return boolean
   */
  @Override
  public boolean isEditable() {
    // Reports the show-only-selected flag stored by setEditable.
    return this.showOnlySelected;
  }

  /**
   * Query the managed tree control.
   * @return BaseTreePanel
   */
  @Override
  public BaseTreePanel getTree() {
    return this.treeController;
  }

  /**
   * Retrieve the number of listed objects.
   * @return int
   */
  @Override
  public int getObjectCount() {
    return this.nodeCount;
  }

  /**
   * Set the display type to the given state.
   * @param showSelection
   */
  @Override
  public void setEditable(final boolean showSelection) {
    CTraceUtils.trace((short) 3, true, "[disp req ro   ]  ", "setting showing only selected nodes to " + showSelection + "...");

    this.showOnlySelected = showSelection;
  }
}
