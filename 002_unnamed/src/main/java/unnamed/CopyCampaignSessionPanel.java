/*
 * Merges two or more campaign sessions, selected in the main campaigns tree, into one new campaign
 * and campaign session inside a folder the user picks in this dialog. The constructor builds a
 * destination tab and an options tab; actionPerformed enables or disables the conflict choices;
 * submit checks the selection, sets mergeType and calls mergeCampaignSessions. That method creates
 * the campaign, its tests and the session, fills the per-session agent vectors, and lets
 * mergeAgents or mergeSingleAgent build instanceIdMap. It then copies configurations, cc users,
 * testcase results, attachments and test results into the new session through that map.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps the merge state shared between submit and the private helpers. The agent vectors and
 * merged tables below are rebuilt at the start of every mergeCampaignSessions call, so no values
 * carry over from an earlier merge.
 */
public class CopyCampaignSessionPanel
        extends BasePanel2
        implements AppConstants,
                   ActionListener {

    /**
     * Panel that shows the cloned campaigns tree. In submit, the node chosen in it supplies the
     * destination folder id for the new campaign.
     */
    private final CopySessionPanel3 destinationTree;

    /**
     * Button bar that calls back into this panel through submit and cancel. disposeComponents
     * empties it when the dialog closes.
     */
    private final ControlBar buttonPanel;

    // for merge only
    private JRadioButton keepIndividualButton;
    /**
     * Selected by default, so merging with a conflict-resolution method is the initial mode unless
     * the user picks keep-individual.
     */
    private JRadioButton mergeResultsButton;
    private JRadioButton conflictLatestButton;
    private JRadioButton conflictBestButton;
    private JRadioButton conflictWorstButton;
    /**
     * Holds 1 for keep-individual results, and 2, 3 or 4 for merging by the latest, best or worst
     * result, as the trace messages in submit show. submit sets it just before
     * mergeCampaignSessions, and both that method and its switch read it.
     */
    private short mergeType = 1;
    /**
     * Panel that opened this dialog. Its selected node seeds the base class, and its selected id
     * gives the folder that the destination tree receives.
     */
    CampaignSessionPanel owner;

    // per source session:
    // agent ids, agent synchronizations, agent numbers of instances
    // and agent instance ids
    Vector agentIds;
    /**
     * Each element is a Vector for one source session, kept in step with agentIds. agentSyncs
     * holds Short synchronization values, agentNbInstances holds Integer instance counts, and
     * agentInstances holds one Vector of instance ids per agent. So position [i][j] in all four
     * always refers to the same agent of session i.
     */
    Vector agentSyncs;
    Vector agentNbInstances;
    Vector agentInstances;
    /**
     * Maps an agent id to the synchronization value written for that agent in the merged session.
     */
    Hashtable mergedAgentSyncs;
    /**
     * Maps an agent id to the number of instances to create in the merged session. mergeAgents
     * sums these counts over the sources; mergeSingleAgent sets a single entry to 1.
     */
    Hashtable mergedAgentNbInstances;
    /**
     * Maps an agent id to a Vector of instance ids read back from the new session, in the order
     * the database service returns them.
     */
    Hashtable mergedAgentInstances;
    /**
     * Every testcase result and test result is placed through this map, so mergeAgents or
     * mergeSingleAgent must fill it first. A source instance id missing from it makes the cast and
     * intValue call throw a NullPointerException.
     */
    Hashtable instanceIdMap;   // between previous and merged instances

    /**
     * creates a new instance
     */
    public CopyCampaignSessionPanel(CampaignSessionPanel owner) {
        // The base class is given the owner's selected node. It supplies the node and panel fields
        // used later in this constructor.
        super(owner.getSelectedNode());
        this.owner = owner;

        // retrieves the node for the campaign session   - - - - - - - - - - - -
        TestNode test = (TestNode) node.getUserObject();

        // creates the buttons panel   - - - - - - - - - - -- - - - -  - - - -  - -
        buttonPanel = new ControlBar(0L + 1L + 2L,
                                     this);

        // cloning the tree   - - - - - - - - - - - - - - - - -
        String campaignId = ServiceLocator.getDatabaseService().getCampaignFolderId(owner.getSelectedId());
        // Builds a separate tree from the campaigns root with NodeTree.cloneTree for the
        // destination picker. The folder id of the owner's selected session goes along with it to
        // CopySessionPanel3.
        FilterableTreeNode clonedTree = NodeTree.cloneTree((short) 8, AppContext.getCampaignsTreeRoot());

        // These two maps are filled by indexNodes from the cloned tree, then handed with the tree
        // to CopySessionPanel3 so it can find nodes and folders by id.
        Hashtable nodesById = new Hashtable();
        Hashtable foldersById = new Hashtable();
        NodeTree.indexNodes(clonedTree, nodesById, foldersById);

        // creates the trees   - - - - - - - - - - - - - - - - -
        destinationTree = new CopySessionPanel3(this, clonedTree, nodesById, foldersById, campaignId);

        // The destination-folder tab is added first and the options tab second. Labels and
        // tooltips come from the dictionary.
        JTabbedPane topPanel = new JTabbedPane();
        topPanel.setBorder(AppContext.tabbedPaneBorder);

        // "destination folder" tab
        topPanel.addTab(AppContext.dictionary.getTerm("label.Destination_folder"), null, destinationTree.getPanel(), AppContext.dictionary.getTerm("tooltip.item._set", "label.the_destination_folder"));

        // "options" tab
        topPanel.addTab(AppContext.dictionary.getTerm("label.Options"), null, createOptionsPanel(), AppContext.dictionary.getTerm("tooltip.item._set", "label.some_options"));

        // creates the main panel   - - - - - - - - - - - - - - - - - - -
        panel = new JPanel(new BorderLayout());
        // The tabs fill the centre of the main panel and the button bar sits at the bottom. The
        // preferred size of 600 by 500 pixels sets the dialog's initial size.
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(topPanel, BorderLayout.CENTER);
        panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
        panel.setPreferredSize(new Dimension(600, 500));
    }

    /**
     * creates the <i>options</i> sub-panel, displaying
     * different copy/merge modes
     * @return the options sub-panel
     */
    private JPanel createOptionsPanel() {
        // Lays out the keep-individual option at the top and the merge option below it, with the
        // three conflict methods grouped under the merge option in a titled box.
        JPanel optionsPanel = new JPanel(new BorderLayout());
        optionsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Group 1 makes keep-individual and merge-results exclusive, and group 2 makes the three
        // conflict methods exclusive. conflictLatestButton starts selected, and clicking in a
        // ButtonGroup cannot clear its selection, so one conflict method is always selected.
        // submit relies on this.
        ButtonGroup buttonGroup1 = new ButtonGroup();
        ButtonGroup buttonGroup2 = new ButtonGroup();
        JPanel keepIndivPanel = new JPanel(new BorderLayout());
        JPanel mergeResultsPanel = new JPanel(new BorderLayout());
        JPanel mergeOptionsPanel = new JPanel(new BorderLayout());
        // A GridLayout with zero rows and one column stacks the three conflict buttons vertically,
        // one per row.
        JPanel conflictsResPanel = new JPanel(new GridLayout(0, 1));

        // pane for conflicts resolution choice
        // 1- latest result
        // 2- best result
        // 3- worst result
        conflictsResPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10, 20, 5, 5),
                BorderFactory.createTitledBorder(" " + AppContext.dictionary.getTerm("label.Conflicts_resolution_method") + " ")));

        // pane buttons
        keepIndividualButton = new JRadioButton(AppContext.dictionary.getTerm("label.Keep_individual_results"));
        // This panel handles clicks on the two mode buttons so the conflict choices are enabled
        // only in merge mode.
        keepIndividualButton.addActionListener(this);
        buttonGroup1.add(keepIndividualButton);
        mergeResultsButton = new JRadioButton(AppContext.dictionary.getTerm("label.Merge_results"));
        // Merge is the default mode, which is why the conflict buttons below start enabled.
        mergeResultsButton.setSelected(true);
        mergeResultsButton.addActionListener(this);
        buttonGroup1.add(mergeResultsButton);

        conflictLatestButton = new JRadioButton(AppContext.dictionary.getTerm("label.Conflict_latest"));
        // The latest result is the default conflict method whenever the user keeps merge mode
        // without choosing another.
        conflictLatestButton.setSelected(true);
        conflictLatestButton.setEnabled(true);
        buttonGroup2.add(conflictLatestButton);

        conflictBestButton = new JRadioButton(AppContext.dictionary.getTerm("label.Conflict_best"));
        conflictBestButton.setEnabled(true);
        buttonGroup2.add(conflictBestButton);

        conflictWorstButton = new JRadioButton(AppContext.dictionary.getTerm("label.Conflict_worst"));
        conflictWorstButton.setEnabled(true);
        buttonGroup2.add(conflictWorstButton);

        // adding pane buttons   - - - - - - - - - - - - - - - - - - - - - -
        conflictsResPanel.add(conflictLatestButton);
        conflictsResPanel.add(conflictBestButton);
        conflictsResPanel.add(conflictWorstButton);

        // adding everything   - - - - - - - - - - - - - - -
        keepIndivPanel.add(keepIndividualButton);
        // The conflict panel sits in the centre of the same sub-panel as the merge button,
        // directly under it.
        mergeResultsPanel.add(mergeResultsButton, BorderLayout.NORTH);
        mergeResultsPanel.add(conflictsResPanel, BorderLayout.CENTER);
        // Placing the merge sub-panel at NORTH keeps it at its preferred height instead of
        // stretching to fill the options tab.
        mergeOptionsPanel.add(mergeResultsPanel, BorderLayout.NORTH);
        optionsPanel.add(keepIndivPanel, BorderLayout.NORTH);
        optionsPanel.add(mergeOptionsPanel, BorderLayout.CENTER);

        return optionsPanel;
    }

    /**
     * defines an action for the super component
     * @param evt the event performed at a higher level
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        // keep_individual_results checkbox
        if (evt.getSource() == keepIndividualButton) {
            // Disabling the conflict buttons keeps their current selection. submit tests
            // keepIndividualButton first, so that left-over selection is ignored in
            // keep-individual mode.
            conflictLatestButton.setEnabled(false);
            conflictBestButton.setEnabled(false);
            conflictWorstButton.setEnabled(false);
        }
        // merge_results checkbox
        else if (evt.getSource() == mergeResultsButton) {
            // Re-enabling brings back whichever conflict method was selected before. Clicks from
            // any other source fall through both branches and do nothing.
            conflictLatestButton.setEnabled(true);
            conflictBestButton.setEnabled(true);
            conflictWorstButton.setEnabled(true);
        }
    }

    /**
     * disposes all components
     */
    @Override
    public void disposeComponents() {
        // Empties the destination tree panel and the button bar of their child components. Both
        // cancel and submit call this before the dialog is closed through DialogActions.
        CTraceUtils.trace((short) 3,
                true,
                "[panel cpy sess]  ",
                "disposing all internal components of CPanel_CopyCampaignSession...");

        // dispose trees   - - - - - - - - - - - - - -
        destinationTree.getTree().getPanel().removeAll();

        // dispose buttons     - - - - - - - - - - - - - - -
        buttonPanel.getButtonPanel().removeAll();
    }

    /**
     * action to be performed when clicked on "cancel" button
     */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3,
                true,
                "[panel cpy sess]  ",
                "cancel pressed");

        // Cancelling writes nothing to the database. It only empties the components and closes the
        // merge dialog.
        disposeComponents();
        DialogActions.disposeMergeCampaignSessions();
    }

    /**
     * action to be performed when clicked on "submit" button
     */
    @Override
    public void submit() {
        // Validates the destination folder and the session selection, sets mergeType, runs the
        // merge behind a waiting cursor, then refreshes the campaigns tree and closes the dialog.
        CTraceUtils.trace((short) 3,
                true,
                "[panel cpy sess]  ",
                "submit pressed");

        // destFolderId stays 0 only on the error path, and that path returns before the value is
        // used.
        int destFolderId = 0;
        FilterableTreeNode destFolderNode = null;

        // retrieves the destination folder id   - - - - - - - -  - - - - - - - - - - - - - - -  - - - - -
        destFolderNode = destinationTree.getTree().getChosenNode();
        // Without a chosen folder, submit shows an error and returns. The dialog stays open so the
        // user can pick a folder and submit again.
        if (destFolderNode != null) {
            // The chosen node's user object must be a CampaignNodeData, because its id becomes the
            // folder id for the new campaign.
            destFolderId = ((CampaignNodeData) destFolderNode.getUserObject()).getId();
        } else {
            CUtils.showErrorMessage(
                    panel,
                    AppContext.dictionary.getTerm("error.title.Missing_selection"),
                    AppContext.dictionary.getTerm("error.content._Missing_selection", "element.campaign_session"),
                    AppContext.dictionary.getTerm("error.resolution._Select_item", "element.a_folder", "element.campaigns"),
                    0);
            return;
        }

        // retrieves the campaign session ids   - - - - - - - -  - - - - - - - - - - - - - - -  - - - - -
        Vector selSessionsNodes = AppContext.campaignsPanel.getTreePanel().getTree().getSelectedNodes();
        CampaignNodeData campaignNodeData = null;
        Vector sessionsIds = new Vector();
        // Reads the selection of the main campaigns tree, not of this dialog. Only nodes of type 9
        // count, and their ids are kept as strings because the database service takes string ids.
        // For example, selecting one folder and two sessions yields two ids.
        for (int i = 0; i < selSessionsNodes.size(); i++) {
            campaignNodeData = (CampaignNodeData) ((FilterableTreeNode) selSessionsNodes.get(i)).getUserObject();

            // manages the campaign sessions
            if (campaignNodeData.getType() == 9) {
                sessionsIds.add("" + campaignNodeData.getId());
            }
        }

        // With fewer than two session ids there is nothing to merge. An error is shown, submit
        // returns, and the dialog stays open.
        if (sessionsIds.size() < 2) {
            CUtils.showErrorMessage(
                    panel,
                    AppContext.dictionary.getTerm("error.title.Missing_selection"),
                    AppContext.dictionary.getTerm("error.content._Missing_selection", "element.campaign_session"),
                    AppContext.dictionary.getTerm("error.resolution._Select_item", "label.at_least_two_sessions", "element.campaigns"),
                    0);
            return;

        }

        // mergeType is reset to 1 before the checks. Keep-individual is tested first; otherwise
        // merge is selected, and because group 2 always has a selection, exactly one of the
        // latest, best or worst branches sets 2, 3 or 4.
        mergeType = 1;
        if (keepIndividualButton.isSelected()) {
            CTraceUtils.trace((short) 3,
                    true,
                    "[panel cpy sess]  ",
                    "option: KEEP_INDIVIDUAL_RESULTS");
            mergeType = 1;
        } else if (conflictLatestButton.isSelected()) {
            CTraceUtils.trace((short) 3,
                    true,
                    "[panel cpy sess]  ",
                    "option: MERGE_RESULTS_LATEST");
            mergeType = 2;
        } else if (conflictBestButton.isSelected()) {
            CTraceUtils.trace((short) 3,
                    true,
                    "[panel cpy sess]  ",
                    "option: MERGE_RESULTS_BEST");
            mergeType = 3;
        } else if (conflictWorstButton.isSelected()) {
            CTraceUtils.trace((short) 3,
                    true,
                    "[panel cpy sess]  ",
                    "option: MERGE_RESULTS_WORST");
            mergeType = 4;
        }

        // visibility of the waiting cursor
        ConnectionSetup.setWindowVisibleWithCursor(true, panel);

        // finds an available name and inserts the new campaign session
        int newCampaignSessionId = mergeCampaignSessions(destFolderId, sessionsIds);

        // visibility of the waiting cursor
        ConnectionSetup.setWindowVisibleWithCursor(false, panel);

        // mergeCampaignSessions returns a positive session id only on success and -1 on any
        // failure. Records inserted before a failure are not removed here.
        if (newCampaignSessionId > 0) {
            // refreshes the full "campaigns"  tree   - - - -  -  -  -  -  -
            AppContext.campaignsPanel.refreshTree();
            // The tree is refreshed and then reloaded, so the new session's node should exist in
            // the campaign node table before the lookup below.
            AppContext.campaignsPanel.reloadTree();

            // selects the new node
            String nodeUniqueId = TestNode.uniqueIdOf((short) 9, newCampaignSessionId);
            // The new node is looked up by a unique id built from type 9 and the new session id.
            // If the lookup finds no node, nothing is selected.
            FilterableTreeNode node = (FilterableTreeNode) AppContext.getCampaignNodes().get(nodeUniqueId);
            if (node != null) {
                // Selection of the new node goes through ThreadUtils.invokeSelectNode rather than
                // calling the tree directly.
                ThreadUtils.invokeSelectNode(AppContext.campaignsPanel.getTreePanel().getTree(), node);
            }
        }

        // Runs on success and on failure alike, so a failed merge also closes the dialog and is
        // reported only through traces.
        disposeComponents();
        DialogActions.disposeMergeCampaignSessions();
    }

    /**
     * returns the button panel
     */
    public ControlBar getButtonPanel() {
        // Gives callers the bar that holds the submit and cancel buttons.
        return buttonPanel;
    }

    /**
     * merges the selected campaign sessions:
     * <ul>
     * <li>defines a unique name
     * <li>creates a new campaign with the same content
     * <li>creates a new campaign session
     * <li>copies the settings of the session
     * <li>scans the testcases and test results,
     * and inserts them within the new campaign
     * </ul>
     * @param destFolderId the destination folder id
     * @param selCampaignSessionIds the selected campaign session ids
     * @return the inserted campaign session id
     */
    private int mergeCampaignSessions(int destFolderId, Vector selCampaignSessionIds) {
        // selCampaignIds is kept in step with selCampaignSessionIds, so index i gives session i's
        // campaign. sutIds holds distinct SUT ids, and selTestIds collects test ids from every
        // source campaign.
        Vector selCampaignIds = new Vector();
        Vector sutIds = new Vector();
        Vector selTestIds = new Vector();
        int createdCampaignId, insertedCampaignSessionId;
        int insertedTests;
        int insertedCategories, insertedUsers, sutId;
        String newCampaignSessionName;
        // Maps a category id to the configuration id that the merged session will use for it.
        Hashtable agentConfigurations = new Hashtable();
        String result;
        String categoryId;
        String configId;
        String userId;

        // retrieves the campaign ids attached to the selected sessions (source sessions)
        for (int i = 0; i < selCampaignSessionIds.size(); i++) {
            // Each session id is mapped to the id of its campaign. new Integer throws
            // NumberFormatException if the service returns a non-numeric string.
            result = ServiceLocator.getDatabaseService().getSessionCampaignId((String) selCampaignSessionIds.get(i));
            selCampaignIds.add(new Integer(result));
        }

        //find out the suts
        for (int i = 0; i < selCampaignSessionIds.size(); i++) {
            // getSessionSuts is parsed as one int per session. Vector.contains compares with
            // equals, so the autoboxed Integer values are matched by value and duplicates are
            // skipped.
            sutId = Integer.parseInt(ServiceLocator.getDatabaseService().getSessionSuts((String) selCampaignSessionIds.get(i)));
            if (sutIds.contains(sutId)) {
                // nothing
            } else {
                sutIds.add(sutId);
            }
        }

        // With different SUTs only a trace is written and the first SUT found is used. For
        // example, sessions on SUTs 3, 5 and 3 give sutIds [3, 5] and sutId 3. submit guarantees
        // at least two sessions, so sutIds is never empty at get(0).
        if (sutIds.size() > 1) {
            CTraceUtils.trace((short) 1,
                    true,
                    "[panel cpy sess]  ",
                    "Conflict: different SUT were used in source sessions " + sutIds + "! the first one has been picked arbitrarily.");
        }
        sutId = ((Integer) sutIds.get(0)).intValue();

        // retrieves the test ids from the source campaigns
        Document doc;
        Node firstNodeFromDocument;
        NodeList nodeList;
        for (int i = 0; i < selCampaignIds.size(); i++) {
            // Test ids are appended campaign by campaign, in each campaign's stored position
            // order. They are not de-duplicated, so a test shared by two source campaigns is added
            // twice.
            result = ServiceLocator.getDatabaseService().getCampaignTestsByPosition("" + selCampaignIds.get(i));

            // creates the xml document
            doc = CXmlDocumentFactory.createXMLDoc(result);

            // retrieves "object/@id"
            firstNodeFromDocument = doc.getFirstChild();
            // The XPath is evaluated relative to the document's root element, so it picks the id
            // attribute of each object child.
            nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(firstNodeFromDocument, "object/@id");

            for (int j = 0; j < nodeList.getLength(); j++) {
                selTestIds.add(new Integer(nodeList.item(j).getNodeValue()));
            }
        }

        // defines the name of the new campaign
        newCampaignSessionName = CTextUtils.left("merged " + selCampaignIds, 128);

        // The check for an existing campaign of the same name is limited to the destination
        // folder.
        if (ServiceLocator.getDatabaseService().countRecords(
                "table_camp",
                "campaign_name",
                newCampaignSessionName,
                "folder_id",
                "" + destFolderId) > 0) {

            // On a name collision, the name is cut to 113 characters before makeNewName derives a
            // name not yet used in that folder.
            newCampaignSessionName = TestDataQueries.makeNewName("table_camp", "campaign_name", "folder_id", CTextUtils.left(newCampaignSessionName, 113), destFolderId);

        }

        // inserts the new campaign (record in "table_camp" table)
        createdCampaignId =
                ServiceLocator.getUserService().insertCampaign(
                newCampaignSessionName,
                "" + destFolderId,
                "Campaign automatically merged from campaigns " + selCampaignIds,
                "1");

        // A non-positive id means the campaign insert failed. The merge stops with -1 before
        // anything else is written.
        if (createdCampaignId <= 0) {
            CTraceUtils.trace((short) 1,
                    true,
                    "[panel crt camp]  ",
                    "couldn't create campaign: " + createdCampaignId);
            return -1;
        }

        // inserts the campaign tests
        insertedTests = ServiceLocator.getUserService().insertCampaignTests(selTestIds, "" + createdCampaignId);

        // Only a non-positive count stops the merge. A positive count lower than selTestIds.size()
        // is accepted without a trace.
        if (insertedTests <= 0) {
            CTraceUtils.trace((short) 1,
                    true,
                    "[panel crt camp]  ",
                    "number of inserted rows: " +
                    insertedTests +
                    " - should be " + selTestIds.size() + " !!!");
            return -1;
        }

        // defines the name of the new campaign session
        newCampaignSessionName = CTextUtils.left("merged " + selCampaignSessionIds, 128);

        // inserts the new campaign session
        insertedCampaignSessionId =
                ServiceLocator.getUserService().insertCampaignSession(
                newCampaignSessionName,
                "" + createdCampaignId,
                AppContext.currentUserId,
                "" + sutId,
                null,
                "3",
                "1",
                "NULL",
                "NULL",
                "1");

        // A non-positive session id stops the merge. The campaign and its tests inserted above
        // remain.
        if (insertedCampaignSessionId <= 0) {
            CTraceUtils.trace((short) 1,
                    true,
                    "[thread utils  ]  ",
                    "SQL error: check SQL access to the database !");
            return -1;
        } else {
            CTraceUtils.trace((short) 3,
                    true,
                    "[thread utils  ]  ",
                    "inserted campaign session id: " + insertedCampaignSessionId);
        }

        // sets the real start and stop date (for the SQL field and general outline)   - - - - - - - - -
        Calendar startDate = null;
        Calendar stopDate = null;
        Calendar currentDate;
        // Keeps the earliest start date and the latest stop date across the sources and skips
        // sessions without one. For example, starts of none, 10:00 and 09:00 give 09:00.
        for (int i = 0; i < selCampaignSessionIds.size(); i++) {
            currentDate = CCalendarUtils.stringToCalendar(ServiceLocator.getDatabaseService().getSessionStartDate("" + (String) selCampaignSessionIds.get(i)));
            // A date replaces the kept one when none is kept yet, or when it is strictly earlier.
            // Equal dates keep the first found.
            if (((startDate == null) && (currentDate != null)) || ((startDate != null) && (currentDate != null) && (currentDate.before(startDate)))) {
                startDate = currentDate;
            }
            currentDate = CCalendarUtils.stringToCalendar(ServiceLocator.getDatabaseService().getSessionStopDate("" + (String) selCampaignSessionIds.get(i)));
            if (((stopDate == null) && (currentDate != null)) || ((stopDate != null) && (currentDate != null) && (currentDate.after(stopDate)))) {
                stopDate = currentDate;
            }
        }

        // stores the created session start date if found
        if (startDate != null) {
            // The start date is written only if at least one source session had one. The stop date
            // below follows the same rule.
            ServiceLocator.getReportService().updateStartDate(
                    insertedCampaignSessionId,
                    CCalendarUtils.calendarToString(startDate),
                    "table_sess",
                    "campaign_session_id",
                    "campaign_session_startDate");
        }

        // stores the created session stop date if found
        if (stopDate != null) {
            ServiceLocator.getReportService().updateStopDate(
                    insertedCampaignSessionId,
                    CCalendarUtils.calendarToString(stopDate),
                    "table_sess",
                    "campaign_session_id",
                    "campaign_session_stopDate");
        }

        // sets the run progression to completed
        ServiceLocator.getReportService().updateRunProgress(insertedCampaignSessionId, (short) 4);

        // starts merging !!!

        // retrieves the agents for each session
        Document xDoc;
        // The four per-session vectors are reset here. Index i in each matches index i in
        // selCampaignSessionIds.
        agentIds = new Vector();
        agentSyncs = new Vector();
        agentNbInstances = new Vector();
        agentInstances = new Vector();

        for (int i = 0; i < selCampaignSessionIds.size(); i++) {

            // retrieves the agents for each session
            result = ServiceLocator.getDatabaseService().getSessionAgents((String) selCampaignSessionIds.get(i));

            // creates the xml document
            xDoc = CXmlDocumentFactory.createXMLDoc(result);

            // retrieves the agents
            firstNodeFromDocument = xDoc.getFirstChild();
            // Each agent element of a session's agent list gives one agent.
            nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(firstNodeFromDocument, "agent");

            Vector vector_ids = new Vector();
            Vector vector_sync = new Vector();
            Vector vector_nbInstances = new Vector();

            for (int j = 0; j < nodeList.getLength(); j++) {
                Node currentNode = nodeList.item(j);

                // The id, synchronization and nbInstances attributes are required. A missing one
                // makes getNamedItem return null and the call throw.
                int agent_id = Integer.parseInt(currentNode.getAttributes().getNamedItem("id").getNodeValue());
                short agent_sync = Short.parseShort(currentNode.getAttributes().getNamedItem("synchronization").getNodeValue());
                int agent_nbInstances = Integer.parseInt(currentNode.getAttributes().getNamedItem("nbInstances").getNodeValue());

                vector_ids.add(new Integer(agent_id));
                vector_sync.add(new Short(agent_sync));
                vector_nbInstances.add(new Integer(agent_nbInstances));
            }
            // The three vectors for session i are appended together, so their positions stay
            // aligned with one another.
            agentIds.add(vector_ids);
            agentNbInstances.add(vector_nbInstances);
            agentSyncs.add(vector_sync);
        }

        // retrieves agents instances details
        for (int i = 0; i < selCampaignSessionIds.size(); i++) {
            // For session i, builds one Vector of instance ids per agent, queried by session id
            // and agent id, in the same order as agentIds.
            Vector vector_ids = new Vector();
            for (int j = 0; j < ((Vector) agentIds.get(i)).size(); j++) {
                int agent_id = ((Integer) ((Vector) agentIds.get(i)).get(j)).intValue();
                result = ServiceLocator.getDatabaseService().getAgentInstances((String) selCampaignSessionIds.get(i), "" + agent_id);

                // creates the xml document
                xDoc = CXmlDocumentFactory.createXMLDoc(result);

                // retrieves the instances
                firstNodeFromDocument = xDoc.getFirstChild();
                nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(firstNodeFromDocument, "instance");

                Vector vector_elements = new Vector();

                for (int k = 0; k < nodeList.getLength(); k++) {
                    Node currentNode = nodeList.item(k);
                    int instance_id = Integer.parseInt(currentNode.getAttributes().getNamedItem("id").getNodeValue());
                    vector_elements.add(new Integer(instance_id));
                }

                // The position of this inner vector matches the agent's position j in agentIds[i].
                vector_ids.add(vector_elements);
            }
            agentInstances.add(vector_ids);
        }

        // Prints the collected agent data to standard output. It has no effect on the merge.
        System.out.println("====================================================================");
        System.out.println("agent ids             = " + agentIds);
        System.out.println("agent syncronizations = " + agentSyncs);
        System.out.println("agent nb instances    = " + agentNbInstances);
        System.out.println("agent instances       = " + agentInstances);
        System.out.println("====================================================================");

        // initialization of the merged agents data structures
        mergedAgentSyncs = new Hashtable();
        // The merged tables are recreated here so the helpers always start from empty tables.
        mergedAgentNbInstances = new Hashtable();
        mergedAgentInstances = new Hashtable();
        instanceIdMap = new Hashtable();

        // merges agents according to the user preference
        switch (mergeType) {
        // Keep-individual keeps every agent and instance. The other three modes collapse
        // everything onto one agent instance so that results for the same testcase meet and can be
        // compared.
        case 1:

            // A failure returns -1 after the campaign and session already exist.
            if (!mergeAgents(selCampaignSessionIds, insertedCampaignSessionId)) {
                return -1;
            }

            break;
        case 2:
        case 3:
        case 4:

            if (!mergeSingleAgent(selCampaignSessionIds, insertedCampaignSessionId)) {
                return -1;
            }

            break;
        default:
            // Only values 1 to 4 come from submit, so this branch is reached only if mergeType was
            // set some other way.
            return -1;
        }

        System.out.println("====================================================================");
        System.out.println("merged agent syncronizations = " + mergedAgentSyncs);
        System.out.println("merged agent nb instances    = " + mergedAgentNbInstances);
        System.out.println("merged agent instances       = " + mergedAgentInstances);
        System.out.println("instance id correspondances  = " + instanceIdMap);
        System.out.println("====================================================================");

        // merges the session and agent configurations
        int categoryIdInt;
        int agentConfigIdInt;
        boolean agentConfigConflict = false;
        // Collects one configuration per category across the sources.
        for (int i = 0; i < selCampaignSessionIds.size(); i++) {

            // retrieves the agent configurations for each session
            result = ServiceLocator.getDatabaseService().getSessionConfigurations("" + (String) selCampaignSessionIds.get(i));

            // creates the xml document
            xDoc = CXmlDocumentFactory.createXMLDoc(result);

            // retrieves the configurations
            firstNodeFromDocument = xDoc.getFirstChild();
            nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(firstNodeFromDocument, "configuration");

            for (int j = 0; j < nodeList.getLength(); j++) {
                Node currentNode = nodeList.item(j);

                // categoryId and id are required attributes of each configuration element, and
                // both must parse as ints.
                categoryId = currentNode.getAttributes().getNamedItem("categoryId").getNodeValue();
                configId = currentNode.getAttributes().getNamedItem("id").getNodeValue();
                categoryIdInt = Integer.parseInt(categoryId);
                agentConfigIdInt = Integer.parseInt(configId);

                // The first configuration seen for a category wins. For example, category 4 with
                // configuration 7 in the first session and 9 in the second keeps 7 and reports a
                // conflict.
                if (agentConfigurations.get(categoryIdInt) != null) {
                    // if the configuration is not the same
                    if (((Integer) (agentConfigurations.get(categoryIdInt))).intValue() != agentConfigIdInt) {
                        System.err.println("Conflict: for category " + categoryIdInt + " different configurations were used in different sessions (i.e. " + agentConfigurations.get(categoryIdInt) + " vs " + agentConfigIdInt + ")");
                        agentConfigConflict = true;
                    }
                } else {
                    agentConfigurations.put(categoryIdInt, agentConfigIdInt);
                }
            }
        }

        System.out.println("====================================================================");
        System.out.println("MERGED category configurations =" + agentConfigurations);
        System.out.println("====================================================================");

        // insertConfigurations must report exactly one insert per distinct category, otherwise the
        // merge stops with -1.
        insertedCategories = ServiceLocator.getUserService().insertConfigurations(agentConfigurations, "" + insertedCampaignSessionId);

        if (insertedCategories != agentConfigurations.size()) {
            CTraceUtils.trace((short) 1,
                    true,
                    "[thread utils  ]  ",
                    "number of inserted configurations: " +
                    insertedCategories +
                    " - should be " + agentConfigurations.size() + " !!!");
            return -1;
        } else {
            CTraceUtils.trace((short) 3,
                    true,
                    "[thread utils  ]  ",
                    "category configurations: " + agentConfigurations);
        }

        // merges the cc user ids
        Vector ids = new Vector();
        // Gathers the cc user ids of every source session into one list without duplicates.
        for (int i = 0; i < selCampaignSessionIds.size(); i++) {

            // retrieves the cc users for each session
            result = ServiceLocator.getDatabaseService().getSessionCcUserIds("" + (String) selCampaignSessionIds.get(i));

            // creates the xml document
            xDoc = CXmlDocumentFactory.createXMLDoc(result);

            // retrieves the users
            firstNodeFromDocument = xDoc.getFirstChild();
            nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(firstNodeFromDocument, "user");

            for (int j = 0; j < nodeList.getLength(); j++) {
                Node currentNode = nodeList.item(j);

                userId = currentNode.getAttributes().getNamedItem("id").getNodeValue();
                // The parsed id autoboxes to Integer, and contains compares by value, so a user in
                // several sessions is kept once.
                if (ids.contains(Integer.parseInt(userId))) {
                    // if the id is already inserted
                } else {
                    ids.add(Integer.parseInt(userId));
                }
            }
        }

        System.out.println("====================================================================");
        System.out.println("MERGED cc user ids =" + ids);
        System.out.println("====================================================================");

        CTraceUtils.trace((short) 3,
                true,
                "[thread utils  ]  ",
                "" + ids.size() + " cc emails to insert");

        // will insert only if required
        if (ids.size() > 0) {
            // The insert runs only when there is at least one user. The reported count must equal
            // the list size, otherwise the merge stops.
            insertedUsers = ServiceLocator.getUserService().insertCcUsers(ids, "" + insertedCampaignSessionId);

            // checks the insertions
            if (insertedUsers != ids.size()) {
                CTraceUtils.trace((short) 1,
                        true,
                        "[thread utils  ]  ",
                        "SQL error: check SQL access to the database !");
                CTraceUtils.trace((short) 1,
                        true,
                        "[thread utils  ]  ",
                        "number of inserted cc emails: " +
                        insertedUsers +
                        " - should be " + ids.size() + " !!!");
                return -1;
            } else {
                CTraceUtils.trace((short) 3,
                        true,
                        "[thread utils  ]  ",
                        "ccemails affected: " + ids);
            }
        }

        // retrieves all the testcases details for each source session
        // and merges all the testcase results
        short currentTestcaseResult;
        // testResultsToCheck maps a key of the form testId_instanceId to a table from testcase id
        // to a Vector of Integer statuses; the timestamp table has the same shape with Long
        // values. mergedTestcaseExecutionIds maps testcaseId_instanceId to the execution id from
        // the first insert for that pair.
        Hashtable testResultsToCheck = new Hashtable();
        Hashtable testResultsToCheckTimestamp = new Hashtable();
        // -1 marks that no merged testcase execution was written for the current testcase.
        int mergedTestcaseExecutionId = -1;
        Hashtable mergedTestcaseExecutionIds = new Hashtable();

        // retrieves the testcase details and updates the testcase results
        // according to the user choice
        for (int i = 0; i < selCampaignSessionIds.size(); i++) {

            // retrieves the testcases details
            result = ServiceLocator.getDatabaseService().loadCaseExecDetails("" + (String) selCampaignSessionIds.get(i));

            // creates the xml document
            xDoc = CXmlDocumentFactory.createXMLDoc(result);

            // retrieves the testcases
            firstNodeFromDocument = xDoc.getFirstChild();
            // Each testcase element of a source session's execution details is merged in turn.
            nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(firstNodeFromDocument, "testcase");

            for (int j = 0; j < nodeList.getLength(); j++) {
                Node stepNode = nodeList.item(j);

                // The id, status, timestamp and testcaseExecutionId attributes all belong to the
                // source session's execution and are required.
                int newTestcaseId = Integer.parseInt(stepNode.getAttributes().getNamedItem("id").getNodeValue());
                currentTestcaseResult = Short.parseShort(stepNode.getAttributes().getNamedItem("status").getNodeValue());
                long currentTestcaseTimestamp = Long.parseLong(stepNode.getAttributes().getNamedItem("timestamp").getNodeValue());
                // The text of the element's first child is parsed as steps by StepXml.parseSteps,
                // so that child must be a text-bearing node.
                String agentId = stepNode.getFirstChild().getNodeValue();
                int tmpTcExeId = Integer.parseInt(stepNode.getAttributes().getNamedItem("testcaseExecutionId").getNodeValue());
                TestResult tr = new TestResult(currentTestcaseResult, StepXml.parseSteps(agentId));
                // Kept so the attachments of this source execution can be copied to the merged
                // one.
                int sourceTestcaseExecutionId = tmpTcExeId;

                // agentIdInt holds the testId attribute. It is the first half of the tracking key,
                // so the key reads test id, then merged instance id.
                int agentIdInt = Integer.parseInt(stepNode.getAttributes().getNamedItem("testId").getNodeValue());
                // The source instance id is swapped for its merged instance through instanceIdMap
                // before anything is stored.
                int instanceIdInt = ( ( Integer ) instanceIdMap.get(Integer.parseInt(stepNode.getAttributes().getNamedItem("instanceId").getNodeValue()))).intValue();

                // Reset for each testcase, so the trace below refers only to this testcase.
                mergedTestcaseExecutionId = -1;

                // performs the merge for each result according to the user selected option
                if (mergeType == 1) {
                    // inserts the result as is
                    mergedTestcaseExecutionId =
                            ServiceLocator.getUserService().insertTestcaseResult(
                            insertedCampaignSessionId,
                            newTestcaseId,
                            instanceIdInt,
                            tr,
                            // timestamp
                            currentTestcaseTimestamp);

                    // In keep-individual mode each result is stored as is on its mapped instance.
                    // The execution is new, so attachments are copied with false and nothing is
                    // deleted first.
                    addIntValue(testResultsToCheck, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId, currentTestcaseResult);
                    addLongValue(testResultsToCheckTimestamp, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId, currentTestcaseTimestamp);
                    copyAttachments(sourceTestcaseExecutionId, mergedTestcaseExecutionId, false);

                } else {
                    // retrieves the result already stored for this testcase
                    // in the merged session for this instance
                    Node createdStep = CXmlDocumentFactory.createXMLDoc(
                            ServiceLocator.getDatabaseService().loadCaseExecResult(
                            "" + insertedCampaignSessionId,
                            "" + newTestcaseId,
                            "" + instanceIdInt)).getFirstChild();

                    // Looks up the result already stored in the merged session for the same
                    // testcase and merged instance. All source instances map to one instance in
                    // these modes, so later sessions find the earlier result. If none is stored,
                    // parsing throws and the catch inserts instead.
                    try {
                        // parses the status and timestamp of the existing result
                        short existingTestcaseResult = Short.parseShort(
                                CXmlDocumentFactory.getNodeStringValueFromXPath(
                                createdStep,
                                "//testcase/@status"));
                        long existingTestcaseTimestamp = Long.parseLong(
                                CXmlDocumentFactory.getNodeStringValueFromXPath(
                                createdStep,
                                "//testcase/@timestamp"));

                        // updates for "latest", "best" or "worst" merge
                        switch (mergeType) {
                        // Latest mode replaces when the new result is at least as recent, or when
                        // it is older but the stored status is 0. A new status of 0 never
                        // replaces. For example, stored timestamp 100 with status 1 and new
                        // timestamp 120 with status 2 means replace.
                        case 2:
                            if ((currentTestcaseTimestamp >= existingTestcaseTimestamp) || (currentTestcaseTimestamp < existingTestcaseTimestamp && existingTestcaseResult == 0)) {
                                if (currentTestcaseResult != 0) {
                                    // The return value is not used. The execution id needed for
                                    // attachments is read from mergedTestcaseExecutionIds, where
                                    // the first insert for this testcase and instance recorded it.
                                    ServiceLocator.getUserService().insertTestcaseResult(
                                            insertedCampaignSessionId,
                                            newTestcaseId,
                                            instanceIdInt,
                                            tr,
                                            // timestamp
                                            currentTestcaseTimestamp);

                                    mergedTestcaseExecutionId = ( ( Integer ) mergedTestcaseExecutionIds.get(newTestcaseId + "_" + instanceIdInt)).intValue();
                                    // Clearing and then adding keeps exactly one status and one
                                    // timestamp for this testcase. The final computation skips any
                                    // entry that holds more than one.
                                    clearEntries(testResultsToCheck, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId);
                                    addIntValue(testResultsToCheck, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId, currentTestcaseResult);
                                    clearEntriesCopy(testResultsToCheckTimestamp, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId);
                                    addLongValue(testResultsToCheckTimestamp, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId, currentTestcaseTimestamp);
                                    // true deletes the attachments already linked to the merged
                                    // execution before copying this source's attachments, so only
                                    // the winning result's attachments remain.
                                    copyAttachments(sourceTestcaseExecutionId, mergedTestcaseExecutionId, true);
                                }
                            }

                            break;
                        case 3:
                            // Best mode leaves the choice to CUtils.isTestcaseStatusBetter, given
                            // both statuses and both timestamps. A true answer triggers the same
                            // replacement steps as latest mode.
                            if (CUtils.isTestcaseStatusBetter(existingTestcaseResult, currentTestcaseResult, existingTestcaseTimestamp, currentTestcaseTimestamp)) {
                                ServiceLocator.getUserService().insertTestcaseResult(
                                        insertedCampaignSessionId,
                                        newTestcaseId,
                                        instanceIdInt,
                                        tr,
                                        // timestamp
                                        currentTestcaseTimestamp);

                                mergedTestcaseExecutionId = ( ( Integer ) mergedTestcaseExecutionIds.get(newTestcaseId + "_" + instanceIdInt)).intValue();
                                clearEntries(testResultsToCheck, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId);
                                addIntValue(testResultsToCheck, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId, currentTestcaseResult);
                                clearEntriesCopy(testResultsToCheckTimestamp, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId);
                                addLongValue(testResultsToCheckTimestamp, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId, currentTestcaseTimestamp);
                                copyAttachments(sourceTestcaseExecutionId, mergedTestcaseExecutionId, true);
                            }

                            break;
                        case 4:
                            // Worst mode leaves the choice to CUtils.isTestcaseStatusWorst and
                            // then follows the same replacement steps.
                            if (CUtils.isTestcaseStatusWorst(existingTestcaseResult, currentTestcaseResult, existingTestcaseTimestamp, currentTestcaseTimestamp)) {
                                ServiceLocator.getUserService().insertTestcaseResult(
                                        insertedCampaignSessionId,
                                        newTestcaseId,
                                        instanceIdInt,
                                        tr,
                                        // timestamp
                                        currentTestcaseTimestamp);

                                mergedTestcaseExecutionId = ( ( Integer ) mergedTestcaseExecutionIds.get(newTestcaseId + "_" + instanceIdInt)).intValue();
                                clearEntries(testResultsToCheck, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId);
                                addIntValue(testResultsToCheck, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId, currentTestcaseResult);
                                clearEntriesCopy(testResultsToCheckTimestamp, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId);
                                addLongValue(testResultsToCheckTimestamp, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId, currentTestcaseTimestamp);
                                copyAttachments(sourceTestcaseExecutionId, mergedTestcaseExecutionId, true);
                            }

                            break;
                        // mergeType here is 2, 3 or 4, because the agent switch already returned
                        // for any other value.
                        default:
                            System.err.println("SEVERE: error in merge!");
                            return -1;
                        }
                    } // if there is no result yet (or anything fails)
                    // then inserts the result
                    catch (Exception e) {
                        // Runs for the first result of a testcase and instance pair, and also for
                        // any exception raised inside the try block, including one from the
                        // replacement branches. The new execution id is recorded so later
                        // replacements can find it.
                        mergedTestcaseExecutionId =
                                ServiceLocator.getUserService().insertTestcaseResult(
                                insertedCampaignSessionId,
                                newTestcaseId,
                                instanceIdInt,
                                tr,
                                // timestamp
                                currentTestcaseTimestamp);

                        mergedTestcaseExecutionIds.put(newTestcaseId + "_" + instanceIdInt, mergedTestcaseExecutionId);
                        addIntValue(testResultsToCheck, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId, currentTestcaseResult);
                        addLongValue(testResultsToCheckTimestamp, agentIdInt + "_" + instanceIdInt, "" + newTestcaseId, currentTestcaseTimestamp);
                        copyAttachments(sourceTestcaseExecutionId, mergedTestcaseExecutionId, false);
                    }
                }
                // mergedTestcaseExecutionId stays -1 when latest, best or worst mode kept the
                // stored result.
                if (mergedTestcaseExecutionId <= 0) {
                    CTraceUtils.trace((short) 3,
                            true,
                            "#cat ses thread#  ",
                            "mergedTestcaseExecutionId already exists and no change is required");
                }
            }

        }

        // inserts all the test results if required
        int resultsInserted;

        // In keep-individual mode the source test results are copied one for one. The other modes
        // compute a single result per test key from the tracked testcase statuses.
        if (mergeType == 1) {

            for (int i = 0; i < selCampaignSessionIds.size(); i++) {

                // retrieves the tests details
                result = ServiceLocator.getDatabaseService().loadTestExecDetails("" + (String) selCampaignSessionIds.get(i));

                // creates the xml document
                xDoc = CXmlDocumentFactory.createXMLDoc(result);

                // retrieves the tests
                firstNodeFromDocument = xDoc.getFirstChild();
                // Each test element of a source session's execution details gives one test result.
                nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(firstNodeFromDocument, "test");

                for (int j = 0; j < nodeList.getLength(); j++) {
                    Node currentNode = nodeList.item(j);

                    int testId = Integer.parseInt(currentNode.getAttributes().getNamedItem("id").getNodeValue());
                    short status = Short.parseShort(currentNode.getAttributes().getNamedItem("status").getNodeValue());
                    long timestamp = Long.parseLong(currentNode.getAttributes().getNamedItem("timestamp").getNodeValue());

                    int tmpInstanceIdInt = Integer.parseInt(currentNode.getAttributes().getNamedItem("instanceId").getNodeValue());
                    // The mapped merged instance is used for the insert, while the source instance
                    // id is kept for the attachment link below.
                    int instanceIdInt = ( ( Integer ) instanceIdMap.get(tmpInstanceIdInt)).intValue();

                    // inserts the result as is
                    resultsInserted = ServiceLocator.getUserService().insertTestResult(
                            insertedCampaignSessionId,
                            testId,
                            instanceIdInt,
                            status,
                            // timestamp
                            timestamp);

                    // A failed insert is only traced and the loop carries on with the next test.
                    if (resultsInserted <= 0) {
                        CTraceUtils.trace((short) 1,
                                true,
                                "#cat ses thread#  ",
                                "couldn't store the test result in SQL !!!");
                    } else {
                        // Links use the test id, the source instance id and the new result id, all
                        // passed as strings.
                        updateTestcaseAttachment("" + testId, "" + tmpInstanceIdInt, "" + resultsInserted);
                    }
                }
            }

        } // or computes one result per test from the merged testcase results
        else {
            int finalMergeResult;

            // The keys of instanceIdMap are the source instance ids. All of them are linked to
            // each merged test result.
            Vector mergedInstanceIds = CConversionUtils.hashtableKeysToVector(instanceIdMap);
            // mergeSingleAgent maps every source instance to the same merged instance, so any
            // value is that instance. If no source instance exists, next() throws
            // NoSuchElementException.
            int mergedAgentId = ((Integer) instanceIdMap.values().iterator().next()).intValue();

            // Each key combines a test id and the merged instance, and yields one merged test
            // result.
            for (Enumeration e = testResultsToCheck.keys(); e.hasMoreElements();) {
                String testInstanceKey = (String) e.nextElement();
                // Starts as not executed, no error, all successful, timestamp 0. A key whose
                // entries are all skipped therefore ends as not executed.
                boolean testExecuted = false;
                boolean errorResult = false;
                boolean testSuccessfull = true;
                long mergeTimestamp = 0;

                Hashtable htTs = ( Hashtable ) testResultsToCheck.get(testInstanceKey);

                // Each testcase id under this test key contributes its single status and
                // timestamp.
                for (Enumeration tcIdEnum = htTs.keys(); tcIdEnum.hasMoreElements();) {
                    String tcIdKey = ( String ) tcIdEnum.nextElement();
                    Vector vec = ( Vector ) ( ( Hashtable ) testResultsToCheck.get(testInstanceKey)).get(tcIdKey);
                    Vector vect = ( Vector ) ( ( Hashtable ) testResultsToCheckTimestamp.get(testInstanceKey)).get(tcIdKey);

                    // only works for 1 element
                    if (vec.size() > 1 || vect.size() > 1) {
                        CTraceUtils.trace((short) 1,
                                true,
                                "#cat ses thread#  ",
                                "when using one of the merge types, the vector should only contain 1 element");
                    } else {
                        // Statuses are stored as Integer and timestamps as Long, so both are
                        // converted through their string form.
                        short status = Short.parseShort("" + vec.get(0));
                        long timestamp = Long.parseLong("" + vect.get(0));

                        // Any status other than 1 spoils success, 2 marks an error, and anything
                        // other than 0 counts as executed.
                        if (status != 1) {
                            testSuccessfull = false;
                        }
                        if (status == 2) {
                            errorResult = true;
                        }
                        if (status != 0) {
                            testExecuted = true;
                        }
                        // The merged timestamp is the most recent one among the testcases. For
                        // example, 100 and 130 give 130.
                        mergeTimestamp = Math.max(mergeTimestamp, timestamp);
                    }
                }
                // Statuses {1, 1} give 1; {1, 2} give 2; {1, 3} and {0, 1} give 6. All-zero
                // statuses count as not executed and also give 6.
                if (testExecuted) {
                    if (testSuccessfull) {
                        finalMergeResult = 1;
                    } else if (errorResult) {
                        finalMergeResult = 2;
                    } else {
                        finalMergeResult = 6;
                    }
                } else {
                    finalMergeResult = 6;
                }
                // The key is split on the underscore. Its first part is the test id used for the
                // insert and the link.
                String arTestID[] = testInstanceKey.split("_");
                String testId = arTestID[0];
                String instanceId = arTestID[1];

                // The instance argument is mergedAgentId, the single merged instance, and the
                // timestamp is the latest found for this key.
                mergedTestcaseExecutionId = ServiceLocator.getUserService().insertTestResult(
                        insertedCampaignSessionId,
                        Integer.parseInt(testId),
                        mergedAgentId,
                        (short) finalMergeResult,
                        mergeTimestamp);

                // On failure only a trace is written and the key is not linked. On success the new
                // result is linked to every source instance id.
                if (mergedTestcaseExecutionId <= 0) {
                    CTraceUtils.trace((short) 1,
                            true,
                            "#cat ses thread#  ",
                            "couldn't store the testcase result in SQL !!!");

                } else {
                    // links the testcases id with this result
                    linkTestcaseResults(testId, mergedInstanceIds, "" + mergedTestcaseExecutionId);

                }
            }
        }

        // returns the campaign session id
        return insertedCampaignSessionId;
    }

    /**
     * Passes the test id, instance id and result id straight to linkTestResult as strings.
     */
    private void updateTestcaseAttachment(String testId, String instanceId, String testcaseResultId) {
        // moves the attachment links
        ServiceLocator.getUserService().linkTestResult(testId, instanceId, testcaseResultId);
    }

    /**
     * The parameter mergedAgentInstances hides the field of the same name. Callers pass the source
     * instance ids to link to the merged result.
     */
    private void linkTestcaseResults(String testId, Vector mergedAgentInstances, String mergedTestcaseResultId) {
        // links the test to the merged result for the given instances
        ServiceLocator.getUserService().insertTestcaseResultLinks(testId, mergedAgentInstances, mergedTestcaseResultId);
    }

    /**
     * With increment false, links and copies each attachment of the source execution onto the
     * merged one. With true, first deletes every attachment already linked to the merged
     * execution, which happens when a newer result replaces an earlier one.
     */
    private void copyAttachments(int sourceTestcaseExecutionId, int mergedTestcaseExecutionId, boolean increment) {
        Node firstNodeFromDocument;
        NodeList nodeList;
        Document doc;

        int insertedAttachmentId;
        String result;

        // Collects the ids of the merged execution's current attachments so they can be deleted in
        // one call.
        Vector attachmentIds = new Vector();
        int tmpAttachId = -1;

        // deletes the attachments previously linked to the merged result
        if (increment) {
            // Attachments of testcase executions are looked up in this table through this joining
            // value.
            String expectedTable = "table_case_exec";
            String expectedJoiningFieldValue = "testcase_exec";
            // retrieves the attachments
            result = ServiceLocator.getDatabaseService().getAttachmentListXml(expectedTable, expectedJoiningFieldValue, "" + mergedTestcaseExecutionId);

            // creates the xml document
            doc = CXmlDocumentFactory.createXMLDoc(result);

            // retrieves the attachment objects
            firstNodeFromDocument = doc.getFirstChild();
            // Each object element in the returned list stands for one attachment, identified by
            // its id attribute.
            nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(firstNodeFromDocument, "object");

            for (int sj = 0; sj < nodeList.getLength(); sj++) {

                Node attchNode = nodeList.item(sj);

                tmpAttachId = Integer.parseInt(attchNode.getAttributes().getNamedItem("id").getNodeValue());

                attachmentIds.add(new Integer(tmpAttachId));
            }

            // deleteAttachments is called only when there is something to delete.
            if (attachmentIds.size() > 0) {
                ServiceLocator.getUserGroupService().deleteAttachments(attachmentIds);
            }

        }
        // The same table and joining value now list the attachments of the source execution.
        String expectedTable = "table_case_exec";
        String expectedJoiningFieldValue = "testcase_exec";
        String attachmentIdStr;
        // retrieves the attachments
        result = ServiceLocator.getDatabaseService().getAttachmentListXml(expectedTable, expectedJoiningFieldValue, "" + sourceTestcaseExecutionId);

        // creates the xml document
        doc = CXmlDocumentFactory.createXMLDoc(result);
        // retrieves the attachment objects
        firstNodeFromDocument = doc.getFirstChild();
        nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(firstNodeFromDocument, "object");

        // For each source attachment, a link row is inserted for the merged execution and the
        // content is then copied into it.
        for (int sj = 0; sj < nodeList.getLength(); sj++) {
            Node attchNode = nodeList.item(sj);

            attachmentIdStr = attchNode.getAttributes().getNamedItem("id").getNodeValue();
            int attachmentId = Integer.parseInt(attachmentIdStr);

            // inserts the link to merged test result
            insertedAttachmentId = ServiceLocator.getUserService().insertAttachmentLink(
                    expectedTable,
                    "testcase_exec_id",
                    "" + mergedTestcaseExecutionId,
                    "" + attachmentId);

            // The first failed link stops the loop. Attachments already copied stay, and the rest
            // are skipped.
            if (insertedAttachmentId <= 0) {
                CTraceUtils.trace((short) 1,
                        true,
                        "#cat ses thread#  ",
                        "couldn't copy the attachment !!!");
                break;
            } else {
                // copies the attachment content
                insertedAttachmentId = ServiceLocator.getUserService().copyAttachmentContent(
                        expectedTable,
                        "" + insertedAttachmentId,
                        "" + attachmentId);
                // A failed content copy also stops the loop. The link just inserted for it is left
                // in place.
                if (insertedAttachmentId <= 0) {
                    CTraceUtils.trace((short) 1,
                            true,
                            "#cat ses thread#  ",
                            "couldn't copy the attachment content !!!");
                    break;
                }
            }

        }
    }

    /**
     * Keeps every agent of every source session, summing instance counts per agent id. It then
     * maps each source instance, by position, to an instance of the new session. Returns false
     * only when the agent insert fails.
     */
    private boolean mergeAgents(Vector selCampaignSessionIds, int insertedCampaignSessionId) {

        // merges the agents
        for (int currentLoopIndex = 0; currentLoopIndex < selCampaignSessionIds.size(); currentLoopIndex++) {
            // Iterates the agents of session currentLoopIndex by position, using the aligned
            // agentIds, agentNbInstances and agentSyncs vectors.
            for (int currentAgentIndex = 0; currentAgentIndex < ((Vector) agentIds.get(currentLoopIndex)).size(); currentAgentIndex++) {
                Integer agentId = ((Integer) ((Vector) agentIds.get(currentLoopIndex)).get(currentAgentIndex));
                Integer nbInstances = ((Integer) ((Vector) agentNbInstances.get(currentLoopIndex)).get(currentAgentIndex));
                Short sync = ((Short) ((Vector) agentSyncs.get(currentLoopIndex)).get(currentAgentIndex));

                // updates the number of instances associated to this
                // agent in the merged list
                if (mergedAgentNbInstances.get(agentId) == null) {
                    // The first occurrence of an agent stores its count, and later ones add to it.
                    // For example, agent 5 with 2 instances in one session and 3 in another ends
                    // with 5.
                    mergedAgentNbInstances.put(agentId, nbInstances);
                } else {
                    Integer previousNbInsts = ( Integer ) mergedAgentNbInstances.get(agentId);
                    mergedAgentNbInstances.put(agentId, previousNbInsts.intValue() + nbInstances.intValue());
                }

                // adds a new key to the merged list if necessary
                // (does not update)
                if (mergedAgentSyncs.get(agentId) == null) {
                    // The synchronization of the first session that uses an agent is kept. Later
                    // differing values are ignored.
                    mergedAgentSyncs.put(agentId, sync);
                }

            }
        }

        // inserts the updated list of agents into the new session
        int insertedAgents = ServiceLocator.getUserService().insertAgents(
                "" + insertedCampaignSessionId,
                mergedAgentNbInstances,
                mergedAgentSyncs,
                false);

        // checks the agent insertions
        if (insertedAgents <= 0) {
            // A non-positive count of inserted agents makes the caller abandon the merge.
            CTraceUtils.trace((short) 1,
                    true,
                    "[thread utils  ]  ",
                    "SQL error: check SQL access to the database !");
            return false;
        } else {
            CTraceUtils.trace((short) 3,
                    true,
                    "[thread utils  ]  ",
                    "agents affected: " + mergedAgentNbInstances);
        }

        // retrieves the new instances
        String result;
        Node firstNodeFromDocument;
        NodeList nodeList;
        Document doc;
        // Reads back the instances the database created for each merged agent of the new session.
        for (Enumeration keys = mergedAgentNbInstances.keys();
                keys.hasMoreElements();) {

            Integer agentKey = (Integer) keys.nextElement();
            int agentIdInt = agentKey.intValue();

            // retrieves the instances associated to this agent
            result = ServiceLocator.getDatabaseService().getAgentInstances("" + insertedCampaignSessionId, "" + agentIdInt);

            // creates the xml document
            doc = CXmlDocumentFactory.createXMLDoc(result);

            // retrieves the instances
            firstNodeFromDocument = doc.getFirstChild();
            // Each instance element in the returned list gives one instance id of this agent in
            // the new session.
            nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(firstNodeFromDocument, "instance");

            Vector vector_instances;

            for (int j = 0; j < nodeList.getLength(); j++) {
                Node currentNode = nodeList.item(j);

                int instanceId = Integer.parseInt(currentNode.getAttributes().getNamedItem("id").getNodeValue());

                // The first instance starts a new vector. Later ones fetch it with agentIdInt,
                // which autoboxes to an Integer equal to agentKey, so the same vector is extended.
                if (j == 0) {
                    // creates a new vector
                    vector_instances = new Vector();
                } else {
                    // retrieves the current vector from the hashtable
                    vector_instances = ( Vector ) mergedAgentInstances.get(agentIdInt);
                }

                vector_instances.add(new Integer(instanceId));
                mergedAgentInstances.put(agentKey, vector_instances);
            }

            // Prints the merged instance table to standard error. It has no effect on the merge.
            System.err.println("- - - mergedAgent - Instances  =" + mergedAgentInstances);
        }

        // uses the information with the instances
        // to build the instance correspondencies
        Hashtable mergedAgentInstancesCounter = new Hashtable();
        // One counter per merged agent, starting at 0, gives the position of the next merged
        // instance to hand out.
        for (Enumeration keys = mergedAgentNbInstances.keys(); keys.hasMoreElements();) {
            mergedAgentInstancesCounter.put(( ( Integer ) keys.nextElement()).intValue(), 0);
        }

        // Walks sessions, agents and instances in the same order used for summing. For example,
        // session A's instances 11 and 12 of agent 5 map to merged positions 0 and 1, and session
        // B's 21, 22 and 23 map to positions 2, 3 and 4.
        for (int currentLoopIndex = 0; currentLoopIndex < selCampaignSessionIds.size(); currentLoopIndex++) {
            for (int currentAgentIndex = 0; currentAgentIndex < ((Vector) agentInstances.get(currentLoopIndex)).size(); currentAgentIndex++) {
                Integer agentId = ((Integer) ((Vector) agentIds.get(currentLoopIndex)).get(currentAgentIndex));

                for (int currentInstanceIndex = 0; currentInstanceIndex < ((Vector) ((Vector) agentInstances.get(currentLoopIndex)).get(currentAgentIndex)).size(); currentInstanceIndex++) {
                    Integer instanceId = ((Integer) ((Vector) ((Vector) agentInstances.get(currentLoopIndex)).get(currentAgentIndex)).get(currentInstanceIndex));

                    int instanceCounter = ((Integer) mergedAgentInstancesCounter.get(agentId)).intValue();
                    // elementAt throws if the new session returned fewer instances for an agent
                    // than the sources hold in total.
                    Integer mergedInstanceId = ((Integer) ((Vector) mergedAgentInstances.get(agentId)).elementAt(instanceCounter));

                    // establishes the correspondency
                    instanceIdMap.put(instanceId, mergedInstanceId);

                    // updates the counter
                    mergedAgentInstancesCounter.put(agentId, (((Integer) mergedAgentInstancesCounter.get(agentId)).intValue()) + 1);
                }
            }
        }
        return true;
    }

    /**
     * Uses the first agent of the first session with a single instance for the merged session, and
     * maps every source instance of every agent onto it. The first session must have at least one
     * agent, or get(0) throws.
     */
    private boolean mergeSingleAgent(Vector selCampaignSessionIds, int insertedCampaignSessionId) {

        // retrieves the first agent
        Integer agentId = ((Integer) ((Vector) agentIds.get(0)).get(0));

        Integer currentInstanceId;

        // uses only one single agent instance
        int instanceCount = 1;

        // uses the sync mode of the first agent
        Short sync = ((Short) ((Vector) agentSyncs.get(0)).get(0));

        // creates the merged agent data structures
        mergedAgentNbInstances.put(agentId, instanceCount);
        // The synchronization of that first agent is used for the merged agent.
        mergedAgentSyncs.put(agentId, sync);

        // inserts the updated list of agents into the new session
        int insertedAgents = ServiceLocator.getUserService().insertAgents("" + insertedCampaignSessionId, mergedAgentNbInstances, mergedAgentSyncs, false);

        // checks the agent insertions
        if (insertedAgents <= 0) {
            // A non-positive count of inserted agents makes the caller abandon the merge.
            CTraceUtils.trace((short) 1,
                    true,
                    "[thread utils  ]  ",
                    "SQL error: check SQL access to the database !");
            return false;
        } else {
            CTraceUtils.trace((short) 3,
                    true,
                    "[thread utils  ]  ",
                    "agents affected: " + mergedAgentNbInstances);
        }

        // retrieves the instance id (one single instance for the merged agent!)
        String result = ServiceLocator.getDatabaseService().getAgentInstances(
                "" + insertedCampaignSessionId,
                "" + agentId.intValue());

        // creates the xml document
        Document doc = CXmlDocumentFactory.createXMLDoc(result);

        // retrieves the instance id
        Node firstNodeFromDocument = doc.getFirstChild();
        // The id of the only instance of the merged agent, read from the first instance element.
        int instanceId = CXmlDocumentFactory.getNodeIntegerValueFromXPath(firstNodeFromDocument, "instance/@id");
        Vector vector_instances;

        // creates a vector with a single instance id
        vector_instances = new Vector();
        // only retrieved the instance id obtained above
        vector_instances.add(instanceId);
        // mergedAgentInstances ends with one entry holding one instance id.
        mergedAgentInstances.put(agentId, vector_instances);

        // maps all the source instances to the single merged instance
        for (int currentLoopIndex = 0; currentLoopIndex < agentInstances.size(); currentLoopIndex++) {
            // Every instance of every agent in every session maps to that one instance. For
            // example, instances 11, 12 and 21 all map to the same merged id, which lets
            // conflicting results meet on the same testcase and instance.
            for (int currentAgentIndex = 0; currentAgentIndex < ((Vector)(agentInstances.get(currentLoopIndex))).size(); currentAgentIndex++) {

                for (int currentInstanceIndex = 0; currentInstanceIndex < ((Vector)(((Vector) agentInstances.get(currentLoopIndex)).get(currentAgentIndex))).size(); currentInstanceIndex++) {
                    currentInstanceId = ((Integer) ((Vector) ((Vector) agentInstances.get(currentLoopIndex)).get(currentAgentIndex)).get(currentInstanceIndex));

                    // establishes the correspondency
                    instanceIdMap.put(currentInstanceId, ((Vector)(mergedAgentInstances.get( agentId ))).get( 0 ));
                }
            }
        }
        return true;
    }

    /**
     * Empties the Vector stored for one testcase under one test and instance key, keeping both
     * keys in place. If either key is absent it does nothing.
     */
    public static void clearEntries(Hashtable testResultsToCheck, String testInstanceIds, String testcase_id) {

        Hashtable ht;
        Vector v;
        if (testResultsToCheck.get(testInstanceIds) != null) {

            ht = ( Hashtable ) testResultsToCheck.get(testInstanceIds);
            if (ht.get(testcase_id) != null) {
                v = ( Vector ) ht.get(testcase_id);
                // The vector is emptied in place. It is the same object the table holds, so the
                // next addIntValue refills it.
                v.removeAllElements();

                // These puts store the same objects again, so the tables' content does not change.
                ht.put(testcase_id, v);
                testResultsToCheck.put(testInstanceIds, ht);
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Does the same as clearEntries. The merge applies it to the timestamp table.
     */
    public static void clearEntriesCopy(Hashtable testResultsToCheck, String testInstanceIds, String testcase_id) {
        Hashtable ht;
        Vector v;
        if (testResultsToCheck.get(testInstanceIds) != null) {

            ht = ( Hashtable ) testResultsToCheck.get(testInstanceIds);
            if (ht.get(testcase_id) != null) {
                v = ( Vector ) ht.get(testcase_id);

                v.removeAllElements();

                ht.put(testcase_id, v);
                testResultsToCheck.put(testInstanceIds, ht);
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Appends a value to the Vector for a testcase under a test and instance key, creating the
     * inner table and the vector when missing. For example, adding 1 then 2 for key "7_30",
     * testcase "55" gives {"7_30": {"55": [1, 2]}}.
     */
    public static void addIntValue(Hashtable testResultsToCheck, String testInstanceIds, String testcase_id, int status) {
        Hashtable ht;
        Vector v;
        if (testResultsToCheck.get(testInstanceIds) == null) {
            ht = new Hashtable();
            v = new Vector();
        } else {

            ht = ( Hashtable ) testResultsToCheck.get(testInstanceIds);
            if (ht.get(testcase_id) == null) {
                v = new Vector();
            } else {
                v = ( Vector ) ht.get(testcase_id);
            }
        }
        // The int autoboxes to Integer. The final merge reads it back through its string form.
        v.add(status);

        ht.put(testcase_id, v);
        testResultsToCheck.put(testInstanceIds, ht);

    }

    /**
     * Same as addIntValue but stores a Long. Callers pass timestamps in the status parameter.
     */
    public static void addLongValue(Hashtable testResultsToCheck, String testInstanceIds, String testcase_id, long status) {
        Hashtable ht;
        Vector v;
        if (testResultsToCheck.get(testInstanceIds) == null) {
            ht = new Hashtable();
            v = new Vector();
        } else {

            ht = ( Hashtable ) testResultsToCheck.get(testInstanceIds);
            if (ht.get(testcase_id) == null) {
                v = new Vector();
            } else {
                v = ( Vector ) ht.get(testcase_id);
            }
        }
        v.add(status);

        ht.put(testcase_id, v);
        testResultsToCheck.put(testInstanceIds, ht);
    }

}
