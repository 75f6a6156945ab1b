/*
 * Builds and manages a tree table of project nodes. buildTree joins a ProjectTreeModel, per-column
 * renderers and editors, a selection and expansion listener and a toolbar into one panel. Each
 * node's SpecNodeData holds its counts and select state. propagateStats sums counts upward,
 * checkSelectState derives a parent's state from its direct children, and setSelectState pushes a
 * state down a subtree. The collect methods walk a subtree for type-27 nodes with select state 2.
 * The setNode methods write progress and assignee values onto given nodes. refreshExpansion,
 * getAssignedTo and getProgressNodes start from rootNode, which buildTree sets.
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
import javax.swing.tree.TreePath;

/**
 * Tree panel holding a scroll pane over the node tree table, with a toolbar
 * of buttons relevant to this tree added on top of the scroll pane.
 */

public class ProjectTreePanel extends BaseTreePanel implements AppConstants {

    /**
     * The view handed to the tree listener, the toolbar and the radio renderer and editor; a
     * CampaignPanel host also gets its root selected during buildTree.
     */
    private final TreeView host;

    private ToolbarPanel header;

    /**
     * Created by buildTree and null before it; onPathSelected checks for that.
     */
    public ProjectTreeListener treeHandler;

    private boolean initialized = false;

    private boolean readOnly = false;

    /**
     * Stored by buildTree and passed to the ProjectTreeModel; getRootNodes returns this same
     * vector.
     */
    private Vector rootNodes;

    public ProjectTreePanel(TreeView host)
    {
        this.host = host;
    }

    /**
     * Get the progress of the checked task nodes under the root node.
     * 
     * @return progress values by node key.
     */
    public Hashtable refreshExpansion()
    {
        // Starts from the stored root; keys are node ids and values are progress values.
        Hashtable alist = collectProgress(rootNode);
        return alist;
    }

    /**
     * Returns the progress of every type-27 node with select state 2 in the subtree, startingNode
     * included, keyed by node id. Each child's table is copied into this one, so if an id appears
     * twice, the subtree visited later wins.
     */
    public Hashtable collectProgress(SearchTreeNode startingNode)
    {
        CTraceUtils.trace((short)4, true, "[user tree fact]  ", "recursively getting progress for checked nodes from \"" + startingNode.getUserObject() + "...");
        Hashtable myNodes = new Hashtable();
        SearchTreeNode childNode;
        SpecNodeData nodeData = (SpecNodeData)startingNode.getUserObject();
        if(nodeData.getType() == 27 && nodeData.getSelectState() == 2)
            myNodes.put(nodeData.getId(), new Integer(nodeData.getProgress()));
        Enumeration children = startingNode.children();
        for(; children.hasMoreElements();)
        {
            childNode = (SearchTreeNode)children.nextElement();
            Hashtable childNodes = collectProgress(childNode);
            Enumeration keys = childNodes.keys();
            while(keys.hasMoreElements()) 
            {
                Integer key = (Integer)keys.nextElement();
                myNodes.put(key, (Integer)childNodes.get(key));
            }
        }

        return myNodes;
    }

    public Hashtable getAssignedTo()
    {
        // Starts from the stored root; keys are node ids and values are assignee ids.
        Hashtable alist = collectAssignedTo(rootNode);
        return alist;
    }

    /**
     * Same walk as collectProgress, but the values are assignee ids. An assignee of 0 is stored as
     * -1, so assignedTo 0 becomes -1 and 7 stays 7.
     */
    public Hashtable collectAssignedTo(SearchTreeNode startingNode)
    {
        CTraceUtils.trace((short)4, true, "[user tree fact]  ", "recursively getting assignedTo for checked nodes from \"" + startingNode.getUserObject() + "...");
        Hashtable myNodes = new Hashtable();
        SearchTreeNode childNode;
        SpecNodeData nodeData = (SpecNodeData)startingNode.getUserObject();
        if(nodeData.getType() == 27 && nodeData.getSelectState() == 2)
            myNodes.put(nodeData.getId(), nodeData.getAssignedTo() == 0 ? -1 : nodeData.getAssignedTo());
        Enumeration children = startingNode.children();
        for(; children.hasMoreElements();)
        {
            childNode = (SearchTreeNode)children.nextElement();
            Hashtable childNodes = collectAssignedTo(childNode);
            Enumeration keys = childNodes.keys();
            while(keys.hasMoreElements()) 
            {
                Integer key = (Integer)keys.nextElement();
                myNodes.put(key, (Integer)childNodes.get(key));
            }
        }

        return myNodes;
    }

    public Vector getProgressNodes()
    {
        // Starts from the stored root and returns the matching nodes in tree order.
        Vector alist = collectProgressNodes(rootNode);
        return alist;
    }

    /**
     * Returns the matching SpecNodeData objects, not the tree nodes, in pre-order: the node itself
     * first, then each child's subtree in child order.
     */
    public Vector collectProgressNodes(SearchTreeNode startingNode)
    {
        CTraceUtils.trace((short)4, true, "[user tree fact]  ", "recursively getting progress for checked nodes from \"" + startingNode.getUserObject() + "...");
        Vector myNodes = new Vector();
        SearchTreeNode childNode;
        SpecNodeData nodeData = (SpecNodeData)startingNode.getUserObject();
        if(nodeData.getType() == 27 && nodeData.getSelectState() == 2)
            myNodes.add(nodeData);
        Enumeration children = startingNode.children();
        for(; children.hasMoreElements();)
        {
            childNode = (SearchTreeNode)children.nextElement();
            Vector checkedNodes = collectProgressNodes(childNode);
            for(int i = 0; i < checkedNodes.size(); i++)
                myNodes.add(checkedNodes.get(i));

        }

        return myNodes;
    }

    /**
     * Build the tree panel for the given root node.
     * 
     * @param treeType type of the tree.
     * @param rootNode main root of the tree.
     */
    public void buildTree(short treeType, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable searchNodes)
    {
        // Each shorter overload fills in an empty root-node vector, an empty hidden-node vector or
        // a null new node, and all end in the seven-argument form.
        buildTree(treeType, new Vector(), rootNode, nodesByKey, searchNodes);
    }

    public void buildTree(short treeType, Vector rootNodes, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable searchNodes)
    {
        buildTree(treeType, rootNodes, new Vector(), rootNode, nodesByKey, searchNodes);
    }

    public void buildTree(short treeType, Vector rootNodes, Vector hiddenNodes, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable searchNodes)
    {
        buildTree(treeType, rootNodes, hiddenNodes, rootNode, null, nodesByKey, searchNodes);
    }

    /**
     * Stores the inputs on the panel and builds the model with a column comparator and the given
     * root. It then fills the subtree counts before creating the TreeTable. Next it sets
     * selection, column widths, tree UI, renderer, listener and per-column renderers and editors.
     * Last it wraps the view in a scroll pane under a toolbar.
     */
    public void buildTree(short treeType, Vector rootNodes, Vector hiddenNodes, SearchTreeNode rootNode, SearchTreeNode newNode, Hashtable nodesByKey, Hashtable searchNodes)
    {
        CTraceUtils.trace((short)3, true, "[proj tree fact]  ", "   > building tree...");
        this.treeType = treeType;
        this.rootNodes = rootNodes;
        this.rootNode = rootNode;
        this.nodesByKey = nodesByKey;
        this.searchNodes = searchNodes;
        // Tree type 4 is headless: the UI, renderers and background get the flag, and no cell
        // editors are installed.
        boolean isHeadless = treeType == 4;
        nodeContext = new ProjectTreeModel(treeType, rootNodes);
        nodeContext.setComparator(new NodeColumnComparator((ProjectTreeModel)nodeContext));
        nodeContext.setRoot(rootNode);
        // Fills the project, task and sprint counts on every node under the root before the view
        // is created.
        propagateStats(this.rootNode);
        treeView = new TreeTable(nodeContext);
        // Selection mode 2 is ListSelectionModel.MULTIPLE_INTERVAL_SELECTION and is used only for
        // tree type 0; every other type uses 1, SINGLE_INTERVAL_SELECTION.
        if(treeType == 0)
            treeView.getSelectionModel().setSelectionMode(2);
        else
            treeView.getSelectionModel().setSelectionMode(1);
        if(host instanceof CampaignPanel)
            selectRoot(true);
        treeView.getTableHeader().setReorderingAllowed(false);
        // Mode 4 is JTable.AUTO_RESIZE_ALL_COLUMNS, kept within each column's minimum and maximum
        // width.
        treeView.setAutoResizeMode(4);
        // The model's width, minimum and maximum arrays are indexed by column, so each needs an
        // entry for every model column.
        for(int i = 0; i < nodeContext.getColumnCount(); i++)
        {
            treeView.getColumnModel().getColumn(i).setPreferredWidth(((ProjectTreeModel)nodeContext).getWidths()[i]);
            treeView.getColumnModel().getColumn(i).setMinWidth(((ProjectTreeModel)nodeContext).getMinWidths()[i]);
            treeView.getColumnModel().getColumn(i).setMaxWidth(((ProjectTreeModel)nodeContext).getMaxWidths()[i]);
        }

        CTraceUtils.trace((short)4, true, "[proj tree fact]  ", "setting renderer for the tree...");
        treeView.getTree().setUI(new CampaignTreeUI((short)6, isHeadless));
        treeView.getTree().setCellRenderer(new ProjectNodeRenderer(isHeadless));
        treeHandler = new ProjectTreeListener(treeView.getTree(), host, hiddenNodes, newNode);
        treeView.getTree().addTreeSelectionListener(treeHandler);
        treeView.getTree().addTreeExpansionListener(treeHandler);
        // A column's renderer is picked by matching the model's declared class against the known
        // renderer classes. A null class, or one not listed, leaves the table's default renderer.
        for(int i = 0; i < nodeContext.getColumnCount(); i++)
        {
            Class inputType = ((ProjectTreeModel)nodeContext).getInputTypes()[i];
            if(inputType != null)
            {
                CTraceUtils.trace((short)4, true, "[proj tree fact]  ", "setting renderer for column " + i + "...");
                if(inputType == AnyNodeCheckBoxCellRenderer.class)
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new AnyNodeCheckBoxCellRenderer(treeView, isHeadless));
                else if(inputType == CheckBoxCellRenderer.class)
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(treeView, isHeadless));
                else if(inputType == ProjectStatsCellRenderer.class)
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new ProjectStatsCellRenderer(treeView, nodeContext, isHeadless));
                else if(inputType == RadioMoveRenderer.class)
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new RadioMoveRenderer(treeView, hiddenNodes, this, newNode, isHeadless));
                else if(inputType == ProgressEditor.class)
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new ProgressEditor(treeView, isHeadless));
                else if(inputType == AssigneeCellRenderer.class)
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new AssigneeCellRenderer(treeView, isHeadless));
            }
            // Editors are set only when the tree is not headless. A non-null editor class that
            // matches none of the known ones clears the column's editor.
            if(!isHeadless)
            {
                Class outputType = ((ProjectTreeModel)nodeContext).getOutputTypes()[i];
                if(outputType != null)
                {
                    CTraceUtils.trace((short)4, true, "[proj tree fact]  ", "setting editor for column " + i + "...");
                    if(outputType == AnyNodeCheckBoxCellEditor.class)
                        treeView.getColumnModel().getColumn(i).setCellEditor(new AnyNodeCheckBoxCellEditor(treeView, this));
                    else if(outputType == FolderCheckBoxCellEditor.class)
                        treeView.getColumnModel().getColumn(i).setCellEditor(new FolderCheckBoxCellEditor(treeView, this));
                    else if(outputType == RadioCellEditor.class)
                        treeView.getColumnModel().getColumn(i).setCellEditor(new RadioCellEditor(treeView, hiddenNodes, this, newNode, isHeadless));
                    else if(outputType == PercentCellEditor.class)
                        treeView.getColumnModel().getColumn(i).setCellEditor(new PercentCellEditor(treeView, this, isHeadless));
                    else if(outputType == AssigneeCellEditor.class)
                        treeView.getColumnModel().getColumn(i).setCellEditor(new AssigneeCellEditor(treeView, this, isHeadless));
                    else
                        treeView.getColumnModel().getColumn(i).setCellEditor(null);
                }
            }
        }

        scrollPane = new JScrollPane(treeView);
        scrollPane.getViewport().setBackground(CampaignTreeUI.getBackgroundFor(isHeadless));
        // Toolbar permission bits, one long per group. Group 0 always gets 1 + 2 + 8 + 4194304 =
        // 4194315. Tree types 2, 3 and 4 add 16, giving 4194331. Type 0 also sets group 1 to 3.
        long[] buttonAuth = new long[17];
        buttonAuth[0] += 1L;
        buttonAuth[0] += 2L;
        buttonAuth[0] += 8L;
        buttonAuth[0] += 4194304L;
        if(treeType == 0)
        {
            buttonAuth[1] += 1L;
            buttonAuth[1] += 2L;
        }
        if(treeType == 3 || treeType == 2 || treeType == 4)
            buttonAuth[0] += 16L;
        header = new ToolbarPanel(host, buttonAuth, (short)6, searchNodes);
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        // "North" and "Center" are the BorderLayout.NORTH and BorderLayout.CENTER constraint
        // strings.
        panel.add(header.getToolBar(), "North");
        panel.add(scrollPane, "Center");
    }

    /**
     * Pass the selected path to the tree listener, then wait briefly.
     * 
     * @param path selection path.
     */
    @Override
    public void onPathSelected(TreePath path)
    {
        // Does nothing until buildTree has created the listener. Otherwise it passes the path on,
        // then pauses 210 ms through CUtils.sleep.
        if(treeHandler != null)
        {
            treeHandler.setExpandedPath(path);
            CUtils.sleep(210L);
        }
    }

    /**
     * Recursively propagate for the given startingNode, such that each node can
     * display the recursive statistics of the child nodes.
     */
    public void propagateStats(SearchTreeNode startingNode)
    {
        // Works in post-order, with children first, so their counts are final when the parent sums
        // them. Parents of type 26, 3, 29 or 1 add up their children. Any other non-leaf parent is
        // set to zero counts.
        CTraceUtils.trace((short)4, true, "[proj tree fact]  ", "recursively propagating (ascending) stats for node " + this.getNodePath(startingNode) + "...");
        int nbProjects = 0;
        int nbTasks = 0;
        int nbSprints = 0;
        SpecNodeData nodeData = (SpecNodeData)startingNode.getUserObject();
        short parentType = nodeData.getType();
        // Type 27 and 28 nodes keep their counts untouched, because their parent counts them.
        if(parentType == 27 || parentType == 28)
            return;
        Enumeration children = startingNode.children();
        SearchTreeNode runnableNode;
        // The recursive call is in the loop's update clause, so it runs once for each child just
        // fetched.
        for(; children.hasMoreElements(); propagateStats(runnableNode))
            runnableNode = (SearchTreeNode)children.nextElement();

        // A second pass over the children reads the counts the recursion just stored.
        children = startingNode.children();
        while(children.hasMoreElements()) 
        {
            SearchTreeNode childNode = (SearchTreeNode)children.nextElement();
            SpecNodeData childData = (SpecNodeData)childNode.getUserObject();
            // For example, a type-3 parent has three children: a type-26 child with 5 tasks and 1
            // sprint, a type-27 child and a type-28 child. It gets 1 project, 6 tasks and 2
            // sprints. Type-3 and type-29 children add their own totals without counting
            // themselves as a project.
            if(parentType == 26 || parentType == 3 || parentType == 29 || parentType == 1)
                switch(childData.getType())
                {
                case 3:
                case 29:
                    nbProjects += childData.getNbProjects();
                    nbTasks += childData.getNbTasks();
                    nbSprints += childData.getNbSprints();
                    break;

                case 26:
                    nbProjects++;
                    nbTasks += childData.getNbTasks();
                    nbSprints += childData.getNbSprints();
                    break;

                case 27:
                    nbTasks++;
                    break;

                case 28:
                    nbSprints++;
                    break;
                }
        }
        if(nodeData != null)
        {
            nodeData.setNbProjects(nbProjects);
            nodeData.setNbTasks(nbTasks);
            nodeData.setNbSprints(nbSprints);
        }
    }

    /**
     * Recursively set the select state for selected node and all children.
     */
    @Override
    public void setSelectState(SearchTreeNode startingNode, short selectState)
    {
        CTraceUtils.trace((short)4, true, "[proj tree fact]  ", "recursively setting node select state all for \"" + startingNode.getUserObject() + "\" with state " + SpecNodeData.selectStateToString(selectState) + "...");
        ((SpecNodeData)startingNode.getUserObject()).setSelectState(selectState);
        Enumeration children = startingNode.children();
        SearchTreeNode childNode;
        // The recursive call in the update clause runs once for each child, so the whole subtree
        // ends with the same state; a leaf only sets its own.
        for(; children.hasMoreElements(); setSelectState(childNode, selectState))
            childNode = (SearchTreeNode)children.nextElement();

    }

    /**
     * Recursively check select state from the startingNode, such that each node
     * gets the state from the checking of their children.
     * 
     * @param startingNode : the node from which the select state is checked.
     */
    @Override
    public void checkSelectState(SearchTreeNode startingNode)
    {
        // Reads only the direct children's states, which must already be up to date; it does not
        // recurse.
        CTraceUtils.trace((short)4, true, "[proj tree fact]  ", "checking node select state for " + startingNode.getUserObject() + "...");
        SpecNodeData startingNodeData = (SpecNodeData)startingNode.getUserObject();
        boolean hasAll = false;
        boolean hasNone = false;
        SearchTreeNode childNode;
        for(Enumeration children = startingNode.children(); children.hasMoreElements();)
        {
            childNode = (SearchTreeNode)children.nextElement();
            // Child state 1 counts as none, 2 as all, and 3 as mixed, which sets both flags; any
            // other state only writes a trace.
            switch(((SpecNodeData)childNode.getUserObject()).getSelectState())
            {
            case 1:
                hasNone = true;
                break;

            case 2:
                hasAll = true;
                break;

            case 3:
                hasAll = true;
                hasNone = true;
                break;

            default:
                CTraceUtils.trace((short)2, true, "[proj tree fact]  ", "state not identified");
                break;
            }
            // Once both flags are set, the result is mixed whatever the other children hold, so
            // the loop stops early.
            if(hasAll && hasNone)
                break;
        }

        // All children in state 2 give 2, and all in state 1 give 1. A mix, any state 3 or no
        // recognised child, which leaves both flags false, gives 3.
        if(hasAll && !hasNone)
        {
            startingNodeData.setSelectState((short)2);
            return;
        }
        if(!hasAll && hasNone)
            startingNodeData.setSelectState((short)1);
        else
            startingNodeData.setSelectState((short)3);
    }

    public Vector getRootNodes()
    {
        return rootNodes;
    }

    /**
     * Get the button panel.
     * 
     * @return a ToolbarPanel object for this tree.
     */
    @Override
    public ToolbarPanel getButtonPanel()
    {
        return header;
    }

    /**
     * The two vectors are parallel: element i of progress, a Short, is written to the node at
     * position i. progress needs at least as many entries as progressNodes.
     */
    public void setNodeProgress(Vector progressNodes, Vector progress)
    {
        CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "setting node vector progress...");
        for(int i = 0; i < progressNodes.size(); i++)
            ((SpecNodeData)((SearchTreeNode)progressNodes.get(i)).getUserObject()).setProgress(((Short)progress.get(i)).shortValue());

    }

    /**
     * Same parallel layout, with an Integer assignee id for each node.
     */
    public void setNodeAssignedTo(Vector assignedToNodes, Vector assignedTo)
    {
        CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "setting node vector assignedTo...");
        for(int i = 0; i < assignedToNodes.size(); i++)
            ((SpecNodeData)((SearchTreeNode)assignedToNodes.get(i)).getUserObject()).setAssignedTo(((Integer)assignedTo.get(i)).intValue());

    }

    public TreeView getHost()
    {
        return host;
    }
}
