/*
 * Shows one campaign item as a header label above a toolbar and a tab pane, where each tab is a
 * view filled from database-service calls keyed by the item's id as a string. The constructor
 * reads the exploratory session status first, because createToolbar uses it to enable or disable
 * the save-as and export buttons; after that it builds the tabs. Which optional tabs exist depends
 * on AppContext.isAllowed checks. The selected tab index is shared through
 * AppContext.selectedTabIndex, so the next panel of this class opens at the same position.
 * reloadAttachments rebuilds only the attachments view and schedules TabSetupTask on the event
 * thread.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

public class ItemDetailsPanel11 extends BasePanel2 implements ChangeListener {

	/**
	 * Built once, when the class initializes, so the translated column titles come from whatever
	 * AppContext.translator holds at that moment. Each Column binds a sourceAttribute of the
	 * attributes data to a display type and widths, and only select and value are editable.
	 * createAttributesView can replace the whole string with a read-only version; because the
	 * field is static, that replacement stays for every later panel.
	 */
	static String attributesPresentation = "<Presentation><Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\">"
			+ "<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"           type=\"integer\"              ></Column>"
			+ "<Column name=\"\"                                                                preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"     type=\"attribute_type\"       ></Column>"
			+ "<Column name=\"\"                                                                preferedSize=\"22\" minimumSize=\"22\" maximumSize=\"22\" readOnly=\"true\"   sourceAttribute=\"dynamic\"      type=\"icon_dynamic\"         ></Column>"
			+ "<Column name=\"" + AppContext.translator.getTerm("element.Attribute")
			+ "\" preferedSize=\"150\"                  minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"name\"         type=\"string\"               ></Column>"
			+ "<Column name=\"" + AppContext.translator.getTerm("label.Enabled") + "\" preferedSize=\"70\"                   minimumSize=\"" + 22
			+ "\" maximumSize=\"70\"                     readOnly=\"false\"  sourceAttribute=\"select\"       type=\"boolean\"              ></Column>"
			+ "<Column name=\"" + AppContext.translator.getTerm("label.Value")
			+ "\" preferedSize=\"140\"                  minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"false\"  sourceAttribute=\"value\"        type=\"attribute_typed_value\"></Column>"
			+ "</Type>" + "</Presentation>";

	/**
	 * Taken from the tree node's user object by an unchecked cast, so a node holding any other
	 * type fails with ClassCastException in the constructor; its id keys every service call.
	 */
	private final CampaignNodeData item;
	final JTabbedPane tabbedPane;

	/**
	 * Each view field is set by its create method, and a view whose tab a permission check skips
	 * stays null.
	 */
	private ExplanationDetailPanel detailsView;
	private TestExplorerPanel testerView;
	private SutExplorerPanel sutView;
	private ExplanationDetailPanel2 attributesView;
	private ObjectSelectionPanel defectsView;
	AttachmentsPanel attachmentsView;
	private RevisionListPanel revisionsView;
	private ChangesPanel changesView;
	/**
	 * Status string from the service; createToolbar treats "1" and "4" alike, handles "2"
	 * separately, and traces any other value as invalid.
	 */
	String exploratoryStatus;
	private ToolBarPanel toolbar;

	public ItemDetailsPanel11(FilterableTreeNode node) {
		super(node);
		item = (CampaignNodeData) node.getUserObject();
		// Must run before createToolbar, which reads this status.
		exploratoryStatus = ServiceLocator.getDatabaseService().getExploratorySessionStatus("" + item.getId());
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		extraPanel = new HeaderLabel(item);

		ToolBarPanel toolbarPanel = createToolbar();
		tabbedPane = createTabbedPane(node);

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(toolbarPanel.getToolBar(), BorderLayout.NORTH);
		contentPanel.add(tabbedPane, BorderLayout.CENTER);

		panel.add(extraPanel.asLabel(), BorderLayout.NORTH);
		panel.add(contentPanel, BorderLayout.CENTER);

		// The listener is attached before the saved index is restored, so the restoring call also
		// reports through stateChanged and writes the same index back.
		tabbedPane.addChangeListener(this);
		// A saved index at or beyond this panel's tab count makes setSelectedIndex throw, and the
		// catch then leaves the default first-tab selection. Because tab positions depend on
		// permissions, a valid index can also land on a different tab than before.
		try {
			tabbedPane.setSelectedIndex(AppContext.selectedTabIndex);
		} catch (Exception e) {// just in case!
		}
	}

	private ToolBarPanel createToolbar() {
		// Seventeen bit-mask slots are handed to ToolBarPanel, and each grant adds a fixed value
		// into one slot. Every slot starts at zero and is touched at most once, so += acts like
		// setting those bits: with only 785 and 786 granted, flags[9] is 32768, flags[8] is
		// 268435456 and the other fifteen slots are 0.
		long[] flags = new long[17];
		if (AppContext.isAllowed(785))
			flags[9] += 32768L;
		if (AppContext.isAllowed(786))
			flags[8] += 268435456L;
		if (AppContext.isAllowed(787) && AppContext.enabledModules.get("EXPLORATORY_SESSIONS") != null)
			flags[12] += 1L + 2L;
		if (AppContext.enabledModules.get("EXPLORATORY_TO_SCRIPTED") != null)
			flags[7] += 4L;

		toolbar = new ToolBarPanel(this, flags);

		// Button states are adjusted after ToolBarPanel has built them, and only under the same
		// 787 grant; for an unrecognised status the buttons keep the state ToolBarPanel gave them.
		if (AppContext.isAllowed(787)) {
			if (exploratoryStatus.equals("1") || exploratoryStatus.equals("4")) {
				// manage buttons
				toolbar.getSaveAsButton().setEnabled(true);
				toolbar.getExportButton().setEnabled(false);
			} else if (exploratoryStatus.equals("2")) {
				toolbar.getSaveAsButton().setEnabled(false); // prevent to save changes
				toolbar.getExportButton().setEnabled(true);
			} else {
				CTraceUtils.trace((short) 3, true, "[panel         ]  ",
						"invalid exploratory session status: " + exploratoryStatus + "!");
			}
		}
		return toolbar;
	}

	private JTabbedPane createTabbedPane(FilterableTreeNode node) {

		// Tabs are added in a fixed order, but only Details and Revisions are unconditional, so
		// positions shift. With no optional grant, Revisions sits at index 1; with every grant, it
		// sits at index 6 and Changes at 7.
		JTabbedPane pane = new JTabbedPane();

		pane.setBorder(AppContext.tabbedPaneBorder);

		// details
		pane.addTab(AppContext.translator.getTerm("label.Details"), null, createDetailsView().getViewPanel(),
				AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));

		// tester
		if (AppContext.isAllowed(788))
			pane.addTab(AppContext.translator.getTerm("label.Tester"), null, createTesterView().getViewPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_tester"));
		if (AppContext.isAllowed(790)) {// SUT
			sutView = createSutView();
			pane.addTab(AppContext.translator.getTerm("element.Sut"), null, sutView.getViewPanel(), AppContext.translator.getTerm("tooltip.item._get", "element.the_sut"));
		}
		// defects
		if (AppContext.isAllowed(792))
			pane.addTab(AppContext.translator.getTerm("element.Defects"), null, createDefectsView().getViewPanel(), AppContext.translator.getTerm("tooltip.item._get", "element.the_defects"));

		// attributes
		if (AppContext.isAllowed(793))
			pane.addTab(AppContext.translator.getTerm("element.Attributes"), null, createAttributesView().getViewPanel(), AppContext.translator.getTerm("tooltip.item._get", "element.the_attributes"));

		// attachments
		if (AppContext.isAllowed(782))
			pane.addTab(AppContext.translator.getTerm("label.Attachments"), null, createAttachmentsView().getViewPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));

		// revisions
		pane.addTab(AppContext.translator.getTerm("label.Revisions"), null, createRevisionsView().getViewPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_revisions"));

		// changes
		if (AppContext.isAllowed(103))
			pane.addTab(AppContext.translator.getTerm("label.Changes"), null, createChangesView().getViewPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_changes"));

		return pane;

	}

	/**
	 * The details form XML comes from the service. Without grant 780 it passes through
	 * XmlFormCodec.makeReadOnly before parsing, and the first child of the parsed document becomes
	 * the form node.
	 */
	private ExplanationDetailPanel createDetailsView() {
		String data = ServiceLocator.getDatabaseService().getExploratorySessionForm("" + item.getId());
		if (!AppContext.isAllowed(780))
			data = XmlFormCodec.makeReadOnly(data);
		Node form = CXmlDocumentFactory.createXMLDoc(data).getFirstChild();
		detailsView = new ExplanationDetailPanel(this, null, form);
		return detailsView;
	}

	/**
	 * Builds the tester tree from NodeTree.cloneTree over the application's tester root, fills
	 * both lookup tables with NodeTree.indexNodes, and passes the session's tester as an int;
	 * Integer.parseInt throws NumberFormatException if the service string is not a plain integer.
	 */
	private TestExplorerPanel createTesterView() {
		String rootIds = ServiceLocator.getDatabaseService().getExploratorySessionTester("" + item.getId());
		FilterableTreeNode testTree = NodeTree.cloneTree((short) 1, AppContext.getTesterTreeRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable subNodesByKey = new Hashtable();
		NodeTree.indexNodes(testTree, nodesByKey, subNodesByKey);
		testerView = new TestExplorerPanel(this, null, testTree, Integer.parseInt(rootIds), nodesByKey, subNodesByKey);
		return testerView;
	}

	/**
	 * Same steps as createTesterView, using tree value 2 and the SUT root.
	 */
	private SutExplorerPanel createSutView() {
		String rootIds = ServiceLocator.getDatabaseService().getExploratorySessionSut("" + item.getId());
		FilterableTreeNode testTree = NodeTree.cloneTree((short) 2, AppContext.getSutTreeRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable subNodesByKey = new Hashtable();
		NodeTree.indexNodes(testTree, nodesByKey, subNodesByKey);
		sutView = new SutExplorerPanel(this, null, testTree, Integer.parseInt(rootIds), nodesByKey, subNodesByKey);
		return sutView;
	}

	/**
	 * Pairs the parsed defect list of this session with an indexed tree from value 9 over the
	 * defect root.
	 */
	private ObjectSelectionPanel createDefectsView() {
		Node defectList = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getExploratorySessionDefects("" + item.getId())).getFirstChild();

		FilterableTreeNode def_tree = NodeTree.cloneTree((short) 9, AppContext.getDefectTreeRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable subNodesByKey = new Hashtable();
		NodeTree.indexNodes(def_tree, nodesByKey, subNodesByKey);

		defectsView = new ObjectSelectionPanel(this, null, def_tree, nodesByKey, subNodesByKey, defectList);
		return defectsView;
	}

	/**
	 * Three parsed documents feed the panel: the column layout above, the attribute type
	 * definitions from getAttributeTypes, and this session's attribute values.
	 */
	private ExplanationDetailPanel2 createAttributesView() {
		if (!AppContext.isAllowed(793))
			attributesPresentation = XmlFormCodec.makeReadOnly(attributesPresentation);
		Node presentation = CXmlDocumentFactory.createXMLDoc(attributesPresentation).getFirstChild();
		Node header = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getAttributeTypes()).getFirstChild();
		Node contents = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getExploratorySessionAttributes("" + item.getId()))
				.getFirstChild();
		attributesView = new ExplanationDetailPanel2(this, presentation, header, contents);
		return attributesView;
	}

	/**
	 * The header request names "table_expl" and "expl" with the item id, and the list holds this
	 * session's attachments; the value 35 passed here also appears, as "35" and as a short, in
	 * createChangesView.
	 */
	private AttachmentsPanel createAttachmentsView() {
		Node header = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getAttachmentsHeader("table_expl", "expl", "" + item.getId())).getFirstChild();
		Node list = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getExploratorySessionAttachments("" + item.getId())).getFirstChild();
		attachmentsView = new AttachmentsPanel(this, header, list, (short) 8, (short) 35);
		return attachmentsView;
	}

	private RevisionListPanel createRevisionsView() {
		Node revList = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getExploratorySessionRevisions("" + item.getId())).getFirstChild();
		revisionsView = new RevisionListPanel(this, revList);
		return revisionsView;
	}

	private ChangesPanel createChangesView() {
		Node changeList = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getChanges("35", "" + item.getId())).getFirstChild();
		changesView = new ChangesPanel(this, changeList, (short) 35);
		return changesView;
	}

	/**
	 * Replaces the attachments view with one built from fresh service data. The new panel is not
	 * put into tabbedPane here; instead, TabSetupTask receives this panel and runs later on the
	 * event dispatch thread.
	 */
	public void reloadAttachments() {
		attachmentsView = createAttachmentsView();
		SwingUtilities.invokeLater(new TabSetupTask(this));
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Writes to the application-wide field that the constructor reads, so every panel of this
		// class shares one remembered index; JTabbedPane reports -1 when nothing is selected.
		AppContext.selectedTabIndex = ((JTabbedPane) e.getSource()).getSelectedIndex();
	}

	/**
	 * Never null after construction, because the Details tab is built unconditionally.
	 */
	public ExplanationDetailPanel getDetailsView() {
		return detailsView;
	}

	public int getItemId() {
		return item.getId();
	}
}
