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
 * Panel selecting tree nodes out of an XML list of objects.
 */
public class XmlNodeListPanel
  extends BasePanel
  implements SelectedCountProvider, ActionSet {
  /**
   * Tree controller.
   */
  protected TestTreePanel tree;
  /**
   * Flag: show only selected nodes.
   */
  private boolean showingOnlySelected = false;
  /**
   * Number of objects in the XML list.
   */
  private int nodeCount = 0;

  /**
   * Constructor.
   * <p>This method constructs a new panel to select trees nodes reported by an XML node list.
   *
   * @param parent       reference to the screen container
   * @param param1       not used by this panel
   * @param model        root node of the tree
   * @param nodeIndex    indexation table of the tree
   * @param subNodeIndex secondary indexation table of the tree
   * @param tree         XML node holding the objects to be selected in the tree
   */
  public XmlNodeListPanel(BasePanel2 parent,
                          String param1,
                          FilterableTreeNode model,
                          Hashtable nodeIndex,
                          Hashtable subNodeIndex,
                          Node tree) {
    super(parent);
    CTraceUtils.trace((short) 3, true, "[disp sut test ]  ",
      "disp panel list constructed"); //$NON-NLS-1$
    this.tree = new TestTreePanel(this);
    this.tree.setupTree((short) 2, (short) -1,
      (short) 7, model, nodeIndex, subNodeIndex);
    Vector nodesToBeSelected = new Vector();
    // Every "object" element at any depth under the given node is taken, not just direct children.
    NodeList nodeObjList = CXmlDocumentFactory.getNodeObjListFromXPath(tree, "//object"); //$NON-NLS-1$
    // This is the number of XML objects, and getSelectedCount returns it. It can exceed the number
    // of nodes actually selected when some ids are not in the tree.
    nodeCount = nodeObjList.getLength();
    for (int i = 0; i < nodeCount; i++) {
      Node n = nodeObjList.item(i);
      // Each object needs an "id" attribute holding an integer. A missing attribute throws a
      // NullPointerException and a non-numeric one a NumberFormatException, which aborts
      // construction.
      String objTyp = n.getAttributes().getNamedItem("id") //$NON-NLS-1$
        .getNodeValue();
      int objId = Integer.parseInt(objTyp);
      // Ids are looked up as type 6 keys in the tree index; objects with no matching node are
      // skipped without notice.
      String key = TestNode.uniqueIdOf((short) 6, objId);
      FilterableTreeNode tn = (FilterableTreeNode) this.tree.getNodesByKey().get(key);
      if (tn != null) {
        nodesToBeSelected.add(tn);
      }
    }
    this.tree.selectNodes(nodesToBeSelected, (short) 2);
    this.tree.getButtonPanel().getSelectionCheckBox().setSelected(true);
    DialogActions.setPanelSelectable(this, true);
    // The tree expands only when strictly fewer nodes than the preference limit are selected; with
    // a limit of 50, 49 nodes expand and 50 do not.
    if (nodesToBeSelected.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded()) {
      this.tree.expandAll();
    }
    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    panel.add(this.tree.getPanel(), BorderLayout.CENTER);
  }

  /**
   * Returns the showing mode.
   *
   * @return <code>true</code> if only selected nodes are shown
   */
  @Override
  public boolean isSingleSelection() {
    return showingOnlySelected;
  }

  /*
   * Returns the tree controller.
   * <p>This method returns the tree controller of the panel.
   *
   * @return tree controller
   */
  @Override
  public NodeTree getModel() {
    return tree;
  }

  /*
   * Returns the number of objects in the XML list.
   *
   * @return number of objects in the XML list
   */
  @Override
  public int getSelectedCount() {
    return nodeCount;
  }

  /**
   * Sets the showing mode.
   *
   * @param b     flag: show only selected nodes
   */
  @Override
  public void setSelectable(boolean b) {
    CTraceUtils.trace((short) 3, true, "[disp sut test ]  ",
      "setting showing only selected nodes to " + b + "..."); //$NON-NLS-1$
    showingOnlySelected = b;
  }
}
