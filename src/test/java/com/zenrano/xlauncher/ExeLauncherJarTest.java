/*
 * Runs two generated bash programs named .exe through the "exe" launcher and checks that one
 * passes and one fails.
 */
package com.zenrano.xlauncher;

import static com.zenrano.xlauncher.LauncherHarness.assertResult;
import static com.zenrano.xlauncher.LauncherHarness.write;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExeLauncherJarTest
{
  /** An executable test checks that a file it writes reads back, logs the verdict, then flags completion. */
  private static String program(String readBack)
  {
    // Both programs write hello, so Good (expecting hello) logs success and Bad (expecting bye)
    // logs failure; test_completed.txt is touched either way.
    return "#!/bin/bash\necho hello > out.tmp\n"
           + "if [ \"$(cat out.tmp)\" = '" + readBack + "' ]; then echo '[Success] read back " + readBack + "' > log.txt;"
           + " else echo \"[Failure] read back $(cat out.tmp)\" > log.txt; fi\ntouch test_completed.txt\n";
  }

  @Test
  void runsPassingAndFailingExecutables(@TempDir Path root) throws Exception
  {
    write(root, "Files/Good.exe", program("hello"));
    write(root, "Files/Bad.exe", program("bye"));
    LauncherHarness agent = new LauncherHarness("exe", "General/Test root path=" + root,
                                                "General/Asynchronous timeout (in seconds)=20");
    assertResult(1, agent.run("Files", "Good", "tc1"), "read back hello");
    // The failure log prints what was read, so it also contains read back hello.
    assertResult(2, agent.run("Files", "Bad", "tc1"), "read back hello");
    agent.terminate();
  }
}
