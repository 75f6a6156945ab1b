/*
 * Builds a tree-table for choosing agent nodes. buildTree wires the AgentTableModel to the root,
 * rolls agent counts up the tree, and creates the TreeTable. It then sets each column's widths,
 * renderer and editor from per-column arrays in the model, and adds the listener and toolbar. Tree
 * types 8, 1 and 4 are read-only, so their columns get no editors. Recursive helpers set and
 * derive select states (1, 2, 3) and gather per-node instance counts and synchronization values
 * from selected type-24 nodes. buildTree must run before the methods that use rootNode,
 * treeListener or toolbar.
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

public class SelectionTreePanel extends BaseTreePanel implements AppConstants{
    private final TreeView owner;
    private ToolbarPanel toolbar;

    public AgentTreeListener treeListener;

    public SelectionTreePanel(TreeView owner) {
        this.owner = owner;
    }

    /**
     * Delegates with an empty vector and then, through the next overload, a null selected node.
     */
    public void buildTree(short treeType, SearchTreeNode rootNode, Hashtable hash, Hashtable searchRoots) {
        buildTree(treeType, new Vector(), rootNode, hash, searchRoots);
    }

    public void buildTree(short treeType, Vector v, SearchTreeNode rootNode, Hashtable hash, Hashtable searchRoots) {
        buildTree(treeType, v, rootNode, null, hash, searchRoots);
    }

    public void buildTree(short treeType, Vector v, SearchTreeNode rootNode, SearchTreeNode selectedNode, Hashtable hash, Hashtable searchRoots) {
        CTraceUtils.trace((short) 3, true, "[agnt tree fact]  ", "   > building tree...");
        this.treeType = treeType;
        this.rootNode = rootNode;
        // The caller's tables are kept by reference as the node and search lookups rather than
        // rebuilt here.
        this.nodesByKey = hash;
        this.searchNodes = searchRoots;

        boolean readOnly = (treeType == 8)||(treeType == 1)||(treeType == 4);

        nodeContext = new AgentTableModel(treeType);
        nodeContext.setComparator(new AgentNodeComparator((AgentTableModel) nodeContext));
        nodeContext.setRoot(rootNode);

        // Counts are rolled up before the TreeTable is created, so the first rendering already
        // shows aggregated agent numbers.
        propagateStats(this.rootNode);

        treeView = new TreeTable(this.nodeContext);
        // Only tree type 6 allows several separate row ranges to be selected; every other type
        // allows one contiguous range.
        if (treeType == 6)
            treeView.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        else treeView.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        if (owner instanceof ContentPanel)
            selectRoot(true);
        treeView.getTableHeader().setReorderingAllowed(false);
        treeView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // The width arrays are indexed by column, so each must have at least getColumnCount
        // entries.
        for (int index = 0; index < this.nodeContext.getColumnCount(); index ++ ) {
            treeView.getColumnModel().getColumn(index).setPreferredWidth(((AgentTableModel) this.nodeContext).getWidths()[index]);
            treeView.getColumnModel().getColumn(index).setMinWidth(((AgentTableModel) this.nodeContext).getMinWidths()[index]);
            treeView.getColumnModel().getColumn(index).setMaxWidth(((AgentTableModel) this.nodeContext).getMaxWidths()[index]);
        }

        CTraceUtils.trace((short) 4, true, "[agnt tree fact]  ", "setting renderer for the tree...");
        treeView.getTree().setUI(new CampaignTreeUI((short)3, readOnly));
        treeView.getTree().setCellRenderer(new AgentNodeTreeCellRenderer(readOnly));

        treeListener = new AgentTreeListener(treeView.getTree(), owner, v, selectedNode, readOnly);
        treeView.getTree().addTreeSelectionListener(treeListener);
        treeView.getTree().addTreeExpansionListener(treeListener);

        Class renderer, editor;
        // Renderer and editor classes are matched by identity against a fixed set. A null entry or
        // an unlisted class leaves the column's default renderer or editor in place.
        for (int colIndex = 0; colIndex < this.nodeContext.getColumnCount(); colIndex ++ ){
            renderer = ((AgentTableModel) this.nodeContext).getInputTypes()[colIndex];
            if (renderer!=null) {
                CTraceUtils.trace((short) 4, true, "[agnt tree fact]  ", "setting renderer for column "+colIndex+"...");
                if(renderer == AnyNodeCheckBoxCellRenderer.class) {
                    treeView.getColumnModel().getColumn(colIndex).setCellRenderer(new AnyNodeCheckBoxCellRenderer(treeView, readOnly));
                } else if(renderer == CheckBoxCellRenderer.class) {
                    treeView.getColumnModel().getColumn(colIndex).setCellRenderer(new CheckBoxCellRenderer(treeView, readOnly));
                } else if(renderer == AgentStatsCellRenderer.class) {
                    treeView.getColumnModel().getColumn(colIndex).setCellRenderer(new AgentStatsCellRenderer(treeView, nodeContext, readOnly));
                } else if(renderer == RadioMoveRenderer.class) {
                    treeView.getColumnModel().getColumn(colIndex).setCellRenderer(new RadioMoveRenderer(treeView, v, this, selectedNode, readOnly));
                } else if(renderer == AgentInstancesCellRenderer.class) {
                    treeView.getColumnModel().getColumn(colIndex).setCellRenderer(new AgentInstancesCellRenderer(treeView, readOnly));
                } else if(renderer == PercentCellRenderer.class) {
                    treeView.getColumnModel().getColumn(colIndex).setCellRenderer(new PercentCellRenderer(treeView, readOnly));
                }
            }
            // Editors are installed only when the tree is editable; in read-only trees every
            // column keeps its default editor.
            if (!readOnly) {
                editor = ((AgentTableModel) this.nodeContext).getOutputTypes()[colIndex];
                if (editor!=null) {
                    CTraceUtils.trace((short) 4, true, "[agnt tree fact]  ", "setting editor for column "+colIndex+"...");
                    if (editor == AnyNodeCheckBoxCellEditor.class)
                        treeView.getColumnModel().getColumn(colIndex).setCellEditor(new AnyNodeCheckBoxCellEditor(treeView, this));
                    else if (editor == FolderCheckBoxCellEditor.class)
                        treeView.getColumnModel().getColumn(colIndex).setCellEditor(new FolderCheckBoxCellEditor(treeView, this));
                    else if (editor == RadioCellEditor.class)
                        treeView.getColumnModel().getColumn(colIndex).setCellEditor(new RadioCellEditor(treeView, v, this, selectedNode, readOnly));
                    else if (editor == BoundNodeCellEditor.class)
                        treeView.getColumnModel().getColumn(colIndex).setCellEditor(new BoundNodeCellEditor(treeView, this, readOnly, 1, 32));
                    else if (editor == SynchronizationCellEditor.class)
                        treeView.getColumnModel().getColumn(colIndex).setCellEditor(new SynchronizationCellEditor(treeView, this, readOnly));
                }
            }
        }


        scrollPane = new JScrollPane(treeView);

        scrollPane.getViewport().setBackground(CampaignTreeUI.getBackgroundFor(readOnly));

        // toolbar button flags
        long[] args = new long[17];
        args[0] += 1L;
        args[0] += 2L;
        args[0] += 8L;
        args[0] += 4194304L;
        if (treeType == 1 || treeType == 2 || treeType == 3 || treeType == 4 || treeType == 5) {
            args[0] += 16L;
        }
        toolbar = new ToolbarPanel(this.owner, args, (short) 3, searchRoots);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
    }

    @Override
    public void onPathSelected(final TreePath path){
        if(treeListener != null) {
            treeListener.setExpandedPath(path);
            CUtils.sleep(210L);
        }
    }

    /**
     * Works bottom-up: children are processed first, so their agent counts are final before a
     * parent sums them. A type-24 node returns at once and keeps its own count. Only node types 3
     * and 1 accumulate: a type-3 child adds its agent count and a type-24 child adds 1, while
     * other child types add nothing. Any other node type is set to 0. For example, a type-1 node
     * with two type-24 children and one type-3 child holding 4 gets 6.
     */
    public void propagateStats(SearchTreeNode node) {
        CTraceUtils.trace((short) 4, true, "[agnt tree fact]  ", "recursively propagating (ascending) stats for node "+getNodePath(node)+"...");
        AgentNodeData n;
        int agents = 0;
        n = (AgentNodeData)node.getUserObject();
        short nodeType = n.getType();
        if(nodeType == 24)
            return;
        for(Enumeration en = node.children(); en.hasMoreElements();) {
            propagateStats((SearchTreeNode)en.nextElement());
        }
        for(Enumeration en = node.children(); en.hasMoreElements();) {
            n = (AgentNodeData)((SearchTreeNode)en.nextElement()).getUserObject();
            switch((short)nodeType) {
                case 3:
                case 1:
                    switch((short)n.getType()) {
                        case 3:
                            agents += n.getNbAgents();
                            break;
                        case 24:
                            agents ++ ;
                            break;
                    }
                    break;
            }
        }
        AgentNodeData nodeData = (AgentNodeData) node.getUserObject();
        if(nodeData!=null) {
            nodeData.setNbAgents(agents);
        }
    }

    @Override
    public void setSelectState(SearchTreeNode node, short selectState) {
        CTraceUtils.trace((short) 4, true, "[agnt tree fact]  ", "recursively setting node select state all for \""+node.getUserObject()+"\" with state "+AgentNodeData.selectStateToString(selectState)+"...");
        AgentNodeData nodeData = (AgentNodeData)node.getUserObject();
        nodeData.setSelectState(selectState);
        for(Enumeration en = node.children(); en.hasMoreElements();) {
            setSelectState((SearchTreeNode)en.nextElement(), selectState);
        }
    }

    @Override
    public void checkSelectState(SearchTreeNode node) {
        CTraceUtils.trace((short) 3, true, "[agnt tree fact]  ", "checking node select state for "+node.getUserObject()+"...");
        AgentNodeData nodeData = (AgentNodeData) node.getUserObject();
        boolean hasSelect = false, hasUnselect = false;
        for(Enumeration en = node.children(); en.hasMoreElements();) {
            AgentNodeData child = (AgentNodeData)((SearchTreeNode)en.nextElement()).getUserObject();
            switch((short)child.getSelectState()) {
                case 2:
                    hasSelect = true;
                    break;
                case 1:
                    hasUnselect = true;
                    break;
                case 3:
                    hasSelect = true;
                    hasUnselect = true;
                    break;
                default:
                    CTraceUtils.trace((short) 2, true, "[agnt tree fact]  ", "state not identified");
                    break;
            }
            if(hasSelect&&hasUnselect)
                break;
        }
        if(hasSelect&&!hasUnselect) nodeData.setSelectState((short) 2);
        else if((!hasSelect)&&hasUnselect) nodeData.setSelectState((short) 1);
        else nodeData.setSelectState((short) 3);
    }

    public Hashtable refreshExpansion() {
        return collectNbInstances(rootNode);
    }

    /**
     * Walks depth-first. Each type-24 node in state 2 maps its id to its instance count, and the
     * children's maps are merged into this node's map. If the same id appears twice, the value
     * merged later replaces the earlier one.
     */
    public Hashtable collectNbInstances(SearchTreeNode node) {
        CTraceUtils.trace((short) 3, true, "[agnt tree fact]  ", "recursively getting nb instances for checked nodes from \""+node.getUserObject()+"...");
        AgentNodeData nodeData = (AgentNodeData) node.getUserObject();
        Hashtable nbInstances = new Hashtable();
        if((nodeData.getType()==24)&&(nodeData.getSelectState()==2)) {
            Integer executionObjectId = nodeData.getId();
            nbInstances.put(executionObjectId, nodeData.getNbInstances());
        }
        for(Enumeration en = node.children(); en.hasMoreElements();) {
            Hashtable h = collectNbInstances((SearchTreeNode)en.nextElement());
            Integer id;
            for(Enumeration keys = h.keys(); keys.hasMoreElements();) {
                id = (Integer)keys.nextElement();
                nbInstances.put(id, (Integer) h.get(id));
            }
        }
        return nbInstances;
    }

    public Hashtable getCheckedSynchronization() {
        return collectSynchronization(rootNode);
    }

    /**
     * Same walk as collectNbInstances, but it records each selected type-24 node's synchronization
     * value, which the merge reads back as Short.
     */
    public Hashtable collectSynchronization(SearchTreeNode node) {
        CTraceUtils.trace((short) 3, true, "[agnt tree fact]  ", "recursively getting synchronization for checked nodes from \""+node.getUserObject()+"...");
        AgentNodeData nodeData = (AgentNodeData) node.getUserObject();
        Hashtable sinchronization = new Hashtable();
        if((nodeData.getType()==24)&&(nodeData.getSelectState()==2)) {
            Integer executionObjectId = nodeData.getId();
            sinchronization.put(executionObjectId, nodeData.getSynchronization());
        }
        for(Enumeration en = node.children(); en.hasMoreElements();) {
            Hashtable h = collectSynchronization((SearchTreeNode)en.nextElement());
            Integer id;
            for(Enumeration keys = h.keys(); keys.hasMoreElements();) {
                id = (Integer)keys.nextElement();
                sinchronization.put(id, (Short) h.get(id));
            }
        }
        return sinchronization;
    }

    /**
     * The two vectors are parallel by index: vNbInstances needs at least as many Integer entries
     * as vNodes, and each node's user object must be AgentNodeData.
     */
    public void setNodeNbInstances(Vector vNodes, Vector vNbInstances) {
        CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "setting node vector nbInstances...");
        for(int i=0; i<vNodes.size(); i++) {
            ((AgentNodeData)((SearchTreeNode)vNodes.get(i)).getUserObject()).setNbInstances(((Integer) vNbInstances.get(i)).intValue());
        }
    }

    /**
     * The vectors are parallel as in setNodeNbInstances, but the values must be Short.
     */
    public void setNodeSynchronizations(Vector vNodes, Vector vSynchronizations) {
        CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "setting node vector synchronization...");
        for(int i=0; i<vNodes.size(); i++) {
            ((AgentNodeData)((SearchTreeNode)vNodes.get(i)).getUserObject()).setSynchronization(((Short) vSynchronizations.get(i)).shortValue());
        }
    }

    @Override
    public ToolbarPanel getButtonPanel() {
        return toolbar;
    }
}
