/*
 * Imports categories, folders, tests and test cases in the background from a semicolon-separated
 * UTF-8 file named by the given FlatCsvImportThread. It reads one line per pass, and only while
 * the shared state object holds 2. It stops on state 4, or on state 1 once reading has begun.
 * Progress and a status message are published through fields on that object. Each line is turned
 * into find-or-insert steps: a category by name, a folder chain under folder 5, a test in the last
 * folder, then its test cases. New categories and folders are granted to the user groups in
 * indices. Finally it reloads the test tree and signals state 4.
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

class ImportTestsWorker extends CSwingWorker
{
    /**
     * Shared with the import dialog: its state object is both the control flag and the lock, and
     * its progressValue and message fields carry progress out of this worker.
     */
    final FlatCsvImportThread importDialog;

    ImportTestsWorker(FlatCsvImportThread importDialog)
    {
        this.importDialog = importDialog;
    }

    @Override
    public Object doInBackground()
    {
        CTraceUtils.trace((short)3, true, "#thread import #  ", "importing tests and testcases...");

        boolean started = false;

        BufferedReader reader = null;
        try
        {
            // Opening failures land in the FileNotFoundException handler below, which still lets
            // the tree refresh and the final state signal run.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(this.importDialog.file), "UTF8"));

            // This label lets a failed folder insert deep in the path loop abandon the whole line.
            lineLoop:
            while (!isCancelled())
            {
                short currentState = 0;

                // The state is read under the state object's monitor, the same lock used when this
                // worker sets state 4 at the end.
                synchronized (this.importDialog.state)
                {
                    currentState = this.importDialog.state.getState();
                }

                // State 4 stops at once. State 1 stops only after at least one line was read, so a
                // state of 1 before the import starts does not end the loop.
                if ((currentState == 4) || ((started == true) && (currentState == 1))) {
                    break;
                }

                // Any state other than 2 loops straight back, without reading or sleeping, and
                // re-checks cancellation and state on every pass.
                if (currentState != 2) {
                    continue;
                }
                started = true;

                String line = reader.readLine();

                if (line == null) {
                    break;
                }

                line = CTextUtils.replaceForbiddenCharacters(line);

                // Every line read is counted, including comments, short lines and lines later
                // skipped, so a 100-line file ends with progressValue raised by 100.
                this.importDialog.progressValue += 1;

                // Lines starting with # and lines shorter than two characters are skipped after
                // being counted.
                if ((line.startsWith("#")) || (line.length() < 2))
                {
                    continue;
                }
                // With no limit, split drops trailing empty fields. A line like a;b;c;d;e;f;
                // therefore has only six entries and is rejected as malformed below.
                String[] fields = line.split(";");

                String categoryName = "";
                String caseField1 = "";
                String testField2 = "";
                String testDescription = "";
                String testPath = "";
                String testField5 = "";
                String testField6 = "";
                // Columns 0 to 6 are required, and any missing one skips the line. Column 1 is
                // reused as caseField1 for every test case on the line.
                try {
                    categoryName = CTextUtils.removeInvisibleCharacters(fields[0]);
                    caseField1 = CTextUtils.removeInvisibleCharacters(fields[1]);
                    testField2 = CTextUtils.removeInvisibleCharacters(fields[2]);
                    testDescription = CTextUtils.removeInvisibleCharacters(fields[3]);
                    testPath = CTextUtils.removeInvisibleCharacters(fields[4]);
                    testField5 = CTextUtils.removeInvisibleCharacters(fields[5]);
                    testField6 = CTextUtils.removeInvisibleCharacters(fields[6]);

                    // Truncation happens after invisible characters are removed, so the limits of
                    // 128 and 255 apply to the cleaned text.
                    categoryName = CTextUtils.left(categoryName, 128);
                    testDescription = CTextUtils.left(testDescription, 255);
                } catch (ArrayIndexOutOfBoundsException e) {
                    CTraceUtils.trace((short)1, true, "#thread import #  ", "malformed file on line: " + line);

                    continue;
                }

                // The message is set before the checks below, so even a line that is then skipped
                // shows up in the progress note.
                this.importDialog.message = ("importing " + categoryName + "/" + testPath + "...");

                if (categoryName.length() == 0) {
                    CTraceUtils.trace((short)1, true, "#thread import #  ", "category name is null");

                    continue;
                }

                // findId is treated as "found" only when it returns a positive id; anything else
                // leads to an insert.
                int existingCategoryId = ServiceRegistry.getUserDao().findId("table_category", "category_name", categoryName);

                int categoryId = 0;

                if (existingCategoryId > 0) {
                    CTraceUtils.trace((short)2, true, "#thread import #  ", "category  " + categoryName + " already exists (id=" + existingCategoryId + ")");

                    categoryId = existingCategoryId;
                }
                else {
                    categoryId = ServiceRegistry.getUserGroupDao().insertCategory(categoryName, "", "");
                    // A category insert that yields 0 or less skips the whole line, so none of its
                    // folders, test or cases are imported.
                    if (categoryId <= 0) {
                        CTraceUtils.trace((short)1, true, "#thread import #  ", "error during import of category " + categoryName + "...");

                        continue;
                    }
                    else
                    {
                        CTraceUtils.trace((short)3, true, "#thread import #  ", "inserted category " + categoryName + " - id=" + categoryId);

                        // Access rights are added only for newly inserted categories. A count that
                        // differs from the number of groups is only traced, and the import goes
                        // on.
                        if (this.importDialog.indices.size() > 0) {
                            int insertedRights = ServiceRegistry.getUserGroupDao().addUserGroupsToCategory(this.importDialog.indices, "" + categoryId);

                            if (insertedRights != this.importDialog.indices.size())
                            {
                                CTraceUtils.trace((short)1, true, "[panel crt sess]  ", "number of inserted access rights: " + insertedRights + " - should be " + this.importDialog.indices.size() + " !!!");
                            }
                            else
                            {
                                CTraceUtils.trace((short)3, true, "#thread import #  ", "inserted category " + categoryName + " in user's user groups");
                            }

                        }

                    }

                }

                // folders are created below the root folder (id 5)
                int folderId = 5;

                // Every segment but the last names a folder, and the last names the test. For
                // example, A/B/T creates or reuses A under folder 5, then B under A, and puts test
                // T in B.
                String[] pathParts = testPath.split("/");

                // split returns an empty array only when the path consists solely of slashes, such
                // as "/". A path like "T" gives one part, no folders, and places the test in
                // folder 5.
                if (pathParts.length > 0)
                {
                    // Each folder is looked up by name within the current parent and category, so
                    // an existing chain is followed and only the missing tail is created.
                    for (int m = 0; m < pathParts.length - 1; m++) {
                        String folderName = pathParts[m];

                        folderName = CTextUtils.removeInvisibleCharacters(folderName);
                        folderName = CTextUtils.left(folderName, 128);

                        // Empty segments, as in A//B, are skipped and leave the current parent
                        // unchanged.
                        if (folderName.length() > 0)
                        {
                            int folderEntryId = ServiceRegistry.getUserDao().findId("table_folder", "folder_name", folderName, "folder_id_2", "" + folderId, "category_id", "" + categoryId);

                            if (folderEntryId > 0)
                            {
                                CTraceUtils.trace((short)2, true, "#thread import #  ", "folder " + folderName + " already exists (id=" + folderEntryId + ")");

                                folderId = folderEntryId;
                            } else {
                                folderEntryId = ServiceRegistry.getUserGroupDao().insertCategoryFolder(folderName, "" + folderId, "" + categoryId, "");
                                // If the folder insert fails (id <= 0), the whole line is skipped.
                                if (folderEntryId <= 0) {
                                    CTraceUtils.trace((short)1, true, "#thread import #  ", "error during import of folder " + folderName + "...");

                                    continue lineLoop;
                                }
                                folderId = folderEntryId;

                                if (folderEntryId > 0)
                                {
                                    CTraceUtils.trace((short)3, true, "#thread import #  ", "inserted folder " + folderName + " - id=" + folderEntryId);

                                    if (this.importDialog.indices.size() > 0) {
                                        // Only newly inserted folders get the user-group grants,
                                        // mirroring the category step above.
                                        int insertedFolderRights = ServiceRegistry.getUserGroupDao().addUserGroupsToFolder(this.importDialog.indices, "" + folderEntryId);

                                        if (insertedFolderRights != this.importDialog.indices.size())
                                        {
                                            CTraceUtils.trace((short)1, true, "[panel crt sess]  ", "number of inserted access rights: " + insertedFolderRights + " - should be " + this.importDialog.indices.size() + " !!!");
                                        }
                                        else
                                        {
                                            CTraceUtils.trace((short)3, true, "#thread import #  ", "inserted folder " + folderName + " in user's user groups");
                                        }

                                    }

                                }

                            }

                        }

                    }

                }
                else
                {
                    CTraceUtils.trace((short)1, true, "#thread import #  ", "no folder separator in testpath " + testPath + "!");

                    continue;
                }

                // Because trailing empty segments are dropped, a path of "A/" yields the single
                // part A, which becomes the test name in folder 5.
                String testName = pathParts[(pathParts.length - 1)];

                testName = CTextUtils.removeInvisibleCharacters(testName);
                testName = CTextUtils.left(testName, 128);

                // An empty test name, as from an empty path column, skips the line after any
                // folders have already been created.
                if (testName.length() == 0) {
                    CTraceUtils.trace((short)1, true, "#thread import #  ", "test name is null");

                    continue;
                }

                // Tests are matched by name within the final folder. When the test already exists,
                // nothing else from this line is imported: neither its content nor its test cases.
                int testId = ServiceRegistry.getUserDao().findId("table_test", "test_name", testName, "folder_id", "" + folderId);

                if (testId > 0) {
                    CTraceUtils.trace((short)2, true, "#thread import #  ", "test " + testPath + " already exists (id=" + testId + ")");
                }
                else
                {
                    testId = ServiceRegistry.getUserGroupDao().insertTest(testName, "1000", "10", "NULL", "" + folderId);

                    if (testId > 0) {
                        CTraceUtils.trace((short)3, true, "#thread import #  ", "inserted test " + testPath + " - id=" + testId);

                        // Test cases are imported only if the test content insert returned a
                        // positive result.
                        if (ServiceRegistry.getUserGroupDao().insertTestContent("" + testId, testField2, testDescription, testField6, testField5, "", "1") > 0)
                        {
                            CTraceUtils.trace((short)3, true, "#thread import #  ", "inserted test content " + testPath + " - id=" + testId);

                            // testcases follow as triplets: index;name;content
                            for (int fieldIndex = 7; fieldIndex <= fields.length - 3; fieldIndex += 3)
                            {
                                String caseIndex = CTextUtils.removeInvisibleCharacters(fields[fieldIndex]);
                                String caseName = CTextUtils.removeInvisibleCharacters(fields[(fieldIndex + 1)]);
                                String caseContent = CTextUtils.removeInvisibleCharacters(fields[(fieldIndex + 2)]);

                                caseName = CTextUtils.left(caseName, 128);

                                try {
                                    // The index must parse as an integer, but the original string
                                    // is what gets looked up and stored, so "007" passes and is
                                    // saved as "007".
                                    Integer.parseInt(caseIndex);
                                } catch (NumberFormatException e) {
                                    CTraceUtils.trace((short)2, true, "#thread import #  ", "testcase index " + caseIndex + " not a number");

                                    continue;
                                }

                                // A case with the same index under this test is left untouched,
                                // and its triplet is not applied.
                                int caseId = ServiceRegistry.getUserDao().findId("table_case", "testcase_index", caseIndex, "test_id", "" + testId);

                                if (caseId > 0) {
                                    CTraceUtils.trace((short)2, true, "#thread import #  ", "testcase index " + caseIndex + " already exists (id=" + caseId + ")");
                                }
                                else {
                                    // The root object XML is prepared here and passed as the first
                                    // argument when the case content is inserted.
                                    String contentXml = XmlObjectCodec.rootObjectXml();

                                    caseId = ServiceRegistry.getUserGroupDao().insertTestCase(caseIndex, caseName, caseField1, "1", "" + testId);

                                    if (caseId > 0)
                                    {
                                        CTraceUtils.trace((short)3, true, "#thread import #  ", "inserted testcase index " + caseIndex + " - id=" + caseId);

                                    }
                                    else
                                    {
                                        CTraceUtils.trace((short)1, true, "#thread import #  ", "error during import of testcase index " + caseIndex + "...");

                                        continue;
                                    }

                                    // Content is stored as its own record and then linked to the
                                    // case. When either step yields 0 or less, the case stays
                                    // inserted without a trace and the loop moves to the next
                                    // triplet.
                                    int contentId = ServiceRegistry.getUserGroupDao().insertTestCaseContent(contentXml, caseContent, "", "2", "1");

                                    if (contentId > 0)
                                    {
                                        CTraceUtils.trace((short)3, true, "#thread import #  ", "inserted content " + contentId);

                                        if (ServiceRegistry.getUserGroupDao().affectTestCaseContent("" + caseId, "" + contentId) > 0)
                                        {
                                            CTraceUtils.trace((short)3, true, "#thread import #  ", "affected content " + contentId + " to testcase" + caseId);

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

            reader.close();
        }
        catch (FileNotFoundException e)
        {
            // File errors are only printed. Execution still reaches the tree refresh and the
            // state-4 signal, so code waiting on the state is released.
            System.out.println("file not found: " + this.importDialog.file.getName());
        } catch (IOException e) {
            System.out.println("cannot read file: " + this.importDialog.file.getName());
        }
        finally
        {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        // This point is reached after cancellation, a stop state, the end of the file or a read
        // error alike.
        this.importDialog.message = "refreshing tree...";

        AppContext.mainFrame.reloadTestTree();

        // State 4 is set under the state object's lock, and notify wakes one thread waiting on
        // that object.
        synchronized (this.importDialog.state)
        {
            this.importDialog.state.setState((short)4);
            this.importDialog.state.notify();
        }

        return null;
    }

    @Override
    public void done()
    {
    }
}
