/*
 * Builds and manages a tree table of report nodes. buildTree wires up the model, comparator,
 * column sizes, renderers, editors, selection listener and toolbar into this.panel. propagateStats
 * sums report counts bottom-up once, during the build. setSelectState pushes a check state down a
 * subtree, and checkSelectState derives a node's state from its direct children. The shorter
 * buildTree overloads delegate with an empty allowed-type list and no preselected node.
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

/** Tree panel for report nodes, with column renderers and editors, check states and
 * statistics summed up from the subnodes.
 */
public class TreeReportPanel extends BaseTreePanel implements AppConstants
	{
	/**
	 * The owner is handed to the selection listener and the toolbar, and it decides whether the
	 * root is selected at build time.
	 */
	private final TreeView owner;
	private ToolbarPanel headerBar;
	/**
	 * Null until buildTree runs; onPathSelected checks for that.
	 */
	public SqlReportTreeListener selectionListener;

	public TreeReportPanel(TreeView owner)
		{
		super();
		this.owner = owner;
		}

	public void buildTree(short type, SearchTreeNode root, Hashtable nodesByKey, Hashtable searchNodes)
		{
		this.buildTree(type, new Vector(), root, nodesByKey, searchNodes);
		}

	public void buildTree(short type, Vector allowedTypes, SearchTreeNode root, Hashtable nodesByKey, Hashtable searchNodes)
		{
		this.buildTree(type, allowedTypes, root, null, nodesByKey, searchNodes);
		}

	public void buildTree(short type, Vector allowedTypes, SearchTreeNode root, SearchTreeNode selectedNode, Hashtable nodesByKey, Hashtable searchNodes)
		{
		CTraceUtils.trace((short) 3, true, "[rep tree fact ]  ", "   > building tree...");
		this.treeType = type;
		// Always false here, so renderers receive false and the editor block below always runs.
		boolean testSetup = false;
		this.rootNode = root;
		this.nodesByKey = nodesByKey;
		this.searchNodes = searchNodes;
		this.nodeContext = new ReportTreeModel(type);
		this.nodeContext.setComparator(new SqlReportNodeComparator((ReportTreeModel) this.nodeContext));
		this.nodeContext.setRoot(this.rootNode);
		// Counts are summed before the TreeTable is created, so the first paint already shows
		// them.
		this.propagateStats(this.rootNode);
		this.treeView = new TreeTable(this.nodeContext);
		// Type 0 allows multiple-interval selection; every other type is limited to a single
		// interval.
		if (type == 0)
			this.treeView.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		else
			this.treeView.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// Runs before the selection listener is attached below, so SqlReportTreeListener is not
		// told of this initial root selection.
		if (this.owner instanceof ListPanelWrapper)
			selectRoot( true );
		this.treeView.getTableHeader().setReorderingAllowed(false);
		this.treeView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// The three width arrays are indexed by column, so each needs at least getColumnCount
		// entries.
		for (int i = 0; i < this.nodeContext.getColumnCount(); i++)
			{
			this.treeView.getColumnModel().getColumn(i).setPreferredWidth(((ReportTreeModel) this.nodeContext).getColumnWidths()[i]);
			this.treeView.getColumnModel().getColumn(i).setMinWidth(((ReportTreeModel) this.nodeContext).getMinWidths()[i]);
			this.treeView.getColumnModel().getColumn(i).setMaxWidth(((ReportTreeModel) this.nodeContext).getMaxWidths()[i]);
			}
		CTraceUtils.trace((short) 4, true, "[rep tree fact ]  ", "setting renderer for the tree...");
		this.treeView.getTree().setUI(new CampaignTreeUI((short) 11, testSetup));
		this.treeView.getTree().setCellRenderer(new ReportNodeTreeCellRenderer(testSetup));
		this.selectionListener = new SqlReportTreeListener(this.treeView.getTree(), this.owner, allowedTypes, selectedNode);
		this.treeView.getTree().addTreeSelectionListener(this.selectionListener);
		this.treeView.getTree().addTreeExpansionListener(this.selectionListener);
		for (int i = 0; i < this.nodeContext.getColumnCount(); i++)
			{
			// The model names a renderer class per column. Null, or a class other than the three
			// below, leaves the table's default renderer in place.
			Class cellRenderer = ((ReportTreeModel) this.nodeContext).getInputTypes()[i];
			if (cellRenderer != null)
				{
				CTraceUtils.trace((short) 4, true, "[rep tree fact ]  ", "setting renderer for column " + i + "...");
				if (cellRenderer == ReportStatsCellRenderer.class)
					{
					this.treeView.getColumnModel().getColumn(i).setCellRenderer(new ReportStatsCellRenderer(this.treeView, this.nodeContext, testSetup));
					}
				else if (cellRenderer == CheckBoxCellRenderer.class)
					{
					this.treeView.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(this.treeView, testSetup));
					}
				else if (cellRenderer == RadioMoveRenderer.class)
					{
					this.treeView.getColumnModel().getColumn(i).setCellRenderer(new RadioMoveRenderer(this.treeView, allowedTypes, this, selectedNode, testSetup));
					}
				}
			if( !testSetup )
				{
				// Editors are chosen the same way from the output types; unknown or null entries
				// leave the default editor.
				Class cellEditor = ((ReportTreeModel) this.nodeContext).getOutputTypes()[i];
				if( cellEditor != null )
					{
					CTraceUtils.trace((short) 4, true, "[rep tree fact ]  ", "setting editor for column " + i + "...");
					if (cellEditor == AnyNodeCheckBoxCellEditor.class)
						{
						this.treeView.getColumnModel().getColumn(i).setCellEditor(new AnyNodeCheckBoxCellEditor(this.treeView, this));
						}
					else if (cellEditor == FolderCheckBoxCellEditor.class)
							{
							this.treeView.getColumnModel().getColumn(i).setCellEditor(new FolderCheckBoxCellEditor(this.treeView, this));
							}
					else if (cellEditor == RadioCellEditor.class)
						{
						this.treeView.getColumnModel().getColumn(i).setCellEditor(new RadioCellEditor(this.treeView, allowedTypes, this, selectedNode, testSetup));
						}
					}
				}
			}
		this.scrollPane = new JScrollPane(this.treeView);
		this.scrollPane.getViewport().setBackground(CampaignTreeUI.getBackgroundFor(testSetup));
		// Slot 0 adds up to 1 + 2 + 8 + 4194304 = 4194315. For types 0 and 2 it adds 16 more,
		// giving 4194331.
		long[] flags = new long[17];
		flags[0] += 1L;
		flags[0] += 2L;
		flags[0] += 8L;
		flags[0] += 4194304L;
		if (type == 0 || type == 2)
			flags[0] += 16L;
		this.headerBar = new ToolbarPanel(this.owner, flags, (short) 11, searchNodes);
		this.panel = new JPanel(new BorderLayout());
		this.panel.setBorder(AppContext.sectionBorder);
		this.panel.add(this.headerBar.getToolBar(), BorderLayout.NORTH);
		this.panel.add(this.scrollPane, BorderLayout.CENTER);
		}

	@Override
	public void onPathSelected(TreePath path)
		{
		if (this.selectionListener != null)
			{
			// The path is handed to the listener first, and then the calling thread sleeps for 210
			// ms.
			this.selectionListener.setExpandedPath(path);
			CUtils.sleep(210L);
			}
		}

	/** Recursive (ascending) summation of statistics: after calling once on a root
	 * node, each node holds the sum gathered from its subnodes.
	 */
	public void propagateStats(SearchTreeNode node)
		{
		// Subnodes are processed first, so their counts are final before this node adds them up. A
		// node of type 34 is neither recursed into nor updated. Only nodes of type 1 or 3
		// accumulate: each type 34 child adds 1, and each type 3 child adds its own stored count.
		// Every other type ends with 0. For example, a type 3 node with two type 34 children and a
		// type 3 child holding 4 gets 6.
		CTraceUtils.trace((short) 4, true, "[rep tree fact ]  ", "recursively propagating (ascending) stats for node " + getNodePath(node) + "...");
		int sum = 0;
		SqlReportNode nodeData = (SqlReportNode) node.getUserObject();
		short nodeType = nodeData.getType();
		if (nodeType != 34)
			{
			Enumeration children = node.children();
			while (children.hasMoreElements())
				{
				this.propagateStats((SearchTreeNode) children.nextElement());
				}
			children = node.children();
			while (children.hasMoreElements())
				{
				SqlReportNode grandNodeData = (SqlReportNode) ((SearchTreeNode) children.nextElement()).getUserObject();
				short grandNodeType;
				if (nodeType == 3 || nodeType == 1)
					{
					grandNodeType = grandNodeData.getType();
					switch (grandNodeType)
						{
						case 34:
							{
							sum++;
							break;
							}
						case 3:
							{
							sum += grandNodeData.getNbSqlReports();
							break;
							}
						default:
							break;
						}
					}
				}
			if (nodeData != null)
				nodeData.setNbSqlReports(sum);
			}
		}

	/** Sets the check/select state of a node and its subnodes.
	 */
	@Override
	public void setSelectState(SearchTreeNode node, short state)
		{
		// The same state is written to the node and then to every descendant, parent before
		// children.
		CTraceUtils.trace((short) 4, true, "[rep tree fact ]  ", "recursively setting node select state all for \"" + node.getUserObject() + "\" with state " + SqlReportNode.selectStateToString(state) + "...");
		((SqlReportNode) node.getUserObject()).setSelectState(state);
		Enumeration children = node.children();
		while (children.hasMoreElements())
			{
			this.setSelectState((SearchTreeNode) children.nextElement(), state);
			}
		}

	/** Sets the check state of a node from the check states of its child nodes.
	 */
	@Override
	public void checkSelectState(SearchTreeNode node)
		{
		CTraceUtils.trace((short) 4, true, "[rep tree fact ]  ", "checking node select state for " + node.getUserObject() + "...");
		SqlReportNode nodeData = (SqlReportNode) node.getUserObject();
		// Only direct children are examined, so a caller must repeat this upward for ancestors. A
		// child state of 1 marks selectOff, 2 marks selectOn, and 3 marks both. The loop stops as
		// soon as both are seen.
		boolean selectOn = false, selectOff = false;
		Enumeration children = node.children();
		while (children.hasMoreElements())
			{
			SqlReportNode child = (SqlReportNode) ((SearchTreeNode) children.nextElement()).getUserObject();
			switch (child.getSelectState())
				{
				case 1:
					{
					selectOff = true;
					break;
					}
				case 2:
					{
					selectOn = true;
					break;
					}
				case 3:
					{
					selectOff = true;
					selectOn = true;
					break;
					}
				default:
					{
					CTraceUtils.trace( (short) 2, true, "[rep tree fact ]  ", "state not identified" );
					}
				}
			if( selectOff && selectOn )
				break;
			}
		// Only 1s give 1 and only 2s give 2; anything else gives 3. That includes mixed children,
		// no children, and children whose states were all unrecognised. For example, children in
		// states 1 and 2 give 3.
		if( selectOff && !selectOn )
			nodeData.setSelectState((short) 1);
		else if( !selectOff && selectOn )
			nodeData.setSelectState((short) 2);
		else
			nodeData.setSelectState((short) 3);
		}

	@Override
	public ToolbarPanel getButtonPanel()
		{
		return this.headerBar;
		}
	}
