/*
 * Runs one whole campaign test session synchronously inside the constructor, using the
 * CampaignSessionThread passed in as shared state for ids, settings, results and the lock that
 * carries pause and stop states. It loads the user's parameters, then loads and configures a
 * launcher. It walks the requirement nodes in order: each node is filtered by its dependencies in
 * shouldExecuteTest and executed, and on success its test cases run one by one, with pause, stop
 * and navigation results steering the loop indices. Results are stored through SessionHelper, and
 * sync items are linked after each step so grouped sessions can follow. Each normal exit after the
 * launcher loads goes through endSession, which sets the lock to stop state 4 and notifies a
 * waiter.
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

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

class TestSessionRunner {

    /**
     * Shared session state: this class reads its ids and options and writes resultMap, statusMap,
     * reporter and stopRequested on it.
     */
    final CampaignSessionThread session;

    TestSessionRunner(CampaignSessionThread session) {
        this.session = session;
        // The SUT id, name and version are read once from the suite and handed both to the
        // launcher setters and to runSession.
        int sutId = session.context.getRun().getProject().getSuite().getSutId();
        String sutName = session.context.getRun().getProject().getSuite().getSutName();
        String sutVersion = session.context.getRun().getProject().getSuite().getSutVersion();
        // Parses the user's parameter XML and selects every object element. The name and value
        // attributes of each element become a CParam in params, which is later merged into every
        // test case's own parameters.
        NodeList vParams = CXmlDocumentFactory.getNodeObjListFromXPath(
                CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getUserParametersXml(session.userId + "")), "//object");
        Vector params = new Vector();
        for (int i = 0; i < vParams.getLength(); i++) {
            NamedNodeMap nodeMap = vParams.item(i).getAttributes();
            CParam cp = new CParam(nodeMap.getNamedItem("name").getNodeValue(), nodeMap.getNamedItem("value").getNodeValue());
            params.add(cp);
        }
        // Fresh per-session map that shouldExecuteTest reads as an id mapped to a Short status. It
        // is passed to every SessionHelper recording call.
        session.resultMap = new HashMap();
        AbstractSut iUserApplication = SessionHelper.loadLauncher(session.userName, session.context, session.serverUrl);
        // No launcher could be loaded: the lock gets stop state 4 and notify wakes one thread
        // waiting on it before the error dialog shows. The method then returns without endSession,
        // so no counters are updated.
        if (iUserApplication == null) {
            synchronized (session.context.getLock()) {
                session.context.getLock().setState((short) 4);
                session.context.getLock().notify();
            }
            session.stopRequested = true;
            CUtils.showErrorMessage(null, "couldn't run the session", "launcher <b>" + session.userName + "</b> not found",
                    2);
            return;
        }
        // Configuration, ids, SUT identity and parameter lists are all set before
        // insertDefaultTestCases and runSession below use the launcher.
        iUserApplication.loadConfiguration(session.context.getRun().getProject().getSettings().getConfigNode());
        iUserApplication.setIds(session.userId, session.testCount);
        iUserApplication.setSutId(sutId);
        iUserApplication.setSutName(sutName);
        iUserApplication.setSutVersion(sutVersion);
        Vector vParameters = session.context.getRun().getProject().getSettings().getParams();
        iUserApplication.setListA(vParameters);
        iUserApplication.setListB(session.context.getRun().getProject().getSettings().getListB());
        iUserApplication.setListC(session.context.getRun().getProject().getSettings().getListC());
        iUserApplication.setItemsA(session.context.getRun().getProject().getSettings().getItemsA());
        iUserApplication.setItemsB(session.context.getRun().getProject().getSettings().getItemsB());
        iUserApplication.setItemsC(session.context.getRun().getProject().getSettings().getItemsC());
        iUserApplication.setItemsD(session.context.getRun().getProject().getSettings().getItemsD());
        iUserApplication.setItemsE(session.context.getRun().getProject().getSettings().getItemsE());
        iUserApplication.setItemsF(session.context.getRun().getProject().getSettings().getItemsF());
        iUserApplication.setItemsG(session.context.getRun().getProject().getSettings().getItemsG());
        iUserApplication.setItemsH(session.context.getRun().getProject().getSettings().getItemsH());
        // Items D to H are set a second time from the session's own settings, after the
        // project-level values, so the session values are the last ones the launcher receives.
        iUserApplication.setItemsD(session.settings.getItemsD());
        iUserApplication.setItemsE(session.settings.getItemsE());
        iUserApplication.setItemsF(session.settings.getItemsF());
        iUserApplication.setItemsG(session.settings.getItemsG());
        iUserApplication.setItemsH(session.settings.getItemsH());
        // The count it returns becomes the progress total before runSession starts.
        int pendingTestCaseCount = SessionHelper.insertDefaultTestCases(vParameters, iUserApplication, session.userName);
        session.campaign.getProgress().setTotal(pendingTestCaseCount);
        // Any runSession result other than 1 ends the session at once. Results are finalized with
        // no reporter, this group's sync rows are cleared, the launcher is released and endSession
        // runs; no test is executed.
        if (iUserApplication.runSession(sutId, sutName, sutVersion).getResult() != 1) {
            SessionHelper.finalizeSession(session.userId, session.testCount, vParameters, session.resultMap, null);
            session.stopRequested = true;
            int iDeleted = ServiceLocator.getUserGroupService().clearSync(session.testCount + "", session.groupId + "");
            if (iDeleted > 0) {
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "" + iDeleted + " deleted synchronization data");
            }
            iUserApplication.releaseResources();
            iUserApplication = null;
            endSession();
            return;
        } else if (session.userName.equals("tabular_manual.jar")) {
            iUserApplication.start();
            while (!iUserApplication.isReady()) {
                CUtils.sleep(200L);
            }
            SessionHelper.finalizeSession(session.userId, session.testCount, vParameters, session.resultMap, null);
            session.stopRequested = true;
            iUserApplication.releaseResources();
            iUserApplication = null;
            endSession();
            return;
        }
        // Becomes true when any test case is recorded as not authored or not developed; it enables
        // the warning after the loop.
        boolean isNi = false;
        // SUT records are checked or created only when the launcher reports that it has started.
        if (iUserApplication.isStarted()) {
            ensureSut(iUserApplication, sutId);
        }
        // Dependency rows (test id and the test it depends on), ordered by test id.
        // shouldExecuteTest passes them to collectDescendantIds to find the tests whose results
        // gate a test.
        session.statusMap = ServiceLocator.getAuthService().executeQuery((short) 1002,
                "SELECT test_id, dependsFromTest_id FROM table_test_dependencies ORDER BY test_id");
        HashMap hmTestCaseExecution = null;
        // With ignoreErrors set, a different query supplies the per-test-case parameters. Either
        // way the map is read below by test case id and gives VectorDescriptor values.
        if (session.ignoreErrors) {
            hmTestCaseExecution = ServiceLocator.getDatabaseService().getTestcaseParamsIgnoringErrors(session.userId + "");
        } else {
            hmTestCaseExecution = ServiceLocator.getDatabaseService().getTestcaseParams(session.userId + "");
        }
        int iLastTestCase = -1;
        // Seeds the group's current sync item before the first wait. Priority 1 uses the first
        // node's id; priority 2 uses its first test case's id, or "0" when it has none. Other
        // priorities and an empty list set nothing.
        if (vParameters.size() > 0) {
            if (session.priority == 1) {
                iLastTestCase = ((RequirementNode) vParameters.get(0)).getNodeId();
                ServiceLocator.getUserService().setCurrentSyncItem(session.testCount + "", session.groupId + "", iLastTestCase + "");
            } else if (session.priority == 2) {
                if (((RequirementNode) vParameters.get(0)).getTestCases().size() > 0) {
                    iLastTestCase = ((TestCase) ((RequirementNode) vParameters.get(0)).getTestCases().get(0)).getId();
                    ServiceLocator.getUserService().setCurrentSyncItem(session.testCount + "", session.groupId + "", iLastTestCase + "");
                } else {
                    ServiceLocator.getUserService().setCurrentSyncItem(session.testCount + "", session.groupId + "", "0");
                }
            }
        }
        // Blocks on the category sync before any test runs; the per-test and per-testcase waits
        // below use the same lock.
        SessionHelper.waitForCategorySync(session.context.getLock(), session.priority, session.userId, session.groupId, session.testCount);
        for (int i = 0; i < vParameters.size(); i++) {
            // Go-back results lower i by 2 before the loop's i++, and these clamps keep i inside
            // the list. Example: at i = 0, a go-back gives -2, the increment makes -1, and this
            // resets it to 0, so the first test runs again.
            if (i < 0) {
                i = 0;
            }
            if (i >= vParameters.size()) {
                i = vParameters.size() - 1;
            }
            Calendar cStart = Calendar.getInstance();
            // The node supplies the test id, label, name and subtitle that executeTest receives as
            // test, standard, method and folder.
            RequirementNode cp = (RequirementNode) vParameters.get(i);
            int testCase = cp.getNodeId();
            String standard = cp.getLabel();
            String method = cp.getName();
            String exefolder = cp.getSubtitle();
            // A test skipped because of a dependency still links the next sync item, so grouped
            // sessions waiting on it can go on.
            boolean execute = shouldExecuteTest(testCase, cp, iUserApplication);
            if (!execute) {
                SessionHelper.linkNextTest(session.priority, session.testCount, session.groupId, vParameters, i);
                continue;
            }
            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "retrieving attributes...");
            // Attributes are fetched before the per-test sync wait and reach executeTest as a
            // Vector built from this set.
            HashSet hsParams = SessionHelper.retrieveAttributes(testCase, session.userId);
            SessionHelper.waitForTestSync(session.context.getLock(), session.priority, session.userId, session.groupId, testCase, session.itemCount);
            // With the external reporting integration enabled, a reporter session is started
            // unless only-mode is on without its option. If none is started here, any reporter
            // left from an earlier test stays in session.reporter and is used below.
            if (AppContext.appSettings.isKalistickIntegrationEnabled()) {
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "[Kalistick START]");
                if ((AppContext.kalistickOnly && AppContext.options.get("KALISTICK_INTEGRATION") != null) || !AppContext.kalistickOnly) {
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "sending kalistick start message...");
                    session.reporter = SessionHelper.startKalistickSession(testCase, method);
                }
                if (session.reporter != null) {
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "setting launcher's kalistick environment variable: -Dkalistick.tceId=" + session.reporter.tceId);
                    iUserApplication.setDescription("-Dkalistick.tceId=" + session.reporter.tceId);
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ",
                            "setting launcher's kalistick addCookie URL: kalistick_id=" + session.reporter.tceId);
                    // replaceFirst treats its first argument as a regular expression and swaps
                    // only its first match in the configured URL for the reporter id.
                    iUserApplication.setComment(AppContext.appSettings.getKalistickUrlAddCookie().replaceFirst("kalistick_id", session.reporter.tceId + ""));
                }
            }
            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "==> executing test " + testCase + ":" + standard + ":" + method + "...");
            Vector vTestCase = cp.getTestCases();
            int size2 = vTestCase.size();
            // Only result 1 lets the node's test cases run; every other result is handled in the
            // else branch further down.
            ExecutionResult executionResult = iUserApplication.executeTest(testCase, standard, method, new Vector(hsParams), exefolder);
            if (executionResult.getResult() == 1) {
                new ExecutionResult((short) 0);
                if (size2 > 0) {
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "" + size2 + " testcase(s) to execute !");
                    for (int j = 0; j < size2; j++) {
                        // Result 11 lowers j by 2 and result 12 lowers it by 1 before j++, so 11
                        // returns to the previous case and 12 repeats the current one. Example at
                        // j = 3: 11 gives 1 then 2, and 12 gives 2 then 3. This clamp turns 11 at
                        // j = 0 (-2, then -1) back into 0.
                        if (j < 0) {
                            j = 0;
                        }
                        if (j >= size2) {
                            j = size2 - 1;
                        }
                        TestCase test = (TestCase) vTestCase.elementAt(j);
                        int testCaseId = test.getId();
                        int iIndex = test.getIndex();
                        String sName = test.getName();
                        String status = test.getStatusText();
                        // Each case waits for its turn in the group's sync before anything is
                        // checked or run.
                        SessionHelper.waitForTestCaseSync(session.context.getLock(), session.priority, session.userId, session.groupId, testCaseId, session.itemCount);
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "==> executing testcase index " + iIndex + " (id=" + testCaseId + ")...");
                        // Both flags are read for each case. Manual launchers are checked on the
                        // authored flag and other launchers on the developed flag; a "0" records
                        // status 0 with one explanatory step, stamped now and with flag false,
                        // instead of running the case.
                        String obs_sTCA = ServiceLocator.getDatabaseService().getTestcaseAuthoredFlag(testCaseId + "");
                        String obs_sTCD = ServiceLocator.getDatabaseService().getTestcaseDevelopedFlag(testCaseId + "");
                        if (((session.userName.equals("manual.jar")) || (session.userName.equals("simple_manual.jar")) || (session.userName.equals("tabular_manual.jar")))
                                && obs_sTCA.equalsIgnoreCase("0")) {
                            CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "test [" + testCase + "] " + method + " - testcase index " + iIndex + " not authored");
                            isNi = true;
                            Vector vSteps = new Vector();
                            vSteps.add(new ExecutionStep((short) 0, "test case not authored"));
                            SessionHelper.recordTestCaseResult(session.userId, session.testCount, iUserApplication, new ExecutionResult((short) 0, vSteps),
                                    Calendar.getInstance().getTimeInMillis(), testCase, testCaseId, false, session.resultMap, session.reporter);
                        } else if (!(session.userName.equals("manual.jar")) && !(session.userName.equals("simple_manual.jar")) && !(session.userName.equals("tabular_manual.jar")) && obs_sTCD.equalsIgnoreCase("0")) {
                            CTraceUtils.trace((short) 2, true, "#cat ses thread#  ",
                                    "test [" + testCase + "] " + method + " - testcase index " + iIndex + " not developed/automated");
                            isNi = true;
                            Vector vSteps = new Vector();
                            vSteps.add(new ExecutionStep((short) 0, "test case not developed"));
                            SessionHelper.recordTestCaseResult(session.userId, session.testCount, iUserApplication, new ExecutionResult((short) 0, vSteps),
                                    Calendar.getInstance().getTimeInMillis(), testCase, testCaseId, false, session.resultMap, session.reporter);
                        } else {
                            // Pause handling: under state 3 the thread waits once on the lock
                            // until another thread notifies it. The state is then read again under
                            // a separate lock so that a stop issued during the pause is seen.
                            short state;
                            synchronized (session.context.getLock()) {
                                if (session.context.getLock().getState() == 3) {
                                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "waiting for test execution to be unpaused...");
                                    try {
                                        session.context.getLock().wait();
                                    } catch (InterruptedException ie) {
                                        CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "exception during wait()...");
                                    }
                                }
                            }
                            synchronized (session.context.getLock()) {
                                state = session.context.getLock().getState();
                            }
                            // Only state 2 runs the case. State 4 leaves the case loop, and any
                            // other state leaves the case unexecuted but still links the next sync
                            // item below.
                            if (state == 4) {
                                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "skipping testcase execution (user stopped the campaign session)");
                                break;
                            } else if (state == 2) {
                                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "clearing attachments...");
                                iUserApplication.clearAttachments();
                                Vector testcaseParams = new Vector();
                                // Per-case parameters come from the map loaded before the loop, or
                                // an empty Vector when the case has none; the user parameters are
                                // then merged into them.
                                VectorDescriptor testcaseItems = (VectorDescriptor) hmTestCaseExecution.get(testCaseId);
                                if (testcaseItems != null) {
                                    testcaseParams = testcaseItems.items;
                                }
                                AttachmentUtils.mergeParams(testcaseParams, params);
                                ExecutionResult caseResult = iUserApplication.executeTestCase(testCase, standard, method, testCaseId, iIndex, sName, testcaseParams, status);
                                // Result 10 leaves the case loop with i lowered by 2. After the
                                // rest of this iteration and i++, the previous test runs again: i
                                // = 3 gives 1, then 2.
                                if (caseResult.getResult() == 10) {
                                    if (i >= 0) {
                                        i -= 2;
                                    }
                                    break;
                                } else if (caseResult.getResult() == 11) {
                                    System.err.println("- - - RESULT_PREVIOUSTESTCASE");
                                    System.err.println("- - - > current testcase index = " + j);
                                    if (j >= 0) {
                                        j -= 2;
                                    }
                                    System.err.println("- - - > new testcase index = " + j);
                                    continue;
                                } else if (caseResult.getResult() == 12) {
                                    System.err.println("- - - RESULT_REWINDTESTCASE");
                                    System.err.println("- - - > current testcase index = " + j);
                                    if (j >= 0) {
                                        j -= 1;
                                    }
                                    System.err.println("- - - > new testcase index = " + j);
                                    continue;
                                } else if (caseResult.getResult() == 15) {
                                    SessionHelper.linkNextTestCase(session.priority, session.testCount, session.groupId, vParameters, i, vTestCase, j);
                                    break;
                                } else if (caseResult.getResult() == 13) {
                                    CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "pause result received !");
                                } else if (caseResult.getResult() != 14) {
                                    if (AppContext.appSettings.isEmailNotificationPerFailedTestcaseEnabled()) {
                                        if (caseResult.getResult() == 2) {
                                            Vector attachments = iUserApplication.getAttachments();
                                            String xmlResult = SessionHelper.buildResultXml(iUserApplication, testCaseId, iIndex, sName, status, session.settings.getSubtitle(), testcaseParams,
                                                    caseResult);
                                            TestCaseFailureMailer mailer = new TestCaseFailureMailer(session.settings.getOwner(), session.settings.getName(), attachments, xmlResult);
                                            mailer.sendNotification();
                                        }
                                    }
                                    SessionHelper.recordTestCaseResult(session.userId, session.testCount, iUserApplication, caseResult, Calendar.getInstance().getTimeInMillis(), testCase,
                                            testCaseId, true, session.resultMap, session.reporter);
                                }
                            }
                        }
                        // Reached after every case that did not continue or break, including the
                        // not-authored and not-developed ones.
                        SessionHelper.linkNextTestCase(session.priority, session.testCount, session.groupId, vParameters, i, vTestCase, j);
                    }
                } else {
                    CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "no testcase to execute !");
                }
                // After the cases, a stop (state 4) completes the test and leaves the test loop,
                // going straight to finalization.
                short state;
                synchronized (session.context.getLock()) {
                    state = session.context.getLock().getState();
                }
                if (state == 4) {
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "skipping test execution (user stopped the campaign session)");
                    iUserApplication.completeTest(testCase, standard, method);
                    break;
                }
            } else {
                // Go-back for the test itself: Math.max keeps i at -1 or above, so after i++ it
                // lands on the previous test, or on test 0 when i was 0.
                if (executionResult.getResult() == 10) {
                    i = Math.max(i - 2, -1);
                    iUserApplication.completeTest(testCase, standard, method);
                    continue;
                } else if (executionResult.getResult() == 15) {
                    iUserApplication.completeTest(testCase, standard, method);
                    SessionHelper.propagateTestCase(session.priority, session.testCount, session.groupId, vParameters, i);
                    SessionHelper.linkNextTest(session.priority, session.testCount, session.groupId, vParameters, i);
                    continue;
                } else if (executionResult.getResult() == 13) {
                    CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "pause result received !");
                } else if (executionResult.getResult() == 2) {
                    long modifiedTime = Calendar.getInstance().getTimeInMillis();
                    executionResult.setResult((short) 2);
                    for (int j = 0; j < size2; j++) {
                        int testCaseId = ((TestCase) vTestCase.elementAt(j)).getId();
                        SessionHelper.recordTestCaseResult(session.userId, session.testCount, iUserApplication, executionResult, modifiedTime + 10 * j, testCase, testCaseId, false, session.resultMap,
                                session.reporter);
                    }
                    iUserApplication.completeTest(testCase, standard, method);
                    SessionHelper.propagateTestCase(session.priority, session.testCount, session.groupId, vParameters, i);
                    SessionHelper.linkNextTest(session.priority, session.testCount, session.groupId, vParameters, i);
                    continue;
                }
                // Result 13 and any other code not handled above fall through to the same pause
                // wait and stop check as the case loop.
                synchronized (session.context.getLock()) {
                    if (session.context.getLock().getState() == 3) {
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "waiting for test execution to be unpaused...");
                        try {
                            session.context.getLock().wait();
                        } catch (InterruptedException ie) {
                            CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "exception during wait()...");
                        }
                    }
                }
                short state;
                synchronized (session.context.getLock()) {
                    state = session.context.getLock().getState();
                }
                if (state == 4) {
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "skipping test execution (user stopped the campaign session)");
                    iUserApplication.completeTest(testCase, standard, method);
                    break;
                }
            }
            // Every test that reaches this line is completed here; the stop paths above call
            // completeTest themselves before breaking.
            iUserApplication.completeTest(testCase, standard, method);
            // The stored duration is a running average that weighs the old value 5 to 1. A 1200 ms
            // run against a stored 600 ms gives (1200 + 3000) / 6 = 700 ms. With a stored value of
            // 0 or less, the raw time is stored.
            if (executionResult.getResult() == 1 || executionResult.getResult() == 2) {
                long lExecutionTime = Calendar.getInstance().getTimeInMillis() - cStart.getTimeInMillis();
                long previousTime = ServiceLocator.getDatabaseService().getTestDuration(testCase + "");
                if (previousTime > 0) { // executed at least twice
                    lExecutionTime = (lExecutionTime + 5 * previousTime) / 6;
                    ServiceLocator.getLogService().updateTestDuration(testCase + "", lExecutionTime);
                } else {
                    ServiceLocator.getLogService().updateTestDuration(testCase + "", lExecutionTime);
                }
            }
            SessionHelper.linkNextTest(session.priority, session.testCount, session.groupId, vParameters, i);
        }
        // Normal end: finalize with the current reporter, release the launcher, clear this group's
        // sync rows, and warn if any case was not implemented and that option is on. Then close
        // the group's session and run endSession.
        SessionHelper.finalizeSession(session.userId, session.testCount, vParameters, session.resultMap, session.reporter);
        session.stopRequested = true;
        iUserApplication.releaseResources();
        iUserApplication = null;
        int iDeleted = ServiceLocator.getUserGroupService().clearSync(session.testCount + "", session.groupId + "");
        if (iDeleted > 0) {
            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "" + iDeleted + " deleted synchronization data");
        }
        if (AppContext.appSettings.isNotImplementedTestcaseNotificationEnabled() && isNi) {
            CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "at least one testcase was declared as not-implemented !");
            CUtils.showErrorMessage(null, AppContext.terms.getTerm("warning.title.Not_implemented_testcases"),
                    AppContext.terms.getTerm("warning.content.Not_implemented_testcases"), 2);
        }
        SessionHelper.closeSession(session.priority, session.caseCount, session.groupId, session.context.getRun().getItems());
        endSession();
    }

    /**
     * Looks up the SUT row by the launcher's name and version in the folder of the project's SUT
     * id. When none is found (id 0 or less), it creates the SUT and a version and copies the new
     * id, name and version into the suite. Either way the session log is tied to the resulting id.
     */
    private void ensureSut(AbstractSut iUserApplication, int sut) {
        String folderId = ServiceLocator.getDatabaseService().getSutFolderId(sut + "");
        String sutName = iUserApplication.getSutName();
        String sutVersion = iUserApplication.getSutVersion();
        int dbSutId = ServiceLocator.getDatabaseService().findId("table_sut", "sut_name", sutName, "sut_version", sutVersion, "folder_id", folderId);
        if (dbSutId <= 0) {
            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "creating SUT " + sutName + "/" + sutVersion + "...");
            dbSutId = ServiceLocator.getUserService().createSut(folderId, sutName);
            ServiceLocator.getUserService().createSutVersion(folderId, sutVersion, "1", "0");
            session.context.getRun().getProject().getSuite().setId(dbSutId);
            session.context.getRun().getProject().getSuite().setName(sutName);
            session.context.getRun().getProject().getSuite().setVersion(sutVersion);
        } else {
            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "SUT " + sutName + "/" + sutVersion + "already exists...");
        }
        ServiceLocator.getLogService().setSessionSut(session.userId + "", dbSutId + "");
    }

    /**
     * Resets elapsed progress and counts results from the database only when reporting is off. It
     * then sets state 4 and notifies one waiter on the lock so a blocked thread sees the stop.
     * System.gc only requests a collection.
     */
    private void endSession() {
        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "ending test execution...");
        session.campaign.getProgress().setElapsed(0L);
        if (!session.reportEnabled) {
            updateStatusCounters();
        }
        synchronized (session.context.getLock()) {
            session.context.getLock().setState((short) 4);
            session.context.getLock().notify();
        }
        session.stopRequested = true;
        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "*** forced garbage collection ***");
        System.gc();
    }

    private void updateStatusCounters() {
        // Rows are fetched for this session, group, folder count and case count with a trailing
        // "0" argument, and each row is read as a SortKey.
        Iterator iter1 = ServiceLocator.getDatabaseService().getResults(session.userId + "", session.groupId + "", session.folderCount + "", session.caseCount + "", "0").getRows().iterator();
        SortKey sortKey = null;
        while (iter1.hasNext()) {
            sortKey = (SortKey) iter1.next();
            // Adds one to the campaign counter for each row's type: 0 not executed, 1 success, 2
            // failure, 3 relative. Other types, such as 6, are not counted.
            switch (sortKey.type) {
                case 0:
                    session.campaign.addNotExecuted(1L);
                    break;
                case 1:
                    session.campaign.addSuccess(1);
                    break;
                case 2:
                    session.campaign.addFailure(1);
                    break;
                case 3:
                    session.campaign.addRelative(1);
                    break;
                default:
            }
        }
    }

    /**
     * Decides whether a test runs from the results of its dependencies in resultMap. The first
     * failed dependency (2) settles it through parentFailOption: 1 runs the test, 2 or 3 mark it
     * with status 2 or 6 through skipDependentTests and skip it, and anything else runs it. Only
     * when none failed does an unknown dependency (6) apply repeatCount in the same way.
     */
    private boolean shouldExecuteTest(int testCase, RequirementNode cp, AbstractSut iUserApplication) {
        boolean execute = true;
        boolean parentNRTest = false;
        ArrayList parentTestCases = new ArrayList();
        SessionHelper.collectDescendantIds(session.statusMap, parentTestCases, testCase);
        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "parents of " + testCase + " are " + parentTestCases);
        // Example: ids [5, 7] with 5 mapped to 6, 7 mapped to 2 and parentFailOption 2. Id 5 only
        // sets parentNRTest; id 7 marks the test 2 and returns false, so repeatCount is never
        // read.
        for (int k = 0; k < parentTestCases.size(); k++) {  // loop - start
            int parentTestCase = (Integer) parentTestCases.get(k);
            short parentTestCaseStatus = 1;
            try {
                // A missing entry makes the unboxing throw. The catch keeps the default 1, so a
                // dependency with no recorded result counts as success.
                parentTestCaseStatus = ((Short) session.resultMap.get(parentTestCase)).shortValue();
            } catch (Exception e) {
            }
            if (parentTestCaseStatus == 2) {
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ",
                        "at least one of the parent tests (" + parentTestCase + ") has failed");
                switch (session.parentFailOption) {
                    case 1:
                        execute = true;
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent failed option: executing test " + testCase);
                        break;
                    case 2:
                        execute = false;
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent failed option: set as failed test " + testCase);
                        SessionHelper.skipDependentTests(session.userId, session.testCount, testCase, (short) 2, cp, iUserApplication, session.resultMap, session.reporter);
                        return execute; // exit function
                    case 3:
                        execute = false;
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent failed option: set as unknown test " + testCase);
                        SessionHelper.skipDependentTests(session.userId, session.testCount, testCase, (short) 6, cp, iUserApplication, session.resultMap, session.reporter);
                        return execute; // exit function
                    default:
                        execute = true;
                        CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "impossible to use the parent failed option");
                }
                return execute; // exit function

            } else if (parentTestCaseStatus == 6) {
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "at least one of the parent tests (" + parentTestCase + ") has the status unknown");
                parentNRTest = true;
            }
        } // loop - end
        if (parentNRTest) {
            switch (session.repeatCount) {
                case 1:
                    execute = true;
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent unknown option: executing test " + testCase);
                    break;
                case 2:
                    execute = false;
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent unknown option: set as failed test " + testCase);
                    SessionHelper.skipDependentTests(session.userId, session.testCount, testCase, (short) 2, cp, iUserApplication, session.resultMap, session.reporter);
                    return execute; // exit function
                case 3:
                    execute = false;
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent unknown option: set as not executed test " + testCase);
                    SessionHelper.skipDependentTests(session.userId, session.testCount, testCase, (short) 6, cp, iUserApplication, session.resultMap, session.reporter);
                    return execute; // exit function
                default:
                    execute = true;
                    CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "impossible to use the parent unknown option");
            }
            return execute; // exit function

        } else {
            return execute;
        }
    }
}
