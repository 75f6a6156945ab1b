/*
 * Builds a tree-table panel whose rows carry checkbox select states. initTree stores the root node
 * and the two lookup tables into inherited fields, then wraps a comparator-sorted
 * DashboardTreeModel in a TreeTable with its root hidden and single-interval selection. It sizes
 * each column, installs the tree UI, renderer and listener, and picks column renderers. Finally it
 * puts a toolbar above a scroll pane in a new panel. buildTree and buildTreeWithVector only supply
 * an empty selection vector and a null subtree to initTree. setSelectState pushes one state down a
 * subtree, while checkSelectState derives a parent's state from its direct children.
 */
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

public
class AgentTreeFactory
        extends BaseTreePanel
        implements AppConstants
{

    /**
     * Handed to both the tree listener and the toolbar, so events from either reach the same
     * TreeView.
     */
    private final TreeView owner;

    /**
     * Assigned only in initTree, so getButtonPanel returns null until a build method has run.
     */
    private ToolbarPanel toolbar;

    public
    AgentTreeFactory(TreeView owner)
    {
        this.owner = owner;
    }

    public
    void
    buildTree(short type, SearchTreeNode node, Hashtable nodes, Hashtable searchNodes)
    {
        // A fresh empty Vector means the listener starts with no preselected entries.
        buildTreeWithVector(type, new Vector(), node, nodes, searchNodes);
    }

    public
    void
    buildTreeWithVector(short type,
                        Vector selectionVector,
                        SearchTreeNode node,
                        Hashtable nodes,
                        Hashtable searchNodes)
    {
        // Passing null as the subtree is the only difference from calling initTree directly.
        initTree(type, selectionVector, node, null, nodes, searchNodes);
    }

    public
    void
    initTree(short type,
             Vector selectionVector,
             SearchTreeNode node,
             SearchTreeNode subtree,
             Hashtable nodes,
             Hashtable searchNodes)
    {
        CTraceUtils.trace((short) 3, true, "[agnt tree fact]  ", "   > building tree...");

        // init
        treeType = type;
        // These inherited fields must be set before the model and listeners are created, because
        // later steps read the tree through them.
        rootNode = node;
        nodesByKey = nodes;
        this.searchNodes = searchNodes;
        // Fixed at false here and passed unchanged to the tree UI, the node renderer, every column
        // renderer and the background lookup.
        boolean reqMode = false;

        // tree
        nodeContext = new DashboardTreeModel(type);
        // The comparator is given the model it sorts, so it can consult that model while ordering
        // nodes.
        nodeContext.setComparator(new DashboardNodeComparator((DashboardTreeModel) nodeContext));
        nodeContext.setRoot(node);
        treeView = new TreeTable(nodeContext);
        treeView.getTree().setRootVisible(false);
        treeView.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        selectRoot(true);

        // table
        treeView.getTableHeader().setReorderingAllowed(false);
        treeView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // All three width arrays are indexed by column, so each must hold at least getColumnCount
        // entries or this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nodeContext.getColumnCount(); i++) {

            // column widths
            treeView.getColumnModel().getColumn(i).setPreferredWidth(((DashboardTreeModel) nodeContext).getColumnWidths()[i]);
            treeView.getColumnModel().getColumn(i).setMinWidth(((DashboardTreeModel) nodeContext).getMinColumnWidths()[i]);
            treeView.getColumnModel().getColumn(i).setMaxWidth(((DashboardTreeModel) nodeContext).getMaxColumnWidths()[i]);
        }

        // tree node renderers
        CTraceUtils.trace((short) 4, true, "[dshb tree fact]  ", "setting renderer for the tree...");
        treeView.getTree().setUI(new CampaignTreeUI((short) 16, reqMode));
        treeView.getTree().setCellRenderer(new NodeCellRenderer(reqMode));
        // One listener object is registered for both selection and expansion events, so both kinds
        // share its selection vector and subtree.
        DashboardTreeListener listener = new DashboardTreeListener(treeView.getTree(), owner, selectionVector, subtree);
        treeView.getTree().addTreeSelectionListener(listener);
        treeView.getTree().addTreeExpansionListener(listener);

        // table column cell renderers
        for (int i = 0; i < nodeContext.getColumnCount(); i++) {
            // A null entry, or a class other than the three tested below, leaves that column with
            // the table's default renderer.
            Class type2 = ((DashboardTreeModel) nodeContext).getInputTypes()[i];
            if (type2 != null) {
                CTraceUtils.trace((short) 4, true, "[dshb tree fact]  ", "setting renderer for column " + i + "...");
                if (type2 == AnyNodeCheckBoxCellRenderer.class)
                    treeView.getColumnModel().getColumn(i).
                            setCellRenderer(new AnyNodeCheckBoxCellRenderer(treeView, reqMode));
                else if (type2 == PriorityCellRenderer.class)
                    treeView.getColumnModel().getColumn(i).
                            setCellRenderer(new PriorityCellRenderer(treeView, nodeContext, reqMode));
                else if (type2 == ProgressCellRenderer.class)
                    treeView.getColumnModel().getColumn(i).
                            setCellRenderer(new ProgressCellRenderer(treeView, reqMode));
            }
        }

        // table
        scrollPane = new JScrollPane(treeView);
        scrollPane.getViewport().setBackground(CampaignTreeUI.getBackgroundFor(reqMode));

        // toolbar
        long[] filters = new long[17];
        // Each added value is a distinct power of two, so the sum equals their bitwise OR:
        // 1+2+8+4194304 = 4194315 in slot 0, with the other 16 slots left at zero.
        filters[0] += 1L;
        filters[0] += 2L;
        filters[0] += 8L;
        filters[0] += 4194304L;
        toolbar = new ToolbarPanel(owner, filters, (short) 16, searchNodes);

        // panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.detailBorder);
        panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Recursively sets the node and its subnodes's checkbox
     * @param node Node
     * @param action short
     */
    @Override
    public
    void
    setSelectState(SearchTreeNode node, short action)
    {
        // Both this trace and the next line cast the user object, so every node in the subtree
        // must hold a DefectNode or a ClassCastException stops the walk.
        CTraceUtils.trace((short) 4, true, "[dshb tree fact]  ", "recursively setting node select state all for \"" + node.getUserObject() + "\" with state " + DefectNode.selectStateToString(action) + "...");
        ((DefectNode) node.getUserObject()).setSelectState(action);
        // Pre-order recursion: the parent is set before its children, and the stack depth grows
        // with the depth of the subtree.
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            SearchTreeNode child = (SearchTreeNode) children.nextElement();
            setSelectState(child, action);
        }
    }

    /**
     * Checks the check status on the node, based on its children's status
     * @param node Node
     */
    @Override
    public
    void
    checkSelectState(SearchTreeNode node)
    {
        CTraceUtils.trace((short) 4, true, "[dshb tree fact]  ", "checking node select state for " + node.getUserObject() + "...");
        // Only direct children are read, so callers must update lower levels first. For children
        // in states 2 and 2, only checked is set and the parent becomes 2. For states 1 and 2,
        // both flags are set and the parent becomes 3. With no children, both flags stay false and
        // the parent also becomes 3.
        boolean checked = false;
        boolean unchecked = false;
        DefectNode nodeO = (DefectNode) node.getUserObject();
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            SearchTreeNode child = (SearchTreeNode) children.nextElement();
            DefectNode nodeOC = (DefectNode) child.getUserObject();
            switch (nodeOC.getSelectState()) {
                case 1: unchecked = true; break;
                case 3: checked = true; unchecked = true; break;
                case 2: checked = true; break;
                // An unknown state is only traced and changes neither flag.
                default: CTraceUtils.trace((short) 2, true, "[dshb tree fact]  ", "state not identified");
            }
            // Once both flags are true the result can only be 3, so the remaining children are
            // skipped.
            if (checked && unchecked) break;
        }

        // set new state
        if (checked && !unchecked) nodeO.setSelectState((short) 2);
        else if (!checked && unchecked) nodeO.setSelectState((short) 1);
        else nodeO.setSelectState((short) 3);
    }

    // --- <BUTTON PANELS> --- //
    /**
     * getButtonPanel
     *
     * @return ToolbarPanel
     */
    @Override
    public
    ToolbarPanel
    getButtonPanel()
    {
        return toolbar;
    }
    // --- </BUTTON PANELS> --- //
}
