/*
 * Builds and sends an HTML notification mail about a failed test case. The constructor wraps the
 * given XML body in a properties root, reads the id and name from it, and renders the mail body
 * with an XSLT stylesheet in a prepared export folder. sendNotification then mails that body with
 * the id and name in the subject, for example "[Test Case Failed Detailed Report] [42] Login".
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.IConstantsThread;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;

public class TestCaseFailureMailer implements IConstantsThread, AppConstants, SelectionLevels
{

	private final String toAddress; 
	
	private final Vector ccAddresses;
	
	private final String testCaseId;
	
	private final String testCaseName;

	private final Vector attachments;
	
	private final String body;
	
	public TestCaseFailureMailer(String toAddress, Vector ccAddresses, Vector attachments, String body)
	{
		this.toAddress = toAddress;
		this.ccAddresses = ccAddresses;
		this.attachments = attachments;
		
		// The same wrapped string is parsed here and transformed below, so body must be
		// well-formed content for a properties element.
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		strBuff.append("<properties codebase=\"").append(lr.codebase).append("\">");
		strBuff.append(body);
		strBuff.append("</properties>");
		Document doc = CXmlDocumentFactory.createXMLDoc(strBuff.toString());
		
		testCaseId = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "properties/id");
		testCaseName = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "properties/name");
		
		String baseFolder = ReportExporter.prepareExportFolder("^export|resources|css|images|xsl$", 
			"^(email.*\\x2exslt)|(email_Lib\\x2exslt)|(.*\\x2egif)|(.*\\x2ecss)$", false);
		// When the export folder cannot be prepared, a fixed HTML error page becomes the body; the
		// early return is allowed because every final field is already assigned.
		if (baseFolder == null)
		{
			this.body = "<html><body><h1>Email construction failed - Please contact Acme Support</h1></body></html>";
			return;
		}
		
		this.body = ReportExporter.transformXml(strBuff.toString(), 
			baseFolder+"/export/xsl/email_testcase_failed.xslt", 
			new File(baseFolder+"/export"));
	}
	
	public void sendNotification()
	{
		System.out.println(lr.mailService);
		boolean rc = lr.mailService.sendMail(toAddress, ccAddresses, 
			"[Test Case Failed Detailed Report] "+
				"["+testCaseId+"] "+testCaseName, body, attachments);
		if (rc)
			System.out.println("notification email sent");
		else 
			System.out.println("notification email not sent");
	}
}
