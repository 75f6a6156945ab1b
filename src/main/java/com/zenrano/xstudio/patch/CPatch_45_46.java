/*
 * Applies database patch 45-46 by logging the step and handing all the work to
 * CPatch_AutoCorrectCoverage, returning its result as the patch's own result code.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import unnamed.AppConstants;
import unnamed.ThreadJob;

/** This patch auto corrects the coverage.
 */
public class CPatch_45_46 implements AppConstants, ThreadJob {

    public CPatch_45_46() {
    }

    @Override
    public void setThread(CThread thread) {
    }

    @Override
    public int apply() {
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "applying DB patch 45-46...");
        return new CPatch_AutoCorrectCoverage().apply();
    }
}
