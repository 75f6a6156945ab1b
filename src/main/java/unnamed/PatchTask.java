/*
 * Runs schema patching as a CThread by handing the work to a PatchWorker. start creates and
 * executes a new worker and keeps it so that stop can cancel it. The worker receives this task,
 * whose thread state and patch mode are public fields.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

public class PatchTask extends CThread implements IConstantsThread, AppConstants {
	private CSwingWorker m_swingWorker;
	public CThreadState m_threadState;
	public int m_nPatchMode;

	public PatchTask(CThreadState state, int nPatchMode) {
		CTraceUtils.trace((short) 3, true, "#thread filter #  ", "constructing schema patching thread...");

		// initialize thread parameters
		this.message = "constructing thread...";
		this.m_threadState = state;
		this.m_nPatchMode = nPatchMode;
	}

	@Override
	public void stop() {
		// Before the first start no worker exists, so stop does nothing.
		if (m_swingWorker != null) {
			m_swingWorker.cancel(true);
		}
	}

	@Override
	public void start() {
		CTraceUtils.trace((short) 1, true, "#thread filter #  ", "starting schema patching thread...");

		// start worker
		this.message = "starting patching...";
		PatchWorker patchWorker = new PatchWorker(this, this);
		// Each start replaces the stored worker, so stop cancels only the latest one.
		m_swingWorker = patchWorker;
		patchWorker.execute();
	}
}
