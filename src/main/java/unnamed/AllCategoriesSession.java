/*
 * Runs one test session across the agents returned for a category. The constructor totals the
 * testcases of the category's test executions, loads the agent list as XML, and builds for each
 * agent a data object and an AgentSession, kept at the same index in two vectors exposed through
 * getNames and getIds. start, pause and resume change a shared CThreadState under its lock, notify
 * one waiter and forward the call to every agent session. start also begins polling through a
 * PollTimer built over this object.
 */
package unnamed;

import com.zenrano.xagent.CTestExecution;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AllCategoriesSession
   implements IConstants, IConstantsThread
   , GenerateTestPanelContract
   , VectorProvider
{
   final private GlobalSession category;
   final private CategorySessionData parentSet;
   /**
    * Taken from the category's report setting; it chooses both the agent query and which id is
    * compared when looking for the selected agent.
    */
   final private boolean cmMode;

   final private Vector sessionList;

   final private Vector parentList;

   /**
    * Sum of getNbTestcases over the category's test executions, also passed to the details as the
    * progress total.
    */
   private long testcaseCount;
   private long executedCount;
   
   final private int agentCount;
   final private Vector threadList;
   
   final private Vector entryList;

   final private PollTimer runner;

   final private CThreadState state;

   final private String label;

   /**
    * Set when one of the listed agent ids equals the parsed local agent id or session token; start
    * updates the campaign session status only when it is true.
    */
   private boolean containsSelected = false;

   public AllCategoriesSession(
      GlobalSession a_category
   , CategorySessionData a_parent
   )
   {
      CTraceUtils.trace((short)3, true
         , "[sess fact     ]  ", "instantiating category session...");
      category = a_category;
      parentSet = a_parent;
      cmMode = category.isReportEnabled();
      label = "[all categories]";
      sessionList = parentSet.getColumns();
      parentList = parentSet.getRows();
      testcaseCount = 0;

      Vector entries = parentSet.getTestExecutions();
      CTraceUtils.trace((short)3, true
         , "[sess fact     ]  ", "category nb tests    : "+entries.size());
      // Example: executions with 4, 0 and 6 testcases give a total of 10; the sum is kept in a
      // long.
      for(int i=0; i<entries.size(); i++)
      {
         testcaseCount +=
            (long)((CTestExecution)entries.get(i)).getNbTestcases();
      }
      CTraceUtils.trace((short)3, true
         , "[sess fact     ]  ", "category nb testcases: "+testcaseCount);
      
      executedCount = 0;

      // load all agents connected to the category
      Node setNode;
      // In cm mode agents are looked up by category id alone; otherwise the category note is
      // passed as a second argument.
      if(cmMode)
      {
         String setXml = 
            ServiceRegistry.getUserDao().findAgentsXml(
               ""+parentSet.getCategoryId());
         setNode = CXmlDocumentFactory.createXMLDoc(setXml).getFirstChild();
      }
      else
      {
         String setXml = 
            ServiceRegistry.getUserDao().findAgentsXmlForSut(
               ""+parentSet.getCategoryId()
            , category.getNote());
         setNode = CXmlDocumentFactory.createXMLDoc(setXml).getFirstChild();
      }
      NodeList agents = CXmlDocumentFactory.getNodeObjListFromXPath(
         setNode
      , "agent");
      // Both vectors are sized to the agent count and filled in the same order, so index i in each
      // refers to the same agent.
      agentCount = agents.getLength();
      entryList = new Vector(agentCount);
      threadList = new Vector(agentCount);
      
      for(int i=0; i<agentCount; i++)
      {
         org.w3c.dom.Node agentNode = agents.item(i);
         // An absent id or name attribute gives a NullPointerException and a non-numeric id a
         // NumberFormatException; both leave the constructor, since only the comparison below is
         // inside the try.
         int id = Integer.parseInt(
            agentNode.getAttributes().getNamedItem("id").getNodeValue());
         String name = 
            agentNode.getAttributes().getNamedItem("name").getNodeValue();
         AgentInfo givenData = new AgentInfo(id, name);
         AllCategoriesAgentSessionData agentData = new AllCategoriesAgentSessionData(
            givenData
         , parentSet
         , category.getNodeCount()
         , category.isParallelRun()
      );
         AgentSession agentSession = new AgentSession(
            this
         , agentData
         );
         entryList.add(agentData);
         threadList.add(agentSession);

         // A local agent id or session token that is not a number is ignored here, leaving
         // containsSelected unchanged for this agent.
         try
         {
            if(
               id
               ==
               (cmMode ? Integer.parseInt(AppContext.localAgentId) : Integer.parseInt(SessionState.sessionToken)) 
            ) containsSelected = true;
         }
         catch(NumberFormatException e)
         {
         }
      }

      runner = new PollTimer(this);
      // set up progress bar stuffs as well
      category.addElapsed(executedCount);
      // executedCount is still 0 at this point, so the elapsed value added just above is zero; the
      // total set here is the testcase sum.
      parentSet.getDetails().setTotal(testcaseCount);

      // Starts at state 1; start moves it to 2, pause to 3, resume back to 2.
      state = new CThreadState("thread "+label, (short)1);
   }
   
   public void start()
   {
      CTraceUtils.trace((short)3, true
         , "[cat sess      ]  ", "starting category "+label+"...");
      // The lock on state is held while every agent session starts, so pause or resume cannot run
      // between the state change and agent start-up.
      synchronized(state)
      {
         state.setState((short)2);
         state.notify();

         for(int i=0; i<agentCount; i++)
         {
            AgentSession agentSession = (AgentSession)threadList.get(i);
            agentSession.start();
         }
         
         if(containsSelected)
         {
            CTraceUtils.trace((short)3, true, "[cat sess      ]  ", "starting the session for real: "+category.getNodeCount());
            ServiceRegistry.getRoleDao().setCampaignSessionStatus(
               category.getNodeCount()
            , (short)2
            );
         }
         runner.startPolling();
      }
   }
   public void pause()
   {
      CTraceUtils.trace((short)3, true, "[cat sess      ]  ", "pausing category "+label+"...");
      synchronized(state)
      {
         // Only a running session (state 2) is paused; calling pause twice, or before start, does
         // nothing.
         if(state.getState() == 2)
         {
            state.setState((short)3);
            state.notify();

            for(int i=0; i<agentCount; i++)
            {
               AgentSession agentSession = (AgentSession)threadList.get(i);
               agentSession.pause();
            }
         }
      }
   }
   public void resume()
   {
      CTraceUtils.trace((short)3, true
         , "[cat sess      ]  ", "resuming category "+label+"...");
      synchronized(state)
      {
         // Only a paused session (state 3) resumes, so resume on a running or unstarted session
         // does nothing.
         if(state.getState() == 3)
         {
            state.setState((short)2);
            state.notify();

            for(int i=0; i<agentCount; i++)
            {
               AgentSession agentSession = (AgentSession)threadList.get(i);
               agentSession.resume();
            }
         }
      }
   }
   public GlobalSession getCategory()
   {
      return category;
   }
   public CategorySessionData getParentSet()
   {
      return parentSet;
   }
   public CThreadState getState()
   {
      return state;
   }
   public Vector getSessionList()
   {
      return sessionList;
   }
   public Vector getParentList()
   {
      return parentList;
   }
   public long getTestcaseCount()
   {
      return testcaseCount;
   }
   /**
    * returns the agent sessions of the category
    */
   @Override
   public Vector getIds()
   {
      return threadList;
   }
   /**
    * returns the agent session data of the category
    */
   @Override
   public Vector getNames()
   {
      return entryList;
   }
   /**
    * Accumulates into executedCount; unlike start, pause and resume it takes no lock on state.
    */
   public void addProgress(long a_progress)
   {
      executedCount += a_progress;
   }
}
