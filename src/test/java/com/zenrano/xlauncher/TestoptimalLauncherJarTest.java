/*
 * Checks the testoptimal launcher against an HTTP server started by TestOptimalServer over a
 * folder of SCXML models and a page. Each model's signIn transition checks that home.html contains
 * a welcome text: Portal expects "Welcome", which the page holds, and Broken expects "Bienvenue",
 * which it does not. The tests check the exception count in the report, and the server is stopped
 * at the end.
 */
package com.zenrano.xlauncher;

import static com.zenrano.xlauncher.LauncherHarness.assertResult;
import static com.zenrano.xlauncher.LauncherHarness.write;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testoptimal.TestOptimalServer;

class TestoptimalLauncherJarTest
{
  private static String model(String welcome)
  {
    return "<scxml initial=\"Login\"><state id=\"Login\"><transition event=\"signIn\" target=\"Home\">"
           + "<check url=\"home.html\" contains=\"" + welcome + "\"/></transition></state>"
           + "<state id=\"Home\"><transition event=\"signOut\" target=\"Login\"/></state></scxml>";
  }

  /**
   * The model name is configuration, applied before initialize, so each model needs its own
   * harness.
   */
  private static LauncherHarness launcher(HttpServer server, String model)
      throws Exception
  {
    // The server's URL uses the port read back from its bound address.
    return new LauncherHarness("testoptimal", "Connection/TO Server=http://localhost:" + server.getAddress().getPort(),
                               "Connection/User ID=tester", "Execution/Model Name=" + model,
                               "Execution/Sequencers=Optimal", "Execution/Stat Desc=nightly");
  }

  @Test
  void runsPassingAndFailingModels(@TempDir Path models) throws Exception
  {
    write(models, "home.html", "<h1>Welcome</h1>");
    write(models, "Portal.scxml", model("Welcome"));
    write(models, "Broken.scxml", model("Bienvenue"));
    // start is given port 0 and the models folder.
    HttpServer server = TestOptimalServer.start(0, models.toFile());
    try
    {
      LauncherHarness agent = launcher(server, "Portal");
      assertResult(1, agent.run("Web", "Portal", "tc1"), "<totalExceptCount>0</totalExceptCount>");
      agent.terminate();
      agent = launcher(server, "Broken");
      // The check for "Bienvenue" fails, so the report counts one exception and the result is 2.
      assertResult(2, agent.run("Web", "Broken", "tc1"), "<totalExceptCount>1</totalExceptCount>");
      agent.terminate();
    }
    finally
    {
      // Runs even when an assertion fails, so the server never outlives the test.
      server.stop(0);
    }
  }
}
