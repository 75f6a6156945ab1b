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
 * Panel which provides handling of users' tree nodes.
 */
public class StatsTreePanel extends NodeTree implements AppConstants {

    private static final String MODULE_NAME = "[user tree fact]  ";

    private final TreeProvider modelSource; // the class which provides the model
    private ToolBarPanel toolbar;
    public TreeSelectionHandler2 selectionListener;
    

    /**
     * Initialize a StatsTreePanel .
     * 
     * @param treeProvider -
     *            the class which provides the model
     */
    public StatsTreePanel(TreeProvider treeProvider) {
        super();
        this.modelSource = treeProvider;
    }


    /**
     * Builds passed tree as a tree view.
     * 
     * @param root
     * @param nodesMap
     * @param searchNodes
     */
    public void buildTree(short viewMode, FilterableTreeNode root, Hashtable nodesMap, Hashtable searchNodes) {
        // Delegates with an empty filter-type list.
        buildTree(viewMode, new Vector(), root, nodesMap, searchNodes);
    }

    
    /**
     * Builds passed tree as a tree view.
     * 
     * @param root
     * @param nodesMap
     * @param searchNodes
     */
    public void buildTree(short viewMode, Vector filterTypes, FilterableTreeNode root, Hashtable nodesMap, Hashtable searchNodes) {
        // Delegates without a hidden root.
        buildTree(viewMode, filterTypes, root, null, nodesMap, searchNodes);
    }
    

    /**
     * Builds passed tree as a tree view.
     * 
     * @param root
     * @param nodesMap
     * @param searchNodes
     */
    public void buildTree(short viewMode, Vector filterTypes, FilterableTreeNode root, FilterableTreeNode hiddenRoot, Hashtable nodesMap, Hashtable searchNodes) {
    	CTraceUtils.trace((short) 3, true, MODULE_NAME, "   > building tree...");

    	this.treeType = viewMode;
    	
    	// Compact views (modes 7, 8 and 10) change the tree UI, node renderers and viewport
    	// colour, and get no cell editors.
    	final boolean compact = viewMode == 7 || viewMode == 8 || viewMode == 10; 
    	
        this.root = root;
        this.nodesByKey = nodesMap;
        this.searchNodes = searchNodes;
        
       
        // set user tree model with given root node
        renderer = new UsersTreeTableModel(viewMode);
        renderer.setValueFormatter(new NodeComparator9((UsersTreeTableModel) renderer));
        // The root is set here, and its counts are propagated before the table model wraps it, so
        // the first paint already shows totals.
        renderer.setRoot(root);
        
        // recursively propagate stats (numbers) up the tree to the root
        // so the root contains stats related to whole tree
        propagateStatsUp(root);
        
        // create and set user-tree-aware table model
        view = new NodeTableModel(renderer);
        
        // set selection mode of table selection model
        if (viewMode == 5) {
            // Mode 5 allows several separate row ranges. Every other mode allows one contiguous
            // range.
            view.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
        	view.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        }
        
        // select root node
        if(modelSource instanceof ConfigurationPanel2) {
        	// Only ConfigurationPanel2 sources start with the root selected.
        	selectRoot(true);
        }
        
        // disable columns reordering
        view.getTableHeader().setReorderingAllowed(false);

        // resize all columns automatically, set columns sizes
        view.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // The preferred, minimum and maximum width arrays are indexed by column and need at least
        // getColumnCount() entries each.
        for (int i = 0; i < renderer.getColumnCount(); i++) {
            view.getColumnModel().getColumn(i).setPreferredWidth(((UsersTreeTableModel) renderer).getPreferredWidths()[i]);
            view.getColumnModel().getColumn(i).setMinWidth(((UsersTreeTableModel) renderer).getMinWidths()[i]);
            view.getColumnModel().getColumn(i).setMaxWidth(((UsersTreeTableModel) renderer).getMaxWidths()[i]);
        }
        
        // set tree-table-aware (cell) renderers for table columns
        CTraceUtils.trace((short) 4, true, MODULE_NAME, "setting renderer for the tree...");
        view.getTree().setUI(new ColoredTreeUI((short) 1, compact));
        
        // listener for tree selection (if it is configurable)
        // and mouse listener for icons click
        if (modelSource instanceof ConfigurationPanel2) {
            // Configurable sources get a selection and expansion handler on the tree. Other
            // sources get a mouse handler on the table instead.
            view.getTree().setCellRenderer(new UserNodeRenderer(compact));
            selectionListener = new TreeSelectionHandler2(view.getTree(), this.modelSource, filterTypes, hiddenRoot, compact);
            view.getTree().addTreeSelectionListener(selectionListener);
            view.getTree().addTreeExpansionListener(selectionListener);
        }
        else {
            view.getTree().setCellRenderer(new UserNodeRenderer2(compact));
            final TableMouseHandler mouseListener = new TableMouseHandler(this);
            view.addMouseListener(mouseListener);
            view.addMouseMotionListener(mouseListener);
        }
        
        // column renderers and editors
        for (int i = 0; i < renderer.getColumnCount(); i++) {

            // Classes are compared by identity, so a subclass of a listed renderer or editor class
            // gets nothing assigned.
            Class cellRenderer = ((UsersTreeTableModel) renderer).getColumnRendererClasses()[i];

            if (cellRenderer != null) {
            	CTraceUtils.trace((short) 4, true, MODULE_NAME, "setting renderer for column " + i + "...");
                if (cellRenderer == CheckBoxCellRenderer.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(view, compact));
                } else if (cellRenderer == CheckBoxCellRenderer2.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer2(view, compact));
                } else if (cellRenderer == CheckBoxCellRenderer4.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer4(view, compact));
                } else if (cellRenderer == CheckboxCellRenderer.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new CheckboxCellRenderer(view, compact));
                } else if (cellRenderer == RadioButtonCellRenderer.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new RadioButtonCellRenderer(view, filterTypes, this, hiddenRoot, compact));
                } else if (cellRenderer == NodeStatsCellRenderer.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new NodeStatsCellRenderer(view, renderer, compact));
                } else if (cellRenderer == PercentCellRenderer3.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new PercentCellRenderer3(view));
                }
            }

            // Compact views get none of these editors.
            if (!compact) {
                Class cellEditor = ((UsersTreeTableModel) renderer).getColumnEditorClasses()[i];
                
                if (cellEditor != null) {
                	CTraceUtils.trace((short) 4, true, MODULE_NAME, "setting editor for column " + i + "...");
                    if (cellEditor == CheckBoxCellEditor.class) {
                        view.getColumnModel().getColumn(i).setCellEditor(new CheckBoxCellEditor(view, this));
                    } else if (cellEditor == CheckboxCellEditor2.class) {
                        view.getColumnModel().getColumn(i).setCellEditor(new CheckboxCellEditor2(view, this));
                    } else if (cellEditor == CheckBoxCellEditor3.class) {
                        view.getColumnModel().getColumn(i).setCellEditor(new CheckBoxCellEditor3(view, this));
                    } else if (cellEditor == CheckBoxCellEditor2.class) {
                        view.getColumnModel().getColumn(i).setCellEditor(new CheckBoxCellEditor2(view, this));
                    } else if (cellEditor == RadioCellEditor.class) {
                        view.getColumnModel().getColumn(i).setCellEditor(new RadioCellEditor(view, filterTypes, this, hiddenRoot, compact));
                    } else if (cellEditor == PercentCellEditor.class) {
                        view.getColumnModel().getColumn(i).setCellEditor(new PercentCellEditor(view, this, compact));
                    }
                }
            }
        }

        // add the table to a scroll pane
        scrollPane = new JScrollPane(view);
        scrollPane.getViewport().setBackground(ColoredTreeUI.pickBackground(compact));
        
        // action flags enabled in the toolbar
        final long[] penabledActions = new long[17];
        // Each flag is a distinct bit added into word 0: 1 + 2 + 8 + 4194304 = 4194315, and
        // 4194331 once 16 is added below. Adding the same bit twice would carry into the next bit.
        penabledActions[0] += 1L;
        penabledActions[0] += 2L;
        penabledActions[0] += 8L;
        penabledActions[0] += 4194304L;

    	// Flag 16 is added for modes 0-4 and 8-10. Other modes, such as 5 and 7, go without it.
    	if (viewMode == 0 
    			|| viewMode == 1 
    			|| viewMode == 3 
    			|| viewMode == 4 
    			|| viewMode == 2 
    			|| viewMode == 8 
    			|| viewMode == 9 
    			|| viewMode == 10) {
    		penabledActions[0] += 16L;
    	}
    	
        toolbar = new ToolBarPanel(this.modelSource, penabledActions, (short) 1, this.searchNodes);
        
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.DEFAULT_BORDER);
        panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);

    }
    
    
    @Override
    public void onPathSelected(TreePath path) {
        // selectionListener exists only for ConfigurationPanel2 sources, so for other sources this
        // does nothing.
        if (selectionListener != null) {
            selectionListener.setLastExpandedPath(path);
            // short pause after handing over the path
            CUtils.sleep(210L);
        }
    }
    
    
    /**
     * Recursively propagates stats of all leaves in the tree from
     * bottom to top.
     * 
     * @param node
     */
    public void propagateStatsUp(FilterableTreeNode node) {

    	CTraceUtils.trace((short) 4, true, MODULE_NAME, "recursively propagating (ascending) stats for node " + getNodePath(node) + "...");
        

        // The total counts each direct type 12 child as one and adds the already computed totals
        // of type 3, 13 and 33 children. Other types add nothing. For example, a folder holding 2
        // users and a subfolder with 3 gets 5.
        int usersNb = 0;
        
        // init user node data
        UserNodeData userData = (UserNodeData) node.getUserObject();

        // don't use it on leaves
        if (userData.getType() != 12) {
            
            // Children are processed first so their totals are ready when summed below.
            Enumeration children = node.children();
            while (children.hasMoreElements()) {
            	FilterableTreeNode subNode = (FilterableTreeNode) children.nextElement();
            	propagateStatsUp(subNode);
            }
        	
            // The first enumeration is exhausted, so a fresh one is needed.
            children = node.children();
            while (children.hasMoreElements()) {
            	UserNodeData childData = (UserNodeData) ((FilterableTreeNode) children.nextElement()).getUserObject();
                switch (childData.getType()) {
                	
                	case 12:
                		usersNb++;
                		break;
                		
                	case 3:
                	case 13:
                	case 33:
                		usersNb += childData.getNbUsers();
                		break;
                }
            	
            }
            
            if (userData != null) {
                userData.setNbUsers(usersNb);
            }
        }
    }

    
    /**
     * Recursively propagates node state (newState parameter) to all its children. 
     * 
     * @param parentNode
     * @param newState
     */
    @Override
    public void setNodeSelectState(FilterableTreeNode parentNode, short newState) {
    	CTraceUtils.trace((short) 4, true, MODULE_NAME, "recursively setting node select state all for \"" + parentNode.getUserObject() + 
					"\" with state " + UserNodeData.stateToString(newState) + "...");
    	((UserNodeData) parentNode.getUserObject()).setSelectState(newState);
		
		// newState is applied depth-first to every descendant. Ancestors are left for
		// updateSelectState.
		Enumeration children = parentNode.children();
		while (children.hasMoreElements()) {
	    	FilterableTreeNode child = (FilterableTreeNode) children.nextElement();
	    	setNodeSelectState(child, newState);
		}
    }
    
    
    /**
     * Updates the selectState of the parentNode from the states of its children:
     * selected if they are only selected, unselected if they are only unselected,
     * partially selected otherwise.
     * 
     * @param parentNode
     */
    @Override
    public void updateSelectState(FilterableTreeNode parentNode) {
    	
    	CTraceUtils.trace((short) 4, true, MODULE_NAME, "checking node select state for " + parentNode.getUserObject() + "...");

		UserNodeData nodeData = (UserNodeData) parentNode.getUserObject();
		boolean isOneTickedChild = false;
		boolean isOneUntickedChild = false;
		
		Enumeration children = parentNode.children();
		while (children.hasMoreElements()) {
		    final FilterableTreeNode child = (FilterableTreeNode) children.nextElement();
		    final UserNodeData childData = (UserNodeData) child.getUserObject();
		    
		    // State 2 counts as ticked, 1 as unticked, and 3 as both.
		    switch (childData.getSelectState()) {
		    
		    	case 2:
		    		isOneTickedChild = true;
		    		break;
		    	
		    	case 1:
		    		isOneUntickedChild = true;
		    		break;
		    	
		    	case 3:
		    		isOneTickedChild = true;
		    		isOneUntickedChild = true;
		    		break;
		    		
		    	default:
		    		CTraceUtils.trace((short) 2, true, MODULE_NAME, "state not identified");
		    }
		    
		    // Once both kinds have been seen the result can only be 3, so the remaining children
		    // need not be read.
		    if (isOneTickedChild && isOneUntickedChild) break;
		}
		
		// A node with no children, or only unrecognised states, sets neither flag and ends up as
		// 3.
		if (isOneTickedChild && !isOneUntickedChild) {
		    nodeData.setSelectState((short) 2);
		}
		else if (!isOneTickedChild && isOneUntickedChild) {
		    nodeData.setSelectState((short) 1);
		}
		else {
		    nodeData.setSelectState((short) 3);
		}
		
	}
    
    
    /**
     * Refreshs availabilities of nodes marked as selected. Recursively iterates from the root
     * node downto leaves. 
     * 
     * @return	current availabilities of nodes selected in nodes layout.
     */
    public Hashtable refreshSelection() {
    	// A new map is built from the whole tree on every call.
    	return collectAvailabilities(this.root);
    }


	/**
	 * Collect in a Hashtable the availabilities of all selected user nodes
	 * (Integer id as key and Integer availability as value).
	 * 
	 * @return	the Hashtable that stores availabilities
	 */
    public Hashtable collectAvailabilities(FilterableTreeNode parentNode) {
    	
    	
    	CTraceUtils.trace((short) 3, true, MODULE_NAME, "recursively getting availabilities for checked nodes from \"" + parentNode.getUserObject() + "...");
    	
    	// Each call builds its own map, and child entries are copied in. A repeated id keeps the
    	// value found later in traversal order.
    	Hashtable availMap = new Hashtable();
    	
		UserNodeData userData = (UserNodeData) parentNode.getUserObject();
		// Only type 12 nodes in state 2 contribute, but every node's children are still searched.
		if (userData.getType() == 12 && 
				userData.getSelectState() == 2) {
			availMap.put(new Integer(userData.getId()), new Integer(userData.getAvailability()));
		}
		
		Enumeration children = parentNode.children();
		while (children.hasMoreElements()) {
			FilterableTreeNode child = (FilterableTreeNode) children.nextElement();
			Hashtable childAvailMap = collectAvailabilities(child);
			
			Enumeration ids = childAvailMap.keys();
			while (ids.hasMoreElements()) {
				Integer id = (Integer) ids.nextElement();
				availMap.put(id, (Integer) childAvailMap.get(id));
			}
		}
		
		return availMap;
		
    }
    
    
	/**
	 * Set a Vector of availabilities values to a corresponding set of nodes.
	 * 
	 * @param nodeSet	the Vector of nodes to set availabilities
	 * @param availSet	the Vector of corresponding availabilities
	 */
    public void setAvailabilities(Vector nodeSet, Vector availSet) {
    	
    	CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "setting node vector availability...");
    	
    	// The two Vectors are paired by index. availSet needs at least nodeSet.size() entries,
    	// each a Short.
    	for (int i = 0 ; i < nodeSet.size() ; i++) {

    		FilterableTreeNode node = (FilterableTreeNode) nodeSet.get(i);
    		((UserNodeData) node.getUserObject()).setAvailability(((Short) availSet.get(i)).shortValue());
    	}
    	
    }


	/**
	 * @return the toolbar
	 */
	@Override
	public ToolBarPanel getButtonPanel() {
		return toolbar;
	}

}
