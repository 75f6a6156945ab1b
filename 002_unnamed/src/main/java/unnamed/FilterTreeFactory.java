/*
 * Builds and validates a filter tree shown as a tree table. All buildTree overloads end in the
 * four-argument form. It makes a FilterTreeModel sorted by name, sets the root data from the XML
 * root, resets the key and search tables and fills the tree recursively through populateTree. It
 * then wraps the model in a NodeTableModel view, sizes columns from arrays held by the model,
 * installs the tree UI, renderer and selection handler, and places a toolbar above a scroll pane.
 * validateNode walks the built tree and reports the first broken structural rule in an error
 * dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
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

/**
 * Factory class to build a JTreeTable UI component from a provided XML nodeSet.
 */
public class FilterTreeFactory extends NodeTree implements AppConstants {

    //-- Members --------------------------------------------------------------

    // container
    private final TreeProvider owner;
    /**
     * Assigned only in buildTree, so getButtonPanel returns null until a tree has been built.
     */
    protected ToolBarPanel toolbar;


    //-------------------------------------------------------------------------
    // methods
    //-------------------------------------------------------------------------

    /**
     * Class constructor.
     */
    public FilterTreeFactory(TreeProvider context) {
        // Handed to the toolbar created in buildTree.
        owner = context;
    }


    //-------------------------------------------------------------------------
    // tree building
    //-------------------------------------------------------------------------

    /**
     * Builds a tree from an XML nodeSet.
     */
    public void buildTree(short root, Node rootNode) {
        // Uses an empty column list.
        buildTree(root, new Vector(), rootNode);
    }


    //-------------------------------------------------------------------------

    /**
     * Builds a tree from an XML document.
     */
    public void buildTree(
        short root,
        Vector columns,
        Node rootNode
    ) {
        // Passes a null initial node on to the tree selection handler.
        buildTree(root, columns, rootNode, null);
    }


    //-------------------------------------------------------------------------

    /**
     * Builds a tree from an XML nodeSet using an initial node to condition the
     * tree with.
     */
    public void buildTree(
        short root,
        Vector columns,
        Node rootNode,
        FilterableTreeNode initialNode
    ) {
        CTraceUtils.trace((short) 3, true, "[filt tree fact]  ", "   > building tree...");

        // build tree panel
        renderer = new FilterTreeModel(root);
        // The comparator is given the same model it sorts.
        renderer.setComparator(new NameComparator((FilterTreeModel) renderer));

        // setup tree model
        this.root = (FilterableTreeNode) renderer.getRoot();
        // The root node comes from the new model; only its user object is parsed from the XML
        // root, which is also the element whose children populateTree reads.
        this.root.setUserObject(XmlFormCodec.parseNodeData(rootNode));

        // initialize storage for nodes
        nodesByKey = new Hashtable();
        // Both tables are replaced on every build, so entries from an earlier tree do not carry
        // over; searchNodes is later handed to the toolbar.
        searchNodes = new Hashtable();

        // populate table model with nodes
        populateTree(rootNode, this.root);

        // build table view
        view = new NodeTableModel(renderer);
        // Only one contiguous range of rows can be selected at a time.
        view.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        // configure table
        view.getTableHeader().setReorderingAllowed(false);
        view.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Index i of the three model arrays sizes column i, so each array needs at least
        // getColumnCount entries or an ArrayIndexOutOfBoundsException is thrown; the minimum width
        // is read from getRowHeights.
        for (int i = 0; i < renderer.getColumnCount(); i++) {
            view.getColumnModel().getColumn(i).setPreferredWidth(((FilterTreeModel) renderer).getPreferredWidths()[i]);
            view.getColumnModel().getColumn(i).setMinWidth(((FilterTreeModel) renderer).getRowHeights()[i]);
            view.getColumnModel().getColumn(i).setMaxWidth(((FilterTreeModel) renderer).getMaximumWidths()[i]);
        }

        // setup node renderer for tree column in the first column of the table
        CTraceUtils.trace((short) 4, true, "[filt tree fact]  ", "setting renderer for the tree...");
        // The tree column gets a UI built with type 12, the node renderer, and a selection handler
        // that receives this factory, the columns and the initial node.
        view.getTree().setUI(new ColoredTreeUI((short) 12));
        view.getTree().setCellRenderer(new FilterNodeRenderer());
        view.getTree().addTreeSelectionListener(new FilterTreeSelectionHandler(
            view.getTree(),
            this,
            columns,
            initialNode
        ));

        // setup column renderers and editors
        for (int i = 0; i < renderer.getColumnCount(); i++) {

            // use renderer identified in model
            if (((FilterTreeModel) renderer).getColumnRendererClasses()[i] != null) {
                CTraceUtils.trace((short) 4, true, "[filt tree fact]  ", "setting renderer for column " + i + "...");
            }

            // use editor identified in model
            if (((FilterTreeModel) renderer).getColumnEditorClasses()[i] != null) {
                CTraceUtils.trace((short) 4, true, "[filt tree fact]  ", "setting editor for column " + i + "...");
            }
        }

        // configure scroll pane
        scrollPane = new JScrollPane(view);
        scrollPane.getViewport().setBackground(ColoredTreeUI.pickBackground(false));

        // construct button bar
        long[] buttons = new long[17];
        // A new long array starts zeroed, so += sets the entries: 4194315 in slot 0, 12303 in slot
        // 2 and 0 in the other 15 slots.
        buttons[0] += 1L + 2L + 8L + 4194304L;
        buttons[2] += 1L + 2L + 4L + 8L + 4096L + 8192L;
        // Receives searchNodes only after populateTree has filled the tree.
        toolbar = new ToolBarPanel(owner, this, buttons, (short) 12, searchNodes);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
    }


    //-------------------------------------------------------------------------

    /**
     * Creates the tree structure from a provided XML nodeSet.
     */
    public void populateTree(Node rootNode, FilterableTreeNode parentNode) {
        CTraceUtils.trace((short) 4, true, "[filt tree fact]  ", "recursively populating filter tree for node " + getNodePath(parentNode) + "...");
        // Each node is registered as it is entered, the root through buildTree and every child
        // through the recursive call, so every node is registered once.
        registerNode(parentNode);

        // interpret each object tag in the XML document
        NodeList nodes = CXmlDocumentFactory.getNodeObjListFromXPath(rootNode, "object");
        // Only XML elements matched by the object path under this node become children, and
        // recursion depth follows the XML nesting.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node child = nodes.item(i);

            // parse node data and add node
            FilterTreeNodeData data = XmlFormCodec.parseNodeData(child);
            FilterableTreeNode node = new FilterableTreeNode(data);
            // The child is attached before recursing, so its own children end up under it in the
            // tree.
            parentNode.add(node);
            populateTree(child, node);
        }
    }


    //-------------------------------------------------------------------------

    /**
     * Recursively validates a tree node.
     */
    public boolean validateNode(FilterableTreeNode parent) {
        // Checks this node first, then its children depth first, and stops at the first failure,
        // so at most one error dialog is shown per call.
        CTraceUtils.trace((short) 3, true, "[filt tree fact]  ", "recursively checking tree node " + parent + "...");
        FilterTreeNodeData data = (FilterTreeNodeData) parent.getUserObject();
        int children = parent.getChildCount();

        // check validity of current node
        switch (data.getType()) {

            // at least one operator required to relate filter expressions
            case 1:
                // Type 1 needs at least one child.
                if (children == 0) {
                    CUtils.showErrorMessage(
                        panel,
                        AppContext.terms.getTerm("error.title.Invalid_filter"),
                        AppContext.terms.getTerm("error.content.Filter_empty"),
                        AppContext.terms.getTerm("error.resolution.Add_operator_or_expression"),
                        JOptionPane.ERROR_MESSAGE
                    );
                    return false;
                }
                break;

            // operators
            case 14:
                // Operator codes 0 and 1 need at least one child and code 2 exactly one; any other
                // code passes without a check.
                switch (data.getModel().getCode()) {

                    // an and operator needs at least one child
                    case 0: {
                        if (children == 0) {
                            CUtils.showErrorMessage(
                                panel,
                                AppContext.terms.getTerm("error.title.Invalid_filter"),
                                AppContext.terms.getTerm("error.content.Filter_and_empty"),
                                AppContext.terms.getTerm("error.resolution.Add_operator_or_expression"),
                                JOptionPane.ERROR_MESSAGE
                            );
                            return false;
                        }
                        break;
                    }

                    // an or operator needs at least one child
                    case 1: {
                        if (children == 0) {
                            CUtils.showErrorMessage(
                                panel,
                                AppContext.terms.getTerm("error.title.Invalid_filter"),
                                AppContext.terms.getTerm("error.content.Filter_or_empty"),
                                AppContext.terms.getTerm("error.resolution.Add_operator_or_expression"),
                                JOptionPane.ERROR_MESSAGE
                            );
                            return false;
                        }
                        break;
                    }

                    // a not operator needs exactly one child
                    case 2: {
                        // For example, a code 2 node with two children fails here and returns
                        // false.
                        if (children != 1) {
                            CUtils.showErrorMessage(
                                panel,
                                AppContext.terms.getTerm("error.title.Invalid_filter"),
                                AppContext.terms.getTerm("error.content.Filter_not_empty"),
                                AppContext.terms.getTerm("error.resolution.Add_operator_or_expression"),
                                JOptionPane.ERROR_MESSAGE
                            );
                            return false;
                        }
                        break;
                    }
                }
                break;

            // a filter expression is a leaf node
            case 15:
                // Type 15 must be a leaf; other types have no check of their own, but their
                // children are still checked.
                if (children > 0) {
                    CUtils.showErrorMessage(
                        panel,
                        AppContext.terms.getTerm("error.title.Invalid_filter"),
                        AppContext.terms.getTerm("error.content.Filter_expression_leaf"),
                        AppContext.terms.getTerm("error.resolution.Ensure_expression_is_leaf"),
                        JOptionPane.ERROR_MESSAGE
                    );
                    return false;
                }
                break;
        }

        // check children
        for (int i = 0; i < children; i++) {
            // A false from any child returns at once and leaves later siblings unchecked.
            if (!validateNode((FilterableTreeNode) parent.getChildAt(i))) {
                return false;
            }
        }

        // all is well
        return true;
    }


    //-------------------------------------------------------------------------

    @Override
    public ToolBarPanel getButtonPanel() {
        // Null before buildTree has run.
        return toolbar;
    }
}
