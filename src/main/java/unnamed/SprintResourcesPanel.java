/*
 * Shows a user tree for a sprint and preselects the users listed under "user" elements of an XML
 * root, each with its availability. Users holding right 1157 get a control bar for submitting.
 * Submitting sends the Hashtable from treePanel.refreshExpansion() to assignDevelopersToSprint for
 * the parent node's id. Only when the count written matches its size does it log a change, reapply
 * the visibility filter, reload the node and user caches in AppContext, and refresh the parent
 * SprintPanel's details, backlog and velocity. The editable flag is reused as a show-only-selected
 * switch.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A panel containing the nodes to which are allocated people.
 *
 */
public class SprintResourcesPanel extends NodeSubPanel implements AppConstants, TreeView
{
    /**
     * Builds the tree, and supplies the node table, selection state, button panel and submit data.
     */
    protected NodeTreePanel treePanel;
    /**
     * Written by setEditable and returned by isEditable; nothing else in this class reads it.
     */
    private boolean showOnlySelected = false;

    /**
     * Builds the user tree and preselects the users listed in the given XML root.
     *
     */
    public SprintResourcesPanel(
        BaseNodePanel parent,
        String name,
        SearchTreeNode rootNode,
        java.util.Hashtable nodes,
        java.util.Hashtable nodesAuth,
        Node root)
    {
        super(parent);
        CTraceUtils.trace((short) 3, true, "[disp sprn dev ]  ", "disp panel list constructed");
        ControlBar buttons =
            new ControlBar(0L + 1L + 2L, this);
        treePanel = new NodeTreePanel(this);
        // Right 1157 selects which tree mode is built, and further down it also decides whether
        // the control bar is added to the panel.
        if (AppContext.hasRight(1157))
            treePanel.buildTree(
                (short) 9,
                rootNode,
                nodes,
                nodesAuth);
        else
            treePanel.buildTree(
                (short) 10,
                rootNode,
                nodes,
                nodesAuth);

        // Get node dataVectors from xml file root
        Vector<SearchTreeNode> treeNodes = new Vector<SearchTreeNode>();
        // Kept parallel with treeNodes: entry i holds the availability of node i, and both vectors
        // are only appended together.
        Vector<Short> availability = new Vector<Short>();
        NodeList nList = CXmlDocumentFactory.getNodeObjListFromXPath(root, "user");
        for (int i = 0; i < nList.getLength(); i++)
        {
            Node currentNode = nList.item(i);
            // The id attribute is turned into the tree's unique key for type 12 nodes. A missing
            // id or availability attribute makes getNamedItem return null, so the chained call
            // throws. Non-numeric values throw NumberFormatException.
            String stringId =
                TreeNodeData.uniqueIdOf(
                    (short) 12,
                    Integer.parseInt(
                        currentNode.getAttributes().getNamedItem("id").getNodeValue()));
            SearchTreeNode currentSearchNode = (SearchTreeNode) treePanel.getNodeTable().get(stringId);
            short currentAvailability =
                Short.parseShort(
                    currentNode.getAttributes().getNamedItem("availability").getNodeValue());
            // Users in the XML that are not in the built tree are skipped, so the two vectors stay
            // the same length.
            if (currentSearchNode != null)
            {
                treeNodes.add(currentSearchNode);
                availability.add(currentAvailability);
            }
        }

        // The listed nodes are given select state 2, and their availability values are applied in
        // matching order.
        treePanel.setNodesSelectState(treeNodes, (short) 2);
        treePanel.setVectorAvailability(treeNodes, availability);

        // The filter toggle starts on, which matches the true passed to applyNodeVisibility on the
        // next line.
        treePanel.getButtonPanel().selectFilterToggle.setSelected(true);

        ActionHandler.applyNodeVisibility(this, true);

        // The whole tree is expanded only when the preselected count is below the configured
        // limit; for example, a limit of 20 with 20 users selected leaves it collapsed.
        if (treeNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
            treePanel.expandAll();

        // panel is inherited rather than declared here; showSqlError also uses it as the parent of
        // its dialog.
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(treePanel.getPanel(), BorderLayout.CENTER);
        // If you have the auth table
        if (AppContext.hasRight(1157))
            panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Returns the show-only-selected flag rather than a general edit state.
     */
    @Override
    public boolean isEditable()
    {
        return showOnlySelected;
    }

    @Override
    public BaseTreePanel getTree()
    {
        return treePanel;
    }

    @Override
    public void setEditable(boolean newShowOnlySelected)
    {
        CTraceUtils.trace((short) 3, true, "[disp sprn dev ]  ", "setting showing only selected nodes to " + newShowOnlySelected + "...");
        showOnlySelected = newShowOnlySelected;
    }

    /**
     * Cancel pressed
     */
    @Override
    public void dispose()
    {
        // Only traces; no state is reset and the tree keeps its selection.
        CTraceUtils.trace((short) 3, true, "[disp sprn dev ]  ", "cancel pressed");
    }

    /**
     * Submit the users allocated to the selected node
     */
    @Override
    public void submit()
    {
        CTraceUtils.trace((short) 3, true, "[disp sprn dev ]  ", "submit pressed");

        // Apply access rights
        int id =
            ((TreeNodeData) parent.getModel().getUserObject()).getId();
        Hashtable newAccessRights = treePanel.refreshExpansion();
        // Success requires the DAO to report exactly as many writes as the table has entries. Any
        // other count shows the SQL error and skips logging, filtering and refreshing. For an
        // empty table, a return of 0 counts as success.
        if (ServiceRegistry.getUserGroupDao().assignDevelopersToSprint(
            Integer.toString(id),
            newAccessRights)
            == newAccessRights.size())
        {
            // Write traces
            Calendar calendar = Calendar.getInstance();
            // Change kind "28" with code "43" and empty text, stamped with the current time and
            // user.
            ServiceRegistry.getUserGroupDao().insertChange(
                "28",
                "" + id,
                CCalendarUtils.calendarToString(calendar),
                "" + AppContext.currentUserId,
                "43",
                "");

            // Filter tree
            ActionHandler.applyNodeVisibility(
                this,
                treePanel.getButtonPanel().selectFilterToggle.isSelected());

            // The node cache is updated twice, first from the calendar tree and then from the type
            // 15 nodes, before the user cache is rebuilt; the casts below require parent to be a
            // SprintPanel.
            AppContext.updateNodeCache(ServiceRegistry.getSessionManager().buildCalendarTree());
            AppContext.updateNodeCache(ServiceRegistry.getSessionManager().getType15Nodes());
            AppContext.updateUserCache(ServiceRegistry.getSessionManager().getType15Search());
            ((SprintPanel) parent).refreshDetails();
            ((SprintPanel) parent).refreshBacklog();
            ((SprintPanel) parent).refreshVelocity();
        }
        else
        {
            showSqlError();
            return;
        }
    }

    private void showSqlError()
    {
        // Uses panel as the dialog parent, so it relies on the constructor having already created
        // panel.
        CUtils.showErrorMessage(
            panel,
            AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            0);
    }
}
