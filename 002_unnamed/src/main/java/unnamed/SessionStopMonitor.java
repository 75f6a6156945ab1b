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

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *   This class is a listener for the action event.
 *   It basically periodically reads the status of the session and notifies the requester when the job is finished
 *   Also, send an email with the stats when the tests are finished.
 */
public class SessionStopMonitor implements IConstantsThread, ActionListener, JobRunnable {
    
    private final DelayedStarter sessionContext;              // Reference to the session
    private final Timer          timer;                       // The timer associated with the listener
    private String               campaignId;                  // Id of the campaign from the session form
    private String               campaignName;                // Name of the campaign from the session form
    private String               startDate;                   // Start date of the campaign from the session form
    private String               stopDate;                    // Stop date of the campaign
    boolean              finished = false;            // True when the execution of the Category Session is finished
    boolean              notified = false;            // True once the terminated status has been reported
    boolean              allTerminated = false;       // True once all local categories have terminated
    private boolean              paused = false;
    
    CampaignSession session;
    int sessionId;
    int threadCount;
    Vector agentThreads;
    CThreadState threadState;

    HashMap timeoutMarks;
    
    
    /**
     *   Constructor
     */
    public SessionStopMonitor (DelayedStarter sessionContext, Timer timer) {
        this.sessionContext = sessionContext;
        this.timer = timer;
        session = this.sessionContext.getOwner();
        sessionId = session.getCount();
        threadCount = session.getInputCount();
        agentThreads = session.getNodes();
        threadState = session.getThreadState();

        timeoutMarks = new HashMap();
    } // SessionStopMonitor()



    /**
     *   Execute the action
     */
    @Override
    public void actionPerformed (ActionEvent e) {
        
        // Once the email has been sent, later timer ticks do nothing.
        if (!finished) {

            // Check if the session has been asked to stop
            String status = "";
            // status keeps the last value read and is tested again below when agents are polled.
            String reason = "";
            
            // Check whether the session has been stopped, unless errors are ignored
            if (session.isIgnoreErrors() == false) {

                status = ServiceLocator.getDatabaseService().getAgentStatus("" + sessionId, session.getSessionTitle());
                // Status "10" is the stop request. It is answered with 11, and every instance of
                // every category under the first node is stopped.
                if (status.equalsIgnoreCase("10")) {
                    // Stop the session and free the resources !
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "SESSION HAS BEEN MANUALLY STOPPED FROM XSTUDIO!");
                    ServiceLocator.getReportService().setAgentStatus(sessionId, session.getSessionTitle(), (short) 11);
                    Vector sessionCategories = ((CategorySession)agentThreads.get(0)).getIds();
                    for (int i = 0; i < sessionCategories.size(); i++) {
                        Vector multiInstances = ((CategorySession3)sessionCategories.get(i)).getInstances();
                        for (int j = 0; j < multiInstances.size(); j++) {
                            ((CategorySessionInstance)multiInstances.get(j)).stop();
                        }
                    }
                }
                // Check if the campaign has been paused
                status = ServiceLocator.getDatabaseService().getSessionStatus(sessionId + "");
                // The pause is applied only on the first tick that sees "3"; the paused flag stops
                // it from being repeated every tick.
                if (status.equalsIgnoreCase("3")) {
                    // If not already paused
                    if (paused == false) {
                        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "SESSION HAS BEEN MANUALLY PAUSED FROM XSTUDIO!");
                        // Propagate the pause essage down the thread hierarchy
                        ((CategorySession)agentThreads.get(0)).pause();
                        // notify() must be called while holding the monitor of threadState,
                        // otherwise Java throws IllegalMonitorStateException.
                        synchronized (threadState) {
                            threadState.setState((short) 3);
                            threadState.notify();
                        }
                        paused = true;
                    }
                } else if (status.equalsIgnoreCase("2") && paused == true) { // Make sure that the session was previously paused
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "SESSION HAS BEEN MANUALLY RESUMED FROM XSTUDIO!");
                    // Propagate the resume essage down the thread hierarchy
                    ((CategorySession)agentThreads.get(0)).resume();
                    synchronized (threadState) {
                        threadState.setState((short) 2);
                        threadState.notify();
                    }
                    paused = false;
                }

            } else {
                // We don't care if the session was paused or stopped from xStudio
                // because we want to ignore errors...
                status = ServiceLocator.getDatabaseService().getSessionStatus(sessionId + "");
            }

            // Update the session data
            Calendar now = Calendar.getInstance();
            ((CategorySessionData)sessionContext.getOwner().getSelectedNodes().get(0)).setEndTime(now.getTimeInMillis());
            
            // Check if the session is finished on the client side
            boolean allEnded = true;
            // The tick ends here until the first category session reaches state 4; the checks
            // below run on a later tick.
            synchronized (((CategorySession)agentThreads.get(0)).getThreadState()) {
                if (((CategorySession)agentThreads.get(0)).getThreadState().getState() != 4) {
                    allEnded = false;
                    return;
                }
            }
            
            // All local threads (categories) have finished
            if (allEnded == true)
            {
                // allTerminated and notified make these two updates happen once, even though this
                // block runs on every tick until the agents finish.
                if (!allTerminated) {
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "<ALL LOCAL CATEGORIES TERMINATED !>");
                    synchronized (session.getThreadState()) {
                        session.getThreadState().setState((short) 4);
                        session.getThreadState().notify();
                    }
                    allTerminated = true;
                }
                if (!notified)  {
                    ServiceLocator.getReportService().setAgentStatus(sessionId, session.getSessionTitle(), (short) 4);
                    notified = true;
                }
                // numberOfAgents counts children whose status is not "4"; activeAgents counts the
                // ones among them that gave no numeric status for over 30 s.
                int numberOfAgents = 0;
                int activeAgents = 0;
                // Get all active agents from the thread hierarchy
                for (int i = 0; i < session.getChildren().size(); i++) {
                    // The the agent id
                    String agentId = "" + session.getChildren().get(i);
                    String agentStatus = ServiceLocator.getDatabaseService().getAgentStatus(sessionId + "", agentId);

                    // Status "5" for the session only logs that it is queued, but the agent is
                    // still counted as not terminated.
                    if (!agentStatus.equals("4")) {
                        if (status.equals("5")) {
                            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "[Inactive Session] the session is still in a queue: " + sessionId);
                        } else {
                            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "[Active Session] the session has been really started by the agent - not in the queue anymore: " + sessionId);
                            try {
                                short st = Short.parseShort(agentStatus);
                                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "agent " + agentId + " has not yet finished its job (status: " + CThreadUtils.stateToString(st) + ")");
                            } catch (NumberFormatException ignored) {
                                CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "agent " + agentId + " has no status yet at " +  CCalendarUtils.getCurrentTime());
                                if (timeoutMarks.get(session.getChildren().get(i)) == null) {
                                    timeoutMarks.put(session.getChildren().get(i), CCalendarUtils.getCurrentTimeMillis());
                                } else {
                                    Long startTime = (Long)timeoutMarks.get(session.getChildren().get(i));
                                    Long currentTime = CCalendarUtils.getCurrentTimeMillis();
                                    // An agent counts as not responding only after more than 30000
                                    // ms without a numeric status.
                                    if (currentTime.longValue() - startTime.longValue() > 30000L) {
                                        CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "agent " + agentId + " is not responding (timeout=" + (currentTime.longValue() - startTime.longValue()) + "ms)!");
                                        activeAgents++;
                                    }
                                }
                            }
                        }
                        numberOfAgents++;
                    } // if ()
                } // For all agents to wait

                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "Agent (not terminated/not responding): " + numberOfAgents + "/" + activeAgents);

                // All agents need to be terminated before progressing any further
                if ((numberOfAgents == 0) || (numberOfAgents == activeAgents)) {
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "ALL (available) agents terminated their jobs");

                    // Loops until the timer reports it is no longer running; removing the listener
                    // first keeps this tick from being followed by another call.
                    while (timer.isRunning()) {
                        timer.removeActionListener(this);
                        timer.stop();
                    }

                    // The stop date saved here is the current time. The email's stopDate comes
                    // from the session form read below.
                    ServiceLocator.getReportService().setSessionStatus(sessionId, (short) 4);

                    // Get the stop date of the campaign
                    stopDate = CCalendarUtils.calendarToString(Calendar.getInstance());
                    // Save the stopDate in the session table
                    ServiceLocator.getReportService().updateColumn(sessionId, this.stopDate, "table_sess", "campaign_session_id", "campaign_session_stopDate");

                    // Get the session form document
                    String campaignDocString = ServiceLocator.getDatabaseService().getSessionForm("" + sessionId);
                    Node campaignNode = CXmlDocumentFactory.createXMLDoc(campaignDocString).getFirstChild();
                    // Get the campaign general information
                    campaignId = CTextUtils.unescapeAttributeString(CXmlDocumentFactory.getNodeStringValueFromXPath(campaignNode,"formItem[@id='0']/@value"));
                    campaignName = CTextUtils.unescapeAttributeString(CXmlDocumentFactory.getNodeStringValueFromXPath(campaignNode,"formItem[@id='1']/@value"));
                    startDate = CXmlDocumentFactory.getNodeStringValueFromXPath(campaignNode, "formItem[@id='2']/@value");
                    stopDate = CXmlDocumentFactory.getNodeStringValueFromXPath(campaignNode, "formItem[@id='4']/@value");

                    // Get the "to" list of email addresses
                    String toList = ServiceLocator.getDatabaseService().getEmailToList ("" + sessionId);
                    CTraceUtils.trace((short) 3, true,"[sess fact     ]  ", "- to email: " + toList);

                    // Get the "cc" list of email addresses
                    Node ccNode = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getEmailCcList ("" + sessionId)).getFirstChild();
                    NodeList userNodes = CXmlDocumentFactory.getNodeObjListFromXPath(ccNode, "user");
                    Vector ccList = new Vector();
                    if (userNodes.getLength() == 0) { // No cc list
                        CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- no cc email");
                    } else {
                        for (int i = 0; i < userNodes.getLength(); i++) {
                            // Format: <user login="..." email="..."/>
                            Node userNode = userNodes.item(i);
                        	// Entries with an empty email attribute are logged and left out of the
                        	// cc list.
                        	String ccUser = userNode.getAttributes().getNamedItem("email").getNodeValue();
                        	if (ccUser.length() > 0) {
                        	    CTraceUtils.trace((short) 3, true,"[sess fact     ]  ", "- cc email: " + ccUser);
                        	    ccList.add(ccUser);
                        	} else {
                                CTraceUtils.trace((short) 3, true,"[sess fact     ]  ", "- empty cc email");
                        	}
                       	}
                    }

                    // Compute the statistics
                    String content = ServiceLocator.getDatabaseService().getTestcaseResults(sessionId+"");
                    Node rootNode = CXmlDocumentFactory.createXMLDoc(content).getFirstChild();
                    
                    // Get the number of successes, failures, relatives and not executed tests
                    int nbSuccess = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode,"count(testcase[@status='1'])");
                    int nbFailure = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode,"count(testcase[@status='2'])");
                    int nbRelative = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode,"count(testcase[@status='3'])");
                    int nbNotExecuted = CXmlDocumentFactory.getNodeIntegerValueFromXPath(rootNode,"count(testcase[@status='0'])");
                    // Compute the total number of tests
                    int nbTotal = nbSuccess + nbFailure + nbRelative + nbNotExecuted;

                    // Send the message by email
                    CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "sending email with the statistics: \n-" +
                            " Success     : " + nbSuccess 		+ "\n" +
                            "- Failure     : " + nbFailure 		+ "\n" +
                            "- Relative    : " + nbRelative 	+ "\n" +
                            "- Not Executed: " + nbNotExecuted 	+ "");

                    // Send the data by email
                    StringBuffer sb = new StringBuffer();
                    sb.append ("<id>CS_" + campaignId + "</id>");
                    sb.append ("<name>" + CTextUtils.escapeAttributeString(campaignName) + "</name>");
                    sb.append ("<startDate>" + startDate + "</startDate>");
                    sb.append ("<stopDate>" + stopDate + "</stopDate>");
                    // Results
                    sb.append ("<sutName>" + CTextUtils.escapeAttributeString(session.getSutName()) + "</sutName>");
                    sb.append ("<sutVersion>" + CTextUtils.escapeAttributeString(session.getSutVersion()) + "</sutVersion>");
                    sb.append ("<nbTestcasesExecuted>" + (nbSuccess + nbFailure + nbRelative)+ "</nbTestcasesExecuted>");
                    sb.append ("<nbTestcases>" + nbTotal+ "</nbTestcases>");
                    sb.append ("<nbSuccess>" + nbSuccess+ "</nbSuccess>");
                    sb.append ("<nbFailure>" + nbFailure+ "</nbFailure>");
                    sb.append ("<nbRelative>" + nbRelative+ "</nbRelative>");
                    sb.append ("<nbNotExecuted>" + nbNotExecuted+ "</nbNotExecuted>");
                    sb.append ("<nbTotal>" + nbTotal+ "</nbTotal>");
                    // The divisions are done in double, so each percentage is a fraction of the
                    // total; for example, 3 successes out of 4 gives 0.75.
                    sb.append ("<percentageSuccess>" + CConversionUtils.roundPercentageToString((double)nbSuccess/Math.max(nbTotal, 1), 2) + "</percentageSuccess>");
                    sb.append ("<percentageFailure>" + CConversionUtils.roundPercentageToString((double)nbFailure/Math.max(nbTotal, 1), 2) + "</percentageFailure>");
                    sb.append ("<percentageRelative>" + CConversionUtils.roundPercentageToString((double)nbRelative/Math.max(nbTotal, 1), 2) + "</percentageRelative>");
                    sb.append ("<percentageNotExecuted>" + CConversionUtils.roundPercentageToString((double)nbNotExecuted/Math.max(nbTotal, 1), 2) + "</percentageNotExecuted>");

                    // Send the message to the correct mailing entity
                    new EmailExportThread(toList, ccList, session.isIgnoreErrors(), sb.toString()).start();

                    // Set only after the email thread is started; until then every tick repeats
                    // the agent poll.
                    finished = true;
                }
                
            } // ALL agents terminated
        } // if ()
    } // actionPerformed()



} // SessionStopMonitor
