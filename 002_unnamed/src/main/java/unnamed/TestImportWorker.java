/*
 * Imports tests and testcases from a semicolon-separated UTF-8 text file into the database. An
 * ImportThread supplies the file, the user groups that receive access rights, and a shared state
 * object. Each data line names a category, a slash-separated test path and test content, followed
 * by optional groups of three testcase columns. Categories, folders and tests are reused when
 * found and inserted otherwise. Lines are processed only while the shared state is 2, and the
 * import ends with progress and messages reported through importState, a tree refresh, and state 4
 * with a notify.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

class TestImportWorker extends CSwingWorker {

    final ImportThread importState;

    TestImportWorker(ImportThread importState) {
        super();
        this.importState = importState;
    }

    @SuppressWarnings("unused")
    public Object doInBackground() {

        CTraceUtils.trace((short) 3, true, "#thread import #  ", "importing tests and testcases...");

        boolean retrieved = false;

        // If the file is missing or unreadable, the catch blocks only print a line, and the tree
        // refresh and final state change below still run.
        try (BufferedReader importFile = new BufferedReader(new InputStreamReader(new FileInputStream(importState.file), "UTF8"))) {


            rows:
            while (!isCancelled()) {

                short state;
                // Read under the lock of the same object that is notified at the end.
                synchronized (importState.state) {
                    state = importState.state.getState();
                }
                if (state == 4) {
                    break;
                }
                // State 1 ends the import only once state 2 has been seen. Before that, any state
                // other than 2 or 4 repeats the check without reading a line.
                if ((retrieved) && (state == 1)) {
                    break;
                }
                if (state != 2) {
                    continue;
                } else {
                    retrieved = true;
                }

                // retrieved data
                String row;

                row = importFile.readLine();

                if (row == null) {
                    break;
                }

                row = CTextUtils.replaceForbiddenCharacters(row);

                // Counts every line read, including the comment, blank and malformed lines skipped
                // below.
                importState.progressValue++;

                // skip comment lines
                if (row.startsWith("#")) {
                    continue;
                }

                // skip empty lines
                if (row.length() < 2) {
                    continue;
                }

                // read cell data until separator...

                String[] rowData = row.split(";");

                // category
                String cell0;
                String cell1;
                String cell2;
                String cell3;
                // test path
                String cell4;
                String cell5;
                String cell6;

                String cell7;

                String cell8;
                String cell9;

                // At least seven fields are required; a shorter row throws on the index access and
                // is skipped with a trace. split drops trailing empty fields, so a line ending in
                // empty columns can count as too short.
                try {

                    cell0 = CTextUtils.removeInvisibleCharacters(rowData[0]);
                    cell1 = CTextUtils.removeInvisibleCharacters(rowData[1]);
                    cell2 = CTextUtils.removeInvisibleCharacters(rowData[2]);
                    cell3 = CTextUtils.removeInvisibleCharacters(rowData[3]);
                    cell4 = CTextUtils.removeInvisibleCharacters(rowData[4]);
                    cell5 = CTextUtils.removeInvisibleCharacters(rowData[5]);
                    cell6 = CTextUtils.removeInvisibleCharacters(rowData[6]);

                    // The category name is cut to 128 characters and field 3 to 255 before use.
                    cell0 = CTextUtils.left(cell0, 128);

                    cell3 = CTextUtils.left(cell3, 255);

                } catch (ArrayIndexOutOfBoundsException ex) {

                    CTraceUtils.trace((short) 1, true, "#thread import #  ", "malformed file on line: " + row);

                    continue;
                }

                importState.message = "importing " + cell0 + "/" + cell4 + "...";

                // The category is field 0 and the test path field 4; fields 2, 3, 5 and 6 go into
                // the test content below.
                if (cell0.length() == 0) {

                    CTraceUtils.trace((short) 1, true, "#thread import #  ", "category name is null");

                    continue;
                }

                // insert category
                int categoryId = ServiceLocator.getDatabaseService().findId("table_category",
                        "category_name", cell0);

                // An existing category with the same name is reused; only a newly inserted one
                // gets access rights.
                if (categoryId > 0) {

                    CTraceUtils.trace((short) 2, true, "#thread import #  ",
                            "category  " + cell0 + " already exists (id=" + categoryId + ")");

                } else {

                    categoryId = ServiceLocator.getUserService().insertCategory(cell0, "", "");

                    // A failed category insert skips the whole line.
                    if (categoryId <= 0) {

                        CTraceUtils.trace((short) 1, true, "#thread import #  ", "error during import of category " + cell0 + "...");

                        continue;
                    } else {

                        CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted category " + cell0 + " - id=" + categoryId);

                        if (importState.intValues.size() > 0) {

                            // insert access rights
                            int insertedUgc = ServiceLocator.getUserService().insertCategoryAccessRights(importState.intValues, "" + categoryId);

                            // A mismatch between granted and requested rights is only traced, and
                            // the import continues.
                            if (insertedUgc != importState.intValues.size()) {

                                CTraceUtils.trace((short) 1, true, "[panel crt sess]  ",
                                        "number of inserted access rights: " + insertedUgc + " - should be "
                                                + importState.intValues.size() + " !!!");
                            } else {
                                CTraceUtils.trace((short) 3, true, "#thread import #  ",
                                        "inserted category " + cell0 + " in user's user groups");
                            }
                        }
                    }
                }

                // path
                int folderParentId = 5;

                // folderParentId starts at 5 and then follows each folder found or inserted, so it
                // ends as the parent of the test.
                String folderName;

                // All segments but the last are folders and the last is the test name.
                // "Root/Sub/Login" looks up Root under 5 in this category, Sub under Root's id,
                // and the test Login under Sub's id; a path without '/' puts the test directly
                // under 5.
                String[] folders = cell4.split("/");

                // --- create all parent containers (folders) and test if they exist

                if (folders.length > 0) {

                    // all folder names
                    for (int j = 0; j < folders.length - 1; j++) {

                        // Segments left empty after cleaning, such as in "a//b", are skipped
                        // without changing the parent.
                        folderName = CTextUtils.left(CTextUtils.removeInvisibleCharacters(folders[j]), 128);

                        if (folderName.length() <= 0) {
                            continue;
                        }

                        // test existence of folder with name and parent_id
                        int folderId = ServiceLocator.getDatabaseService().findIdByParentAndCategory("table_folder",
                                "folder_name", folderName, "folder_id_2", "" + folderParentId, "category_id",
                                "" + categoryId);

                        if (folderId > 0) {

                            CTraceUtils.trace((short) 2, true, "#thread import #  ",
                                    "folder " + folderName + " already exists (id=" + folderId + ")");

                            folderParentId = folderId;

                        } else {

                            folderParentId = ServiceLocator.getUserService().insertFolder(folderName, "" + folderParentId,
                                    "" + categoryId, "");

                            // If a folder cannot be inserted, the rest of this line is abandoned
                            // through the rows label.
                            if (folderParentId <= 0) {
                                continue rows;
                            } else {
                                CTraceUtils.trace((short) 3, true, "#thread import #  ",
                                        "inserted folder " + folderName + " - id=" + folderParentId);

                                if (importState.intValues.size() > 0) {

                                    // insert access rights
                                    int insertedUgf = ServiceLocator.getUserService().insertFolderAccessRights(importState.intValues, ""
                                            + folderParentId);

                                    if (insertedUgf != importState.intValues.size()) {

                                        CTraceUtils.trace((short) 1, true, "[panel crt sess]  ",
                                                "number of inserted access rights: " + insertedUgf + " - should be "
                                                        + importState.intValues.size() + " !!!");
                                    } else {
                                        CTraceUtils.trace((short) 3, true, "#thread import #  ",
                                                "inserted folder " + folderName + " in user's user groups");
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Reached only when split returns no elements, which happens when field 4
                    // consists solely of '/' characters.
                    CTraceUtils.trace((short) 1, true, "#thread import #  ", "no folder separator in testpath " + cell4 + "!");
                    continue;
                }

                // --- create the test and test if it exists

                String testName = folders[folders.length - 1];

                testName = CTextUtils.left(CTextUtils.removeInvisibleCharacters(testName), 128);

                if (testName.length() == 0) {

                    CTraceUtils.trace((short) 1, true, "#thread import #  ", "test name is null");

                    continue;
                }
                // test existence of test with name and parent_id
                int testId = ServiceLocator.getDatabaseService().findIdByParent("table_test", "test_name", testName,
                        "folder_id", "" + folderParentId);

                // An existing test is left as it is: the content and testcase columns of this line
                // are not imported for it.
                if (testId > 0) {

                    CTraceUtils.trace((short) 2, true, "#thread import #  ", "test " + cell4 + " already exists (id=" + testId + ")");

                } else {
                    testId = ServiceLocator.getUserService().insertTest(testName, "1000", "10", "NULL",
                            "" + folderParentId);

                    // A failed test or content insert skips to the next line; a test inserted
                    // without content is not removed here.
                    if (testId <= 0) {

                        continue;
                    } else {
                        CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted test " + cell4 + " - id=" + testId);

                        int contentId = ServiceLocator.getUserService().insertTestContent("" + testId, cell2, cell3, cell6,

                        cell5, "", "1");

                        if (contentId > 0) {
                            CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted test content " + cell4 + " - id=" + testId);
                        } else {
                            continue;
                        }

                        int caseColumn;
                        int nameColumn;
                        int contentColumn;

                        // Testcases come in triples of index, name and content starting at field
                        // 7, and the bound keeps caseColumn + 2 inside the row. With 13 fields the
                        // triples are 7-9 and 10-12; with 12 fields only 7-9 is read, and fields
                        // 10 and 11 are ignored.
                        for (caseColumn = 7; caseColumn <= rowData.length - 3; caseColumn += 3) {

                            // caseIndex
                            cell7 = CTextUtils.removeInvisibleCharacters(rowData[caseColumn]);

                            nameColumn = caseColumn + 1;
                            cell8 = CTextUtils.removeInvisibleCharacters(rowData[nameColumn]);

                            contentColumn = caseColumn + 2;
                            // caseContent
                            cell9 = CTextUtils.removeInvisibleCharacters(rowData[contentColumn]);

                            // Testcase names are cut to 128 characters.
                            cell8 = CTextUtils.left(cell8, 128);

                            try {
                                // Parsed only to validate the index; it is still passed on as
                                // text.
                                Integer.parseInt(cell7);
                            } catch (NumberFormatException e) {
                                CTraceUtils.trace((short) 2, true, "#thread import #  ", "testcase index " + cell7 + " not a number");
                                // Each continue in this loop moves to the next triple of the same
                                // line, not to the next line.
                                continue;
                            }

                            // check if testcase index exists
                            int caseId = ServiceLocator.getDatabaseService().findIdByParent("table_case", "testcase_index",
                                    cell7, "test_id", "" + testId);

                            // A testcase index already present under this test is skipped.
                            if (caseId > 0) {
                                CTraceUtils.trace((short) 2, true, "#thread import #  ", "testcase index " + cell7
                                        + " already exists (id=" + caseId + ")");
                                continue;
                            } else {

                                String rowFlowXml = FlowBuilder.rootXml();

                                // Field 1 of the line is passed to every testcase of that line.
                                caseId = ServiceLocator.getUserService().insertTestcase(cell7, cell8, cell1, "1",
                                        "" + testId);

                                if (caseId > 0) {
                                    CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted testcase index " + cell7 + " - id="
                                            + caseId);
                                } else {
                                    continue;
                                }

                                // The content gets a fresh root flow XML from FlowBuilder plus
                                // field 9 of the triple, and is linked to the testcase only if
                                // both inserts succeeded.
                                contentId = ServiceLocator.getUserService().insertContent(rowFlowXml, cell9, "",

                                "2", "1");

                                if (contentId > 0) {
                                    CTraceUtils.trace((short) 3, true, "#thread import #  ", "inserted content " + contentId);
                                } else {
                                    continue;
                                }

                                int affectCount = ServiceLocator.getUserService().linkContent("" + caseId, "" + contentId);

                                if (affectCount > 0) {
                                    CTraceUtils.trace((short) 3, true, "#thread import #  ", "affected content " + contentId + " to testcase"
                                            + caseId);
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                }
            }

            importFile.close();

        } catch (FileNotFoundException ex) {

            System.out.println("file not found: " + importState.file.getName());

        } catch (IOException ex) {

            System.out.println("cannot read file: " + importState.file.getName());

        }

        // Runs after a normal end, cancellation, the stop states and read errors alike.
        importState.message = "refreshing tree...";

        Globals.treePanel.refreshTree();

        // Setting state 4 and notifying under the lock wakes one thread waiting on the state
        // object.
        synchronized (importState.state) {
            importState.state.setState((short) 4);
            importState.state.notify();
        }

        return null;
    }

    public void done() {
    }
}
