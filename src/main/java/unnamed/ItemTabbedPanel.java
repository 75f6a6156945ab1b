/*
 * Builds the tabbed view for one group node. It first creates a toolbar whose flag array depends
 * on user rights, then a Details tab, plus Members and Access rights tabs when the rights allow.
 * Each tab's content comes from an XML string fetched from the user DAO by group id and parsed
 * into a DOM document whose first child is handed to the tab panel. The selected tab index is kept
 * in the shared AppContext.selectedTabIndex: stateChanged writes it and the constructor restores
 * it, so successive group views open on the same tab position. nodeData must be set before the
 * toolbar and tabs are built, since both read its id.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ItemTabbedPanel extends BaseNodePanel implements ChangeListener {

    /**
     * Its id selects which group's XML is fetched and switches the id-10 special cases in the
     * toolbar, tabs and access panel.
     */
    private final TreeNodeData nodeData;
    private final JTabbedPane tabbedPane;

    /**
     * Each of these three is set only by its create method, so it stays null when its tab is not
     * built for lack of rights.
     */
    private GroupDetailPanel detailsPanel;
    private DispGroupUsersPanel membersPanel;
    private GroupAccessPanel accessPanel;
 
    public ItemTabbedPanel(SearchTreeNode sNode) {

        super(sNode);

        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(AppContext.panelBorder);
        // Must come before buildFlags and createTabs, which read nodeData.getId().
        nodeData = (TreeNodeData) sNode.getUserObject();
        treeTable = new HeaderLabel(nodeData);

        ToolbarPanel tp = buildFlags();

        tabbedPane = createTabs(sNode);

        JPanel pPanel = new JPanel(new BorderLayout());
        pPanel.add(tp.getToolBar(), BorderLayout.NORTH);
        pPanel.add(tabbedPane, BorderLayout.CENTER);

        /*
         * elaborate top bar of corePanel
         */
        corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
        corePanel.add(pPanel, BorderLayout.CENTER);

        // The listener is added after the tabs exist, so restoring the index just below also
        // writes it back through stateChanged.
        tabbedPane.addChangeListener(this);
        
        // The stored index may exceed this group's tab count. For example, index 2 from a view
        // with three tabs, followed by a group with only Details and Members, makes
        // setSelectedIndex throw. The exception is ignored and the pane keeps its default first
        // tab.
        try {
        tabbedPane.setSelectedIndex(AppContext.selectedTabIndex);
        } catch (Exception e) { };
    }

    private ToolbarPanel buildFlags() {

        // All 17 slots start at zero and only slots 8 and 9 can gain bits, so += on zero just sets
        // one bit: 8192 is 2^13 and 33554432 is 2^25.
        long[] flags = new long[17];

        // The slot-9 bit needs right 220 and a group id other than 10; slot 8 below follows the
        // same pattern with right 233.
        if (AppContext.hasRight(220)) {
                if (nodeData.getId() != 10) {
                        // enabled if not super user group
                        flags[9] += 8192L;
                }
        }

        if (AppContext.hasRight(233)) {
                if (nodeData.getId() != 10) {
                        // enabled if not super user group
                        flags[8] += 33554432L;
                }
        }

        ToolbarPanel tp = new ToolbarPanel(this, flags);

        return tp;
    }

    private JTabbedPane createTabs(SearchTreeNode sNode) {

        JTabbedPane pane = new JTabbedPane();
        pane.setBorder(AppContext.tabBorder);
        // Details is added unconditionally as tab 0; the later tabs are optional, so the total is
        // one to three tabs and indices shift, e.g. Access rights becomes index 1 when right 222
        // is missing.
        pane.addTab(AppContext.translator.getTerm("label.Details"), null, createDetailsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
        if (AppContext.hasRight(222))
                pane.addTab(
                        AppContext.translator.getTerm("label.Members"),
                        null,
                        createMembersPanel().getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.the_members"));
        // Access rights needs right 223 and is skipped for group id 10.
        if (AppContext.hasRight(223)) {
                if (nodeData.getId() != 10)
                        // enabled if not super user group
                        pane.addTab(
                                AppContext.translator.getTerm("label.Access_rights"),
                                null,
                                createAccessPanel().getPanel(),
                                AppContext.translator.getTerm("tooltip.item._get", "label.the_access_rights"));
        }
        return pane;
    }

    private GroupDetailPanel createDetailsPanel() {

        String xmlDetailsString = null;
        // Without right 221 the XML passes through XmlObjectCodec.markReadOnly before parsing.
        xmlDetailsString = ServiceRegistry.getUserDao().getGroupDetailsXml("" + nodeData.getId());
        if (!AppContext.hasRight(221))
                xmlDetailsString = XmlObjectCodec.markReadOnly(xmlDetailsString);

        Document xmlDetailsDoc = CXmlDocumentFactory.createXMLDoc(xmlDetailsString);
        Node detailsNode = xmlDetailsDoc.getFirstChild();

        detailsPanel = new GroupDetailPanel(this, null, detailsNode);

        return detailsPanel;
    }

    private DispGroupUsersPanel createMembersPanel() {

        Document membersDoc = null;
        Node membersNode = null;

        SearchTreeNode userTreeNode = null;
        Hashtable folderTable = null;
        Hashtable userTable = null;

        /*
         * create the xml document which will represent all users from the business owner point of view
         */
        String membersStr = ServiceRegistry.getUserDao().getGroupMembersXml("" + nodeData.getId());
        membersDoc = CXmlDocumentFactory.createXMLDoc(membersStr);
        membersNode = membersDoc.getFirstChild();

        /*
         * We also need to create the select dialog for adding users to groups
         */
        userTreeNode = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
        folderTable = new Hashtable();
        userTable = new Hashtable();
        // registerAll fills folderTable and userTable from the tree; both go to the members panel
        // with it.
        BaseTreePanel.registerAll(userTreeNode, folderTable, userTable);

        membersPanel = new DispGroupUsersPanel(this, null, userTreeNode, membersNode, folderTable, userTable);

        return membersPanel;
    }

    private GroupAccessPanel createAccessPanel() {

        Document xmlAclProjectsDoc = null;
        Node aclProjectsNode = null;
        Document xmlAclFoldersDoc = null;
        Node aclFoldersNode = null;
        Document xmlAclReqDoc = null;
        Node aclReqNode = null;

        // A regular group reads project, folder and requirement ACLs for its own id; group id 10
        // reads the all-items variants instead. Either way three parsed roots reach the panel.
        if (nodeData.getId() != 10) {
            String aclProjectsStr = ServiceRegistry.getUserDao().getGroupProjectAclXml("" + nodeData.getId());
            xmlAclProjectsDoc = CXmlDocumentFactory.createXMLDoc(aclProjectsStr);
            aclProjectsNode = xmlAclProjectsDoc.getFirstChild();

            String aclFoldersString = ServiceRegistry.getUserDao().getGroupFolderAclXml("" + nodeData.getId());
            xmlAclFoldersDoc = CXmlDocumentFactory.createXMLDoc(aclFoldersString);
            aclFoldersNode = xmlAclFoldersDoc.getFirstChild();

            String aclReqString = ServiceRegistry.getUserDao().getGroupRequirementAclXml("" + nodeData.getId());
            xmlAclReqDoc = CXmlDocumentFactory.createXMLDoc(aclReqString);
            aclReqNode = xmlAclReqDoc.getFirstChild();
        } else { // in case of super user group
            String xmlAclProjectsString = ServiceRegistry.getUserDao().getAllProjectAclXml();
            xmlAclProjectsDoc = CXmlDocumentFactory.createXMLDoc(xmlAclProjectsString);
            aclProjectsNode = xmlAclProjectsDoc.getFirstChild();

            String aclFoldersString = ServiceRegistry.getUserDao().getAllFolderAclXml();
            xmlAclFoldersDoc = CXmlDocumentFactory.createXMLDoc(aclFoldersString);
            aclFoldersNode = xmlAclFoldersDoc.getFirstChild();

            String aclReqString = ServiceRegistry.getUserDao().getAllRequirementAclXml();
            xmlAclReqDoc = CXmlDocumentFactory.createXMLDoc(aclReqString);
            aclReqNode = xmlAclReqDoc.getFirstChild();
        }

        /*
         * create the access panel
         */
        accessPanel = new GroupAccessPanel(this, null, aclProjectsNode, aclFoldersNode, aclReqNode);

        return accessPanel;
    }

    /*
     *  remembers the selected tab
     */
    @Override
    public void stateChanged(ChangeEvent e) {

        // The index lands in a field on AppContext rather than in this instance, so the next group
        // view's constructor can restore it.
        JTabbedPane sourceTabbedPane = (JTabbedPane)e.getSource();
        AppContext.selectedTabIndex = sourceTabbedPane.getSelectedIndex();

    }

}
