/*
 * Builds a tree-table of specification nodes and manages their selection state. buildTree and
 * buildTreeWithSelection fill in defaults and delegate to buildTreeFull. That method stores the
 * root and index tables in inherited fields, sums stats bottom-up, then sets up the table model,
 * selection mode, widths, tree UI, and per-column renderers and editors. Finally it wraps the
 * table with a toolbar in the inherited panel. Whether the owner is a DetailPanel decides between
 * a selection/expansion listener and mouse handlers. Selection state lives in each node's
 * SpecificationNode: setNodeSelectState pushes a value down the subtree, and updateSelectState
 * derives a parent's value from its children.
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

public class SpecTreePanel extends NodeTree implements AppConstants {
	/**
	 * The owning provider. It is handed to the toolbar and the listener, and its type picks the
	 * listener branch in buildTreeFull.
	 */
	private final TreeProvider model;
	private ToolBarPanel toolbar;
	/**
	 * Assigned only when the owner is a DetailPanel. Otherwise it stays null and onPathSelected
	 * does nothing.
	 */
	public SpecTreeListener treeListener;

	public SpecTreePanel(TreeProvider panel) {
		model = panel;
	}

	/**
	 * Delegates with an empty included-type list and no preselected node.
	 */
	public void buildTree(short treeType, FilterableTreeNode treeRoot, Hashtable namedNodes, Hashtable categoryNodes) {
		buildTreeWithSelection(treeType, new Vector(), treeRoot, namedNodes, categoryNodes);
	}

	public void buildTreeWithSelection(short treeType, Vector includedTypes, FilterableTreeNode treeRoot, Hashtable namedNodes, Hashtable categoryNodes) {
		buildTreeFull(treeType, includedTypes, treeRoot, null, namedNodes, categoryNodes);
	}

	public void buildTreeFull(short treeType, Vector includedTypes, FilterableTreeNode treeRoot, FilterableTreeNode selectedNode, Hashtable namedNodes, Hashtable categoryNodes) {
		CTraceUtils.trace((short)3, true, "[spec tree fact]  ", "   > building tree...");
		this.treeType = treeType;
		root = treeRoot;
		nodesByKey = namedNodes;
		searchNodes = categoryNodes;
		// Tree types 5 and 7 are compact. Compact mode changes the tree UI, the renderers and the
		// viewport background, and also skips every column editor.
		boolean isCompact = (treeType == 5) || (treeType == 7);
		renderer = new SpecificationTreeModel(treeType);
		renderer.setComparator(new NodeComparator6((SpecificationTreeModel)renderer));
		renderer.setRoot(root);
		// Stats are summed over the whole tree before the table model is created on top of it.
		propagateStats(root);
		view = new NodeTableModel(renderer);
		// In Swing's ListSelectionModel constants, 2 allows multiple intervals (used for type 6
		// only) and 1 allows a single interval.
		if (treeType == 6) view.getSelectionModel().setSelectionMode(2); else view.getSelectionModel().setSelectionMode(1);
		if ((model instanceof DetailPanel)) {
			selectRoot(true);
		}
		view.getTableHeader().setReorderingAllowed(false);
		view.setAutoResizeMode(4);
		// The width arrays are indexed by column, so each must have at least getColumnCount()
		// entries.
		for (int i = 0; i < renderer.getColumnCount(); i++) {
			view.getColumnModel().getColumn(i).setPreferredWidth(((SpecificationTreeModel)renderer).getPreferredWidths()[i]);
			view.getColumnModel().getColumn(i).setMinWidth(((SpecificationTreeModel)renderer).getMinimumWidths()[i]);
			view.getColumnModel().getColumn(i).setMaxWidth(((SpecificationTreeModel)renderer).getMaximumWidths()[i]);
		}
		CTraceUtils.trace((short)4, true, "[spec tree fact]  ", "setting renderer for the tree...");
		view.getTree().setUI(new ColoredTreeUI((short)5, isCompact));
		if ((model instanceof DetailPanel)) {
			view.getTree().setCellRenderer(new SpecNodeTreeRenderer(isCompact));
			treeListener = new SpecTreeListener(view.getTree(), model, includedTypes, selectedNode);
			view.getTree().addTreeSelectionListener(treeListener);
			view.getTree().addTreeExpansionListener(treeListener);
		} else {
			view.getTree().setCellRenderer(new SpecialNodeRenderer(isCompact));
			TableMouseHandler handler = new TableMouseHandler(this);
			view.addMouseListener(handler);
			view.addMouseMotionListener(handler);
		}
		// A null class leaves the column's default renderer or editor in place, and so does a
		// class that matches none of the branches.
		for (int i = 0; i < renderer.getColumnCount(); i++) {
			Class columnType = null;
			columnType = ((SpecificationTreeModel)renderer).getColumnRendererClasses()[i];
			if (columnType != null) {
				CTraceUtils.trace((short)4, true, "[spec tree fact]  ", "setting renderer for column " + i + "...");
				if (columnType == CheckBoxCellRenderer.class) {
					view.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(view, isCompact));
				} else if (columnType == CheckboxCellRenderer.class) {
					view.getColumnModel().getColumn(i).setCellRenderer(new CheckboxCellRenderer(view, isCompact));
				} else if (columnType == PriorCellRenderer.class) {
					view.getColumnModel().getColumn(i).setCellRenderer(new PriorCellRenderer(view, renderer, isCompact));
				} else if (columnType == StatsCellRenderer.class) {
					view.getColumnModel().getColumn(i).setCellRenderer(new StatsCellRenderer(view, renderer, isCompact));
				} else if (columnType == RadioButtonCellRenderer.class) {
					view.getColumnModel().getColumn(i).setCellRenderer(new RadioButtonCellRenderer(view, includedTypes, this, selectedNode, isCompact));
				} else if (columnType == IdsCellRenderer.class) {
					view.getColumnModel().getColumn(i).setCellRenderer(new IdsCellRenderer(view, isCompact));
				} else if (columnType == StatsCellRenderer8.class) {
					view.getColumnModel().getColumn(i).setCellRenderer(new StatsCellRenderer8(view, renderer, isCompact));
				}
			}
			if (!isCompact) {
				columnType = ((SpecificationTreeModel)renderer).getColumnEditorClasses()[i];
				if (columnType != null) {
					CTraceUtils.trace((short)4, true, "[spec tree fact]  ", "setting editor for column " + i + "...");
					if (columnType == CheckBoxCellEditor.class) {
						view.getColumnModel().getColumn(i).setCellEditor(new CheckBoxCellEditor(view, this));
					} else if (columnType == CheckBoxCellEditor2.class) {
						view.getColumnModel().getColumn(i).setCellEditor(new CheckBoxCellEditor2(view, this));
					} else if (columnType == RadioCellEditor.class) {
						view.getColumnModel().getColumn(i).setCellEditor(new RadioCellEditor(view, includedTypes, this, selectedNode, isCompact));
					}
				}
			}
		}
		scrollPane = new JScrollPane(view);
		scrollPane.getViewport().setBackground(ColoredTreeUI.pickBackground(isCompact));
		// Only flags[0] is set. It sums to 1+2+8+4194304 = 4194315, or 4194331 once the 16 is
		// added for tree types 0, 3, 4 and 5.
		long[] flags = new long[17];
		flags[0] += 1L;
		flags[0] += 2L;
		flags[0] += 8L;
		flags[0] += 4194304L;
		if ((treeType == 0) || (treeType == 3) || (treeType == 4) || (treeType == 5)) flags[0] += 16L;
		toolbar = new ToolBarPanel(model, flags, (short)5, searchNodes);
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(toolbar.getPanel(), "North");
		panel.add(scrollPane, "Center");
	}

	@Override
	public void onPathSelected(TreePath path) {
		// Does nothing without a listener. When a listener exists, the thread sleeps 210 ms after
		// selecting the path.
		if (treeListener != null) {
			treeListener.selectPath(path);
			CUtils.sleep(210L);
		}
	}

	/**
	 * Post-order recursion: children are computed first, then each non-type-5 node takes the sums
	 * of its direct children's test count, requirement count, pass-rate sum and coverage sum.
	 * Type-5 nodes keep their own values and are not descended into. A non-type-5 node with no
	 * children gets zeros.
	 */
	public void propagateStats(FilterableTreeNode node) {
		CTraceUtils.trace((short)4, true, "[spec tree fact]  ", "recursively propagating (ascending) stats for node " + getNodePath(node) + "...");
		int tmpCount = 0;
		int reqCount = 0;
		long tmpPassRate = 0L;
		long tmpCovRate = 0L;
		// Every node's user object must be a SpecificationNode, or this cast throws.
		SpecificationNode sn = (SpecificationNode)node.getUserObject();
		if (sn.getNodeType() != 5) {
			Enumeration e = node.children();
			while (e.hasMoreElements()) {
				propagateStats((FilterableTreeNode)e.nextElement());
			}
			e = node.children();
			while (e.hasMoreElements()) {
				FilterableTreeNode currentNode = (FilterableTreeNode)e.nextElement();
				SpecificationNode csn = (SpecificationNode)currentNode.getUserObject();
				tmpCount += csn.getTestCount();
				reqCount += csn.getRequirementCount();
				tmpPassRate += csn.getPassRateSum();
				tmpCovRate += csn.getCoverageSum();
			}
			if (sn != null) {
				sn.setTestCount(tmpCount);
				sn.setRequirementCount(reqCount);
				sn.setPassRateSum(tmpPassRate);
				sn.setCoverageSum(tmpCovRate);
				// The pass rate is the rounded ratio of the two sums. For example, pass sums 150
				// and 90 over coverage sums 2 and 1 give 240/3 = 80. A zero coverage sum leaves
				// the previous pass rate in place.
				if (tmpCovRate != 0L) {
					sn.setPassRate((short)Math.round((double)tmpPassRate / tmpCovRate));
				}
			}
		}
	}

	@Override
	public void setNodeSelectState(FilterableTreeNode node, short value) {
		CTraceUtils.trace((short)4, true, "[spec tree fact]  ", "recursively setting node select state all for \"" + node.getUserObject() + "\" with state " + SpecificationNode.selectStateName(value) + "...");
		((SpecificationNode)node.getUserObject()).setSelectState(value);
		Enumeration e = node.children();
		while (e.hasMoreElements()) {
			setNodeSelectState((FilterableTreeNode)e.nextElement(), value);
		}
	}

	@Override
	public void updateSelectState(FilterableTreeNode parent) {
		CTraceUtils.trace((short)4, true, "[spec tree fact]  ", "checking node select state for " + parent.getUserObject() + "...");
		SpecificationNode parentNs = (SpecificationNode)parent.getUserObject();
		boolean hasTrue = false;
		boolean hasFalse = false;
		Enumeration e = parent.children();
		int childState = -1;
		while (e.hasMoreElements()) {
			FilterableTreeNode currentNode = (FilterableTreeNode)e.nextElement();
			SpecificationNode cns = (SpecificationNode)currentNode.getUserObject();
			childState = cns.getSelectState();
			// a child in state 3 counts as both states
			switch (childState) {
				case 1:
					hasTrue = true;
					break;
				case 2:
					hasFalse = true;
					break;
				case 3:
					hasTrue = true;
					hasFalse = true;
					break;
				default:
					// Other values are only traced and do not set either flag.
					CTraceUtils.trace((short)2, true, "[spec tree fact]  ", "state not identified");
			}
			// Once both flags are set the outcome is fixed at 3, so the remaining children are
			// skipped.
			if ((hasTrue) && (hasFalse)) {
				break;
			}
		}
		if (hasTrue) {
			if (!hasFalse) {
				parentNs.setSelectState((short)1);
			} else {
				parentNs.setSelectState((short)3);
			}
		} else if (hasFalse) {
			parentNs.setSelectState((short)2);
		} else {
			parentNs.setSelectState((short)3);
		}
	}

	@Override
	public ToolBarPanel getButtonPanel() {
		return toolbar;
	}
}
