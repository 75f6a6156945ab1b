/*
 * Lets the user pick the users attached to the item shown by the parent panel and saves them as cc
 * entries. The constructor chooses a mode from the parent's type and builds the user tree with
 * kind 3 or kind 8, depending on a right tied to that mode. It then preselects the users listed in
 * the given XML node, and adds the button bar only when that right is held. submit reads the
 * selected user ids, replaces the item's cc list through the DAO method matching the mode, and
 * then reapplies the selection filter.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Panel for selecting the users attached to the item shown by the parent panel.
 */
public class UserSelectPanel extends NodeSubPanel implements AppConstants, TreeView {

	/** The kind of parent panel (1, 2 or 3), -1 if none of them. */
	short mode = -1;

    /** The button panel */
    ControlBar buttonPanel;

    /**
     * Its node table maps XML ids to nodes in the constructor, and its selection is read back in
     * submit.
     */
    protected NodeTreePanel treePanel;

    /**
     * Starts false and only changes through setEditable; isEditable returns it.
     */
    private boolean showOnlySelected = false;

    public UserSelectPanel(BaseNodePanel parent, String title, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable subNodesByKey, Node selectedUserNode) {
        super(parent);
        CTraceUtils.trace((short) 3, true, "[disp sess cc  ]  ", "disp panel list constructed");

        buttonPanel = new ControlBar(0L + 1L + 2L, this);
        treePanel = new NodeTreePanel(this);

        // The instanceof checks run in this order; a parent matching none of them leaves mode at
        // -1 and the tree unbuilt.
        if(parent instanceof SessionDetailsPanel) {
            mode = 1;

            if(AppContext.hasRight(733)) {
                treePanel.buildTree((short)3, rootNode, nodesByKey, subNodesByKey);
            } else {
                treePanel.buildTree((short)8, rootNode, nodesByKey, subNodesByKey);
            }
        }
        else if(parent instanceof ScheduleTabsPanel) {
            mode = 2;

            if(AppContext.hasRight(763)) {
                treePanel.buildTree((short)3, rootNode, nodesByKey, subNodesByKey);
            } else {
                treePanel.buildTree((short)8, rootNode, nodesByKey, subNodesByKey);
            }
        }
        else if(parent instanceof DefectViewPanel) {
            mode = 3;

            if(AppContext.hasRight(821)) {
                treePanel.buildTree((short) 3, rootNode, nodesByKey, subNodesByKey);
            } else {
                treePanel.buildTree((short)8, rootNode, nodesByKey, subNodesByKey);
            }
        }

        // Each "user" child must carry a numeric "id" attribute, since parseInt throws otherwise;
        // ids with no matching node in the tree are skipped.
        Vector users = new Vector();
        NodeList ids = CXmlDocumentFactory.getNodeObjListFromXPath(selectedUserNode, "user");
        for(int i=0;i<ids.getLength();i++) {
            String key = TreeNodeData.uniqueIdOf((short) 12, Integer.parseInt(ids.item(i).getAttributes().getNamedItem("id").getNodeValue()));
            SearchTreeNode selectedUser = (SearchTreeNode) treePanel.getNodeTable().get(key);
            if(selectedUser != null)
                users.add(selectedUser);
        }

        // Preselected users are marked with state 2, then the filter toggle is switched on and
        // node visibility is applied.
        treePanel.setNodesSelectState(users, (short) 2);

        treePanel.getButtonPanel().selectFilterToggle.setSelected(true);

        ActionHandler.applyNodeVisibility(this, true);

        // The root is expanded only when fewer users are preselected than the configured maximum;
        // with a maximum of 10, nine users expand it and ten do not.
        if(users.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
            treePanel.expandRoot();

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.defaultBorder);
        panel.add(treePanel.getPanel(), BorderLayout.CENTER);
        // The same per-mode right that chose tree kind 3 also decides whether the button bar
        // appears.
        if(((mode == 1) && (AppContext.hasRight(733))) ||
                ((mode == 2) && (AppContext.hasRight(763))) ||
                ((mode == 3) && (AppContext.hasRight(821)))) {
            panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
        }
    }

    @Override
    public boolean isEditable() {
        return showOnlySelected;
    }

    @Override
    public BaseTreePanel getTree() {
        return treePanel;
    }
    /**
     * Only stores the flag for isEditable; it does not itself change the tree.
     */
    @Override
    public void setEditable(boolean flag) {
        CTraceUtils.trace((short) 3, true, "[disp sess cc  ]  ", "setting showing only selected nodes to " + flag + "...");
        showOnlySelected = flag;
    }

    @Override
    public void dispose() {
        CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "cancel pressed");
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp def usr  ]  ", "submit pressed");

        // The parent model's user object supplies the id of the item whose cc list is replaced.
        TreeNodeData data = (TreeNodeData) parent.getModel().getUserObject();
        String id = data.getId() + "";

        // Ids of the selected nodes of kind 12, the same kind used to key users in the
        // constructor.
        Vector vUsers = treePanel.getSelectedIds((short) 12);
        int count = -1;

        switch(mode) {
            case 1:
                count = ServiceRegistry.getUserGroupDao().replaceCampaignSessionCcEmails(vUsers, id);
                break;

            case 2:
                count = ServiceRegistry.getUserGroupDao().replaceScheduleCcEmails(vUsers, id);
                break;

            case 3:
                count =ServiceRegistry.getUserGroupDao().replaceDefectCcEmails(vUsers, id);
                break;

            // Mode -1 saves nothing and shows no message.
            default:
                return;
        }

        // A count other than -1 that differs from the number of selected users is reported, yet
        // the steps below still run; with 3 selected and a count of 2, the error shows and the
        // node lookup follows. A count of -1 goes to the final error branch instead.
        if(count != -1 && count != vUsers.size())
            CUtils.showErrorMessage(panel,
                    AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    0);
        if(count != -1) {
            String key = null;
            SearchTreeNode node = null;

            // Modes 1 and 2 both look up the campaign nodes, with key kinds 9 and 25. Mode 3 looks
            // up the defect nodes with kind 10.
            switch(mode) {
                case 1:
                    key = TreeNodeData.uniqueIdOf((short) 9, Integer.parseInt(id));
                    node = (SearchTreeNode) AppContext.getCampaignNodes().get(key);
                    AppContext.mainFrame.getCampaignTree().getTree();
                    break;

                case 2:
                    key = TreeNodeData.uniqueIdOf((short) 25, Integer.parseInt(id));
                    node = (SearchTreeNode) AppContext.getCampaignNodes().get(key);
                    AppContext.mainFrame.getCampaignTree().getTree();
                    break;

                case 3:
                    key = TreeNodeData.uniqueIdOf((short) 10, Integer.parseInt(id));
                    node = (SearchTreeNode) AppContext.getDefectNodes().get(key);
                    AppContext.mainFrame.getUserTree().getTree();
                    break;

                default:
                    return;
            }

            // A missing node for the item stops submit before the filter is reapplied.
            if(node == null) {
                CUtils.showErrorMessage(panel,
                        AppContext.translator.getTerm("error.title.Sql_error"),
                        AppContext.translator.getTerm("error.content.Sql_error"),
                        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                        0);
                return;
            }

            // Reapplies the selection filter after the save, as the constructor does.
            treePanel.getButtonPanel().selectFilterToggle.setSelected(true);
            ActionHandler.applyNodeVisibility(this, true);
        } else {
            CUtils.showErrorMessage(panel,
                    AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    0);
        }
    }
}
