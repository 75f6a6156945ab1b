/*
 * Lays out a Sahi install under dir (userdata folders, lib jars copied from target/stubs,
 * version.txt), a site of two pages and three .sah scripts, then drives the named launcher through
 * LauncherHarness. The version tests share it and differ only in launcher name, version and the
 * text the passing run must show; it checks one pass, one failure and a report whose content reads
 * "xml version".
 */
package com.zenrano.xlauncher;

import static com.zenrano.xlauncher.LauncherHarness.assertResult;
import static com.zenrano.xlauncher.LauncherHarness.write;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** A Sahi install made of the stand-in runner, a web page under test and two scripts on it. */
final class SahiFixture
{
  static void check(String launcher, String version, Path dir, String passingStep) throws Exception
  {
    Path sahi = dir.resolve("sahi");
    Files.createDirectories(sahi.resolve("userdata/bin"));
    Files.createDirectories(sahi.resolve("userdata/logs/playback"));
    Files.createDirectories(sahi.resolve("lib"));
    Files.copy(Paths.get("target/stubs/ant-sahi.jar"), sahi.resolve("lib/ant-sahi.jar"));
    Files.copy(Paths.get("target/stubs/sahi.jar"), sahi.resolve("lib/sahi.jar"));
    // version.txt holds the version passed in, which also picks the failure text checked below.
    write(sahi, "version.txt", version);
    write(dir, "site/home.html", "<html><body><h1>Welcome Alice</h1></body></html>");
    write(dir, "tests/Web/Home.sah", "_navigateTo(\"home.html\");\n_assertContainsText(\"Welcome\", _heading1(0));\n");
    write(dir, "tests/Web/Logout.sah", "_navigateTo(\"home.html\");\n_assertContainsText(\"Goodbye\", _heading1(0));\n");
    // The entities make the heading's text read <?xml version="1.0"?> while the page itself holds
    // no such markup.
    write(dir, "site/feed.html", "<html><body><h1>&lt;?xml version=\"1.0\"?&gt;</h1></body></html>");
    write(dir, "tests/Web/Feed.sah", "_navigateTo(\"feed.html\");\n_assertContainsText(\"xml version\", _heading1(0));\n");
    // Url is the site folder as a file URI, so _navigateTo("home.html") lands on the page written
    // above.
    LauncherHarness agent = new LauncherHarness(launcher, "General/Test root path=" + dir.resolve("tests"),
                                                "Sahi/Java install path=" + System.getProperty("java.home"),
                                                "Sahi/Sahi install path=" + sahi, "Sahi/Url=" + dir.resolve("site").toUri(),
                                                "Sahi/Browser=firefox", "firefox/Option=");
    // Passes because the heading "Welcome Alice" contains "Welcome".
    assertResult(1, agent.run("Web", "Home", "tc1"), passingStep);
    assertTrue(agent.attachments.contains("testcase_traces.txt"), agent.attachments.toString());
    // Logout fails since the heading lacks "Goodbye"; version 3.5 reports the failing assertion,
    // other versions a count of failures and errors.
    assertResult(2, agent.run("Web", "Logout", "tc1"), version.equals("3.5") ? "_assertContainsText(\"Goodbye\"" : "failures=1/errors=0");
    // a report that reads "xml version" (here a step's text) is parsed as the others
    assertResult(1, agent.run("Web", "Feed", "tc1"));
    agent.terminate();
  }
}
