package unnamed;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.CTestcaseExecution;
import com.zenrano.xagent.CTestExecution;

import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestSessionHelper implements IConstants, IConstantsResults, IConstantsThread, GenerateTestPanelContract {

    // ================================================================================

    
    /**
     * Loads a launcher using its name.
     * @param launcherName
     * @return the launcher, or null if it couldn't be loaded
     */
    public static CLauncher loadLauncher (final String launcherName, final ThreadStateHolder panel, final URL rootUrl) {
    	// Every failure path sets the panel's thread state to 4 and calls notify while holding
    	// that state's monitor, then returns null, so a thread waiting on the state wakes up. A
    	// non-null launcher is returned only when the jar's main class loads, instantiates and is
    	// an CLauncher.
    	CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
    		". getting the launcher jar...");
        URLClassLoader cl       = null;
        Class          mainC    = null;
        Object         main     = null;
        URL            urlLauncher;
        CLauncher launcher = null;
        
        // WebStart version
        if (rootUrl != null) {
	    	CTraceUtils.trace ((short) 3, true, "[properties    ]  ", 
	    		"looking remotely (JNLP) for bin/launchers/" + launcherName);
	    	try {
	    		// The path is resolved relative to rootUrl by java.net.URL rules. With ".../app/"
	    		// and "x.jar" the result is ".../app/bin/launchers/x.jar". Without the trailing
	    		// slash, the last path segment of rootUrl is replaced.
	    		urlLauncher = new URL (rootUrl, "bin/launchers/" + launcherName);
	    	} catch (MalformedURLException e) {
		        CTraceUtils.trace ((short) 1, true, "[properties    ]  ", 
		        	"launcher file not found");
	    		// notifies the launcher for any further problem
				synchronized (panel.getState()) {
					// notify must be called while holding the monitor of the same object,
					// otherwise Java throws IllegalMonitorStateException. That is why the state
					// change and the notify share one synchronized block.
					panel.getState().setState((short) 4);
					panel.getState().notify();
				}
				return launcher;
	    	}
        // JAR version	    	
        } else {
	    	CTraceUtils.trace ((short) 3, true, "[properties    ]  ", 
	    		"looking locally for launchers/" + launcherName);
        	// The relative paths resolve against the process working directory. "launchers/" is
        	// tried before "dist/tmp/bin/launchers/", so a copy in the first location wins.
        	File fLauncher = new File ("launchers/" + launcherName);
	        if (fLauncher.exists()) {
		    	CTraceUtils.trace ((short) 3, true, "[properties    ]  ", 
		    		"launcher file found in " + fLauncher);
	        } else {
	        	fLauncher = new File ("dist/tmp/bin/launchers/" + launcherName);
	        	if (fLauncher.exists()) {
	        		CTraceUtils.trace((short) 3, true, "[properties    ]  ", 
	        				"launcher file found in " + fLauncher);
	        	} else {
	        		// notifies the launcher for any further problem
	        		CTraceUtils.trace((short) 1, true, "[properties    ]  ", 
	        				"launcher file not found");
	        		synchronized (panel.getState()) {
	        			panel.getState().setState((short) 4);
	        			panel.getState().notify();
	        		}
	        		return launcher;
	        	}
	        }
	        
	        // gets the url
	        CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
	        	". getting the url...");
	        try {
	        	urlLauncher = fLauncher.toURI().toURL();
	        } catch(MalformedURLException e) {
	        	CTraceUtils.trace ((short) 1, true, "[properties    ]  ", 
	            	"invalid url");
				// notifies the launcher for any further problem
				synchronized (panel.getState()) {
					panel.getState().setState((short) 4);
					panel.getState().notify();
				}
				return launcher;
	        }
	    }
        
        // loads the jar
    	CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
			". getting the class loader from " + urlLauncher + "...");
        // The context class loader is the parent, so CLauncher and the shared types resolve to
        // the application's own classes. This lets the instanceof check below match. Each call
        // creates a new loader, so the jar's classes are loaded afresh.
        cl = URLClassLoader.newInstance(new URL[]{urlLauncher}, 
        	Thread.currentThread().getContextClassLoader());
        
        // gets the main class of the launcher
        CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
        	". getting main class name...");
        String mainClassName = CUtils.getMainClassName (urlLauncher);
        if (mainClassName != null) {
        	CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ",
        		". loading main class " + mainClassName + "...");
			try {
				mainC = cl.loadClass (mainClassName);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
		        CTraceUtils.trace ((short) 1, true, "[properties    ]  ", 
		            "couldn't load main");
				// notifies the launcher for any further problem
				synchronized (panel.getState()) {
					panel.getState().setState((short) 4);
					panel.getState().notify();
				}
				closeLoader(cl);
				return launcher;
			}
        } else {
	        CTraceUtils.trace ((short) 1, true, "[properties    ]  ", 
	            "couldn't get main");
			// notifies the launcher for any further problem
			synchronized (panel.getState()) {
				panel.getState().setState((short) 4);
				panel.getState().notify();
			}
			closeLoader(cl);
			return launcher;
        }
        
        // instanciates the launcher
    	CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
    		". instanciating main class...");
		try {
			// Needs an accessible no-argument constructor. An abstract class, an interface or a
			// missing constructor ends in the InstantiationException branch.
			main = mainC.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
	        CTraceUtils.trace ((short) 1, true, "[properties    ]  ", 
	            "couldn't instanciate main");
			// notifies the launcher for any further problem
			synchronized (panel.getState()) {
				panel.getState().setState((short) 4);
				panel.getState().notify();
			}
			closeLoader(cl);
			return launcher;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
	        CTraceUtils.trace ((short) 1, true, "[properties    ]  ", 
	            "couldn't instanciate main");
			// notifies the launcher for any further problem
			synchronized (panel.getState()) {
				panel.getState().setState((short) 4);
				panel.getState().notify();
			}
			closeLoader(cl);
			return launcher;
		}
        
        // verifies if the main is a launcher compatible one
    	CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
    		". checking if it is a launcher...");
        // This instanceof works only because the launcher's loader delegates to its parent. A main
        // class that loads and instantiates but is not an CLauncher yields null.
        if (main instanceof CLauncher) {
        	launcher = (CLauncher) main;
        } else {
        	closeLoader(cl);
        }
        
        // returns the launcher
        return launcher;
    }

    /** Closes the class loader of a launcher jar that is not used, so its jar file is released. */
    private static void closeLoader(URLClassLoader cl) {
    	try {
    		cl.close();
    	} catch (java.io.IOException e) {
    		e.printStackTrace();
    	}
    }


    // ================================================================================
    
    
	public static void finalizeSession (int campaignId, int sessionId, Vector testsToCheck, HashMap tests, NamePair worker) {
		// Finalizes the session. First, every testcase object the query service returns for the
		// session gets status 0 in one update. Then each test in testsToCheck whose id is not yet
		// a key in tests is consolidated. Tests already in the map are left alone, so a second
		// call does not store them again.
		CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
			"finalizing session...");
		
		// gets all the testcase ids
		Vector testCaseIds = new Vector();
		for (int iTests = 0; iTests < testsToCheck.size(); iTests++) {
			Vector testCases = ((CTestExecution) testsToCheck.get(iTests)).getTestcaseExecutionVector();
			for (int iCases = 0; iCases < testCases.size(); iCases++) {
				testCaseIds.add(new Integer(((CTestcaseExecution) testCases.get(iCases)).getId()));
			}
		}
		
		// gets the testcase contents
		String contents = CConversionUtils.vectorToDelimitedString(testCaseIds);
		// All testcase ids go into one delimited string, so a single query fetches the objects.
		// Only the id attributes of the returned object nodes are used.
		Document tmp = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getObjectsXml("" + campaignId, "" + sessionId, contents));
		NodeList lstObjects = CXmlDocumentFactory.getNodeObjListFromXPath(tmp, "//object/@id");
		
		// make a list of testcase contents to update
		Vector idList = new Vector();
		for (int i = 0; i < lstObjects.getLength(); i++) {
			// A non-numeric id throws NumberFormatException here and aborts the whole
			// finalization.
			idList.add(new Integer(Integer.parseInt(lstObjects.item(i).getNodeValue())));
		}
		
		// updates the status of the objects associated to the session
		if (idList.size() > 0) {
			ServiceRegistry.getUserGroupDao().insertTestcaseExecs(campaignId, idList, sessionId, Calendar.getInstance().getTimeInMillis(), (short) 0, false);
		}
		 
		// parses all the tests not yet consolidated within the session
		for (int i = 0; i < testsToCheck.size(); i++) {
			
			// consolidates the test
			int testId = ((CTestExecution) testsToCheck.get(i)).getId();
			// testId is boxed to Integer. storeTestResult puts keys the same way, so this lookup
			// matches entries written there.
			if (!tests.keySet().contains(testId)) {
				CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
					"finally consolidating test " + testId + "...");
				short testStatus = Short.parseShort(ServiceRegistry.getUserDao().getTestStatus("" + testId, "" + campaignId, "" + sessionId));
				// A negative status means the test cannot be consolidated yet. It is neither
				// stored nor added to tests.
				if (testStatus >= 0) {
					storeTestResult(campaignId, sessionId, testStatus, testId, Calendar.getInstance().getTimeInMillis(), tests);
					// Kalistick
					if (AppContext.settings.isKalistickIntegrationEnabled() && worker != null) {
						CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
							"[Kalistick STOP]");
						// In strict mode the stop call needs the KALISTICK_INTEGRATION property to
						// be present. Outside strict mode it is always sent once the setting is
						// enabled.
						if ((AppContext.restrictedLicense && AppContext.enabledLicenses.get("KALISTICK_INTEGRATION") != null)
							|| !AppContext.restrictedLicense) {
							CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
								"sending kalistick stop message...");
							stopKalistickSession(worker.tceId, testStatus);
						}
					}
				}
			}
		}
		
		CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
			"finalization complete");
	}

	
	// ================================================================================

	
	/**
	 * Reset all tests (given in parameters) of the current session with the given status.
	 * @param tests
	 * @param status
	 * @param stopIfFail
	 */
    public static void resetSession (int campaignId, int sessionId, Vector tests, short status, boolean stopIfFail) {
		// Applies the same status to every testcase of every given test in one update call,
		// passing stopIfFail through. No call is made when the tests hold no testcases.
		CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
			"resetting session with status " + CUtils.resultToString(status) + "...");
		
		// gets all the testcase ids
		Vector testCaseIds = new Vector();
		for (int iTests = 0; iTests < tests.size(); iTests++) {
			Vector testCases = ((CTestExecution) tests.get(iTests)).getTestcaseExecutionVector();
			for (int iCases = 0; iCases < testCases.size(); iCases++) {
				testCaseIds.add(new Integer(((CTestcaseExecution) testCases.get(iCases)).getId()));
			}
		}

		// sets the given status for corresponding objects
		if (testCaseIds.size() > 0) {
			ServiceRegistry.getUserGroupDao().insertTestcaseExecs(campaignId, testCaseIds, sessionId, Calendar.getInstance().getTimeInMillis(), status, stopIfFail);
		}
    }
    
    
    // ================================================================================


    /**
     * Inserts a default testcase for each test which contained no testcases.
     * @param tests
     * @return the count of inserted default testcases
     */
    public static int insertDefaultTestCases (Vector tests, CLauncher launcher, String launcherClassName) {
        // Only tests with no testcases get a default one. launcher is dereferenced only for such
        // tests, because of the short-circuit, so it may be null when every test already has a
        // testcase.
        int count = 0;
        
        // if there are at least 1 node (it is considered as at least 1 test)
        if (tests.size() > 0) { 
            for (int i = 0; i < tests.size(); i++) {
            int testId = ((CTestExecution) tests.get(i)).getId();
            CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
                "checking test " + testId + "...");
            Vector testCases = ((CTestExecution) tests.get(i)).getTestcaseExecutionVector();
            // if the current test has no testcase ... (do it only if the launcher allows default testcases)
            if (testCases.size() == 0 && launcher.getDefaultTestcaseMustBeCreated()) {
                
                // inserts the testcase
                CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
                    "inserting default test case...");
                int testCaseId = ServiceRegistry.getUserGroupDao().insertTestCase("0", "default", "1", "0", "" + testId);
                
                // inserts the testcase content (empty for now) and links them
                CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
                    "inserting default test case content...");
                int testCaseContentId = ServiceRegistry.getUserGroupDao().insertTestCaseContent("<object type=\"root\"></object>", "[This testcase has been automatically generated by the launcher \"" + launcherClassName + "\"]", "", "2", "1");
                // The content is linked only when its insert returned a positive id. The testcase
                // is still counted and recorded either way.
                if (testCaseContentId > 0) {
                	CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
                		"affecting testcase to its content...");
                    ServiceRegistry.getUserGroupDao().affectTestCaseContent("" + testCaseId, "" + testCaseContentId);
                }
                
                // records it
                count++;
                // The record is appended to the test's own vector, so a later pass over the same
                // tests sees a testcase and inserts no second default.
                testCases.add(new CTestcaseExecution(testCaseId, "default", 0, true, false));
            }
            }
        }
    	
        // returns the count of inserted default testcases
        return count;
    }
    
    
    // ================================================================================


    /**
     * Retrieves the attributes for the current session. 
     */
    public static HashSet retrieveAttributes (int campaignId, int sessionId) {
    	CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
    			"retrieving attributes...");
    	// Builds one CAttribute per "object" child of the document's first node. A missing type,
    	// name or dynamic attribute throws outside the try below and aborts the whole retrieval.
    	HashSet attributes = new HashSet();
    	
    	// gets the attributes root
    	Document tmp = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttributesXml("" + campaignId, "" + sessionId));
    	Node attributeRoot = tmp.getFirstChild();
    	
    	// gets the attribute nodes
    	NodeList attributeNodes = CXmlDocumentFactory.getNodeObjListFromXPath(attributeRoot, "object");
    	
    	for (int iAttributes = 0; iAttributes < attributeNodes.getLength(); iAttributes++) {
    		// gets all the informations
    		Node attribute = attributeNodes.item(iAttributes);
    		short objectType = Short.parseShort(attribute.getAttributes().getNamedItem("type").getNodeValue());
    		String name = attribute.getAttributes().getNamedItem("name").getNodeValue();
    		boolean dynamic = Boolean.parseBoolean(attribute.getAttributes().getNamedItem("dynamic").getNodeValue());
    		
    		// NOTE:
    		// the value may be missing, thus we need to protect
    		Object value = null;
    		try {
    			String stringValue = attribute.getAttributes().getNamedItem("value").getNodeValue();
		    	// Types 1 and 2 keep the raw string. Type 3 becomes true only for "1" and false
		    	// for anything else. Other types keep a null value.
		    	switch (objectType) {
			    	case 1:
			    	case 2:
			    		value = stringValue;
			    		break;
			    	case 3:
			    		if (stringValue.equalsIgnoreCase("1")) {
			    			value = new Boolean(true);
			    		} else {
			    			value = new Boolean(false);
			    		}
			    		break;
			    	default:
			    		break;
		    	}
    		} catch (Exception e) {
    			// if an error occurs the value will be set to null by default
    		}
			
    		// records the attribute
    		CAttribute a = new CAttribute(objectType, name, value, dynamic);
    		// if the attribute is already in, remove it first (to keep it actual !)
    		if (attributes.contains(a)) {
    			attributes.remove(a);
    		}
    		// then add it
    		attributes.add(a);
    	}
        
        // returns the attributes
        return attributes;
    }
    
    
    // ================================================================================
    
    
    /**
     * Build an XML markup with the result.
     * @param testId
     * @param stepIndex
     * @param testName
     * @param descr
     * @param sessionName
     * @param params
     * @param result
     * @return
     */
	public static String buildResultXml (CLauncher launcher, int testId, int stepIndex,
		String testName, String descr, String sessionName, Vector params, CReturnStatus result) {
		// Produces a sequence of sibling elements with no single root, in a fixed order. Example:
		// testId 12, stepIndex 0 gives "<id>TC_12</id><index>0</index><name>...". Text values are
		// inserted with XML special characters escaped; a step message comes already escaped by CExecutionStep.
		StringBuffer strResult = new StringBuffer();
		
		// builds the xml result
		strResult.append("<id>TC_" + testId + "</id>");
		strResult.append("<index>" + stepIndex + "</index>");
		strResult.append("<name>" + escapeXml(testName) + "</name>");
		strResult.append("<additionalInfo>" + escapeXml(descr) + "</additionalInfo>");
		strResult.append("<sessionName>" + escapeXml(sessionName) + "</sessionName>");
		// params
		for (int iParams = 0; iParams < params.size(); iParams++) {
			CParam p = (CParam) params.get(iParams);
			strResult.append("<param name=\"" + escapeXml(p.getName()) + "\">" + escapeXml(p.getValue()) + "</param>");
		}
		// status and steps
		strResult.append("<result>" + result.getResult() + "</result>");
		Vector steps = result.getExecutionSteps();
		for (int iSteps = 0; iSteps < steps.size(); iSteps++) {
			CExecutionStep step = ((CExecutionStep) steps.get(iSteps));
			strResult.append("<executionStep timestamp=\"" + step.getTimestamp() + "\" result=\"" + step.getResult() + "\">" + step.getMessage() + "</executionStep>");
		}
		
		return strResult.toString();
	}

	private static String escapeXml (Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
    
    
    // ================================================================================


	/**
	 * Recursively collects the ids of the successors of the given node.
	 */
	public static void collectDescendantIds (HashMap successors, ArrayList alreadyParsed, int searchedNode) {
		try {
			// Depth-first and pre-order: each child is added before its own descendants. Example:
			// successors {1:[2,3], 2:[4]} from node 1 give [2, 4, 3]. A node with no entry makes
			// get return null, and the cast then throws. The catch turns that into "no children",
			// which ends that branch.
			ArrayList children = ((CIdArrayDescriptor) successors.get(searchedNode)).idArray;
			for (int i = 0; i < children.size(); i++) {
				int childId = ((Integer) children.get(i)).intValue();
				alreadyParsed.add(childId);
				collectDescendantIds(successors, alreadyParsed, childId);
			}
		} catch (Exception e) {
			// if there is no successor, don't bother...
		}
	}

    
	/**
	 * Skip a test if one of its "parent" is not OK.
	 * @param campaignId
	 * @param sessionId
	 * @param testId
	 * @param status
	 * @param test
	 * @param launcher
	 * @param tests
	 */
	public static void skipDependentTests (int campaignId, int sessionId, int testId, short status, 
		CTestExecution test, CLauncher launcher, HashMap tests, NamePair worker) {
		// Every testcase of the test gets one step with the dependency message. The result code is
		// 2 when status is 2, and 0 otherwise. All testcases share the same timestamp. Attachments
		// are not stored, so the launcher's attachments stay untouched.
		String skipped = "Skipped (dependencies)";
		
		// sets the result of the testcases
		Vector testCases = test.getTestcaseExecutionVector();
		int resultCode = 0;
		if (status == 2) {
			resultCode = 2;
		}
		
		long now = Calendar.getInstance().getTimeInMillis();
		for (int j = 0; j < testCases.size(); j++) {
			int testCaseId = ((CTestcaseExecution) testCases.elementAt(j)).getId();
			Vector steps = new Vector();
			steps.add(new CExecutionStep((short) resultCode, skipped));
			recordTestCaseResult(campaignId, sessionId, launcher, new CReturnStatus((short) resultCode, steps), now, testId, testCaseId, false, tests, worker);
		}
	}
	
	// ================================================================================

	
	/**
	 * Stores a test result in SQL.
	 * @param sessionId
	 * @param testId
	 * @param status
	 * @param tests
	 */
	public static void storeTestResult (int campaignId, int sessionId, short status, int testId, long now, HashMap tests) {
		// The map entry is written even when the store fails, because storeResult only traces a
		// negative return.
		storeResult(campaignId, sessionId, status, testId, now);
		// keeps track of the status
		tests.put(testId, status);
	}
	
	
	// ================================================================================

	
	/**
	 * Stores a test result in SQL.
	 * @param sessionId
	 * @param testId
	 * @param status
	 */
	private static void storeResult (int campaignId, int sessionId, short status, int testId, long now) {
		if (ServiceRegistry.getUserGroupDao().saveTestResult(campaignId, testId, sessionId, status, now) < 0) {
			CTraceUtils.trace ((short) 1, true, "#cat ses thread#  ", 
				"couldn't store the test result in SQL !!!");
		}
	}
	

   // ================================================================================
	

	public static void recordTestCaseResult (int campaignId, int sessionId, CLauncher launcher, CReturnStatus result, 
		long now, int testId, int testCaseId, boolean storeAttachments, HashMap tests, NamePair worker) {
		// stores the result in SQL
		storeTestCaseResult(campaignId, sessionId, result, testCaseId, now);
		
		// uploads the attachments (if any) and deletes them from there
		if (storeAttachments) {
			CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
				"getting attachments...");
			Vector attachments = launcher.getAttachments();
			if (attachments != null && attachments.size() > 0) {
				// The testcase result must be stored first, so that an execution id exists to
				// attach files to. A non-numeric id makes parseInt throw.
				String testCaseExecId = ServiceRegistry.getUserDao().getTestCaseExecutionId("" + campaignId, "" + testCaseId, "" + sessionId);
				CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
					"uploading attachments to testcase execution id " + testCaseExecId + "...");
				uploadAttachments(attachments, Integer.parseInt(testCaseExecId));
				CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
					"deleting attachments...");
				launcher.deleteAttachments();
			}
		}
		
		// retrieves the test status, if it is -1, then return (it makes no sense to consolidate here)
		short testStatus = Short.parseShort(ServiceRegistry.getUserDao().getTestStatus("" + testId, "" + campaignId, "" + sessionId));
		if (testStatus == -1) {
			return;
		}
		
		// stores the result in SQL and updates its "tests" descriptor
		CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
			"updating test result...");
		storeTestResult(campaignId, sessionId, testStatus, testId, now, tests);
		
		// Kalistick STOP
		if (AppContext.settings.isKalistickIntegrationEnabled() && worker != null) {
			CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
				"[Kalistick STOP]");
			if ((AppContext.restrictedLicense && AppContext.enabledLicenses.get("KALISTICK_INTEGRATION") != null)
				|| !AppContext.restrictedLicense) {
				CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
					"sending kalistick stop message...");
				stopKalistickSession(worker.tceId, testStatus);
			}
		}
	}
	

	// ================================================================================

	
	private static int storeTestCaseResult (int campaignId, int sessionId, CReturnStatus result, int testCaseId, long now) {
		int testCaseExecId = ServiceRegistry.getUserGroupDao().saveCaseResult(campaignId, testCaseId, sessionId, result, now);
		if (testCaseExecId < 0) {
			CTraceUtils.trace ((short) 1, true, "#cat ses thread#  ", 
				"couldn't store the testcase result in SQL !!!");
			return -1;
		} else {
			return testCaseExecId;
		}
	}
	
	
	// ================================================================================

	
	/**
	 * Uploads attachments to SQL.
	 */
	private static void uploadAttachments (Vector attachments, int testCaseExecId) {
		// A non-positive execution id skips every upload. A failed upload, reported as a result of
		// 0 or less, is traced and the loop goes on with the next file.
		if (testCaseExecId > 0) {
			for (int iAttachments = 0; iAttachments < attachments.size(); iAttachments++) {
				if (ServiceRegistry.getUserGroupDao().saveNewAttachment("table_case_exec", "testcase_exec_id", "" + testCaseExecId, ((File) attachments.get(iAttachments)), false) <= 0) {
					CTraceUtils.trace ((short) 1, true, "#cat ses thread#  ", 
						"couldn't upload the testcase attachment in SQL !!!");
				}
			}
		} else {
			CTraceUtils.trace ((short) 2, true, "#cat ses thread#  ", 
				"testcase execution id = " + testCaseExecId);
		}
	}
	
	
	// ================================================================================


	/**
	 * Wait for a category synchro and in case of ENDED state then returns the latter.
	 * @param state
	 * @param synchroType
	 * @param campaignId
	 * @param categoryId
	 * @param instance
	 * @return
	 */
	public static short waitForCategorySync (CThreadState state, short synchroType, int campaignId, int categoryId, int instance) {
		// Polls every 500 ms until the category sync value is no longer -1, or until the thread
		// state reads 4. It returns 4 when stopped by the state and -1 when synced on the first
		// query. Otherwise it returns the last state read while waiting. Any synchroType other
		// than 3 returns -1 without querying.
		short stateToEnd = -1;
		if (synchroType == 3) {
			CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
				"==> waiting synchro for category " + categoryId + " instance " + instance + "...");
			int localSyncFlag = ServiceRegistry.getUserDao().getCategorySyncValue(campaignId, categoryId, instance);
			// waits until the global sync flag changes
			while (localSyncFlag == -1) {
				synchronized (state) {
					stateToEnd = state.getState();
				}
				// it must break in case of ENDED
				if (stateToEnd == 4) {
					break;
				}
				CUtils.sleep(500);
				localSyncFlag = ServiceRegistry.getUserDao().getCategorySyncValue(campaignId, categoryId, instance);
			}
			CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
				"==> synchro detected for category " + categoryId + " instance " + instance + "...");
			return stateToEnd;
		} else {
			return stateToEnd;
		}
	}
	
	
	// ================================================================================

	
	/**
	 * Wait for a first step synchro and in case of ENDED state then returns the latter.
	 * @param state
	 * @param synchroType
	 * @param campaignId
	 * @param testTightId
	 * @param testId
	 * @param testResult
	 * @return
	 */
	public static short waitForTestSync (CThreadState state, short synchroType, int campaignId, int testTightId, int testId, int testResult) {
		// Same polling as the category wait, but for synchroType 1. It waits until the service
		// reports the test synced with the expected result, or until the state reads 4.
		short stateToEnd = -1;
		if (synchroType == 1) {
			CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
				"==> waiting synchro for category " + testTightId + " test " + testId + " (expecting " + testResult + ")...");
			boolean localSyncFlag = ServiceRegistry.getUserDao().isTestSynced(campaignId, testTightId, testId, testResult);
			// waits until the global sync flag changes
			while (!localSyncFlag) {
				synchronized (state) {
					stateToEnd = state.getState();
				}
				// it must break in case of ENDED
				if (stateToEnd == 4) {
					break;
				}
				CUtils.sleep(500);
				localSyncFlag = ServiceRegistry.getUserDao().isTestSynced(campaignId, testTightId, testId, testResult);
			}
			CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
				"==> synchro detected for category " + testTightId + " test " + testId + "...");
			return stateToEnd;
		} else {
			return stateToEnd;
		}
	}
	
	
	// ================================================================================

	
	/**
	 * Wait for a last step synchro and in case of ENDED state then returns the latter.
	 * @param state
	 * @param synchroType
	 * @param campaignId
	 * @param testTightId
	 * @param testCaseId
	 * @param testCaseResult
	 * @return
	 */
	public static short waitForTestCaseSync (CThreadState state, short synchroType, int campaignId, int testTightId, int testCaseId, int testCaseResult) {
		// Same polling for synchroType 2, keyed by the testcase id and its expected result.
		short stateToEnd = -1;
		if (synchroType == 2) {
			CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
				"==> waiting synchro for category " + testTightId + " testcase " + testCaseId + " (expecting " + testCaseResult + ")...");
			boolean localSyncFlag = ServiceRegistry.getUserDao().isTestSynced(campaignId, testTightId, testCaseId, testCaseResult);
			// waits until the global sync flag changes
			while (!localSyncFlag) {
				synchronized (state) {
					stateToEnd = state.getState();
				}
				// it must break in case of ENDED
				if (stateToEnd == 4) {
					break;
				}
				CUtils.sleep(500);
				localSyncFlag = ServiceRegistry.getUserDao().isTestSynced(campaignId, testTightId, testCaseId, testCaseResult);
			}
			CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
				"==> synchro detected for category " + testTightId + " testcase " + testCaseId + "...");
			return stateToEnd;
		} else {
			return stateToEnd;
		}
	}
	
	
	// ================================================================================

	
	/**
	 * Says to the synchronized tests that the category has sync'ed.
	 * @param synchroType
	 */
	public static void updateSyncFlags (short synchroType, int testTightIndex, int testTightId, Vector testTightSyncMatrix) {
		if (synchroType == 3) {
			// parses the whole testTights ids list
			for (int i = 0; i < testTightSyncMatrix.size(); i++) {
				CountProvider n2 = (CountProvider) testTightSyncMatrix.get(i);
				// A matrix entry applies when its lower bound equals testTightIndex + 1. Example:
				// index 0 matches lower bound 1, and that entry's upper bound is the one updated.
				if (n2.getOffset() == testTightIndex + 1) {
					int testTight2 = n2.getSize();
					ServiceRegistry.getUserGroupDao().insertSyncRecord("" + testTight2, "" + testTightId, "1");
				}
			}
		}
	}
	
	
	// ================================================================================

	
	/**	
	 * Links a test to its successor.
	 */
	public static void linkNextTest (short linkPolicy, int campaignId, int testTightId, Vector leftTests, int i) {
		if (linkPolicy == 1) {
			int nextTestId = -1;		
			// The last test has no successor. A next id of 0 or less is not linked either.
			if (i < leftTests.size() - 1) {
				nextTestId = ((CTestExecution) leftTests.get(i + 1)).getId();
			}
			if (nextTestId > 0) {
				ServiceRegistry.getUserGroupDao().insertSyncRecord("" + campaignId, "" + testTightId, "" + ((CTestExecution) leftTests.get(i + 1)).getId());
			}
		}
	}
	
	
	// ================================================================================

	
	/**
	 * Links a testcase to either its successor or to the first testcase of the successor test.
	 * @param linkPolicy
	 * @param testTightId
	 * @param leftTests
	 * @param i
	 * @param testCases
	 * @param j
	 */
	public static void linkNextTestCase (short linkPolicy, int campaignId, int testTightId, Vector leftTests, int i, Vector testCases, int j) {
		// Applies only for policy 2. Inside a test, testcase j is linked to testcase j+1. At the
		// last testcase, the call recurses into the next test with j = -1, so that test's testcase
		// 0 is linked. An empty next test fails the size check and recurses again, so empty tests
		// are skipped. Example: sizes [2, 0, 3] from i=0, j=1 end up linking to testcase 0 of the
		// third test.
		if (linkPolicy == 2) {
			int nextTestCaseId = -1;
			// intra-test
			if (j < testCases.size() - 1) {
				nextTestCaseId = ((CTestcaseExecution) testCases.get(j + 1)).getId();
			// extra-test
			} else {
				if (i < leftTests.size() - 1) {
					linkNextTestCase(linkPolicy, campaignId, testTightId, leftTests, i + 1, ((CTestExecution) leftTests.get(i + 1)).getTestcaseExecutionVector(), -1);
				}
			}
			if (nextTestCaseId > 0) {
				ServiceRegistry.getUserGroupDao().insertSyncRecord("" + campaignId, "" + testTightId, "" + nextTestCaseId);
			}
		}
	}
	
	
	// ================================================================================

	
	/**	
	 * Links to the first testcase of the successor test.
	 */
	public static void propagateTestCase (short linkPolicy, int campaignId, int testTightId, Vector leftTests, int i) {
		// Jumps straight to the next test's first non-empty test's testcase, whatever the current
		// position. Nothing happens for the last test or for a policy other than 2.
		if (linkPolicy == 2 && i < leftTests.size() - 1) {
			linkNextTestCase(linkPolicy, campaignId, testTightId, leftTests, i + 1, ((CTestExecution) leftTests.get(i + 1)).getTestcaseExecutionVector(), -1);
		}
	}

	
	// ================================================================================

	
	private static String getCookie (HttpURLConnection uc, String cookieName) {
		// The scan starts at header index 1 because HttpURLConnection reports index 0 as the
		// status line, whose key is null, so starting at 0 would end the loop at once. Only the
		// first name=value pair of each Set-Cookie header is compared, and the first matching
		// header wins. When nothing matches, the literal string "null" is returned, never a null
		// reference.
		int i = 1;
		String key = null;
		String value = "";
		// parses the whole set of data in the connection
		CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
			"[Kalistick GETCOOKIE]");
		while ((key = uc.getHeaderFieldKey(i)) != null) {
			if (key.equalsIgnoreCase("Set-Cookie")) {
				// key is "Set-Cookie" so value can be parsed
				StringTokenizer st = new StringTokenizer(uc.getHeaderField(i), ";");
				// attention here, we consider that the cookie is the first field
				// (therefore don't miss the return)
				if (st.hasMoreTokens()) {
					String token = st.nextToken();
					String name = token.substring(0, token.indexOf('='));
					if (name.equals(cookieName)) {
						value = token.substring(token.indexOf('=') + 1, token.length());
						return value;
					}
				}
			}
			i++;
		}
		return "null";
	}

	
	// ================================================================================

	
	/**
	 * Launches a Kalistick session for the test.
	 * @param testId
	 * @param testName
	 * @return
	 */
	public static NamePair startKalistickSession (int testId, String testName) {
        NamePair worker = null;
		// Only the first "test_id" and "test_name" in the configured URL are replaced. The name is
		// escaped before it goes into the URL.
		String kalistickHttpToLaunchRA = AppContext.settings.getKalistickUrlStart().replaceFirst("test_id", "" + testId).replaceFirst("test_name", CTextUtils.escapeURIString(testName));
        // starts a kalistick start web service
		CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
			"[Kalistick START url: " + kalistickHttpToLaunchRA + "]");
        try {
            URL url = new URL(kalistickHttpToLaunchRA);
            // Redirects are not followed for this connection: a 3xx answer leaves worker null.
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.connect();
            int statusHttpCode = httpURLConnection.getResponseCode();
            if (statusHttpCode == HttpURLConnection.HTTP_OK) {
    			// The trimmed response body is used as the session id, and the agent cookie is
    			// read from the same response.
    			String kalistickUuid = CFileUtils.streamToString (httpURLConnection.getInputStream()).trim();
    			CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
    				"[Kalistick START kalistickUuid: " + kalistickUuid + "]");
    			String kalistickCookie = getCookie(httpURLConnection, "kalistickAgent");  // get the kalistickAgent cookie
				worker = new NamePair(kalistickUuid, kalistickCookie);
    		}
		} catch (Exception e) {
			CTraceUtils.trace ((short) 1, true, "#cat ses thread#  ",
				"[Kalistick EXCEPTION]");
			e.printStackTrace();
		}
        // Returns null when the answer is not 200 or on any exception. Stop calls are made only
        // when the worker is non-null.
        return worker;
	}
	
	
	// ================================================================================

	
	/**
	 * Stops a Kalistick session for the test.
	 * @param kalistickUuid
	 * @param result
	 */
	public static void stopKalistickSession (String kalistickUuid, short result) {
		// The test_status placeholder becomes "true" only for result 1 and "false" otherwise.
		String kalistickHttpToStopRA = AppContext.settings.getKalistickUrlStop().replaceFirst("kalistick_id", kalistickUuid).replaceFirst("test_status", "" + (result == 1)).replaceFirst("status_info", CUtils.resultToUserString(result));
		CTraceUtils.trace ((short) 3, true, "#cat ses thread#  ", 
			"[Kalistick STOP url: " + kalistickHttpToStopRA + "]");
        // starts a kalistick stop web service
        try {
            URL url = new URL(kalistickHttpToStopRA);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.connect();
            // getResponseCode makes the request complete and be answered. The code itself is
            // ignored.
            httpURLConnection.getResponseCode();
            httpURLConnection.disconnect();
        }catch(Exception e) {
			CTraceUtils.trace ((short) 1, true, "#cat ses thread#  ",
				"[Kalistick EXCEPTION]");
            e.printStackTrace();
        }
    }
    
	
	// ================================================================================

	
}
