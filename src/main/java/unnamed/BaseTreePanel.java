/*
 * Keeps a Swing tree table of SearchTreeNode objects, whose user objects are TreeNodeData, along
 * with hashtables that map keys and names to nodes, and runs search, expansion, selection and
 * check-state work over them. registerNode and registerAll fill the tables; getNodeByKey,
 * selectNodeByKey and expandNodes read them back, so a node can only be found by key once it has
 * been registered. Select and filter states are set down a subtree and then recomputed upward from
 * the parent to the root, so each parent reflects the mix of its children's states. Several
 * methods branch on the panel's runtime class with instanceof to pick a node data class, a label
 * or a message key.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

// client side business object for advanced tree management

public class BaseTreePanel implements AppConstants
{
	//////////////////////// main requirements ////////////////////////////////////////
	
	// node registration modes
	public static final Short MAIN_MODE = (short)1;
	/**
	 * Passed to registerNode through shortValue(); MAIN_MODE fills the key and search tables,
	 * SUBNODE_MODE fills only subNodesByKey.
	 */
	public static final Short SUBNODE_MODE = (short)2;

  // visible tree composants
  protected TreeTable treeView;
  protected ObjectTableModel nodeContext;
  /**
   * Top of the tree; registerNode never stores it because it has no parent, and getNodePath leaves
   * it out of the path it builds.
   */
  protected SearchTreeNode rootNode;

  // hashtables used for node search storage and retrieval
  protected Hashtable nodesByKey = new Hashtable();
  /**
   * nodesByKey maps each unique id string to one node; searchNodes maps a node name to a Vector of
   * every registered node with that name, so equal names do not overwrite each other.
   */
  protected Hashtable searchNodes = new Hashtable();

  protected short treeType;

  protected SearchTreeNode lastNode;

  // hashtable of the subnodes registered by key
  protected Hashtable subNodesByKey = new Hashtable();

  // extra node hashtable
  protected Hashtable extraTable;

  // filters
  protected short stateFilter;
  protected short spareFilter;

  // node selected for a given action
  protected SearchTreeNode chosenNode;

  // tree panel and scroll panel
  protected JPanel panel;
  /**
   * panel is the parent component for the confirmation and error dialogs raised by expandTree,
   * expandNonLeavesOpt and selectPath.
   */
  protected JScrollPane scrollPane;

	//////////////////// callbacks for outside changes ////////////////////////////////
	
  public void onPathSelected(TreePath path)
  {
  }

////////////////// node characteristics and identification utils /////////////////////////

  	public static String getSearchName(SearchTreeNode node)
  	{
  		// Reads the name from the node's TreeNodeData; this name is the key under which
  		// registerNode files the node in searchNodes.
  		return((TreeNodeData)node.getUserObject()).getName();
  	}
  	
  	/**
  	 * Returns the type code of the node's data, which registerNode uses to keep types 14, 17 and
  	 * 19 out of the search table.
  	 */
  	public static short getNodeType(SearchTreeNode node)
	{
   		return((TreeNodeData)node.getUserObject()).getType();
	}

    /**
     * Returns null, so a caller of this class gets no toolbar panel.
     */
    public ToolbarPanel getButtonPanel()
    {
    	return(null);
    }

	/**
	 * Builds a slash-separated path of node names that skips the root: for root, A, B the result
	 * is "//A/B", and for the root alone the path array has one entry and the result is the empty
	 * string.
	 */
	public static String getNodePath(SearchTreeNode node)
  	{
  		CTraceUtils.trace((short)4,true,"[tree fact     ]  ","getting tree table node path...");
  		StringBuffer path = new StringBuffer();
  		TreeNode pathNodes[] = node.getPath();
  		
      if(pathNodes.length > 1)
  		{
	  		path.append("//");
	  		for(int i=1;i<pathNodes.length;i++)
	  		{
		 		path.append(((TreeNodeData)(((SearchTreeNode)pathNodes[i]).getUserObject())).getName());
	  			// The separator is written only between names, so the path never ends with a
	  			// slash.
	  			if(i != (pathNodes.length-1))
	  				path.append("/");
	  		}
  		}
  		return(path.toString());
  	}



/////////////////////////// tree iteration utils /////////////////////////////////////////

	public Vector getExpandedNodeIds()
	{
		// Walks the whole tree from rootNode and gathers the unique ids of expanded nodes, the
		// same kind of string keys that expandNodes looks up with getNodeByKey.
		Vector nodeIds = new Vector();
		collectExpandedIds(nodeIds,rootNode);
		return(nodeIds);
	}

    /**
     * Visits every node depth first, including nodes under collapsed parents, because the
     * recursion follows the model's children and not the visible rows.
     */
    private void collectExpandedIds(Vector nodeIds,SearchTreeNode node)
    {
	    CTraceUtils.trace((short)4,true,"[tree fact     ]  ","recursively getting expanded tree node unique ids for \"" + node.getUserObject() + "...");
		TreePath path = new TreePath(node.getPath());
		if(treeView.getTree().isExpanded(path))
		{
			TreeNodeData nodeData = (TreeNodeData)node.getUserObject();
			// Expanded nodes whose type is 1 are not recorded.
			if(nodeData.getType() != 1)
				nodeIds.add(nodeData.getUniqueId());
		}
		Enumeration children = node.children();
		while(children.hasMoreElements())
			collectExpandedIds(nodeIds,(SearchTreeNode)children.nextElement());
    }

	/**
	 * Prunes the given tree in place and returns the same node it was given, not a copy.
	 */
	public static SearchTreeNode keepOnlyNodes(short type,Vector nodeIds,SearchTreeNode node)
	{
	    CTraceUtils.trace((short)4,true,"[tree fact     ]  ","keeping only nodes of type " + TreeNodeData.typeToString(type) + " with id " + nodeIds + "...");
		removeNodesNotIn(type,nodeIds,node);
		return(node);
	}

    private static void removeNodesNotIn(short type,Vector nodeIds,SearchTreeNode node)
    {
	    CTraceUtils.trace((short)4,true,"[tree fact     ]  ","recursively keeping only nodes...");
	    // Removes every node of the given type whose id is not in nodeIds, together with its
	    // subtree. The int id is boxed to Integer for contains, so nodeIds must hold Integer
	    // values for a match; String entries never match.
	    boolean toNotRemove = false;
		TreeNodeData nodeData = (TreeNodeData)node.getUserObject();
		if(nodeData.getType() == type)
		{
			if(!nodeIds.contains(nodeData.getId()))
			{
				node.removeFromParent();
				// Once a node has been detached its children are not visited, since its whole
				// subtree left with it.
				toNotRemove = true;
			}
		}
		if(!toNotRemove)
		{
			// Children are walked from the last index down because removeFromParent shifts the
			// indices of later siblings; walking upward would skip the child after each removed
			// one.
			for(int i=node.getChildCount()-1;i>=0;i--)
				removeNodesNotIn(type,nodeIds,(SearchTreeNode)node.getChildAt(i));
		}
    }

	public static void collectNodeIds(short type,Vector nodeIds,SearchTreeNode node)
    {
	    // Adds, in depth-first pre-order, the id of each node of the given type under and
	    // including node. Each id is added as a decimal String built by concatenation, so 42
	    // becomes "42".
	    CTraceUtils.trace((short)4,true,"[tree fact     ]  ","recursively descending to get nodes with type " + TreeNodeData.typeToString(type) + "...");
		TreeNodeData nodeData = (TreeNodeData)node.getUserObject();
		if(nodeData.getType() == type)
			nodeIds.add("" + nodeData.getId());
		Enumeration children = node.children();
		while(children.hasMoreElements())
			collectNodeIds(type,nodeIds,(SearchTreeNode)children.nextElement());
    }

    protected void addNodeToLookup(SearchTreeNode node)
    {
        // Registers a node in the main tables; the same as registerNode with MAIN_MODE.
        registerNode(node,MAIN_MODE.shortValue());
    }

	protected void registerNode(SearchTreeNode node,short type)
	{
		// A node without a parent, such as rootNode, is never registered in any table.
		if(node.getParent() != null)
		{
			if(type == MAIN_MODE.shortValue())
			{
				if(nodesByKey != null)
				{
					String nodeKey = getUniqueId(node);
	        		CTraceUtils.trace((short)4,true,"[tree fact     ]  ","adding key \"" + nodeKey + "\" in the node hashtable...");
					// The first node registered under a key keeps it; a later node with the same
					// unique id is not stored and only a level 1 trace is written.
					if(nodesByKey.get(nodeKey) == null)
						nodesByKey.put(nodeKey,node);
					else
						CTraceUtils.trace((short)1,true,"[tree fact     ]  ","node " + nodeKey + " already existing !");
				}

				if(searchNodes != null)
				{
					short nodeType = getNodeType(node);
					// Nodes of type 14, 17 or 19 stay out of the name search table, and so do
					// nodes with an empty name.
					if((nodeType != 14) && (nodeType != 17) && (nodeType != 19))
					{
						String nodeKey = getSearchName(node);
						if(nodeKey.length() > 0)
						{
	    	    			CTraceUtils.trace((short)4,true,"[tree fact     ]  ","adding key \"" + nodeKey + "\" in the search hashtable...");
							// A name seen for the first time gets a new Vector; after that each
							// node with the same name is appended, so one name can lead to several
							// nodes.
							if(searchNodes.get(nodeKey) == null)
							{
								Vector nodesVector = new Vector(); 
								nodesVector.add(node); 
								searchNodes.put(nodeKey,nodesVector);
							}
							else
							{	
								Vector nodesVector = ((Vector)searchNodes.get(nodeKey)); 
								nodesVector.add(node); 
								searchNodes.put(nodeKey,nodesVector);
							}	
						}
					}
				}
			}	
			else if(type == SUBNODE_MODE.shortValue())
			{
				// Subnode mode fills only subNodesByKey, with the same first-one-wins rule but
				// traced at level 2.
				if(subNodesByKey != null)
				{
					String nodeKey = getUniqueId(node);
	        		CTraceUtils.trace((short)4,true,"[tree fact     ]  ","adding key \"" + nodeKey + "\" in the subnodes node hashtable...");
					if(subNodesByKey.get(nodeKey) == null)
						subNodesByKey.put(nodeKey,node);
					else
						CTraceUtils.trace((short)2,true,"[tree fact     ]  ","node " + nodeKey + " already existing !");
				}
			}
		}
	}

////////////////// node expansion /////////////////////////////////////////////////

  	public void expandAll()
  	{
  		// Expands without the size warning; see expandTree.
  		expandTree(false);
  	}

  	public void expandTree(boolean warningMode)
  	{
		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","expanding all the " + getTypeLabel(this) + " tree...");

        // The question is asked only in warning mode and only when nodesByKey holds more nodes
        // than the configured auto-expand limit. With a limit of 500, a tree of 800 nodes asks
        // first, while a tree of 300 nodes expands at once.
        if(warningMode && (nodesByKey.size() > AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()))
        {
			int reply = CUtils.showQuestionNoYesMessage(panel,
				AppContext.translator.getTerm("warning.title.Time_consuming_operation"),
				AppContext.translator.getTerm("warning.content._Refresh_all_time_consuming",getElementKey(this)),
				AppContext.translator.getTerm("warning.question.Confirm_choice"),
				JOptionPane.QUESTION_MESSAGE,new Object[] { AppContext.translator.getTerm("button.yes"), AppContext.translator.getTerm("button.no") });

			// Only the yes answer expands; no, a closed dialog and cancel all leave the tree as it
			// is.
			switch(reply)
			{
				case JOptionPane.YES_OPTION:
					refreshExpansion();
					break;

				case JOptionPane.NO_OPTION:
					break;

				case JOptionPane.CLOSED_OPTION:
					break;

				case JOptionPane.CANCEL_OPTION:
				default:
    				break;
			}
          }
          else
          {
  				refreshExpansion();
	      }
  	}
  	
    /**
     * Expands through TreeSelectionUtils.selectNodeInJTree starting at rootNode, then reapplies
     * the selection captured beforehand with selectPathInTree, so the user's current node stays
     * selected. The work is placed between setMainWindowVisible(true) and
     * setMainWindowVisible(false).
     */
    private void refreshExpansion()
    {
        // remember node selection
        TreePath selectedPath = treeView.getTree().getSelectionPath();

        DatabaseSetup.setMainWindowVisible(true);
        
		TreeSelectionUtils.selectNodeInJTree(treeView.getTree(),rootNode);
		TreeSelectionUtils.selectPathInTree(this,selectedPath);
			
        DatabaseSetup.setMainWindowVisible(false);
    }

  	public void expandRoot()
  	{
		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","expanding all the " + getTypeLabel(this) + " tree...");
  		// Expands rootNode and, below it, only the branches whose select state is 2 or 3; see
  		// expandRecursively.
  		expandRecursively(rootNode);
  	}

    /**
     * Expands node, then descends only into children whose select state is 2 or 3, so a branch
     * whose children all have other states stays closed below its first level.
     */
    public void expandRecursively(SearchTreeNode node)
    {
    	SearchTreeNode childNode;
    	
        Enumeration children = node.children();
        // expandNode skips leaves, so the recursion stops there without a check of its own.
        expandNode(node);

		while(children.hasMoreElements())
        {
			childNode = (SearchTreeNode)children.nextElement();
			TreeNodeData nodeData = (TreeNodeData)childNode.getUserObject(); 
			if((nodeData.getSelectState() == 2) || (nodeData.getSelectState() == 3))
				expandRecursively(childNode);
		}
    }

	public void expandToNode(SearchTreeNode node)
	{
		// A null node does nothing; otherwise the whole path from the root down to the node is
		// expanded.
		if(node != null)
			expandToPath(new TreePath(node.getPath()));
	}

    /**
     * Expands the tree down to every node whose select state is "selected" (2), so that nodes
     * checked through setNodesSelectState become visible.
     */
	public void expandSelectedNodes()
	{
		// Every node with select state 2 has its parent and that parent's ancestors expanded,
		// which makes the node a visible row; the root has no parent and expandToNode ignores the
		// null.
		Enumeration nodes = rootNode.depthFirstEnumeration();
		while(nodes.hasMoreElements())
		{
			SearchTreeNode node = (SearchTreeNode)nodes.nextElement();
			if(((TreeNodeData)node.getUserObject()).getSelectState() == 2)
				expandToNode((SearchTreeNode)node.getParent());
		}
	}

    /**
     * Expands the path first, then recurses on its parent path until getParentPath returns null at
     * the root, so every ancestor is expanded as well.
     */
    public void expandToPath(TreePath path)
    {
        if(path != null)
        {
            expandPathOnly(path);
            TreePath parent = path.getParentPath();
            if(parent != null)
                expandToPath(parent);
        }
    }

  	public void expandNode(SearchTreeNode node)
  	{
  	    // A null node is ignored, and leaves are skipped because they have no children to show.
  	    if((node != null) && (!node.isLeaf()))
        {
            expandPathOnly(new TreePath(node.getPath()));
        }
	}

    public void expandPathOnly(TreePath path)
    {
        // The null check lets callers pass a path taken from an empty selection without a guard of
        // their own.
        if(path != null)
            treeView.getTree().expandPath(path);
    }

    public void expandNodes(Vector expandedNodes)
	{
        // expand a loaded vector list of nodes
  		CTraceUtils.trace((short)4,true,"[tree fact     ]  ","expanding a list of nodes in " + getTypeLabel(this) + " tree...");
  		// A null list does nothing. Each entry must be a String key; keys missing from nodesByKey
  		// are traced as invalid and skipped, so one stale key does not stop the rest.
  		if(expandedNodes == null)
  			return;
		for(Enumeration values = expandedNodes.elements(); values.hasMoreElements();)
		{
			String key = (String)values.nextElement();
            SearchTreeNode node = getNodeByKey(key);
            if(node != null)
				expandNode(node);
			else
			{
				CTraceUtils.trace((short)1,true,"[tree fact     ]  ","invalid node " + key + " !");
            }
		}
	}

    /**
     * Collapses every row below the root and then selects the root. The row count is read again on
     * each pass: collapsing row 1 hides its descendants, so the row now at index 2 is the next
     * node at that level. Row 0, the root, is never collapsed.
     */
    public void collapseAll()
    {
    	CTraceUtils.trace((short)3,true,"[tree fact     ]  ","collapsing " + getTypeLabel(this) + " tree node all...");
        // gets the current selected node path
        TreePath selectedPath = treeView.getTree().getSelectionPath();
        // collapse all except the root node
        for(int row = 1; treeView.getTree().getRowCount() > row; row++)
        	treeView.getTree().collapseRow(row);
        // select the root node
        treeView.getTree().setSelectionPath(new TreePath(rootNode.getPath()));
    }

    public void collapseNode(SearchTreeNode node)
    {
    	// The node must not be null, because its user object is read for the trace before the path
    	// is built.
    	CTraceUtils.trace((short)4,true,"[tree fact     ]  ","collapsing " + getTypeLabel(this) + " tree node \"" + node.getUserObject() + "\"...");
        treeView.getTree().collapsePath(new TreePath(node.getPath()));
    }

////////////////////////// node recuperation //////////////////////////////////////////////

	public SearchTreeNode getRootNode() 
	{
		return(rootNode);
	}

	public TreeTable getTreeView() 
	{
		return(treeView);
	}
    
	public ObjectTableModel getNodeContext()
	{
		return(nodeContext);
	}

  	public SearchTreeNode getNodeByKey(String key)
    {
    	// Returns the node registered under key in nodesByKey, or null when the key is absent. The
    	// key must not be null, since Hashtable.get throws NullPointerException for a null key.
    	CTraceUtils.trace((short)4,true,"[tree fact     ]  ","getting " + getTypeLabel(this) + " node from key " + key + "...");
		Object node = nodesByKey.get(key); 
        if(node != null)
			return((SearchTreeNode)node);
        else
			return(null);
    }

	public String getUniqueId(SearchTreeNode selectedNode) 
	{ 
    	// Picks the data class for the cast from the runtime class of this panel; the first
    	// instanceof that matches wins, so the order matters when one panel class extends another.
    	// A panel of any class not listed gets null.
    	CTraceUtils.trace((short)4,true,"[tree fact     ]  ","getting " + getTypeLabel(this) + " tree table unique id...");
		if(this instanceof AgentTreeFactory)
			return(((DefectNode)selectedNode.getUserObject()).getUniqueId());
		else if(this instanceof NodeTreePanel)
			return(((UserNodeData)selectedNode.getUserObject()).getUniqueId());
		else if(this instanceof SutTreePanel)
			return(((SutNodeData)selectedNode.getUserObject()).getUniqueId());
		else if(this instanceof RequirementTreePanel)
			return(((RequirementNodeData)selectedNode.getUserObject()).getUniqueId());
		else if(this instanceof SpecTreePanel)
			return(((SpecificationNodeData)selectedNode.getUserObject()).getUniqueId());
		else if(this instanceof TestTreeBuilder)
			return(((TestNodeData)selectedNode.getUserObject()).getUniqueId());
		else if(this instanceof CampaignTreePanel)
			return(((CampaignNode)selectedNode.getUserObject()).getUniqueId());
		else if(this instanceof TreeTablePanel)
			return(((DefectNodeData)selectedNode.getUserObject()).getUniqueId());
		else if(this instanceof FilterTreePanel)
			return(((FilterTreeNodeData)selectedNode.getUserObject()).getUniqueId());
		else if(this instanceof StepTreeBuilder)
			return(((StepTreeNodeData)selectedNode.getUserObject()).getUniqueId());
		else if(this instanceof RightsTreePanel)
			return(((RightNodeData)selectedNode.getUserObject()).getUniqueId());
		else if(this instanceof SelectionTreePanel)
			return(((AgentNodeData)selectedNode.getUserObject()).getUniqueId());
		else if(this instanceof DocTreeBuilder)
			return(((DocumentNodeData)selectedNode.getUserObject()).getUniqueId());
		
		return(null);
	}
	
	public void selectNode(SearchTreeNode node)
	{
        // Selects the node after expanding its ancestors; a null node selects the root instead.
        selectNodeOrRoot(node,true);
	}

    public void selectRoot(boolean expand)
    {
        // Selects rootNode through the same path as any other node, so onPathSelected fires for
        // the root too.
        selectNodeOrRoot(rootNode,expand);
    }

	public void selectKey(String key)
	{
        // Selects by unique id with expansion on selection turned on.
        selectNodeByKey(key,true);
	}

    /**
     * A key absent from the table (a deleted item) selects the root instead, whose panel is built
     * again even when a reloaded tree has it selected already.
     */
    public void selectNodeByKey(String key,boolean expand)
    {
        // The key is looked up in nodesByKey through getNodeTable.
        SearchTreeNode node = (SearchTreeNode)getNodeTable().get(key);
        if(node != null)
            selectNodeOrRoot(node,expand);
        else
        {
            treeView.getTree().clearSelection();
            selectRoot(expand);
        }
    }

	public void selectNodeOrRoot(SearchTreeNode node,boolean expand)
	{
        // A null node falls back to the root, so a selection always ends on some node.
        if(node != null)
        {
            selectPath(new TreePath(node.getPath()),expand);
        }
        else
			selectRoot(expand);
	}

    public void selectPath(TreePath path,boolean expand)
    {
        if(path != null)
        {
        	CTraceUtils.trace((short)3,true,"[tree fact     ]  ","expanding " + getTypeLabel(this) + " tree node \"" + path + "\"...");
            // Only the ancestors are expanded, so the target row becomes visible while the node's
            // own expansion is left to expandOnSelection.
            expandToPath(path.getParentPath());

            // trigger outside update or operation upon select
            onPathSelected(path);

            // finally select the specified path
        	CTraceUtils.trace((short)3,true,"[tree fact     ]  ","selecting " + getTypeLabel(this) + " tree node \"" + path + "\"...");
			// expandOnSelection holds the caller's choice only for the setSelectionPath call and
			// is set back to true right after, so later selections keep the default of expanding.
			AppContext.expandOnSelection = expand;
            treeView.getTree().setSelectionPath(path);
			AppContext.expandOnSelection = true;
            try
            {
                // The catch below treats a NullPointerException here as a node that has no visible
                // row, and shows the user a warning that a filter hides it.
                treeView.scrollRectToVisible(treeView.getTree().getPathBounds(path));
            }
            catch(NullPointerException e_bad_null)
            {
                CUtils.showErrorMessage(panel,
                	AppContext.translator.getTerm("error.title.Operation_impossible"),
                	AppContext.translator.getTerm("error.content.Node_hidden_by_filter"),
                	AppContext.translator.getTerm("error.resolution.Disable_filter_and_search_again"),
                    JOptionPane.WARNING_MESSAGE);
            }
        }
    }


  	public Vector getFilterTypes()
  	{
		// Only a campaign panel has filter types: node types 8, 9 and 25, stored as Short so that
		// Vector.contains matches a boxed short type code. Every other panel gets null.
		if(this instanceof CampaignTreePanel)
		{
			Vector nodesToFilter = new Vector();
		  	nodesToFilter.add(Short.valueOf((short)8));
			nodesToFilter.add(Short.valueOf((short)9));
			nodesToFilter.add(Short.valueOf((short)25));
			return(nodesToFilter);
		}
		return(null);
  	}

    public void expandNonLeaves()
  	{
        expandNonLeavesOpt(false);
  	}

    public void expandNonLeavesOpt(boolean warningMode)
  	{
		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","expanding all the " + getTypeLabel(this) + " tree (except for leaves)...");

        // With filter types the expansion goes through expandSelectedIds; without them, as for
        // every panel but the campaign one, it falls back to expandTree with the same warning
        // flag.
        Vector nodesToFilter = getFilterTypes();
		
		if(nodesToFilter != null && nodesToFilter.size() > 0)
		{
	        // Same warning rule as expandTree: the user is asked only in warning mode when
	        // nodesByKey holds more nodes than the configured limit, and only yes goes on.
	        if(warningMode && (nodesByKey.size() > AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()))
	        {
				int reply = CUtils.showQuestionNoYesMessage(panel,
					AppContext.translator.getTerm("warning.title.Time_consuming_operation"),
					AppContext.translator.getTerm("warning.content._Refresh_all_time_consuming",getElementKey(this)),
					AppContext.translator.getTerm("warning.question.Confirm_choice"),
					JOptionPane.QUESTION_MESSAGE,new Object[] { AppContext.translator.getTerm("button.yes"), AppContext.translator.getTerm("button.no") });
		
				switch(reply)
				{
					case JOptionPane.YES_OPTION:
						expandSelectedIds(nodesToFilter);
						break;
		
					case JOptionPane.NO_OPTION:
						break;
		
					case JOptionPane.CLOSED_OPTION:
						break;
		
					case JOptionPane.CANCEL_OPTION:
					default:
					break;
				}
	        }
	        else
	        {
				expandSelectedIds(nodesToFilter);
			}
		}	
		else
		{
    		expandTree(warningMode);
  		}
	}

    /**
     * Expands from rootNode with TreeSelectionUtils.selectNodeInJTreeWithChildren, handing it the
     * filter types, then reapplies whatever selection the tree has after that call.
     */
    private void expandSelectedIds(Vector nodesToFilter)
    {
        DatabaseSetup.setMainWindowVisible(true);

		TreeSelectionUtils.selectNodeInJTreeWithChildren(treeView.getTree(),rootNode,nodesToFilter);
		TreeSelectionUtils.selectPathInTree(this,treeView.getTree().getSelectionPath());
			
        DatabaseSetup.setMainWindowVisible(false);
    }


    /**
     * Expands node and every descendant that has children, whatever its select state, unlike
     * expandRecursively.
     */
    public void expandNodeFully(SearchTreeNode node)
    {
    	CTraceUtils.trace((short)4,true,"[tree fact     ]  ","expanding node all \"" + node.getUserObject() + "\"...");
        Enumeration e = node.children();
		expandNode(node);
        while (e.hasMoreElements())
        {
		 	expandNodeFully((SearchTreeNode) e.nextElement());
        }
    }

    /**
     * For each child in turn, the node is collapsed when the child's type is in nodesToFilter and
     * expanded otherwise, and only unfiltered children are descended into. The short type is boxed
     * to Short for contains, matching the values from getFilterTypes.
     */
    public void expandNonLeavesUnder(SearchTreeNode node,Vector nodesToFilter)
    {
    	CTraceUtils.trace((short)4,true,"[tree fact     ]  ","expanding node all (except for leaves) \"" + node.getUserObject() + "\"...");
        Enumeration children = node.children();
		
		while(children.hasMoreElements())
        {
        	SearchTreeNode childNode = (SearchTreeNode)children.nextElement();
        	TreeNodeData childNodeData = (TreeNodeData)childNode.getUserObject();
        	
        	if((nodesToFilter != null) && nodesToFilter.contains(childNodeData.getType()))
		 		collapseNode(node);
			else
			{
		 		expandNode(node);
				expandNonLeavesUnder(childNode,nodesToFilter);
	     	}	
        }
    }

    /**
     * Sets the same select state on node and its whole subtree without touching ancestors; call
     * updateParentSelect on the parent afterwards to keep parents consistent, as
     * setNodesSelectState does.
     */
    public void setSelectState(SearchTreeNode node,short selectState)
	{
		CTraceUtils.trace((short)4,true,"[tree fact     ]  ","recursively setting node select state all for \"" + node.getUserObject() + "\" with state " + TreeNodeData.selectStateToString(selectState) + "...");
		((TreeNodeData)node.getUserObject()).setSelectState(selectState);
        Enumeration children = node.children();
		while(children.hasMoreElements())
	        setSelectState((SearchTreeNode)children.nextElement(),selectState);
	}

    /**
     * Recomputes select state from parent up to the root one level at a time, so each level reads
     * the already updated level below it.
     */
    public void updateParentSelect(SearchTreeNode parent)
	{
		if(parent != null)
		{
			CTraceUtils.trace((short)4,true,"[tree fact     ]  ","recursively checking node select state all for " + parent.getUserObject() + "...");
			checkSelectState(parent);
			SearchTreeNode parentNode = (SearchTreeNode)parent.getParent();
			if(parentNode != null)
				updateParentSelect(parentNode);
		}
    }

    /**
     * Same upward walk as updateParentSelect, for filter state.
     */
    public void updateParentFilter(SearchTreeNode node)
	{
		if(node != null)
		{
			CTraceUtils.trace((short)4,true,"[tree fact     ]  ","recursively checking node filter state all for " + node.getUserObject() + "...");
			checkFilterState(node);
			SearchTreeNode parentNode = (SearchTreeNode)node.getParent();
			if(parentNode != null)
				updateParentFilter(parentNode);
		}
    }

	public int getCategoryId(SearchTreeNode node)
	{
		// Walks from node up through its ancestors to the first node of type 2 and returns its id;
		// for a node of type 5 under a type 2 node with id 12 the result is 12. A null node or no
		// such ancestor gives -1. Every node on the way is cast to TestNodeData.
		if(node != null)
		{
        	CTraceUtils.trace((short)3,true,"[tree fact     ]  ","getting category id for " + node.getUserObject() + "...");
			SearchTreeNode parentNode = (SearchTreeNode)node.getParent();
			TestNodeData nodeData = (TestNodeData)node.getUserObject();
			if(nodeData.getType() == 2)
				return(nodeData.getId());
			else
			{
				while(parentNode != null)
				{
					nodeData = (TestNodeData)parentNode.getUserObject();
					if(nodeData.getType() == 2)
						return(nodeData.getId());
					parentNode = (SearchTreeNode)parentNode.getParent();
				}
			}
		}
       	CTraceUtils.trace((short)1,true,"[tree fact     ]  ","category node not found !");
        return(-1);
	}

	public int getCategoryIdOf(TreeNodeData nodeData)
	{
		// Types 3 and 6 fetch an XML document from the user DAO, through getLinkedCategoryXml for
		// type 3 and getParentCategoryXml for type 6, and read the integer at object/@id; any
		// other type returns its own id. Null data gives -1.
		if(nodeData != null)
		{
			CTraceUtils.trace((short)3,true,"[tree fact     ]  ","getting category id for " + nodeData + "...");
			switch(nodeData.getType())
			{
				case 3 :
					return(CXmlDocumentFactory.getNodeIntegerValueFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getLinkedCategoryXml("" + nodeData.getId())),"object/@id"));

				case 6 : 
					return(CXmlDocumentFactory.getNodeIntegerValueFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getParentCategoryXml("" + nodeData.getId())),"object/@id"));

				default:
					return(nodeData.getId());
			}
		}
       	CTraceUtils.trace((short)1,true,"[tree fact     ]  ","category node not found !");
        return(-1);
	}

    /**
     * Only the two panel classes checked below are handled; each climbs from node to the first
     * node of type 13 and returns its id. Any other panel class, a null node or no type 13
     * ancestor gives -1 with a trace.
     */
    public int getCompanyId(SearchTreeNode node)
	{
		if(node != null)
		{
        	CTraceUtils.trace((short)3,true,"[tree fact     ]  ","getting company id for " + node.getUserObject() + "...");
			SearchTreeNode parentNode = (SearchTreeNode)node.getParent();
			if(this instanceof NodeTreePanel)
			{
				UserNodeData nodeData = (UserNodeData)node.getUserObject();
				if(nodeData.getType() == 13)
					return(nodeData.getId());
				else
				{
					while(parentNode != null)
					{
						nodeData = (UserNodeData)parentNode.getUserObject();
						if(nodeData.getType() == 13)
							return(nodeData.getId());
						parentNode = (SearchTreeNode)parentNode.getParent();
					}
				}
			}
			else if(this instanceof SutTreePanel)
			{
				SutNodeData nodeData = (SutNodeData)node.getUserObject();
				if(nodeData.getType() == 13)
					return(nodeData.getId());
				else
				{
					while(parentNode != null)
					{
						nodeData = (SutNodeData)parentNode.getUserObject();
						if(nodeData.getType() == 13)
							return(nodeData.getId());
						parentNode = (SearchTreeNode)parentNode.getParent();
					}
				}
			}
			else
	            CTraceUtils.trace((short)1,true,"[tree fact     ]  ","Tree type not found !");
		}
       	CTraceUtils.trace((short)1,true,"[tree fact     ]  ","company node not found !");
        return(-1);
	}


    /**
     * Works like getCompanyId, for the project panel only, climbing to the first node of type 26;
     * every node on the way is cast to SpecNodeData.
     */
    public int getProjectId(SearchTreeNode node)
	{
		if(node != null)
		{
        	CTraceUtils.trace((short)3,true,"[tree fact     ]  ","getting project id for " + node.getUserObject() + "...");
			SearchTreeNode parentNode = (SearchTreeNode)node.getParent();
			if(this instanceof ProjectTreePanel)
			{
				SpecNodeData nodeData = (SpecNodeData)node.getUserObject();
				if(nodeData.getType() == 26)
					return(nodeData.getId());
				else
				{
					while(parentNode != null)
					{
						nodeData = (SpecNodeData)parentNode.getUserObject();
						if(nodeData.getType() == 26)
							return(nodeData.getId());
						parentNode = (SearchTreeNode)parentNode.getParent();
					}
				}
			}
			else
	            CTraceUtils.trace((short)1,true,"[tree fact     ]  ","Tree type not found !");
		}
       	CTraceUtils.trace((short)1,true,"[tree fact     ]  ","project node not found !");
        return(-1);
	}

    /**
     * Derives the node's select state from its direct children only: 2 when every child is 2, 1
     * when every child is 1, else 3. Children 2 and 2 give 2; 2 and 1 give 3; any child in state 3
     * gives 3. A node with no children sets neither flag and so gets 3; an unknown child state is
     * traced and ignored.
     */
    public void checkSelectState(SearchTreeNode node)
	{
		CTraceUtils.trace((short)4,true,"[tree fact     ]  ","checking node select state for " + node.getUserObject() + "...");
		TreeNodeData nodeData = (TreeNodeData)node.getUserObject(); 
        Enumeration children = node.children();
		boolean selected = false;
		boolean unselected = false;
        while(children.hasMoreElements())
        {
        	TreeNodeData childData = (TreeNodeData)(((SearchTreeNode)children.nextElement()).getUserObject()); 
        	switch(childData.getSelectState())
			{
        		case 1 :
        			unselected = true; 
        			break;
        		case 3 :
        			selected = true;
        			unselected = true;
	                break;
        		case 2 :
        			selected = true;
                    break;
        		default:
					CTraceUtils.trace((short)2,true,"[tree fact     ]  ","state not identified");
                	break;
			}
            // Once both flags are set the result can only be 3, so the remaining children are not
            // read.
            if(selected && unselected)
			    break;
        }
        
        if(selected  && !unselected)
			nodeData.setSelectState((short)2);
        else if(!selected  && unselected)
			nodeData.setSelectState((short)1);
        else 
			nodeData.setSelectState((short)3);
	}

    /**
     * Same rule as checkSelectState, applied to the filter states of the direct children and
     * written to the node's filter state.
     */
    public void checkFilterState(SearchTreeNode node)
	{
		CTraceUtils.trace((short)4,true,"[tree fact     ]  ","checking node filter state for " + node.getUserObject() + "...");
		TreeNodeData nodeData = (TreeNodeData)node.getUserObject(); 
        Enumeration children = node.children();
		boolean selected = false; 
		boolean unselected = false;
        while(children.hasMoreElements())
        {
        	TreeNodeData childData = (TreeNodeData)(((SearchTreeNode)children.nextElement()).getUserObject()); 
        	switch(childData.getFilterState())
			{
        		case 1 : 
        			unselected = true; 
        			break;
        		case 3 : 
					selected = true;
        			unselected = true;
        			break;
        		case 2 : 
					selected = true;
        			break;
        		default:
					CTraceUtils.trace((short)2,true,"[tree fact     ]  ","state not identified");
                	break;
			}
            if(selected && unselected)
			    break;
        }
        
        if(selected  && !unselected)
			nodeData.setFilterState((short)2);
        else if(!selected  && unselected)
			nodeData.setFilterState((short)1);
        else 
			nodeData.setFilterState((short)3);
	}
	
    /**
     * For each node in the vector, sets its subtree to the state and then recomputes every
     * ancestor from its parent up. With n nodes this walks toward the root n times.
     */
    public void setNodesSelectState(Vector nodeVector,short state)
    {
    	CTraceUtils.trace((short)3,true,"[tree fact     ]  ","setting node vector state for with state " + TreeNodeData.selectStateToString(state) + "...");
		for(int i=0;i<nodeVector.size();i++)
		{	
			SearchTreeNode node = (SearchTreeNode)nodeVector.get(i);
			setSelectState(node,state);
			updateParentSelect((SearchTreeNode)node.getParent());
		}
    }
    
    /**
     * Applies the state to every node in nodesByKey, each one followed by the upward recompute.
     */
    public void setAllSelectState(short state)
    {
    	CTraceUtils.trace((short)3,true,"[tree fact     ]  ","setting all nodes state for with state " + TreeNodeData.selectStateToString(state) + "...");
		setNodesSelectState(new Vector(nodesByKey.values()),state);
    }
    
    /**
     * Sets filter state down the subtree of node; ancestors are not updated here.
     */
    public void setFilterState(SearchTreeNode node,short state)
	{
		CTraceUtils.trace((short)4,true,"[tree fact     ]  ","recursively setting node filter state all for \"" + node.getUserObject() + "\" with state " + TreeNodeData.selectStateToString(state) + "...");
		((TreeNodeData)node.getUserObject()).setFilterState(state);
        Enumeration children = node.children();
		while(children.hasMoreElements())
	        setFilterState((SearchTreeNode)children.nextElement(),state);
	}
    
    /**
     * Each entry of ids must be an Integer, turned into a key by TreeNodeData.uniqueIdOf with
     * nodeType, and that key must be registered, since the node is used without a null check. The
     * node and its subtree get both states, then ancestors are recomputed for select and for
     * filter.
     */
    public void setSelectAndFilterState(short nodeType,Vector ids,short state)
	{
		CTraceUtils.trace((short)4,true,"[tree fact     ]  ","setting node select and filter state all for " + TreeNodeData.typeToString(nodeType) + " " + ids + " with state " + TreeNodeData.selectStateToString(state) + "...");
		for(int i=0;i<ids.size();i++)
		{
			SearchTreeNode node = getNodeByKey(TreeNodeData.uniqueIdOf(nodeType,((Integer)ids.get(i)).intValue()));
			TreeNodeData tnData = (TreeNodeData)node.getUserObject();
			tnData.setFilterState(state);
			tnData.setSelectState(state);
        	Enumeration children = node.children();
			while(children.hasMoreElements())
		        setSelectAndFilterRecursive((SearchTreeNode)children.nextElement(),state);
			SearchTreeNode parent = (SearchTreeNode)node.getParent();
			if(parent != null)
    	    {
				updateParentSelect(parent);
				updateParentFilter(parent);
			}
		}
	}

    /**
     * Sets filter and select state to the same value on node and every descendant.
     */
    public void setSelectAndFilterRecursive(SearchTreeNode node,short state)
	{
		CTraceUtils.trace((short)4,true,"[tree fact     ]  ","recursively setting node select and filter state all for \"" + node.getUserObject() + "\" with state " + TreeNodeData.selectStateToString(state) + "...");
		TreeNodeData nodeData = (TreeNodeData)node.getUserObject();
		nodeData.setFilterState(state);
		nodeData.setSelectState(state);
        Enumeration children = node.children();
		while(children.hasMoreElements())
	        setSelectAndFilterRecursive((SearchTreeNode)children.nextElement(),state);
	}

    /**
     * Searches the subtree under parentNode depth first for a node whose unique id equals that of
     * node; matching is by id, not object identity, so a copy with the same id counts. parentNode
     * itself is not compared, and a parentNode without children gives false.
     */
    public boolean isDescendant(SearchTreeNode node,SearchTreeNode parentNode)
	{
		CTraceUtils.trace((short)4,true,"[tree fact     ]  ","recursively check if " + node.getUserObject() + " is child of " + parentNode.getUserObject() + "...");
		// recursive check whether node is a descendant of parentNode
        Enumeration children = parentNode.children();
		while(children.hasMoreElements())
		{
	        SearchTreeNode childNode = (SearchTreeNode)children.nextElement();
	        if(sameId(childNode,node))
	        	return(true);
	        else if(isDescendant(node,childNode))
			        return(true);
		}
		return(false);
	}

	private static boolean sameId(SearchTreeNode father,SearchTreeNode child)
	{
		// Compares unique ids with equals, so father's unique id must not be null.
		TreeNodeData fathernData = (TreeNodeData)father.getUserObject(); 
		TreeNodeData childData = (TreeNodeData)child.getUserObject(); 

		if(fathernData.getUniqueId().equals(childData.getUniqueId()))
			return(true);
		else 
			return(false);
	}
	
    public Vector getSelectedIds(short nodeType)
	{
		// Ids of nodes of the given type with select state 2, gathered from the whole tree.
		return(collectIds(rootNode,nodeType,(short)2));
	}

    public Vector getFilteredIds(short nodeType)
	{
		// Ids of nodes of the given type whose select state is 3; collectIds compares select
		// state.
		return(collectIds(rootNode,nodeType,(short)3));
	}

    public Vector getSelectedKeys(short nodeType)
	{
		// Names, not ids, of nodes of the given type with select state 2.
		return(collectKeys(rootNode,nodeType,(short)2));
	}

    /**
     * Collects in pre-order the ids, as Integer, of nodes that match both the type and the select
     * state. For type 21 on RightNodeData, a node whose action is 22 is left out even when it
     * matches.
     */
    public Vector collectIds(SearchTreeNode node,short nodeType,short state)
	{
		CTraceUtils.trace((short)4,true,"[tree fact     ]  ","recursively getting ids for checked nodes from \"" + node.getUserObject() + "...");
		Vector checkedIds = new Vector();
		TreeNodeData nodeData = (TreeNodeData)node.getUserObject();
		
		if((nodeData.getType() == nodeType) && (nodeData.getSelectState() == state))
		{
			if(nodeData instanceof RightNodeData && nodeType == 21)
			{
				if(((RightNodeData)nodeData).getAction() != 22)
					checkedIds.add(Integer.valueOf(nodeData.getId()));
			}
			else
				checkedIds.add(Integer.valueOf(nodeData.getId()));
		}

        Enumeration childNodes = node.children();
		while(childNodes.hasMoreElements())
		{
			// Each child's list is built and then copied into this one, so the walk creates one
			// Vector per node.
			Vector childIds = collectIds((SearchTreeNode)childNodes.nextElement(),nodeType,state);
			for(int i=0;i<childIds.size();i++)
				checkedIds.add(childIds.get(i));
		}
		return(checkedIds);
	}

    /**
     * Same walk and filters as collectIds, but collects node names instead of ids.
     */
    public Vector collectKeys(SearchTreeNode node,short nodeType,short state)
	{
		CTraceUtils.trace((short)4,true,"[tree fact     ]  ","recursively getting ids for checked nodes from \"" + node.getUserObject() + "...");
		Vector checkedKeys = new Vector();
		TreeNodeData nodeData = (TreeNodeData)node.getUserObject();
		
		if((nodeData.getType() == nodeType) && (nodeData.getSelectState() == state))
		{
			if(nodeData instanceof RightNodeData && nodeType == 21)
			{
				if(((RightNodeData)nodeData).getAction() != 22)
					checkedKeys.add(nodeData.getName());
			}
			else
				checkedKeys.add(nodeData.getName());
		}

        Enumeration childNodes = node.children();
		while(childNodes.hasMoreElements())
		{
			Vector childKeys = collectKeys((SearchTreeNode)childNodes.nextElement(),nodeType,state);
			for(int i=0;i<childKeys.size();i++)
				checkedKeys.add(childKeys.get(i));
		}
		return(checkedKeys);
	}

    public Vector getRightIds(short processedType,boolean allowing)
	{
		return(collectRightIds(rootNode,processedType,allowing));
	}

    /**
     * Considers only type 21 nodes in select state 2 or 3, which must hold RightNodeData. With
     * allowing true it keeps those whose action equals processedType, with allowing false those
     * whose action differs; for processedType 5, a node of action 5 is kept when allowing is true
     * and dropped when false.
     */
    public Vector collectRightIds(SearchTreeNode node,short processedType,boolean allowing)
	{
		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","recursively getting ids for rights from \"" + node.getUserObject() + "...");
		Vector checkedIds = new Vector();
		TreeNodeData nodeData = (TreeNodeData)node.getUserObject();
		
		if((nodeData.getType() == 21) && ((nodeData.getSelectState() == 2) || (nodeData.getSelectState() == 3)))
		{
			boolean containIt = (((RightNodeData)nodeData).getAction() == processedType) ? true : false;
			if((containIt && allowing) || (!containIt && !allowing))
				checkedIds.add(Integer.valueOf(nodeData.getId()));
		}

        Enumeration childNodes = node.children();
		while(childNodes.hasMoreElements())
		{
			Vector childIds = collectRightIds((SearchTreeNode)childNodes.nextElement(),processedType,allowing);
			for(int i=0;i<childIds.size();i++)
				checkedIds.add(childIds.get(i));
		}
		return(checkedIds);
	}

    public SearchTreeNode getSelectedNode()
	{
    	CTraceUtils.trace((short)3,true,"[tree fact     ]  ","getting selected node...");

		// Reads the node from column 0 of the table model at the selected row; the row comes from
		// the table, not from the tree's selection path.
		int row = treeView.getSelectedRow();
		return((SearchTreeNode)treeView.getModel().getValueAt(row,0));
	}

	public Vector getSelectedNodes()
	{
    	CTraceUtils.trace((short)3,true,"[tree fact     ]  ","getting selected nodes...");

		int[] selRows = treeView.getSelectedRows();

		// No selected rows gives null rather than an empty Vector, so callers must check for null.
		if(selRows.length > 0)
		{
			Vector selectedNodes = new Vector();

			for(int i=0;i<selRows.length;i++)
				selectedNodes.add((SearchTreeNode)treeView.getModel().getValueAt(selRows[i],0));

			return(selectedNodes);
		}
		else
			return(null);
	}

    public String getSelectedUniqueId()
	{
    	CTraceUtils.trace((short)3,true,"[tree fact     ]  ","getting selected node unique id...");

		SearchTreeNode node = getSelectedNode();
		// Null when getSelectedNode yields no node; otherwise the id comes from the node's
		// TreeNodeData.
		if(node == null)
			return(null);
		else
			return(((TreeNodeData)node.getUserObject()).getUniqueId());
	}
    
    public void addToSelected(SearchTreeNode node)
    {
   		// The selected key is read before the child is added, because addChild reloads the model;
   		// the node is then found again by key and reselected, and nothing is selected if the key
   		// is not in nodesByKey. The new child goes under the currently selected node.
   		String key = getSelectedUniqueId();

    	CTraceUtils.trace((short)3,true,"[tree fact     ]  ","adding node to seleced node...");
		addChild(node,getSelectedNode());
		
		SearchTreeNode currentNode = getNodeByKey(key);
		if(currentNode != null)
   	    	selectNode(currentNode);
	}
    
    public void addToRoot(SearchTreeNode node)
    {
		addChild(node,rootNode);
	}
    
    public void addChild(SearchTreeNode orphan,SearchTreeNode parent)
    {
    	CTraceUtils.trace((short)3,true,"[tree fact     ]  ","adding node to node...");
		// Nothing happens if either node is null. The lookup tables are not updated here, so the
		// new node cannot be found by key until it is registered.
		if((parent != null) && (orphan != null))
		{			
			parent.add(orphan);
			refreshModel();
		}
    }

	public void deleteSelectedNode() 
	{
		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","deleting node...");
		SearchTreeNode node =  getSelectedNode();
		if(node != null)
		{
			// The node leaves the tree, but its entries in nodesByKey and searchNodes stay.
			node.removeFromParent();
			refreshModel();
		}
	}
	
	/**
	 * Deep-copies node and its subtree, cloning each user object. nodeType names the kind of tree,
	 * not each node's own type, and picks the data class cast for every node; codes without a case
	 * fall to TestNodeData. The copy is not registered in any table.
	 */
	public static SearchTreeNode cloneTree(short nodeType,SearchTreeNode node) 
	{
		SearchTreeNode cloneNode;

		switch(nodeType)
		{
			case 1:
			{
				cloneNode = new SearchTreeNode(((UserNodeData)node.getUserObject()).clone());
				break;
			}	
			case 2 :
			{
				cloneNode = new SearchTreeNode(((SutNodeData)node.getUserObject()).clone());
				break;
			}	
			case 3 :
			{
				cloneNode = new SearchTreeNode(((AgentNodeData)node.getUserObject()).clone());
				break;
			}	
			case 4 :
			{
				cloneNode = new SearchTreeNode(((RequirementNodeData)node.getUserObject()).clone());
				break;
			}	
			case 5 :
			{
				cloneNode = new SearchTreeNode(((SpecificationNodeData)node.getUserObject()).clone());
				break;
			}	
			case 6 :
			{
				cloneNode = new SearchTreeNode(((SpecNodeData)node.getUserObject()).clone());
				break;
			}	
			case 8 :
			{
				cloneNode = new SearchTreeNode(((CampaignNode)node.getUserObject()).clone());
				break;
			}	
			case 9 :
			{
				cloneNode = new SearchTreeNode(((DefectNodeData)node.getUserObject()).clone());
				break;
			}	
			case 10 :
			{
				cloneNode = new SearchTreeNode(((DocumentNodeData)node.getUserObject()).clone());
				break;
			}	
			case 11 :
			{
				cloneNode = new SearchTreeNode(((SqlReportNode)node.getUserObject()).clone());
				break;
			}	
			case 15 :
			{
				cloneNode = new SearchTreeNode(((CalendarNodeData)node.getUserObject()).clone());
				break;
			}
			case 16 :
			{
				cloneNode = new SearchTreeNode(((DefectNode)node.getUserObject()).clone());
				break;
			}	
			default:
			{
				cloneNode = new SearchTreeNode(((TestNodeData)node.getUserObject()).clone());
				break;
			}	
		}

        Enumeration children = node.children();
		while(children.hasMoreElements())
	        cloneNode.add(cloneTree(nodeType,(SearchTreeNode)children.nextElement()));

		return(cloneNode);
	}

	public static SearchTreeNode cloneFiltered(short nodeType,SearchTreeNode node,short filterType,int filterId) 
	{
		TreeNodeData nodeData;
		SearchTreeNode cloneNode;
		short type;
		int id;
		
		nodeData = (TreeNodeData)node.getUserObject();
		type = nodeData.getType();
		id = nodeData.getId();
		// A node of filterType whose id is not filterId is dropped with its whole subtree; nodes
		// of other types are kept. With filterType 2 and filterId 7, a type 2 node with id 5 is
		// dropped and one with id 7 is copied. If node itself is dropped the result is null.
		if((type == filterType) && (id != filterId))
			return(null);

		switch(nodeType)
		{
			case 1:
			{
				cloneNode = new SearchTreeNode(((UserNodeData)nodeData).clone());
				break;
			}	
			case 2 :
			{
				cloneNode = new SearchTreeNode(((SutNodeData)nodeData).clone());
				break;
			}	
			case 3 :
			{
				cloneNode = new SearchTreeNode(((AgentNodeData)nodeData).clone());
				break;
			}	
			case 4 :
			{
				cloneNode = new SearchTreeNode(((RequirementNodeData)nodeData).clone());
				break;
			}	
			case 5 :
			{
				cloneNode = new SearchTreeNode(((SpecificationNodeData)nodeData).clone());
				break;
			}	
			case 6 :
			{
				cloneNode = new SearchTreeNode(((SpecNodeData)nodeData).clone());
				break;
			}	
			case 8 :
			{
				cloneNode = new SearchTreeNode(((CampaignNode)nodeData).clone());
				break;
			}	
			case 9 :
			{
				cloneNode = new SearchTreeNode(((DefectNodeData)nodeData).clone());
				break;
			}	
			case 10 :
			{
				cloneNode = new SearchTreeNode(((DocumentNodeData)nodeData).clone());
				break;
			}	
			case 11 :
			{
				cloneNode = new SearchTreeNode(((SqlReportNode)nodeData).clone());
				break;
			}	
			case 15 :
			{
				cloneNode = new SearchTreeNode(((CalendarNodeData)nodeData).clone());
				break;
			}
			case 16 :
			{
				cloneNode = new SearchTreeNode(((DefectNode)nodeData).clone());
				break;
			}	
			default:
			{
				cloneNode = new SearchTreeNode(((TestNodeData)nodeData).clone());
				break;
			}	
		}

        Enumeration children = node.children();
		while(children.hasMoreElements())
	        {
	        	SearchTreeNode child = cloneFiltered(nodeType,(SearchTreeNode)children.nextElement(),filterType,filterId);
	        	// Dropped children come back as null and are not added.
	        	if(child != null)
	        		cloneNode.add(child);
	        	
	        }
		return(cloneNode);
	}

	public static void registerAll(SearchTreeNode parentNode,Hashtable nodesByKey,Hashtable subNodesByKey)
	{
		// Indexes the given node itself before its children, through FolderTreeLoader.indexNode,
		// into the tables passed in rather than this panel's fields.
		FolderTreeLoader.indexNode(nodesByKey,subNodesByKey,(TreeNodeData)parentNode.getUserObject(),parentNode);
        Enumeration children = parentNode.children();
		while(children.hasMoreElements())
        {
	        SearchTreeNode childNode = (SearchTreeNode)children.nextElement();
	        registerAll(childNode,nodesByKey,subNodesByKey);
	    }
	}

////////////////////////// accessors //////////////////////////////////////////////////////


    public Hashtable getNodeTable()
	{
		// Returns the live table, not a copy, so a caller's changes affect every lookup made here.
		return(nodesByKey);
	}
	
	public Hashtable getSubNodeTable()
	{
		// Returns the live subnode table filled in SUBNODE_MODE.
		return(subNodesByKey);
	}

	public SearchTreeNode getChosenNode()
	{
		return(chosenNode);
	}

	public short getTreeType()
	{
		return(treeType);
	}

	public short getStateFilter()
	{
		return(stateFilter);
	}
	
	
	public void setChosenNode(SearchTreeNode node)
	{
		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","set chosen node to " + node);
		chosenNode = node;
	}	

	/**
	 * Enables or disables the three logical operator add buttons of the toolbar together;
	 * toolbarPanel must not be null.
	 */
	public void setAddButtonsEnabled(ToolbarPanel toolbarPanel,boolean state)
	{
		if(state)
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","enabling add operator buttons...");
		else
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","disabling add operator buttons...");
		
		toolbarPanel.logicalAndNewButton.setEnabled((state));
		toolbarPanel.logicalOrNewButton.setEnabled((state));
		toolbarPanel.logicalNotNewButton.setEnabled((state));
	}	
	
	/**
	 * Each of these toolbar setters writes a level 3 trace chosen by the flag and then switches
	 * one button of the given toolbar.
	 */
	public void setAddExpressionEnabled(ToolbarPanel toolbarPanel,boolean state)
	{
		if(state)
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","enabling add expression button...");
		else
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","disabling add expression button...");
		
		toolbarPanel.expressionNewButton.setEnabled((state));
	}	
	
	public void setMoveUpEnabled(ToolbarPanel toolbarPanel,boolean state)
	{	
		if(state)
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","enabling move step up button...");
		else
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","disabling move step up button...");
		
		toolbarPanel.stepMoveUpButton.setEnabled((state));
	}	
	
	public void setMoveDownEnabled(ToolbarPanel toolbarPanel,boolean state)
	{
		if(state)
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","enabling move step down button...");
		else
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","disabling move step down button...");
		
		toolbarPanel.stepMoveDownButton.setEnabled((state));
	}	
	
	public void setAddParameterEnabled(ToolbarPanel toolbarPanel,boolean state)
	{
		if(state)
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","enabling add parameter button...");
		else
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","disabling add parameter button...");
		
		toolbarPanel.parameterNewButton.setEnabled((state));
	}	
	
	public void setAddCheckEnabled(ToolbarPanel toolbarPanel,boolean state)
	{
		if(state)
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","enabling add check button...");
		else
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","disabling add check button...");
		
		toolbarPanel.checkNewButton.setEnabled((state));
	}	

	public void setDeleteEnabled(ToolbarPanel toolbarPanel,boolean state)
	{
		if(state)
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","enabling delete button...");
		else
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","disabling delete button...");
		
		toolbarPanel.nodeDeleteButton.setEnabled((state));
	}	
	
	public void setEditEnabled(ToolbarPanel toolbarPanel,boolean state)
	{
		if(state)
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","enabling edit button...");
		else
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","disabling edit button...");
		
		toolbarPanel.nodeEditButton.setEnabled((state));
	}	
	
	public void setExportEnabled(ToolbarPanel toolbarPanel,boolean state)
	{	
		if(state)
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","enabling export testplan button...");
		else
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","disabling export testplan button...");
		
		toolbarPanel.testPlanExportButton.setEnabled((state));
	}	
	
	public void setImportEnabled(ToolbarPanel toolbarPanel,boolean state)
	{
		if(state)
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","enabling import testplan button...");
		else
    		CTraceUtils.trace((short)3,true,"[tree fact     ]  ","disabling import testplan button...");
		
		toolbarPanel.testPlanImportButton.setEnabled((state));
	}	
	
	/**
	 * Reloads the tree table model after a structural change, as addChild and deleteSelectedNode
	 * do; the view's model must be a TreeTableModel.
	 */
	public void refreshModel()
	{	
		((TreeTableModel)treeView.getModel()).reload();
	}

//////////////////////////// information //////////////////////////////////////////////

    public JPanel getPanel()
    {
    	return(panel);
    }
	
//////////////////////////// utils /////////////////////////////////////////////////////	

    private String getTypeLabel(BaseTreePanel treePanel)
    {	
		// Chooses a label for trace messages from the runtime class of this panel, not from the
		// argument; unlisted classes give unknown.
		if(this instanceof AgentTreeFactory)
			return("dashboard");
		else if(this instanceof NodeTreePanel)
			return("user");
		else if(this instanceof SutTreePanel)
			return("sut");
		else if(this instanceof RequirementTreePanel)
			return("requirement");
		else if(this instanceof SpecTreePanel)
			return("specification");
		else if(this instanceof TestTreeBuilder)
			return("test");
		else if(this instanceof CampaignTreePanel)
			return("campaign");
		else if(this instanceof TreeTablePanel)
			return("defect");
		else if(this instanceof FilterTreePanel)
			return("filter");
		else if(this instanceof StepTreeBuilder)
			return("step");
		else if(this instanceof RightsTreePanel)
			return("right");
		else if(this instanceof SelectionTreePanel)
			return("agent");
		else if(this instanceof DocTreeBuilder)
			return("document");
		else if(this instanceof ProjectTreePanel)
			return("project");
		return("unknown");
    } 		
    
    private String getElementKey(BaseTreePanel treePanel)
    {	
		// Chooses the translation key passed to the time-consuming warning by the same class
		// checks as getTypeLabel, except that the filter, step and right panels are not listed and
		// get unknown.
		if(this instanceof AgentTreeFactory)
			return("element.dashboard");
		else if(this instanceof NodeTreePanel)
			return("element.user");
		else if(this instanceof SutTreePanel)
			return("element.sut");
		else if(this instanceof RequirementTreePanel)
			return("element.requirement");
		else if(this instanceof SpecTreePanel)
			return("element.specification");
		else if(this instanceof TestTreeBuilder)
			return("element.test");
		else if(this instanceof CampaignTreePanel)
			return("element.campaign");
		else if(this instanceof TreeTablePanel)
			return("element.defect");
		else if(this instanceof SelectionTreePanel)
			return("element.agent");
		else if(this instanceof DocTreeBuilder)
			return("element.document");
		else if(this instanceof ProjectTreePanel)
			return("element.project");
		return("unknown");
    } 		
    	
}
