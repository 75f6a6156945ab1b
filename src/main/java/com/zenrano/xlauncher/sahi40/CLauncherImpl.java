/*
 * Runs Sahi test scripts for an agent through a fixed sequence of calls: initialize, then preRun,
 * run and postRun for each test, then terminate. initialize reads the Sahi and browser settings
 * into fields, and every later step builds its command lines and paths from them. preRun starts
 * the Sahi proxy and, if configured, a tool that points the browser at it. run starts the Sahi
 * TestRunner for one .sah script and turns the HTML report it leaves under the playback folder
 * into execution steps. postRun and terminate stop the proxy; status 1 marks the success paths and
 * 2 the failures.
 */
package com.zenrano.xlauncher.sahi40;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CLauncherImpl extends CLauncher implements IConstantsResults
{
	/**
	 * Prefix handed to the base class for this launcher's trace lines.
	 */
	static final String TRACE_HEADER   = "{sahi40        }  ";

	// config from XAgent
	private boolean       sahiPro;
	/**
	 * The settings fields below are null until initialize succeeds, so every later step needs a
	 * successful initialize first.
	 */
	private String        testRootPath;
	private String        javaInstallPath;
	private String        sahiInstallPath;
	private String        baseUrl;
	private String        browser;
	private String        browserExePath;
	private String        browserProcName;
	private String        browserOption;
	private String        browserProxyEnable;
	private String        browserProxyDisable;
	private File          workingDir;

	// launcher config
	private static final String JAVA_INTERPRETER_EXE       = CUtils.getExecutableName("java");
	/**
	 * Resolved from workingDir (install/userdata/bin), ../../lib names the lib folder of the Sahi
	 * install.
	 */
	private static final String TESTRUNNER_JAR = "../../lib/ant-sahi.jar";
	private static final String TESTRUNNER_CLASSPATH  = "net.sf.sahi.test.TestRunner";
	private static final String PROXYRUNNER_CLASSPATH = "net.sf.sahi.Proxy";
	/**
	 * Entries are separated by ';' and converted to File.pathSeparator where the proxy command is
	 * built; TESTRUNNER_JAR is a single entry and needs no conversion.
	 */
	private static final String CLASSPATH_SAHI_FREE = "../../lib/sahi.jar;../../extlib/rhino/js.jar;../../extlib/apc/commons-codec-1.3.jar";
	/**
	 * The Pro classpath is the free one plus extra jars.
	 */
	private static final String CLASSPATH_SAHI_PRO = CLASSPATH_SAHI_FREE+";../../extlib/db/h2-1.2.134.jar;../../extlib/license/truelicense.jar;../../extlib/license/truexml.jar";

	/**
	 * Relative names, so both files sit in the process's current directory. preRun and run empty
	 * them, run attaches them and postRun deletes them.
	 */
	private static final String TRACES_PROXY       = "proxy_traces.txt";
	private static final String TRACES_TESTCASE    = "testcase_traces.txt";

	// pre run
	private CRunner proxyServer;

	// run
	private CRunner sahiTestcaseRunner;

	/**
	 * Set by preRun and run from cumulatedAdditionalInfo and used only to pick the start URL in
	 * run.
	 */
	private String testAdditionalInfo;
	private String testcaseAdditionalInfo;


	public CLauncherImpl()
	{
		super(TRACE_HEADER);
	}

	/**
	 * The browser setting is read first because its value is the category name for the browser's
	 * own settings: with browser "firefox", the executable comes from ("firefox", "Executable
	 * path"). A missing parameter returns status 2 with one step and shows a dialog. Old reports
	 * are then cleared, and a failed clear is only traced.
	 */
	public CReturnStatus initialize(int sutId, String sutName, String sutVersion)
	{
		setSutDetails(sutId, sutName, sutVersion);
		printConfiguration();
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		try
		{
			testRootPath = getStringParamValue("General", "Test root path");

			sahiPro = getBooleanParamValue("Sahi", "Sahi Pro");
			javaInstallPath = getStringParamValue("Sahi", "Java install path");
			sahiInstallPath = getStringParamValue("Sahi", "Sahi install path");
			baseUrl         = getStringParamValue("Sahi", "Url");
			browser         = getStringParamValue("Sahi", "Browser");
			browserExePath = getStringParamValue(browser, "Executable path");
			browserProcName = getStringParamValue(browser, "Process name");
			browserOption   = getStringParamValue(browser, "Option");
			browserProxyEnable   = getStringParamValue(browser, "Proxy enabling tool");
			browserProxyDisable  = getStringParamValue(browser, "Proxy disabling tool");

			// The proxy and every tool run with this folder, which the relative jar paths are
			// built against.
			workingDir = new File(sahiInstallPath + "/userdata/bin");
		}
		catch(CParamParsingException e)
		{
			traceln((short) 1, "parsing error during initialization");
			executionSteps.add(new CExecutionStep((short) 2, "Exception during initialize: "+e.getMessage()));
			CUtils.showErrorMessage(null,
				"Error: Outdated configuration",
				"At least one launcher is requiring some missing configuration parameters.<br/>" +
				"This may happen when a launcher is updated and needs new or modified parameters.",
				"Please go to the <b>Configuration</b> tab and create a new configuration "+
				"for the indicated category<br/>(and of course select this new configuration)", 0);
			return new CReturnStatus((short) 2, executionSteps);
		}

		// Returns false also when the playback folder does not exist yet, so a fresh install only
		// produces this trace.
		if(!deleteAllHtmlReportFiles())
			traceln((short) 1, "couldn't delete the former reports !");

		return new CReturnStatus((short) 1, executionSteps);
	}

	/**
	 * Empties the proxy trace file, starts the proxy, waits, then runs the optional enabling tool;
	 * a tool status other than 1 returns 2.
	 */
	public CReturnStatus preRun(int testId, String testDir, String testName, Vector<CAttribute> attrs, String cumulatedAdditionalInfo)
	{
		traceln((short) 3, "preRun testId="+testId+" testPath="+testDir+" ["+testName+"]...");
		testAdditionalInfo = cumulatedAdditionalInfo;

		// clean up
		deleteAndTouchFile(new File(TRACES_PROXY));

		short status = 1;

		// run proxy
		new Thread()
		{
			public void run()
			{
				// Command is java -cp <classpath> net.sf.sahi.Proxy followed by the two arguments
				// "../.." and ".."; its output goes to the proxy trace file.
				proxyServer = new CRunner("[Sahi proxy] ",
					CFileUtils.quoteFilePath(javaInstallPath+"/bin/"+JAVA_INTERPRETER_EXE)+" "+
					"-cp "+
						(sahiPro
							? CLASSPATH_SAHI_PRO
							: CLASSPATH_SAHI_FREE).replace(";", File.pathSeparator)+" "+
					PROXYRUNNER_CLASSPATH+" "+
					"../.. .."
					, workingDir);
				proxyServer.requestAction((short) 0, (short) -2, new File(TRACES_PROXY));
			}
		}.start();
		// No readiness check follows: the proxy is assumed ready after this fixed 2000 ms pause.
		// proxyServer is assigned on the other thread.
		CUtils.sleep(2000L);
		traceln((short) 3, "preRun: proxy started");

		// An empty tool setting skips this step and leaves status at 1.
		if(browserProxyEnable.length() > 0)
		{
			// run parameterizable script
			status = new CRunner("[Proxy enabling tool] ", browserProxyEnable, workingDir).requestAction(
				(short) 0, (short) -2);
			if(status != 1)
			{
				traceln((short) 1, "enabling proxy on browser failed!");
				return new CReturnStatus((short) 2);
			}
		}
		return new CReturnStatus(status);
	}

	public CReturnStatus run(int testId, String testDir, String testName, int testDirId, int testId2, String masterData,
		Vector<CParam> testDataDuplicates, String cumulatedAdditionalInfo)
	{
		traceln((short) 3, "run testId="+testId+" testPath="+testRootPath+"/"+testDir+"/"+testName+" testcaseIndex="+testId2+"...");
		testcaseAdditionalInfo = cumulatedAdditionalInfo;

		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

		// clean up
		deleteAndTouchFile(new File(TRACES_TESTCASE));
		if(!deleteAllHtmlReportFiles())
			traceln((short) 1, "couldn't delete the former reports !");

		String resultXml = "";

		String startURL;
		if(testcaseAdditionalInfo.length() > 0)
		startURL = baseUrl+"/"+testcaseAdditionalInfo;
		else
		if(testAdditionalInfo.length() > 0)
			startURL = baseUrl+"/"+testAdditionalInfo;
			else
			startURL = baseUrl;

		// run; "(dollar)" in the browser option stands for a literal '$'
		sahiTestcaseRunner = new CRunner("["+testId+"] "+testDir+":"+testName+"."+testId2,
			CFileUtils.quoteFilePath(javaInstallPath+"/bin/"+JAVA_INTERPRETER_EXE)+" "+
			"-cp "+TESTRUNNER_JAR+" "+
			TESTRUNNER_CLASSPATH+" "+
			"-test "+CFileUtils.quoteFilePath(testRootPath+(testDir.length() > 0 ? "/" + testDir : "")+"/"+testName+".sah")+" "+
			"-browserType "+CFileUtils.quoteFilePath(browserExePath)+" "+
			"-baseURL "+startURL+" "+
			"-host localhost 9999 3 "+browserProcName+" "+
			"\""+browserOption.replaceAll("\\(dollar\\)", "\\$")+"\""
			, workingDir);

		// Only a runner status of 2 is treated as a failure here; any other value goes on to the
		// report search.
		if(sahiTestcaseRunner.requestAction((short) 0, (short) -2, new File(TRACES_TESTCASE)) == 2)
		{
			executionSteps.add(new CExecutionStep((short) 2, "script interpretation failed"));
			return new CReturnStatus((short) 2, executionSteps);
		}

		// The report, not the runner status, decides the result; both trace files are attached
		// alongside it.
		File htmlFile = retrieveHtmlReportFile(testName);
		if(htmlFile != null && htmlFile.exists())
		{
			traceln((short) 3, "report exists");
			addAttachment(htmlFile);
			addAttachment(new File(TRACES_PROXY));
			addAttachment(new File(TRACES_TESTCASE));			
			return parseResultFile(htmlFile, executionSteps);
		}
		else
		{
			traceln((short) 1, "report does not exist!");
			executionSteps.add(new CExecutionStep((short) 2, "couldn't find Sahi report to parse!"));
			return new CReturnStatus((short) 2, executionSteps);
		}
	}

	/**
	 * proxyServer must already be assigned by the thread preRun started, since both paths call it.
	 * The trace files are deleted only on the success path.
	 */
	public CReturnStatus postRun(int testId, String testDir, String testName)
	{
		traceln((short) 3, "postRun testId="+testId+" testPath="+testDir+":"+testName+"...");
		short status = 1;
		// An empty tool setting skips this step. A tool that does not return 1 stops the proxy
		// and returns status 2 right away.
		if(browserProxyDisable.length() > 0)
		{
			// run parameterizable script
			status = new CRunner("[Proxy disabling tool] ", browserProxyDisable, workingDir).requestAction(
				(short) 0, (short) -2);
			if(status != 1)
			{
				traceln((short) 1, "disabling proxy on browser failed!");
				proxyServer.requestAction((short) 1);
				proxyServer.killProcess();
				return new CReturnStatus((short) 2);
			}
		}

		// stop proxy
		proxyServer.requestAction((short) 1);
		proxyServer.killProcess();

		// clean up
		deleteFile(new File(TRACES_PROXY));
		deleteFile(new File(TRACES_TESTCASE));

		return new CReturnStatus((short) 1);
	}

	/**
	 * Any exception, including one from a proxy that was never assigned, is swallowed, so this
	 * returns 1 in every case.
	 */
	public CReturnStatus terminate()
	{
		try
		{
			proxyServer.requestAction((short) 1);
			proxyServer.killProcess();
		}
		catch(Exception e)
		{
		}
		return new CReturnStatus((short) 1);
	}

	//-----------------------------------------------------------------------------------
	// private
	//-----------------------------------------------------------------------------------
	private void deleteFile(File file)
	{
		// The result of delete is ignored.
		if(file.exists())
			file.delete();
	}

	/**
	 * Leaves an empty file in place, so the file exists when the runner is given it and when run
	 * attaches it. A failed create is only traced.
	 */
	private void deleteAndTouchFile(File file)
	{
		if(file.exists())
			file.delete();
		try
		{
			file.createNewFile();
		}
		catch(IOException e)
		{
			traceln((short) 1, "Could not create file \""+file+"\"...");
		}
	}

	/**
	 * Searches the playback folder itself first, then each direct subfolder, one level deep only.
	 * Returns null when the folder is missing or no subfolder yields a file.
	 */
	private File retrieveHtmlReportFile(String testName)
	{
		File playbackdir = new File(sahiInstallPath+"/userdata/logs/playback");
		File file = null;
		if(playbackdir.exists())
		{
			traceln((short) 3, "searching for report file in \""+playbackdir+"\"...");
			file = retrieveHtmlReportFile(playbackdir, testName);
			if(file != null)
			{
				traceln((short) 3, "report found in root folder: \""+file+"\"...");
				return file;
			}
			traceln((short) 3, "searching for sub-folders possibly hosting report file...");
			// listFiles gives no guaranteed order, so when several subfolders hold a matching
			// report, which one is taken is unspecified.
			for(File entry : playbackdir.listFiles())
			{
				traceln((short) 3, "> \""+entry+"\"...");
				if(entry.isDirectory())
				{
					file = retrieveHtmlReportFile(entry, testName);
					if(file != null)
					{
						traceln((short) 3, "report found in a subfolder: \""+file+"\"...");
						return file;
					}
				}
			}
		}
		else
		{
			traceln((short) 2, "Could not find \""+playbackdir+"\"...");
			return null;
		}
		traceln((short) 1, "no test report!");
		return null;
	}

	/**
	 * Checks only .htm and .html files in this folder, without recursion. A name containing
	 * testName returns at once; otherwise the last file seen whose name starts with "index" is
	 * returned. With testName "login", index.html and login_1.html give login_1.html.
	 */
	private File retrieveHtmlReportFile(File dir, String testName)
	{
		File backupReport = null;
		for(File file : dir.listFiles())
		{
			if(file.isFile())
			{
				if(file.getName().endsWith(".htm") || file.getName().endsWith(".html"))
				{
					System.err.println("- - - > "+file);
					if(file.getName().indexOf(testName) >= 0)
					{
						traceln((short) 3, "!!!! TEST REPORT FOUND !!! " + file);
						return file;
					}
					else
					{					
						System.err.println("- - - > "+file);

						if(file.getName().startsWith("index"))
						{
							traceln((short) 3, "!!!! BACKUP TEST REPORT FOUND !!! " + file);
							backupReport = file;
						}
					}
				}
			}
		}
		return backupReport;
	}

	/**
	 * Deletes every entry of the playback folder, stopping and returning false at the first one
	 * that fails; returns false if the folder is missing.
	 */
	private boolean deleteAllHtmlReportFiles()
	{
		System.err.println("- - - > deleting reports...");
		File playbackdir = new File(sahiInstallPath+"/userdata/logs/playback");
		if(playbackdir.exists())
		{
			for(File entry : playbackdir.listFiles())
			{
				System.err.println("- - - > deleting reports and potential containers "+entry+"...");
				if(!CFileUtils.deleteFile(entry))
				{
					traceln((short) 2, "Could not delete \""+entry+"\"...");
					return false;
				}
			}
			return true;
		}
		else
		{
			traceln((short) 2, "Could not find \""+playbackdir+"\"...");
			return false;
		}
	}

	/**
	 * Makes the HTML report parseable as XML, then reads the summary table's second row: columns 2
	 * to 6 hold total steps, failures, errors, success rate and time. Status becomes 2 when either
	 * count is not "0" or when the row is missing.
	 */
	private CReturnStatus parseResultFile(File logFile, Vector<CExecutionStep> executionSteps)
	{
		short status = 1;
		executionSteps.add(new CExecutionStep((short) 1, "Parsing the reports..."));

		String raw = CFileUtils.FileToString(logFile);
		// An unclosed <br> would make the XML parse fail.
		raw = raw.replaceAll("<br>", "");
		// Every '&' is escaped, including those starting existing entities, so "&nbsp;" turns into
		// the literal text "&nbsp;".
		raw = raw.replaceAll("&", "&amp;");
		// The report is wrapped in <root>, which is the element the XPath below starts from; in a
		// report that reads "xml version", <root> opens after its XML declaration, if any.
		String xmlString = (raw.indexOf("xml version") >= 0
			? raw.replaceFirst("^(<\\?xml[^>]*\\?>)?", "$1<root>")+"</root>"
			: "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root>"+raw+"</root>")
			
			.replaceAll("<script>", "<script><![CDATA[")
			.replaceAll("<script type=\"text/javascript\">", "<script><![CDATA[")
			.replaceAll("</script>", "]]></script>")		
			
			.replaceAll("<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">", "")
			.replaceAll("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">", "");

		// Unclosed meta tags were removed above for the same reason as <br>.
		Document doc = CXmlDocumentFactory.createXMLDoc(xmlString);
		
		Node nodeRoot = CXmlDocumentFactory.getNodeFromXPath(doc, "/root/html/body/table[@class='summary']/tr[position()=2]");
		if(nodeRoot != null)
		{
			String totalSteps  = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRoot, "td[position()=2]");
			String failures    = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRoot, "td[position()=3]");
			String errors      = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRoot, "td[position()=4]");
			// Keeps only the first line of the cell: "85\r\nextra" becomes "85%".
			String successRate = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRoot, "td[position()=5]").split("\r?\n")[0]+"%";
			String timeTaken   = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRoot, "td[position()=6]")+" ms";
			traceln((short) 3, "- totalSteps  = "+totalSteps);
			traceln((short) 3, "- failures    = "+failures);
			traceln((short) 3, "- errors      = "+errors);
			traceln((short) 3, "- successRate = "+successRate);
			traceln((short) 3, "- timeTaken   = "+timeTaken);
			executionSteps.add(new CExecutionStep((short) 6, "total steps="+totalSteps));
			executionSteps.add(new CExecutionStep((short) 6, "success rate="+successRate));
			executionSteps.add(new CExecutionStep((short) 6, "time taken="+timeTaken));
			
			// Counts are compared as strings, so a cell such as " 0" with padding counts as
			// nonzero and marks the test failed.
			if(!failures.equalsIgnoreCase("0") || !errors.equalsIgnoreCase("0"))
			{
				status = 2;
				executionSteps.add(new CExecutionStep((short) 2, "failures="+failures+"/errors="+errors));
			}
		}
		else
		{
			// Covers reports without the expected summary table row.
			status = 2;
			executionSteps.add(new CExecutionStep((short) 2, "couldn't parse the results xml"));
		}
		
		traceln((short) 3, "- executionSteps  = "+executionSteps);
		return new CReturnStatus(status, executionSteps);
	}

	/**
	 * Parses a fixed file on disk and discards the returned status; its results appear only in the
	 * trace output.
	 */
	public static void main(String[] args)
	{
		File logFile = new File("C:/Documents and Settings/testuser/Desktop/App andern_ie__25IX2012__12_43_07_348.html");
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		CLauncherImpl launcher = new CLauncherImpl();
		launcher.parseResultFile(logFile, executionSteps);
	}
}
