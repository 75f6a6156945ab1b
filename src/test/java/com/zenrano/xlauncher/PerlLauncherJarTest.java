/*
 * Drives the perl launcher jar through LauncherHarness against Perl scripts written into a
 * temporary test root, configured with that root, a 20-second asynchronous timeout, the script
 * parameter -v and the folder holding perl on the PATH. Each script logs lines tagged [Log],
 * [Success] or [Failure] to log.txt and then creates test_completed.txt, and the tests expect
 * result 1 or 2 to follow those tags.
 */
package com.zenrano.xlauncher;

import static com.zenrano.xlauncher.LauncherHarness.assertResult;
import static com.zenrano.xlauncher.LauncherHarness.folderOf;
import static com.zenrano.xlauncher.LauncherHarness.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PerlLauncherJarTest
{
  /** A Perl test checks the reverse of a word, writes its steps to log.txt, then flags completion. */
  private static String script(String expected)
  {
    // With expected "cba" the print writes "[Success] reverse is cba"; with "abc" it writes "1
    // reverse [Failure] got cba". The flag file is created only after the log is closed.
    return "open(my $log, '>', 'log.txt');\nprint $log \"[Log] args @ARGV\\n\";\n"
           + "my $r = reverse('abc');\nprint $log ($r eq '" + expected + "' ? \"[Success] reverse is $r\\n\" : \"1 reverse [Failure] got $r\\n\");\n"
           + "close($log);\nopen(my $f, '>', 'test_completed.txt'); close($f);\n";
  }

  @Test
  void runsPassingAndFailingScripts(@TempDir Path root) throws Exception
  {
    write(root, "Words/Good.pl", script("cba"));
    write(root, "Words/Bad.pl", script("abc"));
    // folderOf throws IllegalStateException when no executable perl is on the PATH.
    LauncherHarness agent = new LauncherHarness("perl", "General/Test root path=" + root,
                                                "General/Asynchronous timeout (in seconds)=20",
                                                "General/Script parameters=-v", "Perl/Perl install path=" + folderOf("perl"));
    // The first step text shows the script's arguments: those the launcher adds, with test case
    // index 1 as the harness always passes, then the configured -v.
    assertResult(1, agent.run("Words", "Good", "tc1"), "args /debug /testcaseIndex=1 -v", "reverse is cba");
    // Only the log is attached; the names are kept before deleteAttachments removes the files.
    assertEquals(List.of("log.txt"), agent.attachments);
    assertResult(2, agent.run("Words", "Bad", "tc1"), "got cba");
    agent.terminate();
  }

  @Test
  void completionFlagLeftByAnEarlierRunIsNotTakenForThisRun(@TempDir Path root) throws Exception
  {
    write(root, "Words/Slow.pl", "sleep 2;\n" + script("cba"));
    // A completion flag already present before the run; the script reaches its own flag only after
    // sleeping 2 seconds.
    write(root, "Words/test_completed.txt", "");
    LauncherHarness agent = new LauncherHarness("perl", "General/Test root path=" + root,
                                                "General/Asynchronous timeout (in seconds)=20",
                                                "General/Script parameters=-v", "Perl/Perl install path=" + folderOf("perl"));
    // Had the old flag ended the wait, the log would be read before the script writes it and
    // "reverse is cba" would be missing.
    assertResult(1, agent.run("Words", "Slow", "tc1"), "reverse is cba");
    agent.terminate();
  }
}
