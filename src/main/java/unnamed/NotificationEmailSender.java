/*
 * Builds and sends the email for a failed test case. The constructor wraps the report XML fragment
 * in a properties element carrying the codebase, reads the id and name from it, prepares the
 * export folder and renders the body with an XSLT. send() mails that body with the carbon copies
 * and attachments, putting the id and name in the subject.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.IConstantsThread;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;

public class NotificationEmailSender implements AppConstants, IConstantsThread, DisplayLevelsConstants
{
	private final String recipient;

	private final Vector ccList;
	
	private final String testCaseId;

	private final String testCaseName;

	private final Vector attachments;

	private final String emailBody;

	public NotificationEmailSender(String addr, Vector carbons, Vector files, String report)
	{
		this.recipient = addr;
		this.ccList = carbons;
		this.attachments = files;
		StringBuffer b = new StringBuffer();
		b.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		b.append("<properties codebase=\"").append(AppContext.codebase).append("\">");
		b.append(report);
		b.append("</properties>");
		// report must be well-formed XML content; id and name are read from properties/id and
		// properties/name.
		Document tempDoc = CXmlDocumentFactory.createXMLDoc(b.toString());
		this.testCaseId = CXmlDocumentFactory.getNodeStringValueFromXPath(tempDoc, "properties/id");
		this.testCaseName = CXmlDocumentFactory.getNodeStringValueFromXPath(tempDoc, "properties/name");
		
		String toDelete = "^export|resources|css|images|xsl$";
		String doNotDelete = "^(email.*\\x2exslt)|(email_Lib\\x2exslt)|(.*\\x2egif)|(.*\\x2ecss)$";
		
		String codeBase = ReportExporter.prepareExportFolder(toDelete, doNotDelete, false);
		// A null path means folder preparation failed; the body is then a fixed error page and not
		// the transform output.
		if (codeBase == null)
		{
			this.emailBody = "<html><body><h1>Email construction failed - Please contact Northwind Support</h1></body></html>";
			return;
		}
		// The stylesheet and the output base directory both sit under the export subfolder of the
		// prepared path.
		this.emailBody = ReportExporter.transformXml(b.toString(), codeBase + "/export/xsl/email_testcase_failed.xslt", new File(codeBase + "/export"));
	}

	public void send()
	{
		System.out.println(AppContext.mailer);
		// With id 42 and name Login the subject is "[Test Case Failed Detailed Report] [42]
		// Login"; the outcome is only printed to standard output.
		if (AppContext.mailer.sendMail(this.recipient, this.ccList, "[Test Case Failed Detailed Report] [" + this.testCaseId + "] " + this.testCaseName, this.emailBody, this.attachments))
			System.out.println("notification email sent");
		else
			System.out.println("notification email not sent");
	}
}
