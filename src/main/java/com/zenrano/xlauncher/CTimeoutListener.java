/*
 * Polls every half second for a completion file written by another process, printing progress
 * dots, and returns 1 once the file exists or 2 when the timeout passes.
 */
package com.zenrano.xlauncher;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;

/**
 * watches the execution of the corresponding test
 */
public class CTimeoutListener implements IConstantsResults
{
    // trace
    final static String TRACE_HEADER = "    {timeout listen}  ";

    public static short waitForFile(File file, int timeoutSeconds)
    {
        int countWaitLine = 0;
        // Zero means wait practically forever; doubled, 2147483644 still fits in an int.
        if(timeoutSeconds == 0)
            timeoutSeconds = 1073741822;
        while(true)
        {
            if(countWaitLine > 0)
            {
                System.out.print(".");
                // A line break every 120 dots, about once a minute.
                if(countWaitLine % 120 == 0)
                	System.out.print("\n");
            }
            CUtils.sleep(500);
            if(file.exists())
            {
            	System.out.print("\n");
                return (short) 1;
            }
            // polled every 500 ms, so two checks per second
            if(countWaitLine > (timeoutSeconds * 2))
                return (short) 2;
            countWaitLine ++;
        }
    }
}
