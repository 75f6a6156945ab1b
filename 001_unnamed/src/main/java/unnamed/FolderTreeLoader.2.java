package unnamed;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.HashMap;
import java.util.Hashtable;

// this class loads folder-based tree views (SUT, agent, report, documents, requirements)
public class FolderTreeLoader implements AppConstants, IConstants, IConstantsResults, DisplayLevelsConstants, ChoiceValues {
    
    
    /**
     * Campaign and schedule lookup tables. getSutTree and getSqlReportTree replace some of them
     * with empty tables at the start of each load.
     */
    private Hashtable campaignFolderNames;
    private Hashtable nodeTable;
    private Hashtable campaignScheduleNames;
    
    private Hashtable agentTreeCache;
    private Hashtable documentFolderNodes;
    
    private Hashtable requirementFolderNodes;
    
    private Hashtable campaignCategoryNodes;
    
    private Hashtable campaignNodes;
    
    private Hashtable availabilityCache;
    
    private Hashtable agentDataCache;
    private Hashtable calendarProjectNodes;
    private Hashtable requirementSearch;
    private Hashtable sqlReportDataCache;
    
    /**
     * None of the shown methods assign these fields. Each tree load declares locals with the same
     * names instead.
     */
    HashMap descriptorMap;
    HashMap entryLookup;
    /**
     * Stays 0 until getRequirementTree loads a folder-based source: 1 for the generic source (2),
     * 2 for the internal source (1).
     */
    private short requirementMode = 0;
    
    
    
    
    
    /**
     * Builds the whole SUT tree in memory. Every company, folder, SUT, requirement link and
     * optional quality figure is fetched by a fixed set of queries, then assembled by
     * addCompanyNodes. The query count therefore does not grow with the number of folders.
     */
    public SearchTreeNode getSutTree() {
        utils.setMainWindowVisible(true);
        // Replaced with empty tables on every load, so nothing from an earlier SUT tree carries
        // over.
        campaignScheduleNames = new Hashtable();
        availabilityCache = new Hashtable();
        SearchTreeNode rootNode = new SearchTreeNode(new SutNodeData((short) 1, 0,
                AppContext.translator.getTerm("element.root")));
        String query = "";
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting sut tree (TREE_RETRIEVAL_MEMORY)...");
        
        
        
        

        HashMap companyMap = 
            executeMapQuery((short) 1001, "SELECT table_company.company_id, company_name FROM table_company ORDER BY company_name");
        
        query = "SELECT table_company.company_id, folder_id FROM table_company, table_folder " +
                "WHERE table_company.company_id=table_folder.company_id " +
                "AND folder_id_2=#root_folder_id# ORDER BY " +
                "table_company.company_id, folder_name";
        // 2 is the SUT root folder id. Only each company's top-level folders are returned, ordered
        // by company and then name, so each company's folders come out together.
        HashMap companyFoldersMap = executeMapQuery((short) 1002, query.replaceFirst("#root_folder_id#",
                "2"));

        // This local shadows the field of the same name, which this method leaves unchanged;
        // entryLookup below does the same. The LEFT JOIN lists every folder of every tree once per
        // child, with a null child id for a folder without children. Rows are ordered by parent
        // id, then child name.
        HashMap descriptorMap = 
            executeMapQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        
        // Only the latest revision of each SUT is joined, through the MAX(revision) subquery. A
        // SUT with no row in table_sut_data is missing from this map and from entryLookup.
        query = "SELECT table_folder.folder_id, table_folder.folder_name, table_sut.sut_id, sut_name FROM table_sut, table_sut_data, table_folder, " +
                "   ( " +
                "    SELECT sut_id, MAX(revision) as rev " +
                "    FROM table_sut_data " +
                "    GROUP BY sut_id " +
                "   ) tmp " +
                "WHERE table_sut.folder_id=table_folder.folder_id " +
                "AND table_sut.sut_id=table_sut_data.sut_id " +
                "AND table_sut_data.sut_id=tmp.sut_id AND table_sut_data.revision=tmp.rev " +
                "ORDER BY folder_id, sut_name, sut_version";
        HashMap entryMap = executeMapQuery((short) 1003, query);
        
        query = "SELECT table_sut.sut_id, sut_name, sut_version, coverage FROM table_sut, table_sut_data, " +
                "   ( " +
                "    SELECT sut_id, MAX(revision) as rev " +
                "    FROM table_sut_data " +
                "    GROUP BY sut_id " +
                "   ) tmp " +
                "WHERE table_sut.sut_id=table_sut_data.sut_id AND table_sut_data.sut_id=tmp.sut_id AND " +
                "table_sut_data.revision=tmp.rev";
        // One row per SUT with its latest name, version and coverage, used to look entries up by
        // id.
        HashMap entryLookup = executeMapQuery((short) 1021, query);
        
        query = "SELECT sut_id, requirement_id FROM table_sut_req ORDER BY " +
                "sut_id, requirement_id";
        // SUT-to-requirement links, ordered by SUT and then requirement, so each SUT's links are
        // adjacent.
        HashMap descriptorEntry = executeMapQuery((short) 1002, query);
        
        HashMap sutQuality = null;
        
        // sutQuality stays null when the quality feature is absent, when the setting is off, or
        // when the database type is not 1, 2 or 3. In those cases addCompanyNodes receives null.
        if (AppContext.enabledLicenses.get("QUALITY") != null && AppContext.settings.isQualityInTreesEnabled()) {
            // the SQL dialect of the quality query depends on the database type
            if (AppContext.databaseType == 1) {
                
                if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                    // Here coverage runs requirement, specification, test, case. The branch below
                    // links requirements straight to tests instead. Both must return the same five
                    // columns in the same order, because both go through the same map code 1025.
                    query =  "SELECT sut_id, SUM(success), SUM(failure), SUM(relative), SUM(notexecuted) FROM " + 
                            "    ( " + 
                            "\tSELECT coveringSut.sut_id, coveringSut.case_id,  " + 
                            "\t       testcase_exec_result=1 AS success,  " + 
                            "\t       testcase_exec_result=2 AS failure,  " + 
                            "\t       testcase_exec_result=3 AS relative,  " + 
                            "\t       IF (testcase_exec_result=0 OR testcase_exec_result IS NULL, 1, 0) AS notexecuted " + 
                            "\tFROM  " + 
                            "\t    ( " + 
                            "\t\t   SELECT sut_id, case_id " + 
                            "\t\t   FROM table_sut_req, table_req_spec, table_spec_test, table_case " + 
                            "\t\t   WHERE table_sut_req.requirement_id=table_req_spec.requirement_id " + 
                            "\t\t   AND table_req_spec.specification_id=table_spec_test.specification_id " + 
                            "\t\t   AND table_spec_test.test_id=table_case.test_id " + 
                            "\t    ) coveringSut " + 
                            "\t    LEFT JOIN  " + 
                            "\t    ( " + 
                            "\t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result " + 
                            "\t\tFROM table_sess, " + 
                            "\t\t     table_case_exec, " + 
                            "\t\t     ( " + 
                            "\t\t\tSELECT sut_id, case_id, MAX(TIMESTAMP) AS maxTime " + 
                            "\t\t\tFROM table_case_exec, table_sess " + 
                            "\t\t\tWHERE table_sess.campaign_session_id=table_case_exec.campaign_session_id " + 
                            "\t\t\tGROUP BY sut_id, case_id " + 
                            "\t\t      ) executedOnSut " + 
                            "\t\tWHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id " + 
                            "\t\tAND table_sess.sut_id = executedOnSut.sut_id " + 
                            "\t\tAND table_case_exec.case_id = executedOnSut.case_id " + 
                            "\t\tAND table_case_exec.timestamp = executedOnSut.maxTime " + 
                            "\t    ) resultsOnSut " + 
                            "\t    ON resultsOnSut.sut_id = coveringSut.sut_id " + 
                            "\t    AND resultsOnSut.case_id = coveringSut.case_id " + 
                            "    ) stats GROUP BY sut_id";
                } else {
                    query =  "SELECT sut_id, SUM(success), SUM(failure), SUM(relative), SUM(notexecuted) FROM " + 
                            "    ( " + 
                            "\tSELECT coveringSut.sut_id, coveringSut.case_id,  " + 
                            "\t       testcase_exec_result=1 AS success,  " + 
                            "\t       testcase_exec_result=2 AS failure,  " + 
                            "\t       testcase_exec_result=3 AS relative,  " + 
                            "\t       IF (testcase_exec_result=0 OR testcase_exec_result IS NULL, 1, 0) AS notexecuted " + 
                            "\tFROM  " + 
                            "\t    ( " + 
                            "\t\t   SELECT sut_id, case_id " + 
                            "\t\t   FROM table_sut_req, table_req_test, table_case " + 
                            "\t\t   WHERE table_sut_req.requirement_id=table_req_test.requirement_id " + 
                            "\t\t   AND table_req_test.test_id=table_case.test_id " + 
                            "\t    ) coveringSut " + 
                            "\t    LEFT JOIN  " + 
                            "\t    ( " + 
                            "\t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result " + 
                            "\t\tFROM table_sess, " + 
                            "\t\t     table_case_exec, " + 
                            "\t\t     ( " + 
                            "\t\t\tSELECT sut_id, case_id, MAX(TIMESTAMP) AS maxTime " + 
                            "\t\t\tFROM table_case_exec, table_sess " + 
                            "\t\t\tWHERE table_sess.campaign_session_id=table_case_exec.campaign_session_id " + 
                            "\t\t\tGROUP BY sut_id, case_id " + 
                            "\t\t      ) executedOnSut " + 
                            "\t\tWHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id " + 
                            "\t\tAND table_sess.sut_id = executedOnSut.sut_id " + 
                            "\t\tAND table_case_exec.case_id = executedOnSut.case_id " + 
                            "\t\tAND table_case_exec.timestamp = executedOnSut.maxTime " + 
                            "\t    ) resultsOnSut " + 
                            "\t    ON resultsOnSut.sut_id = coveringSut.sut_id " + 
                            "\t    AND resultsOnSut.case_id = coveringSut.case_id " + 
                            "    ) stats GROUP BY sut_id";
                }
                // Worked example: a SUT whose requirements reach four cases, with latest results
                // 1, 1 and 2 and one case never run, gives the row (2, 1, 0, 1). The LEFT JOIN
                // keeps never-run cases with a null result, which counts as not executed, and so
                // does result 0. A SUT that reaches no case gets no row at all.
                sutQuality = executeMapQuery((short) 1025, query);
            
            } else if (AppContext.databaseType == 2 ||
                       AppContext.databaseType == 3) {
                if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                    // This is the same query as the first database type, written with CASE. CASE
                    // yields the 0 or 1 that the first type gets from a bare comparison and IF.
                    // Keep all four variants in step when changing any one of them.
                    query =  "SELECT sut_id, SUM(success), SUM(failure), SUM(relative), SUM(notexecuted) FROM " + 
                            "    ( " + 
                            "\tSELECT coveringSut.sut_id, coveringSut.case_id,  " + 
                            "\t       (CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) As success, " +
                            "\t       (CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, " +
                            "\t       (CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS relative, " +
                            "\t       (CASE WHEN testcase_exec_result=0 OR testcase_exec_result IS NULL THEN 1 ELSE 0 END) AS notexecuted " + 
                            "\tFROM  " + 
                            "\t    ( " + 
                            "\t\t   SELECT sut_id, case_id " + 
                            "\t\t   FROM table_sut_req, table_req_spec, table_spec_test, table_case " + 
                            "\t\t   WHERE table_sut_req.requirement_id=table_req_spec.requirement_id " + 
                            "\t\t   AND table_req_spec.specification_id=table_spec_test.specification_id " + 
                            "\t\t   AND table_spec_test.test_id=table_case.test_id " + 
                            "\t    ) coveringSut " + 
                            "\t    LEFT JOIN  " + 
                            "\t    ( " + 
                            "\t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result " + 
                            "\t\tFROM table_sess, " + 
                            "\t\t     table_case_exec, " + 
                            "\t\t     ( " + 
                            "\t\t\tSELECT sut_id, case_id, MAX(TIMESTAMP) AS maxTime " + 
                            "\t\t\tFROM table_case_exec, table_sess " + 
                            "\t\t\tWHERE table_sess.campaign_session_id=table_case_exec.campaign_session_id " + 
                            "\t\t\tGROUP BY sut_id, case_id " + 
                            "\t\t      ) executedOnSut " + 
                            "\t\tWHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id " + 
                            "\t\tAND table_sess.sut_id = executedOnSut.sut_id " + 
                            "\t\tAND table_case_exec.case_id = executedOnSut.case_id " + 
                            "\t\tAND table_case_exec.timestamp = executedOnSut.maxTime " + 
                            "\t    ) resultsOnSut " + 
                            "\t    ON resultsOnSut.sut_id = coveringSut.sut_id " + 
                            "\t    AND resultsOnSut.case_id = coveringSut.case_id " + 
                            "    ) stats GROUP BY sut_id";
                } else {
                    query =  "SELECT sut_id, SUM(success), SUM(failure), SUM(relative), SUM(notexecuted) FROM " + 
                            "    ( " + 
                            "\tSELECT coveringSut.sut_id, coveringSut.case_id,  " + 
                            "\t       (CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) As success, " +
                            "\t       (CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, " +
                            "\t       (CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS relative, " +
                            "\t       (CASE WHEN testcase_exec_result=0 OR testcase_exec_result IS NULL THEN 1 ELSE 0 END) AS notexecuted " + 
                            "\tFROM  " + 
                            "\t    ( " + 
                            "\t\t   SELECT sut_id, case_id " + 
                            "\t\t   FROM table_sut_req, table_req_test, table_case " + 
                            "\t\t   WHERE table_sut_req.requirement_id=table_req_test.requirement_id " + 
                            "\t\t   AND table_req_test.test_id=table_case.test_id " + 
                            "\t    ) coveringSut " + 
                            "\t    LEFT JOIN  " + 
                            "\t    ( " + 
                            "\t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result " + 
                            "\t\tFROM table_sess, " + 
                            "\t\t     table_case_exec, " + 
                            "\t\t     ( " + 
                            "\t\t\tSELECT sut_id, case_id, MAX(TIMESTAMP) AS maxTime " + 
                            "\t\t\tFROM table_case_exec, table_sess " + 
                            "\t\t\tWHERE table_sess.campaign_session_id=table_case_exec.campaign_session_id " + 
                            "\t\t\tGROUP BY sut_id, case_id " + 
                            "\t\t      ) executedOnSut " + 
                            "\t\tWHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id " + 
                            "\t\tAND table_sess.sut_id = executedOnSut.sut_id " + 
                            "\t\tAND table_case_exec.case_id = executedOnSut.case_id " + 
                            "\t\tAND table_case_exec.timestamp = executedOnSut.maxTime " + 
                            "\t    ) resultsOnSut " + 
                            "\t    ON resultsOnSut.sut_id = coveringSut.sut_id " + 
                            "\t    AND resultsOnSut.case_id = coveringSut.case_id " + 
                            "    ) stats GROUP BY sut_id";
                }
                sutQuality = executeMapQuery((short) 1025, query);
            }
        }
        
        addCompanyNodes(companyMap, companyFoldersMap, descriptorMap, entryMap, entryLookup, descriptorEntry, sutQuality, rootNode);

        utils.setMainWindowVisible(false);
        return rootNode;
    }
    
    /**
     * Loads one company's top-level folders, those whose parent is the SUT root folder 2. The id
     * is inserted as decimal text, so 42 gives company_id=42. The replacement holds only digits
     * and possibly a minus sign, so replaceFirst's special handling of $ and backslash never
     * applies.
     */
    private void loadCompanyFolders(SearchTreeNode node, int companyId) {
        String query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                "company_id=#company_id# AND folder_id_2=#root_folder_id# " +
                "ORDER BY folder_name";
        query = query.replaceFirst("#company_id#", new StringBuilder().append("").append(companyId).toString());
        query = query.replaceFirst("#root_folder_id#", "2");
        runFolderQuery((short) 202, query, node);
    }
    
    /**
     * This is the per-folder counterpart of the in-memory load: one query for the folder's SUTs
     * and one for its subfolders. Nothing is loaded for the root folder 2; its direct children are
     * listed per company by loadCompanyFolders.
     */
    private void appendSutSubtree(SearchTreeNode node, int folder_id) {
        CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "recursively get sut tree for folder id=\"" + folder_id + "\"...");
        if (folder_id != 2) {
            loadFolderSuts(node, folder_id);
            String query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                           "folder_id_2=#folder_id# ORDER BY folder_name";
            query = query.replaceFirst("#folder_id#", new StringBuilder().append("").append(folder_id).toString());
            runFolderQuery((short) 202, query, node);
        }
    }
    
    private void loadFolderSuts(SearchTreeNode node, int folder_id) {
        String query = "SELECT sut_id, sut_name, sut_version, coverage FROM table_sut, table_sut_data, " +
                "   ( " +
                "    SELECT sut_id, MAX(revision) as rev " +
                "    FROM table_sut_data " +
                "    GROUP BY sut_id " +
                "   ) tmp " +
                "WHERE table_sut.sut_id=table_sut_data.sut_id AND table_sut_data.sut_id=tmp.sut_id AND " +
                "table_sut_data.revision=tmp.rev " +
                "WHERE folder_id=#folder_id# ORDER BY sut_name, sut_version";
        query = query.replaceFirst("#folder_id#", new StringBuilder().append("").append(folder_id).toString());
        runFolderQuery((short) 302, query, node);
    }
    
    public SearchTreeNode getAgentTree() {
        utils.setMainWindowVisible(true);
        // Replaced on every load, so an earlier agent tree leaves nothing behind.
        agentTreeCache = new Hashtable();
        agentDataCache = new Hashtable();
        SearchTreeNode rootNode = new SearchTreeNode(new AgentNodeData((short) 1, 0,
                AppContext.translator.getTerm("element.root")));
        String query = "";
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting agent tree (TREE_RETRIEVAL_MEMORY)...");
        

        // Agent folders hang directly under root folder 8, with no company level as in the SUT
        // tree.
        query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                "folder_id_2=#root_folder_id# ORDER BY folder_name";
        query = query.replaceFirst("#root_folder_id#", "8");
        HashMap folderMap = executeMapQuery((short) 1001, query);
                
        HashMap descriptorMap = 
            executeMapQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        
        
        // Within a folder, agents are ordered by name and then operating system. Only agents whose
        // folder exists in table_folder appear.
        query = "SELECT table_folder.folder_id, table_folder.folder_name, " +
                "agent_id, agent_name FROM table_agent, " +
                "table_folder WHERE table_agent.folder_id=table_folder.folder_id " +
                "ORDER BY folder_id, agent_name, agent_os";
        HashMap entryMap = executeMapQuery((short) 1003, query);
        
        // Unordered lookup of every agent by id, whatever its folder.
        query = "SELECT agent_id, agent_name, agent_os FROM table_agent";
        HashMap entryLookup = executeMapQuery((short) 1031, query);
        
        addRootFolderAgentNodes(folderMap, descriptorMap, entryMap, entryLookup, rootNode);
        

        utils.setMainWindowVisible(false);
        return rootNode;
    }
    
    /**
     * Agent counterpart of appendSutSubtree. 8 is the agent root folder, and nothing is loaded for
     * it here.
     */
    private void appendAgentSubtree(SearchTreeNode node, int folder_id) {
        CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "recursively get agent tree for folder id=\"" + folder_id + "\"...");
        if (folder_id != 8) {
            loadFolderAgents(node, folder_id);
            String query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                           "folder_id_2=#folder_id# ORDER BY folder_name";
            query = query.replaceFirst("#folder_id#", new StringBuilder().append("").append(folder_id).toString());
            runFolderQuery((short) 203, query, node);
        }
    }
    
    private void loadFolderAgents(SearchTreeNode node, int folder_id) {
        String query = "SELECT agent_id, agent_name, agent_os FROM table_agent WHERE " +
                "folder_id=#folder_id# ORDER BY agent_name";
        query = query.replaceFirst("#folder_id#", new StringBuilder().append("").append(folder_id).toString());
        runFolderQuery((short) 303, query, node);
    }
    
    public SearchTreeNode getSqlReportTree() {
        utils.setMainWindowVisible(true);
        // Replaced on every load, so an earlier SQL report tree leaves nothing behind.
        campaignNodes = new Hashtable();
        sqlReportDataCache = new Hashtable();
        SearchTreeNode rootNode = new SearchTreeNode(new SqlReportNode((short) 1, 0,
                AppContext.translator.getTerm("element.root")));
        String query = "";
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting sql report tree (TREE_RETRIEVAL_MEMORY)...");
        
        // 12 is the root folder of the SQL report tree.
        query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                "folder_id_2=#root_folder_id# ORDER BY folder_name";
        query = query.replaceFirst("#root_folder_id#", "12");
        HashMap folderMap = executeMapQuery((short) 1001, query);
                
        HashMap descriptorMap = 
            executeMapQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        
        query = "SELECT table_folder.folder_id, table_folder.folder_name, " +
                "sqlreport_id, sqlreport_name FROM table_sqlreport, " +
                "table_folder WHERE table_sqlreport.folder_id=table_folder.folder_id " +
                "ORDER BY folder_id, sqlreport_name";
        HashMap entryMap = executeMapQuery((short) 1003, query);
        
        query = "SELECT sqlreport_id, sqlreport_name FROM table_sqlreport";
        HashMap entryLookup = executeMapQuery((short) 1001, query);

        addSqlReportNodes(folderMap, descriptorMap, entryMap, entryLookup, rootNode);

        utils.setMainWindowVisible(false);
        return rootNode;
    }
    
    

    
    public SearchTreeNode getDocumentTree() {
        utils.setMainWindowVisible(true);
        // Replaced on every load, so an earlier document tree leaves nothing behind.
        documentFolderNodes = new Hashtable();
        calendarProjectNodes = new Hashtable();
        SearchTreeNode rootNode = new SearchTreeNode(new DocumentNodeData((short) 1, 0,
                AppContext.translator.getTerm("element.root")));
        String query = "";
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting document tree (TREE_RETRIEVAL_MEMORY)...");
                

        // 11 is the root folder of the document tree.
        query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                "folder_id_2=#root_folder_id# ORDER BY folder_name";
        query = query.replaceFirst("#root_folder_id#", "11");
        HashMap folderMap = executeMapQuery((short) 1001, query);
                
        HashMap descriptorMap = 
            executeMapQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        
        // Only attachments whose folder exists in table_folder are listed, ordered by name within
        // each folder.
        query = "SELECT table_folder.folder_id, table_folder.folder_name, " +
                "attachment_id, attachment_name FROM table_folder_attach, " +
                "table_folder WHERE table_folder_attach.folder_id=table_folder.folder_id " +
                "ORDER BY folder_id, attachment_name";
        HashMap entryMap = executeMapQuery((short) 1003, query);
        
        // the lock flag is computed with the SQL dialect of the database type
        HashMap entryLookup = null;
        // entryLookup stays null for any other database type. The third column is derived from
        // locked_by: on type 1 it is 1 when locked_by is set, and on type 2 it is 1 when locked_by
        // is positive. On type 3 it is locked_by itself, or 0 when locked_by is null.
        if (AppContext.databaseType == 1) {
            query = "SELECT attachment_id, attachment_name, NOT ISNULL(locked_by), locked_by FROM table_folder_attach";
            entryLookup = executeMapQuery((short) 1040, query);
        } else if (AppContext.databaseType == 2) {
            query = "SELECT attachment_id, attachment_name, " +
                    "(CASE WHEN locked_by>0 THEN 1 ELSE 0 END), locked_by " +
                    "FROM table_folder_attach";
            entryLookup = executeMapQuery((short) 1040, query);
        } else if (AppContext.databaseType == 3) {
            query = "SELECT attachment_id, attachment_name, ISNULL(locked_by, 0), locked_by" +
                    " FROM table_folder_attach";
            entryLookup = executeMapQuery((short) 1040, query);
        }

        addDocumentNodes(folderMap, descriptorMap, entryMap, entryLookup, rootNode);

        utils.setMainWindowVisible(false);
        return rootNode;
    }
    
    
    public SearchTreeNode getRequirementTree() {
        utils.setMainWindowVisible(true);
        // Replaced on every load, whichever requirement source is active.
        requirementFolderNodes = new Hashtable();
        requirementSearch = new Hashtable();
        SearchTreeNode rootNode = new SearchTreeNode(new RequirementNodeData((short) 1, 0,
                AppContext.translator.getTerm("element.root")));
        String query = "";
        // requirementMode is set only by the two folder-based sources. For source 6 or any other
        // value it keeps whatever an earlier load left. An unknown source type returns the bare
        // root.
        switch (AppContext.requirementTrackingType) {

        // External requirements are not read from the folder tables; the tree DAO fills the root
        // directly.
        case 6:
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting external requirement tree (TREE_RETRIEVAL_MEMORY)...");
            loadExternalRequirements(rootNode);
            break;

        case 2:
            requirementMode = 1;
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting generic requirement tree (TREE_RETRIEVAL_MEMORY)...");
            
            query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                    "folder_id_2=#root_folder_id# ORDER BY folder_name";
            // 3 is the requirement root folder, shared by the generic and internal sources.
            query = query.replaceFirst("#root_folder_id#", "3");
            HashMap folderMap = executeMapQuery((short) 1001, query);
                    
            HashMap descriptorMap = 
                executeMapQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");

            query = "SELECT table_folder.folder_id, table_folder.folder_name, " +
                    "requirement_id FROM table_req_generic, " +
                    "table_folder WHERE table_req_generic.folder_id=table_folder.folder_id " +
                    "ORDER BY folder_id, requirement_id";
            HashMap entryMap = executeMapQuery((short) 1003, query);
                    
            // Generic requirements carry only an external id here, with no name, status or
            // coverage.
            query = "SELECT requirement_id, external_id FROM table_req_generic ORDER BY external_id DESC";
            HashMap entryLookup = executeMapQuery((short) 1000, query);
            
            HashMap descriptorEntry = null;
            // The link map follows the same setting as the SUT quality query. Links go from
            // requirement to specification when specifications are part of the lifecycle,
            // otherwise from requirement to test.
            if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                query = "SELECT requirement_id, specification_id FROM table_req_spec" +
                        " ORDER BY requirement_id, specification_id";
                descriptorEntry = executeMapQuery((short) 1002, query);
            } else {
                query = "SELECT requirement_id, test_id FROM table_req_test" +
                        " ORDER BY requirement_id, test_id";
                descriptorEntry = executeMapQuery((short) 1002, query);
            }
    
            addGenericRequirementNodes(folderMap, descriptorMap, entryMap, entryLookup, descriptorEntry, rootNode);
            break;
            
        case 1:
            requirementMode = 2;
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting requirement tree (TREE_RETRIEVAL_MEMORY)...");
            
            query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                    "folder_id_2=#root_folder_id# ORDER BY folder_name";
            // Same root folder 3 as the generic source; only the entry tables differ.
            query = query.replaceFirst("#root_folder_id#", "3");
            HashMap folderMap2 = executeMapQuery((short) 1001, query);
                    
            HashMap descriptorMap2 = 
                executeMapQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
            
            query = "SELECT table_folder.folder_id, table_folder.folder_name, " +
                    "requirement_id, requirement_name FROM table_req_int, " +
                    "table_folder WHERE table_req_int.folder_id=table_folder.folder_id " +
                    "ORDER BY folder_id, requirement_name";
            HashMap entryMap2 = executeMapQuery((short) 1003, query);
            
            // Status, priority and coverage come from each internal requirement's latest revision,
            // found by MAX(revision). A requirement with no data row is left out.
            query = "SELECT table_req_int.requirement_id, requirement_name, status, priority, coverage FROM table_req_int, table_req_int_data, " +
                    "   ( " +
                    "    SELECT requirement_id, MAX(revision) as rev " +
                    "    FROM table_req_int_data " +
                    "    GROUP BY requirement_id " +
                    "   ) tmp " +
                    "WHERE table_req_int.requirement_id=table_req_int_data.requirement_id AND table_req_int_data.requirement_id=tmp.requirement_id AND " +
                    "table_req_int_data.revision=tmp.rev";
            HashMap entryLookup2 = executeMapQuery((short) 1006, query);
            
           
            HashMap descriptorEntry2 = null;
            // Same choice as in the generic branch, so both requirement sources link to the same
            // kind of item.
            if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                query = "SELECT requirement_id, specification_id FROM table_req_spec" +
                        " ORDER BY requirement_id, specification_id";
                descriptorEntry2 = executeMapQuery((short) 1002, query);
            } else {
                query = "SELECT requirement_id, test_id FROM table_req_test" +
                        " ORDER BY requirement_id, test_id";
                descriptorEntry2 = executeMapQuery((short) 1002, query);
            }
    
            addTestPlanNodes(folderMap2, descriptorMap2, entryMap2, entryLookup2, descriptorEntry2, rootNode);
            break;
        }
        

        utils.setMainWindowVisible(false);
        return rootNode;
    }
    
    

    
    
    /**
     * Delegates entirely to the tree DAO and touches neither the window flag nor any cache.
     */
    public void loadExternalRequirements(SearchTreeNode node) {
        ServiceRegistry.getTreeDao().loadRequirementTree(node);
    }
    
    /**
     * Lists the folders that sit directly under folder 5 for one category, ordered by name.
     */
    private void loadCategoryRequirements(SearchTreeNode node, int category_id) {
        String query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                "category_id=#category_id# AND folder_id_2=5 " +
                "ORDER BY folder_name";
        query = query.replaceFirst("#category_id#", new StringBuilder().append("").append(category_id).toString());
        query = query.replaceFirst("#root_folder_id#", "3");
        runFolderQuery((short) 205, query, node);
    }
    
    
}
