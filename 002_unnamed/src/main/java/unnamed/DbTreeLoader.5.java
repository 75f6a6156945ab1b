/*
 * Builds a navigation tree of FilterableTreeNode objects from SQL results. executeTreeQuery runs
 * one query on a pooled connection and uses a numeric function id to pick how each row becomes a
 * typed node. It attaches that node under the given parent and registers it with indexNode. For
 * many ids it then calls a loader for the node's children before reading the next row, so trees
 * grow depth-first. The calendar branches share the currentUserId field: id 213 writes it, and ids
 * 214, 351 and 352 and loadSprintAvailability read it, so a user row must be loaded before its
 * projects and sprints.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Implements several constant interfaces, which puts their constants in scope without
 * qualification; the methods below still pass literal shorts as node icons, index ids and trace
 * levels.
 */
public class DbTreeLoader implements OperatorCodes, IConstants, IConstantsResults, AppConstants, SelectionLevels {

    private Hashtable categoryCache;
    private Hashtable folderTable;
    private Hashtable itemTable;
    private Hashtable testCategories;
    private Hashtable campaignSessions;
    private Hashtable sqlReportCache;
    private Hashtable campaignFolders;
    private Hashtable campaignSchedules;
    private Hashtable calendarProjects;
    private Hashtable scheduleCampaigns;
    private Hashtable agentTreeIndex;
    private Hashtable defectFolders;
    private Hashtable calendarProjectFolders;
    private Hashtable sprintFolders;

    HashMap categoryMap;
    HashMap folderMap;
    /**
     * Id of the calendar user whose subtree is being built, held as text. Only case 213 of
     * executeTreeQuery writes it; cases 214, 351 and 352 parse it with Integer.parseInt. Until a
     * 213 load has run it is null, and parsing it then throws NumberFormatException, which
     * executeTreeQuery catches.
     */
    private String currentUserId;

    // ============================================================
    //            DATABASE CONNECTIVITY
    // ============================================================


    private void loadSprintNodes(FilterableTreeNode parent, int projectId) {
        // Loads the sprints of one project as children of parent. The join keeps only sprints of
        // that project, ordered by sprint_name so siblings appear alphabetically. Case 352 reads
        // the columns by position, so sprint_id, sprint_name and status must stay in this order.
        String query = "SELECT table_sprint.sprint_id, sprint_name, status FROM table_project, table_sprint "
                + "WHERE table_project.project_id=table_sprint.project_id "
                + "AND table_project.project_id=#project_id# ORDER BY sprint_name";

        // replaceFirst swaps the single placeholder, and appending an empty string turns the int
        // into text, so projectId 42 gives "...project_id=42 ORDER BY sprint_name".
        query = query.replaceFirst("#project_id#", projectId + "");
        // Id 352 makes executeTreeQuery build one calendar sprint node per row, each carrying the
        // availability loaded for currentUserId, so currentUserId must already be set when this
        // runs.
        executeTreeQuery((short) 352, query, parent);
    }

    private Hashtable loadSprintAvailability(String sprintId, String userId) {
        // Selects one sprint's start and stop dates with one developer's availability, joined on
        // sprint_id. The Hashtable built by loadDailyValues is returned as is and stored in the
        // sprint node by case 352.
        String query = "SELECT start_date, stop_date, availability "
                + " FROM table_sprint, table_sprint_developer "
                + "WHERE table_sprint.sprint_id=table_sprint_developer.sprint_id "
                + "AND table_sprint_developer.sprint_id=#sprint_id# "
                + "AND user_id=#user_id#";

        // Both ids arrive as strings and are pasted in unchanged, so they must already be numeric
        // text; case 352 passes the sprint id column and currentUserId.
        query = query.replaceFirst("#sprint_id#", sprintId);
        query = query.replaceFirst("#user_id#", userId);
        Hashtable admt = loadDailyValues(query);
        return admt;
    }


    /**
     * Runs strQuery on its own pooled connection and builds child nodes under mainNode, with id
     * choosing how each row maps to a node. Rows are read by column position, so each query must
     * return its columns in the order its case expects. Nested loaders run while this result set
     * is still open, and any that call back here take another connection, so a deep tree holds one
     * connection per level at once. Errors are logged and end in SqlErrorHandler.promptRestart
     * rather than being thrown, and nodes added before a failure stay attached.
     */
    private void executeTreeQuery(short id, String strQuery, FilterableTreeNode mainNode) {
        ResultSet rs = null;
        FilterableTreeNode auxNode;
        Connection xConn = null;
        Statement xStmt = null;

        try {
            xConn = ServerContext.connectionPool.getConnection();
            xStmt = xConn.createStatement();
            // Each case names its function in the trace message. The 1xx cases create company or
            // category nodes and load their folders, and the 2xx cases create root folders and
            // expand them. The 3xx and 500 cases mostly create item nodes, some of which load
            // their own children. The first indexNode argument stays fixed per tree family: for
            // example, 8 is used for campaign folders, campaigns, sessions and schedules alike.
            switch (id) {
                case 101: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCOMPANIESFORUSERTREE...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // The id is compared as text, so the row whose first column reads "1" is
                        // dropped, while getInt(1) below reads the same column as a number. The
                        // folder loader runs before rs.next() is called again, so each company's
                        // subtree is complete before the next company is added.
                        if (!rs.getString(1).equalsIgnoreCase("1")) {  //skip the null company
                            auxNode = new FilterableTreeNode(new UserNodeData((short) 13, rs.getInt(1), rs.getString(2)));    //company auxNode
                            mainNode.add(auxNode);
                            indexNode((short) 1, auxNode);
                            this.loadUserCompanyFolders(auxNode, rs.getInt(1)); //load user folders with specified company parent
                        }
                    }//end while
                }
                break;
                
                case 102:{
                    CTraceUtils.trace((short) 3,true,"[sql query eng ]  ","executing query FUNCTION_GETCOMPANIESFORSUTTREE...");
                    rs=xStmt.executeQuery(strQuery);
                    while (rs.next()){
                        // Same shape as case 101 but with SutNodeData and index 2, so SUT
                        // companies go into a different index from user companies.
                        if (!rs.getString(1).equalsIgnoreCase("1")){ //skip the null company
                            auxNode=new FilterableTreeNode(new SutNodeData((short) 13,rs.getInt(1),rs.getString(2))); //company auxNode
                            mainNode.add(auxNode);
                            this.indexNode((short)2, auxNode);
                            this.loadCompanyFolders(auxNode,rs.getInt(1)); //load sut folders with specified company parent
                        }
                    } //end while
                    break;
                }
                case 103:{
                    CTraceUtils.trace((short) 3,true,"[sql query eng ]  ","executing query FUNCTION_GETCATEGORIESFORREQTREE...");
                    rs=xStmt.executeQuery(strQuery);
                    while (rs.next()){
                        // Category rows become requirement nodes indexed under 4, and each
                        // category's folders load before the next category row is read.
                        if (!rs.getString(1).equalsIgnoreCase("1")){ //skip the null category
                            auxNode=new FilterableTreeNode(new RequirementNodeData((short) 2,rs.getInt(1),rs.getString(2))); //category auxNode
                            mainNode.add(auxNode);
                            this.indexNode((short) 4, auxNode);
                            this.loadCategoryFolders(auxNode,rs.getInt(1)); //load req folders with specified category parent
                        }
                    } //end while
                    break;
                }

                case 104: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCATEGORIESFORSPECTREE...");

                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // Same pattern for specifications, with SpecificationNode and index 5.
                        if (!rs.getString(1).equalsIgnoreCase("1")) { //skip the null category
                            auxNode = new FilterableTreeNode(new SpecificationNode((short) 2, rs.getInt(1), rs.getString(2))); //category auxNode
                            mainNode.add(auxNode);
                            this.indexNode((short) 5, auxNode);
                            this.loadSpecFoldersByCategory(auxNode, rs.getInt(1)); //load spec folders with specified category parent
                        }
                    } //end while
                }
                break;

                case 105: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCATEGORIESFORTESTTREE...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        if (!rs.getString(1).equalsIgnoreCase("1")) { //skip the null category
                            auxNode = new FilterableTreeNode(new TestNodeData2((short) 2, rs.getInt(1), rs.getString(2))); //category auxNode
                            mainNode.add(auxNode);
                            this.indexNode((short) 7, auxNode);
                            this.loadTestFoldersByCategory(auxNode, rs.getInt(1)); //load test folders with specified category parent
                        }
                    } //end while
                }
                break;

                case 106: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCATEGORIESFORDEFECTTREE...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // Same pattern for defects: DefectNodeData, index 9, with
                        // loadDefectCategories filling each category.
                        if (!rs.getString(1).equalsIgnoreCase("1")) { //skip the null category
                            auxNode = new FilterableTreeNode(new DefectNodeData((short) 2, rs.getInt(1), rs.getString(2))); //category auxNode
                            mainNode.add(auxNode);
                            this.indexNode((short) 9, auxNode);
                            this.loadDefectCategories(auxNode, rs.getInt(1)); //load defect folders with specified category parent
                        }
                    } //end while
                }
                break;
                case 201:{
                    CTraceUtils.trace((short) 3,true,"[sql query eng ]  ","executing query FUNCTION_GET_USERROOTFOLDERS_FROM_COMPANY...");
                    rs=xStmt.executeQuery(strQuery);
                    while (rs.next()){
                        // Root folders are not filtered here, unlike the company rows of case 101.
                        // Each one is indexed under 1 like its company and then expanded by
                        // loadUserFolders.
                        auxNode=new FilterableTreeNode(new UserNodeData((short) 3,rs.getInt(1),rs.getString(2))); 
                        mainNode.add(auxNode);
                        indexNode((short)1,auxNode);
                        this.loadUserFolders(auxNode, rs.getInt(1)); //load other folders from the found root folder
                    }
                    break;
                }

                case 202: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_SUTROOTFOLDERS_FROM_COMPANY...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        auxNode = new FilterableTreeNode(new SutNodeData((short) 3, rs.getInt(1), rs.getString(2)));
                        mainNode.add(auxNode);
                        this.indexNode((short) 2, auxNode);
                        this.loadSutFolderRecursively(auxNode, rs.getInt(1)); //load other folders from the root
                    }
                }
                break;

                case 203: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_AGENTROOTFOLDERS...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // Rows whose id text equals "8" are left out of the agent tree; every
                        // other row becomes a root folder indexed under 3 and is loaded
                        // recursively.
                        if (!rs.getString(1).equalsIgnoreCase("8")) {
                            auxNode = new FilterableTreeNode(new AgentNodeData((short) 3, rs.getInt(1), rs.getString(2))); //root folders
                            mainNode.add(auxNode);
                            this.indexNode((short) 3, auxNode);
                            this.loadAgentFolderRecursively(auxNode, rs.getInt(1)); //load other folders from the root
                        }
                    }
                }
                break;

                case 205: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_REQROOTFOLDERS_FROM_CATEGORY...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // Each requirement root folder gets its subfolders from collectReqFolders
                        // before the next row; cases 206 and 207 repeat this for specifications
                        // and tests with their own index ids.
                        auxNode = new FilterableTreeNode(new RequirementNodeData((short) 3, rs.getInt(1), rs.getString(2))); //root folders from a specified category
                        mainNode.add(auxNode);
                        this.indexNode((short) 4, auxNode);
                        this.collectReqFolders(auxNode, rs.getInt(1));
                    }
                }
                break;

                case 206: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_SPECROOTFOLDERS_FROM_CATEGORY...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        auxNode = new FilterableTreeNode(new SpecificationNode((short) 3, rs.getInt(1), rs.getString(2))); //root folders from a specified category
                        mainNode.add(auxNode);
                        this.indexNode((short) 5, auxNode);
                        this.collectSpecFolders(auxNode, rs.getInt(1));
                    }
                }
                break;

                case 207: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_TESTROOTFOLDERS_FROM_CATEGORY...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        auxNode = new FilterableTreeNode(new TestNodeData2((short) 3, rs.getInt(1), rs.getString(2))); //root folders from a specified category
                        mainNode.add(auxNode);
                        this.indexNode((short) 7, auxNode);
                        this.collectTestFolders(auxNode, rs.getInt(1));
                    }
                }
                break;

                case 209: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_CAMPAIGNROOTFOLDERS...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // Rows whose id text is "6" are skipped; the others become campaign root
                        // folders under index 8, filled by loadCampaignFolders.
                        if (!rs.getString(1).equalsIgnoreCase("6")) {
                            auxNode = new FilterableTreeNode(new CampaignNodeData((short) 3, rs.getInt(1), rs.getString(2))); //root folders for campaigns
                            mainNode.add(auxNode);
                            this.indexNode((short) 8, auxNode);
                            this.loadCampaignFolders(auxNode, rs.getInt(1));
                        }
                    }
                }
                break;
                case 210: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_DEFECTROOTFOLDERS_FROM_CATEGORY...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        auxNode = new FilterableTreeNode(new DefectNodeData((short) 3, rs.getInt(1), rs.getString(2))); //root folders from a specified category
                        mainNode.add(auxNode);
                        this.indexNode((short) 9, auxNode);
                        this.loadDefectFolders(auxNode, rs.getInt(1));
                    }
                }
                break;

                case 211: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_PROJECTROOTFOLDERS...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // Here the skipped id is compared as an int, 9. Project root folders use
                        // SpecNodeData with index 6, the same index case 212 uses for task root
                        // folders, which differ only in the first constructor argument, 29 instead
                        // of 3.
                        if (rs.getInt(1) != 9) {
                            auxNode = new FilterableTreeNode(new SpecNodeData((short) 3, rs.getInt(1), rs.getString(2))); //project root folders
                            mainNode.add(auxNode);
                            this.indexNode((short) 6, auxNode);
                            this.collectProjectFolders(auxNode, rs.getInt(1));
                        }
                    }
                }
                break;

                case 212: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_TASKROOTFOLDERS...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        if (rs.getInt(1) != 9) {
                            auxNode = new FilterableTreeNode(new SpecNodeData((short) 29, rs.getInt(1), rs.getString(2))); //task root folders
                            mainNode.add(auxNode);
                            this.indexNode((short) 6, auxNode);
                            this.collectTaskFolders(auxNode, rs.getInt(1));
                        }
                    }
                }
                break;

                case 213: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_CALENDARUSERROOTFOLDERS...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // The user node carries its own id as its user id, and the next assignment
                        // keeps that id in currentUserId for the queries below.
                        auxNode = new FilterableTreeNode(new SpecNode((short) 12, rs.getInt(1), rs.getInt(1), rs.getString(2)));
                        //the userId is kept in the parentId variable 
                        currentUserId = rs.getString(1);
                        // Adding and indexing come after currentUserId is written, and
                        // loadCalendarRoot runs last, so every nested query it starts sees this
                        // row's user. With two users, ids 5 and 7, the field holds "5" while user
                        // 5's subtree loads and only becomes "7" once the next row is read.
                        mainNode.add(auxNode);
                        this.indexNode((short) 15, auxNode);
                        this.loadCalendarRoot(auxNode);
                    }
                }
                break;

                case 214: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_CALENDARPROJECTROOTFOLDERS...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        if (rs.getInt(1) != 9) {
                            // parseInt runs once per row on the field set by case 213. If no user
                            // row was loaded, the field is null, and the NumberFormatException is
                            // caught below, ending this load with whatever rows were already
                            // added. The project id goes in the third argument and also feeds
                            // loadCalendarProjectChildren.
                            auxNode = new FilterableTreeNode(new SpecNode((short) 3, Integer.parseInt(currentUserId), rs.getInt(1), rs.getString(2)));
                            mainNode.add(auxNode);
                            this.indexNode((short) 15, auxNode);
                            this.loadCalendarProjectChildren(auxNode, rs.getInt(1));
                        }
                    }
                }
                break;

                case 301:{
                    CTraceUtils.trace((short) 3,true,"[sql query eng ]  ","executing query FUNCTION_GETUSERS_FOR_FOLDERID...");
                    rs=xStmt.executeQuery(strQuery);
                    while (rs.next()){
                        // Columns 3 and 4 become flags only when they equal 1; 0, 2 or any other
                        // value gives false. Users are leaves here, and nothing is loaded beneath
                        // them.
                        auxNode=new FilterableTreeNode(new UserNodeData ((short) 12,rs.getInt(1),rs.getString(2),(rs.getInt(3)==1),(rs.getInt(4)==1)));
                        mainNode.add(auxNode);
                        this.indexNode((short) 1, auxNode); 
                    } //end while
                    break;
                }
                case 302: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSUTS_FOR_FOLDERID...");

                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // Column 3 is read as text and column 4 as a short, so the query must
                        // return them in that order. SUT items load no children.
                        auxNode = new FilterableTreeNode(new SutNodeData((short) 11, rs.getInt(1), rs.getString(2), rs.getString(3), rs.getShort(4)));
                        mainNode.add(auxNode);
                        this.indexNode((short) 2, auxNode);
                    } //end while
                } break;

                case 303: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETAGENTS_FOR_FOLDERID...");

                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // Agent nodes take the name and one more text column from column 3, and
                        // like SUT items they load no children.
                        auxNode = new FilterableTreeNode(new AgentNodeData((short) 24, rs.getInt(1), rs.getString(2), rs.getString(3)));
                        mainNode.add(auxNode);
                        this.indexNode((short) 3, auxNode);
                    } //end while
                } break;
                
                case 305:{
                    CTraceUtils.trace((short) 3,true,"[sql query eng ]  ","executing query FUNCTION_GETREQUIREMENTS_FOR_FOLDERID...");
                    rs=xStmt.executeQuery(strQuery);
                    while (rs.next()){
                        // Columns 3 to 5 are read as shorts and passed straight to the requirement
                        // node, which is indexed under 4 like its folders.
                        auxNode=new FilterableTreeNode(new RequirementNodeData ((short) 4,rs.getInt(1),rs.getString(2),rs.getShort(3),rs.getShort(4),rs.getShort(5)));
                        mainNode.add(auxNode);
                        this.indexNode((short)4, auxNode); 
                    } //end while
                    break;
                }
                
                case 306:{
                    CTraceUtils.trace((short) 3,true,"[sql query eng ]  ","executing query FUNCTION_GETSPECIFICATIONS_FOR_FOLDERID...");
                    rs=xStmt.executeQuery(strQuery);
                    while (rs.next()){
                        // Reads the same five-column row layout as case 305 but builds
                        // SpecificationNode objects indexed under 5.
                        auxNode=new FilterableTreeNode(new SpecificationNode((short) 5,rs.getInt(1),rs.getString(2),rs.getShort(3),rs.getShort(4),rs.getShort(5)));
                        mainNode.add(auxNode);
                        this.indexNode((short) 5,auxNode); 
                    }
                    break;
                }

                case 309: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNS_FOR_FOLDERID...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // Each campaign row first requests its sessions, then its schedules, both
                        // keyed by the campaign id read again from column 1, and both run before
                        // the next campaign row is read.
                        auxNode = new FilterableTreeNode(new CampaignNodeData((short) 8, /*campaignId*/ rs.getInt(1), rs.getString(2)));//campaigns
                        mainNode.add(auxNode);
                        this.indexNode((short) 8, auxNode);
                        loadCampaignSessionsByCampaign(auxNode, rs.getInt(1)); //load campaign sessions for the campaign id
                        loadCampaignSchedulesByCampaign(auxNode, rs.getInt(1));	//load campaign schedulings for the campaign id
                    } //end while
                    break;
                }
                case 310: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSIONS_FOR_CAMPAIGNID...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // The fifth column is read directly as a short and handed to the session
                        // node along with three text columns.
                        short lv = rs.getShort(5);
                        auxNode = new FilterableTreeNode(new CampaignNodeData((short) 9, rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4), lv));//sessions
                        mainNode.add(auxNode);
                        this.indexNode((short) 8, auxNode);
                    } //end while
                    break;
                } 
                
                case 311:{
                    CTraceUtils.trace((short) 3,true,"[sql query eng ]  ","executing query FUNCTION_GETSCHEDULES_FOR_CAMPAIGNID...");
                    rs=xStmt.executeQuery(strQuery);
                    while (rs.next()){
                        // Each schedule node is followed at once by loadScheduleSessions for its
                        // id, so sessions are loaded beneath the schedule they belong to.
                        auxNode=new FilterableTreeNode(new CampaignNodeData ((short) 25,rs.getInt(1),rs.getString(2),rs.getString(3))); //schedules
                        mainNode.add(auxNode);
                        this.indexNode((short)8, auxNode); 
                        this.loadScheduleSessions(auxNode,rs.getInt(1));
                    } //end while
                    break;
                }

                case 312: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSIONS_FOR_SCHEDULEID...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // Unlike case 310, the fifth column is read as an int and then narrowed;
                        // values above 32767 wrap, so 40000 becomes -25536.
                        int indx = rs.getInt(5);
                        short lv = (short) indx;
                        auxNode = new FilterableTreeNode(new CampaignNodeData((short) 9, rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4), lv));//sessions
                        mainNode.add(auxNode);
                        this.indexNode((short) 8, auxNode);
                    } //end while
                    break;
                } 

                case 313: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTS_GENERIC_FOR_FOLDERID...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // The defect text is wrapped in braces, so "login fails" shows as "{login
                        // fails}". A SQL NULL in column 2 shows as "{null}", since string
                        // concatenation prints null that way.
                        auxNode = new FilterableTreeNode(new DefectNodeData((short) 10, rs.getInt(1), "{" + rs.getString(2) + "}"));
                        mainNode.add(auxNode);
                        this.indexNode((short) 9, auxNode);
                    } //end while
                } 
                break;
                
                case 314:{
                    CTraceUtils.trace((short) 3,true,"[sql query eng ]  ","executing query FUNCTION_GETDEFECTS_INTEGRATED_FOR_FOLDERID...");
                    rs=xStmt.executeQuery(strQuery);
                    while (rs.next()){
                        // Integrated defects reuse DefectNodeData and icon 10 like case 313 but
                        // also pass three short columns; both kinds share index 9.
                        auxNode=new FilterableTreeNode(new DefectNodeData ((short) 10,rs.getInt(1),rs.getString(2),rs.getShort(3),rs.getShort(4),rs.getShort(5)));
                        mainNode.add(auxNode);
                        this.indexNode((short) 9,auxNode); 
                    } //end while
                    break;
                }

                case 315: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETPROJECTS_FOR_FOLDERID...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // Each project node gets its folders first, then its sprints, both loaded
                        // by project id before the next row.
                        auxNode = new FilterableTreeNode(new SpecNodeData((short) 26, rs.getInt(1), rs.getString(2)));
                        mainNode.add(auxNode);
                        this.indexNode((short) 6, auxNode);
                        loadFoldersByProject(auxNode, rs.getInt(1));
                        loadSprintsInProject(auxNode, rs.getInt(1));
                    } //end while
                } 
                break;

                case 316: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETTASKS_FOR_FOLDERID...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // The project id is fixed at -1 here. Column 3 is read as a double for the
                        // start date, and column 4 equal to 1 marks the task completed.
                        auxNode = new FilterableTreeNode(new SpecNodeData(/*icon*/(short) 27, /*taskId*/ rs.getInt(1), /*projectId*/(short) -1, /* taskName */rs.getString(2), /*initialDate*/rs.getDouble(3), /*completed*/ rs.getInt(4) == 1));
                        mainNode.add(auxNode);
                        this.indexNode((short) 6, auxNode);
                    } //end while
                }
                break;

                case 350: {
                    CTraceUtils.trace((short) 3,true,"[sql query eng ]  ","executing query FUNCTION_GETSPRINTS_FOR_PROJECTID...");                     
                    rs=xStmt.executeQuery(strQuery);
                    while (rs.next()){
                        // getShort widens to int and the cast narrows it back, so the value is
                        // unchanged. It is passed as the sprint's short field, between id and
                        // name.
                        int indx=rs.getShort(3); 
                        short lv=(short)indx;                       
                        auxNode=new FilterableTreeNode(new SpecNodeData((short) 28,rs.getInt(1),lv,rs.getString(2)));
                        mainNode.add(auxNode);
                        this.indexNode((short)6, auxNode); 
                    } //end while
                    break;
                }

                case 351: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCALENDARPROJECTS_FOR_FOLDERID...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {
                        // The same currentUserId rule as case 214 applies. loadSprintNodes issues
                        // case 352 on a fresh connection while this result set is still open, so
                        // this branch holds two connections until each project's sprints are
                        // loaded.
                        auxNode = new FilterableTreeNode(new SpecNode(/*icon*/(short) 26, Integer.parseInt(currentUserId), rs.getInt(1), rs.getString(2)));
                        //the parentId stores the calendar owner developer id, whereas the entityId stores the parent's projectId
                        mainNode.add(auxNode);
                        this.indexNode((short) 15, auxNode);
                        this.loadSprintNodes(auxNode, rs.getInt(1));
                    } //end while
                }
                break;

                case 352: {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCALENDARPROJECTS_FOR_FOLDERID...");
                    rs = xStmt.executeQuery(strQuery);
                    while (rs.next()) {

                        // Before each sprint node is built, a further query loads that sprint's
                        // availability for currentUserId, which means one extra query per sprint
                        // row. The sprint id is passed as text from column 1, while the node gets
                        // the same column as an int.
                        Hashtable admt = loadSprintAvailability(rs.getString(1), currentUserId);
                        auxNode = new FilterableTreeNode(new SpecNode(/*icon*/(short) 28, Integer.parseInt(currentUserId), rs.getInt(1), rs.getString(2), rs.getShort(3), admt));
                        mainNode.add(auxNode);
                        this.indexNode((short) 15, auxNode);
                    } //end while
                }
                break;
                
                case 500:{
                    CTraceUtils.trace((short) 3,true,"[sql query eng ]  ","executing query FUNCTION_GETTESTCASES...");
                    rs=xStmt.executeQuery(strQuery);
                    while (rs.next()){
                        // Test case rows become TestNodeData2 with an int from column 3 and two
                        // flags that are true only for 1. These nodes are added without an
                        // indexNode call.
                        auxNode=new FilterableTreeNode(new TestNodeData2((short) 7,rs.getInt(1),rs.getString(2),rs.getInt(3),(rs.getInt(4)==1),(rs.getInt(5)==1)));
                        mainNode.add(auxNode); 
                    } //end while
                    break;
                }
                default: {
                    // An unknown id runs no query, so rs stays null and only the statement is
                    // closed below.
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + id + " not found !");
                }
                break;
            }
            // Closing here releases the result set and statement as soon as the rows are used. The
            // finally block closes them again on every path, which JDBC treats as a no-op for an
            // already closed ResultSet or Statement. A failed close is logged and triggers
            // promptRestart but does not stop the method.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException SQLe) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage());
                    SqlErrorHandler.promptRestart();
                }
            }
            if (xStmt != null) {
                try {
                    xStmt.close();
                } catch (SQLException SQLe) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage());
                    SqlErrorHandler.promptRestart();
                }
            }
        } catch (SQLException e) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + strQuery);
            e.printStackTrace();
            SqlErrorHandler.promptRestart();
        } catch (NumberFormatException except) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "invalid convertion string -> int...");
            SqlErrorHandler.promptRestart();
        } catch (Exception nke) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            nke.printStackTrace();
            SqlErrorHandler.promptRestart();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException SQLe) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage());
                    SqlErrorHandler.promptRestart();
                }
            }
            if (xStmt != null) {
                try {
                    xStmt.close();
                } catch (SQLException SQLe) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + SQLe.getMessage());
                    SqlErrorHandler.promptRestart();
                }
            }
        }
        // The connection goes back to the pool only after this call's statement and result set are
        // closed. Connections taken by nested executeTreeQuery calls inside the loop have already
        // been returned by then.
        ServerContext.connectionPool.freeConnection(xConn);
    }

}
