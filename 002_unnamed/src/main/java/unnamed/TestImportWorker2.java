/*
 * Imports a test hierarchy from the XML node held by the ImportThread4 context into the database,
 * on a background worker. Categories hold folders, folders hold further folders and tests, and
 * tests hold testcases. Each level looks up an existing row by name or index under its parent and
 * inserts only when none is found, so rerunning an import reuses existing ids. Progress, the
 * status message and the shared state object live in the context. State 2 means keep going, and
 * after the last category the worker sets state 4 and notifies a waiter. Errors are reported
 * through ImportErrorReporter and end the current level.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class TestImportWorker2 extends CSwingWorker {
    /**
     * Set true at the start of doInBackground and again before each test; importTests reads it
     * together with state 1 when deciding whether to stop.
     */
    boolean testsImported = false;
    final ImportThread4 context;

    TestImportWorker2(ImportThread4 c) {
        context = c;
    }

    @Override
    public void done() {
    }

    @Override
    public Object doInBackground() {
        CTraceUtils.trace((short) 3, true, "#thread import #  ", "importing tests...");
        testsImported = true;
        Node node;
        NodeList categories = CXmlDocumentFactory.getNodeObjListFromXPath(context.importNode, "category");
        // A document with no category element fails at once, before anything is written.
        if (categories.getLength() <= 0) {
            ImportErrorReporter.showImportError(AppContext.translator.getTerm("error.title.Invalid_format"), AppContext.translator.getTerm("error.content.Missing_category"),
                    context.state, false);
            return null;
        }
        for (int i = 0; i < categories.getLength(); i++) {
            node = categories.item(i);

            // create category
            String category_name = CTextUtils.replaceForbiddenCharacters(node.getAttributes().getNamedItem("name").getNodeValue());
            category_name = CTextUtils.left(category_name, 128);
            String category_desc = CXmlDocumentFactory.getNodeTextOrCDataContent(CXmlDocumentFactory.getNodeFromXPath(node, "description"));
            category_desc = CConversionUtils.htmlToPseudoHtml(category_desc);
            CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating category: " + category_name);
            int category_id = ServiceLocator.getDatabaseService().findId("table_category", "category_name", category_name);
            // A positive id means the category already exists; it is reused and no access rights
            // are added for it.
            if (category_id > 0) {
                CTraceUtils.trace((short) 2, true, "#thread import #  ", "category  " + category_name + " already exists (id=" + category_id + ")");
            } else {
                category_id = ServiceLocator.getUserService().insertCategory(category_name, category_desc, "");
                if (category_id <= 0) {
                    ImportErrorReporter.showImportError(AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"),
                            context.state, true);
                    return null;
                } else {
                    CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted category " + category_name + " - id=" + category_id);
                    // grant the selected user groups access to the new category
                    if (context.selectedIds.size() > 0) {
                        int nb_cars = ServiceLocator.getUserService().insertCategoryAccessRights(context.selectedIds, "" + category_id);
                        if (nb_cars != context.selectedIds.size()) {
                            CTraceUtils.trace((short) 1, true, "[panel crt sess]  ",
                                    "number of inserted access rights: " + nb_cars + " - should be " + context.selectedIds.size() + " !!!");
                        } else {
                            CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted category " + category_name + " in user's user groups");
                        }
                    }
                }
            }

            // Folders are imported before the state check, so a stop requested meanwhile takes
            // effect here, after this category's folder loop has ended.
            importRootFolders(node, category_id);
            synchronized (context.state) {
                // The state is read while holding its monitor, as the final write below does; any
                // value other than 2 ends the import without setting state 4 or notifying.
                if (context.state.getState() != 2) {
                    return null;
                }
            }
        }

        // Reached only when every category was processed with the state still at 2.
        context.message = "refreshing trees...";
        AppContext.dialogs.disposeHelp();
        AppContext.dialogs.disposeEditUserProfile();
        AppContext.dialogs.disposeDependencyGraph();
        AppContext.dialogs.disposeSupportInvite();

        // import is done !
        synchronized (context.state) {
            // Setting state 4 and calling notify in the same synchronized block wakes one thread
            // waiting on context.state.
            context.state.setState((short) 4);
            context.state.notify();
        }
        return null;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // import the top-level folders of a category
    private void importRootFolders(Node categoryNode, int category_id) {

        Node folder;
        // Only the direct folder children of the category are taken here; deeper folders are
        // reached through importSubFolders.
        NodeList folders = CXmlDocumentFactory.getNodeObjListFromXPath(categoryNode, "folder");
        String name, desc;

        // A category with no folder reports an invalid format and returns; doInBackground then
        // checks the state before moving to the next category.
        if (folders.getLength() <= 0) {
            ImportErrorReporter.showImportError(AppContext.translator.getTerm("error.title.Invalid_format"), AppContext.translator.getTerm("error.content.Missing_folder"),
                    context.state, true);
            return;
        }
        for (int j = 0; j < folders.getLength(); j++) {
            folder = folders.item(j);

            // create root folder
            name = CTextUtils.replaceForbiddenCharacters(folder.getAttributes().getNamedItem("name").getNodeValue());
            name = CTextUtils.left(name, 128);
            desc = CXmlDocumentFactory.getNodeTextOrCDataContent(CXmlDocumentFactory.getNodeFromXPath(folder, "description"));
            desc = CConversionUtils.htmlToPseudoHtml(desc);
            CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating root folder: " + name);
            // Root folders are matched on name, the parent value "5" and the category id, the same
            // parent value passed to insertFolder below, so a reimport finds the folder created
            // earlier.
            int id = ServiceLocator.getDatabaseService().findFolderId("table_folder", "folder_name", name, "folder_id_2", "5", "category_id", category_id + "");
            if (id > 0) {
                CTraceUtils.trace((short) 2, true, "#thread import #  ", "root folder " + name + " already exists (id=" + id + ")");
            } else {
                id = ServiceLocator.getUserService()
                        .insertFolder(name, "5", ((Integer) category_id).toString(), desc);
                if (id <= 0) {
                    ImportErrorReporter.showImportError(AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"),
                            context.state, true);
                    return;
                }
                CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted root folder " + name + " - id=" + id);
                // add currently imported folder ids into user group folder rights... (selectedRights)
                if (context.selectedIds.size() > 0) {
                    int nb_par_inserted = ServiceLocator.getUserService().insertFolderAccessRights(context.selectedIds, id + "");
                    if (nb_par_inserted != context.selectedIds.size()) {
                        CTraceUtils.trace((short) 1, true, "[panel crt sess]  ",
                                "number of inserted access rights: " + nb_par_inserted + " - should be " + context.selectedIds.size() + " !!!");
                    } else {
                        CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted folder " + name + " in user's user groups");
                    }
                }
            }
            // A root folder's subfolders are imported before its own tests, the reverse of the
            // order used in importSubFolders.
            importSubFolders(folder, category_id, id);
            // True means the state no longer allows import or a test insert failed, so the
            // remaining root folders of this category are skipped.
            if (importTests(folder, id)) {
                return;
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // import those folders which have a parent folder
    private void importSubFolders(Node parentFolder, int category_id, int parent_id) {

        Node folder;
        NodeList folders = CXmlDocumentFactory.getNodeObjListFromXPath(parentFolder, "folder");
        String name, desc;

        for (int j = 0; j < folders.getLength(); j++) {
            folder = folders.item(j);

            // create folder
            name = CTextUtils.replaceForbiddenCharacters(folder.getAttributes().getNamedItem("name").getNodeValue());
            name = CTextUtils.left(name, 128);
            desc = CXmlDocumentFactory.getNodeTextOrCDataContent(CXmlDocumentFactory.getNodeFromXPath(folder, "description"));
            desc = CConversionUtils.htmlToPseudoHtml(desc);
            CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating folder: " + name);
            // Matching on the parent id as well lets folders with the same name exist under
            // different parents.
            int id = ServiceLocator.getDatabaseService().findFolderId("table_folder", "folder_name", name, "folder_id_2", ((Integer) parent_id).toString(), "category_id", category_id + "");
            if (id > 0) {
                CTraceUtils.trace((short) 2, true, "#thread import #  ", "folder " + name + " already exists (id=" + id + ")");
            } else {
                id = ServiceLocator.getUserService().insertFolder(name, ((Integer) parent_id).toString(), ((Integer) category_id).toString(), desc);
                if (id <= 0) {
                    ImportErrorReporter.showImportError(AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"),
                            context.state, true);
                    return;
                }
                CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted folder " + name + " - id=" + id);
                // add currently imported folder ids into user group folder rights... (selectedRights)
                if (context.selectedIds.size() > 0) {
                    int nb_par_inserted = ServiceLocator.getUserService().insertFolderAccessRights(context.selectedIds, id + "");
                    if (nb_par_inserted != context.selectedIds.size()) {
                        CTraceUtils.trace((short) 1, true, "[panel crt sess]  ",
                                "number of inserted access rights: " + nb_par_inserted + " - should be " + context.selectedIds.size() + " !!!");
                    } else {
                        CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted folder " + name + " in user's user groups");
                    }
                }
            }
            // Here a folder's tests come before its subfolders, and the recursion goes depth
            // first; a true result ends only this call, and the caller's next importTests call
            // checks the state again.
            if (importTests(folder, id)) {
                return;
            }
            importSubFolders(folder, category_id, id);
        }
    }

    private boolean importTests(Node parentFolder, int id) {
        Node test;
        NodeList tests = CXmlDocumentFactory.getNodeObjListFromXPath(parentFolder, "test");
        for (int tIndex = 0; tIndex < tests.getLength(); tIndex++) {
            // check context is still ok
            short currentstate;
            // The state is copied while holding the lock and then compared outside it.
            synchronized (context.state) {
                currentstate = context.state.getState();
            }
            // Stops on state 4, on state 1 once tests have been imported, or on any state other
            // than 2; returning true makes the callers leave their folder loops.
            if (currentstate == 4) {
                return true;
            }
            if (testsImported && currentstate == 1) {
                return true;
            }
            if (currentstate != 2) {
                return true;
            }
            testsImported = true;

            test = tests.item(tIndex);
            String name, priority, path, description = "", prerequisites = "";
            name = CTextUtils.replaceForbiddenCharacters(test.getAttributes().getNamedItem("name").getNodeValue());
            name = CTextUtils.left(name, 128);
            // The priority attribute is passed through unchanged, while the canonical path is cut
            // to 255 characters.
            priority = test.getAttributes().getNamedItem("priority").getNodeValue();
            path = CTextUtils.replaceForbiddenCharacters(test.getAttributes().getNamedItem("canonicalPath").getNodeValue());
            path = CTextUtils.left(path, 255);
            description = CXmlDocumentFactory.getNodeTextOrCDataContent(CXmlDocumentFactory.getNodeFromXPath(test, "description"));
            description = CConversionUtils.htmlToPseudoHtml(description);
            prerequisites = CXmlDocumentFactory.getNodeTextOrCDataContent(CXmlDocumentFactory.getNodeFromXPath(test, "prerequisites"));
            prerequisites = CConversionUtils.htmlToPseudoHtml(prerequisites);

            // Every imported test gets these fixed defaults as strings; the procedure is the text
            // NULL.
            String test_cost = "0", test_duration = "10", test_procedure = "NULL";
            CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating test: " + name);
            // Progress counts each test reached, whether it is newly inserted or already present.
            context.progressValue++;
            context.message = "importing " + name + "...";

            // start importing the test - insert it only if it doesn't already exist in SQL
            int test_id = ServiceLocator.getDatabaseService().findIdByParent("table_test", "test_name", name, "folder_id", ((Integer) id).toString());
            if (test_id > 0) {
                CTraceUtils.trace((short) 2, true, "#thread import #  ", "test " + name + " already exists (id=" + test_id + ")");
            } else {
                test_id = ServiceLocator.getUserService()
                        .insertTest(name, test_cost, test_duration, test_procedure, ((Integer) id).toString());
                if (test_id > 0) {
                    CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted test " + name + " - id=" + test_id);
                }

                // A failed insert reports an SQL error and returns true, which stops the enclosing
                // folder loops just as a stop signal would.
                if (test_id <= 0) {
                    ImportErrorReporter.showImportError(AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"),
                            context.state, true);
                    return true;
                }
                // create an entry in the table_content
                int content_id = ServiceLocator.getUserService().insertTestContent("" + test_id, priority, path, description, prerequisites, "", "1");
                if (content_id > 0) {
                    CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted test content " + name + " - id=" + test_id);
                }
            }
            // Testcases are imported for existing tests too, so a rerun can add testcases that are
            // absent from the database.
            importTestCases(test, test_id);
        }
        return false;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // import the testcases of the currently imported test
    private void importTestCases(Node test, int id) {
        Node testcase;
        String index, name, BD_complete, BA_complete, testplan;
        NodeList testcases = CXmlDocumentFactory.getNodeObjListFromXPath(test, "testcase");
        Node stepTree;

        for (int t_iter = 0; t_iter < testcases.getLength(); t_iter++) {
            testcase = testcases.item(t_iter);
            // Testcases are identified by their index attribute within the test, not by name.
            index = testcase.getAttributes().getNamedItem("index").getNodeValue();
            name = CTextUtils.replaceForbiddenCharacters(testcase.getAttributes().getNamedItem("name").getNodeValue());
            name = CTextUtils.left(name, 128);
            BD_complete = testcase.getAttributes().getNamedItem("devCompleted").getNodeValue();
            BA_complete = testcase.getAttributes().getNamedItem("authCompleted").getNodeValue();
            String testcase_desc = CXmlDocumentFactory.getNodeTextOrCDataContent(CXmlDocumentFactory.getNodeFromXPath(testcase, "description"));
            testcase_desc = CConversionUtils.htmlToPseudoHtml(testcase_desc);

            // Only "true" in any case, or "1", counts as completed; "yes" or an empty value
            // becomes "0".
            if (BD_complete.equalsIgnoreCase("true") || BD_complete.equalsIgnoreCase("1")) {
                BD_complete = "1";
            } else {
                BD_complete = "0";
            }
            if (BA_complete.equalsIgnoreCase("true") || BA_complete.equalsIgnoreCase("1")) {
                BA_complete = "1";
            } else {
                BA_complete = "0";
            }

            // import step tree
            stepTree = CXmlDocumentFactory.getNodeFromXPath(testcase, "steps/object[@type='root']");
            if (stepTree != null) {
                // Without a root step object the testcase gets the XML returned by
                // XmlFormCodec.rootXml() as its plan.
                testplan = StepTreeFactory.nodeToTestPlanXml(stepTree);
            } else {
                testplan = XmlFormCodec.rootXml();
            }

            CTraceUtils.trace((short) 3, true, "#thread import #  ", "creating testcase: " + name);

            // start importing the testcase - insert it only if it doesn't already exist in SQL
            int testcase_id = ServiceLocator.getDatabaseService().findIdByParent("table_case", "testcase_index", index, "test_id", ((Integer) id).toString());
            if (testcase_id > 0) {
                CTraceUtils.trace((short) 2, true, "#thread import #  ", "testcase " + name + " already exists (id=" + testcase_id + ")");
            } else {
                testcase_id = ServiceLocator.getUserService().insertTestcase(index, name, BD_complete, BA_complete, ((Integer) id).toString());
                if (testcase_id > 0) {
                    CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted testcase index " + index + " - id=" + testcase_id);
                }
                // A failed testcase insert is only traced and ends this test's testcase loop;
                // importTests carries on with the next test.
                if (testcase_id <= 0) {
                    CTraceUtils.trace((short) 1, true, "#thread import #  ", "error during import of testcase " + name + "...");
                    return;
                }
                // create an entry in the table_content
                int grid = -1;
                // Editor type 2 is used only when the preference is Grid and the
                // TESTCASE_PROCEDURE_GRID_EDITOR setting exists; otherwise it is type 1.
                if (AppContext.preferences.getDefaultTestcaseProcedureEditor().equals("Grid") && AppContext.settings.get("TESTCASE_PROCEDURE_GRID_EDITOR") != null) {
                    grid = 2;
                } else {
                    grid = 1;
                }

                // The content row is created first and then linked to the testcase through
                // assignContent; the link result only affects tracing.
                int faultcode_id = ServiceLocator.getUserService().insertContent(testplan, testcase_desc, "", grid + "", "1");
                if (faultcode_id > 0) {
                    CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted content " + faultcode_id);
                    int content_id = ServiceLocator.getUserService().assignContent("" + testcase_id, faultcode_id + "");
                    if (content_id > 0) {
                        CTraceUtils.trace((short) 3, true, "#thread import #  ", "affected content " + faultcode_id + " to testcase" + testcase_id);
                    }
                }
                // If the content insert failed, the remaining testcases of this test are skipped
                // while the testcase row just inserted stays.
                if (testcase_id <= 0 || faultcode_id <= 0) {
                    CTraceUtils.trace((short) 1, true, "#thread import #  ", "error during import of testcase " + name + "...");
                    return;
                }
            }
        }
    }
}
