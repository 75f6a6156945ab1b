package com.zenrano.xlauncher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Drives a launcher as the agent does: loads launchers/&lt;name&gt;.jar through its own class loader
 * (manifest Main-Class, must be a CLauncher), configures it from the template launchers/&lt;name&gt;.xml
 * with the given "Section/Parameter=value" settings, then calls initialize, and per test preRun,
 * run and postRun, and finally terminate.
 */
public final class LauncherHarness
{
  public final CLauncher launcher;
  /** File names of the attachments of the last run (deleted afterwards, as the agent does). */
  final List<String> attachments = new ArrayList<String>();
  private int testId;

  public LauncherHarness(String name, String... settings) throws Exception
  {
    this(name, launcher -> {}, settings);
  }

  /** As the agent, gives the launcher its session details (beforeInitialize) between configuration and initialize. */
  public LauncherHarness(String name, java.util.function.Consumer<CLauncher> beforeInitialize, String... settings) throws Exception
  {
    File jar = new File("launchers/" + name + ".jar");
    assertTrue(jar.isFile(), jar + " is not built");
    URL url = jar.toURI().toURL();
    String mainClass = CUtils.getMainClassName(url);
    assertEquals("com.zenrano.xlauncher." + name + ".CLauncherImpl", mainClass);
    Object main = URLClassLoader.newInstance(new URL[] {url}, getClass().getClassLoader())
                                .loadClass(mainClass).getDeclaredConstructor().newInstance();
    assertTrue(main instanceof CLauncher, mainClass + " is not a launcher");
    launcher = (CLauncher) main;
    launcher.setConfiguration(configuration(name, settings));
    beforeInitialize.accept(launcher);
    assertResult(1, launcher.initialize(1, "SUT", "1.0"));
  }

  /** The template with the given values, without whitespace between items, as the client stores it. */
  private static Element configuration(String name, String... settings) throws Exception
  {
    String template = new String(Files.readAllBytes(new File("launchers/" + name + ".xml").toPath()),
                                 StandardCharsets.UTF_8).replaceAll(">\\s+<", "><").trim();
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader("<object type=\"root\">" + template + "</object>")));
    for (String setting : settings)
    {
      int slash = setting.indexOf('/');
      int eq = setting.indexOf('=', slash);
      Element item = null;
      NodeList forms = doc.getElementsByTagName("form");
      for (int i = 0; i < forms.getLength(); i++)
      {
        Element form = (Element) forms.item(i);
        if (!form.getAttribute("name").equals(setting.substring(0, slash)))
          continue;
        NodeList items = form.getElementsByTagName("formItem");
        for (int j = 0; j < items.getLength(); j++)
          if (((Element) items.item(j)).getAttribute("name").equals(setting.substring(slash + 1, eq)))
            item = (Element) items.item(j);
      }
      assertNotNull(item, "template " + name + ".xml lacks " + setting.substring(0, eq));
      item.setAttribute("value", setting.substring(eq + 1));
    }
    return doc.getDocumentElement();
  }

  /** Runs one test case of a test: preRun, run, postRun. */
  CReturnStatus run(String testPath, String testName, String testInfo, Vector<CAttribute> attributes,
                    String testcaseName, String testcaseInfo)
  {
    testId++;
    return run(testId, testPath, testName, testInfo, attributes, 100 + testId, testcaseName, testcaseInfo);
  }

  /** Runs test case 1 of the given test (ids as stored in the database): preRun, run, postRun. */
  public CReturnStatus run(int testId, String testPath, String testName, String testInfo, Vector<CAttribute> attributes,
                           int testcaseId, String testcaseName, String testcaseInfo)
  {
    assertResult(1, launcher.preRun(testId, testPath, testName, attributes, testInfo));
    launcher.clearAttachments();
    CReturnStatus status = launcher.run(testId, testPath, testName, testcaseId, 1, testcaseName,
                                        new Vector<CParam>(), testcaseInfo);
    attachments.clear();
    for (Object file : launcher.getAttachments())
      attachments.add(((File) file).getName());
    launcher.deleteAttachments();
    assertResult(1, launcher.postRun(testId, testPath, testName));
    return status;
  }

  CReturnStatus run(String testPath, String testName, String testcaseName)
  {
    return run(testPath, testName, "", new Vector<CAttribute>(), testcaseName, "");
  }

  public void terminate()
  {
    assertResult(1, launcher.terminate());
  }

  /** Checks the result and that each text shows in the message of an execution step. */
  public static void assertResult(int expected, CReturnStatus status, String... stepTexts)
  {
    StringBuilder messages = new StringBuilder();
    if (status.getExecutionSteps() != null)
      for (Object step : status.getExecutionSteps())
        messages.append(((CExecutionStep) step).getResult()).append(' ')
                .append(((CExecutionStep) step).getMessage()).append('\n');
    assertEquals(expected, status.getResult(), "steps:\n" + messages);
    for (String text : stepTexts) // steps hold their messages escaped
      assertTrue(messages.indexOf(CTextUtils.escapeTextString(CTextUtils.escapeAttributeString(text))) >= 0,
                 "no step with \"" + text + "\" in\n" + messages);
  }

  /** Writes a file (parents made), executable when it starts with "#!". */
  static File write(Path dir, String name, String content) throws IOException
  {
    File file = dir.resolve(name).toFile();
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    file.setExecutable(content.startsWith("#!"));
    return file;
  }

  /** Folder holding the given program on the PATH. */
  static String folderOf(String program)
  {
    for (String dir : System.getenv("PATH").split(File.pathSeparator))
      if (new File(dir, program).canExecute())
        return new File(dir).getAbsolutePath();
    throw new IllegalStateException(program + " not on the PATH");
  }
}
