/*
 * Builds and maintains a user tree table. buildTree wires columns, sorting, the tree UI,
 * renderers, editors, selection or mouse handling and a toolbar into a panel, starting from a
 * cloned root and its lookup tables. The recursive helpers keep per-node data in step with the
 * tree: propagateStats fills user counts bottom-up, and setSelectState pushes one check state down
 * a subtree. checkSelectState derives a node's state from its direct children, and
 * collectAvailabilities gathers the availability of every checked user. Which parts are installed
 * depends on the tree type number and on whether the owner is a TreeSessionPanel. buildTree must
 * run before anything that reads rootNode, treeView or selectionHandler.
 */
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
import javax.swing.tree.TreePath;

public class NodeTreePanel extends BaseTreePanel implements AppConstants {

    /**
     * Decides how the tree reacts to the user. A TreeSessionPanel owner gets selectRoot, its own
     * node renderer and a selection and expansion listener; any other owner gets a mouse handler
     * instead. The owner is also passed to the toolbar.
     */
    private final TreeView owner;
    private ToolbarPanel toolbar;
    /**
     * Stays null unless the owner is a TreeSessionPanel; onPathSelected checks it before use.
     */
    public UserTreeListener selectionHandler;

    public NodeTreePanel(TreeView owner) {
        this.owner = owner;
    }

    /**
     * These overloads funnel into the six-argument buildTree, filling in an empty exclusion list
     * and a null except node.
     */
    public void buildTree(short treeType, SearchTreeNode root, Hashtable nodesByKey,
        Hashtable searchNodes) {
        Vector exclusionList = new Vector();
        buildTree(treeType, exclusionList, root, nodesByKey, searchNodes);
    }

    public void buildTree(short treeType, Vector exclusionList, SearchTreeNode root,
        Hashtable nodesByKey, Hashtable searchNodes) {
        buildTree(treeType, exclusionList, root, null, nodesByKey, searchNodes);
    }

    public void buildTree(short treeType, Vector exclusionList, SearchTreeNode root,
        SearchTreeNode except, Hashtable nodesByKey, Hashtable searchNodes) {
        CTraceUtils.trace((short) 3, true, "[user tree fact]  ",
            "   > building tree...");

        this.treeType = treeType;
        this.rootNode = root;
        this.nodesByKey = nodesByKey;
        this.searchNodes = searchNodes;

        // Tree types 7, 8 and 10 use the special look, and further down they get renderers but no
        // cell editors.
        boolean isSpecialRenderer = treeType == 7
            || treeType == 8
            || treeType == 10;

        // builds tree contexts
        nodeContext = new UserTreeColumns(treeType);
        nodeContext.setComparator(new UserNodeComparator((UserTreeColumns) nodeContext));
        nodeContext.setRoot(root);
        // Counts are computed before the TreeTable is created on this context, so the table is
        // built over nodes whose totals are already set.
        propagateStats(rootNode);

        // creates the tree table
        treeView = new TreeTable(nodeContext);

        // Type 5 trees allow multiple-interval selection (mode 2), and every other type allows a
        // single interval (mode 1), using the standard ListSelectionModel values.
        if (treeType == 5) {
            treeView.getSelectionModel().setSelectionMode(2);
        } else {
            treeView.getSelectionModel().setSelectionMode(1);
        }

        if (owner instanceof TreeSessionPanel) {
            selectRoot(true);
        }
        treeView.getTableHeader().setReorderingAllowed(false);
        treeView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // The width arrays are indexed by column, so each must have at least getColumnCount
        // entries; the min and max widths bound the resizing that AUTO_RESIZE_ALL_COLUMNS applies.
        for (int i = 0; i < nodeContext.getColumnCount(); i++) {
            treeView.getColumnModel().getColumn(i).setPreferredWidth(
                ((UserTreeColumns) nodeContext).getWidths()[i]);
            treeView.getColumnModel().getColumn(i).setMinWidth(
                ((UserTreeColumns) nodeContext).getMinWidths()[i]);
            treeView.getColumnModel().getColumn(i).setMaxWidth(
                ((UserTreeColumns) nodeContext).getMaxWidths()[i]);
        }

        // variant renderer
        CTraceUtils.trace((short) 4, true, "[user tree fact]  ",
            "setting renderer for the tree...");
        treeView.getTree().setUI(
            new CampaignTreeUI((short) 1,
                isSpecialRenderer));
      
        if (owner instanceof TreeSessionPanel) {
            treeView.getTree().setCellRenderer(new UserNodeRenderer(isSpecialRenderer));
            selectionHandler = new UserTreeListener(treeView
                .getTree(), owner, exclusionList, except, isSpecialRenderer);
            treeView.getTree().addTreeSelectionListener(selectionHandler);
            treeView.getTree().addTreeExpansionListener(selectionHandler);
        } else {
            treeView.getTree().setCellRenderer(
                new UserNodeTreeCellRenderer(isSpecialRenderer));
            TreeMouseHandler ha = new TreeMouseHandler(this);
            treeView.addMouseListener(ha);
            treeView.addMouseMotionListener(ha);
        }

        // sets cell renderer/editor for the JTable model
        Class inputType;
        // Each column takes a renderer chosen by its input type and, unless the tree is special,
        // an editor chosen by its output type. A null entry, or a class matching no branch, leaves
        // the table's default in place.
        for (int i = 0; i < nodeContext.getColumnCount(); i++) {
            inputType = ((UserTreeColumns) nodeContext).getInputTypes()[i];

            if (inputType != null) {
                CTraceUtils.trace((short) 4, true, "[user tree fact]  ",
                    "setting renderer for column " + i + "...");
                if (inputType == AnyNodeCheckBoxCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(
                        new AnyNodeCheckBoxCellRenderer(treeView, isSpecialRenderer));
                } else if (inputType == UserCheckBoxCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(
                        new UserCheckBoxCellRenderer(treeView, isSpecialRenderer));
                } else if (inputType == UserGroupCheckBoxCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(
                        new UserGroupCheckBoxCellRenderer(treeView, isSpecialRenderer));
                } else if (inputType == CheckBoxCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(
                        new CheckBoxCellRenderer(treeView, isSpecialRenderer));
                } else if (inputType == RadioMoveRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(
                        new RadioMoveRenderer(treeView, exclusionList, this,
                        except, isSpecialRenderer));
                } else if (inputType == UserStatsCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(
                        new UserStatsCellRenderer(treeView, nodeContext, isSpecialRenderer));
                } else if (inputType == AvailabilityCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(
                        new AvailabilityCellRenderer(treeView));
                }
            }

            // read-only trees get no editors
            if (isSpecialRenderer) {
                continue;
            }

            inputType = ((UserTreeColumns) nodeContext)
                .getOutputTypes()[i];
            if (inputType != null) {
                CTraceUtils.trace((short) 4, true, "[user tree fact]  ",
                    "setting editor for column " + i + "...");

                if (inputType == AnyNodeCheckBoxCellEditor.class) {
                    treeView.getColumnModel().getColumn(i).setCellEditor(
                        new AnyNodeCheckBoxCellEditor(treeView, this));
                } else if (inputType == CheckBoxCellEditor.class) {
                    treeView.getColumnModel().getColumn(i).setCellEditor(
                        new CheckBoxCellEditor(treeView, this));
                } else if (inputType == CheckboxCellEditor.class) {
                    treeView.getColumnModel().getColumn(i).setCellEditor(
                        new CheckboxCellEditor(treeView, this));
                } else if (inputType == FolderCheckBoxCellEditor.class) {
                    treeView.getColumnModel().getColumn(i).setCellEditor(
                        new FolderCheckBoxCellEditor(treeView, this));
                } else if (inputType == RadioCellEditor.class) {
                    treeView.getColumnModel().getColumn(i).setCellEditor(
                        new RadioCellEditor(treeView, exclusionList, this,
                        except, isSpecialRenderer));
                } else if (inputType == AvailabilityCellEditor.class) {
                    treeView.getColumnModel().getColumn(i).setCellEditor(
                        new AvailabilityCellEditor(treeView, this, isSpecialRenderer));
                }

            }
        }

        // The viewport background is chosen by the same special-renderer flag passed to the tree
        // UI.
        scrollPane = new JScrollPane(treeView);
        scrollPane.getViewport().setBackground(
            CampaignTreeUI.getBackgroundFor(isSpecialRenderer));

        // creates the toolbar
        long[] flags = new long[17];
        // Only flags[0] is filled and the other 16 entries stay 0. The added values are distinct
        // powers of two, so the sum equals their bitwise OR: 1 + 2 + 8 + 4194304 = 4194315.
        flags[0] += 1L;
        flags[0] += 2L;
        flags[0] += 8L;
        flags[0] += 4194304L;

        // Types 0, 1, 2, 3, 4, 8, 9 and 10 also add 16, giving 4194331; every other type, such as
        // 5, 6 or 7, keeps 4194315.
        if (treeType == 0
            || treeType == 1
            || treeType == 3
            || treeType == 4
            || treeType == 2 || treeType == 8
            || treeType == 9 || treeType == 10) {
            flags[0] += 16L;
        }

        toolbar = new ToolbarPanel(
        		owner, flags, (short) 1, searchNodes);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
    }

    // passes the path on to the selection handler
    @Override
    public void onPathSelected(TreePath path) {
        if (selectionHandler != null) {
            selectionHandler.setLastExpandedPath(path);
            // After the path is handed over, the calling thread sleeps 210 ms; with no handler,
            // neither step happens.
            CUtils.sleep(210);
        }
    }

    // computes the number of users of each sub-tree (ascending)
    public void propagateStats(SearchTreeNode node) {
        CTraceUtils.trace((short) 4, true, "[user tree fact]  ",
            "recursively propagating (ascending) stats for node "
            + getNodePath(node) + "...");
        int buff = 0;
        UserNodeData data = (UserNodeData) node.getUserObject();
        // Type 12 nodes are treated as leaves: they are not recursed into and their count is left
        // unchanged. For any other node, the children are updated first, so their totals are final
        // before the sum below reads them.
        if (data.getType() != 12) {
            // propagate to children
            Enumeration en = node.children();
            while (en.hasMoreElements()) {
                propagateStats((SearchTreeNode) en.nextElement());
            }
            // update counts
            en = node.children();
            while (en.hasMoreElements()) {
                final SearchTreeNode n = (SearchTreeNode) en.nextElement();
                final UserNodeData d = (UserNodeData) n.getUserObject();
                // Each type 12 child counts 1, and types 3, 13 and 33 add their already computed
                // totals; other child types add nothing. Example: two type 12 children plus a type
                // 3 child holding 4 give 6.
                switch (d.getType()) {
                case 12: {
                    buff++;
                    break;
                }
                case 3:
                case 13:
                case 33: {
                    buff += d.getNbUsers();
                    break;
                }
                default: {
                    break;
                }
                }
            }
            // A node with no children, or with no counted children, is set to 0.
            if (data != null) {
                data.setNbUsers(buff);
            }
        }
    }

    // sets select state all
    @Override
    public void setSelectState(SearchTreeNode node, short state) {
        CTraceUtils.trace((short) 4, true, "[user tree fact]  ",
            "recursively setting node select state all for \"" + node.getUserObject()
            + "\" with state " + UserNodeData.selectStateToString(state) + "...");
        ((UserNodeData) node.getUserObject()).setSelectState(state);
        // The state is set on the node first, then on every descendant in turn, whatever their
        // types.
        Enumeration en = node.children();
        while (en.hasMoreElements()) {
            setSelectState((SearchTreeNode) en.nextElement(), state);
        }
    }

    // checks/unchecks folder nodes
    @Override
    public void checkSelectState(SearchTreeNode node) {
        CTraceUtils.trace((short) 4, true, "[user tree fact]  ",
            "checking node select state for " + node.getUserObject() + "...");

        UserNodeData data = (UserNodeData) node.getUserObject();

        // A child in state 1 marks an unselected child, 2 a selected one, and 3 both. The loop
        // stops as soon as both flags are set, since the result can no longer change.
        boolean existsSelect = false;
        boolean existsUnselect = false;
        Enumeration en2 = node.children();

        while (en2.hasMoreElements()) {
            SearchTreeNode content = (SearchTreeNode) en2.nextElement();
            int selectState = ((UserNodeData) content.getUserObject())
                .getSelectState();
            switch (selectState) {
            case 1:
                existsUnselect = true;
                break;
            case 2:
                existsSelect = true;
                break;
            case 3:
                existsUnselect = true;
                existsSelect = true;
                break;
            default:
                CTraceUtils.trace((short) 2, true, "[user tree fact]  ",
                    "state not identified");
                break;
            }
            if (existsUnselect && existsSelect) {
                break;
            }
        }

        // If all children are 2 the result is 2, and if all are 1 it is 1. Any mix, any 3, and a
        // node with no children or only unrecognised states all give 3. Only direct children are
        // read, so when walking upward the lower levels must be settled first.
        if (existsSelect && !existsUnselect) {
            data.setSelectState((short) 2);
        } else if (!existsSelect && existsUnselect) {
            data.setSelectState((short) 1);
        } else {
            data.setSelectState((short) 3);
        }
    }

    // gets the availabilities of the checked users of the whole tree
    public Hashtable refreshExpansion() {
        // Starts from rootNode, which only buildTree sets.
        return collectAvailabilities(rootNode);
    }

    // gets the availabilities of the checked users, keyed by user id
    public Hashtable collectAvailabilities(SearchTreeNode node) {
        CTraceUtils.trace((short) 3, true, "[user tree fact]  ",
            "recursively getting availabilities for checked nodes from \""
            + node.getUserObject() + "...");
        Hashtable resultTable = new Hashtable();
        UserNodeData utd = (UserNodeData) node.getUserObject();
        // Only type 12 nodes in state 2 add an entry, but every node is still walked, so checked
        // users inside unchecked folders are found too.
        if (utd.getType() == 12) {
            if (utd.getSelectState() == 2) {
                resultTable.put(new Integer(utd.getId()),
                    new Integer(utd.getAvailability()));
            }
        }
        // propagate to children
        Enumeration en = node.children();
        while (en.hasMoreElements()) {
            Hashtable h = collectAvailabilities((SearchTreeNode) en.nextElement());
            // Child tables are merged one by one; if the same user id appears under two children,
            // the value from the child visited later wins.
            Enumeration en2 = h.keys();
            while (en2.hasMoreElements()) {
                Integer nodeId = (Integer) en2.nextElement();
                resultTable.put(nodeId, (Integer) h.get(nodeId));
            }
        }
        return resultTable;
    }

    // sets node availabilities
    public void setVectorAvailability(Vector nodes, Vector availabilitiesVector) {
        CTraceUtils.trace((short) 3, true, "[tree fact     ]  ",
            "setting node vector availability...");
        // The two vectors are parallel: entry i of availabilitiesVector, which must be a Short, is
        // applied to node i. That vector must therefore be at least as long as nodes, and any
        // extra entries are ignored.
        for (int i = 0; i < nodes.size(); i++) {
            ((UserNodeData) ((SearchTreeNode) nodes.get(i)).getUserObject())
                .setAvailability(((Short) availabilitiesVector.get(i))
                .shortValue());
        }
    }

    // gets the toolbar
    @Override
    public ToolbarPanel getButtonPanel() {
        return toolbar;
    }

}
