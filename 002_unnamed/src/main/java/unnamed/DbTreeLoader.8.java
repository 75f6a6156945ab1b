/*
 * Builds the requirement, specification, test plan, test and campaign branches of a navigation
 * tree out of HashMaps that were filled beforehand, keyed by integer ids. Each root method walks
 * the keys of a top-level map, drops ids by fixed rules and by AccessRights, and adds one node per
 * root folder under the given top node. It then hands off to a recursive folder method that adds
 * the subfolders first and the items stored for that folder after them. Every node created is
 * passed to indexNode with a short code that stays the same within one branch, for example 4 for
 * requirements and 6 for test plans. The collect methods do the same depth-first walk but gather
 * ids into a Vector instead of building nodes.
 */
package unnamed;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class DbTreeLoader implements OperatorCodes, IConstants, IConstantsResults, AppConstants, SelectionLevels {

    private Hashtable folderTable;
    HashMap categoryMap;
    HashMap folderMap;


    /**
     * Adds the requirement subtree below parentNode in depth-first order. Child folders come from
     * parentFolder.idArray and their descriptors from allRequirementFolders. Requirement ids are
     * read from taskFolderItemIds under parentFolderId and their details from requirementData.
     * Under any folder, subfolder nodes are therefore always added before requirement nodes.
     */
    private void addRequirementFolders(HashMap allRequirementFolders, HashMap taskFolderItemIds, HashMap requirementData, HashMap requirementSpecificationData, int parentFolderId, CNameAndIdArrayDescriptor parentFolder, FilterableTreeNode parentNode) {
        // A folder with a null child list still gets its requirements added below.
        if (parentFolder.idArray != null) {
            Iterator iter = parentFolder.idArray.iterator();
            while (iter.hasNext()) {
                int nextFolderId = ((Integer)iter.next()).intValue();

                // When access is restricted, a folder outside allowedFolderIds is skipped together
                // with its whole subtree. The requirements inside it are never reached either.
                if (!AccessRights.isUnrestricted() && !AccessRights.allowedFolderIds.contains(nextFolderId)) {
                    continue;
                }

                int nextFolderType = 3;

                // An id listed as a child but absent from the folder map is skipped without a
                // trace message, unlike missing item data further down.
                CNameAndIdArrayDescriptor nextFolder = (CNameAndIdArrayDescriptor)allRequirementFolders.get(nextFolderId);
                if (nextFolder == null) {
                    continue;
                }
                FilterableTreeNode node1 = new FilterableTreeNode(new RequirementNode((short)nextFolderType, nextFolderId, nextFolder.name));
                parentNode.add(node1);
                // Indexing uses code 4 for both requirement folders and requirements, so this
                // branch's nodes share one code.
                indexNode((short)4, node1);

                nextFolder = (CNameAndIdArrayDescriptor)allRequirementFolders.get(nextFolderId);
                if (nextFolder != null) {
                    addRequirementFolders(allRequirementFolders, taskFolderItemIds, requirementData, requirementSpecificationData, nextFolderId, nextFolder, node1);
                }
            }
        }

        // Only folders with an entry in taskFolderItemIds hold requirements, and a folder without
        // one contributes only subfolders.
        CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)taskFolderItemIds.get(parentFolderId);
        if (folder != null) {
            CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "      folder: " + folder);

            Iterator iter = folder.idArray.iterator();
            while (iter.hasNext()) {
                int nextRequirementId = ((Integer)iter.next()).intValue();

                // A requirement id with no ItemData is logged at trace level 1 and left out of the
                // tree, while its siblings are still added.
                ItemData data = (ItemData)requirementData.get(nextRequirementId);
                if (data == null) {
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "missing requirement data " + nextRequirementId);
                    continue;
                }
                CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "         requirement: " + data);

                // Specification links are optional. A requirement without an entry gets a new
                // empty ArrayList, so getSpecificationOrTestIds below has a list to return.
                CIdArrayDescriptor requirementSpecifications = (CIdArrayDescriptor)requirementSpecificationData.get(nextRequirementId);
                CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "         specifications: " + requirementSpecifications);

                RequirementNode test = new RequirementNode((short)4, nextRequirementId, data.name, data.description, data.priority, data.factor, requirementSpecifications != null ? requirementSpecifications.idArray : new ArrayList());

                // Each leaf counts itself as one requirement, and its specification count equals
                // the number of linked ids, for example 3 links give 3.
                test.setNbRequirements(1);
                test.setNbSpecificationOrTests(test.getSpecificationOrTestIds().size());
                // The priority weight goes into the timestamp field and weight times factor goes
                // into the ratio field. These reuse time and ratio slots to carry the values the
                // level is computed from.
                test.setTimestamp((long)RequirementPriorities.getPriorityWeight(data.priority));
                test.setRatio((double)(RequirementPriorities.getPriorityWeight(data.priority) * data.factor));
                // With a nonzero weight the quotient reduces to the factor, so the level is the
                // factor rounded up. For example, weight 4 and factor 3 give ratio 12, timestamp 4
                // and level ceil(3) = 3.
                short requirementLevel = (short)java.lang.Math.ceil(test.getRatio() / test.getTimestamp());
                test.setLevel(requirementLevel);

                FilterableTreeNode node1 = new FilterableTreeNode(test);
                parentNode.add(node1);

                indexNode((short)4, node1);
            }
        }
    }

    /**
     * Creates one specification root per key of teamFoldersInGeneralPlanning and fills each root
     * through addSpecificationFolders. Keys are read from a HashMap, so the order of the roots
     * follows the map's iteration order, not the numeric id order.
     */
    private void addSpecificationRoots(HashMap teamFoldersInGeneralPlanning, HashMap allSpecificationFolders, HashMap taskFolderItemIds, HashMap specificationData, HashMap testData, FilterableTreeNode topNode) {
        Iterator iter = teamFoldersInGeneralPlanning.keySet().iterator();
        while (iter.hasNext()) {
            int teamId = ((Integer)iter.next()).intValue();

            // Ids up to 1 and the id 4 never become specification roots. The test plan roots
            // exclude 9 instead of 4.
            if (teamId <= 1) {
                continue;
            }
            if (teamId == 4) {
                continue;
            }
            if (!AccessRights.isUnrestricted() && !AccessRights.allowedFolderIds.contains(teamId)) {
                continue;
            }

            // The key must also exist in allSpecificationFolders, or no root is made for it.
            CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)allSpecificationFolders.get(teamId);
            if (folder == null) {
                continue;
            }
            CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "   rootFolder: " + folder);

            int nextFolderType = 3;
            FilterableTreeNode node1 = new FilterableTreeNode(new SpecificationNode((short)nextFolderType, teamId, folder.name));
            topNode.add(node1);
            indexNode((short)5, node1);

            // The root folder's own id is passed as parentFolderId, so specifications stored
            // directly in the root are added after its subfolders.
            addSpecificationFolders(allSpecificationFolders, taskFolderItemIds, specificationData, testData, teamId, folder, node1);
        }
    }

    /**
     * Mirrors addRequirementFolders for specifications: it recurses into the subfolders, then
     * appends the specification leaves that taskFolderItemIds lists for parentFolderId. Every
     * node, folder or leaf, is indexed with code 5.
     */
    private void addSpecificationFolders(HashMap allSpecificationFolders, HashMap taskFolderItemIds, HashMap specificationData, HashMap testData, int parentFolderId, CNameAndIdArrayDescriptor parentFolder, FilterableTreeNode parentNode) {
        if (parentFolder.idArray != null) {
            Iterator iter = parentFolder.idArray.iterator();
            while (iter.hasNext()) {
                int nextFolderId = ((Integer)iter.next()).intValue();

                if (!AccessRights.isUnrestricted() && !AccessRights.allowedFolderIds.contains(nextFolderId)) {
                    continue;
                }

                int nextFolderType = 3;

                CNameAndIdArrayDescriptor nextFolder = (CNameAndIdArrayDescriptor)allSpecificationFolders.get(nextFolderId);
                if (nextFolder == null) {
                    continue;
                }
                FilterableTreeNode node1 = new FilterableTreeNode(new SpecificationNode((short)nextFolderType, nextFolderId, nextFolder.name));
                parentNode.add(node1);
                indexNode((short)5, node1);

                nextFolder = (CNameAndIdArrayDescriptor)allSpecificationFolders.get(nextFolderId);
                if (nextFolder != null) {
                    addSpecificationFolders(allSpecificationFolders, taskFolderItemIds, specificationData, testData, nextFolderId, nextFolder, node1);
                }
            }
        }

        // Specification ids for this folder. Each id must also exist in specificationData, or it
        // is traced and skipped.
        CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)taskFolderItemIds.get(parentFolderId);
        if (folder != null) {
            CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "      folder: " + folder);

            Iterator iter = folder.idArray.iterator();
            while (iter.hasNext()) {
                int nextSpecificationId = ((Integer)iter.next()).intValue();

                ItemData data = (ItemData)specificationData.get(nextSpecificationId);
                if (data == null) {
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "missing specification data " + nextSpecificationId);
                    continue;
                }
                CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "         specification: " + data);

                // The linked test ids are optional, and a specification without them gets an empty
                // list, so its test count below is 0.
                CIdArrayDescriptor specificationTests = (CIdArrayDescriptor)testData.get(nextSpecificationId);
                CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "         tests: " + specificationTests);

                SpecificationNode test = new SpecificationNode((short)5, nextSpecificationId, data.name, data.description, data.priority, data.factor, specificationTests != null ? specificationTests.idArray : new ArrayList());
                test.setNbSpecifications(1);
                test.setNbTests(test.getTestIds().size());
                // The end time carries the priority weight and the start time carries weight times
                // factor. The product is truncated toward zero when it is cast to long.
                test.setEndTime((long)SpecificationPriorities.getPriorityWeight(data.priority));
                test.setStartTime((long)(SpecificationPriorities.getPriorityWeight(data.priority) * data.factor));
                // The level is start divided by end, rounded up. For example, weight 5 and factor
                // 2 give start 10, end 5 and level 2.
                short specLevel = (short)java.lang.Math.ceil(test.getStartTime() / test.getEndTime());
                test.setSpecLevel(specLevel);

                FilterableTreeNode node1 = new FilterableTreeNode(test);
                parentNode.add(node1);

                indexNode((short)5, node1);
            }
        }
    }

    /**
     * Creates one test plan root per key of teamFoldersInGeneralPlanning, using descriptors from
     * allProjectFolders. The remaining maps are passed unchanged through addTestPlanFolders down
     * to the project, sprint and task levels.
     */
    private void addTestPlanRoots(HashMap teamFoldersInGeneralPlanning, HashMap allProjectFolders, HashMap taskFolderItemIds, HashMap projectData, HashMap beginningFolderIds, HashMap sprintFolderItemIds, HashMap sprintItems, HashMap taskFolderItems, HashMap taskItems, FilterableTreeNode topNode) {
        Iterator iter = teamFoldersInGeneralPlanning.keySet().iterator();
        while (iter.hasNext()) {
            int teamId = ((Integer)iter.next()).intValue();

            if (teamId <= 1) {
                continue;
            }
            // Ids up to 1 and the id 9 are excluded here, which is a different exclusion from the
            // specification roots, even though both read the same key map.
            if (teamId == 9) {
                continue;
            }
            if (!AccessRights.isUnrestricted() && !AccessRights.allowedFolderIds.contains(teamId)) {
                continue;
            }

            CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)allProjectFolders.get(teamId);
            if (folder == null) {
                continue;
            }
            CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "   rootFolder: " + folder);

            // Root folders get node type 3 and index code 6, the code shared by the whole test
            // plan branch.
            FilterableTreeNode node1 = new FilterableTreeNode(new ProjectNode((short)3, teamId, folder.name));
            topNode.add(node1);
            indexNode((short)6, node1);

            addTestPlanFolders(allProjectFolders, taskFolderItemIds, projectData, beginningFolderIds, sprintFolderItemIds, sprintItems, taskFolderItems, taskItems, teamId, folder, node1);
        }
    }

    /**
     * Recursively adds test plan folders (type 3) and then the projects listed for parentFolderId.
     * Each project node gets two kinds of children, in this order: its top task folders (type 29)
     * with their contents, then its sprints (type 28).
     */
    private void addTestPlanFolders(HashMap allProjectFolders, HashMap taskFolderItemIds, HashMap projectData, HashMap beginningFolderIds, HashMap sprintFolderItemIds, HashMap sprintItems, HashMap taskFolderItems, HashMap taskItems, int parentFolderId, CNameAndIdArrayDescriptor parentFolder, FilterableTreeNode parentNode) {
        if (parentFolder.idArray != null) {
            Iterator iter = parentFolder.idArray.iterator();
            while (iter.hasNext()) {
                int nextFolderId = ((Integer)iter.next()).intValue();

                if (!AccessRights.isUnrestricted() && !AccessRights.allowedFolderIds.contains(nextFolderId)) {
                    continue;
                }

                int nextFolderType = 3;

                CNameAndIdArrayDescriptor nextFolder = (CNameAndIdArrayDescriptor)allProjectFolders.get(nextFolderId);
                if (nextFolder == null) {
                    continue;
                }
                FilterableTreeNode node1 = new FilterableTreeNode(new ProjectNode((short)nextFolderType, nextFolderId, nextFolder.name));
                parentNode.add(node1);
                indexNode((short)6, node1);

                nextFolder = (CNameAndIdArrayDescriptor)allProjectFolders.get(nextFolderId);
                if (nextFolder != null) {
                    addTestPlanFolders(allProjectFolders, taskFolderItemIds, projectData, beginningFolderIds, sprintFolderItemIds, sprintItems, taskFolderItems, taskItems, nextFolderId, nextFolder, node1);
                }
            }
        }

        // Project ids for this folder come from taskFolderItemIds, and the project names come from
        // projectData.
        CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)taskFolderItemIds.get(parentFolderId);
        if (folder != null) {
            CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "      folder: " + folder);

            Iterator iter = folder.idArray.iterator();
            while (iter.hasNext()) {
                int projectId = ((Integer)iter.next()).intValue();

                // A project id without a name descriptor is traced at level 1 and skipped along
                // with all its folders and sprints.
                CNameDescriptor projectDescriptor = (CNameDescriptor)projectData.get(projectId);
                if (projectDescriptor == null) {
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "missing project data " + projectId);
                    continue;
                }
                String name = projectDescriptor.name;
                CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "            project: " + projectId + " " + name);

                // Projects get node type 26, which sets them apart from plain folders (3), task
                // folders (29), sprints (28) and tasks (27).
                int nextFolderType = 26;
                FilterableTreeNode node1 = new FilterableTreeNode(new ProjectNode((short)nextFolderType, projectId, name));
                parentNode.add(node1);

                indexNode((short)6, node1);

                // beginningFolderIds maps a project id to the ids of its top-level task folders. A
                // project without an entry gets no folder children, though its sprints are still
                // added.
                CIdArrayDescriptor firstFolders = (CIdArrayDescriptor)beginningFolderIds.get(projectId);
                if (firstFolders != null) {
                    Iterator iter1 = firstFolders.idArray.iterator();
                    while (iter1.hasNext()) {
                        int firstFolderId = ((Integer)iter1.next()).intValue();

                        // Top task folders pass through the same access filter as the other
                        // folders, and a denied one hides its whole task subtree.
                        if (!AccessRights.isUnrestricted() && !AccessRights.allowedFolderIds.contains(firstFolderId)) {
                            continue;
                        }

                        CNameAndIdArrayDescriptor firstFolder = (CNameAndIdArrayDescriptor)allProjectFolders.get(firstFolderId);
                        if (firstFolder == null) {
                            continue;
                        }
                        CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "            project root folder: " + firstFolder);

                        int nextFirstFolderType = 29;
                        FilterableTreeNode node2 = new FilterableTreeNode(new ProjectNode((short)nextFirstFolderType, firstFolderId, firstFolder.name));

                        node1.add(node2);

                        indexNode((short)6, node2);

                        // The task subtree reads its item lists from taskFolderItems, not from the
                        // project-level taskFolderItemIds map.
                        addTaskFolders(allProjectFolders, taskFolderItems, taskItems, firstFolderId, firstFolder, node2);
                    }
                }

                if (projectDescriptor == null) {
                    continue;
                }

                // Sprint ids per project come from sprintFolderItemIds, and the sprint details
                // come from sprintItems. Sprints are added as flat children with no further
                // nesting.
                CNameAndIdArrayDescriptor firstSprints = (CNameAndIdArrayDescriptor)sprintFolderItemIds.get(projectId);
                if (firstSprints != null) {
                    Iterator iter1 = firstSprints.idArray.iterator();
                    while (iter1.hasNext()) {
                        int firstSprintId = ((Integer)iter1.next()).intValue();

                        // Sprints are not checked against AccessRights. Only missing SprintData
                        // causes one to be skipped, with a level 1 trace.
                        SprintData firstSprint = (SprintData)sprintItems.get(firstSprintId);
                        if (firstSprint == null) {
                            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "missing sprint data " + firstSprintId);
                            continue;
                        }
                        CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "            sprint: " + firstSprint);

                        int nextFirstSprintType = 28;
                        // This ProjectNode constructor also receives the sprint status next to the
                        // name.
                        FilterableTreeNode node3 = new FilterableTreeNode(new ProjectNode((short)nextFirstSprintType, firstSprintId, firstSprint.name, firstSprint.status));

                        node1.add(node3);

                        indexNode((short)6, node3);

                    }
                }

            }
        }
    }

    /**
     * Recursively adds task folders (type 29) under parentNode, then the tasks stored for
     * parentFolderId in taskFolderItemIds. Folder descriptors come from
     * allFolderDescriptorsInProject, which is the same project folder map the test plan levels
     * use.
     */
    private void addTaskFolders(HashMap allFolderDescriptorsInProject, HashMap taskFolderItemIds, HashMap taskItems, int parentFolderId, CNameAndIdArrayDescriptor parentFolder, FilterableTreeNode parentNode) {
        if (parentFolder.idArray != null) {
            Iterator iter = parentFolder.idArray.iterator();
            while (iter.hasNext()) {
                int nextFolderId = ((Integer)iter.next()).intValue();

                if (!AccessRights.isUnrestricted() && !AccessRights.allowedFolderIds.contains(nextFolderId)) {
                    continue;
                }

                // Folders below a project's top task folder keep type 29, so every level of the
                // task tree shares one folder type.
                int nextFolderType = 29;

                CNameAndIdArrayDescriptor nextFolder = (CNameAndIdArrayDescriptor)allFolderDescriptorsInProject.get(nextFolderId);
                if (nextFolder == null) {
                    continue;
                }
                FilterableTreeNode node1 = new FilterableTreeNode(new ProjectNode((short)nextFolderType, nextFolderId, nextFolder.name));
                parentNode.add(node1);
                indexNode((short)6, node1);

                nextFolder = (CNameAndIdArrayDescriptor)allFolderDescriptorsInProject.get(nextFolderId);
                if (nextFolder != null) {
                    addTaskFolders(allFolderDescriptorsInProject, taskFolderItemIds, taskItems, nextFolderId, nextFolder, node1);
                }
            }
        }

        // Tasks are added after all the subfolders of the same folder, and each task id must have
        // TaskData, or it is traced and skipped.
        CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)taskFolderItemIds.get(parentFolderId);
        if (folder != null) {
            CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "            folder: " + folder);

            Iterator iter = folder.idArray.iterator();
            while (iter.hasNext()) {
                int nextTaskId = ((Integer)iter.next()).intValue();

                TaskData data = (TaskData)taskItems.get(nextTaskId);
                if (data == null) {
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "missing task data " + nextTaskId);
                    continue;
                }
                CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "               task: " + data);

                // Task nodes use type 27 and pass -1 in the extra short slot, along with the name,
                // description and status.
                FilterableTreeNode node1 = new FilterableTreeNode(new ProjectNode((short)27, nextTaskId, (short)-1, data.name, data.description, data.status));
                parentNode.add(node1);

                indexNode((short)6, node1);
            }
        }
    }

    /**
     * Creates one node per key of teams (type 2), then one node per root folder of that team (type
     * 3), and fills each folder through addTestFolders. Team iteration follows the HashMap order,
     * and team names are read from the same teams map.
     */
    private void addTestRoots(HashMap teams, HashMap teamFolders, HashMap allFolderDescriptorsInTeam, HashMap testData, HashMap testAttributeData, HashMap environmentTestAttributeData, HashMap platformTestAttributeData, HashMap testAnalysisData, FilterableTreeNode parentNode) {
        Iterator iter = teams.keySet().iterator();
        while (iter.hasNext()) {
            int teamId = ((Integer)iter.next()).intValue();

            // Teams are filtered against allowedTeamIds, while their folders are filtered further
            // down against allowedFolderIds, so both lists must permit a path before it shows.
            if (!AccessRights.isUnrestricted() && !AccessRights.allowedTeamIds.contains(teamId)) {
                continue;
            }

            // Ids up to 1 never become team nodes, even when access is unrestricted.
            if (teamId <= 1) {
                continue;
            }

            int nextTeamType = 2;

            // Every key read from teams is used to fetch its own value, so the descriptor is
            // present unless the map holds a null value.
            CNameDescriptor nameDescriptor = (CNameDescriptor)teams.get(teamId);
            TestNodeData2 testNodeData = new TestNodeData2((short)nextTeamType, teamId, nameDescriptor.name);

            FilterableTreeNode node1 = new FilterableTreeNode(testNodeData);
            parentNode.add(node1);

            indexNode((short)7, node1);


            // teamFolders maps a team id to its root folder ids. A team without an entry still
            // appears, as an empty node.
            CIdArrayDescriptor teamFolderIds = (CIdArrayDescriptor)teamFolders.get(teamId);
            if (teamFolderIds != null) {
                Iterator iter1 = teamFolderIds.idArray.iterator();
                while (iter1.hasNext()) {
                    int teamFolderId = ((Integer)iter1.next()).intValue();

                    // Root folder ids up to 1 are skipped, matching the id rule used for teams and
                    // the other roots.
                    if (teamFolderId <= 1) {
                        continue;
                    }

                    if (!AccessRights.isUnrestricted() && !AccessRights.allowedFolderIds.contains(teamFolderId)) {
                        continue;
                    }

                    int nextTeamFolderType = 3;

                    CNameAndIdArrayDescriptor teamFolder = (CNameAndIdArrayDescriptor)allFolderDescriptorsInTeam.get(teamFolderId);
                    if (teamFolder == null) {
                        continue;
                    }
                    CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "   rootFolder: " + teamFolder);

                    TestNodeData2 teamFolderNodeData = new TestNodeData2((short)nextTeamFolderType, teamFolderId, teamFolder.name);

                    FilterableTreeNode node2 = new FilterableTreeNode(teamFolderNodeData);
                    node1.add(node2);
                    indexNode((short)7, node2);

                    // The arguments fill addTestFolders' parameters by position. The first map
                    // after the folder map is therefore used as its item-list map, and each later
                    // map moves one parameter along.
                    addTestFolders(allFolderDescriptorsInTeam, testData, testAttributeData, environmentTestAttributeData, platformTestAttributeData, testAnalysisData, teamFolderId, teamFolder, node2);
                }
            }
        }
    }

    /**
     * Appends to requirementIds every item id stored under currentFolderId and all of its
     * descendant folders, depth-first, with the items of the deepest folders first.
     * currentFolderId and each child id must have a descriptor in allFolderDescriptorsInProject,
     * because the lookup result is dereferenced without a null check.
     */
    private void collectFolderIds(HashMap allFolderDescriptorsInProject, HashMap taskFolderItemIds, int currentFolderId, Vector requirementIds) {
        CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)allFolderDescriptorsInProject.get(currentFolderId);
        if (folder.idArray != null) {
            Iterator iter = folder.idArray.iterator();
            while (iter.hasNext()) {
                int nextFolderId = ((Integer)iter.next()).intValue();
                // Only a folder that lists itself as its own child is skipped. The child lists
                // otherwise have to form a tree, or the recursion does not end.
                if (nextFolderId != currentFolderId) {
                    collectFolderIds(allFolderDescriptorsInProject, taskFolderItemIds, nextFolderId, requirementIds);
                }
            }
        }

        // The item ids are appended after the recursion. For example, a folder holding item 7 with
        // one subfolder holding item 9 yields 9 and then 7.
        folder = (CNameAndIdArrayDescriptor)taskFolderItemIds.get(currentFolderId);
        if (folder != null) {
            CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "      folder: " + folder);

            Iterator iter = folder.idArray.iterator();
            while (iter.hasNext()) {
                int nextFolderId = ((Integer)iter.next()).intValue();
                // The Vector keeps duplicates, so an item listed under two folders is added twice.
                requirementIds.add(Integer.valueOf(nextFolderId));
            }
        }
    }

    /**
     * For each folder id in folderIds, in order, appends all ids found under it in testData to
     * testIds. Folders without an entry add nothing, and the results are appended to whatever
     * testIds already holds.
     */
    private void collectTestIds(HashMap testData, Vector folderIds, Vector testIds) {
        for (int i = 0; i < folderIds.size(); i++) {
            // testData is expected to map folder ids to descriptors with a non-null idArray, since
            // the array is iterated without a check.
            CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)testData.get(((Integer)folderIds.get(i)).intValue());
            if (folder != null) {
                CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "      test: " + folder);
                Iterator iter = folder.idArray.iterator();
                while (iter.hasNext()) {
                    int nextTestId = ((Integer)iter.next()).intValue();
                    testIds.add(Integer.valueOf(nextTestId));
                }
            }
        }
    }

    /**
     * Recursively adds test folders (type 3) under parentNode, then one leaf per test id stored
     * for parentFolderId in taskFolderItemIds. Each leaf's attributes are merged from the three
     * attribute maps. Every node is indexed with code 7.
     */
    private void addTestFolders(HashMap allFolderDescriptorsInTeam, HashMap taskFolderItemIds, HashMap testData, HashMap testAttributeData, HashMap environmentTestAttributeData, HashMap platformTestAttributeData, int parentFolderId, CNameAndIdArrayDescriptor parentFolder, FilterableTreeNode parentNode) {
        if (parentFolder.idArray != null) {
            Iterator iter = parentFolder.idArray.iterator();
            while (iter.hasNext()) {
                int nextFolderId = ((Integer)iter.next()).intValue();

                if (!AccessRights.isUnrestricted() && !AccessRights.allowedFolderIds.contains(nextFolderId)) {
                    continue;
                }

                int nextFolderType = 3;

                CNameAndIdArrayDescriptor nextFolder = (CNameAndIdArrayDescriptor)allFolderDescriptorsInTeam.get(nextFolderId);
                if (nextFolder == null) {
                    continue;
                }

                TestNodeData2 testNodeData = new TestNodeData2((short)nextFolderType, nextFolderId, nextFolder.name);

                FilterableTreeNode node1 = new FilterableTreeNode(testNodeData);
                parentNode.add(node1);

                indexNode((short)7, node1);

                nextFolder = (CNameAndIdArrayDescriptor)allFolderDescriptorsInTeam.get(nextFolderId);
                if (nextFolder != null) {
                    addTestFolders(allFolderDescriptorsInTeam, taskFolderItemIds, testData, testAttributeData, environmentTestAttributeData, platformTestAttributeData, nextFolderId, nextFolder, node1);
                }
            }
        }

        // Test ids for this folder. An id whose TestData is missing is traced at level 1 and left
        // out, and its siblings are kept.
        CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)taskFolderItemIds.get(parentFolderId);
        if (folder != null) {
            CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "      folder: " + folder);

            Iterator iter = folder.idArray.iterator();
            while (iter.hasNext()) {
                int nextTestId = ((Integer)iter.next()).intValue();

                TestData data = (TestData)testData.get(nextTestId);
                if (data == null) {
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "missing test data " + nextTestId);
                    continue;
                }

                // Any of the three attribute sets may be absent, and each one missing simply
                // contributes no keys.
                AttributeSet attributeData = (AttributeSet)testAttributeData.get(nextTestId);
                AttributeSet environmentAttributeData = (AttributeSet)environmentTestAttributeData.get(nextTestId);
                AttributeSet platformAttributeData = (AttributeSet)platformTestAttributeData.get(nextTestId);

                // merged attributes of the test, its environments and its platforms
                HashMap attributes = new HashMap();
                // The putAll calls run in the order test, environment, platform, so a later set
                // overwrites an earlier one on the same key. For example, a key present in both
                // the test and the platform sets ends up with the platform value.
                if (attributeData != null) {
                    HashMap testAttributes = attributeData.attributes;
                    attributes.putAll(testAttributes);
                }
                if (environmentAttributeData != null) {
                    HashMap testAttributes = environmentAttributeData.attributes;
                    attributes.putAll(testAttributes);
                }
                if (platformAttributeData != null) {
                    HashMap testAttributes = platformAttributeData.attributes;
                    attributes.putAll(testAttributes);
                }

                // Test leaves use node type 6 and pass -1 in the short slot, along with the merged
                // map and the description.
                TestNodeData2 testNode = new TestNodeData2((short)6, nextTestId, data.name, (short)-1, attributes, data.description);
                FilterableTreeNode node1 = new FilterableTreeNode(testNode);
                parentNode.add(node1);

                indexNode((short)7, node1);
            }
        }

    }

    /**
     * Creates one campaign root folder per key of teamFoldersInTestManagement, with descriptors
     * from allFolderDescriptorsInTeam. Each root and its map set are handed to addTestFolderNodes.
     * Roots are indexed with code 8.
     */
    private void addWorkItemRoots(HashMap teamFoldersInTestManagement, HashMap allFolderDescriptorsInTeam, HashMap taskFolderItemIds, HashMap testExecutionRecordData, HashMap iterationData, HashMap testResultData, HashMap testExecutionRecordIds, HashMap testFolderId, HashMap buildRecordId, HashMap testResultId, HashMap iterationId, HashMap schedule, FilterableTreeNode topNode) {
        Iterator iter = teamFoldersInTestManagement.keySet().iterator();
        while (iter.hasNext()) {
            int folderId = ((Integer)iter.next()).intValue();

            if (folderId <= 1) {
                continue;
            }
            // Ids up to 1 and the id 6 are excluded from the campaign roots, which is again a
            // different excluded id from the other root methods.
            if (folderId == 6) {
                continue;
            }
            if (!AccessRights.isUnrestricted() && !AccessRights.allowedFolderIds.contains(folderId)) {
                continue;
            }

            CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)allFolderDescriptorsInTeam.get(folderId);
            if (folder == null) {
                continue;
            }
            CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "   rootFolder: " + folder);

            int nextFolderType = 3;
            CampaignNodeData campaignNodeData = new CampaignNodeData((short)nextFolderType, folderId, folder.name);

            FilterableTreeNode node1 = new FilterableTreeNode(campaignNodeData);
            topNode.add(node1);

            indexNode((short)8, node1);

            // The root's own id and node are passed as the starting parent, so the whole campaign
            // subtree hangs below this root node.
            addTestFolderNodes(allFolderDescriptorsInTeam, taskFolderItemIds, testExecutionRecordData, iterationData, testResultData, testExecutionRecordIds, testFolderId, buildRecordId, testResultId, iterationId, schedule, folderId, folder, node1);
        }
    }

    /**
     * Follows the same walk as collectFolderIds: it recurses into the child folders, skipping a
     * direct self-reference, and then appends the item ids of currentFolderId. The descriptor for
     * currentFolderId must exist, since its idArray is read without a null check.
     */
    private void collectSubfolderIds(HashMap allFolderDescriptorsInProject, HashMap taskFolderItemIds, int currentFolderId, Vector requirementIds) {
        CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)allFolderDescriptorsInProject.get(currentFolderId);
        if (folder.idArray != null) {
            Iterator iter = folder.idArray.iterator();
            while (iter.hasNext()) {
                int nextFolderId = ((Integer)iter.next()).intValue();
                if (nextFolderId != currentFolderId) {
                    collectSubfolderIds(allFolderDescriptorsInProject, taskFolderItemIds, nextFolderId, requirementIds);
                }
            }
        }

        // Items of the current folder are appended after those of all its descendants, so a
        // parent's ids always come after its children's ids in the Vector.
        folder = (CNameAndIdArrayDescriptor)taskFolderItemIds.get(currentFolderId);
        if (folder != null) {
            CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "      folder: " + folder);

            Iterator iter = folder.idArray.iterator();
            while (iter.hasNext()) {
                int nextFolderId = ((Integer)iter.next()).intValue();
                requirementIds.add(Integer.valueOf(nextFolderId));
            }
        }
    }

}
