/*
 * Builds the Swing detail panel shown for one tree node. The constructor first turns the node's
 * user object into a numeric type code. From that code it builds a permission tool bar out of
 * enabled features and a tabbed pane whose tabs also depend on the requirement and defect modes.
 * Tab contents come from XML strings returned by the database service, which are parsed into DOM
 * nodes and handed to panel classes. The built components are kept in fields, so getSubItems can
 * export their charts and the refresh methods can rebuild them. The selected tab index is shared
 * per node type through AppContext: stateChanged writes it and the constructor reads it back.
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

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Detail panel with tabs for a node of the tree view.<br>
 * The displayed tabs depend on the node type and, for requirements and defects,
 * on the TMS mode. The last selected tab is remembered for each node type.
 */
public class TreeFolderPanel
    extends BasePanel2
    implements ItemSource,
               TreeSource,
               IConstantsStyle,
               ChangeListener,
               DefectLookup
{
    /**
     * Presentation XML for a two-column, read-only table. The first column reads the "property"
     * attribute and the second reads "value", shown as a percentage. Both column titles are looked
     * up in AppContext.terms when the class is initialised, so the terms must be loaded before
     * this class is first used.
     */
    static final String                 statisticsPresentationXml =
        "<Presentation>"+
          "<Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\">"+
            "<Column name=\""+AppContext.terms.getTerm("label.Description")+"\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>"+
            "<Column name=\""+AppContext.terms.getTerm("label.Value")+"\"       preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"percentage\"></Column>"+
          "</Type>"+
        "</Presentation>"
        ;


    // STATE INDEPENDANT VARIABLES
    // -----------------------------------
    short                               nodeType  = -1;
    /**
     * Cast from the node's user object once, in the constructor; a user object that is not an
     * ElementNodeData throws ClassCastException there. The type checks, ids and names used by
     * every builder method below are read from it.
     */
    private final ElementNodeData       userObject;
    /**
     * Top-level tabs returned by createTabbedPane. This panel is its only change listener, and it
     * stores the selected index per node type.
     */
    final JTabbedPane                   tabbedPane;


    // TAB COMPONENTS
    // -----------------------------------
    private FolderDetailsPanel          detailsForm;
    /**
     * Built only for the node types and features that show an attachments tab, so it stays null
     * otherwise. For test cases and for defect modes 1 and 2 it is built even when its tab is not
     * added. refreshAttachments replaces it with a freshly queried instance.
     */
    AttachmentPanel                     attachmentsTable;


    // STATISTICS components
    // -----------------------------------
    protected DefectStatsPanel          statistics;
    /**
     * Set only for campaign nodes (type 8), where it backs the Statistics tab.
     */
    protected SessionStatsPanel         statisticsChart;


    // TESTCASE components
    // -----------------------------------
    protected StatisticsPanel3          resultsView;


    // COVERAGE components
    // -----------------------------------
    protected ResultChartPanel          specsCoverageBar;
    /**
     * For test cases this field holds the requirements coverage chart. For specifications it holds
     * the requirements coverage bar, while specsCoverageBar holds the tests coverage bar.
     * getSubItems reads these fields with the same type and lifecycle conditions that decided
     * whether they were built.
     */
    protected ResultChartPanel          reqsCoverageBar;


    // REQUIREMENT components
    // -----------------------------------
    protected ComplianceChartPanel      testsCoverage;


    // NODE CHARACTERISTICS
    // -----------------------------------
    private final int                   folderId;
    /**
     * Read once from the user object in the constructor together with folderId; the getters return
     * these stored values.
     */
    private final String                folderName;



    /**
     * Creates the panel for the given node: header, permission tool bar and tabbed pane.<br>
     * The tab last selected for the same node type is selected again.
     * @param node TreeNode2
     */
    public TreeFolderPanel(final TreeNode2 node)
    {
        super(node);

        // Every later use of the node's data goes through this field, so the cast happens once
        // here.
        this.userObject  = (ElementNodeData) node.getUserObject();
        this.folderId    = this.userObject.getId();
this.folderName    = this.userObject.getName();

        // The instanceof chain picks the first matching class, so the order of the tests decides
        // the code when one of these classes extends another. The codes do not follow the test
        // order: DocumentNodeData (10) is tested before RequirementItem (4). Both buildPermissions
        // and createTabbedPane switch on nodeType, so it must be set before they are called below.
        if (this.userObject instanceof FolderData)
            this.nodeType = 1;

        else
        if (this.userObject instanceof SutData)
            this.nodeType = 2;

        else
        if (this.userObject instanceof AgentNode)
            this.nodeType = 3;

        else
        if (this.userObject instanceof DocumentNodeData)
            this.nodeType = 10;

        else
        if (this.userObject instanceof RequirementItem)
            this.nodeType = 4;

        else
        if (this.userObject instanceof SpecRootNode)
            this.nodeType = 5;

        else
        if (this.userObject instanceof ProjectInfo)
            this.nodeType = 6;

        else
        if (this.userObject instanceof TestCaseNode)
            this.nodeType = 7;

        else
        if (this.userObject instanceof CampaignElement)
            this.nodeType = 8;

        else
        if (this.userObject instanceof DefectElement)
            this.nodeType = 9;

        else
        if (this.userObject instanceof TreeItemData)
            this.nodeType = 11;

        else
        {
            // No known class matched. The permission and tab builders then log a trace, the mask
            // gets an all-zero array and the pane has no tabs.
            this.nodeType = -1;
        }


        // CREATES THE FACE LOOK
        this.panel = new JPanel();
        this.panel.setLayout(new BorderLayout());
        // The outer panel uses a BorderLayout: header at the top, tool bar and tabs in the centre.
        this.panel.setBorder(AppContext.mainBorder);


        // CREATES THE CONTENT
        // creates the header
        this.extraPanel     = new HeaderView(this.userObject);


        // creates the permission mask
        AccessMask     permissions = buildPermissions();

        // creates the tab pane
        this.tabbedPane     = createTabbedPane(node);

        // creates the filter
        PublicFilterPanel  filter  = new PublicFilterPanel
        (
            (AppContext.configuration.get("KALISTICK_INTEGRATION")==null),
             AppContext.terms.getTerm("ads.info.kalistick_integration", AppContext.kalistickLabel)
        );

        // adds the components
        JPanel toolBarArea  = new JPanel(new BorderLayout());
        // The permission tool bar always sits on top of the tabs. The filter label is added under
        // it only in the case below.
        toolBarArea.add(permissions.getToolBar(), BorderLayout.NORTH);
        // The filter is built with a flag that is true when the integration configuration key is
        // absent. Its label is shown only for campaign panels, and only when filter.isShown()
        // returns true.
        if ((this.nodeType == 8) && filter.isShown())
            toolBarArea.add(filter.getLabel(), BorderLayout.CENTER);

        // Stacks the tool bar area above the tabbed pane so both scroll with the centre region of
        // the outer panel.
        JPanel tabsArea  = new JPanel(new BorderLayout());
        tabsArea.add(toolBarArea, BorderLayout.NORTH);
        tabsArea.add(this.tabbedPane, BorderLayout.CENTER);

        // The header is added as a label above everything else.
        this.panel.add(this.extraPanel.asLabel(), BorderLayout.NORTH);
        this.panel.add(tabsArea,                  BorderLayout.CENTER);


        // ADDS THE LISTENERS
        tabbedPane.addChangeListener(this);


        // SELECTS THE CORRESPONDING TAB
        switch (this.nodeType)
        {
            // folder
            case 1:
                // The change listener was registered only after all tabs were added, so the
                // automatic selection of tab 0 during construction does not overwrite the stored
                // index. A stored index that does not exist in this pane throws
                // IndexOutOfBoundsException, which is swallowed so the default first tab stays
                // selected. For example, index 2 saved on a requirement with attachments does not
                // exist on one without them.
                try { this.tabbedPane.setSelectedIndex(AppContext.folderTabIndex);        } catch (Exception ex) {}
                break;

            // SUT
            case 2:
                // Same restore for SUT folders, whose pane has a Details tab plus, with feature
                // 310, an Attachments tab.
                try { this.tabbedPane.setSelectedIndex(AppContext.sutTabIndex);           } catch (Exception ex) {}
                break;

            // agent
            case 3:
                try { this.tabbedPane.setSelectedIndex(AppContext.agentTabIndex);         } catch (Exception ex) {}
                break;

            // requirement
            case 4:
                // Requirement panes have a variable tab count (Details, optional Attachments,
                // Coverage), so a saved index may fall outside the range and be ignored.
                try { this.tabbedPane.setSelectedIndex(AppContext.requirementTabIndex);   } catch (Exception ex) {}
                break;

            // specification
            case 5:
                try { this.tabbedPane.setSelectedIndex(AppContext.specTabIndex);          } catch (Exception ex) {}
                break;

            // project
            case 6:
                try { this.tabbedPane.setSelectedIndex(AppContext.projectTabIndex);       } catch (Exception ex) {}
                break;

            // test case
            case 7:
                try { this.tabbedPane.setSelectedIndex(AppContext.testTabIndex);          } catch (Exception ex) {}
                break;

            // campaign
            case 8:
                // Campaign panes always end with the Statistics tab, at index 1 or 2 depending on
                // whether the attachments tab exists.
                try { this.tabbedPane.setSelectedIndex(AppContext.campaignTabIndex);      } catch (Exception ex) {}
                break;

            // defect
            case 9:
                // The defect tab count depends on the defect mode, so an index saved in one mode
                // may be out of range in another.
                try { this.tabbedPane.setSelectedIndex(AppContext.defectTabIndex);        } catch (Exception ex) {}
                break;

            // document
            case 10:
                try { this.tabbedPane.setSelectedIndex(AppContext.documentTabIndex);      } catch (Exception ex) {}
                break;

            // tree item
            case 11:
                // Tree items have only the Details tab, so only indexes -1 and 0 are accepted
                // here.
                try { this.tabbedPane.setSelectedIndex(AppContext.itemTabIndex);          } catch (Exception ex) {}
                break;

        } // switch
    }



    /**
     * Builds the permission mask of the node from the enabled features.
     */
    private AccessMask buildPermissions()
    {
        // Seventeen slots, all starting at zero. Each case adds constant values to some slots;
        // within one pass a slot never receives the same value twice. For example, slot 10 for a
        // SUT with feature 301 becomes 16 + 2048 = 2064. The array and nodeType are passed
        // unchanged to AccessMask.
        long[]  fts = new long[17];

        switch (this.nodeType)
        {
            // GENERIC FOLDER
            // -------------------
            case 1 :
                // Generic folders: feature 201 always adds 4 to slot 6. The node whose id is 29 is
                // excluded from the slot 9 and slot 10 values here, and from the slot 8 value
                // below.
                if (AppContext.hasFeature(201))
                {
                    fts[6]    += 4L;
                    if ((this.userObject.getId() != 29))
                    {
                        fts[9]     += 1L;
                        fts[10]    += 2048L;
                    }
                }
                if (AppContext.hasFeature(230) && (this.userObject.getId() != 29))
                    fts[8]     += 4L;
                if (AppContext.hasFeature(220))
                    fts[6]     += 8388608L;
                if (AppContext.hasFeature(202))
                {
                    fts[6]     += 8L;
                    // Slot 7 gets 32 only when feature 202 is on, the project setting enables LDAP
                    // and the LDAP_INTEGRATION configuration key is present; all three are
                    // required.
                    if (AppContext.projectSettings.isLdapEnabled() && (AppContext.configuration.get("LDAP_INTEGRATION")!=null))
                        fts[7]      += 32L;
                }
                break;

            // SUT FOLDER
            // ---------------------
            case 2 :
                // SUT folders: the same base values as the other types plus 16 in slot 10. The
                // feature check for slot 16 is independent of the others.
                if (AppContext.hasFeature(301))
                {
                    fts[6]     += 4L;
                    fts[9]     += 1L;
                    fts[10]    += 16L;
                    fts[10]    += 2048L;
                }
                if (AppContext.hasFeature(330))
                    fts[8]     += 4L;
                if (AppContext.hasFeature(302))
                    fts[6]     += 16L;
                if (AppContext.hasFeature(906))
                    fts[16]    += 4L;
                break;

            // AGENTS FOLDER
            // ---------------------
            case 3 :
                // Agents: there is no slot 16 entry, and slot 6 gets 32 from feature 1002.
                if (AppContext.hasFeature(1001))
                {
                    fts[6]     += 4L;
                    fts[9]     += 1L;
                    fts[10]    += 2048L;
                }
                if (AppContext.hasFeature(1020))
                    fts[8]     += 4L;
                if (AppContext.hasFeature(1002))
                    fts[6]     += 32L;
                break;

            // REQUIREMENT FOLDER
            // ------------------
            case 4 :
                // Requirements depend on AppContext.requirementMode. Modes 1 and 2 get the full
                // set, mode 6 only the slot 6 and slot 16 values, and every other mode leaves the
                // array at zero.
                switch (AppContext.requirementMode)
                {
                    case 1   :
                    case 2   :
                        if (AppContext.hasFeature(401))
                        {
                            fts[6]     += 4L;
                            fts[9]     += 1L;
                            fts[10]    += 16L;
                            fts[10]    += 2048L;
                        }
                        if (AppContext.hasFeature(450))
                            fts[8]     += 4L;
                        if (AppContext.hasFeature(402))
                            fts[6]     += 64L;
                        // The lifecycle setting decides between these two: slot 7 gets 1 (feature
                        // 502, lifecycle on) or 2 (feature 602, lifecycle off). It never gets
                        // both.
                        if (AppContext.hasFeature(502) && AppContext.projectSettings.isSpecificationInLifecycleEnabled())
                            fts[7]      += 1L;
                        if (AppContext.hasFeature(602) && !AppContext.projectSettings.isSpecificationInLifecycleEnabled())
                            fts[7]      += 2L;
                        if (AppContext.hasFeature(902))
                            fts[16]     += 8L;
                        break;

                    // Mode 6 keeps only two of the mode 1/2 entries; the base values in slots 8, 9
                    // and 10 are not added.
                    case 6   :
                        if (AppContext.hasFeature(402))
                            fts[6]     += 64L;
                        if (AppContext.hasFeature(902))
                            fts[16]     += 8L;
                        break;

                    // Other requirement modes add nothing, so the mask for those nodes is all
                    // zeros.
                    default :
                } // switch
                break;

            // SPECIFICATION FOLDER
            // --------------------
            case 5 :
                // Specifications use the same base pattern as SUTs. Slot 7 gets 2 from feature 602
                // with no check of the lifecycle setting.
                if (AppContext.hasFeature(501))
                {
                    fts[6]     += 4L;
                    fts[9]     += 1L;
                    fts[10]    += 16L;
                    fts[10]    += 2048L;
                }
                if (AppContext.hasFeature(550))
                    fts[8]     += 4L;
                if (AppContext.hasFeature(502))
                    fts[6]     += 128L;
                if (AppContext.hasFeature(602))
                    fts[7]      += 2L;
                if (AppContext.hasFeature(903))
                    fts[16]     += 16L;
                break;

            // PROJECT / PRODUCT
            // --------------------
            case 6 :
                // Project nodes branch on the user object's type. Type 3 uses slot 9 value 1 and
                // slot 10 value 2048, while type 29 uses 2 and 4096 and a different slot 6
                // feature. Any other type adds nothing.
                if (this.userObject.getType() == 3)
                {
                    if (AppContext.hasFeature(1101))
                    {
                        fts[6]     += 4L;
                        fts[9]     += 1L;
                        fts[10]    += 2048L;
                    }
                    if (AppContext.hasFeature(1170))
                        fts[8]     += 4L;
                    if (AppContext.hasFeature(1102))
                        fts[6]     += 65536L;
                }
                else
                if (this.userObject.getType() == 29)
                {
                    if (AppContext.hasFeature(1101))
                    {
                        fts[6]     += 4L;
                        fts[9]     += 2L;
                        fts[10]    += 4096L;
                    }
                    if (AppContext.hasFeature(1170))
                        fts[8]     += 4L;
                    if (AppContext.hasFeature(1129))
                        fts[6]     += 131072L;
                }
                break;

            // TEST CASE
            // ---------
            case 7 :
                // Test cases: base values plus 256 in slot 6 (feature 602) and 2 in slot 16
                // (feature 1011).
                if (AppContext.hasFeature(601))
                {
                    fts[6]     += 4L;
                    fts[9]     += 1L;
                    fts[10]    += 16L;
                    fts[10]    += 2048L;
                }
                if (AppContext.hasFeature(650))
                    fts[8]     += 4L;
                if (AppContext.hasFeature(602))
                    fts[6]     += 256L;
                if (AppContext.hasFeature(1011))
                    fts[16]     += 2L;
                break;

            // CAMPAIGN
            // --------
            case 8 :
                // Campaigns: feature 701 always adds 4 to slot 6 and 2048 to slot 10. The node
                // with id 30 gets neither the slot 9 value nor the slot 8 value below.
                if (AppContext.hasFeature(701))
                {
                    fts[6]     += 4L;
                    fts[10]    += 2048L;
                    if ((this.userObject.getId() != 30))
                    {
                        fts[9]    += 1L;
                    }
                }
                if (AppContext.hasFeature(770) && (this.userObject.getId() !=30))
                    fts[8]     += 4L;
                if (AppContext.hasFeature(702))
                {
                    fts[6]     += 2048L;
                    // 33554432 is added to slot 6 only inside the feature 702 branch, when the
                    // integration configuration key is also present.
                    if (AppContext.configuration.get("KALISTICK_INTEGRATION")!=null)
                        fts[6]     += 33554432L;
                }
                // Both feature 785 and the EXPLORATORY_SESSIONS configuration key are needed for
                // this value.
                if (AppContext.hasFeature(785) && (AppContext.configuration.get("EXPLORATORY_SESSIONS")!=null))
                    fts[6]    += 134217728L;
                break;

            // DEFECT
            // ------
            case 9 :
                // Defects depend on AppContext.defectMode. Mode 1 gets every entry. Mode 2 gets
                // mode 1 without slot 16. Mode 6 gets only slots 6 and 16, modes 3 and 5 only slot
                // 6, and mode 4 only slot 16. Other modes add nothing.
                switch (AppContext.defectMode)
                {
                    case 1   :
                        if (AppContext.hasFeature(801))
                        {
                            fts[6]     += 4L;
                            fts[9]     += 1L;
                        }
                        if (AppContext.hasFeature(860))
                            fts[8]     += 4L;
                        if (AppContext.hasFeature(802))
                            fts[6]     += 8192L;
                        if (AppContext.hasFeature(904))
                            fts[16]     += 64L;
                        break;

                    case 2   :
                        if (AppContext.hasFeature(801))
                        {
                            fts[6]     += 4L;
                            fts[9]     += 1L;
                        }
                        if (AppContext.hasFeature(860))
                            fts[8]     += 4L;
                        if (AppContext.hasFeature(802))
                            fts[6]     += 8192L;
                        break;

                    case 6   :
                        if (AppContext.hasFeature(802))
                            fts[6]     += 8192L;
                        if (AppContext.hasFeature(904))
                            fts[16]     += 64L;
                        break;

                    case 3   :
                    case 5   :
                        if (AppContext.hasFeature(802))
                            fts[6]     += 8192L;
                        break;

                    case 4   :
                        if (AppContext.hasFeature(904))
                            fts[16]     += 64L;
                        break;

                    default :
                } // switch
                break;

            // DOCUMENT
            // --------
            case 10 :
                // Documents differ from the other types in using slot 13 for their second feature.
                if (AppContext.hasFeature(1201))
                {
                    fts[6]    += 4L;
                    fts[9]    += 1L;
                    fts[10]   += 2048L;
                }
                if (AppContext.hasFeature(1210))
                    fts[8]     += 4L;
                if (AppContext.hasFeature(1202))
                    fts[13]    += 1L;
                break;

            // TREEITEM
            // --------
            case 11 :
                // Tree items follow the base pattern, with 67108864 added to slot 6 by feature
                // 1302.
                if (AppContext.hasFeature(1301))
                {
                    fts[6]    += 4L;
                    fts[9]    += 1L;
                    fts[10]   += 2048L;
                }
                if (AppContext.hasFeature(1304))
                    fts[8]     += 4L;
                if (AppContext.hasFeature(1302))
                    fts[6]    += 67108864L;
                break;

            // An unknown node type is only traced. The mask is still built from the all-zero
            // array.
            default :
                CTraceUtils.trace((short) 1, true, "[panel folder  ]  ", "tree type not found !");
        }

        // The returned mask supplies the tool bar that the constructor places above the tabs.
        return new AccessMask(this, fts, this.nodeType);
    }



    /**
     * Creates the tabbed pane for the node type and stores the tab components in the fields.
     */
    private JTabbedPane createTabbedPane(final TreeNode2 node)
    {
        // A local pane that shadows the field. The constructor assigns the returned pane to the
        // final field.
        final JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.tabBorder);


        // Every known type adds Details as tab 0, so a stored index of 0 is always valid for a
        // built pane. Each case also assigns the tab component fields that getSubItems and the
        // refresh methods read later.
        switch (this.nodeType)
        {
            // folder
            case 1   :
                // node.getUserObject() is the same object as this.userObject; the cast matches the
                // type test that produced code 1.
                detailsForm = createDetailsForm((FolderData) (node).getUserObject());
                tabbedPane.addTab(AppContext.terms.getTerm("label.Details"), null, detailsForm.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_details"));
                break;

            // SUT
            case 2 :
                detailsForm = createDetailsForm((SutData) (node).getUserObject());
                tabbedPane.addTab(AppContext.terms.getTerm("label.Details"), null, detailsForm.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_details"));
                // For SUTs the attachments table is built only when its tab is shown (feature
                // 310).
                if (AppContext.hasFeature(310))
                {
                    attachmentsTable = createAttachmentsTable();
                    tabbedPane.addTab(AppContext.terms.getTerm("label.Attachments"),  null, attachmentsTable.getPanel2(),  AppContext.terms.getTerm("tooltip.item._get", "label.the_attachments"));
        	}
                break;

            // agent
            case 3    :
                detailsForm = createDetailsForm((AgentNode) (node).getUserObject());
                tabbedPane.addTab(AppContext.terms.getTerm("label.Details"), null, detailsForm.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_details"));
                break;

            // requirement
            case 4 :
                // Requirement panes are Details, optional Attachments (feature 408) and a Coverage
                // tab that holds an inner tab pane.
                RequirementItem requirementItem = (RequirementItem) (node).getUserObject();

                detailsForm = createDetailsForm(requirementItem);
                tabbedPane.addTab(AppContext.terms.getTerm("label.Details"), null, detailsForm.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_details"));
                if (AppContext.hasFeature(408))
                {
                    attachmentsTable = createAttachmentsTable();
                    tabbedPane.addTab(AppContext.terms.getTerm("label.Attachments"),  null, attachmentsTable.getPanel2(),  AppContext.terms.getTerm("tooltip.item._get", "label.the_attachments"));
                }

                // creates the tabbed pane
                JTabbedPane innerPane = new JTabbedPane();
                innerPane.setBorder(AppContext.innerBorder);

                // The specification coverage tab exists only while the lifecycle setting is on;
                // otherwise specsCoverageBar stays null. getSubItems repeats this check before
                // reading the field.
                if (AppContext.projectSettings.isSpecificationInLifecycleEnabled())
                {
                    // Ids are turned into strings by concatenating them with "", which is the form
                    // the chart builders take.
                    specsCoverageBar = buildSpecsCoverageBar(requirementItem.getId() + "");
                    innerPane.addTab(AppContext.terms.getTerm("label.Coverage_specs"), null, specsCoverageBar.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
                }

                testsCoverage = buildTestsCoverageChart(requirementItem.getId()+ "");
                innerPane.addTab(AppContext.terms.getTerm("label.Coverage_tests"), null, testsCoverage.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));

                // The inner pane is wrapped in a bordered container, and the container becomes the
                // outer Coverage tab. With feature 408 the tabs are Details 0, Attachments 1,
                // Coverage 2; without it Coverage is at 1.
                JPanel containerPane = new JPanel(new BorderLayout());
                containerPane.setBorder(AppContext.innerBorder);
                containerPane.add(innerPane, BorderLayout.CENTER);

                tabbedPane.addTab(AppContext.terms.getTerm("label.Coverage"), null, containerPane, AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
                break;

            // specification
            case 5 :
                // For a specification node, specsCoverageBar holds a tests coverage bar, and
                // reqsCoverageBar holds the requirements coverage bar.
                SpecRootNode specificationRoot = (SpecRootNode) (node).getUserObject();

                detailsForm     = createDetailsForm(specificationRoot);
                specsCoverageBar = buildTestsCoverageBar(specificationRoot.getId() + "");
                tabbedPane.addTab(AppContext.terms.getTerm("label.Details"), null, detailsForm.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_details"));
                // The attachments table exists for specifications only when feature 509 adds its
                // tab.
                if (AppContext.hasFeature(509))
                {
                    attachmentsTable = createAttachmentsTable();
                    tabbedPane.addTab(AppContext.terms.getTerm("label.Attachments"),  null, attachmentsTable.getPanel2(),  AppContext.terms.getTerm("tooltip.item._get", "label.the_attachments"));
                }

                // creates the tabbed pane
                innerPane = new JTabbedPane();
                innerPane.setBorder(AppContext.innerBorder);
                // The bar placed on the inner pane is the instance left in specsCoverageBar, so
                // getSubItems exports the chart shown in this tab.
                specsCoverageBar = buildTestsCoverageBar(specificationRoot.getId() + "");
                innerPane.addTab(AppContext.terms.getTerm("label.Coverage_tests"), null, specsCoverageBar.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
                reqsCoverageBar  = buildReqsCoverageBar(specificationRoot.getId() + "");
                innerPane.addTab(AppContext.terms.getTerm("label.Coverage_reqs"), null, reqsCoverageBar.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));

                containerPane = new JPanel(new BorderLayout());
                containerPane.setBorder(AppContext.innerBorder);
                containerPane.add(innerPane, BorderLayout.CENTER);

                tabbedPane.addTab(AppContext.terms.getTerm("label.Coverage"), null, containerPane, AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
                break;

            // project
            case 6 :
                // Project attachments appear when any one of three features is enabled.
                detailsForm = createDetailsForm((ProjectInfo) (node).getUserObject());
                tabbedPane.addTab(AppContext.terms.getTerm("label.Details"), null, detailsForm.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_details"));
                if (AppContext.hasFeature(1115) || AppContext.hasFeature(1135) || AppContext.hasFeature(1165))
                {
                    attachmentsTable = createAttachmentsTable();
                    tabbedPane.addTab(AppContext.terms.getTerm("label.Attachments"),  null, attachmentsTable.getPanel2(),  AppContext.terms.getTerm("tooltip.item._get", "label.the_attachments"));
        	}
                break;

            // test case
            case 7 :
                // Test case panes can show Details, Results, Attachments and Coverage, in that
                // order, with Results and Attachments each behind their own feature.
                TestCaseNode testCaseNode = (TestCaseNode) (node).getUserObject();

                detailsForm  = createDetailsForm(testCaseNode);
                // Built for every test case even when feature 617 hides its tab, so
                // attachmentsTable is never null for this type.
                attachmentsTable = createAttachmentsTable();
                tabbedPane.addTab(AppContext.terms.getTerm("label.Details"), null, detailsForm.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_details"));
                if (AppContext.hasFeature(609))
                {
                    // The results period runs from 183 days before now to one day after now.
                    // Adding to DAY_OF_WEEK moves the date by whole days across week, month and
                    // year boundaries. The result mode starts at -1; refreshResults later passes
                    // other modes.
                    Calendar      startDate = Calendar.getInstance();
                    Calendar      endDate   = Calendar.getInstance();

                    startDate.add(Calendar.DAY_OF_WEEK, -183);
                    endDate.add(Calendar.DAY_OF_WEEK, 1);
                    resultsView = createResultsView(testCaseNode, startDate, endDate, -1);
                    tabbedPane.addTab(AppContext.terms.getTerm("label.Results"), null, resultsView.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_results"));
                }
                if (AppContext.hasFeature(617))
                    tabbedPane.addTab(AppContext.terms.getTerm("label.Attachments"),  null, attachmentsTable.getPanel2(),  AppContext.terms.getTerm("tooltip.item._get", "label.the_attachments"));

                // creates the tabbed pane
                innerPane = new JTabbedPane();
                innerPane.setBorder(AppContext.innerBorder);
                // As for requirements, the specification coverage chart exists only with the
                // lifecycle setting on. The requirements coverage chart is always built for test
                // cases.
                if (AppContext.projectSettings.isSpecificationInLifecycleEnabled())
                {
                    specsCoverageBar = buildSpecsCoverageChart(testCaseNode.getId()+ "");
                    innerPane.addTab(AppContext.terms.getTerm("label.Coverage_specs"), null, specsCoverageBar.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
                }
                reqsCoverageBar  = buildReqsCoverageChart(testCaseNode.getId()+ "");
                innerPane.addTab(AppContext.terms.getTerm("label.Coverage_reqs"), null, reqsCoverageBar.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));

                containerPane = new JPanel(new BorderLayout());
                containerPane.setBorder(AppContext.innerBorder);
                containerPane.add(innerPane, BorderLayout.CENTER);

                tabbedPane.addTab(AppContext.terms.getTerm("label.Coverage"), null, containerPane, AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
                break;

            // campaign
            case 8 :
                // Campaign panes: Details, attachments when feature 710 or 738 is on, and always a
                // Statistics tab built from the campaign's sessions.
                CampaignElement campaign = (CampaignElement) (node).getUserObject();

                detailsForm = createDetailsForm(campaign);
                tabbedPane.addTab(AppContext.terms.getTerm("label.Details"), null, detailsForm.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_details"));
                if (AppContext.hasFeature(710) || AppContext.hasFeature(738))
                {
                    attachmentsTable = createAttachmentsTable();
                    tabbedPane.addTab(AppContext.terms.getTerm("label.Attachments"),  null, attachmentsTable.getPanel2(),  AppContext.terms.getTerm("tooltip.item._get", "label.the_attachments"));
        	}
                statisticsChart  = createStatisticsChart(campaign);
                tabbedPane.addTab(AppContext.terms.getTerm("label.Statistics"), null, statisticsChart.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_statistics"));


                break;

            // defect
            case 9   :
                // Defect statistics default to a window from 14 days ago at 00:00:01 to today at
                // 23:59:59. The refresh methods later rebuild the statistics with other periods.
                DefectElement defect = (DefectElement) (node).getUserObject();

                detailsForm = createDetailsForm(defect);
                tabbedPane.addTab(AppContext.terms.getTerm("label.Details"),     null, detailsForm.getPanel2(),     AppContext.terms.getTerm("tooltip.item._get", "label.some_details"));
                Calendar startDate = Calendar.getInstance();
                startDate.add(Calendar.DAY_OF_WEEK, -14);
                startDate.set(Calendar.HOUR_OF_DAY, 0);
                startDate.set(Calendar.MINUTE, 0);
                startDate.set(Calendar.SECOND, 1);
                Calendar endDate   = Calendar.getInstance();
                endDate.set(Calendar.HOUR_OF_DAY, 23);
                endDate.set(Calendar.MINUTE, 59);
                endDate.set(Calendar.SECOND, 59);

                // Modes 1 and 2 build an attachments table and show it only with feature 811.
                // Modes 3 to 6 each add one Statistics tab, each with its own builder. Any other
                // mode shows Details alone.
                switch (AppContext.defectMode)
                {
                    case 1   :
                    case 2   :
                        attachmentsTable = createAttachmentsTable();
                        if (AppContext.hasFeature(811))
                            tabbedPane.addTab(AppContext.terms.getTerm("label.Attachments"),  null, attachmentsTable.getPanel2(),  AppContext.terms.getTerm("tooltip.item._get", "label.the_attachments"));
                        break;

                    case 3   :
                        statistics  = createPeriodStatistics(defect, startDate, endDate);
                        tabbedPane.addTab(AppContext.terms.getTerm("label.Statistics"), null, statistics.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_statistics"));
                        break;

                    case 4   :
                        statistics  = createRangeStatistics(defect, startDate, endDate);
                        tabbedPane.addTab(AppContext.terms.getTerm("label.Statistics"), null, statistics.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_statistics"));
                        break;

                    case 5   :
                        statistics  = createSpanStatistics(defect, startDate, endDate);
                        tabbedPane.addTab(AppContext.terms.getTerm("label.Statistics"), null, statistics.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_statistics"));
                        break;

                    case 6   :
                        statistics  = createIntervalStatistics(defect, startDate, endDate);
                        tabbedPane.addTab(AppContext.terms.getTerm("label.Statistics"), null, statistics.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_statistics"));
                        break;

                    default :
                } // switch
                break;

            // document
            case 10 :
                // Documents and tree items show only a Details tab.
                detailsForm = createDetailsForm((DocumentNodeData) (node).getUserObject());
                tabbedPane.addTab(AppContext.terms.getTerm("label.Details"), null, detailsForm.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_details"));
                break;

            // tree item
            case 11 :
                detailsForm = createDetailsForm((TreeItemData) (node).getUserObject());
                tabbedPane.addTab(AppContext.terms.getTerm("label.Details"), null, detailsForm.getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.some_details"));
                break;

            // An unknown type leaves the pane without tabs. The constructor's tab restore then
            // never runs, because its switch has no case for it.
            default :
                CTraceUtils.trace((short) 1, true, "[panel folder  ]  ", "Cast error...");
        } // switch

        return tabbedPane;
    }



    /**
     * @param element ElementNodeData
     * @return the details form of the element
     */
    private FolderDetailsPanel createDetailsForm(final ElementNodeData element)
    {
        // A form with no items. It is used only when neither mode switch below assigns another
        // value, such as defect modes other than 1 to 6 or requirement modes other than 1, 2 and
        // 6.
        String      xml   = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form></form>";

        // Defect mode 1 loads the form from the database. Modes 2 to 6 build a read-only, two-item
        // form holding the external identifier and the name.
        if (this.nodeType == 9)
        {
            switch (AppContext.defectMode)
            {
                case 1  :
                    xml  = ServiceLocator.getDatabaseService().getFormXml("" + element.getId());
                    break;

                case 3  :
                case 4  :
                case 5  :
                case 6  :
                case 2  :
                    StringBuffer    buffer  = new StringBuffer();
                    buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>");
                    // The id is numeric and is written as is. The name goes through
                    // CTextUtils.escapeAttributeString so that quotes or ampersands in it keep the
                    // XML well formed.
                    buffer.append("<formItem type=\"integer\" id=\"0\" name=\"" + AppContext.terms.getTerm("label.External_identifier") + "\" value=\"" +  element.getId() + "\" readOnly=\"true\" mandatory=\"true\"/>");
                    buffer.append("<formItem type=\"string\"  id=\"1\" name=\"" + AppContext.terms.getTerm("label.Name") + "\" value=\"" +  CTextUtils.escapeAttributeString(element.getName()) + "\" readOnly=\"true\" mandatory=\"true\"/>");
                    buffer.append("</form>");
                    xml = buffer.toString();
                    break;
            } // switch
        }
        else
        if (this.nodeType == 4)
        {
            // Requirements follow the same scheme: mode 1 reads from the database, modes 2 and 6
            // build the identifier-and-name form, and other modes keep the empty form.
            switch (AppContext.requirementMode)
            {
                case 1  :
                    xml  = ServiceLocator.getDatabaseService().getFormXml("" + element.getId());
                    break;

                case 2  :
                case 6  :
                    StringBuffer    buffer  = new StringBuffer();
                    buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>");
                    buffer.append("<formItem type=\"integer\" id=\"0\" name=\"" + AppContext.terms.getTerm("label.External_identifier") + "\" value=\"" +  element.getId() + "\" readOnly=\"true\" mandatory=\"true\"/>");
                    buffer.append("<formItem type=\"string\"  id=\"1\" name=\"" + AppContext.terms.getTerm("label.Name") + "\" value=\"" +  CTextUtils.escapeAttributeString(element.getName()) + "\" readOnly=\"true\" mandatory=\"true\"/>");
                    buffer.append("</form>");
                    xml = buffer.toString();
                    break;

                default :
            } // switch
        }
        else
        {
            // Every other node type always loads its form from the database by id.
            xml = ServiceLocator.getDatabaseService().getFormXml("" + element.getId());
        }

        // The first child of the parsed document is the root element. It is passed with nodeType
        // so the details panel can adapt to the node kind.
        Node        form  = (Node) (CXmlDocumentFactory.createXMLDoc(xml).getFirstChild());
        return new FolderDetailsPanel(this, null, form, this.nodeType);
    }



    /**
     * Runs two queries on each call: a column model for table_folder related to "folder", and the
     * attachment rows for this node's id. Because of this, refreshAttachments always gets current
     * data. Both first children are passed with nodeType and the short value 3.
     */
    private AttachmentPanel createAttachmentsTable()
    {
        String      xml;
        xml  = ServiceLocator.getDatabaseService().getRelatedXml("table_folder", "folder", "" + this.userObject.getId());
        Node        model = (Node) (CXmlDocumentFactory.createXMLDoc(xml).getFirstChild());
        xml  = ServiceLocator.getDatabaseService().getAttachmentsXml("" + this.userObject.getId());
        Node        data  = (Node) (CXmlDocumentFactory.createXMLDoc(xml).getFirstChild());
        return new AttachmentPanel(this, model, data, this.nodeType, (short) 3);
    }



    /**
     * Builds the session statistics of a campaign: time split per session, global split
     * and the defect, tester, SUT and priority counts.
     */
    private SessionStatsPanel createStatisticsChart(final ElementNodeData element)
    {
        // Ids of the campaign's sessions. They feed every query below, and the panel falls back to
        // empty charts when there are none.
        Vector          objIds    = ServiceLocator.getAuthService().getIdsForFolder(element.getId());
        String          xml;
        String          emptyXml  = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><chart></chart>";
        // One parsed empty chart node, shared by every argument of the empty panel at the end.
        Node            emptyNode = (Node) (CXmlDocumentFactory.createXMLDoc(emptyXml)).getFirstChild();


        // The full statistics are built only when the campaign has at least one session.
        if (objIds.size() > 0)
        {
            // get data values for the given vector of Ids
            xml = ServiceLocator.getDatabaseService().getObjectsXml(objIds);
            // Selects every object element directly under the list root of the returned XML.
            NodeList    list    = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(xml), "/list/object");

            long        totalSetup =  0;
            long        totalExec  =  0;
            long        totalReport = 0;
            long        totalOther =  0;
            StringBuffer dataBuffer  = new StringBuffer();
            StringBuffer headerBuffer = new StringBuffer();


            // builds the document xml
            dataBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            dataBuffer.append("<chart>");
            for (int index = 0; index < list.getLength(); index++)
            {
                NamedNodeMap    attributes   = list.item(index).getAttributes();
                // Each object must carry cumul_runtime, id and the four percent_* attributes. A
                // missing attribute throws NullPointerException and a non-numeric value throws
                // NumberFormatException; either one escapes from the constructor.
                long            cumulRuntime = Long.parseLong(attributes.getNamedItem("cumul_runtime").getNodeValue());
                // Each slice value is percent / 6000 * cumul_runtime, truncated to int. For
                // example, percent_setup 25 with cumul_runtime 12000 gives 50. The slice is named
                // "[ES_" + id + "]".
                dataBuffer.append("   <slice name=\"[ES_" + attributes.getNamedItem("id").getNodeValue() + "]\"  "
                                  + "value1=\"" + ((int) (Float.parseFloat(attributes.getNamedItem("percent_setup").getNodeValue())/6000*cumulRuntime)) + "\" "
                                  + "value2=\"" + ((int) (Float.parseFloat(attributes.getNamedItem("percent_exec").getNodeValue())/6000*cumulRuntime))  + "\" "
                                  + "value3=\"" + ((int) (Float.parseFloat(attributes.getNamedItem("percent_report").getNodeValue())/6000*cumulRuntime))  + "\" "
                                  + "value4=\"" + ((int) (Float.parseFloat(attributes.getNamedItem("percent_other").getNodeValue())/6000*cumulRuntime)) + "\" "
                                  + "/>");
                // The totals use percent / 100 * cumul_runtime. The same example adds 3000, which
                // is sixty times its slice value, before truncation.
                totalSetup  += (int) (Float.parseFloat(attributes.getNamedItem("percent_setup").getNodeValue())/100*cumulRuntime);
                totalExec   += (int) (Float.parseFloat(attributes.getNamedItem("percent_exec").getNodeValue())/100*cumulRuntime);
                totalReport += (int) (Float.parseFloat(attributes.getNamedItem("percent_report").getNodeValue())/100*cumulRuntime);
                totalOther  += (int) (Float.parseFloat(attributes.getNamedItem("percent_other").getNodeValue())/100*cumulRuntime);
            }
            dataBuffer.append("</chart>");
            // The grand total guards the divisions below. A campaign whose sessions all add zero
            // gets the empty header chart.
            long    global    = totalSetup + totalExec + totalReport + totalOther;

            if (global > 0)
            {
                headerBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
                headerBuffer.append("<chart>");
                // Integer percentages are truncated, so they may not sum to 100. For example,
                // totals 3000, 6000, 2000 and 1000 (global 12000) give 25, 50, 16 and 8.
                headerBuffer.append("   <slice name=\"label.Percent_setup\"  value=\"" + ((totalSetup*100)/global)  + "\"/>");
                headerBuffer.append("   <slice name=\"label.Percent_exec\"   value=\"" + ((totalExec*100)/global)   + "\"/>");
                headerBuffer.append("   <slice name=\"label.Percent_report\" value=\"" + ((totalReport*100)/global) + "\"/>");
                headerBuffer.append("   <slice name=\"label.Percent_other\"  value=\"" + ((totalOther*100)/global)  + "\"/>");
                headerBuffer.append("</chart>");
            }
            else
            {
                // The empty chart keeps the header node parseable when there is no time to split.
                headerBuffer.append(emptyXml);
            }

            Node dataNode    = (Node) CXmlDocumentFactory.createXMLDoc(dataBuffer.toString()).getFirstChild();
            Node headerNode  = (Node) CXmlDocumentFactory.createXMLDoc(headerBuffer.toString()).getFirstChild();


            // prepare the headers
            xml = ServiceLocator.getDatabaseService().queryXml(("SELECT table_expl.expl_id, COUNT(defect_id) "
                                              + "FROM table_expl, table_def_expl WHERE table_expl.expl_id IN (#expl_ids#) AND table_def_expl.expl_id = table_expl.expl_id "
                                              + "GROUP BY table_expl.expl_id").
                                              replaceAll("#expl_ids#", CConversionUtils.vectorToDelimitedString(objIds)));
            // In each of these queries, #expl_ids# is replaced with the session ids joined by
            // CConversionUtils.vectorToDelimitedString. This one counts defects per session.
            Node histogramHeaderNode = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();


            xml = ServiceLocator.getDatabaseService().queryXml(("SELECT user_name, COUNT(defect_id) "
                                              + "FROM table_expl, table_def_expl, table_user "
                                              + "WHERE table_expl.expl_id IN (#expl_ids#) AND table_def_expl.expl_id = table_expl.expl_id AND table_expl.tester_id = table_user.user_id "
                                              + "GROUP BY user_name").
                                              replaceAll("#expl_ids#", CConversionUtils.vectorToDelimitedString(objIds)));
            // Counts defects per tester name, joining sessions to their defects and to the user
            // table.
            Node histogramTesterNode = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();


            xml = ServiceLocator.getDatabaseService().queryXml(("SELECT table_expl.sut_id, COUNT(table_sut.sut_id) "
                                              + "FROM table_expl, table_sut "
                                              + "WHERE expl_id IN (#expl_ids#) AND table_expl.sut_id = table_sut.sut_id "
                                              + "GROUP BY table_expl.sut_id").
                                              replaceAll("#expl_ids#", CConversionUtils.vectorToDelimitedString(objIds)));
            // Counts sessions per SUT id.
            Node pieNode    = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();


            xml = ServiceLocator.getDatabaseService().queryXml(("SELECT priority, COUNT(priority) "
                                              + "FROM table_expl, table_expl_data,"
                                              + "    ("
                                              + "         SELECT expl_id, MAX(revision) AS rev"
                                              + "        FROM table_expl_data"
                                              + "         GROUP BY expl_id"
                                              + "    ) tmp "
                                              + " WHERE table_expl.expl_id=table_expl_data.expl_id "
                                              + " AND table_expl_data.expl_id=tmp.expl_id "
                                              + " AND table_expl_data.revision=tmp.rev "
                                              + " AND table_expl.expl_id IN (#expl_ids#) GROUP BY priority").
                                              replaceAll("#expl_ids#", CConversionUtils.vectorToDelimitedString(objIds)));
            // Counts sessions per priority, using only each session's row with the highest
            // revision. The subquery picks MAX(revision) per session, and the join on both expl_id
            // and revision keeps that row.
            Node donutPriorityNode    = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();


            xml = ServiceLocator.getDatabaseService().queryXml(("SELECT user_name, COUNT(tester_id) "
                                              + "FROM table_expl, table_user "
                                              + "WHERE expl_id IN (#expl_ids#) AND table_expl.tester_id = table_user.user_id "
                                              + "GROUP BY user_name").
                                              replaceAll("#expl_ids#", CConversionUtils.vectorToDelimitedString(objIds)));
            // Counts sessions per tester name, whether or not the sessions have defects.
            Node pieDesignNode    = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

            // Argument order: per-session data, global split header, defects per session, defects
            // per tester, SUT pie, priority donut and tester pie. Only the header's flag is true
            // here.
            return new SessionStatsPanel(this, dataNode, false, headerNode, true, histogramHeaderNode, false, histogramTesterNode, false, pieNode, false, donutPriorityNode, false, pieDesignNode, false);
        }

        // With no sessions, every chart gets the empty node and only the priority donut's flag is
        // true.
        return new SessionStatsPanel(this, emptyNode, false, emptyNode, false, emptyNode, false, emptyNode, false, emptyNode, false, emptyNode, true, emptyNode, false);
    }



    /**
     * Runs four statistics queries keyed by the defect's name, not its id. The first argument is
     * always 3, and the second is 1, 3, 2 and 4 in turn. The results are then combined with six
     * lists from the settings service. The three methods below have the same body, and defectMode
     * decides which one is called.
     */
    private DefectStatsPanel createPeriodStatistics(final ElementNodeData element, final Calendar startDate, final Calendar endDate)
    {
        String      xml        = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 1, element.getName(), startDate, endDate);
        Node        origCodes  = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        xml          = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 3, element.getName(), startDate, endDate);
        Node injCodes    = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        xml          = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 2, element.getName(), startDate, endDate);
        Node opDates     = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        xml          = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 4, element.getName(), startDate, endDate);
        Node resDates    = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

        // The lists are read again on every call, so each refresh picks up changed settings.
        Vector      assignees  = ServiceLocator.getSettingsService().getAssigneeList();
        Vector      reporters  = ServiceLocator.getSettingsService().getReporterList();
        Vector      statuses   = ServiceLocator.getSettingsService().getStatusList();
        Vector      severities = ServiceLocator.getSettingsService().getSeverityList();
        Vector      priorities = ServiceLocator.getSettingsService().getPriorityList();
        Vector      resolvers  = ServiceLocator.getSettingsService().getUserList();

        // The panel gets the same dates used in the queries, so it can show the period it covers.
        return new DefectStatsPanel(this, null, startDate, endDate,
                                    origCodes, injCodes, opDates, resDates,
                                    assignees, reporters, statuses, severities, priorities, resolvers);
    }



    /**
     * Called for defect mode 4 and by refreshRangeStatistics. It runs the same four queries and
     * six lists as createPeriodStatistics.
     */
    private DefectStatsPanel createRangeStatistics(final ElementNodeData element, final Calendar startDate, final Calendar endDate)
    {
        String      xml        = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 1, element.getName(), startDate, endDate);
        Node origCodes  = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        xml          = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 3, element.getName(), startDate, endDate);
        Node injCodes    = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        xml          = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 2, element.getName(), startDate, endDate);
        Node opDates     = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        xml          = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 4, element.getName(), startDate, endDate);
        Node resDates    = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

        Vector      assignees  = ServiceLocator.getSettingsService().getAssigneeList();
        Vector      reporters  = ServiceLocator.getSettingsService().getReporterList();
        Vector      statuses   = ServiceLocator.getSettingsService().getStatusList();
        Vector      severities = ServiceLocator.getSettingsService().getSeverityList();
        Vector      priorities = ServiceLocator.getSettingsService().getPriorityList();
        Vector      resolvers  = ServiceLocator.getSettingsService().getUserList();

        return new DefectStatsPanel(this, null, startDate, endDate,
                                    origCodes, injCodes, opDates, resDates,
                                    assignees, reporters, statuses, severities, priorities, resolvers);
    }



    /**
     * Called for defect mode 5 and by refreshSpanStatistics. Same queries and lists as the period
     * variant.
     */
    private DefectStatsPanel createSpanStatistics(final ElementNodeData element, final Calendar startDate, final Calendar endDate)
    {
        String      xml        = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 1, element.getName(), startDate, endDate);
        Node origCodes  = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        xml          = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 3, element.getName(), startDate, endDate);
        Node injCodes    = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        xml          = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 2, element.getName(), startDate, endDate);
        Node opDates     = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        xml          = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 4, element.getName(), startDate, endDate);
        Node resDates    = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

        Vector      assignees  = ServiceLocator.getSettingsService().getAssigneeList();
        Vector      reporters  = ServiceLocator.getSettingsService().getReporterList();
        Vector      statuses   = ServiceLocator.getSettingsService().getStatusList();
        Vector      severities = ServiceLocator.getSettingsService().getSeverityList();
        Vector      priorities = ServiceLocator.getSettingsService().getPriorityList();
        Vector      resolvers  = ServiceLocator.getSettingsService().getUserList();

        return new DefectStatsPanel(this, null, startDate, endDate,
                                    origCodes, injCodes, opDates, resDates,
                                    assignees, reporters, statuses, severities, priorities, resolvers);
    }



    /**
     * Called for defect mode 6 and by refreshIntervalStatistics. Same queries and lists as the
     * period variant.
     */
    private DefectStatsPanel createIntervalStatistics(final ElementNodeData element, final Calendar startDate, final Calendar endDate)
    {
        String      xml        = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 1, element.getName(), startDate, endDate);
        Node origCodes  = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        xml          = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 3, element.getName(), startDate, endDate);
        Node injCodes    = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        xml          = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 2, element.getName(), startDate, endDate);
        Node opDates     = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        xml          = ServiceLocator.getDatabaseService().getStatisticsXml((short) 3, (short) 4, element.getName(), startDate, endDate);
        Node resDates    = (Node) CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

        Vector      assignees  = ServiceLocator.getSettingsService().getAssigneeList();
        Vector      reporters  = ServiceLocator.getSettingsService().getReporterList();
        Vector      statuses   = ServiceLocator.getSettingsService().getStatusList();
        Vector      severities = ServiceLocator.getSettingsService().getSeverityList();
        Vector      priorities = ServiceLocator.getSettingsService().getPriorityList();
        Vector      resolvers  = ServiceLocator.getSettingsService().getUserList();

        return new DefectStatsPanel(this, null, startDate, endDate,
                                    origCodes, injCodes, opDates, resDates,
                                    assignees, reporters, statuses, severities, priorities, resolvers);
    }



    /**
     * Builds the results view of the element for the given period.
     */
    private StatisticsPanel3 createResultsView(final ElementNodeData element, final Calendar startDate, final Calendar endDate, final int resultMode)
    {
        // Session ids drive the results query, and SUT ids drive the coverage query, both for this
        // element.
        Vector  explIds = ServiceLocator.getAuthService().getExplIds(element.getId());
        Vector  sutIds  = ServiceLocator.getAuthService().getSutIds(element.getId());

        // collects the SUT revisions of the tree
        Iterator    itr     = AppContext.getTreeNodes().values().iterator();
        // Maps "name version" to the id of every tree node whose user object has type 11. Every
        // tree node's user object must be a SutData, or the cast throws ClassCastException. A
        // repeated name and version keeps whichever node the map iteration reaches last.
        Hashtable   suts    = new Hashtable();
        while(itr.hasNext())
        {
            TreeNode2    obj     = (TreeNode2) itr.next();
            SutData      suite   = (SutData) obj.getUserObject();
            if (suite.getType() == 11)
                suts.put(suite.getName() + " " + suite.getVersion(), suite.getId());
        }
        // Both queries use the same period and result mode: -1 when the tab is first built, and
        // the caller's display mode on refresh.
        Node        history    = (Node) (CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getResultsXml(startDate, endDate, explIds, resultMode))).getFirstChild();
        Node        coverage   = (Node) (CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCoverageXml(startDate, endDate, sutIds, resultMode))).getFirstChild();

        return new StatisticsPanel3(this, null, startDate, endDate, history, coverage, suts, resultMode);
    }



    /**
     * Attaches the given file to the folder and reloads the tree.
     * @param file the file to attach
     */
    public void saveFolder(File file)
    {
        // stores the attachment file
        int     attachId = ServiceLocator.getUserService().attachFile("table_folder", "folder_id", this.userObject.getId() + "", file, false);

        // A return value of -1 means the attachment was not stored. The error dialog is shown and
        // the tree is not reloaded.
        if (attachId == -1)
        {
            showSqlError();
            return;
        }

        // Reloading the tree makes the new attachment show up.
        AppContext.treeManager.reload();
    }



    /**
     * Saves the charts of the panel as images.
     * @param directory the directory path
     * @return the saved image files
     */
    @Override
    public Vector getSubItems(final String directory)
    {
        // Collects only the files that were actually written; a null from saveChartAsJpeg is
        // skipped. Node types without a case return an empty vector.
        Vector      images = new Vector();
        File        image;

        // saves the coverage bars
        switch (this.nodeType)
        {
            // requirement
            case 4 :
                // This relies on the lifecycle setting having the same value it had when the tabs
                // were built, because specsCoverageBar is null when it was off.
                if (AppContext.projectSettings.isSpecificationInLifecycleEnabled())
                {
                    image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.specsCoverageBar.getChart()), directory + File.separator + "coverage_bar_specification.jpg", 320, 200);
                    if (image != null)
                        images.add(image);
                }
                // testsCoverage is always built for requirements, so this export needs no check.
                image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.testsCoverage.getChart()), directory + File.separator + "coverage_bar_test.jpg", 320, 200);
                if (image != null)
                    images.add(image);
                break;

            // specification
            case 5 :
                // For specifications, specsCoverageBar holds the tests coverage bar, which is why
                // the file is named coverage_bar_test.
                image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.specsCoverageBar.getChart()), directory + File.separator + "coverage_bar_test.jpg", 320, 200);
                if (image != null)
                    images.add(image);
                break;

            // test case
            case 7 :
                if (AppContext.projectSettings.isSpecificationInLifecycleEnabled())
                {
                    image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.specsCoverageBar.getChart()), directory + File.separator + "coverage_bar_specification.jpg", 320, 200);
                    if (image != null)
                        images.add(image);
                }
                // reqsCoverageBar is always built for test cases.
                image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.reqsCoverageBar.getChart()), directory + File.separator + "coverage_bar_requirement.jpg", 320, 200);
                if (image != null)
                    images.add(image);
                // the results view only exists when its tab was created
                if (this.resultsView != null)
                {
                    image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.resultsView.getTestsTrendChart()), directory + File.separator + "test_results_line.jpg", 400, 250);
                    if (image != null)
                        images.add(image);
                    image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.resultsView.getTestsDistributionChart()), directory + File.separator + "test_results_percentage.jpg", 400, 250);
                    if (image != null)
                        images.add(image);
                    image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.resultsView.getTestcasesTrendChart()), directory + File.separator + "testcase_results_line.jpg", 400, 250);
                    if (image != null)
                        images.add(image);
                    image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.resultsView.getTestcasesDistributionChart()), directory + File.separator + "testcase_results_percentage.jpg", 400, 250);
                    if (image != null)
                        images.add(image);
                }
                break;

            // defect
            case 9 :
                // Only defect modes 3 to 6 built the statistics panel. Modes 1 and 2, and any
                // others, export nothing.
                switch (AppContext.defectMode)
                {
                    case 3  :
                    case 4  :
                    case 5  :
                    case 6   :
                        // Ten charts are exported in all: graphs at 400 by 250 and pies at 300 by
                        // 300, written to fixed names in the given directory.
                        image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.statistics.getActiveStatusChart()), directory + File.separator + "chart_active_major_graph.jpg", 400, 250);
                        if (image != null)
                            images.add(image);
                        image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.statistics.getPassiveStatusChart()), directory + File.separator + "chart_active_major_pie.jpg", 300, 300);
                        if (image != null)
                            images.add(image);
                        image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.statistics.getActiveSeverityChart()), directory + File.separator + "chart_active_minor_graph.jpg", 400, 250);
                        if (image != null)
                            images.add(image);
                        image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.statistics.getPassiveSeverityChart()), directory + File.separator + "chart_active_minor_pie.jpg", 300, 300);
                        if (image != null)
                            images.add(image);
                        image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.statistics.getActivePriorityChart()), directory + File.separator + "chart_active_high_graph.jpg", 400, 250);
                        if (image != null)
                            images.add(image);
                        image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.statistics.getPassivePriorityChart()), directory + File.separator + "chart_active_high_pie.jpg", 300, 300);
                        if (image != null)
                            images.add(image);
                        image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.statistics.getActiveChart4()), directory + File.separator + "chart_active_low_graph.jpg", 400, 250);
                        if (image != null)
                            images.add(image);
                        image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.statistics.getPassiveChart4()), directory + File.separator + "chart_active_low_pie.jpg", 300, 300);
                        if (image != null)
                            images.add(image);
                        image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.statistics.getActiveDaysChart()), directory + File.separator + "chart_rates_absolute.jpg", 400, 250);
                        if (image != null)
                        images.add(image);
                        image   = AgentUtils.saveChartAsJpeg(AgentUtils.cloneChart(this.statistics.getResolutionRateChart()), directory + File.separator + "chart_rates_relative.jpg", 400, 250);
                        if (image != null)
                        images.add(image);
                        break;

                    default :
                } // switch
                break;
        } // switch

        return images;
    }



    /**
     * Reloads the attachments table and refreshes its tab.
     */
    public void refreshAttachments()
    {
        // The table is rebuilt on the calling thread, including its two database queries. Only the
        // tab update is queued on the event dispatch thread.
        this.attachmentsTable = createAttachmentsTable();

        SwingUtilities.invokeLater(new ModeTabRefresher(this));
    }



    /**
     * Refreshes the tab component for a given history period.<br>
     * @param    startDate start date
     * @param    endDate   end date
     */
    public void refreshPeriodStatistics(final Calendar startDate, final Calendar endDate)
    {
        // Valid only for defect panels: the node's user object is cast to DefectElement. The new
        // period's statistics replace the field before the tab update is queued.
        this.statistics = createPeriodStatistics((DefectElement) this.node.getUserObject(), startDate, endDate);

        SwingUtilities.invokeLater(new SecondTabReload(this));
    }



    /**
     * Refreshes the tab component for a given history period.<br>
     * @param    startDate start date
     * @param    endDate   end date
     */
    public void refreshRangeStatistics(final Calendar startDate, final Calendar endDate)
    {
        // Same as above, using the range builder and its own queued refresher.
        this.statistics = createRangeStatistics((DefectElement) this.node.getUserObject(), startDate, endDate);

        SwingUtilities.invokeLater(new SecondTabRefresher(this));
    }



    /**
     * Refreshes the tab component for a given history period.<br>
     * @param    startDate start date
     * @param    endDate   end date
     */
    public void refreshSpanStatistics(final Calendar startDate, final Calendar endDate)
    {
        // Same as above, using the span builder.
        this.statistics = createSpanStatistics((DefectElement) this.node.getUserObject(), startDate, endDate);

        SwingUtilities.invokeLater(new ShowDetailTabLater(this));
    }



    /**
     * Refreshes the tab component for a given history period.<br>
     * @param    startDate start date
     * @param    endDate   end date
     */
    public void refreshIntervalStatistics(final Calendar startDate, final Calendar endDate)
    {
        // Same as above, using the interval builder.
        this.statistics = createIntervalStatistics((DefectElement) this.node.getUserObject(), startDate, endDate);

        SwingUtilities.invokeLater(new ShowDetailTab(this));
    }



    /**
     * Refreshes the tab component for the results view of a given history period.<br>
     * @param startDate    the start date of the results view
     * @param endDate      the end date of the results view
     * @param displayMode  the display mode of the results view
     */
    public void refreshResults(final Calendar startDate, final Calendar endDate, final int displayMode)
    {
        // Rebuilds the results view for the new period and mode before queuing the tab reset, so
        // the queued runnable finds the new component in the field.
        this.resultsView = createResultsView(this.userObject, startDate, endDate, displayMode);

        SwingUtilities.invokeLater(new ResetDetailTab(this));
    }



    /**
     * Saves the selected tab index for the node type.
     */
    @Override
    public void stateChanged(final ChangeEvent event)
    {
        // SAVES THE ITEM TAB SELECTION
        JTabbedPane     pane  = (JTabbedPane) event.getSource();

        // The index is stored in AppContext per node type, so it is shared by every panel of the
        // same type and read back by the constructor. It can be -1 when no tab is selected.
        switch (this.nodeType)
        {
            // folder
            case 1 :
                AppContext.folderTabIndex = pane.getSelectedIndex();
                break;

            // SUT
            case 2 :
                AppContext.sutTabIndex = pane.getSelectedIndex();
                break;

            // agent
            case 3 :
                AppContext.agentTabIndex = pane.getSelectedIndex();
                break;

            // requirement
            case 4 :
                AppContext.requirementTabIndex = pane.getSelectedIndex();
                break;

            // specification
            case 5 :
                AppContext.specTabIndex = pane.getSelectedIndex();
                break;

            // project
            case 6 :
                AppContext.projectTabIndex = pane.getSelectedIndex();
                break;

            // test case
            case 7 :
                AppContext.testTabIndex = pane.getSelectedIndex();
                break;

            // campaign
            case 8 :
                AppContext.campaignTabIndex = pane.getSelectedIndex();
                break;

            // defect
            case 9 :
                AppContext.defectTabIndex = pane.getSelectedIndex();
                break;

            // document
            case 10 :
                AppContext.documentTabIndex = pane.getSelectedIndex();
                break;

            // tree item
            case 11 :
                AppContext.itemTabIndex = pane.getSelectedIndex();
                break;

            // Only reachable for the unknown type -1; such a pane has no tabs.
            default:
                CTraceUtils.trace((short) 1, true, "[panel folder  ]  ", "Cast error...");
        } // switch
    }



    /**
     * Shows the SQL error message.
     */
    private void showSqlError()
    {
        // The dialog is shown over this panel, with the title, content and resolution text taken
        // from the terms.
        CUtils.showErrorMessage(this.panel, AppContext.terms.getTerm("error.title.Sql_error"), AppContext.terms.getTerm("error.content.Sql_error"), AppContext.terms.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
    }



    /**
     * The id read at construction.
     */
    public int getFolderId()
    {
        return this.folderId;
    }



    /**
     * The name read at construction.
     */
    public String getFolderName()
    {
        return this.folderName;
    }



    /**
     * Null when nodeType is -1, because no details form is then built.
     */
    public FolderDetailsPanel getDetailsForm()
    {
        return detailsForm;
    }



    /**
     * Only the results view gets init() here. It exists for test cases with feature 609, or after
     * refreshResults.
     */
    @Override
    public void disposeComponents()
    {
        if (resultsView != null)
        {
            resultsView.init();
        }
    }

}
