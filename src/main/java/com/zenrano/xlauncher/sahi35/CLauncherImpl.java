package com.zenrano.xlauncher.sahi35;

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
import org.w3c.dom.NodeList;

/**
 * This class is the concrete implementation of the CLauncher for the Sahi 35 test runner.<br/>
 * 
 * @see CLauncher
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults {
    // ------------
    // -- Constants
    //
    static final String TRACE_HEADER = "{sahi35        }  ";
  
    // -- Constants: Sahi launch: 
    private static final String JAVA_INTERPRETER_EXE  = CUtils.getExecutableName("java");
    /**
     * This path resolves against workingDir: from <sahi install>/userdata/bin it reaches <sahi
     * install>/lib/ant-sahi.jar.
     */
    private static final String TESTRUNNER_JAR        = "../../lib/ant-sahi.jar";
    private static final String TESTRUNNER_CLASSPATH =  "net.sf.sahi.test.TestRunner";
    private static final String PROXYRUNNER_CLASSPATH =  "net.sf.sahi.Proxy";
    /**
     * The entries are joined with ";", the Windows classpath separator. They are also relative to
     * workingDir.
     */
    private static final String CLASSPATH_SAHI_FREE = "../../lib/sahi.jar;" +
            "../../extlib/rhino/js.jar;../../extlib/apc/commons-codec-1.3.jar"; // Sahi free
    private static final String CLASSPATH_SAHI_PRO = "../../lib/sahi.jar;" +
            "../../extlib/rhino/js.jar;../../extlib/apc/commons-codec-1.3.jar;../../extlib/db/h2-1.2.134.jar;" +
            "../../extlib/license/truelicense.jar;../../extlib/license/truexml.jar"; // Sahi pro
    // -- Constants: traces file
    private final static String TRACES_PROXY         = "proxy_traces.txt";
    /**
     * Trace files are relative to the launcher's current directory, not to workingDir.
     */
    private final static String TRACES_TESTCASE      = "testcase_traces.txt";
    // -----------------
    // -- Configuration
    //
    // -- Configuration: General
    // test root path
    private String testRootPath;

    // -- Configuration: Sahi
    private boolean sahiPro; // true for Sahi pro version, false for Sahi free version.
    private String  javaInstallPath;
    private String  sahiInstallPath;
    private String  baseUrl;
    // -- Configuration: browsers
    private String  browser;
    private String  browserExePath;
    private String  browserProcName;
    private String  browserOption;
    private String  browserProxyEnable;
    private String  browserProxyDisable;
    // -- Configuration: internal
    private File workingDir; // working directory of the Sahi processes ("<sahi install>/userdata/bin")
    
    // ---------------------------------------------------------
    // -- Sahi launch: objects
    // 'proxy_server': the runner handling the Sahi proxy itself. Started at the beginning, run in background, activated in various steps of the process
    private CRunner proxyServer;
    // 'testcase_runner': the runner handling the execution of the testcase/script. Instantiated and used for each testcase.
    private CRunner sahiTestcaseRunner;
    
    // -- Additional info received from preRun() and run()
    private String testAdditionalInfo;
    private String testcaseAdditionalInfo;


    // ----------------------------
    // -- Constructor and management
    //
    
    /**
     * CLauncher instanciation.
     */
    public CLauncherImpl() {
        super(TRACE_HEADER);
    }


    // --------------------------------------
    // -- Concrete class implementation
    //

    // --
    public CReturnStatus initialize(int sutId, String sutName, String sutVersion) {
        // -- save the current SUT in use
        setSutDetails(sutId, sutName, sutVersion);

        // -- print configuration
        printConfiguration();

        // -- BEGIN
        Vector executionSteps = new Vector();

        // -- Configuration
        try {
            testRootPath = getStringParamValue("General", "Test root path");
                        
            sahiPro = getBooleanParamValue("Sahi", "Sahi Pro");
            javaInstallPath = getStringParamValue("Sahi", "Java install path");
            sahiInstallPath = getStringParamValue("Sahi", "Sahi install path");
            baseUrl = getStringParamValue("Sahi", "Url");
            browser = getStringParamValue("Sahi", "Browser");
            
            // The browser name read above is used as a configuration section. A missing section or
            // key ends initialize with status 2.
            browserExePath = getStringParamValue(browser, "Executable path");
            browserProcName = getStringParamValue(browser, "Process name");
            browserOption = getStringParamValue(browser, "Option");
            browserProxyEnable = getStringParamValue(browser, "Proxy enabling tool");
            browserProxyDisable = getStringParamValue(browser, "Proxy disabling tool");
            
            // All relative jar paths and Sahi arguments resolve against this folder.
            workingDir = new File(sahiInstallPath+ "/userdata/bin");
         
        } catch(CParamParsingException e) {
            traceln((short) 1, "parsing error during initialization");
            executionSteps.add(new CExecutionStep((short) 2, "Exception during initialize: " + e.getMessage()));            
            
            CUtils.showErrorMessage(
                    null
                    , "Error: Outdated configuration"
                    , "At least one launcher is requiring some missing configuration parameters.<br/>" + 
                      "This may happen when a launcher is updated and needs new or modified parameters."
                    , "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)"
                    , 0);
            return new CReturnStatus((short) 2, executionSteps);      
        } 
        // -- in case the output folders already exist, first delete them completely
        if(!deleteAllHtmlReportFiles()) {
            traceln((short) 1, "couldn't delete the former reports !");
        }
        
        return new CReturnStatus((short) 1, executionSteps);
    }

    // --
    public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CAttribute> attributes, String testAdditionalInfo) {
        traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " ["+testName+"]...");
        this.testAdditionalInfo = testAdditionalInfo;
        // -- Create the file containing the proxy execution traces
        deleteAndTouchFile(new File(TRACES_PROXY));
        
        // -- start the Proxy in background
        final CLauncherImpl _launcher = this;
        
        short res  = 1;
        
        // The proxy command runs in workingDir, so "../.." resolves to the Sahi install folder and
        // ".." to its userdata folder.
        Thread server = new Thread() {
            public void run() {
                // execution command to launch the Proxy
                _launcher.proxyServer = new CRunner(
                        "[Sahi proxy] "
                        ,  CFileUtils.quoteFilePath(javaInstallPath+ "/bin/"+JAVA_INTERPRETER_EXE)+" "
                            + "-cp "+ ((sahiPro) ? CLASSPATH_SAHI_PRO : CLASSPATH_SAHI_FREE).replace(";", File.pathSeparator)+" "
                            + PROXYRUNNER_CLASSPATH+" ../.. .."
                        ,  workingDir
                );
                _launcher.proxyServer.requestAction((short) 0, (short) -2, new File(TRACES_PROXY));
            }
        }; // thread
        // proxyServer is assigned only inside this thread. postRun and terminate use that field,
        // so they depend on the thread having run by then.
        server.start();
        
        // -- enable the proxy on the runner browser
        CUtils.sleep(2000); // wait for server to be started
        traceln((short) 3, "preRun: proxy started");
        // An empty tool setting skips this step, and res stays 1.
        if(browserProxyEnable.length()>0) {
            res = new CRunner("[Proxy enabling tool] ", browserProxyEnable, workingDir).requestAction((short) 0, (short) -2);
            if(res != 1) {
                traceln((short) 1, "enabling proxy on browser failed!");
                return new CReturnStatus((short) 2);             
            }
        }           
        return new CReturnStatus(res);
    }

    // --
    public CReturnStatus run(int testId, String testSuite, String testName, int iteration, int testcaseIndex, String info, Vector<CParam> params, String testcaseAdditionalInfo) {
        traceln((short) 3, "run testId=" + testId + " testPath=" + testRootPath + "/" + testSuite + "/" + testName + " testcaseIndex=" + testcaseIndex + "...");  
        this.testcaseAdditionalInfo = testcaseAdditionalInfo;
        Vector executionSteps = new Vector();

        // -- in case the output folders already exist, first delete them completely
        deleteAndTouchFile(new File(TRACES_TESTCASE));
        // Reports left from earlier runs are cleared, so the search below finds this run's report.
        // A failure here is only traced.
        if(!deleteAllHtmlReportFiles()) {
            traceln((short) 1, "couldn't delete the former reports !");
        }

        // -- launch Sahi via command line

        // -- create the runner
        // - path preparation
        String baseUrl2 =  (this.testcaseAdditionalInfo.length()>0) ? (baseUrl+"/"+this.testcaseAdditionalInfo) : ((testAdditionalInfo.length()>0) ? (baseUrl+"/"+testAdditionalInfo) : baseUrl);        
        sahiTestcaseRunner = new CRunner(
                "["+testId+"] "+testSuite+":"+testName+"."+testcaseIndex
                , CFileUtils.quoteFilePath(javaInstallPath+"/bin/"+JAVA_INTERPRETER_EXE)
                    +" -cp "+ TESTRUNNER_JAR
                    +" "+ TESTRUNNER_CLASSPATH
                    +" -test " + CFileUtils.quoteFilePath(testRootPath + ((testSuite.length()>0)?("/"+testSuite):"") + "/"+ testName +".sah")
                    +" -browserType "+CFileUtils.quoteFilePath(browserExePath)
                    +" -baseURL "+baseUrl2
                    +" -host localhost 9999 3 "+browserProcName+" "+"\""+ browserOption.replaceAll("\\(dollar\\)", "\\$") + "\""
                , workingDir 
        );
            
        // - execution
        if(sahiTestcaseRunner.requestAction((short) 0, (short) -2, new File(TRACES_TESTCASE))==2) {
            executionSteps.add(new CExecutionStep((short) 2, "script interpretation failed"));
            return new CReturnStatus((short) 2, executionSteps);             
        }
            
        // -- gather report
        File path = retrieveHtmlReportFile(testName);        
        // Attachments are added only when a report was found.
        if((path!=null)&&path.exists()) {
            traceln((short) 3, "report exists");
            // add the attachments
            addAttachment(path);
            addAttachment(new File(TRACES_PROXY));
            addAttachment(new File(TRACES_TESTCASE));
            
            return parseResultFile(path, executionSteps);            
        } else {
            traceln((short) 1, "report does not exist!");             
            executionSteps.add(new CExecutionStep((short) 2, "couldn't find Sahi report to parse!"));
            return new CReturnStatus((short) 2, executionSteps);             
        }        
    }

    // --
    public CReturnStatus postRun(int testId, String testSuite, String testName) {
        traceln((short) 3, "postRun testId=" + testId + " testPath=" + testSuite+":"+testName + "...");

        // -- Disable the "proxy" on the runner browser
        if(browserProxyDisable.length()>0) {
            if(new CRunner("[Proxy disabling tool] ", browserProxyDisable, workingDir).requestAction((short) 0, (short) -2) != 1) {
                traceln((short) 1, "disabling proxy on browser failed!");
                this.proxyServer.requestAction((short) 1);
                this.proxyServer.killProcess();
                return new CReturnStatus((short) 2);             
            }
        }
        
        // -- Stop the Proxy
        this.proxyServer.requestAction((short) 1);
        this.proxyServer.killProcess();      
 
        // -- Delete files containing execution traces (proxy / testrunner)
        deleteFile(new File(TRACES_PROXY));
        deleteFile(new File(TRACES_TESTCASE));
        
        return new CReturnStatus((short) 1);
    }

    // --
    public CReturnStatus terminate() {
        // Any exception is swallowed, including the case where proxyServer was never assigned.
        try{
        proxyServer.requestAction((short) 1);
        proxyServer.killProcess();   
        }catch(Exception e){}
        
        return new CReturnStatus((short) 1);                        
    }
            
    // ---------
    // -- Tools
    //
    private void deleteFile(File file) {
        if(file.exists()) {
            file.delete();
        }        
    }

    /**
     * The file is always left empty for a new trace. A failed delete is not checked, and a failed
     * create is only traced.
     */
    private void deleteAndTouchFile(File file) {
        if(file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile(); // creates an empty file.
        } catch(IOException e) {
            traceln((short) 1, "Could not create file \""+file+"\"...");
        }
    }

    /**
     * The playback folder is searched first, then each direct subfolder in listFiles order. Only
     * one level of subfolders is searched, and the first match wins.
     */
    private File retrieveHtmlReportFile(String reportName) {
        File playbackFolder = new File(sahiInstallPath+ "/userdata/logs/playback");
        if(!playbackFolder.exists()) {
            traceln((short) 2, "Could not find \""+playbackFolder+"\"...");
            return null;
        }
        traceln((short) 3, "searching for report file in \""+playbackFolder+"\"...");
        File report = retrieveHtmlReportFile(playbackFolder, reportName);
        if(report!=null) {
            traceln((short) 3, "report found in root folder: \""+report+"\"...");
            return report;
        }            
        // try searching in the sub-folders of the playback folder
        traceln((short) 3, "searching for sub-folders possibly hosting report file...");
        File[] folders = playbackFolder.listFiles();
        for(int i=0; i<folders.length; i++) {
            File folder = folders[i];
            traceln((short) 3, "> \""+folder+"\"...");
            if(!folder.isDirectory()) {
                // we are looking for a folder, not directly an html report file
                continue;
            }
            report = retrieveHtmlReportFile(folder, reportName);
            if(report!=null) {
                traceln((short) 3, "report found in a subfolder: \""+report+"\"...");
                return report;
            }
        }
        
        traceln((short) 1, "no test report!");
        return null;
    }
    
    /**
     * A .htm or .html file whose name contains reportName is returned at once. This is a substring
     * match, so "Login" also matches "LoginAdmin.html". Otherwise the last "index*" report seen is
     * returned, or null.
     */
    private File retrieveHtmlReportFile(File folder, String reportName) {
        File backupReport = null; // backup report, which is an "index.htm(l)" file (but its name is not matching the name of the test)
        File[] files = folder.listFiles();
        for(int i=0; i<files.length; i++) {
            File file = files[i];
            if(file.isFile()) {
                if(file.getName().endsWith(".htm")||file.getName().endsWith(".html")) {
                    // first check if the name of the report contains the name of the test
                    System.err.println("- - - > "+file); 
                    if(file.getName().indexOf(reportName)>=0) {
                        traceln((short) 3, "!!!! TEST REPORT FOUND !!! "+file); 
                        return file;
                    }
                    System.err.println("- - - > "+file); 
                    // else check if this is an "index.htm(l)" file, kept as a backup report
                    if(file.getName().startsWith("index")) {
                        traceln((short) 3, "!!!! BACKUP TEST REPORT FOUND !!! "+file); 
                        backupReport = file;
                    }
                }
            }            
        }
        return backupReport;
    }
    
    /**
     * Every entry in the playback folder is deleted, subfolders included. The method returns false
     * on a missing folder or at the first entry that cannot be deleted, and later entries are left
     * in place.
     */
    private boolean deleteAllHtmlReportFiles() {
        System.err.println("- - - > deleting reports...");

        File playbackFolder = new File(sahiInstallPath+ "/userdata/logs/playback");
        if(!playbackFolder.exists()) {
            traceln((short) 2, "Could not find \""+playbackFolder+"\"...");
            return false;
        }
        File[] files = playbackFolder.listFiles();
        for(int i=0; i<files.length; i++) {
            File file = files[i];
            System.err.println("- - - > deleting reports and potential containers "+file+"...");
            if(!CFileUtils.deleteFile(file)) {
                traceln((short) 2, "Could not delete \""+file+"\"...");
                return false;
            }
        }
        return true;
    }

    private CReturnStatus parseResultFile(File resultFile, Vector<CExecutionStep> executionSteps) {
        executionSteps.add(new CExecutionStep((short) 1, "Parsing the reports..."));
        
        String tmpStr = new String(CFileUtils.FileToString(resultFile));
        // Bare <br> tags are not well-formed XML, so they are removed. Every "&" is escaped, so an
        // entity that is already escaped, such as "&lt;", becomes "&amp;lt;" and is read back as
        // literal text.
        tmpStr = tmpStr.replaceAll("<br>", "").replaceAll("&", "&amp;"); // line return may disturb the reading (char &amp; may appear for instance when writing "http://...?param1=val1&param2=val2")
        String reportContent = tmpStr;
        // preprocess the content, because is may not be an xml file!
        if(reportContent.indexOf("xml version")>=0) {
            // xml root node needed too, after the xml declaration if any
            reportContent = reportContent.replaceFirst("^(<\\?xml[^>]*\\?>)?", "$1<root>")+"</root>";
        } else {
            // xml root node needed
            reportContent = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root>"+reportContent+"</root>";
        }
        // Each script body is wrapped in a CDATA section so that script characters such as "<" do
        // not break XML parsing. Both tags are replaced in a single pass over the content, so an
        // existing CDATA is not opened twice.
        reportContent = reportContent.replaceAll("<script>", "<script><![CDATA[").replaceAll("</script>", "]]></script>"); // non doublé sinon! par ex: "<script><![CDATA[script1]]]]><![CDATA[></script>"
        System.out.println("report content = "+reportContent);
        int result = 0; // 0: pass, 1: fail
        
        Document xmlDocument = CXmlDocumentFactory.createXMLDoc(reportContent);
        System.err.println("xmlDocument = "+xmlDocument);
        // Only div elements directly under the root count as steps.
        NodeList divNodes = CXmlDocumentFactory.getNodeObjListFromXPath(xmlDocument, "/root/div");
        if((divNodes != null) && (divNodes.getLength() > 0)) {
            System.out.println("div nodes length = "+divNodes.getLength());
            for(int i = 0; i < divNodes.getLength(); i++) {
                // Each div is parsed on its own. Without an <a>, the div itself is read. A node
                // with no "class" attribute is skipped with a stack trace and affects neither the
                // steps nor the result.
                try{
                    Node node1 = CXmlDocumentFactory.getNodeFromXPath(divNodes.item(i), "a");
                    if(node1 == null) {
                        node1 = divNodes.item(i);
                    }
                    String tagNameValue = node1.getAttributes().getNamedItem("class").getNodeValue();
                    System.out.println("classAttr  = "+tagNameValue); 
                    String log = (node1.getFirstChild() != null) ? node1.getFirstChild().getNodeValue() : "";
                    System.out.println("log        = "+log); 

                    String timeStamp = CXmlDocumentFactory.getNodeStringValueFromXPath(divNodes.item(i), "span");
                    System.out.println("timeStamp  = "+timeStamp);
                    // A null span gives an empty timestamp. Every "at " is removed, not just a
                    // leading one: " at 10:02:03 " becomes "10:02:03".
                    String timeStamp2 = (timeStamp!=null) ? timeStamp.trim().replaceAll("at ", "") : "";
                    System.out.println("timeStamp2 = "+timeStamp2);
                
                    if(tagNameValue.equals("SUCCESS")) {
                        System.out.println(" ===> RESULT_SUCCESS");
                        executionSteps.add(new CExecutionStep(timeStamp2, (short) 1, log));   
                    } else if(tagNameValue.equals("ERROR") || tagNameValue.equals("FAILURE")) {              
                        System.out.println(" ===> RESULT_FAILURE");
                        executionSteps.add(new CExecutionStep(timeStamp2, (short) 2, log));
                        result = 1;
                    }else {
                        System.out.println(" ===> RESULT_UNKNOWN");
                        executionSteps.add(new CExecutionStep(timeStamp2, (short) 6, log));
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
            } 
        } else {    
            // A report with no root-level div is treated as failed.
            result = 1;
            executionSteps.add(new CExecutionStep((short) 2, "couldn't parse the results xml"));
        }
        // One ERROR or FAILURE div is enough to give status 2. Otherwise the status is 1, even
        // when every div is unknown or skipped.
        return new CReturnStatus((result != 0) ? (short) 2 : (short) 1, executionSteps);
    }
    static public void main(String[] params) {
        File resultFile = new File("C:/Documents and Settings/testuser/Desktop/Nouveau1.xml");
        Vector executionSteps = new Vector();
        
        new CLauncherImpl().parseResultFile(resultFile,executionSteps);
    }
}
