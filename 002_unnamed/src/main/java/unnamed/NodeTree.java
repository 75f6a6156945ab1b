/*
 * Keeps a tree of FilterableTreeNode objects, shown through a NodeTableModel view, in step with
 * each node's select and filter states, its lookup tables and its toolbar buttons. Nodes are
 * registered into nodesByKey by unique id and into searchNodes by name. Most lookups, bulk state
 * changes and the size check before long expansions read nodesByKey. Set calls push a state down
 * through a subtree, and updateSelectParents or updateFilterParents then recompute each ancestor
 * from its children. Selection goes through selectPath, which expands ancestors before selecting
 * and scrolling, and several methods branch on the runtime subclass of this to pick a user-object
 * class or a label.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class NodeTree implements AppConstants 
{


	/**
	 * Empty hook that selectPath calls after expanding the ancestors and before setting the
	 * selection; a subclass can override it to react to the chosen path.
	 */
	public void onPathSelected(TreePath path) 
	{
	}


	/**
	 * Reads the name from the node's user object, which must be a TestNode or the cast throws
	 * ClassCastException; registerNodeKeys uses this name as the search-table key.
	 */
	static public String getNodeName(FilterableTreeNode node)
	{
		return ((TestNode)node.getUserObject()).getName();
	}


	/**
	 * Uses the same TestNode cast as getNodeName; the returned short type decides which nodes
	 * registerNodeKeys leaves out of the search table.
	 */
	static public short getNodeType(FilterableTreeNode node)
	{
		return ((TestNode)node.getUserObject()).getType();
	}

	/**
	 * No toolbar is provided at this level, so callers must handle a null result.
	 */
	public ToolBarPanel getButtonPanel()
	{
		return null;
	}

	/**
	* get a node path, built from the node names below the root
	 */
	public static String getNodePath(FilterableTreeNode node)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "getting tree table node path...");

		StringBuffer path = new StringBuffer();

		TreeNode pathX[] = node.getPath();

		// The first path element is the root and is left out, so a root on its own yields an empty
		// string; for root, A, B the loop appends "//", "A", "/", "B" and gives "//A/B".
		if(pathX.length > 1)
		{
			path.append("//");
			
			for(int i=1; i < pathX.length; i++)
			{
				// Every node on the path, except the skipped root, must carry a TestNode user
				// object.
				path.append(((TestNode)((FilterableTreeNode)pathX[i]).getUserObject()).getName());

				if(i != pathX.length - 1)
				{
					path.append("/");
				}
			}
		}

		return path.toString();
	}



	/**
	* get unique ids of all the expanded nodes
	*/
	public Vector getExpandedIds()
	{
		// Each call fills a fresh vector from the whole tree under root.
		Vector expandedIds = new Vector();

		collectExpandedIds(expandedIds, root);
	
		return expandedIds;
	}



	/**
	 * The recursion into children at the end runs whether or not target is expanded, so every node
	 * of the tree is visited, but only nodes the JTree reports as expanded are recorded.
	 */
	private void collectExpandedIds(Vector expandedIds, FilterableTreeNode target)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "recursively getting expanded tree node unique ids for \"" + target.getUserObject() + "...");

		TreePath path = new TreePath(target.getPath());
		
		// The TreePath is rebuilt from the node's own path so it matches what the JTree holds.
		if(view.getTree().isExpanded(path))
		{

			TestNode node = (TestNode)target.getUserObject();

			// Expanded nodes of type 1 are not recorded.
			if(node.getType() != 1)
			{
				expandedIds.add(node.getUniqueId());
			}
		}

		Enumeration children = target.children();
	
		while(children.hasMoreElements())
		{
			collectExpandedIds(expandedIds, (FilterableTreeNode)children.nextElement());
		}
	}



	/**
	 * Prunes target in place through removeNodesNotIn and returns that same instance, so the
	 * caller's tree is changed rather than copied.
	 */
	public static FilterableTreeNode keepOnlyNodes(short thisNodeType, Vector nodeIds, FilterableTreeNode target)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "keeping only nodes of type " + TestNode.typeName(thisNodeType) + " with id " + nodeIds + "...");

		removeNodesNotIn(thisNodeType, nodeIds, target);

		return target;
	}



	/**
	 * Removes from its parent each node of thisNodeType whose id is not found in nodeIds,
	 * comparing with equals against the boxed value of getId. A removed node takes its subtree
	 * with it, and that subtree is not visited.
	 */
	private static void removeNodesNotIn(short thisNodeType, Vector nodeIds, FilterableTreeNode target)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "recursively keeping only nodes...");

		boolean deleted = false;

		TestNode node = (TestNode)target.getUserObject();

		if(node.getType() == thisNodeType && !nodeIds.contains(node.getId()))
		{
			target.removeFromParent();

			deleted = true;
		}

		if(!deleted)
		{
			// The children are copied into a list first because removeFromParent, called deeper in
			// the recursion, changes this node's child list; walking the live enumeration while it
			// shrinks would skip siblings.
			Enumeration children = Collections.enumeration(Collections.list(target.children()));

			while (children.hasMoreElements()) 
			{
				removeNodesNotIn(thisNodeType, nodeIds, (FilterableTreeNode)children.nextElement());
			}
		}
	}



	/**
	 * Preorder walk that appends the id of every node of nodeType as a String (id + ""), unlike
	 * getIdsByState, which yields Integer values; result is shared across the recursion and grows
	 * in place.
	 */
	public static void collectIdsOfType(short nodeType, Vector result, FilterableTreeNode target)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "recursively descending to get nodes with type " + TestNode.typeName(nodeType) + "...");

		TestNode node = (TestNode)target.getUserObject();

		if(node.getType() == nodeType)
		{
			result.add(node.getId() + "");
		}

		Enumeration children = target.children();

		while (children.hasMoreElements()) 
		{
			collectIdsOfType(nodeType, result, (FilterableTreeNode)children.nextElement());
		}
	}



	/**
	 * Registers the node through the NODE_KEY_TYPE branch, which feeds nodesByKey and searchNodes.
	 */
	protected void registerNode(FilterableTreeNode node)
	{
		registerNodeKeys(node, NODE_KEY_TYPE.shortValue());
	}



	protected void registerNodeKeys(FilterableTreeNode node, short keyType)
	{
		// Parentless nodes, such as a root, are never indexed in any table.
		if(node.getParent() == null)
		{
			return;
		}
		
		if(keyType == NODE_KEY_TYPE.shortValue())
		{
			// nodesByKey maps a unique id to a single node; on a duplicate id the first registered
			// node is kept and the new one is only logged.
			if(nodesByKey != null)
			{
				String key = getUniqueId(node);

				CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "adding key \"" + key + "\" in the node hashtable...");

				if(nodesByKey.get(key) == null)
				{
					nodesByKey.put(key, node);
				}
				else
				{
					CTraceUtils.trace((short)1, true, "[tree fact     ]  ", "node " + key + " already existing !");
				}
			}

			// searchNodes maps a node name to a Vector of all nodes with that name, so duplicate
			// names accumulate instead of replacing each other.
			if(searchNodes != null)
			{

				//nodes of types 14, 17 and 19 are not indexed by name
				short thisNodeType = getNodeType(node);

				// This return comes after the unique-id registration above, so nodes of these
				// types still reach nodesByKey.
				if(thisNodeType == 14
				   ||thisNodeType == 17 
				   ||thisNodeType == 19)
				{
					return;
				}

				String key = getNodeName(node);

				// Nodes with an empty name are not added to the search table.
				if(key.length() >0)
				{
					CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "adding key \"" + key + "\" in the search hashtable...");

					if(searchNodes.get(key) == null)
					{
						Vector keySet = new Vector();
					
						keySet.add(node);

						searchNodes.put(key, keySet);
					}
					else
					{
						Vector keySet = (Vector)searchNodes.get(key);

						keySet.add(node);

						searchNodes.put(key, keySet);
					}
				}
			}

		}
		else if(keyType == SUBNODE_KEY_TYPE.shortValue())
		{
			// Follows the same keep-first rule as nodesByKey, but for subNodesByKey, and logs
			// duplicates at a different trace level.
			if(subNodesByKey != null)
			{
				String key = getUniqueId(node);
				
				CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "adding key \"" + key + "\" in the subnodes node hashtable...");

				if(subNodesByKey.get(key) == null)
				{
					subNodesByKey.put(key, node);
				}
				else
				{
					CTraceUtils.trace((short)2, true, "[tree fact     ]  ", "node " + key + " already existing !");
				}
			}
		}
	}



	/**
	 * Expands without asking, whatever the size of the tree.
	 */
	public void expandAll()
	{
		expandAllConfirmed(false);
	}



	/**
	 * When confirm is set and nodesByKey holds more entries than the configured limit, the user is
	 * asked first. Yes refreshes, No leaves the tree unchanged, and any other answer returns.
	 * Worked example: with a limit of 500 and 800 keys, confirm true shows the dialog, while
	 * confirm false refreshes at once.
	 */
	public void expandAllConfirmed(boolean confirm)
	{
		CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "expanding all the " + typeLabel(this) + " tree...");

		if(confirm && nodesByKey.size() > AppGlobals.settings.getMaxNumberSelectedNodesAutoExpanded())
		{
			int answer = CUtils.showQuestionNoYesMessage(panel,
			AppGlobals.terms.getTerm("warning.title.Time_consuming_operation"),
			AppGlobals.terms.getTerm("warning.content._Refresh_all_time_consuming", termKey(this)), 
			AppGlobals.terms.getTerm("warning.question.Confirm_choice"), JOptionPane.QUESTION_MESSAGE,
			new Object[] {AppGlobals.terms.getTerm("button.yes"), AppGlobals.terms.getTerm("button.no")});

			switch(answer)
			{
				// Only Yes leads to refreshSelection; No ends the switch and the method, so No and
				// Cancel both end without refreshing.
				case JOptionPane.YES_OPTION:
					refreshSelection();
					break; 

				case JOptionPane.NO_OPTION:
					break; 

				case JOptionPane.CANCEL_OPTION:
					return;

				default:
					return;
			}
		}
		else
		{
			refreshSelection();
		}
	}



	/**
	 * Saves the current selection path before ThreadUtils.selectNode works on the whole tree from
	 * root. It then passes the saved path to ThreadUtils.invokeSelectPath, and the two
	 * setMainWindowVisible calls wrap the pair.
	 */
	private void refreshSelection()
	{
		TreePath selPath = view.getTree().getSelectionPath();
		ConnectionSetup.setMainWindowVisible(true);
		ThreadUtils.selectNode(view.getTree(), root);
		ThreadUtils.invokeSelectPath(this, selPath);
		ConnectionSetup.setMainWindowVisible(false);
	}



	/**
	 * Unlike expandAll, goes straight through expandRecursively from root, with no prompt and no
	 * ThreadUtils call.
	 */
	public void expandAllFromRoot()
	{
		CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "expanding all the " + typeLabel(this) + " tree...");

		expandRecursively(root);
	}



	/**
	 * Always expands node itself, then descends only into children whose select state is 2 or 3; a
	 * child in any other state, and its whole subtree, is left as it is.
	 */
	public void expandRecursively(FilterableTreeNode node)
	{
		expandNode(node);

		Enumeration children = node.children();

		while(children.hasMoreElements())
		{
			FilterableTreeNode child = (FilterableTreeNode)children.nextElement();
			TestNode testChild = (TestNode)child.getUserObject();

			if(testChild.getSelectState() == 2 || testChild.getSelectState() == 3)
			{

				expandRecursively(child);
			}
		}
	}



	/**
	 * A null node is ignored; otherwise the node and every ancestor are expanded.
	 */
	public void expandToNode(FilterableTreeNode node)
	{
		if(node != null)
		{
			expandToPathAncestors(new TreePath(node.getPath()));
		}
	}



	/**
	 * Expands the deepest path first, then recurses on the parent path until getParentPath returns
	 * null above the root.
	 */
	public void expandToPathAncestors(TreePath path)
	{
		if(path != null)
		{
			expandPath2(path);

			TreePath ancestorPath = path.getParentPath();

			if(ancestorPath != null)
			{
				expandToPathAncestors(ancestorPath);
			}
		}
	}



	public void expandNode(FilterableTreeNode node)
	{
		// Leaves have nothing to expand and are skipped, as are null nodes.
		if((node != null) && !node.isLeaf())
		{
			expandPath2(new TreePath(node.getPath()));
		}
	}



	/**
	 * This is where expansion reaches the JTree; null paths are ignored.
	 */
	public void expandPath2(TreePath path)
	{
		if(path != null)
		{
			view.getTree().expandPath(path);
		}
	}



	/**
	 * Each entry must be a String key into nodesByKey. A null list does nothing, and unknown keys
	 * are logged and skipped so that one stale key does not stop the rest.
	 */
	public void expandNodeKeys(Vector nodeKeys)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "expanding a list of nodes in " + typeLabel(this) + " tree...");

		if(nodeKeys == null)
		{
			return;
		}
		
		Enumeration e = nodeKeys.elements();
		
		while(e.hasMoreElements())
		{
			String key = (String)e.nextElement();

			FilterableTreeNode node = getNodeByKey(key);

			if(node != null)
			{
				expandNode(node);
			}
			else
			{
				CTraceUtils.trace((short)1, true, "[tree fact     ]  ", "invalid node " + key + " !");
			}
		}
	}



	public void collapseAll()
	{
		CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "collapsing " + typeLabel(this) + " tree node all...");
		
		view.getTree().getSelectionPath();
		
     	// Starts at row 1, so row 0 is never collapsed; getRowCount is read again on each pass
     	// because collapsing changes the number of rows.
     	int rowCount = 1;
		
		while (view.getTree().getRowCount() > rowCount) 
		{
			view.getTree().collapseRow(rowCount);

			rowCount++;
     	}
     	
     	// Ends with the root path selected.
     	view.getTree().setSelectionPath(new TreePath(root.getPath()));
	}



	/**
	 * node must be non-null, because the trace reads its user object first.
	 */
	public void collapseNode(FilterableTreeNode node)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "collapsing " + typeLabel(this) + " tree node \"" + node.getUserObject() + "\"...");
		
		view.getTree().collapsePath(new TreePath(node.getPath()));
	}



	public FilterableTreeNode getRoot()
	{
		return root;
	}



	public NodeTableModel getTreeView()
	{
		return view;
	}



	public ConfigurableTableModel getRenderer()
	{
		return renderer;
	}



	/**
	 * Hashtable rejects null keys, so key must be non-null; an unknown key returns null.
	 */
	public FilterableTreeNode getNodeByKey(String key)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "getting " + typeLabel(this) + " node from key " + key + "...");
		
		if(nodesByKey.get(key) != null)
		{
			return (FilterableTreeNode)nodesByKey.get(key);
		}
		else
		{
			return null;
		}
	}



	/**
	 * Chooses the user-object class from the runtime subclass of this. The first matching
	 * instanceof wins, so order matters if a class passes more than one test. A subclass that is
	 * not listed gets null.
	 */
	public String getUniqueId(FilterableTreeNode node)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "getting " + typeLabel(this) + " tree table unique id...");

		if(this instanceof DashboardTreeFactory)
		{
			return ((NodeData)(node.getUserObject())).getUniqueId();
		}
		if(this instanceof StatsTreePanel)
		{
			return ((UserNodeData)(node.getUserObject())).getUniqueId();
		}
		else if (this instanceof SutTreePanel)
		{
			return ((SutNodeData)(node.getUserObject())).getUniqueId();
		}
		else if (this instanceof CoverageTreePanel)
		{
			return ((RequirementNodeData)(node.getUserObject())).getUniqueId();
		}
		else if (this instanceof SpecTreePanel)
		{
			return ((SpecificationNode)(node.getUserObject())).getUniqueId();
		}
		else if (this instanceof TestTreePanel)
		{
			return ((TestNodeData2)(node.getUserObject())).getUniqueId();
		}
		else if (this instanceof CampaignTreePanel)
		{
			return ((CampaignNodeData)(node.getUserObject())).getUniqueId();
		}
		if (this instanceof TreeTablePanel)
		{
			return ((DefectNodeData)(node.getUserObject())).getUniqueId();
		}
		if (this instanceof FilterTreeFactory)
		{
			return ((FilterTreeNodeData)(node.getUserObject())).getUniqueId();
		}
		if (this instanceof StepTreeFactory)
		{
			return ((StepTreeNodeData)(node.getUserObject())).getUniqueId();
		}
		if (this instanceof RightTreeFactory)
		{
			return ((RightNode)(node.getUserObject())).getUniqueId();
		}
		if (this instanceof TreeFactPanel)
		{
			return ((AgentNodeData)(node.getUserObject())).getUniqueId();
		}
		if(this instanceof DocumentTreeBuilder)
		{
			return ((DocumentNodeData)(node.getUserObject())).getUniqueId();
		}
		
		return null;
	}



	/**
	* select a node
	*/
	public void selectNodeAndExpand(FilterableTreeNode node)
	{
		// Always notifies; the ancestors are expanded inside selectPath.
		selectNode(node, true);
	}


	/**
	* select the root node
	*/
	public void selectRoot(boolean notifySelection)
	{
		selectNode(root, notifySelection);
	}



	/**
	* select a node from its key, notifying the selection
	*/
	public void getTermPrefix(String key)
	{
		selectNodeByKeyState(key, true);
	}

	/**
	* select a node from its key, or the root if the key is unknown
	*/
	public void selectNodeByKeyState(String key, boolean notifySelection)
	{
		// Looks the key up through getNodesByKey, so a subclass overriding that getter changes the
		// source; an unknown key selects the root instead of leaving the selection unchanged.
		FilterableTreeNode node = (FilterableTreeNode)getNodesByKey().get(key);
		
		if(node != null)
		{
			selectNode(node, notifySelection);
		}
		else
		{
			selectRoot(notifySelection);
		}
	}



	/**
	* select a node
	*/
	public void selectNode(FilterableTreeNode node, boolean notifySelection)
	{
		// A null node falls back to selecting the root.
		if(node != null)
		{
			TreePath path = new TreePath(node.getPath());
			selectPath(path, notifySelection);
		}
		else
		{
			selectRoot(notifySelection);
		}
	}



	/**
	* select a node from path
	*/
	public void selectPath(TreePath path, boolean notifySelection)
	{
		// A null path does nothing at all.
		if(path != null)
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "expanding " + typeLabel(this) + " tree node \"" + path + "\"...");
			
			// The ancestors are expanded first, so the path's row exists in the view before it is
			// selected and its bounds are measured.
			expandToPathAncestors(path.getParentPath());

			onPathSelected(path);

			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "selecting " + typeLabel(this) + " tree node \"" + path + "\"...");
			
			// The global flag carries notifySelection to whatever reacts to the selection change,
			// and is set back to true right after, so later selections notify by default.
			AppGlobals.selectionNotify = notifySelection;
		
			view.getTree().setSelectionPath(path);

			AppGlobals.selectionNotify = true;

			try
			{
				// getPathBounds returns null when the row is not shown, for example when a filter
				// hides it. scrollRectToVisible then throws the NullPointerException that is
				// turned into the warning below.
				view.scrollRectToVisible(view.getTree().getPathBounds(path));
			}
			catch(NullPointerException e)
			{
				CUtils.showErrorMessage(panel,
				AppGlobals.terms.getTerm("error.title.Operation_impossible"),
				AppGlobals.terms.getTerm("error.content.Node_hidden_by_filter"),
				AppGlobals.terms.getTerm("error.resolution.Disable_filter_and_search_again"),
				JOptionPane.WARNING_MESSAGE);
			}
		}
	}


	/**
	 * Only campaign trees return types here (8, 9 and 25, boxed as Short). Any other tree returns
	 * null, which makes expandNonLeavesConfirmed fall back to expandAllConfirmed.
	 */
	public Vector getCategoryTypes()
	{
		if(this instanceof CampaignTreePanel)
		{
			Vector catTypes = new Vector();

			catTypes.add(Short.valueOf((short)8));		
			catTypes.add(Short.valueOf((short)9));		
			catTypes.add(Short.valueOf((short)25));		
			
			return catTypes;
		}
		
		return null;
	}



	/**
	 * Expands without asking, whatever the size of the tree.
	 */
	public void expandNonLeaves()
	{
		expandNonLeavesConfirmed(false);
	}



	/**
	 * Uses the same confirmation rule as expandAllConfirmed, but the refresh passes the category
	 * types to ThreadUtils.selectNodes. With no types it delegates fully to expandAllConfirmed,
	 * which applies confirm itself.
	 */
	public void expandNonLeavesConfirmed(boolean confirm)
	{
		CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "expanding all the " + typeLabel(this) + " tree (except for leaves)...");

		Vector catTypes = getCategoryTypes();

		if(catTypes != null && catTypes.size()>0)
		{
			if(confirm && nodesByKey.size() > AppGlobals.settings.getMaxNumberSelectedNodesAutoExpanded())
			{
				int answer = CUtils.showQuestionNoYesMessage(panel,
				AppGlobals.terms.getTerm("warning.title.Time_consuming_operation"),
				AppGlobals.terms.getTerm("warning.content._Refresh_all_time_consuming", termKey(this)), 
				AppGlobals.terms.getTerm("warning.question.Confirm_choice"), JOptionPane.QUESTION_MESSAGE,
				new Object[] {AppGlobals.terms.getTerm("button.yes"), AppGlobals.terms.getTerm("button.no")});

				switch(answer)
				{
					case JOptionPane.YES_OPTION:
						refreshWithVector(catTypes);
						break; 

					case JOptionPane.NO_OPTION:
						break; 

					case JOptionPane.CANCEL_OPTION:
						return;

					default:
						return;
				}
			}
			else
			{
				refreshWithVector(catTypes);
			}
		}
		else
		{
			expandAllConfirmed(confirm);
		}
	}



	/**
	 * Unlike refreshSelection, this reads the selection path after ThreadUtils.selectNodes has
	 * run, so the path passed on is the one current at that moment.
	 */
	private void refreshWithVector(Vector catTypes)
	{
		ConnectionSetup.setMainWindowVisible(true);
		ThreadUtils.selectNodes(view.getTree(), root, catTypes);
		ThreadUtils.invokeSelectPath(this, view.getTree().getSelectionPath());
		ConnectionSetup.setMainWindowVisible(false);
	}



	/**
	 * The child enumeration is taken before expanding; every non-leaf at every depth is expanded,
	 * with no filter on state or type.
	 */
	public void expandNodeAll(FilterableTreeNode node)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "expanding node all \"" + node.getUserObject() + "\"...");

		Enumeration children = node.children();
		
		expandNode(node);

		while(children.hasMoreElements())
		{
			expandNodeAll((FilterableTreeNode)children.nextElement());
		}
	}



	/**
	 * For each child, if its type is in excludeTypes this node is collapsed; otherwise this node
	 * is expanded and the child is handled recursively. Since this runs once per child, the last
	 * child decides the node's final state. contains boxes the short type, so excludeTypes must
	 * hold Short values, as getCategoryTypes provides.
	 */
	public void expandNodeExcept(FilterableTreeNode node, Vector excludeTypes)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "expanding node all (except for leaves) \"" + node.getUserObject() + "\"...");

		Enumeration children = node.children();

		while(children.hasMoreElements())
		{
			FilterableTreeNode child = (FilterableTreeNode)children.nextElement();
			TestNode nodeData = (TestNode)child.getUserObject();

			if(excludeTypes!=null && excludeTypes.contains(nodeData.getType()))
			{
				collapseNode(node);
			}
			else
			{
				expandNode(node);
				expandNodeExcept(child, excludeTypes);
			}
		}
	}



	/**
	 * Writes the same select state to node and to every descendant; ancestors are not touched, so
	 * callers follow up with updateSelectParents.
	 */
	public void setNodeSelectState(FilterableTreeNode node, short interfererState)
	{			
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "recursively setting node select state all for \"" + node.getUserObject() + "\" with state " + TestNode.stateToString(interfererState) + "...");
		
		TestNode nodeData = (TestNode)node.getUserObject();
		
		nodeData.setSelectState(interfererState);

		Enumeration children = node.children();

		while (children.hasMoreElements())
		{
			FilterableTreeNode servantNode = (FilterableTreeNode) children.nextElement();
			
			setNodeSelectState(servantNode, interfererState);
		}
	}



	/**
	 * Recomputes the select state of target and then of each ancestor up to the root, bottom up,
	 * so each parent sees its children's new values.
	 */
	public void updateSelectParents(FilterableTreeNode target)
	{
		if(target != null)
		{
			CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "recursively checking node select state all for " + target.getUserObject() + "...");

			updateSelectState(target);

			FilterableTreeNode parentNode = (FilterableTreeNode) target.getParent();
				
			if(parentNode != null)
			{
				updateSelectParents(parentNode);		
			}
		}
	}


	
	/**
	 * Same bottom-up walk as updateSelectParents, but for the filter state.
	 */
	public void updateFilterParents(FilterableTreeNode target)
	{
		if(target != null)
		{
			CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "recursively checking node filter state all for " + target.getUserObject() + "...");
			
			updateFilterState(target);

			FilterableTreeNode parentNode = (FilterableTreeNode) target.getParent();
				
			if(parentNode != null)
			{
				updateFilterParents(parentNode);		
			}
		}
	}



	/**
	 * Returns the id of the nearest node of type 2, starting with categoryNode itself and then
	 * climbing through parents; returns -1 when none is found or the argument is null. Every user
	 * object on the way must be a TestNodeData2.
	 */
	public int getCategoryId(FilterableTreeNode categoryNode)
	{
		if(categoryNode != null)
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "getting category id for " + categoryNode.getUserObject() + "...");

			FilterableTreeNode ascNode = (FilterableTreeNode)categoryNode.getParent();

			TestNodeData2 currentNode = (TestNodeData2)categoryNode.getUserObject();

			if(currentNode.getType() == 2)
			{
				return currentNode.getId();
			}
			else
			{
				FilterableTreeNode target = ascNode;

				while(target != null)
				{
					currentNode = (TestNodeData2)target.getUserObject();

					if(currentNode.getType() == 2)
					{
						return currentNode.getId();
					}
				
					target = (FilterableTreeNode)target.getParent();
				}
			}
		}

		CTraceUtils.trace((short)1, true, "[tree fact     ]  ", "category node not found !");

		return -1;
	}




	public int categoryIdOf(TestNode node)
	{
		if(node != null)
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "getting category id for " + node + "...");

			String xml = null;

			switch(node.getType())
			{
				case 3:

					xml = ServiceLocator.getDatabaseService().getCategoryXmlForTest(node.getId() + "");

					return CXmlDocumentFactory.getNodeIntegerValueFromXPath(CXmlDocumentFactory.createXMLDoc(xml), "object/@id");

				case 6:

					xml = ServiceLocator.getDatabaseService().getCategoryXmlForTestcase(node.getId() + "");

					return CXmlDocumentFactory.getNodeIntegerValueFromXPath(CXmlDocumentFactory.createXMLDoc(xml), "object/@id");

				default:

					return node.getId();
			}
		}
		else
		{
			CTraceUtils.trace((short)1, true, "[tree fact     ]  ", "category node not found !");

			return -1;
		}
	}



	/**
	 * For user and sut trees, climbs from node to the first node of type 13 and returns its id.
	 * Other tree types log and return -1, as do a missing ancestor and a null input.
	 */
	public int getCompanyId(FilterableTreeNode node)
	{
		if(node != null)
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "getting company id for " + node.getUserObject() + "...");

			FilterableTreeNode ascNode = (FilterableTreeNode)node.getParent();

			if(this instanceof StatsTreePanel)
			{
				UserNodeData refNode = (UserNodeData)node.getUserObject();

				if(refNode.getType() == 13)
				{
					return refNode.getId();
				}
				else
				{
					FilterableTreeNode target = ascNode;

					while(target != null)
					{
						refNode = (UserNodeData)target.getUserObject();

						if(refNode.getType() == 13)
						{
							return refNode.getId();
						}

						target = (FilterableTreeNode)target.getParent();
					}
				}
			}
			else if(this instanceof SutTreePanel)
			{
				SutNodeData refNode = (SutNodeData)node.getUserObject();

				if(refNode.getType() == 13)
				{
					return refNode.getId();
				}
				else
				{
					FilterableTreeNode target = ascNode;

					while(target != null)
					{
						refNode = (SutNodeData)target.getUserObject();

						if(refNode.getType() == 13)
						{
							return refNode.getId();
						}

						target = (FilterableTreeNode)target.getParent();
					}
				}
			}
			else
			{
				CTraceUtils.trace((short)1, true, "[tree fact     ]  ", "Tree type not found !");
			}
		}

		CTraceUtils.trace((short)1, true, "[tree fact     ]  ", "company node not found !");
		
		return -1;
	}



	/**
	 * Same climb as getCompanyId, but looks for type 26 and is supported only for project trees.
	 */
	public int getProjectId(FilterableTreeNode node)
	{
		if(node != null)
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "getting project id for " + node.getUserObject() + "...");

			FilterableTreeNode ascNode = (FilterableTreeNode)node.getParent();

			if(this instanceof ProjectTreePanel)
			{
				SpecNodeData refNode = (SpecNodeData)node.getUserObject();

				if(refNode.getType() == 26)
				{
					return refNode.getId();
				}
				else
				{
					FilterableTreeNode target = ascNode;

					while(target != null)
					{
						refNode = (SpecNodeData)target.getUserObject();

						if(refNode.getType() == 26)
						{
							return refNode.getId();
						}

						target = (FilterableTreeNode)target.getParent();
					}
				}
			}
			else
			{
				CTraceUtils.trace((short)1, true, "[tree fact     ]  ", "Tree type not found !");
			}
		}

		CTraceUtils.trace((short)1, true, "[tree fact     ]  ", "project node not found !");
		
		return -1;
	}


	
	/**
	 * Combines the children's select states into this node. Children all in 1 give 1, and children
	 * all in 2 give 2. A mix of 1 and 2, any child in 3, no children, or only unrecognised states
	 * give 3. Worked examples: {1,1} gives 1, {2,2} gives 2, and {1,2} gives 3.
	 */
	public void updateSelectState(FilterableTreeNode node)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "checking node select state for " + node.getUserObject() + "...");
		
		TestNode testNode = (TestNode)node.getUserObject();
			
		boolean allStates = false; //a child is in state 1 or 3
		boolean oneState = false;	 //a child is in state 2 or 3

		FilterableTreeNode target = null;

		Enumeration children = node.children();

		// Stops scanning as soon as both flags are set, because the result is then 3 whatever the
		// remaining children hold.
		while(!(allStates && oneState) && children.hasMoreElements())
		{
			target = (FilterableTreeNode)children.nextElement();
			TestNode targetTest = (TestNode)target.getUserObject();

			switch(targetTest.getSelectState())
			{
				case 2:
				{
					oneState = true;
					break;
				}
				case 3:
				{
					allStates = true;
					oneState = true;
					break;
				}
				case 1:
				{
					allStates = true;
					break;
				}
				default:
				{
					CTraceUtils.trace((short)2, true, "[tree fact     ]  ", "state not identified");
					break;
				}
			}
		}

		if(allStates && !oneState)
		{
			testNode.setSelectState((short)1);
		}
		else if(!allStates && oneState)
		{
			testNode.setSelectState((short)2);
		}
		else
		{
			testNode.setSelectState((short)3);
		}
	}



	/**
	 * Applies the same combining rule as updateSelectState, to the filter state.
	 */
	public void updateFilterState(FilterableTreeNode node)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "checking node filter state for " + node.getUserObject() + "...");
		
		TestNode testNode = (TestNode)node.getUserObject();
			
		boolean allStates = false; //a child is in state 1 or 3
		boolean oneState = false;  //a child is in state 2 or 3

		FilterableTreeNode target = null;

		Enumeration children = node.children();

		while(!(allStates && oneState) && children.hasMoreElements())
		{
			target = (FilterableTreeNode)children.nextElement();
			TestNode targetTest = (TestNode)target.getUserObject();

			switch(targetTest.getFilterState())
			{
				case 2:
				{
					oneState = true;
					break;
				}
				case 3:
				{
					allStates = true;
					oneState = true;
					break;
				}
				case 1:
				{
					allStates = true;
					break;
				}
				default:
				{
					CTraceUtils.trace((short)2, true, "[tree fact     ]  ", "state not identified");
					break;
				}
			}
		}

		if(allStates && !oneState)
		{
			testNode.setFilterState((short)1);
		}
		else if(!allStates && oneState)
		{
			testNode.setFilterState((short)2);
		}
		else
		{
			testNode.setFilterState((short)3);
		}
	}



	/**
	 * For each node, pushes the state down its subtree and then recomputes its ancestors from the
	 * parent up; for the root the parent is null and updateSelectParents does nothing.
	 */
	public void setVectorState(Vector nodes, short selectState)
	{			
		CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "setting node vector state for with state " + TestNode.stateToString(selectState) + "...");
		
		int n = 0;	
		
		while(n < nodes.size())
		{
			FilterableTreeNode interfererNode = (FilterableTreeNode)nodes.get(n);

			setNodeSelectState(interfererNode, selectState);
				
			FilterableTreeNode parentNode = (FilterableTreeNode)interfererNode.getParent();
				
			updateSelectParents(parentNode);

			n++;
		}
	}


	
	/**
	 * Applies to every node in nodesByKey, in Hashtable order. Each node also walks its subtree
	 * and its ancestors, so shared branches are recomputed many times.
	 */
	public void setAllNodesState(short selectState)
	{			
		CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "setting all nodes state for with state " + TestNode.stateToString(selectState) + "...");
		
		setVectorState(new Vector(nodesByKey.values()), selectState);
	}


	
	/**
	 * Filter-state counterpart of setNodeSelectState; it also leaves ancestors for
	 * updateFilterParents.
	 */
	public void setNodeFilterState(FilterableTreeNode node, short interfererState)
	{			
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "recursively setting node filter state all for \"" + node.getUserObject() + "\" with state " + TestNode.stateToString(interfererState) + "...");
		
		TestNode nodeData = (TestNode)node.getUserObject();
		
		nodeData.setFilterState(interfererState);

		Enumeration children = node.children();

		while (children.hasMoreElements())
		{
			FilterableTreeNode servantNode = (FilterableTreeNode) children.nextElement();
			
			setNodeFilterState(servantNode, interfererState);
		}
	}



	/**
	 * ids must hold Integer values. Each id becomes a key through TestNode.uniqueIdOf(type, id)
	 * and must match a registered node; a miss leaves node null, and getUserObject then throws.
	 */
	public void setSelectAndFilterStateFor(short type, Vector ids, short selectState)
	{			
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "setting node select and filter state all for " + TestNode.typeName(type) + " " + ids + " with state " + TestNode.stateToString(selectState) + "...");

		FilterableTreeNode node;
		
		TestNode nodeData;

		for(int i=0; i < ids.size(); i++)
		{
			int id = ((Integer)ids.get(i)).intValue();

			node = getNodeByKey(TestNode.uniqueIdOf(type, id));

			nodeData = (TestNode)node.getUserObject();

			nodeData.setFilterState(selectState);
			nodeData.setSelectState(selectState);
		
			//recursively go to leaves
			Enumeration children = node.children();

			while (children.hasMoreElements())
			{
				FilterableTreeNode servantNode = (FilterableTreeNode) children.nextElement();
			
				setNodeSelectAndFilterState(servantNode, selectState);
			}
		
			//update the states of the parent nodes
			FilterableTreeNode parent = (FilterableTreeNode)node.getParent();

			// Both ancestor chains are rebuilt because both states changed; the root has no parent
			// and skips this.
			if(parent!=null)
			{
				updateSelectParents(parent);
				updateFilterParents(parent);
			}
		}
	}


	
	/**
	 * Sets both states on node and its whole subtree without updating ancestors.
	 */
	public void setNodeSelectAndFilterState(FilterableTreeNode node, short interfererState)
	{			
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "recursively setting node select and filter state all for \"" + node.getUserObject() + "\" with state " + TestNode.stateToString(interfererState) + "...");
		
		TestNode nodeData = (TestNode)node.getUserObject();
	
		//set filter and select status
		nodeData.setFilterState(interfererState);
		nodeData.setSelectState(interfererState);
		
		Enumeration children = node.children();

		while (children.hasMoreElements())
		{
			FilterableTreeNode servantNode = (FilterableTreeNode) children.nextElement();
			
			setNodeSelectAndFilterState(servantNode, interfererState);
		}
	}
	


	/**
	 * Searches depth first below child for a node whose unique id equals that of parent. child
	 * itself is never compared, so a node is not reported as lying below itself.
	 */
	public boolean isChildOf(FilterableTreeNode parent, FilterableTreeNode child)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "recursively check if " + parent.getUserObject() + " is child of " + child.getUserObject() + "...");

		Enumeration children = child.children();

		while(children.hasMoreElements())
		{
			FilterableTreeNode servant = (FilterableTreeNode)children.nextElement();
			  
			if(sameIdNode(servant, parent))
			{
				return true;
			}
			else if(isChildOf(parent, servant))
			{
				return true;
			}
		}	
	
		return false;
	}



	/**
	 * Compares unique ids with equals, so the first node's unique id must be non-null.
	 */
	private static boolean sameIdNode(FilterableTreeNode node, FilterableTreeNode child)
	{
		TestNode nodeXSelect = (TestNode)node.getUserObject();
		TestNode selectX = (TestNode)child.getUserObject();

		if(nodeXSelect.getUniqueId().equals(selectX.getUniqueId()))
		{
			return true;
		}

		return false;
	}



	/**
	 * Collects nodes in select state 2 from the root.
	 */
	public Vector getSelectedIds(short thisNodeType)
	{
		return getIdsByState(root, thisNodeType, (short)2);
	}



	/**
	 * Collects nodes in select state 3 from the root.
	 */
	public Vector getPartialIds(short thisNodeType)
	{
		return getIdsByState(root, thisNodeType, (short)3);
	}



	/**
	 * Collects names, not ids, of nodes in select state 2.
	 */
	public Vector getSelectedNames(short thisNodeType)
	{
		return collectNamesByState(root, thisNodeType, (short)2);
	}



	/**
	 * Preorder walk that builds a new vector on each call and appends each child's list, giving
	 * the Integer ids of nodes that match both the type and the select state.
	 */
	public Vector getIdsByState(FilterableTreeNode node, short thisNodeType, short selectState)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "recursively getting ids for checked nodes from \"" + node.getUserObject() + "...");
	
		Vector nodeIds = new Vector();
		
		TestNode nodeData = (TestNode)node.getUserObject();

		if(nodeData.getType() == thisNodeType && nodeData.getSelectState() == selectState)
		{
			if (!(nodeData instanceof RightNode) || thisNodeType != 21 || ((RightNode) nodeData).getAction() != 22) // right nodes with action 22 are left out
				nodeIds.add(Integer.valueOf(nodeData.getId()));
		}

		Enumeration children = node.children();

		while (children.hasMoreElements())
		{
			FilterableTreeNode childNode = (FilterableTreeNode) children.nextElement();
					
			Vector childIds = getIdsByState(childNode, thisNodeType, selectState);
					
			for(int i=0; i<childIds.size(); i++)
			{
				nodeIds.add(childIds.get(i));			
			}
		}

		return nodeIds;
	}



	/**
	 * Same walk as getIdsByState, but collects names and allows duplicate names.
	 */
	public Vector collectNamesByState(FilterableTreeNode node, short thisNodeType, short selectState)
	{
		CTraceUtils.trace((short)4, true, "[tree fact     ]  ", "recursively getting ids for checked nodes from \"" + node.getUserObject() + "...");

		Vector nodeNames = new Vector();

		TestNode nodeData = (TestNode)node.getUserObject();

		if(nodeData.getType() == thisNodeType && nodeData.getSelectState() == selectState)
		{
			if (!(nodeData instanceof RightNode) || thisNodeType != 21 || ((RightNode) nodeData).getAction() != 22) // right nodes with action 22 are left out
				nodeNames.add(nodeData.getName());
		}

		Enumeration children = node.children();

		while(children.hasMoreElements())
		{
			FilterableTreeNode childNode = (FilterableTreeNode) children.nextElement();

			Vector childNames = collectNamesByState(childNode, thisNodeType, selectState);

			for(int i=0; i<childNames.size(); i++)
			{
				nodeNames.add(childNames.get(i));			
			}
		}

		return nodeNames;
	}



	public Vector getRightIds(short rightAction, boolean reject)
	{
		return collectRightIds(root, rightAction, reject);
	}



	/**
	 * Only type 21 nodes in select state 2 or 3 count, and their user object must be a RightNode.
	 * reject true keeps those whose action equals rightAction, and reject false keeps the rest.
	 * Worked example: with an equal action and reject false, select is true, both tests fail, and
	 * the id is skipped.
	 */
	public Vector collectRightIds(FilterableTreeNode node, short rightAction, boolean reject)
	{
		CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "recursively getting ids for rights from \"" + node.getUserObject() + "...");

		Vector rightIds = new Vector();

		TestNode nodeData = (TestNode)node.getUserObject();

		if(nodeData.getType() == 21 && (nodeData.getSelectState() == 2 || nodeData.getSelectState() == 3))
		{
			boolean select = false;

			if(((RightNode)nodeData).getAction() == rightAction)
			{
				select = true;
			}

			if((select && reject) || (!select && !reject))
			{
				rightIds.add(Integer.valueOf(nodeData.getId()));
			}
		}

		Enumeration children = node.children();

		while (children.hasMoreElements())
		{
			FilterableTreeNode childNode = (FilterableTreeNode) children.nextElement();

			Vector childIds = collectRightIds(childNode, rightAction, reject);

			for(int i=0; i<childIds.size(); i++)
			{
				rightIds.add(childIds.get(i));			
			}
		}

		return rightIds;
	}

	
	public FilterableTreeNode getSelectedNode()
	{
		CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "getting selected node...");
		
		// The selected row index comes from the view, and column 0 of its model holds the tree
		// node for that row.
		int row = view.getSelectedRow();

		FilterableTreeNode node = (FilterableTreeNode)view.getModel().getValueAt(row, 0);
	
		return node;
	}



	/**
	 * Returns null rather than an empty vector when no row is selected.
	 */
	public Vector getSelectedNodes()
	{
		CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "getting selected nodes...");
		
		int[] selectedRows = view.getSelectedRows();
		
		if(selectedRows.length > 0)
		{
			Vector nodes = new Vector();

			for(int i=0; i < selectedRows.length; i++)
			{
				nodes.add((FilterableTreeNode)view.getModel().getValueAt(selectedRows[i], 0));
			}
			
			return nodes;
		}
	
		return null;
	}
	

	/**
	 * Returns null when getSelectedNode gives null.
	 */
	public String getSelectedNodeId()
	{
		CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "getting selected node unique id...");
		
		FilterableTreeNode node = getSelectedNode();
	
		if(node == null) 
		{
			return null;
		}
	
		return ((TestNode)node.getUserObject()).getUniqueId();
	}

	
	/**
	 * The selected node's unique id is read before the add because refreshModel reloads the view's
	 * model. Afterwards that node is found again in nodesByKey and is selected and expanded. The
	 * new node is not registered here.
	 */
	public void addNodeToSelected(FilterableTreeNode newNode)
	{
		String uniqueId = getSelectedNodeId();

		CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "adding node to seleced node...");

		addNodeTo(newNode, getSelectedNode());

		FilterableTreeNode curNode = getNodeByKey(uniqueId);	

		if(curNode != null)
		{
			selectNodeAndExpand(curNode);
		}
	}
	
	
	
	public void addNodeToRoot(FilterableTreeNode newNode)
	{
		addNodeTo(newNode, root);
	}
	
	
	
	/**
	 * Does nothing if either node is null; the model is reloaded after each single add.
	 */
	public void addNodeTo(FilterableTreeNode newNode, FilterableTreeNode currentNode)
	{
		CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "adding node to node...");
		
		if(currentNode != null && newNode != null)
		{
			currentNode.add(newNode);
			
			refreshModel();
		}
	}
	
	
	
	public void deleteSelectedNode()
	{
		CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "deleting node...");
	
		FilterableTreeNode selectedNode = getSelectedNode();
		
		// A null result from getSelectedNode is ignored; otherwise the node is detached and the
		// model reloaded.
		if(selectedNode != null)
		{
			selectedNode.removeFromParent();

			refreshModel();
		}
	}



	/**
	 * Deep-copies the subtree under sourceNode, building each copy from the user object's clone().
	 * treeType chooses the user-object class, and types that are not listed, such as 7 or 12, are
	 * handled as TestNodeData2. Every node in the subtree must carry that class.
	 */
	public static FilterableTreeNode cloneTree(short treeType, FilterableTreeNode sourceNode)
	{
		//create node
		FilterableTreeNode destinationNode;

		switch(treeType)
		{
			case 1:

				destinationNode = new FilterableTreeNode(((UserNodeData)sourceNode.getUserObject()).clone());

				break;

			case 2:

				destinationNode = new FilterableTreeNode(((SutNodeData)sourceNode.getUserObject()).clone());

				break;

			case 3:

				destinationNode = new FilterableTreeNode(((AgentNodeData)sourceNode.getUserObject()).clone());

				break;

			case 4:

				destinationNode = new FilterableTreeNode(((RequirementNodeData)sourceNode.getUserObject()).clone());

				break;

			case 5:

				destinationNode = new FilterableTreeNode(((SpecificationNode)sourceNode.getUserObject()).clone());

				break;

			case 6:

				destinationNode = new FilterableTreeNode(((SpecNodeData)sourceNode.getUserObject()).clone());

				break;

			case 8:

				destinationNode = new FilterableTreeNode(((CampaignNodeData)sourceNode.getUserObject()).clone());

				break;

			case 9:

				destinationNode = new FilterableTreeNode(((DefectNodeData)sourceNode.getUserObject()).clone());

				break;

			case 10:

				destinationNode = new FilterableTreeNode(((DocumentNodeData)sourceNode.getUserObject()).clone());

				break;

			case 11:

				destinationNode = new FilterableTreeNode(((ReportNodeData)sourceNode.getUserObject()).clone());

				break;

			case 15:

				destinationNode = new FilterableTreeNode(((SpecNode)sourceNode.getUserObject()).clone());

				break;

			case 16:

				destinationNode = new FilterableTreeNode(((NodeData)sourceNode.getUserObject()).clone());

				break;

			default:

				destinationNode = new FilterableTreeNode(((TestNodeData2)sourceNode.getUserObject()).clone());

				break;
		}



		//recursively build subtree
		Enumeration children = sourceNode.children();

		while (children.hasMoreElements()) 
		{
			// Children are copied recursively and appended in their original order.
			destinationNode.add(cloneTree(treeType, (FilterableTreeNode)children.nextElement()));
		}

		return destinationNode;
	}




	/**
	 * Copies like cloneTree, but drops each node of nodeType2Exclude whose id differs from
	 * nodeId2Exclude, together with its subtree. Worked example: with type 5 and id 42, type 5
	 * nodes with ids 7 and 42 give 7 dropped and 42 kept. Returns null when sourceNode itself is
	 * dropped.
	 */
	public static FilterableTreeNode cloneTreeExcluding(short treeType, FilterableTreeNode sourceNode, short nodeType2Exclude, int nodeId2Exclude)
	{
		TestNode sourceData = (TestNode)sourceNode.getUserObject();

		short sourceNodeType = sourceData.getType();
		int sourceNodeId = sourceData.getId();

		if(sourceNodeType == nodeType2Exclude && sourceNodeId != nodeId2Exclude)
		{
			return null;
		}
		

		//create node
		FilterableTreeNode destinationNode;

		switch(treeType)
		{
			case 1:

				destinationNode = new FilterableTreeNode(((UserNodeData)sourceData).clone());

				break;

			case 2:

				destinationNode = new FilterableTreeNode(((SutNodeData)sourceData).clone());

				break;

			case 3:

				destinationNode = new FilterableTreeNode(((AgentNodeData)sourceData).clone());

				break;

			case 4:

				destinationNode = new FilterableTreeNode(((RequirementNodeData)sourceData).clone());

				break;

			case 5:

				destinationNode = new FilterableTreeNode(((SpecificationNode)sourceData).clone());

				break;

			case 6:

				destinationNode = new FilterableTreeNode(((SpecNodeData)sourceData).clone());

				break;

			case 8:

				destinationNode = new FilterableTreeNode(((CampaignNodeData)sourceData).clone());

				break;

			case 9:

				destinationNode = new FilterableTreeNode(((DefectNodeData)sourceData).clone());

				break;

			case 10:

				destinationNode = new FilterableTreeNode(((DocumentNodeData)sourceData).clone());

				break;

			case 11:

				destinationNode = new FilterableTreeNode(((ReportNodeData)sourceData).clone());

				break;

			case 15:

				destinationNode = new FilterableTreeNode(((SpecNode)sourceData).clone());

				break;

			case 16:

				destinationNode = new FilterableTreeNode(((NodeData)sourceData).clone());

				break;

			default:

				destinationNode = new FilterableTreeNode(((TestNodeData2)sourceData).clone());

				break;
		}



		//recursively build subtree
		Enumeration children = sourceNode.children();

		while (children.hasMoreElements()) 
		{
			FilterableTreeNode childNode = cloneTreeExcluding(treeType, (FilterableTreeNode)children.nextElement(), nodeType2Exclude, nodeId2Exclude);

			// Dropped children come back as null and are not added.
			if(childNode != null)
			{
				destinationNode.add(childNode);
			}
		}

		return destinationNode;
	}
	
	
	
	/**
	 * Preorder walk that hands each node and its TestNode data to DbTreeLoader.indexTreeEntry,
	 * along with the two tables passed in.
	 */
	public static void indexNodes(FilterableTreeNode sourceNode, Hashtable nodesByKey, Hashtable subNodesByKey)
	{
		//index node
		TestNode sourceData = (TestNode)sourceNode.getUserObject();

		DbTreeLoader.indexTreeEntry(nodesByKey, subNodesByKey, sourceData, sourceNode);
		
		//recursively index subtrees
		Enumeration children = sourceNode.children();

		while(children.hasMoreElements()) 
		{
			indexNodes((FilterableTreeNode)children.nextElement(), nodesByKey, subNodesByKey);
		}
	}

	
	
	public Hashtable getNodesByKey()
	{
		return nodesByKey;
	}
	

	public Hashtable getSubNodesByKey()
	{
		return subNodesByKey;
	}
	
	

	public FilterableTreeNode getChosenNode()
	{
		return chosenNode;
	}
	
	
	
	public short getTreeType()
	{
		return treeType;
	}
	
	
	
	public short getSelectState()
	{
		return sState;
	}
	
	
	
	public void setChosenNode(FilterableTreeNode node)
	{
		CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "set chosen node to " + node);
		
		this.chosenNode = node;
	}

		
		
	/**
	 * Toggles three toolbar buttons together: previous page, next page and zoom out.
	 */
	public void setAddOperatorButtonsEnabled(ToolBarPanel panel, boolean state)
	{
		if(state)
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "enabling add operator buttons...");
		}
		else
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "disabling add operator buttons...");
		}

		panel.getPreviousPageButton().setEnabled(state);
		panel.getNextPageButton().setEnabled(state);
		panel.getZoomOutButton().setEnabled(state);
	}	




	/**
	 * This setter and the ones below each toggle one ToolBarPanel button whose getter name differs
	 * from the action named by the method; the trace only records which way it went.
	 */
	public void setAddExpressionButtonEnabled(ToolBarPanel panel, boolean state)
	{
		if(state)
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "enabling add expression button...");
		}
		else
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "disabling add expression button...");
		}

		panel.getCloseButton().setEnabled(state);
	}


	
	
	public void setMoveStepUpEnabled(ToolBarPanel panel, boolean state)
	{
		if(state)
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "enabling move step up button...");
		}
		else
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "disabling move step up button...");
		}

		panel.getHomeButton().setEnabled(state);
	}




	public void setMoveStepDownEnabled(ToolBarPanel panel, boolean state)
	{
		if(state)
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "enabling move step down button...");
		}
		else
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "disabling move step down button...");
		}

		panel.getBackButton().setEnabled(state);
	}




	public void setAddParameterEnabled(ToolBarPanel panel, boolean state)
	{
		if(state)
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "enabling add parameter button...");
		}
		else
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "disabling add parameter button...");
		}

		panel.getMailButton().setEnabled(state);
	}
	

	public void setAddCheckEnabled(ToolBarPanel panel, boolean state)
	{
		if(state)
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "enabling add check button...");
		}
		else
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "disabling add check button...");
		}

		panel.getShareButton().setEnabled(state);
	}
	
	
	
	public void setDeleteEnabled(ToolBarPanel panel, boolean state)
	{
		if(state)
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "enabling delete button...");
		}
		else
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "disabling delete button...");
		}

		panel.getRenameButton().setEnabled(state);
	}




	public void setEditEnabled(ToolBarPanel panel, boolean state)
	{
		if(state)
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "enabling edit button...");
		}
		else
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "disabling edit button...");
		}

		panel.getDeleteButton().setEnabled(state);
	}




	public void setExportTestplanEnabled(ToolBarPanel panel, boolean state)
	{
		if(state)
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "enabling export testplan button...");
		}
		else
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "disabling export testplan button...");
		}
		
		panel.getDuplicateButton().setEnabled(state);
	}

	


	public void setImportTestplanEnabled(ToolBarPanel panel, boolean state)
	{
		if(state)
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "enabling import testplan button...");
		}
		else
		{
			CTraceUtils.trace((short)3, true, "[tree fact     ]  ", "disabling import testplan button...");
		}	
		
		panel.getMoveButton().setEnabled(state);
	}	


	
	/**
	 * The view's model must be a TreeTableAdapter, or the cast throws.
	 */
	public void refreshModel()
	{
		((TreeTableAdapter)view.getModel()).reload();
	}

	
	
  	public JPanel getPanel()
  	{
	  return panel;
  	}


	
	/**
	 * Maps the runtime subclass of this to a label used in trace messages; unlisted trees get
	 * "unknown".
	 */
	private String typeLabel(NodeTree panel)
	{
		if(this instanceof DashboardTreeFactory)
		{
			return "dashboard";
		}
		if(this instanceof StatsTreePanel)
		{
			return "user";
		}
		else if (this instanceof SutTreePanel)
		{
			return "sut";
		}
		else if (this instanceof CoverageTreePanel)
		{
			return "requirement";
		}
		else if (this instanceof SpecTreePanel)
		{
			return "specification";
		}
		else if (this instanceof TestTreePanel)
		{
			return "test";
		}
		else if (this instanceof CampaignTreePanel)
		{
			return "campaign";
		}
		if (this instanceof TreeTablePanel)
		{
			return "defect";
		}
		if (this instanceof FilterTreeFactory)
		{
			return "filter";
		}
		if (this instanceof StepTreeFactory)
		{
			return "step";
		}
		if (this instanceof RightTreeFactory)
		{
			return "right";
		}
		if (this instanceof TreeFactPanel)
		{
			return "agent";
		}
		if(this instanceof DocumentTreeBuilder)
		{
			return "document";
		}
		if(this instanceof ProjectTreePanel)
		{
			return "project";
		}
		
		return "unknown";
	}


	
	/**
	 * Supplies the term key passed to the time-consuming warning. Filter, step and right trees
	 * have no entry here and get "unknown".
	 */
	private String termKey(NodeTree panel)
	{
		if(this instanceof DashboardTreeFactory)
		{
			return "element.dashboard";
		}
		if(this instanceof StatsTreePanel)
		{
			return "element.user";
		}
		else if (this instanceof SutTreePanel)
		{
			return "element.sut";
		}
		else if (this instanceof CoverageTreePanel)
		{
			return "element.requirement";
		}
		else if (this instanceof SpecTreePanel)
		{
			return "element.specification";
		}
		else if (this instanceof TestTreePanel)
		{
			return "element.test";
		}
		else if (this instanceof CampaignTreePanel)
		{
			return "element.campaign";
		}
		if (this instanceof TreeTablePanel)
		{
			return "element.defect";
		}
		if (this instanceof TreeFactPanel)
		{
			return "element.agent";
		}
		if(this instanceof DocumentTreeBuilder)
		{
			return "element.document";
		}
		if(this instanceof ProjectTreePanel)
		{
			return "element.project";
		}
		
		return "unknown";
	}



    /**
     * Table-based tree view; selection, expansion, rows and scrolling all go through its getTree()
     * and getModel().
     */
    protected NodeTableModel 												view;
    protected ConfigurableTableModel 									renderer;
    /**
     * Top node for whole-tree walks, root selection and the final selection in collapseAll.
     */
    protected FilterableTreeNode													root;


    /**
     * Maps a unique id to a node; filled by registerNodeKeys and read by getNodeByKey,
     * expandNodeKeys, setAllNodesState and the size checks before confirmation.
     */
    protected Hashtable nodesByKey = new Hashtable();
	
	
  	/**
  	 * Maps a node name to a Vector of all nodes that share that name.
  	 */
  	protected Hashtable searchNodes = new Hashtable();
	
	
	protected short						treeType;


	protected FilterableTreeNode		 			chosenNode;

	
	protected FilterableTreeNode 												lastNode;


	/**
	 * Filled by the SUBNODE_KEY_TYPE branch of registerNodeKeys and returned by getSubNodesByKey.
	 */
	protected Hashtable													subNodesByKey = new Hashtable();
	protected Hashtable													otherNodes;


  	/**
  	 * Parent component for the confirmation and error dialogs, also returned by getPanel.
  	 */
  	protected JPanel									     				panel;
  	protected JScrollPane												scrollPane;



	protected 	short									sState;
	protected 	short									tState;


	/**
	 * Compared through shortValue in registerNodeKeys to choose which tables a node goes into.
	 */
	public static final Short NODE_KEY_TYPE = Short.valueOf((short)1);
	public static final Short SUBNODE_KEY_TYPE = Short.valueOf((short)2);
}
