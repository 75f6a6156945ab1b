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

/**
 * This class builds a tree, for the Campaign module. 
 */
public class CampaignTreePanel extends BaseTreePanel implements AppConstants {

    private final TreeView owner;
    private ToolbarPanel toolbar;
    /**
     * Stays null unless the owner is a CampaignTreeContainer; onPathSelected then does nothing.
     */
    public CampaignTreeListener listener;

    public CampaignTreePanel(TreeView owner) {
        this.owner = owner;
    }

    /**
     * Creates the tree structure.
     * @param treeType type of the tree
     * @param rootNode the root node from which the tree shall be built
     *
     */
    public void buildTree(short treeType, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable searchNodes) {
        // Builds with no initial selection and no collapse node.
        buildTreeWithSelection(treeType, new Vector(), rootNode, nodesByKey, searchNodes);
    }

    /**
     * Creates the tree structure.
     * @param treeType type of the tree
     * @param selectedNodes  list of all initially selected definitions
     *
     */
    public void buildTreeWithSelection(short treeType, Vector selectedNodes, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable searchNodes) {
        buildTreeFull(treeType, selectedNodes, rootNode, null, nodesByKey, searchNodes);
    }

    /**
     * Creates the tree structure.
     * @param treeType type of the tree
     * @param selectedNodes  list of all initially selected definitions
     *
     */
    public void buildTreeFull(short treeType, Vector selectedNodes, SearchTreeNode rootNode, SearchTreeNode collapseNode, Hashtable nodesByKey, Hashtable searchNodes) {
        CTraceUtils.trace((short) 3, true, "[camp tree fact]  ", "   > building tree...");


        //globals
        this.treeType = treeType;
        this.rootNode = rootNode;
        this.nodesByKey = nodesByKey;
        this.searchNodes = searchNodes;
        // Type 8 is read-only: no editors are installed, and renderers and background are given
        // the flag.
        boolean readOnly = (treeType == 8);

        //build the tree table model
        nodeContext = new CampaignTreeModel(treeType);
        nodeContext.setComparator(new RowComparator((CampaignTreeModel) nodeContext));
        nodeContext.setRoot(this.rootNode);

        //propagate stats from leaves to root
        propagateStats(this.rootNode);

        //build the tree table
        treeView = new TreeTable(nodeContext);

        //set the selection mode
        if ((treeType == 3) || (treeType == 2) || (treeType == 1)) {
            treeView.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            treeView.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        }

        //set auto expand
        if (owner instanceof ItemTreePanel) {
            this.selectRoot(true);
        }

        //set that the columns cannot be reordered
        treeView.getTableHeader().setReorderingAllowed(false);

        //set how the columns behave when the user is resizing the table
        treeView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        //set preferred column width
        for (int n = 0; n < nodeContext.getColumnCount(); n++) {
            // The width arrays are indexed by column and must hold at least getColumnCount
            // entries.
            treeView.getColumnModel().getColumn(n).setPreferredWidth(((CampaignTreeModel) nodeContext).getColumnWidths()[n]);
            treeView.getColumnModel().getColumn(n).setMinWidth(((CampaignTreeModel) nodeContext).getColumnHeights()[n]);
            treeView.getColumnModel().getColumn(n).setMaxWidth(((CampaignTreeModel) nodeContext).getColumnMaxWidths()[n]);
        }

        //set the UI for this tree
        CTraceUtils.trace((short) 4, true, "[camp tree fact]  ", "setting renderer for the tree...");
        treeView.getTree().setUI(new CampaignTreeUI((short) 8));

        //set the renderer for this tree
        if (owner instanceof ItemTreePanel) {
            treeView.getTree().setCellRenderer(new CampaignTreeCellRenderer(readOnly));
            listener = new CampaignTreeListener(treeView.getTree(), owner, selectedNodes, collapseNode);
            treeView.getTree().addTreeSelectionListener(listener);
            treeView.getTree().addTreeExpansionListener(listener);
        } else {
            treeView.getTree().setCellRenderer(new ClickableCampaignTreeCellRenderer(readOnly));
            TreeMouseHandler cl = new TreeMouseHandler(this); // add listener
            treeView.addMouseListener(cl);
            treeView.addMouseMotionListener(cl); //listen to hovering for tips
        }

        //set the renderers and editors for this tree
        for (int i = 0; i < nodeContext.getColumnCount(); i++) {
            //set the renderer
            Class c = ((CampaignTreeModel) nodeContext).getInputTypes()[i];
            if (c != null) {
                CTraceUtils.trace((short) 4, true, "[camp tree fact]  ", "setting renderer for column " + i + "...");
                if (c == AnyNodeCheckBoxCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new AnyNodeCheckBoxCellRenderer(treeView, readOnly));
                } else if (c == CheckBoxCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(treeView, readOnly));
                } else if (c == StatsCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new StatsCellRenderer(treeView, nodeContext, readOnly));
                } else if (c == RadioMoveRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new RadioMoveRenderer(treeView, selectedNodes, this, collapseNode, readOnly));
                } else if (c == CampaignProgressCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new CampaignProgressCellRenderer(treeView, nodeContext, readOnly));
                } else if (c == StatsBarRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new StatsBarRenderer(treeView, nodeContext, readOnly));
                } else if (c == MetricsCellRenderer.class) {
                    treeView.getColumnModel().getColumn(i).setCellRenderer(new MetricsCellRenderer(treeView, nodeContext, readOnly));
                }
            }
            // Editors are chosen the same way, and only when the tree is editable.
            if (!readOnly) {
                //set the editor
                c = ((CampaignTreeModel) nodeContext).getOutputTypes()[i];
                if (c != null) {
                    CTraceUtils.trace((short) 4, true, "[camp tree fact]  ", "setting editor for column " + i + "...");
                    if (c == AnyNodeCheckBoxCellEditor.class) {
                        treeView.getColumnModel().getColumn(i).setCellEditor(new AnyNodeCheckBoxCellEditor(treeView, this));
                    } else if (c == FolderCheckBoxCellEditor.class) {
                        treeView.getColumnModel().getColumn(i).setCellEditor(new FolderCheckBoxCellEditor(treeView, this));
                    } else if (c == RadioCellEditor.class) {
                        treeView.getColumnModel().getColumn(i).setCellEditor(new RadioCellEditor(treeView, selectedNodes, this, collapseNode, readOnly));
                    }
                }
            }
        }

        //build the scroll pane
        scrollPane = new JScrollPane(treeView);
        scrollPane.getViewport().setBackground(CampaignTreeUI.getBackgroundFor(readOnly));

        //load tool bar (buttons as bit flags, per group)
        long[] buttons = new long[17];
        buttons[0] += 1L;
        buttons[0] += 2L;
        buttons[0] += 4L;
        buttons[0] += 8L;
        buttons[0] += 4194304L;
        if ((treeType == 6) || (treeType == 7)) {
            buttons[0] += 16L;
        }
        if ((treeType == 2) || (treeType == 3)) {
            buttons[1] += 32L;
        }

        //add "adLabels" if they are not in a dedicated panel
        AdLabel progressAdLabel = new AdLabel(AppContext.enabledLicenses.get("PROGRESS") == null, AppContext.translator.getTerm("ads.info.progress_metrics", AppContext.adsParameter));
        toolbar = new ToolbarPanel(owner, buttons, (short) 8, searchNodes);


        //build the main panel
        JPanel toolbarPanel = new JPanel(new BorderLayout());
        toolbarPanel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        if (progressAdLabel.isVisibleAd()) {
            toolbarPanel.add(progressAdLabel.asLabel(), BorderLayout.CENTER);
        }

        this.panel = new JPanel(new BorderLayout());
        this.panel.setBorder(AppContext.tabBorder);
        this.panel.add(toolbarPanel, BorderLayout.NORTH);
        this.panel.add(scrollPane, BorderLayout.CENTER);
    }

    @Override
    public void onPathSelected(TreePath p) {
        // Records the path and then blocks the calling thread for 210 ms; without a listener it
        // returns at once.
        if (listener != null) {
            listener.setLastToggledPath(p);
            CUtils.sleep(210L);
        }
    }

    /**
     * Propagates statistics from leaves to node.
     * @param node the node whose stats must be calculated
     */
    public void propagateStats(SearchTreeNode node) {
        CTraceUtils.trace((short) 4, true, "[camp tree fact]  ", "recursively propagating (ascending) stats for node " + this.getNodePath(node) + "...");
        int nbCampaigns = 0;
        int nbCampaignSessions = 0;
        int progressTotal = 0;
        int progressDone = 0;
        int progressRemaining = 0;
        int progressErrors = 0;
        int timeStart = 0;
        int timeEnd = 0;
        int timeAverage = 0;
        int timeSpent = 0;

        int qualityScore = 0;
        int qualityMin = 0;
        int qualityMax = 0;
        int qualityCount = 0;

        CampaignNode nd = (CampaignNode) node.getUserObject();
        short nodeType = nd.getType();
        if (nodeType == 9) //leaf
        {
            return;
        }

        //call this method on all children
        Enumeration enumeration = node.children();
        SearchTreeNode nd2;
        while (enumeration.hasMoreElements()) {
            nd2 = (SearchTreeNode) enumeration.nextElement();
            // Recursion depth equals tree depth.
            propagateStats(nd2);
        }

        //calculate current stats from its direct children (which have been modified by the above loop)
        if ((nodeType == 8)
                || (nodeType == 25)
                || (nodeType == 3)
                || (nodeType == 1)) {
            enumeration = node.children();
            CampaignNode childData;
            while (enumeration.hasMoreElements()) {
                nd2 = (SearchTreeNode) enumeration.nextElement();
                childData = (CampaignNode) nd2.getUserObject();

                // Every figure is a plain int sum, including averages, minima and maxima; nothing
                // is divided and overflow wraps silently.
                progressTotal += childData.progressTotal;
                progressDone += childData.progressDone;
                progressRemaining += childData.progressRemaining;
                progressErrors += ((CampaignNode) nd2.getUserObject()).progressErrors;

                timeStart += ((CampaignNode) nd2.getUserObject()).timeStart;
                timeEnd += ((CampaignNode) nd2.getUserObject()).timeEnd;
                timeAverage += ((CampaignNode) nd2.getUserObject()).timeAverage;
                timeSpent += ((CampaignNode) nd2.getUserObject()).timeSpent;

                qualityScore += ((CampaignNode) nd2.getUserObject()).qualityScore;
                qualityMin += ((CampaignNode) nd2.getUserObject()).qualityMin;
                qualityMax += ((CampaignNode) nd2.getUserObject()).qualityMax;
                qualityCount += ((CampaignNode) nd2.getUserObject()).qualityCount;

                // A type 8 or type 25 child adds one campaign plus its sessions, a session (9)
                // adds one session, and a type 3 child adds both of its totals. Two type 8
                // children of three sessions each give 2 and 6.
                switch (((CampaignNode) nd2.getUserObject()).getType()) {
                    case 8:
                        nbCampaigns++;
                        nbCampaignSessions += ((CampaignNode) nd2.getUserObject()).getNbCampaignSessions();
                        break;
                    case 9:
                        nbCampaignSessions++;
                        break;
                    case 3:
                        nbCampaigns += ((CampaignNode) nd2.getUserObject()).getNbCampaigns();
                        nbCampaignSessions += ((CampaignNode) nd2.getUserObject()).getNbCampaignSessions();
                        break;
                    case 25:
                        nbCampaignSessions += ((CampaignNode) nd2.getUserObject()).getNbCampaignSessions();
                        nbCampaigns += 1;
                        break;
                    default:
                        break;
                }
            }
        }

        if (nd != null) {
            nd.setNbCampaigns(nbCampaigns);
            nd.setNbCampaignSessions(nbCampaignSessions);
            nd.progressTotal = progressTotal;
            nd.progressDone = progressDone;
            nd.progressRemaining = progressRemaining;
            nd.progressErrors = progressErrors;

            nd.timeStart = timeStart;
            nd.timeEnd = timeEnd;
            nd.timeAverage = timeAverage;
            nd.timeSpent = timeSpent;

            nd.qualityScore = qualityScore;
            nd.qualityMin = qualityMin;
            nd.qualityMax = qualityMax;
            nd.qualityCount = qualityCount;
        }
    }

    /**
     * Sets the status of a node and reloads the tree accordingly.
     * @param nd node whose status has been changed
     * @param newStatus new status for this node
     */
    public void setNodeStatus(SearchTreeNode nd, short newStatus) {
        CTraceUtils.trace((short) 4, true, "[camp tree fact]  ", "setting node status for \"" + nd.getUserObject() + "\" with status " + CampaignNode.statusToString(newStatus) + "...");

        //set new status
        ((CampaignNode) nd.getUserObject()).setStatus(newStatus);

        //reload tree
        refreshModel();
    }

    /**
     * Sets the start date for a node.
     * @param nd node whose start date is set
     * @param date value of the new date
     */
    public void setNodeStartDate(SearchTreeNode nd, String date) {
        CTraceUtils.trace((short) 3, true, "[camp tree fact]  ", "setting node start date for \"" + nd.getUserObject() + "\" with start date " + date + "...");

        //set start date
        ((CampaignNode) nd.getUserObject()).setStartDate(date);

        //reload tree
        refreshModel();
    }

    @Override
    public ToolbarPanel getButtonPanel() {
        return this.toolbar;
    }
}
