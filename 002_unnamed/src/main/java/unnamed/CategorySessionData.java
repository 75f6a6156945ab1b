/*
 * Builds, all in one constructor, the in-memory data for a category session: names, ids, paths and
 * parsed configuration XML for each category, plus every test execution of categoryId, fetched as
 * XML through the database service. The test XML is walked twice. The first pass collects test and
 * testcase ids and groups them by category. After the per-test and per-testcase info and the
 * canonical paths have been fetched with those ids, the second pass builds a RequirementNode from
 * each test node, with its folder path and resolved labels. Attachments, defects and custom fields
 * are then fetched for the same id lists, and the add*Count methods update this object's counters
 * and forward the amounts to the parent GlobalSessionData.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings({"unchecked"})
public class CategorySessionData extends EstimateStats implements LogConstants3, IConstantsResults, SpecNode2
{
	// names, ids, categoryPaths and xmlNodes are parallel: index i in each belongs to the same
	// category, in the order of categoryInfos.
	private final Vector names;
	private final Vector ids;
	
	private final Vector xmlNodes;
	private final Vector categoryPaths;
	
	private final int categoryId;

	// testExecutions holds RequirementNode objects in XML order; testExecutionsByCategory groups
	// the same objects by Integer category id.
	private final Vector testExecutions;
	private final Hashtable testExecutionsByCategory;
	
	// Flat id lists in XML order; an id that appears twice is listed twice.
	private final Vector testIds;
	private final Vector testcaseIds;
	
	// Each maps an Integer category id to a Vector of Integer ids.
	private final Hashtable testIdsByCategory;
	private final Hashtable testcaseIdsByCategory;
	
	// Maps an Integer test id to its Integer category id; for a repeated test id the last node
	// wins.
	private final Hashtable categoryByTestId;
	
	private final Hashtable testAttachments;
	private final Hashtable defects;
	private final Hashtable testcaseAttachments;
	private final Hashtable testcaseCustomFields;
	private final Hashtable customFieldsOne;
	private final Hashtable customFieldsTwo;
	private final Hashtable customFieldsThree;
	private final Hashtable customFieldsFour;
	
	// categoryInfos and confInfos are read by the same index, so confInfos needs at least as many
	// entries as categoryInfos. Every database and auth service call happens here, so creating
	// this object performs all of those fetches.
	public CategorySessionData(final Vector categoryInfos, final Vector confInfos, final GlobalSessionData parent, final int categoryId, boolean attachmentLoading)
	{
		super(parent);

		CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", ">>> Instanciating a category session data for [all categories]...");


		this.names = new Vector();
		this.ids = new Vector();
		this.xmlNodes = new Vector();
        this.categoryPaths = new Vector();
		for (int i = 0; i < categoryInfos.size(); i++)
		{
			ConfigItem category = (ConfigItem)categoryInfos.get(i);
			ConfigurationInfo confInfo = (ConfigurationInfo)confInfos.get(i);
			
			this.names.add(category.getName());
			this.ids.add(new Integer(category.getId()));
            this.categoryPaths.add(category.getPath());
			
			// Each configuration XML is parsed into its own Document and only that Document's
			// first child is kept; copyXmlNodes later hands out deep clones of it.
			Document categoryDoc = CXmlDocumentFactory.createXMLDoc(confInfo.getXml());			
			Node categoryNode = categoryDoc.getFirstChild();			

			this.xmlNodes.add(categoryNode);
		}
		
		this.categoryId = categoryId;
		
		// The category id is sent as a string. Below, each 'test' child of the returned root is
		// read for its id, categoryId and folderId attributes, and a missing attribute or
		// non-numeric value throws.
		final org.w3c.dom.Document testExecUploadDoc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().
                getTestExecutions("" + categoryId, attachmentLoading));		
		
		final NodeList testExecsNodeList = CXmlDocumentFactory.getNodeObjListFromXPath (testExecUploadDoc.getFirstChild(), "test");
		
		this.testIds = new Vector();
		this.testcaseIds = new Vector();
		
		this.testIdsByCategory = new Hashtable();
		this.testcaseIdsByCategory = new Hashtable();
		
		this.categoryByTestId = new Hashtable();
		
		for (int i = 0; i < testExecsNodeList.getLength(); i++)
		{
			Node personSubtreeNode = testExecsNodeList.item(i);
			
			NamedNodeMap attributes = personSubtreeNode.getAttributes();
			
			final int testId = Integer.parseInt(attributes.getNamedItem("id").getNodeValue());
			final int testCategoryId = Integer.parseInt(attributes.getNamedItem("categoryId").getNodeValue());
			
			this.testIds.add(new Integer(testId));
			
			// Get-or-create the group; repeating the put is harmless because it stores the same
			// Vector object. Example: tests (5, cat 2), (7, cat 2) and (9, cat 3) give {2=[5,7],
			// 3=[9]} and categoryByTestId {5=2, 7=2, 9=3}.
			Vector currentTestIds = (Vector)this.testIdsByCategory.get(new Integer(testCategoryId));
			if (currentTestIds == null) currentTestIds = new Vector();
			currentTestIds.add(new Integer(testId));
			this.testIdsByCategory.put(new Integer(testCategoryId), currentTestIds);
			
			this.categoryByTestId.put(new Integer(testId), new Integer(testCategoryId));
			
			// Every child node is read as a testcase element with an id attribute; a text node has
			// no attributes, so the XML must carry element children only.
			NodeList testcaseExecsNodeList = personSubtreeNode.getChildNodes();
			for (int j = 0; j < testcaseExecsNodeList.getLength(); j++)
			{
				Node node = testcaseExecsNodeList.item(j);
				int testcaseId = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
				
				this.testcaseIds.add(new Integer(testcaseId));

				// Testcase ids are grouped under the category of their enclosing test.
				Vector currentTestcaseIds = (Vector)this.testcaseIdsByCategory.get(new Integer(testCategoryId));
				if (currentTestcaseIds == null) currentTestcaseIds = new Vector();
				currentTestcaseIds.add(new Integer(testcaseId));
				this.testcaseIdsByCategory.put(new Integer(testCategoryId), currentTestcaseIds);
			}
		}
		
		final Hashtable canonicalPaths = new Hashtable();
		final Hashtable testInfo = new Hashtable();
		
		// The info query runs only when at least one test was found; otherwise testInfo and
		// canonicalPaths stay empty.
		if (this.testIdsByCategory.size() > 0)
		{		
			final Document testInfoDoc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().
	                getTestsInfo(CConversionUtils.vectorToDelimitedString(this.testIds)));
			
			final NodeList testInfoNodeList = CXmlDocumentFactory.getNodeObjListFromXPath (testInfoDoc, "list/object");

			for (int i = 0; i < testInfoNodeList.getLength(); i++)
			{		
				NamedNodeMap attributes = testInfoNodeList.item(i).getAttributes();
				
				// Keys are autoboxed Integer ids, matching the Integer keys used elsewhere; both
				// maps read additionalInfo and canonicalPath from the same object element.
				testInfo.put(Integer.parseInt(attributes.getNamedItem("id").getNodeValue()),
						attributes.getNamedItem("additionalInfo").getNodeValue());
				
				canonicalPaths.put(Integer.parseInt(attributes.getNamedItem("id").getNodeValue()),
						attributes.getNamedItem("canonicalPath").getNodeValue());
			}
		}
		
		final Hashtable testcaseInfo = new Hashtable();
		
		if (this.testcaseIdsByCategory.size() > 0)
		{		
			final Document testcaseInfoDoc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().
	                getTestcasesInfo(CConversionUtils.vectorToDelimitedString(this.testcaseIds)));
			
			final NodeList testcaseInfoNodeList = CXmlDocumentFactory.getNodeObjListFromXPath (testcaseInfoDoc, "list/object");

			for (int i = 0; i < testcaseInfoNodeList.getLength(); i++)
			{
				NamedNodeMap attributes = testcaseInfoNodeList.item(i).getAttributes();
				
				testcaseInfo.put(Integer.parseInt(attributes.getNamedItem("id").getNodeValue()),
						attributes.getNamedItem("additionalInfo").getNodeValue());
			}
		}
		
		CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", "preparing folder path...");
		
		// Runs once, before the loop below asks the auth service for a folder path per test; keep
		// this order if either call moves.
		ServiceLocator.getAuthService().prepareFolderPaths();
		
		CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", "building test execution vector...");
		
		this.testExecutions = new Vector(testExecsNodeList.getLength());
		
		this.testExecutionsByCategory = new Hashtable();
		
		// Second pass over the same node list, now that testInfo, testcaseInfo and canonicalPaths
		// are complete.
		for (int i = 0; i < testExecsNodeList.getLength(); i++)
		{
			Node expNode = testExecsNodeList.item(i);
			
			NamedNodeMap attributes = expNode.getAttributes();
			
			final int folderId = Integer.parseInt(attributes.getNamedItem("folderId").getNodeValue());
			
			final int testCategoryId = Integer.parseInt(attributes.getNamedItem("categoryId").getNodeValue());
			
			// The folder path is set on the DOM element as treePath before the RequirementNode is
			// built from it, so the node sees the attribute; the cast requires each test node to
			// be an Element.
			final String treePath = ServiceLocator.getAuthService().getFolderPath(folderId);
			
			((Element)expNode).setAttribute("treePath", treePath);
			
			final RequirementNode exp = new RequirementNode(expNode);
			// Labels are resolved from the three lookup maps built above, which are empty when
			// their id lists were empty.
			exp.resolveLabels(canonicalPaths, testInfo, testcaseInfo);
			
			this.testExecutions.add(exp);

			Vector currentTestExecs = (Vector)this.testExecutionsByCategory.get(new Integer(testCategoryId));
			if (currentTestExecs == null) currentTestExecs = new Vector();
			currentTestExecs.add(exp);
			this.testExecutionsByCategory.put(new Integer(testCategoryId), currentTestExecs);
		}

		CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", "adding test attachments to the test execution vector...");
		// Unlike the info queries, these fetches run even when testIds or testcaseIds is empty.
		this.testAttachments = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable(ServiceLocator.getDatabaseService().getTestAttachments(this.testIds));
		
		CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", "adding defects to the test execution vector...");
		this.defects = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable(ServiceLocator.getDatabaseService().getDefects(this.testIds));

		CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", "adding testcase attachments to the testcase execution vector...");
		this.testcaseAttachments = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable(ServiceLocator.getDatabaseService().getTestcaseAttachments(this.testcaseIds));
		
		CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", "adding custom fields to the testcase execution vector...");
		
		this.testcaseCustomFields = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceLocator.getDatabaseService().getTestcaseCustomFields(this.testcaseIds));
		this.customFieldsOne = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceLocator.getDatabaseService().getCustomFieldsOne(this.testcaseIds));
		this.customFieldsTwo = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceLocator.getDatabaseService().getCustomFieldsTwo(this.testcaseIds));
		this.customFieldsThree = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceLocator.getDatabaseService().getCustomFieldsThree(this.testcaseIds));
		this.customFieldsFour = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable(ServiceLocator.getDatabaseService().getCustomFieldsFour(this.testcaseIds));
	}
	
	// Adds to this category's counter, recomputes percentages from the updated counters, then
	// forwards the same amount to two of the parent's totals.
	public void addWarningCount(final int warningCount) 
	{ 
		this.warningCount.increment(warningCount);
		this.updatePercentages(); 

		((GlobalSessionData)this.parent).addGlobalCount(warningCount);
		((GlobalSessionData)this.parent).addToTotalCount(warningCount);
	}

	public void addErrorCount(final long errorCount)
	{ 
		this.errorCount.increment(errorCount);
		this.updatePercentages(); 

		((GlobalSessionData)this.parent).addGlobalTime(errorCount);
		((GlobalSessionData)this.parent).addToTotalTime(errorCount);
	}
	
	public void addSkippedCount(final int skippedCount) 
	{ 
		this.skippedCount.increment(skippedCount);
		this.updatePercentages();

		((GlobalSessionData)this.parent).addInstanceCount(skippedCount);
		((GlobalSessionData)this.parent).addToTotalCount(skippedCount);
	}
	
	public void addOkCount(final int okCount) 
	{ 
		this.okCount.increment(okCount);
		this.updatePercentages();

		((GlobalSessionData)this.parent).addFailureCount(okCount);
		((GlobalSessionData)this.parent).addToTotalCount(okCount);
	}
	
	// Getters return the live collections, so callers share this object's state and can change it.
	public Vector getTestExecutions() { return this.testExecutions; }

	public Hashtable getTestExecutionsByCategory() { return this.testExecutionsByCategory; }
	
	public Hashtable getTestIdsByCategory() { return this.testIdsByCategory; }
	
	public Hashtable getTestcaseIdsByCategory() { return this.testcaseIdsByCategory; }
	
	public Hashtable getTestAttachments() { return this.testAttachments; }
	public Hashtable getDefects() { return this.defects; }
	
	public Hashtable getTestcaseAttachments() { return this.testcaseAttachments; }
	
	public Hashtable getTestcaseCustomFields() { return this.testcaseCustomFields; }
	
	public Hashtable getCustomFieldsOne() { return this.customFieldsOne; }
	public Hashtable getCustomFieldsTwo() { return this.customFieldsTwo; }
	public Hashtable getCustomFieldsThree() { return this.customFieldsThree; }
	public Hashtable getCustomFieldsFour() { return this.customFieldsFour; }
	
	public Hashtable getCategoryByTestId() { return this.categoryByTestId; }
	
	@Override
	public String getLabel()
	{
		return null;
	}
	
	@Override
	public Vector getRows()
	{
		// Rows are the category names and columns the category ids, in the same index order.
		return this.names;
	}
	
	@Override
	public int getKind()
	{
		return -1;
	}
	
	@Override
	public Vector getColumns()
	{
		return this.ids;
	}

    public Vector getCategoryPaths()
    {
        return this.categoryPaths;
    }
	
	// Returns deep clones, so callers can change or insert them without touching the stored nodes;
	// each clone keeps its original owner Document and has no parent, and synchronized serialises
	// concurrent copies.
	public synchronized Vector copyXmlNodes()
	{			
		Vector retVal = new Vector();

		for (Iterator iter = xmlNodes.iterator(); iter.hasNext();)
		{
			Node xmlNode = (Node) iter.next();
			retVal.add(xmlNode.cloneNode(true));
		}

		return retVal;
	}
	
	public int getCategoryId()
	{
		return this.categoryId;
	}
}
