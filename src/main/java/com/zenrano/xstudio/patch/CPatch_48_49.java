/*
 * Applies database patch 48-49 by passing the thread given through setThread on to
 * CPatch_MoveAllEmbeddedImagesToRootFolder and returning that patch's result.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import unnamed.AppConstants;
import unnamed.ThreadJob;

public class CPatch_48_49 implements AppConstants, ThreadJob {

    CThread thread;

    public CPatch_48_49() {
    }

    @Override
    public void setThread(CThread thread) {
        this.thread = thread;
    }

    @Override
    public int apply() {
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "applying DB patch 48-49...");

        CPatch_MoveAllEmbeddedImagesToRootFolder patch = new CPatch_MoveAllEmbeddedImagesToRootFolder();
        // setThread must be called before apply for the thread to reach the image patch; if it was
        // not called, null is passed on.
        patch.setThread(this.thread);
        return patch.apply();
    }
}
