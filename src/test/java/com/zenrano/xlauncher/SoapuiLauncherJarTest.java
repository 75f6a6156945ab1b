/*
 * Checks the soapui launcher against a soapUI project with one suite, Status, of two test cases.
 * Each fetches a local JSON file by its file URI and asserts it contains a token: Up looks for
 * "up" and passes, Down looks for "down" and fails. The console summary and the console_output.txt
 * attachment are checked.
 */
package com.zenrano.xlauncher;

import static com.zenrano.xlauncher.LauncherHarness.assertResult;
import static com.zenrano.xlauncher.LauncherHarness.write;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xcommon.CAttribute;

import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoapuiLauncherJarTest
{
  private static String testCase(String name, String endpoint, String token)
  {
    // Name, endpoint and token go into the XML as given, with no escaping.
    return "<con:testCase name=\"" + name + "\"><con:testStep type=\"httprequest\" name=\"get\"><con:config>"
           + "<con:endpoint>" + endpoint + "</con:endpoint><con:assertion type=\"Simple Contains\" name=\"has token\">"
           + "<con:configuration><token>" + token + "</token></con:configuration></con:assertion></con:config></con:testStep></con:testCase>";
  }

  @Test
  void runsPassingAndFailingTestCases(@TempDir Path root) throws Exception
  {
    // toURI makes a file: URI of the written JSON, used as the request endpoint.
    String service = write(root, "service/status.json", "{\"status\": \"up\"}").toURI().toString();
    write(root, "Api/project.xml", "<con:soapui-project name=\"Api\" xmlns:con=\"http://eviware.com/soapui/config\">"
                                   + "<con:testSuite name=\"Status\">" + testCase("Up", service, "\"up\"")
                                   + testCase("Down", service, "\"down\"") + "</con:testSuite></con:soapui-project>");
    LauncherHarness agent = new LauncherHarness("soapui", "General/Test root path=" + root,
                                                "soapUI/soapUI install path=" + new File("stubs/soapui").getAbsolutePath(),
                                                "soapUI/soapUI Pro=0", "soapUI/report path=" + root.resolve("reports"));
    // This run overload passes project.xml as test info and the soapUI test case name as the
    // harness's test case name.
    assertResult(1, agent.run("Api", "Status", "project.xml", new Vector<CAttribute>(), "Up", ""),
                 "Total TestCases: 1 (0 failed)", "Total Failed Assertions: 0");
    assertTrue(agent.attachments.contains("console_output.txt"), agent.attachments.toString());
    // Down's assertion fails, so one test case and one assertion are counted as failed.
    assertResult(2, agent.run("Api", "Status", "project.xml", new Vector<CAttribute>(), "Down", ""),
                 "Total TestCases: 1 (1 failed)", "Total Failed Assertions: 1");
    agent.terminate();
  }
}
