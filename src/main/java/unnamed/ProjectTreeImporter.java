/*
 * Copies existing tree objects into new database rows under a chosen parent. It reads each source
 * object's stored details as XML through ServiceRegistry.getUserDao() and writes the copies
 * through ServiceRegistry.getUserGroupDao(). The sut, requirement and specification imports share
 * one order: build the name, read the source fields, insert the main row, copy attachments, insert
 * the details row, copy custom field values kind by kind, then record a change stamped with the
 * current time and AppContext.currentUserId. importFolderTree walks a tree fragment recursively,
 * creating folders and sending leaf nodes to the matching object import by node type, and
 * importTest calls importTestCaseLinked for each of its cases. A failed insert usually ends the
 * method with -1 after a translated SQL error dialog, while failed attachment or link copies are
 * only traced.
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

// ==========================================================
// === PROJECT TREE IMPORTER ===
// ==========================================================
// 
// Copies suts, requirements, specifications, tests, test cases,
// campaigns, sessions and folder trees into the database.
// Every import method returns the new id or -1 on error.

// ----------------------------------------------------------

public class ProjectTreeImporter implements AppConstants,IConstants
{
	/**
	 * Copies the sut held in childNode into the folder given by parentTreeNode and returns the new
	 * sut id, or -1 when the sut row, its details row or any custom field copy fails. With
	 * autoName the name goes through DatabaseQueries.makeCopyName over table_sut, sut_name and
	 * folder_id with the target folder id; otherwise the source name is reused as it is. Only the
	 * category, form item 2 of the source details, is carried into the details row, along with the
	 * fixed arguments "1" and "0".
	 */
	public static int importSut(BaseNodePanel nodePanel, SearchTreeNode childNode, TreeNodeData parentTreeNode, boolean autoName) {

		String newName;
		TreeNodeData nodeData = (TreeNodeData) childNode.getUserObject();
		// Only the autoName branch uses this CTextUtils.left form of the name; the else branch
		// passes the full source name, so the two paths can differ in length.
		String name = CTextUtils.left(nodeData.getName(), 113);
		if (autoName) {
			newName = DatabaseQueries.makeCopyName("table_sut", "sut_name", "folder_id", name, parentTreeNode.getId());
		}
		else {
			newName = nodeData.getName();
		}

		// 1) get objectdata needed xml
		String category = CXmlDocumentFactory.getNodeStringValueFromXPath(ServiceRegistry.getUserDao().getSutDetailsNode("" + nodeData.getId()), "formItem[@id='2']/@value");

		// 2) write sut + details to the database
		int idSut = ServiceRegistry.getUserGroupDao().insertSut("" + parentTreeNode.getId(), newName);
		// A non-positive id is the failure signal from insertSut; only reads have happened before
		// this call, so returning here writes nothing.
		if (idSut <= 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSutImportFailed();
			return -1;
		}
		// 3) copy the attachments
		NodeList nodeListAttachmented = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentsXml("table_sut", "sut", "" + nodeData.getId())).getFirstChild(), "object");
			// Each object child of the attachments document carries a source attachment id. The
			// attachment row is copied first to get a new id, and the content is then copied into
			// that new row, so the two calls cannot be swapped. A failure in either step breaks
			// out of the loop with a trace entry, so later attachments are not copied, yet the sut
			// import still goes on.
			for (int i = 0; i < nodeListAttachmented.getLength(); i++) {
				Node node = nodeListAttachmented.item(i);
				NamedNodeMap attrList = node.getAttributes();
				Node idAttr = attrList.getNamedItem("id");
				// The id attribute must parse as an integer; otherwise Integer.parseInt throws
				// NumberFormatException out of the whole import.
				int attachmentId = Integer.parseInt(idAttr.getNodeValue());
	
				int idAttachment = ServiceRegistry.getUserGroupDao().copyAttachment("table_sut", "sut_id", "" + idSut, "" + attachmentId);
				if (idAttachment <= 0) {
					CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment !!!");
					break;
				}

				// -- copy the content of the attachment
				int result = ServiceRegistry.getUserGroupDao().copyAttachmentData("table_sut", "" + idAttachment, "" + attachmentId);
				if (result <= 0) {
					CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment content !!!");
					break;
				}
			}

		// The details row is inserted after the attachments, and its id, not the sut id, is the
		// target the custom field values are attached to below.
		int sutDetailsId = ServiceRegistry.getUserGroupDao().insertSutData("" + idSut, category, "1", "0");
		if (sutDetailsId <= 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSutImportFailed();
			return -1;
		}

		// 4) insert the attributes
		String sAttributes = ServiceRegistry.getUserDao().getSutDetailsId("" + nodeData.getId());
		// -- generate attribute entries for this sut
		int done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("11", "boolean", sAttributes, "" + sutDetailsId);
		// copyCustomFieldValues reports failure with a negative result, so 0, meaning no values of
		// that kind, is accepted. The same call runs for the five kinds boolean, choice, html,
		// integer and string, each from the source details id given by getSutDetailsId to the new
		// details id.
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSutImportFailed();
			return -1;
		}
		done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("11", "choice", sAttributes, "" + sutDetailsId);
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSutImportFailed();
			return -1;
		}
		done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("11", "html", sAttributes, "" + sutDetailsId);
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSutImportFailed();
			return -1;
		}
		done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("11", "integer", sAttributes, "" + sutDetailsId);
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSutImportFailed();
			return -1;
		}
		done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("11", "string", sAttributes, "" + sutDetailsId);
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSutImportFailed();
			return -1;
		}

		// The change code "11" is the same one the custom field copies pass and the one
		// importFolderTree uses to route sut nodes here. insertChange's result is ignored, and
		// idSut is returned either way.
		Calendar now = Calendar.getInstance();
		ServiceRegistry.getUserGroupDao().insertChange("11", "" + idSut, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "100", "");
		return idSut;
	}

	/**
	 * Copies a requirement into folder parentTreeNode and returns the new requirement id or -1.
	 * Besides the name it carries over the global type (item 6), the local type (item 1), the
	 * description (item 3) and the values read into verCode (item 5) and relPrio (item 4). The two
	 * type texts are turned into short codes through RequirementCodes before anything is written.
	 */
	public static int importRequirement(BaseNodePanel nodePanel, SearchTreeNode childNode, TreeNodeData parentTreeNode, boolean autoName) {

		String newName;
		TreeNodeData nodeData = (TreeNodeData) childNode.getUserObject();
		String name = CTextUtils.left(nodeData.getName(), 113);
		if (autoName) {
			newName = DatabaseQueries.makeCopyName("table_req_int", "requirement_name", "folder_id", name, parentTreeNode.getId());
		} else {
			newName = nodeData.getName();
		}

		// 1) get objectdata from xml
		Node nodeRequirementXML = ServiceRegistry.getUserDao().getRequirementDetails("" + nodeData.getId());

		// -- get the global type
		String globalType_ = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRequirementXML, "formItem[@id='6']/@value");
		// The textual global type is mapped to a code here, and that code decides below whether
		// item 1 is read at all.
		short globalType = RequirementCodes.getGlobalTypeCode(globalType_);
		
		// -- the local type; global type 1 always gets type 10
		short type = (short) -1;
		if (globalType == 1) {
			type = 10;
		}
		else
		{
			// Reached only for global types other than 1; item 1 is the type text that getTypeCode
			// turns into the code stored in the details row.
			String type_ = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRequirementXML, "formItem[@id='1']/@value");
			type = RequirementCodes.getTypeCode(type_);
		}
		
		String description = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRequirementXML, "formItem[@id='3']");
		// The description is escaped before it reaches insertRequirementData, while verCode and
		// relPrio go in as read. The specification and test imports escape their description text
		// the same way.
		description = CTextUtils.escapeTextString(description);
		
		String verCode = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRequirementXML, "formItem[@id='5']/@value");
		String relPrio = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeRequirementXML, "formItem[@id='4']/@value");

		// 2) write requirement + details to the database
		int idRequirement = ServiceRegistry.getUserGroupDao().insertIntRequirement("" + parentTreeNode.getId(), newName);
		// Failure here happens before any attachment or details row exists for the new
		// requirement.
		if (idRequirement <= 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onRequirementImportFailed();
			return -1;
		}
		// 3) copy the attachments
		NodeList nodeListAttachmented = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentsXml("table_req_int", "requirement", "" + nodeData.getId())).getFirstChild(), "object");
		// The same two-step attachment copy as in importSut, keyed here by table_req_int and
		// requirement_id; it needs only the new requirement id, so it runs before the details row
		// exists.
		for (int i = 0; i < nodeListAttachmented.getLength(); i++) {
			Node node = nodeListAttachmented.item(i);
			NamedNodeMap attrList = node.getAttributes();
			Node idAttr = attrList.getNamedItem("id");
			int attachmentId = Integer.parseInt(idAttr.getNodeValue());

			int idAttachment = ServiceRegistry.getUserGroupDao().copyAttachment("table_req_int", "requirement_id", "" + idRequirement, "" + attachmentId);
			if (idAttachment <= 0) {
				CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment !!!");
				break;
			}

			// -- copy the content of the attachment
			int result = ServiceRegistry.getUserGroupDao().copyAttachmentData("table_req_int", "" + idAttachment, "" + attachmentId);
			if (result <= 0) {
				CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment content !!!");
				break;
			}
		}

		// type is passed as decimal text, for example "10" for a requirement whose global type
		// maps to 1, followed by the fixed "1" and "0" that the sut and specification details also
		// receive.
		int requirementDetailsId = ServiceRegistry.getUserGroupDao().insertRequirementData("" + idRequirement, description, "" + type, relPrio, verCode, "1", "0");
		if (requirementDetailsId <= 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onRequirementImportFailed();
			return -1;
		}
		// 4) insert the attributes
		String sAttributes = ServiceRegistry.getUserDao().getRequirementDetailsId("" + nodeData.getId());

		// -- generate attribute entries for this requirement
		int done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("4", "boolean", sAttributes, "" + requirementDetailsId);
		// Custom field values are copied under code "4", the code importFolderTree uses for
		// requirement nodes and that insertChange receives below. A negative result for any of the
		// five kinds ends the import with -1.
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onRequirementImportFailed();
			return -1;
		}
		done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("4", "choice", sAttributes, "" + requirementDetailsId);
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onRequirementImportFailed();
			return -1;
		}
		done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("4", "html", sAttributes, "" + requirementDetailsId);
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onRequirementImportFailed();
			return -1;
		}
		done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("4", "integer", sAttributes, "" + requirementDetailsId);
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onRequirementImportFailed();
			return -1;
		}
		done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("4", "string", sAttributes, "" + requirementDetailsId);
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onRequirementImportFailed();
			return -1;
		}

		Calendar now = Calendar.getInstance();
		ServiceRegistry.getUserGroupDao().insertChange("4", "" + idRequirement, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "100", "");
		return idRequirement;
	}

	/**
	 * Copies a specification into folder parentTreeNode and returns the new id or -1. It reads
	 * verCode (item 1), the escaped description (item 3), category (item 4) and reference (item 5)
	 * from the source details before inserting anything. It then follows the same row, attachment,
	 * details, custom field and change order as importSut, under code "5".
	 */
	public static int importSpecification(BaseNodePanel nodePanel, SearchTreeNode childNode, TreeNodeData parentTreeNode, boolean autoName) {

		String newName;
		TreeNodeData nodeData = (TreeNodeData) childNode.getUserObject();
		String name = CTextUtils.left(nodeData.getName(), 113);
		if (autoName) {
			newName = DatabaseQueries.makeCopyName("table_spec", "specification_name", "folder_id", name, parentTreeNode.getId());
		} else {
			newName = nodeData.getName();
		}

		// 1) get objectdata from xml
		Node nodeSpecificationXML = ServiceRegistry.getUserDao().getSpecDetails("" + nodeData.getId());

		// 2) the specification item
		String verCode = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSpecificationXML, "formItem[@id='1']/@value");
		String description = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSpecificationXML, "formItem[@id='3']");
		description = CTextUtils.escapeTextString(description);
		String category = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSpecificationXML, "formItem[@id='4']/@value");
		String reference = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeSpecificationXML, "formItem[@id='5']/@value");

		// 3) write specification + details to the database
		int idSpecification = ServiceRegistry.getUserGroupDao().insertSpecification("" + parentTreeNode.getId(), newName);
		// Returning here leaves nothing written for this specification, since only reads came
		// before insertSpecification.
		if (idSpecification <= 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSpecificationImportFailed();
			return -1;
		}
		// 3a) copy the attachments
		NodeList nodeListAttachmented = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentsXml("table_spec", "specification", "" + nodeData.getId())).getFirstChild(), "object");
			for (int i = 0; i < nodeListAttachmented.getLength(); i++) {
				Node node = nodeListAttachmented.item(i);
				NamedNodeMap attrList = node.getAttributes();
				Node idAttr = attrList.getNamedItem("id");
				int attachmentId = Integer.parseInt(idAttr.getNodeValue());
	
				// Attachments are copied under table_spec and specification_id against the new
				// specification id, one row and then its content, stopping at the first failure.
				int idAttachment = ServiceRegistry.getUserGroupDao().copyAttachment("table_spec", "specification_id", "" + idSpecification, "" + attachmentId);
				if (idAttachment <= 0) {
					CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment !!!");
					break;
				}

				// -- copy the content of the attachment
				int result = ServiceRegistry.getUserGroupDao().copyAttachmentData("table_spec", "" + idAttachment, "" + attachmentId);
				if (result <= 0) {
					CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment content !!!");
					break;
				}
			}

		// The argument order here is id, verCode, description, reference, category, then "1" and
		// "0". insertRequirementData takes description before its codes, so each call has to stay
		// matched to its own DAO method.
		int idSpecificationDetails = ServiceRegistry.getUserGroupDao().insertSpecificationData("" + idSpecification, verCode, description, reference, category, "1", "0");
		if (idSpecificationDetails <= 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSpecificationImportFailed();
			return -1;
		}
		
		// 4) insert the attributes
		String sAttributes = ServiceRegistry.getUserDao().getSpecificationDetailsId("" + nodeData.getId());

		// -- generate attribute entries for this specification
		int done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("5", "boolean", sAttributes, "" + idSpecificationDetails);
		// Each of the five kinds copies from the source details id returned by
		// getSpecificationDetailsId to idSpecificationDetails, and only a negative result aborts.
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSpecificationImportFailed();
			return -1;
		}
		done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("5", "choice", sAttributes, "" + idSpecificationDetails);
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSpecificationImportFailed();
			return -1;
		}
		done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("5", "html", sAttributes, "" + idSpecificationDetails);
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSpecificationImportFailed();
			return -1;
		}
		done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("5", "integer", sAttributes, "" + idSpecificationDetails);
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSpecificationImportFailed();
			return -1;
		}
		done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("5", "string", sAttributes, "" + idSpecificationDetails);
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSpecificationImportFailed();
			return -1;
		}

		Calendar now = Calendar.getInstance();
		ServiceRegistry.getUserGroupDao().insertChange("5", "" + idSpecification, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "100", "");
		return idSpecification;
	}

	/**
	 * Copies a test into folder parentTreeNode together with its attributes, its specification or
	 * requirement links, its attachments and all of its test cases, and returns the new test id or
	 * -1. When the test row or details row fails, it returns -1 after the dialog without calling
	 * ActionHandler. Failures while adding attributes, links or attachments are only traced. The
	 * test cases come last because each one is inserted under the new test id.
	 */
	public static int importTest(BaseNodePanel nodePanel, SearchTreeNode childNode, TreeNodeData parentTreeNode, boolean autoName) {

		String newName;
		TreeNodeData nodeData = (TreeNodeData) childNode.getUserObject();
		String name = CTextUtils.left(nodeData.getName(), 113);
		if (autoName) {
			newName = DatabaseQueries.makeCopyName("table_test", "test_name", "folder_id", name, parentTreeNode.getId());
		} else {
			newName = nodeData.getName();
		}

		// 1) get objectdata from xml
		Document nodeTestXML = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getDetailsXml("" + nodeData.getId()));

		// 2) gather the test data
		String category = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeTestXML, "form/formItem[@id='2']/@value");
		// timestamp (item 3) goes unconverted into insertTestContent, while item 6 is converted to
		// milliseconds and goes into insertTest, so the two values land in different rows.
		String timestamp = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeTestXML, "form/formItem[@id='3']/@value");
		// -- the duration in milliseconds
		String timestampL = "" + CCalendarUtils.durationStringToMillisTime(CXmlDocumentFactory.getNodeStringValueFromXPath(nodeTestXML, "form/formItem[@id='6']/@value"));
		String category2 = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeTestXML, "form/formItem[@id='7']/@value");

		// Description and prerequisites come from the document returned by getTestDescription, not
		// from the details document, and both are escaped before insert.
		Document nodeTestDescriptionXML = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestDescription("" + nodeData.getId()));
		String description = CTextUtils.escapeTextString(CXmlDocumentFactory.getNodeStringValueFromXPath(nodeTestDescriptionXML, "form/formItem[@id='1']"));
		String prerequisites = CTextUtils.escapeTextString(CXmlDocumentFactory.getNodeStringValueFromXPath(nodeTestDescriptionXML, "form/formItem[@id='2']"));
		String author = ServiceRegistry.getUserDao().getAuthorXml("" + nodeData.getId());
		String reference = ServiceRegistry.getUserDao().getDeveloperXml("" + nodeData.getId());
		// An empty developer reference is replaced by the literal text NULL before insertTest.
		// author gets no such replacement and is passed as returned.
		if (reference.length() == 0) {
			reference = "NULL";
		}

		// 2a) write test + details to the database
		int idTest = ServiceRegistry.getUserGroupDao().insertTest(newName, "" + timestampL, author, reference, "" + parentTreeNode.getId());
		// Only the dialog is shown on this path; the sut, requirement and test-case imports also
		// notify ActionHandler on the same kind of failure.
		if (idTest <= 0) {
			showSqlError(nodePanel.getPanel());
			return -1;
		}

		// The details row takes the new test id, category, the unconverted timestamp, the escaped
		// description and prerequisites, category2 and the fixed "1".
		int idTestDetails = ServiceRegistry.getUserGroupDao().insertTestContent("" + idTest, category, timestamp, description, prerequisites, category2, "1");
		if (idTestDetails <= 0) {
			showSqlError(nodePanel.getPanel());
			return -1;
		}

		// 2b) add the attributes of this test
		Node importTestNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttributeValuesXml("" + nodeData.getId())).getFirstChild();

		// Attribute values are gathered per kind by extractAttributes. Only boolean, integer and
		// string are collected here, whereas the other object imports copy choice and html as
		// well.
		Hashtable boolAtts = extractAttributes(importTestNode, "boolean");
		Hashtable intAtts = extractAttributes(importTestNode, "integer");
		Hashtable stringAtts = extractAttributes(importTestNode, "string");

		// 2e) insert the attributes
		int done = -1;
		// Each add call is compared with -1 only, so any other return, including one for an empty
		// table, counts as success. A -1 is traced with the table contents and the import
		// continues.
		if (ServiceRegistry.getUserGroupDao().addTestBooleanAttributes(boolAtts, "" + idTest) == -1)
			CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "could not copy boolean attributes " + boolAtts);
		if (ServiceRegistry.getUserGroupDao().addTestIntegerAttributes(intAtts, "" + idTest) == -1)
			CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "could not copy integer attributes " + intAtts);
		if (ServiceRegistry.getUserGroupDao().addTestStringAttributes(stringAtts, "" + idTest) == -1)
			CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "could not copy string attributes " + stringAtts);

		// 2c) add the links - to the specifications or, without specifications in the lifecycle, to the requirements
		if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
			// -- get the links
			Document nodeLinks = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestSpecificationLinks("" + nodeData.getId()));

			// Collects the integer id of each list/specification element. The new test is linked
			// to the same specifications as the source, not to copies of them.
			Vector vSpecificationIds = new Vector();
			NodeList nodelistLinks = CXmlDocumentFactory.getNodeObjListFromXPath(nodeLinks, "list/specification");
			for (int i = 0; i < nodelistLinks.getLength(); i++) {
				Node folder = nodelistLinks.item(i);
				NamedNodeMap attrList = folder.getAttributes();
				Node idAttr = attrList.getNamedItem("id");
				// The raw Vector holds the ids as boxed Integer objects, which is what
				// addSpecificationsToTest receives.
				vSpecificationIds.add(Integer.parseInt(idAttr.getNodeValue()));
			}

			if (vSpecificationIds.size() > 0) {
				// Success means one row per id. For example, with ids [3, 8] a result of 1 is
				// traced together with the id list, but the import carries on.
				if (ServiceRegistry.getUserGroupDao().addSpecificationsToTest(vSpecificationIds, "" + idTest) != vSpecificationIds.size())
					CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "could not copy the links to the specifications " + vSpecificationIds);
			}
		}
		else {
			// -- get the links
			Document nodeLinks = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestRequirementLinks("" + nodeData.getId()));

			// Requirement link ids are read from list/object elements, a different element name
			// than the specification links use.
			Vector vRequirementIds = new Vector();
			NodeList nodelistLinks = CXmlDocumentFactory.getNodeObjListFromXPath(nodeLinks, "list/object");
			for (int i = 0; i < nodelistLinks.getLength(); i++) {
				Node folder = nodelistLinks.item(i);
				NamedNodeMap attrList = folder.getAttributes();
				Node idAttr = attrList.getNamedItem("id");
				vRequirementIds.add(Integer.parseInt(idAttr.getNodeValue()));
			}

			// 2d) insert the links between the new test and its
			// requirements
			if (vRequirementIds.size() > 0) {
				// The same one-row-per-id check as for specifications; a mismatch is only traced.
				if (ServiceRegistry.getUserGroupDao().addTestRequirements(vRequirementIds, "" + idTest) != vRequirementIds.size())
					CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "could not copy the links to the requirements " + vRequirementIds);
			}
		}

		// 3) copy the attachments
		NodeList nodeListAttachmented = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentsXml("table_test", "test", "" + nodeData.getId())).getFirstChild(), "object");
			// Attachments are copied after the links, under table_test and test_id; a failed copy
			// stops this loop but not the test import.
			for (int i = 0; i < nodeListAttachmented.getLength(); i++) {
				Node node = nodeListAttachmented.item(i);
				NamedNodeMap attrList = node.getAttributes();
				Node idAttr = attrList.getNamedItem("id");
				int attachmentId = Integer.parseInt(idAttr.getNodeValue());
	
				int idAttachment = ServiceRegistry.getUserGroupDao().copyAttachment("table_test", "test_id", "" + idTest, "" + attachmentId);
				if (idAttachment <= 0) {
					CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment !!!");
					break;
				}

				// -- copy the content of the attachment
				int result = ServiceRegistry.getUserGroupDao().copyAttachmentData("table_test", "" + idAttachment, "" + attachmentId);
				if (result <= 0) {
					CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment content !!!");
					break;
				}
			}

		// The change record for the test is written before its cases are imported, so it exists
		// even if a case import later makes this method return -1.
		Calendar now = Calendar.getInstance();
		ServiceRegistry.getUserGroupDao().insertChange("6", "" + idTest, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "100", "");

		// 4) import the test cases of the test
		// -- test cases that shared their content keep sharing the newly created content
		String sContentId = ServiceRegistry.getUserDao().getTestCases("" + nodeData.getId());
		// getTestCases returns a fragment that is wrapped in the codec's root open tag and object
		// close tag so it parses as one document. The XPath object/object[@type='testcase'] then
		// selects the case elements under that wrapper.
		Document textR = CXmlDocumentFactory.createXMLDoc(XmlObjectCodec.rootOpenTag() + sContentId + XmlObjectCodec.closeObjectTag());
		// mAdedContent maps a source content id to the content id of the case created for it in
		// this call. It lives only for this call, so content sharing is kept among the cases of
		// one test.
		HashMap mAdedContent = new HashMap();
		NodeList nodeAttachments = CXmlDocumentFactory.getNodeObjListFromXPath(textR, "object/object[@type='testcase']");
			for (int i = 0; i < nodeAttachments.getLength(); i++) {
				Node node = nodeAttachments.item(i);
				NamedNodeMap attrList = node.getAttributes();

				Node idAttr = attrList.getNamedItem("id");
				String id = idAttr.getNodeValue();
				Node typeAttr = attrList.getNamedItem("name");
				String caseName = typeAttr.getNodeValue();
				// The source case's content id is the key that decides whether new content is
				// created or an earlier copy is reused.
				String remTestId = ServiceRegistry.getUserDao().getTestCaseContentId(id);
				SearchTreeNode tFolder = null;

				tFolder = new SearchTreeNode();
				// A new tree node wraps the case id and name with node type 7 so that
				// importTestCaseLinked can read them as if they came from a tree selection.
				tFolder.setUserObject(new TestNodeData((short) 7, Integer.parseInt(id), caseName));

				// Example: cases A, B and C, where A and C share source content 40 and B has its
				// own. A misses the map, gets new content, and 40 is mapped to A's new content id.
				// B is copied with new content of its own. C finds 40 and is only linked to A's
				// new content.
				if (!mAdedContent.containsKey(remTestId)) {
					// statusExpertPanel is passed as true, so the case keeps its source name and
					// category, and autoName has no effect inside the callee.
					int idNewTestCase = importTestCaseLinked(nodePanel, idTest, tFolder, null, autoName, true);
					if (idNewTestCase < 0) {
						showSqlError(nodePanel.getPanel());
						ActionHandler.onTestImportFailed();
						return -1;
					}
					else
					{
						// The new content id is read back from the database for the fresh case,
						// because importTestCaseLinked returns the case id, not the content id.
						mAdedContent.put(remTestId, ServiceRegistry.getUserDao().getTestCaseContentId("" + idNewTestCase));
					}
				} else // create only the link to the already copied content in this case
				{
					int idNewTestCase = importTestCaseLinked(nodePanel, idTest, tFolder, (String) mAdedContent.get(remTestId), autoName, true);
					if (idNewTestCase < 0) {
						showSqlError(nodePanel.getPanel());
						ActionHandler.onTestImportFailed();
						return -1;
					}
				}
		}
		return idTest;
	}

	/**
	 * Imports one case under idTest with fresh content and with the non-expert naming rules: the
	 * name may be made unique, and the category comes from the target test.
	 */
	public static int importTestCase(BaseNodePanel nodePanel, int idTest, SearchTreeNode childNode, boolean autoName) {
		return importTestCaseLinked(nodePanel, idTest, childNode, null, autoName, false);
	}

	// -- idTestCaseLinked: existing content to link to, or null to create new content
	public static int importTestCaseLinked(BaseNodePanel nodePanel, int idTest, SearchTreeNode childNode, String idTestCaseLinked, boolean autoName, boolean statusExpertPanel) {
		String newName;
		TreeNodeData nodeData = (TreeNodeData) childNode.getUserObject();

		// 1) get objectdata from xml
		Node nodeTestCaseXML = ServiceRegistry.getUserDao().getCaseDetails("" + nodeData.getId());

		String category = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeTestCaseXML, "formItem[@id='1']/@value");
		String sTestExecuted = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeTestCaseXML, "formItem[@id='3']/@value");
		String sExpectedResults = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeTestCaseXML, "formItem[@id='8']/@value");

		// The notification is the node value of item 6's first child, so item 6 is expected to
		// have a child node. A null value becomes the empty string, and any other text is escaped.
		Node nodeNotificationItems = CXmlDocumentFactory.getNodeFromXPath(nodeTestCaseXML, "formItem[@id='6']");
		Node firstChild = nodeNotificationItems.getFirstChild();

		String nNotification = firstChild.getNodeValue();
		if (nNotification == null) {
			nNotification = "";
		}
		else {
			nNotification = CTextUtils.escapeTextString(nNotification);
		}

		String testCaseStatus = CXmlDocumentFactory.getNodeStringValueFromXPath(nodeTestCaseXML, "formItem[@id='7']/@value");

		// -- write test case to the database under the given test
		String caseCategory;
		// Example: copying a case named Login into a test with autoName on the non-expert path
		// gives the name makeCopyName derives over table_case, testcase_name and test_id idTest.
		// The expert path called from importTest keeps Login unchanged.
		if (statusExpertPanel) {
			newName = nodeData.getName();
			caseCategory = category;
		} else {
			String name2 = CTextUtils.left(nodeData.getName(), 113);
			if (autoName) {
				newName = DatabaseQueries.makeCopyName("table_case", "testcase_name", "test_id", name2, idTest);
			} else {
				newName = nodeData.getName();
			}
			// On this path the case takes the category of the target test rather than its own item
			// 1 value.
			caseCategory = ServiceRegistry.getUserDao().getTestCategory("" + idTest);
		}
		
		int idTestCase = ServiceRegistry.getUserGroupDao().insertTestCase(caseCategory, newName, sTestExecuted, sExpectedResults, "" + idTest);
		// A failure here notifies both the test and the test-case failure handlers, as the
		// parameter inserts below also do.
		if (idTestCase <= 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onTestImportFailed();
			ActionHandler.onTestCaseImportFailed();
			return -1;
		}

		// -- object attributes of test case
		int done = -1;
		Node nodeTestCaseAttributes = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestcaseParamsXml("" + nodeData.getId())).getFirstChild();
		// boolean
		NodeList nlBoolAttr = CXmlDocumentFactory.getNodeObjListFromXPath(nodeTestCaseAttributes, "//object[@typeAttr='boolean']");
		// Boolean parameters are keyed by integer parameter id with the raw value text. The
		// //object XPath searches the whole parameters document, not only direct children. A
		// repeated id keeps the last value read, because Hashtable.put replaces.
		Hashtable hBoolAttributes = new Hashtable();
		for (int i = 0; i < nlBoolAttr.getLength(); i++) {
			Node element = nlBoolAttr.item(i);
			String attributeId = element.getAttributes().getNamedItem("id").getNodeValue();
			String attributeValue = element.getAttributes().getNamedItem("value").getNodeValue();

			hBoolAttributes.put(Integer.parseInt(attributeId), attributeValue);
		}

		// Parameters are inserted per kind in the order boolean, integer, string; any negative
		// result ends the import with -1 after the case row has been created.
		done = ServiceRegistry.getUserGroupDao().insertTestCaseBooleanParams(hBoolAttributes, "" + idTestCase);
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onTestImportFailed();
			ActionHandler.onTestCaseImportFailed();
			return -1;
		}

		// integer
		NodeList nlIntAttr = CXmlDocumentFactory.getNodeObjListFromXPath(nodeTestCaseAttributes, "//object[@typeAttr='integer']");
		// Integer parameter values are stored as the raw attribute text without unescaping, unlike
		// the string values below.
		Hashtable hIntAttributes = new Hashtable();
		for (int i = 0; i < nlIntAttr.getLength(); i++) {
			Node element = nlIntAttr.item(i);
			String attributeId = element.getAttributes().getNamedItem("id").getNodeValue();
			String attributeValue = element.getAttributes().getNamedItem("value").getNodeValue();
			hIntAttributes.put(Integer.parseInt(attributeId), attributeValue);
		}

		done = ServiceRegistry.getUserGroupDao().insertTestCaseIntegerParams(hIntAttributes, "" + idTestCase);
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onTestImportFailed();
			ActionHandler.onTestCaseImportFailed();
			return -1;
		}

		// string
		NodeList nlStringAttr = CXmlDocumentFactory.getNodeObjListFromXPath(nodeTestCaseAttributes, "//object[@typeAttr='string']");
		Hashtable hStringAttributes = new Hashtable();
		for (int i = 0; i < nlStringAttr.getLength(); i++) {
			Node element = nlStringAttr.item(i);
			String attributeId = element.getAttributes().getNamedItem("id").getNodeValue();

			String attributeValue = element.getAttributes().getNamedItem("value").getNodeValue();
			// Only string parameter values are unescaped before they are stored.
			attributeValue = CTextUtils.unescapeAttributeString(attributeValue);

			hStringAttributes.put(Integer.parseInt(attributeId), attributeValue);
		}

		done = ServiceRegistry.getUserGroupDao().insertTestCaseStringParams(hStringAttributes, "" + idTestCase);
		if (done < 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onTestImportFailed();
			ActionHandler.onTestCaseImportFailed();
			return -1;
		}

		// 3) copy the attachments
		NodeList nodeListAttachmented = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentsXml("table_case", "case", "" + nodeData.getId())).getFirstChild(), "object");
			// Attachments belong to the case row itself, so they are copied on both the
			// new-content and the linked path, under table_case and case_id.
			for (int i = 0; i < nodeListAttachmented.getLength(); i++) {
				Node node = nodeListAttachmented.item(i);
				NamedNodeMap attrList = node.getAttributes();
				Node idAttr = attrList.getNamedItem("id");
				int attachmentId = Integer.parseInt(idAttr.getNodeValue());
	
				int idAttachment = ServiceRegistry.getUserGroupDao().copyAttachment("table_case", "case_id", "" + idTestCase, "" + attachmentId);
				if (idAttachment <= 0) {
					CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment !!!");
					break;
				}

				// -- copy the content of the attachment
				int result = ServiceRegistry.getUserGroupDao().copyAttachmentData("table_case", "" + idAttachment, "" + attachmentId);
				if (result <= 0) {
					CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "couldn't copy the attachment content !!!");
					break;
				}
			}

		// -- the link to the content of test case
		if(idTestCaseLinked == null)
		{
			CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "creating testcase content...");
			// tempId ends up holding the procedure text that insertTestCaseContent receives.
			String tempId = "";
			// A CopyTestcasePanel supplies the procedure from its editor; any other panel takes
			// the stored procedure of the source case.
			if (nodePanel instanceof CopyTestcasePanel) {
				CopyTestcasePanel copyPanel = (CopyTestcasePanel) nodePanel;
				tempId = copyPanel.getEditor().getTitle();
			}
			else
			{
				tempId = ServiceRegistry.getUserDao().getProcedure("" + nodeData.getId());
			}
			// The procedure type is always read from the source case, even when the procedure text
			// comes from a CopyTestcasePanel editor.
			String tOld = ServiceRegistry.getUserDao().getProcedureType("" + nodeData.getId());
			// New content takes the procedure, the escaped notification from item 6, the status
			// from item 7, the source procedure type and the fixed "1".
			int newIdTestCaseDeatils = ServiceRegistry.getUserGroupDao().insertTestCaseContent(tempId, nNotification, testCaseStatus , tOld ,"1");
			if (newIdTestCaseDeatils < 0) {
				showSqlError(nodePanel.getPanel());
				ActionHandler.onTestImportFailed();
				return -1;
			}

			// 5) link the test case to its content
			done = ServiceRegistry.getUserGroupDao().affectTestCaseContent("" + idTestCase, "" + newIdTestCaseDeatils);
			// The affect call ties the new case row to the content row; without it the content
			// just created would belong to no case.
			if (done < 0) {
				showSqlError(nodePanel.getPanel());
				ActionHandler.onTestImportFailed();
				return -1;
			}

			// 6) copy the attributes details
			String sCaseAttributes = ServiceRegistry.getUserDao().getTestCaseContentId("" + nodeData.getId());

			// -- generate attribute entries for this test case
			done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("7", "boolean", sCaseAttributes, "" + newIdTestCaseDeatils);
			// Custom field values are copied under code "7" from the source case's content id to
			// the new content id. They belong to the content, so cases linked in the else branch
			// share them rather than getting their own.
			if (done < 0) {
				showSqlError(nodePanel.getPanel());
				ActionHandler.onTestImportFailed();
				ActionHandler.onTestCaseImportFailed();
				return -1;
			}
			done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("7", "choice", sCaseAttributes, "" + newIdTestCaseDeatils);
			if (done < 0) {
				showSqlError(nodePanel.getPanel());
				ActionHandler.onTestImportFailed();
				ActionHandler.onTestCaseImportFailed();
				return -1;
			}
			done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("7", "html", sCaseAttributes, "" + newIdTestCaseDeatils);
			if (done < 0) {
				showSqlError(nodePanel.getPanel());
				ActionHandler.onTestImportFailed();
				ActionHandler.onTestCaseImportFailed();
				return -1;
			}
			done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("7", "integer", sCaseAttributes, "" + newIdTestCaseDeatils);
			if (done < 0) {
				showSqlError(nodePanel.getPanel());
				ActionHandler.onTestImportFailed();
				ActionHandler.onTestCaseImportFailed();
				return -1;
			}
			done = ServiceRegistry.getUserGroupDao().copyCustomFieldValues("7", "string", sCaseAttributes, "" + newIdTestCaseDeatils);
			if (done < 0) {
				showSqlError(nodePanel.getPanel());
				ActionHandler.onTestImportFailed();
				ActionHandler.onTestCaseImportFailed();
				return -1;
			}
		} // if(idTestCaseLinked == null)
		else
		{
			// Linking path: no content row and no custom field copy is made, while the case row,
			// parameters and attachments copied above remain the case's own.
			CTraceUtils.trace((short) 1, true, "#cat ses thread#  ", "only linking newly created testcase with already existing testcase content...");
			done = ServiceRegistry.getUserGroupDao().affectTestCaseContent("" + idTestCase, "" + idTestCaseLinked);
			if (done < 0) {
				showSqlError(nodePanel.getPanel());
				ActionHandler.onTestImportFailed();
				ActionHandler.onTestCaseImportFailed();
				return -1;
			}
		}

		Calendar now = Calendar.getInstance();
		// The change is recorded for the new case id with code "7" on both the new-content and the
		// linked path.
		ServiceRegistry.getUserGroupDao().insertChange("7", "" + idTestCase, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "100", "");
		return idTestCase;
	}

	
	/**
	 * Copies a campaign into the folder of parentTreeNode, attaches the tests in vObjects, and
	 * returns the new campaign id or -1. Here parentTreeNode is a SearchTreeNode whose user object
	 * supplies the folder id. The instructor is item 2 of the source details read through a Form
	 * built on nodePanel, and the comment comes from a separate DAO call.
	 */
	public static int importCampaign(BaseNodePanel nodePanel, SearchTreeNode childNode, SearchTreeNode parentTreeNode, Vector vObjects, boolean autoName) {
		TreeNodeData nodeData = (TreeNodeData) childNode.getUserObject();
		TreeNodeData parentNodeData = (TreeNodeData) parentTreeNode.getUserObject();

		String newName = "";
		String name = CTextUtils.left(nodeData.getName(), 113);
		if (autoName) {
			newName = DatabaseQueries.makeCopyName("table_camp", "campaign_name", "folder_id", name, parentNodeData.getId());
		}
		else {
			newName = nodeData.getName();
		}

		// 1) read the campaign instructor
		Node nodeImportCampaign = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCampaignDetailsXml("" + nodeData.getId())).getFirstChild();

		// The Form is built only to read item 2 from the parsed details; importFolder reads the
		// folder note the same way.
		Form dialogForm = new Form(nodePanel, "", nodeImportCampaign);
		String sInstructor = dialogForm.getItemValue(2);

		// 2) read the campaign comment
		String scampaignComment = ServiceRegistry.getUserDao().getCampaignComment("" + nodeData.getId());

		// -- write campaign + details to the database
		int iImportedCampaignId = ServiceRegistry.getUserGroupDao().insertCampaign(newName, "" + parentNodeData.getId(), sInstructor, scampaignComment);
		if (iImportedCampaignId <= 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onCampaignImportFailed();
			return -1;
		}

		// vObjects is inserted as given rather than read from the source campaign, so the caller
		// decides which tests the copy holds. The check needs one row per element: 5 tests but 4
		// rows returns -1 after a trace, with no SQL dialog and with the campaign row already
		// written.
		int iRows = ServiceRegistry.getUserGroupDao().insertCampaignTests(vObjects, "" + iImportedCampaignId);
		if (iRows != vObjects.size()) {
			CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "number of inserted rows: " + iRows + " - should be " + vObjects.size() + " !!!");
			ActionHandler.onCampaignImportFailed();
			return -1;
		}

		Calendar now = Calendar.getInstance();
		ServiceRegistry.getUserGroupDao().insertChange("8", "" + iImportedCampaignId, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "100", "");
		return iImportedCampaignId;
	}

	// TreeNode MUST be a session type (!)
	public static int importCampaignSession(BaseNodePanel nodePanel, SearchTreeNode childNode, String sessionstate, String campaignId, String deviceId, Hashtable boolAttributes,
			Hashtable intAttributes, String exCode, Hashtable sUTStageAttributes, Hashtable parentSutIds, Hashtable effectivParentSutIDs, Hashtable testCaseIdList, Hashtable testCaseResultIdList,
			Hashtable localblockedTestCaseChecksumList, Hashtable effectivSessionParamValues, int timeout, int timeout2, String sessionComment, Vector vAgentIds, String agentUserId, Vector vLocalizedTestIds, String instructor, boolean autoName) {

		// Creates a session under campaignId from values the caller has prepared, then inserts
		// each supplied collection for the new session id, and returns that id or -1. The session
		// node contributes only its name; every other value comes from the parameters. A row count
		// that does not match what a collection expects aborts with the SQL dialog and -1.
		String newSessionName = "";

		TreeNodeData sessionData = (TreeNodeData) childNode.getUserObject();
		String name = CTextUtils.left(sessionData.getName(), 113);
		if (autoName) {
			// The copy name is made unique within the target campaign, so campaignId must parse as
			// an integer on the autoName path; on the other path it is only passed on as text.
			newSessionName = DatabaseQueries.makeCopyName("table_sess", "campaign_session_name", "campaign_id", name, Integer.parseInt(campaignId));
		}
		else {
			newSessionName = sessionData.getName();
		}

		// -- write the session to the database
		int newIdSess = ServiceRegistry.getUserGroupDao().insertCampaignSession(
						newSessionName, campaignId, deviceId, exCode, 
						null, "" + timeout, "" + timeout2, 
						sessionComment, agentUserId, instructor);
		if (newIdSess <= 0) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSessionImportFailed();
			return -1;
		}
		// Only -1 is treated as failure from addSessionAgents; boolAttributes and intAttributes
		// are passed with the fixed flag false.
		int retVal = ServiceRegistry.getUserGroupDao().addSessionAgents("" + newIdSess, boolAttributes, intAttributes, false);
		if (retVal == -1) {
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSessionImportFailed();
			return -1;
		}
		// An empty collection is skipped through the size() > 0 guard and no call is made for it.
		// When a call is made, it must report one row per element.
		if(vLocalizedTestIds.size() > 0 && ServiceRegistry.getUserGroupDao().insertCampaignSessionCcEmails(vLocalizedTestIds, "" + newIdSess) != vLocalizedTestIds.size())
		{
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSessionImportFailed();
			return -1;
		}
		// This insert has no empty guard: an empty sUTStageAttributes still reaches the DAO, which
		// must then return 0 to pass.
		if(ServiceRegistry.getUserGroupDao().insertCampaignSessionConfigs(sUTStageAttributes, "" + newIdSess) != sUTStageAttributes.size())
		{
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSessionImportFailed();
			return -1;
		}
		// For these three tables the expected count comes from CUtils.countNumberOfEntries of the
		// table, not from its key count, while the three param tables further down are checked
		// against size().
		if(parentSutIds.size() > 0 && ServiceRegistry.getUserGroupDao().insertCampaignSessionBooleanAttributes(parentSutIds, "" + newIdSess) != CUtils.countNumberOfEntries(parentSutIds))
		{
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSessionImportFailed();
			return -1;
		}
		if(effectivParentSutIDs.size() > 0 && ServiceRegistry.getUserGroupDao().insertCampaignSessionIntegerAttributes(effectivParentSutIDs, "" + newIdSess) != CUtils.countNumberOfEntries(effectivParentSutIDs))
		{
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSessionImportFailed();
			return -1;
		}

		if(testCaseIdList.size() > 0 && ServiceRegistry.getUserGroupDao().insertCampaignSessionStringAttributes(testCaseIdList, "" + newIdSess) != CUtils.countNumberOfEntries(testCaseIdList))
		{
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSessionImportFailed();
			return -1;
		}
		// The param tables are compared with size(), so the DAO must report exactly one row per
		// key.
		if(testCaseResultIdList.size() > 0 && ServiceRegistry.getUserGroupDao().insertCampaignSessionBooleanParams(testCaseResultIdList, "" + newIdSess) != testCaseResultIdList.size())
		{
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSessionImportFailed();
			return -1;
		}
		if(localblockedTestCaseChecksumList.size() > 0 && ServiceRegistry.getUserGroupDao().insertCampaignSessionIntegerParams(localblockedTestCaseChecksumList, "" + newIdSess) != localblockedTestCaseChecksumList.size())
		{
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSessionImportFailed();
			return -1;
		}
		if(effectivSessionParamValues.size() > 0 && ServiceRegistry.getUserGroupDao().insertCampaignSessionStringParams(effectivSessionParamValues, "" + newIdSess) != effectivSessionParamValues.size())
		{
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSessionImportFailed();
			return -1;
		}
		// Monitored servers are added last, and only -1 fails; an empty vAgentIds still reaches
		// the DAO.
		if(ServiceRegistry.getUserGroupDao().addSessionMonitoredServers("" + newIdSess, vAgentIds) == -1)
		{
			showSqlError(nodePanel.getPanel());
			ActionHandler.onSessionImportFailed();
			return -1;
		}
		Calendar now = Calendar.getInstance();
		// Change code "9" is written for the new session id; its result does not affect the return
		// value.
		ServiceRegistry.getUserGroupDao().insertChange("9", "" + newIdSess, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "100", "");
		return newIdSess;
	}

	// -- this method imports a folder tree fragment via a childNode
	// returns the ids of the created folders, an empty list when a folder failed
	// or null when an object failed
	public static Vector importFolderTree(BaseNodePanel nodePanel, SearchTreeNode childNode, TreeNodeData treeNodeDataParent, short contextType) {
		// Dispatches on the node type. Type 3 is a folder that is created and then recursed into.
		// Types 4, 5, 6 and 11 go to the requirement, specification, test and sut imports. Any
		// other type falls through the switch and returns the empty list.
		TreeNodeData nodeData = (TreeNodeData) childNode.getUserObject();
		// autoName is fixed to false, so objects inside an imported tree keep their source names,
		// while importFolder always derives folder names through makeCopyName.
		boolean autoName = false;
		
		Vector vIdList = new Vector();
		switch (nodeData.getType()) {
			case 3 : {
				boolean error = false;
				int insId = importFolder(nodePanel, childNode, treeNodeDataParent, contextType);
				if (insId > 0) {
					vIdList.add(insId);
					// Children are imported under a parent descriptor holding type 3 and the new
					// folder id, so every child lands in the copy, not in the source folder.
					TreeNodeData newTreeNodeDataParent = new TreeNodeData((short) 3, insId);
					Enumeration nodeEnumeration = childNode.children();
					while (nodeEnumeration.hasMoreElements()) {
						SearchTreeNode searchTreeNodeChild = (SearchTreeNode) nodeEnumeration.nextElement();
						// A failed child does not stop the loop; later siblings are still
						// imported, and an error only changes what is returned.
						Vector vIdListTemp = importFolderTree(nodePanel, searchTreeNodeChild, newTreeNodeDataParent, contextType);
						// Only null marks a failure here; an empty list from a failed subfolder
						// adds nothing and does not set error.
						if (vIdListTemp == null) {
							error = true;
						} else {
							vIdList.addAll(vIdListTemp);
						}
					}
				} else {
					error = true;
				}
				// Example: folder F, new id 12, with a requirement R and a subfolder G, new id 13.
				// If all succeed, [12, 13] is returned; if R fails, the list is replaced by an
				// empty one. Object ids are never added to the list.
				if (error) {
					// -- don't return the sub-ids of the folder tree in case of an error
					vIdList = new Vector();
				}
				break;
			}
			case 4 : {
				int idImport = importRequirement(nodePanel, childNode, treeNodeDataParent, autoName);
				if (idImport <= 0) {
					// A failed object turns the result into null, which the enclosing folder level
					// counts as an error; at the top level the caller receives null.
					vIdList = null;
				}
				break;
			}
			case 5 : {
				int idImport = importSpecification(nodePanel, childNode, treeNodeDataParent, autoName);
				if (idImport <= 0) {
					vIdList = null;
				}
				break;
			}
			case 6 : {
				int idImport = importTest(nodePanel, childNode, treeNodeDataParent, autoName);
				if (idImport <= 0) {
					vIdList = null;
				}
				break;
			}
			case 11 : {
				int idImport = importSut(nodePanel, childNode, treeNodeDataParent, autoName);
				if (idImport <= 0) {
					vIdList = null;
				}
				break;
			}
		}
		return vIdList;
	}

	/**
	 * Creates one folder copy and returns its id. It returns -1 when contextType is none of 2, 4,
	 * 5 and 7, or when the test tree gives no category for parentTreeNode. The folder note is item
	 * 2 of the source folder's details. Every branch passes the name through CTextUtils.left and
	 * then makeCopyName over table_folder, folder_name and folder_id_2. The parent id used depends
	 * on the context and on whether parentTreeNode has type 1.
	 */
	private static int importFolder(BaseNodePanel nodePanel, SearchTreeNode childNode, TreeNodeData parentTreeNode, short contextType) 
	{

		
		TreeNodeData objectData = (TreeNodeData) childNode.getUserObject();
		String newName = objectData.getName();

		// -- get the folder note item value
		Node nodeImportFolder = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getFolderDetails("" + objectData.getId())).getFirstChild();
		Form dialogForm = new Form(nodePanel, "", nodeImportFolder);
		String sFolderComment = dialogForm.getItemValue(2);

		
		// -- write folder + details to the database
		int iFolderId = -1;
		switch (contextType) {
		case 2: {
			// A parent of type 1 places the copy under a fixed parent id for the context, 2 here
			// and 3 and 4 in the next two cases, instead of the node's own id. The same id is used
			// both for the uniqueness check and for the insert.
			if (parentTreeNode.getType() == 1) {
				String sName = CTextUtils.left(newName, 113);
				sName = DatabaseQueries.makeCopyName("table_folder", "folder_name", "folder_id_2", sName, 2);
				
				iFolderId = ServiceRegistry.getUserGroupDao().insertFolder(sName, "2", sFolderComment);
			}	else {
				String sName = CTextUtils.left(newName, 113);
				sName = DatabaseQueries.makeCopyName("table_folder", "folder_name", "folder_id_2", sName, parentTreeNode.getId());
				
				// a SUT folder belongs to the company of the folder it is copied into
				int companyId = CXmlDocumentFactory.getNodeIntegerValueFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getFolderDetails("" + parentTreeNode.getId())), "//object[@name='company']/@value");
				// The company id is the integer value of the object named company in the parent
				// folder's details, so that parent must carry such an entry.
				iFolderId = ServiceRegistry.getUserGroupDao().insertCompanyFolder(sName, "" + parentTreeNode.getId(), "" + companyId, sFolderComment);
			}
			break;
		}

		case 4: {
			if (parentTreeNode.getType() == 1) {
				String sName = CTextUtils.left(newName, 113);
				sName = DatabaseQueries.makeCopyName("table_folder", "folder_name", "folder_id_2", sName, 3);
				
				iFolderId = ServiceRegistry.getUserGroupDao().insertFolder(sName, "3", sFolderComment);
			}
			else {
				String sName = CTextUtils.left(newName, 113);
				sName = DatabaseQueries.makeCopyName("table_folder", "folder_name", "folder_id_2", sName, parentTreeNode.getId());
				
				iFolderId = ServiceRegistry.getUserGroupDao().insertFolder(sName, "" + parentTreeNode.getId(), sFolderComment);
			}
			break;
		}
		case 5: {
			if (parentTreeNode.getType() == 1) {
				String sName = CTextUtils.left(newName, 113);
				sName = DatabaseQueries.makeCopyName("table_folder", "folder_name", "folder_id_2", sName, 4);
				
				iFolderId = ServiceRegistry.getUserGroupDao().insertFolder(sName, "4", sFolderComment);
			}
			else {
				String sName = CTextUtils.left(newName, 113);
				sName = DatabaseQueries.makeCopyName("table_folder", "folder_name", "folder_id_2", sName, parentTreeNode.getId());
				
				iFolderId = ServiceRegistry.getUserGroupDao().insertFolder(sName, "" + parentTreeNode.getId(), sFolderComment);
			}
			break;
		}
		case 7: {
			// The parent's category id in the test tree decides placement. When the parent is the
			// category node itself, with the same id and type 2, the folder goes under fixed
			// parent 5; otherwise it goes under the parent's id. With -1, no folder is inserted.
			int testRootId = AppContext.mainFrame.getTestTree().getTree().getCategoryIdOf(parentTreeNode);
			if (testRootId != -1)
			{
				if (testRootId == parentTreeNode.getId() && parentTreeNode.getType() == 2)
				{
					String sName = CTextUtils.left(newName, 113);
					sName = DatabaseQueries.makeCopyName("table_folder", "folder_name", "folder_id_2", sName, 5);
					
					iFolderId = ServiceRegistry.getUserGroupDao().insertCategoryFolder(sName, "5", "" + testRootId, sFolderComment);
				}
				else
				{
					String sName = CTextUtils.left(newName, 113);
					sName = DatabaseQueries.makeCopyName("table_folder", "folder_name", "folder_id_2", sName, parentTreeNode.getId());
					
					iFolderId = ServiceRegistry.getUserGroupDao().insertCategoryFolder(sName, "" + parentTreeNode.getId(), "" + testRootId, sFolderComment);
				}
			}
			break;
		}
		}
		// iFolderId stays -1 when no branch inserts, and importFolderTree accepts only ids above
		// 0, so that counts as a failed folder.
		return iFolderId;
	}

	/**
	 * puts all attr. of specific type(with special key)to a hashtable
	 * @param nodeImportTestAttributes - XML node of the testEntity
	 * @param attributeType - one of the types: boolean,string,integer
	 * @return Hashtable
	 */
	private static Hashtable extractAttributes(Node nodeImportTestAttributes, String attributeType)
	{
		// Selects only direct object children with type attribute and a typeAttr equal to
		// attributeType, unlike the //object search used for case parameters. Values are unescaped
		// and keyed by integer id, so an element with id="17" becomes key 17. No match yields an
		// empty table.
		Hashtable ht = new Hashtable();
		NodeList nlBoolAttr = CXmlDocumentFactory.getNodeObjListFromXPath(nodeImportTestAttributes, "object[@type='attribute' and @typeAttr='"+attributeType+"']");
		for (int i = 0; i < nlBoolAttr.getLength(); i++) {
			Node element = nlBoolAttr.item(i);
			int attributeId = Integer.parseInt(element.getAttributes().getNamedItem("id").getNodeValue());
			String attributeValue = element.getAttributes().getNamedItem("value").getNodeValue();
			attributeValue = CTextUtils.unescapeAttributeString(attributeValue);

			ht.put(attributeId, attributeValue);
		}
		return ht;		
	}

	// ==========================================
	// === TOOLBOX ===
	// ==========================================
	// -- select and expand the parent of the given node in the tree
	public static void makeNodeVisible(BaseTreePanel nodePanel, SearchTreeNode childNode) {
		
		// Looks up the panel node whose unique id matches the parent of childNode, marks it
		// chosen, selects it and expands the tree down to it. childNode must have a parent,
		// because this lookup is outside the try. Any exception after the lookup, such as from a
		// null node, is caught and only traced.
		SearchTreeNode importedNode = nodePanel.getNodeByKey(((TreeNodeData) ((SearchTreeNode) childNode.getParent()).getUserObject()).getUniqueId());
		try {
			TreeNodeData nodeData = (TreeNodeData) importedNode.getUserObject();
			nodeData.setChoiceState(true);
			
			// -- make own node selected
			nodePanel.setChosenNode(importedNode);
			// -- expand up to the node
			nodePanel.expandToNode(importedNode);
		}
		// -- the node is not visible with the current access rights
		catch (Exception e) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "object not visible with current access rights");
		}		
	}

	/**
	 * Shows the SQL error over parentComponent, with the title, message and resolution texts
	 * looked up by their translation keys.
	 */
	private static void showSqlError(Component parentComponent) {
		String title = AppContext.translator.getTerm("error.title.Sql_error");
		String msg = AppContext.translator.getTerm("error.content.Sql_error");
		String res = AppContext.translator.getTerm("error.resolution.Check_sql_access");

		CUtils.showErrorMessage(parentComponent, title, msg, res, 0);
	}
}
