/*
 * Runs an import on a background worker. The constructor keeps the thread state and the XML import
 * node, and converts AppContext's selected id strings to integers. start hands this object to a
 * new TestImportWorker2 and executes it, and stop cancels that worker.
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

public class ImportThread4 extends CThread implements  IConstantsThread, AppConstants {
	public CThreadState state;
	private CSwingWorker worker;
	public Node importNode;
	final Vector selectedIds;
	
	
	public ImportThread4(CThreadState state, Node importNode) {		
		super();
		CTraceUtils.trace((short) 3, true, "#thread import #  ", "constructing importing thread...");
		message = "constructing thread...";
		this.state = state;
		this.importNode = importNode;
		this.selectedIds=CConversionUtils.vectorStringToVectorInt(AppContext.selectedIdList);
	}
	
	
    @Override
    public void stop() {
    	// Works only after start, because start is what creates the worker.
    	worker.cancel(true);    	
    }

    @Override
    public void start() {
    	CTraceUtils.trace((short) 3, true, "#thread import #  ", "starting importing thread...");
		message = "starting importing...";
		worker = new TestImportWorker2(this);
		worker.execute();
    }
    
}
