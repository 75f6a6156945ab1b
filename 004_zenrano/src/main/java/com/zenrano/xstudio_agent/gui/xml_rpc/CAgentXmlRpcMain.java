/*
 * Starts the agent in XML-RPC subagent mode. It sets the AgentSettings mode to 2 and the listening
 * port to 8282, optionally overrides the port from the command line, and then calls
 * AgentBase.main(). Only the exact form "--port <n>" is accepted; anything else prints usage and
 * exits with status 1.
 */
package com.zenrano.xstudio_agent.gui.xml_rpc;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import unnamed.AgentBase;
import unnamed.AgentSettings;
import unnamed.IAgentMain;

public class CAgentXmlRpcMain extends AgentBase implements IConstants, IConstantsThread, IAgentMain
{
  /**
   * With no arguments the port stays 8282 and "--port 9000" sets 9000. "--port" alone, or "--port
   * 9000 extra", fails the check for exactly 2 arguments and exits.
   */
  public static void main(String[] arguments)
  {
    CTraceUtils.trace((short)3, true, "[main          ]  ", "constructing subagent main...");

    // set global settings (XML-RPC subagent mode, default listening port)
    AgentSettings.mode		  = 2;
    AgentSettings.port		  = 8282;

    // parsing arguments
    if (arguments.length > 0)
    {
      if (arguments[0].equals("--port"))
      {
	if (arguments.length == 2)
	{
	  try
	  {
	    // A non-numeric value such as "abc" is reported with the offending text, and the process
	    // exits before the agent starts.
	    AgentSettings.port = Integer.parseInt(arguments[1]);
	  }
	  catch (NumberFormatException nfe)
	  {
	    CTraceUtils.trace((short)1, true, "[main          ]  ", "Port "+ arguments[1] +" is not a valid listening port!");
	    showUsage();
	    System.exit(1);
	  }
	}
	else
	{
	  CTraceUtils.trace((short)1, true, "[main          ]  ", "Not enough arguments!");
	  showUsage();
	  System.exit(1);
	}
      }
      else // unknown argument
      {
	// Any first argument other than "--port" is rejected, including the standard agent's
	// "--alias".
	CTraceUtils.trace((short)1, true, "[main          ]  ", "Unrecognized option: "+ arguments[0]);
	showUsage();
	System.exit(1);
      }
    }

    // start agent
    AgentBase.main();
  }

  private static void showUsage()
  {
    CTraceUtils.trace((short)3, true, "[main          ]  ", "Usage: xsubagent.exe");
    CTraceUtils.trace((short)3, true, "[main          ]  ", "");
    CTraceUtils.trace((short)3, true, "[main          ]  ", "Option:");
    CTraceUtils.trace((short)3, true, "[main          ]  ", "  [--port <listening port>]");
    CTraceUtils.trace((short)3, true, "[main          ]  ", "");
    CTraceUtils.trace((short)3, true, "[main          ]  ", "(by default, the listening port is set to 8282)");
  }
}////////// end: class
