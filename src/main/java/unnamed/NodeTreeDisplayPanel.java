package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeTreeDisplayPanel extends NodeSubPanel implements AppConstants, TreeEditorView {
  /**
   * the tree
   */
  protected TestTreeBuilder nodeTree;
  /**
   * the selected node
   */
  protected SearchTreeNode selectedNode;

  /* Panel Content */

  /**
   * The detail panel name
   */
  protected String name;

  /**
   * the detail panel tooltip
   */
  protected String tooltip;
  /**
   * is this a selectable panel
   */
  protected boolean selectable;
  /**
   * is the panel editable?
   */
  private boolean visible = false;
  /**
   * the indentation depth of the panel
   */
  private final short depth;
  /**
   * panel of start
   */
  private final NodeSubPanel parentPanel;

  // == initialization ===

  /**
   * Creates the display panel
   *
   * @param ancestor   the parent panel
   * @param label      the node label
   * @param root       the displayed tree root
   * @param parentNode the XML node listing the objects to select
   * @param depth      the indentation depth of the panel
   * @param stats      the statistics or null if no statistics
   * @param flagMap    the requirement map
   */
  public NodeTreeDisplayPanel(NodeSubPanel ancestor,
                              String label,
                              SearchTreeNode root,
                              Node parentNode,
                              short depth,
                              Hashtable stats,
                              Hashtable flagMap
  ) {
    // The ancestor's panel2 is passed on, while the ancestor itself is kept as parentPanel.
    super(ancestor.getNodePanel());

    this.depth = depth;
    this.parentPanel = ancestor;

    // === build tree ===
    CTraceUtils.trace((short) 3, true, "[disp test dep ]  ", "disp panel list constructed");
    nodeTree = new TestTreeBuilder(this);
    // Feature 611 only changes the first buildTree argument. The root, stats and flag map are the
    // same either way.
    if (AppContext.hasRight(611)) {
      nodeTree.buildTree((short) 3, (short) -1,
        (short) -1, root, stats, flagMap);
    } else {
      nodeTree.buildTree((short) 2, (short) -1,
        (short) -1, root, stats, flagMap);
    }
    // --- select required nodes ---
    Vector selectedNodes = new Vector();
    NodeList nodeObjects = CXmlDocumentFactory.getNodeObjListFromXPath(parentNode, "object");
    // Every object element needs a numeric id attribute. A missing attribute throws a
    // NullPointerException, and a non-numeric one throws a NumberFormatException.
    for (int i1 = 0, loopTo = nodeObjects.getLength() - 1; i1 <= loopTo; i1++) {
      // The key must be built with type 6 so that it matches the keys of the tree's node table.
      // Ids with no node are skipped silently.
      String hashKey = TreeNodeData.uniqueIdOf((short) 6,
        Integer.parseInt(nodeObjects.item(i1).getAttributes().getNamedItem("id").getNodeValue()));
      SearchTreeNode node = (SearchTreeNode) nodeTree.getNodeTable().get(hashKey);
      if (node != null) {
        selectedNodes.add(node);
      }
    }
    // Only nodes found in the tree get state 2.
    nodeTree.setNodesSelectState(selectedNodes, (short) 2);
    // --- activate the display of selected nodes only ---
    nodeTree.getButtonPanel().getUnderlineToggle().setSelected(true);
    ActionHandler.applyNodeVisibility((TreeView) this, true);
    // --- expand the tree if not too many nodes are selected ---
    if (selectedNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
      nodeTree.expandRoot();
    }

    // === panel layout ===
    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.detailBorder);

    panel.add(nodeTree.getPanel(), BorderLayout.CENTER);
  }

  /**
   * Is this view editable?
   *
   * @return is the view editable?
   */
  @Override
  public boolean isEditable() {
    // This returns the flag set by setEditable. setFilterModified sets the separate selectable flag.
    return this.visible;
  }

  /**
   * the currently selected node
   *
   * @return the node
   */
  @Override
  public SearchTreeNode getSelectedNode() {
    return selectedNode;
  }

  /**
   * the tree of the panel
   *
   * @return the tree
   */
  @Override
  public BaseTreePanel getTree() {
    return nodeTree;
  }

  /**
   * Get detail panel depth indentation
   *
   * @return depth of panel.
   */
  public short getDepth() {
    return this.depth;
  }

  /**
   * get the parent panel of the panel
   *
   * @return the parent panel of the panel
   */
  public NodeSubPanel getParentPanel() {
    return this.parentPanel;
  }

  /**
   * Define the selected node.
   *
   * @param node the selected node
   */
  @Override
  public void setSelectedNode(SearchTreeNode node) {
    this.selectedNode = node;
  }

  /**
   * set the label
   *
   * @param label the label of the display panel
   */
  @Override
  public void setLabel(String label) {
    this.name = label;
  }

  /**
   * set the tooltip
   *
   * @param tooltip the tooltip
   */
  @Override
  public void setMessage(String tooltip) {
    this.tooltip = tooltip;
  }

  /**
   * set the node selectable
   *
   * @param selectable is the panel selectable
   */
  @Override
  public void setFilterModified(boolean selectable) {
    this.selectable = selectable;
  }

  /**
   * set the editable attribute
   *
   * @param editable is the panel editable?
   */
  @Override
  public void setEditable(boolean editable) {
    this.visible = editable;
  }
}
