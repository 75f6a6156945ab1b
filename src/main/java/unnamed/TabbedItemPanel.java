/*
 * Builds the Swing view for one selected tree node: a header label, a toolbar whose permission
 * slots come from the node's data type and the user's rights, and a tabbed pane whose tabs depend
 * on that same type plus rights, licences and tracking settings. The constructor runs
 * buildRootData before buildTabs because buildRootData sets panelType, which
 * createCustomFieldsPanel hands on to each custom fields panel. The selected tab index is kept per
 * item type in AppContext: it is restored when the panel is built and written back on every tab
 * change. Reload methods rebuild one sub-panel on the calling thread and queue a tab update with
 * SwingUtilities.invokeLater. getOptions exports the charts built for the node as JPEG files into
 * a directory, and onOpen initialises whichever sub-panels were built.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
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

public class TabbedItemPanel extends BaseNodePanel implements IConstantsStyle, DisplayLevelsConstants, ChangeListener, OptionSource, ChoiceValues {

    /**
     * Static initialiser: the header terms are looked up once, when the class is first loaded, so
     * AppContext.translator must be ready by then. A later language change does not rename these
     * columns.
     */
    static final String statisticsPresentation = "<Presentation>" +
            "<Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\">" +
              "<Column name=\"" + AppContext.translator.getTerm("label.Description") +  "\"" +
                      " preferedSize=\"200\"" +
                      " minimumSize=\"100\"" +
                      " maximumSize=\"2000\"" +
                      " readOnly=\"true\"" +
                      " sourceAttribute=\"property\"" +
                      " type=\"string\"></Column>" +
              "<Column name=\"" + AppContext.translator.getTerm("label.Value") +  "\"" +
                      "       preferedSize=\"100\"" +
                      " minimumSize=\"50\"" +
                      "  maximumSize=\"1000\"" +
                      " readOnly=\"true\"" +
                      " sourceAttribute=\"value\"" +
                      " type=\"percentage\"></Column>" +
            "</Type>" +
            "</Presentation>";

    /**
     * Non-final on purpose: createAttributesPanel replaces this string with the
     * XmlObjectCodec.markReadOnly version when right 613 is missing. Because the field is static,
     * that replacement lasts for every later TabbedItemPanel in the same class loader. The first
     * three columns have empty names and fixed widths of 1, 20 and 22 for the id, type and dynamic
     * icon cells. Only the attribute and normal values headers are translated, once, at class
     * load.
     */
    static String attributesPresentation =
            "<Presentation><Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"  sourceAttribute=\"id\"           type=\"integer\"              ></Column><Column name=\"\"                                                                preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"  sourceAttribute=\"typeAttr\"     type=\"attribute_type\"       ></Column><Column name=\"\"                                                                preferedSize=\"22\" minimumSize=\"22\" maximumSize=\"22\" readOnly=\"true\"  sourceAttribute=\"dynamic\"      type=\"icon_dynamic\"         ></Column><Column name=\"" +
            AppContext.translator.getTerm("element.Attribute") +
            "\" preferedSize=\"150\"                  minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"  sourceAttribute=\"name\"         type=\"string\"               ></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Normal_values") +
            "\" preferedSize=\"140\"                  minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"  sourceAttribute=\"normalValues\" type=\"string\"               ></Column>" +
            "</Type>" +
            "</Presentation>";

    /**
     * Same layout scheme as attributesPresentation. createParamsPanel may replace it with a
     * read-only marked version when right 641 is missing, and that change is shared by all
     * instances. The five columns read the id, typeAttr, name, normalValues and invalidValues
     * attributes of each object node.
     */
    static String paramsPresentation =
            "<Presentation><Type name=\"Params\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\"\"                                                                   preferedSize=\"1\"                    minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"  sourceAttribute=\"id\"            type=\"integer\"              ></Column><Column name=\"\"                                                                   preferedSize=\"20\"   minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"  sourceAttribute=\"typeAttr\"      type=\"param_type\"           ></Column><Column name=\"" +
            AppContext.translator.getTerm("label.Param") +
            "\" preferedSize=\"100\"                  minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"  sourceAttribute=\"name\"          type=\"string\"               ></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Normal_values") +
            "\" preferedSize=\"140\"                  minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"  sourceAttribute=\"normalValues\"  type=\"string\"               ></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Invalid_values") +
            "\" preferedSize=\"80\"                   minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"  sourceAttribute=\"invalidValues\" type=\"string\"               ></Column>" +
            "</Type>" +
            "</Presentation>";

    /**
     * Unlike the attributes and params templates, this one is never rewritten.
     * createCustomFieldsPanel parses it fresh on each call, so every custom fields tab gets the
     * same seven columns. Headers are translated once at class load.
     */
    static String customFieldsPresentation =
            "<Presentation><Type name=\"CustomFields\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\"\"                                                                    preferedSize=\"1\"                  minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"              type=\"integer\"                 ></Column><Column name=\"\"                                                                    preferedSize=\"20\" minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeCustomField\" type=\"custom_field_type\"       ></Column><Column name=\"" +
            AppContext.translator.getTerm("label.Name") +
            "\" preferedSize=\"220\"                minimumSize=\"10\"                     maximumSize=\"1000\"                   readOnly=\"true\"   sourceAttribute=\"name\"            type=\"string\"                  ></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Type") +
            "\" preferedSize=\"250\"                minimumSize=\"20\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"type\"            type=\"string\"                  ></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Mandatory") +
            "\" preferedSize=\"120\"                minimumSize=\"" + 22 +
            "\" maximumSize=\"110\"                    readOnly=\"true\"   sourceAttribute=\"mandatory\"       type=\"boolean\"                 ></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Possible_values") +
            "\" preferedSize=\"300\"                minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"possibleValues\"  type=\"string\"                  ></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Default_value") +
            "\" preferedSize=\"220\"                minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"defaultValue\"    type=\"custom_field_typed_value\"></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Position") +
            "\" preferedSize=\"110\"                minimumSize=\"10\"                     maximumSize=\"150\"                    readOnly=\"true\"   sourceAttribute=\"position\"        type=\"integer\"                 ></Column>" +
            "</Type>" +
            "</Presentation>";

    /**
     * Taken from TreeNodeData.getId() of the node's user object in the constructor and not changed
     * afterwards.
     */
    private final int kind;
    /**
     * Built once by buildTabs. This panel listens to it so the selected index can be stored per
     * item type.
     */
    final JTabbedPane tabbedPane;

    // user
    TaskPanel calendarPanel;

    // coverage
    protected CoverageBarPanel specsCoveragePanel;
    /**
     * Set by buildChangeView for specification nodes and by buildDetailView for test nodes.
     * Otherwise it stays null, and onOpen and getOptions depend on that null.
     */
    protected CoverageBarPanel reqsCoveragePanel;
    /**
     * Only built for requirement nodes. getOptions reads its chart for panelType 4 only.
     */
    protected CoverageChartPanel testsCoveragePanel;

    // test
    protected DateRangeStatisticsPanel resultsPanel;
    /**
     * Set by createAttributesPanel, which runs for test nodes with right 613 and on every
     * reloadAttributes call.
     */
    TestAttributesPanel attributesPanel;
    /**
     * Set by createParamsPanel, for test nodes with right 641 and on reloadParams.
     */
    ParamsDisplayPanel paramsPanel;

    // defect
    DefectStatisticsPanel statisticsPanel;

    // custom fields
    CustomFieldsPanel customFieldsPanel;

    // state
    private Vector filters;
    /**
     * Item type of this panel: 1 user, 2 SUT, 3 agent, 4 requirement, 5 SpecificationNodeData, 6
     * SpecNodeData, 7 test, 8 campaign, 9 defect, 10 document, 11 SQL report, and -1 when none
     * matched.
     */
    short panelType;

    /**
     * Builds the header and toolbar, then the tabs, then assembles the layout and restores the
     * last tab. The search tree node's user object must be a TreeNodeData because it is cast
     * before the instanceof checks in buildRootData.
     */
    public TabbedItemPanel(SearchTreeNode searchTreeNode) {
        super(searchTreeNode);

        // corePanel and treeTable are inherited fields assigned here. The BorderLayout puts the
        // header in NORTH and the toolbar-plus-tabs panel in CENTER.
        corePanel = new JPanel();
            corePanel.setLayout(new BorderLayout());
            corePanel.setBorder(AppContext.contentBorder);

        TreeNodeData treeNodeData = (TreeNodeData) searchTreeNode.getUserObject();
        // kind holds the node id. panelType, the field that drives every later switch, is set only
        // inside buildRootData on the next lines.
        kind = treeNodeData.getId();

        treeTable = new HeaderLabel(treeNodeData);
        // Must run before buildTabs: it sets panelType, and createCustomFieldsPanel passes
        // panelType into each CustomFieldsPanel it builds.
        ToolbarPanel toolBar = buildRootData(searchTreeNode);

        tabbedPane = buildTabs(searchTreeNode);

        JPanel innerPanel = new JPanel(new BorderLayout());
            innerPanel.add(toolBar.getToolBar(), BorderLayout.NORTH);
            innerPanel.add(tabbedPane, BorderLayout.CENTER);

        corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
        corePanel.add(innerPanel, BorderLayout.CENTER);

        // The listener is registered only after all tabs exist. JTabbedPane selects index 0 when
        // its first tab is added, and registering earlier would overwrite the stored index with 0
        // before it could be restored.
        tabbedPane.addChangeListener(this);
        // Restores the tab last chosen for this item type. setSelectedIndex throws
        // IndexOutOfBoundsException when the stored index is past the tab count, for example index
        // 3 on a node whose rights produced two tabs, and each empty catch keeps the default
        // selection. Defects (9) and unmatched nodes (-1) share dashboardTabIndex through the
        // default case, matching stateChanged. Because the listener is already attached, a
        // successful selection writes the same value back through stateChanged.
        switch (panelType) {
            case 1:
                try { tabbedPane.setSelectedIndex(AppContext.userTabIndex); }         catch (Exception e) {}
                break;
            case 2:
                try { tabbedPane.setSelectedIndex(AppContext.lastSutTabIndex); }           catch (Exception e) {}
                break;
            case 3:
                try { tabbedPane.setSelectedIndex(AppContext.agentTabIndex); }         catch (Exception e) {}
                break;
            case 4:
                try { tabbedPane.setSelectedIndex(AppContext.lastRequirementTabIndex); }   catch (Exception e) {}
                break;
            case 5:
                try { tabbedPane.setSelectedIndex(AppContext.lastSpecificationTabIndex); } catch (Exception e) {}
                break;
            case 6:
                try { tabbedPane.setSelectedIndex(AppContext.sprintTabIndex); }          catch (Exception e) {}
                break;
            case 7:
                try { tabbedPane.setSelectedIndex(AppContext.testTabIndex); }          catch (Exception e) {}
                break;
            case 8:
                try { tabbedPane.setSelectedIndex(AppContext.campaignTabIndex); }      catch (Exception e) {}
                break;
            case 10:
                try { tabbedPane.setSelectedIndex(AppContext.documentTabIndex); }      catch (Exception e) {}
                break;
            case 11:
                try { tabbedPane.setSelectedIndex(AppContext.sqlReportTabIndex); }      catch (Exception e) {}
                break;
            default:
                try { tabbedPane.setSelectedIndex(AppContext.dashboardTabIndex); }       catch (Exception e) {}
                break;
        }

    }

    /**
     * Sets panelType from the runtime class of the node's user object and fills the permission
     * array handed to ToolbarPanel. Only slots 6 and 16 of the 17 are written. Within one branch
     * every value added to a slot is a different power of two and each slot starts at 0, so the
     * sums equal bitwise ORs. Example: a SpecificationNodeData with rights 501 and 903 gives
     * permits[6] = 4 and permits[16] = 16 + 2048 = 2064.
     */
    private ToolbarPanel buildRootData(SearchTreeNode searchTreeNode) {
        long[] permits = new long[17];
        // Stays -1 if no branch matches. The node then gets the trace message, an all-zero
        // permission array and the dashboard tab index.
        panelType = -1;
        Object item = searchTreeNode.getUserObject();

        if (item instanceof UserNodeData) {
            panelType = 1;
            // Rights are tested one by one. A missing right leaves its value out, and the slot
            // keeps whatever earlier rights added.
            if ( AppContext.hasRight(101) )
                permits[6] += 2L;
        } else if (item instanceof SutNodeData) {
            panelType = 2;
            if ( AppContext.hasRight(101) )
                permits[6] += 2L;
            if ( AppContext.hasRight(906))
                permits[16] += 4L;
        } else if (item instanceof AgentNodeData) {
            panelType = 3;
            if ( AppContext.hasRight(1001) )
                permits[6] += 4L;
        } else if (item instanceof SqlReportNode) {
            panelType = 11;
            if ( AppContext.hasRight(1301) )
                permits[6] += 4L;
        } else if (item instanceof DocumentNodeData) {
            panelType = 10;
            if ( AppContext.hasRight(1201) )
                permits[6] += 4L;
        } else if (item instanceof RequirementNodeData) {
            panelType = 4;
            // The toolbar depends on the requirement tracking mode as well as on rights. Mode 1
            // always adds 1024 to slot 16, mode 2 only rights-based values, mode 6 only the 902
            // value, and any other mode leaves both slots at 0.
            switch (AppContext.requirementTrackingType) {
                case 1:
                    permits[16] += 1024L;
                    if ( AppContext.hasRight(401) )
                        permits[6] += 4L;
                    if ( AppContext.hasRight(902) )
                        permits[16] += 8L;
                    break;
                case 2:
                    if ( AppContext.hasRight(401) )
                        permits[6] += 4L;
                    if ( AppContext.hasRight(902) )
                        permits[16] += 8L;
                    break;
                case 6:
                    if ( AppContext.hasRight(902) )
                        permits[16] += 8L;
                    break;
                default:
            }
        } else if (item instanceof SpecificationNodeData) {
            // SpecificationNodeData is tested before SpecNodeData here and in buildTabs. An object that is
            // an instance of both takes this branch, so the order of the two branches must be kept
            // in both methods.
            panelType = 5;
            if ( AppContext.hasRight(501) )
                permits[6] += 4L;

            if ( AppContext.hasRight(903) )
                permits[16] += 16L;

            // Added with no right check, so every specification toolbar has this value in slot 16.
            permits[16] += 2048L;
        } else if (item instanceof SpecNodeData) {
            panelType = 6;
            if ( AppContext.hasRight(1101) )
                permits[6] += 4L;

            if ( AppContext.hasRight(905) )
                permits[16] += 32L;

            // Unconditional, like 2048 for specifications and 8192 for tests. The item type alone
            // puts this value in slot 16.
            permits[16] += 4096L;
        } else if (item instanceof TestNodeData) {
            panelType = 7;
            if ( AppContext.hasRight(102) )
                permits[6] += 1L;
            if ( AppContext.hasRight(1011) )
                permits[16] += 2L;

            permits[16] += 8192L;
        } else if (item instanceof CampaignNode) {
            panelType = 8;
            if ( AppContext.hasRight(701) )
                permits[6] += 4L;
        } else if (item instanceof DefectNodeData) {
            panelType = 9;
            // Only mode 1 adds the unconditional 16384. Mode 4 uses value 8192 in slot 6, gated by
            // right 802, instead of the value 4 gated by 801 that modes 1 and 2 use.
            switch (AppContext.bugTrackingType) {
                case 1:
                    if ( AppContext.hasRight(801) )
                        permits[6] += 4L;
                    if ( AppContext.hasRight(904) )
                        permits[16] += 64L;
                    permits[16] += 16384L;
                    break;
                case 2:
                    if ( AppContext.hasRight(801) )
                        permits[6] += 4L;
                    break;
                case 4:
                    if ( AppContext.hasRight(802) )
                        permits[6] += 8192L;
                    if ( AppContext.hasRight(906) )
                        permits[16] += 64L;
                    break;
                case 6:
                    if ( AppContext.hasRight(906) )
                        permits[16] += 64L;
                    break;
                default:
            }
        } else {
            // Level 1 trace with the flag set to true. The toolbar is still built, from an
            // all-zero permission array.
            CTraceUtils.trace((short) 1, true, "[panel root    ]  ", "Cast error...");
        }

        // panelType is passed along with the permissions, so the toolbar receives the same type
        // code as the rest of this panel.
        return new ToolbarPanel(this, permits, panelType);
    }
    
    /**
     * Builds the tab set for the node's data type. Agent, document, SpecNodeData, campaign and SQL
     * report nodes get an empty pane. Each tab's sub-panel is created while the tabs are assembled
     * and is also stored in a field, where getOptions, onOpen and the reload methods find it
     * later. The local tabbedPane shadows the field, which the constructor assigns from the return
     * value.
     */
    private JTabbedPane buildTabs(SearchTreeNode searchTreeNode) {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.tabBorder);
        Object item = searchTreeNode.getUserObject();
        if (item instanceof UserNodeData) {
            // calendar
            if ( AppContext.hasRight(207) ) {
                // loadCalendar stores the new TaskPanel in calendarPanel, so it must run before
                // calendarPanel.getPanel() in the addTab call below.
                loadCalendar((short) 2, Calendar.getInstance());
                tabbedPane.addTab(AppContext.translator.getTerm("label.Calendar"),
                        null,
                        calendarPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get","label.the_user_calendar"));
            }
        } else if (item instanceof SutNodeData) {
            // custom fields
            if ( AppContext.enabledLicenses.get("CUSTOM_FIELDS") != null
                    && ( AppContext.hasRight(320) || AppContext.hasRight(333) ) )
                tabbedPane.addTab(AppContext.translator.getTerm("label.Custom_fields"),
                        null,
                        createCustomFieldsPanel((short) 11).getPanel(),
                        AppContext.translator.getTerm("tooltip.item._set","label.the_custom_fields"));
        } else if (item instanceof AgentNodeData) {
        } else if (item instanceof DocumentNodeData) {
        } else if (item instanceof RequirementNodeData) {
            // reqs traceability
            JPanel traceability = createTraceabilityPanel();
                // The traceability matrix is added for requirement nodes with no right check, so
                // it is always their first tab.
                tabbedPane.addTab(AppContext.translator.getTerm("label.Traceability_Matrix"),
                        null,
                        traceability,
                        AppContext.translator.getTerm("tooltip.item._get","label.the_traceability_matrix"));
            // coverage
            JTabbedPane coverage = new JTabbedPane();
            coverage.setBorder(AppContext.subPanelBorder);
                // The specs coverage sub-tab exists only while the specification lifecycle setting
                // is on. getOptions tests the same setting before reading specsCoveragePanel, and
                // relies on it not having changed since this panel was built.
                if ( AppContext.settings.isSpecificationInLifecycleEnabled() ) {
                    specsCoveragePanel = buildFlatView("3");
                    coverage.addTab(AppContext.translator.getTerm("label.Coverage_specs"),
                            null,
                            specsCoveragePanel.getPanel(),
                            AppContext.translator.getTerm("tooltip.item._get","label.the_coverage_details"));
                }
                testsCoveragePanel = buildCoverageChart("3");
                coverage.addTab(AppContext.translator.getTerm("label.Coverage_tests"),
                        null,
                        testsCoveragePanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get","label.the_coverage_details"));
            // The inner coverage pane is wrapped in a BorderLayout panel so it fills the outer tab
            // and has its own sub-panel border.
            JPanel coverageTab = new JPanel(new BorderLayout());
            coverageTab.setBorder(AppContext.subPanelBorder);
                coverageTab.add(coverage, BorderLayout.CENTER);
            tabbedPane.addTab(AppContext.translator.getTerm("label.Coverage"),
                    null,
                    coverageTab,
                    AppContext.translator.getTerm("tooltip.item._get","label.the_coverage_details"));
            // externales
            switch (AppContext.requirementTrackingType) {
                // Custom fields for requirements are offered only in tracking mode 1, and also
                // require the CUSTOM_FIELDS licence and either right 440 or 453. Node type 4
                // selects which custom fields are fetched.
                case 1:
                    // custom fields
                    if ( AppContext.enabledLicenses.get("CUSTOM_FIELDS") != null
                            && ( AppContext.hasRight(440) || AppContext.hasRight(453) ) )
                        tabbedPane.addTab(AppContext.translator.getTerm("label.Custom_fields"),
                                null,
                                createCustomFieldsPanel((short) 4).getPanel(),
                                AppContext.translator.getTerm("tooltip.item._set","label.the_custom_fields"));
                    break;
                default:
            }
        } else if (item instanceof SpecificationNodeData) {
            // spec traceability
            JPanel traceability = createRequirementTraceabilityPanel();
            // specsCoveragePanel is assigned here and again inside the coverage pane below. The
            // second buildSubsetView result is the one that stays in the field and that getOptions
            // exports for panelType 5.
            specsCoveragePanel = buildSubsetView("4");
            tabbedPane.addTab(AppContext.translator.getTerm("label.Traceability_Matrix"),
                    null,
                    traceability,
                    AppContext.translator.getTerm("tooltip.item._get","label.the_traceability_matrix"));
            // coverage
            JTabbedPane coverage = new JTabbedPane();
            coverage.setBorder(AppContext.subPanelBorder);
                specsCoveragePanel = buildSubsetView("4");
                coverage.addTab(AppContext.translator.getTerm("label.Coverage_tests"),
                        null,
                        specsCoveragePanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get","label.the_coverage_details"));
                reqsCoveragePanel = buildChangeView("4");
                coverage.addTab(AppContext.translator.getTerm("label.Coverage_reqs"),
                        null,
                        reqsCoveragePanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get","label.the_coverage_details"));
            JPanel coverageTab = new JPanel(new BorderLayout());
            coverageTab.setBorder(AppContext.subPanelBorder);
                coverageTab.add(coverage, BorderLayout.CENTER);
            tabbedPane.addTab(AppContext.translator.getTerm("label.Coverage"),
                    null,
                    coverageTab,
                    AppContext.translator.getTerm("tooltip.item._get","label.the_coverage_details"));
                    // custom fields
            if ( AppContext.enabledLicenses.get("CUSTOM_FIELDS") != null
                    && ( AppContext.hasRight(540) || AppContext.hasRight(553) ) )
                tabbedPane.addTab(AppContext.translator.getTerm("label.Custom_fields"),
                        null,
                        createCustomFieldsPanel((short) 5).getPanel(),
                        AppContext.translator.getTerm("tooltip.item._set","label.the_custom_fields"));
        } else if (item instanceof SpecNodeData) {
        } else if (item instanceof TestNodeData) {
            // results
            Object serviceJob = null;
            Object serviceJobStart = null;
            // Without right 609, resultsPanel stays null. getOptions then stops after the
            // dependency graph, and onOpen skips the panel.
            if ( AppContext.hasRight(609) ) {
                Calendar startTime = Calendar.getInstance();
                // For Calendar.add, DAY_OF_WEEK steps by whole days like DAY_OF_MONTH. The window
                // therefore runs from 183 days before now to one day after now, keeping the
                // current time of day at both ends. The mode -1 is the same value reloadResults
                // receives from callers.
                startTime.add(Calendar.DAY_OF_WEEK, -183);
                Calendar stopTime = Calendar.getInstance();
                stopTime.add(Calendar.DAY_OF_WEEK, 1);
                resultsPanel = createResultsPanel(startTime, stopTime, -1);
                tabbedPane.addTab(AppContext.translator.getTerm("label.Results"),
                        null,
                        resultsPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get","label.the_results"));
            }
            // coverage
            JTabbedPane coverage = new JTabbedPane();
            coverage.setBorder(AppContext.subPanelBorder);
                if ( AppContext.settings.isSpecificationInLifecycleEnabled() ) {
                    // For test nodes the spec coverage chart comes from buildDiffView and the
                    // requirement coverage chart from buildDetailView, both with the argument "5".
                    // The requirement sub-tab is always present, while the spec one follows the
                    // lifecycle setting.
                    specsCoveragePanel = buildDiffView("5");
                    coverage.addTab(AppContext.translator.getTerm("label.Coverage_specs"),
                            null,
                            specsCoveragePanel.getPanel(),
                            AppContext.translator.getTerm("tooltip.item._get","label.the_coverage_details"));
                }
                reqsCoveragePanel = buildDetailView("5");
                coverage.addTab(AppContext.translator.getTerm("label.Coverage_reqs"),
                        null,
                        reqsCoveragePanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get","label.the_coverage_details"));
            JPanel coverageTab = new JPanel(new BorderLayout());
            coverageTab.setBorder(AppContext.subPanelBorder);
                coverageTab.add(coverage, BorderLayout.CENTER);
            tabbedPane.addTab(AppContext.translator.getTerm("label.Coverage"),
                    null,
                    coverageTab,
                    AppContext.translator.getTerm("tooltip.item._get","label.the_coverage_details"));
            // internales
            // attributes
            if ( AppContext.hasRight(613) )
                tabbedPane.addTab(AppContext.translator.getTerm("element.Attributes"),
                        null,
                        createAttributesPanel().getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get","element.the_attributes"));
            // params
            if ( AppContext.hasRight(641) )
                tabbedPane.addTab(AppContext.translator.getTerm("label.Params"),
                        null,
                        createParamsPanel().getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get","label.the_params"));
            // custom fields
            if ( AppContext.enabledLicenses.get("CUSTOM_FIELDS") != null
                    && ( AppContext.hasRight(640) || AppContext.hasRight(654) ) )
                tabbedPane.addTab(AppContext.translator.getTerm("label.Custom_fields"),
                        null,
                        createCustomFieldsPanel((short) 7).getPanel(),
                        AppContext.translator.getTerm("tooltip.item._set","label.the_custom_fields"));
        } else if (item instanceof CampaignNode) {
        } else if (item instanceof SqlReportNode) {
        } else if (item instanceof DefectNodeData) {
            // externales
            switch (AppContext.bugTrackingType) {
                // Defect tabs exist only in bug tracking mode 1. Every other mode gives an empty
                // pane, and getOptions then exports no defect charts because it switches on the
                // same value.
                case 1:
                    // statistics
                    Calendar startTime = Calendar.getInstance();
                    // Builds a 15-day window: the start is 14 days back at 00:00:01 and the stop
                    // is today at 23:59:59. Example: if it is the 20th at 10:30, the start is the
                    // 6th at 00:00:01 and the stop is the 20th at 23:59:59. Milliseconds are not
                    // reset, so both ends keep the current millisecond value.
                    startTime.add(Calendar.DAY_OF_WEEK, -14);
                    startTime.set(Calendar.HOUR_OF_DAY, 0);
                    startTime.set(Calendar.MINUTE, 0);
                    startTime.set(Calendar.SECOND, 1);
                    Calendar stopTime = Calendar.getInstance();
                    stopTime.set(Calendar.HOUR_OF_DAY, 23);
                    stopTime.set(Calendar.MINUTE, 59);
                    stopTime.set(Calendar.SECOND, 59);
                    // createStatisticsPanel also stores the panel in statisticsPanel itself, so
                    // this assignment writes the same object again.
                    statisticsPanel = createStatisticsPanel(startTime, stopTime);
                    tabbedPane.addTab(AppContext.translator.getTerm("label.Statistics"),
                            null,
                            statisticsPanel.getPanel(),
                            AppContext.translator.getTerm("tooltip.item._get","label.some_statistics"));
                    // custom fields
                    if ( AppContext.enabledLicenses.get("CUSTOM_FIELDS") != null
                            && ( AppContext.hasRight(850) || AppContext.hasRight(862) ) )
                        tabbedPane.addTab(AppContext.translator.getTerm("label.Custom_fields"),
                                null,
                                createCustomFieldsPanel((short) 10).getPanel(),
                                AppContext.translator.getTerm("tooltip.item._set","label.the_custom_fields"));
                    break;
                default:
            }
        } else {
            CTraceUtils.trace((short) 1, true, "[panel root    ]  ", "Cast error...");
        }
        return tabbedPane;
    }

    /**
     * Gathers session data, a SUT lookup table and two XML result sets, then builds the results
     * panel over them. It is called once from buildTabs and again on each reloadResults. A fresh
     * DateRangeStatisticsPanel is returned every time, and its previous instance is not reused.
     */
    private DateRangeStatisticsPanel createResultsPanel(Calendar from, Calendar to, int mode) {
        Vector projects = ServiceRegistry.getSessionManager().getAllCategoryTests();
        Vector users = ServiceRegistry.getSessionManager().getAllTestcases();

        // Keeps only SUT nodes whose data type is 11, keyed by name and version joined with one
        // space. Example: name "Core" and version "2.1" give the key "Core 2.1" mapped to that
        // node's id. Two SUTs with the same name and version share one key, and the later one in
        // iteration order replaces the earlier.
        Iterator iterator = AppContext.getSutNodes().values().iterator();
        Hashtable sutNodes = new Hashtable();
        while (iterator.hasNext()) {
            SearchTreeNode treeNode = (SearchTreeNode) iterator.next();
            SutNodeData sutNodeData = ((SutNodeData) treeNode.getUserObject());
            if (sutNodeData.getType() == 11) {
                sutNodes.put(sutNodeData.getName() + " " + sutNodeData.getVersion(),
                        sutNodeData.getId());
            }
        }

        // The test results and the testcase results, both over the same from/to range and SUT.
        org.w3c.dom.Document doc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getResultsXml(from, to, projects, mode));
        // Only the first child of each parsed document is handed on. Both documents are parsed
        // from strings returned by the DAO, with CXmlDocumentFactory doing the parsing.
        org.w3c.dom.Node statistics = doc.getFirstChild();

        // Uses the testcase list from getAllTestcases, where the first query used the category
        // list. Both queries share the from, to and mode values.
        org.w3c.dom.Document doc4 = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAgentResultsXml(from, to, users, mode));
        org.w3c.dom.Node resultsList = doc4.getFirstChild();

        DateRangeStatisticsPanel subPanel = new DateRangeStatisticsPanel(
                this, null, from, to,
                statistics,
                resultsList,
                sutNodes,
                mode);

        return subPanel;
    }

    /**
     * Without right 613, the static template is replaced by its read-only form before parsing. The
     * replacement is kept in the static field, so later calls and other instances start from the
     * marked string. The template's first child supplies the columns, and the attribute types XML
     * supplies the rows.
     */
    private TestAttributesPanel createAttributesPanel() {
        if ( ! AppContext.hasRight(613) )
            attributesPresentation = XmlObjectCodec.markReadOnly(attributesPresentation);

        org.w3c.dom.Document doc1 = CXmlDocumentFactory.createXMLDoc(attributesPresentation);
        org.w3c.dom.Node template = doc1.getFirstChild();

        org.w3c.dom.Document doc2 = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttributeTypesXml());
        org.w3c.dom.Node items = doc2.getFirstChild();

        // The new panel is stored in the field as well as returned. reloadAttributes assigns the
        // returned panel to the same field once more.
        attributesPanel = new TestAttributesPanel(
                this,
                template,
                items);

        return attributesPanel;
    }

    /**
     * Same pattern as createAttributesPanel, with right 641, the params template and the params
     * XML. Missing the right rewrites the shared static template.
     */
    private ParamsDisplayPanel createParamsPanel() {
        if ( ! AppContext.hasRight(641) )
            paramsPresentation = XmlObjectCodec.markReadOnly(paramsPresentation);

        org.w3c.dom.Document doc1 = CXmlDocumentFactory.createXMLDoc(paramsPresentation);
        org.w3c.dom.Node template = doc1.getFirstChild();

        org.w3c.dom.Document doc2 = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getParamsXml());
        org.w3c.dom.Node items = doc2.getFirstChild();

        paramsPanel = new ParamsDisplayPanel(
                this,
                template,
                items);

        return paramsPanel;
    }

    /**
     * Builds the requirement traceability view from the requirement root and the two node tables
     * held in AppContext. Only the Swing panel is returned, and the DispReqSpecPanel wrapper is
     * not kept in a field.
     */
    public JPanel createTraceabilityPanel() {
        JPanel panel = new DispReqSpecPanel(
                this,
                null,
                AppContext.getRequirementRoot(),
                AppContext.getRequirementNodes(),
                AppContext.getRequirementSubNodes()).getPanel();
        return panel;
    }

    /**
     * Mirrors createTraceabilityPanel using the specification root and node tables. buildTabs uses
     * it for SpecificationNodeData items.
     */
    public JPanel createRequirementTraceabilityPanel() {
        JPanel panel = new SpecTestListPanel(
                this,
                null,
                AppContext.getSpecificationRoot(),
                AppContext.getSpecificationNodes(),
                AppContext.getSpecificationSubNodes()).getPanel();
        return panel;
    }

    /**
     * Replaces calendarPanel with a new TaskPanel over a fresh copy of the calendar source tree,
     * cloned with tree type 15. registerAll fills the two empty tables with the search index and
     * filters for the copied tree before the panel receives them. The panel is built with
     * AppContext.calendarPeriod and the given calendar as its date.
     */
    private void loadCalendar(short period, Calendar calendar) {
        SearchTreeNode calendarRoot = BaseTreePanel.cloneTree((short) 15, AppContext.getCalendarSource());
        Hashtable searchIndex = new Hashtable();
        Hashtable searchFilters = new Hashtable();
        BaseTreePanel.registerAll(calendarRoot, searchIndex, searchFilters);

        calendarPanel = new TaskPanel(
                this,
                null,
                calendarRoot,
                searchIndex,
                searchFilters,
                false,
                AppContext.calendarPeriod,
                calendar); 
    }

    /**
     * Runs four statistics queries over the same time range. Only the second short argument
     * changes: 1 for status, 3 for severity, 2 for priority and 4 for reporter, as the variable
     * names show. The results are then combined with six choice vectors from BtdValueMappings. The
     * result is stored in statisticsPanel and also returned.
     */
    private DefectStatisticsPanel createStatisticsPanel(Calendar fromTime, Calendar toTime) {
        org.w3c.dom.Document doc = CXmlDocumentFactory.createXMLDoc(
                ServiceRegistry.getUserDao().getStatisticsXml((short) 1,
                        (short) 1,
                        "",
                        fromTime,
                        toTime));
        org.w3c.dom.Node statusStats = doc.getFirstChild();

        org.w3c.dom.Document doc3 = CXmlDocumentFactory.createXMLDoc(
                ServiceRegistry.getUserDao().getStatisticsXml((short) 1,
                        (short) 3,
                        "",
                        fromTime,
                        toTime));
        org.w3c.dom.Node severityStats = doc3.getFirstChild();

        org.w3c.dom.Document doc2 = CXmlDocumentFactory.createXMLDoc(
                ServiceRegistry.getUserDao().getStatisticsXml((short) 1,
                        (short) 2,
                        "",
                        fromTime,
                        toTime));
        org.w3c.dom.Node priorityStats = doc2.getFirstChild();

        org.w3c.dom.Document doc4 = CXmlDocumentFactory.createXMLDoc(
                ServiceRegistry.getUserDao().getStatisticsXml((short) 1,
                        (short) 4,
                        "",
                        fromTime,
                        toTime));
        org.w3c.dom.Node reporterStats = doc4.getFirstChild();

        // Each choice vector is requested fresh for each panel. The DefectStatisticsPanel
        // constructor takes them in the order below, which must match its parameter list.
        Vector activeChoices = BtdValueMappings.openStatusChoices();
        Vector closedChoices = BtdValueMappings.closedStatusChoices();
        Vector severityChoices = BtdValueMappings.lowSeverityChoices();
        Vector highSeverityChoices = BtdValueMappings.highSeverityChoices();
        Vector priorityChoices = BtdValueMappings.highPriorityChoices();
        Vector lowPriorityChoices = BtdValueMappings.lowPriorityChoices();

        statisticsPanel = new DefectStatisticsPanel(
                this,
                null,
                fromTime,
                toTime,
                statusStats,
                severityStats,
                priorityStats,
                reporterStats,
                activeChoices,
                closedChoices,
                severityChoices,
                highSeverityChoices,
                priorityChoices,
                lowPriorityChoices);
        return statisticsPanel;
    }

    /**
     * nodeType selects which custom fields the DAO returns, and panelType tells the panel which
     * item type it belongs to. Callers use 11 for SUTs, 4 for requirements, 5 for specifications,
     * 7 for tests and 10 for defects. Each call replaces customFieldsPanel, so the field holds the
     * panel from the last call.
     */
    CustomFieldsPanel createCustomFieldsPanel(short nodeType) {
        org.w3c.dom.Document doc1 = CXmlDocumentFactory.createXMLDoc(customFieldsPresentation);
        org.w3c.dom.Node template = doc1.getFirstChild();

        org.w3c.dom.Document doc2 = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCustomFields(nodeType));
        org.w3c.dom.Node items = doc2.getFirstChild();

        customFieldsPanel = new CustomFieldsPanel(
                this,
                template,
                items,
                panelType);

        return customFieldsPanel;
    }

    /**
     * Filters are stored as given. The three calendar methods pass them to expandNodes, so a call
     * made before setFilters passes null.
     */
    public void setFilters(Vector filters) {
            this.filters = filters;
    }

    /**
     * Writes this panel's charts as JPEG files into the directory named by option and returns the
     * files that were written. Each file is added only when saveChartAsJpeg or saveGraphAsJpeg
     * returns non-null. Charts are cloned before saving, so the on-screen charts are not touched.
     * Item types other than 4, 5, 7 and 9 return an empty vector.
     */
    @Override
    public Vector getOptions(String option) {
        Vector filesList = new Vector();
        switch (panelType) {
            case 4:
                if ( AppContext.settings.isSpecificationInLifecycleEnabled() ) {
                    // Bar charts are written at 320x200, line charts at 400x250 and pie charts at
                    // 300x300. The file names are fixed, so a second export into the same
                    // directory uses the same names as the first.
                    File coverageSpecPngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(specsCoveragePanel.getChart()),
                            option + File.separator + "coverage_bar_specification.jpg", 320, 200);
                    if (coverageSpecPngFile != null)
                        filesList.add(coverageSpecPngFile);
                }
                File statusPngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(testsCoveragePanel.getChart()),
                        option + File.separator + "coverage_bar_test.jpg", 320, 200);
                if (statusPngFile != null)
                    filesList.add(statusPngFile);
                break;
            case 5:
                // For specifications the chart comes from the buildSubsetView panel kept in
                // specsCoveragePanel.
                File coverageTestPngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(specsCoveragePanel.getChart()),
                        option + File.separator + "coverage_bar_test.jpg", 320, 200);
                if (coverageTestPngFile != null)
                    filesList.add(coverageTestPngFile);
                break;
            case 7:
                if ( AppContext.settings.isSpecificationInLifecycleEnabled() ) {
                    // Here the specs coverage chart is written under the name
                    // coverage_bar_test.jpg, the same name case 4 uses for its test coverage
                    // chart.
                    File specCoveragePngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(specsCoveragePanel.getChart()),
                            option + File.separator + "coverage_bar_test.jpg", 320, 200);
                    if (specCoveragePngFile != null)
                        filesList.add(specCoveragePngFile);
                }
                File reqCoveragePngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(reqsCoveragePanel.getChart()),
                        option + File.separator + "coverage_bar_requirement.jpg", 320, 200);
                if (reqCoveragePngFile != null)
                    filesList.add(reqCoveragePngFile);
                // The dependency graph is built on demand by ActionHandler, not read from a panel
                // of this class. It is saved with saveGraphAsJpeg, which takes no size arguments.
                File dependenciesPngFile = AppUtilities.saveGraphAsJpeg( ActionHandler.buildDependencyGraph(false).getGraph(),
                        option + File.separator + "dependencies.jpg");
                if (dependenciesPngFile != null)
                    filesList.add(dependenciesPngFile);
                // resultsPanel is null when right 609 was missing at build time. The six results
                // charts are then skipped, but the files already collected are still returned.
                if (resultsPanel == null)
                    break;
                File success1PngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(resultsPanel.getTestsSuccessChart()),
                        option + File.separator + "test_results_line.jpg", 400, 250);
                if (success1PngFile != null)
                    filesList.add(success1PngFile);
                File success2PngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(resultsPanel.getTestsFailureChart()),
                        option + File.separator + "test_results_percentage.jpg", 400, 250);
                if (success2PngFile != null)
                    filesList.add(success2PngFile);
                File success3PngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(resultsPanel.getTestsUnknownChart()),
                        option + File.separator + "test_results_piechart.jpg", 300, 300);
                if (success3PngFile != null)
                    filesList.add(success3PngFile);
                File caseSuccess1PngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(resultsPanel.getTestcasesSuccessChart()),
                        option + File.separator + "testcase_results_line.jpg", 400, 250);
                if (caseSuccess1PngFile != null)
                    filesList.add(caseSuccess1PngFile);
                File caseSuccess2PngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(resultsPanel.getTestcasesFailureChart()),
                        option + File.separator + "testcase_results_percentage.jpg", 400, 250);
                if (caseSuccess2PngFile != null)
                    filesList.add(caseSuccess2PngFile);
                File caseSuccess3PngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(resultsPanel.getTestcasesRelativeChart()),
                        option + File.separator + "testcase_results_piechart.jpg", 300, 300);
                if (caseSuccess3PngFile != null)
                    filesList.add(caseSuccess3PngFile);
                break;
            case 9:
                // Must use the same bug tracking mode test as buildTabs, because statisticsPanel
                // exists only when that mode was 1. Other modes export nothing for defects.
                switch (AppContext.bugTrackingType) {
                    case 1:
                        // Eight charts are written in order. Each statistics panel getter is
                        // paired with one fixed file name, for example getAllSeverityChart with
                        // chart_active_low_graph.jpg, and the pairing must be kept if names
                        // change.
                        File graphOpenPngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getActiveStatusChart()),
                                option + File.separator + "chart_active_major_graph.jpg", 400, 250);
                        if (graphOpenPngFile != null)
                            filesList.add(graphOpenPngFile);
                        File pieOpenPngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getActiveReporterChart()),
                                option + File.separator + "chart_active_major_pie.jpg", 320, 200);
                        if (pieOpenPngFile != null)
                            filesList.add(pieOpenPngFile);
                        File graphClosePngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getPassiveStatusChart()),
                                option + File.separator + "chart_active_minor_graph.jpg", 400, 250);
                        if (graphClosePngFile != null)
                            filesList.add(graphClosePngFile);
                        File pieClosePngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getPassiveReporterChart()),
                                option + File.separator + "chart_active_minor_pie.jpg", 320, 200);
                        if (pieClosePngFile != null)
                            filesList.add(pieClosePngFile);
                        File graphSeverityPngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getAllStatusChart()),
                                option + File.separator + "chart_active_high_graph.jpg", 400, 250);
                        if (graphSeverityPngFile != null)
                            filesList.add(graphSeverityPngFile);
                        File pieSeverityPngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getAllReporterChart()),
                                option + File.separator + "chart_active_high_pie.jpg", 320, 200);
                        if (pieSeverityPngFile != null)
                            filesList.add(pieSeverityPngFile);
                        File graphPriorityPngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getAllSeverityChart()),
                                option + File.separator + "chart_active_low_graph.jpg", 400, 250);
                        if (graphPriorityPngFile != null)
                            filesList.add(graphPriorityPngFile);
                        File piePriorityPngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getAllPriorityChart()),
                                option + File.separator + "chart_active_low_pie.jpg", 320, 200);
                        if (piePriorityPngFile != null)
                            filesList.add(piePriorityPngFile);
                        File graphOpenTimePngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getDefectTimeChart()),
                                option + File.separator + "chart_rates_absolute.jpg", 400, 250);
                        if (graphOpenTimePngFile != null)
                            filesList.add(graphOpenTimePngFile);
                        File graphResolutionPngFile = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getResolutionTimeChart()),
                                option + File.separator + "chart_rates_relative.jpg", 400, 250);
                        if (graphResolutionPngFile != null)
                            filesList.add(graphResolutionPngFile);
                        break;
                    default:
                }
                break;
            default:
        }
        return filesList;
    }


    // refresh

    public void reloadResults(Calendar from, Calendar to, int mode) {
        // The new results panel is built on the calling thread and stored in the field at once.
        // The task queued with invokeLater receives this panel and runs on the Swing event thread,
        // where it can read the new resultsPanel.
        resultsPanel = createResultsPanel(from, to, mode);
        SwingUtilities.invokeLater(new SetFirstTabTask(this));
    }

    public void reloadAttributes() {
        // createAttributesPanel runs its right check again, so a missing right 613 re-applies the
        // read-only marking to the static template on each reload.
        attributesPanel = createAttributesPanel();
        SwingUtilities.invokeLater(new SetSecondTabTask(this));
    }

    public void reloadParams() {
        paramsPanel = createParamsPanel();
        SwingUtilities.invokeLater(new TabRefresher(this));
    }

    /**
     * The date is read from the current calendarPanel before loadCalendar replaces it, so the new
     * calendar opens on the same date. expandNodes and refreshTabs then act on the new panel.
     * Nothing happens without right 207, matching the condition under which buildTabs created the
     * calendar tab.
     */
    public void refreshCalendar() {
        if ( AppContext.hasRight(207) ) {
            loadCalendar(AppContext.calendarPeriod,
                    calendarPanel.getDate());
            calendarPanel.getTree().expandNodes(filters);
            refreshTabs();
        }
    }

    public void nextCalendar() {
        if ( AppContext.hasRight(207) ) {
            // The tree must be a CalendarTreePanel, otherwise the cast throws ClassCastException.
            // refreshExpansion supplies the period, and CalendarTreeModel.getStartDate derives the
            // new date from it and the current date. The new panel is still built with
            // AppContext.calendarPeriod.
            CalendarTreePanel treePanel= (CalendarTreePanel) calendarPanel.getTree();
            short period = treePanel.refreshExpansion();
            loadCalendar(period,
                    CalendarTreeModel.getStartDate(calendarPanel.getDate(), period));
            calendarPanel.getTree().expandNodes(filters);
            refreshTabs();
        }
    }

    public void previousCalendar() {
        if ( AppContext.hasRight(207) ) {
            // Same steps as nextCalendar, except the new date comes from
            // CalendarTreeModel.getEndDate.
            CalendarTreePanel treePanel= (CalendarTreePanel) calendarPanel.getTree();
            short period = treePanel.refreshExpansion();
            loadCalendar(period,
                    CalendarTreeModel.getEndDate(calendarPanel.getDate(), period));
            calendarPanel.getTree().expandNodes(filters);
            refreshTabs();
        }
    }

    private void refreshTabs() {
        // The update is queued rather than run directly, so calendar rebuilds started off the
        // event thread reach Swing components only on the event thread.
        SwingUtilities.invokeLater(new UpdateFirstTabTask(this));
    }

    public void reloadStatistics(Calendar fromTime, Calendar toTime) {
        // The cast requires a defect node and throws ClassCastException on any other panel type,
        // before any statistics query runs.
        DefectNodeData item = (DefectNodeData) treeNode.getUserObject();
        statisticsPanel = createStatisticsPanel(fromTime, toTime);
        SwingUtilities.invokeLater(new UpdateSecondTabTask(this));
    }

    public void refreshCustomFields() {
        // No sub-panel is rebuilt here. Only an update task is queued on the event thread.
        SwingUtilities.invokeLater(new UpdateSelectedTabTask(this));
    }

    /* implements ChangeListener */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Stores the new selection under the same item type keys the constructor reads, so
        // reopening a node of the same type shows the same tab. Defect panels and panels with no
        // matched type both write dashboardTabIndex. A pane with no tabs reports -1, which
        // setSelectedIndex accepts later and which then leaves no tab selected.
        JTabbedPane pane = (JTabbedPane)e.getSource();

        switch (panelType) {
            case 1:
                AppContext.userTabIndex = pane.getSelectedIndex();
                break;
            case 2:
                AppContext.lastSutTabIndex = pane.getSelectedIndex();
                break;
            case 3:
                AppContext.agentTabIndex = pane.getSelectedIndex();
                break;
            case 4:
                AppContext.lastRequirementTabIndex = pane.getSelectedIndex();
                break;
            case 5:
                AppContext.lastSpecificationTabIndex = pane.getSelectedIndex();
                break;
            case 6:
                AppContext.sprintTabIndex = pane.getSelectedIndex();
                break;
            case 7:
                AppContext.testTabIndex = pane.getSelectedIndex();
                break;
            case 8:
                AppContext.campaignTabIndex = pane.getSelectedIndex();
                break;
            case 10:
                AppContext.documentTabIndex = pane.getSelectedIndex();
                break;
            case 11:
                AppContext.sqlReportTabIndex = pane.getSelectedIndex();
                break;
            default:
                AppContext.dashboardTabIndex = pane.getSelectedIndex();
                break;
        }
    }

    @Override
    public void onOpen() {
        // Only the sub-panels created for this item type, rights and settings are non-null, so
        // each init is guarded. customFieldsPanel holds only the panel from the last
        // createCustomFieldsPanel call.
        if (statisticsPanel != null)
            statisticsPanel.init();
        if (resultsPanel != null)
            resultsPanel.init();
        if (attributesPanel != null)
            attributesPanel.init();
        if (paramsPanel != null)
            paramsPanel.init();
        if (calendarPanel != null)
            calendarPanel.init();
        if (specsCoveragePanel != null)
            specsCoveragePanel.init();
        if (reqsCoveragePanel != null)
            reqsCoveragePanel.init();
        if (testsCoveragePanel != null)
            testsCoveragePanel.init();
        if (customFieldsPanel != null)
            customFieldsPanel.init();
    }
}
