/*
 * A CThread whose start creates a ProtocolWorker bound to this thread and runs it, updating the
 * status message, and whose stop cancels that worker. stop relies on start having run first, since
 * the worker is created only there.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

public class ProtocolThread extends CThread implements AppConstants, IConstantsThread, DisplayLevelsConstants {

    private CSwingWorker worker;

    public ProtocolThread() {

        CTraceUtils.trace((short) 3, true, "#thread protoc.#  ", "constructing protocol thread...");

        super.message = "constructing thread...";
    }


    @Override
    public void stop() {

        this.worker.cancel(true);
    }

    @Override
    public void start() {

        CTraceUtils.trace((short) 3, true, "#thread protoc.#  ", "starting ads thread...");

        super.message = "starting protocol handler...";

        this.worker = new ProtocolWorker(this);
        worker.execute();
    }
}
