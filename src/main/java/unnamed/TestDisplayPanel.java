/*
 * Shows a test tree in which the tests listed in an XML node are preselected, and reports how many
 * tests were listed. The constructor builds the tree with arguments chosen by user right 806, maps
 * each test id to a tree node and marks the ones it finds. With matches it shows only them and may
 * expand the whole tree; with none it may expand just the root. The flag read by isEditable is set
 * from whether any test was found.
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

public class TestDisplayPanel extends NodeSubPanel implements CountableNode, AppConstants {
  // === members ===========================================================================
  protected TestTreeBuilder  treeView;
  private boolean            onlySelectedShown = false;
  private int                nodeCount = 0;
  
  // === constructors ======================================================================
  public TestDisplayPanel(BaseNodePanel caller, String title, SearchTreeNode nodeToDisplay, 
                               Hashtable statusTable, Hashtable nodeFlagsTable, Node n) {
    super(caller);
    CTraceUtils.trace((short)3, true, "[disp def tst  ]  ", "disp panel list constructed");
    
    treeView = new TestTreeBuilder(this);
    // Holding right 806 passes 6 instead of 8 as the second tree-kind argument; the other
    // arguments are the same.
    if (AppContext.hasRight(806))
      treeView.buildTree((short)2, 
                         (short)6, (short)8, nodeToDisplay, statusTable, 
                         nodeFlagsTable);
    else treeView.buildTree((short)2, 
                         (short)8, (short)8, nodeToDisplay, statusTable, 
                         nodeFlagsTable);
    treeView.getButtonPanel().getUnderlineToggle().setVisible(true);
    
    // expand testObjects selected
    NodeList        nl;
    Vector          nodesSelected = new Vector();
    
    nl = CXmlDocumentFactory.getNodeObjListFromXPath(n, "test");
    // Counts every listed test, including ids with no node in the tree, so getObjectCount can
    // exceed the number selected.
    nodeCount = nl.getLength();
    for (int i = 0; i < nodeCount; i++) {
      String uid = TreeNodeData.uniqueIdOf((short)6, 
                                    Integer.parseInt(nl.item(i).getAttributes().
                                    getNamedItem("id").getNodeValue()));
      SearchTreeNode node = (SearchTreeNode)treeView.getNodeTable().get(uid);
      if (node != null) nodesSelected.add(node);
    }
    treeView.setNodesSelectState(nodesSelected, (short)2);

    // With matches, the threshold is compared with the selected count; without matches, it is
    // compared with the status table's size and only the root expands. For example, with a maximum
    // of 50, 10 matches expand everything, and zero matches with 30 statuses expand the root.
    if (nodesSelected.size() > 0) {
      treeView.getButtonPanel().getUnderlineToggle().setSelected(true);
      ActionHandler.applyNodeVisibility(this, true);      
    
      if (nodesSelected.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
        treeView.expandAll();
    }  
    else {
      // expand tree if number of node is lower than max threshold
      if (statusTable.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
        treeView.expandRoot();
    }

    setEditable(nodesSelected.size() > 0);
    
    // set up panel
    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    panel.add(treeView.getPanel(), BorderLayout.CENTER);
  }

  // === accessors =========================================================================
  @Override
  public boolean isEditable() { return onlySelectedShown; }
  @Override
  public BaseTreePanel getTree() { return treeView; }
  @Override
  public int getObjectCount() { return nodeCount; }

  // === mutators ==========================================================================
  @Override
  public void setEditable(boolean b) {
    CTraceUtils.trace((short)3, true, "[disp def tst  ]  ", "setting showing only selected nodes to "+b+"...");
    onlySelectedShown = b;
  }
}
