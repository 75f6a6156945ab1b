/*
 * Acts as a remote subagent that loads a launcher from a jar and forwards test lifecycle calls to
 * it. instanciateLauncher reads the launcher's XML configuration and finds the jar under
 * launchers/ or dist/tmp/bin/launchers/. It loads the jar's main class in a fresh URLClassLoader
 * and keeps it only if it is a CLauncher, returning 1 on success and 2 on any failure. initialize,
 * preRun, run, postRun and terminate each delegate to that launcher, store its CReturnStatus and
 * return the result code. getExecutionSteps turns the steps of the last stored status into an XML
 * node, and freeLauncher drops the launcher and closes its class loader.
 */
package com.zenrano.xstudio_agent.gui.xml_rpc;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsLog;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xlauncher.proxy.IRemoteSubAgent;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import unnamed.AgentSettings;
import unnamed.ConfigurationService;

public class CRemoteSubAgent implements IConstantsLog, IConstantsResults, IRemoteSubAgent
{
  /**
   * The parsed configuration document; its first child is handed to the launcher as its
   * configuration.
   */
  Document document;
  Node configurationNode;

  CLauncher launcher;
  /**
   * Status of the last delegated lifecycle call. Each call overwrites it and getExecutionSteps
   * reads it, so at least one such call must come first.
   */
  CReturnStatus returnStatus;
  /**
   * The class loader that loaded the current launcher; it is owned here and closed when replaced
   * or freed.
   */
  URLClassLoader launcherClassLoader;

  /**
   * The configuration is read and parsed before the jar is looked up, so the document fields
   * change even when the method later returns 2. In that case the previous launcher is kept.
   */
  public int instanciateLauncher(String launcherJarName, String launcherConfigurationName)
  {
    AgentSettings.logger.log("------------------------------------------------------------------------"); 
    AgentSettings.logger.log("> instanciate jarName="+ launcherJarName +" configurationName="+ launcherConfigurationName +"...");

    String configuration = ConfigurationService.getInstance().readConfiguration(launcherJarName, launcherConfigurationName);
    System.out.println("***** configuration content: "+ configuration);
    document = CXmlDocumentFactory.createXMLDoc(configuration);
    configurationNode = document.getFirstChild();

    // get launcher jar
    AgentSettings.logger.log(". getting the launcher jar...");
    System.out.println(". getting the launcher jar...");
    URL url = null;

    traceln((short)3, "looking locally for launchers/"+ launcherJarName);
    File launcherJar = new File("launchers/"+ launcherJarName);

    // The jar name is tried under launchers/ first and dist/tmp/bin/launchers/ second. Both
    // require the canonical path to stay inside the folder, so a name like "../x.jar" is refused
    // even if that file exists.
    if (isInsideFolder(new File("launchers"), launcherJar) && launcherJar.exists())
    {
      AgentSettings.logger.log("launcher file found in "+ launcherJar);
      traceln((short)3, "launcher file found in "+ launcherJar);
    }
    else
    {
      launcherJar = new File("dist/tmp/bin/launchers/"+ launcherJarName);
      if (isInsideFolder(new File("dist/tmp/bin/launchers"), launcherJar) && launcherJar.exists())
      {
        AgentSettings.logger.log("launcher file found in "+ launcherJar);
        traceln((short)3, "launcher file found in "+ launcherJar);
      }
      else
      {
        AgentSettings.logger.log("launcher file not found");
        traceln((short)3, "launcher file not found");
        return 2;
      }
    }

    // get url
    AgentSettings.logger.log(". getting the url...");
    System.out.println(". getting the url...");
    try
    {
      url = launcherJar.toURI().toURL();
    }
    catch (MalformedURLException mue)
    {
      AgentSettings.logger.log("invalid url");
      traceln((short)3, "invalid url");
      return 2;
    }

    // get class loader
    AgentSettings.logger.log(". getting the class loader from "+ url +"...");
    System.out.println(". getting the class loader from "+ url +"...");
    // The parent is this class's loader, so the jar resolves CLauncher through the same loader and
    // the instanceof check below can succeed.
    URLClassLoader urlClassLoader = URLClassLoader.newInstance(new URL[]{url}, this.getClass().getClassLoader());

    // get main class name
    AgentSettings.logger.log(". getting main class name...");
    System.out.println(". getting main class name...");
    // A null name means no main class could be read from the jar. On this and every later failure
    // path the new loader is closed before returning 2.
    String mainClassName = CUtils.getMainClassName(url);

    if (mainClassName == null)
    {
      traceln((short)3, "couldn't get main");
      closeLoader(urlClassLoader);
      return 2;
    }

    // load main class
    AgentSettings.logger.log(". loading main class "+ mainClassName +"...");
    System.out.println(". loading main class "+ mainClassName +"...");
    Class mainClass = null;
    try
    {
      mainClass = urlClassLoader.loadClass(mainClassName);
    }
    catch (ClassNotFoundException cnfe)
    {
      cnfe.printStackTrace();
      traceln((short)3, "couldn't load main");
      closeLoader(urlClassLoader);
      return 2;
    }

    // instantiate main class
    AgentSettings.logger.log(". instanciating main class...");
    System.out.println(". instanciating main class...");
    Object object;
    try
    {
      // Class.newInstance needs an accessible no-argument constructor; both of its checked
      // failures lead to return 2.
      object = mainClass.newInstance();
    }
    catch (InstantiationException ie)
    {
      ie.printStackTrace();
      AgentSettings.logger.log("couldn't instanciate main");
      traceln((short)3, "couldn't instanciate main");
      closeLoader(urlClassLoader);
      return 2;
    }
    catch (IllegalAccessException iae)
    {
      iae.printStackTrace();
      AgentSettings.logger.log("couldn't instanciate main");
      traceln((short)3, "couldn't instanciate main");
      closeLoader(urlClassLoader);
      return 2;
    }

    // checking if the instanciated main is a launcher
    AgentSettings.logger.log(". checking if it is a launcher...");
    System.out.println(". checking if it is a launcher...");
    if (object instanceof CLauncher)
    {
      AgentSettings.logger.log("valid launcher");

      launcher = (CLauncher)object;
      // Order matters here: the configuration is set on the new launcher, the old loader is closed
      // only once a valid replacement exists, and then the new loader takes its place.
      launcher.setConfiguration(configurationNode);
      closeLoader(launcherClassLoader);
      launcherClassLoader = urlClassLoader;

      return 1;
    }

    // The class loaded but is not a CLauncher, so only the new loader is closed and the previous
    // launcher stays in place.
    closeLoader(urlClassLoader);
    return 2;
  }
    
  /**
   * The launcher reference is dropped before its loader is closed and garbage collection
   * requested, so classes from the released jar can be collected. After this, the lifecycle
   * methods need a new instanciateLauncher.
   */
  public int freeLauncher()
  {
    AgentSettings.logger.log("> freeing launcher...");

    launcher = null;
    closeLoader(launcherClassLoader);
    launcherClassLoader = null;
    System.gc();

    return 1;
  }

  /**
   * Expects a launcher from a successful instanciateLauncher. It returns the launcher's own result
   * code and logs it in readable form through CUtils.resultToString.
   */
  public int initialize(int executionId, String sutName, String sutVersion)
  {
    AgentSettings.logger.log("> initialize sutId="+ executionId +" sutName="+ sutName +" sutVersion="+ sutVersion +"...");

    returnStatus = launcher.initialize(executionId, sutName, sutVersion);
    AgentSettings.logger.log("  returning "+ CUtils.resultToString(returnStatus.getResult()) +"...");

    return returnStatus.getResult();
  }

  /**
   * The Object[] from the remote call is filtered down to its CAttribute entries before being
   * passed on.
   */
  public int preRun(int executionId, String executionName, String executionPath, Object[] executionAttributes, String workspace)
  {
    AgentSettings.logger.log("  > preRun testId="+ executionId +" testPath="+ executionName +" ["+ executionPath +"]...");

    returnStatus = launcher.preRun(executionId, executionName, executionPath, toAttributeVector(executionAttributes), workspace);
    AgentSettings.logger.log("    returning "+ CUtils.resultToString(returnStatus.getResult()) +"...");

    return returnStatus.getResult();
  }

  /**
   * testcaseParams is filtered to CParam entries in the same way; the other arguments reach the
   * launcher unchanged.
   */
  public int run(int testId, String testName, String testPath, int stilId, int testcaseIndex, String workspace, Object[] testcaseParams, String testplan)
  {
    AgentSettings.logger.log("    > run testId="+ testId +" testPath="+ testName +" ["+ testPath +"] testcaseIndex="+ testcaseIndex +"...");

    returnStatus = launcher.run(testId, testName, testPath, stilId, testcaseIndex, workspace, toParamVector(testcaseParams), testplan);
    AgentSettings.logger.log("      returning "+ CUtils.resultToString(returnStatus.getResult()) +"...");

    return returnStatus.getResult();
  }

  /**
   * Forwards its arguments as they are and replaces returnStatus like the other lifecycle calls.
   */
  public int postRun(int executionId, String executionName, String executionPath)
  {
    AgentSettings.logger.log("  > postRun testId="+ executionId +" testPath="+ executionName +" ["+ executionPath +"]...");

    returnStatus = launcher.postRun(executionId, executionName, executionPath);
    AgentSettings.logger.log("    returning "+ CUtils.resultToString(returnStatus.getResult()) +"...");

    return returnStatus.getResult();
  }

  public int terminate()
  {
    AgentSettings.logger.log("> terminate...");

    returnStatus = launcher.terminate();
    AgentSettings.logger.log("  returning "+ CUtils.resultToString(returnStatus.getResult()) +"...");

    return returnStatus.getResult();
  }

  /**
   * Builds a new document with an "object" root of type "root" and appends one executionStep
   * element per step. With a null or empty step list, the empty root is returned.
   */
  public Node getExecutionSteps()
  {
    Vector executionSteps = returnStatus.getExecutionSteps();
    Document document = CXmlDocumentFactory.createXMLDoc("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><object type=\"root\"/>");
    Node root = document.getFirstChild();

    if (executionSteps != null)
    {
      for (int i=0; i<executionSteps.size(); i++)
      {
	CExecutionStep executionStep = (CExecutionStep)executionSteps.get(i);

	Element executionStepElement = document.createElement("executionStep");
	executionStepElement.setAttribute("timeStamp", CTextUtils.escapeAttributeString(executionStep.getTimestamp()));
	// The int result becomes text by string concatenation; the timestamp and message are passed
	// through escapeAttributeString first.
	executionStepElement.setAttribute("result", executionStep.getResult() +"" );
	executionStepElement.setAttribute("message", CTextUtils.escapeAttributeString(executionStep.getMessage()));

	root.appendChild(executionStepElement);
      }
    }

    return root;
  }

  /**
   * Accepts null so callers can pass a loader that was never set; an IOException on close is
   * ignored.
   */
  private static void closeLoader(URLClassLoader loader)
  {
    if (loader == null)
    {
      return;
    }
    try
    {
      loader.close();
    }
    catch (IOException ioe)
    {
    }
  }

  /**
   * The separator appended to the folder path stops a sibling such as "launchers2/a.jar" from
   * matching "launchers". "launchers/../x.jar" resolves outside the folder and gives false, and so
   * does any IOException.
   */
  private static boolean isInsideFolder(File folder, File file)
  {
    try
    {
      String folderPath = folder.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(folderPath);
    }
    catch (IOException ioe)
    {
      return false;
    }
  }

  /**
   * Entries that are not CAttribute are skipped, so an array of three holding one string gives a
   * vector of two.
   */
  private static Vector toAttributeVector(Object[] array)
  {
    Vector vector = new Vector();

    for (int i=0; i<array.length; i++)
    {
      if (array[i] instanceof CAttribute)
      {
	vector.add((CAttribute)array[i]);
      }
    }

    return vector;
  }

  private static Vector toParamVector(Object[] array)
  {
    Vector vector = new Vector();

    for (int i=0; i<array.length; i++)
    {
      if (array[i] instanceof CParam)
      {
	vector.add((CParam)array[i]);
      }
    }

    return vector;
  }

  /**
   * Level 1 goes to standard error and every other level to standard output, each with the level
   * prefix and the "{subagent impl.}" tag.
   */
  public void trace(short level, String message)
  {
    if (level==1)
    {
      System.err.      print(levelPrefix(level) +"{subagent impl.}  "+ message);
    }
    else
    {
      System.out.      print(levelPrefix(level) +"{subagent impl.}  "+ message);
    }
  }

  public void traceln(short level, String message)
  {
    trace(level, message +"\n");
  }

  /**
   * Level 1 gives "!!! " and level 2 gives "*** ". Any other level gives four spaces, so all
   * messages stay aligned.
   */
  private static String levelPrefix(short level)
  {
    switch (level)
    {
      case 1:             return "!!! "; 
      case 2:             return "*** "; 
      default:            return "    "; 
    }
  }
}////////// end: class
