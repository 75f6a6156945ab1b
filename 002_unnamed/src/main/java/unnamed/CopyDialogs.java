/*
 * Copies elements of the tree (SUTs, requirements, specifications, tests with their test cases,
 * campaigns, campaign sessions and folders) inside the database. Each copy reads the source
 * through the database service, usually as XML form items, inserts a new row through the user
 * service, and then writes attachments, attribute values, links and a history entry against the
 * new id. The order is fixed because everything after the first insert needs that new id. On a
 * failed insert most methods show a SQL error dialog, dispose the matching copy dialog and return
 * -1. importTreeItems dispatches on element type and recurses through folders, and importTest
 * reuses importTestCaseEntry with a cache so that test cases sharing content also share one copied
 * content.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Component;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helper methods that copy tree elements (and their subtrees) in the database.
 */
public class CopyDialogs implements IConstants, ActionSet {

    /**
     * Copies a SUT into the folder targetParentDf in five steps: insert the SUT row, copy its
     * attachments, create a first revision that carries only the description, copy the five kinds
     * of attribute value from the source's latest data id, and record history. Returns the new SUT
     * id, or -1 after an error dialog if the SUT insert, the revision insert or any attribute copy
     * fails.
     */
    public static int importSut(BasePanel2 button, TreeNode2 node, ElementNodeData targetParentDf, boolean makeName) {
        ElementNodeData currentDf = (ElementNodeData) node.getUserObject();

        // The truncated name goes to makeCopyNameAlt along with the SUT table, its name column,
        // its folder column and the target folder id, so the copy name is picked among the
        // siblings in the target folder. When makeName is false, the original untruncated name
        // replaces it.
        String name = CTextUtils.left(currentDf.getName(), 113);
        name = makeName ? SqlBuilder.makeCopyNameAlt("table_sut", "sut_name", "folder_id", name, targetParentDf.getId()) : currentDf.getName();

        Node source = ServiceLocator.getDatabaseService().loadSutNode("" + currentDf.getId());
        // Only the value attribute of form item 2 is read from the source form, and it becomes the
        // revision description.
        String desc = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "formItem[@id='2']/@value");

        // The SUT row is inserted first because the attachments and the revision need its id. A
        // non-positive id means nothing has been written yet, so returning here leaves no partial
        // copy.
        int objectId = ServiceLocator.getUserService().insertSutCopy("" + targetParentDf.getId(), name);
        if (objectId <= 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopySut();
            return -1;
        }

        // now check for attachments:
        Node attachmentContainer = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getAttachmentListXml("table_sut", "sut", "" + currentDf.getId())).getFirstChild();
        // The attachment list XML is parsed and its first child is the container. Each "object"
        // child has an id attribute naming a source attachment. A missing id attribute makes
        // getNamedItem return null and the loop throws.
        NodeList attachmentList = CXmlDocumentFactory.getNodeObjListFromXPath(attachmentContainer, "object");
        for (int i = 0; i < attachmentList.getLength(); i++) {
            int oldAttachmentId = Integer.parseInt(attachmentList.item(i).getAttributes().getNamedItem("id").getNodeValue());

            // Copies the attachment row to the new owner first, because copying the content needs
            // the new attachment id. If either step fails, the failure is traced and the loop
            // ends, so later attachments are skipped, yet the method goes on and still returns the
            // SUT id.
            int newAttachmentId = ServiceLocator.getUserService().copyAttachment("table_sut", "sut_id", "" + objectId, "" + oldAttachmentId);
            if (newAttachmentId <= 0) {
                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment !!!");
                break;
            }

            if (ServiceLocator.getUserService().copyAttachmentContent("table_sut", "" + newAttachmentId, "" + oldAttachmentId) <= 0) {
                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment content !!!");
                break;
            }
        }

        // we keep the description, but not the other form items
        int revisionId = ServiceLocator.getUserService().insertSutRevision("" + objectId, desc, "1", "0");
        // The revision id is the target of the attribute copies, so a failure here stops before
        // any attribute is written. This method does not remove the SUT row or the attachments it
        // has already inserted.
        if (revisionId <= 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopySut();
            return -1;
        }
        // Every path overwrites this initial value before checking it.
        int status = -1;

        // copy the attribute values:
        String attributeResults = ServiceLocator.getDatabaseService().getLatestSutDataId("" + currentDf.getId());
        status = ServiceLocator.getUserService().copyAttributeValues("11", "boolean", attributeResults, "" + revisionId);
        if (status < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopySut();
            return -1;
        }
        status = ServiceLocator.getUserService().copyAttributeValues("11", "choice", attributeResults, "" + revisionId);
        if (status < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopySut();
            return -1;
        }
        status = ServiceLocator.getUserService().copyAttributeValues("11", "html", attributeResults, "" + revisionId);
        if (status < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopySut();
            return -1;
        }
        status = ServiceLocator.getUserService().copyAttributeValues("11", "integer", attributeResults, "" + revisionId);
        if (status < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopySut();
            return -1;
        }
        status = ServiceLocator.getUserService().copyAttributeValues("11", "string", attributeResults, "" + revisionId);
        if (status < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopySut();
            return -1;
        }

        Calendar currentDate = Calendar.getInstance();
        // The history entry uses the current time formatted by CCalendarUtils, the logged-in user
        // id and a fixed action code. Its result is not checked, so a failure here does not change
        // the returned id.
        ServiceLocator.getUserService().recordHistory("11", "" + objectId, CCalendarUtils.calendarToString(currentDate), "" + AppContext.userId, "100", "");

        return objectId;
    }

    /**
     * Copies a requirement into targetParentDf in the same order as importSut: insert row,
     * attachments, revision, attribute values, history. The revision gets a state, description,
     * evaluation text and expected result taken from the source form. Returns the new requirement
     * id, or -1 on an insert or attribute failure.
     */
    public static int importRequirement(BasePanel2 button, TreeNode2 node, ElementNodeData targetParentDf, boolean makeName) {
        ElementNodeData currentDf = (ElementNodeData) node.getUserObject();

        String name = CTextUtils.left(currentDf.getName(), 113);
        name = makeName ? SqlBuilder.makeCopyNameAlt("table_req_int", "requirement_name", "folder_id", name, targetParentDf.getId()) : currentDf.getName();

        Node source = ServiceLocator.getDatabaseService().getRequirementXml("" + currentDf.getId());
        // When the global type parsed from form item 6 equals 1, the state is fixed at 10 and form
        // item 1 is never read. For any other type the state is parsed from form item 1's value.
        // Example: a source whose item 6 parses to 1 gets state "10" in the new revision.
        short type = RequirementUtils.parseGlobalType(CXmlDocumentFactory.getNodeStringValueFromXPath(source, "formItem[@id='6']/@value"));
        short state = type == 1 ? (short) 10 : RequirementUtils.parseType(CXmlDocumentFactory.getNodeStringValueFromXPath(source, "formItem[@id='1']/@value"));
        // The description is the text of form item 3 rather than a value attribute, and it alone
        // is escaped with escapeTextString before insertion. Evaluation text and expected result
        // pass through unescaped.
        String desc = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "formItem[@id='3']");
        desc = CTextUtils.escapeTextString(desc);
        String evaltext = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "formItem[@id='5']/@value");
        String expectedResult = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "formItem[@id='4']/@value");

        // The new requirement row is created under the target folder so its id can own the
        // attachments and the revision below.
        int objectId = ServiceLocator.getUserService().insertRequirement("" + targetParentDf.getId(), name);
        if (objectId <= 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyRequirement();
            return -1;
        }

        //now check for attachments:
        Node attachmentContainer = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getAttachmentListXml("table_req_int", "requirement", "" + currentDf.getId())).getFirstChild();
        NodeList attachmentList = CXmlDocumentFactory.getNodeObjListFromXPath(attachmentContainer, "object");
        for (int i = 0; i < attachmentList.getLength(); i++) {
            int oldAttachmentId = Integer.parseInt(attachmentList.item(i).getAttributes().getNamedItem("id").getNodeValue());

            // Same attachment copy as in importSut, but against the requirement table and owner
            // column. A failed row or content copy is traced and ends the loop without failing the
            // import.
            int newAttachmentId = ServiceLocator.getUserService().copyAttachment("table_req_int", "requirement_id", "" + objectId, "" + oldAttachmentId);
            if (newAttachmentId <= 0) {
                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment !!!");
                break;
            }

            if (ServiceLocator.getUserService().copyAttachmentContent("table_req_int", "" + newAttachmentId, "" + oldAttachmentId) <= 0) {
                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment content !!!");
                break;
            }
        }

        // The argument order here is description, state, expected result, evaluation text, while
        // importSpecification passes evaluation text before expected result. Check the service
        // signature before reordering.
        int revisionId = ServiceLocator.getUserService().insertRequirementRevision("" + objectId, desc, "" + state, expectedResult, evaltext, "1", "0");
        if (revisionId <= 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyRequirement();
            return -1;
        }
        int status = -1;

        // copy the attribute values:
        String attributeResults = ServiceLocator.getDatabaseService().getLatestRequirementDataId("" + currentDf.getId());
        status = ServiceLocator.getUserService().copyAttributeValues("4", "boolean", attributeResults, "" + revisionId);
        if (status < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyRequirement();
            return -1;
        }
        status = ServiceLocator.getUserService().copyAttributeValues("4", "choice", attributeResults, "" + revisionId);
        if (status < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyRequirement();
            return -1;
        }
        status = ServiceLocator.getUserService().copyAttributeValues("4", "html", attributeResults, "" + revisionId);
        if (status < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyRequirement();
            return -1;
        }
        status = ServiceLocator.getUserService().copyAttributeValues("4", "integer", attributeResults, "" + revisionId);
        if (status < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyRequirement();
            return -1;
        }
        status = ServiceLocator.getUserService().copyAttributeValues("4", "string", attributeResults, "" + revisionId);
        if (status < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyRequirement();
            return -1;
        }

        Calendar currentDate = Calendar.getInstance();
        // History is recorded only after all five attribute kinds were copied. Its result is
        // ignored.
        ServiceLocator.getUserService().recordHistory("4", "" + objectId, CCalendarUtils.calendarToString(currentDate), "" + AppContext.userId, "100", "");

        return objectId;
    }

    /**
     * Copies a specification into targetParentDf. It follows the importRequirement sequence, but
     * the revision carries a version instead of a state. Returns the new specification id, or -1
     * on an insert or attribute failure.
     */
    public static int importSpecification(BasePanel2 button, TreeNode2 node, ElementNodeData targetParentDf, boolean makeName) {
        ElementNodeData currentDf = (ElementNodeData) node.getUserObject();

        String name = CTextUtils.left(currentDf.getName(), 113);
        name = makeName ? SqlBuilder.makeCopyNameAlt("table_spec", "specification_name", "folder_id", name, targetParentDf.getId()) : currentDf.getName();

        Node source = ServiceLocator.getDatabaseService().getSpecificationNode("" + currentDf.getId());
        // Version comes from form item 1's value. The description is the text of item 3 and is
        // escaped. Expected result (item 4) and evaluation text (item 5) are raw attribute values.
        String version = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "formItem[@id='1']/@value");
        String desc = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "formItem[@id='3']");
        desc = CTextUtils.escapeTextString(desc);
        String expectedResult = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "formItem[@id='4']/@value");
        String evaltext = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "formItem[@id='5']/@value");

        // create new specification so we can use its database id:
        int objectId = ServiceLocator.getUserService().insertSpecification("" + targetParentDf.getId(), name);
        if (objectId <= 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopySpecification();
            return -1;
        }

        //now check for attachments:
        Node attachmentContainer = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getAttachmentListXml("table_spec", "specification", "" + currentDf.getId())).getFirstChild();
        NodeList attachmentList = CXmlDocumentFactory.getNodeObjListFromXPath(attachmentContainer, "object");
        // The loop variables are declared outside the loop, which does not change behaviour
        // compared with the loops in the other import methods.
        int newAttachmentId;
        int oldAttachmentId;
        for (int i = 0; i < attachmentList.getLength(); i++) {
            oldAttachmentId = Integer.parseInt(attachmentList.item(i).getAttributes().getNamedItem("id").getNodeValue());

            newAttachmentId = ServiceLocator.getUserService().copyAttachment("table_spec", "specification_id", "" + objectId, "" + oldAttachmentId);

            if (newAttachmentId <= 0) {
                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment !!!");
                break;
            }

            // Content is copied from the old attachment id to the new one only after the row copy
            // returned a positive id. A zero or negative result here ends the loop.
            if (ServiceLocator.getUserService().copyAttachmentContent("table_spec", "" + newAttachmentId, "" + oldAttachmentId) <= 0) {
                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment content !!!");
                break;
            }
        }

        // The revision is inserted after the attachments, so attachments already exist for the new
        // specification even if this insert fails and -1 is returned.
        int revisionId = ServiceLocator.getUserService().insertSpecificationRevision("" + objectId, version, desc, evaltext, expectedResult, "1", "0");
        if (revisionId <= 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopySpecification();
            return -1;
        }
        int status = -1;

        // copy the attribute values:
        String attributeResults = ServiceLocator.getDatabaseService().getSpecificationDataIds("" + currentDf.getId());
        status = ServiceLocator.getUserService().copyAttributeValues("5", "boolean", attributeResults, "" + revisionId);
        if (status < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopySpecification();
            return -1;
        }
        status = ServiceLocator.getUserService().copyAttributeValues("5", "choice", attributeResults, "" + revisionId);
        if (status < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopySpecification();
            return -1;
        }
        status = ServiceLocator.getUserService().copyAttributeValues("5", "html", attributeResults, "" + revisionId);
        if (status < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopySpecification();
            return -1;
        }
        status = ServiceLocator.getUserService().copyAttributeValues("5", "integer", attributeResults, "" + revisionId);
        if (status < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopySpecification();
            return -1;
        }
        status = ServiceLocator.getUserService().copyAttributeValues("5", "string", attributeResults, "" + revisionId);
        if (status < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopySpecification();
            return -1;
        }

        Calendar currentDate = Calendar.getInstance();
        ServiceLocator.getUserService().recordHistory("5", "" + objectId, CCalendarUtils.calendarToString(currentDate), "" + AppContext.userId, "100", "");

        return objectId;
    }

    /**
     * Copies a test together with its attributes, links, attachments and test cases.
     * Test cases sharing the same content are linked to a single copied content.
     *
     * @return identifying number assigned to the inserted database entry, -1 on failure
     */
    public static int importTest(BasePanel2 button, TreeNode2 node, ElementNodeData targetParentDf, boolean makeName) {
        // Failures of insertTest and insertTestDetails show the error and return -1. Attribute,
        // link and attachment problems are only traced, and a failure while copying any test case
        // returns -1 after the test itself is already stored.
        ElementNodeData currentDf = (ElementNodeData) node.getUserObject();

        String name = CTextUtils.left(currentDf.getName(), 113);
        // As in the other imports, the copy name is made unique among tests in the target folder
        // only when makeName is true. Otherwise the full original name is kept.
        name = makeName ? SqlBuilder.makeCopyNameAlt("table_test", "test_name", "folder_id", name, targetParentDf.getId()) : currentDf.getName();

        // load form data:
        Document source = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getTestDetailsWithUrls("" + currentDf.getId()));
        // The details document is a whole Document, so the XPaths start at its "form" element.
        // Form items 2 and 3 supply priority and state.
        String priority = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "form/formItem[@id='2']/@value");
        String state = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "form/formItem[@id='3']/@value");

        // The duration text of form item 6 is converted to milliseconds and then stringified, so
        // the insert receives a number in text form.
        String duration = "" + CCalendarUtils.durationStringToMillisTime(CXmlDocumentFactory.getNodeStringValueFromXPath(source, "form/formItem[@id='6']/@value"));

        String pre = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "form/formItem[@id='7']/@value"); //Get Preconditions

        // load textpad data:
        source = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getTestDescription("" + currentDf.getId()));
        String objective = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "form/formItem[@id='1']");
        objective = CTextUtils.escapeTextString(objective);
        String comment = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "form/formItem[@id='2']");
        comment = CTextUtils.escapeTextString(comment);

        // get persons responsible:
        String assignedTo = ServiceLocator.getDatabaseService().getTestAuthorId("" + currentDf.getId());
        String author = ServiceLocator.getDatabaseService().getTestDeveloperId("" + currentDf.getId());
        if (author.length() == 0) {
            author = "NULL";
        }

        // create new test so we can use its database id:
        int objectId = ServiceLocator.getUserService().insertTest(name, "" + duration, assignedTo, author, "" + targetParentDf.getId());
        if (objectId <= 0) {
            showSqlError(button.getPanel2());
            return -1;
        }

        // Writes the details row for the new test. A non-positive result returns -1 while the test
        // row just inserted remains.
        if (ServiceLocator.getUserService().insertTestDetails("" + objectId, priority, state, comment, objective, pre, "1") <= 0) {
            showSqlError(button.getPanel2());
            return -1;
        }

        // copy the attribute values:
        Node sourceNode = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getTestAttributes("" + currentDf.getId())).getFirstChild();
        // readAttributes builds one id-to-value table per kind. Unlike the other imports, only
        // boolean, integer and string are copied here, and the values go onto the test id, not
        // onto a revision.
        Hashtable boolMap = readAttributes(sourceNode, "boolean");
        Hashtable intMap = readAttributes(sourceNode, "integer");
        Hashtable stringMap = readAttributes(sourceNode, "string");

        int result = -1;

        // A result of exactly -1 is only traced with the table contents. The import continues, so
        // a test can be returned without some of its attribute values.
        result = ServiceLocator.getUserService().copyBooleanAttributes(boolMap, "" + objectId);
        if (result == -1) {
            CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "could not copy boolean attributes " + boolMap);
        }

        result = ServiceLocator.getUserService().copyIntegerAttributes(intMap, "" + objectId);
        if (result == -1) {
            CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "could not copy integer attributes " + intMap);
        }

        result = ServiceLocator.getUserService().copyStringAttributes(stringMap, "" + objectId);
        if (result == -1) {
            CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "could not copy string attributes " + stringMap);
        }

        // copy the specification or requirement links:
        if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
            source = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getTestSpecifications("" + currentDf.getId()));
            // The ids are parsed from each link's id attribute and autoboxed into the raw Vector.
            // When the list is empty, the service call is skipped entirely.
            Vector specIds = new Vector();
            NodeList links = CXmlDocumentFactory.getNodeObjListFromXPath(source, "list/specification");
            for (int i = 0; i < links.getLength(); i++) {
                // remember new specification link:
                specIds.add(Integer.parseInt(links.item(i).getAttributes().getNamedItem("id").getNodeValue()));
            }
            if (specIds.size() > 0) {
                result = ServiceLocator.getUserService().copySpecificationLinks(specIds, "" + objectId);
                // The service result is compared with the number of ids, so a partial copy is
                // detected but only traced. Example: 3 linked specifications and a result of 2
                // give a trace line, and the import continues.
                if (result != specIds.size()) {
                    CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "could not copy the links to the specifications " + specIds);
                }
            }
        } else {
            source = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getTestRequirements("" + currentDf.getId()));
            Vector requirementsIds = new Vector();
            NodeList links = CXmlDocumentFactory.getNodeObjListFromXPath(source, "list/object");
            for (int i = 0; i < links.getLength(); i++) {
                // remember new requirement link:
                requirementsIds.add(Integer.parseInt(links.item(i).getAttributes().getNamedItem("id").getNodeValue()));
            }
            // Same check for requirement links: the copy must report one row per collected id, and
            // a mismatch is traced without aborting.
            if (requirementsIds.size() > 0) {
                result = ServiceLocator.getUserService().copyRequirementLinks(requirementsIds, "" + objectId);
                if (result != requirementsIds.size()) {
                    CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "could not copy the links to the requirements " + requirementsIds);
                }
            }
        }

        // copy the attachments:
        Node attachmentContainer = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getAttachmentListXml("table_test", "test", "" + currentDf.getId())).getFirstChild();
        // Attachments of the test are copied after its links. A failing attachment stops only the
        // attachment loop.
        NodeList attachmentList = CXmlDocumentFactory.getNodeObjListFromXPath(attachmentContainer, "object");
        int newAttachmentId;
        int oldAttachmentId;
        for (int i = 0; i < attachmentList.getLength(); i++) {
            oldAttachmentId = Integer.parseInt(attachmentList.item(i).getAttributes().getNamedItem("id").getNodeValue());

            newAttachmentId = ServiceLocator.getUserService().copyAttachment("table_test", "test_id", "" + objectId, "" + oldAttachmentId);
            if (newAttachmentId <= 0) {
                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment !!!");
                break;
            }

            if (ServiceLocator.getUserService().copyAttachmentContent("table_test", "" + newAttachmentId, "" + oldAttachmentId) <= 0) {
                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment content !!!");
                break;
            }
        }

        // record history data:
        Calendar currentDate = Calendar.getInstance();
        // History for the test is written before the test cases are copied, so it exists even when
        // a case copy later makes the method return -1.
        ServiceLocator.getUserService().recordHistory("6", "" + objectId, CCalendarUtils.calendarToString(currentDate), "" + AppContext.userId, "100", "");

        // copy the test cases as well:
        String casesContainerXml = ServiceLocator.getDatabaseService().getTestCaseDetails("" + currentDf.getId());
        // The case details XML is a fragment, so it is wrapped in the root start and end tags to
        // become one parseable document. The cases are then the testcase objects one level below
        // the top objects.
        source = CXmlDocumentFactory.createXMLDoc(SearchXmlTags.rootStartTag() + casesContainerXml + SearchXmlTags.rootEndTag());
        NamedNodeMap map;
        String execId;
        String caseId;
        String caseName;
        TreeNode2 caseNodeToCopy; // wrapper node around the test case to copy
        // Maps a source case's latest data id (execId) to the latest data id of the copy made for
        // it. Cases whose source shares a data id are then linked to that single copy instead of
        // getting their own content.
        HashMap contentCache = new HashMap(); // execId <-> contentId
        String contentId;
        //the executions:
        NodeList testExecs = CXmlDocumentFactory.getNodeObjListFromXPath(source, "object/object[@type='testcase']");
        // Each case is wrapped in a new TreeNode2 whose TestCaseNode carries the source id and
        // name, because importTestCaseEntry reads both from the node's user object. multipleCases
        // is true, so names are kept and the index comes from each case's form.
        for (int j = 0; j < testExecs.getLength(); j++) {
            map = testExecs.item(j).getAttributes();
            caseId = map.getNamedItem("id").getNodeValue();
            caseName = map.getNamedItem("name").getNodeValue();
            execId = ServiceLocator.getDatabaseService().getLatestCaseDataId(caseId);

            // construct 'wrapper' object:
            caseNodeToCopy = new TreeNode2();
            caseNodeToCopy.setUserObject(new TestCaseNode((short) 7, Integer.parseInt(caseId), caseName));
            // The first case seen with a given execId gets a full copy with contentId null.
            // Example: cases A and B both have latest data id "40", so A is copied with new
            // content, and the new content's data id is cached under "40" for B.
            if (!contentCache.containsKey(execId)) {
                // caseId is reused to hold the new case id as a string, and it is parsed back only
                // to check its sign.
                caseId = "" + importTestCaseEntry(button, objectId, caseNodeToCopy, null, makeName, true);

                if (Integer.parseInt(caseId) < 0) {
                    showSqlError(button.getPanel2());
                    DialogUtils.disposeCopyTest();
                    return -1;
                }

                // remember the content of the new test case so that further test cases sharing it are only linked:
                contentId = ServiceLocator.getDatabaseService().getLatestCaseDataId("" + caseId);
                contentCache.put(execId, contentId);
            } else {
                // For a later case with an already cached execId, the cached data id of the
                // earlier copy is passed as contentId, so importTestCaseEntry only links to it.
                // Example: B above is linked to A's copied content.
                contentId = (String) contentCache.get(execId);
                caseId = "" + importTestCaseEntry(button, objectId, caseNodeToCopy, contentId, makeName, true);

                if (Integer.parseInt(caseId) < 0) {
                    showSqlError(button.getPanel2());
                    DialogUtils.disposeCopyTest();
                    return -1;
                }
            }
        }

        // The test id is returned only after every case copied successfully. Any case failure has
        // already returned -1.
        return objectId;
    }

    /**
     * Copies a single test case into the given test, creating a new name if requested.
     *
     * @return the created database id of the test case
     */
    public static int importTestCase(BasePanel2 button, int parentNodeId, TreeNode2 caseNode, boolean makeName) {
        // A single-case copy passes contentId null and multipleCases false, so a new name and
        // index are computed and new content is created rather than linked.
        return importTestCaseEntry(button, parentNodeId, caseNode, null, makeName, false);
    }

    /**
     * Copies one test case into the test parentNodeId: insert the case row, copy its boolean,
     * integer and string values and its attachments, then either create and link new content
     * (contentId null) or link the given content. Finally records history. Returns the new case id
     * or -1.
     */
    public static int importTestCaseEntry(BasePanel2 button, int parentNodeId, TreeNode2 caseNode, String contentId, boolean makeName, boolean multipleCases) {
        ElementNodeData currentDf = (ElementNodeData) caseNode.getUserObject();
        int newId;
        // results holds each service call's return value. Only a negative value counts as failure
        // in this method.
        int results = -1;// database function results

        // load form data:
        Node source = ServiceLocator.getDatabaseService().getCaseForm("" + currentDf.getId());

        // Form item 1 (status), item 3 (critical) and item 8 are read as value attributes. Item 8
        // is passed unchanged to insertCase.
        String status = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "formItem[@id='1']/@value");
        String critical = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "formItem[@id='3']/@value");
        String formItem8Value = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "formItem[@id='8']/@value");
        //6:description
        String descr;
        Node descrNode = CXmlDocumentFactory.getNodeFromXPath(source, "formItem[@id='6']");
        // The description is the text of the first child of form item 6. With no child it becomes
        // the empty string, and otherwise it is escaped.
        String descrValue = descrNode.getFirstChild() == null ? null : descrNode.getFirstChild().getNodeValue();
        if (null == descrValue) {
            descr = "";
        } else {
            descr = CTextUtils.escapeTextString(descrValue);
        }
        //7:itemized parts:
        String exp = CXmlDocumentFactory.getNodeStringValueFromXPath(source, "formItem[@id='7']/@value");

        String name;
        String index;
        // With multipleCases, the name stays as it is and the index is the status value from form
        // item 1. A single copy makes the name unique among the cases of the target test (test_id
        // column) when makeName is true, and asks getTestCaseIndexes for the parent test's index.
        if (multipleCases) { // we can leave the name the same
            name = currentDf.getName();
            index = status;
        } else { // single case, we need to find a new name
            name = CTextUtils.left(currentDf.getName(), 113);
            name = makeName ? SqlBuilder.makeCopyNameAlt("table_case", "testcase_name", "test_id", name, parentNodeId) : currentDf.getName();
            index = ServiceLocator.getDatabaseService().getTestCaseIndexes("" + parentNodeId);
        }

        // Both the test and the test case copy dialogs are disposed on failure, because this
        // method serves both the single-case and the whole-test path.
        newId = ServiceLocator.getUserService().insertCase(index, name, critical, formItem8Value, "" + parentNodeId);
        if (newId <= 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyTest();
            DialogUtils.disposeCopyTestcase();
            return -1;
        }

        // copy attribute values:
        results = -1;
        // The case parameters are searched with a descendant XPath, so matching objects at any
        // depth are taken. Keys are the parsed integer ids, and a repeated id overwrites the
        // earlier value in the Hashtable.
        source = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCaseParams("" + currentDf.getId())).getFirstChild();
        NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(source, "//object[@typeAttr='boolean']");
        Node child;
        String id;
        String value;
        Hashtable boolMap = new Hashtable();
        for (int i = 0; i < list.getLength(); i++) {
            child = list.item(i);
            id = child.getAttributes().getNamedItem("id").getNodeValue();
            value = child.getAttributes().getNamedItem("value").getNodeValue();
            boolMap.put(Integer.parseInt(id), value);
        }

        // Boolean and integer values are passed raw, while string values below are unescaped
        // first. A negative result aborts and leaves the case row in place.
        results = ServiceLocator.getUserService().copyCaseBooleanValues(boolMap, "" + newId);
        if (results < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyTest();
            DialogUtils.disposeCopyTestcase();
            return -1;
        }
        list = CXmlDocumentFactory.getNodeObjListFromXPath(source, "//object[@typeAttr='integer']");
        Hashtable intMap = new Hashtable();
        for (int i = 0; i < list.getLength(); i++) {
            child = list.item(i);
            id = child.getAttributes().getNamedItem("id").getNodeValue();
            value = child.getAttributes().getNamedItem("value").getNodeValue();
            intMap.put(Integer.parseInt(id), value);
        }
        results = ServiceLocator.getUserService().copyCaseIntegerValues(intMap, "" + newId);
        if (results < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyTest();
            DialogUtils.disposeCopyTestcase();
            return -1;
        }
        list = CXmlDocumentFactory.getNodeObjListFromXPath(source, "//object[@typeAttr='string']");
        Hashtable stringMap = new Hashtable();
        for (int i = 0; i < list.getLength(); i++) {
            child = list.item(i);
            id = child.getAttributes().getNamedItem("id").getNodeValue();
            // Only string values are unescaped with unescapeAttributeString before being stored.
            value = CTextUtils.unescapeAttributeString(child.getAttributes().getNamedItem("value").getNodeValue());
            stringMap.put(Integer.parseInt(id), value);
        }
        results = ServiceLocator.getUserService().copyCaseStringValues(stringMap, "" + newId);
        if (results < 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyTest();
            DialogUtils.disposeCopyTestcase();
            return -1;
        }

        // copy the attachments:
        Node attachmentContainer = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getAttachmentListXml("table_case", "case", "" + currentDf.getId())).getFirstChild();
        // Attachments belong to the case row (case_id column) and use the new case id as owner. A
        // failed copy only ends this loop.
        NodeList attachmentList = CXmlDocumentFactory.getNodeObjListFromXPath(attachmentContainer, "object");
        int newAttachmentId;
        int oldAttachmentId;
        for (int i = 0; i < attachmentList.getLength(); i++) {
            oldAttachmentId = Integer.parseInt(attachmentList.item(i).getAttributes().getNamedItem("id").getNodeValue());

            newAttachmentId = ServiceLocator.getUserService().copyAttachment("table_case", "case_id", "" + newId, "" + oldAttachmentId);
            if (newAttachmentId <= 0) {
                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment !!!");
                break;
            }

            if (ServiceLocator.getUserService().copyAttachmentContent("table_case", "" + newAttachmentId, "" + oldAttachmentId) <= 0) {
                CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment content !!!");
                break;
            }
        }

        // there are two cases: either we create a new testcase content that links to the newly created testcase...
        if (contentId == null) {
            CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "creating testcase content...");

            // copy the content data: case steps
            String content = "";
            // check for detail case view:
            if (button instanceof CopyTestcasePanel) {
                content = ((CopyTestcasePanel) button).getEditor().getContent();
            } // otherwise, handle browser panel
            else {
                content = ServiceLocator.getDatabaseService().getCaseStepsRaw("" + currentDf.getId());
            }
            // The editor type is read from the source case, so the new content keeps the same
            // editor type.
            String editorType = ServiceLocator.getDatabaseService().getCaseEditorType("" + currentDf.getId());

            // insert the copy as a new testcase content entry:
            int contentId2 = ServiceLocator.getUserService().insertCaseContent(content, descr, exp, editorType, "1");
            // Only a negative content id counts as failure here, unlike the non-positive checks
            // used for the case row itself.
            if (contentId2 < 0) {
                showSqlError(button.getPanel2());
                DialogUtils.disposeCopyTest();
                return -1;
            }

            // link created testcase and testcase content entry:
            results = ServiceLocator.getUserService().linkCaseContent("" + newId, "" + contentId2);
            if (results < 0) {
                showSqlError(button.getPanel2());
                DialogUtils.disposeCopyTest();
                return -1;
            }

            // get the selected attribute values of the original testcase:
            contentId = ServiceLocator.getDatabaseService().getLatestCaseDataId("" + currentDf.getId());
            // copy the attribute values to the newly inserted content itself(!) not the testcase:
            results = ServiceLocator.getUserService().copyAttributeValues("7", "boolean", contentId, "" + contentId2);
            if (results < 0) {
                showSqlError(button.getPanel2());
                DialogUtils.disposeCopyTest();
                DialogUtils.disposeCopyTestcase();
                return -1;
            }
            results = ServiceLocator.getUserService().copyAttributeValues("7", "choice", contentId, "" + contentId2);
            if (results < 0) {
                showSqlError(button.getPanel2());
                DialogUtils.disposeCopyTest();
                DialogUtils.disposeCopyTestcase();
                return -1;
            }
            results = ServiceLocator.getUserService().copyAttributeValues("7", "html", contentId, "" + contentId2);
            if (results < 0) {
                showSqlError(button.getPanel2());
                DialogUtils.disposeCopyTest();
                DialogUtils.disposeCopyTestcase();
                return -1;
            }
            results = ServiceLocator.getUserService().copyAttributeValues("7", "integer", contentId, "" + contentId2);
            if (results < 0) {
                showSqlError(button.getPanel2());
                DialogUtils.disposeCopyTest();
                DialogUtils.disposeCopyTestcase();
                return -1;
            }
            results = ServiceLocator.getUserService().copyAttributeValues("7", "string", contentId, "" + contentId2);
            if (results < 0) {
                showSqlError(button.getPanel2());
                DialogUtils.disposeCopyTest();
                DialogUtils.disposeCopyTestcase();
                return -1;
            }
        } else {
            CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "only linking newly created testcase with already existing testcase content...");

            // ...or we link the already existing testcase content to the newly created testcase
            results = ServiceLocator.getUserService().linkCaseContent("" + newId, "" + contentId);
            if (results < 0) {
                showSqlError(button.getPanel2());
                DialogUtils.disposeCopyTest();
                DialogUtils.disposeCopyTestcase();
                return -1;
            }
        }

        // record history data:
        Calendar currentDate = Calendar.getInstance();
        // History is written for the new case id after its content is created or linked.
        ServiceLocator.getUserService().recordHistory("7", "" + newId, CCalendarUtils.calendarToString(currentDate), "" + AppContext.userId, "100", "");

        return newId;
    }

    /**
     * Copies a campaign into the folder held by targetParentNode and links the caller's itemIds to
     * it. Returns the new campaign id, or -1 when the insert fails or when fewer or more links
     * than items were written.
     */
    public static int importCampaign(BasePanel2 button, TreeNode2 node, TreeNode2 targetParentNode, Vector itemIds, boolean makeName) {
        ElementNodeData currentDf = (ElementNodeData) node.getUserObject();
        ElementNodeData parentDf = (ElementNodeData) targetParentNode.getUserObject();

        String name = CTextUtils.left(currentDf.getName(), 113);
        // The copy name is made unique among campaigns in the target folder only when makeName is
        // true.
        name = makeName ? SqlBuilder.makeCopyNameAlt("table_camp", "campaign_name", "folder_id", name, parentDf.getId()) : currentDf.getName();

        // load form data:
        Node source = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getCampaignDetails("" + currentDf.getId())).getFirstChild();
        // The FormPanel is built from the details only to read item 2, the version. The campaign
        // info string is fetched separately and passed to the insert unchanged.
        FormPanel panel = new FormPanel(button, "", source);
        String version = panel.getItemValue(2);
        String campInfo = ServiceLocator.getDatabaseService().getCampaignInfo("" + currentDf.getId());

        // create new campaign so we can use its database id:
        int campId = ServiceLocator.getUserService().insertCampaign(name, "" + parentDf.getId(), version, campInfo);
        if (campId <= 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyCampaign();
            return -1;
        }

        // link the given items to the new campaign:
        int result = ServiceLocator.getUserService().insertCampaignItems(itemIds, "" + campId);

        // The number of inserted rows must equal the number of ids. A mismatch is traced and
        // returns -1 without the SQL error dialog, and the campaign row already inserted stays.
        if (result != itemIds.size()) {
            CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "number of inserted rows: " + result + " - should be " + itemIds.size() + " !!!");
            DialogUtils.disposeCopyCampaign();
            return -1;
        }

        Calendar currentDate = Calendar.getInstance();
        ServiceLocator.getUserService().recordHistory("8", "" + campId, CCalendarUtils.calendarToString(currentDate), "" + AppContext.userId, "100", "");

        return campId;
    }

    /**
     * Inserts a copy of a session into the campaign oldCampId. The caller supplies all settings
     * and link tables, and only the name is taken from sessNode. Each link step must report the
     * expected number of rows or the method returns -1 after the error dialog.
     */
    public static int importCampaignSession(BasePanel2 button, TreeNode2 sessNode, String newName, String oldCampId, String sutId, Hashtable assignees, Hashtable booleans, String team, Hashtable tests, Hashtable cases, Hashtable suts, Hashtable specs, Hashtable envs, Hashtable defects, Hashtable filters, int defaultIndex, int typeId, String typeString, Vector anon, String sutVersion, Vector users, String comments, boolean makeName) {
        ElementNodeData currentDf = (ElementNodeData) sessNode.getUserObject();

        String name = CTextUtils.left(currentDf.getName(), 113);
        // oldCampId is parsed as an int to scope the unique name to sessions of that campaign, so
        // a non-numeric id throws NumberFormatException before anything is inserted.
        name = makeName ? SqlBuilder.makeCopyNameAlt("table_sess", "campaign_session_name", "campaign_id", name, Integer.parseInt(oldCampId)) : currentDf.getName();

        // create new test session so we can use its database id:
        int sessId = ServiceLocator.getUserService().insertCampaignSession(name, oldCampId, sutId, team, null, "" + defaultIndex, "" + typeId, typeString, sutVersion, comments);
        if (sessId <= 0) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyCampaignSession();
            return -1;
        }
        int result = -1;

        // Only a result of exactly -1 counts as failure for the copied attributes.
        result = ServiceLocator.getUserService().copySessionAttributes("" + sessId, assignees, booleans, false);
        if (result == -1) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyCampaignSession();
            return -1;
        }
        // The users step is skipped when the vector is empty. Otherwise one linked row per user is
        // required.
        if (users.size() > 0 && (result = ServiceLocator.getUserService().linkSessionUsers(users, "" + sessId)) != users.size()) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyCampaignSession();
            return -1;
        }

        //now insert scheduled tests and cases:
        result = ServiceLocator.getUserService().linkSessionTests(tests, "" + sessId);
        if (result != tests.size()) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyCampaignSession();
            return -1;
        }

        // Cases, SUTs and specs are checked against CUtils.countNumberOfEntries of their table
        // rather than its size(). The expected count is whatever that helper counts, not the
        // number of keys.
        if (cases.size() > 0 && (result = ServiceLocator.getUserService().linkSessionCases(cases, "" + sessId)) != CUtils.countNumberOfEntries(cases)) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyCampaignSession();
            return -1;
        }

        //now insert scheduled suts for test sessions:
        if (suts.size() > 0 && (result = ServiceLocator.getUserService().linkSessionSuts(suts, "" + sessId)) != CUtils.countNumberOfEntries(suts)) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyCampaignSession();
            return -1;
        }

        //now insert scheduled specs for test sessions:
        if (specs.size() > 0 && (result = ServiceLocator.getUserService().linkSessionSpecs(specs, "" + sessId)) != CUtils.countNumberOfEntries(specs)) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyCampaignSession();
            return -1;
        }

        //now insert scheduled environments for test sessions:
        if (envs.size() > 0 && (result = ServiceLocator.getUserService().linkSessionAgents(envs, "" + sessId)) != envs.size()) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyCampaignSession();
            return -1;
        }

        //now insert linked defects:
        if (defects.size() > 0 && (result = ServiceLocator.getUserService().linkSessionDefects(defects, "" + sessId)) != defects.size()) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyCampaignSession();
            return -1;
        }

        // Saved filters
        if (filters.size() > 0 && (result = ServiceLocator.getUserService().linkSessionFilters(filters, "" + sessId)) != filters.size()) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyCampaignSession();
            return -1;
        }
        // Tags
        if (ServiceLocator.getUserService().linkSessionTags("" + sessId, anon) == -1) {
            showSqlError(button.getPanel2());
            DialogUtils.disposeCopyCampaignSession();
            return -1;
        }

        // finally record history data:
        Calendar currentDate = Calendar.getInstance();
        // History is recorded only after every link step succeeded.
        ServiceLocator.getUserService().recordHistory("9", "" + sessId, CCalendarUtils.calendarToString(currentDate), "" + AppContext.userId, "100", "");

        return sessId;
    }

    /**
     * Copies a tree element below the given parent. Folders are copied recursively
     * together with their children.
     *
     * @return the ids of the copied folders, an empty vector if a folder failed,
     *         or null if a leaf element failed
     */
    public static Vector importTreeItems(BasePanel2 button, TreeNode2 currentNode, ElementNodeData parentDf, short multipleCopy) {
        ElementNodeData df = (ElementNodeData) currentNode.getUserObject();
        Vector treeItems = new Vector();
        // Type 3 is handled by importFolder and recursion. Types 4, 5, 6 and 11 go to the matching
        // import method with makeName false, so leaf copies keep their names. Any other type
        // returns the empty vector.
        switch (df.getType()) {
            case 3: {
                int id = -1;
                boolean failure = false;
                // The folder's children are copied only after importFolder returned a positive id.
                // A new ElementNodeData of type 3 with that id becomes the parent for each
                // recursive call.
                id = importFolder(button, currentNode, parentDf, multipleCopy);
                if (id > 0) {
                    treeItems.add(id);
                    ElementNodeData id2 = new ElementNodeData((short) 3, id);
                    Enumeration children = currentNode.children();
                    TreeNode2 currentChildNode;
                    Vector tmp;
                    while (children.hasMoreElements()) {
                        currentChildNode = (TreeNode2) children.nextElement();
                        // A failing leaf child returns null and sets failure. A failing child
                        // folder returns an empty vector, which is not null, so it adds nothing
                        // and does not set failure. The loop goes on after a failure, so the
                        // remaining children are still copied.
                        tmp = importTreeItems(button, currentChildNode, id2, multipleCopy);
                        if (tmp != null) {
                            treeItems.addAll(tmp);
                        } else {
                            failure = true;// continue...
                        }
                    }
                } else {
                    failure = true;
                }
                // On failure, the collected ids are discarded even though their rows were created.
                // Example: a folder with a requirement that fails and a specification that
                // succeeds attempts both and returns an empty vector.
                if (failure) {
                    treeItems = new Vector();
                }
                break;
            }
            case 4:
                // A successful leaf leaves treeItems empty but non-null, so only folder ids ever
                // appear in the result.
                int result = importRequirement(button, currentNode, parentDf, false);

                if (result <= 0) {
                    treeItems = null;
                }
                break;
            case 5:
                result = importSpecification(button, currentNode, parentDf, false);

                if (result <= 0) {
                    treeItems = null;
                }
                break;
            case 6:
                result = importTest(button, currentNode, parentDf, false);

                if (result <= 0) {
                    treeItems = null;
                }
                break;
            case 11:
                result = importSut(button, currentNode, parentDf, false);
                if (result <= 0) {
                    treeItems = null;
                }
                break;
        }
        return treeItems;
    }

    /**
     * Creates a copy of the folder under parentDf with its comment and a unique name. p_origin
     * selects which fixed root id is used when the parent has type 1. Any origin other than 2, 4,
     * 5 and 7 leaves the id at -1, which importTreeItems treats as failure.
     */
    private static int importFolder(BasePanel2 button, TreeNode2 node, ElementNodeData parentDf, short p_origin) {
        ElementNodeData currentDf = (ElementNodeData) node.getUserObject();
        String name = currentDf.getName();
        int objectId = -1;
        // load form data:
        Document source = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getFolderXml("" + currentDf.getId()));
        // The FormPanel is built only to read form item 2, which is passed as the folder comment.
        FormPanel panel = new FormPanel(button, "", source.getFirstChild());
        String comment = panel.getItemValue(2);
        switch (p_origin) {
            case 2:
                // When the parent has type 1, the folder goes under the fixed id 2 and its name is
                // made unique there. Otherwise it goes under the parent's own id. Origins 2 and 4
                // truncate the name before making it unique.
                if (parentDf.getType() == 1) {
                    // import to root level
                    name = SqlBuilder.makeCopyNameAlt("table_folder", "folder_name", "folder_id_2", CTextUtils.left(name, 113), 2);
                    objectId = ServiceLocator.getUserService().insertFolder(
                            name, "2", comment);
                } else {
                    // import to mid- or sub-level
                    name = SqlBuilder.makeCopyNameAlt("table_folder", "folder_name", "folder_id_2", CTextUtils.left(name, 113), parentDf.getId());
                    objectId = ServiceLocator.getUserService().insertFolder(
                            name, "" + parentDf.getId(), comment);
                }
                break;
            case 4:
                if (parentDf.getType() == 1) {
                    name = SqlBuilder.makeCopyNameAlt("table_folder", "folder_name", "folder_id_2", CTextUtils.left(name, 113), 3);
                    objectId = ServiceLocator.getUserService().insertFolder(
                            name, "3", comment);
                } else {
                    name = SqlBuilder.makeCopyNameAlt("table_folder", "folder_name", "folder_id_2", CTextUtils.left(name, 113), parentDf.getId());
                    objectId = ServiceLocator.getUserService().insertFolder(
                            name, "" + parentDf.getId(), comment);
                }
                break;
            case 5:
                // Unlike origins 2 and 4, origins 5 and 7 pass the untruncated name to
                // makeCopyNameAlt.
                if (parentDf.getType() == 1) {
                    name = SqlBuilder.makeCopyNameAlt("table_folder", "folder_name", "folder_id_2", currentDf.getName(), 4);
                    objectId = ServiceLocator.getUserService().insertFolder(
                            name, "4", comment);
                } else {
                    name = SqlBuilder.makeCopyNameAlt("table_folder", "folder_name", "folder_id_2", currentDf.getName(), parentDf.getId());
                    objectId = ServiceLocator.getUserService().insertFolder(
                            name, "" + parentDf.getId(), comment);
                }
                break;
            case 7:
                // make sure we insert the sut tree objects into the correct location
                ElementComponentLookup model = AppContext.treeProviders.getTreeProvider().getModel();
                // The variable named type holds the folder id returned by findFolderId. When it is
                // -1, nothing is inserted and -1 is returned.
                int type = model.findFolderId(parentDf);
                if (type != -1) {
                    // When the found folder id equals the parent's own id and the parent has type
                    // 2, the copy goes under the fixed id 5. Otherwise it goes under the parent
                    // id. Both calls also pass the found folder id as an extra parent argument.
                    if (type == parentDf.getId() && parentDf.getType() == 2) {
                        // if root node:
                        name = SqlBuilder.makeCopyNameAlt("table_folder", "folder_name", "folder_id_2", currentDf.getName(), 5);
                        objectId = ServiceLocator.getUserService().insertFolderWithParent(name, "5", "" + type, comment);
                    } else {
                        name = SqlBuilder.makeCopyNameAlt("table_folder", "folder_name", "folder_id_2", currentDf.getName(), parentDf.getId());
                        objectId = ServiceLocator.getUserService().insertFolderWithParent(name, "" + parentDf.getId(), "" + type, comment);
                    }
                }
                break;
        }
        return objectId;
    }

    /**
     * Collects the direct children of docNode that are attribute objects of the given typeAttr
     * into a table mapping integer id to unescaped value. typestring is inserted into the XPath as
     * it is, and the callers here only pass fixed literals.
     */
    private static Hashtable readAttributes(Node docNode, String typestring) {
        Hashtable result = new Hashtable();
        NodeList boolList = CXmlDocumentFactory.getNodeObjListFromXPath(docNode, "object[@type='attribute' and @typeAttr='" + typestring + "']");
        Node child;
        int id;
        String value;
        for (int i = 0; i < boolList.getLength(); i++) {
            child = boolList.item(i);
            id = Integer.parseInt(child.getAttributes().getNamedItem("id").getNodeValue());
            value = CTextUtils.unescapeAttributeString(child.getAttributes().getNamedItem("value").getNodeValue());
            result.put(id, value);
        }
        return result;
    }

    private static void showSqlError(Component caller) {
        // Shows the localized SQL error title, content and resolution text over caller, passing 0
        // as the last argument.
        CUtils.showErrorMessage(caller,
                AppContext.terms.getTerm("error.title.Sql_error"),
                AppContext.terms.getTerm("error.content.Sql_error"),
                AppContext.terms.getTerm("error.resolution.Check_sql_access"),
                0);

    }

    /**
     * Re-selects the parent of node in tree by looking up a node with the same unique id, which
     * may be a different TreeNode2 instance. A node without a parent throws outside the try.
     */
    public static void restoreNode(TreeFactory tree, TreeNode2 node) {
        ElementNodeData parentDatafield = (ElementNodeData) ((TreeNode2) node.getParent()).getUserObject();
        TreeNode2 selNode = tree.getNodeByKey(parentDatafield.getUniqueId());
        // If the lookup finds no node or selecting it throws, the exception is traced at level 3
        // as not visible under the current access rights and then ignored.
        try {
            ((ElementNodeData) selNode.getUserObject()).setChoiceState(true);
            tree.setChosenNode(selNode);
            tree.expandToNode(selNode);
        } catch (Exception ex) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "object not visible with current access rights");
        }

    }
}
