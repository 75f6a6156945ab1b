package unnamed;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

/**
 * Builds SearchTreeNode trees for campaigns, defects and requirements from maps keyed by integer
 * id, showing only folders that FolderAccess lets through. Every node added is also registered
 * through addNodeByType under a per-tree type code: 8 for campaigns, 9 for defects and 4 for
 * requirements. Folder nodes in all three trees are built with kind 3.
 */
public class FolderTreeLoader implements AppConstants, IConstants, IConstantsResults, DisplayLevelsConstants, ChoiceValues {

    private Hashtable campaignFolderNames = null;
    private Hashtable bwNodes         = null;
    private Hashtable campaignScheduleNames = null;
    private Hashtable agentTreeCache = null;

    private Hashtable hTNodes = null;

    private Hashtable calendarNodes = null;

    private Hashtable defectCategoryNodes = null;

    HashMap descriptorMap;


    /**
     * Fills treeNode with the contents of folder id: first its visible subfolders (recursively),
     * then its campaigns with their sessions and schedules, then its exploratory sessions.
     * Children of a folder node therefore always appear in that order. The folder map must form a
     * tree: a folder listing one of its ancestors would recurse without end, and a child id listed
     * twice is added twice.
     */
    private void addCampaignNodes( HashMap    hashMapFolders,
                                  HashMap    hashMapTestCycles,
                                  HashMap    hashMapCampaigns,
                                  HashMap    hashMapExploratoryTestCycles,
                                  HashMap    hashMapExploratorySessions,
                                  HashMap    hashMapCampaignNameDescriptors,
                                  HashMap    hashMapScheduleIds,
                                  HashMap    hashMapScheduleNames,
                                  HashMap    hashMapScheduleNameSubfolders,
                                  HashMap    hashMapCampaignDescriptor,
                                  HashMap    hashMapCampaignQualities,
                                  int        id,
                                  CNameAndIdArrayDescriptor folder,
                                  SearchTreeNode            treeNode ) {

        // A null idArray only means there are no subfolders; the campaigns and exploratory
        // sessions of this folder are still added below.
        if ( folder.idArray != null ) {

            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {

                int folderId = integer.intValue();
                // A folder that is not visible is skipped together with its whole subtree, so
                // visible folders beneath a hidden one never appear.
                if ( ! (FolderAccess.isUnrestricted() || FolderAccess.visibleFolderIds.contains( folderId ) ) ) {
                    continue;
                }

                // The name is read from the same hashMapFolders entry that supplies this folder's
                // own children further down.
                CampaignNode    testCycleNode = new CampaignNode( (short) 3, folderId, ( (CNameAndIdArrayDescriptor)  hashMapFolders.get( folderId ) ).name );
                SearchTreeNode  treeSubNode   = new SearchTreeNode(  testCycleNode );

                treeNode.add( treeSubNode );
                // Folder, campaign, session and schedule nodes are all registered under the same
                // type code 8, whatever their node kind.
                addNodeByType(  (short) 8, treeSubNode );

                CNameAndIdArrayDescriptor childFolder = (CNameAndIdArrayDescriptor) hashMapFolders.get( folderId );
                if ( childFolder != null ) {
                    this.addCampaignNodes( hashMapFolders, hashMapTestCycles, hashMapCampaigns,  hashMapExploratoryTestCycles, hashMapExploratorySessions,
                                           hashMapCampaignNameDescriptors, hashMapScheduleIds, hashMapScheduleNames, hashMapScheduleNameSubfolders, hashMapCampaignDescriptor,
                                           hashMapCampaignQualities, folderId, childFolder, treeSubNode );
                }

            }

        }

        // The parameter is reused here: it now holds the campaign ids filed under this folder,
        // looked up by id in hashMapTestCycles.
        folder = (CNameAndIdArrayDescriptor) hashMapTestCycles.get( id );
        if ( folder != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {

                int campaignId = integer.intValue();
                CNameDescriptor campaignDescriptor = (CNameDescriptor) hashMapCampaigns.get( campaignId );
                // A campaign id without data is logged at level 1 and skipped, and its sessions
                // and schedules are dropped with it.
                if (

                    campaignDescriptor == null ) {
                    CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "missing campaign data " + campaignId );
                    continue;
                } else {
                    CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "         campaign: " + campaignDescriptor );
                }

                CampaignNode    testCycleNode = new CampaignNode( (short) 8, campaignId, campaignDescriptor.name );

                SearchTreeNode  treeSubNode   = new SearchTreeNode(  testCycleNode );
                treeNode.add( treeSubNode );
                addNodeByType(  (short) 8, treeSubNode );

                // Sessions hang directly under the campaign node and are added before any of the
                // campaign's schedules.
                CNameAndIdArrayDescriptor hashtableNameReeks = (CNameAndIdArrayDescriptor) hashMapCampaignNameDescriptors.get( campaignId );
                if ( hashtableNameReeks != null ) {
                    for ( Integer integer2 : (ArrayList<Integer>) hashtableNameReeks.idArray ) {
                        int idTestCycle = integer2.intValue();

                        SessionData testCycleDescriptor = (SessionData) hashMapCampaignDescriptor.get( idTestCycle );
                        CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "            session: " + testCycleDescriptor );

                        QualityData    testCycleQuality = null;

                        // When a quality map is given, a session with no entry gets all-zero
                        // counts, so every session node carries quality counts. When the map is
                        // null, no session gets quality counts at all.
                        if ( hashMapCampaignQualities != null ) {
                            testCycleQuality = (QualityData) hashMapCampaignQualities.get( idTestCycle );
                            if ( testCycleQuality == null ) {
                                testCycleQuality = new QualityData( 0, 0, 0, 0 );
                            }
                            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "            quality: " + testCycleQuality );
                        }

                        CampaignNode testCycleNameNode = new CampaignNode( (short) 9, idTestCycle, testCycleDescriptor.name, testCycleDescriptor.version, testCycleDescriptor.status, testCycleDescriptor.owner );
                        testCycleNameNode.setResultCounts( testCycleDescriptor.successCount, testCycleDescriptor.failureCount, testCycleDescriptor.unknownCount, testCycleDescriptor.uncompletedCount );
                        testCycleNameNode.setProgressCounts( testCycleDescriptor.doneCount, testCycleDescriptor.runningCount, testCycleDescriptor.pendingCount, testCycleDescriptor.totalCount );
                        // testCycleQuality is non-null whenever this condition holds, because of
                        // the zero default above.
                        if ( hashMapCampaignQualities != null ) {
                            testCycleNameNode.setQualityCounts( testCycleQuality.successCount, testCycleQuality.failureCount, testCycleQuality.unknownCount, testCycleQuality.uncompletedCount );
                        }

                        SearchTreeNode  treeSubSubNode = new SearchTreeNode(  testCycleNameNode );
                        treeSubNode.add( treeSubSubNode );
                        addNodeByType(  (short) 8, treeSubSubNode );
                    }
                }

                // Each schedule gets its own node under the campaign, and the schedule's sessions
                // go one level deeper, under the schedule node.
                CNameAndIdArrayDescriptor scheduleIdList = (CNameAndIdArrayDescriptor) hashMapScheduleIds.get( campaignId );
                if ( scheduleIdList != null ) {
                    for ( Integer integer2 : (ArrayList<Integer>) scheduleIdList.idArray ) {

                        int scheduleId = integer2.intValue();

                        ScheduleData scheduleData =  (ScheduleData) hashMapScheduleNames.get( scheduleId );
                        CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "            schedule: " + scheduleData );
                        CampaignNode testCycleNameNode = new CampaignNode( (short) 25, scheduleId, scheduleData.name, scheduleData.description );
                        SearchTreeNode  treeSubSubNode = new SearchTreeNode( testCycleNameNode );
                        treeSubNode.add( treeSubSubNode );
                        addNodeByType(  (short) 8, treeSubSubNode );

                        CNameAndIdArrayDescriptor hashtableNameReeks = (CNameAndIdArrayDescriptor) hashMapScheduleNameSubfolders.get( scheduleId );
                        if ( hashtableNameReeks != null ) {
                            for ( Integer integer3 : (ArrayList<Integer>) hashtableNameReeks.idArray ) {
                                int idtestCycle = integer3.intValue();

                                SessionData testCycleDescriptor = (SessionData) hashMapCampaignDescriptor.get( idtestCycle );
                                CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "               progress: " + testCycleDescriptor );
                                QualityData    testCycleQuality = null;
                                if ( hashMapCampaignQualities != null ) {
                                    testCycleQuality = (QualityData) hashMapCampaignQualities.get( idtestCycle );
                                    if ( testCycleQuality == null ) {
                                        testCycleQuality = new QualityData( 0, 0, 0, 0 );
                                    }

                                    CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "            quality: " + testCycleQuality );
                                }

                                CampaignNode sessionNameNode = new CampaignNode( (short) 9, idtestCycle, testCycleDescriptor.name, testCycleDescriptor.version, testCycleDescriptor.status, testCycleDescriptor.owner );
                                sessionNameNode.setResultCounts( testCycleDescriptor.successCount, testCycleDescriptor.failureCount, testCycleDescriptor.unknownCount, testCycleDescriptor.uncompletedCount );
                                sessionNameNode.setProgressCounts( testCycleDescriptor.doneCount, testCycleDescriptor.runningCount, testCycleDescriptor.pendingCount, testCycleDescriptor.totalCount );
                                // This is equivalent to the map null check used for campaign
                                // sessions, since the quality is only left null when the map
                                // itself is null.
                                if ( testCycleQuality != null ) {
                                    sessionNameNode.setQualityCounts( testCycleQuality.successCount, testCycleQuality.failureCount, testCycleQuality.unknownCount, testCycleQuality.uncompletedCount );
                                }
                                SearchTreeNode treeSubSubSubNode = new SearchTreeNode( sessionNameNode );
                                treeSubSubNode.add( treeSubSubSubNode );
                                addNodeByType( (short) 8, treeSubSubSubNode);
                            }
                        }
                    }
                }
            }
        }

        // Exploratory sessions are added last, as leaves directly under the folder node. An id
        // without data is logged and skipped.
        folder = (CNameAndIdArrayDescriptor) hashMapExploratoryTestCycles.get( id );
        if ( folder != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {

                int sessionId = integer.intValue();
                ExploratorySessionData     exploratorySessionDescriptor = (ExploratorySessionData) hashMapExploratorySessions.get( sessionId );
                if ( exploratorySessionDescriptor == null ) {

                    CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "missing exploratory session data " + sessionId );
                    continue;

                } else {
                    CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "         exploratory session: " + exploratorySessionDescriptor );
                }
                CampaignNode    testCycleNameNode = new CampaignNode( (short) 35,
                                                                     sessionId,
                                                                     exploratorySessionDescriptor.name,
                                                                     exploratorySessionDescriptor.version,
                                                                     exploratorySessionDescriptor.status,
                                                                     exploratorySessionDescriptor.owner );


                SearchTreeNode  treeSubNode = new SearchTreeNode(  testCycleNameNode );
                treeNode.add( treeSubNode );
                addNodeByType(  (short) 8, treeSubNode );

            }
        }
    }


    /**
     * Adds one node per visible root folder for the integrated defect tree. Ids of 1 or below and
     * id 7 are never shown as roots. Roots come from a HashMap key set, so their order in the tree
     * follows hash order, not insertion order.
     */
    private void addDefectRoots( HashMap    hashMapRootFolders,
                                 HashMap    hashtableParentReeks,
                                 HashMap    hashtableReeks,
                                 HashMap    hashtableNameReeks,
                                 SearchTreeNode                treeNode ) {
        for ( Integer integer : (Set<Integer>) hashMapRootFolders.keySet() ) {
            int id = integer.intValue();
            if ( id > 1 && id != 7  && ( FolderAccess.isUnrestricted() || FolderAccess.visibleFolderIds.contains( id ) )  ) {
                CNameAndIdArrayDescriptor rootFolder = (CNameAndIdArrayDescriptor) hashtableParentReeks.get( id );
                // A root id with no entry in the folder map is dropped without a trace message.
                if ( rootFolder == null ) {
                    continue;
                }
                CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "   rootFolder: " + rootFolder );
                SearchTreeNode  treeSubNode = new SearchTreeNode( new DefectNodeData( (short) 3, id, rootFolder.name ) );
                treeNode.add( treeSubNode );
                addNodeByType( (short) 9, treeSubNode );

                this.addIntegratedDefectFolders( hashtableParentReeks, hashtableReeks, hashtableNameReeks, id, rootFolder, treeSubNode );
            }
        }
    }

    /**
     * Recursive counterpart of addCampaignNodes for integrated defects: visible subfolders first,
     * then the defects filed under folder id as kind 10 leaves. Unlike generic defects, these
     * leaves carry status, severity and priority.
     */
    private void addIntegratedDefectFolders(    HashMap                       hashtableParentReeks,
                                                HashMap                       hashtableReeks,
                                                HashMap                       hashtableNameReeks,
                                                int                           id,
                                                CNameAndIdArrayDescriptor     folder,
                                                SearchTreeNode                treeNode) {
        if ( folder.idArray != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {
                int folderId = integer.intValue();
                // Same visibility rule as for campaign folders: a hidden folder hides everything
                // beneath it.
                if( !( FolderAccess.isUnrestricted() || FolderAccess.visibleFolderIds.contains( folderId ) )  ) {
                    continue;
                }

                SearchTreeNode  treeSubNode = new SearchTreeNode( new DefectNodeData( (short) 3, folderId, ((CNameAndIdArrayDescriptor)  hashtableParentReeks.get( folderId ) ).name ) );
                treeNode.add( treeSubNode );
                addNodeByType( (short) 9, treeSubNode );

                CNameAndIdArrayDescriptor childFolder = (CNameAndIdArrayDescriptor) hashtableParentReeks.get( folderId );
                if ( childFolder != null ) {
                    this.addIntegratedDefectFolders( hashtableParentReeks, hashtableReeks, hashtableNameReeks, folderId, childFolder, treeSubNode );
                }
            }
        }

        // The parameter is reused to hold the defect ids filed under this folder, keyed by the
        // folder id.
        folder = (CNameAndIdArrayDescriptor) hashtableReeks.get( id );
        if ( folder != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for (Integer integer : (ArrayList<Integer>) folder.idArray) {
                int idIntegratedDefect = (integer).intValue();
                DefectData integratedDefectDescriptor = (DefectData) hashtableNameReeks.get(idIntegratedDefect);
                // A defect id without data is logged at level 1 and left out of the tree.
                if (integratedDefectDescriptor == null) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "missing defect data " + idIntegratedDefect);
                    continue;
                } else {
                    CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         integrated defect: " + integratedDefectDescriptor);
                }
                SearchTreeNode treeSubSubNode = new SearchTreeNode(new DefectNodeData((short) 10, idIntegratedDefect, integratedDefectDescriptor.name, integratedDefectDescriptor.status, integratedDefectDescriptor.severity, integratedDefectDescriptor.priority));
                treeNode.add(treeSubSubNode);
                addNodeByType((short) 9, treeSubSubNode);
            }
        }
    }

    /**
     * Adds one node per visible root folder for the requirement tree. Ids of 1 or below and id 3
     * are never shown as roots. As with the defect roots, root order follows HashMap key order.
     */
    private void addRequirementRoots( HashMap    hashMapRootFolders,
                                      HashMap    hashMapFolders,
                                      HashMap    hashMapFolderGenericRequirements,
                                      HashMap    hashMapGenericRequirements,
                                      HashMap    hashMapGenericRequirementSpecificationIds,
                                      SearchTreeNode                treeNode ) {

        // These dumps go to standard error on every call, independent of the CTraceUtils trace
        // level.
        System.err.println( "- - - hashmapRootFolders                             = " + hashMapRootFolders );
        System.err.println( "- - - hashMapFolders                                 = " + hashMapFolders );
        System.err.println( "- - - hashMapFolderGenericRequirements               = " + hashMapFolderGenericRequirements );
        System.err.println( "- - - hashMapGenericRequirements                     = " + hashMapGenericRequirements );
        System.err.println( "- - - hashMapGenericRequirementSpecificationsOrTests = " + hashMapGenericRequirementSpecificationIds );

        for ( Integer integer : (Set<Integer>) hashMapRootFolders.keySet() ) {
            int rootId = integer.intValue();
            if ( rootId > 1 && rootId != 3  && ( FolderAccess.isUnrestricted() || FolderAccess.visibleFolderIds.contains( rootId ) ) ) {
                CNameAndIdArrayDescriptor rootFolder = (CNameAndIdArrayDescriptor) hashMapFolders.get( rootId );
                if ( rootFolder == null ) {
                    continue;
                }
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   rootFolder: " + rootFolder);
                SearchTreeNode treeSubNode = new SearchTreeNode(new RequirementNodeData((short) 3, rootId, rootFolder.name));
                treeNode.add(treeSubNode);
                addNodeByType((short) 4, treeSubNode);
                this.addDocumentSubtree( hashMapFolders, hashMapFolderGenericRequirements, hashMapGenericRequirements, hashMapGenericRequirementSpecificationIds, rootId, rootFolder, treeSubNode );
            }
        }
    }

    /**
     * Recursive builder for a requirement folder: visible subfolders first, then one kind 4 leaf
     * per requirement filed under folder id. Requirements without data in
     * hashMapGenericRequirements are logged and skipped.
     */
    private void addDocumentSubtree(HashMap    hashMapFolders,
                                    HashMap    hashMapFolderGenericRequirements,
                                    HashMap    hashMapGenericRequirements,
                                    HashMap    hashMapGenericRequirementSpecificationIds,
                                    int        id,
                                    CNameAndIdArrayDescriptor folder,
                                    SearchTreeNode                treeNode ) {

        if ( folder.idArray != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {
                int folderId = integer.intValue();
                if ( ! ( FolderAccess.isUnrestricted() || FolderAccess.visibleFolderIds.contains( folderId ) )  ) {
                    continue;
                }
                SearchTreeNode  treeSubNode = new SearchTreeNode( new RequirementNodeData( (short) 3, folderId, ((CNameAndIdArrayDescriptor)  hashMapFolders.get( folderId ) ).name ) );
                treeNode.add( treeSubNode );
                addNodeByType( (short) 4, treeSubNode );

                CNameAndIdArrayDescriptor childFolder = (CNameAndIdArrayDescriptor) hashMapFolders.get( folderId );
                if ( childFolder != null ) {
                    this.addDocumentSubtree( hashMapFolders, hashMapFolderGenericRequirements, hashMapGenericRequirements, hashMapGenericRequirementSpecificationIds, folderId, childFolder, treeSubNode  );
                }
            }
        }

        folder = (CNameAndIdArrayDescriptor) hashMapFolderGenericRequirements.get( id );
        if ( folder != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {

                int idGenericRequirement = integer.intValue();
                CIdDescriptor    genericRequirementDescriptor = (CIdDescriptor) hashMapGenericRequirements.get( idGenericRequirement );
                if ( genericRequirementDescriptor == null ) {
                    CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "missing requirement data " + idGenericRequirement );
                    continue;
                } else {
                    CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "         generic requirement: " + genericRequirementDescriptor );
                }

                CIdArrayDescriptor    specificationsOrTests = (CIdArrayDescriptor) hashMapGenericRequirementSpecificationIds.get( idGenericRequirement );
                CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "         specifications or tests: " + specificationsOrTests );

                // With no entry in the specification map, v stays an empty list rather than null,
                // and created stays 0.
                ArrayList v = new ArrayList();
                int created = 0;
                if ( specificationsOrTests != null ) {
                    v = specificationsOrTests.idArray;
                    if ( v.size() > 0 ) {
                        // created is always either 0 or 100: 100 as soon as the requirement has at
                        // least one covering id.
                        created = 100;
                    }
                }

                // The label is the descriptor id wrapped in braces, not a name.
                RequirementNodeData  requirementNodeData = new RequirementNodeData( (short) 4, idGenericRequirement, "{" + genericRequirementDescriptor.id  + "}", (short) -1, (short) 20, (short) created, v );
                // Each leaf counts as exactly one requirement.
                requirementNodeData.setRequirementCount( 1 );
                requirementNodeData.setCoveredCount( requirementNodeData.getCoveringIds().size() );
                requirementNodeData.setWeight( (long) BlueprintWeights.getWeight( (short) 20 ) );
                // With getWeight(20) = 3 and created = 100, the weighted coverage is 300.0 and the
                // coverage is ceil(300.0 / 3) = 100. The coverage therefore always equals created,
                // except that a weight of 0 gives 0/0 = NaN, which the short cast turns into 0.
                requirementNodeData.setWeightedCoverage( (double) ( created * ( BlueprintWeights.getWeight( (short) 20 ) ) ) );
                // coverage is the weighted coverage divided by the weight, rounded up
                requirementNodeData.setCoverage( (short) ( Math.ceil( requirementNodeData.getWeightedCoverage() / requirementNodeData.getWeight() ) ) );
                SearchTreeNode  treeSubNode = new SearchTreeNode( requirementNodeData );
                treeNode.add( treeSubNode );

                addNodeByType( (short) 4, treeSubNode );
            }
        }
    }

    /**
     * Same root selection as addDefectRoots: ids of 1 or below and id 7 are excluded, missing
     * folders are skipped, and order follows the key set. Only the leaf content differs.
     */
    private void addGenericDefectRoots(  HashMap    hashMapRootFolders,
                                       HashMap    hashtableParentReeks,
                                       HashMap    hashtableReeks,
                                       HashMap    hashtableNameReeks,
                                       SearchTreeNode                treeNode ) {
        for ( Integer integer : (Set<Integer>) hashMapRootFolders.keySet() ) {
            int id = integer.intValue();
            if ( id > 1 && id != 7 && ( FolderAccess.isUnrestricted() || FolderAccess.visibleFolderIds.contains( id ) ) ) {
                CNameAndIdArrayDescriptor rootFolder = (CNameAndIdArrayDescriptor) hashtableParentReeks.get( id );
                if ( rootFolder == null ) {
                    continue;
                }
                CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "   rootFolder: " + rootFolder );
                SearchTreeNode  treeSubNode = new SearchTreeNode( new DefectNodeData( (short) 3, id, rootFolder.name ) );
                treeNode.add( treeSubNode );
                addNodeByType( (short) 9, treeSubNode );

                this.addGenericDefectFolders( hashtableParentReeks, hashtableReeks, hashtableNameReeks, id, rootFolder, treeSubNode );

            }
        }
    }

    /**
     * Recursive builder for generic defects: visible subfolders first, then one kind 10 leaf per
     * defect filed under folder id. Defects missing from hashtableNameReeks are logged and
     * skipped.
     */
    private void addGenericDefectFolders(HashMap    hashtableParentReeks,
                                         HashMap    hashtableReeks,
                                         HashMap    hashtableNameReeks,
                                         int        id,
                                         CNameAndIdArrayDescriptor folder,
                                         SearchTreeNode                treeNode) {
        if ( folder.idArray != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {

                int folderId = integer.intValue();
                if ( ! ( FolderAccess.isUnrestricted() || FolderAccess.visibleFolderIds.contains( folderId ) )  ) {
                    continue;
                }
                SearchTreeNode  treeSubNode = new SearchTreeNode( new DefectNodeData( (short) 3, folderId, ((CNameAndIdArrayDescriptor)  hashtableParentReeks.get( folderId ) ).name ) );
                treeNode.add( treeSubNode );
                addNodeByType( (short) 9, treeSubNode );
                CNameAndIdArrayDescriptor childFolder = (CNameAndIdArrayDescriptor) hashtableParentReeks.get( folderId );
                if ( childFolder != null )
                    this.addGenericDefectFolders( hashtableParentReeks, hashtableReeks, hashtableNameReeks, folderId, childFolder, treeSubNode );
            }
        }

        folder = (CNameAndIdArrayDescriptor) hashtableReeks.get( id );
        if ( folder != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {

                int idGenericDefect = integer.intValue();
                CIdDescriptor    genericDefectDescriptor = (CIdDescriptor) hashtableNameReeks.get( idGenericDefect );
                if ( genericDefectDescriptor == null ) {
                    CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "missing defect data " + idGenericDefect );
                    continue;
                } else {
                    CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "         generic defect: " + genericDefectDescriptor );
                }
                // Generic defect leaves carry only the descriptor id in braces, with no status,
                // severity or priority.
                SearchTreeNode  treeSubSubNode = new SearchTreeNode( new DefectNodeData((short) 10, idGenericDefect, "{" + genericDefectDescriptor.id + "}" ) );
                treeNode.add( treeSubSubNode );
                addNodeByType( (short) 9, treeSubSubNode );
            }
        }
    }
}
