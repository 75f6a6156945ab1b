/*
 * Loads a launcher from a jar and relays test lifecycle calls to it. instanciateLauncher fetches a
 * configuration XML through the user DAO and finds the jar under launchers/ or
 * dist/tmp/bin/launchers/. It loads the jar's main class in a new URLClassLoader and keeps the
 * object only if it is a CLauncher, returning 1 on success and 2 on each failure. initialize,
 * preRun, run, postRun and terminate forward to that launcher, store its CReturnStatus and return
 * its result code. getExecutionSteps renders the steps of the last stored status as XML, and
 * freeLauncher drops the launcher and closes its loader.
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

import unnamed.ServiceRegistry;
import unnamed.SessionState;

public class CRemoteSubAgent implements IConstantsLog, IConstantsResults, IRemoteSubAgent {

	/**
	 * Parsed configuration from the latest instanciateLauncher call; configuration holds its first
	 * child, the node later given to the launcher.
	 */
	Document document;
	Node configuration;
	/**
	 * Set only when a loaded object is a CLauncher, and cleared by freeLauncher.
	 */
	CLauncher launcher;
	/**
	 * Status from the most recent forwarding call; it stays null until one of those calls has run.
	 */
	CReturnStatus returnStatus;
	/**
	 * Loader owning the current launcher's classes. It is closed when a valid replacement arrives
	 * or on freeLauncher, so one launcher jar loader is kept open at a time.
	 */
	URLClassLoader launcherClassLoader;
	
	/* (non-Javadoc)
	 * @see com.zenrano.xlauncher.proxy.IRemoteSubAgent#instanciateLauncher(java.lang.String, java.lang.String)
	 */
	@Override
	public int instanciateLauncher(String jarName, String configurationName) {
		// Progress is written both to the current project log through appendLog and to standard
		// output.
		SessionState.currentProject.appendLog("------------------------------------------------------------------------");
		SessionState.currentProject.appendLog("> instanciate jarName="+jarName+" configurationName="+configurationName+"...");
		/**
		 * download the configuration
		 */
		String l_configuration = ServiceRegistry.getUserDao().getLauncherConfiguration(jarName, configurationName);
		System.out.println("***** configuration content: "+l_configuration);
		
		/**
		 * load it
		 */
		document = CXmlDocumentFactory.createXMLDoc(l_configuration);
		configuration = (document.getFirstChild());		
		
		
		SessionState.currentProject.appendLog(". getting the launcher jar...");
		System.out.println(". getting the launcher jar...");
		String l_launcherPathName;
		File l_launcherFile;

		l_launcherFile=null;
		l_launcherPathName=null;

		/**
		 * look for the launcher jar locally, first in launchers/
		 * then in dist/tmp/bin/launchers/
		 */
		traceln((short) 3, "looking locally for launchers/"+jarName);

		l_launcherFile=new File("launchers/"+jarName);
		// isInFolder compares canonical paths, so a jarName such as ../x.jar that resolves outside
		// launchers/ fails this test even if the file exists, and the fallback folder is tried.
		if (isInFolder("launchers", l_launcherFile) && l_launcherFile.exists()) {
			l_launcherPathName="launchers/"+jarName;
			SessionState.currentProject.appendLog("launcher file found in "+l_launcherPathName);
			traceln((short) 3, "launcher file found in "+l_launcherPathName);
		} else {
			l_launcherPathName="dist/tmp/bin/launchers/"+jarName;
			l_launcherFile=new File(l_launcherPathName);
			// Same containment check for the fallback folder; failing both returns 2 before any
			// class loader is created.
			if (isInFolder("dist/tmp/bin/launchers", l_launcherFile) && l_launcherFile.exists()) {
				SessionState.currentProject.appendLog("launcher file found in "+l_launcherPathName);
				traceln((short) 3, "launcher file found in "+l_launcherPathName);
			} else {
				SessionState.currentProject.appendLog("launcher file not found");				
				traceln((short) 3, "launcher file not found");
				return 2;
			}
		}				
		
		
		SessionState.currentProject.appendLog(". getting the url...");
		System.out.println(". getting the url...");
        
		URL u;
		try {
			u = l_launcherFile.toURI().toURL();
		} catch (MalformedURLException e1) {
			SessionState.currentProject.appendLog("invalid url");
			traceln((short) 3, "invalid url");
			return 2;
		}
		
		SessionState.currentProject.appendLog(". getting the class loader from "+u+"...");
		System.out.println(". getting the class loader from "+u+"...");
		// The new loader uses this class's loader as parent, so a CLauncher type found through it
		// is the same class the instanceof test below checks against.
		URLClassLoader classLoader = URLClassLoader.newInstance(new URL[] {u}, getClass().getClassLoader());
		SessionState.currentProject.appendLog(". getting main class name...");
		System.out.println(". getting main class name...");
		// Reads the main class name from the jar at u; a null result returns 2 after the new
		// loader is closed.
		String mainClassName = CUtils.getMainClassName(u);
		if (mainClassName==null) {
			closeQuietly(classLoader);
			traceln((short) 3, "couldn't get main");
			return 2;
		}
		SessionState.currentProject.appendLog(". loading main class "+mainClassName+"...");
		System.out.println(". loading main class "+mainClassName+"...");
		Class<?> mainClass;
		try {
			mainClass = classLoader.loadClass(mainClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			closeQuietly(classLoader);
			traceln((short) 3, "couldn't load main");
			return 2;
		}
		SessionState.currentProject.appendLog(". instanciating main class...");
		System.out.println(". instanciating main class...");
		Object o;
		try {
			// newInstance needs an accessible no-argument constructor; both failures below close
			// the new loader and return 2.
			o = mainClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			closeQuietly(classLoader);
			SessionState.currentProject.appendLog("couldn't instanciate main");
			traceln((short) 3, "couldn't instanciate main");
			return 2;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			closeQuietly(classLoader);
			SessionState.currentProject.appendLog("couldn't instanciate main");
			traceln((short) 3, "couldn't instanciate main");
			return 2;
		}
		SessionState.currentProject.appendLog(". checking if it is a launcher...");
		System.out.println(". checking if it is a launcher...");
		// An object of another type is rejected and its loader closed, leaving any earlier
		// launcher and loader in place.
		if (o instanceof CLauncher) {
			
			SessionState.currentProject.appendLog("valid launcher");
			launcher=(CLauncher)o;
			// The previous loader is closed only here, once the replacement is known to be a
			// CLauncher, and then the configuration node is handed to the new launcher.
			closeQuietly(launcherClassLoader);
			launcherClassLoader=classLoader;
			launcher.setConfiguration(configuration);
			return 1;
		}
		closeQuietly(classLoader);
		return 2;
	}

	/* (non-Javadoc)
	 * @see com.zenrano.xlauncher.proxy.IRemoteSubAgent#freeLauncher()
	 */
	@Override
	public int freeLauncher() {
		SessionState.currentProject.appendLog("> freeing launcher...");
		// The reference is cleared before its loader is closed and garbage collection is
		// requested. The call returns 1 even when no launcher was loaded, because closeQuietly
		// ignores null.
		launcher=null;
		closeQuietly(launcherClassLoader);
		launcherClassLoader=null;
		System.gc();
        return 1;
	}

	/* (non-Javadoc)
	 * @see com.zenrano.xlauncher.proxy.IRemoteSubAgent#initialize(int, java.lang.String, java.lang.String)
	 */
	@Override
	public int initialize(int sutId, String sutName, String sutVersion) {
		SessionState.currentProject.appendLog("> initialize sutId="+sutId+" sutName="+sutName+" sutVersion="+sutVersion+"...");
		// launcher is null before a successful instanciateLauncher or after freeLauncher, so each
		// forwarding method must be called only between those two.
		returnStatus=launcher.initialize(sutId, sutName, sutVersion);
		SessionState.currentProject.appendLog("  returning "+CUtils.resultToString(returnStatus.getResult())+"...");
		return returnStatus.getResult();
	}

	/* (non-Javadoc)
	 * @see com.zenrano.xlauncher.proxy.IRemoteSubAgent#preRun(int, java.lang.String, java.lang.String, java.lang.Object[], java.lang.String)
	 */
	@Override
	public int preRun(int testId, String testPath, String testName, Object[] attributes, String datasetName) {
		SessionState.currentProject.appendLog("  > preRun testId="+testId+" testPath="+testPath+" ["+testName+"]...");
		// Only CAttribute elements of the incoming array reach the launcher; toAttributes drops
		// the rest.
		returnStatus=launcher.preRun(testId, testPath, testName, toAttributes(attributes), datasetName);
		SessionState.currentProject.appendLog("    returning "+CUtils.resultToString(returnStatus.getResult())+"...");
		return returnStatus.getResult();
	}

	/* (non-Javadoc)
	 * @see com.zenrano.xlauncher.proxy.IRemoteSubAgent#run(int, java.lang.String, java.lang.String, int, int, java.lang.String, java.lang.Object[], java.lang.String)
	 */
	@Override
	public int run(int testId, String testPath, String testName, int var, int iteration, String datasetName, Object[] params, String invocationInfo) {
		SessionState.currentProject.appendLog("    > run testId="+testId+" testPath="+testPath+" ["+testName+"] testcaseIndex="+iteration+"...");
		// var and iteration pass straight through, and only iteration is logged, as the testcase
		// index. params are filtered to CParam elements.
		returnStatus=launcher.run(testId, testPath, testName, var, iteration, datasetName, toParams(params), invocationInfo);
		SessionState.currentProject.appendLog("      returning "+CUtils.resultToString(returnStatus.getResult())+"...");
		return returnStatus.getResult();
	}

	/* (non-Javadoc)
	 * @see com.zenrano.xlauncher.proxy.IRemoteSubAgent#postRun(int, java.lang.String, java.lang.String)
	 */
	@Override
	public int postRun(int testId, String testPath, String testName) {
		SessionState.currentProject.appendLog("  > postRun testId="+testId+" testPath="+testPath+" ["+testName+"]...");
		returnStatus=launcher.postRun(testId, testPath, testName);
		SessionState.currentProject.appendLog("    returning "+CUtils.resultToString(returnStatus.getResult())+"...");
		return returnStatus.getResult();
	}

	/* (non-Javadoc)
	 * @see com.zenrano.xlauncher.proxy.IRemoteSubAgent#terminate()
	 */
	@Override
	public int terminate() {
		SessionState.currentProject.appendLog("> terminate...");
		// Each forwarding call overwrites returnStatus, so after this call getExecutionSteps
		// reports the terminate steps.
		returnStatus=launcher.terminate();
		SessionState.currentProject.appendLog("  returning "+CUtils.resultToString(returnStatus.getResult())+"...");
		return returnStatus.getResult();
	}

	/* (non-Javadoc)
	 * @see com.zenrano.xlauncher.proxy.IRemoteSubAgent#getExecutionSteps()
	 */
	@Override
	public Node getExecutionSteps() {

		// Uses the status of the latest forwarding call, so one must have run first. A null step
		// list yields an empty root element.
		Vector executionSteps=returnStatus.getExecutionSteps();
		
		Document l_execution_steps = CXmlDocumentFactory
				 				  	 	.createXMLDoc	("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><object type=\"root\"/>");

		Node l_execution_steps_root = l_execution_steps.getFirstChild();		

		if (executionSteps!=null) {
			for (int i=0; i<executionSteps.size(); i++) {
				CExecutionStep executionStep = (CExecutionStep)executionSteps.get(i);
				Element p_step_element = l_execution_steps.createElement("executionStep");
				
				// Timestamp and message are escaped for attribute use, and the result is written
				// as text, so 1 becomes "1".
				p_step_element.setAttribute("timeStamp", CTextUtils.escapeAttributeString(executionStep.getTimestamp()));
				p_step_element.setAttribute("result", ""+executionStep.getResult());
				p_step_element.setAttribute("message", CTextUtils.escapeAttributeString(executionStep.getMessage()));
				
				l_execution_steps_root.appendChild(p_step_element);				
			}
		}
		
		// Returns the root object element, with one executionStep child per step in list order.
		return l_execution_steps_root;
	}
	
	
	/**
	 * Null is ignored so callers can pass a field that was never set. A close failure is printed
	 * and not rethrown.
	 */
	private static void closeQuietly(URLClassLoader p_loader) {
		if (p_loader==null) {
			return;
		}
		try {
			p_loader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appending the separator keeps a sibling such as launchers2/x.jar from matching launchers.
	 * For example, base /app/launchers/ matches /app/launchers/a.jar only. Canonical paths resolve
	 * "..", and an IOException counts as outside.
	 */
	private static boolean isInFolder(String p_folder, File p_file) {
		try {
			String l_base = new File(p_folder).getCanonicalPath() + File.separator;
			return p_file.getCanonicalPath().startsWith(l_base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Keeps the CAttribute elements in their order and skips others, including nulls, since
	 * instanceof is false for null. A null array throws NullPointerException.
	 */
	private static Vector toAttributes(Object[] objects) {
		Vector v=new Vector();
		for (int i=0; i<objects.length; i++) {
			if (objects[i] instanceof CAttribute) {
				v.add((CAttribute)objects[i]);
			}
		}
		return v;
	}

	/**
	 * Same filtering as toAttributes, keeping CParam elements.
	 */
	private static Vector toParams(Object[] objects) {
		Vector v=new Vector();
		for (int i=0; i<objects.length; i++) {
			if (objects[i] instanceof CParam) {
				v.add((CParam)objects[i]);
			}
		}
		return v;
	}

 	/**
 	 * Level 1 goes to standard error and the other levels to standard output. Each message gets
 	 * the level marker and subagent tag, and no newline is added here.
 	 */
 	public void trace(short p_level,String p_log) {
 		if (p_level==1) {
 			System.err.print(levelPrefix(p_level)+"{subagent impl.}  "+p_log);
 		} else {
 			System.out.print(levelPrefix(p_level)+"{subagent impl.}  "+p_log);
 		}
	}

 	/**
 	 * Adds the newline; the level 3 calls in this class print with the four-space prefix.
 	 */
 	public void traceln(short p_level,String p_log) {
 		trace(p_level,p_log+"\n");
	}

	/**
	 * Levels 1 and 2 get distinct markers, and any other level, including 3, gets four spaces so
	 * messages stay aligned.
	 */
	private static String levelPrefix(short p_level) {
    	switch (p_level)	{
    		case 1:	return "!!! ";
    		case 2:	return "*** ";
    		default	:	return "    ";
    	}	
	}


	
}
