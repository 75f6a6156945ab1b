/*
 * Builds several navigation trees out of id-keyed maps passed in by the caller and attaches
 * FilterableTreeNode children to a parent node the caller supplies. The trees cover users with
 * their project folders, projects and sprint calendars; companies with their suites; and
 * requirements, agents, SQL reports and documents. Each view has a roots method that walks the
 * top-level ids, skips some fixed ids and ids the AppContext does not allow, then creates a folder
 * node and passes it to a recursive folders method. The folders methods first recurse into the
 * sub-folder ids listed in a descriptor's idArray and then attach the leaf items that a content
 * map lists for that folder. Every node these methods create is passed to indexNode with a short
 * that stays the same within one view.
 */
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
import java.util.Iterator;

/**
 * Several methods take a parameter named folderMap, which shadows the folderMap field, so inside
 * those methods the field is never read.
 */
public class DbTreeLoader
    implements OperatorCodes, IConstants, IConstantsResults, AppConstants, SelectionLevels {
    private Hashtable folderCache;
    private Hashtable sqlReportCache;

    HashMap categoryMap;
    HashMap folderMap;

    /**
     * Fills parentTreeNode for folder folderId in three passes, in this order: sub-folders (kind
     * 3, each recursed into), then groups from groupsMap (kind 33), then users from usersMap (kind
     * 12). Among one folder's children, sub-folders therefore come before groups and groups before
     * users. folderAndIds supplies the sub-folder ids. groupsMap and usersMap are keyed by
     * folderId and list member ids, whose display data is looked up in groupDataMap and
     * xxxserDataMap.
     */
    private void addUserFolders(HashMap folderMap, HashMap usersMap,
            HashMap groupsMap, HashMap xxxserDataMap,
            HashMap groupDataMap,
            int folderId, CNameAndIdArrayDescriptor folderAndIds,
            FilterableTreeNode parentTreeNode) {
        {
            ArrayList subFolders= folderAndIds.idArray;
            if (subFolders!=null)
                for (Iterator i=subFolders.iterator(); i.hasNext(); ) {
                    int folder_id=((Integer) i.next()).intValue();
                    // Without full access, a sub-folder id must appear in allowedProjectIds. A
                    // skipped folder also hides its whole subtree, because the recursion below
                    // only runs for folders that were added.
                    if (!AppContext.hasFullAccess()) {
                        if (!AppContext.allowedProjectIds.contains(folder_id))
                            continue;
                    }

                    // A sub-folder id with no folderMap entry is dropped here, before its name is
                    // read, so the null check further down always passes for ids that reach it.
                    if (folderMap.get(folder_id)==null)
                        continue;

                    FilterableTreeNode treeNode=new FilterableTreeNode(
                        new UserNodeData((short) 3, folder_id,
                            ((CNameAndIdArrayDescriptor) folderMap.get(folder_id)).name)
                    );
                    // The node is attached and indexed before the recursive call, so the call can
                    // hang the folder's own children on it.
                    parentTreeNode.add(treeNode);
                    indexNode((short) 1, treeNode);

                    CNameAndIdArrayDescriptor  cnaiad
                            = (CNameAndIdArrayDescriptor) folderMap.get(folder_id);

                    // The recursion passes folder_id as the new folderId, so the groups and users
                    // of that sub-folder land under its node rather than under the parent.
                    if (cnaiad!=null)
                        addUserFolders(
                                folderMap, usersMap, groupsMap, xxxserDataMap,
                                groupDataMap, folder_id,
                                cnaiad, treeNode
                        );
                }
        }
        {
            // A folder with no groupsMap entry simply gets no group nodes. Group ids keep the
            // order of the descriptor's idArray.
            CNameAndIdArrayDescriptor cnaiad = (CNameAndIdArrayDescriptor) groupsMap.get(folderId);
            if (cnaiad!=null) {
                CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: "+cnaiad);
                for (Iterator i=cnaiad.idArray.iterator(); i.hasNext(); ) {
                    int group_id=((Integer) i.next()).intValue();
                    CNameDescriptor cn = (CNameDescriptor) groupDataMap.get(group_id);
                    // A group id that has no data in groupDataMap is traced at level 1 and
                    // skipped, so no node without a name is created.
                    if (cn==null) {
                        CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "missing user group data "
                                + group_id
                        );
                        continue;
                    }

                    FilterableTreeNode treeNode=new FilterableTreeNode(
                        new UserNodeData((short) 33, group_id, cn.name)
                    );
                    parentTreeNode.add(treeNode);
                    indexNode((short) 1, treeNode);
                }
            }
        }
        {
            // Users follow the same pattern as groups, keyed by the same folderId. The UserRecord
            // adds login and email to the name.
            CNameAndIdArrayDescriptor  cnaiad = (CNameAndIdArrayDescriptor) usersMap.get(folderId);
            if (cnaiad!=null) {
                CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: "+cnaiad);
                for (Iterator i=cnaiad.idArray.iterator(); i.hasNext(); ) {
                    int user_id=((Integer) i.next()).intValue();
                    UserRecord ur = (UserRecord) xxxserDataMap.get(user_id);
                    // Users without a record are traced at level 1 and skipped, just like groups
                    // without data.
                    if (ur==null) {
                        CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "missing user data "
                                + user_id
                        );
                        continue;
                    }

                    FilterableTreeNode treeNode=new FilterableTreeNode(
                        new UserNodeData((short) 12, user_id, ur.name, ur.login, ur.email)
                    );
                    parentTreeNode.add(treeNode);
                    indexNode((short) 1, treeNode);
                }
            }
        }
    }
    /**
     * For every user in xxxserDataMap, builds a user node (SpecNode kind 12) that carries that
     * user's per-day absence and holiday tables. It then gives the user its own copy of the
     * project folder tree. Because that subtree is rebuilt for each user, N users and F usable
     * root folders produce up to N×F root folder nodes, all indexed under 15. No AppContext access
     * check is made here or in addProjectFolders. Users are visited in HashMap key order, so their
     * order under the parent is not fixed.
     */
    private void addUserRoots(HashMap xxxserDataMap, HashMap rootFolders,
            HashMap projects, HashMap usersList, HashMap projectList,
            HashMap projectsData, HashMap absencesMap, HashMap holidaysMap,
            FilterableTreeNode parentTreeNode) {
        for (Iterator iter=xxxserDataMap.keySet().iterator(); iter.hasNext(); ) {
            int user_id=((Integer) iter.next()).intValue();

            UserRecord ur = (UserRecord) xxxserDataMap.get(user_id);
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "   user: "+user_id+" "+ur);

            // one entry per absent day, keyed by the day's simple date string
            Hashtable absences=new Hashtable();
            // Each AbsenceEntry's date range is expanded into one table entry per calendar day.
            // When ranges of the same user overlap, the entry processed last wins for a shared
            // day, because put replaces the earlier StatusHolder.
            AbsencesDescriptor absence_descriptor=
                    (AbsencesDescriptor) absencesMap.get(user_id);
            if (absence_descriptor!=null) {
                ArrayList absList=absence_descriptor.absences;
                for (int i=0; i<absList.size(); ++i) {
                    AbsenceEntry abs_entry=(AbsenceEntry) absList.get(i);
                    // cursor is a new Calendar created here that only receives the start's time.
                    // Advancing it does not move the Calendar that stringToCalendar returned.
                    Calendar cursor=Calendar.getInstance();
                    cursor.setTime( CCalendarUtils
                            .stringToCalendar(
                                    abs_entry.startDate)
                            .getTime()
                    );
                    Calendar last_date=CCalendarUtils
                            .stringToCalendar(abs_entry.endDate);
                    // Both ends are inclusive: a start and end three days apart yield four day
                    // keys. If the end is before the start, nothing is added for that entry.
                    while (cursor.compareTo(last_date)<=0) {
                        String cursor_s=
                                CCalendarUtils.calendarToSimpleString(cursor);
                        absences.put(cursor_s,
                                new StatusHolder(
                                        abs_entry.status,
                                        abs_entry.comment)
                        );
                        // Calendar.add on DAY_OF_MONTH carries into the month and year, so ranges
                        // that span a month or year end keep producing consecutive days.
                        cursor.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
            }

            // Holidays use the same inclusive day expansion, but each day stores only a Boolean
            // true marker, so overlapping holiday ranges are harmless.
            Hashtable holidays=new Hashtable();
            HolidaysDescriptor holiday_descriptor=
                    (HolidaysDescriptor) holidaysMap.get(user_id);
            if (holiday_descriptor!=null) {
                ArrayList holList=holiday_descriptor.holidays;
                for (int i=0; i<holList.size(); ++i) {
                    HolidayEntry hol_entry=(HolidayEntry) holList.get(i);
                    Calendar cursor=Calendar.getInstance();
                    cursor.setTime(CCalendarUtils
                            .stringToCalendar(
                                    hol_entry.startDate)
                            .getTime() );
                    Calendar last_date=CCalendarUtils
                            .stringToCalendar(hol_entry.endDate);
                    while (cursor.compareTo(last_date)<=0) {
                        String cursor_s=
                                CCalendarUtils.calendarToSimpleString(cursor);
                        holidays.put(cursor_s, new Boolean(true));
                        cursor.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
            }

            // For the user node, user_id fills both id positions of SpecNode. In the folder,
            // project and sprint nodes below, the first id is always this user and the second is
            // the item's own id.
            FilterableTreeNode treeNode=new FilterableTreeNode(
                    new SpecNode((short) 12, user_id, user_id, ur.name,
                            absences, holidays)
            );
            parentTreeNode.add(treeNode);
            indexNode((short) 15, treeNode);

            // Root ids come from rootFolders' keys, but names and children come from projects. A
            // key with no projects entry produces no node for any user.
            for (Iterator iter1=rootFolders.keySet().iterator(); iter1.hasNext(); ) {
                int folder_id=((Integer) iter1.next()).intValue();
                // Root ids at or below 1 and the id 9 are never shown under a user.
                if (folder_id<=1)
                    continue;
                if (folder_id==9) {
                    continue;
                }

                CNameAndIdArrayDescriptor  cnaiad_root
                        =(CNameAndIdArrayDescriptor) projects.get(folder_id);
                if (cnaiad_root!=null) {
                    CTraceUtils.trace( (short) 4,
                            true, "[thread utils  ]  ",
                            "      rootFolder: "+cnaiad_root);
                    FilterableTreeNode tn=new FilterableTreeNode(
                            new SpecNode((short) 3, user_id, folder_id,
                                    cnaiad_root.name)
                    );
                    treeNode.add(tn);
                    indexNode((short) 15, tn);
                    // user_id is carried down the recursion, so every folder, project and sprint
                    // node in this subtree belongs to the current user.
                    addProjectFolders(projects, usersList, projectList, projectsData,
                            user_id, folder_id, cnaiad_root, tn);
                }
            }
        }
    }

    /**
     * Adds under parentTreeNode, first, the sub-folders of folderId (kind 3, each recursed into).
     * It then adds the projects that usersList lists for this folder (kind 26). Each project gets
     * one child per sprint that has calendar data for this user (kind 28). Unlike the other folder
     * walks, sub-folder ids are not filtered through AppContext here. All nodes are indexed under
     * 15.
     */
    private void addProjectFolders(HashMap projects, HashMap usersList, HashMap projectList,
            HashMap projectsData,
            int user_id, int folderId, CNameAndIdArrayDescriptor folderAndIds,
            FilterableTreeNode parentTreeNode) {
        {
            ArrayList subFolders = folderAndIds.idArray;
            if (subFolders != null)
                for (Iterator i=subFolders.iterator(); i.hasNext(); ) {
                    int folder_id=((Integer) i.next()).intValue();
                    // The sub-folder's display name is taken from its projects entry, the same map
                    // that supplies its own sub-folder list for the recursion.
                    FilterableTreeNode treeNode=new FilterableTreeNode(
                            new SpecNode((short) 3, user_id, folder_id,
                                    ((CNameAndIdArrayDescriptor) projects.get(
                                            folder_id)).name)
                    );
                    parentTreeNode.add(treeNode);
                    indexNode((short) 15, treeNode);

                    CNameAndIdArrayDescriptor  cnaiad=
                            (CNameAndIdArrayDescriptor) projects.get(folder_id);

                    if (cnaiad!=null)
                        addProjectFolders(projects, usersList, projectList, projectsData,
                                user_id, folder_id, cnaiad, treeNode
                        );
                }
        }
        {
            // usersList is keyed by folder id, and its idArray holds project ids.
            CNameAndIdArrayDescriptor  cnaiad=
                    (CNameAndIdArrayDescriptor) usersList.get(folderId);
            if (cnaiad!=null) {
                CTraceUtils.trace((short) 4,
                        true, "[thread utils  ]  ", "         folder: "+cnaiad);
                for (Iterator i=cnaiad.idArray.iterator(); i.hasNext(); ) {
                    int project_id=((Integer) i.next()).intValue();

                    // projectList supplies both the project name and its sprint ids. A project
                    // missing from it is skipped silently, with no level 1 trace.
                    CNameAndIdArrayDescriptor  proj_folder=
                            (CNameAndIdArrayDescriptor) projectList.get(project_id);
                    if (proj_folder==null)
                        continue;

                    String project_name=proj_folder.name;
                    CTraceUtils.trace((short) 4,
                            true, "[thread utils  ]  ",
                            "            project: "
                            +project_id+" "+project_name);

                    FilterableTreeNode treeNode=new FilterableTreeNode(
                            new SpecNode((short) 26,
                                    user_id, project_id, project_name)
                    );
                    parentTreeNode.add(treeNode);
                    indexNode((short) 15, treeNode);

                    CNameAndIdArrayDescriptor  sprints=
                            (CNameAndIdArrayDescriptor) projectList.get(project_id);

                    // sprints is looked up with the same key as proj_folder, so it is the same
                    // descriptor; its idArray holds the sprint ids.
                    if (sprints==null)
                        continue;
                    ArrayList sublist=sprints.idArray;
                    for (Iterator j=sublist.iterator(); j.hasNext(); ) {
                        int sprint_id=((Integer) j.next()).intValue();

                        // sprint data is keyed by "<user>_<sprint>"
                        SprintCalendar sd=(SprintCalendar) projectsData.get
                                (""+user_id+"_"+sprint_id);
                        // With user 7 and sprint 42 the key is "7_42". A sprint with no entry for
                        // this user gets no node, so each user sees only the sprints they have
                        // calendar data for.
                        if (sd!=null) {
                            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ",
                                    "               sprint: "+sd );
                            // Availability is loaded once for each sprint that is shown, passing
                            // string forms of the ids with the sprint first and the user second.
                            // The sprint node stores the SprintCalendar's start and end dates
                            // together with that table.
                            Hashtable avail=
                                    loadSprintAvailability(""+sprint_id, ""+user_id);
                            FilterableTreeNode tn=new FilterableTreeNode(
                                    new SpecNode((short) 28, user_id, sprint_id,
                                            sd.startDate, sd.endDate, avail )
                            );
                            treeNode.add(tn);
                            indexNode((short) 15, tn);
                        }
                    }
                }
            }
        }
    }

    /**
     * For each company, adds a company node (SutNodeData kind 13), then one root folder node for
     * each of its visible projects, and fills each root through addSutFolders. Once a company
     * passes the access and id checks, its node is added even if it has no visibleProjects entry
     * or no project that passes, so it can appear without children. Every node in this view is
     * indexed under 2.
     */
    private void addCompanyRoots(HashMap companies, HashMap visibleProjects,
            HashMap projects, HashMap sutFolderContent,
            HashMap sutData, HashMap sutRequirements,
            HashMap sutResultSummary, FilterableTreeNode parentTreeNode) {
        for (Iterator iter=companies.keySet().iterator(); iter.hasNext(); ) {
            int company_id=((Integer) iter.next()).intValue();
            // Without full access, a company must be in allowedCompanyIds. Ids at or below 1 are
            // skipped either way, so the order of these two checks does not change the result.
            if (!AppContext.hasFullAccess() && !AppContext.allowedCompanyIds.contains(company_id)) {
                continue;
            }
            if (company_id<=1)
                continue;

            String company_name=((CNameDescriptor)companies.get(company_id)).name;

            FilterableTreeNode company_node=
                    new FilterableTreeNode( new SutNodeData( (short) 13, company_id,
                            company_name) );
            parentTreeNode.add(company_node);
            indexNode((short) 2, company_node);

            // visibleProjects maps a company id to the project ids shown under that company. A
            // company without an entry stops here, after its node has already been added.
            CIdArrayDescriptor  projectIds=
                    (CIdArrayDescriptor) visibleProjects.get(company_id);
            if (projectIds==null)
                continue;

            CTraceUtils.trace((short) 4,
                    true, "[thread utils  ]  ", "company: "+company_name);

            for (Iterator iter1=projectIds.idArray.iterator(); iter1.hasNext(); ) {
                int project_id=((Integer) iter1.next()).intValue();
                // Project ids at or below 1 are skipped first. The remaining ids are checked
                // against allowedProjectIds, the same list used to filter folders.
                if (project_id<=1)
                    continue;
                if (!AppContext.hasFullAccess() && !AppContext.allowedProjectIds.contains(project_id)) {
                    continue;
                }

                CNameAndIdArrayDescriptor  cnaiad_root
                        =(CNameAndIdArrayDescriptor) projects.get(project_id);
                if (cnaiad_root!=null) {
                    CTraceUtils.trace((short) 4,
                            true, "[thread utils  ]  ",
                            "   rootFolder: "+cnaiad_root );
                    FilterableTreeNode tn=new FilterableTreeNode(
                            new SutNodeData((short) 3, project_id,
                                    cnaiad_root.name)
                    );
                    company_node.add(tn);
                    indexNode((short) 2, tn);
                    // The projects map is passed on as the folder map, so sub-folders of a project
                    // root are named from it too.
                    addSutFolders(projects, sutFolderContent, sutData,
                            sutRequirements, sutResultSummary,
                            project_id, cnaiad_root, tn);
                }
            }
        }
    }

    /**
     * Recurses through the sub-folders of folderId (kind 3), then adds one suite node (kind 11)
     * for each suite id that folderContent lists for this folder and that has a SutRecord in
     * sutSummary. Each suite node takes its requirement ids from reqSutMap and its result counts
     * from xxxSummary. It also gets derived counters set on it before it is attached.
     */
    private void addSutFolders(HashMap folderMap,
            HashMap folderContent,
            HashMap sutSummary,
            HashMap reqSutMap,
            HashMap xxxSummary,
            int folderId, CNameAndIdArrayDescriptor folderAndIds,
            FilterableTreeNode parentTreeNode) {
        {
            ArrayList subFolders= folderAndIds.idArray;
            if (subFolders!=null)
                for (Iterator i=subFolders.iterator(); i.hasNext(); ) {
                    int folder_id=((Integer) i.next()).intValue();
                    // Sub-folders of suites are filtered through allowedProjectIds, the same id
                    // list used for projects.
                    if (!AppContext.hasFullAccess()) {
                        if (!AppContext.allowedProjectIds.contains(folder_id))
                            continue;
                    }

                    FilterableTreeNode treeNode= new FilterableTreeNode(
                            new SutNodeData((short) 3, folder_id,
                                    ((CNameAndIdArrayDescriptor) folderMap.get(folder_id)).name)
                    );
                    parentTreeNode.add(treeNode);
                    indexNode((short) 2, treeNode);

                    CNameAndIdArrayDescriptor cnaiad= (CNameAndIdArrayDescriptor) folderMap.get(folder_id);

                    if (cnaiad!=null)
                        addSutFolders( folderMap, folderContent,
                                sutSummary, reqSutMap, xxxSummary,
                                folder_id, cnaiad, treeNode
                        );
                }
        }
        {
            CNameAndIdArrayDescriptor  cnaiad=  (CNameAndIdArrayDescriptor) folderContent.get(folderId);

            if (cnaiad!=null) {
                CTraceUtils.trace((short) 4,
                        true, "[thread utils  ]  ",
                        "      folder: "+cnaiad );
                for (Iterator i=cnaiad.idArray.iterator(); i.hasNext(); ) {
                    int suite_id= ((Integer) i.next()).intValue();


                    // Suite data missing from sutSummary is traced at level 1, and that suite gets
                    // no node.
                    SutRecord d= (SutRecord) sutSummary.get(suite_id);
                    if (d==null) {
                        CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "missing sut data "
                                + suite_id
                        );
                        continue;
                    }   // skip the rest

                    CTraceUtils.trace((short) 4,
                            true, "[thread utils  ]  ",
                            "         sut       : "+d);
                    // A suite with no reqSutMap entry is allowed; it falls back to an empty
                    // requirement list below.
                    CIdArrayDescriptor  sut_requirements=
                            (CIdArrayDescriptor) reqSutMap.get(suite_id);
                    CTraceUtils.trace((short) 4,
                            true, "[thread utils  ]  ",
                            "         requirements: "+sut_requirements);
                    // xxxSummary may be null as a whole. In that case, or when the suite has no
                    // entry, the counts default to all zero through CResultsDescriptor(0, 0, 0,
                    // 0).
                    CResultsDescriptor  sut_result=null;
                    if (xxxSummary!=null)
                        sut_result= (CResultsDescriptor) xxxSummary.get(suite_id);
                    if (sut_result==null)
                        sut_result= new CResultsDescriptor( 0, 0, 0, 0);
                    CTraceUtils.trace((short) 4,
                            true, "[thread utils  ]  ",
                            "         results: "+sut_result);

                    // When reqSutMap has no entry, the node gets a new empty list, so
                    // nbRequirements below becomes 0.
                    SutNodeData sutNode= new SutNodeData( (short) 11, suite_id,
                            d.name, d.version, d.size,
                            (sut_requirements==null? new ArrayList(): sut_requirements.idArray) );
                    // Each suite node counts itself as exactly one suite, and its requirement
                    // count is the size of the list it was built with.
                    sutNode.setNbSuts( 1 );
                    sutNode.setNbRequirements( sutNode.getRequirementIds().size() );
                    // updatedAt is fixed at 1 and createdAt at the suite size, so the weight is
                    // size divided by 1. For example, a suite of size 40 gets createdAt 40 and
                    // weight 40.
                    sutNode.setUpdatedAt( 1L );
                    sutNode.setCreatedAt( (long) (1*d.size) );
                    sutNode.setWeight( (short)Math.ceil( sutNode.getCreatedAt()/sutNode.getUpdatedAt() ) );
                    // The counts are passed in the order success, failure, relative, not executed,
                    // straight from the results descriptor.
                    sutNode.setCounts( sut_result.nbSuccess, sut_result.nbFailure, sut_result.nbRelative, sut_result.nbNotExecuted );

                    FilterableTreeNode tn= new FilterableTreeNode( sutNode );
                    parentTreeNode.add(tn);
                    indexNode((short) 2, tn);
                }
            }
        }
    }

    /**
     * Walks the keys of projects, skipping ids at or below 1 and the id 3. Without full access, it
     * also skips ids outside allowedProjectIds. For each remaining id that has a folderMap entry,
     * it adds a requirement root folder (RequirementNodeData kind 3, index key 4). It then hands
     * that root to addRequirementFolders along with the requirement, suite-link and results maps.
     * projects contributes only its key set; names and sub-folder ids come from folderMap.
     */
    private void addRequirementRoots(
            HashMap projects, HashMap folderMap, HashMap folderRequirements,
            HashMap reqSutMap, HashMap xxxSummary,
            FilterableTreeNode parentTreeNode) {

        for (Iterator iter=projects.keySet().iterator(); iter.hasNext(); ) {
            int folder_id=((Integer) iter.next()).intValue();
            if (folder_id<=1)
                continue;
            if (folder_id==3) {
                continue;
            }
            if (!AppContext.hasFullAccess() && !AppContext.allowedProjectIds.contains(folder_id)) {
                continue;
            }

            // An id that passes the filters but has no folderMap entry is dropped without a trace.
            CNameAndIdArrayDescriptor  cnaiad_root
                    =(CNameAndIdArrayDescriptor) folderMap.get(folder_id);
            if (cnaiad_root!=null) {
                CTraceUtils.trace( (short) 4,
                        true, "[thread utils  ]  ",
                        "   rootFolder: "+cnaiad_root );
                FilterableTreeNode tn=new FilterableTreeNode(
                        new RequirementNodeData((short) 3, folder_id,
                                cnaiad_root.name)
                );
                parentTreeNode.add(tn);
                indexNode((short) 4, tn);
                addRequirementFolders(folderMap,
                        folderRequirements, reqSutMap,
                        xxxSummary, folder_id, cnaiad_root, tn);
            }
        }
    }

    /**
     * Builds agent roots the same way as requirement roots: keys of projects, skipping ids at or
     * below 1, the id 8 and ids not allowed without full access. Names come from folderMap, nodes
     * are AgentNodeData kind 3 indexed under 3, and each root is filled through addAgentFolders.
     */
    private void addAgentRoots(
            HashMap projects, HashMap folderMap, HashMap folderContent,
            HashMap agentLaunch, FilterableTreeNode parentTreeNode) {

        for (Iterator iter=projects.keySet().iterator(); iter.hasNext(); ) {
            int folder_id=((Integer) iter.next()).intValue();
            if (folder_id<=1)
                continue;
            if (folder_id==8) {
                continue;
            }
            if (!AppContext.hasFullAccess() && !AppContext.allowedProjectIds.contains(folder_id)) {
                continue;
            }

            CNameAndIdArrayDescriptor  cnaiad_root
                    =(CNameAndIdArrayDescriptor) folderMap.get(folder_id);
            if (cnaiad_root!=null) {
                CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "   rootFolder: "+cnaiad_root);
                FilterableTreeNode tn=new FilterableTreeNode(
                        new AgentNodeData((short) 3, folder_id,
                                cnaiad_root.name)
                );
                parentTreeNode.add(tn);
                indexNode((short) 3, tn);
                addAgentFolders(folderMap, folderContent,
                        agentLaunch,
                        folder_id, cnaiad_root, tn);
            }
        }
    }

    /**
     * Recurses through the sub-folders of folderId first (kind 3), then adds an agent node (kind
     * 24) for each agent id that folderContent lists for this folder. Each agent's name and OS
     * come from its AgentRecord in agentLaunch.
     */
    private void addAgentFolders(HashMap folderMap, HashMap folderContent,
            HashMap agentLaunch,
            int folderId, CNameAndIdArrayDescriptor folderAndIds,
            FilterableTreeNode parentTreeNode) {
        {
            ArrayList subFolders=folderAndIds.idArray;
            if (subFolders!=null)
                for (Iterator i=subFolders.iterator(); i.hasNext(); ) {
                    int folder_id=((Integer) i.next()).intValue();
                    // The sub-folder access check uses allowedProjectIds, as in the other folder
                    // walks of this class.
                    if (!AppContext.hasFullAccess()) {
                        if (!AppContext.allowedProjectIds.contains(folder_id))
                            continue;
                    }

                    FilterableTreeNode treeNode= new FilterableTreeNode(
                            new AgentNodeData((short) 3, folder_id,
                                    ((CNameAndIdArrayDescriptor) folderMap.get(folder_id)).name)
                    );
                    parentTreeNode.add(treeNode);
                    indexNode((short) 3,treeNode);

                    CNameAndIdArrayDescriptor  cnaiad=
                            (CNameAndIdArrayDescriptor) folderMap.get(folder_id);

                    // The recursion reuses the same three maps; only the folder id, its descriptor
                    // and the parent node change at each level.
                    if (cnaiad!=null)
                        addAgentFolders( folderMap, folderContent,
                                agentLaunch,
                                folder_id,cnaiad,treeNode
                        );
                }
        }
        {
            CNameAndIdArrayDescriptor  cnaiad=
                    (CNameAndIdArrayDescriptor) folderContent.get(folderId);

            if (cnaiad!=null) {
                CTraceUtils.trace((short) 4,
                        true, "[thread utils  ]  ", "      folder: "+cnaiad );
                for (Iterator i=cnaiad.idArray.iterator(); i.hasNext(); ) {
                    int agent_id= ((Integer) i.next()).intValue();

                    AgentRecord agent=  (AgentRecord) agentLaunch.get(agent_id);
                    // An agent id with no AgentRecord is traced at level 1 and left out, so
                    // folderContent may list agents that agentLaunch lacks.
                    if( agent== null )
                    {
                        CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "missing agent data "+agent_id);
                        continue; // skip this
                    }
                    CTraceUtils.trace((short) 4,
                            true, "[thread utils  ]  ", "         agent: "+agent);

                    AgentNodeData node= new AgentNodeData((short) 24, agent_id, agent.name, agent.os );
                    FilterableTreeNode tn= new FilterableTreeNode( node );
                    parentTreeNode.add(tn);
                    indexNode( (short) 3, tn );
                }
            }
        }
    }

    /**
     * Creates SQL report roots from the keys of projects, skipping ids at or below 1, the id 12
     * and, without full access, ids outside allowedProjectIds. Each root is a ReportNodeData kind
     * 3 named from folderMap and indexed under 11, then filled through addSqlReportFolders.
     */
    private void addSqlReportRoots(
            HashMap projects, HashMap folderMap, HashMap folderContent,
            HashMap sqlReport, FilterableTreeNode parentTreeNode) {

        for (Iterator iter=projects.keySet().iterator(); iter.hasNext(); ) {
            int folder_id=((Integer) iter.next()).intValue();
            if (folder_id<=1)
                continue;
            if (folder_id==12) {
                continue;
            }
            if (!AppContext.hasFullAccess() && !AppContext.allowedProjectIds.contains(folder_id)) {
                continue;
            }

            CNameAndIdArrayDescriptor  cnaiad_root
                    =(CNameAndIdArrayDescriptor) folderMap.get(folder_id);
            if (cnaiad_root!=null) {
                CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "   rootFolder: "+cnaiad_root);
                FilterableTreeNode tn=new FilterableTreeNode(
                        new ReportNodeData((short) 3, folder_id,
                                cnaiad_root.name)
                );
                parentTreeNode.add(tn);
                indexNode((short) 11, tn);
                addSqlReportFolders(folderMap, folderContent,
                        sqlReport,
                        folder_id, cnaiad_root, tn);
            }
        }
    }

    /**
     * Recurses through sub-folders (kind 3) and then adds one report node (kind 34) for each
     * report id that folderContent lists for folderId and that sqlReport can name. Within a
     * folder, sub-folders always come before reports, and both keep their idArray order.
     */
    private void addSqlReportFolders(HashMap folderMap, HashMap folderContent,
            HashMap sqlReport,
            int folderId, CNameAndIdArrayDescriptor folderAndIds,
            FilterableTreeNode parentTreeNode) {
        {
            ArrayList subFolders=folderAndIds.idArray;
            if (subFolders!=null)
                for (Iterator i=subFolders.iterator(); i.hasNext(); ) {
                    int folder_id=((Integer) i.next()).intValue();
                    if (!AppContext.hasFullAccess()) {
                        if (!AppContext.allowedProjectIds.contains(folder_id))
                            continue;
                    }

                    FilterableTreeNode treeNode= new FilterableTreeNode(
                            new ReportNodeData((short) 3, folder_id,
                                    ((CNameAndIdArrayDescriptor) folderMap.get(folder_id)).name)
                    );
                    parentTreeNode.add(treeNode);
                    indexNode((short) 11,treeNode);

                    CNameAndIdArrayDescriptor  cnaiad=
                            (CNameAndIdArrayDescriptor) folderMap.get(folder_id);

                    if (cnaiad!=null)
                        addSqlReportFolders( folderMap, folderContent,
                                sqlReport,
                                folder_id,cnaiad,treeNode
                        );
                }
        }
        {
            CNameAndIdArrayDescriptor  cnaiad=
                    (CNameAndIdArrayDescriptor) folderContent.get(folderId);

            if (cnaiad!=null) {
                CTraceUtils.trace((short) 4,
                        true, "[thread utils  ]  ", "      folder: "+cnaiad );
                for (Iterator i=cnaiad.idArray.iterator(); i.hasNext(); ) {
                    int sql_report_id= ((Integer) i.next()).intValue();

                    // Only the report's name is used. A report id missing from sqlReport is traced
                    // at level 1 and skipped.
                    CNameDescriptor report=  (CNameDescriptor) sqlReport.get(sql_report_id);
                    if( report== null )
                    {
                        CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                                "missing sql report data "+sql_report_id);
                        continue; // skip this
                    }
                    CTraceUtils.trace((short) 4,
                            true, "[thread utils  ]  ", "         sql report: "+report);

                    ReportNodeData node= new ReportNodeData( (short) 34,
                            sql_report_id, report.name );
                    FilterableTreeNode tn= new FilterableTreeNode( node );
                    parentTreeNode.add(tn);
                    indexNode( (short) 11, tn );
                }
            }
        }
    }

    /**
     * Builds document roots from the keys of projects, skipping ids at or below 1, the id 11 and,
     * without full access, ids outside allowedProjectIds. Each root is a DocumentNodeData kind 3
     * named from folderMap and indexed under 10, then filled by addDocumentFolders.
     */
    private void addDocumentRoots(
            HashMap projects, HashMap folderMap, HashMap folderContent,
            HashMap document, FilterableTreeNode parentTreeNode) {

        for (Iterator iter=projects.keySet().iterator(); iter.hasNext(); ) {
            int folder_id=((Integer) iter.next()).intValue();
            if (folder_id<=1)
                continue;
            if (folder_id==11) {
                continue;
            }
            if (!AppContext.hasFullAccess() && !AppContext.allowedProjectIds.contains(folder_id)) {
                continue;
            }

            CNameAndIdArrayDescriptor  cnaiad_root
                    =(CNameAndIdArrayDescriptor) folderMap.get(folder_id);
            if (cnaiad_root!=null) {
                CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "   rootFolder: "+cnaiad_root);
                FilterableTreeNode tn=new FilterableTreeNode(
                        new DocumentNodeData((short) 3, folder_id,
                                cnaiad_root.name)
                );
                parentTreeNode.add(tn);
                indexNode((short) 10, tn);
                addDocumentFolders(folderMap, folderContent,
                        document,
                        folder_id, cnaiad_root, tn);
            }
        }
    }

    /**
     * Recurses through sub-folders (kind 3) and then adds a document node (kind 30) for each
     * document id that folderContent lists for folderId. Each document node carries the name, path
     * and folder of its DocumentRecord. Documents without a record are traced and skipped.
     */
    private void addDocumentFolders(HashMap folderMap, HashMap folderContent,
            HashMap document,
            int folderId, CNameAndIdArrayDescriptor folderAndIds,
            FilterableTreeNode parentTreeNode) {
        {
            ArrayList subFolders=folderAndIds.idArray;
            if (subFolders!=null)
                for (Iterator i=subFolders.iterator(); i.hasNext(); ) {
                    int folder_id=((Integer) i.next()).intValue();
                    // Document sub-folders pass the same allowedProjectIds check as the other
                    // views, and a skipped folder hides all the documents beneath it.
                    if (!AppContext.hasFullAccess()) {
                        if (!AppContext.allowedProjectIds.contains(folder_id))
                            continue;
                    }

                    FilterableTreeNode treeNode= new FilterableTreeNode(
                            new DocumentNodeData((short) 3, folder_id,
                                    ((CNameAndIdArrayDescriptor) folderMap.get(folder_id)).name)
                    );
                    parentTreeNode.add(treeNode);
                    indexNode((short) 10,treeNode);

                    CNameAndIdArrayDescriptor  cnaiad=
                            (CNameAndIdArrayDescriptor) folderMap.get(folder_id);

                    if (cnaiad!=null)
                        addDocumentFolders( folderMap, folderContent,
                                document,
                                folder_id,cnaiad,treeNode
                        );
                }
        }
        {
            CNameAndIdArrayDescriptor  cnaiad=
                    (CNameAndIdArrayDescriptor) folderContent.get(folderId);

            if (cnaiad!=null) {
                CTraceUtils.trace((short) 4,
                        true, "[thread utils  ]  ", "      folder: "+cnaiad );
                for (Iterator i=cnaiad.idArray.iterator(); i.hasNext(); ) {
                    int dcmt_id= ((Integer) i.next()).intValue();

                    // The DocumentRecord is looked up by the document id. The folder stored in the
                    // node is taken from this record, not from folderId.
                    DocumentRecord doc=  (DocumentRecord) document.get(dcmt_id);
                    if( doc== null )
                    {
                        CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                                "missing document data "+dcmt_id);
                        continue; // skip this
                    }
                    CTraceUtils.trace((short) 4,
                            true, "[thread utils  ]  ", "         document: "+doc);

                    DocumentNodeData node= new DocumentNodeData( (short) 30,
                            dcmt_id, doc.name, doc.path, doc.folder );
                    FilterableTreeNode tn= new FilterableTreeNode( node );
                    parentTreeNode.add(tn);
                    indexNode( (short) 10, tn );
                }
            }
        }
    }

}
