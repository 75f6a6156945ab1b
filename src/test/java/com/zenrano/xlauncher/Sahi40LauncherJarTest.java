/*
 * Runs the shared Sahi check on the sahi40 launcher, with version 4.0, expecting "total steps=2"
 * in the passing run.
 */
package com.zenrano.xlauncher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

class Sahi40LauncherJarTest
{
  @Test
  void runsPassingAndFailingScripts(@TempDir Path dir) throws Exception
  {
    SahiFixture.check("sahi40", "4.0", dir, "total steps=2");
  }
}
