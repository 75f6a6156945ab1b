package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//thread that import requirements from XML file
class RequirementImportWorker extends CSwingWorker
{
    //if false : imports not yet started (used to indicate when import canceled is allowed)
    boolean started = false;

    //true once the import has been stopped at any folder level
    private boolean stopped = false;

    //access to context information of external thread
    final ImportThread context;


    /**
     * The owner supplies the parsed XML node, the state object, the user group ids, and the
     * message and progress fields that other threads read.
     */
    RequirementImportWorker(ImportThread owner)
    {
        super();
        context = owner;
    }


    /**
     * Runs off the event thread. Trees are refreshed and the state is set to finished whenever
     * importRootFolders returns. This includes a missing folder or an SQL error, because that
     * method reports those errors and returns rather than throwing.
     */
    @Override
    public Object doInBackground()
    {
        CTraceUtils.trace((short) 3, true, "#thread import #  ", "importing requirements...");

        started = true;

        try
        {
            importRootFolders(context.node);
        }
        catch(NullPointerException e)
        {
            //a required attribute is missing in the import file
            CTraceUtils.trace((short) 1, true, "#thread import #  ", "import aborted: missing required attribute");
        }
        context.message = "refreshing trees...";

        //refresh tree
        AppContext.mainFrame.reloadRequirementTree();
        AppContext.mainFrame.reloadSpecificationTree();
        AppContext.mainFrame.reloadTestTree();
        AppContext.mainFrame.reloadCampaignTree();

        // notify must be called while holding the monitor of context.state, or Java throws
        // IllegalMonitorStateException. It wakes only one waiting thread.
        synchronized(context.state)
        {
             //set state to finished
            context.state.setState((short) 4);

            //wake up thread waiting for import end
            context.state.notify();
        }

        return null;
    }


    /**
     * Completion is signalled through context.state in doInBackground, so nothing is left to do
     * here on the event thread.
     */
    @Override
    public void done()
    {
    }


    //true once the import has been stopped, or its state is no longer "in progress"
    private boolean isStopped()
    {
        synchronized(context.state)
        {
            if(context.state.getState() != 2) stopped = true;
        }
        return stopped;
    }


    //import all req folders (those who are directly under requirement category nodes)
    //parameter : parent node
    private void importRootFolders(Node p)
    {
        // Each top-level folder element becomes a root folder with parent "3" and category "1".
        // The lookup below uses the same keys, so importing the same file again reuses these
        // folders instead of duplicating them. Here subfolders are imported before the folder's
        // own requirements.
        int i;
        String folder_name;
        String folder_desc;
        int folder_id;
        Node data;

        //get list of 'folder' nodes under parent node: they represent root nodes of requirements folders tree
        NodeList folders = CXmlDocumentFactory.getNodeObjListFromXPath(p, "folder");
        // A file with no folder element under p is rejected before anything is written.
        if(folders.getLength() <= 0)
        {
            //to be valid, import file should contain at least one req folder
            ThreadErrorHandler.showThreadError(AppContext.translator.getTerm("error.title.Invalid_format"), AppContext.translator.getTerm("error.content.Missing_folder"), context.state, true);
            return;
        }

        //create folder and their contents
        for(i=0;i<folders.getLength();i++)
        {
            if(isStopped()) return;
            //get content of current folder to create
            p = folders.item(i);
            // The name attribute is required: without it getNamedItem returns null and this call
            // throws. Names are cut to 128 characters after forbidden characters are replaced, and
            // the lookup uses the cut name. So two names that share their first 128 characters end
            // up in the same folder.
            folder_name = CTextUtils.left(CTextUtils.replaceForbiddenCharacters(p.getAttributes().getNamedItem("name").getNodeValue()), 128);
            data = CXmlDocumentFactory.getNodeFromXPath(p, "description");
            folder_desc = CConversionUtils.htmlToPseudoHtml(CXmlDocumentFactory.getNodeTextOrCDataContent(data));
            CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating root folder: " + folder_name);

            //does folder with same name already exists?
            folder_id = ServiceRegistry.getUserDao().findId("table_folder", "folder_name", folder_name, "folder_id_2", "3", "category_id", "1");

            // An existing folder is reused as it is: its description is not updated and no access
            // rights are added. Its subfolders and requirements are still merged in.
            if(folder_id > 0)
            {
                CTraceUtils.trace((short) 2, true, "#thread import #  ", "root folder " + folder_name + " already exists (id=" + folder_id  + ")");
            }
            else
            {
                //insert root folder
                folder_id=ServiceRegistry.getUserGroupDao().insertCategoryFolder(folder_name, "3", "1", folder_desc);
                if(folder_id <= 0)
                {
                    ThreadErrorHandler.showThreadError(AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), context.state, true);
                    return;
                }
                CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted root folder " + folder_name + " - id=" + folder_id);


                //are there user groups to grant access to?
                if(context.ids.size() > 0)
                {
                    //yes: give these user groups access rights to the folder
                    int nb_user_rights = ServiceRegistry.getUserGroupDao().addUserGroupsToFolder(context.ids, "" + folder_id);
                    // A count mismatch is only traced; the import goes on with the folder as
                    // inserted.
                    if(nb_user_rights != context.ids.size())
                    {
                        CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted access rights: " + nb_user_rights + " - should be " + context.ids.size() + " !!!");
                    }
                    else
                    {
                        CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted folder " + folder_name + " in user's user groups");
                    }
                }
            }

            //import subfolders
            importSubfolders(p, folder_id);
            if(stopped) return;

            //import requirements of the folder
            if(this.importRequirements(p, folder_id)) return;
        }
    }


    //import all requirements folders (under root folder ie under category)
    //PARAM : p = node of the folder (may contain 'folder' and 'requirement' tags)
    //PARAM : folder_id = id of parent folder
    private void importSubfolders(Node p, int folder_id)
    {
        // Recurses once per nesting level of folder elements. Here each folder's requirements are
        // imported before its subfolders, the reverse of importRootFolders. A child is looked up
        // by name under its parent id, so equal names under different parents are separate
        // folders.
        int i;
        String folder_name;
        String folder_desc;
        int child_folder_id;
        Node data;

        //get list of requirements folders
        NodeList folders = CXmlDocumentFactory.getNodeObjListFromXPath(p, "folder");

        //create folder and their contents
        for(i=0;i<folders.getLength();i++)
        {
            if(isStopped()) return;
            //get content of current folder to create
            p = folders.item(i);
            folder_name = CTextUtils.left(CTextUtils.replaceForbiddenCharacters(p.getAttributes().getNamedItem("name").getNodeValue()), 128);
            data = CXmlDocumentFactory.getNodeFromXPath(p, "description");
            folder_desc = CConversionUtils.htmlToPseudoHtml(CXmlDocumentFactory.getNodeTextOrCDataContent(data));
            CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating folder: " + folder_name);

            //does folder with same name already exists?
            child_folder_id = ServiceRegistry.getUserDao().findId("table_folder", "folder_name", folder_name, "folder_id_2", "" + folder_id, "category_id", "1");
            if(child_folder_id > 0)
            {
                CTraceUtils.trace((short) 2, true, "#thread import #  ", "folder " + folder_name + " already exists (id=" + child_folder_id  + ")");
            }
            else
            {
                child_folder_id=ServiceRegistry.getUserGroupDao().insertCategoryFolder(folder_name, "" + folder_id, "1", folder_desc);
                if(child_folder_id <= 0)
                {
                    ThreadErrorHandler.showThreadError(AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), context.state, true);
                    // Marks the import stopped so that every caller level stops too.
                    stopped = true;
                    return;
                }
                CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted folder " + folder_name + " - id=" + child_folder_id);


                //are there user groups to grant access to?
                if(context.ids.size() > 0)
                {
                    //yes: give these user groups access rights to the folder
                    int nb_user_rights = ServiceRegistry.getUserGroupDao().addUserGroupsToFolder(context.ids, "" + child_folder_id);
                    if(nb_user_rights != context.ids.size())
                    {
                        CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of inserted access rights: " + nb_user_rights + " - should be " + context.ids.size() + " !!!");
                    }
                    else
                    {
                        CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted folder " + folder_name + " in user's user groups");
                    }
                }
            }

            //import requirements contained in current folder
            if(this.importRequirements(p, child_folder_id))
            {
                stopped = true;
                return;
            }

            //import subfolders
            importSubfolders(p, child_folder_id);
            if(stopped) return;
        }
    }

    //import all requirements of one folder
    //PARAM : p = node containing requirements
    //PARAM : folder_id = id of parent folder
    //RETURN : return TRUE if process has been stopped
    private boolean importRequirements(Node p, int folder_id)
    {
        // Returns true when the import must stop, on a stop state or a failed insert. False means
        // every requirement element here was handled, which includes an empty list.
        int i;
        String requirement_name;
        String requirement_desc;
        String requirement_type;
        String requirement_priority;
        String requirement_status;
        int requirement_id;
        Node data;
        short state;

        //get list of requirements within folder
        NodeList requirements = CXmlDocumentFactory.getNodeObjListFromXPath(p, "requirement");

        for(i=0;i<requirements.getLength();i++)
        {
            //get status
            synchronized(context.state)
            {
                // Read under the same monitor that doInBackground writes under, so a state change
                // made by another thread is seen here.
                state = context.state.getState();
            }

            // Checked before each requirement, so a stop request takes effect between two
            // requirements. Any state other than 2 stops the import.
            if(state == 4)
            {
                //abort import process
                return true;
            }
            else if(this.started && state == 1)
            {
                //abort import process
                return true;
            }
            else if(state != 2)
            {
                //import is not in progress
                return true;
            }

            started = true;

            //get informations about requirement
            p = requirements.item(i);
            // The name, type, priority and status attributes are all required; a missing one makes
            // getNamedItem return null and the call throw. Only the name is cleaned and cut to 128
            // characters. Type, priority and status are stored as found.
            requirement_name = CTextUtils.left(CTextUtils.replaceForbiddenCharacters(p.getAttributes().getNamedItem("name").getNodeValue()), 128);
            requirement_type = p.getAttributes().getNamedItem("type").getNodeValue();
            requirement_priority = p.getAttributes().getNamedItem("priority").getNodeValue();
            requirement_status = p.getAttributes().getNamedItem("status").getNodeValue();

            data = CXmlDocumentFactory.getNodeFromXPath(p, "description");
            requirement_desc = CConversionUtils.htmlToPseudoHtml(CXmlDocumentFactory.getNodeTextOrCDataContent(data));
            CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating requirement: " + requirement_name);

            //increase progress bar
            context.progressValue++;
            // The counter grows for every requirement element, including ones skipped below
            // because they already exist.
            context.message = "importing " + requirement_name + "...";

            //does requirement already exist?
            requirement_id = ServiceRegistry.getUserDao().findId("table_req_int", "requirement_name", requirement_name, "folder_id", "" + folder_id);
            // An existing requirement with the same name in the same folder is left untouched; its
            // version data is not replaced.
            if(requirement_id > 0)
            {
                CTraceUtils.trace((short) 2, true, "#thread import #  ", "requirement " + requirement_name + " already exists (id=" + requirement_id  + ")");
            }
            else
            {
                //Inserting requirement name
                requirement_id =ServiceRegistry.getUserGroupDao().insertIntRequirement("" + folder_id, requirement_name);
                // The version insert below needs this id, so a failed requirement insert stops
                // before it.
                if(requirement_id <= 0)
                {
                    ThreadErrorHandler.showThreadError(AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), context.state, true);
                    return true;
                }

                //inserting requirement data
                if(ServiceRegistry.getUserGroupDao().insertRequirementData("" + requirement_id, requirement_desc, requirement_type, requirement_priority, requirement_status, "1", "0") <= 0)
                {
                    ThreadErrorHandler.showThreadError(AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), context.state, true);
                    return true;
                }
                CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted requirement " + requirement_name + " - id=" + requirement_id);
            }
        }

        return false;
    }



}
