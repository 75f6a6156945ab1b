/*
 * Configures the selenium_dotnet launcher with a test root holding Shop.dll, a Java home, the
 * server jar from target/stubs with options "-port 0", .NET version 2.0 and the console under
 * stubs/nunit. Two fixtures are run by test name, one passing and one failing, and the results 1
 * and 2 are checked with the console's summary text.
 */
package com.zenrano.xlauncher;

import static com.zenrano.xlauncher.LauncherHarness.assertResult;
import static com.zenrano.xlauncher.LauncherHarness.write;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SeleniumDotnetLauncherJarTest
{
  @Test
  void runsPassingAndFailingFixtures(@TempDir Path root) throws Exception
  {
    // the stand-in NUnit console takes a Python file of unittest fixtures for the assembly
    write(root, "Shop.dll", "import unittest\n"
                            + "class LoginTests(unittest.TestCase):\n    def test_name(self):\n        self.assertEqual('alice'.title(), 'Alice')\n"
                            + "class CartTests(unittest.TestCase):\n    def test_total(self):\n        self.assertEqual(sum([3, 4]), 8)\n");
    LauncherHarness agent = new LauncherHarness("selenium_dotnet", "General/Test root path=" + root,
                                                "General/Assembly dll=Shop.dll",
                                                "Selenium - .NET/Java install path=" + System.getProperty("java.home"),
                                                "Selenium - .NET/Server JAR path=" + new File("target/stubs/selenium-server.jar").getAbsolutePath(),
                                                "Selenium - .NET/Server options=-port 0",
                                                "NUnit/.NET version=2.0", "NUnit/NUnit console path=" + new File("stubs/nunit").getAbsolutePath());
    // The test name LoginTests picks that class; 'alice'.title() is 'Alice', so its one test
    // passes.
    assertResult(1, agent.run("Shop", "LoginTests", "tc1"), "Tests run: 1, Errors: 0, Failures: 0");
    // sum([3, 4]) is 7, not 8, so CartTests fails with one failure counted.
    assertResult(2, agent.run("Shop", "CartTests", "tc1"), "failureCount: 1");
    agent.terminate();
  }
}
