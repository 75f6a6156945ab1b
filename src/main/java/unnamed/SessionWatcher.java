/*
 * Follows a campaign session on each tick of a Swing Timer and drives it to its end. Each tick
 * reads the session status from the user DAO. While the report flag is off, the tick also acts on
 * stop, pause and resume codes, either stopping or pausing the first node's categories and
 * updating the shared thread state. Once the first node's state reaches 4, it marks the session
 * thread as terminated and records agent status 4 for the session note. It then polls each
 * available agent until every one reports "4" or every one that does not has timed out. At that
 * point it stops the timer, stores the stop date, gathers session details, cc addresses and
 * testcase counts, and mails the report from a separate thread.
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

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SessionWatcher implements IConstantsThread, ActionListener, GenerateTestPanelContract{

    /**
     * context supplies the owner session and its selected nodes. timer is the Timer this listener
     * is registered on; it is stopped once all agents are done.
     */
    private final RefreshScheduler context;
    private final Timer timer;

    /**
     * finished is set after the report thread starts, and every later tick returns at once.
     */
    boolean finished = false;
    /**
     * Both flags are one-shot guards, so the terminated state and agent status 4 are written only
     * on the first tick after the local categories end.
     */
    boolean endNotified = false;
    boolean allTerminatedNotified = false;
    /**
     * paused keeps repeated "3" reads from pausing again, and it lets a "2" read resume only after
     * a pause has been applied.
     */
    private boolean paused = false;
    /**
     * These values are read from the session details at the end and go into the mail body.
     */
    private   String campaignId, campaignName, startDate, stopDate;

    GlobalSession session;
    int sessionId, sessionTotal;
    Vector agents;
    CThreadState threadState;
    HashMap agentTimestamps;

  public SessionWatcher(RefreshScheduler context, Timer timer){
      this.context = context;
      this.timer = timer;
      this.session = context.getOwner();
      // The owner's node count is used as the session key in every DAO call below.
      this.sessionId = session.getNodeCount();
      this.sessionTotal = session.getCategoryCount();
      // Element 0 of this list is cast to AllCategoriesSession throughout, so the list must be
      // non-empty and start with that type.
      this.agents = session.getNodes();
      this.threadState = session.getThreadState();

      // Entries are never removed, so an agent's timeout counts from the first tick on which it
      // showed no numeric status.
      agentTimestamps = new HashMap(); //key : agent, value: time its missing status was first seen
  }

  /*
   * Called on each timer tick to follow the session:
   * - handles stop/pause/resume requests coming from xStudio
   * - once the local category has terminated, waits until the agents have terminated or timed out,
   *   then stops the timer, stores the stop date and sends the report e-mail
   */
 public void actionPerformed(ActionEvent evt){
   // This return handles any tick delivered after the report has been sent.
   if(this.finished) {
      return;
    }

    String status="";
    String agentStatus="";

    // Check whether the session was stopped, paused or resumed from xStudio
    if (!session.isReportEnabled()){
        // Stop, pause and resume requests are checked only while the report flag is off. Agent
        // status "10" for this session and note means a manual stop: status 11 is written back and
        // all categories are stopped.
        if(ServiceRegistry.getUserDao().getAgentStatus(String.valueOf(sessionId),session.getNote()).equalsIgnoreCase("10")){
            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "SESSION HAS BEEN MANUALLY STOPPED FROM XSTUDIO!");
            ServiceRegistry.getRoleDao().setCampaignSessionAgentStatus(sessionId,session.getNote(),(short) 11);

            //force to stop all categories:
            Vector agents = ((AllCategoriesSession)this.agents.get(0)).getIds();
            // This local agents list hides the field. It holds the ids of the first node, and each
            // one's rows are the categories to stop.
            for (int j=0; j<agents.size(); j++){
            	Vector categories = ((AgentSession)agents.get(j)).getRows();
            	for (int k=0; k<categories.size(); k++){
            		((CategorySession)categories.get(k)).stop();
            	}
            }
        }
        // The status is read on every tick; "3" requests a pause and "2" requests a resume.
        status =	ServiceRegistry.getUserDao().getSessionStatus(String.valueOf(sessionId)); // Retourne le session status
        if(status.equalsIgnoreCase("3")){
           if(!paused){
                CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "SESSION HAS BEEN MANUALLY PAUSED FROM XSTUDIO!");
                ((AllCategoriesSession)this.agents.get(0)).pause();
                
                // The thread state must be locked because notify requires holding its monitor. A
                // thread waiting on that monitor then wakes and sees state 3.
                synchronized(threadState){
                     threadState.setState((short) 3);
                     threadState.notify();
                }
                paused = true;
            }
        }
        else if (status.equalsIgnoreCase("2")){
            // A resume is applied only if this watcher paused the session earlier. A "2" read
            // while already running does nothing.
            if (paused){
               CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "SESSION HAS BEEN MANUALLY RESUMED FROM XSTUDIO!");
               ((AllCategoriesSession)this.agents.get(0)).resume();

                synchronized(threadState){
                    threadState.setState((short) 2);
                    threadState.notify();
                }
                paused = false;
            }
         }
     }
     else {
       // With the report flag on, the status is still read, because the agent loop below compares
       // it with "5".
       status=	ServiceRegistry.getUserDao().getSessionStatus(String.valueOf(sessionId)); // Retourne le session status
     }
     
     // Temps ecoule depuis le debut de la session
     Calendar now = Calendar.getInstance();
     ((CategorySessionData)this.context.getOwner().getSelectedNodes().get(0)).setStartTime(now.getTimeInMillis());

     // Check the state of the local threads (categories)
     boolean finished = false;
      // This local finished, which hides the field, reports only whether the first node's state is
      // 4 on this tick. The read is done while holding that state's lock.
      synchronized(((AllCategoriesSession)this.agents.get(0)).getState()){
        if( ((AllCategoriesSession)this.agents.get(0)).getState().getState()==4 ) finished=true;
      }

      // Local category terminated: now check the agents
      if (finished){

          // On the first tick after local termination, the session thread state is set to 4 and a
          // waiting thread is notified.
          if (!this.allTerminatedNotified){
             CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "<ALL LOCAL CATEGORIES TERMINATED !>");

             //mark the session thread as terminated
             synchronized(session.getThreadState()){
                session.getThreadState().setState((short) 4);
                session.getThreadState().notify();
             }
             this.allTerminatedNotified=true;
          }

         //notify the end of the local category
         if(!this.endNotified){
             // Agent status 4 is recorded for the session note only once, because endNotified
             // guards it.
             ServiceRegistry.getRoleDao().setCampaignSessionAgentStatus(sessionId,session.getNote(),(short) 4);
            this.endNotified = true;
         }

        // Check if the agents are still running or not
        int agentCount=0;
        // agentCount counts available agents whose status is not "4". agentTimeouts counts those
        // among them that have given no numeric status for over 30 seconds.
        int agentTimeouts=0;
        for(int i=0; i<session.getAvailableNodes().size(); i++){ //agent
           // The node's string form is the agent name used as the DAO key.
           String agentName = ""+session.getAvailableNodes().get(i);

           //Check if the agent is still running
            agentStatus = ServiceRegistry.getUserDao().getAgentStatus(String.valueOf(sessionId),agentName);

            // Agents with status "4" are skipped and do not count as running.
            if(!(agentStatus.equals("4"))) {
                
                 // this is not part of the session queue: the session has been really started by the agent
                 //------------------------------------------------------------------------------------------------------
                 if(!(status.equals("5"))){
 	            // A status other than "5" means the agent has really started the session. With
 	            // "5", the session is only traced as queued, and its agent still counts as running
 	            // but can never time out.
 	            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "[Active Session] the session has been really started by the agent - not in the queue anymore: "+sessionId);

 	            short state = 0;
 	            try{
 	               // A numeric status means the agent is still working. A non-numeric value, such
 	               // as an empty string, falls into the catch block and the timeout check.
 	               state = Short.parseShort(agentStatus);
 	               CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "agent "+agentName+" has not yet finished its job (status: "+CThreadUtils.stateToString(state)+")");

 	            } catch (NumberFormatException e){
 	                 //agent has not updated its status until now - check its availability -----------------------------------------------------
 	                 CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "agent "+agentName+" has no status yet at "+CCalendarUtils.getCurrentTime());

 	                 Long lastTS;
 	                 // The first time an agent is seen without a status, the current time is
 	                 // stored. That tick never counts as a timeout.
 	                 if(agentTimestamps.get(session.getAvailableNodes().get(i))==null){
 	                     //First access
 	                     agentTimestamps.put(session.getAvailableNodes().get(i), CCalendarUtils.getCurrentTimeMillis());
 	                 }
 	                 else {
 	                      lastTS = (Long)agentTimestamps.get(session.getAvailableNodes().get(i));
 	                      Long currentTS = CCalendarUtils.getCurrentTimeMillis();
 	                      // For example, if an agent was first seen at 10,000 ms and this tick is
 	                      // at 41,000 ms, the gap of 31,000 ms exceeds 30,000 and it counts as a
 	                      // timeout. A gap of exactly 30,000 ms does not.
 	                      if (currentTS - lastTS> 30000){
 	                    	 CTraceUtils.trace((short) 2, true, "#cat ses thread#  ", "agent "+agentName+" is not responding (timeout="+(currentTS-lastTS)+"ms)!");
 	                         agentTimeouts++;
 	                     }
 	                  }
                     }
                }
                else {
                    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "[Inactive Session] the session is still in a queue: "+sessionId);
                }

                // Every agent whose status is not "4" is counted here, including agents that timed
                // out and agents that are queued.
                agentCount++;
            }
        }
        // end of checking agents

        CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "Agent (not terminated/not responding): "+agentCount+"/"+agentTimeouts );
        // The session ends when no agent is still running, or when all of them timed out. For
        // example, with three agents where one reports "4" and two have been silent past 30 s,
        // agentCount 2 equals agentTimeouts 2, so the session ends.
        if( (agentCount==0 || agentCount==agentTimeouts)) {
            CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "ALL (available) agents terminated their jobs");

            // Close the swing timer - no more loop
            while (this.timer.isRunning()){
            	// The listener is removed before stopping, and the loop repeats while the timer
            	// still reports that it is running.
            	this.timer.removeActionListener(this);
                this.timer.stop();
            }

            ServiceRegistry.getRoleDao().setCampaignSessionStatus(sessionId,(short) 4); //status: running -> terminated

            // stopDate is first set to now and saved with setDate into the named table and column.
            // It is then overwritten with the value read back from the session details.
            this.stopDate = CCalendarUtils.calendarToString(Calendar.getInstance());
            ServiceRegistry.getRoleDao().setDate(sessionId, stopDate, "table_sess", "campaign_session_id", "campaign_session_stopDate");
            // The session details are parsed as XML, and the form items with ids 0, 1, 2 and 4
            // give the id, name, start date and stop date.
            String campaignResult = ServiceRegistry.getUserDao().getSessionDetails(String.valueOf(sessionId));
            Node node = CXmlDocumentFactory.createXMLDoc(campaignResult).getFirstChild();
            this.campaignId = CTextUtils.unescapeAttributeString(CXmlDocumentFactory.getNodeStringValueFromXPath(node, "formItem[@id='0']/@value"));
            this.campaignName = CTextUtils.unescapeAttributeString(CXmlDocumentFactory.getNodeStringValueFromXPath(node, "formItem[@id='1']/@value"));
            this.startDate = CXmlDocumentFactory.getNodeStringValueFromXPath(node, "formItem[@id='2']/@value");
            this.stopDate = CXmlDocumentFactory.getNodeStringValueFromXPath(node, "formItem[@id='4']/@value");
            // MAIL INFORMATION
            // 1. to
            String toAddress = ServiceRegistry.getUserDao().getSessionEmailTo(String.valueOf(sessionId));
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- to email: "+toAddress);
            // 2. cc
            NodeList users = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCcUsers(String.valueOf(sessionId))).getFirstChild(), "user");
            // cc addresses come from the email attribute of each "user" element, and empty values
            // are skipped. Each element must carry that attribute, because getNamedItem returns
            // null when it is absent.
            Vector ccAddresses = new Vector();
            if (users.getLength() == 0) CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- no cc email");
            else for (int u = 0; u < users.getLength(); u++) {
                String userEmail = users.item(u).getAttributes().getNamedItem("email").getNodeValue();
                if (userEmail.length()>0) {
                    CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- cc email: "+userEmail);
                    ccAddresses.add(userEmail);
                }
                else {
                    CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "- empty cc email");
                }
            }
            // 3. Statistics
            Node documentElement = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestcasesXml(String.valueOf(sessionId))).getFirstChild();
            // Testcases are counted by status attribute values 1, 2, 3 and 0. Testcases with any
            // other status are left out of nbTotal.
            int nbSuccess = CXmlDocumentFactory.getNodeIntegerValueFromXPath(documentElement, "count(testcase[@status='1'])");
            int nbFailure = CXmlDocumentFactory.getNodeIntegerValueFromXPath(documentElement, "count(testcase[@status='2'])");
            int nbRelative = CXmlDocumentFactory.getNodeIntegerValueFromXPath(documentElement, "count(testcase[@status='3'])");
            int nbNotExecuted = CXmlDocumentFactory.getNodeIntegerValueFromXPath(documentElement, "count(testcase[@status='0'])");
            // For example, 6 successes, 2 failures, 1 relative and 1 not executed give a total of
            // 10 and 9 executed, so the success ratio is 0.6.
            int nbTotal = nbSuccess + nbFailure + nbRelative + nbNotExecuted;
            CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "sending email with the statistics: \n" +
                "- Success     : "+nbSuccess+"\n" +
                "- Failure     : "+nbFailure+"\n" +
                "- Relative    : "+nbRelative+"\n" +
                "- Not Executed: "+nbNotExecuted+"");
            // The body is a sequence of XML elements with no root element. The name and SUT fields
            // are escaped, while dates and counts are inserted as they are.
            StringBuffer messageContent = new StringBuffer();
            messageContent.append("<id>CS_"+campaignId+"</id>");
            messageContent.append("<name>"+CTextUtils.escapeAttributeString(campaignName)+"</name>");
            messageContent.append("<startDate>"+startDate+"</startDate>");
            messageContent.append("<stopDate>"+stopDate+"</stopDate>");
            messageContent.append("<sutName>"+CTextUtils.escapeAttributeString(session.getSutName())+"</sutName>");
            messageContent.append("<sutVersion>"+CTextUtils.escapeAttributeString(session.getSutVersion())+"</sutVersion>");
            messageContent.append("<nbTestcasesExecuted>"+(nbTotal-nbNotExecuted)+"</nbTestcasesExecuted>");
            messageContent.append("<nbTestcases>"+nbTotal+"</nbTestcases>");
            messageContent.append("<nbSuccess>"+nbSuccess+"</nbSuccess>");
            messageContent.append("<nbFailure>"+nbFailure+"</nbFailure>");
            messageContent.append("<nbRelative>"+nbRelative+"</nbRelative>");
            messageContent.append("<nbNotExecuted>"+nbNotExecuted+"</nbNotExecuted>");
            messageContent.append("<nbTotal>"+nbTotal+"</nbTotal>");
            // This is double division, so a total of zero produces NaN instead of throwing an
            // exception.
            messageContent.append("<percentageSuccess>"+CConversionUtils.roundPercentageToString(((double)nbSuccess/(double)nbTotal),2)+"</percentageSuccess>");
            messageContent.append("<percentageFailure>"+CConversionUtils.roundPercentageToString(((double)nbFailure/(double)nbTotal),2)+"</percentageFailure>");
            messageContent.append("<percentageRelative>"+CConversionUtils.roundPercentageToString(((double)nbRelative/(double)nbTotal),2)+"</percentageRelative>");
            messageContent.append("<percentageNotExecuted>"+CConversionUtils.roundPercentageToString(((double)nbNotExecuted/(double)nbTotal),2)+"</percentageNotExecuted>");
            // The mail is sent on its own thread and carries the session's report flag.
            new EmailMessageThread(toAddress, ccAddresses, session.isReportEnabled(), messageContent.toString()).start();
            // finished is set last, so this ending block runs at most once.
            this.finished=true;
        }
    }
 }
}
