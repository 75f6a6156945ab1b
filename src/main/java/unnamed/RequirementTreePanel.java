/*
 * Builds and maintains a requirement tree shown as a tree table, and rolls statistics up from
 * requirement nodes to the branches above them. buildTree is reached through two shorter overloads
 * that supply an empty item list and a null selected node. It stores the root and lookup tables,
 * creates the model, aggregates stats, then configures columns, listeners, toolbar flags and the
 * panel layout. propagateStats and propagateCoverage both walk the tree post-order, finishing
 * every child before summing into its parent, and never descend into nodes of type 4.
 * setAllCoverageStats writes per-node coverage, then re-runs the coverage roll-up from the root
 * that buildTree stored, so buildTree has to run first.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

public class RequirementTreePanel extends BaseTreePanel implements AppConstants {

	/**
	 * Decides which renderer and listener buildTree installs, is handed to the toolbar, and is
	 * asked isEditable during the coverage roll-up.
	 */
	private final TreeView owner;
	/**
	 * Created by buildTree; getButtonPanel returns null before that.
	 */
	private ToolbarPanel headerPanel;
	/**
	 * Set only when the owner is a RequirementTreeContainer, and also registered as the tree's
	 * expansion listener.
	 */
	public TreeSelectionHandler selectionListener;

	/*************************************************************************/
	public RequirementTreePanel(TreeView owner) {
		this.owner = owner;
	}

	/*************************************************************************/
	public void buildTree(short treeType, SearchTreeNode rootNode, Hashtable nodesByKey,
			Hashtable searchNodes) {
		// A fresh empty Vector is passed so the renderers and editors built later receive a
		// non-null item list.
		buildTree(treeType, new Vector(), rootNode, nodesByKey, searchNodes);
	}

	/*************************************************************************/
	public void buildTree(short treeType, Vector items, SearchTreeNode rootNode, Hashtable nodesByKey,
			Hashtable searchNodes) {
		buildTree(treeType, items, rootNode, null, nodesByKey, searchNodes);
	}

	/*************************************************************************/
	public void buildTree(short treeType, Vector items, SearchTreeNode rootNode, SearchTreeNode
		selectedNode, Hashtable nodesByKey, Hashtable searchNodes) {
		CTraceUtils.trace((short) 3, true, "[req tree fact ]  ", "   > building tree...");

		this.treeType = treeType;
		// Types 5, 7 and 8 are read-only: the flag goes to the tree UI, the cell renderers and the
		// viewport colour, and it blocks every column editor further down.
		boolean readOnly = (treeType == 5 ||
			treeType == 7 ||
			treeType == 8);

		// assign tree objects
		this.rootNode = rootNode;
		this.nodesByKey = nodesByKey;
		this.searchNodes = searchNodes;
		nodeContext = new RequirementTreeModel(treeType);
		nodeContext.setComparator(new RequirementNodeComparator((RequirementTreeModel) nodeContext));
		nodeContext.setRoot(rootNode);

		// propagate stats to branches
		propagateStats(this.rootNode);

		// setup the tree table view
		treeView = new TreeTable(nodeContext);
		// Only tree type 6 allows several separate row ranges to be selected; every other type
		// allows one contiguous range.
		if (treeType == 6) {
			treeView.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		} else {
			treeView.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		}

		// selectRoot runs before the TreeSelectionHandler is attached further down, so that
		// listener is not yet registered when this initial selection is made.
		if (owner instanceof RequirementTreeContainer) {
			// In a RequirementTreeContainer the root starts selected.
			selectRoot(true);
		}

		// make header/columns not moveable
		treeView.getTableHeader().setReorderingAllowed(false);
		treeView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		// set preferred, min and max column widths as defined in the model
		for (int col = 0; col < nodeContext.getColumnCount(); col++) {
			// Each of the three width arrays must have at least getColumnCount entries, indexed by
			// column, or this loop throws ArrayIndexOutOfBoundsException.
			treeView.getColumnModel().getColumn(col).setPreferredWidth(
				((RequirementTreeModel) nodeContext).getPreferredWidths()[col]);
			treeView.getColumnModel().getColumn(col).setMinWidth(
				((RequirementTreeModel) nodeContext).getMinWidths()[col]);
			treeView.getColumnModel().getColumn(col).setMaxWidth(
				((RequirementTreeModel) nodeContext).getMaxWidths()[col]);
		}

		// custom renderers/editors for columns goes here
		CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "setting renderer for the tree...");
		treeView.getTree().setUI(new CampaignTreeUI(
			(short) 4, readOnly));

		// add selection listener
		if (owner instanceof RequirementTreeContainer) {
			// Container owners get the project renderer and a selection handler that also listens
			// for expansion; other owners get the requirement renderer and a mouse handler on the
			// table instead.
			treeView.getTree().setCellRenderer(new ProjectTreeCellRenderer(readOnly));

			selectionListener = new TreeSelectionHandler(treeView.getTree(), owner, items, selectedNode);
			treeView.getTree().addTreeSelectionListener(selectionListener);
			treeView.getTree().addTreeExpansionListener(selectionListener);
		} else {
			treeView.getTree().setCellRenderer(new RequirementNodeRenderer(readOnly));

			TreeMouseHandler mouseHandler = new TreeMouseHandler(this);
			treeView.addMouseListener(mouseHandler);
			treeView.addMouseMotionListener(mouseHandler);
		}

		for (int col = 0; col < nodeContext.getColumnCount(); col++) {
			// getInputTypes names one renderer class per column; a null entry leaves the table's
			// default renderer in place.
			Class rendererClass = ((RequirementTreeModel) nodeContext).getInputTypes()[col];

			if (rendererClass != null) {
				CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "setting renderer for column " +
					col + "...");

				// Classes are compared by identity, so a subclass or any class not listed here
				// installs nothing.
				if (rendererClass == AnyNodeCheckBoxCellRenderer.class) {
					treeView.getColumnModel().getColumn(col).setCellRenderer(
						new AnyNodeCheckBoxCellRenderer(treeView, readOnly));
				} else if (rendererClass == CheckBoxCellRenderer.class) {
					treeView.getColumnModel().getColumn(col).setCellRenderer(
						new CheckBoxCellRenderer(treeView, readOnly));
				} else if (rendererClass == FilterStateCellRenderer.class) {
					treeView.getColumnModel().getColumn(col).setCellRenderer(
						new FilterStateCellRenderer(treeView, readOnly));
				} else if (rendererClass == ColoredCellRenderer.class) {
					treeView.getColumnModel().getColumn(col).setCellRenderer(
						new ColoredCellRenderer(treeView, nodeContext, readOnly));
				} else if (rendererClass == RequirementStatsCellRenderer.class) {
					treeView.getColumnModel().getColumn(col).setCellRenderer(
						new RequirementStatsCellRenderer(treeView, nodeContext, readOnly));
				} else if (rendererClass == RadioMoveRenderer.class) {
					// This renderer receives the same items, panel and selected node as
					// RadioCellEditor below, which passes them to RadioMoveRenderer.canMove.
					treeView.getColumnModel().getColumn(col).setCellRenderer(
						new RadioMoveRenderer(treeView, items, this, selectedNode, readOnly));
				} else if (rendererClass == CoverageCellRenderer.class) {
					treeView.getColumnModel().getColumn(col).setCellRenderer(
						new CoverageCellRenderer(treeView, readOnly));
				} else if (rendererClass == ResultCellRenderer.class) {
					treeView.getColumnModel().getColumn(col).setCellRenderer(
						new ResultCellRenderer(treeView, nodeContext, readOnly));
				} else if (rendererClass == RequirementCoverageCellRenderer.class) {
					treeView.getColumnModel().getColumn(col).setCellRenderer(
						new RequirementCoverageCellRenderer(treeView, nodeContext, readOnly));
				}
			}

			if (readOnly == false) {
				// getOutputTypes names the editor class per column, matched by identity like the
				// renderers; a null entry means no custom editor.
				Class editorClass = ((RequirementTreeModel) nodeContext).getOutputTypes()[col];
				if (editorClass != null) {
					CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "setting editor for column " +
						col + "...");

					if (editorClass == AnyNodeCheckBoxCellEditor.class) {
						treeView.getColumnModel().getColumn(col).setCellEditor(
							new AnyNodeCheckBoxCellEditor(treeView, this));
					} else if (editorClass == FolderCheckBoxCellEditor.class) {
						treeView.getColumnModel().getColumn(col).setCellEditor(
							new FolderCheckBoxCellEditor(treeView, this));
					} else if (editorClass == RadioCellEditor.class) {
						// This branch runs only when readOnly is false, so the editor's last
						// argument, its showAll flag, is always false here.
						treeView.getColumnModel().getColumn(col).setCellEditor(
							new RadioCellEditor(treeView, items, this, selectedNode, readOnly));
					}
				}
			}
		}

		scrollPane = new JScrollPane(treeView);
		scrollPane.getViewport().setBackground(CampaignTreeUI.getBackgroundFor(readOnly));

		// show default buttons for trees
		long[] treeDisplay = new long[17];
		treeDisplay[0] += 1L;
		treeDisplay[0] += 2L;
		treeDisplay[0] += 8L;
		treeDisplay[0] += 4194304L;
		if (treeType == 0 ||
			treeType == 3 ||
			treeType == 4 ||
			treeType == 5 ||
			treeType == 7) {
			treeDisplay[0] += 16L;
		}

		if (treeType == 0 ||
			treeType == 3) {
			treeDisplay[0] += 128L;
			treeDisplay[0] += 256L;
		}

		if (treeType == 6) {
			treeDisplay[1] += 16L;
		}

		headerPanel = new ToolbarPanel(owner, treeDisplay, (short) 4, searchNodes);

		// layout the panel
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.treePanelBorder);
		panel.add(headerPanel.getToolBar(), BorderLayout.NORTH);
		panel.add(scrollPane, BorderLayout.CENTER);
	}

	/*************************************************************************/
	@Override
	public void onPathSelected(TreePath path) {
		// buildTree creates the listener only when the owner is a RequirementTreeContainer; otherwise this does
		// nothing.
		if (selectionListener != null) {
			selectionListener.setPendingPath(path);
			CUtils.sleep(210L);
		}
	}

	/*************************************************************************/
	public void propagateStats(SearchTreeNode node) {
		CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "recursively propagating " +
			"(ascending) stats for node " + getNodePath(node) + "...");

		// Post-order roll-up: every child is finished first, then its seven figures are summed
		// into this node. A type-4 node is not descended into; its own figures are recomputed by
		// its parent from its linked ids, and if the starting node itself is type 4 nothing
		// changes.
		int nbRequirements = 0;
		int nbSpecificationOrTests = 0;
		int nbTests = 0;
		long coverage = 0;
		long timestamp = 0;
		double score = 0.0D;
		long duration = 0;

		RequirementNodeData userObject = (RequirementNodeData) node.getUserObject();
		if (userObject.getType() != 4) {
			// capture for all children
			Enumeration enumeration = node.children();
			while (enumeration.hasMoreElements()) {
				propagateStats((SearchTreeNode) enumeration.nextElement());
			}

			// capture weighted stats
			enumeration = node.children();
			while (enumeration.hasMoreElements()) {
				SearchTreeNode childNode = (SearchTreeNode) enumeration.nextElement();
				RequirementNodeData childData = (RequirementNodeData) childNode.getUserObject();
				if (childData.getType() == 4) {
					// The child's current kind is read as its covered percentage before any of its
					// fields are reset below.
					short coveredPercentage = childData.getKind();

					ArrayList specOrTestList = childData.specificationOrTestIds;
					int nbSpec = 0;
					int nbTest = 0;
					double reqScore = 0.0D;
					long reqDuration = 0;
					Iterator iterator = specOrTestList.iterator();
					while (iterator.hasNext()) {
						int specId = ((Integer) iterator.next()).intValue();

						// With specifications in the lifecycle, each id is looked up as a type-5
						// key among the specification nodes; ids with no node, or a null table,
						// are skipped silently, so nbSpec counts only ids that resolved.
						if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
							Hashtable specNodes = AppContext.getSpecificationNodes();
							if (specNodes != null) {
								SearchTreeNode specNode = (SearchTreeNode) specNodes.get(TreeNodeData.uniqueIdOf((short) 5, specId));
								if (specNode != null) {
									SpecificationNodeData specData = (SpecificationNodeData) specNode.getUserObject();

									nbSpec++;
									nbTest += specData.getNbChildsCoverage();

									// Score mode 2 weights each specification's kind by its
									// priority level and sums the levels as the divisor; any other
									// mode sums the specification's start and end times into score
									// and divisor instead.
									if (AppContext.specificationScoreMode == 2) {
										reqScore += SpecificationUtils.priorityLevel(specData.getPriority()) * specData.getKind();
										reqDuration += SpecificationUtils.priorityLevel(specData.getPriority());
									} else {
										reqScore += specData.getStartTime();
										reqDuration += specData.getEndTime();
									}
								}
							}
						} else {
							// Without specifications in the lifecycle, each id is looked up as a
							// type-6 key among the test nodes and counted once as both a
							// specification-or-test and a test.
							Hashtable testNodes = AppContext.getTestNodes();
							if (testNodes != null) {
								SearchTreeNode testNode = (SearchTreeNode) testNodes.get(TreeNodeData.uniqueIdOf((short) 6, specId));
								if (testNode != null) {
									nbSpec++;
									nbTest++;
								}
							}
						}
					}

					if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
						// Example in score mode 2: levels 3 and 1 with kinds 80 and 40 give score
						// 280 and divisor 4; a covered percentage of 50 turns the score into 140,
						// and the state set below is round(140 / 4) = 35.
						reqScore = (reqScore * coveredPercentage) / 100.0D;
					} else {
						// Here the linked tests only affect the counts; score is priority weight
						// times covered percentage and the divisor is the weight, e.g. weight 3
						// and 60 percent give 180 and 3.
						reqScore = (RequirementCodes.getPriorityWeight(childData.getPriority()) * coveredPercentage);
						reqDuration = RequirementCodes.getPriorityWeight(childData.getPriority());
					}

					childData.setNbSpecificationOrTests(nbSpec);
					childData.setNbTests(nbTest);

					// set requirement stats via weights
					if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
						childData.setScore(reqScore);
						childData.setDuration(reqDuration);
						// A zero divisor leaves the previous state untouched instead of dividing
						// by zero.
						if (reqDuration != 0) {
							childData.setState((short) Math.round(reqScore / reqDuration));
						}
					} else {
						childData.setCoverage(reqScore);
						childData.setTimestamp(reqDuration);
						if (reqDuration != 0) {
							// With a non-zero weight this yields the covered percentage again,
							// e.g. round(180 / 3) = 60.
							childData.setKind((short) Math.round(reqScore / reqDuration));
						}
					}
				}

				// sum stats
				nbRequirements += childData.getNbRequirements();
				// Like nbRequirements above, every child, type 4 or not, adds all seven figures,
				// including the ones the current mode did not recompute for that child.
				nbSpecificationOrTests += childData.getNbSpecificationOrTests();
				nbTests += childData.getNbTests();
				coverage += childData.getCoverage();
				timestamp += childData.getTimestamp();
				score += childData.getScore();
				duration += childData.getDuration();
			}

			// set computed data in node
			if (userObject != null) {
				userObject.setNbRequirements(nbRequirements);
				userObject.setNbSpecificationOrTests(nbSpecificationOrTests);
				userObject.setNbTests(nbTests);
				userObject.setCoverage(coverage);
				userObject.setTimestamp(timestamp);
				if (timestamp != 0) {
					// The parent's kind is the weighted average of its children: coverage 180 over
					// weight 3 plus 40 over weight 1 gives round(220 / 4) = 55; a zero total
					// leaves kind unchanged.
					userObject.setKind((short) Math.round((double) coverage / timestamp));
				}
				userObject.setScore(score);
				userObject.setDuration(duration);
				if (duration != 0) {
					// State is the same kind of average over score and duration, also skipped when
					// the total is zero.
					userObject.setState((short) Math.round(score / duration));
				}
			}
		}
	}

	/*************************************************************************/
	public void refreshExpansion() {
		// Uses the root stored by buildTree, so it must not run before a tree is built.
		propagateCoverage(rootNode);
	}

	/*************************************************************************/
	public void propagateCoverage(SearchTreeNode node) {
		CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "recursively propagating " +
			"(ascending) stats for node " + getNodePath(node) + "...");

		// Same post-order shape as propagateStats but for the four coverage counts; type-4 nodes
		// are not descended into and keep whatever stats were set on them directly.
		int nbNotCovered = 0;
		int nbSuccess = 0;
		int nbFailure = 0;
		int nbUnknown = 0;

		RequirementNodeData userObject = (RequirementNodeData) node.getUserObject();
		if (userObject.getType() != 4) {
			// capture for all children
			Enumeration enumeration = node.children();
			while (enumeration.hasMoreElements()) {
				propagateCoverage((SearchTreeNode) enumeration.nextElement());
			}

			// capture stats
			enumeration = node.children();
			while (enumeration.hasMoreElements()) {
				SearchTreeNode childNode = (SearchTreeNode) enumeration.nextElement();
				RequirementNodeData childData = (RequirementNodeData) childNode.getUserObject();

				// When the owner is editable, a child whose select state and filter state are both
				// 1 is left out of the sum; otherwise every child counts.
				if (owner.isEditable()) {
					CTraceUtils.trace((short) 4, true, "[test tree fact]  ",
						"only selected nodes are currently shown");

					if (childData.getSelectState() == 1 && childData.getFilterState() == 1) {
						continue;
					}

					CTraceUtils.trace((short) 4, true, "[test tree fact]  ",
						"this child node is currently selected (either manually or by the preset filter) : " +
						childData.getNbSuccess() + "-" +
						childData.getNbFailure() + "-" +
						childData.getNbUnknown());
					nbNotCovered += childData.getNbNotCovered();
					nbSuccess += childData.getNbSuccess();
					nbFailure += childData.getNbFailure();
					nbUnknown += childData.getNbUnknown();
				} else {
					CTraceUtils.trace((short) 4, true, "[test tree fact]  ",
						"all nodes are currently shown: " +
						childData.getNbSuccess() + "-" +
						childData.getNbFailure() + "-" +
						childData.getNbUnknown());
					nbNotCovered += childData.getNbNotCovered();
					nbSuccess += childData.getNbSuccess();
					nbFailure += childData.getNbFailure();
					nbUnknown += childData.getNbUnknown();
				}
			}

			// set computed data in node
			if (userObject != null) {
				// A new CoverageStats replaces the node's stats on every pass, with counts in the
				// order not covered, success, failure, unknown.
				userObject.setStats(new CoverageStats(nbNotCovered, nbSuccess, nbFailure, nbUnknown));
			}
		}
	}

	/*************************************************************************/
	@Override
	public void setSelectState(SearchTreeNode node, short state) {
		// Pre-order: this node is set before its children, and the whole subtree ends with the
		// same state.
		CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "recursively setting " +
			"node select state all for \"" + node.getUserObject() + "\" with state " +
			RequirementNodeData.selectStateToString(state) + "...");

		// set selected state for current node
		((RequirementNodeData) node.getUserObject()).setSelectState(state);

		// and for all nodes down the branches
		Enumeration enumeration = node.children();
		while (enumeration.hasMoreElements()) {
			setSelectState((SearchTreeNode) enumeration.nextElement(), state);
		}
	}

	/*************************************************************************/
	@Override
	public void checkSelectState(SearchTreeNode node) {
		CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "checking node select " +
			"state for " + node.getUserObject() + "...");

		RequirementNodeData userObject = (RequirementNodeData) node.getUserObject();

		// Reads only the direct children's stored states, so those must already be current; it
		// does not recurse.
		boolean hasSelectedChilds = false;
		boolean hasUnselectedChilds = false;

		Enumeration enumeration = node.children();
		while (enumeration.hasMoreElements()) {
			RequirementNodeData childData = (RequirementNodeData)
				((SearchTreeNode) enumeration.nextElement()).getUserObject();

			switch (childData.getSelectState()) {
				case 1:
					hasUnselectedChilds = true;
					break;

				case 2:
					hasSelectedChilds = true;
					break;

				case 3:
					hasSelectedChilds = true;
					hasUnselectedChilds = true;
					break;

				default:
					CTraceUtils.trace((short) 2, true, "[req tree fact ]  ", "state not identified");
			}

			// Once both kinds are seen the result is fixed at 3, so the remaining children are not
			// read.
			if (hasSelectedChilds && hasUnselectedChilds) {
				break;
			}
		}

		// Examples: children in states 2 and 2 give 2, 1 and 1 give 1, 1 and 2 give 3; a node with
		// no children, or none in a known state, also ends as 3.
		if (hasSelectedChilds && !hasUnselectedChilds) {
			userObject.setSelectState((short) 2);
		} else if (!hasSelectedChilds && hasUnselectedChilds) {
			userObject.setSelectState((short) 1);
		} else {
			userObject.setSelectState((short) 3);
		}
	}

	/*************************************************************************/
	public void setCoverageStats(SearchTreeNode node, CoverageStats stats) {
		// Only the given node's stats change; its parents are not updated until refreshExpansion
		// runs.
		CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "setting node coverage stats " +
			"for \"" + node.getUserObject() + "\" with " + stats + "...");
		((RequirementNodeData) node.getUserObject()).setStats(stats);
	}

	/*************************************************************************/
	public void setAllCoverageStats(Hashtable coverageByNode) {
		CTraceUtils.trace((short) 3, true, "[req tree fact ]  ", "setting coverage stats " +
			"on a list of nodes...");

		// Keys are tree nodes and values must be CoverageStats, or the cast below throws
		// ClassCastException.
		Enumeration enumeration = coverageByNode.keys();
		while (enumeration.hasMoreElements()) {
			SearchTreeNode node = (SearchTreeNode) enumeration.nextElement();
			setCoverageStats(node, (CoverageStats) coverageByNode.get(node));
		}

		// A single roll-up after all nodes are written, so the parents include every new value.
		refreshExpansion();
	}

	/*************************************************************************/
	@Override
	public ToolbarPanel getButtonPanel() {
		return headerPanel;
	}

}
