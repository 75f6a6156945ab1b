/*
 * Checks the testcomplete launcher on a project folder holding Python item scripts and two .mds
 * suites, pass and fail, named by the test case. The pass suite must give result 1 with no
 * attachments. The fail suite must give result 2 and attach a log whose name starts with TC7Log.
 */
package com.zenrano.xlauncher;

import static com.zenrano.xlauncher.LauncherHarness.assertResult;
import static com.zenrano.xlauncher.LauncherHarness.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestcompleteLauncherJarTest
{
  @Test
  void runsPassingAndFailingProjectSuites(@TempDir Path root) throws Exception
  {
    // open.py asserts that pass.mds exists beside it, so it passes; save.py fails because
    // missing.txt is never written.
    write(root, "Desktop/Notepad/open.py", "import os\nassert os.path.isfile('pass.mds')\n");
    write(root, "Desktop/Notepad/save.py", "import os\nassert os.path.isfile('missing.txt'), 'missing.txt not saved'\n");
    write(root, "Desktop/Notepad/pass.mds", "<ProjectSuite><TestItem name=\"open\" script=\"open.py\"/></ProjectSuite>");
    write(root, "Desktop/Notepad/fail.mds", "<ProjectSuite><TestItem name=\"open\" script=\"open.py\"/>"
                                            + "<TestItem name=\"save\" script=\"save.py\"/></ProjectSuite>");
    LauncherHarness agent = new LauncherHarness("testcomplete", "General/Test root path=" + root,
                                                "TestComplete/TestComplete install path=" + new File("stubs/testcomplete").getAbsolutePath(),
                                                "TestComplete/TestComplete log directory path=" + root.resolve("Desktop/Notepad/Log"));
    assertResult(1, agent.run("Desktop", "Notepad", "pass"), "Test execution ended.");
    assertEquals(0, agent.attachments.size());
    assertResult(2, agent.run("Desktop", "Notepad", "fail"), "See logfile in attachment!");
    // get(0) assumes at least one attachment; if there is none, it throws instead of the assertion
    // reporting the list.
    assertTrue(agent.attachments.get(0).startsWith("TC7Log"), agent.attachments.toString());
    agent.terminate();
  }
}
