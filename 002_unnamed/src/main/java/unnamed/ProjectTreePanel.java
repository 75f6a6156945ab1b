/*
 * Shows a tree-table of project nodes whose counts, select states, progress and assignees live in
 * SpecNodeData user objects. buildTree must run before the panel is used. It stores the root and
 * lookup tables and totals child counts bottom-up. It then creates the table model, per-column
 * renderers and editors, the selection listener, and a toolbar whose flags depend on the tree
 * type. Afterwards the select-state methods push a state down the tree and summarize children
 * upward. The collect methods walk the tree to gather values of type 27 nodes in select state 2,
 * and the set methods write such values back.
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

public class ProjectTreePanel extends NodeTree implements ActionSet {

    private final TreeProvider context;

    private ToolBarPanel toolbar;

    public ProjectTreeListener selectionHandler;

    private boolean hasEditors = false;
    private boolean hasRenderers = false;

    /**
     * Holds the columnKeys vector passed to buildTree; getRowKeys returns it.
     */
    private Vector rowKeys;

    public ProjectTreePanel(TreeProvider context) {
        this.context = context;
    }

    /**
     * The shorter overloads supply an empty column-key vector, an empty radio-row vector and no
     * preselected node, then delegate to the full buildTree.
     */
    public void buildTree(short treeType, FilterableTreeNode root, Hashtable mapK, Hashtable m) {
        buildTree(treeType, new Vector(), root, mapK, m);
    }

    public void buildTree(short treeType, Vector columnKeys, FilterableTreeNode root, Hashtable mapK,
            Hashtable m) {
        buildTree(treeType, columnKeys, new Vector(), root, mapK, m);
    }

    public void buildTree(short treeType, Vector columnKeys, Vector radioRowKeys, FilterableTreeNode root,
            Hashtable mapK, Hashtable m) {
        buildTree(treeType, columnKeys, radioRowKeys, root, null, mapK, m);
    }

    public void buildTree(short treeType, Vector columnKeys, Vector radioRowKeys,
            FilterableTreeNode root, FilterableTreeNode selected, Hashtable mapK, Hashtable m) {
        CTraceUtils.trace((short) 3, true, "[proj tree fact]  ", "   > building tree...");

        // These fields are set before accumulateStats and model creation, so both work on this
        // root and these tables.
        this.treeType = treeType;
        rowKeys = columnKeys;

        this.root = root;
        nodesByKey = mapK;
        searchNodes = m;
        // tree type 4 is the compact (read-only) presentation
        boolean compact = (treeType == 4);
        renderer = new ProjectTreeModel(treeType, columnKeys);
        renderer.setComparator(new NodeComparator3((ProjectTreeModel)renderer));
        this.renderer.setRoot(root);
        // Counts are totalled before the table model is created, so the first rendering already
        // shows them.
        accumulateStats(this.root);
        view = new NodeTableModel(renderer);
        // Only tree type 0 allows several separate row ranges to be selected; every other type
        // allows one contiguous range.
        if (treeType == 0) {
            view.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            view.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        }

        // For a ConfigurationPanel3 context the root starts out selected.
        if (context instanceof ConfigurationPanel3) {
            selectRoot(true);
        }

        view.getTableHeader().setReorderingAllowed(false);
        view.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Column sizes come from the model's per-column arrays, which need at least getColumnCount
        // entries each.
        for (int i = 0; i < renderer.getColumnCount(); i++) {
            view.getColumnModel().getColumn(i).setPreferredWidth(((ProjectTreeModel)renderer).getColumnWidths()[i]);
            view.getColumnModel().getColumn(i).setMinWidth(((ProjectTreeModel)renderer).getRowHeights()[i]);
            view.getColumnModel().getColumn(i).setMaxWidth(((ProjectTreeModel)renderer).getMaxWidths()[i]);
        }

        CTraceUtils.trace((short) 4, true, "[proj tree fact]  ", "setting renderer for the tree...");

        view.getTree().setUI(
                new ColoredTreeUI((short) 6, compact));
        view.getTree().setCellRenderer(new ProjectNodeRenderer(compact));

        // define the listeners to be used for events
        selectionHandler = new ProjectTreeListener(view.getTree(), context, radioRowKeys, selected);

        // One ProjectTreeListener receives both the selection and the expansion events of the
        // tree.
        view.getTree().addTreeSelectionListener(selectionHandler);
        view.getTree().addTreeExpansionListener(selectionHandler);

        // define the design and behaviour of each column.
        for (int i = 0; i < renderer.getColumnCount(); i++) {
            // Renderer classes are matched by identity. A subclass, or a class not listed here,
            // leaves the column's default renderer in place.
            Class rClass = ((ProjectTreeModel)renderer).getColumnRendererClasses()[i];
            
            if (rClass != null) {
                CTraceUtils.trace((short) 4, true, "[proj tree fact]  ", "setting renderer for column "
                        + i + "...");
                
                if (rClass == CheckBoxCellRenderer.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(view, compact));
                    
                } else if (rClass == CheckboxCellRenderer.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new CheckboxCellRenderer(view, compact));

                } else if (rClass == ModelCellRenderer.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new ModelCellRenderer(view,
                            renderer, compact));

                } else if (rClass == RadioButtonCellRenderer.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new RadioButtonCellRenderer(view,
                            radioRowKeys, this, selected, compact));

                } else if (rClass == PercentRenderer.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new PercentRenderer(view, compact));

                } else if (rClass == NodeCellRenderer2.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new NodeCellRenderer2(view, compact));
                }
            }
            
            // Compact trees get no editors. Otherwise a listed editor class is installed, any
            // other non-null class clears the column's editor, and a null entry leaves the default
            // editor.
            if (!compact) {
                Class eClass = ((ProjectTreeModel)renderer).getColumnEditorClasses()[i];
                if (eClass != null) {
                CTraceUtils.trace((short) 4, true, "[proj tree fact]  ", "setting editor for column "
                        + i + "...");

                if (eClass == CheckBoxCellEditor.class) {
                    view.getColumnModel().getColumn(i).setCellEditor(new CheckBoxCellEditor(view, this));

                } else if (eClass == CheckBoxCellEditor2.class) {
                    view.getColumnModel().getColumn(i).setCellEditor(new CheckBoxCellEditor2(view, this));

                } else if (eClass == RadioCellEditor.class) {
                    view.getColumnModel().getColumn(i).setCellEditor(new RadioCellEditor(view, radioRowKeys,
                            this, selected, compact));

                } else if (eClass == PercentCellEditor2.class) {
                    view.getColumnModel().getColumn(i).setCellEditor(new PercentCellEditor2(view, this, compact));

                } else if (eClass == PercentCellEditor3.class) {
                    view.getColumnModel().getColumn(i).setCellEditor(new PercentCellEditor3(view, this, compact));

                } else {
                    view.getColumnModel().getColumn(i).setCellEditor(null);
                }
            }
            }
        }
        
        scrollPane = new JScrollPane(view);
        // The viewport background follows the compact flag through ColoredTreeUI.pickBackground.
        scrollPane.getViewport().setBackground(ColoredTreeUI.pickBackground(compact));
        // build the toolbar
long[] buttons = new long[17];
        // Slot 0 always receives flags 1, 2, 8 and 4194304. Type 0 adds 1 and 2 to slot 1, and
        // types 2, 3 and 4 add 16 to slot 0. Example: for tree type 3, slot 0 is 1 + 2 + 8 +
        // 4194304 + 16 = 4194331 and slot 1 stays 0.
        buttons[0] += 1L;
        buttons[0] += 2L;
        buttons[0] += 8L;
        buttons[0] += 4194304L;
        if (treeType == 0) {
            buttons[1] += 1L;
            buttons[1] += 2L;
        }
        if (treeType == 3 || treeType == 2 || treeType == 4) {
            buttons[0] += 16L;
        }
        toolbar = new ToolBarPanel(context, buttons, (short) 6,
                searchNodes);
        // lay it out
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.treePanelBorder);
        panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
    }

    // forwards the expansion request to the selection listener
    @Override
    public void onPathSelected(TreePath path) {
        // Before buildTree has run there is no listener and the call does nothing. Otherwise the
        // calling thread sleeps 210 ms after forwarding the path.
        if (selectionHandler != null) {
            selectionHandler.setExpandedPath(path);
            CUtils.sleep(210L);
        }
    }

    /**
     * Totals counts bottom-up: recursion first finishes every child, then each child's counts are
     * added into this node. Nodes of type 27 or 28 return at once and keep their own counts. Only
     * nodes of type 3, 29, 1 or 26 sum their children, and any other type ends with all three
     * counts at 0. Example: a type 3 node with a type 26 child (2 tasks, 1 sprint), a type 27
     * child and a type 28 child gets 1 project, 3 tasks and 2 sprints.
     */
    public void accumulateStats(FilterableTreeNode r) {
        CTraceUtils.trace((short) 4, true, "[proj tree fact]  ",
                "recursively propagating (ascending) stats for node " + getNodePath(r) + "...");

        int nbProjects = 0;
        int nbTasks = 0;
        int nbSprints = 0;

        SpecNodeData data = ((SpecNodeData)r.getUserObject());
        short type = data.getType();
        if (type == 27 || type == 28) {
            return;
        }
        Enumeration children = r.children();
        while (children.hasMoreElements()) {
            accumulateStats((FilterableTreeNode)children.nextElement());
        }
        // A second pass over the children is needed because their totals are final only after the
        // first pass has finished.
        children = r.children();
        while (children.hasMoreElements()) {
            SpecNodeData currentData = (SpecNodeData)((FilterableTreeNode)children.nextElement()).getUserObject();
            if ((type == 3) || (type == 29)
                    || (type == 1) || (type == 26)) {
                switch (currentData.getType()) {
                case 3:
                case 29:
                    nbProjects += currentData.getNbProjects();
                    nbTasks += currentData.getNbTasks();
                    nbSprints += currentData.getNbSprints();
                    break;
                case 26:
                    nbProjects++;
                    nbTasks += currentData.getNbTasks();
                    nbSprints += currentData.getNbSprints();
                    break;
                case 27:
                    nbTasks++;
                    break;
                case 28:
                    nbSprints++;
                    break;
                }
            }
        }
        if (data != null) {
            data.setNbProjects(nbProjects);
            data.setNbTasks(nbTasks);
            data.setNbSprints(nbSprints);
        }
    }

    /**
     * Sets the state on this node and on every descendant, depth first; ancestors are left
     * unchanged.
     */
    @Override
    public void setNodeSelectState(FilterableTreeNode root, short state) {
        CTraceUtils.trace((short) 4, true, "[proj tree fact]  ",
                "recursively setting node select state all for \"" + root.getUserObject() + "\" with state "
                        + SpecNodeData.stateName(state) + "...");
        ((SpecNodeData)root.getUserObject()).setSelectState(state);
        Enumeration kids = root.children();
        while (kids.hasMoreElements()) {
            setNodeSelectState((FilterableTreeNode)kids.nextElement(), state);
        }
    }

    /**
     * Derives a node's state from its direct children only. Children in state 1 count as checked,
     * state 2 as unchecked and state 3 as both, and the loop stops once both have been seen.
     * Only-2 children give 2 and only-1 children give 1. Any mix, no children, or only
     * unrecognized states give 3. Example: children in states 1, 1 and 2 give 3.
     */
    @Override
    public void updateSelectState(FilterableTreeNode parentNode) {
        CTraceUtils.trace((short) 4, true, "[proj tree fact]  ",
                "checking node select state for " + parentNode.getUserObject() + "...");

        SpecNodeData data = (SpecNodeData)parentNode.getUserObject();

        boolean noCheck = false;
        boolean check = false;
        Enumeration siblings = parentNode.children();
        while (siblings.hasMoreElements()) {
            SpecNodeData brotherData = (SpecNodeData)((FilterableTreeNode)siblings.nextElement()).getUserObject();
            switch (brotherData.getSelectState()) {
            case 1:
                check = true;
                break;
            case 2:
                noCheck = true;
                break;
            case 3:
                noCheck = true;
                check = true;
                break;
            default:
                CTraceUtils.trace((short) 2, true, "[proj tree fact]  ", "state not identified");
                break;
            }
            if (noCheck && check) {
                break;
            }
        }
        if (noCheck && !check) {
            data.setSelectState((short) 2);
        } else if (!noCheck && check) {
            data.setSelectState((short) 1);
        } else {
            data.setSelectState((short) 3);
        }
    }

    /**
     * Covers the whole tree, so root must already be set by buildTree.
     */
    public Hashtable refreshSelection() {
        return collectProgress(root);
    }

    /**
     * Builds, depth first, a table from id to progress for every type 27 node in select state 2
     * within this subtree. Each child's table is merged into this one, so when two nodes share an
     * id the one visited later wins. The merge casts keys to Integer.
     */
    public Hashtable collectProgress(FilterableTreeNode r) {
        CTraceUtils.trace((short) 4, true, "[user tree fact]  ",
                "recursively getting progress for checked nodes from \"" + r.getUserObject() + "...");

        Hashtable prgrssTbl = new Hashtable();
        SpecNodeData data = (SpecNodeData)r.getUserObject();
        if (data.getType() == 27 && data.getSelectState() == 2) {
            prgrssTbl.put(data.getId(), new Integer(data.getProgress()));
        }
        Enumeration children = r.children();
        while (children.hasMoreElements()) {
            Hashtable list = collectProgress((FilterableTreeNode)children.nextElement());
            Enumeration ks = list.keys();
            while (ks.hasMoreElements()) {
                Integer k = (Integer)ks.nextElement();
                prgrssTbl.put(k, (Integer)list.get(k));
            }
        }
        return prgrssTbl;
    }

    public Hashtable getAssignedTo() {
        return collectAssignedTo(root);
    }

    public Hashtable collectAssignedTo(FilterableTreeNode r) {
        CTraceUtils.trace((short) 4, true, "[user tree fact]  ",
                "recursively getting assignedTo for checked nodes from \"" + r.getUserObject() + "...");

        Hashtable assignedToTbl = new Hashtable();
        SpecNodeData data = (SpecNodeData)r.getUserObject();
        if (data.getType() == 27 && data.getSelectState() == 2) {
            // An assignee of 0 is stored as -1; any other value is stored unchanged.
            assignedToTbl.put(data.getId(), (data.getAssignedTo() == 0) ? new Integer(-1) : new Integer(data
                    .getAssignedTo()));
        }
        Enumeration children = r.children();
        while (children.hasMoreElements()) {
            Hashtable list = collectAssignedTo((FilterableTreeNode)children.nextElement());
            Enumeration ks = list.keys();
            while (ks.hasMoreElements()) {
                Integer k = (Integer)ks.nextElement();
                assignedToTbl.put(k, (Integer)list.get(k));
            }
        }
        return assignedToTbl;
    }

    public Vector getProgressNodes() {
        return collectProgressNodes(root);
    }

    /**
     * Returns the SpecNodeData objects, not the tree nodes, of type 27 nodes in select state 2.
     * They come in pre-order: each node before its children, and children in order.
     */
    public Vector collectProgressNodes(FilterableTreeNode r) {
        CTraceUtils.trace((short) 4, true, "[user tree fact]  ",
                "recursively getting progress for checked nodes from \"" + r.getUserObject() + "...");

        Vector prgrssNodes = new Vector();
        SpecNodeData data = (SpecNodeData)r.getUserObject();
        if (data.getType() == 27 && data.getSelectState() == 2) {
            prgrssNodes.add(data);
        }
        Enumeration children = r.children();
        while (children.hasMoreElements()) {
            Vector prSubNodes = collectProgressNodes((FilterableTreeNode)children.nextElement());
            for (int i = 0; i < prSubNodes.size(); i++) {
                prgrssNodes.add(prSubNodes.get(i));
            }
        }
        return prgrssNodes;
    }
    
    /**
     * nodes must hold FilterableTreeNode objects and prog a Short at each matching index. A prog
     * shorter than nodes makes Vector.get throw, and extra prog entries are ignored.
     */
    public void setNodeProgress(Vector nodes, Vector prog) {
        CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "setting node vector progress...");
        for (int i = 0; i < nodes.size(); i++) {
            FilterableTreeNode FilterableTreeNode = (FilterableTreeNode)nodes.get(i);
            SpecNodeData data = (SpecNodeData)FilterableTreeNode.getUserObject();
            Short s = (Short)prog.get(i);
            data.setProgress(s.shortValue());
        }
    }

    /**
     * Uses the same index pairing as setNodeProgress, with an Integer assignee id at each index of
     * user.
     */
    public void setNodeAssignedTo(Vector nodes, Vector user) {
        CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "setting node vector assignedTo...");
        for (int i = 0; i < nodes.size(); i++) {
            FilterableTreeNode FilterableTreeNode = (FilterableTreeNode)nodes.get(i);
            SpecNodeData data = (SpecNodeData)FilterableTreeNode.getUserObject();
            Integer val = (Integer)user.get(i);
            data.setAssignedTo(val.intValue());
        }
    }

    @Override
    public ToolBarPanel getButtonPanel() {
        return toolbar;
    }

    public TreeProvider getContext() {
        return context;
    }

    public Vector getRowKeys() {
        return rowKeys;
    }

}
