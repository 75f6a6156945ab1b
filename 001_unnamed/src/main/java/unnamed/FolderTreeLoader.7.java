package unnamed;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.type.descriptor.CResultsDescriptor;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Builds the navigation trees of SearchTreeNode nodes from maps of id to descriptor. Each builder
 * adds nodes under the given root and registers every node it creates with addNodeByType.
 */
public class FolderTreeLoader implements AppConstants, IConstants, IConstantsResults, DisplayLevelsConstants, ChoiceValues
{

    private Hashtable campaignFolderNames,
    agentTreeCache, hsNodes, campaignNodes, defectNodes, calendarNodes,
    defectCategoryNodes;

    HashMap descriptorMap,
    entryLookup;

    // Builds the user group/user tree below a folder
    private void buildUserGroupTree(HashMap userGroupData, HashMap groupFolderData,
            HashMap userFolderData, HashMap userData, HashMap userGroupNames,
            int parentId, CNameAndIdArrayDescriptor userGroupDescriptor, SearchTreeNode root) {
        if (userGroupDescriptor.idArray != null) {
            // Ids are unboxed from the list, so a null element would throw here.
            for (int userGroupId : (ArrayList<Integer>) userGroupDescriptor.idArray) {
                // Non-admin users see only groups whose id is in the visible folder ids. Skipping
                // a group here also drops its whole subtree, because the recursion below is never
                // reached.
                if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(userGroupId)) {
                    continue;
                }
                // The group descriptor supplies both the node name and, below, the child list used
                // for recursion.
                CNameAndIdArrayDescriptor usrGrpDescriptor = (CNameAndIdArrayDescriptor) userGroupData.get(userGroupId);
                SearchTreeNode newChild = new SearchTreeNode(
                        new UserNodeData((short) 3, userGroupId, usrGrpDescriptor.name));
                root.add(newChild);
                // Every node of the user tree is registered under type 1.
                addNodeByType((short) 1, newChild);
                CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) userGroupData.get(userGroupId);
                if (pair != null) {
                    // Recursion ends only when a group's id list reaches groups with no entry. The
                    // hierarchy must have no cycles, or this never returns.
                    buildUserGroupTree(userGroupData, groupFolderData, userFolderData,
                            userData, userGroupNames, userGroupId, pair, newChild);
                }
            }
        }

        // Process user groups in this folder
        CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) userFolderData.get(parentId);
        if (pair != null) { // at least one folder
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "      folder: " + pair);
            for (int i = 0; i < pair.idArray.size(); i++) {
                int userId = ((Integer) pair.idArray.get(i)).intValue();
                CNameDescriptor ngDescriptor = (CNameDescriptor) userGroupNames.get(userId);
                // An id with no name entry is logged at level 1 and skipped. The tree can
                // therefore hold fewer children than the folder lists ids.
                if (ngDescriptor == null) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "missing user group data " + userId);
                    continue;
                }
                SearchTreeNode newChild = new SearchTreeNode(
                        new UserNodeData((short) 33, userId, ngDescriptor.name));
                root.add(newChild);
                addNodeByType((short) 1, newChild);
            }
        }

        // Process users in this folder
        pair = (CNameAndIdArrayDescriptor) groupFolderData.get(parentId);
        if (pair != null) { // at least one folder
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "      folder: " + pair);
            for (int i = 0; i < pair.idArray.size(); i++) {
                int userId = ((Integer) pair.idArray.get(i)).intValue();
                // Users come from the user data map and get the user kind with first and last
                // name. Missing ones are logged and skipped.
                UserData userDescr = (UserData) userData.get(userId);
                if (userDescr == null) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "missing user data " + userId);
                    continue;
                }
                SearchTreeNode newChild = new SearchTreeNode(new UserNodeData(
                        (short) 12, userId, userDescr.name, userDescr.firstName, userDescr.lastName));
                root.add(newChild);
                addNodeByType((short) 1, newChild);
            }
        }
    }

    // Build an activity/sprints tree
    private void buildPlanningTree(HashMap userData, HashMap rootFolderData, HashMap activityFolderData,
            HashMap projectFolderData, HashMap projectData, HashMap sprintData, HashMap absenceDataForDays,
            HashMap holidayDataForDays, SearchTreeNode root) {
        // -------------------------------------------------------------------------------- Process users
        for (Object o : userData.keySet()) {
            int userId = (Integer) o;
            UserData userDescr = (UserData) userData.get(userId);
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   user: " + userId + " " + userDescr);

            // -------------------------------------------------------------------------------- Absences data
            Hashtable absenceData = new Hashtable();
            // A user with no absence entry gets an empty map, not null.
            AbsencesDescriptor ad = (AbsencesDescriptor) absenceDataForDays.get(userId);
            if (ad != null) { // at least one absence
                ArrayList absences = ad.absences;
                for (int j = 0; j < absences.size(); j++) {
                    DateRange dr = (DateRange) absences.get(j);
                    Calendar cd = Calendar.getInstance();
                    cd.setTime(CCalendarUtils.stringToCalendar(dr.startDate).getTime());
                    // The range is inclusive and walked one day at a time. A start and end two
                    // days apart give three keys, and an end before the start adds nothing. The
                    // end string is parsed again on every pass.
                    while (cd.compareTo(CCalendarUtils.stringToCalendar(dr.endDate)) <= 0) {
                        // Days are keyed by their simple date string. A day covered by two absence
                        // ranges keeps the type and status of the later range in the list.
                        absenceData.put(CCalendarUtils.calendarToSimpleString(cd), new StatusHolder(dr.type, dr.status));
                        cd.add(Calendar.DATE, 1);
                    }
                }
            }

            // -------------------------------------------------------------------------------- Holiday dates
            Hashtable holidayData = new Hashtable();
            // A user with no holiday entry gets an empty map, not null.
            HolidayDescriptor hd = (HolidayDescriptor) holidayDataForDays.get(userId);
            if (hd != null) { // at least one holiday date
                ArrayList holidays = hd.holidays;
                for (int j = 0; j < holidays.size(); j++) {
                    DateRangeSpec dr = (DateRangeSpec) holidays.get(j);
                    Calendar cd = Calendar.getInstance();
                    cd.setTime(CCalendarUtils.stringToCalendar(dr.startDate).getTime());
                    while (cd.compareTo(CCalendarUtils.stringToCalendar(dr.endDate)) <= 0) {
                        // Only the presence of a day matters here, and the stored value is always
                        // true.
                        holidayData.put(CCalendarUtils.calendarToSimpleString(cd), new Boolean(true));
                        cd.add(Calendar.DATE, 1);
                    }
                }
            }

            SpecNodeData3 usrData = new SpecNodeData3((short) 12, userId, userId, userDescr.name, absenceData, holidayData);

            SearchTreeNode newChild = new SearchTreeNode(usrData);
            root.add(newChild);
            // Every node of the planning tree, whether user, folder, project or sprint, is
            // registered under type 15.
            addNodeByType((short) 15, newChild);

            // -------------------------------------------------------------------------------- Process project folders
            for (Object anActivityFolderData2 : rootFolderData.keySet()) {
                int folderId = (Integer) anActivityFolderData2;
                // Root folder ids of 1 or less and id 9 are never shown in the planning tree.
                if ((folderId <= 1) || (folderId == 9)) {
                    continue;
                }
                CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) activityFolderData.get(folderId);
                if (pair == null) {
                    continue;
                }
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "      rootFolder: " + pair);
                SpecNodeData3 projectFolderNodeData = new SpecNodeData3(
                        (short) 3, userId, folderId, pair.name);
                SearchTreeNode folderNode = new SearchTreeNode(projectFolderNodeData);
                newChild.add(folderNode);
                // Root project folders get kind 3 like nested folders, and carry the user id of
                // the branch they sit in.
                addNodeByType((short) 15, folderNode);
                buildProjectFolderTree(activityFolderData, projectFolderData,
                        projectData, sprintData, userId, folderId, pair, folderNode);
            }
        }
    }

    // Build a project folder/project/sprint tree
    private void buildProjectFolderTree(HashMap activityFolderData, HashMap projectFolderData, HashMap projectData, HashMap sprintData,
            int userId, int parentId, CNameAndIdArrayDescriptor projectFolderActDescr, SearchTreeNode currentActNode) {
        // Process subgroups
        if (projectFolderActDescr.idArray != null) {
            // Subfolders here are not filtered by visible folder ids, unlike the other folder
            // trees.
            for (int projectFolderId : (ArrayList<Integer>) projectFolderActDescr.idArray) {
                CNameAndIdArrayDescriptor pfActDescriptor = (CNameAndIdArrayDescriptor) activityFolderData.get(projectFolderId);
                SpecNodeData3 projectFolderNodeData = new SpecNodeData3((short) 3,
                        userId,
                        projectFolderId,
                        pfActDescriptor.name);
                SearchTreeNode newActNode = new SearchTreeNode(projectFolderNodeData);
                currentActNode.add(newActNode);
                addNodeByType((short) 15, newActNode);
                CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) activityFolderData.get(projectFolderId);
                if (pair != null) {
                    buildProjectFolderTree(activityFolderData, projectFolderData, projectData,
                            sprintData, userId, projectFolderId, pair, newActNode);
                }
            }
        }

        CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) projectFolderData.get(parentId);
        if (pair != null) { // at least one folder
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         folder: " + pair);

            // -------------------------------------------------------------------------------- Projects
            for (int j = 0; j < pair.idArray.size(); j++) {
                // Project ids with no project entry are skipped silently, with no trace.
                int projectId = (Integer) pair.idArray.get(j);
                CNameAndIdArrayDescriptor pr = (CNameAndIdArrayDescriptor) projectData.get(projectId);
                if (pr == null) {
                    continue;
                }
                String projectName = pr.name;
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "            project: " + projectId + " " + projectName);
                SpecNodeData3 projectNodeData = new SpecNodeData3(
                        (short) 26,
                        userId,
                        projectId,
                        projectName);
                SearchTreeNode newActNode = new SearchTreeNode(projectNodeData);
                currentActNode.add(newActNode);
                addNodeByType((short) 15, newActNode);

                CNameAndIdArrayDescriptor projectDescriptor = (CNameAndIdArrayDescriptor) projectData.get(projectId);
                if (projectDescriptor == null) {
                    continue;
                }
                // -------------------------------------------------------------------------------- Process sprints
                for (Object aProjectDescriptor : projectDescriptor.idArray) {
                    int sprintId = (Integer) aProjectDescriptor;
                    // Sprint data is keyed per user and sprint as "userId_sprintId", so user 4 and
                    // sprint 17 look up "4_17". A sprint with no entry for this user gets no node
                    // under the project.
                    SprintData2 pd = (SprintData2) sprintData.get(userId + "_" + sprintId);
                    if (pd == null) {
                        continue;
                    }
                    CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "               sprint: " + pd);
                    // Availability is loaded once per sprint node, with ids passed as strings, so
                    // the number of calls grows with users times sprints.
                    Hashtable sprintAvailability = loadSprintAvailability("" + sprintId, "" + userId);
                    SpecNodeData3 sprintNodeData = new SpecNodeData3((short) 28, userId, sprintId, pd.name, pd.description, sprintAvailability);
                    SearchTreeNode sprintsNode = new SearchTreeNode(sprintNodeData);
                    newActNode.add(sprintsNode);
                    addNodeByType((short) 15, sprintsNode);
                }
            }
        }
    }

    // Build an SUT/folder/SUT tree
    private void buildSutTree(HashMap companyData, HashMap companyFolderData, HashMap sutFolderData,
            HashMap folderData, HashMap sutData, HashMap requirementsData, HashMap folderResultsData,
            SearchTreeNode spec) {
        // HashMap key order is unspecified, so companies, and likewise users and root folders in
        // the other builders, are not added in id order.
        for (Object o : companyData.keySet()) {
            int companyId = (Integer) o;
            // Company ids of 1 or less are skipped even for an admin. Other users see only
            // companies listed in the visible company ids.
            if ((!AppContext.isAdministrator() && !AppContext.allowedCompanyIds.contains(companyId)) || (companyId <= 1)) {
                continue;
            }

            String companyName = ((CNameDescriptor) companyData.get(companyId)).name;
            SearchTreeNode newChild = new SearchTreeNode(
                    new SutNodeData((short) 13, companyId, companyName));
            spec.add(newChild);
            // Every node of the SUT tree, whether company, folder or SUT, is registered under type
            // 2.
            addNodeByType((short) 2, newChild);
            CIdArrayDescriptor pair = (CIdArrayDescriptor) companyFolderData.get(companyId);
            if (pair != null) {
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "company: " + companyName);
                // Process folders
                for (Object aPair1 : pair.idArray) {
                    int folderId = (Integer) aPair1;
                    // Folders are checked against the visible folder ids, not the company ids, so
                    // a visible company can still show no folders.
                    if ((folderId <= 1) || (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(folderId))) {
                        continue;
                    }
                    CNameAndIdArrayDescriptor folderDescriptor = (CNameAndIdArrayDescriptor) sutFolderData.get(folderId);
                    // Folders listed under a company but missing from the folder map are skipped
                    // without a trace.
                    if (folderDescriptor == null) {
                        continue;
                    }
                    CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   rootFolder: " + folderDescriptor);

                    SearchTreeNode newChild1 = new SearchTreeNode(
                            new SutNodeData((short) 3, folderId, folderDescriptor.name));
                    newChild.add(newChild1);
                    addNodeByType((short) 2, newChild1);
                    buildSutFolderTree(sutFolderData, folderData, sutData,
                            requirementsData, folderResultsData, folderId,
                            folderDescriptor, newChild1);
                }
            }
        }
    }

    // Build a folder/SUT tree
    private void buildSutFolderTree(HashMap sutFolderData, HashMap folderData, HashMap sutData,
            HashMap requirementsData, HashMap folderResultsData, int parentId,
            CNameAndIdArrayDescriptor sutFolderDescriptor, SearchTreeNode currentSpecNode) {
        // Process subfolders
        if (sutFolderDescriptor.idArray != null) {
            for (int folderId : (ArrayList<Integer>) sutFolderDescriptor.idArray) {
                // A hidden subfolder hides everything beneath it, even descendants that are
                // themselves listed as visible.
                if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(folderId)) {
                    continue;
                }
                CNameAndIdArrayDescriptor slaveSutFolderDescriptor = (CNameAndIdArrayDescriptor) sutFolderData.get(folderId);
                SearchTreeNode newSpecNode = new SearchTreeNode(
                        new SutNodeData((short) 3, folderId, slaveSutFolderDescriptor.name));
                currentSpecNode.add(newSpecNode);
                addNodeByType((short) 2, newSpecNode);
                CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) sutFolderData.get(folderId);
                if (pair != null) {
                    // The folder map must form a tree. A folder that lists itself or an ancestor
                    // recurses without end.
                    buildSutFolderTree(sutFolderData, folderData, sutData,
                            requirementsData, folderResultsData, folderId, pair, newSpecNode);
                }
            }
        }

        // Process SUTs
        CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) folderData.get(parentId);
        if (pair != null) { // at least one folder
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "      folder: " + pair);
            for (Object aPair : pair.idArray) {
                int sutId = (Integer) aPair;
                // SUTs missing from the SUT map are logged at level 1 and skipped before any
                // results lookup.
                SutData descriptor = (SutData) sutData.get(sutId);
                if (descriptor == null) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "missing sut data " + sutId);
                    continue;
                }
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         sut       : " + descriptor);
                CIdArrayDescriptor requirementDescrForSut = (CIdArrayDescriptor) requirementsData.get(sutId);
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         requirements: " + requirementDescrForSut);
                CResultsDescriptor folderResults = null;
                // The results map may itself be null, and a SUT without results falls back to
                // all-zero counts. That way setCounts always gets a descriptor.
                if (folderResultsData != null) {
                    folderResults = (CResultsDescriptor) folderResultsData.get(sutId);
                }
                if (folderResults == null) {
                    folderResults = new CResultsDescriptor(0, 0, 0, 0);
                }
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         results: " + folderResults);
                SutNodeData sutNodeData = new SutNodeData(
                        (short) 11, sutId,
                        descriptor.name,
                        descriptor.version, descriptor.duration,
                        (requirementDescrForSut == null) ? new ArrayList() : requirementDescrForSut.idArray);
                // Each leaf counts as exactly one SUT.
                sutNodeData.setNbSuts(1);
                sutNodeData.setNbRequirements(sutNodeData.getRequirementIds().size());
                sutNodeData.setEndTime(1L);
                sutNodeData.setTimestamp((long) (1 * descriptor.duration));
                // With the end time fixed at 1 the division is exact, so status equals the
                // timestamp, the SUT duration cast to long. A duration of 7 gives timestamp 7, 7 /
                // 1 = 7, status 7.
                int status = (int) Math.ceil(sutNodeData.getTimestamp() / sutNodeData.getEndTime());
                sutNodeData.setStatus((short) status);

                sutNodeData.setCounts(
                        folderResults.nbSuccess,
                        folderResults.nbFailure,
                        folderResults.nbRelative,
                        folderResults.nbNotExecuted);
                SearchTreeNode newChild = new SearchTreeNode(sutNodeData);
                currentSpecNode.add(newChild);
                addNodeByType((short) 2, newChild);
            }
        }
    }

    // Build an agent tree
    private void buildAgentTree(HashMap rootFolderData, HashMap agentRootFolderData,
            HashMap agentFolderData, HashMap agentData, SearchTreeNode agentNode) {
        for (Object o : rootFolderData.keySet()) {
            int agentRootFolderId = (Integer) o;
            // Root folder ids of 1 or less and id 8 are never shown in the agent tree.
            if ((agentRootFolderId <= 1) || (agentRootFolderId == 8)) {
                continue;
            }
            if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(agentRootFolderId)) {
                continue;
            }
            CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) agentRootFolderData.get(agentRootFolderId);
            // Root folders with no descriptor are skipped, so an empty root gets no node.
            if (pair == null) {
                continue;
            }
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   rootFolder: " + pair);
            SearchTreeNode newChild = new SearchTreeNode(
                    new AgentNodeData((short) 3, agentRootFolderId, pair.name));
            agentNode.add(newChild);
            // Every node of the agent tree is registered under type 3.
            addNodeByType((short) 3, newChild);

            buildAgentFolderTree(agentRootFolderData, agentFolderData, agentData, agentRootFolderId, pair, newChild);
        }
    }

    // Builds a recursive folder/agent tree
    private void buildAgentFolderTree(HashMap agentRootFolderData, HashMap agentFolderData,
            HashMap agentData, int parentId,
            CNameAndIdArrayDescriptor agentRootFolderDescriptor, SearchTreeNode currentAgentNode) {
        // Process subfolders
        if (agentRootFolderDescriptor.idArray != null) {
            for (int agentFolderId : (ArrayList<Integer>) agentRootFolderDescriptor.idArray) {
                if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(agentFolderId)) {
                    continue;
                }
                CNameAndIdArrayDescriptor slaveAgentRootFolderDescriptor = (CNameAndIdArrayDescriptor) agentRootFolderData.get(agentFolderId);
                SearchTreeNode newAgentNode = new SearchTreeNode(
                        new AgentNodeData((short) 3, agentFolderId, slaveAgentRootFolderDescriptor.name));
                currentAgentNode.add(newAgentNode);
                addNodeByType((short) 3, newAgentNode);
                CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) agentRootFolderData.get(agentFolderId);
                if (pair != null) {
                    buildAgentFolderTree(agentRootFolderData, agentFolderData, agentData, agentFolderId, pair, newAgentNode);
                }
            }
        }

        // Process agents
        CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) agentFolderData.get(parentId);
        if (pair != null) {
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "      folder: " + pair);
            for (Object aPair : pair.idArray) {
                int agentId = (Integer) aPair;
                // Agents missing from the agent map are logged at level 1 and left out of the
                // folder.
                AgentData descriptor = (AgentData) agentData.get(agentId);
                if (descriptor == null) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "missing agent data " + agentId);
                    continue;
                }
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         agent: " + descriptor);
                SearchTreeNode newChild = new SearchTreeNode(
                        new AgentNodeData((short) 24, agentId, descriptor.name, descriptor.description));
                currentAgentNode.add(newChild);
                addNodeByType((short) 3, newChild);
            }
        }
    }

    // Build an SQL report tree
    private void buildSqlReportTree(HashMap rootFolderData, HashMap sqlReportRootFolderData,
            HashMap sqlReportFolderData, HashMap sqlReportData, SearchTreeNode sqlReportNode) {
        for (Object o : rootFolderData.keySet()) {
            int sqlReportRootFolderId = (Integer) o;
            // Root folder ids of 1 or less and id 12 are never shown in the SQL report tree.
            if ((sqlReportRootFolderId <= 1) || (sqlReportRootFolderId == 12)) {
                continue;
            }
            if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(sqlReportRootFolderId)) {
                continue;
            }
            CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) sqlReportRootFolderData.get(sqlReportRootFolderId);
            if (pair == null) {
                continue;
            }
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   rootFolder: " + pair);
            SearchTreeNode newChild = new SearchTreeNode(
                    new SqlReportNode(
                    (short) 3, sqlReportRootFolderId, pair.name));
            sqlReportNode.add(newChild);
            // Every node of the SQL report tree is registered under type 11.
            addNodeByType((short) 11, newChild);
            buildSqlReportFolderTree(sqlReportRootFolderData, sqlReportFolderData, sqlReportData, sqlReportRootFolderId, pair, newChild);
        }
    }

    /**
     * Builds a recursive folder/report tree
     *
     * @param sqlReportRootFolderData
     * @param sqlReportFolderData
     * @param sqlReportData
     * @param parentId
     * @param sqlReportRootFolderDescriptor
     * @param currentSqlReportNode
     */
    private void buildSqlReportFolderTree(HashMap sqlReportRootFolderData, HashMap sqlReportFolderData,
            HashMap sqlReportData, int parentId,
            CNameAndIdArrayDescriptor sqlReportRootFolderDescriptor, SearchTreeNode currentSqlReportNode) {
        // Process subfolders
        if (sqlReportRootFolderDescriptor.idArray != null) {
            for (int reportFolderId : (ArrayList<Integer>) sqlReportRootFolderDescriptor.idArray) {
                if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(reportFolderId)) {
                    continue;
                }
                CNameAndIdArrayDescriptor slaveSqlReportRootFolderDescriptor = (CNameAndIdArrayDescriptor) sqlReportRootFolderData.get(reportFolderId);
                SearchTreeNode newSqlReportNode = new SearchTreeNode(
                        new SqlReportNode((short) 3,
                        reportFolderId,
                        slaveSqlReportRootFolderDescriptor.name));
                currentSqlReportNode.add(newSqlReportNode);
                addNodeByType((short) 11, newSqlReportNode);
                CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) sqlReportRootFolderData.get(reportFolderId);
                if (pair != null) {
                    buildSqlReportFolderTree(sqlReportRootFolderData, sqlReportFolderData, sqlReportData, reportFolderId, pair, newSqlReportNode);
                }
            }
        }

        // Process Reports
        CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) sqlReportFolderData.get(parentId);
        if (pair != null) {
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "      folder: " + pair);

            for (Object aPair : pair.idArray) {
                int reportId = (Integer) aPair;
                // Reports missing from the report map are logged at level 1 and left out of the
                // folder.
                CNameDescriptor descriptor = (CNameDescriptor) sqlReportData.get(reportId);
                if (descriptor == null) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "missing sql report data " + reportId);
                    continue;
                }
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         sql report: " + descriptor);
                SearchTreeNode newChild = new SearchTreeNode(
                        new SqlReportNode(
                        (short) 34, reportId, descriptor.name));
                currentSqlReportNode.add(newChild);
                addNodeByType((short) 11, newChild);
            }
        }
    }

    // Build a document tree
    private void buildDocumentTree(HashMap rootFolderData, HashMap docRootFolderData,
            HashMap docFolderData, HashMap docData, SearchTreeNode docNode) {
        for (Object o : rootFolderData.keySet()) {
            int docRootFolderId = (Integer) o;
            // Root folder ids of 1 or less and id 11 are never shown in the document tree.
            if ((docRootFolderId <= 1) || (docRootFolderId == 11)) {
                continue;
            }
            if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(docRootFolderId)) {
                continue;
            }

            CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) docRootFolderData.get(docRootFolderId);

            // A root folder id without a descriptor produces no node at all.
            if (pair == null) {
                continue;
            }
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   rootFolder: " + pair);
            SearchTreeNode newChild = new SearchTreeNode(
                    new DocumentNodeData((short) 3, docRootFolderId, pair.name));
            docNode.add(newChild);
            // Every node of the document tree is registered under type 10.
            addNodeByType((short) 10, newChild);
            buildDocumentFolderTree(docRootFolderData, docFolderData, docData, docRootFolderId, pair, newChild);
        }
    }

    // Builds a recursive folder/document tree
    private void buildDocumentFolderTree(HashMap docRootFolderData, HashMap docFolderData,
            HashMap docData, int parentId,
            CNameAndIdArrayDescriptor docRootFolderDescriptor, SearchTreeNode currentDummyNode) {
        // Process subfolders
        if (docRootFolderDescriptor.idArray != null) {
            for (int docFolderId : (ArrayList<Integer>) docRootFolderDescriptor.idArray) {
                if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(docFolderId)) {
                    continue;
                }

                CNameAndIdArrayDescriptor slaveDocRootFolderDescriptor = (CNameAndIdArrayDescriptor) docRootFolderData.get(docFolderId);
                SearchTreeNode newDummyNode = new SearchTreeNode(
                        new DocumentNodeData((short) 3,
                        docFolderId,
                        slaveDocRootFolderDescriptor.name));
                currentDummyNode.add(newDummyNode);
                addNodeByType((short) 10, newDummyNode);

                CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) docRootFolderData.get(docFolderId);
                if (pair != null) {
                    buildDocumentFolderTree(docRootFolderData, docFolderData, docData, docFolderId, pair, newDummyNode);
                }
            }
        }

        // Process Docs
        CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) docFolderData.get(parentId);
        if (pair != null) {
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "      folder: " + pair);

            for (Object aPair : pair.idArray) {
                int docId = (Integer) aPair;
                // Documents missing from the document map are logged at level 1 and left out.
                DocumentData descriptor = (DocumentData) docData.get(docId);
                if (descriptor == null) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "missing document data " + docId);
                    continue;
                }
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         document: " + descriptor);
                SearchTreeNode newChild = new SearchTreeNode(
                        new DocumentNodeData((short) 30, docId, descriptor.name, descriptor.version, descriptor.description));

                currentDummyNode.add(newChild);
                addNodeByType((short) 10, newChild);
            }
        }
    }

    // Build a requirement tree
    private void buildRequirementTree(HashMap rootFolderData, HashMap reqRootFolderData,
            HashMap reqFolderData, HashMap reqData, HashMap requirementEntryData,
            SearchTreeNode reqNode) {
        for (Object o : rootFolderData.keySet()) {
            int reqRootFolderId = (Integer) o;
            // Root folder ids of 1 or less and id 3 are never shown in the requirement tree.
            if ((reqRootFolderId <= 1) || (reqRootFolderId == 3)) {
                continue;
            }
            if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(reqRootFolderId)) {
                continue;
            }
            CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) reqRootFolderData.get(reqRootFolderId);

            // Root folders without a descriptor are skipped before any node is created.
            if (pair == null) {
                continue;
            }

            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   rootFolder: " + pair);
            SearchTreeNode newChild = new SearchTreeNode(
                    new RequirementNodeData((short) 3, reqRootFolderId, pair.name));
            reqNode.add(newChild);
            // Every node of the requirement tree is registered under type 4.
            addNodeByType((short) 4, newChild);
            buildRequirementFolderTree(reqRootFolderData, reqFolderData, reqData, requirementEntryData, reqRootFolderId, pair, newChild);
        }
    }
}
