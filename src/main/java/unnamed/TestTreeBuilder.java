/*
 * Builds a tree-table view of SearchTreeNode objects that carry TestNodeData, and keeps per-node
 * result counters (success, failure, unknown, defects and test counts) summed up the tree.
 * buildTreeWithFilter must run first. It stores the tree type, both filters and the node tables in
 * inherited state, then creates the model, renderers, editors, toolbar and outer panel. For some
 * stateFilter values it also adds a split pane with a detail panel below. refreshSubtree later
 * swaps that detail panel for a newly chosen node, using XML from data access objects. The apply
 * methods set one field on many nodes from a node-keyed Hashtable, and some of them then recompute
 * the sums from rootNode.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fields such as treeType, stateFilter, spareFilter, rootNode, nodesByKey, searchNodes,
 * nodeContext, treeView, scrollPane, panel, lastNode, subNodesByKey and extraTable are assigned
 * here but declared in BaseTreePanel or its ancestors.
 */
public class TestTreeBuilder extends BaseTreePanel implements IConstantsResults, DisplayLevelsConstants {

    /**
     * The owner's concrete type picks the cell renderer, the selection listener and the divider
     * handling in buildTreeWithFilter. Its isEditable() result decides which children
     * propagateStats counts.
     */
    private final TreeView owner;
    private ToolbarPanel toolbar;
    /**
     * Created only when the owner is one of the five panel types checked in buildTreeWithFilter;
     * otherwise it stays null and onPathSelected does nothing.
     */
    public TestTreeListener selectionHandler;
    /**
     * Built only when stateFilter is 6, 7, 8 or 11; refreshSubtree replaces its bottom component
     * while keeping the divider position.
     */
    private JSplitPane splitPane;
    /**
     * True for tree types 2 and 7. It is passed to the tree UI and renderers, and when true no
     * cell editors are installed.
     */
    private boolean readOnly;
    /**
     * Lower detail panel used with stateFilter 8 at build time, and replaced by the spareFilter 8
     * branches of refreshSubtree.
     */
    private DefectSessionPanel campaignPanel;
    /**
     * Lower detail panel used with stateFilter 6, 7 or 11 at build time, and replaced by the
     * spareFilter 7 branches of refreshSubtree.
     */
    private MessageDetailPanel testCasePanel;
    /**
     * Stays -1 until refreshSubtree records the id of the node it was called with.
     */
    private int selectedId = -1;
    /**
     * Row and column are set from outside and passed to the MessageDetailPanel. With stateFilter
     * 11 they choose a per-cell testcase query only when row > 0 and column >= 0, so the initial
     * -1 values fall back to the full list.
     */
    private int selectedRow = -1;
    private int selectedColumn = -1;

    public TestTreeBuilder(TreeView owner) {
        this.owner = owner;
    }

    /**
     * Same as the overload below, with an empty levels header.
     */
    public void buildTree(short treeType, short stateFilter, short spareFilter, SearchTreeNode tRoot, Hashtable nodes_table, Hashtable search_nodes) {
        buildTree(treeType, stateFilter, spareFilter, new Vector(), tRoot, nodes_table, search_nodes);
    }

    /**
     * Builds without a filter node: null is passed on to the selection listener and the radio
     * renderer and editor.
     */
    public void buildTree(short treeType, short stateFilter, short spareFilter, Vector levelsHeader, SearchTreeNode tRoot, Hashtable nodes_table, Hashtable search_nodes) {
        buildTreeWithFilter(treeType, stateFilter, spareFilter, levelsHeader, tRoot, null, nodes_table, search_nodes);
    }

    /**
     * Stores every argument into inherited state before building anything, because propagateStats,
     * the renderers and the toolbar read those fields.
     */
    public void buildTreeWithFilter(short treeType, short stateFilter, short spareFilter, Vector levelsHeader, SearchTreeNode tRoot, SearchTreeNode filterNode, Hashtable nodes_table, Hashtable search_nodes) {
        CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "   > building tree...");
        this.treeType = treeType;
        this.stateFilter = stateFilter;
        this.spareFilter = spareFilter;
        rootNode = tRoot;
        nodesByKey = nodes_table;
        searchNodes = search_nodes;
        // Types 2 and 7 are read-only; every other type is editable.
        readOnly = (treeType == 2 || treeType == 7);

        nodeContext = new TestTreeTableModel(treeType);
        nodeContext.setComparator(new TestTreeNodeComparator((TestTreeTableModel) nodeContext));
        nodeContext.setRoot(tRoot);
        // Sums the counters from the leaves up, so folder rows already carry totals when the
        // TreeTable is created on the model.
        propagateStats(rootNode);

        treeView = new TreeTable(nodeContext);
        // Tree types 10, 1 and 6 allow several separate ranges of rows to be selected; every other
        // type allows one contiguous range.
        if (treeType == 10 || treeType == 1 || treeType == 6) {
            treeView.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            treeView.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        }
        // Owners of type ListSessionPanel start with the root selected.
        if (owner instanceof ListSessionPanel) {
            selectRoot(true);
        }

        treeView.getTableHeader().setReorderingAllowed(false);
        treeView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Types 6, 7 and 11 hide the root, so its children appear as the top-level rows.
        if ((treeType == 6) || (treeType == 7) || treeType == 11) {
            treeView.getTree().setRootVisible(false);
        } else {
            treeView.getTree().setRootVisible(true);
        }

        // The three width arrays are indexed by column, so each must have at least
        // getColumnCount() entries or this loop throws.
        for (int i = 0; i < nodeContext.getColumnCount(); i++) {
            treeView.getColumnModel().getColumn(i).setPreferredWidth(((TestTreeTableModel) nodeContext).getColumnWidths()[i]);
            treeView.getColumnModel().getColumn(i).setMinWidth(((TestTreeTableModel) nodeContext).getMinColumnWidths()[i]);
            treeView.getColumnModel().getColumn(i).setMaxWidth(((TestTreeTableModel) nodeContext).getMaxColumnWidths()[i]);
        }

        CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting renderer for the tree...");
        treeView.getTree().setUI(new CampaignTreeUI((short) 7, readOnly));
        // Five owner types get a plain renderer and a TestTreeListener for selection and expansion
        // events. Any other owner gets a clickable renderer, and a mouse handler is attached to
        // the whole table instead, leaving selectionHandler null.
        if ((owner instanceof ListSessionPanel) || (owner instanceof MessageDetailPanel) || (owner instanceof CampaignContentPanel) || (owner instanceof AgentDispatchPanel) || (owner instanceof TestDisplayPanel)) {
            treeView.getTree().setCellRenderer(new NodeTreeCellRenderer(readOnly));
            selectionHandler = new TestTreeListener(treeView.getTree(), owner, levelsHeader, filterNode);
            treeView.getTree().addTreeSelectionListener(selectionHandler);
            treeView.getTree().addTreeExpansionListener(selectionHandler);
        } else {
            treeView.getTree().setCellRenderer(new ClickableTestTreeCellRenderer(readOnly));
            TreeMouseHandler mouseHandler = new TreeMouseHandler(this);
            treeView.addMouseListener(mouseHandler);
            treeView.addMouseMotionListener(mouseHandler);
        }

        // For each column, the model's input type picks the renderer class by exact class
        // identity. A class not listed leaves the default renderer in place, and a null entry
        // means no custom renderer.
        for (int i = 0; i < nodeContext.getColumnCount(); i++) {
            Class inputType = nodeContext.getInputTypes()[i];
            if (inputType != null) {
                CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting renderer for column " + i + "...");
                if ((inputType == AnyNodeCheckBoxCellRenderer.class)) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new AnyNodeCheckBoxCellRenderer(treeView, readOnly));
                } else if ((inputType == CheckboxCellRenderer.class)) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new CheckboxCellRenderer(treeView, readOnly));
                } else if ((inputType == FilterStateCellRenderer.class)) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new FilterStateCellRenderer(treeView, readOnly));
                } else if ((inputType == RadioMoveRenderer.class)) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new RadioMoveRenderer(treeView, levelsHeader, this, filterNode, readOnly));
                } else if ((inputType == TestStatsCellRenderer.class)) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new TestStatsCellRenderer(treeView, nodeContext, readOnly));
                } else if ((inputType == CheckCellRenderer.class)) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new CheckCellRenderer(treeView, readOnly));
                } else if ((inputType == RetestCellRenderer.class)) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new RetestCellRenderer(treeView, readOnly));
                } else if ((inputType == SpecNodeCellRenderer.class)) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new SpecNodeCellRenderer(treeView, readOnly));
                }
            }
            // Editors are chosen the same way from the output types, but only for editable trees,
            // so read-only trees get no custom editor in any column.
            if (!readOnly) {
                Class outputType = nodeContext.getOutputTypes()[i];
                if (outputType != null) {
                    CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting editor for column " + i + "...");
                    if ((outputType == AnyNodeCheckBoxCellEditor.class)) {
                        treeView.getColumnModel().getColumn(i).setCellEditor(new AnyNodeCheckBoxCellEditor(treeView, this));
                    } else if ((outputType == TestFolderCheckBoxCellEditor.class)) {
                        treeView.getColumnModel().getColumn(i).setCellEditor(new TestFolderCheckBoxCellEditor(treeView, this));
                    } else if ((outputType == RadioCellEditor.class)) {
                        treeView.getColumnModel().getColumn(i).setCellEditor(new RadioCellEditor(treeView, levelsHeader, this, filterNode, readOnly));
                    }
                }
            }
        }

        scrollPane = new JScrollPane(treeView);
        // The viewport background follows the read-only flag, so the area below the last row
        // matches the tree UI colour.
        scrollPane.getViewport().setBackground(CampaignTreeUI.getBackgroundFor(readOnly));

        // toolbar options, accumulated as a bit mask in the first slot
        long[] toolFlags = new long[17];

        // Only slot 0 of the array is written. Each flag is a distinct power of two and is added
        // at most once, so the sum behaves as a bitwise OR. Tree types other than 6, 7 and 11 get
        // 1, 2 and 8.
        if ((treeType != 6) && (treeType != 7) && (treeType != 11)) {
            toolFlags[0] += 1L;
            toolFlags[0] += 2L;
            toolFlags[0] += 8L;
        }
        // Type 10 with bug tracking on gets 131072, plus 65536 when dbType is 1.
        if (AppContext.bugTrackingEnabled && (treeType == 10)) {
            if (AppContext.databaseType == 1) {
                toolFlags[0] += 65536L;
            }
            toolFlags[0] += 131072L;
        }
        // Flag 16 is set for tree types 0, 3, 4, 9, 2 and 8.
        if ((treeType == 0) || (treeType == 3) || (treeType == 4) || (treeType == 9) || (treeType == 2) || (treeType == 8)) {
            toolFlags[0] += 16L;
        }
        // For types 0, 3 and 4, flags 128 and 256 are always set, and 32 and 64 only when the user
        // holds right 703.
        if ((treeType == 0) || (treeType == 3) || (treeType == 4)) {
            if (AppContext.hasRight(703)) {
                toolFlags[0] += 32L;
                toolFlags[0] += 64L;
            }
            toolFlags[0] += 128L;
            toolFlags[0] += 256L;
        }
        // Flag 512 requires tree type 0, 3, 4 or 1 and right 611.
        if (((treeType == 0) || (treeType == 3) || (treeType == 4) || (treeType == 1)) && AppContext.hasRight(611)) {
            toolFlags[0] += 512L;
        }
        // Flag 4194304 is always set. Example: type 0 with rights 703 and 611 gives
        // 1+2+8+16+32+64+128+256+512+4194304 = 4195323.
        toolFlags[0] += 4194304L;

        toolbar = new ToolbarPanel(owner, toolFlags, (short) 7, searchNodes);
        // Type 2 hides the underline toggle.
        if (treeType == 2) {
            toolbar.getUnderlineToggle().setVisible(false);
        }
        // The open and save buttons may be absent depending on the flags, so each is disabled only
        // when the toolbar returns it.
        JButton unDashboardButton = toolbar.getOpenButton();
        if (unDashboardButton != null) {
            unDashboardButton.setEnabled(false);
        }
        JButton dashboardButton = toolbar.getSaveButton();
        if (dashboardButton != null) {
            dashboardButton.setEnabled(false);
        }

        // stateFilter 6, 7 or 11 gets an empty placeholder tree with a single root object (id 0,
        // translated name) under a MessageDetailPanel. Because 6 is caught here, the next branch
        // runs only for 8.
        if ((stateFilter == 6) || (stateFilter == 7) || (stateFilter == 11)) {
            lastNode = new SearchTreeNode();
            lastNode.setUserObject(XmlObjectCodec.parseObjectFromString("<object type=\"root\" id=\"0\" name=\"" + AppContext.translator.getTerm("element.root") + "\"/>"));
            subNodesByKey = new Hashtable();
            extraTable = new Hashtable();
            // Fills the two fresh tables from the new lower tree before the detail panel that
            // receives them is created.
            registerAll(lastNode, subNodesByKey, extraTable);
            testCasePanel = new MessageDetailPanel(lastNode, subNodesByKey, extraTable, null, stateFilter, owner);
        } else if ((stateFilter == 6) || (stateFilter == 8)) {
            // For stateFilter 8 the lower tree is a copy of the application campaign root made by
            // cloneTree with type 8.
            lastNode = cloneTree((short) 8, AppContext.getCampaignRoot());
            subNodesByKey = new Hashtable();
            extraTable = new Hashtable();
            registerAll(lastNode, subNodesByKey, extraTable);
            campaignPanel = new DefectSessionPanel(lastNode, subNodesByKey, extraTable, null, stateFilter, owner);
        }

        panel = new JPanel(new BorderLayout());
        panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        // The inner test fails only for 8, so 8 gets a split pane with the campaign panel built
        // above. Every filter other than 6, 7, 8 and 11 shows just the scroll pane.
        if ((stateFilter != 6) && (stateFilter != 7) && (stateFilter != 11)) {
            if ((stateFilter != 6) && (stateFilter != 8)) {
                panel.add(scrollPane, BorderLayout.CENTER);
            } else {
                panel.setBorder(AppContext.panelBorder);
                splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane, campaignPanel.getPanel());
                splitPane.setDividerSize(7);
                splitPane.setContinuousLayout(true);
                // Up and Down are mapped to a missing action so the split pane does not use them
                // to move its divider while a child has focus.
                InputMap inputMap = splitPane.getInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
                inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");
                panel.add(splitPane, BorderLayout.CENTER);
                // Only a TestDisplayPanel owner restores a stored divider position and listens for
                // later moves.
                if (owner instanceof TestDisplayPanel) {
                    splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new IntegerPropertyListener(this));
                    splitPane.setDividerLocation(AppContext.dividerLocationTest);
                }
            }
        } else {
            // stateFilter 6, 7 and 11 share the same split layout, with the testcase panel below.
            panel.setBorder(AppContext.panelBorder);
            splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane, testCasePanel.getPanel());
            splitPane.setDividerSize(7);
            splitPane.setContinuousLayout(true);
            InputMap inputMap = splitPane.getInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");
            panel.add(splitPane, BorderLayout.CENTER);
            // Each owner type has its own stored divider position and its own listener class;
            // owners not matched use the default position.
            if (owner instanceof CampaignContentPanel) {
                splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyValueListener(this));
                splitPane.setDividerLocation(AppContext.dividerLocationCampaign);
            } else if (owner instanceof AgentDispatchPanel) {
                splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new NodeCountListener(this));
                splitPane.setDividerLocation(AppContext.dividerLocationSession);
            } else {
                splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new ValueChangeHandler(this));
                splitPane.setDividerLocation(AppContext.dividerLocationDefault);
            }
        }

    }

    /**
     * Hands the path to the selection listener and then blocks the calling thread for 210 ms.
     * Nothing happens when no listener was created.
     */
    @Override
    public void onPathSelected(TreePath treePath) {
        if (selectionHandler != null) {
            selectionHandler.setExpansionPath(treePath);
            CUtils.sleep(210L);
        }
    }

    /**
     * Records the node's id, then picks one of four branches by node type, spareFilter and
     * stateFilter. Each branch builds a new lower tree, registers it in fresh tables and builds a
     * detail panel. Most branches then swap that panel into the split pane. When no branch
     * matches, only selectedId changes.
     */
    public void refreshSubtree(SearchTreeNode node) {
        CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "updating subnodes tree for \"" + node.getUserObject() + "\"...");
        Node tree;
        NodeList tmpNodes;
        Node tempNode;
        // The user object must be TestNodeData, or the cast throws ClassCastException.
        TestNodeData nodeObject = (TestNodeData) node.getUserObject();
        selectedId = nodeObject.getId();
        // A type-6 node with spareFilter 7 loads that node's testcase tree from the session
        // manager.
        if ((nodeObject.getType() == 6) && (spareFilter == 7) && ((stateFilter == 6) || (stateFilter == 7) || (stateFilter == 11))) {
            lastNode = ServiceRegistry.getSessionManager().getTestcaseTree(selectedId);
            subNodesByKey = new Hashtable();
            extraTable = new Hashtable();
            registerAll(lastNode, subNodesByKey, extraTable);
            testCasePanel = new MessageDetailPanel(lastNode, subNodesByKey, extraTable, null, stateFilter, owner, selectedRow, selectedColumn);
            // For an AgentDispatchPanel owner, testcase statuses for the owner's current campaign
            // are fetched and written onto the new lower tree.
            if (owner instanceof AgentDispatchPanel) {

                int campaignId = ((CampaignNode) ((SessionDetailsPanel) ((AgentDispatchPanel) owner).getNodePanel()).getModel().getUserObject()).getId();

                // Per-cell testcases are read only for stateFilter 11 with row > 0 and column >=
                // 0. Example: row 0 and column 3 fall back to the whole list for the node and
                // campaign.
                if ((stateFilter == 11) && (selectedRow > 0) && (selectedColumn >= 0)) {
                    tempNode = CXmlDocumentFactory.createXMLDoc((ServiceRegistry.getUserDao().getTestcasesXmlForCell(selectedId + "", campaignId + "", selectedRow + "", selectedColumn + ""))).getFirstChild();

                } else {
                    tempNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestcasesXml(selectedId + "", campaignId + "")).getFirstChild();
                }
                // Statuses are gathered by node and applied in one call on the detail panel's
                // tree, which must be a TestTreeBuilder. applyStatuses does not recompute the
                // sums.
                Hashtable statusNodes = new Hashtable();
                // Each testcase element needs numeric id and status attributes. A missing
                // attribute makes getNamedItem return null and the value read fail; a non-numeric
                // value throws NumberFormatException.
                tmpNodes = CXmlDocumentFactory.getNodeObjListFromXPath(tempNode, "testcase");

                for (int i = 0; i < tmpNodes.getLength(); i++) {
                    tree = tmpNodes.item(i);
                    // The key combines type 7 with the testcase id. Testcases with no matching
                    // node in the sub-node table are skipped.
                    String key = TreeNodeData.uniqueIdOf((short) 7, Integer.parseInt(tree.getAttributes().getNamedItem("id").getNodeValue()));
                    Short status = new Short(tree.getAttributes().getNamedItem("status").getNodeValue());
                    SearchTreeNode statusNode = (SearchTreeNode) this.getSubNodeTable().get(key);
                    if (statusNode != null) {
                        statusNodes.put(statusNode, status);
                    }
                }

                ((TestTreeBuilder) testCasePanel.getTree()).applyStatuses(statusNodes);
            }
            // The divider position is read before the swap and set again after revalidate, so
            // replacing the bottom component leaves the divider where it was.
            int delta = splitPane.getDividerLocation();
            splitPane.setBottomComponent(testCasePanel.getPanel());
            splitPane.revalidate();
            splitPane.setDividerLocation(delta);
        } else if ((nodeObject.getType() == 6) && (spareFilter == 8) && ((stateFilter == 6) || (stateFilter == 8))) {
            lastNode = cloneTree((short) 8, AppContext.getCampaignRoot());
            tree = CXmlDocumentFactory.createXMLDoc((ServiceRegistry.getUserDao().getCampaignsXml(selectedId + ""))).getFirstChild();
            tmpNodes = CXmlDocumentFactory.getNodeObjListFromXPath(tree, "campaign");
            Vector vect = new Vector();
            for (int i = 0; i < tmpNodes.getLength(); i++) {
                tempNode = tmpNodes.item(i);
                vect.add(Integer.valueOf(Integer.parseInt(tempNode.getAttributes().getNamedItem("id").getNodeValue())));
            }
            // Keeps only type-8 nodes whose ids are in the vector of Integer ids built above.
            keepOnlyNodes((short) 8, vect, lastNode);

            subNodesByKey = new Hashtable();
            extraTable = new Hashtable();
            registerAll(lastNode, subNodesByKey, extraTable);
            // Only a TestDisplayPanel owner with stateFilter 6 gets a new campaign panel. In every
            // other case the lower tree and tables are rebuilt, but the displayed panel stays as
            // it was.
            if ((owner instanceof TestDisplayPanel) && (stateFilter == 6)) {
                String xml = null;
                int campaignId = ((DefectNodeData) ((TestDisplayPanel) owner).getNodePanel().getModel().getUserObject()).getId();
                // Database types 1 and 2 read the XML from the user DAO, and types 3 to 6 from the
                // SQL DAO.
                switch (AppContext.databaseType) {
                    case 1:
                    case 2:
                        xml = ServiceRegistry.getUserDao().getObjectsXml(selectedId + "", campaignId + "");
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        xml = ServiceRegistry.getSqlDao().getCampaignSessions(selectedId + "", campaignId + "");
                        break;
                }
                tree = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

                campaignPanel = new DefectSessionPanel(lastNode, subNodesByKey, extraTable, tree, stateFilter, owner);

                int delta = splitPane.getDividerLocation();
                splitPane.setBottomComponent(campaignPanel.getPanel());
                splitPane.revalidate();
                splitPane.setDividerLocation(delta);
            }
        } else if (spareFilter == 7) {
            lastNode = new SearchTreeNode();
            lastNode.setUserObject(XmlObjectCodec.parseObjectFromString("<object type=\"root\" id=\"0\" name=\"" + AppContext.translator.getTerm("element.root") + "\" additionalInfo=\"\"/>"));
            subNodesByKey = new Hashtable();
            extraTable = new Hashtable();
            registerAll(lastNode, subNodesByKey, extraTable);
            testCasePanel = new MessageDetailPanel(lastNode, subNodesByKey, extraTable, null, stateFilter, owner);
            int delta = splitPane.getDividerLocation();
            splitPane.setBottomComponent(testCasePanel.getPanel());
            splitPane.revalidate();
            splitPane.setDividerLocation(delta);
        } else if (spareFilter == 8) {
            lastNode = new SearchTreeNode();
            lastNode.setUserObject(XmlObjectCodec.parseScheduleFromString("<object type=\"root\" id=\"0\" name=\"" + AppContext.translator.getTerm("element.root") + "\"/>"));
            subNodesByKey = new Hashtable();
            extraTable = new Hashtable();
            registerAll(lastNode, subNodesByKey, extraTable);
            campaignPanel = new DefectSessionPanel(lastNode, subNodesByKey, extraTable, null, stateFilter, owner);
            int delta = splitPane.getDividerLocation();
            splitPane.setBottomComponent(campaignPanel.getPanel());
            splitPane.revalidate();
            splitPane.setDividerLocation(delta);
        }
    }

    /**
     * Changes only this node's status; ancestor sums are not touched.
     */
    public void setNodeStatus(SearchTreeNode t, short status) {
        CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting node status for \"" + t.getUserObject() + "\" with status " + TestNodeData.statusToString(status) + "...");
        TestNodeData tnd = (TestNodeData) t.getUserObject();
        tnd.setStatus(status);
    }

    /**
     * Keys must be SearchTreeNode and values Short, or the casts throw. Each node is handled on
     * its own, so the Hashtable's enumeration order does not matter.
     */
    public void applyStatuses(Hashtable statuses) {
        CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "setting status on a list of nodes...");
        for (Enumeration enum5 = statuses.keys(); enum5.hasMoreElements();) {
            final SearchTreeNode searchNode = (SearchTreeNode) enum5.nextElement();
            setNodeStatus(searchNode, ((Short) statuses.get(searchNode)).shortValue());
        }
    }

    /**
     * Sets the node's own defect count, which propagateStats adds into each counted ancestor.
     */
    public void setNbDefects(SearchTreeNode t, int nbDefects) {
        CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting node status for \"" + t.getUserObject() + "\" with nbDefects " + nbDefects + "...");
        TestNodeData tnd = (TestNodeData) t.getUserObject();
        tnd.setNbDefects(nbDefects);
    }

    /**
     * Values must be Integer. After all nodes are set, the sums are recomputed for the whole tree
     * from rootNode.
     */
    public void applyNbDefects(Hashtable nbDefects) {
        CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "setting nbDefects on a list of nodes...");
        for (Enumeration enum5 = nbDefects.keys(); enum5.hasMoreElements();) {
            final SearchTreeNode searchNode = (SearchTreeNode) enum5.nextElement();
            setNbDefects(searchNode, ((Integer) nbDefects.get(searchNode)).intValue());
        }
        this.refreshExpansion();
    }

    /**
     * Turns a status into one-hot counters: 1 sets success to 1, 2 sets failure to 1 and 6 sets
     * unknown to 1, each clearing the other two. Any other value leaves the counters unchanged.
     * These counters are what propagateStats sums into ancestors.
     */
    public void setStatusFlags(SearchTreeNode t, short status) {
        CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting node status for \"" + t.getUserObject() + "\" with status " + TestNodeData.statusToString(status) + "...");
        TestNodeData nodeData = (TestNodeData) t.getUserObject();
        switch (status) {
            case 1:
                nodeData.setNbSuccess(1);
                nodeData.setNbFailure(0);
                nodeData.setNbUnknown(0);
                break;
            case 2:
                nodeData.setNbSuccess(0);
                nodeData.setNbFailure(1);
                nodeData.setNbUnknown(0);
                break;
            case 6:
                nodeData.setNbSuccess(0);
                nodeData.setNbFailure(0);
                nodeData.setNbUnknown(1);
                break;
        }
    }

    /**
     * Values must be Short; the whole tree is recomputed once after every node is set.
     */
    public void applyStatusFlags(Hashtable statusFlags) {
        CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "setting status on a list of nodes...");
        for (Enumeration enum5 = statusFlags.keys(); enum5.hasMoreElements();) {
            final SearchTreeNode searchNode = (SearchTreeNode) enum5.nextElement();
            setStatusFlags(searchNode, ((Short) statusFlags.get(searchNode)).shortValue());
        }
        this.refreshExpansion();
    }

    /**
     * Only nodes of type 6 found in nodesByKey are changed. Example: status 2 on three type-6
     * leaves under one folder gives that folder a failure count of 3, provided all three are
     * counted.
     */
    public void setStatusForAll(short status) {
        CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "setting status on all of nodes...");
        for (Iterator r = nodesByKey.values().iterator(); r.hasNext();) {
            final SearchTreeNode searchNode = (SearchTreeNode) r.next();
            if (((TestNodeData) searchNode.getUserObject()).getType() == 6) {
                setStatusFlags(searchNode, status);
            }
        }
        this.refreshExpansion();
    }

    /**
     * Sets only the node's own retest flag; propagateStats does not sum it.
     */
    public void setToBeRetested(SearchTreeNode t, boolean toBeRetested) {
        CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting node status for \"" + t.getUserObject() + "\" with toBeRetested " + toBeRetested + "...");
        TestNodeData tnd = (TestNodeData) t.getUserObject();
        tnd.setToBeRetested(toBeRetested);
    }

    /**
     * Values must be Boolean; no recomputation follows.
     */
    public void applyToBeRetested(Hashtable toBeRetested) {
        CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "setting toBeRetested on a list of nodes...");
        for (Enumeration enum5 = toBeRetested.keys(); enum5.hasMoreElements();) {
            final SearchTreeNode searchNode = (SearchTreeNode) enum5.nextElement();
            setToBeRetested(searchNode, ((Boolean) toBeRetested.get(searchNode)).booleanValue());
        }
    }

    /**
     * Sets only the node's own weight; propagateStats does not sum it.
     */
    public void setWeight(SearchTreeNode t, int weight) {
        CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "setting node status for \"" + t.getUserObject() + "\" with weight " + weight + "...");
        TestNodeData tnd = (TestNodeData) t.getUserObject();
        tnd.setWeight(weight);
    }

    /**
     * Values must be Integer; no recomputation follows.
     */
    public void applyWeights(Hashtable weights) {
        CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "setting weight on a list of nodes...");
        for (Enumeration enum5 = weights.keys(); enum5.hasMoreElements();) {
            final SearchTreeNode searchNode = (SearchTreeNode) enum5.nextElement();
            setWeight(searchNode, ((Integer) weights.get(searchNode)).intValue());
        }
    }

    /**
     * Recomputes every sum in the tree from the root.
     */
    public void refreshExpansion() {
        propagateStats(rootNode);
    }

    /**
     * Works post-order: children are summed first, so each parent reads its children's finished
     * totals. Type-6 nodes end the walk: their counters and children are left untouched. A
     * parent's counters are overwritten rather than added to, so repeated calls give the same
     * result.
     */
    public void propagateStats(SearchTreeNode t) {
        CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "recursively propagating (descending) stats for node " + this.getNodePath(t) + "...");
        int nbRequirements = 0;
        int nbTests = 0;
        int nbSuccess = 0;
        int nbFailure = 0;
        int nbUnknown = 0;
        int nbDefects = 0;

        TestNodeData nodeData = (TestNodeData) t.getUserObject();
        final short type = nodeData.getType();
        if (type != 6) {
            for (Enumeration enum5 = t.children(); enum5.hasMoreElements();) {
                propagateStats((SearchTreeNode) enum5.nextElement());
            }
            TestNodeData childNodeData;
            for (Enumeration enum5 = t.children(); enum5.hasMoreElements();) {
                childNodeData = (TestNodeData) ((SearchTreeNode) enum5.nextElement()).getUserObject();
                // With an editable owner, a child is skipped only when both its select state and
                // filter state equal 1. A child with select state 1 but filter state 0 is still
                // counted.
                if (owner.isEditable()) {
                    CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "only selected nodes are currently shown");
                    if ((childNodeData.getSelectState() != 1) || (childNodeData.getFilterState() != 1)) {
                        CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "this child node is currently selected (either manually or by the preset filter) : " + childNodeData.getNbSuccess() + "-" + childNodeData.getNbFailure() + "-" + childNodeData.getNbUnknown());
                        nbSuccess += childNodeData.getNbSuccess();
                        nbFailure += childNodeData.getNbFailure();
                        nbUnknown += childNodeData.getNbUnknown();
                        nbDefects += childNodeData.getNbDefects();
                    }
                } else {
                    CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "all nodes are currently shown: " + childNodeData.getNbSuccess() + "-" + childNodeData.getNbFailure() + "-" + childNodeData.getNbUnknown());
                    nbSuccess += childNodeData.getNbSuccess();
                    nbFailure += childNodeData.getNbFailure();
                    nbUnknown += childNodeData.getNbUnknown();
                    nbDefects += childNodeData.getNbDefects();
                }
                // Test counts are built only for parent types 1, 2 and 3. Example: a type-6 child
                // with 4 testcases plus a type-2 child with nbTests 5 and nbTestcases 9 give
                // nbTests 6 and nbTestcases 13. Every other parent type stores 0 for both.
                if ((type == 3) || (type == 2) || (type == 1)) {
                    switch (((TestNodeData) childNodeData).getType()) {
                        case 2:
                        case 3:
                            nbRequirements += childNodeData.getNbTests();
                            nbTests += childNodeData.getNbTestcases();
                            break;
                        case 6:
                            nbRequirements++;
                            nbTests += childNodeData.getNbTestcases();
                            break;
                    }
                }
            }
            if (nodeData != null) {
                nodeData.setNbSuccess(nbSuccess);
                nodeData.setNbFailure(nbFailure);
                nodeData.setNbUnknown(nbUnknown);
                nodeData.setNbTests(nbRequirements);
                nodeData.setNbTestcases(nbTests);
                nodeData.setNbDefects(nbDefects);
            }
        }
    }

    /**
     * Collects type-2 nodes in depth-first order across the whole tree.
     */
    public Vector getCategoryNodes(boolean selectState) {
        CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "getting all the category nodes...");
        return collectCategoryNodes(rootNode, selectState);
    }

    /**
     * A type-2 node is collected and its children are not searched. With selectState true, a
     * type-2 node whose select state is 1 is dropped. The result is empty when no type-2 node is
     * reached.
     */
    public Vector collectCategoryNodes(SearchTreeNode t, boolean selectState) {
        CTraceUtils.trace((short) 3, true, "[test tree fact]  ", "recursively getting category nodes for \"" + t.getUserObject() + "...");
        Vector childrenEntries = new Vector();
        TestNodeData nodeData = (TestNodeData) t.getUserObject();
        Vector collectedEntries;

        if (nodeData.getType() == 2) {
            if (selectState) {
                if (nodeData.getSelectState() != 1) {
                    childrenEntries.add(t);
                }
            } else {
                childrenEntries.add(t);
            }
        } else {
            for (Enumeration r = t.children(); r.hasMoreElements();) {
                collectedEntries = collectCategoryNodes((SearchTreeNode) r.nextElement(), selectState);
                for (int u = 0; u < collectedEntries.size(); u++) {
                    childrenEntries.add(collectedEntries.get(u));
                }
            }
        }
        return childrenEntries;
    }

    /**
     * Returns null until buildTreeWithFilter has run.
     */
    @Override
    public ToolbarPanel getButtonPanel() {
        return toolbar;
    }

    /**
     * -1 until refreshSubtree has run once.
     */
    public int getSelectedId() {
        return selectedId;
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    public int getSelectedColumn() {
        return selectedColumn;
    }

    /**
     * Reflects the most recent build or refresh that created a testcase panel; null if none has.
     */
    public MessageDetailPanel getTestCasePanel() {
        return testCasePanel;
    }

    /**
     * Read by the next refreshSubtree call, so set the row before calling it.
     */
    public void setSelectedRow(int i) {
        selectedRow = i;
    }

    /**
     * Read together with the row; a negative column falls back to the full testcase list.
     */
    public void setSelectedColumn(int i) {
        selectedColumn = i;
    }
}
