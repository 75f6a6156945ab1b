package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Tree table of report nodes. Counts are summed from the leaves upward, and each parent's select
 * state is derived from its children.
 */
public class TreeReportPanel extends NodeTree implements ActionSet {

/* **************
-       CONTROL
-   **************/
  private final TreeProvider owner;
/* **************
-       EXTERNAL CONTROLS
-   **************/
  private ToolBarPanel toolbar;
  public ReportTreeListener selectionHandler;

  public TreeReportPanel(TreeProvider owner) {
    this.owner = owner;
  }

  /**
   * Creates a new tree view panel: a tree with a corresponding table.
   *
   * @param treeType    the tree identifier
   * @param rootNode    the root node for the tree
   * @param nodesByUIds ---
   * @param boidTable   a table containing all the unique id strings associated to their corresponding nodes
   */
  public void buildTree(short treeType, FilterableTreeNode rootNode, Hashtable nodesByUIds, Hashtable boidTable) {
    // Starts with an empty selection vector and, through the next overload, no current node.
    buildTree(treeType, new Vector(), rootNode, nodesByUIds, boidTable);
  }

  /**
   * Same as the full method, without a current node.
   */
  public void buildTree(short treeType, Vector selectedTab, FilterableTreeNode rootNode,
                        Hashtable nodesByUIds, Hashtable boidTable) {
    buildTree(treeType, selectedTab, rootNode, null, nodesByUIds, boidTable);
  }

  /**
   * Builds the tree table, its renderers and editors, and the toolbar.
   * <p/>
   * Tree type 0 allows multiple selection, any other type single interval selection.
   */
  public void buildTree(short treeType, Vector selectedTab,
                        FilterableTreeNode rootNode, FilterableTreeNode currentNode,
                        Hashtable nodesByUIds, Hashtable boidTable) {
    CTraceUtils.trace((short) 3, true, "[rep tree fact ]  ", "   > building tree...");
    this.treeType = treeType;

    // readOnly is always false here, so the editor branch below always runs.
    boolean readOnly = false;

    this.root = rootNode;
    this.nodesByKey = nodesByUIds;
    this.searchNodes = boidTable;

    this.renderer = new ReportTreeModel(treeType);
    this.renderer.setComparator(new RowComparator2(((ReportTreeModel) this.renderer)));
    this.renderer.setRoot(root);
    // Counts are propagated over the whole tree before the table is built, so the first display
    // already shows the sums.
    this.propagateStats(this.root);
    this.view = new NodeTableModel(this.renderer);

    if (treeType == 0) {
      view.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    } else {
      view.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    }

    // Only a ProjectStatsPanel owner gets the root selected at build time.
    if (owner instanceof ProjectStatsPanel) {
      selectRoot(true);
    }

/*
-   table handling, starting with columns sizes
*/
    view.getTableHeader().setReorderingAllowed(false);

    view.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

    // The width, minimum width and maximum width arrays each need at least getColumnCount entries,
    // or this throws ArrayIndexOutOfBoundsException.
    for (int ii = 0; ii < renderer.getColumnCount(); ii++) {
      view.getColumnModel().getColumn(ii).setPreferredWidth(((ReportTreeModel) renderer).getColumnWidths()[ii]);
      view.getColumnModel().getColumn(ii).setMinWidth(((ReportTreeModel) renderer).getMinColumnWidths()[ii]);
      view.getColumnModel().getColumn(ii).setMaxWidth(((ReportTreeModel) renderer).getMaxColumnWidths()[ii]);
    }

    CTraceUtils.trace((short) 4, true, "[rep tree fact ]  ", "setting renderer for the tree...");
    view.getTree().setUI(new ColoredTreeUI((short) 11, readOnly));
    view.getTree().setCellRenderer(new ReportNodeRenderer(readOnly));

/*
-   listener for selection and expansion events of the tree
*/
    selectionHandler = new ReportTreeListener(view.getTree(), owner, selectedTab, currentNode);
    // One listener handles both selection and expansion events.
    view.getTree().addTreeSelectionListener(selectionHandler);
    view.getTree().addTreeExpansionListener(selectionHandler);

/*
-   renderer and editor creation for custom columns
*/
    for (int ii = 0; ii < renderer.getColumnCount(); ii++) {
      Class cr = ((ReportTreeModel) renderer).getColumnRenderers()[ii];


      if (cr != null) {
        CTraceUtils.trace((short) 4, true, "[rep tree fact ]  ", "setting renderer for column " + ii + "...");

        if (cr == StatsCellRenderer12.class) {
          view.getColumnModel().getColumn(ii).setCellRenderer(new StatsCellRenderer12(view, renderer, readOnly));

        }

        else if (cr == CheckboxCellRenderer.class) {
          view.getColumnModel().getColumn(ii).setCellRenderer(new CheckboxCellRenderer(view, readOnly));
        } else if (cr == RadioButtonCellRenderer.class) {
          view.getColumnModel().getColumn(ii).setCellRenderer(new RadioButtonCellRenderer(view, selectedTab, this,
              currentNode, readOnly));
        }
      }

/*
-   editors are only set if the tree is editable
*/
      if (!readOnly) {
        // The editor class list is indexed like the renderer list. Classes other than the three
        // listed get no editor.
        cr = ((ReportTreeModel) renderer).getColumnEditors()[ii];

        if (cr != null) {
          CTraceUtils.trace((short) 4, true, "[rep tree fact ]  ", "setting editor for column " + ii + "...");

          if (cr == CheckBoxCellEditor.class) {
            view.getColumnModel().getColumn(ii).setCellEditor(new CheckBoxCellEditor(view, this));
          } else if (cr == CheckBoxCellEditor2.class) {
            view.getColumnModel().getColumn(ii).setCellEditor(new CheckBoxCellEditor2(view, this));
          } else if (cr == RadioCellEditor.class) {
            view.getColumnModel().getColumn(ii).setCellEditor(new RadioCellEditor(view, selectedTab, this,
                currentNode, readOnly));
          }
        }
      }
    }

    scrollPane = new JScrollPane(view);
    scrollPane.getViewport().setBackground(ColoredTreeUI.pickBackground(readOnly));

/*
-   buttons of the upper toolbar
*/
    final long sTool[] = new long[17];

    sTool[0] += 1L;
    sTool[0] += 2L;
    sTool[0] += 8L;
    sTool[0] += 4194304L;
    // Bit 16 is added only for tree types 0 and 2. The other four bits are always set.
    if (treeType == 0 || treeType == 2) {
      sTool[0] += 16L;
    }

    toolbar = new ToolBarPanel(owner, sTool, (short) 11, boidTable);

/*
-   insert in display
*/
    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.treePanelBorder);
    panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
    panel.add(scrollPane, BorderLayout.CENTER);
  }

/* **************
-       PUBLIC
-   **************/

  @Override
  public void onPathSelected(TreePath parentPath) {
    // This does nothing until buildTree has created the listener.
    if (selectionHandler != null) {
      selectionHandler.setLastExpandedPath(parentPath);
      CUtils.sleep(210L);
    }
  }

  /**
   * Recursively computes the stats of each node from its children, starting with the leaves.
   *
   * @param startNode any node in the current tree
   */
  public void propagateStats(FilterableTreeNode startNode) {
    CTraceUtils.trace((short) 4, true, "[rep tree fact ]  ", "recursively propagating (ascending) stats for node " + getNodePath(startNode) + "...");
    final ReportNodeData startNodeData;
    final short state;
    Enumeration childrenEnum;

    int nbChildrenT = 0;

    startNodeData = (ReportNodeData) startNode.getUserObject();
    // Types read here: 34 is a leaf, and only 3 and 1 collect counts from their children.
    state = startNodeData.getType();

/*
-   leaves (type 34) keep their own stats
*/
    if (state != 34) {
      // 1. update stats of each child first
      childrenEnum = startNode.children();
      // The recursion runs before the sum, so each child's count is final when read. Its depth
      // equals the tree depth.
      while (childrenEnum.hasMoreElements()) {
        propagateStats((FilterableTreeNode) childrenEnum.nextElement());
      }

      // 2. sum the stats of the children
      childrenEnum = startNode.children();
      while (childrenEnum.hasMoreElements()) {
        ReportNodeData nodeData = (ReportNodeData) ((FilterableTreeNode) childrenEnum.nextElement())
            .getUserObject();

        // The test depends only on the parent's type. For any type other than 3 or 1, every child
        // is skipped and the count is set to 0.
        if (state != 3 && state != 1) {
          continue;
        }
        // A type 3 child adds its own total, and each leaf adds one. For example, two leaves plus
        // a type 3 child holding 5 give 7.
        switch (nodeData.getType()) {
          case 3:
            nbChildrenT += nodeData.getNbSqlReports();
            break;
          case 34:
            nbChildrenT++;
            break;
          default:
            break;
        }
      }

      if (startNodeData != null) {
        startNodeData.setNbSqlReports(nbChildrenT);
      }
    }
  }

  /**
   * Recursively sets the select state of a node and of all its children.
   *
   * @param startNode any node in the current tree
   * @param state     the state that the nodes must reflect
   */
  @Override
  public void setNodeSelectState(FilterableTreeNode startNode, short state) {
    CTraceUtils.trace((short) 4, true, "[rep tree fact ]  ", "recursively setting node select state all for \"" + startNode.getUserObject() + "\" with state " + ReportNodeData.selectStateName(state) + "...");

    ((ReportNodeData) startNode.getUserObject()).setSelectState(state);

    // Every descendant gets the same state, whatever it held before.
    final Enumeration childrenEnum = startNode.children();
    while (childrenEnum.hasMoreElements()) {
      setNodeSelectState((FilterableTreeNode) childrenEnum.nextElement(), state);
    }
  }

  /**
   * Sets the select state of a node from the select states of its children.
   */
  @Override
  public void updateSelectState(FilterableTreeNode startNode) {
    CTraceUtils.trace((short) 4, true, "[rep tree fact ]  ", "checking node select state for " + startNode.getUserObject() + "...");
    final ReportNodeData startNodeData;
    final Enumeration childrenEnum;
    boolean activeS;
    boolean deactiveS;
    ReportNodeData nodeData;

    startNodeData = (ReportNodeData) startNode.getUserObject();
    deactiveS = false;
    activeS = false;

    // Only direct children are read, so after a change each ancestor needs its own call, from the
    // lowest level up.
    childrenEnum = startNode.children();
    while (childrenEnum.hasMoreElements()) {
      nodeData = (ReportNodeData) ((FilterableTreeNode) childrenEnum.nextElement()).getUserObject();
      // State 3 counts as both 1 and 2.
      switch (nodeData.getSelectState()) {
        case 1:
          activeS = true;
          break;
        case 2:
          deactiveS = true;
          break;
        case 3:
          deactiveS = true;
          activeS = true;
          break;
        default:
          CTraceUtils.trace((short) 2, true, "[rep tree fact ]  ", "state not identified");
          break;
      }

      // both states found: no need to go further
      if (deactiveS && activeS) {
        break;
      }
    }

    // Only 2 gives 2, and only 1 gives 1. Everything else gives 3, including a node with no
    // children or with only unrecognised states. For example, {1,1} gives 1, {1,2} gives 3, and {}
    // gives 3.
    if (deactiveS && !activeS) {
      startNodeData.setSelectState((short) 2);
    } else if (!deactiveS && activeS) {
      startNodeData.setSelectState((short) 1);
    } else {
      startNodeData.setSelectState((short) 3);
    }
  }

  @Override
  public ToolBarPanel getButtonPanel() {
    return toolbar;
  }
}
