/*
 * Builds the tabbed editor for one tree item: a header label, a toolbar and tabs for details,
 * procedure, params, history, attachments, revisions and changes, each filled from XML or text the
 * user DAO returns for the item's id. Which tabs appear depends on AppContext rights and on the
 * procedure type read at construction, which also picks the editor class. The refresh methods
 * rebuild one child panel, store it in its field and queue a Runnable that receives this panel on
 * the Swing event thread. The selected tab index is shared through AppContext.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

public class EditorTabsPanel extends BaseNodePanel implements ChangeListener {

    /**
     * Presentation XML for the params table: five columns reading the attributes id, typeAttr,
     * name, select and value of each object node, with only the boolean select column and the
     * value column editable. The runs of spaces are only whitespace between attributes. The field
     * is static and its initializer calls AppContext.translator, so the translator must be
     * non-null when this class is first initialized or class initialization fails.
     */
    static String xmlParams = "<Presentation>" //
            + "<Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\"\"" + "" //
            + " preferedSize=\"1\"" + "                      " //
            + " minimumSize=\"1\"" + "                      " //
            + " maximumSize=\"1\"" + "                      " //
            + " readOnly=\"true\" " + " sourceAttribute=\"id\"       " //
            + " type=\"integer\"          " //
            + "></Column><Column name=\"\"" + "                                                                " //
            + " preferedSize=\"20\"" + "     " //
            + " minimumSize=\"20\"" + "     " //
            + " maximumSize=\"20\"" + "     " //
            + " readOnly=\"true\" " + " sourceAttribute=\"typeAttr\" " //
            + " type=\"param_type\" " + "      " //
            + "></Column><Column name=\"" + AppContext.translator.getTerm("label.Param") + "\"" //
            + " preferedSize=\"150\"" + "                    " //
            + " minimumSize=\"10\"" + "                    " //
            + " maximumSize=\"2000\" " + "                  " //
            + " readOnly=\"true\" " + " sourceAttribute=\"name\"     " //
            + " type=\"string\"           " //
            + "></Column>" //
            + "<Column name=\"" + AppContext.translator.getTerm("label.Enabled") + "\"" + "" //
            + " preferedSize=\"70\"" + "                     " //
            + " minimumSize=\"" + 22 + "\"" + "" //
            + " maximumSize=\"70\" " + "                    " //
            + " readOnly=\"false\" " + " sourceAttribute=\"select\"   " //
            + " type=\"boolean\"          " //
            + "></Column>" //
            + "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\"" //
            + " preferedSize=\"200\"" + "                    " //
            + " minimumSize=\"10\"" + "                    " //
            + " maximumSize=\"2000\" " + "                  " //
            + " readOnly=\"false\" " + " sourceAttribute=\"value\"    " //
            + " type=\"param_typed_value\"" //
            + "></Column></Type>" //
            + "</Presentation>";

    /**
     * Presentation XML for the history list: seven read-only columns. The three anchor columns
     * each pair a displayed name attribute with a unique-id attribute and a treeType of 8, 2 or 3;
     * the result column is shown as an icon.
     */
    static final String xmlHistory = "<Presentation>" //
            + "<Type name=\"history\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\""
            + AppContext.translator.getTerm("element.Campaign_session") //
            + "\" preferedSize=\"400\" minimumSize=\"10\" maximumSize=\"3000\" readOnly=\"true\"" //
            + " sourceAttribute=\"campaignSessionName\" type=\"anchor\" " //
            + " uniqueIdAttribute=\"campaignSessionUniqueId\" treeType= \"" //
            + 8 //
            + "\"></Column>" //
            + "<Column name=\"" + AppContext.translator.getTerm("label.Start_date") + "\"" //
            + " preferedSize=\"150\" minimumSize=\"10\" maximumSize=\"150\"" //
            + " readOnly=\"true\" sourceAttribute=\"startDate\"" //
            + "           type=\"string\"></Column>" //
            + "<Column name=\"" + AppContext.translator.getTerm("label.Stop_date") + "\"" //
            + " preferedSize=\"150\" minimumSize=\"10\" maximumSize=\"150\"" //
            + " readOnly=\"true\" sourceAttribute=\"stopDate\"" //
            + "            type=\"string\"></Column>" //
            + "<Column name=\"" + AppContext.translator.getTerm("element.Sut") + "\"" //
            + " preferedSize=\"200\" minimumSize=\"10\" maximumSize=\"500\"" //
            + " readOnly=\"true\" sourceAttribute=\"sutName\"" //
            + "             type=\"anchor\" " //
            + " uniqueIdAttribute=\"sutUniqueId\" " //
            + "            treeType= \"" + 2 + "\"></Column>" //
            + "<Column name=\"" + AppContext.translator.getTerm("element.Agent") + "\"" //
            + " preferedSize=\"200\" minimumSize=\"10\" maximumSize=\"500\"" //
            + " readOnly=\"true\" sourceAttribute=\"agentName\"" //
            + "           type=\"anchor\" " //
            + " uniqueIdAttribute=\"agentUniqueId\" " //
            + "           treeType= \"" + 3 + "\"></Column>" //
            + "<Column name=\"" + AppContext.translator.getTerm("element.Instance") + "\"" //
            + " preferedSize=\"50\"  minimumSize=\"10\" maximumSize=\"300\"" //
            + " readOnly=\"true\" sourceAttribute=\"instanceIndex\"" //
            + "       type=\"integer\"></Column>" //
            + "<Column name=\"" + AppContext.translator.getTerm("label.Result") + "\"" //
            + " preferedSize=\"80\"  minimumSize=\"80\" maximumSize=\"80\" " //
            + " readOnly=\"true\" sourceAttribute=\"result\"" //
            + "              type=\"icon\"></Column>" //
            + "</Type>" //
            + "</Presentation>";

    private final TreeNodeData item;

    final JTabbedPane tabs;
    private CaseDetailPanel details;
    ParamsPanel params;
    private ListPanel history;
    AttachmentPanel attachments;
    RevisionListPanel revisions;
    ChangesPanel changes;
    private ToolbarPanel header;
    /**
     * Procedure type read from the DAO; 1 selects the text editor and 2 the XML editor, any other
     * value builds no procedure editor. The -1 default is overwritten in the constructor before
     * any use.
     */
    private short editorType = -1;
    TitledPanel editor;

    public EditorTabsPanel(final SearchTreeNode axeNode) {
        super(axeNode);
        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(AppContext.panelBorder);

        item = (TreeNodeData) axeNode.getUserObject();
        treeTable = new HeaderLabel(item);
        // Short.parseShort throws NumberFormatException if the DAO returns a non-numeric string,
        // which aborts construction.
        editorType = Short.parseShort(ServiceRegistry.getUserDao().getProcedureType(item.getId() + ""));

        // createHeader also sets the header field; this local refers to the same toolbar.
        final ToolbarPanel header = createHeader();
        tabs = createTabs(axeNode);

        final JPanel tabPanel = new JPanel(new BorderLayout());
        tabPanel.add(header.getToolBar(), BorderLayout.NORTH);
        tabPanel.add(tabs, BorderLayout.CENTER);

        corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
        corePanel.add(tabPanel, BorderLayout.CENTER);
        // The listener is added only after all tabs exist, so the change event fired when the
        // first tab is inserted does not overwrite the index saved in AppContext.
        tabs.addChangeListener(this);

        // Restores the tab chosen in the previous editor. If that index is out of range here, for
        // example 6 when only five tabs were added, the exception is swallowed and the first tab
        // stays selected; a successful call also writes the same index back through stateChanged.
        try {
            tabs.setSelectedIndex(AppContext.selectedTabIndex);
        } catch (final Exception e) {
        }
    }

    private ToolbarPanel createHeader() {
        // One long per toolbar slot, passed to ToolbarPanel; right 653 adds 1024 to slot 8 and
        // right 630 adds 8 to slot 10, every other slot stays 0.
        final long[] btnMask = new long[17];

        if (AppContext.hasRight(653)) {
            btnMask[8] += 1024L;
        }
        if (AppContext.hasRight(630)) {
            btnMask[10] += 8L;
        }

        header = new ToolbarPanel(this, btnMask);
        return header;
    }

    private JTabbedPane createTabs(final SearchTreeNode axeNode) {
        final JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(AppContext.tabsBorder);

        // Tabs are added in a fixed order, but optional ones are skipped by rights or a missing
        // editor, so an index does not always mean the same tab: with no procedure editor, index 1
        // is Params instead of Procedure.
        tabs.addTab(AppContext.translator.getTerm("label.Details"), null, createDetails().getPanel(),
                AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));

        // createEditor also stores the editor in the field; the Procedure tab appears only for
        // types 1 and 2 together with right 632.
        editor = createEditor(editorType);
        if (AppContext.hasRight(632) && editor != null) {
            tabs.addTab(AppContext.translator.getTerm("label.Procedure"), null, editor.getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_procedure"));
        }

        tabs.addTab(AppContext.translator.getTerm("label.Params"), null, createParams().getPanel(),
                AppContext.translator.getTerm("tooltip.item._set", "label.the_params"));
        if (AppContext.hasRight(635)) {
            tabs.addTab(AppContext.translator.getTerm("label.History"), null, createHistory(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_history"));
        }
        if (AppContext.hasRight(617)) {
            tabs.addTab(AppContext.translator.getTerm("label.Attachments"), null, createAttachments().getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
        }
        tabs.addTab(AppContext.translator.getTerm("label.Revisions"), null, createRevisions().getPanel(),
                AppContext.translator.getTerm("tooltip.item._get", "label.the_revisions"));
        if (AppContext.hasRight(103)) {
            tabs.addTab(AppContext.translator.getTerm("label.Changes"), null, createChanges().getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_changes"));
        }

        return tabs;
    }

    private CaseDetailPanel createDetails() {
        final Node details = ServiceRegistry.getUserDao().getCaseDetails(item.getId() + "");
        this.details = new CaseDetailPanel(this, null, details);
        return this.details;
    }

    /**
     * Types 2 and 1 load the procedure text from the DAO and build the XML or text editor; for any
     * other type nothing is built and the current editor field is returned unchanged, which is
     * null during construction.
     */
    private TitledPanel createEditor(final short editorType) {
        if (editorType == 2) {
            editor = createXmlEditor();
        } else if (editorType == 1) {
            editor = createTextEditor();
        }
        return editor;
    }

    private TitledPanel createTextEditor() {
        final String textProc = ServiceRegistry.getUserDao().getProcedure(item.getId() + "");
        editor = new TestcaseProcedurePanel(this, textProc);
        return editor;
    }

    private TitledPanel createXmlEditor() {
        final String xmlProc = ServiceRegistry.getUserDao().getProcedure(item.getId() + "");
        editor = new ProcedureEditorPanel(this, xmlProc);
        return editor;
    }

    private ParamsPanel createParams() {
        // Three documents feed the params table: the static presentation XML, the access XML
        // fetched without an item id, and this item's parameter data; the first child of each
        // parsed document is passed on.
        final Node contentPres = CXmlDocumentFactory.createXMLDoc(xmlParams).getFirstChild();
        final Node contentAccess = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getParamsXml()).getFirstChild();
        final Node contentData = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestcaseParamsXml(item.getId() + "")).getFirstChild();
        params = new ParamsPanel(this, contentPres, contentAccess, contentData);
        return params;
    }

    private JPanel createHistory() {
        final Node contentPres = CXmlDocumentFactory.createXMLDoc(xmlHistory).getFirstChild();
        final Node contentData = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCaseHistory(item.getId() + "")).getFirstChild();
        // The ListPanel is kept in the history field while the tab receives a wrapper panel
        // carrying the inner border.
        history = new ListPanel(this, null, contentPres, contentData);

        final JPanel historyPanel = new JPanel(new BorderLayout());
        historyPanel.setBorder(AppContext.innerBorder);
        historyPanel.add(history.getPanel(), BorderLayout.CENTER);

        return historyPanel;
    }

    private AttachmentPanel createAttachments() {
        final Node content = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentsXml("table_case", "case", item.getId() + ""))
                .getFirstChild();
        attachments = new AttachmentPanel(this, content, (short) 7, (short) 7);
        return attachments;
    }

    private RevisionListPanel createRevisions() {
        final Node content = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestcaseRevisions(item.getId() + "")).getFirstChild();
        revisions = new RevisionListPanel(this, content);
        return revisions;
    }

    private ChangesPanel createChanges() {
        final Node content = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getChangesXml("7", item.getId() + ""))
                .getFirstChild();
        changes = new ChangesPanel(this, content, (short) 7);
        return changes;
    }

    /**
     * Builds a new editor of the current type straight from the given procedure text without
     * querying the DAO; for other types the field keeps its old editor. The tab change itself is
     * left to TabRefreshTaskB, queued on the event thread.
     */
    public void reloadEditor(final String procedure) {
        if (editorType == 2) {
            editor = new ProcedureEditorPanel(this, procedure);
        } else if (editorType == 1) {
            editor = new TestcaseProcedurePanel(this, procedure);
        }
        SwingUtilities.invokeLater(new TabRefreshTaskB(this));
    }

    public void refreshEditorType() {
        // Re-reads the type so a changed procedure type is picked up; createEditor then replaces
        // the editor field only for types 1 and 2.
        editorType = Short.parseShort(ServiceRegistry.getUserDao().getProcedureType(item.getId() + ""));
        System.err.println("- - - editorType = " + editorType);
        editor = createEditor(editorType);
        SwingUtilities.invokeLater(new TabRefreshTask(this));
    }

    public void refreshParams() {
        // The filter toggle state is read from the old params toolbar before createParams replaces
        // the field, then copied onto the new toolbar and applied through applyNodeVisibility, so
        // a rebuild keeps the filtered view.
        final boolean isSelected = params.getToolbar().selectFilterToggle.isSelected();
        params = createParams();
        params.getToolbar().selectFilterToggle.setSelected(isSelected);
        ActionHandler.applyNodeVisibility(params, isSelected);
        SwingUtilities.invokeLater(new TestcaseParamsTabUpdater(this));
    }

    public void refreshAttachments() {
        // Each refresh builds its new panel on the calling thread, so the field already holds the
        // new panel when the queued updater runs.
        attachments = createAttachments();
        SwingUtilities.invokeLater(new TestcaseAttachmentsTabUpdater(this));
    }

    public void refreshRevisions() {
        revisions = createRevisions();
        SwingUtilities.invokeLater(new TestcaseRevisionsTabUpdater(this));
    }

    public void refreshChanges() {
        changes = createChanges();
        SwingUtilities.invokeLater(new TestcaseChangesTabUpdater(this));
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        // Saves every selection change into AppContext, which the constructor reads to open the
        // next editor on the same tab index.
        AppContext.selectedTabIndex = ((JTabbedPane) e.getSource()).getSelectedIndex();
    }

    public CaseDetailPanel getDetails() {
        return details;
    }

    public TitledPanel getEditor() {
        return editor;
    }
}
