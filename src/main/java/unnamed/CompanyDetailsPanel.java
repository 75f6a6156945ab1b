package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

/**
 * Details panel for a tree node whose data is a UserNodeData (panelType 1) or a SutNodeData
 * (panelType 2). Any other data leaves panelType at -1, so the header and tab builders only trace
 * "Cast error" and the tab pane stays empty.
 */
public class CompanyDetailsPanel extends    BaseNodePanel
                                    implements ChangeListener {

    /** Predefined default XML presentation structure for statistics. */
    static final String statisticsXml = "<Presentation>"
        +"<Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\">"
            +"<Column name=\""+AppContext.translator.getTerm("label.Description")+"\" preferedSize=\"200\" "
                +"minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" "
                +"sourceAttribute=\"property\" type=\"string\"></Column>"
            +"<Column name=\""+AppContext.translator.getTerm("label.Value")+"\"       preferedSize=\"100\" "
                +"minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" "
                +"sourceAttribute=\"value\" type=\"percentage\"></Column>"
        +"</Type>"
        +"</Presentation>";

    /** Type of object in treetable */
    private short                    panelType = -1;
    /** Panel header containing the toolbar */
    private final ToolbarPanel       headerInfo;
    /** Tabbed pane containing the details */
    final JTabbedPane                tabPane;
    /** Underlying data */
    private final TreeNodeData       userObject;
    /** ID of node opened in tree table */
    private final int                itemId;
    private final String             itemName;

    /** Attached files */
    AttachmentPanel   attachmentsTable;

    /** Constructor
     * @param node   tree node
     *
     */
    public CompanyDetailsPanel(SearchTreeNode node) {
        super(node);
        // A node whose user object is not a TreeNodeData fails here with a ClassCastException.
        this.userObject = (TreeNodeData)node.getUserObject();
        // Check the type of object
        if (this.userObject instanceof UserNodeData) {
            // panelType must be set before buildHeader and buildTabs run, because both switch on
            // it, as do the tab restore and stateChanged.
            this.panelType = 1;
        } else if (this.userObject instanceof SutNodeData) {
            this.panelType = 2;
        }
        // Save item ID and name
        this.itemId = this.userObject.getId();
        // Id and name are read once, so the getters return the values from construction time.
        this.itemName = this.userObject.getName();
        // Create the core panel containing the toolbar and tabbed pane
        this.corePanel = new JPanel();
        this.corePanel.setLayout(new BorderLayout());
        this.corePanel.setBorder(AppContext.panelBorder);
        // Create header
        this.treeTable = new HeaderLabel(this.userObject);
        // Create toolbar panel
        this.headerInfo = this.buildHeader();
        // Create tabbed pane
        this.tabPane = this.buildTabs(node);
        // Put toolbar and tabbed pane in panel
        JPanel toolbarPlusTabsPanel = new JPanel(new BorderLayout());
        toolbarPlusTabsPanel.add(this.headerInfo.getToolBar(), BorderLayout.NORTH);
        toolbarPlusTabsPanel.add(this.tabPane, BorderLayout.CENTER);
        // Add the 2 main components
        this.corePanel.add(this.treeTable.getLabel(), BorderLayout.NORTH);
        this.corePanel.add(toolbarPlusTabsPanel, BorderLayout.CENTER);

        // Events
        tabPane.addChangeListener(this);

        // Choose correct tab
        switch (this.panelType) {
            case 1:
                try {
                    // The change listener is already registered, so a successful selection writes
                    // the same index back into AppGlobals. An index the pane does not have throws
                    // and is ignored, which leaves the first tab selected. For example, 1 for a
                    // SUT pane built without the Attachments tab.
                    this.tabPane.setSelectedIndex(AppContext.lastUserTabIndex);
                } catch (Exception err) {
                }
                break;
            case 2:
                try {
                    this.tabPane.setSelectedIndex(AppContext.lastSutTabIndex);
                } catch (Exception err) {
                }
                break;
            default:
                break;
        }
    }

    /** Builds the toolbar panel of the header
     * @return the toolbar for the header
     */
    private ToolbarPanel buildHeader() {

        // Create the array of required access rights
        long[] requiredRights = new long[17];
        // Every slot starts at 0 and is raised at most once below, so each += yields 0 or the
        // single added value.
        if (AppContext.hasRight(130) &&
            this.userObject.getId() != 10) {
            requiredRights[8] += 2L;
        }
        switch (this.panelType) {
            case 1:
                if (AppContext.hasRight(201)) {
                    requiredRights[6] += 4L;
                }
                break;
            case 2:
                if (AppContext.hasRight(301)) {
                    requiredRights[6] += 4L;
                }
                if (AppContext.hasRight(906)) {
                    requiredRights[16] += 4L;
                }
                break;
            default:
                // Unknown types still get a toolbar, built with whatever rights were set above.
                CTraceUtils.trace((short) 1, true, "[panel company ]  ", "Cast error...");
                break;
        }

        // Create the panel with appropriate button mode
        return new ToolbarPanel(this, requiredRights, this.panelType);

    }

    /** Builds the detailed description for the object as well as
        tabs for its children objects (if there are any) and return
        the panel to be used in the tree table.
     * @param node
     * @return the details as tabbed pane
     */
    private JTabbedPane buildTabs(SearchTreeNode node) {

        // Father tabpane
        JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(AppContext.tabBorder);
        // Details is always tab 0. Attachments is tab 1 only for SUT nodes with feature 120. These
        // are the indices kept in lastUserTabIndex and lastSutTabIndex.
        switch (this.panelType) {
            case 1:
                // Details tabpane
                JPanel detailsTab = buildDetailsPanel((UserNodeData)node.getUserObject());
                tabs.addTab(AppContext.translator.getTerm("label.Details"),
                                         null,
                                         detailsTab,
                                         AppContext.translator.getTerm("tooltip.item._get","label.some_details"));
                break;
            case 2:
                // Details tabpane
                JPanel detailsTab4Sut = buildDetailsPanel((SutNodeData)node.getUserObject());
                tabs.addTab(AppContext.translator.getTerm("label.Details"),
                                         null,
                                         detailsTab4Sut,
                                         AppContext.translator.getTerm("tooltip.item._get","label.some_details"));
                if (AppContext.hasRight(120)) {
                    tabs.addTab(AppContext.translator.getTerm("label.Attachments"),
                                            null,
                                            loadAttachments().getPanel(),
                                            AppContext.translator.getTerm("tooltip.item._get","label.the_attachments"));
                }
                break;
            default:
                CTraceUtils.trace((short) 1, true, "[panel company ]  ", "Cast error...");
                break;
        }
        return tabs;

    }

    /** Builds the detailed description for type User or SUT
     * @return the panel
     */
    private JPanel buildDetailsPanel(TreeNodeData userObject) {
        // Without feature 101, every element of the presentation is marked read-only before the
        // panel is built.
        String xmlStructure = ServiceRegistry.getUserDao().loadPresentation(""+userObject.getId());
        // Verify if the user is allowed to edit data
        if (!AppContext.hasRight(101)) {
            // Set all elements to "readonly"
            xmlStructure = XmlObjectCodec.markReadOnly(xmlStructure);
        }
        // Get an XML tree for the presentation structure
        org.w3c.dom.Document doc = CXmlDocumentFactory.createXMLDoc(xmlStructure);
        // The document's first child is used as the root, so the loaded XML must start with its
        // root element.
        Node node = doc.getFirstChild();
        // Create the panel
        CompanyPanel pane = new CompanyPanel(this, null, node);
        return pane.getPanel();
    }

    private AttachmentPanel loadAttachments() {
        // Attachments are looked up in "table_company" by the "company" column, keyed on the item
        // id.
        String objectType = "table_company";
        String colName = "company";
        String colValue = this.userObject.getId()+"";
        // Query from DB
        String xmlValues = ServiceRegistry.getUserDao().getAttachmentsXml(objectType,
                                                        colName, colValue);
        // Create XML document
        org.w3c.dom.Document doc = CXmlDocumentFactory.createXMLDoc(xmlValues);
        Node node = doc.getFirstChild();
        // Create panel showing all attached files
        this.attachmentsTable = new AttachmentPanel(this, node, this.panelType, (short) 13);
        return this.attachmentsTable;
    }

    /** Reloads the details panel within the tree table's detail section */
    public void reload() {
        // Create attachment panel
        this.attachmentsTable = this.loadAttachments();
        // Reload tabpane later on within the Swing thread
        SwingUtilities.invokeLater(new CompanyAttachmentsTabRefreshTask(this));
    }

    // Module for handling tab panes listener
    @Override
    public void stateChanged(ChangeEvent e) {
        // The listener is attached only after buildTabs, so the automatic selection of the first
        // added tab does not overwrite the stored index.
        JTabbedPane pane = (JTabbedPane)e.getSource();
        switch (this.panelType) {
            case 1:
                AppContext.lastUserTabIndex = pane.getSelectedIndex();
                break;
            case 2:
                AppContext.lastSutTabIndex = pane.getSelectedIndex();
                break;
            default:
                CTraceUtils.trace((short) 1, true, "[panel company ]  ", "Cast error...");
                break;
        }
    }

    public int getItemId() {
        return this.itemId;
    }

    public String getItemName() {
        return this.itemName;
    }
}
