package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

/**
 * This panel shows the details, the attachments and the changes of an item in tabs.
 */

public class ItemTabsPanel extends BasePanel2 implements ChangeListener {

    /** The data of the displayed node. */

    private final SpecNodeData item;

    final JTabbedPane tabs;

    /** the details view panel */
    private TaskDetailPanel detailsView;

    /** the list of attached documents */
    AttachmentsPanel attachmentView;

    /**
     * this constructor inits all the menus and the tab list
     */
    public ItemTabsPanel(FilterableTreeNode userNode) {
        // The base panel receives the node before the item is cast from its user object below.
        super(userNode);

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(GuiContext.panelBorder);

        item = (SpecNodeData) userNode.getUserObject();

        // the header label
        extraPanel = new HeaderLabel(item);

        // the tool bar
        ToolBarPanel toolBar = buildHeader();
        // The tabs are built before the listener is added, so the change events fired while tabs
        // are added do not overwrite GuiContext.selectedTab.
        tabs = createTabs(userNode);

        JPanel bottomPanel = new JPanel(new BorderLayout());

        bottomPanel.add(toolBar.getToolBar(), BorderLayout.NORTH);
        bottomPanel.add(tabs, BorderLayout.CENTER);

        panel.add(extraPanel.asLabel(), BorderLayout.NORTH);
        panel.add(bottomPanel, BorderLayout.CENTER);

        // The listener is attached before the remembered tab is restored, so that selection is
        // written straight back to GuiContext.selectedTab.
        tabs.addChangeListener(this);
        try {

            // The remembered index can exceed this item's tab count because rights decide which
            // tabs exist. The exception is swallowed and the current tab stays selected.
            tabs.setSelectedIndex(GuiContext.selectedTab);

        } catch (Exception e) {
        }
    }

    private ToolBarPanel buildHeader() {

        // flags of the operations offered in the tool bar
        long[] headerOperation = new long[17];

        if (GuiContext.hasRight(1129)) {
            headerOperation[9] += 4096L;
        }

        if (GuiContext.hasRight(1173)) {
            headerOperation[8] += 262144L;
        }

        return (new ToolBarPanel(this, headerOperation));

    } // end of buildHeader

    /**
     * this method creates and returns tabbed pane for the tree.
     */
    private JTabbedPane createTabs(FilterableTreeNode userNode) {
        JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(GuiContext.tabsBorder);

        // Only the Details tab is always present. Attachments and Changes depend on rights, so the
        // meaning of a tab index shifts from one user to another.
        tabs.addTab(GuiContext.dictionary.getTerm("label.Details"), null, loadDetails().getPanel2(),
                GuiContext.dictionary.getTerm("tooltip.item._get", "label.some_details"));

        if (GuiContext.hasRight(1135)) {

            tabs.addTab(GuiContext.dictionary.getTerm("label.Attachments"), null, loadAttachments().getPanel2(),
                    GuiContext.dictionary.getTerm("tooltip.item._get", "label.the_attachments"));
        }

        if (GuiContext.hasRight(103)) {
            tabs.addTab(GuiContext.dictionary.getTerm("label.Changes"), null, loadChanges().getPanel2(),
                    GuiContext.dictionary.getTerm("tooltip.item._get", "label.the_changes"));
        }

        return tabs;

    } // end of createTabs

    /**
     * loads and returns the details view panel
     */
    private TaskDetailPanel loadDetails() {
        // get the data from the server
        String detailsXml = ServiceLocator.getDatabaseService().getDetails("" + item.getId());
        // Without this right the details XML is converted to read-only before parsing, so the
        // detail panel is built non-editable.
        if (!GuiContext.hasRight(1130)) {
            detailsXml = XmlFormCodec.makeReadOnly(detailsXml);
        }
        // The first child of the parsed document is taken as the root node for the panel.
        Node detailsNode = CXmlDocumentFactory.createXMLDoc(detailsXml).getFirstChild();
        detailsView = new TaskDetailPanel(this, null, detailsNode);
        return detailsView;
    }

    /**
     * loads and returns the changes view panel
     */
    private ChangesPanel loadChanges() {
        // The same type code 27 is passed to ChangesPanel, so the request and the panel agree on
        // the kind of object.
        String changesXml = ServiceLocator.getDatabaseService().getChanges("27", "" + item.getId());
        Node changesNode = CXmlDocumentFactory.createXMLDoc(changesXml).getFirstChild();
        return new ChangesPanel(this, changesNode, (short) 27);
    }

    /**
     * loads and returns the attachments view panel
     */
    private AttachmentsPanel loadAttachments() {
        String attachmentListXml = ServiceLocator.getDatabaseService().getAttachments("table_task", "task", "" + item.getId());
        Node attachmentsNode = CXmlDocumentFactory.createXMLDoc(attachmentListXml).getFirstChild();
        String attachmentAvailableTypesXml = ServiceLocator.getDatabaseService().getAttachmentTypes("" + item.getId());
        Node availableTypesNode = CXmlDocumentFactory.createXMLDoc(attachmentAvailableTypesXml).getFirstChild();

        attachmentView = new AttachmentsPanel(this, attachmentsNode, availableTypesNode, (short) 6, (short) 27);
        return attachmentView;
    } // end of loadAttachments

    /**
     * reloads the attachment list from the server
     */
    public void refreshAttachments() {
        // This rebuilds the attachments panel from fresh server data. The screen update is queued
        // on the Swing event thread through TabSwitchTask2.
        attachmentView = loadAttachments();
        SwingUtilities.invokeLater(new TabSwitchTask2(this));
    } // end of refreshAttachments

    /**
     * handles events happening in the tabbed pane
     */
    @Override
    public void stateChanged(ChangeEvent event) {
        // The index is stored globally, so the next ItemTabsPanel to open restores the same tab
        // index.
        GuiContext.selectedTab = ((JTabbedPane) event.getSource()).getSelectedIndex();
    }

} // end of class ItemTabsPanel
