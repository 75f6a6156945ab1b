/*
 * Builds the Swing panel used to pick the agents that the current run is dispatched to, and sends
 * that dispatch when the panel is submitted. The constructor reads the agent XML in agentNd and
 * builds agentTree in one of two ways. When neither the LOAD_AND_STRESS nor the AGENTS_POOL
 * feature is set, the tree allows one agent and preselects the one with a positive id. Otherwise
 * the listed agents are marked in the tree, together with their instance counts and
 * synchronization values. submit() tests the same feature flags to turn the tree's selection into
 * the nodes and execModes tables passed to dispatchRuns. When AGENTS_POOL is set, it first stores
 * the radio-button choice as the execution mode if that choice differs from initialMode.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AgentDispatchPanel2 extends BasePanel implements TreeProvider, AppConstants {

    private final ControlBar buttonBar;

    private final JRadioButton allAgentsButton;
    private final JRadioButton firstAvailableButton;
    /**
     * Keeps the constructor's runMode so that submit() calls setExecutionMode only on a change.
     * For example, runMode "1" with the second button chosen gives "2", which differs, so the
     * service is called.
     */
    private final String initialMode;

    protected TreeFactPanel agentTree;

    /**
     * Written by setSelectable and read back by isSingleSelection; the constructor and submit()
     * never read it.
     */
    private boolean showOnlySelected = false;

    public AgentDispatchPanel2(BasePanel2 parent, String sessName, FilterableTreeNode rootTestNode, Hashtable nodes2Names, Hashtable nodes2Parents, Node agentNd, String runMode) {

        super(parent);

        CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "disp panel list constructed");

        initialMode = runMode;

        buttonBar = new ControlBar(0L + 1L + 2L, this);

        // The group lets only one of the two buttons be selected at a time. A runMode other than
        // "1" or "2" leaves both unselected, and submit() then reads that as "2".
        ButtonGroup g = new ButtonGroup();

        allAgentsButton = new JRadioButton(AppContext.dictionary.getTerm("label.All_agents"));
        allAgentsButton.setEnabled(true);
        allAgentsButton.setSelected(runMode.equals("1"));
        g.add(allAgentsButton);

        firstAvailableButton = new JRadioButton(AppContext.dictionary.getTerm("label.First_available_agent_in_the_pool"));
        firstAvailableButton.setEnabled(true);
        firstAvailableButton.setSelected(runMode.equals("2"));
        g.add(firstAvailableButton);

        // Built in every case, but added to the panel only when AGENTS_POOL is set.
        JPanel bpnl = new JPanel(new GridLayout(2, 1));
        bpnl.setBorder(BorderFactory.createTitledBorder(" " + AppContext.dictionary.getTerm("label.Execute_on") + " "));
        bpnl.add(allAgentsButton);
        bpnl.add(firstAvailableButton);

        // Single-agent branch: the tree is built with the initial node-type list, and the build
        // mode, 7 or 8, depends on grant 743.
        if ( AppContext.features.get("LOAD_AND_STRESS") == null && AppContext.features.get("AGENTS_POOL") == null ) {

            agentTree = new TreeFactPanel(this);

            Vector initialSelectedNodesTypes = new Vector();
            initialSelectedNodesTypes.add(Short.valueOf((short) 24));

            if (AppContext.isGranted(743)) {
                agentTree.buildTree((short) 7, initialSelectedNodesTypes, rootTestNode, nodes2Names, nodes2Parents);
            } else {
                agentTree.buildTree((short) 8, initialSelectedNodesTypes, rootTestNode, nodes2Names, nodes2Parents);
            }

            // The following is executed only in single agent mode (AGENTS_POOL not defined)
            int initialAgentId = -1;
            // An id that does not parse as an int leaves -1, so nothing is preselected.
            try {
                initialAgentId = Integer.parseInt(CXmlDocumentFactory.getNodeStringValueFromXPath(agentNd, "agent/@id"));
            } catch (NumberFormatException nfe) { }

            // Ids of 0 or below skip preselection.
            if (initialAgentId > 0) {
                String initSelectedAgentUniqueId = TestNode.uniqueIdOf((short) 24, initialAgentId);
                FilterableTreeNode initSelectedNodeObj = (FilterableTreeNode)agentTree.getNodeIndex().get(initSelectedAgentUniqueId);
                // If the index holds no node for this id, getUserObject on the null result throws.
                // The catch only traces the failure, so the tree opens with no selection.
                try {
                    TestNode _nd = (TestNode)initSelectedNodeObj.getUserObject();
                    _nd.setChoiceState(true);
                    agentTree.makeVisible(initSelectedNodeObj);
                    agentTree.selectNode(initSelectedNodeObj);
                } catch (Exception e) {
                    CTraceUtils.trace((short) 2, true, "[disp sess agt ]  ", "object not visible with current access rights");
                }
            }

        } else {

            // Multi-agent branch: grant 743 together with LOAD_AND_STRESS picks one of four build
            // modes. Granted gives 5 or 2, and not granted gives 4 or 1.
            agentTree = new TreeFactPanel(this);

            if (AppContext.isGranted(743))
            {
                if (AppContext.features.get("LOAD_AND_STRESS") != null ) {
                    agentTree.buildTree((short) 5, rootTestNode, nodes2Names, nodes2Parents);
                } else {
                    agentTree.buildTree((short) 2, rootTestNode, nodes2Names, nodes2Parents);
                }
            } else
            {
                if (AppContext.features.get("LOAD_AND_STRESS") != null ) {
                    agentTree.buildTree((short) 4, rootTestNode, nodes2Names, nodes2Parents);
                } else {
                    agentTree.buildTree((short) 1, rootTestNode, nodes2Names, nodes2Parents);
                }
            }

            // Three parallel vectors. One entry is added to all three together, so index i of each
            // refers to the same agent when they are passed to the tree.
            Vector nodes2select = new Vector();
            Vector nbInstances = new Vector();
            Vector synchronize = new Vector();

            NodeList agentNodes = CXmlDocumentFactory.getNodeObjListFromXPath(agentNd, "agent");
            for (int i = 0; i < agentNodes.getLength(); i++) {
                Node attributes = agentNodes.item(i);

                // Every agent element needs id, nbInstances and synchronization attributes. A
                // missing attribute makes getNamedItem return null, and a non-numeric value throws
                // NumberFormatException. Neither is caught, so the constructor fails.
                String s = TestNode.uniqueIdOf((short) 24, Integer.parseInt(attributes.getAttributes().getNamedItem("id").getNodeValue()));
                FilterableTreeNode nodeObj = (FilterableTreeNode)agentTree.getNodeIndex().get(s);
                int nbInst = Integer.parseInt(attributes.getAttributes().getNamedItem("nbInstances").getNodeValue());
                short sync = Short.parseShort(attributes.getAttributes().getNamedItem("synchronization").getNodeValue());
                // Agents that have no node in the tree are dropped from all three vectors, which
                // keeps them aligned.
                if (nodeObj != null) {
                    nodes2select.add(nodeObj);
                    nbInstances.add(nbInst);
                    synchronize.add(sync);
                }
            }

            agentTree.markNodes(nodes2select, (short) 2);
            agentTree.setNbInstances(nodes2select, nbInstances);
            agentTree.setSynchronization(nodes2select, synchronize);
            // The filter button is shown as on, and the selection filter is applied, so that the
            // marked agents show in the tree.
            agentTree.getButtonPanel().getFilterButton().setSelected(true);
            DialogActions.applySelectionFilter(this, true);

            // Auto-expansion only below the preference limit. For example, with a limit of 10,
            // twelve selected agents stay collapsed.
            if (nodes2select.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded()) {
                agentTree.expandSelectedNodes();
            }

        }


        // Layout: the mode buttons on top (AGENTS_POOL only), the tree in the centre, and the
        // button bar at the bottom only for grant 743.
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);

        if (AppContext.features.get("AGENTS_POOL") != null) {
            panel.add(bpnl, BorderLayout.NORTH);
        }
        panel.add(agentTree.getTreeView(), BorderLayout.CENTER);

        if (AppContext.isGranted(743)) {
            panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
        }

    }

    @Override
    public void close() {

        // Only traces the cancel; no state is reset.
        CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "cancel pressed");
    }

    @Override
    public void submit() {

        CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "submit pressed");

        TestNode currentRunNode = (TestNode)parent.getCurrentNode().getUserObject();
        // The dispatch, the mode update and the logged event all use the id of the parent's
        // current node, turned into a string.
        String runsIds = "" + currentRunNode.getId();

        Hashtable nodes = new Hashtable();
        Hashtable execModes = new Hashtable();
        Vector nds;

        boolean masterAgentSelected = true;

        // With LOAD_AND_STRESS set, both the tree selection and its synchronization table must be
        // non-empty. Either being empty shows the missing-selection error and returns before
        // anything is dispatched.
        if ( AppContext.features.get("LOAD_AND_STRESS") != null ) {

            nodes = agentTree.refreshSelection();

            if (nodes.size() == 0) {
                CUtils.showErrorMessage(panel,
                        AppContext.dictionary.getTerm("error.title.Missing_selection"),
                        AppContext.dictionary.getTerm("error.content._Missing_selection","element.agent"),
                        AppContext.dictionary.getTerm("error.resolution._Select_item","element.an_agent","element.agents"),
                        0);
                return;
            }

            execModes = agentTree.getSynchronization();

            if (execModes.size() == 0) {
                CUtils.showErrorMessage(panel,
                        AppContext.dictionary.getTerm("error.title.Missing_selection"),
                        AppContext.dictionary.getTerm("error.content._Missing_selection","element.agent"),
                        AppContext.dictionary.getTerm("error.resolution._Select_item","element.an_agent","element.agents"),
                        0);
                return;
            }

        } else if (AppContext.features.get("AGENTS_POOL") != null ) {

            // Pool mode: each checked node id of type 24 gets a count of 1 and mode 0. An empty
            // result shows the error and stops.
            nds = agentTree.getCheckedNodeIds((short) 24);

            if (nds.size() == 0) {
                masterAgentSelected = false;
            }

            for (int i=0; i<nds.size(); i++) {
                nodes.put(nds.get(i), 1);
                execModes.put(nds.get(i), (short)0);
            }

            if (!masterAgentSelected) {
                CUtils.showErrorMessage(panel,
                        AppContext.dictionary.getTerm("error.title.Missing_selection"),
                        AppContext.dictionary.getTerm("error.content._Missing_selection","element.agent"),
                        AppContext.dictionary.getTerm("error.resolution._Select_item","element.an_agent","element.agents"),
                        0);
                return;
            }

        } else {

            // Single mode: the selected node's user object is cast to AgentNodeData, and its id
            // gets count 1. The return on a missing selection guarantees that nd is non-null when
            // execModes is filled below.
            FilterableTreeNode nd = agentTree.getSelectedNode();

            if (nd == null) {
                masterAgentSelected = false;
            } else {
                AgentNodeData nodeData = (AgentNodeData)nd.getUserObject();
                nodes.put(nodeData.getId(), 1);
            }

            if (!masterAgentSelected) {
                CUtils.showErrorMessage(panel,
                        AppContext.dictionary.getTerm("error.title.Missing_selection"),
                        AppContext.dictionary.getTerm("error.content._Missing_selection","element.agent"),
                        AppContext.dictionary.getTerm("error.resolution._Select_item","element.an_agent","element.agents"),
                        0);
                return;
            }

            execModes.put(((AgentNodeData)nd.getUserObject()).getId(), (short)0);

        }

        // update execution mode if changed -- in master agent mode (AGENTS_POOL)
        if (AppContext.features.get("AGENTS_POOL") != null ) {

            // An unselected first button maps to "2", so the stored mode is always "1" or "2".
            String execMode = (allAgentsButton.isSelected()?"1":"2");

            if (!execMode.equals(initialMode)) {
                ServiceLocator.getReportService().setExecutionMode(runsIds, execMode);
            }

        }

        // dispatch the runs to the selected agents
        int resultId = ServiceLocator.getUserService().dispatchRuns( runsIds, nodes, execModes, true);

        // A result of 0 or more logs the dispatch event and refreshes the main panel. A result of
        // -2 only refreshes it. Any other negative result shows the SQL error and leaves the panel
        // open.
        if (resultId >= 0) {
            Calendar cal = Calendar.getInstance();
            ServiceLocator.getUserService().logEvent("9", runsIds, CCalendarUtils.calendarToString(cal), "" + AppContext.userId, "67", "");
            AppContext.mainPanel.refresh();
        } else if(resultId == -2) {
            AppContext.mainPanel.refresh();
        } else {
            CUtils.showErrorMessage(panel,
                    AppContext.dictionary.getTerm("error.title.Sql_error"),
                    AppContext.dictionary.getTerm("error.content.Sql_error"),
                    AppContext.dictionary.getTerm("error.resolution.Check_sql_access"),
                    0);
        }
    }

    @Override
    public boolean isSingleSelection() {
        // Returns the flag stored by setSelectable.
        return showOnlySelected;
    }

    @Override
    public NodeTree getModel() {
        // Exposes the agent tree as the model used by tree-provider callers.
        return agentTree;
    }

    @Override
    public void setSelectable(boolean selectable) {
        CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "setting showing only selected nodes to " + selectable + "...");
        showOnlySelected = selectable;
    }

}
