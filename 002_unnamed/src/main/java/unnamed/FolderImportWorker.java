/*
 * Imports a tree of folders and requirements from XML into the database on a background worker.
 * Any folder or requirement whose name already exists at the same place is reused, and the rest
 * are inserted. doInBackground calls importRootFolders on the context's node, and each root folder
 * goes through importSubFolders, which recurses, and then importRequirements. Every level reads
 * the shared ImportThread2 state under its lock and stops once the state is no longer 2, while
 * importStopped carries a stop from inner levels to outer ones. At the end the four main trees are
 * refreshed and the state is set to 4 with a notify.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//------------------------------------------------------------------------------
// INNER THREAD CLASS "CThread_Import_FolderAutoAssign"
//------------------------------------------------------------------------------
/** Import worker for requirements and their folders
 */

class FolderImportWorker extends CSwingWorker {
    
    //--------------------------------------------------------------------------
    //
    // PRIVATE VARIABLES
    //
    //--------------------------------------------------------------------------
    boolean requirementsImported = false;

    /** Set once the import must end, so every folder level stops. */
    private boolean importStopped = false;

    /**
     * Shared with the import thread. Its node, ids, state, message and progressValue are read or
     * written here, and state is also the lock and monitor for every state access.
     */
    final ImportThread2 importContext;
    
    //--------------------------------------------------------------------------
    //
    // INIT
    //
    //--------------------------------------------------------------------------
    
    FolderImportWorker(ImportThread2 top) {
        super();
        
        importContext = top;
    }
    
    //====== doInBackground (thread) ======
    @Override
    public Object doInBackground() {
        
        //folder list, if there's any
        CTraceUtils.trace((short)3,true,"#thread import #  ","importing requirements...");
        // Set before any requirement is read, so the state 1 test in importRequirements already
        // applies to the first requirement.
        requirementsImported = true;
        
        // node is the XML element whose folder children become the root folders.
        importRootFolders(importContext.node);
        
        //refresh trees
        importContext.message = "refreshing trees...";
        // Runs whether the import finished, failed or was stopped, since every exit from
        // importRootFolders returns here.
        AppGlobals.mainWindow.refreshRequirementTree();
        AppGlobals.mainWindow.refreshSpecificationTree();
              AppGlobals.mainWindow.refreshTestTree();
              AppGlobals.mainWindow.refreshCampaignTree();

        //terminate
        synchronized(importContext.state) {
	        	// Setting state 4 and calling notify inside the lock wakes a thread waiting on the
	        	// state object. Calling notify without holding the lock would throw
	        	// IllegalMonitorStateException.
	        	importContext.state.setState((short)4);
	        	importContext.state.notify();
        }
        return null;
    }
    
    
    //====== done (thread) ======
    @Override
    public void done() {
        //nothing here
    }

    
    //--------------------------------------------------------------------------
    //
    // PRIVATE METHODS
    //
    //--------------------------------------------------------------------------

    private boolean isImportStopped() {
        // Locks the same state object as the worker's other state reads and the final update.
        synchronized(importContext.state) {
            // Any state other than 2 latches importStopped, and nothing resets it. Once a stop is
            // seen, every later check returns true, even if the state goes back to 2.
            if (importContext.state.getState()!=2) importStopped = true;
        }
        return importStopped;
    }

    private void importRootFolders(Node nodeParent) {
    		
        // Creates or reuses each top-level folder under parent folder 3 in category 1. Subfolders
        // are imported before the folder's own requirements. A stop raised inside the subfolders
        // is passed back through importStopped, and the state is checked for each folder. An empty
        // folder list is reported as an invalid format.
        int myFolderId = -1;
        String myFolderName = null, myDescription = null;
        Node nodeMyFolder = null;
        int returnCode = 0;

        NodeList xmlFolderList = CXmlDocumentFactory.getNodeObjListFromXPath(nodeParent,"folder");
        if (xmlFolderList.getLength()>0) {
        		
        		for (int s = 0; s < xmlFolderList.getLength(); s++) {
		        		// Checked before each root folder, so a stop takes effect between folders
		        		// rather than in the middle of one.
		        		if (isImportStopped()) return;
		        		nodeMyFolder = xmlFolderList.item(s);
		            // Forbidden characters are replaced and the name is cut to 128 characters
		            // before the lookup, so the lookup and the insert use the same name. Each
		            // folder element needs a name attribute.
		            myFolderName = CTextUtils.left(CTextUtils.replaceForbiddenCharacters(nodeMyFolder.getAttributes().getNamedItem("name").getNodeValue()),128);
		            myDescription = CXmlDocumentFactory.getNodeTextOrCDataContent(CXmlDocumentFactory.getNodeFromXPath(nodeMyFolder,"description"));
		            myDescription = CConversionUtils.htmlToPseudoHtml(myDescription);
		            CTraceUtils.trace((short)3,true,"#thread import #  ","creating root folder: " + myFolderName);
		            // Looks for a folder with this name under parent 3 in category 1. A positive
		            // id means the folder exists and is reused, and its rights are left as they
		            // are.
		            myFolderId = ServiceLocator.getDatabaseService().findIdByThreeColumns(
										        			 "table_folder",					//tableName
										        			 "folder_name", 					//columnName1
										        			 myFolderName, 						//columnValue1
										         	 "folder_id_2", 					//columnName2
										         	 "3",								//columnValue2
										         	 "category_id", 					//columnName3
										         	 "1");							//columnValue3
		
		            if (myFolderId>0) CTraceUtils.trace((short)2,true,"#thread import #  ","root folder " + myFolderName + " already exists (id=" + myFolderId + ")");
		            else {
		            		//insert folder
		            		myFolderId = ServiceLocator.getUserService().insertFolder(
						        			myFolderName, 						//folder name
									         "3",								//parent folder's id
									         "1",								//category
									         myDescription);					//description
		                
						        // Only a new folder gets rights, one row per id in the context's
						        // ids. A count that differs is traced at level 1 and the import
						        // carries on; with ids empty, no rights are inserted.
						        if (myFolderId>0) {
						        		CTraceUtils.trace((short)3,true,"#thread import #  ","inserted root folder " + myFolderName + " - id=" + myFolderId);
						        
						        		//insert new folder in user's rights
						        		if (importContext.ids.size()>0) {
						        			returnCode = ServiceLocator.getUserService().insertFolderRights(importContext.ids,"" +myFolderId);
						        			if (returnCode!=importContext.ids.size()) CTraceUtils.trace((short)1,true,"[panel crt sess]  ","number of inserted access rights: " + returnCode +  " - should be " + importContext.ids.size() +" !!!");
						        			else CTraceUtils.trace((short)3,true,"#thread import #  ","inserted folder " + myFolderName + " in user's user groups");
						        		}
					        } else {
			                // A failed insert reports the SQL error through the import state and
			                // ends the root loop at once.
			                ImportErrorReporter.showImportError(
													        		 AppGlobals.dictionary.getTerm("error.title.Sql_error"),
													        		 AppGlobals.dictionary.getTerm("error.content.Sql_error"),
													        		 importContext.state,
													        		 true);
			                return;
					        }
				        
		            }
		            
		            //recursive import of any subfolders
		            importSubFolders(nodeMyFolder, myFolderId);
		            // importSubFolders sets importStopped on its own failures, and this check
		            // returns on that stop before the folder's requirements are read.
		            if (isImportStopped()) return;
		            
		            //import requirements
		            if (importRequirements(nodeMyFolder, myFolderId)==true) return;
        			}
        		
        } else {
            // Reached only when the node has no folder child at all.
            ImportErrorReporter.showImportError(
								            	 	AppGlobals.dictionary.getTerm("error.title.Invalid_format"),
								            	 	AppGlobals.dictionary.getTerm("error.content.Missing_folder"),
								            	 	importContext.state,
								            	 	true);
            return;
        }
        
    }
    

    //----------------------------------------------------------------------------
    
    private void importSubFolders(Node nodeMyFolder, int parentId) {
    		
        // Recursively mirrors nested folders under parentId. Here each folder's requirements are
        // imported before its subfolders. A stop from importRequirements, a stop request or a
        // failed insert ends this loop and the levels above it.
        int myFolderId = -1;
        String myFolderName = null, myDescription = null;
        int returnCode = 0;

        // The child list is read before the loop, so reusing nodeMyFolder for each child below
        // does not change which children are visited.
        NodeList xmlFolderList = CXmlDocumentFactory.getNodeObjListFromXPath(nodeMyFolder,"folder");
        
        for (int s = 0; s < xmlFolderList.getLength(); s++) {
        		
        		if (isImportStopped()) return;
        		nodeMyFolder = xmlFolderList.item(s);
            myFolderName = CTextUtils.left(CTextUtils.replaceForbiddenCharacters(nodeMyFolder.getAttributes().getNamedItem("name").getNodeValue()),128);
            myDescription = CXmlDocumentFactory.getNodeTextOrCDataContent(CXmlDocumentFactory.getNodeFromXPath(nodeMyFolder,"description"));
            myDescription = CConversionUtils.htmlToPseudoHtml(myDescription);
            CTraceUtils.trace((short)3,true,"#thread import #  ","creating folder: " + myFolderName);
            // Same lookup as at the root, but under parentId, so a folder name may repeat under
            // different parents.
            myFolderId = ServiceLocator.getDatabaseService().findIdByThreeColumns(
		        			 "table_folder",					//tableName
		        			 "folder_name", 					//columnName1
		        			 myFolderName, 						//columnValue1
		         	 "folder_id_2", 					//columnName2
		         	 "" + parentId,						//columnValue2
		         	 "category_id", 					//columnName3
		         	 "1");							//columnValue3

            // An existing folder keeps its id, and its requirements and subfolders are still
            // imported into it. A rerun therefore skips what already exists and adds the rest.
            if (myFolderId>0) CTraceUtils.trace((short)2,true,"#thread import #  ","folder " + myFolderName + " already exists (id=" + myFolderId + ")");
            else {
            		//insert folder
            		myFolderId = ServiceLocator.getUserService().insertFolder(
				        			myFolderName, 						//folder name
				         "" + parentId,						//parent folder's id
				         "1",								//category
				         myDescription);					//description
                
		        if (myFolderId>0) {
		        		CTraceUtils.trace((short)3,true,"#thread import #  ","inserted folder " + myFolderName + " - id=" + myFolderId);
		        
		        		//insert new folder in user's rights
		        		if (importContext.ids.size()>0) {
		        			returnCode = ServiceLocator.getUserService().insertFolderRights(importContext.ids,"" +myFolderId);
		        			if (returnCode!=importContext.ids.size()) CTraceUtils.trace((short)1,true,"[panel crt sess]  ","number of inserted access rights: " + returnCode +  " - should be " + importContext.ids.size() +" !!!");
		        			else CTraceUtils.trace((short)3,true,"#thread import #  ","inserted folder " + myFolderName + " in user's user groups");
		        		}
		        } else {
                ImportErrorReporter.showImportError(
								        		 AppGlobals.dictionary.getTerm("error.title.Sql_error"),
								        		 AppGlobals.dictionary.getTerm("error.content.Sql_error"),
								        		 importContext.state,
								        		 true);
                // This level ends here, and the callers stop as well.
                importStopped = true;
                return;
		        }
	        
            }
		    
            //import requirements
            if (importRequirements(nodeMyFolder, myFolderId)==true) { importStopped = true; return; }
            
            //import subfolder
            importSubFolders(nodeMyFolder, myFolderId);
        			
        }
        
    }
    
    //----------------------------------------------------------------------------
    
    private boolean importRequirements(Node selectedNode, int folderId) {
        // stop is never set, so a full pass over the requirements returns false.
        boolean stop = false;
        String myRequirementName = null, myDescription = null, myType = null, myPriority = null,  myStatus = null;
        int returnCode = 0;
        short state;

        NodeList xmlRequirementList = CXmlDocumentFactory.getNodeObjListFromXPath(selectedNode,"requirement");
        for (int s = 0; s < xmlRequirementList.getLength(); s++){
            
        		// The state is copied under the lock and tested outside it. Taken together, the
        		// three tests end the import on any state other than 2.
        		synchronized(importContext.state) {state = importContext.state.getState();}
        
        		if (state==4) return true;
            else if (requirementsImported==true && state==1) return true;
            else if (state!=2) return true;
            
            requirementsImported = true;
            
            selectedNode = xmlRequirementList.item(s);
            // Every requirement element needs name, type, priority and status attributes. The name
            // is cleaned and cut to 128 characters like folder names.
            myRequirementName = CTextUtils.left(CTextUtils.replaceForbiddenCharacters(selectedNode.getAttributes().getNamedItem("name").getNodeValue()),128);
            myType = selectedNode.getAttributes().getNamedItem("type").getNodeValue();
            myPriority = selectedNode.getAttributes().getNamedItem("priority").getNodeValue();
            myStatus = selectedNode.getAttributes().getNamedItem("status").getNodeValue();
            myDescription = CXmlDocumentFactory.getNodeTextOrCDataContent(CXmlDocumentFactory.getNodeFromXPath(selectedNode,"description"));
            // The description, read as text or CDATA, is converted by htmlToPseudoHtml before it
            // is stored, the same as folder descriptions.
            myDescription = CConversionUtils.htmlToPseudoHtml(myDescription);
            CTraceUtils.trace((short)3,true,"#thread import #  ","creating requirement: " + myRequirementName);
            
            // Progress counts every requirement reached, existing or new. A folder with three
            // requirements of which one exists adds 3 to progressValue but inserts two.
            importContext.progressValue++;
            importContext.message = "importing " + myRequirementName + "...";
            
            // A requirement counts as existing only when its name matches within this folder.
            returnCode = ServiceLocator.getDatabaseService().findIdByTwoColumns(
	        			 "table_req_int",				//tableName
	        			 "requirement_name", 			//columnName1
	        			 myRequirementName, 			//columnValue1
	         	 		 "folder_id", 					//columnName2
	         	 		 "" + folderId);				//columnValue2
            
		    if (returnCode>0) CTraceUtils.trace((short)2,true,"#thread import #  ","requirement " + myRequirementName + " already exists (id=" + returnCode + ")");
		    else {
		       //insert requirement
		       returnCode = ServiceLocator.getUserService().insertRequirement("" + folderId, myRequirementName);
		        // A new requirement needs two inserts: the requirement, whose id is returned, then
		        // its first version holding description, type, priority and status. Either one
		        // failing reports an SQL error and returns true, which stops the callers.
		        if (returnCode<=0) {
		            ImportErrorReporter.showImportError(
								        		 AppGlobals.dictionary.getTerm("error.title.Sql_error"),
								        		 AppGlobals.dictionary.getTerm("error.content.Sql_error"),
								        		 importContext.state,
								        		 true);
		            return true;
		        } else {
				    int requirementId = returnCode;
				    returnCode = ServiceLocator.getUserService().insertRequirementVersion(
				    					"" + requirementId,
				    					myDescription,
				    					myType,
				    					myPriority,
				    					myStatus,
				    					"1",
				    					"0");
				    
				    if (returnCode<=0) {
				            ImportErrorReporter.showImportError(
										        		 AppGlobals.dictionary.getTerm("error.title.Sql_error"),
										        		 AppGlobals.dictionary.getTerm("error.content.Sql_error"),
										        		 importContext.state,
										        		 true);
				            return true;
				        }
				    else CTraceUtils.trace((short)3,true,"#thread import #  ","inserted requirement " + myRequirementName + " - id=" + requirementId);
		        }
            }
            
        }
        return stop;
    }
    
}
