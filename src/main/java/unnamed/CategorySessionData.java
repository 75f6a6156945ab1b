/*
 * Gathers, all inside its constructor, the data a category run needs. For each category it stores
 * the name, id, path and the first child of its parsed configuration XML. It then loads the
 * category's tests XML through the user DAO, indexes test and testcase ids by each test's own
 * categoryId, and fetches extra info and canonical paths for them. It resolves each test's folder
 * path, wraps every test node in a CTestExecution grouped by category, and loads attachments,
 * defects and custom-field tables for the collected ids. The four counter methods update this
 * object's statistics and forward the same value to the parent GlobalSessionData.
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

public class CategorySessionData
        extends ProgressStatistics
        implements LogConstants,
        IConstantsResults,
        ReportSource
{
    /**
     * names, categoryIds, categoryPaths and firstChildNodes are filled by the same loop, so index
     * i in each one describes categories.get(i).
     */
    private final Vector names;
    private final Vector categoryIds;
    private final Vector firstChildNodes;
    private final Vector categoryPaths;

    private final int      categoryId;
    private final Vector   testExecutions;
    /**
     * Keyed by each test's categoryId attribute, with a Vector of CTestExecution as the value, in
     * the same order as testExecutions.
     */
    private final Hashtable executionsByCategory;

    private final Vector   testIds;
    private final Vector   testcaseIds;

    // KEY: category id, VALUE: Vector of test ids
    private final Hashtable testIdsByCategory;
    // KEY: category id, VALUE: Vector of testcase ids
    private final Hashtable testcaseIdsByCategory;
    // KEY: test id, VALUE: category id
    private final Hashtable categoryByTestId;

    private final Hashtable testAttachments;

    private final Hashtable defects;

    private final Hashtable testcaseAttachments;

    private final Hashtable customFields;
    private final Hashtable integerCustomFieldValues;
    private final Hashtable htmlCustomFieldValues;
    private final Hashtable booleanCustomFieldValues;
    private final Hashtable choiceCustomFieldValues;



    ////////////////////////
    //                    //
    // CONSTRUCTOR        //
    //                    //
    ////////////////////////

    public CategorySessionData
            (
                    Vector categories,
                    Vector configTrees,
                    GlobalSessionData globalSessionData,
                    int ae_i_categoryId,
                    boolean alittleObfuscationHere
            )
    {
        super(globalSessionData);
        CTraceUtils.trace((short)3, true, "[cat sess data ]  ", ">>> Instanciating a category session data for [all categories]...");

        names = new Vector();
        categoryIds = new Vector();
        firstChildNodes = new Vector();
        categoryPaths = new Vector();
        CategoryRecord categoryRecord = null;
        Configuration  configuration  = null;
        Node doc;
        // configTrees must have at least as many entries as categories, and each entry must be a
        // Configuration; a shorter vector throws ArrayIndexOutOfBoundsException.
        for(int i=0; i<categories.size(); i++)
        {
            categoryRecord = (CategoryRecord)categories.get(i);
            configuration  = (Configuration)configTrees.get(i);
            names.add(categoryRecord.getName());
            categoryIds.add(Integer.valueOf(categoryRecord.getId()));
            categoryPaths.add(categoryRecord.getPath());
            // Only the first child of each parsed document is kept; cloneFirstChildNodes later
            // hands out deep copies of these nodes.
            doc = CXmlDocumentFactory.createXMLDoc(configuration.getXml());
            firstChildNodes.add(doc.getFirstChild());
        }

        categoryId = ae_i_categoryId;

        // retrieve all the tests for the given category id at once
        Node root = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCategoryTestsXml("" + ae_i_categoryId, alittleObfuscationHere)).getFirstChild();
        NodeList nodeObjList = CXmlDocumentFactory.getNodeObjListFromXPath(root, "test");

        //////////////////////////////////////
        // retrieves test and testcases ids //
        //////////////////////////////////////

        testIds                 = new Vector();
        testcaseIds             = new Vector();
        testIdsByCategory       = new Hashtable();
        testcaseIdsByCategory   = new Hashtable();
        categoryByTestId        = new Hashtable();
        NamedNodeMap nnp_attr;
        Node nd_test;
        for(int i=0; i<nodeObjList.getLength(); i++)
        {
            nd_test = nodeObjList.item(i);

            nnp_attr = nd_test.getAttributes();
            // Each test element needs integer id and categoryId attributes. A missing attribute
            // throws NullPointerException and a non-numeric one throws NumberFormatException, and
            // either aborts construction.
            int el_i_testId     = Integer.parseInt(nnp_attr.getNamedItem("id").getNodeValue());
            int el_i_categoryId = Integer.parseInt(nnp_attr.getNamedItem("categoryId").getNodeValue());

            testIds.add(el_i_testId);

            // Get-or-create grouping. For example, tests 5 and 9 with categoryId 2 give {2=[5,
            // 9]}. The put is what stores a vector created on first sight; for an existing vector
            // it just writes back the same reference.
            Vector testAttachmentIds = (Vector)testIdsByCategory.get(el_i_categoryId);

            if(testAttachmentIds==null)
                testAttachmentIds = new Vector();
            testAttachmentIds.add(el_i_testId);
            testIdsByCategory.put(el_i_categoryId, testAttachmentIds);

            categoryByTestId.put(el_i_testId, el_i_categoryId);

            // Every child node of a test is read as a testcase with an id attribute. A text node
            // has no attributes, so the XML must contain only element children here.
            NodeList nl_testcases = nd_test.getChildNodes();
            for(int j=0; j<nl_testcases.getLength(); j++)
            {

                int el_i_testcaseId = Integer.parseInt(
                      nl_testcases.item(j)
                    .getAttributes()
                    .getNamedItem("id")
                    .getNodeValue());

                testcaseIds.add(el_i_testcaseId);

                Vector testcaseAttachmentIds
                      = (Vector)testcaseIdsByCategory.get(el_i_categoryId);
                if(testcaseAttachmentIds==null)
                {
                    testcaseAttachmentIds = new Vector();
                }
                testcaseAttachmentIds.add(el_i_testcaseId);
                testcaseIdsByCategory.put
                    (el_i_categoryId, testcaseAttachmentIds);
            }
        }

        ////////////////////////
        // retrieves projects //
        ////////////////////////

        Hashtable hsp_path      = new Hashtable();
        Hashtable hsp_additInfo = new Hashtable();

        // The info request is skipped when no test was found, leaving both lookup tables empty.
        if(testIdsByCategory.size()>0)
        {
            Node root2 = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestInfosXml(CConversionUtils.vectorToDelimitedString(testIds)));
            NodeList nodeObjList2 = CXmlDocumentFactory.getNodeObjListFromXPath(root2, "list/object");
            NamedNodeMap nnp_attr2;
            for(int i=0; i<nodeObjList2.getLength(); i++)
            {
                nnp_attr2 = nodeObjList2.item(i).getAttributes();
                // Both tables are keyed by the same Integer test id. Each object must carry
                // additionalInfo and canonicalPath attributes.
                hsp_additInfo.put(Integer.parseInt(nnp_attr2.getNamedItem("id").getNodeValue()), nnp_attr2.getNamedItem("additionalInfo").getNodeValue());
                hsp_path.put(Integer.parseInt(nnp_attr2.getNamedItem("id").getNodeValue()), nnp_attr2.getNamedItem("canonicalPath").getNodeValue());
            }
        }

        Hashtable testcaseAdditInfos = new Hashtable();

        if(this.testcaseIdsByCategory.size()>0)
        {
            Node root2 = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestcaseInfosXml(CConversionUtils.vectorToDelimitedString(testcaseIds)));
            NodeList nodeObjList2 = CXmlDocumentFactory.getNodeObjListFromXPath(root2, "list/object");
            NamedNodeMap nnp_attr2;
            for(int i=0; i<nodeObjList2.getLength(); i++)
            {
                nnp_attr2 = nodeObjList2.item(i).getAttributes();
                testcaseAdditInfos.put(Integer.parseInt(nnp_attr2.getNamedItem("id").getNodeValue()), nnp_attr2.getNamedItem("additionalInfo").getNodeValue());
            }
        }

        /////////////////////
        // retrieves nodes //
        /////////////////////

        CTraceUtils.trace((short)3, true, "[cat sess data ]  ", "preparing folder path...");
        // Folder maps are loaded here because getFolderPath in the next loop reads them.
        ServiceRegistry.getSessionManager().loadFolderMaps();

        CTestExecution cte_node;

        ////////////////////////////////////////////
        // prepare and stack-in te test structure //
        ////////////////////////////////////////////

        CTraceUtils.trace((short)3, true, "[cat sess data ]  ", "building test execution vector...");
        testExecutions         = new Vector(nodeObjList.getLength());

        executionsByCategory  = new Hashtable();
        // Second pass over the same test nodes, after all the lookup tables they need have been
        // filled.
        for(int i=0; i<nodeObjList.getLength(); i++)
        {
            nd_test = nodeObjList.item(i);
            nnp_attr = nd_test.getAttributes();
            int folderId = Integer.parseInt(nnp_attr.getNamedItem("folderId").getNodeValue());
            // This local variable hides the categoryId field; grouping uses the test's own
            // attribute.
            int categoryId = Integer.parseInt(nnp_attr.getNamedItem("categoryId").getNodeValue());

            String treePath = ServiceRegistry.getSessionManager().getFolderPath(folderId);
            ((Element)nd_test).setAttribute("treePath", treePath);

            cte_node = new CTestExecution(nd_test);
            cte_node.updateAdditionalInfos(hsp_path, hsp_additInfo, testcaseAdditInfos);
            testExecutions.add(cte_node);

            Vector executions = (Vector)executionsByCategory.get(categoryId);
            if(executions==null)
                executions = new Vector();
            executions.add(cte_node);
            executionsByCategory.put(categoryId, executions);
        }

        CTraceUtils.trace((short)3, true, "[cat sess data ]  ", "adding test attachments to the test execution vector...");
        // These calls run even when there are no tests, with empty id vectors.
        testAttachments
                = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable
                (ServiceRegistry.getUserDao().getTestAttachments(testIds));

        CTraceUtils.trace((short)3, true, "[cat sess data ]  ", "adding defects to the test execution vector...");
        defects
                = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable
                (ServiceRegistry.getUserDao().getTestDefects(testIds));

        CTraceUtils.trace((short)3, true, "[cat sess data ]  ", "adding testcase attachments to the testcase execution vector...");
        testcaseAttachments
                = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable
                (ServiceRegistry.getUserDao().getTestcaseAttachments(testcaseIds));

        CTraceUtils.trace((short)3, true, "[cat sess data ]  ", "adding custom fields to the testcase execution vector...");
        ////////////////////////////////
        // retrieving custom  fields //
        ////////////////////////////////

        customFields
                = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable
                (ServiceRegistry.getUserDao().getCustomFields(testcaseIds));

        integerCustomFieldValues
                = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable
                (ServiceRegistry.getUserDao().getIntegerCustomFieldValues(testcaseIds));

        htmlCustomFieldValues
                = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable
                (ServiceRegistry.getUserDao().getHtmlCustomFieldValues(testcaseIds));

        booleanCustomFieldValues
                = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable
                (ServiceRegistry.getUserDao().getBooleanCustomFieldValues(testcaseIds));

        choiceCustomFieldValues
                = CConversionUtils.xmlHashtableToIntegerCNameAndValueHashtable
                (ServiceRegistry.getUserDao().getChoiceCustomFieldValues(testcaseIds));

    }

    /**
     * Each increment method adds to one local counter, recomputes percentages, then passes the
     * same value to a parent method and to setRate. The pairs are A with successCount and
     * addSessionCount, B with warningCount and addSessionTime (a long), C with errorCount and
     * addSessionFailures, and D with totalCount and addSessionErrors.
     */
    public void incrementCountA(int value)
    {
        successCount.increment(value);
        computePercentages();
        ((GlobalSessionData)parentStatistics).addSessionCount(value);
        ((GlobalSessionData)parentStatistics).setRate(value);
    }

    public void incrementCountB(long value)
    {
        warningCount.increment(value);
        computePercentages();
        ((GlobalSessionData)parentStatistics).addSessionTime(value);
        ((GlobalSessionData)parentStatistics).setRate(value);

    }

    public void incrementCountC(int value)
    {
        errorCount.increment(value);
        computePercentages();
        ((GlobalSessionData)parentStatistics).addSessionFailures(value);
        ((GlobalSessionData)parentStatistics).setRate(value);
    }

    public void incrementCountD(int value)
    {
        totalCount.increment(value);
        computePercentages();
        ((GlobalSessionData)parentStatistics).addSessionErrors(value);
        ((GlobalSessionData)parentStatistics).setRate(value);
    }


    ////////////////////
    //                //
    //   ACCESSORS    //
    //                //
    ////////////////////

    public Vector getTestExecutions()
    {
        return testExecutions;
    }

    public Hashtable getExecutionsByCategory()
    {
        return executionsByCategory;
    }

    public Hashtable getTestIdsByCategory()
    {
        return testIdsByCategory;
    }

    public Hashtable getTestcaseIdsByCategory()
    {
        return testcaseIdsByCategory;
    }

    public Hashtable getTestAttachments()
    {
        return testAttachments;
    }
    public Hashtable getDefects()
    {
        return defects;
    }

    public Hashtable getTestcaseAttachments()
    {
        return testcaseAttachments;
    }

    public Hashtable getCustomFields()
    {
        return customFields;
    }

    public Hashtable getIntegerCustomFieldValues()
    {
        return integerCustomFieldValues;
    }

    public Hashtable getHtmlCustomFieldValues()
    {
        return htmlCustomFieldValues;
    }

    public Hashtable getBooleanCustomFieldValues()
    {
        return booleanCustomFieldValues;
    }

    public Hashtable getChoiceCustomFieldValues()
    {
        return choiceCustomFieldValues;
    }

    public Hashtable getCategoryByTestId()
    {
        return categoryByTestId;
    }

    @Override
    public String getTitle()
    {
        return null;
    }

    /**
     * As a report source, rows are the category names and columns are the category ids; both are
     * in the same index order.
     */
    @Override
    public Vector getRows()
    {
        return names;
    }

    @Override
    public int getCount()
    {
        return -1;
    }

    @Override
    public Vector getColumns()
    {
        return categoryIds;
    }

    /**
     * Despite the name, this returns the category paths, not the ids.
     */
    public Vector getCategoryIdsList()
    {
        return categoryPaths;
    }

    /**
     * Deep clones let callers change or insert the nodes without touching the stored ones. Per DOM
     * rules, each clone keeps the same owner document and has no parent.
     */
    public synchronized Vector cloneFirstChildNodes()
    {
        Vector cloned = new Vector();

        Node clonedNode;
        for(Node childNode : ((Vector<Node>)firstChildNodes))
        {
            clonedNode  = childNode.cloneNode(true);
            cloned.add(clonedNode);

        }
        return cloned;
    }

    public int getCategoryId()
    {
        return categoryId;
    }

}
