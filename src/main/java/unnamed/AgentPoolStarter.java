/*
 * Background worker for the main frame: construct traces each stage of creating and starting the
 * pool and always returns null, and finished does nothing, so the owner gets no result back.
 */
package unnamed;

import com.zenrano.xcommon.thread.COldSwingWorker;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Background worker that starts one agent pool, chosen by SessionState.sessionFlags.
 */
class AgentPoolStarter extends COldSwingWorker {
	final AgentMainFrame owner;
	
	AgentPoolStarter (final AgentMainFrame owner_) {
		super();
		owner = owner_;
	}
	
	@Override
	public Object construct () {
        // Flag 1 builds an AgentRunner and runs its loop, and flag 2 builds and starts an
        // XmlRpcServerStarter; any other value starts nothing.
        switch (SessionState.sessionFlags) {
	        case 1:
	            CTraceUtils.trace((short) 3, true, "[main          ]  ", "creating standard agent pool...");
	            final AgentRunner agentRunner = new AgentRunner();
	            CTraceUtils.trace((short) 3, true, "[main          ]  ", "standard pool created");
	            // runAgentLoop is called directly, so the "started" trace appears only after it
	            // returns.
	            agentRunner.runAgentLoop();
	            CTraceUtils.trace((short) 3, true, "[main          ]  ", "standard pool started");
	            break;
	        case 2:
	            CTraceUtils.trace((short) 3, true, "[main          ]  ", "creating XML-RPC agent pool...");
	            final XmlRpcServerStarter xmlRpcAgent = new XmlRpcServerStarter();
	            CTraceUtils.trace((short) 3, true, "[main          ]  ", "XML-RPC pool created");
	            xmlRpcAgent.start();
	            CTraceUtils.trace((short) 3, true, "[main          ]  ", "XML-RPC pool started");
	            break;
	        default:
	            break;
        }
		return null;
	}

	@Override
	public void finished () {
		// empty implementation
	}
}
