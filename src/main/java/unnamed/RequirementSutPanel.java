/*
 * Edits which nodes of a SUT tree are linked to the parent panel's object. The constructor selects
 * the type-11 nodes whose ids appear as object elements in selectionXml and records those ids.
 * submit writes the new selection and logs a change record. It then toggles the item status: on
 * for newly added ids, and off for removed ids whose countRequirements is "0". Finally it reloads
 * the SUT, test, requirement and campaign trees.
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

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RequirementSutPanel extends NodeSubPanel implements CountableNode, AppConstants {

    protected SutTreePanel tree;
    private boolean showingOnlySelected=false;
    /**
     * Filled only in the constructor, so every submit compares against the selection as it was
     * when the panel was built.
     */
    final private Vector originalNodeIds;
    /**
     * Counts every object element in selectionXml, including ids that match no node in the tree.
     */
    private int nodeCount=0;

    public RequirementSutPanel(BaseNodePanel parent, String title, SearchTreeNode rootNode, Node selectionXml, Hashtable nodesByKey, Hashtable subNodesByKey) {
        super(parent);
        CTraceUtils.trace((short) 3,true,"[disp req sut  ]  ","disp panel list constructed");
        ControlBar buttonBar=new ControlBar(0L + 1L + 2L, this);

        // tree creation
        tree=new SutTreePanel(this);
        tree.initTree((short) 1, rootNode, nodesByKey, subNodesByKey);

        Vector selectedNodes=new Vector();
        originalNodeIds=new Vector();

        NodeList objectNodes= CXmlDocumentFactory.getNodeObjListFromXPath(selectionXml,"//object");
        nodeCount =objectNodes.getLength();
        // Each object needs a numeric id attribute; a missing one throws NullPointerException, and
        // a non-numeric one throws NumberFormatException.
        for (int i = 0; i< nodeCount; i++)
        {
            // NB: NodeList is a sort of array, but not a "true" java Collection like Vector
            int nodeId=Integer.parseInt(objectNodes.item(i).getAttributes().getNamedItem("id").getNodeValue());
            // Type 11 is also the type that submit passes to getSelectedIds, so keys and ids line
            // up.
            String nodeKey=TreeNodeData.uniqueIdOf((short) 11, nodeId);
            // Stored as a boxed Integer; submit's contains(int) also boxes, so Integer.equals
            // compares the values.
            originalNodeIds.add(nodeId);
            SearchTreeNode node=(SearchTreeNode)tree.getNodeTable().get(nodeKey);
            // Ids with no node in the tree stay in originalNodeIds and in the count, but are not
            // selected.
            if (node!=null)
            {
                selectedNodes.add(node);
            }
        }

        tree.setNodesSelectState(selectedNodes,(short) 2);

        tree.getButtonPanel().getUnderlineToggle().setSelected(true);
        ActionHandler.applyNodeVisibility(this,true);

        // The root is expanded only when fewer nodes are selected than the configured maximum;
        // with a maximum of 50, 50 selected nodes leave it collapsed.
        if (selectedNodes.size()<AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
        {
            tree.expandRoot();
        }
        panel=new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(tree.getPanel(),BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(),BorderLayout.SOUTH);
    }


    @Override
    public boolean isEditable()
    {
        // Reports the flag that setEditable stores, not whether the tree can be edited.
        return showingOnlySelected;
    }


    @Override
    public BaseTreePanel getTree()
    {
        return tree;
    }

    @Override
    public int getObjectCount()
    {
        return nodeCount;
    }


    @Override
    public void setEditable(boolean showingOnlySelectedNodes)
    {
        CTraceUtils.trace((short) 3,true,"[disp req sut  ]  ","setting showing only selected nodes to "+showingOnlySelectedNodes+"...");
        showingOnlySelected=showingOnlySelectedNodes;
    }



    // ========================================================================
    //                                  ACTION HANDLER
    // ========================================================================

    @Override
    public void dispose()
    {
        // Cancelling only logs; nothing is written.
        CTraceUtils.trace((short) 3,true,"[disp req sut  ]  ","cancel pressed");
    }


    @Override
    public void submit()
    {
        CTraceUtils.trace((short) 3,true,"[disp req sut  ]  ","submit pressed");

        // The parent model's user object must be a TreeNodeData, and its id is the object the
        // links are written for.
        int objectId=((TreeNodeData)parent.getModel().getUserObject()).getId();

        Vector selectedIds=tree.getSelectedIds((short) 11);

        // Testing for SQL error
        if (ServiceRegistry.getUserGroupDao().setRequirementSuts(selectedIds, "" + objectId)!=selectedIds.size())
        {
            // The DAO must report one row per selected id; otherwise the error is shown and the
            // change record and status toggles are skipped.
            showSqlError();
            return;
        }

        Calendar now=Calendar.getInstance();
        // The change record is stamped with the current time and the current user.
        ServiceRegistry.getUserGroupDao().insertChange("4",objectId+"",CCalendarUtils.calendarToString(now),AppContext.currentUserId+"","41","");



        // toggling the status for newly selected ids
        for(Iterator it = selectedIds.iterator(); it.hasNext();)
        {
            int itemId = ((Integer)it.next()).intValue();
            if (!originalNodeIds.contains(itemId))
            {
                // Ids that were not selected when the panel opened have their status turned on.
                ItemStatusToggle.toggleItemStatus(parent,panel,itemId,true);
            }
        }
        // toggling the status for previously selected ids that are not selected anymore

        for(Iterator it = originalNodeIds.iterator(); it.hasNext();)
        {
            int itemId = ((Integer)it.next()).intValue();
            if (!selectedIds.contains(itemId))
            {
                // A deselected id has its status turned off only when countRequirements returns
                // exactly "0"; a result of "2" leaves it as it is.
                if(ServiceRegistry.getUserDao().countRequirements(itemId+"").equals("0"))
                {
                    ItemStatusToggle.toggleItemStatus(parent,panel,itemId,false);
                }
            }
        }


        // Reapplies visibility using the underline toggle's current state, which the constructor
        // turned on.
        ActionHandler.applyNodeVisibility(this,tree.getButtonPanel().getUnderlineToggle().isSelected());
        // All four main trees are reloaded so that they show the new links and statuses.
        AppContext.mainFrame.reloadSutTree();
        AppContext.mainFrame.reloadTestTree();
        AppContext.mainFrame.reloadRequirementTree();
        AppContext.mainFrame.reloadCampaignTree();
    }


    private void showSqlError()
    {
        CUtils.showErrorMessage(
                panel,AppContext.translator.getTerm("error.title.Sql_error"),AppContext.translator.getTerm("error.content.Sql_error"),
                AppContext.translator.getTerm("error.resolution.Check_sql_access"),0
        );
    }


}
