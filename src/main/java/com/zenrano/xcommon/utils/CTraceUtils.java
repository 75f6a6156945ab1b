/*
 * Prints one log line when logging is enabled. The line holds a level marker, the current log
 * time, the prefix and the message.
 */
package com.zenrano.xcommon.utils;

import com.zenrano.xcommon.IConstantsLog;

public class CTraceUtils implements IConstantsLog {
	public static void trace(short level, boolean enableLog, String msg) {
		// Uses an empty prefix.
		trace(level, enableLog, "", msg);
	}	
	
	public static void trace(short level, boolean enableLog, String prefix, String message) {
		StringBuffer msg=new StringBuffer();

		// levels above 3 are never printed
		if(enableLog && (level<=3))
		{
			if(level == 1)
			{
				msg.append("!!! ");
			}
			else if(level == 2)
			{
				msg.append("*** ");
			}
			else
			{
				// Level 3, and also 0 or negative levels, which pass the level<=3 check, get four
				// spaces and go to standard output.
				msg.append("    ");
			}
			String curTime=CCalendarUtils.getCurrentLogTime();
			msg.append("{" + curTime + "} ");
			msg.append(prefix);
			msg.append(message + "\n");
			// levels 1 and 2 go to the error stream
			if((level==1) || (level==2))
			{
				System.err.print(msg.toString());
			}
			else
			{
				System.out.print(msg.toString());
			}
		}
	}
}
