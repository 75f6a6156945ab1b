/*
 * Abstract base for tasks a caller starts and stops, holding a progress value and status message
 * that subclasses update and callers read; construction logs a trace, then sets progress to 0 and
 * message to empty.
 */
package com.zenrano.xcommon.thread;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

public abstract class CThread
implements 
	IConstants
{
	public int progressValue;
	public String message;
	
	public abstract void start();

	public abstract void stop();

	public CThread()
	{
		CTraceUtils.trace((short) 3,
				true,
				"#thread        #  ",
				"constructing thread...");

		this.progressValue = 0;
		this.message = "";
	}

	public int getProgressValue()
	{
		return progressValue;
	}

	public void setProgressValue(int progressValue)
	{
		this.progressValue = progressValue;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}
}
