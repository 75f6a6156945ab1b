/*
 * Shows one item from the tree as a tabbed details view. The constructor loads the item XML from
 * the database service, reads the item type from its form item with id 3, and builds a header
 * label, a toolbar and a tab pane; each tab comes from its own create method, using XML fetched
 * for the item id and, for most, a freshly built and indexed node tree. Optional tabs depend on
 * AppContext.hasFeature. stateChanged stores the selected tab in AppContext.selectedTabIndex, and
 * the constructor restores it. initImpactPanel and initAttachmentsPanel rebuild one panel, then
 * queue a task on the Swing event thread.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ItemDetailsPanel12 extends unnamed.BasePanel2
        implements unnamed.TreeNodeProvider, unnamed.NodeSource, javax.swing.event.ChangeListener, unnamed.SelectionLevels {

    // table layout for statistics: a description column and a percentage value column
    static final String STATISTICS_PRESENTATION = "<Presentation><Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\""
            + unnamed.AppContext.terms.getTerm("label.Description")
            + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>"
            + "<Column name=\"" + unnamed.AppContext.terms.getTerm("label.Value")
            + "\"       preferedSize=\"100\" minimumSize=\"50\" maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"percentage\"></Column>"
            + "</Type>" + "</Presentation>";

    private final org.w3c.dom.Node itemNode;
    /**
     * Type code read from the item XML; createTabs passes it to the Fixed in panel as includeSut,
     * which is false for codes 40 and 50 and true for any other code.
     */
    private final short itemType;
    /**
     * Set by createDetailsPanel to the same object that createTabs then stores in detailsPanel.
     */
    private unnamed.DefectDetailPanel detailsTab;
    private final unnamed.DefectNodeData item;
    /**
     * Package-private, like attachmentsPanel and impactPanel, so other classes in this package can
     * reach it.
     */
    final javax.swing.JTabbedPane tabbedPane;
    private unnamed.DefectDetailPanel detailsPanel;
    private unnamed.DefaultUserPanel reporterPanel;
    private unnamed.UserAssignPanel assignedPanel;
    unnamed.AttachmentsPanel attachmentsPanel;
    unnamed.ImpactTabsPanel impactPanel;
    private unnamed.RevisionListPanel revisionsPanel;
    private unnamed.UserSelectionPanel2 ccEmailsPanel;

    public ItemDetailsPanel12(unnamed.FilterableTreeNode tnActiveNode) {
        super(tnActiveNode);

        item = (unnamed.DefectNodeData) tnActiveNode.getUserObject();
        // The item XML is fetched once and shared: the type below is read from it, and
        // createDetailsPanel passes it to the details tab.
        itemNode = unnamed.ServiceLocator.getDatabaseService().getItemXml("" + unnamed.ItemDetailsPanel12.this.item.getId());
        // Short.parseShort throws NumberFormatException if the form item with id 3 has no numeric
        // value attribute, and construction then fails.
        itemType = Short.parseShort(com.zenrano.xcommon.CXmlDocumentFactory.getNodeStringValueFromXPath(itemNode, "formItem[@id='3']/@value"));

        this.panel = new javax.swing.JPanel();
        this.panel.setLayout(new BorderLayout());
        this.panel.setBorder(unnamed.AppContext.panelBorder);
        // extraPanel is inherited; it holds the header label for the item, which is placed above
        // the tabs.
        this.extraPanel = new unnamed.HeaderLabel(item);

        final unnamed.ToolBarPanel toolBar = createFieldFilter();

        // createTabs reads itemNode, itemType and item, all assigned above, so this call must stay
        // after them.
        tabbedPane = createTabs(tnActiveNode);

        final JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(toolBar.getPanel2(), BorderLayout.NORTH);
        contentPanel.add(tabbedPane, BorderLayout.CENTER);

        final JPanel contentPanelWithToolbar = contentPanel;

        panel.add(extraPanel.asLabel(), BorderLayout.NORTH);
        panel.add(contentPanelWithToolbar, BorderLayout.CENTER);

        // The listener is added before the saved index is restored, so a successful restore writes
        // the same index back to AppContext.
        tabbedPane.addChangeListener(this);
        try {
            // Restores the tab selected in the previous details view. Because the tab set depends
            // on features, the saved index may not exist here; JTabbedPane then throws
            // IndexOutOfBoundsException, the catch drops it, and the first tab stays selected.
            tabbedPane.setSelectedIndex(unnamed.AppContext.selectedTabIndex);
        } catch (final Exception e) {
        }
    }

    private unnamed.ToolBarPanel createFieldFilter() {
        // Seventeen long values that all start at zero and stay zero for license types other than
        // 1 and 2.
        final long[] itemTabs = new long[17];
        switch (unnamed.AppContext.licenseType) {
            case 1:
            case 2:
                // 1L << 14 is 16384, so element 8 becomes 16384; because each element starts at
                // zero, += here simply sets that single bit.
                itemTabs[8] += 1L << 14;

                // Feature 802 adds two more bits, but only for license types 1 and 2: 1L << 10
                // (1024) in element 9 and 1L << 15 (32768) in element 16.
                if (unnamed.AppContext.hasFeature(802)) {
                    itemTabs[9] += 1L << 10;
                    itemTabs[16] += 1L << 15;
                }
                break;
        }
        return new unnamed.ToolBarPanel(this, itemTabs);
    }

    private javax.swing.JTabbedPane createTabs(final unnamed.FilterableTreeNode tnActiveNode) {
        // Tabs are added in a fixed order. Details, Fixed in, Impact and Revisions are always
        // present, while the others depend on features, so a tab's index shifts when an earlier
        // optional tab is missing. Example: with feature 807 off and 809 on, Assigned to moves
        // from index 2 to 1, which changes what the saved selectedTabIndex points at.
        final javax.swing.JTabbedPane result = new javax.swing.JTabbedPane();
        result.setBorder(unnamed.AppContext.tabBorder);

        //tab: Item Details
        this.detailsPanel = createDetailsPanel();
        result.addTab(unnamed.AppContext.terms.getTerm("label.Details"), null, detailsPanel.getPanel2(), unnamed.AppContext.terms.getTerm("tooltip.item._get", "label.some_details"));

        //tab: Reporter
        if (unnamed.AppContext.hasFeature(807)) {
            this.reporterPanel = createReporterPanel();
            final unnamed.DefaultUserPanel reporterPanelWithScrollBars = this.reporterPanel;
            result.addTab(unnamed.AppContext.terms.getTerm("label.Reporter"), null, reporterPanelWithScrollBars.getPanel2(), unnamed.AppContext.terms.getTerm("tooltip.item._get", "label.the_reporter"));
        }

        //tab: AssignedTo
        if (unnamed.AppContext.hasFeature(809)) {
            this.assignedPanel = createAssignedPanel();
            final unnamed.UserAssignPanel assignedPanelWithScrollBars = this.assignedPanel;
            result.addTab(unnamed.AppContext.terms.getTerm("label.Assigned_to"), null, assignedPanelWithScrollBars.getPanel2(), unnamed.AppContext.terms.getTerm("tooltip.item._get", "label.the_assigned_to"));
        }

        //tab: Found In SUTs
        if (unnamed.AppContext.hasFeature(815)) {
            final javax.swing.JPanel foundInPanel = createFoundInPanel();
            result.addTab(unnamed.AppContext.terms.getTerm("label.Found_in"), null, foundInPanel, unnamed.AppContext.terms.getTerm("tooltip.item._get", "label.the_found_in_suts"));
        }
        //tab: Fixed In SUTs
        final unnamed.SutDisplayPanel fixedInPanel = createFixedInPanel(itemType != 40 && itemType != 50);
        final unnamed.SutDisplayPanel fixedInPanelWithScrollBars = fixedInPanel;
        result.addTab(unnamed.AppContext.terms.getTerm("label.Fixed_in"), null, fixedInPanelWithScrollBars.getPanel2(), unnamed.AppContext.terms.getTerm("tooltip.item._get", "label.the_fixed_in_sut"));

        //tab: impact
        result.addTab(unnamed.AppContext.terms.getTerm("label.Impact"), null, createImpactPanel().getPanel2(), unnamed.AppContext.terms.getTerm("tooltip.item._get", "label.the_impact"));

        //tab: attachments
        if (unnamed.AppContext.hasFeature(811)) {
            // This local shadows the attachmentsPanel field, but createAttachmentsPanel assigns
            // the field as well, so both refer to the same panel.
            final unnamed.AttachmentsPanel attachmentsPanel = createAttachmentsPanel();
            result.addTab(unnamed.AppContext.terms.getTerm("label.Attachments"), null, attachmentsPanel.getPanel2(), unnamed.AppContext.terms.getTerm("tooltip.item._get", "label.the_attachments"));
        }

        //tab: CC emails
        if (unnamed.AppContext.hasFeature(820)) {
            this.ccEmailsPanel = createCcEmailsPanel();
            final unnamed.UserSelectionPanel2 ccEmailsPanelWithScrollBars = this.ccEmailsPanel;
            result.addTab(unnamed.AppContext.terms.getTerm("label.CCEmails"), null, ccEmailsPanelWithScrollBars.getPanel2(), unnamed.AppContext.terms.getTerm("tooltip.item._get", "label.the_ccemails"));
        }

        //tab: Revisions
        result.addTab(unnamed.AppContext.terms.getTerm("label.Revisions"), null, createRevisionsPanel().getPanel2(), unnamed.AppContext.terms.getTerm("tooltip.item._get", "label.the_revisions"));

        //tab: Changes
        if (unnamed.AppContext.hasFeature(103)) {
            result.addTab(unnamed.AppContext.terms.getTerm("label.Changes"), null, createChangesPanel().getPanel2(), unnamed.AppContext.terms.getTerm("tooltip.item._get", "label.the_changes"));
        }

        return result;
    }

    private unnamed.DefectDetailPanel createDetailsPanel() {
        // The item XML loaded in the constructor is the content of the details tab.
        detailsTab = new unnamed.DefectDetailPanel(this, null, itemNode);
        return detailsTab;
    }

    private unnamed.DefaultUserPanel createReporterPanel() {
        // The reporter id comes back as a string and is parsed with Integer.parseInt below, which
        // throws NumberFormatException if it is null or not numeric.
        final String reporterId = unnamed.ServiceLocator.getDatabaseService().getReporterId("" + item.getId());

        //panel data
        final unnamed.FilterableTreeNode usersTree = unnamed.NodeTree.createTree(
                (short) 1, unnamed.AppContext.getUserTreeSource());
        final java.util.Hashtable idToNodes = new java.util.Hashtable();
        final java.util.Hashtable tempHash = new java.util.Hashtable();
        // indexNodes fills both tables from the tree; the tree and the two tables are then handed
        // to the panel together.
        unnamed.NodeTree.indexNodes(usersTree, idToNodes, tempHash);

        //panel creation
        this.reporterPanel = new unnamed.DefaultUserPanel(this, null, usersTree, Integer.parseInt(reporterId), idToNodes, tempHash);
        return reporterPanel;
    }

    private unnamed.UserAssignPanel createAssignedPanel() {
        // getFirstChild of the parsed document is its root element, the starting point for the
        // //object search below.
        final org.w3c.dom.Node assignedIdsNode = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(unnamed.ServiceLocator.getDatabaseService().getAssignedUsersXml("" + item.getId())).getFirstChild();

        //panel data
        final java.util.Vector assignedIds = new java.util.Vector();
        final java.util.Vector assignedNames = new java.util.Vector();
        final org.w3c.dom.NodeList objects = com.zenrano.xcommon.CXmlDocumentFactory.getNodeObjListFromXPath(assignedIdsNode, "//object");
        // ids and names are parallel lists: entry i of each comes from the same object element.
        // Each element must carry an integer id and a name attribute; if one is missing,
        // getNamedItem returns null and the next call throws NullPointerException.
        for (int i = 0; i < objects.getLength(); i++) {
            assignedIds.add(Integer.valueOf(java.lang.Integer.parseInt(objects.item(i).getAttributes().getNamedItem("id").getNodeValue())));
            assignedNames.add(objects.item(i).getAttributes().getNamedItem("name").getNodeValue());
        }
        final unnamed.FilterableTreeNode usersTree = unnamed.NodeTree.createTree(
                (short) 1, unnamed.AppContext.getUserTreeSource());
        final java.util.Hashtable idToNodes = new java.util.Hashtable();
        final java.util.Hashtable tempHash = new java.util.Hashtable();
        unnamed.NodeTree.indexNodes(usersTree, idToNodes, tempHash);

        //panel creation
        this.assignedPanel = new unnamed.UserAssignPanel(this, null, usersTree, assignedIds, assignedNames, idToNodes, tempHash);
        return assignedPanel;
    }

    private javax.swing.JPanel createFoundInPanel() {

        // Three sub tabs: everything found, found through a failed test, and found through a
        // failed exploratory session.
        final javax.swing.JTabbedPane result = new javax.swing.JTabbedPane();
        result.setBorder(unnamed.AppContext.foundInBorder);

        //tab: Found all
        result.addTab(unnamed.AppContext.terms.getTerm("label.Found_all"), null, createFoundAllPanel().getPanel2(), unnamed.AppContext.terms.getTerm("tooltip.item._get", "label.the_found_in_suts"));

        //tab: Found through failed test plan test
        result.addTab(unnamed.AppContext.terms.getTerm("label.Found_through_a_failed_test"), null, createFailedTestPanel().getPanel2(), unnamed.AppContext.terms.getTerm("tooltip.item._get", "label.the_found_in_suts"));

        // Found through failed exploratory session
        result.addTab(unnamed.AppContext.terms.getTerm("label.Found_through_a_failed_exploratory_session"), null, createExploratorySessionPanel().getPanel2(), unnamed.AppContext.terms.getTerm("tooltip.item._get", "label.the_found_in_suts"));

        // The nested tab pane goes into the centre of a BorderLayout panel, since add without a
        // constraint uses CENTER; both the pane and this panel carry foundInBorder.
        final javax.swing.JPanel resultWithScrollBars = new JPanel(new BorderLayout());
        resultWithScrollBars.setBorder(unnamed.AppContext.foundInBorder);
        resultWithScrollBars.add(result);
        return resultWithScrollBars;
    }

    private unnamed.SutDisplayPanel createFoundAllPanel() {
        final org.w3c.dom.Node foundAllNode = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(unnamed.ServiceLocator.getDatabaseService().getFoundAllXml("" + item.getId())).getFirstChild();


        final java.util.Vector foundAllIds = new java.util.Vector();
        final java.util.Vector foundAllNames = new java.util.Vector();
        final org.w3c.dom.NodeList objects1 = com.zenrano.xcommon.CXmlDocumentFactory.getNodeObjListFromXPath(foundAllNode, "//object");
        for (int i = 0; i < objects1.getLength(); i++) {
            // Same parsing as for the assigned users: parallel id and name lists with one entry
            // per object element.
            foundAllIds.add(Integer.valueOf(java.lang.Integer.parseInt(objects1.item(i).getAttributes().getNamedItem("id").getNodeValue())));
            foundAllNames.add(objects1.item(i).getAttributes().getNamedItem("name").getNodeValue());
        }
        // The tree is created with type 2 from the defect tree source, the same kind of tree used
        // by the failed test, exploratory session, fixed in and impact defect panels.
        final unnamed.FilterableTreeNode sutTree = unnamed.NodeTree.createTree(
                (short) 2, unnamed.AppContext.getDefectTreeSource());
        final java.util.Hashtable idToNodes = new java.util.Hashtable();
        final java.util.Hashtable tempHash = new java.util.Hashtable();
        unnamed.NodeTree.indexNodes(sutTree, idToNodes, tempHash);

        // Passes (short) 1 and false, where createFixedInPanel passes (short) 2 and its includeSut
        // flag.
        return new unnamed.SutDisplayPanel(this, null, sutTree, foundAllIds, foundAllNames, idToNodes, tempHash,
                (short) 1, false);
    }

    private unnamed.ObjectListPanel2 createFailedTestPanel() {

        final java.lang.String lid = "" + item.getId();
        // Only the XML source differs from createExploratorySessionPanel; the object list and a
        // fresh indexed tree go straight to ObjectListPanel2.
        final org.w3c.dom.Node objectList = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(unnamed.ServiceLocator.getDatabaseService().getFailedTestXml(lid)).getFirstChild();
        final unnamed.FilterableTreeNode sutTree = unnamed.NodeTree.createTree(
                (short) 2, unnamed.AppContext.getDefectTreeSource());
        final java.util.Hashtable idToNodes = new java.util.Hashtable();
        final java.util.Hashtable tempHash = new java.util.Hashtable();
        unnamed.NodeTree.indexNodes(sutTree, idToNodes, tempHash);
        return new unnamed.ObjectListPanel2(this, null, sutTree, idToNodes, tempHash, objectList);

    }

    private unnamed.ObjectListPanel2 createExploratorySessionPanel() {

        final java.lang.String lid = "" + item.getId();
        final org.w3c.dom.Node objectList = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(unnamed.ServiceLocator.getDatabaseService().getExploratorySessionXml(lid)).getFirstChild();
        final unnamed.FilterableTreeNode sutTree = unnamed.NodeTree.createTree(
                (short) 2, unnamed.AppContext.getDefectTreeSource());
        final java.util.Hashtable idToNodes = new java.util.Hashtable();
        final java.util.Hashtable tempHash = new java.util.Hashtable();
        unnamed.NodeTree.indexNodes(sutTree, idToNodes, tempHash);
        return new unnamed.ObjectListPanel2(this, null, sutTree, idToNodes, tempHash, objectList);

    }

    private unnamed.SutDisplayPanel createFixedInPanel(final boolean includeSut) {
        // foundAllNode here holds the fixed in list for the item, not the found list.
        final org.w3c.dom.Node foundAllNode = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(unnamed.ServiceLocator.getDatabaseService().getFixedInXml("" + item.getId())).getFirstChild();

        //panel data
        final java.util.Vector fixedInIds = new java.util.Vector();
        final java.util.Vector fixedInNames = new java.util.Vector();
        final org.w3c.dom.NodeList objects = com.zenrano.xcommon.CXmlDocumentFactory.getNodeObjListFromXPath(foundAllNode, "//object");
        for (int i = 0; i < objects.getLength(); i++) {
            fixedInIds.add(Integer.valueOf(java.lang.Integer.parseInt(objects.item(i).getAttributes().getNamedItem("id").getNodeValue())));
            fixedInNames.add(objects.item(i).getAttributes().getNamedItem("name").getNodeValue());
        }

        final unnamed.FilterableTreeNode sutTree =
                unnamed.NodeTree.createTree((short) 2, unnamed.AppContext.getDefectTreeSource());
        final java.util.Hashtable idToNodes = new java.util.Hashtable();
        final java.util.Hashtable tempHash = new java.util.Hashtable();
        unnamed.NodeTree.indexNodes(sutTree, idToNodes, tempHash);

        return new unnamed.SutDisplayPanel(this, null, sutTree, fixedInIds, fixedInNames, idToNodes, tempHash,
                (short) 2, includeSut);
    }


    private unnamed.ImpactTabsPanel createImpactPanel() {

        // Each of the four sub lists is built only when its check passes and stays null otherwise;
        // ImpactTabsPanel receives all four, nulls included.
        unnamed.ObjectListPanel2 defectListPanel = null;
        // Feature 815 also controls whether createTabs adds the Found in tab.
        if (unnamed.AppContext.hasFeature(815)) {
            final org.w3c.dom.Node objectList = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(unnamed.ServiceLocator.getDatabaseService().getImpactXml("" + item.getId())).getFirstChild();
            final unnamed.FilterableTreeNode sutTree = unnamed.NodeTree.createTree(
                    (short) 2, unnamed.AppContext.getDefectTreeSource());
            final java.util.Hashtable idToNodes = new java.util.Hashtable();
            final java.util.Hashtable tempHash = new java.util.Hashtable();
            unnamed.NodeTree.indexNodes(sutTree, idToNodes, tempHash);
            defectListPanel = new unnamed.ObjectListPanel2(this, null, sutTree, idToNodes, tempHash, objectList);
        }

        //sub tab requirement
        unnamed.RequestTreePanel reqListPanel = null;
        if (unnamed.AppContext.hasFeature(813)) {
            final org.w3c.dom.Node reqList = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(unnamed.ServiceLocator.getDatabaseService().getRequestXml("" + item.getId())).getFirstChild();
            final unnamed.FilterableTreeNode tnRequests = unnamed.NodeTree.createTree(
                    (short) 4, unnamed.AppContext.getRequirementTreeSource());
            final java.util.Hashtable idToNodes = new java.util.Hashtable();
            final java.util.Hashtable nodeToIds = new java.util.Hashtable();
            unnamed.NodeTree.indexNodes(tnRequests, idToNodes, nodeToIds);
            reqListPanel = new unnamed.RequestTreePanel(this, null, tnRequests, idToNodes, nodeToIds, reqList);
        }

        //sub tab specification
        unnamed.SpecDisplayPanel2 specListPanel = null;
        // The specification list needs both the lifecycle setting and feature 814.
        if (unnamed.AppContext.settings.isSpecificationInLifecycleEnabled()
                && unnamed.AppContext.hasFeature(814)) {
            final org.w3c.dom.Node specList = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(unnamed.ServiceLocator.getDatabaseService().getSpecificationXml("" + item.getId())).getFirstChild();
            final unnamed.FilterableTreeNode tnSpecifications = unnamed.NodeTree.createTree(
                    (short) 5, unnamed.AppContext.getSpecTreeSource());
            final java.util.Hashtable idToNodes = new java.util.Hashtable();
            final java.util.Hashtable nodeToIds = new java.util.Hashtable();
            unnamed.NodeTree.indexNodes(tnSpecifications, idToNodes, nodeToIds);
            specListPanel = new unnamed.SpecDisplayPanel2(this, null, tnSpecifications, idToNodes, nodeToIds, specList);
        }

        //sub tab test definition
        unnamed.TestDefinitionPanel testListPanel = null;
        if (unnamed.AppContext.hasFeature(805)) {
            final org.w3c.dom.Node tdList = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(unnamed.ServiceLocator.getDatabaseService().getTestPlanXml("" + item.getId())).getFirstChild();
            final unnamed.FilterableTreeNode tnTests = unnamed.NodeTree.createTree(
                    (short) 7, unnamed.AppContext.getTestTreeSource());
            final java.util.Hashtable idToNodes = new java.util.Hashtable();
            final java.util.Hashtable nodeToIds = new java.util.Hashtable();
            unnamed.NodeTree.indexNodes(tnTests, idToNodes, nodeToIds);
            testListPanel = new unnamed.TestDefinitionPanel(this, null, tnTests, idToNodes, nodeToIds, tdList);
        }

        // The new panel replaces any earlier one in impactPanel, which is how the rebuild in
        // initImpactPanel reaches the field.
        impactPanel = new unnamed.ImpactTabsPanel(this, null,
                defectListPanel, reqListPanel, specListPanel, testListPanel);
        return impactPanel;
    }

    private unnamed.AttachmentsPanel createAttachmentsPanel() {
        // Two documents are loaded, the table parameters for the table_def_int defect row of this
        // item and the item's attachment list, and both go to AttachmentsPanel.
        final org.w3c.dom.Node parameters = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(unnamed.ServiceLocator.getDatabaseService().getTableXml(
                "table_def_int", "defect", "" + item.getId())).getFirstChild();
        final org.w3c.dom.Node attachments = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(unnamed.ServiceLocator.getDatabaseService().getAttachmentsXml("" + item.getId())).getFirstChild();
        attachmentsPanel = new unnamed.AttachmentsPanel(this, parameters, attachments, (short) 9, (short) 10);
        return attachmentsPanel;

    }

    private unnamed.RevisionListPanel createRevisionsPanel() {
        final org.w3c.dom.Node parameters = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(unnamed.ServiceLocator.getDatabaseService().getRevisionsXml("" + item.getId())).getFirstChild();
        revisionsPanel = new unnamed.RevisionListPanel(this, parameters);
        return revisionsPanel;
    }

    private unnamed.ChangesPanel createChangesPanel() {
        final org.w3c.dom.Node parameters = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(unnamed.ServiceLocator.getDatabaseService().getChangesXml(
                "10", "" + item.getId())).getFirstChild();
        return new unnamed.ChangesPanel(this, parameters, (short) 6);
    }


    private unnamed.UserSelectionPanel2 createCcEmailsPanel() {
        // The parsed root element goes to UserSelectionPanel2 together with a fresh, indexed user
        // tree.
        final org.w3c.dom.Node parameters = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(unnamed.ServiceLocator.getDatabaseService().getCcEmailsXml("" + item.getId())).getFirstChild();

        //panel data
        final java.util.Vector ccEmailsIds = new java.util.Vector();
        final java.util.Vector ccEmailsNames = new java.util.Vector();
        final org.w3c.dom.NodeList objects = com.zenrano.xcommon.CXmlDocumentFactory.getNodeObjListFromXPath(parameters, "//object");
        for (int i = 0; i < objects.getLength(); i++) {
            ccEmailsIds.add(Integer.valueOf(java.lang.Integer.parseInt(objects.item(i).getAttributes().getNamedItem("id").getNodeValue())));
            ccEmailsNames.add(objects.item(i).getAttributes().getNamedItem("name").getNodeValue());
        }
        final unnamed.FilterableTreeNode usersTree = unnamed.NodeTree.createTree(
                (short) 1, unnamed.AppContext.getUserTreeSource());
        final java.util.Hashtable idToNodes = new java.util.Hashtable();
        final java.util.Hashtable tempHash = new java.util.Hashtable();
        unnamed.NodeTree.indexNodes(usersTree, idToNodes, tempHash);

        //panel creation
        this.ccEmailsPanel = new unnamed.UserSelectionPanel2(this, null, usersTree, idToNodes, tempHash, parameters);
        return ccEmailsPanel;
    }

    @Override
    public void disposeComponents() {
        // Does nothing when the details tab has not been created; otherwise only the details
        // panel's init is called, and the other tabs are left as they are.
        if (detailsPanel != null) {
            detailsPanel.init();
        }

    }

    public void initImpactPanel() {
        // the UI update is handed over to the Swing thread
        this.impactPanel = createImpactPanel();
        final TabRefreshTask3 tabRefreshTask = new TabRefreshTask3(this);
        javax.swing.SwingUtilities.invokeLater(tabRefreshTask);
    }

    public void initAttachmentsPanel() {
        // same as above
        this.attachmentsPanel = createAttachmentsPanel();
        // Same split as initImpactPanel, but TabSwitchTask3 is queued after the field is replaced.
        final TabSwitchTask3 tabSwitchTask = new TabSwitchTask3(this);
        javax.swing.SwingUtilities.invokeLater(tabSwitchTask);
    }

    // reacts to the selection of a tab
    @Override
    public void stateChanged(final javax.swing.event.ChangeEvent e) {
        final javax.swing.JTabbedPane tab = (javax.swing.JTabbedPane) e.getSource();
        // Written on every selection change and kept statically in AppContext, so the next details
        // view opens on the same index; getSelectedIndex gives -1 when no tab is selected.
        unnamed.AppContext.selectedTabIndex = tab.getSelectedIndex();
    }

    public unnamed.DefectNodeData getItem() {
        return item;
    }
}
