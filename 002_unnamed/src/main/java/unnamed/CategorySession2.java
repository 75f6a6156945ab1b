/*
 * Builds the run session for one test category. The constructor adds up the test cases of the
 * category's requirements, loads the agent list as XML from the database service, and creates one
 * AgentSessionData and one AgentSession per agent element. start, pause and resume change a shared
 * CThreadState while holding its lock, then forward the same call to every AgentSession. start
 * also sets the session status on the report service when one of the agents is the primary one,
 * and then starts the refresh timer. The agent sessions and their data are also served as the id
 * and label lists of ListSource.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CategorySession2
    implements ListSource, IConstants, IConstantsThread, PanelContract {

  private final GlobalSession owner;
  private final CategorySessionData2 category;
  private final boolean localMode;
  private final int categoryId;
  /**
   * Fixed after construction, for example two requirements with 3 and 5 test cases give 8.
   */
  private long totalTestCases;
  /**
   * Only grows through addProgress and is still zero while the constructor runs.
   */
  private long progress;
  private final int agentCount;
  private final Vector agentSessions;
  private final Vector agentTests;
  private final RefreshTimerHolder scheduler;
  private final CThreadState threadState;
  private final String categoryName;
  /**
   * Set when any agent id equals the configured primary id: AppContext.localAgentId in parallel
   * mode, otherwise AppState.languageCode.
   */
  private boolean primary = false;

  public CategorySession2(GlobalSession owner, CategorySessionData2 category) {
    CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "instantiating category session...");

    this.owner = owner;
    this.category = category;
    this.localMode = owner.isParallel();
    this.categoryName = category.getCategoryName();
    this.categoryId = category.getCategoryId();
    this.totalTestCases = 0;

    Vector tests = category.getTestExecutions();
    CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "category nb tests    : " + tests.size());
    for (int i = 0; i < tests.size(); i++) {
      // Every test execution must be a RequirementNode, or the cast throws and construction fails.
      RequirementNode requirement = (RequirementNode)tests.get(i);
      totalTestCases += requirement.getTestCaseCount();
    }
    CTraceUtils.trace((short) 3, true, "[sess fact     ]  ", "category nb testcases: " + totalTestCases);

    this.progress = 0;


    // Get the list of agents type and ids in the db
    String sql = "";
    // A parallel owner loads only the local agents; otherwise the agents assigned to this session
    // and the owner's description are loaded.
    if (localMode) {
      sql = ServiceLocator.getDatabaseService().loadLocalAgentsXml(category.getSessionId() + "");
    }
    else {
      // The assigned list of agents type and ids in the db
      sql = ServiceLocator.getDatabaseService().loadAgentsXml(category.getSessionId() + "", owner.getDescription());
    }

    // Takes the "agent" elements under the first child of the parsed document; each needs an id
    // and a name attribute.
    NodeList agentNodes = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(sql).getFirstChild(), "agent");
    this.agentCount = agentNodes.getLength();
    // Both vectors are filled in the same loop, so index i in agentTests and agentSessions refers
    // to the same agent.
    this.agentTests = new Vector(agentCount);
    this.agentSessions = new Vector(agentCount);
    int id;
    String name;
    for (int i = 0; i < agentCount; i++) {
      Node agent = agentNodes.item(i);
      // This parse sits outside the try, so a non-numeric agent id aborts the whole constructor.
      id = Integer.parseInt(agent.getAttributes().getNamedItem("id").getNodeValue());
      name = agent.getAttributes().getNamedItem("name").getNodeValue();
      Agent agentObj = new Agent(id, name);
      AgentSessionData agentTestsI = new AgentSessionData(agentObj, category, owner.getCount(), owner.isKeepOrder());
      AgentSession agentRun = new AgentSession(this, agentTestsI);

      agentTests.add(agentTestsI);
      agentSessions.add(agentRun);
      // Only the configured primary id is guarded: if it is not numeric the agent is just not
      // primary and the loop goes on.
      try {
        boolean isPrimary = false;
        if (localMode) {
          isPrimary = (id == Integer.parseInt(AppContext.localAgentId));
        }
        else {
          isPrimary = (id == Integer.parseInt(AppState.languageCode));
        }
        if (isPrimary) {
          this.primary = true;
        }
      }
      catch (NumberFormatException e) {
        // Unparsable id: ignored
      }
    }

    this.scheduler = new RefreshTimerHolder(this);

    owner.addElapsedTime(progress);
    category.getStats().setWaitTime(progress);

    // The state starts at 1; start moves it to 2, pause moves 2 to 3 and resume moves 3 back to 2.
    this.threadState = new CThreadState("thread " + this.categoryName, (short) 1);
  }

  public void start() {
    CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "starting category " + this.categoryName + "...");
    // notify must be called while holding the monitor of threadState, or it throws
    // IllegalMonitorStateException; the agents start under the same lock.
    synchronized (threadState) {
      this.threadState.setState((short) 2);
      this.threadState.notify();
      for (int i = 0; i < agentCount; i++) {
        ((AgentSession)agentSessions.get(i)).start();
      }
      // Only a category that holds the primary agent sets the owner's session status to 2.
      if (primary) {
        CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "starting the session for real: " + owner.getCount());
        ServiceLocator.getReportService().setSessionStatus(this.owner.getCount(), (short) 2);
      }
      scheduler.startTimer();
    }
  }

  public void pause() {
    CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "pausing category " + this.categoryName + "...");
    synchronized (threadState) {
      // From any state other than 2 nothing happens, so a pause before start or a second pause is
      // ignored.
      if (this.threadState.getState() == 2) {
        this.threadState.setState((short) 3);
        this.threadState.notify();
        for (int i = 0; i < agentCount; i++) {
          ((AgentSession)agentSessions.get(i)).pause();
        }
      }
    }
  }

  public void resume() {
    CTraceUtils.trace((short) 3, true, "[cat sess      ]  ", "resuming category " + this.categoryName + "...");
    synchronized (threadState) {
      // From any state other than 3 nothing happens, so resume never restarts a session that was
      // not paused.
      if (this.threadState.getState() == 3) {
        this.threadState.setState((short) 2);
        this.threadState.notify();
        for (int i = 0; i < agentCount; i++) {
          ((AgentSession)agentSessions.get(i)).resume();
        }
      }
    }
  }

  public GlobalSession getOwner() {
    return owner;
  }

  public CategorySessionData2 getCategory() {
    return category;
  }

  public CThreadState getThreadState() {
    return threadState;
  }

  public long getTotalTestCases() {
    return totalTestCases;
  }

  @Override
  public Vector getIds() {
    // Returns the live AgentSession vector, whose indexes match those of getLabels.
    return agentSessions;
  }

  @Override
  public Vector getLabels() {
    return agentTests;
  }

  /**
   * Not synchronized, unlike the state changes.
   */
  public void addProgress(long step) {
    this.progress += step;
  }
}
