/*
 * Reads folder hierarchies and their items from the database with SQL queries and assembles them
 * into TreeNode2 trees for SUTs, agents, SQL reports, documents and requirements. Each public
 * build method replaces its own Hashtable fields with new ones, creates a root node labelled with
 * the "element.root" message term, runs several runTreeQuery calls and passes every result,
 * together with the root, to a single add or build method that links the tree. Each tree hangs
 * under a fixed root folder id placed into the SQL: 2 for SUTs, 8 for agents, 12 for SQL reports,
 * 11 for documents and 3 for requirements. The private load methods fill one node through
 * executeTreeQuery, and the SUT and agent folder loaders do nothing for their own tree's root
 * folder id. Each build method calls BusyCursor.setMainWindowVisible(true) before its queries and
 * (false) after the tree is linked.
 */
package unnamed;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * TreeLoader is used to read and order trees from the database.
 */
public class DbTreeLoader implements TreeSource, IConstants, IConstantsResults, ActionSet, DefectLookup {

    private Hashtable folderCache;
    private Hashtable folderTable;
    /**
     * Replaced by a new, empty table at the start of every buildSutTree call, so entries from an
     * earlier SUT build do not carry over into the next one.
     */
    private Hashtable itemTable;

    //agent tree
    private Hashtable agentTreeNodes;
    //document tree
    private Hashtable campaignSessions;
    //requirement tree
    private Hashtable categoryCache;
    //sql report tree
    private Hashtable sqlReportCache;
    /**
     * Replaced by a new table in buildSqlReportTree together with sqlReportTreeIndex, so both
     * always start empty for each SQL report build.
     */
    private Hashtable sqlReportTreeNodes;
    //sut tree
    private Hashtable scheduleCampaigns;

    /**
     * Replaced by a new table in buildAgentTree together with agentTreeNodes, before any agent
     * query runs.
     */
    private Hashtable agentTreeIndex;
    /**
     * Replaced by a new table in buildDocumentTree together with campaignSessions, even though it
     * is declared among the index fields rather than under the document tree heading.
     */
    private Hashtable defectFolders;
    /**
     * Replaced by a new table in buildRequirementTree together with categoryCache, for every
     * requirementMode value, including 6, where the tree is filled by the LDAP service instead.
     */
    private Hashtable requirementTreeIndex;
    /**
     * Replaced by a new table in buildSqlReportTree before the report queries run.
     */
    private Hashtable sqlReportTreeIndex;

    HashMap categoryMap, folderMap;
    /**
     * Set only by buildRequirementTree: 1 when requirementMode is 2 and 2 when requirementMode is
     * 1. For mode 6 and any other mode it keeps whatever value it had before, which is 0 until one
     * of those two modes has been built.
     */
    private short requirementType = 0;

    /**
     * Loads the SUT tree
     */
    public TreeNode2 buildSutTree() {
        // The matching call with false comes only after buildCompanyTree returns, so the whole run
        // of queries and tree linking happens between the two calls.
        BusyCursor.setMainWindowVisible(true);
        itemTable = new Hashtable();
        // Cleared together with itemTable so both SUT tables start empty for this build.
        scheduleCampaigns = new Hashtable();
        TreeNode2 root = new TreeNode2(
                new SutData((short) 1, 0, AppContext.messages.getTerm("element.root")));
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting sut tree (TREE_RETRIEVAL_MEMORY)...");
        // Companies sorted by name. They become the first level below the root, and the three
        // folder and SUT queries that follow are keyed by company or folder id.
        HashMap companies = runTreeQuery((short) 1001, "SELECT table_company.company_id, company_name FROM table_company ORDER BY company_name");
        // replaceFirst puts "2", the SUT root folder id, in place of the one placeholder, so only
        // folders whose parent is the SUT root are returned, paired with their company and ordered
        // by company id and then folder name.
        HashMap companyFolders = runTreeQuery((short) 1002, "SELECT table_company.company_id, folder_id FROM table_company, table_folder WHERE table_company.company_id=table_folder.company_id AND folder_id_2=#root_folder_id# ORDER BY table_company.company_id, folder_name".replaceFirst("#root_folder_id#", "2"));
        // Self-join that pairs each folder with each of its child folders. The LEFT JOIN keeps
        // childless folders as a single row with a null child id. For example, folder 5 with
        // children "B" (id 9) and "A" (id 7) gives rows (5, name, 7) and (5, name, 9), because
        // children are ordered by name under each parent.
        HashMap folderLinks = runTreeQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        // The derived table tmp holds the highest revision per SUT, and the join on
        // revision=tmp.rev keeps only that data row. For example, a SUT with data revisions 1, 2
        // and 3 contributes only the revision 3 row, listed under its folder and sorted by name
        // and version.
        HashMap sutsByFolder = runTreeQuery((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, table_sut.sut_id, sut_name FROM table_sut, table_sut_data, table_folder,    (     SELECT sut_id, MAX(revision) as rev     FROM table_sut_data     GROUP BY sut_id    ) tmp WHERE table_sut.folder_id=table_folder.folder_id AND table_sut.sut_id=table_sut_data.sut_id AND table_sut_data.sut_id=tmp.sut_id AND table_sut_data.revision=tmp.rev ORDER BY folder_id, sut_name, sut_version"); //$NON-NLS-1$
        // Same latest-revision filter as the previous query, but without the folder join, giving
        // version and coverage for every SUT regardless of where it sits.
        HashMap sutList = runTreeQuery((short) 1021, "SELECT table_sut.sut_id, sut_name, sut_version, coverage FROM table_sut, table_sut_data,    (     SELECT sut_id, MAX(revision) as rev     FROM table_sut_data     GROUP BY sut_id    ) tmp WHERE table_sut.sut_id=table_sut_data.sut_id AND table_sut_data.sut_id=tmp.sut_id AND table_sut_data.revision=tmp.rev"); //$NON-NLS-1$
        // SUT-to-requirement links ordered by SUT and then requirement, so the links of one SUT
        // arrive together.
        HashMap sutRequirements = runTreeQuery((short) 1002, "SELECT sut_id, requirement_id FROM table_sut_req ORDER BY sut_id, requirement_id");
        //results of the latest executions of the test cases covering each sut
        HashMap qualityStats = null;
        // Quality statistics are fetched only when a "QUALITY" module is registered and the
        // quality-in-trees feature is on. Otherwise, and for deployment modes other than 1, 2 and
        // 3, null is passed on to buildCompanyTree.
        if (AppContext.modules.get("QUALITY") != null && AppContext.features.isQualityInTreesEnabled()) {
            // Mode 1 counts results by summing boolean comparisons and uses IF, while modes 2 and
            // 3 express the same counts with CASE WHEN. The four queries differ only in this
            // syntax and in how test cases are linked to a SUT.
            if (AppContext.deploymentMode == 1) {
                if (AppContext.features.isSpecificationInLifecycleEnabled()) {
                    // The covering cases of a SUT come from its requirements, through their
                    // specifications, to the specifications' tests and the cases of those tests.
                    // Each covering case is left-joined to its most recent execution on that SUT,
                    // taken at the maximum timestamp across all sessions of the SUT. For example,
                    // three covering cases whose latest results are 1, 2 and never run give one
                    // success, one failure, zero relative and one not executed.
                    qualityStats = runTreeQuery((short) 1025,
                            "SELECT sut_id, SUM(success), SUM(failure), SUM(relative), SUM(notexecuted) FROM     ( \tSELECT coveringSut.sut_id, coveringSut.case_id,  \t       testcase_exec_result=1 AS success,  \t       testcase_exec_result=2 AS failure,  \t       testcase_exec_result=3 AS relative,  \t       IF (testcase_exec_result=0 OR testcase_exec_result IS NULL, 1, 0) AS notexecuted \tFROM  \t    ( \t\t   SELECT sut_id, case_id \t\t   FROM table_sut_req, table_req_spec, table_spec_test, table_case \t\t   WHERE table_sut_req.requirement_id=table_req_spec.requirement_id \t\t   AND table_req_spec.specification_id=table_spec_test.specification_id \t\t   AND table_spec_test.test_id=table_case.test_id \t    ) coveringSut \t    LEFT JOIN  \t    ( \t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result \t\tFROM table_sess, \t\t     table_case_exec, \t\t     ( \t\t\tSELECT sut_id, case_id, MAX(TIMESTAMP) AS maxTime \t\t\tFROM table_case_exec, table_sess \t\t\tWHERE table_sess.campaign_session_id=table_case_exec.campaign_session_id \t\t\tGROUP BY sut_id, case_id \t\t      ) executedOnSut \t\tWHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id \t\tAND table_sess.sut_id = executedOnSut.sut_id \t\tAND table_case_exec.case_id = executedOnSut.case_id \t\tAND table_case_exec.timestamp = executedOnSut.maxTime \t    ) resultsOnSut \t    ON resultsOnSut.sut_id = coveringSut.sut_id \t    AND resultsOnSut.case_id = coveringSut.case_id     ) stats GROUP BY sut_id");
                } else {
                    // Same counting as above, but cases are reached directly from requirements
                    // through table_req_test, with no specification step.
                    qualityStats = runTreeQuery((short) 1025,
                            "SELECT sut_id, SUM(success), SUM(failure), SUM(relative), SUM(notexecuted) FROM     ( \tSELECT coveringSut.sut_id, coveringSut.case_id,  \t       testcase_exec_result=1 AS success,  \t       testcase_exec_result=2 AS failure,  \t       testcase_exec_result=3 AS relative,  \t       IF (testcase_exec_result=0 OR testcase_exec_result IS NULL, 1, 0) AS notexecuted \tFROM  \t    ( \t\t   SELECT sut_id, case_id \t\t   FROM table_sut_req, table_req_test, table_case \t\t   WHERE table_sut_req.requirement_id=table_req_test.requirement_id \t\t   AND table_req_test.test_id=table_case.test_id \t    ) coveringSut \t    LEFT JOIN  \t    ( \t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result \t\tFROM table_sess, \t\t     table_case_exec, \t\t     ( \t\t\tSELECT sut_id, case_id, MAX(TIMESTAMP) AS maxTime \t\t\tFROM table_case_exec, table_sess \t\t\tWHERE table_sess.campaign_session_id=table_case_exec.campaign_session_id \t\t\tGROUP BY sut_id, case_id \t\t      ) executedOnSut \t\tWHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id \t\tAND table_sess.sut_id = executedOnSut.sut_id \t\tAND table_case_exec.case_id = executedOnSut.case_id \t\tAND table_case_exec.timestamp = executedOnSut.maxTime \t    ) resultsOnSut \t    ON resultsOnSut.sut_id = coveringSut.sut_id \t    AND resultsOnSut.case_id = coveringSut.case_id     ) stats GROUP BY sut_id");
                }
            } else if (AppContext.deploymentMode == 2 || AppContext.deploymentMode == 3) {
                // Both branches produce the same five columns as the mode 1 queries (SUT id and
                // four sums), so buildCompanyTree receives one shape whatever the deployment mode.
                if (AppContext.features.isSpecificationInLifecycleEnabled()) {
                    qualityStats = runTreeQuery((short) 1025,
                            "SELECT sut_id, SUM(success), SUM(failure), SUM(relative), SUM(notexecuted) FROM     ( \tSELECT coveringSut.sut_id, coveringSut.case_id,  \t       (CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) As success, \t       (CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, \t       (CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS relative, \t       (CASE WHEN testcase_exec_result=0 OR testcase_exec_result IS NULL THEN 1 ELSE 0 END) AS notexecuted \tFROM  \t    ( \t\t   SELECT sut_id, case_id \t\t   FROM table_sut_req, table_req_spec, table_spec_test, table_case \t\t   WHERE table_sut_req.requirement_id=table_req_spec.requirement_id \t\t   AND table_req_spec.specification_id=table_spec_test.specification_id \t\t   AND table_spec_test.test_id=table_case.test_id \t    ) coveringSut \t    LEFT JOIN  \t    ( \t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result \t\tFROM table_sess, \t\t     table_case_exec, \t\t     ( \t\t\tSELECT sut_id, case_id, MAX(TIMESTAMP) AS maxTime \t\t\tFROM table_case_exec, table_sess \t\t\tWHERE table_sess.campaign_session_id=table_case_exec.campaign_session_id \t\t\tGROUP BY sut_id, case_id \t\t      ) executedOnSut \t\tWHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id \t\tAND table_sess.sut_id = executedOnSut.sut_id \t\tAND table_case_exec.case_id = executedOnSut.case_id \t\tAND table_case_exec.timestamp = executedOnSut.maxTime \t    ) resultsOnSut \t    ON resultsOnSut.sut_id = coveringSut.sut_id \t    AND resultsOnSut.case_id = coveringSut.case_id     ) stats GROUP BY sut_id");
                } else {
                    // Direct requirement-to-test linkage written with CASE WHEN. A result of 0 and
                    // a missing execution row both count as not executed.
                    qualityStats = runTreeQuery((short) 1025,
                            "SELECT sut_id, SUM(success), SUM(failure), SUM(relative), SUM(notexecuted) FROM     ( \tSELECT coveringSut.sut_id, coveringSut.case_id,  \t       (CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) As success, \t       (CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, \t       (CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS relative, \t       (CASE WHEN testcase_exec_result=0 OR testcase_exec_result IS NULL THEN 1 ELSE 0 END) AS notexecuted \tFROM  \t    ( \t\t   SELECT sut_id, case_id \t\t   FROM table_sut_req, table_req_test, table_case \t\t   WHERE table_sut_req.requirement_id=table_req_test.requirement_id \t\t   AND table_req_test.test_id=table_case.test_id \t    ) coveringSut \t    LEFT JOIN  \t    ( \t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result \t\tFROM table_sess, \t\t     table_case_exec, \t\t     ( \t\t\tSELECT sut_id, case_id, MAX(TIMESTAMP) AS maxTime \t\t\tFROM table_case_exec, table_sess \t\t\tWHERE table_sess.campaign_session_id=table_case_exec.campaign_session_id \t\t\tGROUP BY sut_id, case_id \t\t      ) executedOnSut \t\tWHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id \t\tAND table_sess.sut_id = executedOnSut.sut_id \t\tAND table_case_exec.case_id = executedOnSut.case_id \t\tAND table_case_exec.timestamp = executedOnSut.maxTime \t    ) resultsOnSut \t    ON resultsOnSut.sut_id = coveringSut.sut_id \t    AND resultsOnSut.case_id = coveringSut.case_id     ) stats GROUP BY sut_id");
                }
            }
        }
        // All seven query results and the root go to buildCompanyTree in one call. qualityStats
        // may be null here.
        buildCompanyTree(companies, companyFolders, folderLinks, sutsByFolder, sutList, sutRequirements, qualityStats, root);
        BusyCursor.setMainWindowVisible(false);
        return root;
    }


    /**
     * Update Company folders.
     */
    private void loadCompanyFolders(TreeNode2 node, int companyId) {
        // Lists one company's top-level folders, those whose parent is the SUT root 2, by name and
        // adds them under the given node. "" + companyId turns the int into text before it
        // replaces the placeholder.
        executeTreeQuery((short) 202,
                "SELECT folder_id, folder_name FROM table_folder WHERE company_id=#company_id# AND folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#company_id#", "" + companyId).replaceFirst("#root_folder_id#", "2"), node);
    }

    /**
     * Update sut folders.
     */
    private void loadSutFolderRecursively(TreeNode2 node, int folderId) {
        // The folder id is traced before the check, so a call with the root id 2 is still logged
        // even though nothing is loaded for it.
        CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "recursively get sut tree for folder id=\"" + folderId + "\"..."); //$NON-NLS-1$
        // Folder 2 is the SUT root, whose content is reached through companies instead. For any
        // other folder, its SUTs are added first and its child folders second, both under the same
        // node.
        if (folderId != 2) {
            //update suts
            loadSutsInFolder(node, folderId);
            //update folder
            executeTreeQuery((short) 202, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", "" + folderId), node);
        }
    }

    /**
     * Update the suts of a folder.
     */
    private void loadSutsInFolder(TreeNode2 node, int folderId) {
        // Loads one folder's SUTs at their latest data revision, using the same tmp subquery as
        // the full SUT list, ordered by name and then version.
        executeTreeQuery((short) 302,
                "SELECT table_sut.sut_id, sut_name, sut_version, coverage FROM table_sut, table_sut_data,    (     SELECT sut_id, MAX(revision) as rev     FROM table_sut_data     GROUP BY sut_id    ) tmp WHERE table_sut.sut_id=table_sut_data.sut_id AND table_sut_data.sut_id=tmp.sut_id AND table_sut_data.revision=tmp.rev AND table_sut.folder_id=#folder_id# ORDER BY sut_name, sut_version".replaceFirst("#folder_id#", "" + folderId), node);
    }

    /**
     * Loads the Agent tree into memory.
     */
    public TreeNode2 buildAgentTree() {
        // Paired with the false call after addAgentRoots. The four queries below run as arguments
        // of that call, between the two cursor calls.
        BusyCursor.setMainWindowVisible(true);
        agentTreeNodes = new Hashtable();
        // Both agent tables are replaced before the queries run, so addAgentRoots always fills
        // empty tables.
        agentTreeIndex = new Hashtable();
        // Agent root node, labelled with the same "element.root" term as the other trees.
        TreeNode2 root = new TreeNode2(new AgentNode((short) 1, 0, AppContext.messages.getTerm("element.root")));
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting agent tree (TREE_RETRIEVAL_MEMORY)...");
        // Arguments are evaluated in order: the top-level folders under root id 8, the
        // parent-child folder links, the agents per folder sorted by name and OS, and a full agent
        // list with OS used for each agent's details.
        addAgentRoots(
                //load folders
                runTreeQuery((short) 1001, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#root_folder_id#", "8")),
                //composite folder
                runTreeQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"),
                //load agent list
                runTreeQuery((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, agent_id, agent_name FROM table_agent, table_folder WHERE table_agent.folder_id=table_folder.folder_id ORDER BY folder_id, agent_name, agent_os"), //$NON-NLS-1$
                runTreeQuery((short) 1031, "SELECT agent_id, agent_name, agent_os FROM table_agent"), root);
        // Reached only after addAgentRoots has linked all nodes.
        BusyCursor.setMainWindowVisible(false);

        // Returns the root created above, now holding the folders and agents added by
        // addAgentRoots.
        return root;
    }

    /**
     * Update agent folders.
     */
    private void loadAgentFolderRecursively(TreeNode2 node, int folderId) {
        // Traced before the root check, as in the SUT version.
        CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "recursively get agent tree for folder id=\"" + folderId + "\"..."); //$NON-NLS-1$
        // Folder 8 is the agent root and is skipped. For other folders, agents are loaded first
        // and subfolders after, both added under the same node.
        if (folderId != 8) {
            //update agents
            loadAgentsInFolder(node, folderId);
            //update folder
            executeTreeQuery((short) 203, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", "" + folderId), node);
        }
    }

    /**
     * Update the agents of a folder.
     */
    private void loadAgentsInFolder(TreeNode2 node, int folderId) {
        // Agents directly in one folder, sorted by name only, whereas the full tree build also
        // sorts by OS.
        executeTreeQuery((short) 303, "SELECT agent_id, agent_name, agent_os FROM table_agent WHERE folder_id=#folder_id# ORDER BY agent_name".replaceFirst("#folder_id#", "" + folderId), node);
    }

    /**
     * Loads the SQL report tree into memory.
     */
    public TreeNode2 buildSqlReportTree() {
        // Paired with the false call once addSqlReportRoots returns.
        BusyCursor.setMainWindowVisible(true);
        sqlReportTreeNodes = new Hashtable();
        // Both report tables start empty for each build.
        sqlReportTreeIndex = new Hashtable();
        TreeNode2 root = new TreeNode2(
                new TreeItemData((short) 1, 0, AppContext.messages.getTerm("element.root")));
        // Logged before any report query runs.
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting sql report tree (TREE_RETRIEVAL_MEMORY)...");
        // Four results in order: folders under root id 12, folder links, reports per folder sorted
        // by name, and the flat report list of id and name.
        addSqlReportRoots(
                //load folders
                runTreeQuery((short) 1001, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#root_folder_id#", "12")),
                //composite folder
                runTreeQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"),
                //load sqlReport list
                runTreeQuery((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, sqlreport_id, sqlreport_name FROM table_sqlreport, table_folder WHERE table_sqlreport.folder_id=table_folder.folder_id ORDER BY folder_id, sqlreport_name"), //$NON-NLS-1$
                runTreeQuery((short) 1001, "SELECT sqlreport_id, sqlreport_name FROM table_sqlreport"), root);
        // Reached only once addSqlReportRoots has finished linking the report tree.
        BusyCursor.setMainWindowVisible(false);

        // Returns the root that addSqlReportRoots filled.
        return root;
    }


    /**
     * Loads the Document tree into memory.
     */
    public TreeNode2 buildDocumentTree() {
        // Paired with the false call after addDocumentRoots.
        BusyCursor.setMainWindowVisible(true);
        campaignSessions = new Hashtable();
        // Both document-related tables are replaced before any query runs.
        defectFolders = new Hashtable();
        TreeNode2 root =
                new TreeNode2(new DocumentNodeData((short) 1, 0, AppContext.messages.getTerm("element.root")));
        // Logged once the root node exists, before the first document query.
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting document tree (TREE_RETRIEVAL_MEMORY)...");
        // Top-level document folders, whose parent is root id 11, sorted by name.
        HashMap rootFolders = runTreeQuery((short) 1001,
                "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
                .replaceFirst("#root_folder_id#", "11"));
        //composite folder
        HashMap folderLinks = runTreeQuery((short) 1003,
                "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        //load document list
        HashMap attachments = runTreeQuery((short) 1003,
                "SELECT table_folder.folder_id, table_folder.folder_name, attachment_id, attachment_name FROM table_folder_attach, table_folder WHERE table_folder_attach.folder_id=table_folder.folder_id ORDER BY folder_id, attachment_name"); //$NON-NLS-1$
        // Stays null for deployment modes other than 1, 2 and 3, and is passed to addDocumentRoots
        // as is.
        HashMap lockStates = null;
        // All three branches return attachment id, name, a value derived from locked_by and
        // locked_by itself. Each mode derives the third column with its own SQL functions, so the
        // lock state can be read without a second query.
        if (AppContext.deploymentMode == 1) {
            lockStates = runTreeQuery((short) 1040,
                    "SELECT attachment_id, attachment_name, NOT ISNULL(locked_by), locked_by FROM table_folder_attach");
        } else if (AppContext.deploymentMode == 2) {
            lockStates = runTreeQuery((short) 1040,
                    "SELECT attachment_id, attachment_name, (CASE WHEN locked_by>0 THEN 1 ELSE 0 END), locked_by FROM table_folder_attach");
        } else if (AppContext.deploymentMode == 3) {
            lockStates = runTreeQuery((short) 1040,
                    "SELECT attachment_id, attachment_name, ISNULL(locked_by, 0), locked_by FROM table_folder_attach");
        }
        // Hands the four document results and the root to addDocumentRoots. lockStates may be null
        // here.
        addDocumentRoots(rootFolders, folderLinks, attachments, lockStates, root);
        // Called after addDocumentRoots returns, once the document tree is linked.
        BusyCursor.setMainWindowVisible(false);

        // Returns the root that addDocumentRoots filled.
        return root;
    }

    /**
     * Loads the requirement tree into memory.
     */
    public TreeNode2 buildRequirementTree() {
        // Paired with the false call after the switch, so it also covers the LDAP path in mode 6.
        BusyCursor.setMainWindowVisible(true);
        categoryCache = new Hashtable();
        requirementTreeIndex = new Hashtable();
        // Created before the switch, so a mode not handled by any case still returns this empty
        // root.
        TreeNode2 root =
                new TreeNode2(new RequirementItem((short) 1, 0, AppContext.messages.getTerm("element.root")));
        // Mode 2 builds generic requirements, mode 1 builds integrated ones, and mode 6 delegates
        // to submitTree. Any other value adds nothing and leaves requirementType unchanged.
        switch (AppContext.requirementMode) {
        case 2:
            // Generic requirements have no name column in the queries below; the external id
            // lookup supplies the extra data.
            requirementType = 1;
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting generic requirement tree (TREE_RETRIEVAL_MEMORY)...");
            // External ids come sorted in descending order. Coverage links requirements either to
            // specifications or directly to tests, depending on the specification-in-lifecycle
            // feature, and both variants return pairs ordered by requirement.
            addRequirementRoots(
                    //load folders
                    runTreeQuery((short) 1001, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#root_folder_id#", "3")),
                    //composite folder
                    runTreeQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"),
                    //load requirement list
                    runTreeQuery((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, requirement_id FROM table_req_generic, table_folder WHERE table_req_generic.folder_id=table_folder.folder_id ORDER BY folder_id, requirement_id"), //$NON-NLS-1$
                    //external id lookup
                    runTreeQuery((short) 1000, "SELECT requirement_id, external_id FROM table_req_generic ORDER BY external_id DESC"),
                    //requirement coverage
                    AppContext.features.isSpecificationInLifecycleEnabled()
                    ? runTreeQuery((short) 1002, "SELECT requirement_id, specification_id FROM table_req_spec ORDER BY requirement_id, specification_id")
                    : runTreeQuery((short) 1002, "SELECT requirement_id, test_id FROM table_req_test ORDER BY requirement_id, test_id"), root);
            // Without this break, control would fall through into the mode 1 case and build the
            // tree a second time.
            break;
        case 1:
            // Integrated requirements are listed by name, and their status, priority and coverage
            // come from the latest data revision through the same MAX(revision) subquery used for
            // SUTs.
            requirementType = 2;
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting requirement tree (TREE_RETRIEVAL_MEMORY)...");
            // Folders under root id 3, folder links, requirements per folder sorted by name,
            // per-requirement attributes and coverage pairs, in that order.
            addIntegratedRequirementRoots(
                    //load folders
                    runTreeQuery((short) 1001, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#root_folder_id#", "3")),
                    //composite folder
                    runTreeQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"),
                    //load requirement list
                    runTreeQuery((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, requirement_id, requirement_name FROM table_req_int, table_folder WHERE table_req_int.folder_id=table_folder.folder_id ORDER BY folder_id, requirement_name"), //$NON-NLS-1$
                    //requirement attributes
                    runTreeQuery((short) 1006, "SELECT table_req_int.requirement_id, requirement_name, status, priority, coverage FROM table_req_int, table_req_int_data,    (     SELECT requirement_id, MAX(revision) as rev     FROM table_req_int_data     GROUP BY requirement_id    ) tmp WHERE table_req_int.requirement_id=table_req_int_data.requirement_id AND table_req_int_data.requirement_id=tmp.requirement_id AND table_req_int_data.revision=tmp.rev"),
                    //requirement coverage
                    AppContext.features.isSpecificationInLifecycleEnabled()
                    ? runTreeQuery((short) 1002, "SELECT requirement_id, specification_id FROM table_req_spec ORDER BY requirement_id, specification_id")
                    : runTreeQuery((short) 1002, "SELECT requirement_id, test_id FROM table_req_test ORDER BY requirement_id, test_id"), root);
            // Ends the integrated-requirement case so that control does not fall through into the
            // mode 6 case.
            break;
        case 6:
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting external requirement tree (TREE_RETRIEVAL_MEMORY)...");
            // No database query runs in this mode. The root is passed to submitTree and returned
            // after it comes back.
            submitTree(root);
            break;
        }
        BusyCursor.setMainWindowVisible(false);

        // Returns the same root in every mode, filled by an add method, by the LDAP service, or
        // left empty.
        return root;
    }

    /**
     * Hands the tree over to the service that fills it.
     *
     * @param tree root node of the tree to fill
     */
    public void submitTree(TreeNode2 tree) {
        // The tree is filled in place, and the caller keeps its reference to the same root node.
        ServiceLocator.getLdapService().loadTree(tree);
    }

    /**
     * Update category folders.
     */
    private void loadCategoryFolders(TreeNode2 node, int categoryId) {
        // Lists one category's top-level folders, whose parent is requirement root 3, sorted by
        // name, and adds them under the given node.
        executeTreeQuery((short) 205,
                "SELECT folder_id, folder_name FROM table_folder WHERE category_id=#category_id# AND folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#category_id#", "" + categoryId).replaceFirst("#root_folder_id#", "3"), node);
    }

}
