/*
 * Builds and drives a Swing tree-table of test nodes, with an optional vertical split pane whose
 * bottom panel shows the sub-tree of the selected node. buildTree must run first: it stores the
 * trees and indexes it is given, creates the table model and view, sets a renderer and an editor
 * for each column, builds the toolbar from a bit mask, and creates the bottom panel according to
 * sState. updateSubnodesTree later swaps that bottom panel for a newly loaded sub-tree and keeps
 * the divider where it was. The setters write status, defect, retest and weight values into each
 * node's TestNodeData2, and some of them then call refreshSelection, which rebuilds every
 * aggregate count through propagateStats.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestTreePanel extends NodeTree implements IConstantsResults, SelectionLevels {
	
	/**
	 * Host panel supplied at construction; its runtime class decides which cell renderer,
	 * selection handling, divider listener and status loading buildTree and updateSubnodesTree
	 * use.
	 */
	private final TreeProvider context;
	private ToolBarPanel toolBar;
    public TestTreeSelectionHandler selectionHandler;
	private JSplitPane splitPane;
	/**
	 * True for tree types 2 and 7; in that mode no column editors are installed, and the flag is
	 * passed to every renderer and to the tree UI.
	 */
	private boolean simpleMode;
	// campaign node panel
	private SubSessionPanel campaignPanel;
	// test node panel
	private TestCaseMessagePanel testPanel;
	/**
	 * Id of the node last passed to updateSubnodesTree, or -1 until then; it is sent as the first
	 * argument of the service queries there.
	 */
	private int selectedId = -1;
	/**
	 * Together with filterSubNumber, selects the per-session status query in updateSubnodesTree
	 * only when it is above 0 and filterSubNumber is at least 0. The default -1 leaves the
	 * campaign-wide query in use.
	 */
	private int filterNumber = -1;
	private int filterSubNumber = -1;
	

	/**
	 * Only stores the host; no view, model, toolbar or panel exists until buildTree runs.
	 */
	public TestTreePanel(TreeProvider context) {
		super();
		this.context = context;
	}
	
	/**
	 * Same as setupTreeWithVector with an empty category vector.
	 */
	public void setupTree(short treeType, short sState, short tState, FilterableTreeNode root, Hashtable nodesByKey, Hashtable searchNodes) {
		setupTreeWithVector(treeType, sState, tState, new Vector(), root, nodesByKey, searchNodes);
	}

	/**
	 * Delegates to buildTree with a null rootNode, so selection handlers and radio renderers get
	 * no separate root.
	 */
	public void setupTreeWithVector(short treeType, short sState, short tState, Vector categories, FilterableTreeNode root, Hashtable nodesByKey, Hashtable searchNodes) {
		buildTree(treeType, sState, tState, categories, root, null, nodesByKey, searchNodes);
	}

	/**
	 * Must be called before any other method, because it assigns root, nodesByKey, renderer, view,
	 * toolBar, panel and splitPane, which the rest of the class reads. propagateStats runs once
	 * here, so aggregate counts are correct before the view first paints. The nodesByKey and
	 * searchNodes tables are stored by reference, not copied.
	 */
	public void buildTree(short treeType, short sState, short tState, Vector categories, FilterableTreeNode root, FilterableTreeNode rootNode, Hashtable nodesByKey, Hashtable searchNodes) {
		CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "   > building tree...");

		this.treeType = treeType;
		this.sState = sState;
		this.tState = tState;
		this.root = root;
		this.nodesByKey = nodesByKey;
		this.searchNodes = searchNodes;
		
		// simpleMode must be set before the renderers and the tree UI are built, since each of
		// them receives it as a constructor argument.
		simpleMode = (treeType == 2 || treeType == 7);
		
		renderer = new TestTreeTableModel(treeType);
		renderer.setValueFormatter(new NodeComparator4((TestTreeTableModel)renderer));
		renderer.setRoot(this.root);
		propagateStats(this.root);
		view = new NodeTableModel(renderer);
		// Tree types 10, 1 and 6 get selection mode 2 on the table's selection model; every other
		// type gets mode 1.
		if (treeType != 10 && treeType != 1 && treeType != 6)
			view.getSelectionModel().setSelectionMode(1);
		else
			view.getSelectionModel().setSelectionMode(2);
		// Only an ObjectTreePanel host starts with the root selected.
		if (context instanceof ObjectTreePanel)
			selectRoot(true);
		view.getTableHeader().setReorderingAllowed(false);
		view.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Types 6, 7 and 11 hide the root. These are the same types that get none of the 1, 2 and
		// 8 toolbar bits further down.
		if (treeType == 6 || treeType == 7 || treeType == 11)
			view.getTree().setRootVisible(false);
		else
			view.getTree().setRootVisible(true);
		
		// The width, min-width and max-width arrays from the model are indexed by column, so each
		// must have at least getColumnCount() entries.
		for (int i = 0; i < renderer.getColumnCount(); i++){
			view.getColumnModel().getColumn(i).setPreferredWidth(((TestTreeTableModel)renderer).getWidths()[i]);
			view.getColumnModel().getColumn(i).setMinWidth(((TestTreeTableModel)renderer).getMinWidths()[i]);
			view.getColumnModel().getColumn(i).setMaxWidth(((TestTreeTableModel)renderer).getMaxWidths()[i]);
		}
		
		CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting renderer for the tree...");
		view.getTree().setUI(new ColoredTreeUI((short) 7, simpleMode));
		// These five host types get NodeCellRenderer5 and a TestTreeSelectionHandler that listens
		// for both selection and expansion. Any other host gets TestNodeRenderer and a mouse
		// handler on the table instead, and selectionHandler stays null, which makes
		// onPathSelected do nothing.
		if (context instanceof ObjectTreePanel || context instanceof TestCaseMessagePanel
				|| context instanceof CampaignContentPanel || context instanceof AgentInstancePanel
				|| context instanceof TestDefinitionPanel) {
			view.getTree().setCellRenderer(new NodeCellRenderer5(simpleMode));
			selectionHandler = new TestTreeSelectionHandler(view.getTree(), context, categories, rootNode);
			view.getTree().addTreeSelectionListener(selectionHandler);
			view.getTree().addTreeExpansionListener(selectionHandler);
		}
		else {
			view.getTree().setCellRenderer(new TestNodeRenderer(simpleMode));
			TableMouseHandler tmh = new TableMouseHandler(this);
			view.addMouseListener(tmh);
			view.addMouseMotionListener(tmh);
		}
		
		// For each column, the model supplies a renderer class and an editor class, either of
		// which may be null. A class is matched by identity against the known types. A null entry,
		// or a class not listed here, leaves the table's default renderer or editor in place.
		for (int i = 0; i < renderer.getColumnCount(); i++) {
			Class renderers = renderer.getColumnRendererClasses()[i];
			if (renderers != null) {
				CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting renderer for column " + i + "...");
				// Renderer classes are compared with ==, so a subclass of a listed renderer does
				// not match and gets no custom renderer.
				if (renderers == CheckBoxCellRenderer.class) {
					view.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(view, simpleMode));
				} else if (renderers == CheckBoxCellRenderer3.class) {
					view.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer3(view, simpleMode));
				} else if (renderers == CheckboxTableRenderer.class) {
					view.getColumnModel().getColumn(i).setCellRenderer(new CheckboxTableRenderer(view, simpleMode));
				} else if (renderers == RadioButtonCellRenderer.class) {
					view.getColumnModel().getColumn(i).setCellRenderer(new RadioButtonCellRenderer(view, categories, this, rootNode, simpleMode));
				} else if (renderers == StatsCellRenderer7.class) {
					view.getColumnModel().getColumn(i).setCellRenderer(new StatsCellRenderer7(view, renderer, simpleMode));
				} else if (renderers == CheckRenderer.class) {
					view.getColumnModel().getColumn(i).setCellRenderer(new CheckRenderer(view, simpleMode));
				} else if (renderers == RetestCellRenderer.class) {
					view.getColumnModel().getColumn(i).setCellRenderer(new RetestCellRenderer(view, simpleMode));
				} else if (renderers == ScoreCellRenderer.class) {
					view.getColumnModel().getColumn(i).setCellRenderer(new ScoreCellRenderer(view, simpleMode));
				}
			}
			// Editors are installed only outside simple mode, so in tree types 2 and 7 the table
			// has no editor from this class.
			if (!simpleMode) {
				Class editors = renderer.getColumnEditorClasses()[i];
				if (editors != null) {
					CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting editor for column " + i + "...");
					if (editors == CheckBoxCellEditor.class) {
						view.getColumnModel().getColumn(i).setCellEditor(new CheckBoxCellEditor(view, this));
					} else if (editors == CheckboxCellEditor.class) {
						view.getColumnModel().getColumn(i).setCellEditor(new CheckboxCellEditor(view, this));
					} else if (editors == RadioCellEditor.class) {
						view.getColumnModel().getColumn(i).setCellEditor(new RadioCellEditor(view, categories, this, rootNode, simpleMode));
					}
				}
			}
		}
		
		scrollPane = new JScrollPane(view);
		scrollPane.getViewport().setBackground(ColoredTreeUI.pickBackground(simpleMode));
		
		// setup toolbar (all button flags are combined in the first entry)
		long[] values = new long[17];
		// Every toolbar flag is added into values[0], and the other 16 entries stay 0. The flags
		// are distinct powers of two, so the sum is the same as OR-ing them. For example, treeType
		// 0 with features 703 and 611 enabled gives 1+2+8+16+32+64+128+256+512+4194304 = 4195323.
		if (treeType != 6 && treeType != 7 && treeType != 11) {
			values[0] += 1;
			values[0] += 2;
			values[0] += 8;
		}
		// These two bits are set only for treeType 10 and only while the campaign tree is enabled;
		// 65536 is added only when the campaign tree mode is also 1.
		if (AppContext.campaignTreeEnabled && treeType == 10) {
			if (AppContext.campaignTreeMode == 1)
				values[0] += 65536;
			values[0] += 131072;
		}
		if (treeType == 0 || treeType == 3 || treeType == 4 || treeType == 9 || treeType == 2 || treeType == 8)
			values[0] += 16;
		if (treeType == 0 || treeType == 3 || treeType == 4) {
			if (AppContext.isFeatureEnabled(703)) {
				values[0] += 32;
				values[0] += 64;
			}
			values[0] += 128;
			values[0] += 256;
		}
		if ((treeType == 0 || treeType == 3 || treeType == 4 || treeType == 1) && AppContext.isFeatureEnabled(611))
			values[0] += 512;
		// This bit is added for every tree type.
		values[0] += 4194304;
		toolBar = new ToolBarPanel(context, values, (short) 7, searchNodes);
		if (treeType == 2)
			toolBar.getBoldToggle().setVisible(false);
		// The first-page and last-page buttons may not exist for a given flag set, so each is
		// null-checked before it is disabled.
		JButton firstPage = toolBar.getFirstPageButton();
		if (firstPage != null)
			firstPage.setEnabled(false);
		JButton lastPage = toolBar.getLastPageButton();
		if (lastPage != null)
			lastPage.setEnabled(false);
		
		// setup panel 2
		if (sState == 6 || sState == 7 || sState == 11) {
			// The bottom panel starts with a single placeholder root whose name is the localized
			// "element.root" term. It is indexed into two fresh tables, which the
			// TestCaseMessagePanel then receives.
			lastNode = new FilterableTreeNode();
			lastNode.setUserObject(XmlFormCodec.parseObjectXml("<object type=\"root\" id=\"0\" name=\"" + AppContext.terms.getTerm("element.root") + "\"/>"));
			subNodesByKey = new Hashtable();
			otherNodes = new Hashtable();
			indexNodes(lastNode, subNodesByKey, otherNodes);
			testPanel = new TestCaseMessagePanel(lastNode, subNodesByKey, otherNodes, null, sState, context);
		}
		else if (sState == 6 || sState == 8) {
			// For sState 8, the bottom tree is a copy made by cloneTree with type 8 from the
			// application's template root, shown in a SubSessionPanel.
			lastNode = NodeTree.cloneTree((short) 8, AppContext.getTemplateRoot());
			subNodesByKey = new Hashtable();
			otherNodes = new Hashtable();
			indexNodes(lastNode, subNodesByKey, otherNodes);
			campaignPanel = new SubSessionPanel(lastNode, subNodesByKey, otherNodes, null, sState, context);
		}
			
		// setup the main UI panel (include both panels together)
		panel = new JPanel(new BorderLayout());
		panel.add(toolBar.getToolBar(), BorderLayout.NORTH);
		// These sState tests match the ones above, so splitPane is only built when testPanel or
		// campaignPanel was just created. Any other sState puts the scroll pane straight in the
		// centre, leaves splitPane null, and creates no bottom panel.
		if (sState == 6 || sState == 7 || sState == 11) {
			panel.setBorder(AppContext.panelBorder);
			splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane, testPanel.getPanel2());
			splitPane.setDividerSize(7);
			splitPane.setContinuousLayout(true);
		    // remove the default up/down key bindings of the split pane
			InputMap iMap = splitPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");
			panel.add(splitPane, BorderLayout.CENTER);
			// Each host kind gets its own divider listener and restores its own saved divider
			// location from AppContext. The listener is added before the location is set, so the
			// initial setDividerLocation also fires it.
			if (context instanceof CampaignContentPanel) {
				splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyValueListener(this));
				splitPane.setDividerLocation(AppContext.campaignDivider);
			}
			else if (context instanceof AgentInstancePanel) {
				splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new SettingChangeListener(this));
				splitPane.setDividerLocation(AppContext.agentDivider);
			}
			else {
				splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new SettingChangeListener2(this));
				splitPane.setDividerLocation(AppContext.defaultDivider);
			}
		}
		else if (sState == 6 || sState == 8) {
			panel.setBorder(AppContext.panelBorder);
			splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane, campaignPanel.getPanel2());
			splitPane.setDividerSize(7);
			splitPane.setContinuousLayout(true);
		    // remove the default up/down key bindings of the split pane
			InputMap iMap = splitPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");
			panel.add(splitPane, BorderLayout.CENTER);
			// Only a TestDefinitionPanel host gets a divider listener and a restored location;
			// other hosts keep the split pane's default position.
			if (context instanceof TestDefinitionPanel) {
				splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new ValueChangeListener(this));
				splitPane.setDividerLocation(AppContext.testDivider);
			}
		}
		else
			panel.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Stores the path as the handler's last expanded path, then blocks the calling thread for 210
	 * ms. With no selection handler, as for hosts outside the five types in buildTree, it does
	 * nothing.
	 */
	@Override
	public void onPathSelected(TreePath path) {
		if (selectionHandler != null) {
			selectionHandler.setLastExpandedPath(path);
			CUtils.sleep(210);
		}
	}
	
	/**
	 * Rebuilds the bottom sub-tree for the given node and swaps it into splitPane, saving the
	 * divider position first and setting it back afterwards. The branch is chosen from the node
	 * type, tState and sState. A type-6 node loads its real sub-tree; other nodes get an empty
	 * placeholder root when tState is 7 or 8. Any other combination changes only selectedId.
	 */
	public void updateSubnodesTree(FilterableTreeNode node) {
		CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "updating subnodes tree for \"" + node.getUserObject() + "\"...");
		TestNodeData2 tnd = (TestNodeData2)node.getUserObject();
		selectedId = tnd.getId();
		// Loads the stored tree for the selected id from the auth service. An AgentInstancePanel
		// host then has each test case's status copied onto the matching nodes of the new
		// sub-tree.
		if (tnd.getType() == 6 && tState == 7 && (sState == 6 || sState == 7 || sState == 11)) {
			this.lastNode = ServiceLocator.getAuthService().loadTree(selectedId);
			subNodesByKey = new Hashtable();
			otherNodes = new Hashtable();
			indexNodes(this.lastNode, subNodesByKey, otherNodes);
			testPanel = new TestCaseMessagePanel(this.lastNode, subNodesByKey, otherNodes, null, sState, context, filterNumber, filterSubNumber);
			// loads the test case statuses and applies them to the sub tree
			if (context instanceof AgentInstancePanel) {
				// The campaign id is read through a fixed chain: the host's getParent2() is cast
				// to CampaignSessionPanel, and its node's user object is cast to CampaignNodeData.
				int campaignId = ((CampaignNodeData)((CampaignSessionPanel)((AgentInstancePanel)context).getParent2()).getNode().getUserObject()).getId();
				Node statusXml = null;
				// Example: with sState 11, filterNumber 3 and filterSubNumber 0, the session query
				// runs with the ids and both filter numbers. With the defaults of -1, the
				// campaign-wide query runs instead.
				if (sState == 11  && filterNumber > 0  && filterSubNumber >= 0)
					statusXml = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCampaignSessionXml("" + selectedId, "" + campaignId, "" + filterNumber, "" + filterSubNumber)).getFirstChild();
				else
					statusXml = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCampaignTestsXml("" + selectedId, "" + campaignId)).getFirstChild();
				Hashtable tree2status = new Hashtable();
				NodeList testcases = CXmlDocumentFactory.getNodeObjListFromXPath(statusXml, "testcase");
				for (int i = 0; i < testcases.getLength(); i++) {
					Node testNode = testcases.item(i);
					// The numeric id is turned into the same unique key used by the sub-tree
					// index, so a test case with no matching node is skipped. A missing id or
					// status attribute, or a non-numeric value, throws and ends the loop.
					String uniqueId = TestNode.uniqueIdOf((short) 7, Integer.parseInt(testNode.getAttributes().getNamedItem("id").getNodeValue()));
					Short status = new Short(testNode.getAttributes().getNamedItem("status").getNodeValue());
					FilterableTreeNode n = (FilterableTreeNode)getSubNodesByKey().get(uniqueId);
					if (n != null)
						tree2status.put(n, status);
				}
				((TestTreePanel)testPanel.getModel()).setStatusOnNodes(tree2status);
			}
			// re-display the bottom panel with the new sub tree
			int position = splitPane.getDividerLocation();
			// Replacing the bottom component and revalidating can move the divider, so the
			// position read just before is set again afterwards.
			splitPane.setBottomComponent(testPanel.getPanel2());
			splitPane.revalidate();
			splitPane.setDividerLocation(position);
		}
		else if (tnd.getType() == 6 && tState == 8 && (sState == 6 || sState == 8)) {
			// The sub-tree is a copy of the template root, pruned by keepOnlyNodes to the campaign
			// ids that the database returns for the selected id.
			this.lastNode = NodeTree.cloneTree((short) 8, AppContext.getTemplateRoot());
			Node campXml = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCampaignsXml("" + selectedId)).getFirstChild();
			NodeList campaigns = CXmlDocumentFactory.getNodeObjListFromXPath(campXml, "campaign");
			Vector keymaps = new Vector();
			for (int i = 0; i < campaigns.getLength(); i++)
				keymaps.add(new Integer(campaigns.item(i).getAttributes().getNamedItem("id").getNodeValue()));
			NodeTree.keepOnlyNodes((short) 8, keymaps, this.lastNode);
			// then index all nodes
			subNodesByKey = new Hashtable();
			otherNodes = new Hashtable();
			indexNodes(this.lastNode, subNodesByKey, otherNodes);
			// re-display the campaign panel with subnodes
			if (context instanceof TestDefinitionPanel && sState == 6) {
				// The defect id comes from the user object of the host's parent node. The campaign
				// tree mode chooses the source: modes 1 and 2 ask the database service for tests,
				// and modes 3 to 6 ask the settings service for sessions.
				int defid = ((DefectNodeData)((TestDefinitionPanel)context).getParent2().getNode().getUserObject()).getId();
				String xml = null;
				switch (AppContext.campaignTreeMode) {
					case 1:
 					case 2:
						xml = ServiceLocator.getDatabaseService().getTestsXml("" + selectedId, "" + defid);
						break;
					case 3:
					case 4:
					case 5:
					case 6:
						xml = ServiceLocator.getSettingsService().getSessionsXml("" + selectedId, "" + defid);
						break;
				}
				Node sessXml = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
				campaignPanel = new SubSessionPanel(this.lastNode, subNodesByKey, otherNodes, sessXml, sState, context);
				int position = splitPane.getDividerLocation();
				splitPane.setBottomComponent(campaignPanel.getPanel2());
				splitPane.revalidate();
				splitPane.setDividerLocation(position);
			}
		}
		else if (tState == 7) {
			// For a node that is not a test, the bottom panel is reset to an empty root object
			// node. Unlike the build-time placeholder, it carries an empty additionalInfo
			// attribute.
			this.lastNode = new FilterableTreeNode();
			this.lastNode.setUserObject(XmlFormCodec.parseObjectXml("<object type=\"root\" id=\"0\" name=\"" + AppContext.terms.getTerm("element.root") + "\" additionalInfo=\"\"/>"));
			subNodesByKey = new Hashtable();
			otherNodes = new Hashtable();
			indexNodes(this.lastNode, subNodesByKey, otherNodes);
			testPanel = new TestCaseMessagePanel(this.lastNode, subNodesByKey, otherNodes, null, sState, context);
			// relayout the panel 2 with a new panel
			int position = splitPane.getDividerLocation();
			splitPane.setBottomComponent(testPanel.getPanel2());
			splitPane.revalidate();
			splitPane.setDividerLocation(position);
		}
		else if (tState == 8) {
			// This placeholder root is parsed with parsePeriodXml rather than parseObjectXml and
			// is shown in a SubSessionPanel.
			this.lastNode = new FilterableTreeNode();
			this.lastNode.setUserObject(XmlFormCodec.parsePeriodXml("<object type=\"root\" id=\"0\" name=\"" + AppContext.terms.getTerm("element.root") + "\"/>"));
			subNodesByKey = new Hashtable();
			otherNodes = new Hashtable();
			indexNodes(this.lastNode, subNodesByKey, otherNodes);
			campaignPanel = new SubSessionPanel(this.lastNode, subNodesByKey, otherNodes, null, sState, context);
			int position = splitPane.getDividerLocation();
			splitPane.setBottomComponent(campaignPanel.getPanel2());
			splitPane.revalidate();
			splitPane.setDividerLocation(position);
		}
	}
	
	/**
	 * Sets only the status field; the success, failure and unknown counts and the parent
	 * aggregates are left unchanged.
	 */
	public void setNodeStatus(FilterableTreeNode node, short status) {
		CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting node status for \"" + node.getUserObject() + "\" with status " + TestNodeData2.statusToString(status) + "...");
		((TestNodeData2)node.getUserObject()).setStatus(status);
	}

	/**
	 * Applies each Short status in the map through setNodeStatus, in Hashtable enumeration order.
	 * It does not call refreshSelection, so the aggregates are not recomputed here.
	 */
	public void setStatusOnNodes(Hashtable tree2status) {
		CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "setting status on a list of nodes...");
	    Enumeration keys = tree2status.keys();
	    while (keys.hasMoreElements()) {
	    	FilterableTreeNode key = (FilterableTreeNode)keys.nextElement();
	    	Short status = (Short)tree2status.get(key);
	        setNodeStatus(key, status.shortValue());
	    }
	}

	/**
	 * Sets the defect count on one node; parent totals change only when propagateStats runs next.
	 */
	public void setNodeDefects(FilterableTreeNode node, int nbDefects) {
		CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting node status for \"" + node.getUserObject() + "\" with nbDefects " + nbDefects + "...");
		((TestNodeData2)node.getUserObject()).setNbDefects(nbDefects);
	}

	/**
	 * Unlike the status and weight batch setters, this one calls refreshSelection at the end, so
	 * the new defect counts flow up to every ancestor.
	 */
	public void setDefectsOnNodes(Hashtable defects) {
		CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "setting nbDefects on a list of nodes...");
	    Enumeration keys = defects.keys();
	    while (keys.hasMoreElements()) {
	    	FilterableTreeNode key = (FilterableTreeNode)keys.nextElement();
	    	Integer nbDefects = (Integer)defects.get(key);
	        setNodeDefects(key, nbDefects.intValue());
	    }
		refreshSelection();
	}

	/**
	 * Turns a status into one-hot counts on a single node: 1 gives success 1, 2 gives failure 1,
	 * and 6 gives unknown 1. The other two counts are zeroed in each case, while any other status
	 * leaves all three counts as they were. The status field itself is not set.
	 */
	public void setNodeStatusCounts(FilterableTreeNode node, short status) {
		CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting node status for \"" + node.getUserObject() + "\" with status " + TestNodeData2.statusToString(status) + "...");
		TestNodeData2 n = (TestNodeData2)node.getUserObject();
		switch (status) {
			case 1 :
				n.setNbSuccess(1);
				n.setNbFailure(0);
				n.setNbUnknown(0);
				break;
			case 2 :
				n.setNbSuccess(0);
				n.setNbFailure(1);
				n.setNbUnknown(0);
				break;
			case 6 :
				n.setNbSuccess(0);
				n.setNbFailure(0);
				n.setNbUnknown(1);
				break;
		}
	}

	/**
	 * Sets counts rather than status fields through setNodeStatusCounts, then recomputes the
	 * aggregates once at the end rather than after each node.
	 */
	public void applyStatusMap(Hashtable tree2status) {
		CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "setting status on a list of nodes...");
	    Enumeration keys = tree2status.keys();
	    while (keys.hasMoreElements()) {
	    	FilterableTreeNode key = (FilterableTreeNode)keys.nextElement();
	    	Short status = (Short)tree2status.get(key);
	        setNodeStatusCounts(key, status.shortValue());
	    }
		refreshSelection();
	}

	/**
	 * Only nodes of type 6 in nodesByKey get the new counts. All other nodes get theirs from
	 * propagateStats, which runs afterwards.
	 */
	public void setStatusOnAllNodes(short status) {
		CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "setting status on all of nodes...");
	    Collection elements = nodesByKey.values();
	    Iterator iterator = elements.iterator();
	    while (iterator.hasNext()) {
	    	FilterableTreeNode node = (FilterableTreeNode)iterator.next();
	    	TestNodeData2 tnd = (TestNodeData2)node.getUserObject();
	    	if (tnd.getType() == 6)
	    		setNodeStatusCounts(node, status);
	    }
		refreshSelection();
	}

	/**
	 * Sets only the retest flag on the node's data; nothing is recomputed.
	 */
	public void setNodeToBeRetested(FilterableTreeNode node, boolean toBeRetested) {
		CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting node status for \"" + node.getUserObject() + "\" with toBeRetested " + toBeRetested + "...");
		((TestNodeData2)node.getUserObject()).setToBeRetested(toBeRetested);
	}

	/**
	 * Each map value must be a Boolean; the view is not refreshed afterwards.
	 */
	public void setToBeRetestedOnNodes(Hashtable tree2retest) {
		CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "setting toBeRetested on a list of nodes...");
	    Enumeration keys = tree2retest.keys();
	    while (keys.hasMoreElements()) {
	    	FilterableTreeNode key = (FilterableTreeNode)keys.nextElement();
	    	Boolean toBeRetested = (Boolean)tree2retest.get(key);
	        setNodeToBeRetested(key, toBeRetested.booleanValue());
	    }
	}

	/**
	 * Sets the node's weight. Weights play no part in propagateStats.
	 */
	public void setNodeWeight(FilterableTreeNode node, int weight) {
		CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting node status for \"" + node.getUserObject() + "\" with weight " + weight + "...");
		((TestNodeData2)node.getUserObject()).setWeight(weight);
	}

	/**
	 * Each map value must be an Integer; no aggregate refresh follows.
	 */
	public void setWeightOnNodes(Hashtable tree2weight) {
		CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "setting weight on a list of nodes...");
	    Enumeration keys = tree2weight.keys();
	    while (keys.hasMoreElements()) {
	    	FilterableTreeNode key = (FilterableTreeNode)keys.nextElement();
	    	Integer weight = (Integer)tree2weight.get(key);
	        setNodeWeight(key, weight.intValue());
	    }
	}

	/**
	 * Recomputes counts from root downward; it does not change the table's selection.
	 */
	public void refreshSelection() {
		propagateStats(root);
	}

	/**
	 * Post-order recursion: the children are updated before the node sums them. Type-6 nodes are
	 * never changed here and serve as leaves with their own counts. Example: a type-3 node whose
	 * children are a type-6 test with success 1 and 4 test cases, plus a type-2 category with 3
	 * tests, 10 test cases, success 2 and failure 1, ends with success 3, failure 1, tests 4 and
	 * test cases 14.
	 */
	public void propagateStats(FilterableTreeNode node) {
		CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "recursively propagating (descending) stats for node " + TestTreePanel.getNodePath(node) + "...");
		int succ = 0, fail = 0, noexec = 0, defect = 0, ntest = 0, ntestcase = 0;
		TestNodeData2 tnd = (TestNodeData2)node.getUserObject();
		short type = tnd.getType();
		// Type-6 nodes are skipped, so their children, if any, are not visited either.
		if (type != 6) {
			 // first propagate the stats in the children
			Enumeration children = node.children();
			while (children.hasMoreElements())
				propagateStats((FilterableTreeNode)children.nextElement());
			// final calculation of stats
			children = node.children();
			while (children.hasMoreElements()) {
				FilterableTreeNode n = (FilterableTreeNode)children.nextElement();
				TestNodeData2 child = (TestNodeData2)n.getUserObject();
				// When the host reports single selection, a child is counted unless its select
				// state and its filter state are both 1. Otherwise every child is counted.
				if (context.isSingleSelection()) {
					CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "only selected nodes are currently shown");
					if (child.getSelectState() != 1 || child.getFilterState() != 1) {
						CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "this child node is currently selected (either manually or by the preset filter) : " + child.getNbSuccess() + "-" + child.getNbFailure() + "-" + child.getNbUnknown());
						succ += child.getNbSuccess();
						fail += child.getNbFailure();
						noexec += child.getNbUnknown();
						defect += child.getNbDefects();
					}
				}
				else {
					CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "all nodes are currently shown: " + child.getNbSuccess() + "-" + child.getNbFailure() + "-" + child.getNbUnknown());
					succ += child.getNbSuccess();
					fail += child.getNbFailure();
					noexec += child.getNbUnknown();
					defect += child.getNbDefects();
				}
				
				// Test and test-case totals are summed only for node types 3, 2 and 1. Any other
				// type gets 0 for both, which is still written below.
				if (type == 3 || type == 2 || type == 1) {
					switch (child.getType()) {
						case 2 :
						case 3 :
							ntest += child.getNbTests();
							ntestcase += child.getNbTestcases();
							break;
						case 6 :
							ntest++;
							ntestcase += child.getNbTestcases();
							break;
						default :
							break;
					}
				}
			}
			// update data
			if (tnd != null) {
				tnd.setNbSuccess(succ);
				tnd.setNbFailure(fail);
				tnd.setNbUnknown(noexec);
				tnd.setNbTests(ntest);
				tnd.setNbTestcases(ntestcase);
				tnd.setNbDefects(defect);
			}
		}
	}

	/**
	 * Starts the search at root; with selection true it returns only category nodes whose select
	 * state is not 1.
	 */
	public Vector getCategoryNodes(boolean selection) {
		CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "getting all the category nodes...");
		return collectCategoryNodes(root, selection);
	}

	/**
	 * Depth-first search that stops at the first type-2 node on each branch. A category nested
	 * inside another category is therefore never returned. Results come in child order. If the
	 * starting node is itself a category, the result holds at most that one node.
	 */
	public Vector collectCategoryNodes(FilterableTreeNode node, boolean selection) {
		CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "recursively getting category nodes for \"" + node.getUserObject() + "...");
		Vector v = new Vector();
		TestNodeData2 tnd = (TestNodeData2)node.getUserObject();
		if (tnd.getType() == 2) {
			if (selection) {	// only selected category nodes
				if (tnd.getSelectState() != 1)
					v.add(node);
			}
			else	// all category nodes
				v.add(node);
		}
		else {	// goes in depth until a category node is reached
			// The child results are appended in order, so each category node appears once per path
			// that reaches it.
			Enumeration children = node.children();
			while (children.hasMoreElements()) {
				Vector sons = collectCategoryNodes((FilterableTreeNode)children.nextElement(), selection);
				for (int i = 0; i < sons.size(); i++)
					v.add(sons.get(i));
			}
		}
		return v;
	}

	@Override
	public ToolBarPanel getButtonPanel() {
		return toolBar;
	}

	/**
	 * Returns -1 until updateSubnodesTree has run.
	 */
	public int getSelectedId() {
		return selectedId;
	}

	public int getFilterNumber() {
		return filterNumber;
	}

	public int getFilterSubNumber() {
		return filterSubNumber;
	}

	/**
	 * Returns the latest TestCaseMessagePanel; it is replaced on each rebuild and stays null when
	 * the bottom panel is a SubSessionPanel.
	 */
	public TestCaseMessagePanel getTestPanel() {
		return testPanel;
	}

	/**
	 * Read only by the next updateSubnodesTree call; the current bottom panel is not reloaded.
	 */
	public void setFilterNumber(int filterNumber) {
		this.filterNumber = filterNumber;
	}

	/**
	 * Must be 0 or more, with filterNumber above 0, for the session-specific query to be used.
	 */
	public void setFilterSubNumber(int filterSubNumber) {
		this.filterSubNumber = filterSubNumber;
	}
}
