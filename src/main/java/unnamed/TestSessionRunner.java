/*
 * Runs one agent's test session from start to end inside the constructor, so building a
 * TestSessionRunner blocks the calling thread until the session finishes, fails or is stopped. The
 * constructor loads and configures a launcher, then walks the test vector and each test's
 * testcases, calling preRun, run and postRun and acting on their result codes (step back, replay,
 * skip, pause). The shared campaign state object serves as the lock for pause and stop: the loop
 * waits on it while the state is 3 and stops on 4. Results are written per testcase into
 * session.agentResults, which shouldRunTest reads to apply the parent-failed and parent-unknown
 * options before each test. endSession resets progress, applies the status counters, sets state 4
 * and notifies any waiter.
 */
package unnamed;

import com.zenrano.xagent.CTestExecution;
import com.zenrano.xagent.CTestcaseExecution;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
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

/**
 * Runs the test session of a campaign thread: creates and initializes the launcher,
 * iterates over the tests and their testcases while honouring pause/stop requests and
 * test dependencies, stores the results and cleans up when done.
 */
class TestSessionRunner {

    /**
     * The campaign thread that owns this run; its fields carry the whole session's state, and
     * several are written here (agentResults, agentStates, statusSink, stopped) for the helpers
     * and other threads to read.
     */
    final CampaignThread session;

	/**
	 * All work happens in the constructor: on return the launcher has been terminated or was never
	 * found, and session.stopped has been set to true on every path.
	 */
	@SuppressWarnings("rawtypes")
	TestSessionRunner(CampaignThread owner) {
		this.session = owner;

        /* Retrieve SUT */
		int session_sut_id = session.campaign.getSessionContext().getAgent().getProject().getSutId();
        // SUT id, name and version are captured before the loop; ensureSutExists may later replace
        // the project's SUT, but initialize and the launcher setters below keep these first
        // values.
        String session_sut_name = session.campaign.getSessionContext().getAgent().getProject().getSutName();
        String session_sut_version = session.campaign.getSessionContext().getAgent().getProject().getSutVersion();

        /* Retrieve instance params */
        // retrieve campaign params (DOM doc from db)
        final NodeList nodes = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().loadObjectXml("" + session.testcaseCount)), "//object");
        // store instance params temporarily in a Vector
        Vector campaignParams = new Vector();
        // Each "//object" node becomes one CParam built from its "name" and "value" attributes;
        // this campaign-wide list is merged into every testcase's own parameters before each run.
        for (int i = 0; i < nodes.getLength(); i++) {
            NamedNodeMap attributes = nodes.item(i).getAttributes();
            CParam campaignParam = new CParam(attributes.getNamedItem("name").getNodeValue(), attributes.getNamedItem("value").getNodeValue());
            campaignParams.add(campaignParam);
        }

        // Starts empty for each session. shouldRunTest looks up parent test ids here, so a parent
        // with no recorded result counts as passed.
        session.agentResults = new HashMap();

	    // retrieve launcher
        CLauncher launcher = TestSessionHelper.loadLauncher(session.sutName, session.campaign, session.url);
        // A null launcher skips the whole run and falls to the else branch at the end, which sets
        // state 4 and shows an error without calling endSession.
        if (launcher != null) {
        	// configuration
            launcher.setConfiguration(session.campaign.getSessionContext().getAgent().getCategory().getDataNodeCopy());

            // agent ids parameters
			launcher.setCampaignSessionAndInstanceId(session.testcaseCount, session.startOffset);
			// The SUT values set here are the ones captured from the project before any SUT
			// creation below.
			launcher.setSutId(session_sut_id);
	    	launcher.setSutName(session_sut_name);
	    	launcher.setSutVersion(session_sut_version);

            // test executions
            Vector testExecutionVector = session.campaign.getSessionContext().getAgent().getCategory().getExecutions();
            // The same vector is used for the default-testcase insertion, the main loop, the sync
            // links and finalizeSession, so they all see the same tests in the same order.
            launcher.setTestExecutionVector(testExecutionVector);

            // test ID/testcase ID
            launcher.setTestIdVector(session.campaign.getSessionContext().getAgent().getCategory().getTestIds());
            launcher.setTestcaseIdVector(session.campaign.getSessionContext().getAgent().getCategory().getTestcaseIds());

        	// attachments table
        	launcher.setTestAttachmentsHashtable(session.campaign.getSessionContext().getAgent().getCategory().getAttachments());

        	// associated defects table
        	launcher.setTestDefectsHashtable(session.campaign.getSessionContext().getAgent().getCategory().getDefects());

        	// testcase attachments
        	launcher.setTestcaseAttachmentsHashtable(session.campaign.getSessionContext().getAgent().getCategory().getTestcaseAttachments());

        	// testcase custom fields
        	launcher.setTestcaseBooleanCustomFieldsHashtable(session.campaign.getSessionContext().getAgent().getCategory().getCustomFieldValues());
        	launcher.setTestcaseIntegerCustomFieldsHashtable(session.campaign.getSessionContext().getAgent().getCategory().getExtraFieldValues());
        	launcher.setTestcaseStringCustomFieldsHashtable(session.campaign.getSessionContext().getAgent().getCategory().getAttributeValues());
            launcher.setTestcaseHtmlCustomFieldsHashtable(session.campaign.getSessionContext().getAgent().getCategory().getLinkValues());
        	launcher.setTestcaseStringChoiceCustomFieldsHashtable(session.campaign.getSessionContext().getAgent().getCategory().getStatusValues());

        	// sut custom fields
        	launcher.setSutBooleanCustomFieldsVector(session.project.getSutFieldsS());
        	launcher.setSutIntegerCustomFieldsVector(session.project.getSutFieldsQ());
        	launcher.setSutStringCustomFieldsVector(session.project.getSutFieldsP());
            launcher.setSutHtmlCustomFieldsVector(session.project.getSutFieldsR());
        	launcher.setSutStringChoiceCustomFieldsVector(session.project.getSutFieldsT());

            // insert default testcases
            int testcaseCount = TestSessionHelper.insertDefaultTestCases(testExecutionVector, launcher, session.sutName);
            // The total comes from insertDefaultTestCases, so the progress total includes any
            // testcases it added.
            session.sessionContext.getDetails().setTotal(testcaseCount);

            // initialize
            CReturnStatus status = launcher.initialize(session_sut_id, session_sut_name, session_sut_version);
            // Any result other than 1 counts as a failed initialization. The session is finalized
            // with a null status sink, its synchronization rows are removed, the launcher is
            // terminated and endSession runs, so no test starts.
            if (status.getResult() != 1) {
            	// initialization failed: finalize the session and stop
            	TestSessionHelper.finalizeSession(session.testcaseCount, session.startOffset, testExecutionVector, session.agentResults, null);
            	session.stopped = true;

                // remove synchronization data
                int count = ServiceRegistry.getUserTableDao().deleteSynchronization("" + session.startOffset, "" + session.agentLimit);
                // deleteSynchronization returns the number of removed rows; the trace is written
                // only when at least one row went away.
                if (count > 0) {
            		CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "" + count + " deleted synchronization data");
                }

            	launcher.terminate();
                launcher = null;

                endSession();
                return;
            }

            // manual tabular launcher: the GUI drives the whole execution
            if (session.sutName.equals("tabular_manual.jar")) {
                // With this launcher the GUI runs the testcases itself. The runner only polls
                // isReadyToBeFinalized every 200 ms and then finalizes, so none of the loop logic
                // below applies.
                launcher.displayGui();
                // wait for completion
                while (! launcher.isReadyToBeFinalized()) {
                    CUtils.sleep(200L);
                }

                // finalize the session
                TestSessionHelper.finalizeSession(session.testcaseCount, session.startOffset, testExecutionVector, session.agentResults, null);
                session.stopped = true;

                launcher.terminate();
                launcher = null;

                endSession();
                return;
            }

            // Becomes true once any testcase is recorded as not developed or not authored. After
            // the loop it decides, together with the notification setting, whether the warning
            // dialog is shown.
            boolean notImplementedTestcase = false;

            // creating SUT and related items if necessary
            if (launcher.getSutMustBeCreated()) {
                // Runs only when the launcher reports that its SUT must be created; it also sets
                // the SUT under which this campaign session's results are stored.
                ensureSutExists(launcher, session_sut_id);
            }

            // retrieve test dependencies
            session.agentStates = ServiceRegistry.getSessionManager().executeMapQuery((short) 1002, "SELECT test_id, dependsFromTest_id FROM table_test_dependencies ORDER BY test_id");

            // retrieve campaign params
            HashMap campaignParamsFull = null;
            if (session.paused) {
                campaignParamsFull = ServiceRegistry.getUserDao().getTestcaseParamValues("" + session.testcaseCount);
            }
            else {
                campaignParamsFull = ServiceRegistry.getUserDao().getTestcaseParamValues("" + session.testcaseCount);
            }

            // set the current test/testcase for this agent
            if (testExecutionVector.size() > 0) {
                // The first sync record depends on priority. Priority 1 stores the first test's
                // id. Priority 2 stores the first testcase's id, or "0" when that test has no
                // testcases. Other priorities store nothing.
                if (session.priority == 1) {
                    int currentTestId = ((CTestExecution) testExecutionVector.get(0)).getId();
                    ServiceRegistry.getUserGroupDao().insertSyncRecord("" + session.startOffset, "" + session.agentLimit, "" + currentTestId);
                }
                else if (session.priority == 2) {
                    if (((CTestExecution) testExecutionVector.get(0)).getTestcaseExecutionVector().size() > 0) {
                        int currentTestcaseId = ((CTestcaseExecution) ((CTestExecution) testExecutionVector.get(0)).getTestcaseExecutionVector().get(0)).getId();
                        ServiceRegistry.getUserGroupDao().insertSyncRecord("" + session.startOffset, "" + session.agentLimit, "" + currentTestcaseId);
                    }
                    else {
                        // no testcase inside the current test
                        ServiceRegistry.getUserGroupDao().insertSyncRecord("" + session.startOffset, "" + session.agentLimit, "0");
                    }
                }
            }

            // category synchronization point for group mode
            TestSessionHelper.waitForCategorySync(session.campaign.getState(), session.priority, session.testcaseCount, session.agentLimit, session.startOffset);

            // starting the test session iterations
            for (int i = 0; i < testExecutionVector.size(); i++) {
                // test index security
                if (i < 0) {
                    // Keeps the index valid after a "previous test" result from inside the
                    // testcase loop. For example at i=0, i becomes -2, the loop increment makes it
                    // -1, and this resets it to 0 so the first test is replayed.
                    i = 0;
                }
                if (i >= testExecutionVector.size()) {
                    i = testExecutionVector.size() - 1;
                }

                // test start date
                Calendar currentDate = Calendar.getInstance();

                // Tests are taken by position, so moving i back (results 10 below) re-executes
                // earlier tests from this same vector.
                CTestExecution testExecution = (CTestExecution) testExecutionVector.get(i);
                // Copies the index before any step back changes i, so the linkNextTest call at the
                // end of the iteration links from the test that actually ran.
                int testIndex = i;
                int testId = testExecution.getId();
                String canonicalClassName = testExecution.getCanonicalPath();
                String testname = testExecution.getName();
                String testAdditionalInfo = testExecution.getAdditionalInfo();

                // test exclusion mechanism
                if (! shouldRunTest(testId, testExecution, launcher)) {
                    // A test skipped by dependency rules still links to the next test, so the
                    // synchronization data moves on as if it had run.
                    TestSessionHelper.linkNextTest(session.priority, session.startOffset, session.agentLimit, testExecutionVector, i);
                    continue;
                }

                // retrieve attributes for that test
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "retrieving attributes...");
                // The attributes are turned into a Vector and passed to preRun below.
                HashSet attributesSet = TestSessionHelper.retrieveAttributes(testId, session.testcaseCount);

                // wait for test synchronization point
                TestSessionHelper.waitForTestSync(session.campaign.getState(), session.priority, session.testcaseCount, session.agentLimit, testId, session.agentTotal);

                // Kalistick start session
                if (AppContext.settings.isKalistickIntegrationEnabled()) {
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "[Kalistick START]");
                    // In legacy mode the start message is sent only when the matching licence key
                    // is present; outside legacy mode it is always sent.
                    if ((AppContext.legacyMode && (AppContext.enabledLicenses.get("KALISTICK_INTEGRATION") != null)) || !AppContext.legacyMode) {
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "sending kalistick start message...");
                        session.statusSink = TestSessionHelper.startKalistickSession(testId, testname);
                    }

                    // statusSink is a session field, so when no start message was sent for this
                    // test, the sink from an earlier test (if any) is still used here and in every
                    // recordTestCaseResult call.
                    if (session.statusSink != null) {
                        String tceId = "" + session.statusSink.tceId;
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "setting launcher's kalistick environment variable: -Dkalistick.tceId=" + tceId);
                        launcher.setKalistickEnvironmentVariable("-Dkalistick.tceId=" + tceId);
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "setting launcher's kalistick addCookie URL: kalistick_id=" + tceId);
                        // replaceFirst swaps the first occurrence of the placeholder in the
                        // configured cookie URL for the tce id, so that URL must contain the
                        // placeholder for the id to appear in it.
                        String kalistickUrl = AppContext.settings.getKalistickUrlAddCookie().replaceFirst("kalistick_id", "" + tceId);
                        launcher.setKalistickAddCookieUrl(kalistickUrl);
                    }
                }

                // test execution
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "==> executing test " + testId + ":" + canonicalClassName + ":" + testname + "...");
                Vector testcaseExecutionVector = testExecution.getTestcaseExecutionVector();
                // The count is read once per test. It bounds both the normal testcase loop and the
                // loop that stores all testcases as failed when preRun returns 2.
                int maxTestcaseCount = testcaseExecutionVector.size();

                // Only a preRun result of 1 runs the testcases. Every other code is handled in the
                // else branch: 10 goes back, 15 skips, 13 pauses, 2 stores all testcases as
                // failed.
                CReturnStatus returnStatus = launcher.preRun(testId, canonicalClassName, testname, new Vector(attributesSet), testAdditionalInfo);
                if (returnStatus.getResult() == 1) {
                    new CReturnStatus((short) 0);

                    // run testcases
                    if (maxTestcaseCount > 0) {
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "" + maxTestcaseCount + " testcase(s) to execute !");
                        // Results 11 and 12 move j back before continue, so one test can run the
                        // same testcase more than once.
                        for (int j = 0; j < maxTestcaseCount; j++) {
                            // testcase index security
                            if (j < 0) {
                                // For example, "previous testcase" at j=0 gives j=-2, the loop
                                // increment makes it -1, and this clamp resets it to 0, so the
                                // first testcase runs again.
                                j = 0;
                            }
                            if (j >= maxTestcaseCount) {
                                j = maxTestcaseCount - 1;
                            }

                            // The index passed to run is taken from the execution object, not from
                            // j, so it stays the testcase's own index even when j moves back.
                            CTestcaseExecution tcExecution = (CTestcaseExecution) testcaseExecutionVector.elementAt(j);
                            int testcaseId = tcExecution.getId();
                            int testcaseIndex = tcExecution.getIndex();
                            String testcaseName = tcExecution.getName();
                            String testcaseAdditionalInfo = tcExecution.getAdditionalInfo();

                            // wait for testcase synchronization point
                            TestSessionHelper.waitForTestCaseSync(session.campaign.getState(), session.priority, session.testcaseCount, session.agentLimit, testcaseId, session.agentTotal);

                            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "==> executing testcase index " + testcaseIndex + " (id=" + testcaseId + ")...");

                            // retrieve the current testcase AUTH/DEV status
                            String authCompleted = ServiceRegistry.getUserDao().getAuthCompleted("" + testcaseId);
                            String devCompleted = ServiceRegistry.getUserDao().getImplementedFlag("" + testcaseId);
                            // The first branch runs when the launcher is automated, or when the
                            // testcase is authored (authCompleted is not "0"). The else branch is
                            // reached only for an unauthored testcase on one of the three manual
                            // launchers.
                            if ((!session.sutName.equals("manual.jar") && !session.sutName.equals("simple_manual.jar") && !session.sutName.equals("tabular_manual.jar")) || !authCompleted.equalsIgnoreCase("0")) {
                                // automated testcase not developed
                                if (!session.sutName.equals("manual.jar") && !session.sutName.equals("simple_manual.jar") && !session.sutName.equals("tabular_manual.jar") && devCompleted.equalsIgnoreCase("0")) {
                                    CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "test [" + testId + "] " + testname + " - testcase index " + testcaseIndex + " not developed/automated");
                                    // The testcase is stored as a result without calling run, and
                                    // execution goes on to the next testcase.
                                    notImplementedTestcase = true;
                                    // store result, almost no duration, test case not developed
                                    Vector executionSteps = new Vector();
                                    executionSteps.add(new CExecutionStep((short) 0, "test case not developed"));
                                    // Recording still needs a launcher and a timestamp; the
                                    // current time is used as the end time, so the stored duration
                                    // is almost zero.
                                    TestSessionHelper.recordTestCaseResult(session.testcaseCount, session.startOffset, launcher, new CReturnStatus((short) 0, executionSteps), Calendar.getInstance().getTimeInMillis(), testId, testcaseId, false, session.agentResults, session.statusSink);
                                }
                                else {
                                    // wait while the session is paused
                                    synchronized (session.campaign.getState()) {
                                        // State 3 means paused. The thread waits once on the state
                                        // object until another thread calls notify on it; an
                                        // interrupt is only traced and execution continues.
                                        if (session.campaign.getState().getState() == 3) {
                                            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "waiting for test execution to be unpaused...");
                                            try {
                                                session.campaign.getState().wait();
                                            } catch (InterruptedException e) {
                                                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "exception during wait()...");
                                            }
                                        }
                                    }

                                    // check the session state before launching the testcase
                                    short sessionState;
                                    synchronized (session.campaign.getState()) {
                                        // The state is read under the same lock used for pause and
                                        // stop, so the value seen here is the latest one set by
                                        // the other thread.
                                        sessionState = session.campaign.getState().getState();
                                    }
                                    // State 4 ends the testcase loop; the outer loop then reads
                                    // state 4 again, calls postRun and leaves the test loop.
                                    if (sessionState == 4) {
                                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "skipping testcase execution (user stopped the campaign session)");
                                        break;
                                    }
                                    // Only state 2 runs the testcase. In any other state (besides
                                    // 4) the run is skipped, but the testcase is still linked at
                                    // the end of the loop body.
                                    if (sessionState == 2) {
                                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "clearing attachments...");
                                        launcher.clearAttachments();

                                        // testcase params, overloaded by the campaign params
                                        Vector dialogParams = new Vector();
                                        // The per-testcase parameter map is keyed by testcase id;
                                        // a missing entry leaves dialogParams as an empty Vector.
                                        VectorDescriptor campaignParamsVectorDescriptor = (VectorDescriptor) campaignParamsFull.get(testcaseId);
                                        if (campaignParamsVectorDescriptor != null) {
                                            dialogParams = campaignParamsVectorDescriptor.items;
                                        }
                                        // Campaign-wide values take precedence over the testcase's
                                        // own parameters of the same kind, per the comment above.
                                        ExecutionInstance.mergeParams(dialogParams, campaignParams);

                                        // test case run
                                        CReturnStatus testcaseStatus = launcher.run(testId, canonicalClassName, testname, testcaseId, testcaseIndex, testcaseName, dialogParams, testcaseAdditionalInfo);

                                        // back to the previous test
                                        if (testcaseStatus.getResult() == 10) {
                                            // Result 10 moves back one test: i drops by 2 and
                                            // break leaves the testcase loop. The rest of the
                                            // outer iteration still runs (postRun, duration,
                                            // link), then i++ gives i-1. For example i=3 becomes
                                            // 1, then 2.
                                            if (i >= 0) {
                                                i -= 2;
                                            }
                                            break;
                                        }
                                        // back to the previous testcase
                                        if (testcaseStatus.getResult() == 11) {
                                            System.err.println("- - - RESULT_PREVIOUSTESTCASE");
                                            System.err.println("- - - > current testcase index = " + j);
                                            // Result 11 goes back one testcase: j drops by 2 and
                                            // continue adds 1, so j=4 becomes 2, then 3. Nothing
                                            // is recorded for this run and the link at the end of
                                            // the loop body is skipped.
                                            if (j >= 0) {
                                                j -= 2;
                                            }
                                            System.err.println("- - - > new testcase index = " + j);
                                            continue;
                                        }
                                        // replay the current testcase
                                        if (testcaseStatus.getResult() == 12) {
                                            System.err.println("- - - RESULT_REWINDTESTCASE");
                                            System.err.println("- - - > current testcase index = " + j);
                                            // Result 12 replays the same testcase: j-- followed by
                                            // the loop's j++ leaves j unchanged, and nothing is
                                            // recorded for this run.
                                            if (j >= 0) {
                                                j--;
                                            }
                                            System.err.println("- - - > new testcase index = " + j);
                                            continue;
                                        }
                                        // Result 14 is neither recorded nor linked to the next
                                        // test; control falls through to the normal
                                        // linkNextTestCase call at the end of the loop body.
                                        if (testcaseStatus.getResult() != 14) {
                                            // skip to the next test
                                            if (testcaseStatus.getResult() == 15) {
                                                // Result 15 links from this testcase and leaves the
                                                // testcase loop, so the remaining testcases of this
                                                // test are not run. The outer iteration then
                                                // finishes as usual.
                                                TestSessionHelper.linkNextTestCase(session.priority, session.startOffset, session.agentLimit, testExecutionVector, i, testcaseExecutionVector, j);
                                                break;
                                            }
                                            // Result 13 is only traced; no result is stored for
                                            // that testcase.
                                            if (testcaseStatus.getResult() == 13) {
                                                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "pause result received !");
                                            }
                                            else {
                                                // send email notification for failed testcase
                                                if (AppContext.settings.isEmailNotificationPerFailedTestcaseEnabled() && testcaseStatus.getResult() == 2) {
                                                    // A mail is sent only when per-testcase failure
                                                    // notification is enabled and the result is 2. It
                                                    // carries the launcher's current attachments and an
                                                    // XML description of the result built from the
                                                    // testcase data and parameters.
                                                    Vector attachments = launcher.getAttachments();
                                                    String resultString = TestSessionHelper.buildResultXml(launcher, testcaseId, testcaseIndex, testcaseName, testcaseAdditionalInfo, session.project.getFormValue(), dialogParams, testcaseStatus);
                                                    new NotificationEmailSender(session.project.getEmailTo(), session.project.getCcEmails(), attachments, resultString).send();
                                                }
                                                // Every result other than 10, 11, 12, 13, 14 and 15
                                                // reaches this call, including 1 and 2, so this is
                                                // where normal outcomes are stored.
                                                TestSessionHelper.recordTestCaseResult(session.testcaseCount, session.startOffset, launcher, testcaseStatus, Calendar.getInstance().getTimeInMillis(), testId, testcaseId, true, session.agentResults, session.statusSink);
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                // manual testcase not authored
                                CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "test [" + testId + "] " + testname + " - testcase index " + testcaseIndex + " not authored");
                                // Same handling as a testcase that is not developed, but for
                                // manual launchers: the testcase is stored with a single step and
                                // a near-zero duration instead of being run.
                                notImplementedTestcase = true;
                                // store result, almost no duration, test case not authored
                                Vector executionSteps = new Vector();
                                executionSteps.add(new CExecutionStep((short) 0, "test case not authored"));
                                TestSessionHelper.recordTestCaseResult(session.testcaseCount, session.startOffset, launcher, new CReturnStatus((short) 0, executionSteps), Calendar.getInstance().getTimeInMillis(), testId, testcaseId, false, session.agentResults, session.statusSink);
                            }
                            // Reached after not-developed, not-authored, skipped-state and most
                            // run outcomes; paths that use break or continue (10, 11, 12, 15,
                            // stop) do not reach it.
                            TestSessionHelper.linkNextTestCase(session.priority, session.startOffset, session.agentLimit, testExecutionVector, i, testcaseExecutionVector, j);
                        }
                    }
                    else {
                        // A test with no testcases is only traced; postRun, the duration update
                        // and linkNextTest still run below.
                        CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "no testcase to execute !");
                    }
                }
                else {
                    // back to the previous test
                    if (returnStatus.getResult() == 10) {
                        // A failed preRun with result 10 steps back: Math.max keeps i at least -1,
                        // so i=0 gives -1, then 0 after the increment, and the first test runs
                        // again instead of leaving the vector.
                        i = Math.max(i - 2, -1);
                        launcher.postRun(testId, canonicalClassName, testname);
                        continue;
                    }
                    // skip to the next test
                    if (returnStatus.getResult() == 15) {
                        // On a skip, postRun runs before the link calls, and continue bypasses the
                        // duration update and the final linkNextTest.
                        launcher.postRun(testId, canonicalClassName, testname);
                        TestSessionHelper.propagateTestCase(session.priority, session.startOffset, session.agentLimit, testExecutionVector, i);
                        TestSessionHelper.linkNextTest(session.priority, session.startOffset, session.agentLimit, testExecutionVector, i);
                        continue;
                    }
                    // Result 13 only logs, then falls through to the pause wait and the state
                    // check below, like any code not handled above.
                    if (returnStatus.getResult() == 13) {
                        CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "pause result received !");
                    }
                    else if (returnStatus.getResult() == 2) {
                        // pre-run failed: store all the testcases as failed
                        long time = Calendar.getInstance().getTimeInMillis();
                        returnStatus.setResult((short) 2);
                        // Each testcase gets a timestamp 10 ms after the previous one, so three
                        // testcases get time, time+10 and time+20.
                        for (int j = 0; j < maxTestcaseCount; j++) {
                            int testcaseId = ((CTestcaseExecution) testcaseExecutionVector.elementAt(j)).getId();
                            TestSessionHelper.recordTestCaseResult(session.testcaseCount, session.startOffset, launcher, returnStatus, time + 10 * j, testId, testcaseId, false, session.agentResults, session.statusSink);
                        }

                        launcher.postRun(testId, canonicalClassName, testname);

                        // link execution
                        TestSessionHelper.propagateTestCase(session.priority, session.startOffset, session.agentLimit, testExecutionVector, i);
                        TestSessionHelper.linkNextTest(session.priority, session.startOffset, session.agentLimit, testExecutionVector, i);
                        continue;
                    }

                    // wait while the session is paused
                    synchronized (session.campaign.getState()) {
                        // Same single wait as in the testcase loop, used when preRun did not
                        // return 1 and no earlier branch continued.
                        if (session.campaign.getState().getState() == 3) {
                            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "waiting for test execution to be unpaused...");
                            try {
                                session.campaign.getState().wait();
                            } catch (InterruptedException e) {
                                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "exception during wait()...");
                            }
                        }
                    }
                }

                // check the session state before launching the next test
                short sessionState;
                synchronized (session.campaign.getState()) {
                    sessionState = session.campaign.getState().getState();
                }
                // On stop, postRun runs once and the loop ends without the duration update or
                // linkNextTest.
                if (sessionState == 4) {
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "skipping test execution (user stopped the campaign session)");
                    launcher.postRun(testId, canonicalClassName, testname);
                    break;
                }

                // launcher post-run
                launcher.postRun(testId, canonicalClassName, testname);

                // update the average duration of the test
                if (returnStatus.getResult() == 1 || returnStatus.getResult() == 2) {
                    // Only results 1 and 2 update the estimate. Duration runs from the start of
                    // this iteration, so it includes the sync waits, preRun, every testcase run
                    // and postRun.
                    long duration = Calendar.getInstance().getTimeInMillis() - currentDate.getTimeInMillis();
                    long averageDuration = ServiceRegistry.getUserDao().getAverageTestDuration("" + testId);
                    if (averageDuration > 0L) {
                        // Weighted average that gives the new run one sixth of the weight: with an
                        // average of 6000 ms and a duration of 12000 ms, (5*6000+12000)/6 = 7000
                        // ms. With no earlier average (0 or less), the raw duration is stored.
                        ServiceRegistry.getRoleDao().setTestEstimatedTime("" + testId, (5L * averageDuration + duration) / 6L);
                    }
                    else {
                        ServiceRegistry.getRoleDao().setTestEstimatedTime("" + testId, duration);
                    }
                }

                // Links from testIndex rather than i, so after a step back the link still starts
                // from the test just run.
                TestSessionHelper.linkNextTest(session.priority, session.startOffset, session.agentLimit, testExecutionVector, testIndex);
            }
            // test execution loop end

	        // the agent instance is DONE
	    	TestSessionHelper.finalizeSession(session.testcaseCount, session.startOffset, testExecutionVector, session.agentResults, session.statusSink);
	    	// Reached after the loop ends normally or on stop; finalizeSession here gets the
	    	// status sink, unlike the early finalize calls.
	    	session.stopped = true;

            // terminate the launcher no matter the returned status
            launcher.terminate();
            launcher = null;

            // remove synchronization data
            int count = ServiceRegistry.getUserTableDao().deleteSynchronization("" + session.startOffset, "" + session.agentLimit);
            if (count > 0) {
        		CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "" + count + " deleted synchronization data");
            }

            // The dialog appears only when the setting is on and at least one testcase was stored
            // as not developed or not authored.
            if (AppContext.settings.isNotImplementedTestcaseNotificationEnabled() && notImplementedTestcase) {
            	// notify the user that at least one testcase was not implemented
        		CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "at least one testcase was declared as not-implemented !");
            	CUtils.showErrorMessage(null, AppContext.translator.getTerm("warning.title.Not_implemented_testcases"),
            			AppContext.translator.getTerm("warning.content.Not_implemented_testcases"),
                        2);
            }

            // Uses endOffset, while the sync-row deletion just above uses startOffset.
            TestSessionHelper.updateSyncFlags(session.priority, session.endOffset, session.agentLimit, session.campaign.getSessionContext().getColumns());

        	// the agent instance is completely DONE
        	endSession();
        }
        else {
        	// the agent instance FAILED
            synchronized (session.campaign.getState()) {
            	// Stop state 4 is set under the state lock and notify wakes one thread waiting on
            	// it, the same signal endSession sends.
            	session.campaign.getState().setState((short) 4);
            	session.campaign.getState().notify();
            }

	    	session.stopped = true;

	    	// The message names the SUT file whose launcher could not be loaded.
	    	CUtils.showErrorMessage(null, "couldn't run the session", "launcher <b>" + session.sutName + "</b> not found", 2);
        }
    }

    /**
     * Makes sure a SUT with the launcher-declared (name, version) exists in the folder
     * of the session's SUT, creating both the SUT entry and its version when missing
     * (and updating the session's SUT accordingly), then records the SUT id to use for
     * the session.
     *
     * @param launcher the initialized launcher
     * @param session_sut_id the SUT id of the session, used to find the folder
     */
    private void ensureSutExists(CLauncher launcher, int session_sut_id) {
		// The SUT is looked up in the folder of the session's current SUT, so a SUT with the same
		// name and version in another folder does not count.
		String folderId = ServiceRegistry.getUserDao().getFolderIdOfSut("" + session_sut_id);
    	String sutName = launcher.getSutName();
    	String sutVersion = launcher.getSutVersion();
    	// Finds the SUT by name, version and folder; a value of 0 or less means no matching row
    	// exists.
    	int sutId = ServiceRegistry.getUserDao().findSutId("table_sut", "sut_name", sutName, "sut_version", sutVersion, "folder_id", folderId);
        // On creation, the new id from insertSut is used both for the project and for the campaign
        // session's SUT, and a version row with the launcher's version is inserted in the same
        // folder.
        if (sutId <= 0) {
        	CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "creating SUT " + sutName + "/" + sutVersion + "...");
        	// create SUT
        	sutId = ServiceRegistry.getUserGroupDao().insertSut(folderId, sutName);
        	// create associated version
        	ServiceRegistry.getUserGroupDao().insertSutData(folderId, sutVersion, "1", "0");

        	// update current SUT in session
    		this.session.campaign.getSessionContext().getAgent().getProject().setSutId(sutId);
    		// The project's SUT is updated only when a new SUT is created; an existing match
    		// leaves the project unchanged but is still used for storing results.
    		this.session.campaign.getSessionContext().getAgent().getProject().setSutName(sutName);
    		this.session.campaign.getSessionContext().getAgent().getProject().setSutVersion(sutVersion);
        }
        else {
        	CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "SUT " + sutName + "/" + sutVersion + "already exists...");
        }

        // update SUT id to use for storing the results
        ServiceRegistry.getRoleDao().setCampaignSessionSut("" + this.session.testcaseCount, "" + sutId);
	}

	/**
     * Checks the results of the parent tests of a test and, according to the parent
     * failed/unknown options, decides whether to run the test or to store it as
     * failed/unknown without running it.
     *
     * @param testId the test id
     * @param testExecution the test execution object
     * @param launcher the launcher instance
     * @return true if the test should be run, false if it should be skipped
     */
    private boolean shouldRunTest(int testId, CTestExecution testExecution, CLauncher launcher) {
  		// Set when a parent is unknown (6). It is applied only after all parents are checked, so a
  		// failed parent (2) anywhere in the list returns first and takes precedence over unknown
  		// ones.
  		boolean parentError = false;
    	ArrayList parentTestIds = new ArrayList();

        // store parent tests in a list
  		TestSessionHelper.collectDescendantIds(this.session.agentStates, parentTestIds, testId);
		// The list is built from the dependency map loaded once per session into agentStates.
		CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "parents of " + testId + " are " + parentTestIds);
  		for (int j = 0; j < parentTestIds.size(); j++) {
  			// The list entries are unboxed to int here, so the helper must fill it with Integer
  			// values.
  			int parentTaskId = (Integer)parentTestIds.get(j);
  			short parentResult = 1;
  			// A parent with no stored result makes the cast and unboxing of null throw; the catch
  			// keeps the default 1, so a parent that never ran does not block the test.
  			try {
  				parentResult = (Short)this.session.agentResults.get(parentTaskId);
  			}
  			catch (Exception e) {
  				// no result for this parent test
  			}
  			// The first failed parent decides the outcome at once. Option 1 runs the test, 2
  			// stores it as failed, 3 stores it as unknown (6), and any other value runs it.
  			if (parentResult == 2) {
	        	CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "at least one of the parent tests (" + parentTaskId + ") has failed");
  				// according to the parent failed option, process the result
  				switch (this.session.pauseTimeout) {
  				// Option values come from session.pauseTimeout; cases 2 and 3 store results for
  				// the test through skipDependentTests and return false so the caller links to the
  				// next test.
  				case 1:
	        		CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent failed option: executing test " + testId);
  					return true;
  				case 2:
	        		CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent failed option: set as failed test " + testId);
  					TestSessionHelper.skipDependentTests(this.session.testcaseCount, this.session.startOffset, testId, (short) 2, testExecution, launcher, this.session.agentResults, this.session.statusSink);
  					return false;
  				case 3:
	        		CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent failed option: set as unknown test " + testId);
  					TestSessionHelper.skipDependentTests(this.session.testcaseCount, this.session.startOffset, testId, (short) 6, testExecution, launcher, this.session.agentResults, this.session.statusSink);
  					return false;
  				default:
  					CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "impossible to use the parent failed option");
  					return true;
  				}
  			}
	        else if (parentResult == 6) {
	        	CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "at least one of the parent tests (" + parentTaskId + ") has the status unknown");
	        	parentError = true;
	        }
  		}
  		// Option values come from session.retryCount. They mean the same as for a failed parent: 1
  		// runs the test, 2 stores it as failed, 3 stores it as 6, and anything else runs it.
  		if (parentError) {
  			// according to the parent unknown option, process the result
	  		switch (this.session.retryCount) {
  				case 1:
  	        		CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent unknown option: executing test " + testId);
  					return true;
  				case 2:
  	        		CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent unknown option: set as failed test " + testId);
  					TestSessionHelper.skipDependentTests(this.session.testcaseCount, this.session.startOffset, testId, (short) 2, testExecution, launcher, this.session.agentResults, this.session.statusSink);
  					return false;
  				case 3:
  	        		CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "using the parent unknown option: set as not executed test " + testId);
  					TestSessionHelper.skipDependentTests(this.session.testcaseCount, this.session.startOffset, testId, (short) 6, testExecution, launcher, this.session.agentResults, this.session.statusSink);
  					return false;
  				default:
  					CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "impossible to use the parent unknown option");
  					return true;
  			}
  		}

  		// No parents, or parents that only passed or have no result, let the test run.
  		return true;
    }

    /**
     * Ends the test execution: resets the elapsed progress, applies the status counters
     * unless in debug mode, sets the session state to stopped and forces a garbage
     * collection.
     */
    private void endSession() {
		// Called after initialization failure, after the manual tabular run, and after the main
		// loop; not on the launcher-not-found path.
		CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "ending test execution...");
		// Progress "done" goes back to 0 once the session ends.
		this.session.sessionContext.getDetails().setDone(0L);

		// In debug mode the stored status counters are not loaded into the session context.
		if (! this.session.debugMode) {
			applyStatusCounters();
		}

		// State 4 is set under the state lock, and notify wakes a thread waiting on this object,
		// such as one blocked by a pause wait.
		synchronized (this.session.campaign.getState()) {
			this.session.campaign.getState().setState((short) 4);
			this.session.campaign.getState().notify();
		}
    	this.session.stopped = true;

    	// force the garbage collecting
		CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "*** forced garbage collection ***");
    	// The launcher reference was already set to null, so its objects can be collected here.
    	System.gc();
    }

    /**
     * Loads the status counters of this session and updates the session context
     * counters according to the result of each entry.
     */
    private void applyStatusCounters() {
		// Counters are loaded for this session's ids (testcaseCount, agentLimit, repeatCount,
		// endOffset); each KeyedDescriptor's result chooses one of the context setters below.
		for (Iterator iterator = ServiceRegistry.getUserDao().loadStatusCounters("" + this.session.testcaseCount, "" + this.session.agentLimit, "" + this.session.repeatCount, "" + this.session.endOffset, "0").getItems().iterator(); iterator.hasNext();) {
			KeyedDescriptor elem = (KeyedDescriptor) iterator.next();
			// update the progress counters
			switch (elem.result) {
			// Each entry adds one to a single counter chosen by its result. Results outside 0 to 3 are
			// ignored.
			case 0:
				// Result 0 calls setLimit, 1 setCount, 2 setOffset and 3 setFlags, each with 1.
				this.session.sessionContext.setLimit(1L);
				break;
			case 1:
				this.session.sessionContext.setCount(1);
				break;
			case 2:
				this.session.sessionContext.setOffset(1);
				break;
			case 3:
				this.session.sessionContext.setFlags(1);
				break;
			default:
				break;
			}
		}
	}
}
