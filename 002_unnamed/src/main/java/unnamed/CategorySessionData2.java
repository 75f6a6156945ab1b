/*
 * Loads, in one constructor pass, everything shown for one category within one execution session:
 * the category's configuration XML, the session's tests with their test cases, and per-id lookups
 * from the database service. Test and test case ids are collected first. They are then used to
 * fetch additional info, build one RequirementNode per test, and fetch attachments, defects,
 * custom fields and history keyed by id. All results sit in final fields and are handed out by
 * getters without copying. The increment methods add to the inherited counters, recompute
 * percentages and push the same amount up to the GlobalSessionData parent.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CategorySessionData2 extends EstimateStats implements SessionDataNode, IConstantsResults, SpecNode2 {

	//----------------------------------------------------------------------------------------------
	private final String		categoryPath;
	private final int        sessionId;
	/**
	 * One RequirementNode per test, in the same order as testIds, because both are filled from the
	 * same test node list.
	 */
	private final Vector		testExecutions;
	private final Vector		testIds;
	/**
	 * Test case ids of all tests, flattened into one list in document order; nothing here records
	 * which test each one belongs to.
	 */
	private final Vector		testCaseIds;
	private final Hashtable  testAttachments;
	private final Hashtable	defects;
	private final Hashtable	testCaseAttachments;
	private final Hashtable	customFields;
	private final Hashtable	customFieldValues;
	private final Hashtable	testCaseCustomFields;
	private final Hashtable	testCaseDefects;
	private final Hashtable	testCaseHistory;
	private final String categoryName;
	private final int categoryId;
	
	/**
	 * Root of the category's configuration XML, reachable from outside only as a copy through
	 * getXmlNodeCopy.
	 */
	private final Node  xmlNode;
	
	public CategorySessionData2(	ConfigItem categoryInfo,
	                             ConfigurationInfo configurationInfo,
	                             GlobalSessionData parent, int sessionId, boolean displayAverageExecTime ) {

		super( parent );

		CTraceUtils.trace(	(short) 3, true, "[cat sess data ]  ", ">>> Instanciating a category session data for category " + categoryInfo.getName() + "..." );

		this.categoryName = categoryInfo.getName();
		this.categoryId = categoryInfo.getId();
		this.categoryPath = categoryInfo.getPath();
		this.xmlNode		 = CXmlDocumentFactory.createXMLDoc( configurationInfo.getXml() ).getFirstChild();
		this.sessionId = sessionId;
		
		// Get all session test and testcase entries
		Node xml_campaignExecution = CXmlDocumentFactory.createXMLDoc( ServiceLocator.getDatabaseService().getCategorySessionXml( 	sessionId + "", 
		                                                                                                        this.categoryId + "", displayAverageExecTime ) ).getFirstChild();
		
		// Only the "test" children of the execution root are read; this one list drives both the
		// id collection and the later RequirementNode loop.
		NodeList xml_tests = CXmlDocumentFactory.getNodeObjListFromXPath( xml_campaignExecution, "test" );

		this.testIds = new Vector();
		this.testCaseIds = new Vector();
		
		// test and testcase ids
		for ( int i = 0; i < xml_tests.getLength(); i++ ) {
			Node xml_test = xml_tests.item( i );
			// The id attribute must be present and numeric: a missing attribute throws
			// NullPointerException and a bad value throws NumberFormatException, and either one
			// aborts the whole construction.
			this.testIds.add( new Integer( Integer.parseInt( xml_test.getAttributes().getNamedItem( "id" ).getNodeValue() ) ) );
			// Every child node of a test is taken as a test case and must carry a numeric id
			// attribute as well.
			NodeList xml_testCases = xml_test.getChildNodes();
			for ( int j = 0; j < xml_testCases.getLength(); j++ ) {
				Node xml_testCase = xml_testCases.item( j );
				this.testCaseIds.add( new Integer( Integer.parseInt( xml_testCase.getAttributes().getNamedItem( "id" ).getNodeValue() ) ) );
			}
		}
		
		// Compute info for tests
		Hashtable testCanonicalPathHt = new Hashtable();
		Hashtable testAdditionalInfoHt = new Hashtable();
		// The lookup is skipped for an empty id list, which leaves both maps empty; keys are
		// autoboxed Integer ids, so later lookups must also use Integer keys.
		if ( this.testIds.size() > 0 ) {
			Node xml_tests_ai = CXmlDocumentFactory.createXMLDoc( ServiceLocator.getDatabaseService().getTestsAdditionalInfo( CConversionUtils.vectorToDelimitedString( this.testIds ) ) );
			NodeList xml_test = CXmlDocumentFactory.getNodeObjListFromXPath( xml_tests_ai, "list/object" );
			for ( int i=0; i< xml_test.getLength(); i++ ) {
				NamedNodeMap test = xml_test.item( i ).getAttributes();
				testAdditionalInfoHt.put( 	Integer.parseInt( test.getNamedItem( "id" ).getNodeValue() ), 
				                           test.getNamedItem( "additionalInfo" ).getNodeValue() ); 
				// Both maps are filled from the same object entry, so a test id found in one map
				// is also found in the other.
				testCanonicalPathHt.put( 	Integer.parseInt( test.getNamedItem( "id" ).getNodeValue() ), 
				                          test.getNamedItem( "canonicalPath" ).getNodeValue() ); 
			}
		}
		
		// Compute info for testCases
		Hashtable testCaseAdditionalInfoHt = new Hashtable();
		if ( this.testCaseIds.size() > 0 ) {
			Node xml_testCases_ai = CXmlDocumentFactory.createXMLDoc( ServiceLocator.getDatabaseService().getTestCasesAdditionalInfo( CConversionUtils.vectorToDelimitedString( this.testCaseIds ) ) );
			NodeList xml_testCase = CXmlDocumentFactory.getNodeObjListFromXPath( xml_testCases_ai, "list/object" );
			for ( int i=0; i< xml_testCase.getLength(); i++ ) {
				NamedNodeMap testCase = xml_testCase.item( i ).getAttributes();
				testCaseAdditionalInfoHt.put( 	Integer.parseInt( testCase.getNamedItem( "id" ).getNodeValue() ), 
				                               testCase.getNamedItem( "additionalInfo" ).getNodeValue() ); 
			}
		}			

		// Save folder path of tests
 		CTraceUtils.trace( (short) 3, true, "[cat sess data ]  ",  "preparing folder path..." );
 		// Runs once, before the per-test getFolderPath calls in the loop below.
 		ServiceLocator.getAuthService().prepareFolderPaths();
			
		// Build test execution info vector
		CTraceUtils.trace( (short) 3, true, "[cat sess data ]  ",  "building test execution vector..." );		
		this.testExecutions = new Vector( xml_tests.getLength() );
 		for ( int i = 0; i < xml_tests.getLength(); i++ ) {
		   
         // Get the parent folder path for each tests
 			Node xml_test_item      = xml_tests.item( i );
 			// folderId must be numeric. The resolved folder path is written onto the test element
 			// as treePath before the element is wrapped in a RequirementNode, so the node is built
 			// from the updated DOM.
 			int  folder_id          = Integer.parseInt( xml_test_item.getAttributes().getNamedItem( "folderId" ).getNodeValue() );
 			// Set the attribute in the XML Dom
 			String folder_fullPath = ServiceLocator.getAuthService().getFolderPath( folder_id );
 			( (Element) xml_test_item ).setAttribute( "treePath", folder_fullPath );
 			
 			// attach the additional info
 			RequirementNode test_item = new RequirementNode( xml_test_item );
 			// Each node receives all three maps in full, not only its own entries.
 			test_item.setAdditionalInfo( testCanonicalPathHt, testAdditionalInfoHt, testCaseAdditionalInfoHt );
 			this.testExecutions.add( test_item );
 		}			
		
		// Adding test attachments to the test execution vector
		CTraceUtils.trace( (short) 3, true, "[cat sess data ]  ",  "adding test attachments to the test execution vector..." );
		// Unlike the additional-info lookups, these queries also run when the id vectors are
		// empty.
		this.testAttachments = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable( ServiceLocator.getDatabaseService().getTestAttachments( this.testIds ) );		

		// Adding defects to the test execution vector
		CTraceUtils.trace( (short) 3, true, "[cat sess data ]  ",  "adding defects to the test execution vector..." );
		this.defects = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable( ServiceLocator.getDatabaseService().getTestDefects( this.testIds ) );		

		// Adding testcase attachments to the testcase execution vector
		CTraceUtils.trace( (short) 3, true, "[cat sess data ]  ",  "adding testcase attachments to the testcase execution vector..." );
		this.testCaseAttachments = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable( ServiceLocator.getDatabaseService().getTestCaseAttachments( this.testCaseIds ) );		

		CTraceUtils.trace( (short) 3, true, "[cat sess data ]  ",  "adding custom fields to the testcase execution vector..." );
		// The five test case lookups below use the name-and-value converter, while the three above
		// use the id-and-name converter.
		this.customFields = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable( ServiceLocator.getDatabaseService().getCustomFields( this.testCaseIds ) );		
		this.customFieldValues = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable( ServiceLocator.getDatabaseService().getCustomFieldValues( this.testCaseIds ) );		
		this.testCaseCustomFields = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable( ServiceLocator.getDatabaseService().getTestCaseCustomFields( this.testCaseIds ) );		
		this.testCaseDefects = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable( ServiceLocator.getDatabaseService().getTestCaseDefects( this.testCaseIds ) );		
		this.testCaseHistory = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable( ServiceLocator.getDatabaseService().getTestCaseHistory( this.testCaseIds ) );		

	}


	//----------------------------------------------------------------------------------------------
	// Setters - each one also updates the parent session data
	//----------------------------------------------------------------------------------------------
	public void incrementWarningCount( int number ) {
		// The order is the same in all four increments: this node's counter, then its percentages,
		// then one parent accumulator, then the parent's refreshTotals, and both parent calls
		// receive the same number.
		this.warningCount.increment( number );
		this.updatePercentages();
		( (GlobalSessionData) this.parent ).addGlobalCount( number );
		( (GlobalSessionData) this.parent ).refreshTotals( number );
	}

	/**
	 * Takes a duration rather than a count; the same long value goes to errorCount, to the
	 * parent's addGlobalTime and to refreshTotals.
	 */
	public void incrementErrorCount( long duration ) {
		this.errorCount.increment( duration );
		this.updatePercentages();
		( (GlobalSessionData) this.parent ).addGlobalTime( duration );
		( (GlobalSessionData) this.parent ).refreshTotals( duration );
	}

	public void incrementSkippedCount( int number ) {
		this.skippedCount.increment( number );
		this.updatePercentages();
		( (GlobalSessionData) this.parent ).addInstanceCount( number );
		( (GlobalSessionData) this.parent ).refreshTotals( number );
	}
	
	public void incrementOkCount( int number ) {
		this.okCount.increment( number );
		this.updatePercentages();
		( (GlobalSessionData) this.parent ).addFailureCount( number );
		( (GlobalSessionData) this.parent ).refreshTotals( number );
	}

	
	//----------------------------------------------------------------------------------------------
	// Getters
	//----------------------------------------------------------------------------------------------
	public Vector getTestExecutions() {
		// Returns the stored Vector itself, so any change a caller makes also changes this
		// object's data; the other getters below behave the same way.
		return testExecutions;
	}
	
	public Vector getTestIds() {
		return testIds;
	}
	
	public Vector getTestCaseIds() {
		return testCaseIds;
	}
	
	public Hashtable getTestAttachments() {
		return testAttachments;
	}
	
	public Hashtable getDefects() {
		return defects;
	}
	
	public Hashtable getTestCaseAttachments() {
		return testCaseAttachments;
	}
	
	public Hashtable getCustomFields() {
		return customFields;
	}
	
	public Hashtable getCustomFieldValues() {
		return customFieldValues;
	}

	public Hashtable getTestCaseCustomFields() {
		return testCaseCustomFields;
	}

	public Hashtable getTestCaseDefects() {
		return testCaseDefects;
	}

	public Hashtable getTestCaseHistory() {
		return testCaseHistory;
	}

  /**
   * Gets the xml node copy
   */
  public synchronized Node getXmlNodeCopy() {
     // A deep clone lets callers edit the returned tree without touching the stored configuration
     // node; the method is synchronized on this instance.
     return xmlNode.cloneNode( true );
  }

  /**
   * Gets the session id
   */
  public int getSessionId() {
     return sessionId;
  }
  
	
	//----------------------------------------------------------------------------------------------
	// Abstract methods
	//----------------------------------------------------------------------------------------------
	
  @Override
  public String getName() {
		return categoryName;
	}

  /**
   * Returns null, not an empty Vector, so callers must check for null; getSubItems below does the
   * same.
   */
  @Override
  public Vector getLinks() {
		// not available for a category
		return null;
	}

  @Override
  public int getId() {
		return categoryId;
	}

  /**
	 * @return the categoryPath
	 */
	public String getCategoryPath() {
		return categoryPath;
	}

  @Override
  public Vector getSubItems() {
		// not available for a category
		return null;
	}
	

} // class
