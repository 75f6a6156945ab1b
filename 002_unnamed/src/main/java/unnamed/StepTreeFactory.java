/*
 * Turns a testplan XML element into an editable step tree shown as a tree table, checks that
 * tree's structure, and writes trees or XML back out as testplan text. buildTree() makes a fresh
 * StepTreeModel and seeds its root from the XML root. It resets both node indexes, and
 * populateNode() then adds and registers child nodes recursively. Afterwards it wraps the model in
 * a NodeTableModel with fixed column widths, a custom tree UI, a renderer, a selection listener
 * and a toolbar. validateNode() walks the tree depth-first and stops at the first rule broken,
 * showing one dialog. Both exportNode() overloads share one switch on the step type: one reads
 * FilterableTreeNodes, the other reads raw XML. refreshSelection() and nodeToTestPlanXml() wrap
 * their output in an outer sequence.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StepTreeFactory extends NodeTree implements IConstantsResults {

  /**
   * Handed to the ToolBarPanel on each build and returned by getParent().
   */
  private final TreeProvider parent;

  /**
   * Null until buildTree() has run; getButtonPanel() returns null before that.
   */
  private ToolBarPanel toolbar;


// -------------------------------------------------------------------------------------=
// Constructor
// -------------------------------------------------------------------------------------=

  public StepTreeFactory(TreeProvider parent) {
    super();
    this.parent = parent;
  }


// -------------------------------------------------------------------------------------=
// Building the tree
// -------------------------------------------------------------------------------------=

  public void buildTree(short boldType, Node root) {
    // Overloads delegate with an empty bold-key vector and then a null active node.
    buildTree(boldType, new Vector(), root);
  }

  public void buildTree(short boldType, Vector boldKeys, Node root) {
    buildTree(boldType, boldKeys, root, null);
  }


  public void buildTree(short boldType, Vector boldKeys, Node root, FilterableTreeNode activeNode) {
    CTraceUtils.trace((short) 3, true, "[step tree fact]  ", "   > building tree...");

    // True only for boldType 1; the same flag drives the tree UI, the cell renderer and the scroll
    // pane background.
    boolean omitInline = (boldType == 1) ? true : false;

    // build tree model
    this.renderer = new StepTreeModel(boldType);
    this.renderer.setComparator(new TreeNodeComparator((StepTreeModel) this.renderer));
    this.root = (FilterableTreeNode) this.renderer.getRoot();
    // The root holds the XML root element's own data; its children are added by populateNode()
    // below.
    this.root.setUserObject(TestplanXml.parseElement(root));

    // augment node indexes
    this.nodesByKey = new Hashtable();
    this.searchNodes = new Hashtable();

    // rebuild tree recursively
    populateNode(root, this.root);

    // build table view
    view = new NodeTableModel(this.renderer);
    view.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    view.getTableHeader().setReorderingAllowed(false);
    view.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

    // set table properties
    for (int i = 0; i < renderer.getColumnCount(); i++) {
      // The width arrays are indexed by column, so each needs at least getColumnCount() entries.
      view.getColumnModel().getColumn(i).setPreferredWidth(((StepTreeModel) renderer).getPreferredWidths()[i]);
      view.getColumnModel().getColumn(i).setMinWidth(((StepTreeModel) renderer).getMinWidths()[i]);
      view.getColumnModel().getColumn(i).setMaxWidth(((StepTreeModel) renderer).getMaxWidths()[i]);
    }

    // set tree appearance
    CTraceUtils.trace((short) 4, true, "[step tree fact]  ", "setting renderer for the tree...");
    view.getTree().setUI(new ColoredTreeUI((short) 13, omitInline));
    view.getTree().setCellRenderer(new StepTreeCellRenderer(omitInline));
    view.getTree().addTreeSelectionListener(new StepTreeSelectionListener(view.getTree(), this));

    // add tree to scrollpane
    scrollPane = new JScrollPane(view);
    scrollPane.getViewport().setBackground(ColoredTreeUI.pickBackground(omitInline));

    // toolbar buttons, as bit flags spread over several words
    long[] buttons = new long[17];
    buttons[0] += 1L;
    buttons[0] += 2L;
    buttons[0] += 8L;
    buttons[0] += 4194304L;

    if (MainApp.isFeatureEnabled(633)) {
      buttons[2] += 1L;
      buttons[2] += 2L;
      buttons[2] += 4L;
      buttons[2] += 16L;
      buttons[2] += 32L;
      buttons[2] += 64L;
      buttons[2] += 1024L;
      buttons[2] += 2048L;
      buttons[2] += 4096L;
      buttons[2] += 8192L;
      buttons[2] += 16384L;
      buttons[2] += 32768L;
    }

    toolbar = new ToolBarPanel(parent, this, buttons, (short) 13, this.searchNodes);

    // layout table/tree and toolbar
    panel = new JPanel(new BorderLayout());
    panel.setBorder(MainApp.panelBorder);
    panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
    panel.add(scrollPane, BorderLayout.CENTER);
  }


  /**
   * Pre-order: the node is registered before its children, which are added in document order. The
   * XPath skips object elements whose type is 'attribute', so those never enter the tree.
   */
  public void populateNode(Node element, FilterableTreeNode node) {
    CTraceUtils.trace((short) 4, true, "[step tree fact]  ", "recursively populating step tree for node " + getNodePath(node) + "...");

    // register node in index
    registerNode(node);

    // recursively import children
    NodeList children = CXmlDocumentFactory.getNodeObjListFromXPath(element, "object[@type!='attribute']");

    for (int i = 0; i < children.getLength(); i++) {
      Node childElement = children.item(i);
      StepTreeNodeData childData = TestplanXml.parseElement(childElement);
      FilterableTreeNode childNode = new FilterableTreeNode(childData);
      node.add(childNode);
      populateNode(childElement, childNode);
    }

  }


// -------------------------------------------------------------------------------------=
// Checking tree for integrity
// -------------------------------------------------------------------------------------=

  // check node and its children recursively
  public boolean validateNode(FilterableTreeNode node) {
    CTraceUtils.trace((short) 3, true, "[step tree fact]  ", "recursively checking tree node " + node + "...");

    // FIRST, check current node
    StepTreeNodeData node_data = ((StepTreeNodeData) node.getUserObject());
    int childCount = node.getChildCount();
    switch (node_data.getType()) {

      case 1:
        // sequence empty? -> ok
        if (childCount == 0) {
          // Returning here matches falling through, since the child loop would run zero times.
          return true;
        }
        break;

      case 14:
        // operator: check the number of operands
        switch (node_data.getOperator().getKind()) {
          case 0:
            if (childCount == 0) {
              CUtils.showErrorMessage(panel, MainApp.terms.getTerm("error.title.Invalid_testplan"), MainApp.terms.getTerm("error.content.Testplan_and_empty"), MainApp.terms.getTerm("error.resolution.Add_operator_or_check"), JOptionPane.ERROR_MESSAGE);
              return false;
            }
            break;
          case 1:
            if (childCount == 0) {
              CUtils.showErrorMessage(panel, MainApp.terms.getTerm("error.title.Invalid_testplan"), MainApp.terms.getTerm("error.content.Testplan_or_empty"), MainApp.terms.getTerm("error.resolution.Add_operator_or_check"), JOptionPane.ERROR_MESSAGE);
              return false;
            }
            break;
          case 2:
            if (childCount != 1) {
              CUtils.showErrorMessage(panel, MainApp.terms.getTerm("error.title.Invalid_testplan"), MainApp.terms.getTerm("error.content.Testplan_not_empty"), MainApp.terms.getTerm("error.resolution.Add_operator_or_check"), JOptionPane.ERROR_MESSAGE);
              return false;
            }
            break;
          default:
            break;
        }
        break;

      case 18:
        // parameter has children? -> warn and stop here
        if (childCount > 0) {
          CUtils.showErrorMessage(panel, MainApp.terms.getTerm("error.title.Invalid_testplan"), MainApp.terms.getTerm("error.content.Testplan_parameter_leaf"), MainApp.terms.getTerm("error.resolution.Ensure_parameter_is_leaf"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        break;

      case 20:
        // check has children? -> warn and stop here
        if (childCount > 0) {
          CUtils.showErrorMessage(panel, MainApp.terms.getTerm("error.title.Invalid_testplan"), MainApp.terms.getTerm("error.content.Testplan_check_leaf"), MainApp.terms.getTerm("error.resolution.Ensure_check_is_leaf"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        break;

      default:
        break;
    }

    // SECOND, check node's children recursively
    for (int i=0; i<childCount; i++) {
      if (!validateNode((FilterableTreeNode) node.getChildAt(i))) {
        return false;
      }
    }

    return true;
  }


// -------------------------------------------------------------------------------------=
// Exporting the test plan into XML
// -------------------------------------------------------------------------------------=

  // recursively append the testplan XML of the tree node's children
  private void exportNode(FilterableTreeNode treeNode, StringBuffer sb) {
    CTraceUtils.trace((short) 4, true, "[step tree fact]  ", "recursively exporting testplan for node " + treeNode.getPath() + "...");
    int childCount = treeNode.getChildCount();

    StepTreeNodeData object;
    FilterableTreeNode child;
    for (int i=0; i < childCount; i++) {
      child = (FilterableTreeNode) treeNode.getChildAt(i);
      object = (StepTreeNodeData) child.getUserObject();

      switch (object.getType()) {
        case 1:
          sb.append(TestplanXml.startSequence());
          exportNode(child, sb);
          sb.append(TestplanXml.endSequence());
          break;
        case 14:
          sb.append(TestplanXml.startOperator(object.getOperator()));
          exportNode(child, sb);
          sb.append(TestplanXml.endOperator());
          break;
        case 16:
          sb.append(TestplanXml.startCall(object.getName()));
          exportNode(child, sb);
          sb.append(TestplanXml.endCall());
          break;
        case 17:
          sb.append(TestplanXml.startSet());
          exportNode(child, sb);
          sb.append(TestplanXml.endSet());
          break;
        case 18:
          sb.append(TestplanXml.parameterElement(object.getName()));
          break;
        case 19:
          sb.append(TestplanXml.startLoop());
          exportNode(child, sb);
          sb.append(TestplanXml.endLoop());
          break;
        case 20:
          sb.append(TestplanXml.checkElement(object.getName()));
          break;
        default:
          break;
      }
    }

  }

  /**
   * The root's own data is not written; for a root with one type 20 child, the result is
   * startSequence, checkElement, endSequence.
   */
  public String refreshSelection() {
    CTraceUtils.trace((short) 3, true, "[step tree fact]  ", "tree to testplan xml...");
    StringBuffer sb = new StringBuffer();

    // build XML from tree
    sb.append(TestplanXml.startSequence());
    exportNode(root, sb);

    sb.append(TestplanXml.endSequence());
    return sb.toString();
  }

  // recursively build testplan based on the given XML node
  private static void exportNode(Node node, StringBuffer sb) {
    CTraceUtils.trace((short) 4, true, "[step tree fact]  ", "recursively exporting testplan for node " + node + "...");

    NodeList children = CXmlDocumentFactory.getNodeObjListFromXPath(node, "object");
    StepTreeNodeData object;
    Node child;

    for (int i=0; i < children.getLength(); i++) {
      child = children.item(i);
      object = TestplanXml.parseElement(child);

      switch (object.getType()) {
        case 1:
          sb.append(TestplanXml.startSequence());
          exportNode(child, sb);
          sb.append(TestplanXml.endSequence());
          break;
        case 14:
          sb.append(TestplanXml.startOperator(object.getOperator()));
          exportNode(child, sb);
          sb.append(TestplanXml.endOperator());
          break;
        case 16:
          sb.append(TestplanXml.startCall(object.getName()));
          exportNode(child, sb);
          sb.append(TestplanXml.endCall());
          break;
        case 17:
          sb.append(TestplanXml.startSet());
          exportNode(child, sb);
          sb.append(TestplanXml.endSet());
          break;
        case 18:
          sb.append(TestplanXml.parameterElement(object.getName()));
          break;
        case 19:
          sb.append(TestplanXml.startLoop());
          exportNode(child, sb);
          sb.append(TestplanXml.endLoop());
          break;
        case 20:
          sb.append(TestplanXml.checkElement(object.getName()));
          break;
        default:
          break;
      }
    }
  }


  /**
   * Static counterpart of refreshSelection() that works straight from XML; the given node's own
   * data is not written, only its descendants.
   */
  public static String nodeToTestPlanXml(Node node) {
    CTraceUtils.trace((short) 3, true, "[step tree fact]  ", "node to testplan xml...");
    StringBuffer sb = new StringBuffer();
    sb.append(TestplanXml.startSequence());
    exportNode(node, sb);

    sb.append(TestplanXml.endSequence());
    return sb.toString();
  }


// -------------------------------------------------------------------------------------=
// Toolbar
// -------------------------------------------------------------------------------------=

  @Override
  public ToolBarPanel getButtonPanel() {
    return toolbar;
  }


// -------------------------------------------------------------------------------------=
// Parent
// -------------------------------------------------------------------------------------=

  public TreeProvider getParent() {
    return parent;
  }

}
