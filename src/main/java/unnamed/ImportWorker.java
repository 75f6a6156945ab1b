/*
 * Reads categories from the XML node held by the owning XmlTestImportThread and writes them to the
 * database depth first: each category, then its folders and nested subfolders, then each folder's
 * tests and their testcases. At every level a row is looked up by name (testcases by index) under
 * the same parent and its id reused; otherwise a new row is inserted and, for categories and
 * folders, granted to the user groups in owner.ids. Progress goes out through owner.message and
 * owner.progressValue. The shared owner.state, always accessed under its own lock, lets the walk
 * stop whenever it is not 2. At the end the main frame's trees are reloaded and the state is set
 * to 4 and notified.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Import thread based on an XML document.
 * <p>
 * Creates first categories associated with the user's groups.
 * Then, for each category, creates folders and sub-folders.
 * Finally, for each folder, creates tests and their testcases.
 * An item that already exists with the same name under the same parent is reused.
 */
class ImportWorker extends CSwingWorker
{
    /**
     * Set to true at the start of doInBackground and again before each test; importTests reads it
     * together with state 1 to decide whether to stop.
     */
    boolean testsStarted = false;
    /**
     * Supplies the XML node to import, the group ids to grant, the shared state object and the
     * progress fields written during the import.
     */
    final XmlTestImportThread owner;

    ImportWorker(XmlTestImportThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Object doInBackground()
    {   CTraceUtils.trace((short) 3, true, "#thread import #  ", "importing tests...");
        this.testsStarted = true;

        // Only category elements directly under owner.node are taken, because the XPath is
        // relative to it.
        NodeList categoryNodes = CXmlDocumentFactory.getNodeObjListFromXPath(
                owner.node, "category");
        // With no category, the error is shown with false as its last argument and the method
        // returns before the trees are reloaded and before the final state write.
        if (categoryNodes.getLength()<=0) {
            ThreadErrorHandler.showThreadError(
                    AppContext.translator.getTerm("error.title.Invalid_format"),
                    AppContext.translator.getTerm("error.content.Missing_category"),
                    owner.state, false);
            return null;
        }

        Node categoryNode;
        String categoryName, categoryDescription;
        String categoryAttr;
        int categoryId, folderId;
        for (int k=0; k<categoryNodes.getLength(); k++)
        {   categoryNode = categoryNodes.item(k);

            // Each category must carry a name attribute; if it is missing, getNamedItem returns
            // null and the call throws.
            categoryAttr = categoryNode.getAttributes().getNamedItem("name").getNodeValue();
            // The cleaned, length-limited name is used both for the lookup and for the insert, so
            // rerunning the import matches the rows it created earlier.
            categoryName = CTextUtils.left(
                    CTextUtils.replaceForbiddenCharacters(categoryAttr), 128);

            // The description text or CDATA is passed through htmlToPseudoHtml before it is
            // stored.
            categoryAttr = CXmlDocumentFactory.getNodeTextOrCDataContent(
                    CXmlDocumentFactory.getNodeFromXPath(categoryNode,"description"));
            categoryDescription = CConversionUtils.htmlToPseudoHtml(categoryAttr);

            // create categories
            CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating category: "+categoryName);
            // A positive id means a category with this name already exists; it is reused and no
            // group rights are added to it.
            folderId = ServiceRegistry.getUserDao().findId(
                    "table_category", "category_name", categoryName);
            if (folderId>0)
            {   CTraceUtils.trace((short) 2, true, "#thread import #  ",
                        "category  "+ categoryName + " already exists (id="+folderId+")");
                categoryId = folderId;
            } else
            {   categoryId = ServiceRegistry.getUserGroupDao().insertCategory(
                    categoryName, categoryDescription, "");
                if (categoryId>0)
                {   CTraceUtils.trace((short) 3, true, "#thread import #  ",
                            "inserted category " + categoryName + " - id="+categoryId);
                    // With an empty owner.ids, no access rights are added to the new category.
                    if (owner.ids.size()>0)
                    {   int n = ServiceRegistry.getUserGroupDao().addUserGroupsToCategory(owner.ids, categoryId+"");
                        // A count that differs from the number of groups is only traced at level
                        // 1, and the import goes on.
                        if (n != owner.ids.size())
                            CTraceUtils.trace((short) 1, true, "[panel crt sess]  ",
                                    "number of inserted access rights: "+n+" - should be "+owner.ids.size()+" !!!");
                        else
                            CTraceUtils.trace((short) 3, true, "#thread import #  ",
                                    "inserted category " + categoryName + " in user's user groups");
                    }
                } else
                {   ThreadErrorHandler.showThreadError(
                            AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            owner.state, true);
                    // An insert that returns no positive id aborts the whole import, skipping the
                    // tree reload and the final state write.
                    return null;
            }   }

            // create root folders
            importRootFolders(categoryNode, categoryId);
            // An error (state 4) or a stop leaves the remaining categories out; the trees are
            // still refreshed below.
            synchronized(owner.state) { if (owner.state.getState()!=2) break; }

        }

        // refresh GUI
        owner.message = "refreshing trees...";
        // The reloads run even when the category loop ended early because the state left 2.
        AppContext.mainFrame.reloadCampaignTree();
        AppContext.mainFrame.reloadTestTree();
        AppContext.mainFrame.reloadSpecificationTree();
        AppContext.mainFrame.reloadCampaignTree();

        // end of import
        synchronized(owner.state) {
            // After a folder or test error the state is already 4; it is set again here.
            owner.state.setState((short) 4);
            // notify must run while holding the lock on owner.state, which is why it sits inside
            // the synchronized block; it wakes one thread waiting on that object.
            owner.state.notify();
        }
        return null;
    }

    @Override
    public void done() {
        // undo nothing
    }

    /**
     * Handles the folders directly under one category. If there are none, an error is shown and
     * the category gets no folders.
     */
    private void importRootFolders(Node categoryNode, int categoryId)
    {
        NodeList folderNodes = CXmlDocumentFactory.getNodeObjListFromXPath(
                categoryNode, "folder");
        if (folderNodes.getLength()<=0)
        {   ThreadErrorHandler.showThreadError(
                    AppContext.translator.getTerm("error.title.Invalid_format"),
                    AppContext.translator.getTerm("error.content.Missing_folder"),
                    owner.state, true);
            return ;
        }

        int parentId;
        Node folderNode;
        String folderName, folderDescription;
        String folderAttr;
        int folderId;
        for (int l=0; l<folderNodes.getLength(); l++)
        {   folderNode = folderNodes.item(l);

            folderAttr = folderNode.getAttributes().getNamedItem("name").getNodeValue();
            folderName = CTextUtils.left(
                    CTextUtils.replaceForbiddenCharacters(folderAttr), 128);

            folderAttr = CXmlDocumentFactory.getNodeTextOrCDataContent(
                    CXmlDocumentFactory.getNodeFromXPath(folderNode,"description"));
            folderDescription = CConversionUtils.htmlToPseudoHtml(folderAttr);

            // create folder
            CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating root folder: "+folderName);
            // Root folders are looked up and inserted with the same parent value "5" plus the
            // category id, so an existing root folder of the same name in the same category is
            // found again.
            parentId = ServiceRegistry.getUserDao().findId(
                    "table_folder", "folder_name", folderName,
                    "folder_id_2", "5", "category_id", categoryId+"");
            if (parentId>0)
            {   CTraceUtils.trace((short) 2, true, "#thread import #  ",
                        "root folder "+ folderName + " already exists (id="+parentId+")");
                folderId = parentId;
            } else
            {   folderId = ServiceRegistry.getUserGroupDao().insertCategoryFolder(
                    folderName, "5", categoryId+"", folderDescription);
                if (folderId>0)
                {   CTraceUtils.trace((short) 3, true, "#thread import #  ",
                            "inserted root folder " + folderName + " - id="+folderId);
                    // As with categories, only newly inserted folders receive the group rights.
                    if (owner.ids.size()>0)
                    {   int n = ServiceRegistry.getUserGroupDao().addUserGroupsToFolder(owner.ids,folderId+"");
                        if (n != owner.ids.size())
                            CTraceUtils.trace((short) 1, true, "[panel crt sess]  ",
                                    "number of inserted access rights: "+n+" - should be "+owner.ids.size()+" !!!");
                        else
                            CTraceUtils.trace((short) 3, true, "#thread import #  ",
                                    "inserted folder " + folderName + " in user's user groups");
                    }
                } else
                {   ThreadErrorHandler.showThreadError(
                            AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            owner.state, true);
                    return ;
            }   }

            // create folders
            importSubfolders(folderNode, categoryId, folderId);

            // create the initial Tests
            if (importTests(folderNode, folderId))
                return;
        }
    }

    /**
     * Recurses through nested folder elements without an emptiness check; a folder with no
     * subfolders simply ends the loop. For each subfolder, its tests are imported before its own
     * subfolders. For example, root A containing B, which contains C, yields the order: tests of
     * B, tests of C, then tests of A.
     */
    private void importSubfolders(Node parentFolderNode, int categoryId, int parentFolderId)
    {
        NodeList folderNodes = CXmlDocumentFactory.getNodeObjListFromXPath(
                parentFolderNode, "folder");
        // looping on all folders
        Node folderNode;
        String folderName, folderDescription;
        String folderAttr;
        int folderId;
        int subFolderId;
        for (int l=0; l<folderNodes.getLength(); l++)
        {   folderNode = folderNodes.item(l);

            folderAttr = folderNode.getAttributes().getNamedItem("name").getNodeValue();
            folderName = CTextUtils.left(
                    CTextUtils.replaceForbiddenCharacters(folderAttr), 128);

            folderAttr = CXmlDocumentFactory.getNodeTextOrCDataContent(
                    CXmlDocumentFactory.getNodeFromXPath(folderNode,"description"));
            folderDescription = CConversionUtils.htmlToPseudoHtml(folderAttr);

            // create folder
            CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating folder: "+folderName);
            // The lookup includes parentFolderId, so folders with the same name under different
            // parents are kept apart.
            folderId = ServiceRegistry.getUserDao().findId(
                    "table_folder", "folder_name", folderName,
                    "folder_id_2", parentFolderId+"", "category_id", categoryId+"");
            if (folderId>0)
            {   CTraceUtils.trace((short) 2, true, "#thread import #  ",
                        "folder "+ folderName + " already exists (id="+folderId+")");
                subFolderId = folderId;
            } else
            {   int newFolderId = ServiceRegistry.getUserGroupDao().insertCategoryFolder(
                    folderName, parentFolderId+"", categoryId+"", folderDescription);
                if (newFolderId>0)
                {   CTraceUtils.trace((short) 3, true, "#thread import #  ",
                            "inserted folder " + folderName + " - id="+newFolderId);
                    subFolderId = newFolderId;
                    if (owner.ids.size()>0)
                    {   int n = ServiceRegistry.getUserGroupDao().addUserGroupsToFolder(owner.ids,newFolderId+"");
                        if (n != owner.ids.size())
                            CTraceUtils.trace((short) 1, true, "[panel crt sess]  ",
                                    "number of inserted access rights: "+n+" - should be "+owner.ids.size()+" !!!");
                        else
                            CTraceUtils.trace((short) 3, true, "#thread import #  ",
                                    "inserted folder " + folderName + " in user's user groups");
                    }
                } else
                {   ThreadErrorHandler.showThreadError(
                            AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            owner.state, true);
                    return ;
            }   }

            // create the initial Tests
            if (importTests(folderNode, subFolderId))
                return;

            // create folders
            importSubfolders(folderNode, categoryId, subFolderId);
        }
    }

    /**
     * Returns true to tell callers to stop, and false once every test of the folder has been
     * handled.
     */
    private boolean importTests(Node folderNode, int folderId)
    {
        NodeList testNodes = CXmlDocumentFactory.getNodeObjListFromXPath(
                folderNode, "test");
        // looping on all tests
        Node testNode;
        String testName, priority, canonicalPath;
        String testDescription, prerequisites;
        String testAttr;
        String defaultFlag, defaultValue, nullValue;
        int testId;
        for (int l2=0; l2<testNodes.getLength(); l2++)
        {   short state;
            // The state is read under its lock before each test, so a stop requested between two
            // tests takes effect before the next one is written.
            synchronized(owner.state) { state = owner.state.getState(); }
            // Together with the next check, this means a test is processed only while the state is
            // 2.
            if ((state==4) ||
                    (testsStarted && state==1))
            { return true; }
            if (state!=2) { return true; }
            testsStarted = true;

            testNode = testNodes.item(l2);

            testAttr = testNode.getAttributes().getNamedItem("name").getNodeValue();
            testName = CTextUtils.left(
                    CTextUtils.replaceForbiddenCharacters(testAttr), 128);

            // Priority is passed on as the raw attribute value, without cleaning or a length
            // limit.
            priority = testNode.getAttributes().getNamedItem("priority").getNodeValue();

            testAttr = testNode.getAttributes().getNamedItem("canonicalPath").getNodeValue();
            // The canonical path is limited to 255 characters instead of the 128 used for names.
            canonicalPath = CTextUtils.left(
                    CTextUtils.replaceForbiddenCharacters(testAttr), 255);

            testAttr = CXmlDocumentFactory.getNodeTextOrCDataContent(
                    CXmlDocumentFactory.getNodeFromXPath(testNode,"description"));
            testDescription = CConversionUtils.htmlToPseudoHtml(testAttr);
            testAttr = CXmlDocumentFactory.getNodeTextOrCDataContent(
                    CXmlDocumentFactory.getNodeFromXPath(testNode,"prerequisites"));
            prerequisites = CConversionUtils.htmlToPseudoHtml(testAttr);

            // Fixed values used only when a new test row is inserted.
            defaultFlag = "0";
            defaultValue = "10";
            nullValue = "NULL";

            CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating test: "+testName);
            // create test
            owner.progressValue++;
            owner.message = "importing "+testName+"...";
            // Tests are matched by name within the target folder.
            int testId2 = ServiceRegistry.getUserDao().findId(
                    "table_test", "test_name", testName, "folder_id",folderId+"");
            if (testId2>0)
            {   testId = testId2;
                CTraceUtils.trace((short) 2, true, "#thread import #  ",
                        "test "+ testName + " already exists (id="+testId2+")");
            } else
            {   testId = ServiceRegistry.getUserGroupDao().insertTest(
                    testName, defaultFlag, defaultValue, nullValue, folderId+"");
                if (testId>0)
                    CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted test "
                            + testName + " - id="+testId);
                // Content is inserted only for new tests. Existing tests keep their content but
                // still go on to the testcase import below.
                if (testId>0 && ServiceRegistry.getUserGroupDao().insertTestContent(
                        testId+"", priority, canonicalPath, testDescription, prerequisites, "", "1")>0)
                    CTraceUtils.trace((short) 3, true, "#thread import #  ",
                            "inserted test content " + testName + " - id="+testId);
                else
                {   ThreadErrorHandler.showThreadError(
                            AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            owner.state, true);
                    // Either failed insert shows the error and stops the caller's folder loops.
                    return true;
            }   }

            // get all Test-Cases
            importTestcases(testNode, testId);
        }
        return false;
    }

    private void importTestcases(Node testNode, int testId)
    {
        NodeList testCaseNodes = CXmlDocumentFactory.getNodeObjListFromXPath(
                testNode, "testcase");
        // Looping on testcases
        int testCaseId;
        String testCaseIndex;
        String testCaseName, testCaseDescription;
        String testCaseAttr;
        for (int l3=0; l3<testCaseNodes.getLength(); l3++)
        {   Node testCaseNode = testCaseNodes.item(l3);

            // The index attribute, not the name, is the key used to find an existing testcase.
            testCaseIndex = testCaseNode.getAttributes().getNamedItem("index").getNodeValue();

            testCaseAttr = testCaseNode.getAttributes().getNamedItem("name").getNodeValue();
            testCaseName = CTextUtils.left(
                    CTextUtils.replaceForbiddenCharacters(testCaseAttr), 128);

            // Both completion attributes must be present, or getNamedItem returns null and the
            // call throws.
            String sDevCompleted = testCaseNode.getAttributes().getNamedItem("devCompleted").getNodeValue();
            String sAuthCompleted = testCaseNode.getAttributes().getNamedItem("authCompleted").getNodeValue();

            testCaseAttr = CXmlDocumentFactory.getNodeTextOrCDataContent(
                    CXmlDocumentFactory.getNodeFromXPath(testCaseNode,"description"));
            testCaseDescription = CConversionUtils.htmlToPseudoHtml(testCaseAttr);

            String sDevCompletedFinal = "0";
            // Matching is case-insensitive: "TRUE" or "1" gives "1", while anything else, such as
            // "yes" or "false", gives "0".
            if (sDevCompleted.equalsIgnoreCase("true") || sDevCompleted.equalsIgnoreCase("1"))  sDevCompletedFinal = "1";

            String sAuthCompletedFinal = "0";
            if (sAuthCompleted.equalsIgnoreCase("true") || sAuthCompleted.equalsIgnoreCase("1")) sAuthCompletedFinal = "1";

            // test case steps
            Node rootStepNode = CXmlDocumentFactory.getNodeFromXPath(testCaseNode,
                "steps/object[@type='root']");
            String sSteps;
            if (rootStepNode !=null)
                sSteps =  StepTreeBuilder.nodeToTestplanXml(rootStepNode);
            else
                sSteps = XmlObjectCodec.rootObjectXml();


            CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating testcase: "+testCaseName);
            // create test case
            int testCaseId2 = ServiceRegistry.getUserDao().findId(
                    "table_case", "testcase_index", testCaseIndex, "test_id",testId+"");
            if (testCaseId2>0)
                CTraceUtils.trace((short) 2, true, "#thread import #  ",
                        "testcase "+ testCaseName + " already exists (id="+testCaseId2+")");
            else
            {   testCaseId = ServiceRegistry.getUserGroupDao().insertTestCase(
                    testCaseIndex, testCaseName, sDevCompletedFinal, sAuthCompletedFinal, testId+"");
                if (testCaseId>0)
                    CTraceUtils.trace((short) 3, true, "#thread import #  ",
                            "inserted testcase index " + testCaseIndex + " - id="+testCaseId);

                    // determine editor type (2 - Grid, otherwise 1)
                    int nEditorType = 1;
                    // The editor type is 2 only when the default procedure editor setting is
                    // "Grid" and that license entry exists; otherwise it stays 1.
                    if (AppContext.settings.getDefaultTestcaseProcedureEditor().equals("Grid"))
                        if (AppContext.enabledLicenses.get("TESTCASE_PROCEDURE_GRID_EDITOR")!=null) nEditorType = 2;

                // When the testcase insert failed, contentId stays 0 and no content row is
                // written.
                int contentId = testCaseId<=0 ? 0 : ServiceRegistry.getUserGroupDao().insertTestCaseContent(
                        sSteps, testCaseDescription, "", nEditorType+"","1" );
                if (contentId>0)
                {   CTraceUtils.trace((short) 3, true, "#thread import #  ",
                         "inserted content " + contentId);
                    // The result of linking the content to the testcase is only traced; a failure
                    // here does not stop the import.
                    if (ServiceRegistry.getUserGroupDao().affectTestCaseContent(
                         testCaseId+"", contentId+"")>0)
                        CTraceUtils.trace((short) 3, true, "#thread import #  ",
                                "affected content " + contentId + " to testcase"+testCaseId);
                }
                // On failure the remaining testcases of this test are skipped without changing the
                // shared state, so the caller moves on to the next test.
                if (testCaseId<=0 || contentId<=0)
                {   CTraceUtils.trace((short) 1, true, "#thread import #  ",
                        "error during import of testcase "+ testCaseName + "...");
                    return;
                }
            }
        }
    }

}
