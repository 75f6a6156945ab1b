/*
 * Checks the shell launcher on bash scripts that log a tagged verdict to log.txt and then touch
 * test_completed.txt. The first test waits asynchronously with a 20-second timeout; the second
 * sets the synchronous executable flag, and the logged failure must still give result 2.
 */
package com.zenrano.xlauncher;

import static com.zenrano.xlauncher.LauncherHarness.assertResult;
import static com.zenrano.xlauncher.LauncherHarness.write;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShellLauncherJarTest
{
  /** A test script checks a sum, logs its verdict in log.txt, then flags completion. */
  private static String script(int expected)
  {
    // $((2 + 2)) is 4, so script(4) logs [Success] and script(5) logs [Failure]; $1 is the first
    // argument from the launcher.
    return "#!/bin/bash\necho \"[Log] started with $1\" > log.txt\n"
           + "if [ $((2 + 2)) -eq " + expected + " ]; then echo '[Success] 2 + 2 = " + expected + "' >> log.txt;"
           + " else echo '[Failure] 2 + 2 is not " + expected + "' >> log.txt; fi\ntouch test_completed.txt\n";
  }

  @Test
  void runsPassingAndFailingScripts(@TempDir Path root) throws Exception
  {
    // write makes these files executable because their content starts with "#!".
    write(root, "Calc/Good.sh", script(4));
    write(root, "Calc/Bad.sh", script(5));
    LauncherHarness agent = new LauncherHarness("shell", "General/Test root path=" + root,
                                                "General/Asynchronous timeout (in seconds)=20");
    // The first argument the script receives is /testcaseIndex=1.
    assertResult(1, agent.run("Calc", "Good", "tc1"), "started with /testcaseIndex=1", "2 + 2 = 4");
    assertResult(2, agent.run("Calc", "Bad", "tc1"), "2 + 2 is not 5");
    agent.terminate();
  }

  @Test
  void synchronousScriptLoggingAFailureFails(@TempDir Path root) throws Exception
  {
    write(root, "Calc/Bad.sh", script(5));
    LauncherHarness agent = new LauncherHarness("shell", "General/Test root path=" + root,
                                                "General/Synchronous executable=1");
    assertResult(2, agent.run("Calc", "Bad", "tc1"), "2 + 2 is not 5");
    agent.terminate();
  }
}
