/*
 * Runs one campaign session from start to finish inside the constructor, reading and writing the
 * owning thread object's fields throughout. First it loads and configures one launcher per
 * launcher id. If any launcher is missing, rejected or fails to start, it finalizes and tears
 * down. Otherwise it walks every test execution, and for each test it checks parent dependencies,
 * calls preRun, runs each testcase and calls postRun. Cross-thread sync records are linked after
 * each step, and pause and stop requests are honoured through waits and notifies on the campaign
 * state object. Both paths end in endSession.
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Has no public methods: the constructor runs the whole session and returns only once the session
 * has ended, so callers get control back after endSession has already set the stop state.
 */
class CampaignSessionRunner {
   /**
    * Owning thread object; its fields hold the session ids (total, second, third, first), the
    * launcher maps, the two lookups, the options and the shared state monitor, and this runner
    * reads and mutates them directly.
    */
   final TestCampaignThread context;

   CampaignSessionRunner(TestCampaignThread thread) {
      this.context = thread;
      // The SUT id, name and version are read once here; ensureSut may later overwrite the
      // category's values, but these locals keep the originals passed to every launcher.
      int sutId = thread.campaign.getContext().getAgent().getCategory().getSutId();
      String sutName = thread.campaign.getContext().getAgent().getCategory().getSutName();
      String sutVersion = thread.campaign.getContext().getAgent().getCategory().getSutVersion();
      // Parses the params XML of session thread.total and turns each //object element's name and
      // value attributes into one CParam; an element lacking either attribute makes getNamedItem
      // return null and the getNodeValue call throw.
      NodeList objects = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getParamsXml(thread.total + "")), "//object");
      Vector testParams = new Vector();

      for(int p = 0; p < objects.getLength(); ++p) {
         NamedNodeMap attributes = (objects.item(p)).getAttributes();
         CParam param = new CParam(attributes.getNamedItem("name").getNodeValue(), attributes.getNamedItem("value").getNodeValue());
         testParams.add(param);
      }

      // Sticky failure flag combined with ||: once a launcher is missing, is the tabular manual
      // one, or returns an initialize result other than 1, it stays true and the abort path is
      // taken.
      boolean launcherNotFoundInSession = false;

      // Index k serves both as the position in values and as the index of the cloned configuration
      // node, so the order of launcher ids must match the order of the parent set's first child
      // nodes.
      for(int k = 0; k < thread.values.size(); ++k) {
         int launcherId = (Integer)thread.values.get(k);
         String launcherName = (String)thread.hashMap.get(launcherId);
         // A fresh map is created on every pass, so only the one made for the last launcher
         // survives into the run; it is handed to every result-recording call and read in
         // checkParentStatus as a test-id-to-status map.
         thread.lookupA = new HashMap<>();
         CLauncher launcher = TestSessionHelper.loadLauncher(launcherName, thread.campaign, thread.url);
         // The tabular manual launcher is refused even when it loads, because sequential
         // multi-category sessions cannot drive it; it is never put into hashTable.
         if (launcher != null && !launcherName.equals("tabular_manual.jar")) {
            // Registered before initialize, so that if initialize fails the abort path can still
            // find this launcher and terminate it.
            thread.hashTable.put(launcherId, launcher);
            launcher.setConfiguration((Node)thread.campaign.getContext().getAgent().getParentSet().cloneFirstChildNodes().get(k));
            launcher.setCampaignSessionAndInstanceId(thread.total, thread.second);
            launcher.setSutId(sutId);
            launcher.setSutName(sutName);
            launcher.setSutVersion(sutVersion);
            // All per-category vectors are keyed by the launcher id, while the shared hashtables
            // (attachments, defects, custom fields) are handed to every launcher whole.
            Vector testExecutionVector = (Vector)thread.campaign.getContext().getAgent().getParentSet().getExecutionsByCategory().get(launcherId);
            launcher.setTestExecutionVector(testExecutionVector);
            launcher.setTestIdVector((Vector)thread.campaign.getContext().getAgent().getParentSet().getTestIdsByCategory().get(launcherId));
            launcher.setTestcaseIdVector((Vector)thread.campaign.getContext().getAgent().getParentSet().getTestcaseIdsByCategory().get(launcherId));
            launcher.setTestAttachmentsHashtable(thread.campaign.getContext().getAgent().getParentSet().getTestAttachments());
            launcher.setTestDefectsHashtable(thread.campaign.getContext().getAgent().getParentSet().getDefects());
            launcher.setTestcaseAttachmentsHashtable(thread.campaign.getContext().getAgent().getParentSet().getTestcaseAttachments());
            launcher.setTestcaseBooleanCustomFieldsHashtable(thread.campaign.getContext().getAgent().getParentSet().getCustomFields());
            launcher.setTestcaseIntegerCustomFieldsHashtable(thread.campaign.getContext().getAgent().getParentSet().getIntegerCustomFieldValues());
            launcher.setTestcaseStringCustomFieldsHashtable(thread.campaign.getContext().getAgent().getParentSet().getHtmlCustomFieldValues());
            launcher.setTestcaseHtmlCustomFieldsHashtable(thread.campaign.getContext().getAgent().getParentSet().getBooleanCustomFieldValues());
            launcher.setTestcaseStringChoiceCustomFieldsHashtable(thread.campaign.getContext().getAgent().getParentSet().getChoiceCustomFieldValues());
            launcher.setSutBooleanCustomFieldsVector(thread.session.getSutBooleanCustomFields());
            launcher.setSutIntegerCustomFieldsVector(thread.session.getSutIntegerCustomFields());
            launcher.setSutStringCustomFieldsVector(thread.session.getSutStringCustomFields());
            launcher.setSutHtmlCustomFieldsVector(thread.session.getSutHtmlCustomFields());
            launcher.setSutStringChoiceCustomFieldsVector(thread.session.getSutChoiceCustomFields());
            // Default testcases are inserted for this launcher's executions, and the returned
            // category id widens the progress total kept in the details object.
            int categoryId = TestSessionHelper.insertDefaultTestCases(testExecutionVector, launcher, launcherName);
            thread.context.getDetails().extendTotal(categoryId);
            CReturnStatus status = launcher.initialize(sutId, sutName, sutVersion);
            // Initialize runs only after full configuration; a failure does not stop the loop, so
            // the remaining launchers are still loaded and registered before the session aborts.
            launcherNotFoundInSession = status.getResult() != 1 || launcherNotFoundInSession;
         } else {
            // State 4 is set and notified under the state object's own monitor so any thread
            // blocked in wait() on it wakes; the loop is not broken, so the later launchers are
            // still processed.
            synchronized(thread.campaign.getState()) {
               thread.campaign.getState().setState((short)4);
               thread.campaign.getState().notify();
            }

            thread.stopped = true;
            launcherNotFoundInSession = true;
            if (launcher == null) {
               CUtils.showErrorMessage(null, "couldn't run the session", "launcher <b>" + launcherName + "</b> not found", 2);
            } else if (launcherName.equals("tabular_manual.jar")) {
               CUtils.showErrorMessage(null, "couldn't run the session", "Sessions where tests from different categories are executed sequencially don't support Manual tests", 2);
            }
         }
      }

      // Abort path: nothing is executed, every category's executions are finalized, whatever
      // launchers were registered are terminated, and sync data is cleared.
      if (launcherNotFoundInSession) {
         for(int k = 0; k < thread.values.size(); ++k) {
            int launcherId = (Integer)thread.values.get(k);
            // hashTable has no entry for an id whose launcher failed to load or was rejected,
            // which is why the null check follows.
            CLauncher launcher = (CLauncher)thread.hashTable.get(launcherId);
            Vector testExecutions = (Vector)thread.campaign.getContext().getAgent().getParentSet().getExecutionsByCategory().get(launcherId);
            // The worker argument is null here because no test has started, so no integration
            // session exists yet.
            TestSessionHelper.finalizeSession(thread.total, thread.second, testExecutions, thread.lookupA, null);
            if (launcher != null) {
               launcher.terminate();
            }

            launcher = null;
         }

         thread.stopped = true;
         // Sync rows for instance thread.second are deleted; the count is traced only when at
         // least one row went.
         int nbRows = ServiceRegistry.getUserTableDao().deleteSynchronization(thread.second + "", "0");
         if (nbRows > 0) {
            CTraceUtils.trace((short)3, true, "#cat ses thread#  ", nbRows + " deleted synchronization data");
         }

         this.endSession();
      } else {
         boolean notImplementedTestExists = false;

         // Each launcher asking for a SUT gets one ensured in turn, all with the original SUT id
         // read at the top of the constructor.
         for(int n = 0; n < thread.values.size(); ++n) {
            int launcherId = (Integer)thread.values.get(n);
            CLauncher launcher = (CLauncher)thread.hashTable.get(launcherId);
            if (launcher.getSutMustBeCreated()) {
               this.ensureSut(launcher, sutId);
            }
         }

         // Test-to-parent dependency rows are cached in lookupB once per session;
         // checkParentStatus reads them for every test.
         String sql = "SELECT test_id, dependsFromTest_id FROM table_test_dependencies ORDER BY test_id";
         thread.lookupB = ServiceRegistry.getSessionManager().executeMapQuery((short)1002, sql);
         // Maps testcase id to a descriptor whose items become the execution steps passed to run;
         // a testcase without an entry runs with only the merged session params.
         HashMap testcaseDescriptors = null;
         if (thread.running) {
            testcaseDescriptors = ServiceRegistry.getUserDao().getTestcaseParamValues(thread.total + "");
         } else {
            testcaseDescriptors = ServiceRegistry.getUserDao().getTestcaseParamValues(thread.total + "");
         }

         Vector campaignTestExecutions = thread.campaign.getContext().getAgent().getParentSet().getTestExecutions();
         int firstTestExecutionId = 0;
         // Seeds the first sync record. In mode 1 it stores the id of the first test. In mode 2 it
         // stores the first testcase of the first test, or "0" when that test has none. Any other
         // mode, or an empty execution list, inserts nothing.
         if (campaignTestExecutions.size() > 0) {
            if (thread.mode == 1) {
               firstTestExecutionId = ((CTestExecution)campaignTestExecutions.get(0)).getId();
               ServiceRegistry.getUserGroupDao().insertSyncRecord(thread.second + "", "0", firstTestExecutionId + "");
            } else if (thread.mode == 2) {
               Vector testcaseExecutionVector = ((CTestExecution)campaignTestExecutions.get(0)).getTestcaseExecutionVector();
               if (testcaseExecutionVector.size() > 0) {
                  firstTestExecutionId = ((CTestcaseExecution)testcaseExecutionVector.get(0)).getId();
                  ServiceRegistry.getUserGroupDao().insertSyncRecord(thread.second + "", "0", firstTestExecutionId + "");
               } else {
                  ServiceRegistry.getUserGroupDao().insertSyncRecord(thread.second + "", "0", "0");
               }
            }
         }

         int categoryIndex = 0;
         // categoryIndex stays 0 for the whole run, so every sync wait and link call below works
         // on category 0.
         TestSessionHelper.waitForCategorySync(thread.campaign.getState(), thread.mode, thread.total, categoryIndex, thread.second);

         // t is moved backwards by the result-10 paths, and the loop's ++t then lands on the
         // intended test; the size is re-read on every pass.
         for(int t = 0; t < campaignTestExecutions.size(); ++t) {
            // These clamps keep t inside the vector before get(t) is called.
            if (t < 0) {
               t = 0;
            }

            if (t >= campaignTestExecutions.size()) {
               t = campaignTestExecutions.size() - 1;
            }

            Calendar startExecutionTime = Calendar.getInstance();
            CTestExecution testExecution = (CTestExecution)campaignTestExecutions.get(t);
            int testId = testExecution.getId();
            String testCanonicalPath = testExecution.getCanonicalPath();
            String testName = testExecution.getName();
            String testAdditionalInfo = testExecution.getAdditionalInfo();
            // Maps the test id to its launcher key; a test with no category entry makes the
            // Integer unboxing throw.
            int launcherIndex = (Integer)thread.campaign.getContext().getAgent().getParentSet().getCategoryByTestId().get(testId);
            CLauncher launcher = (CLauncher)thread.hashTable.get(launcherIndex);
            String launcherName = (String)thread.hashMap.get(launcherIndex);
            // When the parent check refuses the test, skipDependentTests has already recorded its
            // status, so only the sync link to the next test remains.
            if (!this.checkParentStatus(testId, testExecution, launcher)) {
               TestSessionHelper.linkNextTest(thread.mode, thread.second, categoryIndex, campaignTestExecutions, t);
            } else if (launcherName.equals("tabular_manual.jar")) {
               TestSessionHelper.linkNextTest(thread.mode, thread.second, categoryIndex, campaignTestExecutions, t);
            } else {
               CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "retrieving attributes...");
               // Attributes are gathered before the sync wait so they are ready the moment this
               // test is released.
               HashSet params = TestSessionHelper.retrieveAttributes(testId, thread.total);
               TestSessionHelper.waitForTestSync(thread.campaign.getState(), thread.mode, thread.total, categoryIndex, testId, thread.size);
               // When the integration setting is on, a worker is started only if the licence
               // condition holds; a non-null worker's tceId is pushed to the launcher as a JVM
               // property and substituted into the first match in the configured add-cookie URL.
               if (AppContext.settings.isKalistickIntegrationEnabled()) {
                  CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "[Kalistick START]");
                  if (AppContext.restrictedLicense && AppContext.enabledLicenses.get("KALISTICK_INTEGRATION") != null || !AppContext.restrictedLicense) {
                     CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "sending kalistick start message...");
                     thread.worker = TestSessionHelper.startKalistickSession(testId, testName);
                  }

                  if (thread.worker != null) {
                     CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "setting launcher's kalistick environment variable: -Dkalistick.tceId=" + thread.worker.tceId);
                     launcher.setKalistickEnvironmentVariable("-Dkalistick.tceId=" + thread.worker.tceId);
                     CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "setting launcher's kalistick addCookie URL: kalistick_id=" + thread.worker.tceId);
                     launcher.setKalistickAddCookieUrl(AppContext.settings.getKalistickUrlAddCookie().replaceFirst("kalistick_id", thread.worker.tceId + ""));
                  }
               }

               CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "==> executing test " + testId + ":" + testCanonicalPath + ":" + testName + "...");
               Vector testcaseExecutionVector = testExecution.getTestcaseExecutionVector();
               int testcaseCount = testcaseExecutionVector.size();
               // preRun receives the attributes as a new Vector; result 1 means the testcases run,
               // and every other result is handled in the else branch below.
               CReturnStatus preRunStatus = launcher.preRun(testId, testCanonicalPath, testName, new Vector(params), testAdditionalInfo);
               if (preRunStatus.getResult() == 1) {
                  new CReturnStatus((short)0);
                  if (testcaseCount > 0) {
                     CTraceUtils.trace((short)3, true, "#cat ses thread#  ", testcaseCount + " testcase(s) to execute !");

                     // tc is moved backwards by results 11 and 12, and the loop's ++tc then lands
                     // on the wanted testcase.
                     for(int tc = 0; tc < testcaseCount; ++tc) {
                        // Clamps keep tc within the vector before elementAt(tc).
                        if (tc < 0) {
                           tc = 0;
                        }

                        if (tc >= testcaseCount) {
                           tc = testcaseCount - 1;
                        }

                        CTestcaseExecution testcaseExecution = (CTestcaseExecution)testcaseExecutionVector.elementAt(tc);
                        int testcaseId = testcaseExecution.getId();
                        int testcaseIndex = testcaseExecution.getIndex();
                        String testcaseLabel = testcaseExecution.getName();
                        String testcaseAdditionalInfo = testcaseExecution.getAdditionalInfo();
                        TestSessionHelper.waitForTestCaseSync(thread.campaign.getState(), thread.mode, thread.total, categoryIndex, testcaseId, thread.size);
                        CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "==> executing testcase index " + testcaseIndex + " (id=" + testcaseId + ")...");
                        // Two per-testcase flags are fetched from the user DAO; a value of "0" is
                        // what the traces below report as not authored or not developed.
                        String actionList = ServiceRegistry.getUserDao().getAuthCompleted(testcaseId + "");
                        String expectedResultList = ServiceRegistry.getUserDao().getImplementedFlag(testcaseId + "");
                        // Manual launchers skip a testcase whose action list is "0" and record
                        // status 0 with one explanatory step; the continue bypasses the common
                        // link below, so the testcase is still linked exactly once.
                        if (launcherName.equals("manual.jar") || launcherName.equals("simple_manual.jar") || launcherName.equals("tabular_manual.jar")) {
                           if (actionList.equalsIgnoreCase("0")) {
                              CTraceUtils.trace((short)2, true, "#cat ses thread#  ", "test [" + testId + "] " + testName + " - testcase index " + testcaseIndex + " not authored");
                              notImplementedTestExists = true;
                              Vector executionSteps = new Vector();
                              executionSteps.add(new CExecutionStep((short)0, "test case not authored"));
                              TestSessionHelper.recordTestCaseResult(thread.total, thread.second, launcher, new CReturnStatus((short)0, executionSteps), Calendar.getInstance().getTimeInMillis(), testId, testcaseId, false, thread.lookupA, thread.worker);
                              TestSessionHelper.linkNextTestCase(thread.mode, thread.second, categoryIndex, campaignTestExecutions, t, testcaseExecutionVector, tc);
                              continue;
                           }
                        }

                        // An automated testcase whose flag is "0" is recorded as not developed and
                        // then falls through to the common link at the end of the loop body.
                        if (!launcherName.equals("manual.jar") && !launcherName.equals("simple_manual.jar") && !launcherName.equals("tabular_manual.jar") && expectedResultList.equalsIgnoreCase("0")) {
                           CTraceUtils.trace((short)2, true, "#cat ses thread#  ", "test [" + testId + "] " + testName + " - testcase index " + testcaseIndex + " not developed/automated");
                           notImplementedTestExists = true;
                           Vector executionSteps = new Vector();
                           executionSteps.add(new CExecutionStep((short)0, "test case not developed"));
                           TestSessionHelper.recordTestCaseResult(thread.total, thread.second, launcher, new CReturnStatus((short)0, executionSteps), Calendar.getInstance().getTimeInMillis(), testId, testcaseId, false, thread.lookupA, thread.worker);
                        } else {
                           // A paused session (state 3) blocks here in a single wait() on the
                           // state monitor until another thread notifies; an interrupt is only
                           // traced and execution carries on.
                           synchronized(thread.campaign.getState()) {
                              if (thread.campaign.getState().getState() == 3) {
                                 CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "waiting for test execution to be unpaused...");

                                 try {
                                    thread.campaign.getState().wait();
                                 } catch (InterruptedException e) {
                                    CTraceUtils.trace((short)1, true, "#cat ses thread#  ", "exception during wait()...");
                                 }
                              }
                           }

                           // The state is re-read after a possible pause. State 4 ends the
                           // testcase loop and state 2 runs the testcase. Any other value runs
                           // nothing but still reaches the common link.
                           short state;
                           synchronized(thread.campaign.getState()) {
                              state = thread.campaign.getState().getState();
                           }

                           if (state == 4) {
                              CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "skipping testcase execution (user stopped the campaign session)");
                              break;
                           }

                           if (state == 2) {
                              CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "clearing attachments...");
                              launcher.clearAttachments();
                              Vector executionSteps = new Vector();
                              // A testcase with no descriptor keeps the empty step vector, so only
                              // the session params from the XML are merged in.
                              VectorDescriptor desc = (VectorDescriptor)testcaseDescriptors.get(testcaseId);
                              if (desc != null) {
                                 executionSteps = desc.items;
                              }

                              ExecutionInstance.mergeParams(executionSteps, testParams);
                              CReturnStatus returnStatus = launcher.run(testId, testCanonicalPath, testName, testcaseId, testcaseIndex, testcaseLabel, executionSteps, testcaseAdditionalInfo);
                              // Result 10 leaves the testcase loop, and t-2 plus the outer ++t
                              // yields t-1. For example, t=3 becomes 1, then 2. At t=0, it becomes
                              // -1 and then 0, so the first test runs again after postRun and
                              // linkNextTest.
                              if (returnStatus.getResult() == 10) {
                                 // go back to the previous test
                                 t = Math.max(t - 2, -1);
                                 break;
                              }

                              // Result 11 at tc=4 sets tc to 2, and ++tc makes it 3; the continue
                              // skips the common link, so nothing is recorded for this attempt.
                              if (returnStatus.getResult() == 11) {
                                 // go back to the previous testcase
                                 tc = Math.max(tc - 2, -1);
                                 continue;
                              }

                              // Result 12 at tc=4 sets tc to 3, and ++tc brings it back to 4,
                              // rerunning the same testcase without recording or linking.
                              if (returnStatus.getResult() == 12) {
                                 // run the same testcase again
                                 tc = Math.max(tc - 1, -1);
                                 continue;
                              }

                              // Result 14 records nothing and falls through to the common link.
                              if (returnStatus.getResult() != 14) {
                                 // Result 15 links the next testcase and then breaks, so the
                                 // remaining testcases of this test are not run and the common
                                 // link is not reached.
                                 if (returnStatus.getResult() == 15) {
                                    TestSessionHelper.linkNextTestCase(thread.mode, thread.second, categoryIndex, campaignTestExecutions, t, testcaseExecutionVector, tc);
                                    break;
                                 }

                                 // A pause result is traced only; nothing is recorded, and the
                                 // common link still follows.
                                 if (returnStatus.getResult() == 13) {
                                    CTraceUtils.trace((short)1, true, "#cat ses thread#  ", "pause result received !");
                                 } else {
                                    // A per-failure email is built and sent synchronously before
                                    // the result is recorded, only when the setting is on and the
                                    // result is 2.
                                    if (AppContext.settings.isEmailNotificationPerFailedTestcaseEnabled() && returnStatus.getResult() == 2) {
                                       Vector attachments = launcher.getAttachments();
                                       String buildResult = TestSessionHelper.buildResultXml(launcher, testcaseId, testcaseIndex, testcaseLabel, testcaseAdditionalInfo, thread.session.getCampaignName(), executionSteps, returnStatus);
                                       NotificationEmailSender sender = new NotificationEmailSender(thread.session.getToEmail(), thread.session.getCcEmails(), attachments, buildResult);
                                       sender.send();
                                    }

                                    // Only results coming back from run are recorded with the true
                                    // flag; not-authored, not-developed and pre-run results pass
                                    // false.
                                    TestSessionHelper.recordTestCaseResult(thread.total, thread.second, launcher, returnStatus, Calendar.getInstance().getTimeInMillis(), testId, testcaseId, true, thread.lookupA, thread.worker);
                                 }
                              }
                           }
                        }

                        // Common link, reached after not-developed testcases, states other than 2
                        // or 4, and results 13, 14 and every recorded result.
                        TestSessionHelper.linkNextTestCase(thread.mode, thread.second, categoryIndex, campaignTestExecutions, t, testcaseExecutionVector, tc);
                     }
                  } else {
                     CTraceUtils.trace((short)2, true, "#cat ses thread#  ", "no testcase to execute !");
                  }

                  // A stop seen after the testcases calls postRun and breaks out of the test loop,
                  // skipping the duration update and linkNextTest, and goes straight to
                  // finalization.
                  short state;
                  synchronized(thread.campaign.getState()) {
                     state = thread.campaign.getState().getState();
                  }

                  if (state == 4) {
                     CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "skipping test execution (user stopped the campaign session)");
                     launcher.postRun(testId, testCanonicalPath, testName);
                     break;
                  }
               } else {
                  // Result 10 from preRun steps back one test exactly as the run result does;
                  // postRun is called here because the continue skips the one below.
                  if (preRunStatus.getResult() == 10) {
                     t = Math.max(t - 2, -1);
                     launcher.postRun(testId, testCanonicalPath, testName);
                     continue;
                  }

                  // Result 15 runs no testcases: after postRun, the test's testcases are
                  // propagated and the next test is linked.
                  if (preRunStatus.getResult() == 15) {
                     launcher.postRun(testId, testCanonicalPath, testName);
                     TestSessionHelper.propagateTestCase(thread.mode, thread.second, categoryIndex, campaignTestExecutions, t);
                     TestSessionHelper.linkNextTest(thread.mode, thread.second, categoryIndex, campaignTestExecutions, t);
                     continue;
                  }

                  // A pause result from preRun is only traced and then falls through to the pause
                  // wait and the shared postRun.
                  if (preRunStatus.getResult() == 13) {
                     CTraceUtils.trace((short)1, true, "#cat ses thread#  ", "pause result received !");
                  } else if (preRunStatus.getResult() == 2) {
                     long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
                     preRunStatus.setResult((short)2);

                     for(int tc = 0; tc < testcaseCount; ++tc) {
                        CTestcaseExecution testcaseExecution = (CTestcaseExecution)testcaseExecutionVector.elementAt(tc);
                        int testcaseId = testcaseExecution.getId();
                        TestSessionHelper.recordTestCaseResult(thread.total, thread.second, launcher, preRunStatus, currentTimeStamp + tc * 10, testId, testcaseId, false, thread.lookupA, thread.worker);
                     }

                     launcher.postRun(testId, testCanonicalPath, testName);
                     TestSessionHelper.propagateTestCase(thread.mode, thread.second, categoryIndex, campaignTestExecutions, t);
                     TestSessionHelper.linkNextTest(thread.mode, thread.second, categoryIndex, campaignTestExecutions, t);
                     continue;
                  }

                  // Same single pause wait as inside the testcase loop, for preRun results that
                  // fell through.
                  synchronized(thread.campaign.getState()) {
                     if (thread.campaign.getState().getState() == 3) {
                        CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "waiting for test execution to be unpaused...");

                        try {
                           thread.campaign.getState().wait();
                        } catch (InterruptedException e) {
                           CTraceUtils.trace((short)1, true, "#cat ses thread#  ", "exception during wait()...");
                        }
                     }
                  }

                  synchronized(thread.campaign.getState()) {
                     thread.campaign.getState().getState();
                  }
               }

               // postRun for every test that reached here, whether its testcases ran or preRun
               // fell through.
               launcher.postRun(testId, testCanonicalPath, testName);
               // The duration runs from the start of this loop pass, so it includes sync and pause
               // waits. With a stored 6000 and a current 12000, the stored estimate becomes
               // (30000+12000)/6 = 7000. A stored value of 0 or less is replaced by the current
               // duration.
               if (preRunStatus.getResult() == 1 || preRunStatus.getResult() == 2) {
                  Calendar endExecutionTime = Calendar.getInstance();
                  long start = startExecutionTime.getTimeInMillis();
                  long end = endExecutionTime.getTimeInMillis();
                  long currentTestDuration = end - start;
                  long lastDuration = ServiceRegistry.getUserDao().getAverageTestDuration(testId + "");
                  if (lastDuration > 0L) {
                     // weighted running average of the test duration
                     long averageDuration = (lastDuration * 5L + currentTestDuration) / 6L;
                     ServiceRegistry.getRoleDao().setTestEstimatedTime(testId + "", averageDuration);
                  } else {
                     ServiceRegistry.getRoleDao().setTestEstimatedTime(testId + "", currentTestDuration);
                  }
               }

               // Uses the current t, which a run result of 10 may already have moved back.
               TestSessionHelper.linkNextTest(thread.mode, thread.second, categoryIndex, campaignTestExecutions, t);
            }
         }

         // Finalizes all campaign executions with the recorded status map and the worker of the
         // last integration session.
         TestSessionHelper.finalizeSession(thread.total, thread.second, campaignTestExecutions, thread.lookupA, thread.worker);
         thread.stopped = true;

         // On this path every id in values has a registered launcher, because any missing one
         // would have taken the abort path.
         for(int n = 0; n < thread.values.size(); ++n) {
            int launcherId = (Integer)thread.values.get(n);
            CLauncher launcher = (CLauncher)thread.hashTable.get(launcherId);
            launcher.terminate();
            launcher = null;
         }

         // Clears this instance's sync rows, just as the abort path does.
         int nbRows = ServiceRegistry.getUserTableDao().deleteSynchronization(thread.second + "", "0");
         if (nbRows > 0) {
            CTraceUtils.trace((short)3, true, "#cat ses thread#  ", nbRows + " deleted synchronization data");
         }

         // The warning is shown once after all tests, not per testcase, and only if at least one
         // testcase was skipped as not authored or not developed.
         if (AppContext.settings.isNotImplementedTestcaseNotificationEnabled() && notImplementedTestExists) {
            CTraceUtils.trace((short)2, true, "#cat ses thread#  ", "at least one testcase was declared as not-implemented !");
            CUtils.showErrorMessage(null, AppContext.translator.getTerm("warning.title.Not_implemented_testcases"), AppContext.translator.getTerm("warning.content.Not_implemented_testcases"), 2);
         }

         // Resets the sync flags for thread.third in the current mode before the session ends.
         TestSessionHelper.updateSyncFlags(thread.mode, thread.third, 0, thread.campaign.getContext().getColumns());
         this.endSession();
      }
   }

   /**
    * Looks up the SUT folder for the given id and searches that folder for a SUT with the
    * launcher's name and version. A result of 0 or below inserts a new SUT and copies it into the
    * agent category. Either way, session thread.total is then linked to that SUT id.
    */
   private void ensureSut(CLauncher launcher, int campaignId) {
      String categoryId = ServiceRegistry.getUserDao().getSutFolderId(campaignId + "");
      String sutName = launcher.getSutName();
      String sutVersion = launcher.getSutVersion();
      int sutId = ServiceRegistry.getUserDao().findSutId("table_sut", "sut_name", sutName, "sut_version", sutVersion, "folder_id", categoryId);
      if (sutId <= 0) {
         CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "creating SUT " + sutName + "/" + sutVersion + "...");
         sutId = ServiceRegistry.getUserGroupDao().insertSut(categoryId, sutName);
         // The new SUT's version data is inserted against the folder id; this happens only when
         // the SUT did not exist.
         ServiceRegistry.getUserGroupDao().insertSutData(categoryId, sutVersion, "1", "0");
         this.context.campaign.getContext().getAgent().getCategory().setSutId(sutId);
         this.context.campaign.getContext().getAgent().getCategory().setSutName(sutName);
         this.context.campaign.getContext().getAgent().getCategory().setSutVersion(sutVersion);
      } else {
         CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "SUT " + sutName + "/" + sutVersion + "already exists...");
      }

      // The session row is pointed at the SUT found or created above.
      String campaignIdStr = "" + this.context.total;
      String sutIdStr = "" + sutId;
      ServiceRegistry.getRoleDao().setCampaignSessionSut(campaignIdStr, sutIdStr);
   }

   /**
    * Shared by both paths. It resets the details' done value and updates result counters only when
    * thread.flag is false. It then sets state 4 with notify so waiting threads wake, and marks the
    * thread stopped.
    */
   private void endSession() {
      CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "ending test execution...");
      this.context.context.getDetails().setDone(0L);
      if (!this.context.flag) {
         this.updateResultCounters();
      }

      synchronized(this.context.campaign.getState()) {
         this.context.campaign.getState().setState((short)4);
         this.context.campaign.getState().notify();
      }

      this.context.stopped = true;
      CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "*** forced garbage collection ***");
      System.gc();
   }

   /**
    * Adds one count per testcase result for each launcher id. Results outside 0 to 3 are ignored.
    */
   private void updateResultCounters() {
      // Counters are loaded per launcher id for session thread.total together with thread.first
      // and thread.third.
      Iterator valueIterator = this.context.values.iterator();

      while(valueIterator.hasNext()) {
         Integer value = (Integer)valueIterator.next();
         Iterator resultIterator = ServiceRegistry.getUserDao().loadStatusCounters(this.context.total + "", value + "", this.context.first + "", this.context.third + "", "0").getItems().iterator();

         while(resultIterator.hasNext()) {
            KeyedDescriptor desc = (KeyedDescriptor)resultIterator.next();
            // Each result code picks one of four setters on the thread's context, each called with
            // 1 once per loaded item.
            switch(desc.result) {
            case 0:
               this.context.context.setLimit(1L);
               break;
            case 1:
               this.context.context.setCount(1);
               break;
            case 2:
               this.context.context.setOffset(1);
               break;
            case 3:
               this.context.context.setFlags(1);
            }
         }
      }

   }

   /**
    * Decides whether a test may run, based on the recorded statuses of the tests it depends on. A
    * failed parent decides immediately from thread.count. Otherwise any unknown parent makes
    * thread.index decide. With neither, the test runs. For options 2 and 3, the test is recorded
    * as skipped before false is returned.
    */
   private boolean checkParentStatus(int testId, CTestExecution testExecution, CLauncher launcher) {
      boolean foundUnknown = false;
      ArrayList parentIds = new ArrayList();
      // Ids linked to testId in the dependency map are gathered into parentIds; the trace reports
      // them as parents.
      TestSessionHelper.collectDescendantIds(this.context.lookupB, parentIds, testId);
      CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "parents of " + testId + " are " + parentIds);

      for(int k = 0; k < parentIds.size(); ++k) {
         int parentId = (Integer)parentIds.get(k);
         short status = 1;

         try {
            // A parent with no entry in lookupA makes the cast yield null and the unboxing throw;
            // the catch leaves status at 1, so that parent blocks nothing.
            status = (Short)this.context.lookupA.get(parentId);
         } catch (Exception e) {
         }

         // The first failed parent ends the scan. Option 1 runs the test, 2 records it with status
         // 2, 3 records status 6, and any other value runs it.
         if (status == 2) {
            CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "at least one of the parent tests (" + parentId + ") has failed");
            switch(this.context.count) {
            case 1:
               CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "using the parent failed option: executing test " + testId);
               return true;
            case 2:
               CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "using the parent failed option: set as failed test " + testId);
               TestSessionHelper.skipDependentTests(this.context.total, this.context.second, testId, (short)2, testExecution, launcher, this.context.lookupA, this.context.worker);
               return false;
            case 3:
               CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "using the parent failed option: set as unknown test " + testId);
               TestSessionHelper.skipDependentTests(this.context.total, this.context.second, testId, (short)6, testExecution, launcher, this.context.lookupA, this.context.worker);
               return false;
            default:
               CTraceUtils.trace((short)1, true, "#cat ses thread#  ", "impossible to use the parent failed option");
               return true;
            }
         }

         // An unknown parent is only noted and the scan goes on, so a failed parent found later
         // still takes precedence.
         if (status == 6) {
            CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "at least one of the parent tests (" + parentId + ") has the status unknown");
            foundUnknown = true;
         }
      }

      // Reached only when no parent failed; thread.index maps to the same three outcomes as the
      // failed-parent option, with any other value running the test.
      if (foundUnknown) {
         switch(this.context.index) {
         case 1:
            CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "using the parent unknown option: executing test " + testId);
            return true;
         case 2:
            CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "using the parent unknown option: set as failed test " + testId);
            TestSessionHelper.skipDependentTests(this.context.total, this.context.second, testId, (short)2, testExecution, launcher, this.context.lookupA, this.context.worker);
            return false;
         case 3:
            CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "using the parent unknown option: set as not executed test " + testId);
            TestSessionHelper.skipDependentTests(this.context.total, this.context.second, testId, (short)6, testExecution, launcher, this.context.lookupA, this.context.worker);
            return false;
         default:
            CTraceUtils.trace((short)1, true, "#cat ses thread#  ", "impossible to use the parent unknown option");
            return true;
         }
      } else {
         return true;
      }
   }
}
