package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Background job that imports the folder and specification tree under importJob.node, refreshes
 * the trees and then marks the job with state 4.
 */
class SpecImportWorker extends CSwingWorker {

    boolean                         importStarted = false;
    final SpecImportThread            importJob;
    // true once the import has been stopped at any folder level
    private boolean                 importStopped = false;

    /** Constructor */
    SpecImportWorker (SpecImportThread job) {
        super();
        this.importJob = job;
    }

    // Overridden method
    @Override
    public Object doInBackground() {

        CTraceUtils.trace((short) 3, true, "#thread import #  ", "importing specifications...");
        // Once set, state 1 in importSpecifications always stops the import.
        this.importStarted = true;
        // Root node
        try {
            this.importRootFolders(importJob.node);
        } catch (NullPointerException e) {
            // a required attribute is missing in the import file
            CTraceUtils.trace((short) 1, true, "#thread import #  ", "import aborted: missing required attribute");
        }
        // We have to refresh the tree now
        importJob.message = "refreshing trees...";
        // The trees are refreshed even when the import stopped early or hit an error.
        AppContext.mainFrame.reloadProjectTree();
        AppContext.mainFrame.reloadRequirementTree();
        AppContext.mainFrame.reloadSpecificationTree();
        AppContext.mainFrame.reloadTestTree();

        // Signal the end of the job
        synchronized (importJob.state) {
            // State 4 is set and notified under the same lock that waiters and
            // importSpecifications use. notify wakes only one waiting thread.
            importJob.state.setState((short) 4);
            importJob.state.notify();
        }

        return null;

    }

    /**
     * Completion is signalled through importJob.state, so nothing is left for done().
     */
    @Override
    public void done() { }

    /** Imports all root folders - usually just one - from the XML document */
    private void importRootFolders(Node node) {
        // Get the root folders
        NodeList rootFolders = CXmlDocumentFactory.getNodeObjListFromXPath(node, "folder");
        // Without any top-level folder, an error is shown and nothing is imported.
        if (rootFolders.getLength() <= 0) {
            ThreadErrorHandler.showThreadError(AppContext.translator.getTerm("error.title.Invalid_format"),
                                                 AppContext.translator.getTerm("error.content.Missing_folder"),
                                                 importJob.state, true);
            return;
        } else {
            for (int i=0; i<rootFolders.getLength(); i++) {
                // Get folder and test its existence
                Node rootFolder = rootFolders.item(i);
                // Names have forbidden characters replaced and are cut to 128 characters. Two
                // source folders that match after this share one database folder. A missing "name"
                // attribute throws.
                String folderName = CTextUtils.left(CTextUtils.replaceForbiddenCharacters(rootFolder.getAttributes().getNamedItem("name").getNodeValue()), 128);
                // Description
                String folderDescr = CConversionUtils.htmlToPseudoHtml(
                                                     CXmlDocumentFactory.getNodeTextOrCDataContent(
                                                     CXmlDocumentFactory.getNodeFromXPath(rootFolder, "description")));
                CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating root folder: "+folderName);
                // Look in DB if folder already exists
                int folderId = ServiceRegistry.getUserDao().findId("table_folder", "folder_name",
                                                    folderName, "folder_id_2",
                                                    "4", "category_id",
                                                    "1");
                // An existing root folder is reused as is: its description is not updated and no
                // access rights are added.
                if (folderId > 0) {
                    // Do nothing; get folder id !!!
                    CTraceUtils.trace((short) 2, true, "#thread import #  ", "root folder "+folderName+" already exists (id="+folderId+")");
                } else {
                    // Create record in database !!!
                    folderId = ServiceRegistry.getUserGroupDao().
                                 insertCategoryFolder(folderName, "4", "1", folderDescr);
                    // A failed insert ends the whole import, and the remaining root folders are
                    // skipped.
                    if (folderId <= 0) {
                        // Stop thread on SQL error
                        ThreadErrorHandler.showThreadError(AppContext.translator.getTerm("error.title.Sql_error"),
                                                         AppContext.translator.getTerm("error.content.Sql_error"),
                                                         importJob.state, true);
                        return;
                    } else {
                        // Add access rights for the new folder in the users' groups
                        CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted root folder "+folderName+" - id="+folderId);
                        // Access rights are added only for newly created folders. A count mismatch
                        // is only traced, and the import continues.
                        if (importJob.importedIds.size()>0) {
                            int accSize = ServiceRegistry.getUserGroupDao().addUserGroupsToFolder(
                                                importJob.importedIds, folderId+"");
                            if (accSize != importJob.importedIds.size()) {
                                CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted access rights: "+accSize+" - should be "+importJob.importedIds.size()+" !!!");
                            } else {
                                CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted folder "+folderName+" in user's user groups");
                            }
                        }
                    }
                }
                // We now walk recursively the file and import all folders
                importSubFolders(rootFolder, folderId);
                if (importStopped) return;
                // We now import all specifications of the folder
                boolean break1 = importSpecifications(rootFolder, folderId);
                // For root folders, subfolders are imported before the folder's own
                // specifications. A true result stops the remaining root folders.
                if (break1) return;
            }
        }
    }

    /** Walks recursively the XML document up to the specifications to import them,
        then returns. */
    private void importSubFolders(Node node, int motherId) {

        // Get the sub folders
        NodeList subFolders = CXmlDocumentFactory.getNodeObjListFromXPath(node, "folder");
        // Recursion depth follows the nesting of "folder" elements in the XML.
        for (int i=0; i<subFolders.getLength(); i++) {
            // Get folder and test its existence
            Node subFolder = subFolders.item(i);
            String folderName = CTextUtils.left(CTextUtils.replaceForbiddenCharacters(subFolder.getAttributes().getNamedItem("name").getNodeValue()), 128);
            // Description
            String folderDescr = CConversionUtils.htmlToPseudoHtml(
                                                 CXmlDocumentFactory.getNodeTextOrCDataContent(
                                                 CXmlDocumentFactory.getNodeFromXPath(subFolder, "description")));
            CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating folder: "+folderName);
            // Look in DB if folder already exists
            int folderId = ServiceRegistry.getUserDao().findId("table_folder", "folder_name",
                                                folderName, "folder_id_2",
                                                motherId+"", "category_id",
                                                "1");
            // Folders are matched by name under the same parent only.
            if (folderId > 0) {
                // Do nothing; get folder id !!!
                CTraceUtils.trace((short) 2, true, "#thread import #  ", "folder "+folderName+" already exists (id="+folderId+")");
            } else {
                // Create record in database !!!
                folderId = ServiceRegistry.getUserGroupDao().
                             insertCategoryFolder(folderName, motherId+"", "1", folderDescr);
                if (folderId <= 0) {
                    // Stop thread on SQL error
                    ThreadErrorHandler.showThreadError(AppContext.translator.getTerm("error.title.Sql_error"),
                                                     AppContext.translator.getTerm("error.content.Sql_error"),
                                                     importJob.state, true);
                    // Marks the import stopped so that every calling level stops too.
                    importStopped = true;
                    return;
                } else {
                    // Add access rights for the new folder in the users' groups
                    CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted folder "+folderName+" - id="+folderId);
                    if (importJob.importedIds.size()>0) {
                        int accSize = ServiceRegistry.getUserGroupDao().addUserGroupsToFolder(
                                            importJob.importedIds, folderId+"");
                        if (accSize != importJob.importedIds.size()) {
                            CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted access rights: "+accSize+" - should be "+importJob.importedIds.size()+" !!!");
                        } else {
                            CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted folder "+folderName+" in user's user groups");
                        }
                    }
                }
            }
            // First we import all specifications found in the folder
            boolean break1 = importSpecifications(subFolder, folderId);
            // Below the root, specifications are imported before subfolders, the reverse of the
            // root order.
            if (break1) {
                importStopped = true;
                return;
            }
            // We now walk recursively the file and import all sub folders
            importSubFolders(subFolder, folderId);
            if (importStopped) return;
        }
    }

    /** Retrieves all specifications pointed to and imports them into the specification
        subfolder with the ID specified ... this ID is the target ID, not mother ID */
    private boolean importSpecifications(Node motherNode, int folderId) {
        // Retrieve all specification documents present in the folder
        NodeList specNodes = CXmlDocumentFactory.getNodeObjListFromXPath(motherNode, "specification");
        for (int i=0; i<specNodes.getLength(); i++) {
            // Check whether the job should be stopped
            short state;
            // Read under the job's state lock, the same lock used when the worker sets state 4.
            synchronized(importJob.state) {
                state = importJob.state.getState();
            }
            // Only state 2 lets the import continue. State 4, state 1 and any other value stop it
            // before the next specification.
            if (state == 4 || (importStarted && state == 1)) {
                return true;
            } else {
                if (state != 2) return true;
            }
            importStarted = true;

            // Get specification
            Node specNode = specNodes.item(i);
            // Set message
            String specName = CTextUtils.left(CTextUtils.replaceForbiddenCharacters(specNode.getAttributes().getNamedItem("name").getNodeValue()), 128);
            // The "isFormal", "priority" and "status" attributes are required. isFormal becomes
            // "1" for "true" or "1" in any case, and "0" otherwise.
            String isFormal = specNode.getAttributes().getNamedItem("isFormal").getNodeValue();
            String priority = specNode.getAttributes().getNamedItem("priority").getNodeValue();
            String status   = specNode.getAttributes().getNamedItem("status").getNodeValue();
            // Description
            String specDescr = CConversionUtils.htmlToPseudoHtml(
                                                 CXmlDocumentFactory.getNodeTextOrCDataContent(
                                                 CXmlDocumentFactory.getNodeFromXPath(specNode, "description")));

            // SQL encoding for formal boolean
            if (isFormal.equalsIgnoreCase("true") || isFormal.equalsIgnoreCase("1")) isFormal = "1";
            else isFormal = "0";

            // Create record in database !!!
            CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating specification: "+specName);
            // Increase progress
            importJob.progressValue++;
            // Progress counts every specification reached, including those that already exist.
            importJob.message = "importing "+specName+"...";

            // Look in DB if specification already exists
            int specId = ServiceRegistry.getUserDao().findId("table_spec", "specification_name",
                                                specName, "folder_id", folderId+"" );
            // A specification with the same name in the same folder is kept unchanged, and its
            // details are not inserted again.
            if (specId > 0) {
                // Do nothing; get specification id !!!
                CTraceUtils.trace((short) 2, true, "#thread import #  ", "specification "+specName+" already exists (id="+specId+")");
            } else {
                // Create record in database !!!
                specId = ServiceRegistry.getUserGroupDao().insertSpecification(folderId+"", specName);
                // The specification row is inserted before its details. If the details insert
                // fails, the row stays without details and the import stops.
                if (specId <= 0) {
                    // Stop thread on SQL error
                    ThreadErrorHandler.showThreadError(AppContext.translator.getTerm("error.title.Sql_error"),
                                                     AppContext.translator.getTerm("error.content.Sql_error"),
                                                     importJob.state, true);
                    return true;
                } else {
                    // Insert current spec details
                    if (ServiceRegistry.getUserGroupDao().
                                 insertSpecificationData(specId+"", isFormal, specDescr, priority, status, "1", "0") <= 0) {
                        // Stop thread on SQL error
                        ThreadErrorHandler.showThreadError(AppContext.translator.getTerm("error.title.Sql_error"),
                                                         AppContext.translator.getTerm("error.content.Sql_error"),
                                                         importJob.state, true);
                        return true;
                    } else {
                        CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted specification "+specName+" - id="+specId);
                    }
                }
            }

        }
        // false means every specification in this folder was processed without a stop.
        return false;
    }

}
