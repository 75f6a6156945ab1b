/*
 * Panel for a tree node holding a TestNode. It shows a header label, a toolbar and tabs for
 * details, members and access rights, each filled from XML fetched through the database service
 * and parsed into a panel. The toolbar flags and tabs that appear depend on AppContext.isAllowed
 * checks and on whether the node id is 10. The selected tab index is kept in
 * AppContext.selectedTabIndex: it is written on every tab change and restored when a new panel is
 * built, so the same tab position stays open across panels.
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

public class SutTabbedPanel extends BasePanel2 implements ChangeListener {
    private final TestNode node3;
    private final JTabbedPane tabs;
    private GroupDetailPanel detailsPanel;
    private GroupUsersPanel membersPanel;
    private GroupAccessPanel accessPanel;

    /**
     * The node's user object must be a TestNode, or the cast below throws.
     */
    public SutTabbedPanel(FilterableTreeNode node) {
        super(node);
        this.panel = new JPanel();
        this.panel.setLayout(new BorderLayout());
        this.panel.setBorder(AppContext.panelBorder);
        this.node3 = (TestNode) node.getUserObject();
        this.extraPanel = new HeaderLabel(this.node3);
        ToolBarPanel toolBar = this.createFlags();
        this.tabs = this.createTabs(node);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(toolBar.getToolBar(), "North");
        panel.add(this.tabs, "Center");
        this.panel.add(this.extraPanel.asLabel(), "North");
        this.panel.add(panel, "Center");
        // The listener is added before the stored index is restored, so restoring also writes the
        // same index back.
        this.tabs.addChangeListener(this);
        // The stored index can exceed the tab count when this panel shows fewer tabs, for example
        // index 2 with only the details tab. setSelectedIndex then throws, the exception is
        // ignored and the first tab stays selected.
        try {
            this.tabs.setSelectedIndex(AppContext.selectedTabIndex);
        } catch (Exception exception) {
            // do nothing
        }
    }

    private ToolBarPanel createFlags() {
        // The array has 17 slots that all start at 0. Each allowed action adds its flag value into
        // one slot, and a node with id 10 gets neither flag.
        long[] toolBarVector = new long[17];
        if (AppContext.isAllowed(220)) {
            if (this.node3.getId() != 10) {
                toolBarVector[9] += 8192;
            }
        }
        if (AppContext.isAllowed(233)) {
            if (this.node3.getId() != 10) {
                toolBarVector[8] += 33554432;
            }
        }
        return new ToolBarPanel(this, toolBarVector);
    }

    /**
     * Details is always added. Members and access rights each depend on a permission, and access
     * rights is never added for id 10, so tab positions shift with permissions and a restored
     * index may point to a different tab.
     */
    private JTabbedPane createTabs(FilterableTreeNode node) {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.tabbedPaneBorder);
        tabbedPane.addTab(AppContext.terms.getTerm("label.Details"),
                null, this.createDetailsPanel().getPanel2(),
                AppContext.terms.getTerm("tooltip.item._get", "label.some_details"));
        if (AppContext.isAllowed(222)) {
            tabbedPane.addTab(AppContext.terms.getTerm("label.Members"),
                    null, this.createMembersPanel().getPanel2(),
                    AppContext.terms.getTerm("tooltip.item._get", "label.the_members"));
        }
        if (AppContext.isAllowed(223)) {
            if (this.node3.getId() != 10) {
                tabbedPane.addTab(AppContext.terms.getTerm("label.Access_rights"),
                        null, this.createAccessPanel().getPanel2(),
                        AppContext.terms.getTerm("tooltip.item._get", "label.the_access_rights"));
            }
        }
        return tabbedPane;
    }

    private GroupDetailPanel createDetailsPanel() {
        Node node = null;
        String groupDetails = ServiceLocator.getDatabaseService().getGroupDetailsXml("" + this.node3.getId());
        // The details XML is only made read-only when permission 221 is missing, and this happens
        // before parsing.
        if (!AppContext.isAllowed(221)) {
            // Without this right the details are shown read-only
            groupDetails = XmlFormCodec.makeReadOnly(groupDetails);
        }
        Document document = CXmlDocumentFactory.createXMLDoc(groupDetails);
        node = document.getFirstChild();
        this.detailsPanel = new GroupDetailPanel(this, null, node);
        return this.detailsPanel;
    }

    private GroupUsersPanel createMembersPanel() {
        Node node = null;
        String string2 = ServiceLocator.getDatabaseService().getGroupMembersXml("" + this.node3.getId());
        Document document = CXmlDocumentFactory.createXMLDoc(string2);
        node = document.getFirstChild();
        // The members panel works on the tree returned by cloneTree for the users tree. indexNodes
        // fills the two empty tables from it, and all three are passed to the panel with the
        // member XML root.
        FilterableTreeNode treeNode = NodeTree.cloneTree((short) 1, AppContext.getUsersTree());
        Hashtable hashtable = new Hashtable();
        Hashtable hashtable2 = new Hashtable();
        NodeTree.indexNodes(treeNode, hashtable, hashtable2);
        this.membersPanel = new GroupUsersPanel(this, null, treeNode, node, hashtable, hashtable2);
        return this.membersPanel;
    }

    private GroupAccessPanel createAccessPanel() {
        Node node = null;
        Node node2 = null;
        Node node3 = null;
        // Three rights documents are fetched, and each is parsed and reduced to its first child.
        // The node id selects the group's own rights or, for id 10, the default rights.
        if (this.node3.getId() != 10) {
            String string = ServiceLocator.getDatabaseService().getGroupGlobalRightsXml("" + this.node3.getId());
            String string2 = ServiceLocator.getDatabaseService().getGroupProjectRightsXml("" + this.node3.getId());
            String string3 = ServiceLocator.getDatabaseService().getGroupFolderRightsXml("" + this.node3.getId());
            Document document = CXmlDocumentFactory.createXMLDoc(string);
            node = document.getFirstChild();
            document = CXmlDocumentFactory.createXMLDoc(string2);
            node2 = document.getFirstChild();
            document = CXmlDocumentFactory.createXMLDoc(string3);
            node3 = document.getFirstChild();
        } else {
            String string = ServiceLocator.getDatabaseService().getDefaultGlobalRightsXml();
            String string2 = ServiceLocator.getDatabaseService().getDefaultProjectRightsXml();
            String string3 = ServiceLocator.getDatabaseService().getDefaultFolderRightsXml();
            Document document = CXmlDocumentFactory.createXMLDoc(string);
            node = document.getFirstChild();
            document = CXmlDocumentFactory.createXMLDoc(string2);
            node2 = document.getFirstChild();
            document = CXmlDocumentFactory.createXMLDoc(string3);
            node3 = document.getFirstChild();
        }
        this.accessPanel = new GroupAccessPanel(this, null, node, node2, node3);
        return this.accessPanel;
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        JTabbedPane tabbedPane = (JTabbedPane) changeEvent.getSource();
        // Stored globally, so the next panel built opens on this index.
        AppContext.selectedTabIndex = tabbedPane.getSelectedIndex();
    }
}
