/*
 * Builds filterable trees of folders and their contents from id-keyed maps supplied by the caller.
 * There is a campaign tree holding campaigns, their sessions, schedules with their own sessions,
 * and exploratory sessions; two defect trees; and a requirement tree. Each Roots method walks the
 * keys of a root-folder map, drops excluded or unpermitted ids, adds a root node and hands it to
 * the matching recursive Folder method. Each folder method first recurses depth-first into
 * permitted child folders, then appends the items listed for its own folder id, so subfolders
 * precede items among a node's children. Every node created is passed to indexNode with one fixed
 * code per tree, and AppContext's access state is read throughout.
 */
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
import java.util.Iterator;

/**
 * The tree-building methods below share only indexNode and AppContext; every map they read arrives
 * as a parameter.
 */
public class DbTreeLoader implements OperatorCodes, IConstants, IConstantsResults, AppConstants, SelectionLevels {

	/*
	
		- FIELDS -------------------------------------------------------------------------------------------------
	*/

	private Hashtable itemTable;
	private Hashtable folderTable;
	private Hashtable agentTreeNodes;
	private Hashtable folderCache;

	HashMap categoryMap;

	/*
	
		- METHODS ------------------------------------------------------------------------------------------------
	*/

	// add campaign folders, campaigns, their sessions and schedules, and exploratory sessions to the tree
	private void addTestFolderNodes(
		HashMap hashMapFolders,
		HashMap hashMapCampaigns,
		HashMap hashMapCampaignData,
		HashMap hashMapExploratoryFolders,
		HashMap hashMapExploratorySessions,
		HashMap hashMapCampaignProgress,
		HashMap hashMapCampaignSchedules,
		HashMap hashMapScheduleData,
		HashMap hashMapScheduleProgress,
		HashMap hashMapProgressData,
		HashMap hashMapProgressQuality,
		int idParentFolder,
		CNameAndIdArrayDescriptor descriptorParentFolder,
		FilterableTreeNode parentFolderNode
	) {
		// A folder whose idArray is null has no subfolders to walk, but the campaigns and
		// exploratory sessions keyed by its id further down are still added.
		if (descriptorParentFolder.idArray != null) {
			ArrayList arrayListChildFolderIds = descriptorParentFolder.idArray;
			for (Iterator iterator = arrayListChildFolderIds.iterator(); iterator.hasNext();) {
				int idChildFolder = ((Integer) iterator.next()).intValue();
				// Access is checked per child: a user without full access sees only folders whose
				// id is in allowedFolderIds, and a denied folder loses its whole subtree because
				// recursion happens only inside this branch.
				if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(idChildFolder)) {
					CNameAndIdArrayDescriptor descriptorChildFolder
					      =	(CNameAndIdArrayDescriptor) hashMapFolders.get(new Integer(idChildFolder));
					// folder
					FilterableTreeNode folderNode = new FilterableTreeNode(new CampaignNodeData(
						(short) 3, idChildFolder, descriptorChildFolder.name
					));
					// Child folder nodes are appended before any campaign of the parent, so within
					// a folder the subfolders come first, then campaigns, then exploratory
					// sessions.
					parentFolderNode.add(folderNode);
					// Every node of this tree, whatever its kind, goes to indexNode with the same
					// code 8.
					indexNode((short) 8, folderNode);
					
					// folder (recursive)
					CNameAndIdArrayDescriptor descriptorSubFolder = (CNameAndIdArrayDescriptor) hashMapFolders.get(new Integer(idChildFolder));
					// Recursion passes the new node as parent and the child id as idParentFolder,
					// so the child's subfolders, campaigns and sessions nest under it; one subtree
					// is finished before the next sibling starts.
					if (descriptorSubFolder != null) {
						addTestFolderNodes(
							hashMapFolders,
							hashMapCampaigns,
							hashMapCampaignData,
							hashMapExploratoryFolders,
							hashMapExploratorySessions,
							hashMapCampaignProgress,
							hashMapCampaignSchedules,
							hashMapScheduleData,
							hashMapScheduleProgress,
							hashMapProgressData,
							hashMapProgressQuality,
							idChildFolder,
							descriptorSubFolder,
							folderNode
						);
					}
				}
			}
		}
		// Campaigns are looked up by the id of the folder being filled, not by a child id; the
		// descriptor's idArray lists the campaign ids of that folder in the order they will
		// appear.
		CNameAndIdArrayDescriptor descriptorCampaignIds = (CNameAndIdArrayDescriptor) hashMapCampaigns.get(new Integer(idParentFolder));
		if (descriptorCampaignIds != null){
			CTraceUtils.trace(
				(short) 4, true, "[thread utils  ]  ",
				"      folder: " + descriptorCampaignIds
			);
			ArrayList arrayListCampaignIds = descriptorCampaignIds.idArray;
			for (Iterator iterator = arrayListCampaignIds.iterator(); iterator.hasNext();) {
				int idCampaign = ((Integer) iterator.next()).intValue();
				CNameDescriptor descriptorCampaign = (CNameDescriptor) hashMapCampaignData.get(new Integer(idCampaign));
				// A campaign id without data is traced at level 1, not the level 4 used for
				// routine entries, and skipped, so neither its node nor any of its sessions or
				// schedules appear.
				if (descriptorCampaign == null) {
					CTraceUtils.trace(
						(short) 1, true, "[thread utils  ]  ",
						"missing campaign data " + idCampaign
					);
					continue;
				}
				CTraceUtils.trace(
					(short) 4, true, "[thread utils  ]  ",
					"         campaign: " + descriptorCampaign
				);
				// campaign
				FilterableTreeNode campaignNode = new FilterableTreeNode(new CampaignNodeData(
					(short) 8, idCampaign, descriptorCampaign.name
				));
				parentFolderNode.add(campaignNode);
				indexNode((short) 8, campaignNode);
				
				// campaign sessions
				CNameAndIdArrayDescriptor descriptorCampaignSessionIds = (CNameAndIdArrayDescriptor) hashMapCampaignProgress.get(new Integer(idCampaign));
				if (descriptorCampaignSessionIds != null) {
					ArrayList arrayListSessionIds = descriptorCampaignSessionIds.idArray;
					for (Iterator iteratorSession = arrayListSessionIds.iterator(); iteratorSession.hasNext();) {
						int idSession = ((Integer) iteratorSession.next()).intValue();
						SessionData session = (SessionData) hashMapProgressData.get(new Integer(idSession));
						CTraceUtils.trace(
							(short) 4, true, "[thread utils  ]  ",
							"            session: " + session
						);
						QualityMetrics qualityMetrics = null;
						// Quality data is all or nothing: with a null map no session gets quality
						// values, while with a map every session gets them, and an id missing from
						// it gets QualityMetrics(0, 0, 0, 0).
						if (hashMapProgressQuality != null) {
							qualityMetrics = (QualityMetrics) hashMapProgressQuality.get(new Integer(idSession));
							if (qualityMetrics == null) {
								// use empty values
								qualityMetrics = new QualityMetrics(0, 0, 0, 0);
							}
							CTraceUtils.trace(
								(short) 4, true, "[thread utils  ]  ",
								"            quality: " + qualityMetrics
							);
						}
						// Session nodes of kind 9 carry name, execution name and start and stop
						// dates; counts and durations are set next in the order success, failure,
						// unknown, not executed.
						CampaignNodeData campaignSessionData = new CampaignNodeData(
							(short) 9, idSession,
							session.name, session.executionName, session.startDate, session.stopDate
						);
						campaignSessionData.setProgressData(
								session.nbSuccess, session.nbFailure, session.nbUnknown, session.nbNotExecuted
						);
						campaignSessionData.setProgressTimeData(
								session.durationSuccess, session.durationFailure, session.durationUnknown, session.durationNotExecuted
						);
						// This matches qualityMetrics being non-null, because the metrics are only
						// assigned when the map exists.
						if (hashMapProgressQuality != null) {
							campaignSessionData.setQualityData(
							        qualityMetrics.nbSuccess, qualityMetrics.nbFailure, qualityMetrics.nbUnknown, qualityMetrics.nbNotExecuted
							);
						}
						FilterableTreeNode sessionNode = new FilterableTreeNode(campaignSessionData);
						// Campaign sessions hang directly under the campaign node, ahead of its
						// schedule nodes.
						campaignNode.add(sessionNode);
						indexNode((short) 8, sessionNode);
					}
				}
				
				// test sequence objects
				CNameAndIdArrayDescriptor descriptorScheduleIds
				    = (CNameAndIdArrayDescriptor) hashMapCampaignSchedules.get(new Integer(idCampaign));
				// Schedules of a campaign become kind 25 children of the campaign node, each
				// carrying its own progress sessions listed in hashMapScheduleProgress.
				if (descriptorScheduleIds != null) {
					ArrayList arrayListTestSequenceIds = descriptorScheduleIds.idArray;
					for (Iterator iteratorSchedule = arrayListTestSequenceIds.iterator(); iteratorSchedule.hasNext();) {
						int idSchedule = ((Integer) iteratorSchedule.next()).intValue();
						ScheduleData schedule = (ScheduleData) hashMapScheduleData.get(new Integer(idSchedule));
						CTraceUtils.trace(
							(short) 4, true, "[thread utils  ]  ",
							"            schedule: " + schedule
						);
						// schedule
						FilterableTreeNode scheduleNode = new FilterableTreeNode(new CampaignNodeData(
							(short) 25, idSchedule, schedule.name, schedule.description
						));
						campaignNode.add(scheduleNode);
						indexNode((short) 8, scheduleNode);
						
						// test_sequence sessions
						CNameAndIdArrayDescriptor descriptorProgressIds = (CNameAndIdArrayDescriptor) hashMapScheduleProgress.get(new Integer(idSchedule));
						if (descriptorProgressIds != null) {
							ArrayList arrayListSessionIds = descriptorProgressIds.idArray;
							for (Iterator iteratorSession = arrayListSessionIds.iterator(); iteratorSession.hasNext();) {
								int idTestProgress = ((Integer) iteratorSession.next()).intValue();
								SessionData session = (SessionData) hashMapProgressData.get(new Integer(idTestProgress));
								CTraceUtils.trace(
									(short) 4, true, "[thread utils  ]  ",
									"               progress: " + session
								);
								QualityMetrics qualityMetrics = null;
								if (hashMapProgressQuality != null) {
									qualityMetrics = (QualityMetrics) hashMapProgressQuality.get(new Integer(idTestProgress));
									if (qualityMetrics == null) {
										// use empty values
										qualityMetrics = new QualityMetrics(0, 0, 0, 0);
									}
									CTraceUtils.trace(
										(short) 4, true, "[thread utils  ]  ",
										"            quality: " + qualityMetrics
									);
								}
								CampaignNodeData sessionData = new CampaignNodeData(
									(short) 9, idTestProgress,
									session.name, session.executionName, session.startDate, session.stopDate
								);
								sessionData.setProgressData(
										session.nbSuccess, session.nbFailure, session.nbUnknown, session.nbNotExecuted
								);
								sessionData.setProgressTimeData(
										session.durationSuccess, session.durationFailure, session.durationUnknown, session.durationNotExecuted
								);
								// This tests the metrics rather than the map; both give the same
								// result, since the metrics are null only when the map is null.
								if (qualityMetrics != null) {
									sessionData.setQualityData(
									        qualityMetrics.nbSuccess, qualityMetrics.nbFailure, qualityMetrics.nbUnknown, qualityMetrics.nbNotExecuted
									);
								}
								FilterableTreeNode sessionNode = new FilterableTreeNode(sessionData);
								// Schedule sessions attach to the schedule node, not the campaign,
								// giving the three levels campaign, schedule, session.
								scheduleNode.add(sessionNode);
								indexNode((short) 8, sessionNode);
							}
						}
					}
				}
			}
		}
		// Exploratory sessions are also keyed by the folder id and are added after all campaigns,
		// directly under the folder node; missing data is traced and skipped as for campaigns.
		CNameAndIdArrayDescriptor descriptorExploratoryFolder = (CNameAndIdArrayDescriptor) hashMapExploratoryFolders.get(new Integer(idParentFolder));
		if (descriptorExploratoryFolder != null){
			CTraceUtils.trace(
				(short) 4, true, "[thread utils  ]  ",
				"      folder: " + descriptorExploratoryFolder
			);
			ArrayList arrayListExporatorySessionIds = descriptorExploratoryFolder.idArray;
			for (Iterator iterator = arrayListExporatorySessionIds.iterator(); iterator.hasNext();) {
				int idExploratorySession = ((Integer) iterator.next()).intValue();
				ExploratorySessionData exploratorySession = (ExploratorySessionData) hashMapExploratorySessions.get(new Integer(idExploratorySession));
				if (exploratorySession == null){
					CTraceUtils.trace(
						(short) 1, true, "[thread utils  ]  ",
						"missing exploratory session data " + idExploratorySession
					);
					continue;
				}
				CTraceUtils.trace(
					(short) 4, true, "[thread utils  ]  ",
					"         exploratory session: " + exploratorySession
				);
				// Kind 35 nodes take name, charter, duration and status from the exploratory
				// session data.
				FilterableTreeNode exploratorySessionNode = new FilterableTreeNode(new CampaignNodeData(
					(short) 35, idExploratorySession,
					exploratorySession.name, exploratorySession.charter, exploratorySession.duration, exploratorySession.status
				));
				parentFolderNode.add(exploratorySessionNode);
				indexNode((short) 8, exploratorySessionNode);
			}
		}
	}

	/**
	 * Only the keys of rootFolderIds are read and its values are ignored; because HashMap key
	 * order is unspecified, root nodes may appear in any order.
	 */
	private void addIntegratedDefectRoots(
			HashMap rootFolderIds,
			HashMap folders,
			HashMap folderIdsAndIntegratedDefects,
			HashMap defectValues,
			FilterableTreeNode parentNode
		) {
			for (Iterator iterator = rootFolderIds.keySet().iterator(); iterator.hasNext();) {
				int rootFolderId = ((Integer) iterator.next()).intValue();
				// Root ids of 1 or less and id 7 are never shown; for keys {1, 5, 7, 9} only 5 and
				// 9 pass, and then only if access allows.
				if (rootFolderId > 1 && rootFolderId != 7 && (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(rootFolderId))) {
					CNameAndIdArrayDescriptor rootFolder = (CNameAndIdArrayDescriptor) folders.get(new Integer(rootFolderId));
					// A root id with no descriptor in folders is skipped without a trace, unlike
					// missing items below, which are traced.
					if (rootFolder != null) {
						CTraceUtils.trace(
							(short) 4, true, "[thread utils  ]  ",
							"   rootFolder: " + rootFolder
						);
						FilterableTreeNode rootFolderNode = new FilterableTreeNode(
							new DefectNodeData((short) 3, rootFolderId, rootFolder.name)
						);
						parentNode.add(rootFolderNode);
						indexNode((short) 9, rootFolderNode);
						
						// The root's own id and descriptor start the recursion, so its direct
						// integrated defects are added after its subfolders.
						addIntegratedDefectFolder(
							folders,
							folderIdsAndIntegratedDefects,
							defectValues,
							rootFolderId,
							rootFolder,
							rootFolderNode
						);  
					}
				}
			}
		}

		/**
		 * Follows the same depth-first layout as addTestFolderNodes, but every folder and defect
		 * node goes to indexNode with code 9.
		 */
		private void addIntegratedDefectFolder(
			HashMap hashMapFolders,
			HashMap hashMapFolderIntegratedDefects,
			HashMap hashMapIntegratedDefects,
			int idParentFolder,
			CNameAndIdArrayDescriptor descriptorParentFolder,
			FilterableTreeNode parentFolderNode
		) {
			// Unlike the campaign tree, the folder is traced only when it has child ids.
			if (descriptorParentFolder.idArray != null) {
				CTraceUtils.trace(
					(short) 4, true, "[thread utils  ]  ",
					"      folder: " + descriptorParentFolder
				);
				ArrayList arrayListChildFolderIds = descriptorParentFolder.idArray;
				for (Iterator iterator = arrayListChildFolderIds.iterator(); iterator.hasNext();) {
					int idChildFolder = ((Integer) iterator.next()).intValue();
					if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(idChildFolder)) {
						CNameAndIdArrayDescriptor descriptorChildFolder = (CNameAndIdArrayDescriptor) hashMapFolders.get(new Integer(idChildFolder));
						FilterableTreeNode folderNode = new FilterableTreeNode(new DefectNodeData((short) 3, idChildFolder, descriptorChildFolder.name));
						parentFolderNode.add(folderNode);
						indexNode((short) 9, folderNode);
						
						CNameAndIdArrayDescriptor descriptorSubFolder = (CNameAndIdArrayDescriptor) hashMapFolders.get(new Integer(idChildFolder));
						if (descriptorSubFolder != null) {
							addIntegratedDefectFolder(
								hashMapFolders, hashMapFolderIntegratedDefects, hashMapIntegratedDefects,
								idChildFolder, descriptorSubFolder, folderNode
							);
						}
					}
				}
			}
			CNameAndIdArrayDescriptor descriptorFolderIntegratedDefectIds = (CNameAndIdArrayDescriptor) hashMapFolderIntegratedDefects.get(new Integer(idParentFolder));
			if (descriptorFolderIntegratedDefectIds != null) {
				CTraceUtils.trace(
					(short) 4, true, "[thread utils  ]  ",
					"      folder: " + descriptorFolderIntegratedDefectIds
				);
				ArrayList arrayListIntegratedDefectIds = descriptorFolderIntegratedDefectIds.idArray;
				for (Iterator iterator = arrayListIntegratedDefectIds.iterator(); iterator.hasNext();) {
					int idIntegratedDefect = ((Integer) iterator.next()).intValue();
					// An id absent from hashMapIntegratedDefects is traced at level 1 and left out
					// of the tree.
					IntegratedDefectData integratedDefect = (IntegratedDefectData) hashMapIntegratedDefects.get(new Integer(idIntegratedDefect));
					if (integratedDefect == null) {
						CTraceUtils.trace(
							(short) 1, true, "[thread utils  ]  ",
							"missing defect data " + idIntegratedDefect
						);
						continue;
					}
					CTraceUtils.trace(
						(short) 4, true, "[thread utils  ]  ",
						"         integrated defect: " + integratedDefect
					);
					// Integrated defect nodes of kind 10 carry name, status, severity and priority
					// from the defect data.
					FilterableTreeNode integratedDefectNode = new FilterableTreeNode(new DefectNodeData(
						(short) 10, idIntegratedDefect, integratedDefect.name, integratedDefect.status, integratedDefect.severity, integratedDefect.priority
					));
					parentFolderNode.add(integratedDefectNode);
					indexNode((short) 9, integratedDefectNode);
				}
			}
		}

		private void addRequirementRoots(
			HashMap rootFolderIds,
			HashMap folders,
			HashMap folderIdsAndRequirements,
			HashMap requirementValues,
			HashMap requirementIdsAndSpecificationsOrTests,
			FilterableTreeNode parentNode
		) {
			// All five input maps are dumped to standard error on every call, before any
			// filtering.
			System.err.println("- - - hashmapRootFolders                             = " + rootFolderIds);
			System.err.println("- - - hashMapFolders                                 = " + folders);
			System.err.println("- - - hashMapFolderGenericRequirements               = " + folderIdsAndRequirements);
			System.err.println("- - - hashMapGenericRequirements                     = " + requirementValues);
			System.err.println("- - - hashMapGenericRequirementSpecificationsOrTests = " + requirementIdsAndSpecificationsOrTests);
			for (Iterator iterator = rootFolderIds.keySet().iterator(); iterator.hasNext();) {
				int rootFolderId = ((Integer) iterator.next()).intValue();
				// Root ids of 1 or less and id 3 are excluded here, a different exclusion from the
				// defect trees, which drop 7.
				if (rootFolderId > 1 && rootFolderId != 3 && (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(rootFolderId))) {
					CNameAndIdArrayDescriptor rootFolder = (CNameAndIdArrayDescriptor) folders.get(new Integer(rootFolderId));
					if (rootFolder != null) {
						CTraceUtils.trace(
							(short) 4, true, "[thread utils  ]  ",
							"   rootFolder: " + rootFolder
						);
						FilterableTreeNode rootFolderNode = new FilterableTreeNode(
							new RequirementNodeData((short) 3, rootFolderId, rootFolder.name)
						);
						parentNode.add(rootFolderNode);
						// Requirement-tree nodes use code 4 with indexNode.
						indexNode((short) 4, rootFolderNode);
						
						addRequirementFolder(
							folders,
							folderIdsAndRequirements,
							requirementValues,
							requirementIdsAndSpecificationsOrTests,
							rootFolderId, rootFolder, rootFolderNode
						);  
					}
				}
			}
		}

		private void addRequirementFolder(
			HashMap hashMapFolders,
			HashMap hashMapFolderGenericRequirements,
			HashMap hashMapGenericRequirements,
			HashMap hashMapGenericRequirementSpecificationsOrTests,
			int idParentFolder,
			CNameAndIdArrayDescriptor descriptorParentFolder,
			FilterableTreeNode parentFolderNode
		) {
			if (descriptorParentFolder.idArray != null) {
				CTraceUtils.trace(
					(short) 4, true, "[thread utils  ]  ",
					"      folder: " + descriptorParentFolder
				);
				ArrayList arrayListChildFolderIds = descriptorParentFolder.idArray;
				for (Iterator iterator = arrayListChildFolderIds.iterator(); iterator.hasNext();) {
					int idChildFolder = ((Integer) iterator.next()).intValue();
					if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(idChildFolder)) {
						CNameAndIdArrayDescriptor descriptorChildFolder = (CNameAndIdArrayDescriptor) hashMapFolders.get(new Integer(idChildFolder));
						FilterableTreeNode folderNode = new FilterableTreeNode(
							new RequirementNodeData((short) 3, idChildFolder, descriptorChildFolder.name)
						);
						parentFolderNode.add(folderNode);
						indexNode((short) 4, folderNode);
						
						CNameAndIdArrayDescriptor descriptorSubFolder = (CNameAndIdArrayDescriptor) hashMapFolders.get(new Integer(idChildFolder));
						if (descriptorSubFolder != null) {
							addRequirementFolder(
								hashMapFolders, hashMapFolderGenericRequirements,
								hashMapGenericRequirements, hashMapGenericRequirementSpecificationsOrTests,
								idChildFolder, descriptorSubFolder, folderNode
							);
						}
					}
				}
			}
			// Requirement ids for this folder come from hashMapFolderGenericRequirements and their
			// values from hashMapGenericRequirements.
			CNameAndIdArrayDescriptor descriptorFolderGenericRequirementIds
			      = (CNameAndIdArrayDescriptor) hashMapFolderGenericRequirements.get(new Integer(idParentFolder));
			if (descriptorFolderGenericRequirementIds != null) {
				CTraceUtils.trace(
					(short) 4, true, "[thread utils  ]  ",
					"      folder: " + descriptorFolderGenericRequirementIds
				);
				ArrayList arrayListGenericRequirementIds = descriptorFolderGenericRequirementIds.idArray;
				for (Iterator iterator = arrayListGenericRequirementIds.iterator(); iterator.hasNext();) {
					int idGenericRequirement = ((Integer) iterator.next()).intValue();
					// The requirement value is read as a CIdDescriptor, so its id is the only part
					// that reaches the node label.
					CIdDescriptor genericRequirement = (CIdDescriptor) hashMapGenericRequirements.get(new Integer(idGenericRequirement));
					if (genericRequirement == null) {
						CTraceUtils.trace(
							(short) 1, true, "[thread utils  ]  ",
							"missing requirement data " + idGenericRequirement
						);
						continue;
					}
					CTraceUtils.trace(
						(short) 4, true, "[thread utils  ]  ",
						"         generic requirement: " + genericRequirement
					);
					// Linked specification or test ids come from a third map keyed by requirement
					// id; a missing entry means the requirement has no links.
					CIdArrayDescriptor descriptorGenericRequirementSpecificationsOrTests
					      = (CIdArrayDescriptor) hashMapGenericRequirementSpecificationsOrTests.get(new Integer(idGenericRequirement));
					CTraceUtils.trace(
						(short) 4, true, "[thread utils  ]  ",
						"         specifications or tests: " + descriptorGenericRequirementSpecificationsOrTests
					);
					// coverage computation: fully covered as soon as one specification or test is linked
					int coverage = 0;
					// The default is a new empty list, so a requirement with no linked entries
					// still passes a non-null list and ends with a count of 0.
					ArrayList specificationIds = new ArrayList();
					if (descriptorGenericRequirementSpecificationsOrTests != null) {
						specificationIds = descriptorGenericRequirementSpecificationsOrTests.idArray;
						// Coverage is binary: any number of linked ids, one or three alike, gives
						// 100, and none gives 0; it is not a proportion.
						if (specificationIds.size() > 0) {
							coverage = 100;
						}
					}
					// The label is the id in braces, so id 42 gives "{42}"; kind 4 is used with
					// the fixed values -1 and 20 for the next two fields.
					RequirementNodeData genericRequirementNodeData = new RequirementNodeData(
						(short) 4,
						idGenericRequirement,
						"{" + genericRequirement.id + "}",
						(short) -1,
						(short) 20,
						(short) coverage, // coverage
						specificationIds // specification ids
					);
					// Each requirement node counts as one requirement, and its
					// specification-or-test count is read back from the node data's id list.
					genericRequirementNodeData.setNbRequirements(1);
					genericRequirementNodeData.setNbSpecificationOrTests(genericRequirementNodeData.getSpecificationOrTestIds().size());
					// With w = getPriorityWeight(20), timestamp is w and ratio is w times
					// coverage, so level = ceil(ratio / timestamp) equals the coverage whenever w
					// is non-zero: coverage 100 gives level 100, and coverage 0 gives 0.
					genericRequirementNodeData.setTimestamp(RequirementUtils.getPriorityWeight((short) 20));
					genericRequirementNodeData.setRatio(RequirementUtils.getPriorityWeight((short) 20) * coverage);
					genericRequirementNodeData.setLevel((short) Math.ceil(genericRequirementNodeData.getRatio() / genericRequirementNodeData.getTimestamp()));
					FilterableTreeNode genericRequirementNode = new FilterableTreeNode(genericRequirementNodeData);
					// Requirements are appended after all subfolders of this folder.
					parentFolderNode.add(genericRequirementNode);
					indexNode((short) 4, genericRequirementNode);
				}
			}
		}

		/**
		 * Uses the same root filter as the integrated defect roots (ids above 1, not 7, with
		 * access), but children are built by addGenericDefectFolder.
		 */
		private void addGenericDefectRoots(
			HashMap rootFolderIds,
			HashMap folders,
			HashMap folderIdsAndGenericDefects,
			HashMap defectValues,
			FilterableTreeNode parentNode
		) {
			for (Iterator iterator = rootFolderIds.keySet().iterator(); iterator.hasNext();) {
				int rootFolderId = ((Integer) iterator.next()).intValue();
				if (rootFolderId > 1 && rootFolderId != 7 && (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(rootFolderId))) {
					CNameAndIdArrayDescriptor rootFolder = (CNameAndIdArrayDescriptor) folders.get(new Integer(rootFolderId));
					if (rootFolder != null) {
						CTraceUtils.trace(
							(short) 4, true, "[thread utils  ]  ",
							"   rootFolder: " + rootFolder
						);
						FilterableTreeNode rootFolderNode = new FilterableTreeNode(
							new DefectNodeData((short) 3, rootFolderId, rootFolder.name)
						);
						parentNode.add(rootFolderNode);
						indexNode((short) 9, rootFolderNode);
						
						addGenericDefectFolder(
							folders,
							folderIdsAndGenericDefects,
							defectValues,
							rootFolderId, rootFolder, rootFolderNode
						);
					}
				}
			}
		}

		private void addGenericDefectFolder(
			HashMap hashMapFolders,
			HashMap hashMapFolderGenericDefects,
			HashMap hashMapGenericDefects,
			int idParentFolder,
			CNameAndIdArrayDescriptor descriptorParentFolder,
			FilterableTreeNode parentFolderNode
		) {
			if (descriptorParentFolder.idArray != null) {
				CTraceUtils.trace(
					(short) 4, true, "[thread utils  ]  ",
					"      folder: " + descriptorParentFolder
				);
				ArrayList arrayListChildFolderIds = descriptorParentFolder.idArray;
				for (Iterator iterator = arrayListChildFolderIds.iterator(); iterator.hasNext();) {
					int idChildFolder = ((Integer) iterator.next()).intValue();
					if (AppContext.hasFullAccess() || AppContext.allowedFolderIds.contains(idChildFolder)) {
						CNameAndIdArrayDescriptor descriptorChildFolder = (CNameAndIdArrayDescriptor) hashMapFolders.get(new Integer(idChildFolder));
						FilterableTreeNode folderNode = new FilterableTreeNode(new DefectNodeData((short) 3, idChildFolder, descriptorChildFolder.name));
						parentFolderNode.add(folderNode);
						indexNode((short) 9, folderNode);
						
						CNameAndIdArrayDescriptor descriptorSubFolder = (CNameAndIdArrayDescriptor) hashMapFolders.get(new Integer(idChildFolder));
						if (descriptorSubFolder != null) {
							addGenericDefectFolder(
								hashMapFolders, hashMapFolderGenericDefects, hashMapGenericDefects,
								idChildFolder, descriptorSubFolder, folderNode
							);
						}
					}
				}
			}
			// Defect ids for this folder come from hashMapFolderGenericDefects, keyed by the
			// folder being filled.
			CNameAndIdArrayDescriptor descriptorFolderGenericDefectIds = (CNameAndIdArrayDescriptor) hashMapFolderGenericDefects.get(new Integer(idParentFolder));
			if (descriptorFolderGenericDefectIds != null) {
				CTraceUtils.trace(
					(short) 4, true, "[thread utils  ]  ",
					"      folder: " + descriptorFolderGenericDefectIds
				);
				ArrayList arrayListGenericDefectIds = descriptorFolderGenericDefectIds.idArray;
				for (Iterator iterator = arrayListGenericDefectIds.iterator(); iterator.hasNext();) {
					int idGenericDefect = ((Integer) iterator.next()).intValue();
					// Generic defects are CIdDescriptor values, so only the id is shown, wrapped
					// in braces.
					CIdDescriptor genericDefect = (CIdDescriptor) hashMapGenericDefects.get(new Integer(idGenericDefect));
					if (genericDefect == null) {
						CTraceUtils.trace(
							(short) 1, true, "[thread utils  ]  ",
							"missing defect data " + idGenericDefect
						);
						continue;
					}
					CTraceUtils.trace(
						(short) 4, true, "[thread utils  ]  ",
						"         generic defect: " + genericDefect
					);
					// The three-argument DefectNodeData form passes no status, severity or
					// priority, unlike integrated defect nodes.
					FilterableTreeNode genericDefectNode = new FilterableTreeNode(new DefectNodeData(
						(short) 10,
						idGenericDefect,
						"{" + genericDefect.id + "}" // ID
					));
					parentFolderNode.add(genericDefectNode);
					indexNode((short) 9, genericDefectNode);
				}
			}
		}

}
