/*
 * Starts the subagent. main sets the session flags to 2 and sessionId, which the usage text calls
 * the listening port, to 8282 by default. An optional --port pair overrides that value, and then
 * the no-argument main is called. Any other argument shape prints the usage text and exits with
 * status 1.
 */
package com.zenrano.xstudio_agent.gui.xml_rpc;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import unnamed.GenerateTestPanelContract;
import unnamed.MainApp;
import unnamed.SessionState;

public class CAgentXmlRpcMain extends MainApp implements IConstants, IConstantsThread, GenerateTestPanelContract {

	public static void main(String a_args[]) {
		CTraceUtils.trace((short) 3, true, "[main          ]  ", "constructing subagent main...");

		SessionState.sessionFlags=2;
		
		SessionState.sessionId=8282;
				
		// No arguments keep 8282. Otherwise exactly two are accepted and the first must be --port.
		// For example, --port 9000 sets 9000, while --port alone or with a third argument exits.
		if (a_args.length>0) {
			if (a_args[0].equals("--port")) {
				if (a_args.length==2) {
					try {
						SessionState.sessionId=Integer.parseInt(a_args[1]);
					} catch (NumberFormatException e) {
 			        	CTraceUtils.trace((short) 1, true, "[main          ]  ", "Port "+a_args[1]+" is not a valid listening port!");
						printUsage();
				        System.exit(1);
					}						
				} else {
		        	CTraceUtils.trace((short) 1, true, "[main          ]  ", "Not enough arguments!");
					printUsage();
			        System.exit(1);
				}
			} else {
	        	CTraceUtils.trace((short) 1, true, "[main          ]  ", "Unrecognized option: " + a_args[0]);
				printUsage();
		        System.exit(1);
			}			
		}
		
		// Reached only when the arguments were absent or valid.
		main();		
	}
	
	/**
	 * Prints usage.
	 */
	private static void printUsage() {
 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "Usage: xsubagent.exe");
 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "");
 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "Option:");
 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "  [--port <listening port>]");
 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "");
 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "(by default, the listening port is set to 8282)");
	}
}
