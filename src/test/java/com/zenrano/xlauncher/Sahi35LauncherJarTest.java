/*
 * Runs the shared Sahi check on the sahi35 launcher, with version 3.5, expecting the passing
 * assertion line as step text.
 */
package com.zenrano.xlauncher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

class Sahi35LauncherJarTest
{
  @Test
  void runsPassingAndFailingScripts(@TempDir Path dir) throws Exception
  {
    SahiFixture.check("sahi35", "3.5", dir, "_assertContainsText(\"Welcome\", _heading1(0));");
  }
}
