/*
 * Shows a test tree in which the objects listed in an XML document are selected. The tree is built
 * from the given root and status tables, each //object id is looked up in the tree's node table,
 * and the nodes found are selected and made visible. The number of listed objects is kept for
 * getObjectCount, and the tree is expanded when few nodes were selected.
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

public class TestCoverageDisplayPanel extends NodeSubPanel implements CountableNode,
    AppConstants {

  public TestCoverageDisplayPanel(BaseNodePanel parent, String project, SearchTreeNode root,
      Hashtable unresolvedStatus, Hashtable unresolvedFlag, Node xml) {
    super(parent);

    // create disp panel
    CTraceUtils.trace((short) 3, true, "[disp sut test ]  ",
        "disp panel list constructed");
    this.list = new TestTreeBuilder(this);

    // build tree
    list.buildTree((short) 2, (short) -1,
        (short) 7, root, unresolvedStatus, unresolvedFlag);

    // find the tree nodes of all listed objects
    Vector nodes = new Vector();
    NodeList xobjs = CXmlDocumentFactory.getNodeObjListFromXPath(xml,
        "//object");
    // Counts every listed object, including ones with no matching tree node; for example, 3
    // objects of which 2 are found gives a count of 3 but only 2 selected nodes.
    objectCount = xobjs.getLength();
    for (int i = 0; i < objectCount; ++i) {
      // Each object's id attribute is parsed as an int and combined with type code 6 to form the
      // node-table key; a non-numeric id throws NumberFormatException.
      String id = TreeNodeData.uniqueIdOf(
          (short) 6,
          Integer.parseInt(xobjs.item(i).getAttributes().getNamedItem("id").getNodeValue()));
      SearchTreeNode node = (SearchTreeNode) list.getNodeTable().get(id);
      if (node != null) {
        nodes.add(node);
      }
    }

    // select those nodes
    this.list.setNodesSelectState(nodes, (short) 2);

    // set selected action
    list.getButtonPanel().getUnderlineToggle().setSelected(true);
    // The toggle is set before applyNodeVisibility is called with true, so the button state
    // matches the visibility applied.
    ActionHandler.applyNodeVisibility(this, true);

    // expand the tree when only a few nodes are selected
    if (nodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
    {
      // Expansion needs strictly fewer selected nodes than the setting: with a limit of 10,
      // exactly 10 selected nodes leave the tree collapsed.
      list.expandAll();
    }

    // create panel
    this.panel = new JPanel(new BorderLayout());
    this.panel.setBorder(AppContext.panelBorder);
    this.panel.add(this.list.getPanel(), BorderLayout.CENTER);
  }

  // OPERATIONS
  // ========================================================================

  // ++ getter/setter
  // ================================

  @Override
  public BaseTreePanel getTree() {
    return this.list;
  }

  // ++ editable
  // =====================================

  @Override
  public boolean isEditable() {
    // Reports the flag stored by setEditable; nothing else in this class reads it.
    return showingOnlySelected;
  }

  @Override
  public void setEditable(boolean isEditable) {
    CTraceUtils.trace((short) 3, true, "[disp sut test ]  ",
        "setting showing only selected nodes to " + isEditable + "...");
    this.showingOnlySelected = isEditable;
  }

  // ++ Countable
  // ====================================

  @Override
  public int getObjectCount() {
    return this.objectCount;
  }

  // ATTRIBUTES
  // ========================================================================

  // -- gui
  // -----------------------------------------------------------------------
  protected TestTreeBuilder list;
  private boolean showingOnlySelected = false;

  // -- business data
  // ------------------------------------------------------------------

  private int objectCount = 0;

}
