/*
 * Packs the SumCheck class into a runnable jar under a temporary test root, runs it through the
 * jar launcher with a passing and a failing argument list, and checks the results and the files
 * attached.
 */
package com.zenrano.xlauncher;

import static com.zenrano.xlauncher.LauncherHarness.assertResult;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrano.xcommon.CAttribute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarLauncherJarTest
{
  /** The test program of the jars: checks that the sum of its arguments but the last equals the last. */
  public static class SumCheck
  {
    public static void main(String[] args) throws Exception
    {
      int sum = 0;
      for (int i = 0; i < args.length - 1; i++)
        sum += Integer.parseInt(args[i]);
      // For 2 3 5 the sum of all but the last is 5, giving "sum 5 as expected" and exit 0; for 2 3
      // 6 it gives "sum 5 unexpected" and exit 1.
      String verdict = "sum " + sum + (sum == Integer.parseInt(args[args.length - 1]) ? " as expected" : " unexpected");
      System.out.println(verdict);
      // Same name as the Jar/Generated file path setting, under which it comes back as an
      // attachment.
      Files.write(new File("generated.txt").toPath(), verdict.getBytes());
      System.exit(verdict.endsWith("as expected") ? 0 : 1);
    }
  }

  private static void testJar(File jar) throws Exception
  {
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, SumCheck.class.getName());
    // The class file's path inside the jar and on the classpath, with package dots turned into
    // slashes.
    String entry = SumCheck.class.getName().replace('.', '/') + ".class";
    // Creates the Math folder, which does not exist yet in the new temporary root.
    jar.getParentFile().mkdirs();
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
         InputStream in = SumCheck.class.getClassLoader().getResourceAsStream(entry))
    {
      out.putNextEntry(new JarEntry(entry));
      in.transferTo(out);
    }
  }

  private static Vector<CAttribute> options(String value)
  {
    Vector<CAttribute> attributes = new Vector<CAttribute>();
    // One attribute, type 1, carrying the program's arguments under jar_options.
    attributes.add(new CAttribute((short) 1, "jar_options", value));
    return attributes;
  }

  @Test
  void runsPassingAndFailingJars(@TempDir Path root) throws Exception
  {
    testJar(root.resolve("Math/Sum_tc1.jar").toFile());
    LauncherHarness agent = new LauncherHarness("jar", "General/Test root path=" + root,
                                                "General/Java install path=" + System.getProperty("java.home"),
                                                "Jar/Generated file path=generated.txt");
    assertResult(1, agent.run("Math", "Sum", "", options("2 3 5"), "tc1", ""), "JAR execution process succeeded");
    // Traces come first, then the generated file.
    assertEquals(List.of("jar_traces.txt", "generated.txt"), agent.attachments);
    assertResult(2, agent.run("Math", "Sum", "", options("2 3 6"), "tc1", ""), "JAR execution process failed");
    agent.terminate();
  }
}
