package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

/**
 * This panel shows the details, the coverage and the defects of the current item in tabs.
 */
public class GenericRequirementDetailsPanel extends BaseNodePanel implements ChangeListener, NodeModelHolder, ChoiceValues
{
	/**
	 * Built once at class initialisation, so the column titles use the translation active at that
	 * moment.
	 */
	static final String statisticsPresentation = ""
		+ "<Presentation>"
		+ "<Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\">"
		+ "<Column name=\"" + AppContext.translator.getTerm("label.Description") + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>"
		+ "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\"       preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"percentage\"></Column>"
		+ "</Type>"
		+ "</Presentation>";

	private RequestDetailPanel detailsPanel;
	private CoverageTabbedPanel coverageTabs;
	private ObjectDisplayPanel defectsPanel;
	// the associated requirement information bean
	private final RequirementNodeData item;
	// the sub components of the panel
	private final JTabbedPane tabbedPane;
	private JPanel detailsTab;

	/**
	 * Constructor. Creates the panel and the sub panels for the tabs.
	 */
	public GenericRequirementDetailsPanel(SearchTreeNode rootNode)
	{
		super(rootNode);
		// create a default borderLayout for the corePanel
		corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(AppContext.mainBorder);

		// The node's user object must be a RequirementNodeData, otherwise the cast throws
		// ClassCastException.
		item = (RequirementNodeData) rootNode.getUserObject();
		treeTable = new HeaderLabel(item);

		// create the top tool bar with the coverage flags
		ToolbarPanel coverageFlagsToolbarPanel = buildFlags();

		// create the tabbed pane to hold the sub panels (creation of the sub panels does trigger requests for the data to initialize...)
		this.tabbedPane = this.createTabs(rootNode);

		// add the toolbar and tabbedPane to a panel that use borderlayout
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(coverageFlagsToolbarPanel.getToolBar(), BorderLayout.NORTH);
		panel.add(tabbedPane, BorderLayout.CENTER);

		// set the panel's details in the panel
		corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
		corePanel.add(panel, BorderLayout.CENTER);

		// listen to tabbedPane for selection notification
		tabbedPane.addChangeListener(this);

		// restore the tab number that was previously in use if it can...
		try
		{
			// The saved index is shared across items and may be out of range. For example, index 2
			// (Defects) saved while feature 410 was on gives only two tabs once it is off.
			// setSelectedIndex then throws, and the first tab stays selected.
			tabbedPane.setSelectedIndex(AppContext.selectedDetailsTab);
		}
		catch (Exception e)
		{
			// just keep the default selection
		}
	}

	private ToolbarPanel buildFlags()
	{
		// All 17 entries start at zero; only entry 9 (+32) and entry 8 (+128) get bits, each when
		// its feature is enabled.
		long[] coverageFlags = new long[17];
		if (AppContext.hasRight(402))
			coverageFlags[9] += 32L;
		if (AppContext.hasRight(451))
			coverageFlags[8] += 128L;

		return new ToolbarPanel(this, coverageFlags);

	}

	private JTabbedPane createTabs(SearchTreeNode rootNode)
	{
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(AppContext.tabBorder);

		// create the details tab, holding information about the selected item
		detailsTab = this.createDetailsPanel();
		// Tab order is Details, Coverage, then optional Defects. The index stored in
		// AppContext.selectedDetailsTab depends on this order.
		tabbedPane.addTab(AppContext.translator.getTerm("label.Details"), null, detailsTab, AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));

		// create the coverage details tab showing the selected item coverage (with a multilevel coverage report in sub tabs)
		tabbedPane.addTab(AppContext.translator.getTerm("label.Coverage"), null //
		, this.createCoverageTabs().getPanel() //
		, AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));

		// only add the defects tab if the feature is activated
		if (AppContext.hasRight(410))
		{
			defectsPanel = this.createDefectsPanel();
			tabbedPane.addTab(AppContext.translator.getTerm("element.Defects"), null //
				, defectsPanel.getPanel() //
				, AppContext.translator.getTerm("tooltip.item._get", "element.the_defects"));
		}

		return tabbedPane;
	}

	private JPanel createDetailsPanel()
	{

		String xml = ServiceRegistry.getUserDao().getItemDetailsXml("" + item.getId());

		// Without feature 404 the XML is marked read-only before parsing, so the details panel
		// builds from a read-only model.
		if (!AppContext.hasRight(404))
		{
			xml = XmlObjectCodec.markReadOnly(xml);
		}

		// The panel receives the first child of the parsed document, not the document itself.
		Node modelXml = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

		detailsPanel = new RequestDetailPanel(this // parent panel (for callbacks)
			, null
			, modelXml // XML document with the object description
		);
		return detailsPanel.getPanel();
	}

	private CoverageTabbedPanel createCoverageTabs()
	{
		// Each coverage panel stays null when its feature is off, and CoverageTabbedPanel receives
		// those nulls.
		RequirementSutPanel coveredByIdeaPanel = null;
		if (AppContext.hasRight(405))
		{
			// get the xml from the server
			Node modelXml = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSutCoverage("" + item.getId())).getFirstChild();

			// Each coverage panel gets its own cloned root and its own key tables, filled by
			// registerAll.
			SearchTreeNode rootNode = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());

			Hashtable nodesByKey = new Hashtable();
			Hashtable subNodesByKey = new Hashtable();
			BaseTreePanel.registerAll(rootNode, nodesByKey, subNodesByKey);

			coveredByIdeaPanel = new RequirementSutPanel(this, null, rootNode, modelXml, nodesByKey, subNodesByKey);
		}
		RequirementSpecificationsPanel coveredBySpecificationPanel = null;
		if (AppContext.settings.isSpecificationInLifecycleEnabled() && AppContext.hasRight(406))
		{
			// get the xml from the server
			Node modelXml = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSpecTreeXml("" + item.getId())).getFirstChild();

			SearchTreeNode rootNode = BaseTreePanel.cloneTree((short) 5, AppContext.getSpecificationRoot());

			Hashtable nodesByKey = new Hashtable();
			Hashtable subNodesByKey = new Hashtable();
			BaseTreePanel.registerAll(rootNode, nodesByKey, subNodesByKey);

			coveredBySpecificationPanel = new RequirementSpecificationsPanel(this, null, rootNode, modelXml, nodesByKey, subNodesByKey);

		}
		NodeSubPanel coveredByTestPanel = null;
		if (AppContext.hasRight(407))
		{
			// get the xml from the server
			Node modelXml = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestTreeXml("" + item.getId())).getFirstChild();

			SearchTreeNode rootNode = BaseTreePanel.cloneTree((short) 7, AppContext.getTestRoot());

			Hashtable nodesByKey = new Hashtable();
			Hashtable subNodesByKey = new Hashtable();
			BaseTreePanel.registerAll(rootNode, nodesByKey, subNodesByKey);

			// The same specification-in-lifecycle setting that gates the specification tab also
			// picks which test panel class is built.
			if (AppContext.settings.isSpecificationInLifecycleEnabled())
			{
				coveredByTestPanel = new TestCoverageDisplayPanel(this, null, rootNode, nodesByKey, subNodesByKey, modelXml);
			}
			else
			{
				coveredByTestPanel = new RequirementTestDisplayPanel(this, null, rootNode, nodesByKey, subNodesByKey, modelXml);
			}
		}

		coverageTabs = new CoverageTabbedPanel(this, null, coveredByIdeaPanel, coveredBySpecificationPanel, coveredByTestPanel);
		return coverageTabs;
	}

	private ObjectDisplayPanel createDefectsPanel()
	{
		// get the xml from the server
		Node modelXml = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getLinkedDefects("" + item.getId())).getFirstChild();

		SearchTreeNode rootNode = BaseTreePanel.cloneTree((short) 9, AppContext.getDefectRoot());

		Hashtable nodesByKey = new Hashtable();
		Hashtable subNodesByKey = new Hashtable();
		BaseTreePanel.registerAll(rootNode, nodesByKey, subNodesByKey);

		// create the panel displaying the defects
		defectsPanel = new ObjectDisplayPanel(this, null, rootNode, nodesByKey, subNodesByKey, modelXml);
		return defectsPanel;
	}

	// invoked when a ChangeEvent is generated because a tab is selected (ChangeListener)
	@Override
	public void stateChanged(ChangeEvent e)
	{
		// remember the tab number in use to be able to restore it
		AppContext.selectedDetailsTab = ((JTabbedPane) e.getSource()).getSelectedIndex();
	}

}
