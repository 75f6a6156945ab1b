/*
 * Builds the view of one exploratory session. It has a header label, a toolbar whose buttons
 * depend on rights, licenses and the session's status, and a tabbed pane whose optional tabs are
 * added only for granted rights. Each tab's panel is built from XML or id strings that
 * ServiceRegistry.getUserDao returns for the session id. The constructor reads the status before
 * the toolbar, builds the tabs and restores the tab index kept in AppContext.selectedTabIndex,
 * which stateChanged keeps current. onReload rebuilds only the attachments panel.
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

/**
 * View of one exploratory session: a header, a toolbar and a tab per permitted view (details,
 * tester, SUT, defects, attributes, attachments, revisions, changes). The chosen tab is kept in
 * AppContext for the next panel.
 */
public class ExploratorySessionTabsPanel extends BaseNodePanel implements ChangeListener
{
	/**
	 * Column layout of the attributes table. It is built once, when the class is initialized, so
	 * the translated column titles are the ones the translator gave at that moment. The id, type
	 * and dynamic-icon columns have fixed widths of 1, 20 and 22. Only the Enabled and Value
	 * columns have readOnly set to false.
	 */
	static String attributesPresentation = "<Presentation><Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\">"
			+ "<Column name=\"\" preferedSize=\"1\" minimumSize=\"1\" maximumSize=\"1\" readOnly=\"true\" sourceAttribute=\"id\" type=\"integer\"></Column>"
			+ "<Column name=\"\" preferedSize=\"20\" minimumSize=\"20\" maximumSize=\"20\" readOnly=\"true\" sourceAttribute=\"typeAttr\" type=\"attribute_type\"></Column>"
			+ "<Column name=\"\" preferedSize=\"22\" minimumSize=\"22\" maximumSize=\"22\" readOnly=\"true\" sourceAttribute=\"dynamic\" type=\"icon_dynamic\"></Column>"
			+ "<Column name=\"" + AppContext.translator.getTerm("element.Attribute") + "\" preferedSize=\"150\" minimumSize=\"10\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"name\" type=\"string\"></Column>"
			+ "<Column name=\"" + AppContext.translator.getTerm("label.Enabled") + "\" preferedSize=\"70\" minimumSize=\"22\" maximumSize=\"70\" readOnly=\"false\" sourceAttribute=\"select\" type=\"boolean\"></Column>"
			+ "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\" preferedSize=\"140\" minimumSize=\"10\" maximumSize=\"2000\" readOnly=\"false\" sourceAttribute=\"value\" type=\"attribute_typed_value\"></Column>"
			+ "</Type></Presentation>";

	private final TreeNodeData item;
	final JTabbedPane tabs;
	private ExploratorySessionDetailPanel detailsView;
	AttachmentPanel attachmentsView;
	/**
	 * Status code string of the session. createToolbar compares it with "1", "2" and "4".
	 */
	String exploratoryStatus;
	private ToolbarPanel toolbar;

	public ExploratorySessionTabsPanel(SearchTreeNode node)
	{
		super(node);
		item = (TreeNodeData) node.getUserObject();
		// read before the toolbar, whose start and stop buttons follow it
		exploratoryStatus = ServiceRegistry.getUserDao().getExploratorySessionStatus("" + item.getId());
		corePanel = new JPanel(new BorderLayout());
		corePanel.setBorder(AppContext.panelBorder);
		// treeTable is an inherited field; here it holds the header label shown above the toolbar.
		treeTable = new HeaderLabel(item);

		ToolbarPanel toolbarPanel = createToolbar();
		tabs = createTabs();

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(toolbarPanel.getToolBar(), BorderLayout.NORTH);
		contentPanel.add(tabs, BorderLayout.CENTER);
		corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
		corePanel.add(contentPanel, BorderLayout.CENTER);

		// The listener is attached before the remembered index is applied. A successful
		// setSelectedIndex therefore fires stateChanged, which writes the same index back.
		// Otherwise tab 0, selected when the first tab was added, stays selected.
		tabs.addChangeListener(this);
		try {
			tabs.setSelectedIndex(AppContext.selectedTabIndex);
		} catch (Exception e) {
			// an out-of-range remembered index leaves the default tab selected
		}
	}

	private ToolbarPanel createToolbar()
	{
		// Seventeen slots, all starting at zero. Each granted right or license adds its bit values
		// to one slot, so with none granted every slot stays 0. Right 787 counts only if the
		// EXPLORATORY_SESSIONS license is also present.
		long[] flags = new long[17];
		if (AppContext.hasRight(785))
			flags[9] += 32768L;
		if (AppContext.hasRight(786))
			flags[8] += 268435456L;
		if (AppContext.hasRight(787) && AppContext.enabledLicenses.get("EXPLORATORY_SESSIONS") != null)
			flags[12] += 1L + 2L;
		if (AppContext.enabledLicenses.get("EXPLORATORY_TO_SCRIPTED") != null)
			flags[7] += 4L;
		toolbar = new ToolbarPanel(this, flags);

		// initialized or terminated: it can be run; running: it can be stopped
		if (toolbar.startButton != null) {
			// stopButton is used without a check, so it must exist whenever startButton does. A
			// status other than "1", "2" or "4" leaves both buttons as ToolbarPanel made them and
			// is only traced.
			if (exploratoryStatus.equals("1") || exploratoryStatus.equals("4")) {
				toolbar.startButton.setEnabled(true);
				toolbar.stopButton.setEnabled(false);
			} else if (exploratoryStatus.equals("2")) {
				toolbar.startButton.setEnabled(false);
				toolbar.stopButton.setEnabled(true);
			} else {
				CTraceUtils.trace((short) 3, true, "[panel         ]  ", "invalid exploratory session status: " + exploratoryStatus + "!");
			}
		}
		return toolbar;
	}

	/** Details and revisions are always there; the index of the others follows the rights. */
	private JTabbedPane createTabs()
	{
		// Tabs are added in a fixed order, so a tab's index equals the number of tabs added before
		// it. With none of rights 788, 790, 792, 793 and 782, Revisions is at index 1; with all
		// five it is at 6, and Changes, under right 103, follows at 2 or 7. A view's data is
		// fetched only when its tab is added.
		JTabbedPane pane = new JTabbedPane();
		pane.setBorder(AppContext.tabsBorder);
		pane.addTab(AppContext.translator.getTerm("label.Details"), null, createDetailsView().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
		if (AppContext.hasRight(788))
			pane.addTab(AppContext.translator.getTerm("label.Tester"), null, createTesterView().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_tester"));
		if (AppContext.hasRight(790))
			pane.addTab(AppContext.translator.getTerm("element.Sut"), null, createSutView().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "element.the_sut"));
		if (AppContext.hasRight(792))
			pane.addTab(AppContext.translator.getTerm("element.Defects"), null, createDefectsView().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "element.the_defects"));
		if (AppContext.hasRight(793))
			pane.addTab(AppContext.translator.getTerm("element.Attributes"), null, createAttributesView().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "element.the_attributes"));
		if (AppContext.hasRight(782))
			pane.addTab(AppContext.translator.getTerm("label.Attachments"), null, createAttachmentsView().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
		pane.addTab(AppContext.translator.getTerm("label.Revisions"), null, createRevisionsView().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_revisions"));
		if (AppContext.hasRight(103))
			pane.addTab(AppContext.translator.getTerm("label.Changes"), null, createChangesView().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_changes"));
		return pane;
	}

	private ExploratorySessionDetailPanel createDetailsView()
	{
		String data = ServiceRegistry.getUserDao().getSessionForm("" + item.getId());
		// Without right 780, the form XML goes through markReadOnly before parsing. The panel
		// receives the first child of the parsed document.
		if (!AppContext.hasRight(780))
			data = XmlObjectCodec.markReadOnly(data);
		detailsView = new ExploratorySessionDetailPanel(this, null, CXmlDocumentFactory.createXMLDoc(data).getFirstChild());
		return detailsView;
	}

	private TestExplorerPanel createTesterView()
	{
		// The tester id arrives as a string and is parsed with Integer.parseInt, which throws
		// NumberFormatException on a non-numeric value.
		String testerId = ServiceRegistry.getUserDao().getExploratorySessionTester("" + item.getId());
		// cloneTree gets type 1 and the user root. registerAll fills the two empty tables from the
		// returned tree before the tree and both tables go to the panel.
		SearchTreeNode tree = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable subNodesByKey = new Hashtable();
		BaseTreePanel.registerAll(tree, nodesByKey, subNodesByKey);
		return new TestExplorerPanel(this, null, tree, Integer.parseInt(testerId), nodesByKey, subNodesByKey);
	}

	private SutExplorerPanel createSutView()
	{
		// Built the same way as the tester view, with type 2, the SUT root and the session's SUT
		// id, also parsed as an int.
		String sutId = ServiceRegistry.getUserDao().getExploratorySessionSut("" + item.getId());
		SearchTreeNode tree = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable subNodesByKey = new Hashtable();
		BaseTreePanel.registerAll(tree, nodesByKey, subNodesByKey);
		return new SutExplorerPanel(this, null, tree, Integer.parseInt(sutId), nodesByKey, subNodesByKey);
	}

	private ObjectDisplayPanel createDefectsView()
	{
		Node defects = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSessionDefects("" + item.getId())).getFirstChild();
		// Uses type 9 and the defect root, together with the parsed XML of the defects linked to
		// the session.
		SearchTreeNode tree = BaseTreePanel.cloneTree((short) 9, AppContext.getDefectRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable subNodesByKey = new Hashtable();
		BaseTreePanel.registerAll(tree, nodesByKey, subNodesByKey);
		return new ObjectDisplayPanel(this, null, tree, nodesByKey, subNodesByKey, defects);
	}

	private ExplanationDetailPanel createAttributesView()
	{
		// The static presentation string is parsed again on each call. header is the
		// attribute-type XML, and contents holds this session's attribute values.
		Node presentation = CXmlDocumentFactory.createXMLDoc(attributesPresentation).getFirstChild();
		Node header = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttributeTypesXml()).getFirstChild();
		Node contents = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getExploratorySessionAttributes("" + item.getId())).getFirstChild();
		return new ExplanationDetailPanel(this, presentation, header, contents);
	}

	private AttachmentPanel createAttachmentsView()
	{
		// Attachments are fetched for table "table_expl", key "expl" and the session id. 35 is
		// also the object type given to the changes view.
		Node list = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentsXml("table_expl", "expl", "" + item.getId())).getFirstChild();
		attachmentsView = new AttachmentPanel(this, list, (short) 8, (short) 35);
		return attachmentsView;
	}

	private RevisionListPanel createRevisionsView()
	{
		Node revisions = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getExploratorySessionRevisions("" + item.getId())).getFirstChild();
		return new RevisionListPanel(this, revisions);
	}

	private ChangesPanel createChangesView()
	{
		// The changes view uses 35 as the object type, both as the string for the query and as the
		// short for the panel.
		Node changes = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getChangesXml("35", "" + item.getId())).getFirstChild();
		return new ChangesPanel(this, changes, (short) 35);
	}

	/** The attachments tab is rebuilt; the tab is swapped on the event thread. */
	@Override
	public void onReload()
	{
		// createAttachmentsView fetches the attachment XML again and stores the new panel in
		// attachmentsView before the updater is queued with invokeLater. The other tabs keep their
		// existing panels.
		attachmentsView = createAttachmentsView();
		SwingUtilities.invokeLater(new ExploratoryAttachmentsTabUpdater(this));
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		// Stores the newly selected index, or -1 if the selection is cleared. The next panel of
		// this class then opens at the same tab position.
		AppContext.selectedTabIndex = ((JTabbedPane) e.getSource()).getSelectedIndex();
	}
}
