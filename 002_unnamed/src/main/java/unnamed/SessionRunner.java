/*
 * Runs one whole test session from the constructor. It loads and configures a launcher
 * (AbstractSut) for each category key and validates it. It then walks the session's test list,
 * running each test and its testcases through the launcher for that test's key, and records
 * results through SessionUtils. A shared thread-state object carries the states the code checks: 2
 * runs testcases, 3 makes this thread wait on the object, and 4 stops. If a launcher is missing,
 * is the tabular manual one, or fails validation, the session is finalized and ended with no test
 * run. Otherwise ensureSut, shouldExecute and the sync helpers gate each step, and both paths
 * finish in endExecution.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class SessionRunner {
    /**
     * Supplies all shared state: the keys and launcher names, the results map of launchers by key,
     * the category status map, the thread state, the sync identifiers (sessionCount, maxDuration)
     * and the mode and option flags.
     */
    final TestSession2 session;

    SessionRunner(TestSession2 session) {
        this.session = session;
        int sutId = session.context.getSessionData().getSutData().getSutInfo().getSutId();
        String sutName = session.context.getSessionData().getSutData().getSutInfo().getSutName();
        String sutVersion = session.context.getSessionData().getSutData().getSutInfo().getSutVersion();
        // The session's object XML is fetched by session number; each object element must carry
        // both a name and a value attribute, because getNamedItem on a missing one returns null
        // and the following getNodeValue call fails.
        Document doc = CXmlDocumentFactory.createXMLDoc(DataAccess.select().getObjectsXml("" + session.sessionCount));
        NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(doc, "//object");

        // These name/value params are merged later into the forms of every executed testcase by
        // AttachmentUtils.mergeParams.
        Vector objectsForExecution = new Vector();
        for (int i = 0; i < nl.getLength(); i++) {
            NamedNodeMap nnm = nl.item(i).getAttributes();
            CParam p = new CParam(nnm.getNamedItem("name").getNodeValue(),
                    nnm.getNamedItem("value").getNodeValue());
            objectsForExecution.add(p);
        }

        // Once set, this flag stays set for the rest of the key loop, so one bad launcher sends
        // the whole session down the abort path below.
        boolean setAsError = false;
        for (int sid = 0; sid < session.keys.size(); sid++) {
            int key = ((Integer) session.keys.get(sid)).intValue();
            String name = (String) session.keyValues.get(key);

            // Recreated on every key, so the map that the test loop and shouldExecute use is the
            // one made on the last pass.
            session.categoryMap = new HashMap();

            AbstractSut sut = SessionUtils.loadLauncher(name, session.context, session.url);
            // The tabular manual launcher is refused here even when it loads, because this
            // sequential runner can't drive it; it drops to the else branch and aborts the
            // session.
            if (sut != null && !name.equals("tabular_manual.jar")) {
                // The launcher is stored under its key before configuration, so results holds
                // every key whose launcher loaded and passed the name check, even if validation
                // fails afterwards.
                session.results.put(key, sut);
                // The definition node is picked by position sid, so the node list must be in the
                // same order as session.keys.
                sut.setDefinitionNode((Node) session.context.getSessionData().getSutData().getLists().getNodes().get(sid));
                sut.setIds(session.sessionCount, session.maxDuration);
                sut.setSutId(sutId);
                sut.setSutName(sutName);
                sut.setSutVersion(sutVersion);
                // Entries are looked up with the raw int key (autoboxed), the same object later
                // passed to countTests and finalizeSession for this key.
                Vector list2 = (Vector) session.context.getSessionData().getSutData().getLists().getEntriesByKey().get(key);
                sut.setListA(list2);
                sut.setListB((Vector) session.context.getSessionData().getSutData().getLists().getFormsByKey().get(Integer.valueOf(key)));
                sut.setListC((Vector) session.context.getSessionData().getSutData().getLists().getParamsByKey().get(Integer.valueOf(key)));
                sut.setItemsA(session.context.getSessionData().getSutData().getLists().getItemsA());
                sut.setItemsB(session.context.getSessionData().getSutData().getLists().getItemsB());
                sut.setItemsC(session.context.getSessionData().getSutData().getLists().getItemsC());
                sut.setItemsD(session.context.getSessionData().getSutData().getLists().getItemsD());
                sut.setItemsE(session.context.getSessionData().getSutData().getLists().getItemsE());
                sut.setItemsF(session.context.getSessionData().getSutData().getLists().getItemsF());
                sut.setItemsG(session.context.getSessionData().getSutData().getLists().getItemsG());
                sut.setItemsH(session.context.getSessionData().getSutData().getLists().getItemsH());

                // Items D to H are set a second time, from session.source, after the values from
                // the lists; these calls come last, so they are the ones made latest on the
                // launcher.
                sut.setItemsD(session.source.getItemsD());
                sut.setItemsE(session.source.getItemsE());
                sut.setItemsF(session.source.getItemsF());
                sut.setItemsG(session.source.getItemsG());
                sut.setItemsH(session.source.getItemsH());

                // The number of tests this launcher will run is added to the shared counters
                // before validation, so it is counted even if the session is then aborted.
                int count = SessionUtils.countTests(list2, sut, name);
                session.config.getCounters().addCount(count);

                ExecutionResult result = sut.validate(sutId, sutName, sutVersion);
                // A result other than 1 marks the session as failed; the continue goes on to the
                // next key anyway, which is still loaded and stored so the abort path can clean it
                // up.
                if (result.getResult() != 1 || setAsError) {
                    setAsError = true;
                    continue;
                }
            } else {
                // State 4 is set and notify wakes one thread waiting on the state object before
                // the user sees the error dialog.
                synchronized (session.context.getThreadState()) {
                    session.context.getThreadState().setState((short) 4);
                    session.context.getThreadState().notify();
                }
                session.finished = true;
                setAsError = true;
                if (sut == null) {
                    CUtils.showErrorMessage(null, "couldn't run the session", "launcher <b>" + name + "</b> not found", 2);
                    continue;
                }
                if (name.equals("tabular_manual.jar")) {
                    CUtils.showErrorMessage(null, "couldn't run the session", "Sessions where tests from different categories are executed sequencially don't support Manual tests", 2);
                    continue;
                }
                continue;
            }

        }

        // Abort path: every key is finalized with its own entry list and no worker, and any stored
        // launcher is cleaned up; keys whose launcher never loaded have no entry in results, hence
        // the null check.
        if (setAsError) {

            for (int sid = 0; sid < session.keys.size(); sid++) {

                int key = ((Integer) session.keys.get(sid)).intValue();
                AbstractSut sut = (AbstractSut) session.results.get(key);
                Vector list2 = (Vector) session.context.getSessionData().getSutData().getLists().getEntriesByKey().get(key);
                SessionUtils.finalizeSession(session.sessionCount, session.maxDuration, list2, session.categoryMap, null);

                if (sut != null)
                    sut.cleanUp();
                sut = null;
            }
            session.finished = true;

            // Removes the sync rows for this session's maxDuration with id "0", the same pair the
            // normal path writes with setSyncValue.
            int count = DataAccess.delete().deleteSyncData("" + session.maxDuration, "0");
            if (count > 0) {
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "" + count + " deleted synchronization data");
            }
            endExecution();
            return;
        }

        // Set when any testcase is recorded as not authored or not developed; it drives the
        // warning shown at the end.
        boolean notImplemented = false;

        // Reaching this point means no key set the error flag, so every key has a launcher in
        // results and isStarted can be called without a null check.
        for (int sid = 0; sid < session.keys.size(); sid++) {
            int key = ((Integer) session.keys.get(sid)).intValue();
            AbstractSut sut = (AbstractSut) session.results.get(key);

            if (sut.isStarted())
                ensureSut(sut, sutId);
        }

        // Dependency rows (test and the test it depends on) are loaded once, and shouldExecute
        // reads them for every test.
        session.sessionMap = DataAccess.raw().query((short) 1002, "SELECT test_id, dependsFromTest_id FROM table_test_dependencies ORDER BY test_id");

        Vector forms = null;
        HashMap attachments = null;
        // A session that was asked to stop loads its attachments through the stopped variant; both
        // calls return a map keyed by testcase id.
        if (session.stopRequested) {
            attachments = DataAccess.select().loadAttachmentsStopped("" + session.sessionCount);
        } else {
            attachments = DataAccess.select().loadAttachments("" + session.sessionCount);
        }

        Vector testList = session.context.getSessionData().getSutData().getLists().getTestEntries();

        // Seeds the sync value before the first category sync: mode 1 syncs on test ids, so the
        // first test's id is written; mode 2 syncs on testcase ids, so the first test's first
        // testcase id is written, or "0" when it has none; other modes write nothing.
        if (testList.size() > 0) {
            if (session.mode == 1) {
                int testId = ((TestEntry) testList.elementAt(0)).getTestId();
                DataAccess.insert().setSyncValue("" + session.maxDuration, "0", "" + testId);
            } else if (session.mode == 2) {
                if (((TestEntry) testList.elementAt(0)).getTestCases().size() > 0) {
                    int ptestId = ((CompletionRecord) ((TestEntry) testList.elementAt(0)).getTestCases().elementAt(0)).getId();
                    DataAccess.insert().setSyncValue("" + session.maxDuration, "0", "" + ptestId);
                } else {
                    DataAccess.insert().setSyncValue("" + session.maxDuration, "0", "0");
                }
            }
        }

        // Runs after the first sync value is written, so a waiter that reads it sees the first
        // test or testcase.
        SessionUtils.waitForCategorySync(session.context.getThreadState(), session.mode, session.sessionCount, 0, session.maxDuration);

        // The loop index can be moved back by the step-back results below; each such change is
        // made just before a continue or break, so the loop's own increment completes the move.
        for (int index = 0; index < testList.size(); index++) {

            // Keeps a moved index inside the list bounds before it is used with elementAt.
            if (index < 0)
                index = 0;
            if (index >= testList.size())
                index = testList.size() - 1;

            Calendar start = Calendar.getInstance();

            TestEntry entry = (TestEntry) testList.elementAt(index);
            int testId = entry.getTestId();
            String testName = entry.getName();
            String testTitle = entry.getTitle();
            String testArgs = entry.getArgs();
            // The key index maps a test id to its category key, which selects both the launcher
            // and the launcher file name for this test.
            int key = ((Integer) session.context.getSessionData().getSutData().getLists().getKeyIndex().get(testId)).intValue();
            AbstractSut sut = (AbstractSut) session.results.get(key);
            String name = (String) session.keyValues.get(key);

            // Tests that fail the dependency check, and tests for the tabular manual launcher,
            // aren't run; the sync chain is still advanced to the next test so threads waiting on
            // it can go on.
            if (!shouldExecute(testId, entry, sut)) {
                SessionUtils.linkNextTest(session.mode, session.maxDuration, 0, testList, index);
            } else if (name.equals("tabular_manual.jar")) {
                SessionUtils.linkNextTest(session.mode, session.maxDuration, 0, testList, index);
            } else {
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "retrieving attributes...");
                HashSet attributes = SessionUtils.retrieveAttributes(testId, session.sessionCount);
                // Attributes are fetched before this wait, and the test's launcher call happens
                // after it.
                SessionUtils.waitForTestSync(session.context.getThreadState(), session.mode, session.sessionCount, 0, testId, session.priority);

                if (AppGlobals.settings.isKalistickIntegrationEnabled()) {
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "[Kalistick START]");
                    // A start message is sent when the integration library isn't loaded, or when
                    // it is loaded and the KALISTICK_INTEGRATION flag is present; otherwise
                    // session.worker keeps whatever it held from an earlier test.
                    if ((AppGlobals.kalistickLoaded && AppGlobals.integrationFlags.get("KALISTICK_INTEGRATION") != null) || !AppGlobals.kalistickLoaded) {
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "sending kalistick start message...");
                        session.worker = SessionUtils.startKalistickSession(testId, testTitle);
                    }

                    // The worker's tceId is handed to the launcher both as a -D system property
                    // string and inside the add-cookie URL, where it replaces the first
                    // "kalistick_id" text.
                    if (session.worker != null) {
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "setting launcher's kalistick environment variable: -Dkalistick.tceId=" + session.worker.tceId);
                        sut.setDescription("-Dkalistick.tceId=" + session.worker.tceId);
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "setting launcher's kalistick addCookie URL: kalistick_id=" + session.worker.tceId);
                        sut.setComment(AppGlobals.settings.getKalistickUrlAddCookie().replaceFirst("kalistick_id", "" + session.worker.tceId));
                    }
                }

                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "==> executing test " + testId + ":" + testName + ":" + testTitle + "...");
                Vector testcaseList = entry.getTestCases();
                int testcaseCount = testcaseList.size();

                // The whole test runs first; its result decides whether the testcases are run (1),
                // the runner steps back (10), the test is skipped (15), or every testcase is
                // marked failed (2).
                ExecutionResult executionResult = sut.executeTest(testId, testName, testTitle, new Vector(attributes), testArgs);

                if (executionResult.getResult() == 1) {

                    new ExecutionResult((short) 0);

                    if (testcaseCount > 0) {
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", testcaseCount + " testcase(s) to execute !");

                        // Like the outer loop, index2 is moved back by some results and then moved
                        // forward by the loop's increment, so the clamps below keep it valid for
                        // elementAt.
                        for (int index2 = 0; index2 < testcaseCount; index2++) {

                            if (index2 < 0)
                                index2 = 0;
                            if (index2 >= testcaseCount)
                                index2 = testcaseCount - 1;

                            CompletionRecord completionRecord = (CompletionRecord) testcaseList.elementAt(index2);
                            int testCaseId = completionRecord.getId();
                            int testCaseIndex = completionRecord.getIndex();
                            String testcaseName = completionRecord.getName();
                            String statusText = completionRecord.getStatusText();

                            // In the synchronized modes this blocks until it is this testcase's
                            // turn, keyed by its testcase id.
                            SessionUtils.waitForTestCaseSync(session.context.getThreadState(), session.mode, session.sessionCount, 0, testCaseId, session.priority);

                            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "==> executing testcase index " + testCaseIndex + " (id=" + testCaseId + ")...");

                            String isAuthored = DataAccess.select().getAuthored("" + testCaseId);
                            String isDeveloped = DataAccess.select().getDeveloped("" + testCaseId);

                            // For the three manual launchers only the authored flag matters and a
                            // value of "0" means not authored; for any other launcher the authored
                            // flag is ignored and the developed flag below decides instead.
                            if ((!name.equals("manual.jar") && !name.equals("simple_manual.jar") && !name.equals("tabular_manual.jar")) || !isAuthored.equalsIgnoreCase("0")) {
                                if (name.equals("manual.jar") || name.equals("simple_manual.jar") || name.equals("tabular_manual.jar") || !isDeveloped.equalsIgnoreCase("0")) {
                                    // While the state is 3 (paused) this thread waits on the state
                                    // object until another thread calls notify; an interrupt is
                                    // logged and execution goes on.
                                    synchronized (session.context.getThreadState()) {
                                        if (session.context.getThreadState().getState() == 3) {
                                            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "waiting for test execution to be unpaused...");
                                            try {
                                                session.context.getThreadState().wait();
                                            } catch (InterruptedException e) {
                                                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "exception during wait()...");
                                            }
                                        }
                                    }

                                    // The state is read again after any pause, because the notify
                                    // may have come with a stop (4) instead of a resume.
                                    short state = -1;
                                    synchronized (session.context.getThreadState()) {
                                        state = session.context.getThreadState().getState();
                                    }

                                    if (state == 4) {
                                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "skipping testcase execution (user stopped the campaign session)");
                                        // Leaves the testcase loop; the state check after the loop
                                        // then finishes the test and leaves the test loop too.
                                        break;
                                    }

                                    // Only state 2 runs the testcase; any other state skips
                                    // straight to linking the next testcase.
                                    if (state == 2) {
                                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "clearing attachments...");
                                        sut.clearAttachments();

                                        // Starts from a new empty vector when no attachments are
                                        // stored for this testcase id, so mergeParams always gets
                                        // a vector to fill.
                                        forms = new Vector();
                                        AttachmentHolder list = (AttachmentHolder) attachments.get(testCaseId);
                                        if (list != null)
                                            forms = list.items;

                                        AttachmentUtils.mergeParams(forms, objectsForExecution);

                                        ExecutionResult executionResult2 = sut.executeTestCase(testId, testName, testTitle, testCaseId, testCaseIndex, testcaseName, forms, statusText);

                                        // step back to the previous test
                                        if (executionResult2.getResult() == 10) {
                                            // Result 10 steps back a whole test: with index 3 the
                                            // index becomes 1, and the outer increment makes it 2;
                                            // with index 0 it becomes -1 and then 0, so the first
                                            // test runs again. The test still passes through
                                            // finishTest and linkNextTest below.
                                            index = Math.max(index - 2, -1);
                                            break;
                                        }

                                        // step back to the previous testcase
                                        if (executionResult2.getResult() == 11) {
                                            // Result 11: index2 4 becomes 2, then the increment
                                            // gives 3, the previous testcase; the continue skips
                                            // linking the next testcase.
                                            index2 = Math.max(index2 - 2, -1);
                                            continue;
                                        }

                                        // run the current testcase again
                                        if (executionResult2.getResult() == 12) {
                                            // Result 12: index2 4 becomes 3, and the increment
                                            // gives 4 again, so the same testcase is repeated.
                                            index2 = Math.max(index2 - 1, -1);
                                            continue;
                                        }

                                        // Result 14 records nothing and goes on to link the next
                                        // testcase.
                                        if (executionResult2.getResult() != 14) {
                                            // Result 15 links the next testcase here and leaves
                                            // the testcase loop, so the remaining testcases of
                                            // this test aren't run.
                                            if (executionResult2.getResult() == 15) {
                                                SessionUtils.linkNextTestCase(session.mode, session.maxDuration, 0, testList, index, testcaseList, index2);
                                                break;
                                            }

                                            // A pause result (13) is only logged and isn't
                                            // recorded.
                                            if (executionResult2.getResult() == 13) {
                                                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "pause result received !");
                                            } else {
                                                // A failed testcase (result 2) sends a mail when
                                                // per-testcase failure mail is enabled; the mail
                                                // carries the launcher's attachments and a result
                                                // document built from the forms used in this run.
                                                if (AppGlobals.settings.isEmailNotificationPerFailedTestcaseEnabled() && executionResult2.getResult() == 2) {
                                                    Vector mailAttachments = sut.getAttachments();
                                                    String data = SessionUtils.buildResultXml(sut, testCaseId, testCaseIndex, testcaseName, statusText, session.source.getReportFormat(), forms, executionResult2);
                                                    new TestCaseFailureMailer(session.source.getToAddress(), session.source.getCcAddresses(), mailAttachments, data).sendNotification();
                                                }

                                                // Every other result is recorded with the current
                                                // time; the true flag sets this apart from the
                                                // not-authored and not-developed records, which pass
                                                // false.
                                                SessionUtils.recordTestCaseResult(session.sessionCount, session.maxDuration, sut, executionResult2, Calendar.getInstance().getTimeInMillis(), testId, testCaseId, true, session.categoryMap, session.worker);
                                            }
                                        }
                                    }
                                } else {
                                    CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "test [" + testId + "] " + testTitle + " - testcase index " + testCaseIndex + " not developed/automated");

                                    notImplemented = true;

                                    // A not-developed testcase is recorded as result 0 with one
                                    // explaining step, so it still appears in the session results.
                                    Vector pairs = new Vector();
                                    pairs.add(new ExecutionStep((short) 0, "test case not developed"));

                                    ExecutionResult executionResult2 = new ExecutionResult((short) 0, pairs);

                                    SessionUtils.recordTestCaseResult(session.sessionCount, session.maxDuration, sut, executionResult2, Calendar.getInstance().getTimeInMillis(), testId, testCaseId, false, session.categoryMap, session.worker);
                                }
                            } else {
                                CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "test [" + testId + "] " + testTitle + " - testcase index " + testCaseIndex + " not authored");

                                notImplemented = true;

                                Vector pairs = new Vector();
                                pairs.add(new ExecutionStep((short) 0, "test case not authored"));

                                ExecutionResult executionResult2 = new ExecutionResult((short) 0, pairs);

                                SessionUtils.recordTestCaseResult(session.sessionCount, session.maxDuration, sut, executionResult2, Calendar.getInstance().getTimeInMillis(), testId, testCaseId, false, session.categoryMap, session.worker);
                            }
                            // Reached for every testcase that ran to the end of an iteration,
                            // including skipped ones, so the sync chain for testcases always moves
                            // on; a break or continue above skips it.
                            SessionUtils.linkNextTestCase(session.mode, session.maxDuration, 0, testList, index, testcaseList, index2);
                        }
                    } else {
                        CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "no testcase to execute !");
                    }

                    // A stop seen while the testcases ran ends the whole session: the test is
                    // finished and the outer loop is left without linking the next test.
                    short state = -1;
                    synchronized (session.context.getThreadState()) {
                        state = session.context.getThreadState().getState();
                    }

                    if (state == 4) {
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "skipping test execution (user stopped the campaign session)");
                        sut.finishTest(testId, testName, testTitle);
                        break;
                    }
                } else if (executionResult.getResult() == 10) {
                    // Result 10 at test level: index 3 becomes 1, and the increment makes it 2,
                    // the previous test; with index 0 it becomes -1 and then 0, the same test.
                    // Unlike the testcase-level case, this continue skips duration saving and
                    // linkNextTest.
                    index = Math.max(index - 2, -1);
                    sut.finishTest(testId, testName, testTitle);
                    continue;
                }

                else if (executionResult.getResult() == 15) {
                    // Result 15 skips the test: propagateTestCase is called before the next test
                    // is linked, and no duration is saved.
                    sut.finishTest(testId, testName, testTitle);
                    SessionUtils.propagateTestCase(session.mode, session.maxDuration, 0, testList, index);
                    SessionUtils.linkNextTest(session.mode, session.maxDuration, 0, testList, index);
                    continue;
                }

                else {
                    if (executionResult.getResult() == 13) {
                        CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "pause result received !");
                    } else if (executionResult.getResult() == 2) {

                        // A failed test (result 2) marks all its testcases failed without running
                        // them; their times are spaced 10 ms apart, so with three testcases they
                        // get time, time+10 and time+20.
                        long time = Calendar.getInstance().getTimeInMillis();
                        executionResult.setResult((short) 2);

                        for (int index2 = 0; index2 < testcaseCount; index2++) {
                            CompletionRecord completionRecord = (CompletionRecord) testcaseList.elementAt(index2);
                            int testCaseId = completionRecord.getId();
                            SessionUtils.recordTestCaseResult(session.sessionCount, session.maxDuration, sut, executionResult, time + (10 * index2), testId, testCaseId, false, session.categoryMap, session.worker);
                        }
                        sut.finishTest(testId, testName, testTitle);
                        SessionUtils.propagateTestCase(session.mode, session.maxDuration, 0, testList, index);
                        SessionUtils.linkNextTest(session.mode, session.maxDuration, 0, testList, index);
                        continue;
                    }
                    // For the remaining results, including pause, the thread waits while the state
                    // is 3 before finishing the test.
                    synchronized (session.context.getThreadState()) {
                        if (session.context.getThreadState().getState() == 3) {
                            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "waiting for test execution to be unpaused...");
                            try {
                                session.context.getThreadState().wait();
                            } catch (InterruptedException interruptedException) {
                                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "exception during wait()...");
                            }

                        }
                    }
                    short state;
                    synchronized (session.context.getThreadState()) {
                        state = session.context.getThreadState().getState();
                    }
                }
                // Finishing the test and linking the next one happen here for result 1 and for the
                // results handled in the block above.
                sut.finishTest(testId, testName, testTitle);
                if (executionResult.getResult() == 1 || executionResult.getResult() == 2) {
                    // Elapsed wall time for this test, measured from the start captured at the top
                    // of the iteration and including any pause waits.
                    long end = Calendar.getInstance().getTimeInMillis() - start.getTimeInMillis();
                    long avg = DataAccess.select().getAverageDuration("" + testId);
                    if (avg > 0L) {
                        // weighted running average of the test duration
                        avg = (5L * avg + end) / 6L;
                        DataAccess.update().saveDuration("" + testId, avg);
                    } else {
                        DataAccess.update().saveDuration("" + testId, end);
                    }
                }
                SessionUtils.linkNextTest(session.mode, session.maxDuration, 0, testList, index);
            }
        }

        // Finalization runs once for the whole test list with the current worker, whether the loop
        // ended normally or because of a stop.
        SessionUtils.finalizeSession(session.sessionCount, session.maxDuration, testList, session.categoryMap, session.worker);
        session.finished = true;

        // Every key has a launcher here (the abort path returned earlier), so each one is cleaned
        // up with no null check.
        for (int sid = 0; sid < session.keys.size(); sid++) {
            int key = ((Integer) session.keys.get(sid)).intValue();
            AbstractSut sut = (AbstractSut) session.results.get(key);

            sut.cleanUp();
            sut = null;
        }

        int count = DataAccess.delete().deleteSyncData("" + session.maxDuration, "0");
        if (count > 0) {
            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", count + " deleted synchronization data");
        }

        // The warning is shown once per session, after cleanup, and only if the setting is on and
        // at least one testcase was recorded as not authored or not developed.
        if (AppGlobals.settings.isNotImplementedTestcaseNotificationEnabled() && notImplemented) {
            CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "at least one testcase was declared as not-implemented !");
            CUtils.showErrorMessage(null, AppGlobals.terms.getTerm("warning.title.Not_implemented_testcases"), AppGlobals.terms.getTerm("warning.content.Not_implemented_testcases"), 2);
        }

        // Sync flags are updated after cleanup and before the final state change in endExecution.
        SessionUtils.updateSyncFlags(session.mode, session.maxThreads, 0, session.context.getSessionData().getSyncVector());

        endExecution();
    }

    /**
     * Makes the session point at a SUT row matching this launcher's name and version in the
     * reference SUT's folder, creating the SUT and its version when findSutId returns zero or
     * less.
     */
    private void ensureSut(AbstractSut sut, int referenceSutId) {
        String folderId = DataAccess.select().getSutFolderId("" + referenceSutId);
        String sutName = sut.getSutName();
        String sutVersion = sut.getSutVersion();

        int sutId = DataAccess.select().findSutId("table_sut", "sut_name", sutName, "sut_version", sutVersion, "folder_id", folderId);
        if (sutId <= 0) {
            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "creating SUT " + sutName + "/" + sutVersion + "...");
            sutId = DataAccess.insert().createSut(folderId, sutName);
            DataAccess.insert().addSutVersion(folderId, sutVersion, "1", "0");

            // Only a newly created SUT updates the in-memory SUT info; an existing match leaves it
            // as it was, though the session row is still updated below.
            session.context.getSessionData().getSutData().getSutInfo().setId(sutId);
            session.context.getSessionData().getSutData().getSutInfo().setName(sutName);
            session.context.getSessionData().getSutData().getSutInfo().setVersion(sutVersion);
        } else {
            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "SUT " + sutName + "/" + sutVersion + "already exists...");
        }

        DataAccess.update().setSessionSut("" + session.sessionCount, "" + sutId);
    }

    /**
     * Shared closing step for both the abort and normal paths: it updates counters unless the run
     * is dry, sets state 4 and calls notify so a thread waiting on the state object wakes and sees
     * the run has ended.
     */
    private void endExecution() {
        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "ending test execution...");
        session.config.getCounters().addElapsed(0L);

        if (!session.dryRun) {
            updateCounters();
        }

        synchronized (session.context.getThreadState()) {
            session.context.getThreadState().setState((short) 4);
            session.context.getThreadState().notify();
        }

        session.finished = true;
        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "*** forced garbage collection ***");
        System.gc();
    }

    /**
     * Tallies the stored per-test outcomes of each category in this session: type 0 adds to
     * elapsed, 1 to unknown, 2 to count and 3 to failed; any other type is ignored.
     */
    private void updateCounters() {
        for (int sid = 0; sid < session.keys.size(); sid++) {
            int categoryId = ((Integer) session.keys.get(sid)).intValue();
            QueryArg query = DataAccess.select().queryCategoryKeys("" + session.sessionCount, "" + categoryId, "" + session.campaignId, "" + session.maxThreads, "0");
            ArrayList keys = query.getRows();

            for (Iterator it = keys.iterator(); it.hasNext();) {
                SortKey key = (SortKey) it.next();
                switch (key.type) {
                case 0:
                    session.config.addElapsed(1L);
                    break;
                case 1:
                    session.config.addUnknown(1);
                    break;
                case 2:
                    session.config.addCount(1);
                    break;
                case 3:
                    session.config.addFailed(1);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Decides from dependency results whether a test runs. The first related test with status 2
     * (failed) decides at once through session.timeout; status 6 (unknown) is only noted, so a
     * failed test later in the list still takes precedence. When only unknowns are seen,
     * session.retries decides. Options 2 and 3 skip the test with status 2 or 6, and option 1 or
     * any unlisted value runs it.
     */
    private boolean shouldExecute(int testId, TestEntry entry, AbstractSut sut) {
        boolean hasUnknown = false;
        ArrayList parents = new ArrayList();
        // Fills the list with the related test ids found for testId in the dependency map loaded
        // from table_test_dependencies.
        SessionUtils.collectDescendantIds(session.sessionMap, parents, testId);

        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "parents of " + testId + " are " + parents);
        for (int i = 0; i < parents.size(); i++) {
            int parentId = ((Integer) parents.get(i)).intValue();

            // A related test with no status in the map, or any failure reading it, counts as
            // status 1 and so neither blocks nor flags the test.
            short status = 1;
            try {
                status = ((Short) session.categoryMap.get(parentId)).shortValue();
            } catch (Exception exception) {
            }

            if (status == 2) {
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "at least one of the parent tests (" + parentId + ") has failed");

                switch (session.timeout) {
                case 1:
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent failed option: executing test " + testId);
                    return true;
                case 2:
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent failed option: set as failed test " + testId);
                    // Skipped tests are recorded through skipDependentTests with the chosen
                    // status, and the false return makes the caller only link the next test.
                    SessionUtils.skipDependentTests(session.sessionCount, session.maxDuration, testId, (short) 2, entry, sut, session.categoryMap, session.worker);
                    return false;
                case 3:
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent failed option: set as unknown test " + testId);
                    SessionUtils.skipDependentTests(session.sessionCount, session.maxDuration, testId, (short) 6, entry, sut, session.categoryMap, session.worker);
                    return false;
                default:
                    CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "impossible to use the parent failed option");
                    return true;
                }
            }

            if (status == 6) {
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "at least one of the parent tests (" + parentId + ") has the status unknown");
                hasUnknown = true;
            }

        }

        if (hasUnknown) {
            switch (session.retries) {
            case 1:
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent unknown option: executing test " + testId);
                return true;
            case 2:
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent unknown option: set as failed test " + testId);
                SessionUtils.skipDependentTests(session.sessionCount, session.maxDuration, testId, (short) 2, entry, sut, session.categoryMap, session.worker);
                return false;
            case 3:
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent unknown option: set as not executed test " + testId);
                SessionUtils.skipDependentTests(session.sessionCount, session.maxDuration, testId, (short) 6, entry, sut, session.categoryMap, session.worker);
                return false;
            default:
                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "impossible to use the parent unknown option");
                return true;
            }
        }

        // No failed or unknown related test, including the case of none at all, means the test
        // runs.
        return true;
    }
}
