/*
 * Builds a tree-table view of document nodes and keeps their selection states. buildTree and
 * buildTreeWithVector narrow down to buildTreeWithFilter. That method stores the root and indexes
 * in inherited fields, creates a DocumentTableModel, totals document counts up the tree, and wraps
 * the model in a NodeTableModel. It then sets widths, renderers and editors per column, registers
 * a DocTreeListener, and places a toolbar and scroll pane in panel. setNodeSelectState pushes a
 * state down a subtree, and updateSelectState derives a node's state from its children.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreePath;

public class DocumentTreeBuilder extends NodeTree implements AppConstants {

  /**
   * Passed on to DocTreeListener and ToolBarPanel. When it is a ContentPanel, the root is selected
   * while the tree is built.
   */
  private final TreeProvider modelFactory;

  private ToolBarPanel toolbar;

  /**
   * Null until buildTreeWithFilter runs; onPathSelected does nothing while it is null.
   */
  public DocTreeListener selectionHandler;


  public DocumentTreeBuilder(TreeProvider modelFactory) {
    this.modelFactory = modelFactory;
  }

  //
  // Build tree
  //
  public void buildTree(short nodeType, FilterableTreeNode toolbarRootNode, Hashtable osName2token, Hashtable type2token) {
    // Delegates with an empty type vector and, through buildTreeWithVector, a null sub-root.
    buildTreeWithVector(nodeType, new Vector(), toolbarRootNode, osName2token, type2token);
  }

  public void buildTreeWithVector(short nodeType, Vector commonTypes, FilterableTreeNode rootNode, Hashtable osName2token, Hashtable type2token) {
    buildTreeWithFilter(nodeType, commonTypes, rootNode, null, osName2token, type2token);
  }

  public void buildTreeWithFilter(short nodeType, Vector commonTypes, FilterableTreeNode rootNode, FilterableTreeNode subRootNode, Hashtable osName2token, Hashtable type2token) {
    CTraceUtils.trace((short) 3, true, "[doc tree fact ]  ", "   > building tree...");

    // These inherited fields are set first: the table model receives root, propagateStats starts
    // from root, and the toolbar receives searchNodes.
    this.treeType   = nodeType;
    this.root    = rootNode;
    this.nodesByKey = osName2token;
    this.searchNodes = type2token;

    // treeMode is fixed to false here. Every renderer and UI below therefore gets false, and the
    // editor branch in the column loop always runs.
    boolean treeMode  = false;
    this.renderer    = new DocumentTableModel(this.treeType);
    this.renderer.setComparator(new TreeNodeComparator2( (DocumentTableModel)this.renderer ) );
    this.renderer.setRootNode(this.root);

    // Counts are totalled before NodeTableModel wraps the renderer.
    propagateStats(this.root);


    // Create the model which transforms the tree nodes to table rows
    //
    NodeTableModel nodeTableModel = new NodeTableModel(this.renderer);
    this.view = nodeTableModel;

    // Tree type 0 allows any set of rows to be selected; every other type allows one contiguous
    // range.
    if (this.treeType == 0) {
      view.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    } else {
      view.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    }

    // This selection happens before DocTreeListener is registered below.
    if (this.modelFactory instanceof ContentPanel) selectRoot(true);

    // Configure table appearance
    // ----- ----- ----- ----- ----
    view.getTableHeader().setReorderingAllowed(false); // Prevent Drag-n-drop of columns !
    view.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    // Each column takes its preferred, minimum and maximum width from the model's arrays, with the
    // minimum coming from getRowHeights. Every array needs at least getColumnCount entries.
    for (int i = 0; i < renderer.getColumnCount() ; i++) {
      ((JTable)view).getColumnModel().getColumn(i).setPreferredWidth( ((DocumentTableModel)this.renderer).getPreferredWidths()[i] );
      ((JTable)view).getColumnModel().getColumn(i).setMinWidth(       ((DocumentTableModel)this.renderer).getRowHeights()[i] );
      ((JTable)view).getColumnModel().getColumn(i).setMaxWidth(       ((DocumentTableModel)this.renderer).getMaxWidths()[i] );
    }

    // Set cell renderes & editors for the tree and the nodeTable
    // ----- ----- ----- --- --- ---- --- --- ----- ----- ------

    CTraceUtils.trace((short) 4, true, "[doc tree fact ]  ", "setting renderer for the tree...");
    view.getTree().setUI( new ColoredTreeUI((short)10, treeMode) );
    view.getTree().setCellRenderer(  new DocNodeRenderer(treeMode) );

    // Build the listener for selection and expansion events of the tree
    //
    selectionHandler = new DocTreeListener( this.view.getTree(),
                                            this.modelFactory,
                                            commonTypes, subRootNode, treeMode);

    // Register it on the tree
    //
    view.getTree().addTreeSelectionListener(selectionHandler);
    view.getTree().addTreeExpansionListener(selectionHandler);

    // Set all other special column renderers and editors
    //
    CellEditor tmp;
    Class<?> rendererClass, editorClass;
    // Renderer and editor classes are matched by exact class. A subclass, an unlisted class or a
    // null entry leaves the table's default renderer or editor on that column.
    for (int i = 0; i < renderer.getColumnCount() ; i++) {

      // Column renderers
      //
      rendererClass = ((DocumentTableModel)this.renderer).getColumnRendererClasses()[i];
      if (rendererClass != null) {
        CTraceUtils.trace((short) 4, true, "[doc tree fact ]  ", "setting renderer for column " + i + "...");
        if (rendererClass == CheckBoxCellRenderer.class) {
          ((JTable)view).getColumnModel().getColumn(i).setCellRenderer( new CheckBoxCellRenderer(view, treeMode) );
        } else if (rendererClass == CheckboxCellRenderer.class) {
          ((JTable)view).getColumnModel().getColumn(i).setCellRenderer( new CheckboxCellRenderer(view, treeMode) );
        } else if (rendererClass == StatsCellRenderer3.class) {
          ((JTable)view).getColumnModel().getColumn(i).setCellRenderer( new StatsCellRenderer3(view, this.renderer, treeMode) );
        } else if (rendererClass == RadioButtonCellRenderer.class) {
          ((JTable)view).getColumnModel().getColumn(i).setCellRenderer( new RadioButtonCellRenderer(view, commonTypes, (NodeTree)this, subRootNode, treeMode) );
        }
      }
      if (!treeMode) {
        editorClass   = ((DocumentTableModel)this.renderer).getColumnEditorClasses()[i];
        if (editorClass != null  ) {
          CTraceUtils.trace((short) 4, true, "[doc tree fact ]  ", "setting editor for column " + i + "...");
          if (editorClass == CheckBoxCellEditor.class  ) {
            tmp = new CheckBoxCellEditor( (NodeTableModel)view, this );
            ((JTable)view).getColumnModel().getColumn(i).setCellEditor( (TableCellEditor)tmp );
          } else if (editorClass == CheckBoxCellEditor2.class ) {
            ((JTable)view).getColumnModel().getColumn(i).setCellEditor( new CheckBoxCellEditor2((NodeTableModel)view, this) );
          } else if (editorClass == RadioCellEditor.class   ) {
            tmp = new RadioCellEditor( this.view, commonTypes, (NodeTree)this, subRootNode, treeMode);
            ((JTable)view).getColumnModel().getColumn(i).setCellEditor( (TableCellEditor)tmp );
          }
        }
      }

    }

    // Create panels for drawing the scrollbars inside
    // ----------------------------------------------
    scrollPane = new JScrollPane(this.view);
    scrollPane.getViewport().setBackground( ColoredTreeUI.pickBackground(treeMode) );

    // Prepare content panel
    //
    long[] togglableButtons = new long[17];
    togglableButtons[0] = 1L + 2L + 8L + 4194304L;
    if (this.treeType == 2) {
       togglableButtons[0] = togglableButtons[0] + 16L;
    }

    toolbar = new ToolBarPanel(modelFactory, togglableButtons, (short) 10, this.searchNodes);

    panel = new JPanel( new BorderLayout() );
    panel.setBorder( AppContext.panelBorder );

    panel.add(toolbar.getToolBar(), "North");
    panel.add(scrollPane, "Center");

  }


  /**
   * Stores the path on the listener and then blocks the calling thread for 210 ms.
   */
  @Override
  public void onPathSelected(TreePath lastSelectedTreePath) {
    if (selectionHandler != null) {
      selectionHandler.setLastPath(lastSelectedTreePath); // keep a trace of the selection path

      CUtils.sleep(210L); // short pause after the selection
    }
  }

  /**
   * Works post-order: every child is updated first so its total is final, and the totals are then
   * summed. Only a node of type 1 or 3 sums: a type 3 child adds its own total and a type 30 child
   * adds 1. Any other non-null record is set to 0, and a type 30 node is left as is with its
   * subtree unvisited. Example: a type 1 node with a type 3 child holding two type 30 nodes, plus
   * one type 30 child, gets 2 + 1 = 3. A null user object counts as type 0 and stores nothing.
   */
  public void propagateStats(FilterableTreeNode node) {
    CTraceUtils.trace((short) 4, true, "[doc tree fact ]  ", "recursively propagating (ascending) stats for node " + getNodePath(node) + "...");
    int count       = 0;

    DocumentNodeData record  = (DocumentNodeData)node.getUserObject();
    short parentType = (record == null) ? 0 : record.getType();

    if (parentType != 30) {
      Enumeration enum1 = node.children();
      while (enum1.hasMoreElements()) {
        propagateStats( (FilterableTreeNode)enum1.nextElement() );
      }

      Enumeration enum2 = node.children();
      while (enum2.hasMoreElements()) {
        FilterableTreeNode currNode = (FilterableTreeNode) enum2.nextElement();
        DocumentNodeData  currRecord = (DocumentNodeData)currNode.getUserObject();
        short                    currType   = (currRecord == null) ? 0 : currRecord.getType();

        if (parentType == 3 || parentType == 1) {
          switch (currType) {
            case 3:
              count       += currRecord.getNbDocuments();
              break;
            case 30:
              count       += 1;
              break;
          }
        }
      }

      if (record != null) {
        record.setNbDocuments(count);
      }
    }

  }

  /**
   * Sets the state on the node and then, depth first, on every descendant. Each user object must
   * be a non-null DocumentNodeData.
   */
  @Override
  public void setNodeSelectState(FilterableTreeNode node, short val) {
    CTraceUtils.trace((short) 4, true, "[doc tree fact ]  ", "recursively setting node select state all for \"" +  node.getUserObject() + "\" with state " + DocumentNodeData.getSelectStateName(val) + "...");
    ( (DocumentNodeData)node.getUserObject()).setSelectState(val);

    Enumeration enumObj = node.children();
    while (enumObj.hasMoreElements()) {
      setNodeSelectState( (FilterableTreeNode)enumObj.nextElement(), val);
    }

  }

  /**
   * Looks only at direct children and stops once both flags are set. A child state of 1 or 3 sets
   * noUnselected, 2 or 3 sets noSelected, and other values are only traced. If only 2 was seen the
   * result is 2; if only 1 was seen it is 1; any other outcome gives 3. That includes a node with
   * no children. Example: children {1, 1} give 1, and {1, 2} give 3.
   */
  @Override
  public void updateSelectState(FilterableTreeNode node) {
    CTraceUtils.trace((short) 3, true, "[doc tree fact ]  ", "checking node select state for " + node.getUserObject() + "...");
    DocumentNodeData record  = (DocumentNodeData)node.getUserObject();
    int childSel;
    boolean noUnselected = false;
    boolean noSelected  = false;

    Enumeration enum1 = node.children();

    while (enum1.hasMoreElements()) {
      childSel = ( (DocumentNodeData)( (FilterableTreeNode)enum1.nextElement()).getUserObject()).getSelectState();
      switch (childSel) {
        case 1:
          noUnselected = true;
          break;
        case 3:
          noSelected  = true;
          noUnselected = true;
          break;
        case 2:
          noSelected  = true;
          break;
        default:
          CTraceUtils.trace((short) 2, true, "[doc tree fact ]  ", "state not identified");
          break;
      }
      if (noUnselected && noSelected) {
        break;
      }
    }

    if (noSelected && !noUnselected) {
      record.setSelectState((short) 2);
    } else if (!noSelected && noUnselected) {
      record.setSelectState((short) 1);
    } else {
      record.setSelectState((short) 3);
    }
  }

  @Override
  public ToolBarPanel getButtonPanel() {
    return toolbar;
  }

}
