/*
 * Shows the requirement tree with one user group's current requirements pre-selected, and on
 * submit writes the new selection back through the user group DAO. The constructor builds the
 * tree, reads the initial selection from the XML object list into selectedIds, and lays out the
 * panel. Submit later compares the tree's selection against selectedIds to find which requirements
 * were added or removed. The editable flag and the current node are plain state kept for the
 * TreeView and NodeHolder callers.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DisplayTestRequestPanel extends NodeSubPanel
                                     implements
                                      CountableNode,
                                      AppConstants,
                                      NodeHolder
                 {


    protected RequirementTreePanel treePanel;
    private boolean showingOnlySelected = false;
    private SearchTreeNode selectedNode;
    /**
     * Ids read from the initial XML selection and not changed afterwards in this class, so submit
     * can tell added requirements from removed ones; it also holds ids that found no node in the
     * tree.
     */
    private final Vector selectedIds;
    /**
     * Number of object elements in the initial selection, returned by getObjectCount; it counts
     * ids that found no tree node as well.
     */
    private int selectedCount = 0;


    public DisplayTestRequestPanel(BaseNodePanel owner, String name,
        SearchTreeNode userTreeRoot, Hashtable nodes, Hashtable searchNodes,
        Node selectedObjects)
        {
        super(owner);
        CTraceUtils.trace((short) 3, true,
            "[disp test req ]  ", "disp panel list constructed");
        // button flags for the control bar
        ControlBar buttonPanel = new ControlBar(0L + 1L + 2L, this);
        treePanel = new RequirementTreePanel(this);
        // The right numbered 621 picks the type passed to buildTree and, further down, whether the
        // control bar is added at all, so without it the control bar is never shown.
        if (AppContext.hasRight(621))
            {
            treePanel.buildTree((short) 3, userTreeRoot, nodes, searchNodes);
            }
        else
            {
            treePanel.buildTree((short) 5, userTreeRoot, nodes, searchNodes);
            }
        // prepare and display the selection for the current group
        Vector selectedNodes = new Vector();
        selectedIds = new Vector();
        NodeList objects = CXmlDocumentFactory.getNodeObjListFromXPath(
                selectedObjects, "object");
        selectedCount = objects.getLength();
        for (int i = 0; i < selectedCount; i++)
            {
            // A missing id attribute makes getNamedItem return null and this call throw
            // NullPointerException; a non-numeric value throws NumberFormatException; either one
            // aborts construction.
            int id = Integer.parseInt(objects.item(i).getAttributes().
                getNamedItem("id").getNodeValue());
            // Tree nodes are keyed by type 4 plus id, the same type later passed to getSelectedIds
            // in submit; an id with no node in the table is still recorded but cannot be shown as
            // selected.
            String key = TreeNodeData.uniqueIdOf((short) 4, id);
            selectedIds.add(Integer.valueOf(id));
            SearchTreeNode item = (SearchTreeNode)treePanel.getNodeTable().get(key);
            if (item != null)
                {
                selectedNodes.add(item);                
                }
            }
        // Found nodes are marked with state 2, the underline toggle is switched on, and visibility
        // is applied with that same true value, so the view starts consistent with the toggle.
        treePanel.setNodesSelectState(selectedNodes, (short) 2);
        treePanel.getButtonPanel().getUnderlineToggle().setSelected(true);
        ActionHandler.applyNodeVisibility((TreeView)this, true);
        // if the selection is not too long, expand the entire tree
        if (selectedNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
            {
            // Reached only when fewer found nodes than the configured limit exist; with a limit of
            // 50, 49 nodes expand the root and 50 do not. Ids without a tree node do not count
            // here, unlike selectedCount.
            treePanel.expandRoot();
            }
        // lay out every component on the panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.contentBorder);
        panel.add(treePanel.getPanel(), BorderLayout.CENTER);
        if (AppContext.hasRight(621))
            {
            panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);            
            }
        }



    /**
     * The editable state of this view is the show-only-selected flag; setEditable writes the same
     * field.
     */
    @Override
    public boolean isEditable()
        {
        return showingOnlySelected;
        }



    @Override
    public BaseTreePanel getTree()
        {
        return treePanel;
        }



    @Override
    public SearchTreeNode getNode()
        {
        return selectedNode;
        }



    @Override
    public int getObjectCount()
        {
        return selectedCount;
        }



    @Override
    public void setEditable(boolean enabled)
        {
        CTraceUtils.trace((short) 3, true,
            "[disp test req ]  ", "setting showing only selected nodes to "
                + enabled + "...");
        showingOnlySelected = enabled;
        }



    @Override
    public void setNode(SearchTreeNode node)
        {
        selectedNode = node;
        }



    @Override
    public void dispose()
        {
        // Cancelling only traces; no state is reset.
        CTraceUtils.trace((short) 3, true,
            "[disp test req ]  ", "cancel pressed");
        }



    @Override
    public void submit()
        {
        CTraceUtils.trace((short) 3, true,
            "[disp test req ]  ", "submit pressed");
        // retrieve the current user group and the corresponding requirements
        int userGroupId = ((TreeNodeData)parent.getModel().getUserObject()).getId();
        Vector selectedReqIds = treePanel.getSelectedIds((short) 4);
        // update the group/requirement mapping in the database
        if (ServiceRegistry.getUserGroupDao().setTestRequirements(
            selectedReqIds, "" + userGroupId) != selectedReqIds.size())
            {
            // Reached when the DAO's returned count differs from the number of selected ids, e.g.
            // 2 for 3 ids; returning here skips the change log, the flag updates and the tree
            // reloads.
            showSqlError();
            return;
            }
        // log the change
        Calendar now = Calendar.getInstance();
        // Records the change with the group id, the current time as formatted by CCalendarUtils
        // and the current user id; the other arguments are fixed strings.
        ServiceRegistry.getUserGroupDao().insertChange("6",
            "" + userGroupId,
            CCalendarUtils.calendarToString(now),
            "" + AppContext.currentUserId,
            "30",
            ""
            );
        // in Integrated mode, the flag of each added or removed
        // requirement is updated too
        if (AppContext.requirementConfProperties.getRequirementSelection().equals(
            "Integrated"))
            {
            // First pass: ids selected now but absent from the initial selection get their flag
            // set. With an initial {1, 2} and a new {2, 3}, only 3 is flagged.
            for (Iterator i = selectedReqIds.iterator(); i.hasNext();)
                {
                int nodeId = ((Integer)i.next()).intValue();
                if (!selectedIds.contains(nodeId))
                    {
                    RequirementCodes.applyRequirementFlag(parent, panel,
                        nodeId, true);
                    }
                }
            // Second pass: ids of the initial selection that are no longer selected; with the
            // example above this visits only 1.
            for (Iterator i = selectedIds.iterator(); i.hasNext();)
                {
                int nodeId = ((Integer)i.next()).intValue();
                if (!selectedReqIds.contains(nodeId))
                    {
                    // the flag is only cleared when the state is zero
                    if (ServiceRegistry.getUserDao().getState(""+nodeId).equals("0"))
                        {
                        RequirementCodes.applyRequirementFlag(parent, panel,
                            nodeId, false);
                        }
                    }
                }
            }
        // after the update is completed, the views are refreshed
        ActionHandler.applyNodeVisibility((TreeView)this,
            treePanel.getButtonPanel().getUnderlineToggle().isSelected());
        // Visibility is reapplied with the toggle's current state before the four main trees
        // reload from the updated data.
        AppContext.mainFrame.reloadUserTree();
        AppContext.mainFrame.reloadSutTree();
        AppContext.mainFrame.reloadRequirementTree();
        AppContext.mainFrame.reloadSpecificationTree();
        }



    private void showSqlError()
        {
        // Shows the translated SQL error title, content and resolution as an error dialog anchored
        // on this panel.
        CUtils.showErrorMessage(panel, 
                AppContext.translator.getTerm("error.title.Sql_error"),
                AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
            JOptionPane.ERROR_MESSAGE);
        }



    }
