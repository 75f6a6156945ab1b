/*
 * Builds the HTML body of a notification email for an export and runs a MailNotifyWorker. The
 * constructor wraps the given properties XML in a properties root, reads its id and name, and
 * transforms the wrapped XML with an email XSLT. start launches the worker and stop cancels it, so
 * start must run before stop.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;

public class EmailExportThread extends CThread implements IConstantsThread, AppConstants, SelectionLevels {

	final String label;
	final Vector recipients;
	final String propertyId;
	final String propertyName;
	final boolean flag;
	final String htmlBody;
	
	private CSwingWorker worker;
	
	public EmailExportThread(String label, Vector recipients, boolean flag, String propertiesXml) {
		this.label = label;
		this.recipients = recipients;
		this.flag = flag;
		
		StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        buffer.append("<properties codebase=\"" + AppGlobals.codebase + "\">");
        buffer.append(propertiesXml);
        buffer.append("</properties>");
		
        // The wrapper makes the fragment a single well-formed document, so the XPath lookups below
        // can use properties/id and properties/name.
        final Document document = CXmlDocumentFactory.createXMLDoc(buffer.toString());
        propertyId = CXmlDocumentFactory.getNodeStringValueFromXPath(document, "properties/id");
        propertyName = CXmlDocumentFactory.getNodeStringValueFromXPath(document, "properties/name");
        
        final String urlParent = ReportExporter.prepareExportFolder("^export|resources|css|images|xsl$", "^(email.*\\x2exslt)|(email_Lib\\x2exslt)|(.*\\x2egif)|(.*\\x2ecss)$", false);
        
        // A null folder means preparation failed. The body becomes a fixed error page and no
        // transform runs.
        if (urlParent == null) {
        	htmlBody = "<html><body><h1>Email construction failed - Please contact Example Corp Support</h1></body></html>";
            return;
        }
		
		//transform the properties into html with the email xslt
		htmlBody = ReportExporter.transformXml(buffer.toString(), urlParent + "/export/xsl/email_session_completed.xslt", new File(urlParent + "/export"));
	}
	
	@Override
	public void stop() {
		worker.cancel(true);
	}
	
    @Override
    public void start() {
    	System.out.println(AppGlobals.startupMessage);
    	worker = new MailNotifyWorker(this);
    	worker.execute();
    }
	
}
