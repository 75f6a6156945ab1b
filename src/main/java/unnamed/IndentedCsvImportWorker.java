/*
 * Imports tests and testcases from an indented, semicolon-separated text file on a background
 * Swing worker, coordinating with the owning import thread through the shared context object. The
 * loop reads lines only while context.state is 2, exits on state 4 or on a return to 1 after
 * starting, and finally sets state 4 and notifies a waiter. Unindented lines create or reuse a
 * category, a folder chain and a test; three-space lines open a testcase; six-space lines append
 * step XML to context.log. A pending testcase is written by flushTestcase when a non-step line or
 * the end of file follows its steps.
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

/**
 * done does nothing, so progress and results are visible only through fields written on the
 * context object and through the database.
 */
class IndentedCsvImportWorker extends CSwingWorker
{

    /**
     * Shared with the import thread. state gates and ends the loop, while file, ids,
     * progressValue, message and the per-testcase fields (name, description, path, status,
     * currentIndex, log, finished, failed) are read and written here across lines.
     */
    final IndentedCsvImportThread context;

    IndentedCsvImportWorker(IndentedCsvImportThread context)
    {
        this.context = context;
    }

    /**
     * Returns null. After the loop ends by cancellation, end of file, a state change or a caught
     * I/O error, the tree is reloaded and the state is set to 4.
     */
    @Override
    public Object doInBackground()
    {
        // trace
        CTraceUtils.trace((short) 3, true, "#thread import #  ",
                "importing tests and testcases...");

        // variables
        short state;
        // Used only as a started flag: it is 0 until the first pass that sees state 2, then 1, so
        // a later state of 1 ends the loop instead of waiting again.
        int lineNumber = 0;

        // open file
        BufferedReader buffer = null;
        try
        {
            // A missing file lands in the FileNotFoundException handler below, which only prints a
            // message; the worker still reloads the tree and reports state 4.
            buffer = new BufferedReader(new InputStreamReader(new FileInputStream(context.file), "UTF8"));

            // main file parsing loop
            while (true)
            {
                // check cancellation by user
                if (this.isCancelled())
                {
                    // exit
                    break;
                }

                // check if we can write
                synchronized (context.state)
                {
                    // get current state
                    state = context.state.getState();
                }
                
                // exit if finished, or idle again after having started
                if (state == 4 ||
                        (lineNumber == 1 && state == 1))
                {
                    // exit
                    break;
                }
                else if (state != 2)
                {
                    // Any state other than 2 (1 before starting, or other values such as 3) loops
                    // again without reading a line. Cancellation and state are checked on every
                    // pass until the state changes.
                    continue;
                }
                else
                {
                    // mark as started
                    lineNumber = 1;
                }

                // get line
                String line = buffer.readLine();

                // check if finished
                if (line == null)
                {
                    // update stage
                    if (context.finished)
                    {
                        // At end of file, the steps collected for the last testcase are written
                        // only if a step line set finished. The buffer is not reset because the
                        // loop ends here.
                        flushTestcase();
                    }

                    // exit
                    break;
                }
                else
                {
                    // remove forbidden chars
                    line = CTextUtils.replaceForbiddenCharacters(line);

                    // prepare for line parsing
                    if (line.startsWith("#") || line.length() < 2)
                    {
                        // remove case nesting
                        context.failed = false;

                        // remove step nesting - update stage
                        if (context.finished)
                        {
                            // Comment lines and lines shorter than two characters end any open
                            // testcase. Its XML is flushed, the buffer and finished flag are
                            // reset, and failed is cleared so later step lines are accepted again.
                            flushTestcase();

                            // reset string buffer
                            context.log = new StringBuffer();

                            // update stage
                            context.finished = false;
                        }

                        // next line
                        continue;
                    }
                    else if ((line.trim().length() == 0)) // empty line means: current test is stored.
                    {
                        // remove case nesting
                        context.failed = false;

                        // flush testcase -> insert testcase...
                        if (context.finished)
                        {
                            // Reached only by lines of two or more characters made entirely of
                            // whitespace, since shorter lines took the branch above. The effect is
                            // the same: the current testcase ends.
                            flushTestcase();

                            // reset string buffer
                            context.log = new StringBuffer();

                            // update stage
                            context.finished = false;
                        }

                        // next line
                        continue;
                    }

                    // categories, folders, tests
                    if (!line.startsWith("   ") && !line.startsWith("      "))
                    {
                        // remove case nesting
                        context.failed = false;

                        // remove state tags
                        if (context.finished)
                        {
                            // Any line not starting with three spaces is a test line. It first
                            // flushes the pending testcase so that its steps are stored under the
                            // previous test's currentIndex before currentIndex changes below.
                            flushTestcase();

                            // reset string buffer
                            context.log = new StringBuffer();

                            // update stage
                            context.finished = false;
                        }

                        // update progress
                        context.progressValue++;

                        // parse line
                        String[] parts = line.split(";");

                        // setup variables
                        String categoryName;
                        String categoryComment;
                        String testName;
                        String testPath;

                        String shortDescription;
                        String description;

                        // parse data
                        try
                        {
                            // Needs at least six ';' fields, and extra fields are ignored. For
                            // 'Cat;note;Login;Web/Auth/Login;short;long' the category is Cat, the
                            // test path Web/Auth/Login, and the last two fields are the
                            // descriptions. split drops trailing empty fields, so a line ending in
                            // ';' counts one field short and throws. Progress was already counted
                            // above, so skipped lines still advance it.
                            categoryName = CTextUtils.removeInvisibleCharacters(parts[0]);
                            categoryComment = CTextUtils.removeInvisibleCharacters(parts[1]);
                            testName = CTextUtils.removeInvisibleCharacters(
                                    parts[2]);
                            testPath = CTextUtils.removeInvisibleCharacters(
                                    parts[3]);

                            shortDescription = CTextUtils.removeInvisibleCharacters(parts[4]);
                            description = CTextUtils.removeInvisibleCharacters(
                                    parts[5]);

                            // check lengths
                            categoryName = CTextUtils.left(categoryName,
                                    128);
                            // Category names are cut to 128 characters and the third field to 255;
                            // the other fields keep their full length.
                            testName = CTextUtils.left(
                                    testName, 255);
                        }
                        catch (ArrayIndexOutOfBoundsException aiobe)
                        {
                            // Only the ArrayIndexOutOfBoundsException from a short field list is
                            // caught here. The line is traced and skipped without touching the
                            // database.
                            CTraceUtils.trace((short) 1,
                                    true, "#thread import #  ",
                                    "malformed file on line: " + line);

                            // next line
                            continue;
                        }

                        // import message
                        context.message = "importing " + categoryName + "/" +
                                testPath + "...";

                        // get or insert category
                        if (categoryName.length() == 0)
                        {
                            // An empty category name, after invisible characters are removed,
                            // skips the line. No folder or test is created, and currentIndex keeps
                            // its previous value for the testcase lines that follow.
                            CTraceUtils.trace(
                                    (short) 1, true, "#thread import #  ",
                                    "category name is null");
                            continue;
                        }

                        // check if category exists
                        int catId = ServiceRegistry.getUserDao().findId(
                                "table_category",
                                "category_name", categoryName);

                        // Categories are matched by name alone. A positive id means an existing
                        // category is reused, and no access rights are added to it.
                        if (catId > 0)
                        {
                            CTraceUtils.trace(
                                    (short) 2, true, "#thread import #  ",
                                    "category  " + categoryName + " already exists (id=" +
                                    catId + ")");
                        }
                        else
                        {
                            // create category
                            catId = ServiceRegistry.getUserGroupDao().insertCategory(
                                    categoryName, "", "");

                            // validate
                            if (catId <= 0)
                            {
                                // A non-positive id from insertCategory counts as failure, and the
                                // whole test line is skipped.
                                CTraceUtils.trace(
                                        (short) 1, true, "#thread import #  ",
                                        "error during import of category " + categoryName +
                                        "...");
                                continue;
                            }
                            else
                            {
                                // trace
                                CTraceUtils.trace(
                                        (short) 3, true, "#thread import #  ",
                                        "inserted category " + categoryName + " - id=" +
                                        catId);
                                
                                // grant access rights
                                if (context.ids.size() > 0)
                                {
                                    // A newly created category is granted to every user group id
                                    // in context.ids, and an empty list grants nothing. The
                                    // returned count is compared with the list size; a mismatch is
                                    // only traced, not undone.
                                    int n = ServiceRegistry.getUserGroupDao().addUserGroupsToCategory(
                                            context.ids,
                                            catId + "");

                                    // validate
                                    if (n != context.ids.size())
                                    {
                                        CTraceUtils.trace((short) 1,
                                                true, "[panel crt sess]  ",
                                                "number of inserted access rights: " + n +
                                                " - should be " + context.ids.size() +
                                                " !!!");
                                    }
                                    else
                                    {
                                        CTraceUtils.trace((short) 3,
                                                true, "#thread import #  ",
                                                "inserted category " + categoryName +
                                                " in user's user groups");
                                    }
                                }
                            }
                        }

                        // parse folder structure
                        int folderId = 5; // test root
                        // Every element except the last is a folder, and the last is the test
                        // name. For 'Web/Auth/Login' the loop handles Web and then Auth, each
                        // looked up under the previous folder and the category, starting from
                        // folder 5. A path without '/' yields one element, so the test goes
                        // straight under folder 5.
                        String[] names = testPath.split("/");
                        int len, cnt;

                        // create the folders of the path
                        if (names.length > 0)
                        {
                            // get sublist - without test name
                            for (cnt = 0, len = names.length - 1; cnt < len;
                                    cnt++)
                            {
                                // get folder name
                                String name = CTextUtils.removeInvisibleCharacters(
                                        names[cnt]);

                                name = CTextUtils.left(name,
                                        128);
                                // Empty segments, such as those from a leading or doubled '/', are
                                // skipped and do not change the parent folder.
                                if (name.length() > 0)
                                {
                                    // get/insert path
                                    int existingId = ServiceRegistry.getUserDao().findId(
                                            "table_folder",
                                            "folder_name", name,
                                            "folder_id_2", "" + folderId,
                                            "category_id", "" + catId);

                                    // Folders are matched by name, parent folder and category, so
                                    // the same name can exist under different parents. The found
                                    // id becomes the parent for the next segment.
                                    if (existingId > 0)
                                    {
                                        CTraceUtils.trace(
                                                (short) 2, true, "#thread import #  ",
                                                "folder " + name + " already exists (id=" +
                                                existingId + ")");
                                        folderId = existingId;
                                    }
                                    else
                                    {
                                        // create folder
                                        int newFolderId = ServiceRegistry.getUserGroupDao().insertCategoryFolder(
                                                name, "" + folderId,
                                                "" + catId, "");

                                        // validate
                                        if (newFolderId <= 0)
                                        {
                                            // next folder
                                            continue;
                                        }
                                        else
                                        {
                                            // When an insert fails, the loop continues with the
                                            // old parent, so later segments attach one level
                                            // higher. Otherwise the new folder becomes the parent
                                            // and, like a new category, is granted to the groups
                                            // in context.ids.
                                            folderId = newFolderId;
                                            // trace
                                            CTraceUtils.trace(
                                                    (short) 3, true,
                                                    "#thread import #  ",
                                                    "inserted folder " + name + " - id=" +
                                                    folderId);

                                            // grant access rights
                                            if (context.ids.size() > 0)
                                            {
                                                int n = ServiceRegistry.getUserGroupDao().addUserGroupsToFolder(
                                                        context.ids,
                                                        folderId + "");

                                                // validate
                                                if (n !=
                                                        context.ids.size())
                                                {
                                                    CTraceUtils.trace(
                                                            (short) 1,
                                                            true,
                                                            "[panel crt sess]  ",
                                                            "number of inserted access rights: " +
                                                            n + " - should be " +
                                                            context.ids.
                                                            size() + " !!!");
                                                }
                                                else
                                                {
                                                    CTraceUtils.trace(
                                                            (short) 3,
                                                            true,
                                                            "#thread import #  ",
                                                            "inserted folder " +
                                                            name +
                                                            " in user's user groups");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // String.split drops trailing empty strings, so this branch is reached
                            // only when the path is made entirely of '/' characters, for example
                            // '//'; the line is skipped.
                            CTraceUtils.trace((short) 1,
                                    true, "#thread import #  ",
                                    "no folder separator in testpath " + testPath +
                                    "!");
                            continue;
                        }

                        // get test name
                        String name = CTextUtils.left(
                                CTextUtils.removeInvisibleCharacters(
                                names[names.length - 1]), 128);
                        // The last segment, cut to 128 characters, names the test, and an empty
                        // path leaves it empty and skips the line. A trailing '/' does not empty
                        // it, because split discards the trailing empty segment, so 'Web/Auth/'
                        // makes Auth the test under Web.
                        if (name.length() == 0)
                        {
                            CTraceUtils.trace(
                                    (short) 1, true, "#thread import #  ",
                                    "test name is null");
                            continue;
                        }

                        // check if test exists in this path
                        int testIndex = ServiceRegistry.getUserDao().findId(
                                "table_test",
                                "test_name", name,
                                "folder_id", "" + folderId);

                        // An existing test in the resolved folder becomes the target of the
                        // following testcase lines; its content is not updated from this line.
                        if (testIndex > 0)
                        {
                            CTraceUtils.trace(
                                    (short) 2, true, "#thread import #  ",
                                    "test " + testPath + " already exists (id=" +
                                    testIndex + ")");

                            // update current
                            context.currentIndex = testIndex;
                        }
                        else
                        {
                            // create test
                            context.currentIndex = ServiceRegistry.getUserGroupDao().insertTest(
                                    name, "1000", "10", "NULL",
                                    "" + folderId);

                            // Content is inserted only for a positive test id. The test's own name
                            // comes from the path, while the third field goes into the content
                            // together with the category comment and both descriptions.
                            if (context.currentIndex > 0) // inserted test
                            {
                                // trace
                                CTraceUtils.trace(
                                        (short) 3, true, "#thread import #  ",
                                        "inserted test " + testPath + " - id=" +
                                        context.currentIndex);

                                // insert content
                                int contentIndex = ServiceRegistry.getUserGroupDao().insertTestContent(
                                        "" + context.currentIndex,
                                        categoryComment, testName,
                                        description, shortDescription, "", "1");

                                // A failed content insert is not traced and leaves the new test in
                                // place.
                                if (contentIndex > 0) // inserted content
                                {
                                    // trace
                                    CTraceUtils.trace(
                                            (short) 3, true, "#thread import #  ",
                                            "inserted test content " + testPath + " - id=" +
                                            contentIndex);
                                }
                            }
                        }
                    }
                    else if (line.startsWith("   ") && !line.startsWith("      "))
                    {
                        // remove case nesting
                        context.failed = false;

                        // flush testcase -> insert testcase...
                        if (context.finished)
                        {
                            flushTestcase();

                            // reset string buffer
                            context.log = new StringBuffer();

                            // update stage
                            context.finished = false;
                        }

                        // parse line
                        String[] parts = line.trim().split(";");

                        // setup variables
                        try // check data lengths
                        {
                            // A trimmed testcase line needs four fields: index, description, path
                            // and status. They are kept on context until flushTestcase writes
                            // them. For '   3;login check;Auth;ok' the index is 3 and the status
                            // is ok.
                            context.name = CTextUtils.removeInvisibleCharacters(parts[0]);
                            context.description = CTextUtils.removeInvisibleCharacters(parts[1]);
                            context.path = CTextUtils.removeInvisibleCharacters(parts[2]);
                            context.status = CTextUtils.removeInvisibleCharacters(parts[3]);

                            // Only the path is truncated, to 128 characters.
                            context.path = CTextUtils.left(context.path, 128);
                        }
                        catch (ArrayIndexOutOfBoundsException aiobe)
                        {
                            CTraceUtils.trace((short) 1,
                                    true, "#thread import #  ",
                                    "malformed file on line: " + line);

                            // next line
                            continue;
                        }

                        // check testcase index
                        try
                        {
                            // The index must parse as an int, and the parsed value is not kept.
                            // Otherwise failed is set, so the following step lines are ignored
                            // until a non-step line clears it.
                            Integer.parseInt(context.name);
                        }
                        catch (NumberFormatException nfe)
                        {
                            CTraceUtils.trace((short) 2,
                                    true, "#thread import #  ",
                                    "testcase index " + context.name + " not a number");

                            // skip the steps of the invalid testcase
                            context.failed = true;

                            // next line
                            continue;
                        }

                        // check if testcase exists in this test
                        int testcaseIndex = ServiceRegistry.getUserDao().findId(
                                "table_case",
                                "testcase_index", context.name,
                                "test_id", context.currentIndex + "");
                        // Testcases are matched by index within the current test. An existing one
                        // also sets failed, so re-importing a file skips its steps instead of
                        // duplicating them. A new testcase is written later by flushTestcase, and
                        // only after at least one step line has opened its XML, so a testcase
                        // without steps is never inserted.
                        if (testcaseIndex > 0)
                        {
                            CTraceUtils.trace((short) 2,
                                    true, "#thread import #  ",
                                    "testcase index " + context.name + " already exists (id=" +
                                    testcaseIndex + ")");
                            // skip the steps of the existing testcase
                            context.failed = true;
                        }
                    }
                    else if (line.startsWith("      ") && !context.failed)
                    {
                        // append start tag if necessary
                        if (!context.finished)
                        {
                            // append to buffer
                            context.log.append(
                                    XmlObjectCodec.rootOpenTag());

                            // reset
                            context.finished = true;
                        }

                        // parse line
                        String[] parts = line.trim().split(";");

                        // setup variables
                        try // check data lengths
                        {
                            // fill
                            String stepName = "";
                            // The first step line of a testcase has already appended the root tag
                            // and set finished, so this and every later step line of the same
                            // testcase append into one open document.
                            String steps = "";
                            String operators = "";

                            try
                            {
                                // A step line has up to three fields: id, comma-separated
                                // parameters and comma-separated checks. Missing trailing fields
                                // stay empty instead of failing. For '      s1;user,pwd;isOk',
                                // step s1 gets parameters user and pwd and one check, isOk.
                                stepName = CTextUtils.removeInvisibleCharacters(parts[0]); // step id
                                steps = CTextUtils.removeInvisibleCharacters(parts[1]); // step parameters
                                operators = CTextUtils.removeInvisibleCharacters(parts[2]); // checks

                            }
                            catch (ArrayIndexOutOfBoundsException aiobe)
                            {
                                // just continue
                            }

                            // Blank fields leave these arrays null, so a step with no parameters
                            // or checks still gets empty parameter and check wrappers.
                            String[] come = null;
                            if (steps.trim().length() > 0)
                            {
                                come = steps.trim().split(",");
                            }
                            String[] ops = null;
                            if (operators.trim().length() > 0)
                            {
                                ops = operators.trim().split(",");
                            }

                            // append to current xml
                            context.log.append(XmlObjectCodec.stepOpenTag(stepName));

                            // append parameters
                            context.log.append(XmlObjectCodec.parametersOpenTag());
                            // Each comma-separated item is cleaned and written as one parameter in
                            // its original order. Empty items between commas, as in 'a,,b', are
                            // written as empty parameters.
                            if (come != null)
                            {
                                for (int cnt = 0; cnt < come.length; cnt++)
                                {
                                    // filter
                                    String operator = CTextUtils.removeInvisibleCharacters(come[cnt]);

                                    // append parameter
                                    context.log.append(XmlObjectCodec.parameterXml(operator));
                                }
                            }

                            // finish parameters
                            context.log.append(XmlObjectCodec.parametersCloseTag());

                            // append checks
                            context.log.append(XmlObjectCodec.checksOpenTag());
                            {
                                // Checks are wrapped in an Operator built with code 0 only when
                                // there is at least one check; otherwise the checks element stays
                                // empty.
                                if (ops != null)
                                {
                                    // wrap the checks in an operator
                                    context.log.append(
                                            XmlObjectCodec.operatorOpenTag(new Operator((short) 0)));

                                    for (int cnt = 0; cnt < ops.length; cnt++)
                                    {
                                        // filter
                                        String operator = CTextUtils.removeInvisibleCharacters(ops[cnt]);

                                        // append check
                                        context.log.append(XmlObjectCodec.checkXml(operator));
                                    }

                                    // finish operator
                                    context.log.append(XmlObjectCodec.operatorCloseTag());
                                }
                            }

                            // finish checks
                            context.log.append(XmlObjectCodec.checksCloseTag());

                            // append to current xml
                            context.log.append(XmlObjectCodec.stepCloseTag());
                        }
                        catch (ArrayIndexOutOfBoundsException aiobe)
                        {
                            CTraceUtils.trace((short) 1,
                                    true, "#thread import #  ",
                                    "malformed file on line: " + line);

                            // next line
                        }
                    }
                }
            }

            // close
            buffer.close();
        }
        catch (java.io.FileNotFoundException fnfe)
        {
            // Open and read errors are only printed to standard output. Execution continues to the
            // tree reload and the final state update.
            System.out.println("file not found: " + context.file.getName());
        }

        catch (java.io.IOException ioe)
        {
            System.out.println("cannot read file: " + context.file.getName());
        }
        finally
        {
            // Closes the reader again on every exit from the try, including after the close at the
            // end of the loop; errors from closing are ignored.
            if (buffer != null)
            {
                try
                {
                    buffer.close();
                }
                catch (IOException ioe)
                {
                    // ignore
                }
            }
        }

        // update
        context.message = "refreshing tree...";
        // The tree is reloaded even after cancellation or a read error, so partly imported data
        // appears. Then state 4 is set under the state object's lock, and notify wakes one thread
        // waiting on that object.
        AppContext.mainFrame.reloadTestTree();

        // lock importWorker
        synchronized (context.state)
        {
            // mark as finished
            context.state.setState((short) 4);

            // notify waiters
            context.state.notify();
        }


        // return
        return null;
    }

    /**
     * Nothing runs on the event thread when the work ends; completion is signalled only through
     * context.state.
     */
    @Override
    public void done()
    {
    }

    /**
     * Writes the testcase described by the context fields. It closes the XML in context.log,
     * inserts the testcase under currentIndex, then inserts the XML as content with context.status
     * and links the two. Each caller invokes it only while finished is set, and the callers inside
     * the loop reset log and finished afterwards.
     */
    private void flushTestcase()
    {
        // add end tag
        context.log.append(XmlObjectCodec.closeObjectTag());

        // get xml
        String xml = context.log.toString();

        // insert testcase entry
        int testcaseIndex = ServiceRegistry.getUserGroupDao().insertTestCase(context.name,
                context.path,
                context.description,
                "1", "" + context.currentIndex);
        // A failed testcase insert skips the content insert and link below.
        if (testcaseIndex > 0)
        {
            CTraceUtils.trace((short) 3,
                    true, "#thread import #  ", "inserted testcase index " + context.name + " - id=" + testcaseIndex);

        }
        else
        {
            return;
        }

        // insert testcase content
        int contentIndex = ServiceRegistry.getUserGroupDao().insertTestCaseContent(xml, context.status, "",
                "2", "1");
        // Linking happens only when the testcase and content inserts both returned positive ids. A
        // failed content insert or link is not traced.
        if (contentIndex > 0)
        {
            // trace
            CTraceUtils.trace((short) 3,
                    true, "#thread import #  ",
                    "inserted content " + contentIndex);

            // affect content to testcase
            int n = ServiceRegistry.getUserGroupDao().affectTestCaseContent(
                    "" + testcaseIndex,
                    "" + contentIndex);

            // validate
            if (n > 0)
            {
                CTraceUtils.trace((short) 3,
                        true, "#thread import #  ",
                        "affected content " + contentIndex + " to testcase" + testcaseIndex);
            }
        }
    }
}
