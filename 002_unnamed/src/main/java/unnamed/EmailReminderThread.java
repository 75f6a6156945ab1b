/*
 * Collects a defect's identity, reporter, assignees and cc recipients from an XML fragment, and
 * renders the reminder mail's HTML body once, in the constructor. start hands this object to a
 * DefectReminderMailer worker, which reads the package-visible fields, and runs it. stop cancels
 * that worker, so it must follow start, since worker is only assigned there.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EmailReminderThread extends CThread implements IConstantsThread, ActionSet, SelectionLevels {

	private CSwingWorker worker;

	private final String reporterName;

	final String reporterEmail;

	private final Vector assignedToName;

	final Vector assignedToEmail;

	private final Vector ccName;

	final Vector ccEmail;

	final String defectID, defectName, body;

	private final short defectStatusID;

	public EmailReminderThread(String defectData) {
		super();
		Document xmlDoc;
		StringBuffer buffer;
		NodeList nl;
		Node node;

		// CONSTRUCTION OF THE HTML MESSAGE
		buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		// The fragment becomes the children of properties, and the same wrapped text is the XSLT
		// input below, so defectData must be well-formed XML content.
		buffer.append("<properties codebase=\"" + AppContext.codebase + "\">");
		buffer.append(defectData);
		buffer
				.append("</properties>");
		xmlDoc = CXmlDocumentFactory.createXMLDoc(buffer.toString());

		// USER INFORMATION
		this.defectID = CXmlDocumentFactory.getNodeStringValueFromXPath(
				xmlDoc, "properties/id");
		this.defectName = CXmlDocumentFactory.getNodeStringValueFromXPath(
				xmlDoc, "properties/name");
		this.defectStatusID = CXmlDocumentFactory.getNodeShortValueFromXPath(
				xmlDoc, "properties/status");
		this.reporterName = CXmlDocumentFactory.getNodeStringValueFromXPath(
				xmlDoc, "properties/reporter/@name");
		this.reporterEmail = CXmlDocumentFactory.getNodeStringValueFromXPath(
				xmlDoc, "properties/reporter/@email");

		// Name and email vectors are filled in step, so index i of each refers to the same
		// assignee; the cc vectors below follow the same rule.
		this.assignedToName = new Vector();
		this.assignedToEmail = new Vector();
		String name, id;
		nl = CXmlDocumentFactory.getNodeObjListFromXPath(
				xmlDoc, "properties/assignedTo");
		for (int i = 0; i < nl.getLength(); i++) {
			node = nl.item(i);
			name = CXmlDocumentFactory.getNodeStringValueFromXPath(
					node, "@name");
			this.assignedToName.add(name);
			id = CXmlDocumentFactory.getNodeStringValueFromXPath(
					node, "@email");
			this.assignedToEmail.add(id);
		}

		this.ccName = new Vector();
		this.ccEmail = new Vector();
		String group;
		nl = CXmlDocumentFactory.getNodeObjListFromXPath(
				xmlDoc, "properties/cc");
		for (int i = 0; i < nl.getLength(); i++) {
			node = nl.item(i);
			group = CXmlDocumentFactory.getNodeStringValueFromXPath(
					node, "@name");
			this.ccName.add(group);
			id = CXmlDocumentFactory.getNodeStringValueFromXPath(
					node, "@email");
			this.ccEmail.add(id);
		}
		
		// Prepares a cache folder of the email stylesheets, gif and css files; a null folder gives
		// a fixed error page as the body instead of stopping construction.
		String cacheDir = ReportExporter.prepareExportFolder("^export|resources|css|images|xsl$",
				"^(email.*\\x2exslt)|(email_Lib\\x2exslt)|(.*\\x2egif)|(.*\\x2ecss)$", false);
		String html;
		if (cacheDir == null) {
			html = "<html><body><h1>Email construction failed - Please contact Examplesoft Support</h1></body></html>";
		} else {
			// The stylesheet path and the base directory for relative resources both sit under the
			// folder's export subfolder.
			html = ReportExporter.transformXml(buffer.toString(), cacheDir + "/export/xsl/email_defect_reminder.xslt", new File(cacheDir + "/export"));
		}
		this.body = html;
	}

	@Override
	public void stop() {
		this.worker.cancel(true);
	}

	@Override
	public void start() {
		System.out.println(AppContext.mailer);
		this.worker = new DefectReminderMailer(this);
		this.worker.execute();
	}
}
