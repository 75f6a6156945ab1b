/*
 * Builds the Swing property view for one node selected in the tree: the constructor derives a
 * numeric kind from the runtime type of the node's data, and that kind then drives every later
 * switch. buildFlags turns the user's rights into a seventeen-slot bit-flag array for the toolbar.
 * createTabs fills a JTabbedPane with details, attachments, coverage, results or statistics
 * panels, each built from XML returned by the DAOs and parsed into DOM nodes. The selected tab is
 * restored from, and written back to, a per-kind index held in AppContext, so the choice carries
 * over between items of the same kind. The refresh methods rebuild one panel on the calling thread
 * and queue the tab swap on the Swing event thread, and getOptions saves the panels' charts as
 * JPEG files.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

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

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Classe permettant d'afficher les propriétés d'un élément sélectionné dans l'arbre.
 */

public class ItemPanel
        extends BaseNodePanel
        implements IConstantsStyle, DisplayLevelsConstants, ChangeListener, OptionSource, ChoiceValues {

    /**
     * Built once, when the class is initialised, so AppContext.translator must be ready before
     * ItemPanel is first loaded, and later language changes are not reflected. The translated
     * labels are placed inside attribute values as they are, so they must not contain a double
     * quote.
     */
    final static String PRESENTATION_XML =
            "<Presentation>" +
            "<Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\">" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Description") + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\"       preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"percentage\"></Column>" +
            "</Type>" + 
            "</Presentation>";

    /**
     * Composants : Données.
     */

    private final TreeNodeData item;
    /**
     * Code chosen in the constructor from the runtime type of item. buildFlags, createTabs,
     * createDetailsPanel, getOptions and stateChanged all switch on it, so it must be set before
     * the first two are called. It stays -1 when no type test matches.
     */
    short kind = -1;
    /**
     * Read once from item in the constructor; getId and getName return these captured values
     * without asking item again.
     */
    private final int id;
    private final String name;

    /**
     * Composants : Panels.
     */

    final JTabbedPane tabs;
    /**
     * Assigned in the createTabs branch of each kind from 1 to 11, so it is null only when kind is
     * -1; getDetailsPanel hands it out as is.
     */
    private FolderDetailPanel detailsPanel;
    /**
     * Created only for some kinds and, for most of them, only when a right is held, so it can be
     * null. For kind 7, and for kind 9 in bug-tracking modes 1 and 2, it is built even when its
     * tab is not added. onReload and refreshAttachments replace it.
     */
    AttachmentPanel attachmentsPanel;
    /**
     * Set only for kind 9 in bug-tracking modes 3 to 6, and replaced by the four
     * refresh...Statistics methods; getOptions reads its charts in those same modes.
     */
    protected DefectStatisticsPanel statisticsPanel;
    /**
     * Set only for campaign items (kind 8), where its Statistics tab is added whatever the rights.
     */
    protected ChartsPanel chartPanel;
    /**
     * Set only for kind 7 when right 609 is held, and replaced by refreshResults; onOpen and
     * getOptions test it for null before use.
     */
    protected DateRangeStatisticsPanel resultsPanel;
    /**
     * Holds the specification coverage view for kinds 4 and 7 only while the
     * specification-lifecycle setting is on, and the subset view for kind 5; getOptions tests the
     * same setting before reading it.
     */
    protected CoverageBarPanel coverageSpecPanel;
    /**
     * Set for kinds 5 and 7, and read by getOptions for kind 7 only.
     */
    protected CoverageBarPanel coverageReqPanel;
    /**
     * Set for kind 4 only, where it is the coverage view added to the Coverage tab whatever the
     * settings.
     */
    protected CoverageChartPanel coverageTestPanel;

    /**
     * Constructeur.
     */

    public ItemPanel(SearchTreeNode node) {
        // The superclass keeps the node; treeNode, corePanel and treeTable, used in this class,
        // are inherited fields.
        super(node);
        // The cast throws ClassCastException if the node's user object is not a TreeNodeData.
        // node.getUserObject() in createTabs returns this same object, which is why the casts
        // there match the kind.
        item = (TreeNodeData) node.getUserObject();
        id = item.getId();
        name = item.getName();

        ///////////////////
        // Kind calculus //
        ///////////////////

        if (item instanceof UserNodeData) {
            // The first matching test wins, and the codes do not follow the order of the tests:
            // DocumentNodeData gets 10 and is tested before RequirementNodeData, which gets 4.
            kind = 1;
        } else if (item instanceof SutNodeData) {
            kind = 2;
        } else if (item instanceof AgentNodeData) {
            kind = 3;
        } else if (item instanceof DocumentNodeData) {
            kind = 10;
        } else if (item instanceof RequirementNodeData) {
            kind = 4;
        } else if (item instanceof SpecificationNodeData) {
            // SpecificationNodeData is tested before SpecNodeData. If one of these types extends the
            // other, the subtype test must stay first or its items would fall into the other
            // branch.
            kind = 5;
        } else if (item instanceof SpecNodeData) {
            kind = 6;
        } else if (item instanceof TestNodeData) {
            kind = 7;
        } else if (item instanceof CampaignNode) {
            kind = 8;
        } else if (item instanceof DefectNodeData) {
            kind = 9;
        } else if (item instanceof SqlReportNode) {
            kind = 11;
        } else {
            // With -1, every switch on kind falls to its default or to no case at all: buildFlags
            // and createTabs only trace an error, leaving all-zero flags and no tabs, and no saved
            // tab is restored.
            kind = -1;
        }

        ///////////
        // Panel //
        ///////////

        corePanel = new JPanel();
        // BorderLayout lets the header take the top edge while the content panel fills the rest.
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(AppContext.corePanelBorder);

        /////////////
        // Headers //
        /////////////

        treeTable = new HeaderLabel(item);

        /////////////
        // Toolbar //
        /////////////

        ToolbarPanel toolbar = buildFlags();

        //////////
        // Tabs //
        //////////

        tabs = createTabs(node);

        /////////////////
        // Center part //
        /////////////////

        // - advertising - //

        AdLabel adLabel = new AdLabel(AppContext.enabledLicenses.get("KALISTICK_INTEGRATION") == null, AppContext.translator.getTerm("ads.info.kalistick_integration", AppContext.adsParameter));

        // build layout //

        JPanel topPanel = new JPanel(new BorderLayout());
        // The ad label is created for every kind, with its first argument true when no license
        // entry is found. It is placed only for campaign items (kind 8) and only when isVisibleAd
        // reports true; otherwise the toolbar stands alone at the top.
        topPanel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        if ((kind == 8) && adLabel.isVisibleAd()) {
            topPanel.add(adLabel.asLabel(), BorderLayout.CENTER);
        }

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(topPanel, BorderLayout.NORTH);
        // The toolbar, with the ad when shown, sits above the tabs, which take the remaining
        // space.
        contentPanel.add(tabs, BorderLayout.CENTER);

        /////////////////
        // Core panels //
        /////////////////

        corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
        corePanel.add(contentPanel, BorderLayout.CENTER);

        ////////////
        // Events //
        ////////////

        tabs.addChangeListener(this);

        //////////////////////
        // Initial rendered //
        //////////////////////

        switch (kind) {

            // The listener is registered before this switch, so when a restored index differs from
            // the current selection, setSelectedIndex fires stateChanged, which writes the same
            // value back. An index out of range throws IndexOutOfBoundsException, which is caught
            // and leaves the first tab selected. Example: a test index of 3, saved while four tabs
            // showed, fails for a user lacking right 609, whose test panel has three tabs.
            case 4:

                try {
                    tabs.setSelectedIndex(AppContext.lastRequirementTabIndex);
                } catch (Exception e) {
                }
                break;

            // Each kind reads its own AppContext field, and that field is shared by every
            // ItemPanel, so the tab last chosen on one campaign is reopened on the next campaign
            // shown.
            case 8:

                try {
                    tabs.setSelectedIndex(AppContext.campaignTabIndex);
                } catch (Exception e) {
                }
                break;

            case 6:

                try {
                    tabs.setSelectedIndex(AppContext.lastSpecificationTabIndex);
                } catch (Exception e) {
                }
                break;

            // Kind 5 items use projectTabIndex while kind 6 items use lastSpecificationTabIndex;
            // stateChanged writes back with the same pairing.
            case 5:

                try {
                    tabs.setSelectedIndex(AppContext.projectTabIndex);
                } catch (Exception e) {
                }
                break;

            case 7:

                try {
                    tabs.setSelectedIndex(AppContext.testTabIndex);
                } catch (Exception e) {
                }
                break;

            case 10:

                try {
                    tabs.setSelectedIndex(AppContext.documentTabIndex);
                } catch (Exception e) {
                }
                break;

            case 9:

                try {
                    tabs.setSelectedIndex(AppContext.defectTabIndex);
                } catch (Exception e) {
                }
                break;

            case 2:

                try {
                    tabs.setSelectedIndex(AppContext.lastSutTabIndex);
                } catch (Exception e) {
                }
                break;

            case 11:

                try {
                    tabs.setSelectedIndex(AppContext.sqlReportTabIndex);
                } catch (Exception e) {
                }
                break;

            case 1:

                try {
                    tabs.setSelectedIndex(AppContext.userTabIndex);
                } catch (Exception e) {
                }
                break;

            case 3:

                try {
                    tabs.setSelectedIndex(AppContext.agentTabIndex);
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Construction de la barre d'outils selon les droits de l'utilisateur.
     */

    private ToolbarPanel buildFlags() {
        // Seventeen slots, all starting at zero; each branch adds values to some of them for each
        // right held, and untouched slots stay zero. Every value added is a power of two, and no
        // value is added twice to one slot within a branch, so each sum equals the bitwise OR of
        // those values. Adding the same value twice to a slot would carry into another bit.
        // Example: kind 2 with right 301 gives flags[10] = 16 + 2048 = 2064.
        long[] flags = new long[17];

        switch (kind) {

            ////////////////
            // User nodes //
            ////////////////

            case 1:

                // For the user item whose id is 29, right 201 adds only 4 to slot 6 and withholds
                // the values for slots 9 and 10, and right 230 adds nothing.
                if (AppContext.hasRight(201)) {
                    flags[6] += 4L;
                    if (item.getId() != 29) {
                        flags[9] += 1L;
                        flags[10] += 2048L;
                    }
                }
                if (AppContext.hasRight(230) && (item.getId() != 29)) {
                    flags[8] += 4L;
                }
                if (AppContext.hasRight(220)) {
                    flags[6] += 8388608L;
                }
                if (AppContext.hasRight(202)) {
                    flags[6] += 8L;
                    // LDAP
                    if (AppContext.settings.isLdapEnabled() && AppContext.enabledLicenses.get("LDAP_INTEGRATION") != null) {
                        // Needs right 202, the setting and the license entry together; if any one
                        // is missing, slot 7 stays at zero for user items.
                        flags[7] += 32L;
                    }
                }
                break;

                ////////////////
                // Suts Nodes //
                ////////////////

            case 2:

                // SUT items get the same slot 6, 9 and 10 values as the other editable kinds, plus
                // 16 in slot 10.
                if (AppContext.hasRight(301)) {
                    flags[6] += 4L;
                    flags[9] += 1L;
                    flags[10] += 16L;
                    flags[10] += 2048L;
                }
                if (AppContext.hasRight(330)) {
                    flags[8] += 4L;
                }
                if (AppContext.hasRight(302)) {
                    flags[6] += 16L;
                }
                // Slot 16 takes a different value for each kind: 4 here, 8 for requirements, 16
                // for projects, 2 for tests and 64 for defects.
                if (AppContext.hasRight(906)) {
                    flags[16] += 4L;
                }
                break;

                //////////////////
                // Agents nodes //
                //////////////////

            case 3:

                if (AppContext.hasRight(1001)) {
                    flags[6] += 4L;
                    flags[9] += 1L;
                    flags[10] += 2048L;
                }
                if (AppContext.hasRight(1020)) {
                    flags[8] += 4L;
                }
                if (AppContext.hasRight(1002)) {
                    flags[6] += 32L;
                }
                break;

                ////////////////////////
                // Requirements Nodes //
                ////////////////////////

            case 4:

                // Modes 1 and 2 share one set of rights, mode 6 checks only rights 402 and 902,
                // and any other mode leaves every slot at zero for requirement items.
                switch (AppContext.requirementTrackingType) {

                    case 1:
                    case 2:
                        if (AppContext.hasRight(401)) {
                            flags[6] += 4L;
                            flags[9] += 1L;
                            flags[10] += 16L;
                            flags[10] += 2048L;
                        }
                        if (AppContext.hasRight(450)) {
                            flags[8] += 4L;
                        }
                        if (AppContext.hasRight(402)) {
                            flags[6] += 64L;
                        }
                        // The two setting tests are opposites, so at most one of the values 1 and
                        // 2 reaches slot 7. With both rights held, the lifecycle setting on gives
                        // 1 and off gives 2.
                        if (AppContext.hasRight(502) && AppContext.settings.isSpecificationInLifecycleEnabled()) {
                            flags[7] += 1L;
                        }
                        if (AppContext.hasRight(602) && !AppContext.settings.isSpecificationInLifecycleEnabled()) {
                            flags[7] += 2L;
                        }
                        if (AppContext.hasRight(902)) {
                            flags[16] += 8L;
                        }
                        break;

                    case 6:
                        if (AppContext.hasRight(402)) {
                            flags[6] += 64L;
                        }
                        if (AppContext.hasRight(902)) {
                            flags[16] += 8L;
                        }
                        break;
                }
                break;

                ///////////////////
                // Project Nodes //
                ///////////////////

            case 5:
                if (AppContext.hasRight(501)) {
                    flags[6] += 4L;
                    flags[9] += 1L;
                    flags[10] += 16L;
                    flags[10] += 2048L;
                }
                if (AppContext.hasRight(550)) {
                    flags[8] += 4L;
                }
                if (AppContext.hasRight(502)) {
                    flags[6] += 128L;
                }
                // Unlike requirement items, project items add 2 to slot 7 whatever the
                // specification-lifecycle setting.
                if (AppContext.hasRight(602)) {
                    flags[7] += 2L;
                }
                if (AppContext.hasRight(903)) {
                    flags[16] += 16L;
                }
                break;

                ////////////////
                // Spec Nodes //
                ////////////////

            case 6:

                // Only item types 3 and 29 are handled; any other type leaves every slot at zero.
                switch (item.getType()) {

                    case 3:

                        if (AppContext.hasRight(1101)) {
                            flags[6] += 4L;
                            flags[9] += 1L;
                            flags[10] += 2048L;
                        }
                        if (AppContext.hasRight(1170)) {
                            flags[8] += 4L;
                        }
                        if (AppContext.hasRight(1102)) {
                            flags[6] += 65536L;
                        }
                        break;

                    case 29:

                        if (AppContext.hasRight(1101)) {
                            flags[6] += 4L;
                            // Type 29 uses 2 in slot 9 and 4096 in slot 10 where type 3 uses 1 and
                            // 2048, and it tests right 1129 instead of 1102 for its slot 6 value.
                            flags[9] += 2L;
                            flags[10] += 4096L;
                        }
                        if (AppContext.hasRight(1170)) {
                            flags[8] += 4L;
                        }
                        if (AppContext.hasRight(1129)) {
                            flags[6] += 131072L;
                        }
                        break;
                }
                break;

                ////////////////
                // Test Nodes //
                ////////////////

            case 7:

                if (AppContext.hasRight(601)) {
                    flags[6] += 4L;
                    flags[9] += 1L;
                    flags[10] += 16L;
                    flags[10] += 2048L;
                }
                if (AppContext.hasRight(650)) {
                    flags[8] += 4L;
                }
                if (AppContext.hasRight(602)) {
                    flags[6] += 256L;
                }
                if (AppContext.hasRight(1011)) {
                    flags[16] += 2L;
                }
                break;

                ////////////////////
                // Campaign Nodes //
                ////////////////////

            case 8:

                if (AppContext.hasRight(701)) {
                    flags[6] += 4L;
                    flags[10] += 2048L;
                    // The campaign item whose id is 30 still gets 4 in slot 6 and 2048 in slot 10,
                    // but it gets neither 1 in slot 9 nor, through right 770, 4 in slot 8.
                    if (item.getId() != 30) {
                        flags[9] += 1L;
                    }
                }
                if (AppContext.hasRight(770) && (item.getId() != 30)) {
                    flags[8] += 4L;
                }
                if (AppContext.hasRight(702)) {
                    flags[6] += 2048L;
                    // This extra value needs both right 702 and the license entry.
                    if (AppContext.enabledLicenses.get("KALISTICK_INTEGRATION") != null) {
                        flags[6] += 33554432L;
                    }

                }
                // The right and the license entry are both required here.
                if (AppContext.hasRight(785) && (AppContext.enabledLicenses.get("EXPLORATORY_SESSIONS") != null)) {
                        flags[6] += 134217728L;
                }
                break;

                ///////////////////
                // Defects Nodes //
                ///////////////////

            case 9:

                // Modes 1 and 2 differ only by the right-904 value in slot 16. Modes 3 and 5 check
                // right 802 alone, mode 4 checks right 904 alone and mode 6 checks both. Any other
                // mode leaves all slots at zero.
                switch (AppContext.bugTrackingType) {

                    case 1:
                        if (AppContext.hasRight(801)) {
                            flags[6] += 4L;
                            flags[9] += 1L;
                        }
                        if (AppContext.hasRight(860)) {
                            flags[8] += 4L;
                        }
                        if (AppContext.hasRight(802)) {
                            flags[6] += 8192L;
                        }
                        if (AppContext.hasRight(904)) {
                            flags[16] += 64L;
                        }
                        break;

                    case 2:
                        if (AppContext.hasRight(801)) {
                            flags[6] += 4L;
                            flags[9] += 1L;
                        }
                        if (AppContext.hasRight(860)) {
                            flags[8] += 4L;
                        }
                        if (AppContext.hasRight(802)) {
                            flags[6] += 8192L;
                        }
                        break;

                    case 3:
                    case 5:
                        if (AppContext.hasRight(802)) {
                            flags[6] += 8192L;
                        }
                        break;

                    case 4:
                        if (AppContext.hasRight(904)) {
                            flags[16] += 64L;
                        }
                        break;

                    case 6:
                        if (AppContext.hasRight(802)) {
                            flags[6] += 8192L;
                        }
                        if (AppContext.hasRight(904)) {
                            flags[16] += 64L;
                        }
                        break;
                }
                break;

                ////////////////////
                // Document Nodes //
                ////////////////////

            case 10:

                if (AppContext.hasRight(1201)) {
                    flags[6] += 4L;
                    flags[9] += 1L;
                    flags[10] += 2048L;
                }
                if (AppContext.hasRight(1210)) {
                    flags[8] += 4L;
                }
                if (AppContext.hasRight(1202)) {
                    // Document items are the only kind that fills slot 13.
                    flags[13] += 1L;
                }
                break;

                ///////////////////////
                // SQL Reports Nodes //
                ///////////////////////

            case 11:

                if (AppContext.hasRight(1301)) {
                    flags[6] += 4L;
                    flags[9] += 1L;
                    flags[10] += 2048L;
                }
                if (AppContext.hasRight(1304)) {
                    flags[8] += 4L;
                }
                if (AppContext.hasRight(1302)) {
                    flags[6] += 67108864L;
                }
                break;

            default:
                // The toolbar is still built below, with all slots zero and kind -1.
                CTraceUtils.trace((short) 1, true, "[panel folder  ]  ", "tree type not found !");
                break;
        }

        return new ToolbarPanel(this, flags, kind);
    }

    /**
     * Création des onglets.
     */

    private JTabbedPane createTabs(SearchTreeNode node) {

        //////////
        // Init //
        //////////

        JTabbedPane t = new JTabbedPane();
        t.setBorder(AppContext.tabsBorder);
        FolderDetailPanel fp = null;
        AttachmentPanel ap = null;
        ChartsPanel cp = null;
        DefectStatisticsPanel sp = null;

        // Tabs are added in the order written in each branch, and that order fixes the indices
        // stored in AppContext. Tabs gated by rights shift the tabs after them: a requirement with
        // right 408 has Details 0, Attachments 1 and Coverage 2, but without it Coverage becomes
        // 1. One saved index can therefore point at different tabs for different users.
        switch (kind) {

            ////////////////
            // Panel User //
            ////////////////

            case 1:

                // The casts in these branches match kind because kind was derived by instanceof on
                // this same user object.
                detailsPanel = createDetailsPanel((UserNodeData) node.getUserObject());
                t.addTab(AppContext.translator.getTerm("label.Details"), null, detailsPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
                break;

            ////////////////
            // Panel Suts //
            ////////////////

            case 2:

                detailsPanel = createDetailsPanel((SutNodeData) node.getUserObject());
                t.addTab(AppContext.translator.getTerm("label.Details"), null, detailsPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
                // Right 310 decides both whether attachmentsPanel is created and whether its tab
                // appears.
                if (AppContext.hasRight(310)) {
                    attachmentsPanel = createAttachmentsPanel();
                    t.addTab(AppContext.translator.getTerm("label.Attachments"), null,
                            attachmentsPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
                }
                break;

            /////////////////
            // Panel Agent //
            /////////////////

            case 3:

                detailsPanel = createDetailsPanel((AgentNodeData) node.getUserObject());
                t.addTab(AppContext.translator.getTerm("label.Details"), null, detailsPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
                break;

            ////////////////////////
            // Panel Requirements //
            ////////////////////////

            case 4:

                RequirementNodeData requirementNode = (RequirementNodeData) node.getUserObject();

                // details._get //

                detailsPanel = createDetailsPanel(requirementNode);
                t.addTab(AppContext.translator.getTerm("label.Details"), null, detailsPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));

                // attachments //

                if (AppContext.hasRight(408)) {
                    attachmentsPanel = createAttachmentsPanel();
                    t.addTab(AppContext.translator.getTerm("label.Attachments"), null,
                            attachmentsPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
                }

                // coverage._get from test //

                JTabbedPane tabCoverage = new JTabbedPane();
                tabCoverage.setBorder(AppContext.tabsBorder);
                // With the specification-lifecycle setting on, the Coverage sub-tabs are
                // Coverage_specs then Coverage_tests. With it off, only Coverage_tests is added
                // and coverageSpecPanel stays null.
                if (AppContext.settings.isSpecificationInLifecycleEnabled()) {

                    // The id is turned into a string by concatenating it with an empty string
                    // before it is passed.
                    coverageSpecPanel = buildFlatView("" + requirementNode.getId());
                    tabCoverage.addTab(AppContext.translator.getTerm("label.Coverage_specs"), null, coverageSpecPanel.getPanel(),
                            AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));
                }

                coverageTestPanel = buildCoverageChart("" + requirementNode.getId());
                tabCoverage.addTab(AppContext.translator.getTerm("label.Coverage_tests"), null, coverageTestPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));

                // The inner tab pane is wrapped in a bordered panel so that the Coverage tab holds
                // a nested set of sub-tabs.
                JPanel panelCov = new JPanel(new BorderLayout());
                panelCov.setBorder(AppContext.tabsBorder);
                panelCov.add(tabCoverage, BorderLayout.CENTER);
                t.addTab(AppContext.translator.getTerm("label.Coverage"), null, panelCov,
                        AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));
                break;

            ///////////////////
            // Panel Project //
            ///////////////////

            case 5:

                SpecificationNodeData projectNode = (SpecificationNodeData) node.getUserObject();

                // details._get //

                detailsPanel = createDetailsPanel(projectNode);
                // coverage._get //
                coverageSpecPanel = buildSubsetView("" + projectNode.getId());

                t.addTab(AppContext.translator.getTerm("label.Details"), null, detailsPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));

                // attachments //

                if (AppContext.hasRight(509)) {
                    attachmentsPanel = createAttachmentsPanel();
                    t.addTab(AppContext.translator.getTerm("label.Attachments"), null,
                            attachmentsPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
                }

                // coverage._get //

                JTabbedPane tabCoverage2 = new JTabbedPane();
                tabCoverage2.setBorder(AppContext.tabsBorder);

                // coverageSpecPanel ends up holding this instance, the one placed in the tab,
                // which replaces the one assigned just after createDetailsPanel. getOptions
                // exports its chart as coverage_bar_test.jpg.
                coverageSpecPanel = buildSubsetView("" + projectNode.getId());
                tabCoverage2.addTab(AppContext.translator.getTerm("label.Coverage_tests"), null, coverageSpecPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));

                coverageReqPanel = buildChangeView("" + projectNode.getId());
                tabCoverage2.addTab(AppContext.translator.getTerm("label.Coverage_reqs"), null, coverageReqPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));

                JPanel panelCov2 = new JPanel(new BorderLayout());
                panelCov2.setBorder(AppContext.tabsBorder);
                panelCov2.add(tabCoverage2, BorderLayout.CENTER);

                t.addTab(AppContext.translator.getTerm("label.Coverage"), null, panelCov2,
                        AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));
                break;

            ////////////////
            // Panel Spec //
            ////////////////

            case 6:

                SpecNodeData specNode = (SpecNodeData) node.getUserObject();
                detailsPanel = createDetailsPanel(specNode);
                t.addTab(AppContext.translator.getTerm("label.Details"), null, detailsPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));

                // Any one of the three rights is enough for the attachments tab of a spec item.
                if (AppContext.hasRight(1115) ||
                        AppContext.hasRight(1135) ||
                        AppContext.hasRight(1165)) {

                    attachmentsPanel = createAttachmentsPanel();
                    t.addTab(AppContext.translator.getTerm("label.Attachments"), null,
                            attachmentsPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
                }
                break;

            ////////////////
            // Panel Test //
            ////////////////

            case 7:

                TestNodeData testNode = (TestNodeData) node.getUserObject();

                // details._get //

                detailsPanel = createDetailsPanel(testNode);
                // attachments //
                attachmentsPanel = createAttachmentsPanel();

                t.addTab(AppContext.translator.getTerm("label.Details"), null, detailsPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));

                // results._get //

                if (AppContext.hasRight(609)) {
                    // Calendar.add on DAY_OF_WEEK moves by whole days, so the range runs from 183
                    // days before now to one day after now, both at the current time of day. The
                    // type -1 is passed through createResultsPanel to the DAO.
                    Calendar sd = Calendar.getInstance();
                    sd.add(Calendar.DAY_OF_WEEK, -183);
                    Calendar ed = Calendar.getInstance();
                    ed.add(Calendar.DAY_OF_WEEK, 1);
                    resultsPanel = createResultsPanel(testNode, sd, ed, -1);
                    t.addTab(AppContext.translator.getTerm("label.Results"), null,
                            resultsPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_results"));
                }
                // attachmentsPanel was created above regardless of rights. Right 617 only decides
                // whether its tab is shown, and it comes after Results when that tab exists.
                if (AppContext.hasRight(617)) {
                    t.addTab(AppContext.translator.getTerm("label.Attachments"), null,
                            attachmentsPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
                }

                // coverage._get //

                JTabbedPane tabCoverage3 = new JTabbedPane();
                tabCoverage3.setBorder(AppContext.tabsBorder);
                if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                    coverageSpecPanel = buildDiffView("" + testNode.getId());
                    tabCoverage3.addTab(AppContext.translator.getTerm("label.Coverage_specs"), null, coverageSpecPanel.getPanel(),
                            AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));
                }

                // coverageReqPanel is the last Coverage sub-tab; with the lifecycle setting off,
                // it is the only one.
                coverageReqPanel = buildDetailView("" + testNode.getId());
                tabCoverage3.addTab(AppContext.translator.getTerm("label.Coverage_reqs"), null, coverageReqPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));

                JPanel panelCov3 = new JPanel(new BorderLayout());
                panelCov3.setBorder(AppContext.tabsBorder);
                panelCov3.add(tabCoverage3, BorderLayout.CENTER);
                t.addTab(AppContext.translator.getTerm("label.Coverage"), null, panelCov3,
                        AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));
                break;

            ////////////////////
            // Panel Campaign //
            ////////////////////

            case 8:

                CampaignNode klNode = (CampaignNode) node.getUserObject();

                // details._get //

                detailsPanel = createDetailsPanel(klNode);

                t.addTab(AppContext.translator.getTerm("label.Details"), null, detailsPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));

                // attachments //

                if (AppContext.hasRight(710) || AppContext.hasRight(738)) {
                    // Either right 710 or right 738 creates the attachments panel; the Statistics
                    // tab below is added in every case.
                    attachmentsPanel = createAttachmentsPanel();
                    t.addTab(AppContext.translator.getTerm("label.Attachments"), null,
                            attachmentsPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
                }

                // stats._get //

                chartPanel = createChartPanel(klNode);
                t.addTab(AppContext.translator.getTerm("label.Statistics"), null, chartPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));
                break;

            ///////////////////
            // Panel Defects //
            ///////////////////

            case 9:

                DefectNodeData defectNode = (DefectNodeData) node.getUserObject();

                // details._get //

                detailsPanel = createDetailsPanel(defectNode);

                t.addTab(AppContext.translator.getTerm("label.Details"), null, detailsPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));

                // The window starts 14 days ago at 00:00:01 and ends today at 23:59:59, so it
                // spans fifteen calendar days. MILLISECOND is not set, so both ends keep the
                // current millisecond.
                java.util.Calendar start = java.util.Calendar.getInstance();
                start.add(java.util.Calendar.DAY_OF_WEEK, -14);
                start.set(java.util.Calendar.HOUR_OF_DAY, 0);
                start.set(java.util.Calendar.MINUTE, 0);
                start.set(java.util.Calendar.SECOND, 1);
                java.util.Calendar end = java.util.Calendar.getInstance();
                end.set(java.util.Calendar.HOUR_OF_DAY, 23);
                end.set(java.util.Calendar.MINUTE, 59);
                end.set(java.util.Calendar.SECOND, 59);

                //stats._get // 
                switch (AppContext.bugTrackingType) {

                    // In modes 1 and 2 the attachments panel is built whatever the rights, and its
                    // tab is shown only with right 811. Modes 3 to 6 each build the Statistics tab
                    // with their own builder; any other mode shows only Details.
                    case 1:
                    case 2:

                        // attachments //
                        attachmentsPanel = createAttachmentsPanel();
                        if (AppContext.hasRight(811)) {
                            t.addTab(AppContext.translator.getTerm("label.Attachments"), null,
                                    attachmentsPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
                        }
                        break;

                    case 3:

                        // stats._get //
                        statisticsPanel = createSummaryStatistics(defectNode, start, end);
                        t.addTab(AppContext.translator.getTerm("label.Statistics"), null, statisticsPanel.getPanel(),
                                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));
                        break;

                    case 4:

                        // stats._get //
                        statisticsPanel = createTestStatistics(defectNode, start, end);
                        t.addTab(AppContext.translator.getTerm("label.Statistics"), null, statisticsPanel.getPanel(),
                                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));
                        break;

                    case 5:

                        // stats._get //
                        statisticsPanel = createRequirementStatistics(defectNode, start, end);
                        t.addTab(AppContext.translator.getTerm("label.Statistics"), null, statisticsPanel.getPanel(),
                                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));
                        break;

                    case 6:

                        // stats._get //
                        statisticsPanel = createDefectStatistics(defectNode, start, end);
                        t.addTab(AppContext.translator.getTerm("label.Statistics"), null, statisticsPanel.getPanel(),
                                AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));
                        break;
                }
                break;

            ////////////////////
            // Panel Document //
            ////////////////////

            case 10:

                DocumentNodeData docNode = (DocumentNodeData) node.getUserObject();

                // details._get //

                detailsPanel = createDetailsPanel(docNode);
                t.addTab(AppContext.translator.getTerm("label.Details"), null, detailsPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
                break;

            //////////////////////////////////
            // Panel Reports of queries SQL //
            //////////////////////////////////

            case 11:

                SqlReportNode reportNode = (SqlReportNode) node.getUserObject();

                // details._get //

                detailsPanel = createDetailsPanel(reportNode);
                t.addTab(AppContext.translator.getTerm("label.Details"), null, detailsPanel.getPanel(),
                        AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
                break;

            default:
                // Nothing is added in this case, so the tab pane returned is empty.
                CTraceUtils.trace((short) 1, true, "[panel folder  ]  ", "Cast error...");
                break;
        }

        return t;
    }

    /**
     * Création du panel de paramètres.
     */

    private FolderDetailPanel createDetailsPanel(TreeNodeData item) {

        /////////////////////////////////////
        // Init. des informations du panel //
        /////////////////////////////////////

        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form></form>";

        /////////////////////////
        // Données spécifiques //
        /////////////////////////

        if (kind == 9) {

            // The details form depends on the view mode for kinds 9 and 4. Every other kind reads
            // its form from getFolderDetails. A view mode without a case keeps the empty form.
            switch (AppContext.bugTrackingType) {

                // The parameter item shadows the field, and createTabs passes the same object. For
                // kinds 9 and 4, mode 1 reads the form from getFolderDetails as the other kinds
                // do, while the other listed modes build the form locally.
                case 1:
                    xml = ServiceRegistry.getUserDao().getFolderDetails("" + item.getId());
                    break;

                case 2:
                case 3:
                case 4:
                case 5:
                case 6:

                    // Builds a two-field read-only form from the item's id and name without a DAO
                    // call. The name goes through escapeAttributeString because it sits inside a
                    // double-quoted attribute, while the translated labels are inserted as they
                    // are.
                    StringBuffer buff = new StringBuffer();
                    buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
                    buff.append("<form>");
                    buff.append("<formItem type=\"integer\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.External_identifier") + "\" value=\"" +
                            item.getId() + "\" readOnly=\"true\" mandatory=\"true\"/>");
                    buff.append("<formItem type=\"string\"  id=\"1\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"" +
                            CTextUtils.escapeAttributeString(item.getName()) +
                            "\" readOnly=\"true\" mandatory=\"true\"/>");
                    buff.append("</form>");
                    xml = buff.toString();
                    break;

                default:
                    break;
            }
        } else if (kind == 4) {

            switch (AppContext.requirementTrackingType) {

                case 1:
                    xml = ServiceRegistry.getUserDao().getFolderDetails("" + item.getId());
                    break;

                case 2:
                case 6:

                    // Same local two-field form as the defect branch above, used here for
                    // requirement modes 2 and 6.
                    StringBuffer buff = new StringBuffer();
                    buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
                    buff.append("<form>");
                    buff.append("<formItem type=\"integer\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.External_identifier") + "\" value=\"" +
                            item.getId() + "\" readOnly=\"true\" mandatory=\"true\"/>");
                    buff.append("<formItem type=\"string\"  id=\"1\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"" +
                            CTextUtils.escapeAttributeString(item.getName()) +
                            "\" readOnly=\"true\" mandatory=\"true\"/>");
                    buff.append("</form>");
                    xml = buff.toString();
                    break;

                default:
                    break;
            }
        } 
        else
        {
                xml = ServiceRegistry.getUserDao().getFolderDetails("" + item.getId());
        }

        // The first child of the parsed document is taken as the form element. The XML declaration
        // is not a DOM node, but a comment or processing instruction placed before the root would
        // be returned instead.
        Document d = CXmlDocumentFactory.createXMLDoc(xml);
        Node root = d.getFirstChild();
        return new FolderDetailPanel(this, null, root, kind);
    }

    /**
     * Création du panel de pièces jointes.
     */

    /** After an attachment is added, removed, locked or unlocked: the attachments tab is rebuilt in place. */
    @Override
    public void onReload() {
        // The index must be read while attachmentsPanel still holds the panel that sits in the
        // tab. When that panel was never added (index -1), as for a test item without right 617,
        // the new panel is built but not placed.
        int index = tabs.indexOfComponent(attachmentsPanel.getPanel());
        attachmentsPanel = createAttachmentsPanel();
        if (index >= 0) tabs.setComponentAt(index, attachmentsPanel.getPanel());
    }

    /**
     * Makes two DAO calls keyed by the item id, one for the attachment rows and one for their
     * presentation, and passes the root node of each parsed document to the panel.
     */
    private AttachmentPanel createAttachmentsPanel() {
        Document d = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentsXml("table_folder", "folder", "" + item.getId()));
        Node root = d.getFirstChild();
        d = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentsPresentationXml("" + item.getId()));
        Node presentation = d.getFirstChild();
        return new AttachmentPanel(this, root, presentation, kind, (short) 3);
    }

    /**
     * Création du panel de statistiques des campagnes.
     */

    private ChartsPanel createChartPanel(TreeNodeData item) {

        ////////////
        // Init.s //
        ////////////

        Document d;
        String xml;
        Node n;
        Node nTimePie, nTimeBar, nGroupSelLine, nDefectsLine, nDefectPieXp, nDefectPieDate, nDefectPiePriority;

        // list of explorations //

        Vector explVector = ServiceRegistry.getSessionManager().getFolderExpls(item.getId());

        ///////////////////////////
        // No exploration charts //
        ///////////////////////////

        String emptyChart = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><chart></chart>";
        // Without explorations, this empty chart element is the only data, and the final return
        // hands the same node to all seven chart slots.
        d = CXmlDocumentFactory.createXMLDoc(emptyChart);
        n = d.getFirstChild();

        //////////////////////////////////
        // Data for explorations charts //
        //////////////////////////////////

        if (explVector.size() > 0) {

            ///////////////////
            // Initial datas //
            ///////////////////

            xml = ServiceRegistry.getUserDao().getExplorationsXml(explVector);
            d = CXmlDocumentFactory.createXMLDoc(xml);
            // The XPath selects every object element under the list root, one per exploration.
            NodeList explIds = CXmlDocumentFactory.getNodeObjListFromXPath(d, "/list/object");

            // report line data calculus //

            long setupTotalDuration = 0;
            long execTotalDuration = 0;
            long reportTotalDuration = 0;
            long otherTotalDuration = 0;
            StringBuffer sb;
            sb = new StringBuffer();

            // Stats for each session of exploration //

            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            sb.append("<chart>");

            NamedNodeMap localParams;
            long duration;
            for (int i = 0; i < explIds.getLength(); i++) {
                localParams = explIds.item(i).getAttributes();
                // Each object needs cumul_runtime, id and the four percent_ attributes; if one is
                // missing, getNamedItem returns null and the call on it throws.
                duration = Long.parseLong(localParams.getNamedItem("cumul_runtime").getNodeValue());
                // Each bar value is percent / 6000 × duration, computed in float and truncated to
                // int, which is the share of the runtime divided by 60. Example: percent_setup 25
                // and cumul_runtime 12000 give 25 / 6000 × 12000 = 50. Bars are named [ES_id].
                sb.append("   <slice name=\"[ES_" +
                        localParams.getNamedItem("id").getNodeValue() + "]\"  " +
                        "value1=\"" +
                        (int) (Float.parseFloat(localParams.getNamedItem("percent_setup").getNodeValue()) / (60 * 100) * duration) +
                        "\" " +
                        "value2=\"" +
                        (int) (Float.parseFloat(localParams.getNamedItem("percent_exec").getNodeValue()) / (60 * 100) * duration) +
                        "\" " +
                        "value3=\"" +
                        (int) (Float.parseFloat(localParams.getNamedItem("percent_report").getNodeValue()) / (60 * 100) * duration) +
                        "\" " +
                        "value4=\"" +
                        (int) (Float.parseFloat(localParams.getNamedItem("percent_other").getNodeValue()) / (60 * 100) * duration) +
                        "\" " +
                        "/>");
                // The totals use percent / 100 × duration without the division by 60, so the same
                // example adds 3000. Each term is cast to int before it is added, so a term above
                // the int range is clamped to Integer.MAX_VALUE.
                setupTotalDuration += (int) (Float.parseFloat(localParams.getNamedItem("percent_setup").getNodeValue()) / 100 * duration);
                execTotalDuration += (int) (Float.parseFloat(localParams.getNamedItem("percent_exec").getNodeValue()) / 100 * duration);
                reportTotalDuration += (int) (Float.parseFloat(localParams.getNamedItem("percent_report").getNodeValue()) / 100 * duration);
                otherTotalDuration += (int) (Float.parseFloat(localParams.getNamedItem("percent_other").getNodeValue()) / 100 * duration);
            }
            sb.append("</chart>");
            nTimeBar = CXmlDocumentFactory.createXMLDoc(sb.toString()).getFirstChild();

            // Average stats for all explorations //

            long totalGlobalTime = setupTotalDuration + execTotalDuration + reportTotalDuration + otherTotalDuration;
            // The guard avoids division by zero; with a zero total, the pie gets the empty chart.
            // Shares use long integer division, so they are truncated and may sum to less than
            // 100: totals of 1000, 1000 and 1000 out of 3000 give 33 each, 99 in all.
            if (totalGlobalTime > 0) {
                sb = new StringBuffer();
                sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
                sb.append("<chart>");
                // The slice names are the label keys themselves, not results of getTerm.
                sb.append("   <slice name=\"label.Percent_setup\"  value=\"" +
                        (setupTotalDuration * 100 / totalGlobalTime) +
                        "\"/>");
                sb.append("   <slice name=\"label.Percent_exec\"   value=\"" +
                        (execTotalDuration * 100 / totalGlobalTime) +
                        "\"/>");
                sb.append("   <slice name=\"label.Percent_report\" value=\"" +
                        (reportTotalDuration * 100 / totalGlobalTime) +
                        "\"/>");
                sb.append("   <slice name=\"label.Percent_other\"  value=\"" +
                        (otherTotalDuration * 100 / totalGlobalTime) +
                        "\"/>");
                sb.append("</chart>");
            } else {
                sb = new StringBuffer(emptyChart);
            }
            nTimePie = CXmlDocumentFactory.createXMLDoc(sb.toString()).getFirstChild();

            // defects per exploration //

            xml = "SELECT table_expl.expl_id, COUNT(defect_id) FROM table_expl, table_def_expl WHERE table_expl.expl_id IN (#expl_ids#) AND table_def_expl.expl_id = table_expl.expl_id GROUP BY table_expl.expl_id";
            // The placeholder contains no regex metacharacters, so replaceAll matches it
            // literally. The id list text is rebuilt from explVector for each of the five queries.
            xml = xml.replaceAll("#expl_ids#", CConversionUtils.vectorToDelimitedString(explVector));
            // Each query result comes back as XML, and the first node of the parsed result feeds
            // one chart.
            xml = ServiceRegistry.getUserDao().executeQueryToXml(xml);
            d = CXmlDocumentFactory.createXMLDoc(xml);
            nDefectsLine = d.getFirstChild();

            // defects per tester //

            xml = "SELECT user_name, COUNT(defect_id) FROM table_expl, table_def_expl, table_user WHERE table_expl.expl_id IN (#expl_ids#) AND table_def_expl.expl_id = table_expl.expl_id AND table_expl.tester_id = table_user.user_id GROUP BY user_name";
            xml = xml.replaceAll("#expl_ids#", CConversionUtils.vectorToDelimitedString(explVector));
            xml = ServiceRegistry.getUserDao().executeQueryToXml(xml);
            d = CXmlDocumentFactory.createXMLDoc(xml);
            nDefectPieXp = d.getFirstChild();

            // explorations per SUT //

            xml = "SELECT table_expl.sut_id, COUNT(table_sut.sut_id) FROM table_expl, table_sut WHERE expl_id IN (#expl_ids#) AND table_expl.sut_id = table_sut.sut_id GROUP BY table_expl.sut_id";
            xml = xml.replaceAll("#expl_ids#", CConversionUtils.vectorToDelimitedString(explVector));
            xml = ServiceRegistry.getUserDao().executeQueryToXml(xml);
            d = CXmlDocumentFactory.createXMLDoc(xml);
            n = d.getFirstChild();
            // nDefectPieDate receives the explorations-per-SUT counts.
            nDefectPieDate = n;

            // explorations per priority //

            xml = "SELECT priority, COUNT(priority) FROM table_expl, table_expl_data,    (         SELECT expl_id, MAX(revision) AS rev" +
                    "        FROM table_expl_data         GROUP BY expl_id    ) tmp " +
                    " WHERE table_expl.expl_id=table_expl_data.expl_id " +
                    " AND table_expl_data.expl_id=tmp.expl_id " +
                    " AND table_expl_data.revision=tmp.rev " +
                    " AND table_expl.expl_id IN (#expl_ids#) GROUP BY priority";
            xml = xml.replaceAll("#expl_ids#", CConversionUtils.vectorToDelimitedString(explVector));
            xml = ServiceRegistry.getUserDao().executeQueryToXml(xml);
            d = CXmlDocumentFactory.createXMLDoc(xml);
            n = d.getFirstChild();
            nDefectPiePriority = n;

            /////////////////////////////
            // Explorations per tester //
            /////////////////////////////

            xml = "SELECT user_name, COUNT(tester_id) FROM table_expl, table_user WHERE expl_id IN (#expl_ids#) AND table_expl.tester_id = table_user.user_id GROUP BY user_name";
            xml = xml.replaceAll("#expl_ids#", CConversionUtils.vectorToDelimitedString(explVector));
            xml = ServiceRegistry.getUserDao().executeQueryToXml(xml);
            d = CXmlDocumentFactory.createXMLDoc(xml);
            n = d.getFirstChild();
            nGroupSelLine = n;

            // When explorations exist, only nTimePie is paired with true; in the fallback below,
            // the sixth slot is paired with true instead.
            return new ChartsPanel(this,
                    nTimeBar, false, nTimePie, true,
                    nDefectsLine, false, nDefectPieXp, false,
                    nDefectPieDate, false, nDefectPiePriority, false,
                    nGroupSelLine, false);
        }
        // n is still the empty chart here, because it is reassigned only inside the branch above,
        // and that branch returns.
        return new ChartsPanel(this,
                n, false, n, false,
                n, false, n, false,
                n, false, n, true,
                n, false);
    }

    /**
     * Statistiques sur les anomalies.
     */

    private DefectStatisticsPanel createSummaryStatistics(TreeNodeData item, Calendar sd, Calendar ed) {
        String monitor;
        Document d;
        Node c0, c1, c2, c3;
        // The second argument runs 1, 3, 2, 4, so c1 receives the result for 3 and c2 the result
        // for 2; keep that pairing if the calls are reordered. The item's name, not its id, is
        // passed to the DAO together with the date range.
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 1, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c0 = d.getFirstChild();
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 3, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c1 = d.getFirstChild();
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 2, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c2 = d.getFirstChild();
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 4, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c3 = d.getFirstChild();

        // Distributions //
        Vector bcd1 = ServiceRegistry.getSqlDao().getChildNodes();
        // The six distribution vectors come from the SQL DAO without any argument, so they depend
        // neither on the item nor on the date range.
        Vector bcd2 = ServiceRegistry.getSqlDao().getSelectedNodes();
        Vector bcd3 = ServiceRegistry.getSqlDao().getRootNodes();
        Vector bcd4 = ServiceRegistry.getSqlDao().getNodeList();
        Vector bcd5 = ServiceRegistry.getSqlDao().getSelectedItems();
        Vector pcd = ServiceRegistry.getSqlDao().getCheckedNodes();
        return new DefectStatisticsPanel(this, null, sd, ed,
                c0, c1, c2, c3,
                bcd1, bcd2, bcd3, bcd4, bcd5, pcd);
    }

    /**
     * Statistiques sur les cas de tests.
     */

    private DefectStatisticsPanel createTestStatistics(TreeNodeData item, Calendar sd, Calendar ed) {
        // Same body as createSummaryStatistics, so bug-tracking mode 4 and refreshTestStatistics
        // get the same queries as mode 3.
        String monitor;
        Document d;
        Node c0, c1, c2, c3;
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 1, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c0 = d.getFirstChild();
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 3, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c1 = d.getFirstChild();
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 2, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c2 = d.getFirstChild();
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 4, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c3 = d.getFirstChild();

        // Distributions //
        Vector bcd1 = ServiceRegistry.getSqlDao().getChildNodes();
        Vector bcd2 = ServiceRegistry.getSqlDao().getSelectedNodes();
        Vector bcd3 = ServiceRegistry.getSqlDao().getRootNodes();
        Vector bcd4 = ServiceRegistry.getSqlDao().getNodeList();
        Vector bcd5 = ServiceRegistry.getSqlDao().getSelectedItems();
        Vector pcd = ServiceRegistry.getSqlDao().getCheckedNodes();
        return new DefectStatisticsPanel(this, null, sd, ed,
                c0, c1, c2, c3,
                bcd1, bcd2, bcd3, bcd4, bcd5, pcd);
    }

    /**
     * Statistiques sur les requirements.
     */

    private DefectStatisticsPanel createRequirementStatistics(TreeNodeData item, Calendar sd, Calendar ed) {
        // Same body as createSummaryStatistics; used for mode 5 and by
        // refreshRequirementStatistics.
        String monitor;
        Document d;
        Node c0, c1, c2, c3;
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 1, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c0 = d.getFirstChild();
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 3, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c1 = d.getFirstChild();
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 2, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c2 = d.getFirstChild();
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 4, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c3 = d.getFirstChild();

        // Distributions //
        Vector bcd1 = ServiceRegistry.getSqlDao().getChildNodes();
        Vector bcd2 = ServiceRegistry.getSqlDao().getSelectedNodes();
        Vector bcd3 = ServiceRegistry.getSqlDao().getRootNodes();
        Vector bcd4 = ServiceRegistry.getSqlDao().getNodeList();
        Vector bcd5 = ServiceRegistry.getSqlDao().getSelectedItems();
        Vector pcd = ServiceRegistry.getSqlDao().getCheckedNodes();
        return new DefectStatisticsPanel(this, null, sd, ed,
                c0, c1, c2, c3,
                bcd1, bcd2, bcd3, bcd4, bcd5, pcd);
    }

    /**
     * Statistiques sur les anomalies.
     */

    private DefectStatisticsPanel createDefectStatistics(TreeNodeData item, Calendar sd, Calendar ed) {
        // Same body as createSummaryStatistics; used for mode 6 and by refreshDefectStatistics.
        String monitor;
        Document d;
        Node c0, c1, c2, c3;
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 1, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c0 = d.getFirstChild();
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 3, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c1 = d.getFirstChild();
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 2, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c2 = d.getFirstChild();
        monitor = ServiceRegistry.getUserDao().getStatisticsXml((short) 3, (short) 4, item.getName(), sd, ed);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c3 = d.getFirstChild();

        // Distributions //
        Vector bcd1 = ServiceRegistry.getSqlDao().getChildNodes();
        Vector bcd2 = ServiceRegistry.getSqlDao().getSelectedNodes();
        Vector bcd3 = ServiceRegistry.getSqlDao().getRootNodes();
        Vector bcd4 = ServiceRegistry.getSqlDao().getNodeList();
        Vector bcd5 = ServiceRegistry.getSqlDao().getSelectedItems();
        Vector pcd = ServiceRegistry.getSqlDao().getCheckedNodes();
        return new DefectStatisticsPanel(this, null, sd, ed,
                c0, c1, c2, c3,
                bcd1, bcd2, bcd3, bcd4, bcd5, pcd);
    }

    /**
     * Création du panel de résultats.
     */

    private DateRangeStatisticsPanel createResultsPanel(TreeNodeData item, Calendar sd, Calendar ed, int type) {
        // v and agents are looked up by item id and feed the two results queries below.
        Vector v = ServiceRegistry.getSessionManager().getFolderTests(item.getId());
        Vector agents = ServiceRegistry.getSessionManager().getFolderTestcases(item.getId());
        Hashtable hb = new Hashtable();
        Iterator en = AppContext.getSutNodes().values().iterator();
        SutNodeData bn;
        while (en.hasNext()) {
            bn = (SutNodeData) ((SearchTreeNode) en.next()).getUserObject();
            // Only SUT nodes of type 11 are mapped, with keys made of the name, a space and the
            // version, for example "Core 2". If two nodes share a key, the one met last in the
            // iteration order of getSutNodes().values() is kept.
            if (bn.getType() == 11) {
                hb.put(bn.getName() + " " + bn.getVersion(), bn.getId());
            }
        }
        String monitor, monitorAgent;
        Document d, dA;
        Node c0, c1;
        // type is passed through unchanged: -1 from createTabs, or the caller's value from
        // refreshResults.
        monitor = ServiceRegistry.getUserDao().getResultsXml(sd, ed, v, type);
        d = CXmlDocumentFactory.createXMLDoc(monitor);
        c0 = d.getFirstChild();
        monitorAgent = ServiceRegistry.getUserDao().getAgentResultsXml(sd, ed, agents, type);
        dA = CXmlDocumentFactory.createXMLDoc(monitorAgent);
        c1 = dA.getFirstChild();
        return new DateRangeStatisticsPanel(this, null, sd, ed, c0, c1, hb, type);
    }

    /**
     * Attache un fichier joint au noeud.
     */

    public void attachFile(File file) {
        // The DAO returns -1 on failure, which shows the SQL error dialog. Any other value reloads
        // the document tree; the attachments tab itself is not rebuilt here.
        if (ServiceRegistry.getUserGroupDao().saveNewAttachment("table_folder", "folder_id", "" + item.getId(), file, false) == -1) {
            // Erreur SQL...
            showSqlError();
        } else {
            // Ajoutée avec succès...
                 AppContext.mainFrame.reloadDocumentTree();
        }
    }

    /**
     * Saves the charts of the current panels as JPEG files in outputdirectory and returns them in
     * a Vector; a save that returns null is left out. Only kinds 4, 5 and 7, and kind 9 in modes 3
     * to 6, produce files, and every other kind or mode returns an empty Vector. The file names
     * are fixed, so a second export to the same directory reuses them.
     */
    @Override
    public Vector getOptions(String outputdirectory) {
        Vector files = new Vector();
        File file = null;
        switch (kind) {
            case 9:

                switch (AppContext.bugTrackingType) {

                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // statisticsPanel is set only in modes 3 to 6, the same modes handled
                        // here. Graphs are saved at 400 by 250 pixels and pies at 300 by 300.
                        file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getActiveStatusChart()), outputdirectory + File.separator + "chart_active_major_graph.jpg", 400, 250);
                        if (file != null) {
                            files.add(file);
                        }

                        file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getActiveReporterChart()), outputdirectory + File.separator + "chart_active_major_pie.jpg", 300, 300);
                        if (file != null) {
                            files.add(file);
                        }

                        file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getPassiveStatusChart()), outputdirectory + File.separator + "chart_active_minor_graph.jpg", 400, 250);
                        if (file != null) {
                            files.add(file);
                        }

                        file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getPassiveReporterChart()), outputdirectory + File.separator + "chart_active_minor_pie.jpg", 300, 300);
                        if (file != null) {
                            files.add(file);
                        }

                        file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getAllStatusChart()), outputdirectory + File.separator + "chart_active_high_graph.jpg", 400, 250);
                        if (file != null) {
                            files.add(file);
                        }

                        file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getAllReporterChart()), outputdirectory + File.separator + "chart_active_high_pie.jpg", 300, 300);
                        if (file != null) {
                            files.add(file);
                        }

                        file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getAllSeverityChart()), outputdirectory + File.separator + "chart_active_low_graph.jpg", 400, 250);
                        if (file != null) {
                            files.add(file);
                        }

                        file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getAllPriorityChart()), outputdirectory + File.separator + "chart_active_low_pie.jpg", 300, 300);
                        if (file != null) {
                            files.add(file);
                        }

                        file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getDefectTimeChart()), outputdirectory + File.separator + "chart_rates_absolute.jpg", 400, 250);
                        if (file != null) {
                            files.add(file);
                        }

                        file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(statisticsPanel.getResolutionTimeChart()), outputdirectory + File.separator + "chart_rates_relative.jpg", 400, 250);
                        if (file != null) {
                            files.add(file);
                        }

                        // Returns early; modes 1 and 2 fall through to the break and return an
                        // empty Vector.
                        return files;
                }
                break;

            case 4:
                // Tests the same setting as createTabs, so coverageSpecPanel is read only when it
                // was built. Coverage bars are saved at 320 by 200.
                if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                    file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(coverageSpecPanel.getChart()), outputdirectory + File.separator + "coverage_bar_specification.jpg", 320, 200);
                    if (file != null) {
                        files.add(file);
                    }
                }
                file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(coverageTestPanel.getChart()), outputdirectory + File.separator + "coverage_bar_test.jpg", 320, 200);
                if (file != null) {
                    files.add(file);
                }
                break;

            case 5:
                // For kind 5, coverageSpecPanel is the subset view shown under Coverage_tests,
                // which is why the file is named as a test coverage chart.
                file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(coverageSpecPanel.getChart()), outputdirectory + File.separator + "coverage_bar_test.jpg", 320, 200);
                if (file != null) {
                    files.add(file);
                }
                break;

            case 7:
                if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                    file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(coverageSpecPanel.getChart()), outputdirectory + File.separator + "coverage_bar_specification.jpg", 320, 200);
                    if (file != null) {
                        files.add(file);
                    }
                }
                file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(coverageReqPanel.getChart()), outputdirectory + File.separator + "coverage_bar_requirement.jpg", 320, 200);
                if (file != null) {
                    files.add(file);
                }
                // Without right 609 no results panel exists, and only the coverage files are
                // returned.
                if (resultsPanel == null) {
                    break;
                }
                file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(resultsPanel.getTestsSuccessChart()), outputdirectory + File.separator + "test_results_line.jpg", 400, 250);
                if (file != null) {
                    files.add(file);
                }
                file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(resultsPanel.getTestsFailureChart()), outputdirectory + File.separator + "test_results_percentage.jpg", 400, 250);
                if (file != null) {
                    files.add(file);
                }
                file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(resultsPanel.getTestcasesSuccessChart()), outputdirectory + File.separator + "testcase_results_line.jpg", 400, 250);
                if (file != null) {
                    files.add(file);
                }
                file = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(resultsPanel.getTestcasesFailureChart()), outputdirectory + File.separator + "testcase_results_percentage.jpg", 400, 250);
                if (file != null) {
                    files.add(file);
                }
                break;
        }

        return files;
    }

    /**
     * Rafraichit l'index des pièces jointes
     */

    public void refreshAttachments() {
        // The new panel, including its DAO calls, is built on the calling thread, and only the tab
        // swap is queued on the Swing event thread through TabIndexRefresher. onReload swaps the
        // tab at once instead.
        attachmentsPanel = createAttachmentsPanel();
        SwingUtilities.invokeLater(new TabIndexRefresher(ItemPanel.this));
    }

    /**
     * Rafraichit les statistiques sommaires
     */

    public void refreshSummaryStatistics(Calendar sd, Calendar ed) {
        // The field is replaced right away, before the queued SecondTabRefresherD runs. The node's
        // user object is cast to DefectNodeData, so these refresh methods apply to kind 9 panels.
        statisticsPanel = createSummaryStatistics((DefectNodeData) treeNode.getUserObject(), sd, ed);
        SwingUtilities.invokeLater(new SecondTabRefresherD(ItemPanel.this));
    }

    /**
     * Rafraichit les statistiques sur les cas de tests
     */

    public void refreshTestStatistics(Calendar sd, Calendar ed) {
        // Same pattern with the test builder, with the swap queued through SecondTabRefresherC.
        statisticsPanel = createTestStatistics((DefectNodeData) treeNode.getUserObject(), sd, ed);
        SwingUtilities.invokeLater(new SecondTabRefresherC(ItemPanel.this));
    }

    /**
     * Rafraichit les statistiques sur les requirements
     */

    public void refreshRequirementStatistics(Calendar sd, Calendar ed) {
        // Same pattern with the requirement builder, with the swap queued through
        // SecondTabRefresherB.
        statisticsPanel = createRequirementStatistics((DefectNodeData) treeNode.getUserObject(), sd, ed);
        SwingUtilities.invokeLater(new SecondTabRefresherB(ItemPanel.this));
    }

    /**
     * Rafraichit les statistiques sur les anomalies
     */

    public void refreshDefectStatistics(Calendar sd, Calendar ed) {
        // Same pattern with the defect builder, with the swap queued through SecondTabRefresher.
        statisticsPanel = createDefectStatistics((DefectNodeData) treeNode.getUserObject(), sd, ed);
        SwingUtilities.invokeLater(new SecondTabRefresher(ItemPanel.this));
    }

    /**
     * Rafraichit les résultats
     */

    public void refreshResults(Calendar sd, Calendar ed, int type) {
        // Uses the item field for the lookups, together with the caller's dates and type; the tab
        // swap is queued through TabSwitchTask.
        resultsPanel = createResultsPanel(item, sd, ed, type);
        SwingUtilities.invokeLater(new TabSwitchTask(ItemPanel.this));
    }

    /**
     * Fires on every selection change of this panel's tabs, including one caused by the restore in
     * the constructor. It stores the new index in the AppContext field for this kind, which the
     * next ItemPanel of the same kind reads.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        JTabbedPane source = (JTabbedPane) e.getSource();
        switch (kind) {
            case 11:
                AppContext.sqlReportTabIndex = source.getSelectedIndex();
                break;
            case 1:
                AppContext.userTabIndex = source.getSelectedIndex();
                break;
            case 3:
                AppContext.agentTabIndex = source.getSelectedIndex();
                break;
            case 5:
                AppContext.projectTabIndex = source.getSelectedIndex();
                break;
            case 2:
                AppContext.lastSutTabIndex = source.getSelectedIndex();
                break;
            case 4:
                AppContext.lastRequirementTabIndex = source.getSelectedIndex();
                break;
            case 6:
                AppContext.lastSpecificationTabIndex = source.getSelectedIndex();
                break;
            case 7:
                AppContext.testTabIndex = source.getSelectedIndex();
                break;
            case 8:
                AppContext.campaignTabIndex = source.getSelectedIndex();
                break;
            case 9:
                AppContext.defectTabIndex = source.getSelectedIndex();
                break;
            case 10:
                AppContext.documentTabIndex = source.getSelectedIndex();
                break;
            default:
                // Reached only when kind is -1.
                CTraceUtils.trace((short) 1, true, "[panel folder  ]  ", "Cast error...");
                break;
        }
    }

    private void showSqlError() {

        // The dialog is anchored on corePanel, and its title, content and resolution texts come
        // from the translator.
        CUtils.showErrorMessage(
                corePanel,
                AppContext.translator.getTerm("error.title.Sql_error"),
                AppContext.translator.getTerm("error.content.Sql_error"),
                AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                0);
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Null only when kind is -1.
     */
    public FolderDetailPanel getDetailsPanel() {
        return this.detailsPanel;
    }


    @Override
    public void onOpen() {
        // Only a kind 7 panel with right 609 has a results panel to initialise; other panels do
        // nothing when opened.
        if(resultsPanel!=null){
            resultsPanel.init();
            return;
        }
        
    }


}
