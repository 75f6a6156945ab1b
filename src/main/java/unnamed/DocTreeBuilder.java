/*
 * Builds a tree-table view of document nodes and keeps each node's document count and selection
 * state consistent. buildTree stores the tree state, makes a DocumentTableModel and computes
 * counts bottom-up with propagateStats. It then sets up the TreeTable, its listener, the
 * per-column renderers and editors, and a toolbar panel. The two shorter overloads forward to it
 * with an empty movable-type Vector and a null selected node. setSelectState pushes one state down
 * a subtree, while checkSelectState recomputes one node from its direct children.
 * selectionListener and toolbar stay null until buildTree runs; onPathSelected checks for this.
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

public class DocTreeBuilder extends BaseTreePanel implements AppConstants{

	private final TreeView context;
	private ToolbarPanel toolbar;
	
	public DocumentTreeListener selectionListener;

	public DocTreeBuilder(TreeView context) {
		this.context = context;
	}


	public void buildTree(short treeType, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable searchNodes){
		buildTree(treeType, new Vector(), rootNode, nodesByKey, searchNodes);
	}
    
	public void buildTree(short treeType, Vector movableTypes, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable searchNodes){
		buildTree(treeType, movableTypes, rootNode, null, nodesByKey, searchNodes);
	}
	
	public void buildTree(short treeType, Vector movableTypes, SearchTreeNode rootNode, SearchTreeNode selectedNode, Hashtable nodesByKey, Hashtable searchNodes) {
		
        CTraceUtils.trace((short)3, true, "[doc tree fact ]  ", "   > building tree...");
        
        this.treeType = treeType;
        this.rootNode = rootNode;
        this.nodesByKey = nodesByKey;
        this.searchNodes = searchNodes;
        // highlight is fixed at false, so the tree UI, cell renderer, listener and column
        // renderers all get false, and the editor block below always runs.
        boolean highlight = false;

        nodeContext = new DocumentTableModel(treeType);
        
        nodeContext.setComparator(new DocumentNodeComparator((DocumentTableModel)nodeContext));

        /********************************************************************************************/

        nodeContext.setRoot(rootNode);

        // update the node statistics
        propagateStats(this.rootNode);

        // set a tree view with the tree table model as data table model !!!
        treeView = new TreeTable(nodeContext);
        
        // Tree type 0 allows several separate row ranges to be selected; any other type allows one
        // contiguous range only.
        if (treeType == 0) {
    		treeView.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    	}
    	else {
    		treeView.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    	}

		// The root is selected up front only when the context is a ProjectRootNode.
		if (context instanceof ProjectRootNode) {
			selectRoot(true);
		}

		treeView.getTableHeader().setReorderingAllowed(false);
		treeView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        for (int i=0; i<nodeContext.getColumnCount(); i++) {
        	// The model's three width arrays are indexed by column, so each must have at least
        	// getColumnCount entries.
        	treeView.getColumnModel().getColumn(i).setPreferredWidth(((DocumentTableModel)nodeContext).getWidths()[i]);
        	treeView.getColumnModel().getColumn(i).setMinWidth(((DocumentTableModel)nodeContext).getMinWidths()[i]);
        	treeView.getColumnModel().getColumn(i).setMaxWidth(((DocumentTableModel)nodeContext).getMaxWidths()[i]);
        }

        CTraceUtils.trace((short)4, true, "[doc tree fact ]  ", "setting renderer for the tree...");
        
        treeView.getTree().setUI(new CampaignTreeUI((short)10, highlight));
        treeView.getTree().setCellRenderer(new DocumentTreeCellRenderer(highlight));

        // One listener object handles both selection and expansion events. It is kept in the
        // public field selectionListener, which onPathSelected uses.
        selectionListener = new DocumentTreeListener(treeView.getTree(), context, movableTypes, selectedNode, highlight);
        
        treeView.getTree().addTreeSelectionListener(selectionListener);
        treeView.getTree().addTreeExpansionListener(selectionListener);

        /********************************************************************************************/

		Class inputType;
		Class outputType;
        
		for (int i=0; i<nodeContext.getColumnCount(); i++) {

			// A renderer is chosen by comparing the class object the model reports for the column
			// with each known class. A null entry or an unlisted class leaves the table's default
			// renderer in place.
			inputType = ((DocumentTableModel)nodeContext).getInputTypes()[i];
			
			if (inputType != null) {
				CTraceUtils.trace((short)4, true, "[doc tree fact ]  ", "setting renderer for column " + i + "...");

				if (inputType == AnyNodeCheckBoxCellRenderer.class) {
					treeView.getColumnModel().getColumn(i).setCellRenderer(new AnyNodeCheckBoxCellRenderer(treeView, highlight));
	        	}
				else if (inputType == CheckBoxCellRenderer.class) {
					treeView.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(treeView, highlight));
	        	}
	        	else if (inputType == DocumentStatsCellRenderer.class) {
	        		treeView.getColumnModel().getColumn(i).setCellRenderer(new DocumentStatsCellRenderer(treeView, nodeContext, highlight));
				}
	        	else if (inputType == RadioMoveRenderer.class) {
	        		treeView.getColumnModel().getColumn(i).setCellRenderer(new RadioMoveRenderer(treeView, movableTypes, this, selectedNode, highlight));

		        }
			}

			// do not set the editor if the table should be highlighted (more like a progress monitor sort of ui component...)

			if (!highlight) {
				// Editors come from a second per-column class array, so a column's editor is
				// chosen independently of its renderer.
				outputType = ((DocumentTableModel)nodeContext).getOutputTypes()[i];
				
				if (outputType != null) {
					CTraceUtils.trace((short)4, true, "[doc tree fact ]  ", "setting editor for column " + i + "...");

		        	if (outputType == AnyNodeCheckBoxCellEditor.class) {
						treeView.getColumnModel().getColumn(i).setCellEditor(new AnyNodeCheckBoxCellEditor(treeView, this));
		        	}
		        	else if (outputType == FolderCheckBoxCellEditor.class) {
		        		treeView.getColumnModel().getColumn(i).setCellEditor(new FolderCheckBoxCellEditor(treeView, this));
		        	}
		        	else if (outputType == RadioCellEditor.class) {
		        		treeView.getColumnModel().getColumn(i).setCellEditor(new RadioCellEditor(treeView, movableTypes, this, selectedNode, highlight));
		        	}
				}
			}
        }

		/********************************************************************************************/

		scrollPane = new JScrollPane(treeView);
		scrollPane.getViewport().setBackground(CampaignTreeUI.getBackgroundFor(highlight));

		/********************************************************************************************/
		
		long[] actions = new long[17];
		
		// Only actions[0] is filled here. It sums the flags 1, 2, 8 and 4194304, giving 4194315,
		// and tree type 2 adds 16 for 4194331. The other sixteen entries stay zero.
		actions[0] += 1L;
		actions[0] += 2L;
		actions[0] += 8L;
		actions[0] += 4194304L;
		
		if (treeType == 2) {
			actions[0] += 16L;
	    }
        
		toolbar = new ToolbarPanel(context, actions, (short)10, searchNodes);
		
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
    	panel.add(scrollPane, BorderLayout.CENTER);
	}


	@Override
	public void onPathSelected(TreePath selectedPath) {
		// Before buildTree has run there is no listener, and the call does nothing.
		if (selectionListener != null) {
			selectionListener.setExpandedPath(selectedPath);
			// The calling thread then pauses for 210 ms.
			CUtils.sleep(210L);
		}
	}


    /**
     * Post-order walk: each child subtree is processed first, so a child's count is final when the
     * parent sums it. A type-30 node returns at once, keeping its count and leaving its children
     * unvisited. A type-3 or type-1 node gets the sum of its type-3 children's counts plus one per
     * type-30 child. Any other node with data gets 0, and a node without data gets nothing set.
     * Example: a type-3 node with two type-30 children and a type-3 child counting 4 ends with 6.
     */
    public void propagateStats(SearchTreeNode node) {

    	CTraceUtils.trace((short)4, true, "[doc tree fact ]  ", "recursively propagating (ascending) stats for node " + getNodePath(node) + "...");
    	
    	DocumentNodeData data, childData;
    	int nBugs = 0;
    	short sNode;
    	short sChild;

    	SearchTreeNode childNode;

    	data = ((DocumentNodeData)node.getUserObject());
    	sNode = (data == null) ? 0 : data.getType();

    	if (sNode == 30) return;

    	Enumeration childs = node.children();

    	while (childs.hasMoreElements()) {
    		childNode = (SearchTreeNode)childs.nextElement();
    		propagateStats(childNode);
    	}

    	// A second pass over the same children reads the counts just updated by the recursion.
    	childs = node.children();

    	while (childs.hasMoreElements()) {

    		childNode  = (SearchTreeNode)childs.nextElement();
    		childData  = ((DocumentNodeData)childNode.getUserObject());
    		sChild = (childData == null) ? 0 : childData.getType();

    		// A child without a user object has type 0 and is skipped by the switch.
    		if (sNode == 3 || sNode == 1) {
    			switch (sChild) {
    				case 3:
    					nBugs += childData.getDocumentCount();

    					break;

    				case 30:
    					nBugs++;

    					break;
    			}
    		}
    	}

    	if (data != null) {
    		data.setDocumentCount(nBugs);
    	}
    }


    @Override
    public void setSelectState(SearchTreeNode node, short sState) {

    	CTraceUtils.trace((short)4, true, "[doc tree fact ]  ", "recursively setting node select state all for \"" + node.getUserObject() + "\" with state " + DocumentNodeData.selectStateToString(sState) + "...");

    	DocumentNodeData data = ((DocumentNodeData)node.getUserObject());
    	data.setSelectState(sState);

    	Enumeration childs = node.children();

    	while (childs.hasMoreElements()) {
    		setSelectState((SearchTreeNode)childs.nextElement(), sState);
    	}
    }


    // the node is selected if all its direct children are selected,
    // not selected if none of them is selected,
    // and partial otherwise
    @Override
    public void checkSelectState(SearchTreeNode node) {

    	CTraceUtils.trace((short)3, true, "[doc tree fact ]  ", "checking node select state for " + node.getUserObject() + "...");

    	DocumentNodeData data;
    	DocumentNodeData childData;
    	int sChild;
    	boolean selectExists = false;
    	boolean nonSelectedExists = false;

    	data = ((DocumentNodeData)node.getUserObject());

    	Enumeration childs = node.children();

    	while (childs.hasMoreElements()) {

    		childData  = ((DocumentNodeData)((SearchTreeNode)childs.nextElement()).getUserObject());
    		sChild = childData.getSelectState();

    		// Child state 1 marks a selection, 2 a non-selection, and 3 both. Other values are
    		// only traced and set neither flag.
    		switch (sChild) {
    			case 1:
    				selectExists = true;

    				break;

    			case 2:
    				nonSelectedExists = true;

    				break;

    			case 3:
    				selectExists = true;
    				nonSelectedExists = true;

    				break;
    	   
    			default:
    				CTraceUtils.trace((short)2, true, "[doc tree fact ]  ", "state not identified");
    		}

    		// Once both flags are set the result must be 3 whatever the rest hold, so the loop
    		// stops early.
    		if (selectExists && nonSelectedExists) break;
    	}

    	if (nonSelectedExists && !selectExists) {
    		data.setSelectState((short)2);
    	}
    	else if (!nonSelectedExists && selectExists) {
    		data.setSelectState((short)1);
    	}
    	else {
    		// Children in states 1,1 give 1, and 2,2 give 2. Mixed children give 3. So does a node
    		// with no children, or with only unrecognised states, because neither flag gets set.
    		data.setSelectState((short)3);
    	}
    }


	@Override
	public ToolbarPanel getButtonPanel() { return toolbar; }
}
