/*
 * Polls the database on each Swing timer tick to follow a running campaign session and to detect
 * when the whole session is over. For sessions that are not auto-started, each tick first applies
 * a remote stop, pause or resume to the local category sessions. Every tick then stamps the
 * selected nodes and checks whether every local category thread state is 4. From then on it polls
 * each available agent until all have finished or timed out. It then detaches itself from the
 * timer, records the stop in the database and hands a statistics fragment to an
 * EmailMessageThread. The finished, allTerminated, stopLogged and paused flags carry state between
 * ticks, so the one-time steps run once.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.CThreadUtils;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Timer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SessionMonitor
 *
 * Monitors the current status of a session in progress.
 * It periodically reads the session status to determine if
 * the session is still running or has been paused/resumed/stopped.
 */
public class SessionMonitor implements IConstantsThread, ActionListener, GenerateTestPanelContract {


    // attributes:

    private final AutoRefresher refresher;
    /**
     * Timer that drives actionPerformed; the monitor removes itself from it and stops it once
     * every agent is done.
     */
    private final Timer timer;

    // session details:

    private String campaignId;
    private String campaignName;
    private String startDate;
    private String stopDate;

    /**
     * finished turns every later tick into a no-op. allTerminated and stopLogged make the
     * thread-state update and the agent status write run only on the first tick that sees every
     * category stopped.
     */
    boolean finished = false;
    boolean stopLogged = false;
    boolean allTerminated = false;
    /**
     * Records that the remote pause has been applied, so repeated status 3 readings pause only
     * once, and status 2 resumes only after a pause.
     */
    private boolean paused = false;

    SingleCategoryGlobalSession session;

    /**
     * Session key used in every database call, taken from the global session's getNodeCount.
     */
    int sessionId;
    int categoryCount;
    Vector categories;

    CThreadState threadState;

    /**
     * Maps an available node to the time in milliseconds when its status first failed to parse as
     * a number; this drives the 30 second not-responding timeout.
     */
    HashMap agentFirstSeen;

    /**
     * Caches the global session, its id, category count, category list and thread state from the
     * refresher's settings. The remote stop, pause and resume loops use the cached categoryCount,
     * while the termination scan uses categories.size().
     */
    public SessionMonitor(AutoRefresher refresher, Timer timer) {
        this.refresher = refresher;
        this.timer = timer;

        session = this.refresher.getSettings();
        sessionId = session.getNodeCount();
        categoryCount = session.getCategoryCount();
        categories = session.getNodes();

        threadState = session.getThreadState();

        agentFirstSeen = new HashMap();
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        String statusAgentSession, statusCategoryS;

        // After the completion steps have run, any tick that is still delivered does nothing.
        if (!finished) {
            statusAgentSession = "";
            statusCategoryS = "";

            // ---------------------------------------------------------------------------------------------
            // Deals with the non-parallel sessions: follow the status changes
            // made to the session from outside.
            if (!session.isAutoStart()) {


                // check if the session was stopped remotely.
                if (ServiceRegistry.getUserDao().getAgentStatus("" + sessionId, session.getDescription()).equalsIgnoreCase("10")) {
                    // Agent status "10" for this session id and the session description takes the
                    // stop path. The agent status is set to 11 and every InstanceSession of every
                    // agent of every category is stopped.
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "SESSION HAS BEEN MANUALLY STOPPED FROM XSTUDIO!");

                    ServiceRegistry.getRoleDao().setCampaignSessionAgentStatus(sessionId, session.getDescription(), (short) 11);

                    // Walks category, then agent, then instance: getIds yields the agent sessions,
                    // and their getRows yields the InstanceSession wrappers.
                    for (int i = 0; i < categoryCount; i++) {
                        Vector agentssession = ((SingleCategorySession) categories.get(i)).getIds();
                        for (int ii = 0; ii < agentssession.size(); ii++) {
                            Vector instancesession = ((SingleCategoryAgentSession) agentssession.get(ii)).getRows();
                            for (int iii = 0; iii < instancesession.size(); iii++) {
                                ((InstanceSession) instancesession.get(iii)).stop();
                            }
                        }
                    }
                }

                // check if the session was paused or resumed remotely.
                statusAgentSession = ServiceRegistry.getUserDao().getSessionStatus("" + sessionId);
                // A session status of "3" pauses each category, sets the global thread state to 3
                // and wakes one waiter on it. Status "2", seen only after such a pause, does the
                // reverse with state 2.
                if (statusAgentSession.equalsIgnoreCase("3")) {
                    if (!paused) {
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "SESSION HAS BEEN MANUALLY PAUSED FROM XSTUDIO!");
                        for (int i = 0; i < categoryCount; i++) {
                            ((SingleCategorySession) categories.get(i)).pause();
                        }
                        // --------------- Critical region ---------------
                        synchronized (threadState) {
                            threadState.setState((short) 3);
                            threadState.notify();
                        }
                        paused = true;
                    }
                } else if (statusAgentSession.equalsIgnoreCase("2") && paused) {
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "SESSION HAS BEEN MANUALLY RESUMED FROM XSTUDIO!");
                    for (int i = 0; i < categoryCount; i++) {
                        ((SingleCategorySession) categories.get(i)).resume();
                    }
                    synchronized (threadState) {
                        threadState.setState((short) 2);
                        threadState.notify();
                    }
                    paused = false;
                }
            } else {
                // Auto-start sessions skip the remote stop, pause and resume handling, but the
                // session status is still needed for the queue check further down.
                statusAgentSession = ServiceRegistry.getUserDao().getSessionStatus("" + sessionId);

            }
            //---------------------------------------------------------------------------------------------

            // process default autorefresh function:
            Calendar calendar = Calendar.getInstance();

            // Every selected node gets the same tick time. Each must be a SingleCategorySessionData.
            Vector selNodes = refresher.getSettings().getSelectedNodes();
            // All selected nodes get the same tick time from one Calendar; an element of any other
            // type throws ClassCastException.
            for (int i=0; i<selNodes.size(); i++) {
                SingleCategorySessionData temp = (SingleCategorySessionData)selNodes.get(i);
                temp.setStartTime(calendar.getTimeInMillis());
            }

            // stop stays true only if every category's thread state is 4, and the first category
            // in another state ends the scan. An empty category list leaves it true.
            boolean stop = true;

            for (int i = 0; i < categories.size(); i++) {
                SingleCategorySession ses = (SingleCategorySession) categories.get(i);
                // ------------- Critical region --------------
                synchronized (ses.getThreadState()) {
                    // The state is read while holding that state object's monitor.
                    if (ses.getThreadState().getState() != 4) {
                        stop = false;
                        break;
                    }
                }
            }

            if (stop) {
                // The global thread state is set to 4, and one waiter is woken, only on the first
                // tick that sees every category stopped.
                if (!allTerminated) {
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "<ALL LOCAL CATEGORIES TERMINATED !>");
                    // --------------------- Critical region -------------------------
                    synchronized (session.getThreadState()) {
                        session.getThreadState().setState((short) 4);
                        session.getThreadState().notify();
                    }
                    allTerminated = true;
                }

                // make sure that the info on a stopped session is logged once.
                if (!stopLogged) {
                    // Writes agent status 4 once, even though later ticks keep polling the agents
                    // until they finish.
                    ServiceRegistry.getRoleDao().setCampaignSessionAgentStatus(sessionId, session.getDescription(), (short) 4);
                    stopLogged = true;
                }

                // counter counts the available agents whose status is not "4".
                // counterNotResponding counts those among them whose status has failed to parse as
                // a number for more than 30 seconds.
                int counter = 0;
                int counterNotResponding = 0;

                for (int i = 0; i < session.getAvailableNodes().size(); i++) {
                    String s = session.getAvailableNodes().get(i) + "";

                    // The status is looked up with the node's string form as key; for example,
                    // node 7 is queried as "7".
                    String str = ServiceRegistry.getUserDao().getAgentStatus(sessionId + "", s);

                    if (!str.equals("4")) {                        
                        // While the session status is "5" (still queued), agents are counted as
                        // unfinished but never as not responding, so such a session keeps the
                        // monitor polling.
                        if (!statusAgentSession.equals("5")) {
                            // the session has been really started by the agent (not in the queue anymore)                            
                            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "[Active Session] the session has been really started by the agent - not in the queue anymore: " + sessionId);
                            // A numeric status is only traced. A non-numeric one starts or checks
                            // the timeout for that node.
                            try {
                                short aux = Short.parseShort(str);
                                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "agent " + s + " has not yet finished its job (status: " + CThreadUtils.stateToString(aux) + ")");
                            } catch (NumberFormatException nfe) {
                                CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "agent " + s + " has no status yet at " + CCalendarUtils.getCurrentTime());
                                // The first failure records the time, and later failures compare
                                // against it. For example, a node recorded at 1000 and checked at
                                // 32000 gives 31000 ms, which is over 30000, so it counts as not
                                // responding. Entries are never removed, so later failures are
                                // always measured from the first one.
                                if (agentFirstSeen.get(session.getAvailableNodes().get(i)) == null) {
                                    agentFirstSeen.put(session.getAvailableNodes().get(i), CCalendarUtils.getCurrentTimeMillis());
                                } else {
                                    Long l1 = (Long) agentFirstSeen.get(session.getAvailableNodes().get(i));
                                    Long l2 = CCalendarUtils.getCurrentTimeMillis();
                                    if (l2 - l1 > 30000) {           // 30 sec timeout:

                                        CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "agent " + s + " is not responding (timeout=" + (l2 - l1) + "ms)!");
                                        counterNotResponding++;
                                    }
                                }
                            }
                        } else {
                            // The session is in the queue (not started)
                            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "[Inactive Session] the session is still in a queue: " + sessionId);
                        }
                        // Every agent whose status is not "4" is counted here, whichever branch
                        // ran above.
                        counter++;
                    }
                }


                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "Agent (not terminated/not responding): " + counter + "/" + counterNotResponding);
                // The session is complete when no agent is unfinished, or when every unfinished
                // agent has timed out. For example, three agents with one at "4" and two silent
                // for 40 seconds give 2/2.
                if (counter == 0 || (counter == counterNotResponding)) {
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "ALL (available) agents terminated their jobs");

                    // Removing the listener before stopping keeps any later event of this timer
                    // away from the monitor; the loop repeats only while the timer still reports
                    // running.
                    while (timer.isRunning()) {
                        timer.removeActionListener(this);
                        timer.stop();
                    }

                    // The session status goes to 4, and the current time is written as the stop
                    // date column of table_sess for this session.
                    ServiceRegistry.getRoleDao().setCampaignSessionStatus(sessionId, (short) 4);

                    // This computed stop date is the one stored in the table; the field is then
                    // overwritten below with the stop date read back from the session details, and
                    // that value goes into the statistics.
                    stopDate = CCalendarUtils.calendarToString(Calendar.getInstance());

                    ServiceRegistry.getRoleDao().setDate(sessionId, stopDate, "table_sess", "campaign_session_id", "campaign_session_stopDate");

                    Document xmlDoc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSessionDetails("" + sessionId));

                    Node xmlDocRoot = xmlDoc.getFirstChild();
                    // Session details are read by formItem id: 0 session id, 1 name, 2 start
                    // date, 4 stop date. The text values are unescaped here and escaped again in
                    // the statistics.
                    campaignId = CTextUtils.unescapeAttributeString(CXmlDocumentFactory.getNodeStringValueFromXPath(xmlDocRoot, "formItem[@id='0']/@value"));
                    campaignName = CTextUtils.unescapeAttributeString(CXmlDocumentFactory.getNodeStringValueFromXPath(xmlDocRoot, "formItem[@id='1']/@value"));
                    startDate = CXmlDocumentFactory.getNodeStringValueFromXPath(xmlDocRoot, "formItem[@id='2']/@value");
                    stopDate = CXmlDocumentFactory.getNodeStringValueFromXPath(xmlDocRoot, "formItem[@id='4']/@value");

                    // collect targets:

                    String email2Addr = "";
                    // The address is passed to the email thread as returned, with no check.
                    email2Addr = ServiceRegistry.getUserDao().getSessionEmailTo(sessionId + "");
                    CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- to email: " + email2Addr);


                    // collect cc targets:
                    NodeList nl;
                    Document doc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCcUsers(sessionId + ""));
                    Node node2 = doc.getFirstChild();
                    nl = CXmlDocumentFactory.getNodeObjListFromXPath(node2, "user");

                    Vector ccEmails = new Vector();
                    // Each user element is read for its email attribute; empty values are traced
                    // and left out of the cc list.
                    if (nl.getLength() == 0) {
                        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- no cc email");
                    } else {
                        // there are some users:
                        for (int i2 = 0; i2 < nl.getLength(); i2++) {
                            String value = nl.item(i2).getAttributes().getNamedItem("email").getNodeValue();
                            if (value.length() > 0) {
                                CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- cc email: " + value);
                                ccEmails.add(value);
                            } else {
                                CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- empty cc email");
                            }
                        }
                    }

                    //create statistics:

                    Document docSuccess = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestcasesXml(sessionId + ""));
                    Node xmlSuccessRoot = docSuccess.getFirstChild();

                    // Test cases are counted by status attribute: 1 as success, 2 as failure, 3 as
                    // relative and 0 as not executed. A test case with any other status is left
                    // out of totalCount.
                    int successCount = CXmlDocumentFactory.getNodeIntegerValueFromXPath(xmlSuccessRoot, "count(testcase[@status='1'])");
                    int failureCount = CXmlDocumentFactory.getNodeIntegerValueFromXPath(xmlSuccessRoot, "count(testcase[@status='2'])");
                    int relativeCount = CXmlDocumentFactory.getNodeIntegerValueFromXPath(xmlSuccessRoot, "count(testcase[@status='3'])");
                    int notExecutedCount = CXmlDocumentFactory.getNodeIntegerValueFromXPath(xmlSuccessRoot, "count(testcase[@status='0'])");
                    int totalCount = successCount + failureCount + relativeCount + notExecutedCount;

                    CTraceUtils.trace((short) 3, true, "[sess fact     ]  ",
                                      "sending email with the statistics: \n" +
                                      "- Success     : " + successCount + "\n" +
                                      "- Failure     : " + failureCount + "\n" +
                                      "- Relative    : " + relativeCount + "\n" +
                                      "- Not Executed: " + notExecutedCount + "");

                    StringBuffer stats = new StringBuffer();
                    // The session id gets a "CS_" prefix, e.g. 12 becomes CS_12.
                    stats.append("<id>CS_" + campaignId + "</id>");
                    stats.append("<name>" + CTextUtils.escapeAttributeString(campaignName) + "</name>");
                    stats.append("<startDate>" + startDate + "</startDate>");
                    stats.append("<stopDate>" + stopDate + "</stopDate>");
                    stats.append("<sutName>" + CTextUtils.escapeAttributeString(session.getSutName()) + "</sutName>");
                    stats.append("<sutVersion>" + CTextUtils.escapeAttributeString(session.getSutVersion()) + "</sutVersion>");
                    // Executed is the total minus not executed; for example, 6 success, 2 failure,
                    // 1 relative and 3 not executed give a total of 12 and 9 executed.
                    stats.append("<nbTestcasesExecuted>" + (totalCount - notExecutedCount) + "</nbTestcasesExecuted>");
                    stats.append("<nbTestcases>" + totalCount + "</nbTestcases>");
                    stats.append("<nbSuccess>" + successCount + "</nbSuccess>");
                    stats.append("<nbFailure>" + failureCount + "</nbFailure>");
                    stats.append("<nbRelative>" + relativeCount + "</nbRelative>");
                    stats.append("<nbNotExecuted>" + notExecutedCount + "</nbNotExecuted>");
                    stats.append("<nbTotal>" + totalCount + "</nbTotal>");
                    // Each ratio is a double division, so a zero total yields NaN instead of
                    // throwing. With the numbers above, success is 6/12 = 0.5 before it is passed
                    // to roundPercentageToString with 2.
                    stats.append("<percentageSuccess>" +
                                 CConversionUtils.roundPercentageToString((double) successCount / totalCount, 2) +
                                 "</percentageSuccess>");
                    stats.append("<percentageFailure>" +
                                 CConversionUtils.roundPercentageToString((double) failureCount / totalCount, 2) +
                                 "</percentageFailure>");
                    stats.append("<percentageRelative>" +
                                 CConversionUtils.roundPercentageToString((double) relativeCount / totalCount, 2) +
                                 "</percentageRelative>");
                    stats.append("<percentageNotExecuted>" +
                                 CConversionUtils.roundPercentageToString((double) notExecutedCount / totalCount, 2) +
                                 "</percentageNotExecuted>");

                    // The email thread gets the to address, the cc list, the auto-start flag and
                    // the stats fragment. Because it runs on its own thread, sending does not hold
                    // up the Swing timer.
                    EmailMessageThread emailExport = new EmailMessageThread(email2Addr,ccEmails,session.isAutoStart(),stats.toString());
                    emailExport.start();
                    finished = true;
                }
            }
        }
    }
}
