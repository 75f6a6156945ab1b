/*
 * Runs one category of a test campaign across every agent assigned to it. The constructor loads
 * the agent list as XML from the database service, using an offline or a filtered query, and
 * creates one agent session data and one per-agent CategorySession3 for each agent. It also sums
 * the expected test case count. start, pause and resume change a shared CThreadState under its
 * lock and forward the same call to every per-agent session. start also launches the ticker and,
 * when this machine's agent is one of the agents, marks the session as started in the report
 * service.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// ==========================================
//  Runs the sessions of all the agents of a category
// ==========================================

public class CategorySession implements ListSource, IConstants, IConstantsThread,
                                        JobRunnable
{
  private final CampaignSession session;
  private final CategorySessionData category;
  private final boolean offline;
  
  private final Vector tests;
  private final Vector entries;
  private long totalTests;
  
  private long executedCount;
  
  private final int agentCount;
  private final Vector sessions;
  private final Vector agents;
  private final CampaignTicker ticker;
  
  private final CThreadState threadState;
  private final String name;
  private boolean mainSession = false;
  
  
  // --------------------
  //  constructor(s)
  // --------------------
  
  public CategorySession(CampaignSession session, CategorySessionData category)
  {
    CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", 
                                       "instantiating category session..."); 
    
    this.session      = session;
    this.category     = category;
    this.offline      = session.isOffline();
    this.name         = "[all categories]";
    this.tests        = category.getTests();
    this.entries      = category.getEntries();
    
    // The total is the sum of getTestCaseCount over each requirement node of the category's test
    // list; for example, two nodes with 3 and 5 cases give 8.
    this.totalTests = 0;
    Vector juncts = category.getTestList();
    CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", 
                                       "category nb tests    : " + juncts.size()); 
    for (int i = 0 ; i < juncts.size() ; i++)
      this.totalTests += ((RequirementNode) juncts.get(i)).getTestCaseCount();
    CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", 
                                       "category nb testcases: " + this.totalTests); 
    
    this.executedCount = 0;
    
    String data = "";
    // Offline sessions query agents by category id only; online sessions also pass the campaign
    // session's agent filter.
    if (offline)
      data = ServiceLocator.getDatabaseService().getCategoryAgentsOffline(""+category.getId());
    else
      data = ServiceLocator.getDatabaseService().getCategoryAgents(
          ""+category.getId(), session.getAgentFilter());
    Document doc = CXmlDocumentFactory.createXMLDoc(data);
    
    // Each "agent" child of the root must carry an id and a name attribute; a non-numeric id
    // throws NumberFormatException out of the constructor, since that parse sits outside the try
    // below.
    NodeList agentNodes = CXmlDocumentFactory.getNodeObjListFromXPath(
        doc.getFirstChild(), "agent");
    
    
    this.agentCount = agentNodes.getLength();
    this.agents = new Vector(this.agentCount);
    // agents and sessions are filled in the same order, so index i in getLabels and getIds refers
    // to the same agent.
    this.sessions = new Vector(this.agentCount);
    for (int i = 0 ; i < this.agentCount ; i++)
    {
      Node n = agentNodes.item(i);
      int id = Integer.parseInt(n.getAttributes().getNamedItem("id").getNodeValue());
      String name = n.getAttributes().getNamedItem("name").getNodeValue();
      
      Agent a = new Agent(id, name);
      
      AgentSessionData2 agentsess = new AgentSessionData2(a, category, 
          session.getSessionId(), session.getConfiguration());
      CategorySession3 cps = new CategorySession3(this, agentsess);
      
      this.agents.add(agentsess);
      this.sessions.add(cps);
      
      try
      {
        // The local agent id comes from AppContext when offline and from AppState otherwise; a
        // match makes this the main session, and only a main session tells the report service in
        // start that the session has begun.
        int editedAgentId = 
          (this.offline ? Integer.parseInt(AppContext.localAgentId) : 
                          Integer.parseInt(AppState.agentId));
        //  the agent of this machine is the one that updates the session status
        if (id == editedAgentId)
          this.mainSession = true;
      }
      catch (NumberFormatException nfe)
      {
        //  no valid local agent id: this is not the main session
      }
    }
    this.ticker = new CampaignTicker(this);
    
    session.addExecuted(this.executedCount);
    category.getCampaignData().addExecuted(this.executedCount);
    
    // The thread state starts at 1; start moves it to 2, and pause and resume switch it between 2
    // and 3.
    this.threadState = new CThreadState("thread "+this.name, (short) 1);
  }
  
  
  // --------------------
  //  methods
  // --------------------
  
  public void start()
  {
    CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", 
                                       "starting category "+this.name+"..."); 
    // Changing the state while holding the thread state's monitor lets notify wake a thread
    // waiting on that object; the per-agent starts and the ticker start also run under this lock.
    synchronized (this.threadState)
    {
      this.threadState.setState((short) 2);
      this.threadState.notify();
      
      //  start all the agents sessions
      for (int i = 0 ; i < this.agentCount ; i++)
        ((CategorySession3)this.sessions.get(i)).start();
      
      
      if (this.mainSession)
      {
        CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", 
            "starting the session for real: "+this.session.getSessionId()); 
        
        ServiceLocator.getReportService().setSessionStatus(
            this.session.getSessionId(), (short) 2);
      }
      
      //  start the ticker
      this.ticker.start();
    }
  }
  
  public void pause()
  {
    CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", 
                                       "pausing category "+this.name+"..."); 
    synchronized (this.threadState)
    {
      // Only a running state (2) can be paused; in any other state the call does nothing and is
      // not forwarded to the agents.
      if (this.threadState.getState() == 2)
      {
        this.threadState.setState((short) 3);
        this.threadState.notify();
        
        //  pause all the agents sessions
        for (int i = 0 ; i < this.agentCount ; i++)
          ((CategorySession3)this.sessions.get(i)).pause();
      }
    }
  }
  
  public void resume()
  {
    CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", 
                                       "resuming category "+this.name+"..."); 
    synchronized (this.threadState)
    {
      // Resume acts only from the paused state (3), so a second resume in a row is ignored.
      if (this.threadState.getState() == 3)
      {
        this.threadState.setState((short) 2);
        this.threadState.notify();
        
        //  resume all the agents sessions
        for (int i = 0 ; i < this.agentCount ; i++)
          ((CategorySession3)this.sessions.get(i)).resume();
      }
    }
  }
  
  //  ---------------------
  //  setter(s) / getter(s)
  //  ---------------------
  
  public CampaignSession getSession()
  {
    return this.session;
  }
  
  public CategorySessionData getCategory()
  {
    return this.category;
  }
  
  public CThreadState getThreadState()
  {
    return this.threadState;
  }
  
  public Vector getTests()
  {
    return this.tests;
  }
  
  public Vector getEntries()
  {
    return this.entries;
  }
  
  public long getTotalTests()
  {
    return this.totalTests;
  }
  
  @Override
  public Vector getIds()
  {
    return this.sessions;
  }
  
  @Override
  public Vector getLabels()
  {
    return this.agents;
  }

  /**
   * Adds the increment to the running count of executed test cases.
   */
  public void addExecuted(long increment)
  {
    this.executedCount += increment;
  }
}
