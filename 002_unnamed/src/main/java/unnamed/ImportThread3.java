/*
 * Thread wrapper for an import. The constructor stores the thread state, the XML node to import
 * and the session ids converted from AppContext.sessionIdList. start then runs an ImportWorker
 * built from this object as a Swing worker.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import org.w3c.dom.Node;

public class ImportThread3 extends CThread implements IConstantsThread, AppConstants {

	private CSwingWorker worker;               //the swingworker executing the thread
	public CThreadState state;      //thread state
	public Node importNode;
	final Vector sessionIds;

	public ImportThread3 (CThreadState state_use, Node node_use) {
		CTraceUtils.trace((short) 3, true, "#thread import #  ", "constructing importing thread...");
		message = "constructing thread...";
		this.state = state_use;
		this.importNode = node_use;
		sessionIds=CConversionUtils.vectorStringToVectorInt(AppContext.sessionIdList);
	}

	/**
	 * Valid only after start, because worker is assigned there; cancel(true) asks the running
	 * worker to interrupt.
	 */
	@Override
	public void stop () {
		worker.cancel(true);
	}

	@Override
	public void start () {
		CTraceUtils.trace((short) 3, true, "#thread import #  ", "starting importing thread...");
		message = "starting importing...";
		worker = new ImportWorker (this);
		worker.execute();
	}
}
