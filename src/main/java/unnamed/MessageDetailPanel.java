package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Panel that displays execution results together with their messages and
 * attachments.
 */

public class MessageDetailPanel extends NodeSubPanel implements AppConstants, IConstants, TreeView, ChangeListener {
    /**
     * xml description of the columns of the message table.
     */
    static final String presentationXml =
        "<Presentation>" +
            "<Type name=\"message\" nodeName=\"step\" detailsEnabled=\"false\">" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Timestamp") + "\" preferedSize=\"40\"  minimumSize=\"10\" maximumSize=\"500\"  readOnly=\"true\" sourceAttribute=\"timeStamp\" type=\"string\"></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Result") + "\" preferedSize=\"90\"  minimumSize=\"10\" maximumSize=\"400\"  readOnly=\"true\" sourceAttribute=\"status\"    type=\"icon\"></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Message") + "\" preferedSize=\"300\" minimumSize=\"10\" maximumSize=\"3000\" readOnly=\"true\" sourceAttribute=\"message\"   type=\"string\"></Column>" +
            "</Type>" +
            "</Presentation>";

    protected TestTreeBuilder controller;

    private boolean onlySelectedNodes = false;
    private JScrollPane messagePane;
    private JScrollPane attachmentPane;
    private JTabbedPane tabs;
    private JSplitPane splitPane;

    /**
     * Listener interested in the actions performed in this panel.
     */
    private final TreeView parentListener;

    private int messageId;


    /**
     * -1 for both row and column means no cell is selected at start.
     */
    public MessageDetailPanel(SearchTreeNode messageTree, Hashtable agentIdNodeMapping, Hashtable nodeAgentIdMapping, Node messagesXmlDoc, short messageType, TreeView parentListener1) {
        // By default no row is selected at start.
        this(messageTree, agentIdNodeMapping, nodeAgentIdMapping, messagesXmlDoc, messageType, parentListener1, -1, -1);
    }


    /**
     * Builds a panel that displays test results.
     *
     * @param messageTree         root node of the displayed tree
     * @param agentIdNodeMapping  first table of the node mappings of the tree
     * @param nodeAgentIdMapping  second table of the node mappings of the tree
     * @param messagesXmlDoc      description of test results to be displayed by current
     *                            object
     * @param messageType         type of test results displayed by current object
     * @param parentListener1     user interface component interested in user action
     *                            performed by current object
     * @param selectedMessageRow  the row selected at start or -1 if nothing is selected
     * @param selectedMessageCol  the column selected at start or -1 if nothing is
     *                            selected
     */
    public MessageDetailPanel(SearchTreeNode messageTree, Hashtable agentIdNodeMapping, Hashtable nodeAgentIdMapping, Node messagesXmlDoc, short messageType, TreeView parentListener1, int selectedMessageRow, int selectedMessageCol) {
        // This panel has no parent panel.
        super(null);

        this.parentListener = parentListener1;
        CTraceUtils.trace((short) 3, true, "[disp sub cases]  ", "disp panel list constructed");

        // The tree builder handles the tree data.
        this.controller = new TestTreeBuilder(this);
        controller.buildTree(messageType, (short) -1, (short) -1, messageTree, agentIdNodeMapping, nodeAgentIdMapping);
        // Row and column are set before refreshView, so the first view already shows the
        // selection.
        controller.setSelectedRow(selectedMessageRow);
        controller.setSelectedColumn(selectedMessageCol);
        controller.refreshModel();

        // Only type 11 builds the split pane and tabs; for other types splitPane and tabs stay
        // null.
        if (messageType == 11) {
            // Build the message list.
            Node descriptionNode = CXmlDocumentFactory.createXMLDoc(presentationXml).getFirstChild();
            // The list starts with no rows; updateMessage replaces it with real data.
            ListPanel listPanel = new ListPanel(null, null, descriptionNode, null);

            this.messagePane = new JScrollPane(listPanel.getPanel());
            messagePane.setBorder(AppContext.panelBorder);
            messagePane.getViewport().setBackground(CampaignTreeUI.getBackgroundFor(true));

            // Attachments tab panels.
            Node fileList = CXmlDocumentFactory.createXMLDoc("<objects></objects>").getFirstChild();
            // Starts from an empty object list until updateMessage loads attachments.
            AttachmentPanel attachmentPanel = new AttachmentPanel(this, fileList);

            this.attachmentPane = new JScrollPane(attachmentPanel.getPanel());
            attachmentPane.setBorder(AppContext.panelBorder);
            attachmentPane.getViewport().setBackground(CampaignTreeUI.getBackgroundFor(true));

            tabs = new JTabbedPane();
            tabs.setBorder(AppContext.panelBorder);
            tabs.addTab(AppContext.translator.getTerm("label.Message"), null, messagePane, AppContext.translator.getTerm("tooltip.item._get", "label.the_messages"));
            tabs.addTab(AppContext.translator.getTerm("label.Attachments"), null, attachmentPane, AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));

            splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, controller.getPanel(), tabs);

            splitPane.setDividerSize(7);
            splitPane.setContinuousLayout(true);

            // Remove the arrow key functions from the split pane.
            InputMap inputMap = splitPane.getInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

            // Swing's split pane binds the arrow keys to move the divider. Up and down are unbound
            // so they stay with the focused tree; left and right still move it.
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");
        }

        panel = new JPanel(new BorderLayout());

        // Types 6 and 7 show the bare tree, and type 11 the split pane. Any other type leaves the
        // panel empty.
        if (messageType == 6 || messageType == 7) {
            panel.add(controller.getPanel(), BorderLayout.CENTER);
        } else if (messageType == 11) {
            panel.add(splitPane, BorderLayout.CENTER);
        }

        // This branch uses splitPane and tabs, so it requires messageType 11.
        if (parentListener1 instanceof AgentDispatchPanel) {
            // The divider location and selected tab are kept in Globals, so the next panel opens
            // with the same layout.
            splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new IntPropertyListener(this));
            splitPane.setDividerLocation(AppContext.dividerLocation);

            // The listener is added before the stored index is restored, so restoring writes the
            // same value back to Globals.
            this.tabs.addChangeListener(this);

            try {
                // An index outside the tab range makes setSelectedIndex throw; the first tab then
                // stays selected.
                tabs.setSelectedIndex(AppContext.selectedMessageTab);
            } catch (Exception e) {
                // An invalid stored tab index is ignored.
            }
        }
    }

    /**
     * Updates the message and attachment tabs with the results of the given
     * execution.
     *
     * @param caseId         id of the test case
     * @param campaignExecID id of the campaign session
     * @param nodeId         id of the agent
     * @param statusNodeId   instance of the execution
     */
    public void updateMessage(int caseId, int campaignExecID, int nodeId, int statusNodeId) {
        CTraceUtils.trace((short) 3, true, "[tree fact     ]  ", "updating message for testcase " + caseId + " campaign session " + campaignExecID + " for agent " + nodeId + " instance " + statusNodeId + "...");
        // Look up the id of the test case execution.
        try {
            // A null or non-numeric id makes parseInt throw NumberFormatException, which maps to
            // -1.
            this.messageId = Integer.parseInt(ServiceRegistry.getUserDao().getExecutionId(
                "" + campaignExecID,
                "" + caseId,
                "" + nodeId,
                "" + statusNodeId
            ));
        } catch (NumberFormatException e) {
            this.messageId = -1;
        }
        Node descriptionNode = CXmlDocumentFactory.createXMLDoc(presentationXml).getFirstChild();
        // Ids of zero or less skip the database and show an empty message list.
        String messageDescriptionXml = (messageId > 0 ? ServiceRegistry.getUserDao().getMessagesXml("" + messageId) : "<message></message>");
        Document messageDescriptionDoc = CXmlDocumentFactory.createXMLDoc(messageDescriptionXml);

        // A null document falls back to an empty message element, so getFirstChild below never
        // runs on null.
        if (messageDescriptionDoc == null) {
            messageDescriptionDoc = CXmlDocumentFactory.createXMLDoc("<message></message>");
        }

        // Build the message list.
        Node queryMetaData = messageDescriptionDoc.getFirstChild();
        ListPanel listPanel = new ListPanel(null, null, descriptionNode, queryMetaData);

        messagePane = new JScrollPane(listPanel.getPanel());
        messagePane.setBorder(AppContext.panelBorder);

        String fileListXml = (messageId > 0
                              ? ServiceRegistry.getUserDao().getAttachmentsXml("table_case_exec", "testcase_exec", "" + messageId)
                              : "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><objects></objects>");
        Document fileListDoc = CXmlDocumentFactory.createXMLDoc(fileListXml);
        if (fileListDoc == null) {
            fileListDoc = CXmlDocumentFactory.createXMLDoc("<objects></objects>");
        }
        Node fileList = fileListDoc.getFirstChild();
        this.attachmentPane = new JScrollPane(new AttachmentPanel(this, fileList).getPanel());

        attachmentPane.setBorder(AppContext.panelBorder);

        // Tab 0 is messages and tab 1 is attachments, following the constructor's order. This
        // needs tabs, so only type 11 can call it.
        tabs.setComponentAt(0, messagePane);
        tabs.setComponentAt(1, attachmentPane);
        tabs.revalidate();
    }

    /**
     * @return true if only the selected nodes are shown or false otherwise
     */
    @Override
    public boolean isEditable() {
        return onlySelectedNodes;
    }

    /**
     * @return the model which is managing the tree
     */
    @Override
    public BaseTreePanel getTree() {
        return controller;
    }

    public int getMessageId() {
        return messageId;
    }

    /**
     * Sets whether only the selected nodes are shown.
     *
     * @param isEditable true to show only the selected nodes
     */
    @Override
    public void setEditable(boolean isEditable) {
        CTraceUtils.trace((short) 3, true, "[disp sub cases]  ", "setting showing only selected nodes to " + isEditable + "...");
        this.onlySelectedNodes = isEditable;
    }

    /**
     * getter for listener
     *
     * @return the listener for the test results
     */
    public TreeView getParentListener() {
        return parentListener;
    }

    /**
     * Stores the index of the selected tab.
     *
     * @param e the change event of the tabbed pane
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Read back when the next panel for an AgentDispatchPanel restores its tab.
        AppContext.selectedMessageTab = ((JTabbedPane) e.getSource()).getSelectedIndex();
    }
}
