/*
 * Shows a read-only specification tree with some nodes preselected from an XML document. Every
 * object element found anywhere in domDoc gives an id, which is turned into a type-5 unique node
 * id and looked up in the tree's node index. The nodes that are found are selected, the selection
 * toggle is switched on, and the dialog actions are applied. The selection is expanded when it is
 * smaller than the preference limit.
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

/**
 * This panel displays a read-only list of specifications.
 */
public class SpecDisplayPanel2
  extends BasePanel
  implements SelectedCountProvider, AppConstants {

  //----------------------------------------
  //                            protected data
  //----------------------------------------

  protected SpecTreePanel tree;

  //----------------------------------------
  //                               private data
  //----------------------------------------

  private boolean showOnlySelected = false;
  /**
   * Counts every object element in the XML, including those with no matching tree node; for
   * example, 4 elements with 3 matches give 4 here and 3 selected nodes.
   */
  private int nodeCount = 0;

  //----------------------------------------
  //                              constructor(s)
  //----------------------------------------

  /**
   * @param parent panel on which the details will be displayed
   * @param tree root node from which the tree is constructed
   * @param domDoc XML listing the objects to select
   */
  public SpecDisplayPanel2(BasePanel2 parent,
                         String title,
                         TreeNode2 tree,
                         Hashtable childNodes,
                         Hashtable listChildNodes,
                         Node domDoc) {

    super(parent);
    CTraceUtils.trace((short) 3, true, "[disp spec ro  ]  ", "disp panel list constructed");

    this.tree = new SpecTreePanel(this);
    this.tree.build((short) 5, tree, childNodes, listChildNodes);

    Vector nodePathList = new Vector();

    NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(domDoc, "//object");
    nodeCount = nodeList.getLength();

    String nodeId = null;
    // An object element without an id attribute throws a NullPointerException, and a non-numeric
    // id throws NumberFormatException; either one stops construction.
    for (int i = 0; i < nodeCount; i++) {
        nodeId = NodeData.uniqueIdOf((short) 5,
                                     Integer.parseInt(nodeList.item(i).getAttributes().getNamedItem("id").getNodeValue()));
        TreeNode2 n = (TreeNode2) this.tree.getNodeIndex().get(nodeId);
        // Ids that are not in the tree are skipped, so the selection can be smaller than
        // nodeCount.
        if (n != null) {
          nodePathList.add(n);
        }
    }
    this.tree.selectNodes(nodePathList, (short) 2);

    // Work on the toggle & reverse buttons
    this.tree.getButtonPanel().getSelectionToggle().setSelected(true);

    // Apply & trigger
    DialogActions.apply(this, true);

    // Deployement of the branch selection, if asked
    if (nodePathList.size() < Globals.preferences.getMaxNumberSelectedNodesAutoExpanded()) {
      this.tree.expandSelection();
    }

    // Top panel
    this.panel = new JPanel(new BorderLayout());
    this.panel.setBorder(Globals.panelBorder);
    this.panel.add(this.tree.getMainComponent(), BorderLayout.CENTER);
  }

  @Override
  public boolean isSingleSelection() {

    return this.showOnlySelected;
  }

  @Override
  public NodeTree getModel() {

    return this.tree;
  }

  @Override
  public int getNodeCount() {

    return this.nodeCount;
  }

  @Override
  public void setSelectable(boolean value) {

    CTraceUtils.trace((short) 3, true, "[disp spec ro  ]  ", "setting showing only selected nodes to " + value + "...");
    this.showOnlySelected = value;
  }
}
