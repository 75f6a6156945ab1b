/*
 * Gathers what a report needs about one category of a test session. It fetches the category's
 * tests through the user DAO and records their test and testcase ids. It wraps each test node in a
 * CTestExecution enriched with folder paths, canonical paths and additional infos, then loads
 * attachments, defects and field values keyed by those ids. All lookups happen once, in the
 * constructor, and the getters return the stored vectors and tables themselves. The counter
 * methods update this category's statistics and forward the same amount to the parent
 * GlobalSessionData.
 */
package unnamed;

import com.zenrano.xagent.CTestExecution;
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

public class SingleCategorySessionData extends ProgressStatistics implements LogConstants, IConstantsResults, ReportSource
{

   private final String categoryName;
   private final int categoryId;
	/**
	 * Root of the configuration XML; it is handed out only as deep copies through getDataNodeCopy.
	 */
	private final Node dataNode;
	private final String categoryPath;
	private final int rootId;

	private final Vector executions;
   private final Vector testIds;			// store raw test ids
	/**
	 * Ids of the child nodes of every test, in document order; because a Vector is used,
	 * duplicates are kept.
	 */
	private final Vector testcaseIds;

   private final Hashtable attachments;
   private final Hashtable defects;
   private final Hashtable testcaseAttachments;
   private final Hashtable customFieldValues;
   private final Hashtable extraFieldValues;
	private final Hashtable attributeValues;
   private final Hashtable linkValues;
   private final Hashtable statusValues;


	/**
	 * Makes its DAO round trips one after another; rootId and taming are passed unchanged to the
	 * category tests query, and rootId is also kept for getRootId.
	 */
	public SingleCategorySessionData(CategoryRecord categoryRecord, Configuration configuration, final GlobalSessionData session, int rootId, boolean taming)
	{
		super(session);

		CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", ">>> Instanciating a category session data for category " + categoryRecord.getName() + "...");
		categoryName = categoryRecord.getName();
      categoryId = categoryRecord.getId();
		categoryPath = categoryRecord.getPath();
		// Keeps the parsed document's first child, which is the root element unless the XML begins
		// with a comment or processing instruction.
		dataNode = CXmlDocumentFactory.createXMLDoc(configuration.getXml()).getFirstChild();
		this.rootId = rootId;

		// retrieve the tests of the category
		final NodeList rks = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCategoryTestsXml("" + rootId, "" + categoryId, taming)).getFirstChild(), "test");
		testIds = new Vector();
		testcaseIds = new Vector();

		// collect the test and testcase ids
		for (int i = 0; i < rks.getLength(); i++)
		{
			Node n = rks.item(i);

         // Each test element needs a numeric id attribute, or getNamedItem yields null or parseInt
         // throws NumberFormatException.
         testIds.add(Integer.parseInt(n.getAttributes().getNamedItem("id").getNodeValue()));

         // Every child node is read as a testcase, so each must carry a numeric id attribute; a
         // text node between elements would return null from getAttributes and the call would
         // throw.
         NodeList mains = n.getChildNodes();
         for (int j = 0; j < mains.getLength(); j++)
			{
				Node m = mains.item(j);
				testcaseIds.add(Integer.parseInt(m.getAttributes().getNamedItem("id").getNodeValue()));
			}
		}

      Hashtable pathHash = new Hashtable();
      Hashtable testAddInfos = new Hashtable();
      // Skipped for a category with no tests, so no info query is sent with an empty id list, and
      // pathHash and testAddInfos stay empty.
      if (testIds.size() > 0)  {
	      // store all relevant test paths
	      final NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestInfosXml(CConversionUtils.vectorToDelimitedString(testIds))), "list/object");
	      for (int j = 0; j < nl.getLength(); j++)
	      {
	         final NamedNodeMap nnm = nl.item(j).getAttributes();
            // Both tables are keyed by the Integer test id; a later object with the same id
            // replaces the earlier entry.
            testAddInfos.put(Integer.parseInt(nnm.getNamedItem("id").getNodeValue()), nnm.getNamedItem("additionalInfo").getNodeValue());
            pathHash.put(Integer.parseInt(nnm.getNamedItem("id").getNodeValue()), nnm.getNamedItem("canonicalPath").getNodeValue());
		   }
      }

      Hashtable mainAddInfos = new Hashtable();
      if (testcaseIds.size() > 0)  {
	      // store all relevant testcase additional infos
	      final NodeList nl2 = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestcaseInfosXml(CConversionUtils.vectorToDelimitedString(testcaseIds))), "list/object");
	      for (int j = 0; j < nl2.getLength(); j++)
	      {
	         final NamedNodeMap nnm2 = nl2.item(j).getAttributes();
            mainAddInfos.put(Integer.parseInt(nnm2.getNamedItem("id").getNodeValue()), nnm2.getNamedItem("additionalInfo").getNodeValue());
		   }
      }

		// store all folders' canonical paths
		CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", "preparing folder path...");
		// Called before the loop below, which looks up each test's folder path by its folderId.
		ServiceRegistry.getSessionManager().loadFolderMaps();

		CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", "building test execution vector...");
		executions = new Vector(rks.getLength());

		// prepares the list of executions
		for (int i = 0; i < rks.getLength(); i++)
		{
			Node n = rks.item(i);

			// adds the canonical path
			final int folderId = Integer.parseInt(n.getAttributes().getNamedItem("folderId").getNodeValue());
			final String p = ServiceRegistry.getSessionManager().getFolderPath(folderId);
			((Element)n).setAttribute("treePath", p);

			// The treePath attribute was written into the node just before, so the CTestExecution
			// is built from a node that includes it; the DOM node returned by the DAO is changed
			// in place.
			CTestExecution tc = new CTestExecution(n);

			// update path and additional info values for each test execution
			tc.updateAdditionalInfos(pathHash, testAddInfos, mainAddInfos);

			executions.add(tc);
		}


      // Getting the attachments
      CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", "adding test attachments to the test execution vector...");
      // Unlike the info lookups above, these fetches run even when the id vectors are empty.
      attachments = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable(ServiceRegistry.getUserDao().getTestAttachments(testIds));

      // Getting the defects
      CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", "adding defects to the test execution vector...");
      defects = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable(ServiceRegistry.getUserDao().getTestDefects(testIds));


      // Getting the testcase attachments into the tree
      CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", "adding testcase attachments to the testcase execution vector...");
      testcaseAttachments = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable(ServiceRegistry.getUserDao().getTestcaseAttachments(testcaseIds));

      // Getting the Custom fields
      CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", "adding custom fields to the testcase execution vector...");
      // Custom, extra, attribute, link and status values all use the name-and-value conversion and
      // are fetched per testcase id.
      customFieldValues = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceRegistry.getUserDao().getCustomFieldValues(testcaseIds));
      extraFieldValues = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceRegistry.getUserDao().getExtraFieldValues(testcaseIds));
		attributeValues = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceRegistry.getUserDao().getAttributeValues(testcaseIds));
      linkValues = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceRegistry.getUserDao().getLinkValues(testcaseIds));
      statusValues = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceRegistry.getUserDao().getStatusValues(testcaseIds));

	}

	public void increaseExecuted(int add)
	{
		successCount.increment(add);
		computePercentages();

		((GlobalSessionData)parentStatistics).addSessionCount(add);

		((GlobalSessionData)parentStatistics).setRate(add);
	}

	public void increaseExecuted(long add)
	{
		warningCount.increment(add);
		computePercentages();

		((GlobalSessionData)parentStatistics).addSessionTime(add);

		((GlobalSessionData)parentStatistics).setRate(add);
	}

	/**
	 * Adds to this category's error count, recomputes percentages, then passes the same amount to
	 * the parent's failure total and to setRate; the cast throws ClassCastException unless
	 * parentStatistics is a GlobalSessionData.
	 */
	public void increaseFailures(int add)
	{
		errorCount.increment(add);
		computePercentages();

		((GlobalSessionData)parentStatistics).addSessionFailures(add);

		((GlobalSessionData)parentStatistics).setRate(add);
	}

   public void increaseBlocked(int add)
	{
		totalCount.increment(add);
		computePercentages();

		((GlobalSessionData)parentStatistics).addSessionErrors(add);

		((GlobalSessionData)parentStatistics).setRate(add);
	}

	/**
	 * Returns the stored vector itself, so changes made by callers show in this object.
	 */
	public Vector getExecutions()
	{
		return executions;
	}


	public Vector getTestIds()
	{
		return testIds;
	}


	public Vector getTestcaseIds()
	{
		return testcaseIds;
	}


	public Hashtable getAttachments()
	{
		return attachments;
	}


	public Hashtable getDefects()
	{
		return defects;
	}


	public Hashtable getTestcaseAttachments()
	{
		return testcaseAttachments;
	}


	public Hashtable getCustomFieldValues() {
      return customFieldValues;
   }

   public Hashtable getExtraFieldValues() {
      return extraFieldValues;
   }

	public Hashtable getAttributeValues() {
      return attributeValues;
   }

   public Hashtable getLinkValues() {
      return linkValues;
   }

   public Hashtable getStatusValues() {
      return statusValues;
   }

	public String getTitle()
	{
		return categoryName;
	}


	public Vector getRows()
	{
		return null;
	}


	public int getCount()
	{
		return categoryId;
	}


	public Vector getColumns()
	{
		return null;
	}


	public String getCategoryPath()
	{
		return categoryPath;
	}


	/**
	 * Synchronized, so concurrent callers take turns on this instance; cloneNode(true) gives each
	 * caller a deep copy it can change without touching the stored node.
	 */
	public synchronized Node getDataNodeCopy()
	{
		return dataNode.cloneNode(true);
	}


	public int getRootId()
	{
		return rootId;
	}
}
