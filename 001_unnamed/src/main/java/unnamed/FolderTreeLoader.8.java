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
import java.util.Set;
import java.util.Vector;

/**
 * Builds the SearchTreeNode trees for requirements, specifications, planning, tests and campaigns
 * from maps keyed by id. For non-administrators, AppContext.allowedFolderIds and allowedProjectIds
 * decide which folders and projects appear.
 */
public class FolderTreeLoader implements 	AppConstants,
											IConstants,
											IConstantsResults,
											DisplayLevelsConstants,
											ChoiceValues {
	private Hashtable idTable;
	private Hashtable nameTable;
	private Hashtable nodeTable;
	HashMap descriptorMap;
	HashMap entryLookup;
	
	// requirement utilities
		
	private void addRequirementNodes( HashMap folders, 
									  HashMap requirementFolders, 
									  HashMap requirements, 
									  HashMap requirementSpecifications, 
									  int folderId,
									  CNameAndIdArrayDescriptor folder,
									  SearchTreeNode folderNode ) {
		// add the subfolders
		if( folder.idArray != null ) {
			// folder.idArray holds the subfolder ids. A subfolder the user may not access is
			// skipped together with its whole subtree, since the recursion below is never entered
			// for it.
			for( Integer i : (ArrayList<Integer>)folder.idArray ) {
				int id = i;
				// only the folders the user may access
				if( !AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains( id ) ) {
					continue;
				}
				// The name is read straight from folders, so every accessible subfolder id is
				// expected to be a key there.
				SearchTreeNode subFolderNode =
					new SearchTreeNode(
						new RequirementNodeData( 
							(short)3,
							id,
							((CNameAndIdArrayDescriptor)folders.get( Integer.valueOf( id ) )).name ) );
				
				folderNode.add( subFolderNode );
				
				addNodeByType( (short)4, subFolderNode );
					
				CNameAndIdArrayDescriptor subFolder = (CNameAndIdArrayDescriptor)folders.get( id );
				
				if( subFolder != null ) {
					// Subfolders are attached before this folder's own requirements, so folders
					// come first among a node's children.
					addRequirementNodes(	folders,
											requirementFolders, 
											requirements,
											requirementSpecifications,
											id,
											subFolder,
											subFolderNode	);
				}
			}
		}
		
		// add the requirements of this folder
		CNameAndIdArrayDescriptor requirementFolder =
			(CNameAndIdArrayDescriptor)requirementFolders.get( folderId );
			
		if( requirementFolder != null ) {
			CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "      folder: " + requirementFolder );
				
			// requirementFolders maps a folder id to its requirement ids. An id with no entry in
			// requirements is logged and left out, and the rest of the folder still loads.
			for( Integer i : (ArrayList<Integer>)requirementFolder.idArray ) {
				int id = i;
				
				RequirementData data = (RequirementData)requirements.get( id );
				
				if( data == null ) {
					CTraceUtils.trace( (short)1, true, "[thread utils  ]  ", "missing requirement data " + id );
					continue;
				}
				
				CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "         requirement: " + data );
							
				// A requirement with no entry in requirementSpecifications gets an empty list, so
				// its specification count below is 0 rather than failing on null.
				CIdArrayDescriptor specificationEntry = (CIdArrayDescriptor)requirementSpecifications.get( id );
				
				CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "         specifications: " + specificationEntry );
					
				RequirementNodeData newNodeData =
					new RequirementNodeData( 
							(short)4,
							id,
							data.name,
							data.status,
							data.priority,
							data.coverage, 
							specificationEntry == null ? new ArrayList() : specificationEntry.idArray );
			
				// A lone requirement counts as 1. The timestamp field carries the priority weight
				// and coverage carries weight × coverage. With a non-zero weight the kind works
				// back to the requirement's own coverage: weight 3 and coverage 40 give 120 / 3 =
				// 40.
				newNodeData.setNbRequirements( 1 );
				newNodeData.setNbSpecificationOrTests( newNodeData.getSpecificationOrTestIds().size() );
				newNodeData.setTimestamp( (long)RequirementCodes.getPriorityWeight( data.priority ) );
				newNodeData.setCoverage( (double)(RequirementCodes.getPriorityWeight( data.priority ) * data.coverage) );
				// weighted coverage divided by the weight, rounded up
				newNodeData.setKind( (short)(int)Math.ceil( newNodeData.getCoverage() / newNodeData.getTimestamp() ) );

				SearchTreeNode dataNode = new SearchTreeNode( newNodeData );
				folderNode.add( dataNode );
				
				addNodeByType( (short)4, dataNode );
			}
		}
	}

	// specification utilities

	private void addSpecificationRoots( HashMap roots,
										HashMap folders,
										HashMap specificationFolders,
										HashMap specifications,
										HashMap specificationTests,
										SearchTreeNode root ) {
		// Roots come from a HashMap key set, so their order among siblings follows hash iteration,
		// not id or name.
		for( Integer i : (Set<Integer>)roots.keySet() ) {
			int id = i;
			// Root ids up to 1 and id 4 are never shown here, nor are folders the user may not
			// access. A root with no folders entry is skipped.
			if( id > 1 && id != 4 && (AppContext.isAdministrator() || AppContext.allowedFolderIds.contains( id )) ) {
				CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)folders.get( id );
				if( folder != null ) {
					CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "   rootFolder: " + folder );
					SearchTreeNode folderNode =
						new SearchTreeNode(
							new SpecificationNodeData( (short)3, id, folder.name ) );
					root.add( folderNode );
					addNodeByType( (short)5, folderNode );
					addSpecificationNodes( folders,
											specificationFolders,
											specifications,
											specificationTests,
											id,
											folder,
											folderNode );
				}
			}
		}
	}

	private void addSpecificationNodes( HashMap folders,
										HashMap specificationFolders,
										HashMap specifications,
										HashMap specificationTests,
										int folderId,
										CNameAndIdArrayDescriptor folder,
										SearchTreeNode folderNode ) {
		// add the subfolders
		if( folder.idArray != null ) {
			// Same access rule as in the requirement tree: a hidden subfolder hides its whole
			// subtree.
			for( Integer i : (ArrayList<Integer>)folder.idArray ) {
				int id = i;
				if( !AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains( id ) ) {
					continue;
				}
				SearchTreeNode subFolderNode =
					new SearchTreeNode(
						new SpecificationNodeData(
							(short)3,
							id,
							((CNameAndIdArrayDescriptor)folders.get( Integer.valueOf( id ) )).name ) );
				folderNode.add( subFolderNode );
				addNodeByType( (short)5, subFolderNode );
				CNameAndIdArrayDescriptor subFolder = (CNameAndIdArrayDescriptor)folders.get( id );
				if( subFolder != null ) {
					addSpecificationNodes( folders,
											specificationFolders,
											specifications,
											specificationTests,
											id,
											subFolder,
											subFolderNode );
				}
			}
		}

		// add the specifications of this folder
		CNameAndIdArrayDescriptor specificationFolder =
			(CNameAndIdArrayDescriptor)specificationFolders.get( folderId );

		if( specificationFolder != null ) {
			CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "      folder: " + specificationFolder );
			for( Integer i : (ArrayList<Integer>)specificationFolder.idArray ) {
				int id = i;
				// An id with no entry in specifications is logged and skipped. A specification
				// without a specificationTests entry gets an empty test list.
				RequirementData data = (RequirementData)specifications.get( id );
				if( data == null ) {
					CTraceUtils.trace( (short)1, true, "[thread utils  ]  ", "missing specification data " + id );
					continue;
				}
				CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "         specification: " + data );
				CIdArrayDescriptor testEntry = (CIdArrayDescriptor)specificationTests.get( id );
				CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "         tests: " + testEntry );
				SpecificationNodeData newNodeData =
					new SpecificationNodeData(
						(short)5,
						id,
						data.name,
						data.status,
						data.priority,
						data.coverage,
						testEntry == null ? new ArrayList() : testEntry.idArray );
				newNodeData.setNbSpecifications( 1 );
				newNodeData.setNbTests( newNodeData.getTestIds().size() );
				newNodeData.setTimestamp( (long)SpecificationCodes.getPriorityWeight( data.priority ) );
				// Here the weighted coverage is cast to long, so any fractional part of weight ×
				// coverage is dropped before the kind is derived. The requirement tree keeps it as
				// a double.
				newNodeData.setCoverage( (long)(SpecificationCodes.getPriorityWeight( data.priority ) * data.coverage) );
				// weighted coverage divided by the weight, rounded up
				newNodeData.setKind( (short)(int)Math.ceil( newNodeData.getCoverage() / newNodeData.getTimestamp() ) );
				SearchTreeNode dataNode = new SearchTreeNode( newNodeData );
				folderNode.add( dataNode );
				addNodeByType( (short)5, dataNode );
			}
		}
	}

	// project planning utilities

	private void addPlanningRoots( HashMap roots,
								   HashMap folders,
								   HashMap projectFolders,
								   HashMap projects,
								   HashMap projectRootFolders,
								   HashMap projectSprints,
								   HashMap sprints,
								   HashMap taskFolders,
								   HashMap tasks,
								   SearchTreeNode root ) {
		for( Integer i : (Set<Integer>)roots.keySet() ) {
			int id = i;
			// Root ids up to 1 and id 9 are left out, as are folders the user may not access.
			if( id > 1 && id != 9 && (AppContext.isAdministrator() || AppContext.allowedFolderIds.contains( id )) ) {
				CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)folders.get( id );
				if( folder != null ) {
					CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "   rootFolder: " + folder );
					SearchTreeNode folderNode =
						new SearchTreeNode( new ProjectNodeData( (short)3, id, folder.name ) );
					root.add( folderNode );
					addNodeByType( (short)6, folderNode );
					addPlanningNodes( folders,
									  projectFolders,
									  projects,
									  projectRootFolders,
									  projectSprints,
									  sprints,
									  taskFolders,
									  tasks,
									  id,
									  folder,
									  folderNode );
				}
			}
		}
	}

	private void addPlanningNodes( HashMap folders,
								   HashMap projectFolders,
								   HashMap projects,
								   HashMap projectRootFolders,
								   HashMap projectSprints,
								   HashMap sprints,
								   HashMap taskFolders,
								   HashMap tasks,
								   int folderId,
								   CNameAndIdArrayDescriptor folder,
								   SearchTreeNode folderNode ) {
		// add the subfolders
		if( folder.idArray != null ) {
			for( Integer i : (ArrayList<Integer>)folder.idArray ) {
				int id = i;
				if( !AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains( id ) ) {
					continue;
				}
				SearchTreeNode subFolderNode =
					new SearchTreeNode(
						new ProjectNodeData(
							(short)3,
							id,
							((CNameAndIdArrayDescriptor)folders.get( Integer.valueOf( id ) )).name ) );
				folderNode.add( subFolderNode );
				addNodeByType( (short)6, subFolderNode );
				CNameAndIdArrayDescriptor subFolder = (CNameAndIdArrayDescriptor)folders.get( id );
				if( subFolder != null ) {
					addPlanningNodes( folders,
									  projectFolders,
									  projects,
									  projectRootFolders,
									  projectSprints,
									  sprints,
									  taskFolders,
									  tasks,
									  id,
									  subFolder,
									  subFolderNode );
				}
			}
		}

		// add the projects of this folder
		CNameAndIdArrayDescriptor projectFolder =
			(CNameAndIdArrayDescriptor)projectFolders.get( folderId );

		if( projectFolder != null ) {
			CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "      folder: " + projectFolder );
			for( Integer i : (ArrayList<Integer>)projectFolder.idArray ) {
				int id = i;
				CNameDescriptor project = (CNameDescriptor)projects.get( id );
				if( project == null ) {
					CTraceUtils.trace( (short)1, true, "[thread utils  ]  ", "missing project data " + id );
					continue;
				}
				String name = project.name;
				CTraceUtils.trace( (short)4, true, "[thread utils  ]  ",
						"            project: " + id + " " + name );
				// Under each project, the task root folders are attached first and the sprints
				// after them.
				SearchTreeNode projectNode = new SearchTreeNode( new ProjectNodeData( (short)26, id, name ) );
				folderNode.add( projectNode );
				addNodeByType( (short)6, projectNode );

				// task folders of the project
				CIdArrayDescriptor rootFolderEntry = (CIdArrayDescriptor)projectRootFolders.get( id );
				if( rootFolderEntry != null ) {
					// projectRootFolders maps a project id to its task root folder ids. These are
					// not checked against allowedFolderIds. Each id must be a key of folders,
					// since its name is read without a null check.
					for( Integer j : (ArrayList<Integer>)rootFolderEntry.idArray ) {
						int rootFolderId = j;
						CNameAndIdArrayDescriptor rootFolder = (CNameAndIdArrayDescriptor)folders.get( rootFolderId );
						CTraceUtils.trace( (short)4, true, "[thread utils  ]  ",
								"            project root folder: " + rootFolder );
						SearchTreeNode rootFolderNode =
							new SearchTreeNode( new ProjectNodeData( (short)29, rootFolderId, rootFolder.name ) );
						projectNode.add( rootFolderNode );
						addNodeByType( (short)6, rootFolderNode );
						addTaskNodes( folders, taskFolders, tasks, rootFolderId, rootFolder, rootFolderNode );
					}
				}

				// sprints of the project
				if( project != null ) {
					CNameAndIdArrayDescriptor sprintEntry = (CNameAndIdArrayDescriptor)projectSprints.get( id );
					if( sprintEntry != null ) {
						// A sprint id missing from sprints is logged and skipped. The other
						// sprints of the project still load.
						for( Integer j : (ArrayList<Integer>)sprintEntry.idArray ) {
							int sprintId = j;
							SprintData sprint = (SprintData)sprints.get( sprintId );
							if( sprint == null ) {
								CTraceUtils.trace( (short)1, true, "[thread utils  ]  ",
										"missing sprint data " + sprintId );
								continue;
							}
							CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "            sprint: " + sprint );
							SearchTreeNode sprintNode =
								new SearchTreeNode( new ProjectNodeData( (short)28, sprintId, sprint.name, sprint.status ) );
							projectNode.add( sprintNode );
							addNodeByType( (short)6, sprintNode );
						}
					}
				}
			}
		}
	}

	private void addTaskNodes( HashMap folders,
							   HashMap taskFolders,
							   HashMap tasks,
							   int folderId,
							   CNameAndIdArrayDescriptor folder,
							   SearchTreeNode folderNode ) {
		// add the subfolders
		if( folder.idArray != null ) {
			// The task subtree has no access check: every subfolder listed in folders is shown
			// once its project is.
			for( Integer i : (ArrayList<Integer>)folder.idArray ) {
				int id = i;
				SearchTreeNode subFolderNode =
					new SearchTreeNode(
						new ProjectNodeData(
							(short)29,
							id,
							((CNameAndIdArrayDescriptor)folders.get( Integer.valueOf( id ) )).name ) );
				folderNode.add( subFolderNode );
				addNodeByType( (short)6, subFolderNode );
				CNameAndIdArrayDescriptor subFolder = (CNameAndIdArrayDescriptor)folders.get( id );
				if( subFolder != null ) {
					addTaskNodes( folders, taskFolders, tasks, id, subFolder, subFolderNode );
				}
			}
		}

		// add the tasks of this folder
		CNameAndIdArrayDescriptor taskFolder = (CNameAndIdArrayDescriptor)taskFolders.get( folderId );

		if( taskFolder != null ) {
			CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "            folder: " + taskFolder );
			for( Integer i : (ArrayList<Integer>)taskFolder.idArray ) {
				int id = i;
				TaskData task = (TaskData)tasks.get( id );
				if( task == null ) {
					CTraceUtils.trace( (short)1, true, "[thread utils  ]  ", "missing task data " + id );
					continue;
				}
				CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "               task: " + task );
				SearchTreeNode taskNode =
					new SearchTreeNode( new ProjectNodeData( (short)27, id, (short)-1, task.name, task.status, task.priority ) );
				folderNode.add( taskNode );
				addNodeByType( (short)6, taskNode );
			}
		}
	}

	// test utilities
	
	private void addTestCaseRoots( HashMap projects,
								   HashMap projectFolders,
								   HashMap folders, 
								   HashMap testFolders,
								   HashMap tests,
								   HashMap attributesA,
								   HashMap attributesB,
								   HashMap attributesC,
								   SearchTreeNode root ) {
		for( Integer i : (Set<Integer>)projects.keySet() ) {
			int projectId = i;
			
			// only the projects the user may access
			if( !AppContext.isAdministrator() && !AppContext.allowedProjectIds.contains( projectId ) || projectId <= 1 ) {
				continue;
			}
				
			SearchTreeNode projectNode =
				new SearchTreeNode(
					new TestNodeData(
						(short)2,
						projectId,
						((CNameDescriptor)projects.get( Integer.valueOf( projectId ) )).name ) );
			root.add( projectNode );
			addNodeByType( (short)7, projectNode );

			// projectFolders maps a project id to its root test folder ids. Folder ids up to 1,
			// and folders the user may not access, are not shown.
			CIdArrayDescriptor projectFolderEntry = (CIdArrayDescriptor)projectFolders.get( projectId );
			
			if( projectFolderEntry != null ) {
				for( Integer j : (ArrayList<Integer>)projectFolderEntry.idArray ) {
					int folderId = j;
					if( folderId > 1 && (AppContext.isAdministrator() || AppContext.allowedFolderIds.contains( folderId )) ) {
						CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)folders.get( folderId );
						if( folder != null ) {
							CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "   rootFolder: " + folder );
							SearchTreeNode folderNode =
								new SearchTreeNode(
									new TestNodeData( (short)3, folderId, folder.name ) );
							projectNode.add( folderNode );
							addNodeByType( (short)7, folderNode );
							addTestCases( folders,
											testFolders,
											tests,
											attributesA,
											attributesB,
											attributesC,
											folderId,
											folder,
											folderNode );
						}
					}
				}
			}
		}
	}
	
	/**
	 * Depth first: the item ids of all descendant folders are appended before this folder's own.
	 * folders must hold an entry for id, since its idArray is read without a null check.
	 */
	private void collectFolderIds( HashMap folders, HashMap childFolders, int id, Vector vector ) {
		CNameAndIdArrayDescriptor folder =
			(CNameAndIdArrayDescriptor)folders.get( id );
			
		if( folder.idArray != null ) {
			for( Integer i : (ArrayList<Integer>)folder.idArray ) {
				int folderId = i;
				
				// A folder listing itself as a subfolder is not entered again.
				if( folderId != id ) {
					collectFolderIds( folders, childFolders, folderId, vector );
				}
			}
		}
		
		CNameAndIdArrayDescriptor folderEntry =
			(CNameAndIdArrayDescriptor)childFolders.get( id );
		
		if( folderEntry != null ) {
			CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "      folder: " + folderEntry );
				
			// Ids are appended as they come, so an id listed under two folders appears twice in
			// vector.
			for( Integer i : (ArrayList<Integer>)folderEntry.idArray ) {
				vector.add( Integer.valueOf( i.intValue() ) );
			}
		}
	}
	
	/**
	 * Walks folderIds in order and appends the ids listed for each folder in tests. A folder with
	 * no entry contributes nothing.
	 */
	private void collectTestIds( HashMap tests, Vector folderIds, Vector testIds ) {
		for( int i=0; i<folderIds.size(); i++ ) {
			CNameAndIdArrayDescriptor folderEntry =
				(CNameAndIdArrayDescriptor)tests.get( ((Integer)folderIds.get( i )).intValue() );
			
			if( folderEntry != null ) {
				CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "      test: " + folderEntry );
					
				for( Integer j : (ArrayList<Integer>)folderEntry.idArray ) {
					testIds.add( Integer.valueOf( j.intValue() ) );
				}
			}
		}
	}

	private void addTestCases(	HashMap folders,
								HashMap testFolders,
								HashMap tests,
								HashMap attributesA,
								HashMap attributesB,
								HashMap attributesC,
								int id,
								CNameAndIdArrayDescriptor folder,
								SearchTreeNode parent ) {
		// add the subfolders
		if( folder.idArray != null ) {
			for( Integer i : (ArrayList<Integer>)folder.idArray ) {
				int folderId = i;
				
				if( !AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains( folderId ) ) {
					continue;
				}
				
				SearchTreeNode folderNode =
					new SearchTreeNode(
					new TestNodeData(
						(short)3,
						folderId,
						((CNameAndIdArrayDescriptor)folders.get( Integer.valueOf( folderId ) )).name ) );

				parent.add( folderNode );
				addNodeByType( (short)7, folderNode );

				CNameAndIdArrayDescriptor folder2 =
					(CNameAndIdArrayDescriptor)folders.get( folderId );

				if( folder2 != null ) {
					addTestCases( folders,
									testFolders,
									tests,
									attributesA,
									attributesB,
									attributesC,
									folderId,
									folder2,
									folderNode );
				}
			}
		}
		
		// add the tests of this folder
		CNameAndIdArrayDescriptor folderEntry =
				(CNameAndIdArrayDescriptor)testFolders.get( id );
		
		if( folderEntry != null ) {
			CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "      folder: " + folderEntry );
			for( Integer i : (ArrayList<Integer>)folderEntry.idArray ) {
				int testId = i;
				
				TestCaseData testEntry = (TestCaseData)tests.get( testId );
				
				if( testEntry == null ) {
					CTraceUtils.trace( (short)1, true, "[thread utils  ]  ", "missing test data " + testId );
					continue;
				}
				
				// A test with no entry in one of the attribute maps simply gets no attributes from
				// that map.
				AttributesDescriptor attributeEntryA = (AttributesDescriptor)attributesA.get( testId );
				AttributesDescriptor attributeEntryB = (AttributesDescriptor)attributesB.get( testId );
				AttributesDescriptor attributeEntryC = (AttributesDescriptor)attributesC.get( testId );
				
				// merge all the attributes of this test
				HashMap attributes = new HashMap<>();
				
				if( attributeEntryA != null ) {
					attributes.putAll( attributeEntryA.attributes );
				}
				
				if( attributeEntryB != null ) {
					attributes.putAll( attributeEntryB.attributes );
				}
				
				if( attributeEntryC != null ) {
					attributes.putAll( attributeEntryC.attributes );
				}
				
				SearchTreeNode testNode =
					new SearchTreeNode(
						new TestNodeData(
							(short)6,
							testId,
							testEntry.name,
							(short)-1,
							attributes,
							testEntry.description ) );
				
				parent.add( testNode );
				addNodeByType( (short)7, testNode );
			}
		}
	}
	
	// campaign utilities
	
	private void addProjectTrees( HashMap roots,
								   HashMap folders, 
								   HashMap campaigns,
								   HashMap campaignFolders,
								   HashMap sessions,
								   HashMap sessionFolders,
								   HashMap progress,
								   HashMap progressFolders,
								   HashMap results,
								   HashMap resultFolders,
								   HashMap defects,
								   HashMap defectFolders,
								   SearchTreeNode root ) {
		for( Integer i : (Set<Integer>)roots.keySet() ) {
			int id = i;
			
			// only the folders the user may access
			if( id > 1 && id != 6 && (AppContext.isAdministrator() || AppContext.allowedFolderIds.contains( id )) ) {
				CNameAndIdArrayDescriptor folder =
					(CNameAndIdArrayDescriptor)folders.get( id );
				
				if( folder != null ) {
					CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "   rootFolder: " + folder );
								
					SearchTreeNode folderNode =
						new SearchTreeNode(
							new CampaignNode( (short)3, id, folder.name ) );
					
					root.add( folderNode );
					
					addNodeByType( (short)8, folderNode );
					
					addProjectTreeChildren( folders,
											 campaigns,
											 campaignFolders,
											 sessions,
											 sessionFolders,
											 progress,
											 progressFolders,
											 results,
											 resultFolders,
											 defects,
											 defectFolders,
											 id,
											 folder,
											 folderNode );
				}
			}
		}
	}
	
	/**
	 * Same walk as collectFolderIds: descendants first, then this folder's own ids. A direct
	 * self-reference is not entered again, and duplicates are kept.
	 */
	private void collectFolderTreeIds( HashMap folders, HashMap childFolders, int id, Vector vector ) {
		CNameAndIdArrayDescriptor folder =
			(CNameAndIdArrayDescriptor)folders.get( id );
			
		if( folder.idArray != null ) {
			for( Integer i : (ArrayList<Integer>)folder.idArray ) {
				int folderId = i;
				
				if( folderId != id ) {
					collectFolderTreeIds( folders, childFolders, folderId, vector );
				}
			}
		}
		
		CNameAndIdArrayDescriptor folderEntry =
			(CNameAndIdArrayDescriptor)childFolders.get( id );
		
		if( folderEntry != null ) {
			CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "      folder: " + folderEntry );
				
			for( Integer i : (ArrayList<Integer>)folderEntry.idArray ) {
				vector.add( Integer.valueOf( i.intValue() ) );
			}
		}
	}
}
