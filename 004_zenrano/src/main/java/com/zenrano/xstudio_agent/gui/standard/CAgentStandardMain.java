/*
 * Starts the agent in standard mode from the command line. It sets the shared AgentSettings mode
 * to 1, reads the options into AgentSettings, traces the resulting values and then hands control
 * to AgentBase.main(). Options come as name/value pairs, so the parser moves two positions for
 * each recognized option. An unknown option, a missing value or a non-integer delay prints the
 * usage text and exits the process with status 1 before the agent starts.
 */
package com.zenrano.xstudio_agent.gui.standard;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import unnamed.AgentBase;
import unnamed.AgentSettings;
import unnamed.IAgentMain;
import unnamed.IAgentStartable;

public class CAgentStandardMain extends AgentBase implements IConstants, IConstantsStyle, IConstantsThread, IAgentStartable, IAgentMain
{
/**
 * Walks args with a manual index because each option uses two slots, itself and its value; for
 * "--alias lab1 --poolDelay 30" the index goes 0, 2, 4 and stops at the length 4.
 */
public static void main(String[] args)
{
  int argCount = 0;
  String arg = "";

  CTraceUtils.trace((short)3, true, "[main          ]  ", "constructing agent main...");

  // set global settings (standard agent mode)
  AgentSettings.mode		  = 1;

  // parsing arguments
  CTraceUtils.trace((short)3, true, "[main          ]  ", "parsing arguments...");

  try
  {
  while (argCount < args.length)
  {
    arg = args[argCount];
    if (arg.equals("--alias"))
    {
      CTraceUtils.trace((short)3, true, "[main          ]  ", "> reading alias...");
      // If "--alias" is the last argument, args[argCount+1] throws ArrayIndexOutOfBoundsException,
      // and the catch below turns that into the "incorrect number of arguments" exit.
      AgentSettings.alias = args[argCount+1];
      argCount += 2;
    }
    else if (arg.equals("--poolDelay"))
    {
      CTraceUtils.trace((short)3, true, "[main          ]  ", "> reading poolDelay...");
      // A non-numeric value such as "--poolDelay ten" raises NumberFormatException; arg still
      // holds "--poolDelay" at that point, so the message names the option rather than the value.
      AgentSettings.poolDelay = Integer.parseInt(args[argCount+1]);
      argCount += 2;
    }
    else // unknown argument
    {
      CTraceUtils.trace((short)1, true, "[main          ]  ", "incorrect argument: "+ arg);
      // Exits at once, so no argument after the unknown one is examined.
      showUsage();
      System.exit(1);
    }
  }
  }
  catch (NumberFormatException nfe)
  {
    CTraceUtils.trace((short)1, true, "[main          ]  ", "value of "+ arg +" is not an integer");
    showUsage();
    System.exit(1);
  }
  catch (ArrayIndexOutOfBoundsException aiobe)
  {
    CTraceUtils.trace((short)1, true, "[main          ]  ", "incorrect number of arguments");
    showUsage();
    System.exit(1);
  }

  // Echoes the final values, which are whatever AgentSettings already held when an option was not
  // given.
  CTraceUtils.trace((short)3, true, "[main          ]  ", "------------------------------------------------");
  CTraceUtils.trace((short)3, true, "[main          ]  ", "alias     : "+ AgentSettings.alias);
  CTraceUtils.trace((short)3, true, "[main          ]  ", "poolDelay : "+ AgentSettings.poolDelay);
  CTraceUtils.trace((short)3, true, "[main          ]  ", "------------------------------------------------");

  // start agent
  AgentBase.main();
}

/**
 * Printed at trace level 3, the same level used for normal progress messages.
 */
private static void showUsage()
{
  CTraceUtils.trace((short)3, true, "[main          ]  ", "Usage: xagent.exe");
  CTraceUtils.trace((short)3, true, "[main          ]  ", "");
  CTraceUtils.trace((short)3, true, "[main          ]  ", "Option:");
  CTraceUtils.trace((short)3, true, "[main          ]  ", 	     "  [--alias     <alias>]");
  CTraceUtils.trace((short)3, true, "[main          ]  ", 	     "  [--poolDelay <delay>] (given in seconds)");
}

}////////// end: class
