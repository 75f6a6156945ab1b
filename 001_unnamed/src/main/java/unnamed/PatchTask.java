package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Runs the data patch from one schema version to the next through a PatchWorker, reporting its progress
 * through message and the shared thread state.
 */
public class PatchTask extends CThread implements IConstantsThread, AppConstants {
	private CSwingWorker worker;
	public final CThreadState state;
	/** The version patched from. */
	public final int version;

	public PatchTask(CThreadState state, int version) {
		CTraceUtils.trace((short) 3, true, "#thread filter #  ", "constructing schema patching thread...");
		this.message = "constructing thread...";
		this.state = state;
		this.version = version;
	}

	@Override
	public void stop() {
		worker.cancel(true);
	}

	@Override
	public void start() {
		CTraceUtils.trace((short) 1, true, "#thread filter #  ", "starting schema patching thread...");
		this.message = "starting patching...";
		// a SwingWorker runs only once
		worker = new PatchWorker(this, this);
		worker.execute();
	}
}
