/*
 * Builds the tabbed detail view for one test case tree node. The constructor reads the node's
 * TestNode, asks the database service for its editor type and data, and adds a header label, a
 * flags toolbar and one sub-panel per tab, four of them only when AppContext.isAllowed grants the
 * matching code. Each create method parses an XML string from the service and stores the resulting
 * panel in a field that the getters and reload methods share. The reload methods rebuild one field
 * from fresh data, then queue a refresher task with SwingUtilities.invokeLater, and the selected
 * tab index is shared through AppContext.selectedTabIndex.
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

/**
 * Panel containing the details of a Test Case : Details, Procedure, Params and History.
 */
public class TestCaseDetailsPanel extends BasePanel2 implements ChangeListener {

    /** XML presentation of the Params data. */
    static String paramsPresentationXml = "<Presentation>" +
        "<Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\">" +
        "<Column name=\"\"                                                                " + "preferedSize=\"1\"                      " + "minimumSize=\"1\"                      "
                + "maximumSize=\"1\"                      " + "readOnly=\"true\"   " + "sourceAttribute=\"id\"       " + "type=\"integer\"          " + "></Column>" +
                "<Column name=\"\"                                                                " + "preferedSize=\"20\"     " + "minimumSize=\"20\"     "
                + "maximumSize=\"20\"     " + "readOnly=\"true\"   " + "sourceAttribute=\"typeAttr\" " + "type=\"param_type\"       " + "></Column>" + "<Column name=\""
                + AppContext.dictionary.getTerm("label.Param") + "\" " + "preferedSize=\"150\"                    " + "minimumSize=\"10\"                     "
                + "maximumSize=\"2000\"                   " + "readOnly=\"true\"   " + "sourceAttribute=\"name\"     " + "type=\"string\"           " + "></Column>" +
                "<Column name=\"" + AppContext.dictionary.getTerm("label.Enabled") + "\" " + "preferedSize=\"70\"                     " + "minimumSize=\"" + (int) 22
                + "\" " + "maximumSize=\"70\"                     " + "readOnly=\"false\"  " + "sourceAttribute=\"select\"   " + "type=\"boolean\"          " + "></Column>" +
                "<Column name=\"" + AppContext.dictionary.getTerm("label.Value") + "\" " + "preferedSize=\"200\"                    " + "minimumSize=\"10\"                     "
                + "maximumSize=\"2000\"                   " + "readOnly=\"false\"  " + "sourceAttribute=\"value\"    " + "type=\"param_typed_value\"></Column>" + "</Type>" + "</Presentation>";

    /** XML presentation of the history data. */
    final static String historyPresentationXml = "<Presentation>"
            + "<Type name=\"history\" nodeName=\"object\" detailsEnabled=\"false\">"
            + "<Column name=\""
            + AppContext.dictionary.getTerm("element.Campaign_session")
            + "\" preferedSize=\"400\" minimumSize=\"10\" maximumSize=\"3000\" readOnly=\"true\" sourceAttribute=\"campaignSessionName\" type=\"anchor\"  uniqueIdAttribute=\"campaignSessionUniqueId\" treeType= \""
            + (byte) 8
            + "\"></Column>"
            + "<Column name=\""
            + AppContext.dictionary.getTerm("label.Start_date")
            + "\" preferedSize=\"150\" minimumSize=\"10\" maximumSize=\"150\"  readOnly=\"true\" sourceAttribute=\"startDate\"           type=\"string\"></Column>"
            + "<Column name=\""
            + AppContext.dictionary.getTerm("label.Stop_date")
            + "\" preferedSize=\"150\" minimumSize=\"10\" maximumSize=\"150\"  readOnly=\"true\" sourceAttribute=\"stopDate\"            type=\"string\"></Column>"
            + "<Column name=\""
            + AppContext.dictionary.getTerm("element.Sut")
            + "\" preferedSize=\"200\" minimumSize=\"10\" maximumSize=\"500\"  readOnly=\"true\" sourceAttribute=\"sutName\"             type=\"anchor\"  uniqueIdAttribute=\"sutUniqueId\"             treeType= \""
            + (byte) 2
            + "\"></Column>"
            + "<Column name=\""
            + AppContext.dictionary.getTerm("element.Agent")
            + "\" preferedSize=\"200\" minimumSize=\"10\" maximumSize=\"500\"  readOnly=\"true\" sourceAttribute=\"agentName\"           type=\"anchor\"  uniqueIdAttribute=\"agentUniqueId\"           treeType= \""
            + (byte) 3
            + "\"></Column>"
            + "<Column name=\""
            + AppContext.dictionary.getTerm("element.Instance")
            + "\" preferedSize=\"50\"  minimumSize=\"10\" maximumSize=\"300\"  readOnly=\"true\" sourceAttribute=\"instanceIndex\"       type=\"integer\"></Column>"
            + "<Column name=\""
            + AppContext.dictionary.getTerm("label.Result")
            + "\" preferedSize=\"80\"  minimumSize=\"80\" maximumSize=\"80\"   readOnly=\"true\" sourceAttribute=\"result\"              type=\"icon\"></Column>"
            + "</Type>" + "</Presentation>";

    /* Instance attributes. */
    private final TestNode testCase;

    /**
     * Built once by createTabbedPane in the order Details, Procedure, Params, History,
     * Attachments, Revisions, Changes, with Procedure, History, Attachments and Changes each added
     * only when its permission code is allowed, so a tab's index depends on the user's rights.
     */
    final JTabbedPane tabbedPane;
    private CaseDetailPanel detailsPanel;
    DispParamsPanel paramsPanel;
    private ChartSection historyPanel;
    AttachmentsPanel attachmentsPanel;
    RevisionListPanel revisionsPanel;
    ChangesPanel changesPanel;

    private ToolBarPanel tabHeader;
    /**
     * Stays -1 only until the constructor parses the service's answer; only 1 and 2 select an
     * editor, as createEditor shows.
     */
    private short editorType = -1;
    /**
     * Null when the editor type read at construction is neither 1 nor 2; later set by
     * replaceEditor and reloadEditorType.
     */
    PanelProvider editor;

    /**
     * Construct and initialize a Test Case details panel.
     */
    public TestCaseDetailsPanel(final FilterableTreeNode xchartNode) {
        super(xchartNode);
        super.panel = new JPanel();
        super.panel.setLayout(new BorderLayout());
        super.panel.setBorder(AppContext.panelBorder);

        // Test case details.
        this.testCase = (TestNode) xchartNode.getUserObject();

        // Instanciate header label.
        super.extraPanel = new HeaderLabel(this.testCase);

        // Retrieve editor type.
        this.editorType = Short.parseShort(ServiceLocator.getDatabaseService().getEditorType("" + this.testCase.getId()));

        final ToolBarPanel toolBarPanel = this.createFlagsHeader();
        // createTabbedPane also fills detailsPanel, editor, paramsPanel and the field of every
        // other tab it adds, each from its own database call, before the layout below is
        // assembled.
        this.tabbedPane = this.createTabbedPane(xchartNode);

        final JPanel tabtoolPanel = new JPanel(new BorderLayout());
        tabtoolPanel.add(toolBarPanel.getToolBar(), BorderLayout.NORTH);
        tabtoolPanel.add(this.tabbedPane, BorderLayout.CENTER);

        super.panel.add(super.extraPanel.asLabel(), BorderLayout.NORTH);
        super.panel.add(tabtoolPanel, BorderLayout.CENTER);

        // Track the selected tab.
        this.tabbedPane.addChangeListener(this);

        // Open the last active tab.
        try {
            // The change listener is added only after the tabs exist, because adding the first tab
            // selects index 0 and fires a change that would otherwise overwrite the stored index.
            // JTabbedPane.setSelectedIndex throws IndexOutOfBoundsException for an index past the
            // last tab, for example 6 stored from a panel with all seven tabs when fewer are shown
            // here, so the panel then stays on tab 0.
            this.tabbedPane.setSelectedIndex(AppContext.selectedTabIndex);
        } catch (final Exception e) {
            // Nothing to do, because it can fail.
        }
    }

    /**
     * Create the flags header.
     */
    private ToolBarPanel createFlagsHeader() {
        // All 17 slots start at zero, so each += sets one bit: 1024 in slot 8 and 8 in slot 10,
        // only when the matching permission code is allowed; the array then goes to ToolBarPanel,
        // which is kept in tabHeader.
        final long activeFlags[] = new long[17];

        if (AppContext.isAllowed(653)) activeFlags[8] += 1024;
        if (AppContext.isAllowed(630)) activeFlags[10] += 8;

        this.tabHeader = new ToolBarPanel(this, activeFlags);
        return this.tabHeader;
    }

    /**
     * Create the tabbed main panel.
     */
    private JTabbedPane createTabbedPane(final FilterableTreeNode xchartNode) {
        final JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.tabbedPaneBorder);

        tabbedPane.addTab(AppContext.dictionary.getTerm("label.Details"), null, this.createDetailsPanel().getPanel2(),
                AppContext.dictionary.getTerm("tooltip.item._get", "label.some_details"));
        // The editor is built even when code 632 hides the Procedure tab, so getEditor works
        // either way; a null editor gives that tab an empty JPanel.
        this.editor = this.createEditor(this.editorType);
        if (AppContext.isAllowed(632)) {
            tabbedPane.addTab(AppContext.dictionary.getTerm("label.Procedure"), null, this.editor != null ? this.editor.getPanel2() : new JPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "label.the_procedure"));
        }
        // Params is always present: index 2 when the Procedure tab is shown, index 1 without it.
        tabbedPane.addTab(AppContext.dictionary.getTerm("label.Params"), null, this.createParamsPanel().getPanel2(), AppContext.dictionary.getTerm("tooltip.item._set", "label.the_params"));
        if (AppContext.isAllowed(635)) {
            tabbedPane.addTab(AppContext.dictionary.getTerm("label.History"), null, this.createHistoryPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "label.the_history"));
        }
        if (AppContext.isAllowed(617)) {
            tabbedPane.addTab(AppContext.dictionary.getTerm("label.Attachments"), null, this.createAttachmentsPanel().getPanel2(), AppContext.dictionary.getTerm("tooltip.item._get", "label.the_attachments"));
        }
        tabbedPane.addTab(AppContext.dictionary.getTerm("label.Revisions"), null, this.createRevisionsPanel().getPanel2(), AppContext.dictionary.getTerm("tooltip.item._get", "label.the_revisions"));
        if (AppContext.isAllowed(103)) {
            tabbedPane.addTab(AppContext.dictionary.getTerm("label.Changes"), null, this.createChangesPanel().getPanel2(), AppContext.dictionary.getTerm("tooltip.item._get", "label.the_changes"));
        }

        return tabbedPane;
    }

    /*
     * Create a panel containing Test Case details.
     */
    private CaseDetailPanel createDetailsPanel() {
        // The numeric id is turned into a string by concatenation, as in every service call of
        // this class that takes the id.
        final Node testCaseNode = ServiceLocator.getDatabaseService().getTestCaseNode("" + this.testCase.getId());

        this.detailsPanel = new CaseDetailPanel(this, null, testCaseNode);
        return this.detailsPanel;
    }

    /**
     * Create the test case editor panel.
     */
    private PanelProvider createEditor(final short type) {
        // Type 2 gives the step editor and type 1 the procedure editor; any other value creates
        // nothing and returns the editor already stored, null on the first build.
        if (type == 2) {
            this.editor = this.createSourceEditor();
        } else if (type == 1) {
            this.editor = this.createScriptEditor();
        }

        return this.editor;
    }

    /**
     * Create a procedure editor panel.
     */
    private PanelProvider createScriptEditor() {
        final String xmlString = ServiceLocator.getDatabaseService().getProcedure("" + this.testCase.getId());

        this.editor = new ProcedureEditorPanel(this, xmlString);
        return this.editor;
    }

    /*
     * Create an source editor panel.
     */
    private PanelProvider createSourceEditor() {
        // Uses the same getProcedure call as createScriptEditor; only the panel class that
        // receives the text differs.
        final String source = ServiceLocator.getDatabaseService().getProcedure("" + this.testCase.getId());

        this.editor = new ProcedureStepEditorPanel(this, source);
        return this.editor;
    }

    /*
     * Create the params panel.
     */
    private DispParamsPanel createParamsPanel() {
        // paramsPresentationXml is assembled once, at class initialization, with column titles
        // from AppContext.dictionary, so the dictionary must be loaded before this class is first
        // used; the first two columns are fixed at 1 and 20 pixels, and only Enabled and Value are
        // editable.
        final Node tmpnode = CXmlDocumentFactory.createXMLDoc(paramsPresentationXml).getFirstChild();

        // The tool definitions come from a call without the test case id, while the params data
        // below are fetched for this test case; each XML string is parsed and only its first child
        // node is used.
        final Node tmpToolNode = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getParamToolsXml()).getFirstChild();

        final Node tmprootNode = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getParamsXml("" + this.testCase.getId())).getFirstChild();

        this.paramsPanel = new DispParamsPanel(this, tmpnode, tmpToolNode, tmprootNode);
        return this.paramsPanel;
    }

    /*
     * Create a panel containing the history table.
     */
    private JPanel createHistoryPanel() {
        // historyPresentationXml is built the same way; all its columns are read-only, and the
        // three anchor columns each name a uniqueIdAttribute and a treeType in addition to the
        // shown text.
        final Node tmpnode = CXmlDocumentFactory.createXMLDoc(historyPresentationXml).getFirstChild();

        final Node tmprootNode = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getHistoryXml("" + this.testCase.getId())).getFirstChild();

        this.historyPanel = new ChartSection(this, null, tmpnode, tmprootNode);

        // Unlike the other tabs, the history section is wrapped in an extra panel that adds the
        // table border.
        final JPanel histPanel = new JPanel(new BorderLayout());
        histPanel.setBorder(AppContext.tablePanelBorder);
        histPanel.add(this.historyPanel.getPanel2(), BorderLayout.CENTER);

        return histPanel;
    }

    private AttachmentsPanel createAttachmentsPanel() {
        final String attachments =
                ServiceLocator.getDatabaseService().getAttachmentsXml("table_case", "case", "" + this.testCase.getId());
        final Node attachmentNode = CXmlDocumentFactory.createXMLDoc(attachments).getFirstChild();

        this.attachmentsPanel = new AttachmentsPanel(this, attachmentNode, (short) 7, (short) 7);
        return this.attachmentsPanel;
    }

    /*
     * Create a panel containing the revision table.
     */
    private RevisionListPanel createRevisionsPanel() {
        final Node tmprootNode = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getRevisionsXml("" + this.testCase.getId())).getFirstChild();
        this.revisionsPanel = new RevisionListPanel(this, tmprootNode);

        return this.revisionsPanel;
    }

    /*
     * Create a panel containing the changes table.
     */
    private ChangesPanel createChangesPanel() {
        final Node tmprootNode = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getChangesXml("7", "" + this.testCase.getId())).getFirstChild();
        this.changesPanel = new ChangesPanel(this, tmprootNode, (short) 7);

        return this.changesPanel;
    }

    /**
     * Replace the editor with one built from the given source.
     */
    public void replaceEditor(final String source) {
        // Uses the stored editorType without rereading it and builds from the given source instead
        // of the database; for any other type the editor is kept, but the refresh is still queued.
        if (this.editorType == 2) {
            this.editor = new ProcedureStepEditorPanel(this, source);
        } else if (this.editorType == 1) {
            this.editor = new ProcedureEditorPanel(this, source);
        }
        SwingUtilities.invokeLater(new TabContentRefresherAlt(this));
    }

    /**
     * Reload editor type.
     */
    public void reloadEditorType() {
        // Retrieve editor type from db.
        this.editorType = Short.parseShort(ServiceLocator.getDatabaseService().getEditorType("" + this.testCase.getId()));
        System.err.println("- - - editorType = " + this.editorType);

        // Short.parseShort above throws NumberFormatException for a non-numeric answer, leaving
        // editorType and editor as they were; for a type other than 1 or 2 the previous editor is
        // kept.
        this.editor = this.createEditor(this.editorType);
        SwingUtilities.invokeLater(new TabContentRefresher(this));
    }

    /**
     * Reload params with memorized checkbox.
     */
    public void reloadParams() {
        // The override checkbox state is read before the panel is replaced, because the rebuilt
        // DispParamsPanel comes with its own header; the state is then copied to it and reapplied
        // through DialogActions. paramsPanel is never null here, since the constructor always
        // builds the Params tab.
        final boolean isParamsOverrideChecked = this.paramsPanel.getHeader().getOverrideCheckBox().isSelected();
        this.paramsPanel = this.createParamsPanel();
        // reset isParamsOverrideChecked
        this.paramsPanel.getHeader().getOverrideCheckBox().setSelected(isParamsOverrideChecked);
        DialogActions.applyParamsOverride(this.paramsPanel, isParamsOverrideChecked);
        // reload panel
        SwingUtilities.invokeLater(new FixedTabRefreshTask(this));
    }

    /**
     * Reload Attachments;
     */
    public void reloadAttachments() {
        // Each reload replaces one panel field on the calling thread and only then queues its own
        // refresher task for the event dispatch thread.
        this.attachmentsPanel = this.createAttachmentsPanel();
        SwingUtilities.invokeLater(new LowerTabRefreshTask(this));
    }

    /**
     * Reload Revisions;
     */
    public void reloadRevisions() {
        this.revisionsPanel = this.createRevisionsPanel();
        SwingUtilities.invokeLater(new MiddleTabRefreshTask(this));
    }

    /**
     * Reload Changes;
     */
    public void reloadChanges() {
        this.changesPanel = this.createChangesPanel();
        SwingUtilities.invokeLater(new TopTabRefreshTask(this));
    }

    /**
     * Track active tab across GUI update.
     */
    @Override
    public void stateChanged(final ChangeEvent e) {
        // The index goes to the shared AppContext, so the next TestCaseDetailsPanel constructed
        // opens the same tab position even if its set of tabs differs.
        AppContext.selectedTabIndex = ((JTabbedPane) e.getSource()).getSelectedIndex();
    }

    public CaseDetailPanel getDetailsPanel() {
        return this.detailsPanel;
    }

    /**
     * May return null, as explained for the editor field.
     */
    public PanelProvider getEditor() {
        return this.editor;
    }
}
