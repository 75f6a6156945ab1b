/*
 * Shows a tree table of nodes in which the objects listed in an XML node are preselected. The
 * constructor builds the tree, maps each object id to a tree node and marks the ones it finds. It
 * then turns on the underline toggle, applies node visibility and expands the tree when few nodes
 * are selected. setEditable and isEditable only store and return a flag for showing just the
 * selected nodes.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ObjectDisplayPanel extends NodeSubPanel implements AppConstants, TreeView {
  // === members ===========================================================================
  protected TreeTablePanel    treeView;
  private boolean             onlySelectedShown = false;
  
  // === constructors ======================================================================
  public ObjectDisplayPanel(BaseNodePanel caller, String title, SearchTreeNode nodeToDisplay, 
                            Hashtable statusTable, Hashtable nodeFlagsTable, Node n) {
    super(caller);
    CTraceUtils.trace((short)3, true, "[disp def ro   ]  ", "disp panel list constructed");
    
    treeView = new TreeTablePanel(this);
    treeView.build((short)5, nodeToDisplay, statusTable, nodeFlagsTable);
    
    // expand testObjects selected
    NodeList      nl;
    Vector        nodesSelected = new Vector();
    
    // Each object element's id is turned into a kind-10 unique id and looked up in the tree's node
    // table; ids with no node are skipped without notice.
    nl = CXmlDocumentFactory.getNodeObjListFromXPath(n, "object");
    for (int i = 0; i < nl.getLength(); i++) {
      String uid = TreeNodeData.uniqueIdOf((short)10, 
                                           Integer.parseInt(nl.item(i).getAttributes().
                                           getNamedItem("id").getNodeValue()));
      SearchTreeNode node = (SearchTreeNode)treeView.getNodeTable().get(uid);
      if (node != null) nodesSelected.add(node);
    }
    treeView.setNodesSelectState(nodesSelected, (short)2);
    treeView.getButtonPanel().getUnderlineToggle().setSelected(true);    
    ActionHandler.applyNodeVisibility(this, true);      
      
    // The selected count is compared with the configured maximum, so an empty selection still
    // expands everything whenever that maximum is above zero.
    if (nodesSelected.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
      treeView.expandAll();
    
    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    panel.add(treeView.getPanel(), BorderLayout.CENTER);
  }
  
  // === accessors =========================================================================
  @Override
  public boolean isEditable() { return onlySelectedShown; }
  @Override
  public BaseTreePanel getTree() { return treeView; }
  
  // === mutators ==========================================================================
  @Override
  public void setEditable(boolean b) {
    CTraceUtils.trace((short)3, true, "[disp def ro   ]  ", "setting showing only selected nodes to "+b+"...");
    // The flag starts false, and the constructor does not set it.
    onlySelectedShown = b;
  }
}
