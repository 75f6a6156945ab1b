/*
 * Builds and runs a tree table of agent nodes whose layout depends on a tree type. buildTree
 * stores the root and index tables, installs an AgentTableModel and totals agent counts up the
 * tree. It then sets up the selection mode, column widths, tree UI, a listener, per-column
 * renderers and editors, and a toolbar, all wrapped in one panel. setNodeSelectState writes a
 * state down a subtree, and updateSelectState derives a node's state from its children. The
 * collect methods walk from the root, gathering values of selected type-24 nodes. buildTree has to
 * run first, since the other methods use what it sets.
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

public class TreeFactPanel extends NodeTree implements AppConstants
{
	/**
	 * Panel model given at construction; the tree listener and toolbar receive it, and buildTree
	 * selects the root only when it is a ConfigurablePanel.
	 */
	private final TreeProvider model;
	private ToolBarPanel toolbar;
	/**
	 * Null until buildTree runs; onPathSelected does nothing while it is null.
	 */
	public AgentTreeListener treeHandler;

	public TreeFactPanel(final TreeProvider model)
	{
        super();
		this.model = model;
	}

	/**
	 * The shorter overloads fill in an empty selection vector and then a null search node.
	 */
	public void buildTree(short treeType, final FilterableTreeNode root, final Hashtable nodesByKey, final Hashtable searchNodes)
	{
		buildTree(treeType, new Vector(), root, nodesByKey, searchNodes);
	}

    public void buildTree(short treeType, final Vector selectedNodes, final FilterableTreeNode root, final Hashtable nodesByKey, final Hashtable searchNodes)
    {
		buildTree(treeType, selectedNodes, root, null, nodesByKey, searchNodes);
    }

    public void buildTree(short treeType, final Vector selectedNodes, final FilterableTreeNode root, final FilterableTreeNode search, final Hashtable nodesByKey, final Hashtable searchNodes)
	{
		CTraceUtils.trace((short) 3, true, "[agnt tree fact]  ", "   > building tree...");

		this.treeType = treeType;
		this.root = root;
		this.nodesByKey = nodesByKey;
		this.searchNodes = searchNodes;
		// Tree types 8, 1 and 4 are condensed: the flag shapes the tree UI, cell renderers and
		// background, and suppresses column editors.
		final boolean condensed = treeType == 8 || treeType == 1 || treeType == 4;

		renderer = new AgentTableModel(treeType);
		renderer.setComparator(new NodeComparator8((AgentTableModel)renderer));
		renderer.setRoot(root); // construct the list
		propagateCounts(this.root); // update agent counts

		// Only tree type 6 allows several separate ranges to be selected; every other type allows
		// one contiguous range.
		if (treeType == 6)
		{
			view.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);    // MULTIPLE SELECT
		}
		else
		{
			view.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		}

		if (model instanceof ConfigurablePanel)
		{
			selectRoot(true);
		}

		view.getTableHeader().setReorderingAllowed(false);
		view.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// The preferred, minimum and maximum width arrays are indexed by column, so each needs at
		// least getColumnCount entries.
		for (int i = 0; i < renderer.getColumnCount(); i++)
		{
			view.getColumnModel().getColumn(i).setPreferredWidth(((AgentTableModel)renderer).getPreferredWidths()[i]);
			view.getColumnModel().getColumn(i).setMinWidth(((AgentTableModel)renderer).getMinWidths()[i]);
			view.getColumnModel().getColumn(i).setMaxWidth(((AgentTableModel)renderer).getMaxWidths()[i]);
		}

   		CTraceUtils.trace((short) 4, true, "[agnt tree fact]  ", "setting renderer for the tree...");
        view.getTree().setUI(new ColoredTreeUI((short) 3, condensed));    // mutually exclusive with setTreeCellRenderer
   		view.getTree().setCellRenderer(new NodeCellRenderer4(condensed));

		// One listener handles both selection and expansion events and gets the selected nodes,
		// search node and condensed flag.
		treeHandler = new AgentTreeListener(view.getTree(), model, selectedNodes, search, condensed);
		view.getTree().addTreeSelectionListener(treeHandler);
		view.getTree().addTreeExpansionListener(treeHandler);

		for (int i = 0; i < renderer.getColumnCount(); i++) // instantiate renderers for each column
		{
			// Renderer classes are matched by exact class equality; CheckBoxCellRenderer and
			// CheckboxCellRenderer are separate classes, and a class not listed here, or a null
			// entry, leaves the column's default renderer.
			final Class columnRendereClass = ((AgentTableModel)renderer).getColumnRendererClasses()[i];
			if (columnRendereClass != null)
			{
				CTraceUtils.trace((short) 4, true, "[agnt tree fact]  ", "setting renderer for column " + i + "...");
				if (columnRendereClass == CheckBoxCellRenderer.class)
				{
					view.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(view, condensed));
				}
				else if (columnRendereClass == CheckboxCellRenderer.class)
				{
					view.getColumnModel().getColumn(i).setCellRenderer(new CheckboxCellRenderer(view, condensed));
				}
				else if (columnRendereClass == StatsCellRenderer2.class)
				{
					view.getColumnModel().getColumn(i).setCellRenderer(new StatsCellRenderer2(view, renderer, condensed));
				}
				else if (columnRendereClass == RadioButtonCellRenderer.class)
				{
					view.getColumnModel().getColumn(i).setCellRenderer(new RadioButtonCellRenderer(view, selectedNodes, this, search, condensed));
				}
				else if (columnRendereClass == PercentCellRenderer2.class)
				{
					view.getColumnModel().getColumn(i).setCellRenderer(new PercentCellRenderer2(view, condensed)); // show percent count display
				}
				else if (columnRendereClass == PercentCellRenderer.class)
				{
					view.getColumnModel().getColumn(i).setCellRenderer(new PercentCellRenderer(view, condensed)); // show percent count graphical display
				}
			}

			// In condensed mode no editor is assigned to any column.
			if (!condensed)
			{
				final Class columnEditorClass = ((AgentTableModel)renderer).getColumnEditorClasses()[i];
				if (columnEditorClass != null)
				{
					CTraceUtils.trace((short) 4, true, "[agnt tree fact]  ", "setting editor for column " + i + "...");
					if (columnEditorClass == CheckBoxCellEditor.class)
					{
						view.getColumnModel().getColumn(i).setCellEditor(new CheckBoxCellEditor(view, this));
					}
					else if (columnEditorClass == CheckBoxCellEditor2.class)
					{
						view.getColumnModel().getColumn(i).setCellEditor(new CheckBoxCellEditor2(view, this));
					}
					else if (columnEditorClass == RadioCellEditor.class)
					{
						view.getColumnModel().getColumn(i).setCellEditor(new RadioCellEditor(view, selectedNodes, this, search, condensed));
					}
					else if (columnEditorClass == BoundNumberCellEditor.class)
					{
						view.getColumnModel().getColumn(i).setCellEditor(new BoundNumberCellEditor(view, this, condensed, 1, 32));
					}
					else if (columnEditorClass == SeverityCellEditor.class)
					{
						view.getColumnModel().getColumn(i).setCellEditor(new SeverityCellEditor(view, this, condensed));
					}
				}
			}
		}

				// scroll pane (make the panel scrollable)
		scrollPane = new JScrollPane(view);
		scrollPane.getViewport().setBackground(ColoredTreeUI.pickBackground(condensed));

		// Only the first of the 17 flag words is set: 1 + 2 + 8 + 4194304 gives 4194315, and tree
		// types 1 to 5 add 16 for 4194331.
		final long[] configButtonFlags = new long[17];
		configButtonFlags[0] = 1L + 2L + 8L + 4194304L;
		if (treeType == 1 || treeType == 2 || treeType == 3 || treeType == 4 || treeType == 5)
		{
			configButtonFlags[0] += 16L;
		}

		toolbar = new ToolBarPanel(model, configButtonFlags, (short) 3, searchNodes);

		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
	   	panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
		panel.add(scrollPane, BorderLayout.CENTER);
	}

	@Override
	public void onPathSelected(final TreePath path)
	{
		// Records the path on the listener and then sleeps 210 ms on the calling thread; before
		// buildTree it does nothing.
		if (treeHandler != null)
		{
			treeHandler.setLastToggledPath(path);
			CUtils.sleep(210);
 		}
	}

	/**
	 * Works bottom-up: children are totalled first, then a node of type 3 or 1 sums its children.
	 * Each type-3 child adds its own agent count, each type-24 child adds 1, and other child types
	 * add nothing. Type-24 nodes are skipped entirely and keep their count, and nodes of any other
	 * type are set to 0. Example: a type-1 node with two type-24 children and a type-3 child
	 * holding 5 gets 7.
	 */
	public void propagateCounts(final FilterableTreeNode node)
	{
	   	CTraceUtils.trace((short) 4, true, "[agnt tree fact]  ", "recursively propagating (ascending) stats for node " + getNodePath(node) + "...");

		int nbAgents = 0;
		final AgentNodeData data = ((AgentNodeData)node.getUserObject());
		final short dataType = data.getType();
		if (dataType != 24)
		{
			for (Enumeration e = node.children(); e.hasMoreElements();) // call recursively first
			{
				final FilterableTreeNode child = (FilterableTreeNode)e.nextElement();
				propagateCounts(child);
			}

			for (Enumeration e = node.children(); e.hasMoreElements();) // accumulate results
			{
				final FilterableTreeNode child = (FilterableTreeNode)e.nextElement();
				final AgentNodeData childData = ((AgentNodeData)child.getUserObject());
				// The test depends only on the parent's type, so for a parent other than 3 or 1
				// every child is skipped and the total stays 0.
				if (dataType != 3 && dataType != 1)
				{
					continue;
				}

				switch (childData.getType())
				{
					case 3:
						nbAgents += childData.getNbAgents();
						break;
					case 24:
						nbAgents += 1;
						break;
					default:
				}
			}

			if (data != null)
			{
				data.setNbAgents(nbAgents);
			}
		}
	}

// ******************************* last redefinitions to adapt nodes data to tree fact *******************************************

	@Override
	public void setNodeSelectState(final FilterableTreeNode node, final short selectState)
	{
		// The same state is written to this node and then, depth-first, to every descendant, with
		// no recomputation of mixed states.
		CTraceUtils.trace((short) 4, true, "[agnt tree fact]  ", "recursively setting node select state all for \"" + node.getUserObject() + "\" with state " + AgentNodeData.selectStateName(selectState) + "...");
		((AgentNodeData)node.getUserObject()).setSelectState(selectState);
		for (Enumeration e = node.children(); e.hasMoreElements();)
		{
			final FilterableTreeNode child = (FilterableTreeNode)e.nextElement();
			setNodeSelectState(child, selectState);
		}
	}

 	@Override
	public void updateSelectState(final FilterableTreeNode node)
	{
		CTraceUtils.trace((short) 3, true, "[agnt tree fact]  ", "checking node select state for " + node.getUserObject() + "...");

		final AgentNodeData data = (AgentNodeData)node.getUserObject();
		boolean childrenSelected = false;
		boolean childrenUnselected = false;
		// A child in state 1 sets the unselected flag, 2 the selected flag and 3 both; the loop
		// stops early once both flags are set.
		for (Enumeration e = node.children(); e.hasMoreElements();)
		{
			final AgentNodeData childData = (AgentNodeData)((FilterableTreeNode)e.nextElement()).getUserObject();
			switch (childData.getSelectState())
			{
				case 1:
					childrenUnselected = true;
					break;
				case 2:
					childrenSelected = true;
					break;
				case 3:
					childrenUnselected = true;
					childrenSelected = true;
					break;
				default:
					CTraceUtils.trace((short) 2, true, "[agnt tree fact]  ", "state not identified");
			}
			if (childrenSelected && childrenUnselected)
			{
				break;
			}
		}
		// Children all in state 2 give 2 and all in state 1 give 1. Anything else gives 3:
		// children 2 and 1 together, a node with no children, or only unrecognized states.
		if (childrenSelected && !childrenUnselected)
		{
			data.setSelectState((short) 2);
		}
		else if (!childrenSelected && childrenUnselected)
		{
			data.setSelectState((short) 1);
		}
		else
		{
			data.setSelectState((short) 3);
		}
	}

	public Hashtable refreshSelection()
	{
		return collectNbInstances(root);
	}

	/**
	 * Gathers, for this node and its subtree, the id-to-instance-count pairs of type-24 nodes in
	 * state 2; child tables are merged into the parent's, so a repeated id keeps the value from
	 * the last child merged.
	 */
	public Hashtable collectNbInstances(final FilterableTreeNode node)
	{
		CTraceUtils.trace((short) 3, true, "[agnt tree fact]  ", "recursively getting nb instances for checked nodes from \"" + node.getUserObject() + "...");

		final Hashtable hashtable = new Hashtable();
		final AgentNodeData data = (AgentNodeData)node.getUserObject();
		if (data.getType() == 24 && data.getSelectState() == 2)
		{
			hashtable.put(data.getId(), data.getNbInstances());
		}
		for (Enumeration e = node.children(); e.hasMoreElements();)
		{
			final FilterableTreeNode child = (FilterableTreeNode)e.nextElement();
			final Hashtable childHashtable = collectNbInstances(child);
			for (Enumeration f = childHashtable.keys(); f.hasMoreElements();)
			{
				// Keys are cast to Integer, so node ids must be Integer values.
				final Integer id = (Integer)f.nextElement();
				hashtable.put(id, (Integer)childHashtable.get(id));
			}
		}
		return hashtable;
	}

	public Hashtable getSynchronization()
	{
		return collectSynchronization(root);
	}

	/**
	 * Same walk as collectNbInstances, but the values are synchronization values and are cast to
	 * Short when merged.
	 */
	public Hashtable collectSynchronization(final FilterableTreeNode node)
	{
		CTraceUtils.trace((short) 3, true, "[agnt tree fact]  ", "recursively getting synchronization for checked nodes from \"" + node.getUserObject() + "...");

		final Hashtable hashtable = new Hashtable();
		final AgentNodeData data = (AgentNodeData)node.getUserObject();
		if (data.getType() == 24 && data.getSelectState() == 2)
		{
			hashtable.put(data.getId(), data.getSynchronization());
		}
		for (Enumeration e = node.children(); e.hasMoreElements();)
		{
			final FilterableTreeNode child = (FilterableTreeNode)e.nextElement();
			final Hashtable childHashtable = collectSynchronization(child);
			for (Enumeration f = childHashtable.keys(); f.hasMoreElements();)
			{
				final Integer id = (Integer)f.nextElement();
				hashtable.put(id, (Short)childHashtable.get(id));
			}
		}
		return hashtable;
	}

	/**
	 * paths holds tree nodes, not TreePath objects, and values holds Integer counts at the same
	 * indexes; values needs at least as many entries as paths.
	 */
	public void setNbInstances(final Vector paths, final Vector values)
	{
		CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "setting node vector nbInstances...");

		for (int i = 0; i < paths.size(); i++)
		{
			final FilterableTreeNode node = (FilterableTreeNode)paths.get(i);
			((AgentNodeData)node.getUserObject()).setNbInstances(((Integer)values.get(i)).intValue());
		}
	}

	/**
	 * Parallel vectors as in setNbInstances, with Short values for synchronization.
	 */
	public void setSynchronization(final Vector paths, final Vector values)
	{
		CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "setting node vector synchronization...");

		for (int i = 0; i < paths.size(); i++) // update synchronization status
		{
			final FilterableTreeNode node = (FilterableTreeNode)paths.get(i);
			((AgentNodeData)node.getUserObject()).setSynchronization(((Short)values.get(i)).shortValue());
		}
	}

    @Override
	public ToolBarPanel getButtonPanel()
	{
		// Null until buildTree creates the toolbar.
		return toolbar;
	}
}
