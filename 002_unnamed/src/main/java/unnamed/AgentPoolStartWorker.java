/*
 * Starts one agent pool chosen by AppState.viewMode: value 1 creates an AgentJobRunner and runs
 * its agent loop, value 2 creates an XmlRpcServerStarter and starts its XML-RPC server, and any
 * other value starts nothing. All the work happens in construct, which always returns null, and
 * finished does nothing afterwards.
 */
package unnamed;

import com.zenrano.xcommon.thread.COldSwingWorker;
import com.zenrano.xcommon.utils.CTraceUtils;

class AgentPoolStartWorker extends COldSwingWorker {

    final MainFrame2 owner;

    AgentPoolStartWorker(MainFrame2 owner) {
        super();
        this.owner = owner;
    }


    @Override
    public Object construct() {
        switch (AppState.viewMode) {
            case 1:
                CTraceUtils.trace((short) 3, true, "[main          ]  ", "creating standard agent pool...");
                AgentJobRunner runner = new AgentJobRunner();
                CTraceUtils.trace((short) 3, true, "[main          ]  ", "standard pool created");
                // The "started" trace below is written only after runAgentLoop returns, because
                // the call runs inside this same method.
                runner.runAgentLoop();
                CTraceUtils.trace((short) 3, true, "[main          ]  ", "standard pool started");
                break;
            case 2:
                CTraceUtils.trace((short) 3, true, "[main          ]  ", "creating XML-RPC agent pool...");
                XmlRpcServerStarter starter = new XmlRpcServerStarter();
                CTraceUtils.trace((short) 3, true, "[main          ]  ", "XML-RPC pool created");
                starter.startXmlRpcServer();
                CTraceUtils.trace((short) 3, true, "[main          ]  ", "XML-RPC pool started");
                break;
        }
        return null;
    }

    @Override
    public void finished() {
    }
}
