/*
 * Starts the standard agent. main sets the shared session flags to 1 and reads the optional
 * --alias and --poolDelay pairs from the command line into SessionState. It then logs the values
 * and hands over to the no-argument main. An unknown option, a non-integer delay, or an option
 * with no value prints the usage text and exits with status 1.
 */
package com.zenrano.xstudio_agent.gui.standard;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import unnamed.DisplayLevelsConstants;
import unnamed.GenerateTestPanelContract;
import unnamed.MainApp;
import unnamed.SessionState;

public class CAgentStandardMain extends MainApp implements IConstants, IConstantsStyle, IConstantsThread, DisplayLevelsConstants, GenerateTestPanelContract {

	public static void main(String a_args[]) {
		CTraceUtils.trace((short) 3, true, "[main          ]  ", "constructing agent main...");

		SessionState.sessionFlags=1;

		CTraceUtils.trace((short) 3, true, "[main          ]  ", "parsing arguments...");
		// Declared outside the try so the catch blocks can name the option that failed.
		String l_current_key="";
		try {
			int l_i = 0;
			// Each recognised option uses two slots, key then value. For example, --alias A
			// --poolDelay 5 moves the index through 0, 2 and 4. An option given last with no value
			// makes a_args[l_i+1] throw ArrayIndexOutOfBoundsException, which is caught below.
			while(l_i <a_args.length) {
				l_current_key = a_args[l_i];
				if (l_current_key.equals("--alias")) {
			 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "> reading alias...");
					SessionState.sessionLabel=a_args[l_i+1];
					l_i += 2;
				} else if (l_current_key.equals("--poolDelay")) {
			 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "> reading poolDelay...");
					// parseInt throws NumberFormatException on a value such as "5s", which the
					// catch below turns into an exit.
					SessionState.timeoutSeconds=Integer.parseInt(a_args[l_i+1]);
					l_i += 2;
				} else {
		        	CTraceUtils.trace((short) 1, true, "[main          ]  ", "incorrect argument: "+l_current_key);
					printUsage();
			        System.exit(1);						
				}
			}
		} catch (NumberFormatException e) {
        	CTraceUtils.trace((short) 1, true, "[main          ]  ", "value of "+l_current_key+" is not an integer");
			printUsage();
	        System.exit(1);			
		} catch (ArrayIndexOutOfBoundsException e) {
        	CTraceUtils.trace((short) 1, true, "[main          ]  ", "incorrect number of arguments");
			printUsage();
	        System.exit(1);			
		}


 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "------------------------------------------------");
 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "alias     : "+SessionState.sessionLabel);
 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "poolDelay : "+SessionState.timeoutSeconds);
 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "------------------------------------------------");

		// Reached only when every argument was accepted, because each error path exits first.
		main();		
	}
	
	/**
	 * Prints usage.
	 */
	private static void printUsage() {
 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "Usage: xagent.exe");
 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "");
 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "Option:");
 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "  [--alias     <alias>]");
 		CTraceUtils.trace((short) 3, true, "[main          ]  ", "  [--poolDelay <delay>] (given in seconds)");
	}
}
