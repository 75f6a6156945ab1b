/*
 * Builds the detail view for one selected tree node: a header label, a toolbar and a tabbed pane
 * whose tabs depend on the runtime type of the node's user object and on which features are
 * enabled. The constructor calls createRootContext first, which sets panelType. It then calls
 * buildTabs, whose loaders create the views and store them in fields. panelType then picks the
 * AppContext index of the tab to restore, and stateChanged writes the user's later choice back to
 * that same index. Table tabs parse a static column-layout XML string and a model XML string from
 * the database service, and pass the first child of each to the view. The refresh methods rebuild
 * one view and queue a UI updater with SwingUtilities.invokeLater, getSubItems writes the charts
 * of the views it built to JPEG files, and disposeComponents calls init on every view that is not
 * null.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Display the details about an element of the tree (object)
 */

public class ObjectDetailsPanel extends BasePanel2 implements ItemSource, OperatorCodes, IConstantsStyle, ChangeListener, SelectionLevels {
	/**
	 * Id of the node's data, read once in the constructor; the constructor casts the user object
	 * to TestNode, so any other user object type throws ClassCastException there.
	 */
	private final int rootId;

	/**
	 * Two read-only columns, a description and a percentage value. The header names come from
	 * AppContext.terms while the class initializes, so they keep the terms that were in effect at
	 * that moment.
	 */
	static final String statisticsXml =
			"<Presentation><Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\">" +
			"<Column name=\"" + AppContext.terms.getTerm("label.Description") + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>" +
			"<Column name=\"" + AppContext.terms.getTerm("label.Value") + "\"       preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"percentage\"></Column>" +
			"</Type>" +
			"</Presentation>";
	/**
	 * Not final: loadAttributes may replace it with the output of XmlFormCodec.makeReadOnly.
	 * Because the field is static, that replacement stays in place for every later panel in the
	 * same run. The three unnamed leading columns have equal minimum, preferred and maximum sizes
	 * (1, 20 and 22), so their width is fixed.
	 */
	static String attributesXml =
			"<Presentation><Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\">" +
					"<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"  sourceAttribute=\"id\"           type=\"integer\"              ></Column>" +
					"<Column name=\"\"                                                                preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"  sourceAttribute=\"typeAttr\"     type=\"attribute_type\"       ></Column>" +
					"<Column name=\"\"                                                                preferedSize=\"22\" minimumSize=\"22\" maximumSize=\"22\" readOnly=\"true\"  sourceAttribute=\"dynamic\"      type=\"icon_dynamic\"         ></Column>" +
					"<Column name=\"" + AppContext.terms.getTerm("element.Attribute") + "\" preferedSize=\"150\"                  minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"  sourceAttribute=\"name\"         type=\"string\"               ></Column>" +
					"<Column name=\"" + AppContext.terms.getTerm("label.Normal_values") + "\" preferedSize=\"140\"                  minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"  sourceAttribute=\"normalValues\" type=\"string\"               ></Column>" +
			"</Type>" +
			"</Presentation>";
	/**
	 * Column layout for the parameters table, with the same leading id and type columns as the
	 * attributes layout. loadParams may overwrite this static field with a read-only version, and
	 * every later panel then uses that version.
	 */
	static String paramsXml =
			"<Presentation><Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\">" +
					"<Column name=\"\"                                                                   preferedSize=\"1\"                    minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"  sourceAttribute=\"id\"            type=\"integer\"              ></Column>" +
					"<Column name=\"\"                                                                   preferedSize=\"20\"   minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"  sourceAttribute=\"typeAttr\"      type=\"param_type\"           ></Column>" +
					"<Column name=\"" + AppContext.terms.getTerm("label.Param") + "\" preferedSize=\"100\"                  minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"  sourceAttribute=\"name\"          type=\"string\"               ></Column>" +
					"<Column name=\"" + AppContext.terms.getTerm("label.Normal_values") + "\" preferedSize=\"140\"                  minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"  sourceAttribute=\"normalValues\"  type=\"string\"               ></Column>" +
					"<Column name=\"" + AppContext.terms.getTerm("label.Invalid_values") + "\" preferedSize=\"80\"                   minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"  sourceAttribute=\"invalidValues\" type=\"string\"               ></Column>" +
			"</Type>" +
			"</Presentation>";
	/**
	 * Column layout for the custom fields table. loadCustomFields parses it again on each call,
	 * and no code in this class changes it.
	 */
	static String customFieldsXml =
			"<Presentation><Type name=\"CustomFields\" nodeName=\"object\" detailsEnabled=\"false\">" +
					"<Column name=\"\"                                                                    preferedSize=\"1\"                  minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"              type=\"integer\"                 ></Column>" +
					"<Column name=\"\"                                                                    preferedSize=\"20\" minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeCustomField\" type=\"custom_field_type\"       ></Column>" +
					"<Column name=\"" + AppContext.terms.getTerm("label.Name") + "\" preferedSize=\"220\"                minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"            type=\"string\"                  ></Column>" +
					"<Column name=\"" + AppContext.terms.getTerm("label.Type") + "\" preferedSize=\"250\"                minimumSize=\"20\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"type\"            type=\"string\"                  ></Column>" +
					"<Column name=\"" + AppContext.terms.getTerm("label.Mandatory") + "\" preferedSize=\"120\"                minimumSize=\"" + 22 + "\" maximumSize=\"110\"                    readOnly=\"true\"   sourceAttribute=\"mandatory\"       type=\"boolean\"                 ></Column>" +
					"<Column name=\"" + AppContext.terms.getTerm("label.Possible_values") + "\" preferedSize=\"300\"                minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"possibleValues\"  type=\"string\"                  ></Column>" +
					"<Column name=\"" + AppContext.terms.getTerm("label.Default_value") + "\" preferedSize=\"220\"                minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"defaultValue\"    type=\"custom_field_typed_value\"></Column>" +
					"<Column name=\"" + AppContext.terms.getTerm("label.Position") + "\" preferedSize=\"110\"                minimumSize=\"10\"                     maximumSize=\"150\"                    readOnly=\"true\"   sourceAttribute=\"position\"        type=\"integer\"                 ></Column>" +
			"</Type>" +
			"</Presentation>";

	/**
	 * Holds the tabs that buildTabs adds for this node's type. This panel listens to it so that it
	 * can remember the selected tab for each kind of node.
	 */
	final JTabbedPane tabs;

	/**
	 * Set only for test nodes when feature 609 is enabled, and replaced by refreshResults.
	 * getSubItems skips the six result charts while it is null.
	 */
	protected StatisticsPanel3 resultsView;
	/**
	 * Each view field below stays null unless buildTabs or a refresh method built that view for
	 * this node type, which is why disposeComponents checks every one for null.
	 */
	TestDetailPanel5 attributesView;
	TestDetailsPanel paramsView;
	TaskDispatchPanel calendarView;
	DefectStatsPanel statisticsView;
	/**
	 * Built for requirement and test nodes only when the lifecycle has specifications enabled, and
	 * always built for specification nodes. getSubItems checks the same lifecycle flag before it
	 * reads this view's chart.
	 */
	protected ResultChartPanel specCoverageView;
	protected ResultChartPanel reqCoverageView;
	protected ComplianceChartPanel testCoverageView;
	CustomFieldsPanel customFieldsView;

	/**
	 * Passed in by setSelection and applied to the model of each calendar view that resetCalendar
	 * or the step methods rebuild, so the selection survives a reload.
	 */
	private Vector selection;
	/**
	 * Node-kind code set by createRootContext: 1 user, 2 SUT, 3 agent, 4 requirement, 5
	 * specification, 6 SpecNodeData, 7 test, 8 campaign, 9 defect, 10 document, 11 report, and -1
	 * for an unrecognised type.
	 */
	short panelType;

	/**
	 * Lays out the header at the top and the toolbar above the tabs in the centre, then restores
	 * the tab last chosen for this kind of node.
	 */
	public ObjectDetailsPanel(FilterableTreeNode node) {
		super(node);

		//Build the interface
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);

		// The header label and rootId both read the user object as a TestNode, so the node must
		// carry TestNode data.
		TestNode nodeData = (TestNode) node.getUserObject();
		rootId = nodeData.getId();
		extraPanel = new HeaderLabel(nodeData);

		// Must run before buildTabs because it sets panelType, and loadCustomFields passes
		// panelType to each CustomFieldsPanel it creates.
		ToolBarPanel toolBar = createRootContext(node);
		tabs = buildTabs(node);

		JPanel innerPanel = new JPanel(new BorderLayout());
		innerPanel.add(toolBar.getToolBar(), BorderLayout.NORTH);
		innerPanel.add(tabs, BorderLayout.CENTER);
		panel.add(extraPanel.asLabel(), BorderLayout.NORTH);
		panel.add(innerPanel, BorderLayout.CENTER);

		// Add events
		tabs.addChangeListener(this);

		// Select the tab previously selected for this kind of node
		switch (panelType) {
			case 1:
				// setSelectedIndex throws IndexOutOfBoundsException when the stored index is
				// outside the current tab count. For example, index 3 on a pane with two tabs,
				// after a feature-dependent tab was not added. The exception is ignored, so the
				// pane keeps its current selection.
				try {
					tabs.setSelectedIndex(AppContext.userTabIndex);
				} catch (Exception ignore) {
				}
				break;
			case 2:
				try {
					tabs.setSelectedIndex(AppContext.sutTabIndex);
				} catch (Exception ignore) {
				}
				break;
			case 3:
				try {
					tabs.setSelectedIndex(AppContext.agentTabIndex);
				} catch (Exception ignore) {
				}
				break;
			case 4:
				try {
					tabs.setSelectedIndex(AppContext.requirementTabIndex);
				} catch (Exception ignore) {
				}
				break;
			case 5:
				try {
					tabs.setSelectedIndex(AppContext.specificationTabIndex);
				} catch (Exception ignore) {
				}
				break;
			case 6:
				try {
					tabs.setSelectedIndex(AppContext.projectTabIndex);
				} catch (Exception ignore) {
				}
				break;
			case 7:
				try {
					tabs.setSelectedIndex(AppContext.testTabIndex);
				} catch (Exception ignore) {
				}
				break;
			case 8:
				try {
					tabs.setSelectedIndex(AppContext.campaignTabIndex);
				} catch (Exception ignore) {
				}
				break;
			case 10:
				try {
					tabs.setSelectedIndex(AppContext.documentTabIndex);
				} catch (Exception ignore) {
				}
				break;
			case 11:
				try {
					tabs.setSelectedIndex(AppContext.reportTabIndex);
				} catch (Exception ignore) {
				}
				break;
			// Defect nodes (9) and unrecognised nodes (-1) both land here and share
			// defaultTabIndex; stateChanged uses the same grouping.
			default:
				try {
					tabs.setSelectedIndex(AppContext.defaultTabIndex);
				} catch (Exception ignore) {
				}
				break;
		}
	}

	/**
	 * Builds the toolbar flags for the node's type. Only slots 6 and 16 of the 17-slot array are
	 * written. Each value is a distinct power of two added at most once per branch, so each +=
	 * acts as setting a bit. Example: a test node with features 102 and 1011 both enabled gives
	 * slot 6 = 1 and slot 16 = 2 + 8192 = 8194.
	 */
	private ToolBarPanel createRootContext(FilterableTreeNode node) {
		// Item flags per toolbar, enabled according to the node type and the user's rights
		long[] contextItems = new long[17];

		// Reset to -1 so that an unrecognised user object leaves the panel in the unknown state;
		// the constructor and stateChanged then use defaultTabIndex for it.
		panelType = -1;
		Object nodeData = node.getUserObject();
		if (nodeData instanceof UserNodeData) {
			panelType = 1;
			if (AppContext.isFeatureEnabled(101)) {
				contextItems[6] += 2;
			}
		} else if (nodeData instanceof SutNodeData) {
			panelType = 2;
			if (AppContext.isFeatureEnabled(101)) {
				contextItems[6] += 2;
			}
			if (AppContext.isFeatureEnabled(906)) {
				contextItems[16] += 4;
			}
		} else if (nodeData instanceof AgentNodeData) {
			panelType = 3;
			if (AppContext.isFeatureEnabled(1001)) {
				contextItems[6] += 4;
			}
		} else if (nodeData instanceof ReportNodeData) {
			panelType = 11;
			if (AppContext.isFeatureEnabled(1301)) {
				contextItems[6] += 4;
			}
		} else if (nodeData instanceof DocumentNodeData) {
			panelType = 10;
			if (AppContext.isFeatureEnabled(1201)) {
				contextItems[6] += 4;
			}
		} else if (nodeData instanceof RequirementNodeData) {
			panelType = 4;
			// Requirement flags depend on the global view mode. Modes 1 and 2 both add 4 to slot 6
			// and 8 to slot 16 when their features are enabled, only mode 1 also adds 1024, mode 6
			// can only add 8, and any other mode adds nothing.
			switch (AppContext.requirementViewMode) {
			case 1:
				contextItems[16] += 1024;
				if (AppContext.isFeatureEnabled(401)) {
					contextItems[6] += 4;
				}
				if (AppContext.isFeatureEnabled(902)) {
					contextItems[16] += 8;
				}
				break;
			case 2:
				if (AppContext.isFeatureEnabled(401)) {
					contextItems[6] += 4;
				}
				if (AppContext.isFeatureEnabled(902)) {
					contextItems[16] += 8;
				}
				break;
			case 6:
				if (AppContext.isFeatureEnabled(902)) {
					contextItems[16] += 8;
				}
				break;
			default:
				break;
			}
		} else if (nodeData instanceof SpecificationNode) {
			panelType = 5;
			if (AppContext.isFeatureEnabled(501)) {
				contextItems[6] += 4;
			}
			if (AppContext.isFeatureEnabled(903)) {
				contextItems[16] += 16;
			}
			// Added without a feature check, so every specification toolbar carries this bit; the
			// SpecNodeData and test branches below do the same with 4096 and 8192.
			contextItems[16] += 2048;
		} else if (nodeData instanceof SpecNodeData) {
			panelType = 6;
			if (AppContext.isFeatureEnabled(1101)) {
				contextItems[6] += 4;
			}
			if (AppContext.isFeatureEnabled(905)) {
				contextItems[16] += 32;
			}
			contextItems[16] += 4096;
		} else if (nodeData instanceof TestNodeData2) {
			panelType = 7;
			if (AppContext.isFeatureEnabled(102)) {
				contextItems[6] += 1;
			}
			if (AppContext.isFeatureEnabled(1011)) {
				contextItems[16] += 2;
			}
			contextItems[16] += 8192;
		} else if (nodeData instanceof CampaignNodeData) {
			panelType = 8;
			if (AppContext.isFeatureEnabled(701)) {
				contextItems[6] += 4;
			}
		} else if (nodeData instanceof DefectNodeData) {
			panelType = 9;
			// Defect flags also depend on the global view mode. Mode 1 can add 4 and 64 and always
			// adds 16384, mode 2 can add 4, mode 4 can add 8192 to slot 6 and 64 to slot 16, mode
			// 6 can add 64, and other modes add nothing.
			switch (AppContext.defectViewMode) {
			case 1:
				if (AppContext.isFeatureEnabled(801)) {
					contextItems[6] += 4;
				}
				if (AppContext.isFeatureEnabled(904)) {
					contextItems[16] += 64;
				}
				contextItems[16] +=  16384;
				break;
			case 2:
				if (AppContext.isFeatureEnabled(801)) {
					contextItems[6] += 4;
				}
				break;
			case 4:
				if (AppContext.isFeatureEnabled(802)) {
					contextItems[6] +=8192;
				}
				if (AppContext.isFeatureEnabled(906)) {
					contextItems[16] += 64;
				}
				break;
			case 6:
				if (AppContext.isFeatureEnabled(906)) {
					contextItems[16] += 64;
				}
				break;
			default:
				break;
			}
		} else {
			// An unrecognised node type is only traced. The toolbar is still built, with all flags
			// zero and panelType -1.
			CTraceUtils.trace((short) 1, true, "[panel root    ]  ", "Cast error...");
		}

		// The toolbar receives this panel as its owner together with the flags and the kind code.
		return new ToolBarPanel(this, contextItems, panelType);
	}

	/**
	 * Adds the tabs for the node's type. Agent, document, SpecNodeData, campaign and report nodes
	 * get no tabs here, so their pane is empty. The checks here must stay in step with
	 * getSubItems, which reads only the views built for the same panelType and view mode.
	 */
	private JTabbedPane buildTabs(FilterableTreeNode node) {
		JTabbedPane tabPane = new JTabbedPane();
		tabPane.setBorder(AppContext.tabBorder);
		Object nodeData = node.getUserObject();
		if (nodeData instanceof UserNodeData) {
			if (AppContext.isFeatureEnabled(207)) {
				// Builds calendarView for the current date; the next line reads that field
				// straight away.
				loadCalendar((short) 2, Calendar.getInstance());
				tabPane.addTab(AppContext.terms.getTerm("label.Calendar"), null, calendarView.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_user_calendar"));
			}
		} else if (nodeData instanceof SutNodeData) {
			// A custom-fields tab is added only when a panel named CUSTOM_FIELDS is cached and one
			// of two features is enabled. The same pattern repeats below with different feature
			// ids and target codes.
			if ((AppContext.cachedPanelsByName.get("CUSTOM_FIELDS") != null) &&
					(AppContext.isFeatureEnabled(320) || AppContext.isFeatureEnabled(333))) {
				tabPane.addTab(AppContext.terms.getTerm("label.Custom_fields"), null, loadCustomFields((short) 11).getPanel2(), AppContext.terms.getTerm("tooltip.item._set", "label.the_custom_fields"));
			}
		} else if (nodeData instanceof AgentNodeData) {
		} else if (nodeData instanceof DocumentNodeData) {
		} else if (nodeData instanceof RequirementNodeData) {
			// Requirement tabs: a traceability matrix, then a Coverage tab that holds a nested
			// pane with the specification coverage (when the lifecycle has it) and the test
			// coverage.
			JPanel matrixPanel = createRequirementsMatrixPanel();
			tabPane.addTab(AppContext.terms.getTerm("label.Traceability_Matrix"), null, matrixPanel, AppContext.terms.getTerm("tooltip.item._get", "label.the_traceability_matrix"));
			JTabbedPane coverageTabs = new JTabbedPane();
			coverageTabs.setBorder(AppContext.innerBorder);
			if (AppContext.lifecycle.isSpecificationInLifecycleEnabled()) {
				this.specCoverageView = createRequirementSpecCoverage("3");
				coverageTabs.addTab(AppContext.terms.getTerm("label.Coverage_specs"), null, specCoverageView.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
			}
			this.testCoverageView = createRequirementTestCoverage("3");
			coverageTabs.addTab(AppContext.terms.getTerm("label.Coverage_tests"), null, testCoverageView.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
			JPanel coveragePanel = new JPanel(new BorderLayout());
			coveragePanel.setBorder(AppContext.innerBorder);
			coveragePanel.add(coverageTabs, BorderLayout.CENTER);
			tabPane.addTab(AppContext.terms.getTerm("label.Coverage"), null, coveragePanel, AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
			// Only requirement view mode 1 gets a custom-fields tab.
			switch (AppContext.requirementViewMode) {
			case 1:
				if ((AppContext.cachedPanelsByName.get("CUSTOM_FIELDS") != null) &&
						(AppContext.isFeatureEnabled(440) || AppContext.isFeatureEnabled(453))) {
					tabPane.addTab(AppContext.terms.getTerm("label.Custom_fields"), null, loadCustomFields((short) 4).getPanel2(), AppContext.terms.getTerm("tooltip.item._set", "label.the_custom_fields"));
				}
				break;
			default:
				break;
			}
		} else if (nodeData instanceof SpecificationNode) {
			// Specification tabs: a traceability matrix, then nested coverage by tests and by
			// requirements; the test coverage is kept in specCoverageView.
			JPanel matrixPanel = createTestMatrixPanel();
			this.specCoverageView = createSpecificationTestCoverage("4");
			tabPane.addTab(AppContext.terms.getTerm("label.Traceability_Matrix"), null, matrixPanel, AppContext.terms.getTerm("tooltip.item._get", "label.the_traceability_matrix"));
			JTabbedPane coverageTabs = new JTabbedPane();
			coverageTabs.setBorder(AppContext.innerBorder);
			this.specCoverageView = createSpecificationTestCoverage("4");
			coverageTabs.addTab(AppContext.terms.getTerm("label.Coverage_tests"), null, specCoverageView.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
			this.reqCoverageView = createSpecificationReqCoverage("4");
			coverageTabs.addTab(AppContext.terms.getTerm("label.Coverage_reqs"), null, reqCoverageView.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
			JPanel coveragePanel = new JPanel(new BorderLayout());
			coveragePanel.setBorder(AppContext.innerBorder);
			coveragePanel.add(coverageTabs, BorderLayout.CENTER);
			tabPane.addTab(AppContext.terms.getTerm("label.Coverage"), null, coveragePanel, AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
			if ((AppContext.cachedPanelsByName.get("CUSTOM_FIELDS") != null) &&
					(AppContext.isFeatureEnabled(540) || AppContext.isFeatureEnabled(553))) {
				tabPane.addTab(AppContext.terms.getTerm("label.Custom_fields"), null, loadCustomFields((short) 5).getPanel2(), AppContext.terms.getTerm("tooltip.item._set", "label.the_custom_fields"));
			}
		} else if (nodeData instanceof SpecNodeData) {
		} else if (nodeData instanceof TestNodeData2) {
			StatisticsPanel3 resultsView = null;
			TestDetailPanel5 attributesView = null;
			// The results window starts 183 days before now and ends one day after now. For
			// DAY_OF_WEEK, Calendar.add shifts by whole days, so from = now − 183 days and to =
			// now + 1 day. The interval argument is -1.
			if (AppContext.isFeatureEnabled(609)) {
				Calendar from = Calendar.getInstance();
				from.add(Calendar.DAY_OF_WEEK, -183);
				Calendar to = Calendar.getInstance();
				to.add(Calendar.DAY_OF_WEEK, 1);
				// Assigns the field that getSubItems and disposeComponents read.
				this.resultsView = createResults(from, to, -1);
				tabPane.addTab(AppContext.terms.getTerm("label.Results"), null, this.resultsView.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_results"));
			}
			// Coverage for a test node holds the specification coverage only when the lifecycle
			// enables it, and always holds the requirement coverage.
			JTabbedPane coverageTabs = new JTabbedPane();
			coverageTabs.setBorder(AppContext.innerBorder);
			if (AppContext.lifecycle.isSpecificationInLifecycleEnabled()) {
				this.specCoverageView = createTestSpecCoverage("5");
				coverageTabs.addTab(AppContext.terms.getTerm("label.Coverage_specs"), null, specCoverageView.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
			}
			this.reqCoverageView = createTestReqCoverage("5");
			coverageTabs.addTab(AppContext.terms.getTerm("label.Coverage_reqs"), null, reqCoverageView.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
			JPanel coveragePanel = new JPanel(new BorderLayout());
			coveragePanel.setBorder(AppContext.innerBorder);
			coveragePanel.add(coverageTabs, BorderLayout.CENTER);
			tabPane.addTab(AppContext.terms.getTerm("label.Coverage"), null, coveragePanel, AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
			if (AppContext.isFeatureEnabled(613)) {
				tabPane.addTab(AppContext.terms.getTerm("element.Attributes"), null, loadAttributes().getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "element.the_attributes"));
			}
			if (AppContext.isFeatureEnabled(641)) {
				tabPane.addTab(AppContext.terms.getTerm("label.Params"), null, loadParams().getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_params"));
			}
			if ((AppContext.cachedPanelsByName.get("CUSTOM_FIELDS") != null) &&
					(AppContext.isFeatureEnabled(640) || AppContext.isFeatureEnabled(654))) {
				tabPane.addTab(AppContext.terms.getTerm("label.Custom_fields"), null, loadCustomFields((short) 7).getPanel2(), AppContext.terms.getTerm("tooltip.item._set", "label.the_custom_fields"));
			}
		} else if (nodeData instanceof CampaignNodeData) {
		} else if (nodeData instanceof ReportNodeData) {
		} else if (nodeData instanceof DefectNodeData) {
			// Only defect view mode 1 builds the statistics and custom-fields tabs, and
			// getSubItems exports defect charts only in the same mode.
			switch (AppContext.defectViewMode) {
				case 1:
					// The statistics window spans from 00:00:01 fourteen days ago to 23:59:59
					// today. The milliseconds keep the value of the current instant, because only
					// hour, minute and second are set.
					Calendar from = Calendar.getInstance();
					from.add(Calendar.DAY_OF_WEEK, -14);
					from.set(Calendar.HOUR_OF_DAY, 0);
					from.set(Calendar.MINUTE, 0);
					from.set(Calendar.SECOND, 1);
					Calendar to = Calendar.getInstance();
					to.set(Calendar.HOUR_OF_DAY, 23);
					to.set(Calendar.MINUTE, 59);
					to.set(Calendar.SECOND, 59);
					this.statisticsView = loadStatistics(from, to);
					tabPane.addTab(AppContext.terms.getTerm("label.Statistics"), null, statisticsView.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_statistics"));
					if ((AppContext.cachedPanelsByName.get("CUSTOM_FIELDS") != null) &&
							(AppContext.isFeatureEnabled(850) || AppContext.isFeatureEnabled(862))) {
						tabPane.addTab(AppContext.terms.getTerm("label.Custom_fields"), null, loadCustomFields((short) 10).getPanel2(), AppContext.terms.getTerm("tooltip.item._set", "label.the_custom_fields"));
					}
					break;
				default:
					break;
			}
		} else {
			// Same trace as in createRootContext; the empty pane is returned.
			CTraceUtils.trace((short) 1, true, "[panel root    ]  ", "Cast error...");
		}
		return tabPane;
	}

	/**
	 * Callers pass a start date, an end date and an interval. The map built here goes from "name
	 * version" to node id. Every value in AppContext.getNodesById must carry SutNodeData, or the
	 * cast throws ClassCastException. Only nodes whose type is 11 are added, for example name
	 * "Portal" with version "2.1" gives the key "Portal 2.1". When two nodes produce the same key,
	 * the one visited last wins.
	 */
	private StatisticsPanel3 createResults(Calendar from,
										   Calendar displayedFrom,
										   int displayInterval) {
		// Load the data
		Vector users = ServiceLocator.getAuthService().getAllUsers();
		Vector groups = ServiceLocator.getAuthService().getAllGroups();

		Iterator values = AppContext.getNodesById().values().iterator();
		Hashtable namesInVersions = new Hashtable();
		while (values.hasNext()) {
			FilterableTreeNode node = (FilterableTreeNode) values.next();
			SutNodeData nodeData = (SutNodeData) node.getUserObject();
			if (nodeData.getType() == 11) {
				namesInVersions.put(nodeData.getSutName() + " " + nodeData.getVersion(), nodeData.getId());
			}
		}
		// The results query takes the user list and the coverage query takes the group list. The
		// first child of each parsed document becomes one of the two nodes passed to
		// StatisticsPanel3.
		Document diagram = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getResultsXml(from, displayedFrom, users, displayInterval));
		Node presentation = diagram.getFirstChild();
		diagram = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCoverageXml(from, displayedFrom, groups, displayInterval));
		Node diagram2 = diagram.getFirstChild();
		// Builds a new view on each call; refreshResults relies on this to replace the old view.
		return new StatisticsPanel3(this, null, from, displayedFrom, presentation, diagram2, namesInVersions, displayInterval);
	}

	/**
	 * Builds a new attributes view from the column layout and the database's attribute model, and
	 * stores it in attributesView as well as returning it.
	 */
	private TestDetailPanel5 loadAttributes() {
		if (!AppContext.isFeatureEnabled(613)) {
			// Rewrites the static layout, so the read-only form is used by this call and by every
			// later one.
			attributesXml = XmlFormCodec.makeReadOnly(attributesXml);
		}
		Document diagram = CXmlDocumentFactory.createXMLDoc(attributesXml);
		Node presentation = diagram.getFirstChild();

		diagram = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getAttributesXml());
		Node model = diagram.getFirstChild();
		attributesView = new TestDetailPanel5(
				this, presentation, model);
		return attributesView;
	}

	/**
	 * Builds a new parameters view the same way as loadAttributes and stores it in paramsView.
	 */
	private TestDetailsPanel loadParams() {
		if (!AppContext.isFeatureEnabled(641)) {
			paramsXml = XmlFormCodec.makeReadOnly(paramsXml);
		}
		Document diagram = CXmlDocumentFactory.createXMLDoc(paramsXml);
		Node presentation = diagram.getFirstChild();

		diagram = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getParamsXml());
		Node model = diagram.getFirstChild();
		paramsView = new TestDetailsPanel(
				this, presentation, model);
		return paramsView;
	}

	/**
	 * The SpecDisplayPanel is not kept in a field; only its Swing panel is returned, so
	 * disposeComponents does not reach it.
	 */
	public JPanel createRequirementsMatrixPanel() {
		SpecDisplayConfigA distributions = AppContext.getDisplayConfigA();
		SpecDisplayConfigB filters = AppContext.getDisplayConfigB();
		SpecDisplayConfigC coverage = AppContext.getDisplayConfigC();
		// The three display configurations come from AppContext and are passed in the order
		// distributions, filters, coverage.
		BasePanel desktop = new SpecDisplayPanel(ObjectDetailsPanel.this, null, distributions, filters, coverage);
		return desktop.getPanel2();
	}

	/**
	 * Same shape as createRequirementsMatrixPanel, using the tree configurations and a
	 * TestSpecTreePanel.
	 */
	public JPanel createTestMatrixPanel() {
		TestTreeConfigA distributions = AppContext.getTreeConfigA();
		TestTreeConfigB filters = AppContext.getTreeConfigB();
		TestTreeConfigC coverage = AppContext.getTreeConfigC();
		BasePanel desktop = new TestSpecTreePanel(ObjectDetailsPanel.this, null, distributions, filters, coverage);
		return desktop.getPanel2();
	}

	/**
	 * Replaces calendarView on every call. Callers that pass calendarView.getCalendar() evaluate
	 * it before the call, so the date comes from the old view and the new view is built around it.
	 */
	private void loadCalendar(short displayType,
							  Calendar displayedFrom) {
		// The calendar template is cloned with kind code 15, and indexNodes fills the two tables
		// by user id and by user name for the new view.
		FilterableTreeNode root = NodeTree.cloneTree((short) 15, AppContext.getCalendarTemplate());
		Hashtable usersById = new Hashtable();
		Hashtable usersByName = new Hashtable();
		NodeTree.indexNodes(root, usersById, usersByName);
		calendarView = new TaskDispatchPanel(this, null, root, usersById, usersByName, false, AppContext.calendarViewMode, displayedFrom);
	}

	/**
	 * Runs four statistics queries that differ only in their second code (1, 3, 2, 4). The four
	 * results are passed in the order the DefectStatsPanel constructor expects: percentage,
	 * individual, absolute, resolution rate.
	 */
	private DefectStatsPanel loadStatistics(Calendar from, Calendar to) {
		Document diagram = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getStatisticsXml((short) 1, (short) 1, "", from, to));
		Node solvingPercentage = diagram.getFirstChild();
		diagram = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getStatisticsXml((short) 1, (short) 3, "", from, to));
		Node solvingIndividual = diagram.getFirstChild();
		diagram = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getStatisticsXml((short) 1, (short) 2, "", from, to));
		Node solvingAbsolute = diagram.getFirstChild();
		diagram = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getStatisticsXml((short) 1, (short) 4, "", from, to));
		Node resolutionRate = diagram.getFirstChild();
		// Each included set of statuses, severities and priorities is paired with an excluded set,
		// all taken from IssueFieldCodes.
		Vector targetTypes = IssueFieldCodes.openStatuses();
		Vector excludedTypes = IssueFieldCodes.closedStatuses();
		Vector severities = IssueFieldCodes.highSeverities();
		Vector excludedSeverities = IssueFieldCodes.lowSeverities();
		Vector priorities = IssueFieldCodes.highPriorities();
		Vector excludedPriorities = IssueFieldCodes.lowPriorities();
		statisticsView = new DefectStatsPanel(ObjectDetailsPanel.this, null, from, to, solvingPercentage, solvingIndividual, solvingAbsolute, resolutionRate, targetTypes, excludedTypes, severities, excludedSeverities, priorities, excludedPriorities);
		return statisticsView;
	}

	/**
	 * target selects which custom fields the database returns. The callers here pass 11 for SUT, 4
	 * for requirement, 5 for specification, 7 for test and 10 for defect nodes. panelType must
	 * already be set, because it is passed to the view.
	 */
	private CustomFieldsPanel loadCustomFields(short target) {
		Document diagram = CXmlDocumentFactory.createXMLDoc(customFieldsXml);
		Node presentation = diagram.getFirstChild();
		diagram = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCustomFieldsXml(target));
		Node model = diagram.getFirstChild();
		customFieldsView = new CustomFieldsPanel(this, presentation, model, panelType);
		return customFieldsView;
	}

	/**
	 * Stores the selection that the calendar reload methods apply to each new calendar model.
	 */
	public void setSelection(Vector selection) {
		this.selection = selection;
	}

	@Override
	public Vector getSubItems(String currentPath) {
		Vector objects = new Vector();
		Component items;
		File imageFile;

		switch (panelType) {
		case 4:
			// Uses the same lifecycle check as buildTabs, so specCoverageView is only read when it
			// was built.
			if (AppContext.lifecycle.isSpecificationInLifecycleEnabled()) {
				items = specCoverageView.getChart();
				items = Utilities.cloneChart(items);
				imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "coverage_bar_specification.jpg", 320, 200);
				if (imageFile != null) {
					objects.add(imageFile);
				}
			}
			items = testCoverageView.getChart();
			items = Utilities.cloneChart(items);
			imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "coverage_bar_test.jpg", 320, 200);
			if (imageFile != null) {
				objects.add(imageFile);
			}
			break;
		case 5:
			// For a specification node, specCoverageView holds the test coverage, hence the file
			// name.
			items = specCoverageView.getChart();
			items = Utilities.cloneChart(items);
			imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "coverage_bar_test.jpg", 320, 200);
			if (imageFile != null) {
				objects.add(imageFile);
			}
			break;
		case 7:
			if (AppContext.lifecycle.isSpecificationInLifecycleEnabled()) {
				items = specCoverageView.getChart();
				items = Utilities.cloneChart(items);
				imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "coverage_bar_test.jpg", 320, 200);
				if (imageFile != null) {
					objects.add(imageFile);
				}
			}
			items = reqCoverageView.getChart();
			items = Utilities.cloneChart(items);
			imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "coverage_bar_requirement.jpg", 320, 200);
			if (imageFile != null) {
				objects.add(imageFile);
			}
			// The dependency graph is built on each call and saved through saveGraphAsJpeg without
			// cloning.
			Component dependencyGraph = DialogActions.buildDependencyGraph(false).getGraph();
			imageFile = Utilities.saveGraphAsJpeg(dependencyGraph, currentPath + File.separator + "dependencies.jpg");
			if (imageFile != null) {
				objects.add(imageFile);
			}
			// resultsView is null when feature 609 was disabled at build time; the six result
			// charts are then skipped.
			if (resultsView == null) {
				break;
			}
			// Line charts are saved at 400×250, percentage charts at 400×250 and pie charts at
			// 300×300.
			items = resultsView.getTestsTrendChart();
			items = Utilities.cloneChart(items);
			imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "test_results_line.jpg", 400, 250);
			if (imageFile != null) {
				objects.add(imageFile);
			}
			items = resultsView.getTestsDistributionChart();
			items = Utilities.cloneChart(items);
			imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "test_results_percentage.jpg", 400, 250);
			if (imageFile != null) {
				objects.add(imageFile);
			}
			items = resultsView.getTestsRatioChart();
			items = Utilities.cloneChart(items);
			imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "test_results_piechart.jpg", 300, 300);
			if (imageFile != null) {
				objects.add(imageFile);
			}
			items = resultsView.getTestcasesTrendChart();
			items = Utilities.cloneChart(items);
			imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "testcase_results_line.jpg", 400, 250);
			if (imageFile != null) {
				objects.add(imageFile);
			}
			items = resultsView.getTestcasesDistributionChart();
			items = Utilities.cloneChart(items);
			imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "testcase_results_percentage.jpg", 400, 250);
			if (imageFile != null) {
				objects.add(imageFile);
			}
			items = resultsView.getTestcasesRatioChart();
			items = Utilities.cloneChart(items);
			imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "testcase_results_piechart.jpg", 300, 300);
			if (imageFile != null) {
				objects.add(imageFile);
			}
			break;
		case 9:
			// Only defect view mode 1 built statisticsView in buildTabs, so only that mode exports
			// the eight status, severity and priority charts and the two rate charts.
			switch (AppContext.defectViewMode) {
			case 1:
				items = statisticsView.getActiveStatusChart();
				items = Utilities.cloneChart(items);
				imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "chart_active_major_graph.jpg", 400, 250);
				if (imageFile != null) {
					objects.add(imageFile);
				}
				items = statisticsView.getPassiveStatusChart();
				items = Utilities.cloneChart(items);
				imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "chart_active_major_pie.jpg", 320, 200);
				if (imageFile != null) {
					objects.add(imageFile);
				}
				items = statisticsView.getActiveSeverityChart();
				items = Utilities.cloneChart(items);
				imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "chart_active_minor_graph.jpg", 400, 250);
				if (imageFile != null) {
					objects.add(imageFile);
				}
				items = statisticsView.getPassiveSeverityChart();
				items = Utilities.cloneChart(items);
				imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "chart_active_minor_pie.jpg", 320, 200);
				if (imageFile != null) {
					objects.add(imageFile);
				}
				items = statisticsView.getActivePriorityChart();
				items = Utilities.cloneChart(items);
				imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "chart_active_high_graph.jpg", 400, 250);
				if (imageFile != null) {
					objects.add(imageFile);
				}
				items = statisticsView.getPassivePriorityChart();
				items = Utilities.cloneChart(items);
				imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "chart_active_high_pie.jpg", 320, 200);
				if (imageFile != null) {
					objects.add(imageFile);
				}
				items = statisticsView.getActiveChart4();
				items = Utilities.cloneChart(items);
				imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "chart_active_low_graph.jpg", 400, 250);
				if (imageFile != null) {
					objects.add(imageFile);
				}
				items = statisticsView.getPassiveChart4();
				items = Utilities.cloneChart(items);
				imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "chart_active_low_pie.jpg", 320, 200);
				if (imageFile != null) {
					objects.add(imageFile);
				}
				items = statisticsView.getActiveDaysChart();
				items = Utilities.cloneChart(items);
				imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "chart_rates_absolute.jpg", 400, 250);
				if (imageFile != null) {
					objects.add(imageFile);
				}
				items = statisticsView.getResolutionRateChart();
				items = Utilities.cloneChart(items);
				imageFile = Utilities.saveChartAsJpeg(items, currentPath + File.separator + "chart_rates_relative.jpg", 400, 250);
				if (imageFile != null) {
					objects.add(imageFile);
				}
				break;
			default:
				break;
			}
			break;
		}
		return objects;
	}

	/**
	 * Rebuilds the results view for the new window. The queued FirstTabRefresher2 gets this panel
	 * and runs on the event thread after this method returns, so it sees the new field.
	 */
	public void refreshResults(Calendar from,
							   Calendar to,
							   int displayInterval) {
		this.resultsView = createResults(from, to, displayInterval);
		SwingUtilities.invokeLater(new FirstTabRefresher2(this));
	}

	/**
	 * Reloads the attributes view, which may rewrite the static layout to read-only, then queues
	 * TabSwapRefresher.
	 */
	public void refreshAttributes() {
		attributesView = loadAttributes();
		SwingUtilities.invokeLater(new TabSwapRefresher(this));
	}

	public void refreshParams() {
		paramsView = loadParams();
		SwingUtilities.invokeLater(new TabRefresher3(this));
	}

	/**
	 * Rebuilds the calendar with the default calendar type at the date of the current view,
	 * reapplies the stored selection and queues the tab update. It does nothing when feature 207
	 * is off, which is also when no calendar view exists.
	 */
	public void resetCalendar() {
		if (AppContext.isFeatureEnabled(207)) {
			loadCalendar(AppContext.defaultCalendarType, calendarView.getCalendar());
			calendarView.getModel().setSelection(selection);
			refreshCalendarView();
		}
	}

	public void stepCalendarBack() {
		if (AppContext.isFeatureEnabled(207)) {
			// refreshSelection on the current model returns the calendar type, and getDateBefore
			// moves the current date back by one step of that type. Both are read from the old
			// view before loadCalendar replaces it.
			short currentType = ((CalendarTreeView) calendarView.getModel()).refreshSelection();
			loadCalendar(currentType, CalendarTreeModel.getDateBefore(calendarView.getCalendar(), currentType));
			calendarView.getModel().setSelection(selection);
			refreshCalendarView();
		}
	}

	public void stepCalendarForward() {
		if (AppContext.isFeatureEnabled(207)) {
			// Mirrors stepCalendarBack, using getDateAfter to move one step forward.
			short currentType = ((CalendarTreeView) calendarView.getModel()).refreshSelection();
			loadCalendar(currentType, CalendarTreeModel.getDateAfter(calendarView.getCalendar(), currentType));
			calendarView.getModel().setSelection(selection);
			refreshCalendarView();
		}
	}

	/**
	 * Queues FirstTabUpdater on the event thread so that the tab is updated after the new calendar
	 * view has been stored.
	 */
	private void refreshCalendarView() {
		SwingUtilities.invokeLater(new FirstTabUpdater(this));
	}

	/**
	 * The cast requires this panel's node to carry DefectNodeData. The statistics view is rebuilt
	 * for the new window before SecondTabUpdater is queued.
	 */
	public void refreshStatistics(Calendar from, Calendar to) {
		DefectNodeData nodeData = (DefectNodeData) node.getUserObject();
		statisticsView = loadStatistics(from, to);
		SwingUtilities.invokeLater(new SecondTabUpdater(this));
	}

	/**
	 * Does not reload the custom fields; it only queues TabSelectionUpdater2 with this panel.
	 */
	public void refreshCustomFields() {
		SwingUtilities.invokeLater(new TabSelectionUpdater2(this));
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		JTabbedPane modificationSource = (JTabbedPane) e.getSource();
		int modificationIndex = modificationSource.getSelectedIndex();
		switch (panelType) {
		case 1:
			AppContext.userTabIndex = modificationIndex;
			break;
		case 2:
			AppContext.sutTabIndex = modificationIndex;
			break;
		case 3:
			AppContext.agentTabIndex = modificationIndex;
			break;
		case 4:
			AppContext.requirementTabIndex = modificationIndex;
			break;
		case 5:
			AppContext.specificationTabIndex = modificationIndex;
			break;
		case 6:
			AppContext.projectTabIndex = modificationIndex;
			break;
		case 7:
			AppContext.testTabIndex = modificationIndex;
			break;
		case 8:
			AppContext.campaignTabIndex = modificationIndex;
			break;
		case 10:
			AppContext.documentTabIndex = modificationIndex;
			break;
		case 11:
			AppContext.reportTabIndex = modificationIndex;
			break;
		// Defect and unrecognised nodes share defaultTabIndex, matching the constructor.
		default:
			AppContext.defaultTabIndex = modificationIndex;
		}
	}

	@Override
	public void disposeComponents() {
		if (statisticsView != null) {
			statisticsView.init();
		}
		if (resultsView != null) {
			resultsView.init();
		}
		if (attributesView != null) {
			attributesView.init();
		}
		if (paramsView != null) {
			paramsView.init();
		}
		if (calendarView != null) {
			calendarView.init();
		}
		if (specCoverageView != null) {
			specCoverageView.init();
		}
		if (testCoverageView != null) {
			testCoverageView.init();
		}
		if (reqCoverageView != null) {
			reqCoverageView.init();
		}
		if (customFieldsView != null) {
			customFieldsView.init();
		}
	}
}
