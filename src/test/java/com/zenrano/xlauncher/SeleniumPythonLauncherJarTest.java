/*
 * Checks the selenium_python launcher on two unittest scripts that differ only in the expected
 * string, with a python folder whose python entry links to python3 from the PATH, the server jar
 * from target/stubs and the running JVM's home. Good must give result 1 with unittest's "Ran 1
 * test"; Bad must give 2 with unittest's failure lines.
 */
package com.zenrano.xlauncher;

import static com.zenrano.xlauncher.LauncherHarness.assertResult;
import static com.zenrano.xlauncher.LauncherHarness.folderOf;
import static com.zenrano.xlauncher.LauncherHarness.write;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SeleniumPythonLauncherJarTest
{
  private static String unitTest(String expected)
  {
    // 'selenium'.capitalize() is 'Selenium', so "Selenium" passes and "SELENIUM" fails; the
    // __main__ guard runs unittest when the file is executed as a script.
    return "import unittest\nclass Title(unittest.TestCase):\n    def test_title(self):\n"
           + "        self.assertEqual('selenium'.capitalize(), '" + expected + "')\n"
           + "if __name__ == '__main__':\n    unittest.main()\n";
  }

  @Test
  void runsPassingAndFailingScripts(@TempDir Path root) throws Exception
  {
    write(root, "Suite/Good.py", unitTest("Selenium"));
    write(root, "Suite/Bad.py", unitTest("SELENIUM"));
    // the launcher calls <Python install path>/python
    Files.createDirectories(root.resolve("python"));
    // The link gives the launcher a program named python inside the configured folder, resolved to
    // the python3 found on the PATH.
    Files.createSymbolicLink(root.resolve("python/python"), new File(folderOf("python3"), "python3").toPath());
    LauncherHarness agent = new LauncherHarness("selenium_python", "General/Test root path=" + root,
                                                "Selenium - Python/Python install path=" + root.resolve("python"),
                                                "Selenium - Python/Server JAR path=" + new File("target/stubs/selenium-server.jar").getAbsolutePath(),
                                                "Selenium - Python/Server options=-port 0",
                                                "Java/Java install path=" + System.getProperty("java.home"));
    assertResult(1, agent.run("Suite", "Good", "tc1"), "Ran 1 test");
    // Both texts come from unittest's report: the failing method's header and the summary line.
    assertResult(2, agent.run("Suite", "Bad", "tc1"), "FAIL: test_title", "FAILED (failures=1)");
    agent.terminate();
  }
}
