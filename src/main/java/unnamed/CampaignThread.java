/*
 * Holds the settings for one test campaign run. The constructor reads the project, category and
 * user context of the given InstanceSession once and copies them into final fields. start() then
 * passes this object to a new DataLoadWorker, which does the run. stopped and paused are plain
 * mutable fields. stop() does nothing, so isStopped returns whatever stopped was last set to,
 * which is false until then.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.net.URL;
import java.util.HashMap;

public class CampaignThread extends CThread implements IConstantsResults, IConstantsThread, GenerateTestPanelContract {
  
 final InstanceSession campaign;
 final SingleCategoryInstanceSessionData sessionContext;
 final SingleCategoryGlobalSession project;
 final boolean debugMode;
 final URL url;
 final int pauseTimeout, retryCount, testcaseCount;
 final String sutName;
 final int agentLimit, agentTotal, repeatCount, startOffset, endOffset;
 final short priority;

 HashMap agentResults, agentStates;
 private final String threadLabel;

 boolean stopped = false;
 boolean paused  = false;
 NamePair statusSink;

 public CampaignThread(InstanceSession campaignContext){
    campaign = campaignContext;

    // Builds a label of the form "project -> category title -> user context size", for example "P1
    // -> Login -> 5". Within this class it is used only in the trace below.
    threadLabel = 	campaign.getSessionContext().getAgent().getProject().getFormValue() + " -> "
    							  + campaign.getSessionContext().getAgent().getCategory().getTitle() + " -> "
    							  + campaign.getUserContext().getSize();
    CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", ">>> Instanciating a new thread for "+threadLabel);

		project       = campaign.getSessionContext().getAgent().getProject();
		debugMode     = campaign.getSessionContext().getAgent().getProject().isAutoStart();
		// paused starts with the project's isDebug value, so a campaign can begin in the paused
		// state.
		paused        = campaign.getSessionContext().getAgent().getProject().isDebug();
		url           = campaign.getSessionContext().getAgent().getProject().getEndpoint();
		pauseTimeout  = project.getOnParentFailed();
		retryCount    = project.getOnParentUnknown();
		testcaseCount = campaign.getSessionContext().getAgent().getProject().getNodeCount();
		sutName       = campaign.getSessionContext().getAgent().getCategory().getCategoryPath();	
		agentLimit    = campaign.getSessionContext().getAgent().getCategory().getCount();
		// agentTotal is the number of rows in the session context. agentLimit is the category's
		// own count, read separately.
		agentTotal    = campaign.getSessionContext().getRows().size();
		sessionContext= campaign.getUserContext();
		repeatCount   = sessionContext.getSessionData().getId();
		startOffset   = sessionContext.getOffset();
		// endOffset is the user context size, the same value that ends threadLabel.
		endOffset     = sessionContext.getSize();;
		priority      = sessionContext.getType();                	     
	
  }

 public void stop(){}
 
 public void start(){
   CTraceUtils.trace((short) 3, true, "#cat ses thread#  ", "starting test campaign thread...");
   // Each call creates and starts a new worker; nothing here stops a second call from running a
   // second worker.
   DataLoadWorker worker = new DataLoadWorker(this);
   worker.start();
 }

 public boolean isStopped(){
     return stopped;
   }

 } //end of CampaignThread class
