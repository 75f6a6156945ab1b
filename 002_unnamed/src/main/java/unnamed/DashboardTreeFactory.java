package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * This class represents the factory of trees for the dashboard.
 *
 */
public class DashboardTreeFactory extends NodeTree implements ActionSet
{
  /**
   * Receives the navigation listener's events and is passed to the toolbar.
   */
  private final TreeProvider owner; // The object that owns this tree.
  private ToolBarPanel toolbar; // We'll reference the button panel.

  public DashboardTreeFactory(TreeProvider owner) {
    this.owner = owner;
  } // DashboardTreeFactory()


  /**
   * Build a tree.
   * @param treeType The type of tree that is built.
   * @param root The root of the tree to build.
   * @param nodeNodes The nodes of this tree indexed by their keys.
   * @param keyNodes The nodes of this tree indexed by their search keys.
   */
  public void buildTree(short treeType, FilterableTreeNode root,
                        Hashtable nodeNodes, Hashtable keyNodes) {
    // No preselected items: an empty Vector, never null.
    buildTree(treeType, new Vector(), root, nodeNodes, keyNodes);
  } // buildTree()

  /**
   * Build a tree.
   * @param treeType The type of tree that is built.
   * @param selectedItems The items that are already selected when the tree
   * is built. Can be an empty vector.
   * @param root The root of the tree to build.
   * @param nodeNodes The nodes of this tree indexed by their keys.
   * @param keyNodes The nodes of this tree indexed by their search keys.
   */
  public void buildTree(short treeType, Vector selectedItems,
                        FilterableTreeNode root,
                        Hashtable nodeNodes, Hashtable keyNodes) {
    // A null start node is passed on to TreeNavigationListener.
    buildTree(treeType, selectedItems, root, null, nodeNodes, keyNodes);
  } // buildTree()

  /**
   * Build a tree.
   * @param treeType The type of tree that is built.
   * @param selectedItems The items that are already selected when the
   * tree is built. Can be an empty vector.
   * @param root The root of the tree to build.
   * @param startNode The node to start the treeview from.
   * @param nodeNodes The nodes of this tree indexed by their keys.
   * @param keyNodes The nodes of this tree indexed by their search keys.
   */
  public void buildTree(short treeType, Vector selectedItems,
                        FilterableTreeNode root, FilterableTreeNode startNode,
                        Hashtable nodeNodes, Hashtable keyNodes) {
    CTraceUtils.trace((short) 3,true,"[agnt tree fact]  ","   > building tree...");
    // These fields are assigned first because later steps read them, such as selectRoot and the
    // toolbar, which uses searchNodes.
    this.treeType = treeType;
    this.root = root;
    this.nodesByKey = nodeNodes;
    this.searchNodes = keyNodes;
    // 1. Create the model.
    boolean detailsEnabled = false;
    TaskTreeTableModel m = new TaskTreeTableModel(treeType);
    m.setComparator(new NameComparator2(m));
    m.setRoot(root);
    // The model serves as the renderer, and the tree table view is built on top of it.
    renderer = m;
    view = new NodeTableModel(renderer);
    // 2. Set up the tree.
    view.getTree().setRootVisible(false);
    // 3. Set up the table.
    view.getSelectionModel().setSelectionMode(ListSelectionModel
        .SINGLE_INTERVAL_SELECTION);
    // Runs after the selection mode is set, so the root selection follows single-interval mode.
    selectRoot(true);
    view.getTableHeader().setReorderingAllowed(false);
    // Note: we auto resize the table to fit it into the panel width.
    view.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

    // 4. Set column's widths.
    for (int i = 0; i < renderer.getColumnCount(); i++) {
      view.getColumnModel().getColumn(i).setPreferredWidth(((
          TaskTreeTableModel) renderer)
          .getPreferredWidths()[i]);
      view.getColumnModel().getColumn(i).setMinWidth(((
          TaskTreeTableModel) renderer).getMinWidths()[
          i]);
      view.getColumnModel().getColumn(i).setMaxWidth(((
          TaskTreeTableModel) renderer).getMaxWidths()[
          i]);
    }
    // 5. Set node renderer.
    CTraceUtils.trace((short) 4,true,"[dshb tree fact]  ","setting renderer for the tree...");
    // detailsEnabled is always false in this factory.
    view.getTree().setUI(new ColoredTreeUI((short) 16, detailsEnabled));
    view.getTree().setCellRenderer(new NodeCellRenderer(detailsEnabled));
    // 6. Set event listeners for tree navigation.
    TreeNavigationListener li = new TreeNavigationListener(view.getTree(), owner, selectedItems,
                                                           startNode);
    // One listener handles both selection and expansion events.
    view.getTree().addTreeSelectionListener(li);
    view.getTree().addTreeExpansionListener(li);
    // 7. Set renderer for the renderable columns.
    for (int i = 0; i < renderer.getColumnCount(); i++) {
      Class c = ((TaskTreeTableModel) renderer).getColumnRendererClasses()[
          i];
      // A null entry, or a class other than the three below, leaves the table's default renderer
      // on that column.
      if (c != null) {
        CTraceUtils.trace((short) 4,true,"[dshb tree fact]  ","setting renderer for column " + i + "...");
        if (c == CheckBoxCellRenderer.class) {
          view.getColumnModel().getColumn(i).setCellRenderer(new
              CheckBoxCellRenderer(view, detailsEnabled));
        } else if (c == PriorCellRenderer4.class) {
          view.getColumnModel().getColumn(i).setCellRenderer(new
              PriorCellRenderer4(view, renderer, detailsEnabled));
        } else if (c == ProgressCellRenderer.class) {
          view.getColumnModel().getColumn(i).setCellRenderer(new
              ProgressCellRenderer(view, detailsEnabled));
        }
      }
    }
    // 8. Create the scroll pane and add the tree table to it.
    scrollPane = new JScrollPane(view);
    scrollPane.getViewport().setBackground(ColoredTreeUI.pickBackground(
        detailsEnabled));
    // 9. Create button panel.
    long[] buttons = new long[17];
    // Four distinct bits in slot 0, giving 1 + 2 + 8 + 4194304 = 4194315; because they are
    // distinct, += acts as OR.
    buttons[0] += 1L;
    buttons[0] += 2L;
    buttons[0] += 8L;
    buttons[0] += 4194304L;
    toolbar = new ToolBarPanel(owner, buttons, (short) 16, searchNodes);

    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.treePanelBorder);
    panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
    panel.add(this.scrollPane, BorderLayout.CENTER);
  } // buildTree()


  /**
   * Recursively set node select state.
   * @param node Node to start from.
   * @param state State to set.
   */
  @Override
  public void setNodeSelectState(FilterableTreeNode node, short state) {
    CTraceUtils.trace((short) 4,true,"[dshb tree fact]  ","recursively setting node select state all for \"" +
                node.getUserObject() + "\" with state " +
                NodeData.stateToString(state) + "...");
    ((NodeData) node.getUserObject()).setSelectState(state);
    // Applies the state to the node itself and then to every descendant, with recursion as deep as
    // the tree.
    for (Enumeration e = node.children(); e.hasMoreElements(); ) {
      setNodeSelectState((FilterableTreeNode) e.nextElement(), state);
    }
  }

  /**
   * Update the select state of a node from the states of its children.
   * @param node Node whose select state to update.
   */
  @Override
  public void updateSelectState(FilterableTreeNode node) {
    CTraceUtils.trace((short) 4,true,"[dshb tree fact]  ","checking node select state for " +
                node.getUserObject() + "...");
    // We will compute the state of the node from the states of its children.
    NodeData nodeData = (NodeData) node.getUserObject();
    // Only direct children are read, and their own states must already be current. The loop stops
    // once both kinds have been seen.
    boolean containsUnselectedNodes = false;
    boolean containsSelectedNodes = false;
    for (Enumeration e = node.children();
             (e.hasMoreElements() &&
              !(containsUnselectedNodes && containsSelectedNodes)); ) {
      NodeData childNodeData =
          (NodeData) ((FilterableTreeNode) e.nextElement()).
          getUserObject();
      int state = childNodeData.getSelectState();
      // Unknown states are traced and ignored.
      switch (state) {
        case 1: // unselected
          containsUnselectedNodes = true;
          break;
        case 2: // selected
          containsSelectedNodes = true;
          break;
        case 3: // mixed
          containsUnselectedNodes = true;
          containsSelectedNodes = true;
          break;
        default:
          CTraceUtils.trace((short) 2,true,"[dshb tree fact]  ","state not identified");
          break;
      }
    }
    // Examples: children {1, 1} give 1, {2, 2} give 2, and {1, 2} or any 3 give 3. A node with no
    // children, or only unknown states, falls through to 3.
    if (containsUnselectedNodes && !containsSelectedNodes) {
      nodeData.setSelectState((short) 1);
    } else if (!containsUnselectedNodes && containsSelectedNodes) {
      nodeData.setSelectState((short) 2);
    } else {
      nodeData.setSelectState((short) 3);
    }
  } // updateSelectState()

  /**
   * @return The toolbar of this tree.
   */
  @Override
  public ToolBarPanel getButtonPanel() {
      return toolbar;
  } // getButtonPanel()

} // DashboardTreeFactory()
