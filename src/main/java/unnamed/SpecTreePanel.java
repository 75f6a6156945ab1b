/*
 * Builds a tree-table view of specification nodes and keeps state derived on those nodes
 * consistent. buildTree and buildTreeFrom pass defaults on to buildTreeFull, which stores its
 * inputs, adds up statistics from the leaves upward, and then sets selection mode, column widths,
 * renderers, editors and listeners by treeType and the host's type. It ends by placing a toolbar
 * and scroll pane in panel. setSelectState pushes one select state down a subtree, while
 * checkSelectState derives a single parent's state from its direct children.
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
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

public class SpecTreePanel extends BaseTreePanel implements AppConstants {

    /**
     * Its runtime type decides which listeners are installed, and the toolbar is built for it
     * rather than for this panel.
     */
    private final TreeView host;
    private ToolbarPanel toolbar;
    /**
     * Set only when the host is a ConfigAgentPanel; otherwise it stays null and onPathSelected
     * does nothing.
     */
    public SpecTreeSelectionListener selectionListener;

    public SpecTreePanel(TreeView host) {
        this.host = host;
    }

    public void buildTree(short treeType, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable searchNodes) {
        // Starts with an empty selection vector.
        buildTreeFrom(treeType, new Vector(), rootNode, nodesByKey, searchNodes);
    }

    public void buildTreeFrom(short treeType, Vector selectedNodes, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable searchNodes) {
        // Builds with no first selected node.
        buildTreeFull(treeType, selectedNodes, rootNode, null, nodesByKey, searchNodes);
    }

    public void buildTreeFull(short treeType, Vector selectedNodes, SearchTreeNode rootNode, SearchTreeNode firstSelectedNode, Hashtable nodesByKey, Hashtable searchNodes) {
        CTraceUtils.trace((short) 3, true, "[spec tree fact]  ", "   > building tree...");
        // Types 5 and 7 use checkbox mode, which changes the tree UI, renderers and background and
        // stops the custom cell editors from being installed.
        boolean checkboxMode = treeType == 5
                || treeType == 7;

        // The inherited fields are set before the model is built, so later calls on this panel see
        // the new tree.
        this.treeType = treeType;
        this.rootNode = rootNode;
        this.nodesByKey = nodesByKey;
        this.searchNodes = searchNodes;

        nodeContext = new SpecTableModel(treeType);
        nodeContext.setComparator(new FilterNodeComparator((SpecTableModel) nodeContext));
        // The model gets its root before statistics are summed, and the sums are on the nodes
        // before the TreeTable below is created.
        nodeContext.setRoot(rootNode);

        //propagate the results
        propagateStatsUp((SearchTreeNode) rootNode);

        treeView = new TreeTable(nodeContext);
        // Type 6 allows several separate selected ranges; every other type allows one contiguous
        // range.
        if (treeType == 6) {
            this.treeView.getSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );	// multi-selection mode
        } else {
            this.treeView.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );	// single-interval selection mode
        }
        // The root is selected before the listeners below are attached.
        if (host instanceof ConfigAgentPanel) {
            selectRoot(true);
        }
        treeView.getTableHeader().setReorderingAllowed(false);
        treeView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // The model's width arrays are indexed by column, so each needs at least getColumnCount
        // entries.
        for (int i = 0; i < nodeContext.getColumnCount(); i++) {
            treeView.getColumnModel().getColumn(i).setPreferredWidth(((SpecTableModel) nodeContext).getPreferredWidths()[i]);
            treeView.getColumnModel().getColumn(i).setMinWidth(((SpecTableModel) nodeContext).getMinWidths()[i]);
            treeView.getColumnModel().getColumn(i).setMaxWidth(((SpecTableModel) nodeContext).getMaxWidths()[i]);
        }

        CTraceUtils.trace((short) 4, true, "[spec tree fact]  ", "setting renderer for the tree...");
        // The tree UI always gets the constant 5, whatever treeType is.
        treeView.getTree().setUI(new CampaignTreeUI((short) 5, checkboxMode));
        // ConfigAgentPanel hosts get one listener for both selection and expansion that holds
        // selectedNodes and firstSelectedNode; other hosts get a mouse handler on the table for
        // clicks and motion.
        if (host instanceof ConfigAgentPanel) {
            treeView.getTree().setCellRenderer(new SpecNodeTreeCellRenderer(checkboxMode));
            selectionListener = new SpecTreeSelectionListener(treeView.getTree(), host, selectedNodes, firstSelectedNode);
            treeView.getTree().addTreeSelectionListener(selectionListener);
            treeView.getTree().addTreeExpansionListener(selectionListener);
        } else {
            treeView.getTree().setCellRenderer(new ClickableSpecTreeCellRenderer(checkboxMode));
            TreeMouseHandler mouseHandler = new TreeMouseHandler(this);
            treeView.addMouseListener(mouseHandler);
            treeView.addMouseMotionListener(mouseHandler);
        }

        // Set column renderers and editors for each column
        for (int i = 0; i < nodeContext.getColumnCount(); i++) {
            // A null entry, or a class not matched below, leaves the column's default renderer in
            // place.
            Class valueRenderer = ((SpecTableModel) nodeContext).getInputTypes()[i];
            if (valueRenderer != null) {
                CTraceUtils.trace((short) 4, true, "[spec tree fact]  ", "setting renderer for column " + i + "...");
                if (valueRenderer == AnyNodeCheckBoxCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new AnyNodeCheckBoxCellRenderer(treeView, checkboxMode));
                } else if (valueRenderer == CheckBoxCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(treeView, checkboxMode));
                } else if (valueRenderer == SpecPriorityCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new SpecPriorityCellRenderer(treeView, nodeContext, checkboxMode));
                } else if (valueRenderer == SpecStatsCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new SpecStatsCellRenderer(treeView, nodeContext, checkboxMode));
                } else if (valueRenderer == RadioMoveRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new RadioMoveRenderer(treeView, selectedNodes, this, firstSelectedNode, checkboxMode));
                } else if (valueRenderer == CoverageCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new CoverageCellRenderer(treeView, checkboxMode));
                } else if (valueRenderer == SpecCoverageCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new SpecCoverageCellRenderer(treeView, nodeContext, checkboxMode));
                }
            }
            // No custom editors are set in checkbox mode.
            if (!checkboxMode) {
                Class valueEditor = ((SpecTableModel) nodeContext).getOutputTypes()[i];
                if (valueEditor != null) {
                    CTraceUtils.trace((short) 4, true, "[spec tree fact]  ", "setting editor for column " + i + "...");
                    if (valueEditor == AnyNodeCheckBoxCellEditor.class) {
                        treeView.getColumnModel().getColumn(i).setCellEditor(new AnyNodeCheckBoxCellEditor(treeView, this));
                    } else if (valueEditor == FolderCheckBoxCellEditor.class) {
                        treeView.getColumnModel().getColumn(i).setCellEditor(new FolderCheckBoxCellEditor(treeView, this));
                    } else if (valueEditor == RadioCellEditor.class) {
                        treeView.getColumnModel().getColumn(i).setCellEditor(new RadioCellEditor(treeView, selectedNodes, this, firstSelectedNode, checkboxMode));
                    }
                }
            }
        }

        // The viewport background matches the tree background for the mode, so empty space below
        // the rows looks the same.
        scrollPane = new JScrollPane(treeView);
        scrollPane.getViewport().setBackground(CampaignTreeUI.getBackgroundFor(checkboxMode));

        // Toolbar settings as 17 flag words; adding distinct bits to word 0 works like OR-ing
        // them, and types 0, 3, 4 and 5 get one extra bit.
        long[] aButtons = new long[17];
        aButtons[0] += 1L;
        aButtons[0] += 2L;
        aButtons[0] += 8L;
        aButtons[0] += 4194304L;
        if (treeType == 0
                || treeType == 3
                || treeType == 4
                || treeType == 5) {
            aButtons[0] += 16L;
        }
        // The toolbar acts on the host, not on this panel.
        toolbar = new ToolbarPanel(host, aButtons, (short) 5, searchNodes);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.treePanelBorder);
        panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Passes the path to the listener, then blocks the calling thread for about 210 ms; without a
     * listener it returns at once.
     */
    @Override
    public void onPathSelected(TreePath path) {
        if (selectionListener != null) {
            selectionListener.setExpandedPath(path);
            // force delay...
            CUtils.sleep(210L);
        }
    }

    /**
     * Post-order: each child subtree is finished before its totals are added into the parent.
     * Nodes of type 5 are left as they are and act as leaves whose values the parent reads. Any
     * other node without children ends with all totals at zero. Because setKind is skipped when
     * endTime is 0, such a node keeps its earlier kind. The rounded ratio is cast to short, so a
     * ratio above 32767 wraps.
     */
    public void propagateStatsUp(SearchTreeNode node) {
        CTraceUtils.trace((short) 4, true, "[spec tree fact]  ", "recursively propagating (ascending) stats for node " + getNodePath(node) + "...");
        int childsCoverage = 0;
        int nbSpecifications = 0;
        long startTime = 0;
        long endTime = 0;
        SpecificationNodeData nodeSpecNodeData = (SpecificationNodeData) node.getUserObject();
        if (nodeSpecNodeData.getType() != 5) {
            // first propagate up
            Enumeration children = node.children();
            while (children.hasMoreElements()) {
                propagateStatsUp((SearchTreeNode) children.nextElement());
            }
            // process child coverage...
            children = node.children();
            while (children.hasMoreElements()) {
                SearchTreeNode child = (SearchTreeNode) children.nextElement();
                SpecificationNodeData childData = (SpecificationNodeData) child.getUserObject();
                childsCoverage += childData.getNbChildsCoverage();
                nbSpecifications += childData.getNbSpecifications();
                startTime += childData.getStartTime();
                endTime += childData.getEndTime();
            }
            if (nodeSpecNodeData != null) {
                nodeSpecNodeData.setNbChildsCoverage(childsCoverage);
                nodeSpecNodeData.setNbSpecifications(nbSpecifications);
                nodeSpecNodeData.setStartTime(startTime);
                nodeSpecNodeData.setEndTime(endTime);
                // Skipped when endTime is 0 to avoid dividing by zero. The division is done in
                // floating point and then rounded: 7 and 2 give 4.
                if (endTime != 0) {
                    nodeSpecNodeData.setKind((short) Math.round((double) startTime / endTime));
                }
            }
        }
    }

    // (recursively) set select state on all childs
    @Override
    public void setSelectState(SearchTreeNode parentNode, short selectState) {
        // Pre-order: the node itself is set first, then each descendant, with recursion as deep as
        // the subtree; ancestors are left as they are.
        CTraceUtils.trace((short) 4, true, "[spec tree fact]  ", "recursively setting node select state all for \"" + parentNode.getUserObject() + "\" with state " + SpecificationNodeData.selectStateToString(selectState) + "...");
        SpecificationNodeData parentData = (SpecificationNodeData) parentNode.getUserObject();
        parentData.setSelectState(selectState);
        Enumeration children = parentNode.children();
        SearchTreeNode child;
        while (children.hasMoreElements()) {
            child = (SearchTreeNode) children.nextElement();
            // set state
            setSelectState(child, selectState);
        }
    }

    // derive the select state from the children's states
    @Override
    public void checkSelectState(SearchTreeNode parentNode) {
        // Reads direct children only, so their states must already be up to date. Any child in
        // state 3 counts as both 1 and 2. Only 2s give 2, only 1s give 1, and a mix gives 3.
        // Children 2 and 2 give 2, while 2 and 1 give 3. No children, or only unknown states,
        // leave both flags false, which also gives 3.
        CTraceUtils.trace((short) 4, true, "[spec tree fact]  ", "checking node select state for " + parentNode.getUserObject() + "...");
        SpecificationNodeData parentData = (SpecificationNodeData) parentNode.getUserObject();
        Enumeration children = parentNode.children();
        SearchTreeNode child;
        boolean bOneChildSelected__1 = false;
        boolean bOneChildSelected__2 = false;
        while (children.hasMoreElements()) {
            child = (SearchTreeNode) children.nextElement();
            // check state
            SpecificationNodeData childData = (SpecificationNodeData) child.getUserObject();
            switch (childData.getSelectState()) {
                case 2:
                    bOneChildSelected__1 = true;
                    break;
                case 1:
                    bOneChildSelected__2 = true;
                    break;
                case 3:
                    bOneChildSelected__1 = true;
                    bOneChildSelected__2 = true;
                    break;
                default:
                    // An unknown state is traced and does not affect the result.
                    CTraceUtils.trace((short) 2, true, "[spec tree fact]  ", "state not identified");
            }
            // Once both kinds have been seen the answer can only be 3, so the remaining children
            // are skipped.
            if (bOneChildSelected__1 && bOneChildSelected__2) {
                break;
            }
        }
        if (bOneChildSelected__1 && !bOneChildSelected__2) {
            parentData.setSelectState((short) 2);
        } else if (!bOneChildSelected__1 && bOneChildSelected__2) {
            parentData.setSelectState((short) 1);
        } else {
            parentData.setSelectState((short) 3);
        }
    }

    @Override
    public ToolbarPanel getButtonPanel() {
        return toolbar;
    }

}
