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

/**
 * Dynamic tree of the defects (used for the configuration) in the tree table panel.
 */
public class TreeTablePanel extends BaseTreePanel implements AppConstants {



	/**
	 * Stores the parent Tree View class
	 */
	private final TreeView host;
	
	/**
	 * Bar with buttons to control the tree.
	 */	
    private ToolbarPanel toolbar;	
    
	/**
	 * Listener on the selection and expansion of the tree (configuration panel only).
	 */
    public DefectTreeListener selectionHandler;


    
	/**
	 * Creates the dynamic defect tree.
	 * @param w	parent container
	 */
	public TreeTablePanel(TreeView w) {
		super();
		
		// Shortcut the host
		host=w;
	}
	

    
	/**
	 * Instantiates the dynamic defect tree.
	 * @param iTreeType		Type of tree display interface
	 * @param iRootNode		Root of the tree (global node)
	 * @param iNodesByKey	Table of the nodes to create (in the dynamic tree) by key
	 * @param iSearchNodes	Table of nodes created in the tree (for fast retrieve time)
	 */
	public void build(short iTreeType, SearchTreeNode iRootNode, Hashtable iNodesByKey, Hashtable iSearchNodes) {
		build(iTreeType, new Vector(), iRootNode,  iNodesByKey, iSearchNodes);
	}



	/**
	 * Instantiates the dynamic defect tree.
	 * @param iTreeType		Type of tree display interface
	 * @param iTypes		Defects list (e.g. for radio buttons)
	 * @param iRootNode		Root of the tree (global node)
	 * @param iNodesByKey	Table of the nodes to create (in the dynamic tree) by key
	 * @param iSearchNodes	Table of nodes created in the tree (for fast retrieve time)
	 */
	public void build(short iTreeType, Vector iTypes, SearchTreeNode iRootNode, Hashtable iNodesByKey, Hashtable iSearchNodes) {
		build(iTreeType, iTypes, iRootNode, null, iNodesByKey, iSearchNodes);
	}




	/**
	 * Instantiates the dynamic defect tree.
	 * @param iTreeType		Type of tree display interface
	 * @param iTypes		Defects list (e.g. for radio buttons)
	 * @param iRootNode		Root of the tree (global node)
	 * @param iDefaultNode	Parent node to instantiate when a radio button is selected
	 * @param iNodesByKey	Table of the nodes to create (in the dynamic tree) by key
	 * @param iSearchNodes	Table of nodes created in the tree (for fast retrieve time)
	 */
	public void build(short iTreeType, Vector iTypes, SearchTreeNode iRootNode, SearchTreeNode iDefaultNode, Hashtable iNodesByKey, Hashtable iSearchNodes) {
		CTraceUtils.trace((short) 3, true, "[dfct tree fact]  ", "   > building tree...");
		TreeNodeComparator fmt;
		boolean isSpecialLook=false;



		// ---
		// Initialize members
		// ---
		
		
        // Set members from parameters
		treeType=iTreeType;
		rootNode=iRootNode;  
		nodesByKey=iNodesByKey;
		searchNodes=iSearchNodes;	
        // Tree type 5 selects the special look passed to the UI, every renderer, the radio editor
        // and the viewport background.
        isSpecialLook=(iTreeType==5);


        // Initialize the model with the root node
		nodeContext = new DefectTreeModel(iTreeType);
		fmt=new TreeNodeComparator((DefectTreeModel) nodeContext);
		nodeContext.setComparator(fmt);
		nodeContext.setRoot(rootNode);

		
		// Calculate the statistics of the information nodes
		propagateStats(rootNode);


        // Instantiate the tree-table view
		treeView = new TreeTable(nodeContext);
		if (iTreeType==3) {
			treeView.getSelectionModel().setSelectionMode(2);
		}
		else {
			treeView.getSelectionModel().setSelectionMode(1);
		}
		// The host's class decides both the root selection here and the renderer and listener
		// setup below.
		if (host instanceof DefectTreeContainer) {
        	// Select the root node in the configuration panel
        	selectRoot(true); 
		}
		treeView.getTableHeader().setReorderingAllowed(false);
		treeView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// The three width arrays of the model are indexed by column, so each must have at least
		// getColumnCount() entries.
		for (int i=0;i<nodeContext.getColumnCount();i++) {
			treeView.getColumnModel().getColumn(i).setPreferredWidth(((DefectTreeModel) nodeContext).getPreferredWidths()[i]);
			treeView.getColumnModel().getColumn(i).setMinWidth(((DefectTreeModel) nodeContext).getMinWidths()[i]);
			treeView.getColumnModel().getColumn(i).setMaxWidth(((DefectTreeModel) nodeContext).getMaxWidths()[i]);
		}



		// ---
		// Set tree renderers
		// ---		


        // Set the ui of the tree
		CTraceUtils.trace((short) 4, true, "[dfct tree fact]  ", "setting renderer for the tree...");
		treeView.getTree().setUI(new CampaignTreeUI((short) 9, isSpecialLook));


		// The tree cell renderer depends on the host
        if (host instanceof DefectTreeContainer) {
        	// ...applied on the main panel "configuration"
			treeView.getTree().setCellRenderer(new DefectTreeCellRenderer(isSpecialLook));
			
			// Attach listeners
			selectionHandler = new DefectTreeListener(treeView.getTree(), host, iTypes, iDefaultNode);
			// One handler serves both selection and expansion events; it is also kept in
			// selectionHandler for onPathSelected.
			treeView.getTree().addTreeSelectionListener(selectionHandler);
			treeView.getTree().addTreeExpansionListener(selectionHandler);
		}
        else {
        	// ...applied on the tree views of the defects
			treeView.getTree().setCellRenderer(new ClickableDefectTreeCellRenderer(isSpecialLook));	
			
			// Mouse events are forwarded to the handler
			TreeMouseHandler r = new TreeMouseHandler(this);
			// The same handler receives both click and motion events on the table.
			treeView.addMouseListener(r);
	        treeView.addMouseMotionListener(r);
		}



		// ---
		// Set table renderers
		// ---		


		// Attach the column renderers according to the declared types
		for (int i=0;i<nodeContext.getColumnCount();i++) {
			// Renderer classes are matched by identity; a null entry or an unlisted class leaves
			// the column's default renderer in place.
			Class j=((DefectTreeModel) nodeContext).getInputTypes()[i];
			
			if (j!=null) {
				CTraceUtils.trace((short) 4, true, "[dfct tree fact]  ", "setting renderer for column "+i+"...");
				if (j==AnyNodeCheckBoxCellRenderer.class ) {
					treeView.getColumnModel().getColumn(i).setCellRenderer(new AnyNodeCheckBoxCellRenderer(treeView, isSpecialLook));
				}
				else if (j==CheckBoxCellRenderer.class ) {
					treeView.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(treeView, isSpecialLook));
				}
				else if (j==TreeTableCellRenderer.class) {
					treeView.getColumnModel().getColumn(i).setCellRenderer(new TreeTableCellRenderer(treeView, nodeContext, isSpecialLook));
				}
				else if (j==TreeNodeCellRenderer.class) {
					treeView.getColumnModel().getColumn(i).setCellRenderer(new TreeNodeCellRenderer(treeView, nodeContext, isSpecialLook));
				}
				else if (j==DefectStatsCellRenderer.class) {
					treeView.getColumnModel().getColumn(i).setCellRenderer(new DefectStatsCellRenderer(treeView, nodeContext, isSpecialLook));
				}
				else if (j==RadioMoveRenderer.class) {
					treeView.getColumnModel().getColumn(i).setCellRenderer(new RadioMoveRenderer(treeView, iTypes, this, iDefaultNode, isSpecialLook));
				}
			}
			
			
			// Attach node editors
			if (!isSpecialLook) {
				// Reached only outside tree type 5, so that type gets no custom editors; the
				// output type array, like the input one, needs an entry per column.
				Class k=((DefectTreeModel) nodeContext).getOutputTypes()[i];
				
				if (k!=null) {
					CTraceUtils.trace((short) 4, true, "[dfct tree fact]  ", "setting editor for column "+i+"...");
					if (k==AnyNodeCheckBoxCellEditor.class) {
						treeView.getColumnModel().getColumn(i).setCellEditor(new AnyNodeCheckBoxCellEditor(treeView, this));
					}
					else if (k==FolderCheckBoxCellEditor.class) {
						treeView.getColumnModel().getColumn(i).setCellEditor(new FolderCheckBoxCellEditor(treeView, this));
					}
					else if (k==RadioCellEditor.class) {
						treeView.getColumnModel().getColumn(i).setCellEditor(new RadioCellEditor(treeView, iTypes, this, iDefaultNode, isSpecialLook));
					}
				}
			}
		}



        // Set the scroll pane
		scrollPane = new JScrollPane(treeView);
		scrollPane.getViewport().setBackground(CampaignTreeUI.getBackgroundFor(isSpecialLook));




        // ---
        // Set button bar
		// ---

        // Select among the predefined functions on the tree
        long f[]=new long[17];
    	// Flags are summed into f[0] and f[1] with +=, so each value must be added at most once,
    	// or the sum carries into another bit. The base f[0] is 1+2+8+4194304 = 4194315; tree
    	// types 1, 2 and 5 add 16 for 4194331, and types 3 and 5 set f[1] to 4.
    	f[0]+=1L;
    	f[0]+=2L;    	
    	f[0]+=8L;
        f[0]+=4194304L;
        if (iTreeType==3 || iTreeType==5) {
        	f[1]+=4L;
        }
        if (iTreeType==1 || iTreeType==2  || iTreeType==5) {
        	f[0]+=16L;
        }



        toolbar=new ToolbarPanel(host, f, (short) 9, iSearchNodes);
        
        
        // Assemble the panel with the toolbar and the tree
        panel=new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
	}



	
	/**
	 * Listener functions.
	 * @param path path of the selected node or parent node.
	 */
	@Override
	public void onPathSelected(TreePath path) {
        // selectionHandler is set only when build() ran with a DefectTreeContainer host, so other
        // hosts, or a call before build(), do nothing here.
        if (selectionHandler != null) {
        	selectionHandler.setLastExpandedPath(path);
        	
        	// Short pause after updating the path
        	CUtils.sleep(210);
        }
	}	



	/** 
     * Recursively computes the number of defects below each node.
     */
    public void propagateStats(SearchTreeNode n) {
    	CTraceUtils.trace((short) 4, true, "[dfct tree fact]  ", "recursively propagating (ascending) stats for node "+getNodePath(n)+"...");
		int nbTot=0;
		DefectNodeData nd;
		short t;
    	Enumeration  e;


		
		nd=(DefectNodeData) n.getUserObject();
		t=nd.getType();
		// Nodes of type 10, the type selectNode gives ticket nodes, are leaves for counting and
		// keep their own count untouched; every other node recomputes its total.
		if (t!=10) {
			
			// Determine first the stats from child nodes
			for (e = n.children(); e.hasMoreElements(); ) {
				propagateStats((SearchTreeNode) e.nextElement());
			}
			
			// And then propagate nb defects from that information
			for (e = n.children(); e.hasMoreElements(); ) {
				SearchTreeNode n2;
				DefectNodeData nd2;



				// Apply the number of defects nb from each child to the total
				n2=(SearchTreeNode) e.nextElement();
				nd2=(DefectNodeData) n2.getUserObject();
				// Only parents of type 1, 2 or 3 sum their children; any other type ends with 0.
				// Each type 10 child adds 1, and each type 2 or 3 child adds its own total; other
				// child types add nothing. Example: a type 3 node with four ticket children gets
				// 4, and a type 1 parent over two such nodes holding 4 and 2 gets 6.
				if (t==3 || t==2 || t==1) {
					switch (nd2.getType()) {
						case 10:
							nbTot++;
							break;
						case 2:
						case 3:
							nbTot+=nd2.getNbDefects();
							break;
					}
				}
			}
			if (nd!=null) {
				nd.setNbDefects(nbTot);
			}
		}
    }	



	/**
	 * Recursively sets select state for the specified node and all children.
	 * @param n tree node.
	 * @param iState node state.
	 */
	@Override
	public void setSelectState(SearchTreeNode n, short iState) {
		CTraceUtils.trace((short) 4, true, "[dfct tree fact]  ", "recursively setting node select state all for \""+n.getUserObject()+"\" with state "+DefectNodeData.selectStateToString(iState)+"...");
		DefectNodeData nd;
		nd = (DefectNodeData) n.getUserObject();
		// The state is set on the node before its children, top down, over the whole subtree.
		nd.setSelectState(iState);
		for (Enumeration e=n.children(); e.hasMoreElements(); ) {
			setSelectState((SearchTreeNode) e.nextElement(), iState);
		}
	}



	/**
	 * Checks the node select state from the select states of its children.
	 * @param n tree node.
	 */
	@Override
	public void checkSelectState(SearchTreeNode n) {
		CTraceUtils.trace((short) 4, true, "[dfct tree fact]  ", "checking node select state for "+n.getUserObject()+"...");
		DefectNodeData nd, nd2;
		boolean hasChecked=false;
		boolean hasUnchecked=false;



		// Loop on the children and determine the state
		nd = (DefectNodeData) n.getUserObject();
		
		// Evaluate the state of all children (taking, in turn, the state of the current child)
		for (Enumeration e=n.children(); e.hasMoreElements(); ) {
			nd2 = (DefectNodeData) ((SearchTreeNode) e.nextElement()).getUserObject();
			// State 1 counts as unchecked, 2 as checked and 3 as both; any other value only logs a
			// trace.
			switch (nd2.getSelectState()) {
				case 1:
					hasUnchecked=true;
					break;
				case 2:
					hasChecked=true;
					break;
				case 3:
					hasChecked=true;
					hasUnchecked=true;
					break;
				default:
					CTraceUtils.trace((short) 2, true, "[dfct tree fact]  ", "state not identified");
					break;
			}
			// Once both kinds are seen the result is 3 whatever the remaining children hold, so
			// the loop stops.
			if ((hasChecked) && (hasUnchecked)) break;
		}

		// Record status
		if ((hasChecked) && (!hasUnchecked)) {
			nd.setSelectState((short) 2);
		}
		else if ((!hasChecked) && (hasUnchecked)){
			nd.setSelectState((short) 1);
		}
		else {
			// Mixed children give 3, and so does a node with no children or only unrecognized
			// child states, since both flags stay false.
			nd.setSelectState((short) 3);
		}
	}




	
    /* -----------------------------------------------------------------------
     * Get and set methods
     * ----------------------------------------------------------------------- */		    
	
    /**
     * Returns the tool button bar panel.
     * @return toolbar panel
     */
    @Override
    public ToolbarPanel getButtonPanel() {return toolbar;}
}
