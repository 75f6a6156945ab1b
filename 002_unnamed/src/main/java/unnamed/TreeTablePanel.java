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
 * Defect tree table panel.
 */
public class TreeTablePanel extends NodeTree implements ActionSet
{
    /**
     * Container context (e.g. session panel or filter panel etc).
     */
    private final PanelActions context;
    private AccessMask toolbar;
    public DefectTreeSelectionHandler selectionHandler;
    /**
     * Creates a new defect tree for the specified container context.
     *
     * @param context       container context (e.g session panel or filter panel etc)
     */
    public TreeTablePanel(PanelActions context)
    {
        this.context =context;
    }

    /**
     * Builds the tree.
     *
     * @param treeType      tree type
     * @param root          the tree root displayed
     * @param nodesByKey    the keyed nodes index
     * @param searchNodes   the nodes passed to the toolbar
     */
    public void buildTree(short treeType, TreeNode2 root, Hashtable nodesByKey, Hashtable searchNodes)
    {
        // Delegates with an empty choices vector, so the choice renderer and combo editor always
        // get a list, never null.
        buildTree(treeType, new Vector(), root, nodesByKey, searchNodes);
    }

    /**
     * Builds the tree.
     *
     * @param treeType      tree type
     * @param choices       selection choices for the selection node (if any)
     * @param root          the tree root displayed
     * @param nodesByKey    the keyed nodes index
     * @param searchNodes   the nodes passed to the toolbar
     */
    public void buildTree(short treeType, Vector choices, TreeNode2 root, Hashtable nodesByKey, Hashtable searchNodes)
    {
        // Delegates with no top node.
        buildTree(treeType, choices, root, null, nodesByKey, searchNodes);
    }

    /**
     * Builds the tree.
     *
     * @param treeType      tree type
     * @param choices       selection choices for the selection node (if any)
     * @param root          the tree root displayed
     * @param topNode       the top node passed to the selection handler and the choice cells (if any)
     * @param nodesByKey    the keyed nodes index
     * @param searchNodes   the nodes passed to the toolbar
     */
    public void buildTree(short treeType, Vector choices, TreeNode2 root, TreeNode2 topNode, Hashtable nodesByKey, Hashtable searchNodes)
    {
        CTraceUtils.trace((short) 3, true, "[dfct tree fact]  ", "   > building tree...");

        // The arguments are stored on the instance first, and the rest of the build reads
        // this.root and this.searchNodes.
        this.treeType = treeType;
        this.root = root;
        this.nodesByKey = nodesByKey;
        this.searchNodes =searchNodes;

        // Tree type 5 is the session view. This flag drives the tree UI, the renderers and the
        // background, and it turns off the column editors below.
        final boolean sessionView = (treeType == 5);

        renderer = new DefectTreeModel(treeType);
        // The comparator is given the model it formats, so the model has to exist first.
        renderer.setValueFormatter(new NodeComparator7((DefectTreeModel) renderer));
        renderer.setRoot(root);
        // Defect counts are summed into the non-defect nodes before the view is built, so the
        // stats column has totals when it is first painted.
        propagateStats(this.root);
        view = new ResultTableModel(renderer);
        // Only tree type 3 allows several separate selected ranges. Every other type allows one
        // contiguous range.
        if (treeType == 3)
        {
            view.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); // enable multi select
        }
        else
        {
            view.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION); // only one interval can be selected
        }

        // select the root for session panels
        if (context instanceof SessionPanel)
        {
            // This runs before the selection handler is attached further down, so the handler is
            // not notified of this first selection.
            selectRoot(true);
        }

        // table column settings
        view.getTableHeader().setReorderingAllowed(false);
        view.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // The width arrays are indexed by column, so each must hold at least getColumnCount()
        // entries.
        for (int i = 0; i < renderer.getColumnCount(); i++)   // set column sizes
        {
            view.getColumnModel().getColumn(i).setPreferredWidth(((DefectTreeModel) renderer).getPreferredWidths()[i]);
            view.getColumnModel().getColumn(i).setMinWidth(((DefectTreeModel) renderer).getMinWidths()[i]);
            view.getColumnModel().getColumn(i).setMaxWidth(((DefectTreeModel) renderer).getMaxWidths()[i]);
        }

        // tree settings
        CTraceUtils.trace((short) 4, true, "[dfct tree fact]  ", "setting renderer for the tree...");
        view.getTree().setUI(new TreeUi((short) 9, sessionView));
        // Session panels get a selection and expansion handler. Other contexts get a mouse handler
        // instead, so selectionHandler stays null there, and onPathSelected checks for that.
        if (context instanceof SessionPanel)
        {
            view.getTree().setCellRenderer(new DefectNodeRenderer(sessionView));
            selectionHandler = new DefectTreeSelectionHandler(view.getTree(), context, choices, topNode);
            view.getTree().addTreeSelectionListener(selectionHandler);
            view.getTree().addTreeExpansionListener(selectionHandler);
        }
        else
        {
            view.getTree().setCellRenderer(new TreeNodeCellRenderer2(sessionView)); // set the global tree cell renderer
            final TableMouseHandler mouseHandler = new TableMouseHandler(this); // add a listener to know the mouse status
            view.addMouseListener(mouseHandler);
            view.addMouseMotionListener(mouseHandler);
        }

        // column renderers & editors
        for (int i = 0; i < renderer.getColumnCount(); i++)
        {
            // Renderer classes are matched by identity. A null entry, or a class not listed here,
            // leaves the column's default renderer in place.
            Class rendererClass = ((DefectTreeModel) renderer).getColumnRendererClasses()[i];
            if (rendererClass != null)
            {
                CTraceUtils.trace((short) 4, true, "[dfct tree fact]  ", "setting renderer for column " + i + "...");
                if (rendererClass == CheckBoxCellRenderer.class)
                {
                    view.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(view, sessionView));
                }
                else if (rendererClass == BooleanRenderer.class)
                {
                    view.getColumnModel().getColumn(i).setCellRenderer(new BooleanRenderer(view, sessionView));
                }
                else if (rendererClass == PriorCellRenderer3.class)
                {
                    view.getColumnModel().getColumn(i).setCellRenderer(new PriorCellRenderer3(view, renderer, sessionView));
                }
                else if (rendererClass == TreeNodeCellRenderer.class)
                {
                    view.getColumnModel().getColumn(i).setCellRenderer(new TreeNodeCellRenderer(view, renderer, sessionView));
                }
                else if (rendererClass == StatsCellRenderer11.class)
                {
                    view.getColumnModel().getColumn(i).setCellRenderer(new StatsCellRenderer11(view, renderer, sessionView));
                }
                else if (rendererClass == ChoiceRenderer.class)
                {
                    view.getColumnModel().getColumn(i).setCellRenderer(new ChoiceRenderer(view, choices, this, topNode, sessionView));
                }
            }
            // In the session view no custom editors are installed on any column.
            if (!sessionView)
            {
                Class editorClass = ((DefectTreeModel) renderer).getColumnEditorClasses()[i];
                if (editorClass != null)
                {
                    CTraceUtils.trace((short) 4, true, "[dfct tree fact]  ", "setting editor for column " + i + "...");
                    if (editorClass == TextEditor.class)
                    {
                        view.getColumnModel().getColumn(i).setCellEditor(new TextEditor(view, this));
                    }
                    else if (editorClass == ButtonEditor.class)
                    {
                        view.getColumnModel().getColumn(i).setCellEditor(new ButtonEditor(view, this));
                    }
                    else if (editorClass == ComboEditor.class)
                    {
                        view.getColumnModel().getColumn(i).setCellEditor(new ComboEditor(view, choices, this, topNode, sessionView));
                    }
                }
            }
        }

        scrollPane = new JScrollPane(view);
        // The viewport takes the same session-dependent background as the tree UI.
        scrollPane.getViewport().setBackground(TreeUi.pickBackground(sessionView));

        // toolbar button bits
        long[] buttonParams = new long[17];
        // Each value is a distinct power of two added once, so += works as a bitwise OR. Word 0
        // always starts at 1+2+8+4194304 = 4194315.
        buttonParams[0] += 1L;
        buttonParams[0] += 2L;
        buttonParams[0] += 8L;
        buttonParams[0] += 4194304L;
        // Types 3 and 5 add 4 to word 1, and types 1, 2 and 5 add 16 to word 0. For example, type
        // 5 ends with word 0 = 4194331 and word 1 = 4.
        if ((treeType == 3) || (treeType == 5))
        {
            buttonParams[1] += 4L;
        }
        if ((treeType == 1) || (treeType == 2) || (treeType == 5))
        {
            buttonParams[0] += 16L;
        }
        // The toolbar gets searchNodes as passed in. getButtonPanel returns this instance, which
        // is null until buildTree has run.
        toolbar = new AccessMask(context, buttonParams, (short) 9, searchNodes);

        // create the tree table panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
    }

    @Override
    public void onPathSelected(TreePath path)
    {
        // lets the selection handler expand the path, then waits a moment
        if (selectionHandler != null)
        {
            // Does nothing unless a selection handler exists, which is only for session panels.
            // The 210 ms pause blocks the calling thread.
            selectionHandler.setExpandedPath(path);
            CUtils.sleep(210);
        }
    }

    /**
     * Recursively propagates nodes states to ascendant, e.g. number of faults from leaves to this node.
     *
     * @param node          the first node to be analyzed (e.g. tree root)
     */
    public void propagateStats(TreeNode2 node)
    {
        CTraceUtils.trace((short) 4, true, "[dfct tree fact]  ", "recursively propagating (ascending) stats for node " + getNodePath(node) + "...");

        // Post-order: all children are processed first, so their totals are final before they are
        // summed here. A defect child counts 1, a type 2 or 3 child adds its stored total, and any
        // other child adds nothing. Example: a type 3 node with two defect children and a type 2
        // child holding 4 ends with 6.
        int nbDfctExtents = 0;
        DefectNodeData nodeData = (DefectNodeData) node.getUserObject();

        // defect nodes (type 10) are not propagated
        short type = nodeData.getType();
        // A defect node keeps its stored count untouched. A non-defect node whose own type is not
        // 1, 2 or 3 is set to 0.
        if (type != 10)
        {
            Enumeration childEnum = node.children();

            // first, propagates the stats of all the children
            while (childEnum.hasMoreElements())
            {
                TreeNode2 child = (TreeNode2) childEnum.nextElement();
                propagateStats(child);
            }

            // then sums the statistics of children
            childEnum = node.children();
            while (childEnum.hasMoreElements())
            {
                TreeNode2 child = (TreeNode2) childEnum.nextElement();
                DefectNodeData nodeDataChild = (DefectNodeData) child.getUserObject();
                if ((type == 1) || (type == 2) || (type == 3))
                {
                    switch (nodeDataChild.getType())
                    {
                        case 2:
                        case 3:
                            nbDfctExtents += nodeDataChild.getNbDefects();  // cumulate the number of faults from descendants
                            break;
                        case 10:
                            nbDfctExtents += 1;  // cumulate the number of faults from descendants
                            break;
                    }
                }
            }

            // finally, stores the cumulated number of defects
            if (nodeData != null)
            {
                nodeData.setNbDefects(nbDfctExtents);
            }
        }
    }

    /**
     * Sets the select state for the specified node and all its children.
     *
     * @param node          tree ui node (leaf or not)
     * @param state         the state to be set
     */
    @Override
    public void setNodeSelectState(TreeNode2 node, short state)
    {
        // Applies the same state to the whole subtree, depth-first. Ancestors are not touched;
        // updateSelectState recomputes a parent from its children.
        CTraceUtils.trace((short) 4, true, "[dfct tree fact]  ", "recursively setting node select state all for \"" + node.getUserObject() + "\" with state " + DefectNodeData.stateToString(state) + "...");

        ((DefectNodeData) node.getUserObject()).setSelectState(state);
        Enumeration childEnum = node.children();
        while (childEnum.hasMoreElements())
        {
            TreeNode2 child = (TreeNode2) childEnum.nextElement();
            setNodeSelectState(child, state);
        }
    }

    /**
     * Updates the select state of the specified node from the select states of its children.
     *
     * @param node          tree ui node (leaf or not)
     */
    @Override
    public void updateSelectState(TreeNode2 node)
    {
        CTraceUtils.trace((short) 4, true, "[dfct tree fact]  ", "checking node select state for " + node.getUserObject() + "...");

        boolean selectOne = false;
        boolean selectZero = false;

        DefectNodeData nodeData = (DefectNodeData) node.getUserObject();
        Enumeration childEnum = node.children();
        // The loop stops early once both flags are set, because the result is then 3 whatever the
        // other children hold.
        while (childEnum.hasMoreElements() && (!selectZero || !selectOne))
        {
            TreeNode2 child = (TreeNode2) childEnum.nextElement();
            DefectNodeData childData = (DefectNodeData) child.getUserObject();
            short state = childData.getSelectState();
            // 1: selected, 2: unselected, 3: partially selected
            switch (state)
            {
                case 1:
                    selectOne = true;
                    break;
                case 2:
                    selectZero = true;
                    break;
                case 3:
                    selectOne = true;
                    selectZero = true;
                    break;
                default:
                    // Unknown state codes are traced and otherwise ignored.
                    CTraceUtils.trace((short) 2, true, "[dfct tree fact]  ", "state not identified");
            }
        }
        // Example: children {1, 1} give 1, {2, 2} give 2, and {1, 2} or any 3 gives 3. A node with
        // no children, or with only unknown states, also ends up at 3.
        if (selectZero && !selectOne)
        {
            nodeData.setSelectState((short) 2);
        }
        else if (!selectZero && selectOne)
        {
            nodeData.setSelectState((short) 1);
        }
        else
        {
            nodeData.setSelectState((short) 3);
        }
    }

    @Override
    public AccessMask getButtonPanel()
    {
        return toolbar;
    }
}
