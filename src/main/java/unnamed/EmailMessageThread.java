/*
 * Builds an email body when constructed and sends it later through a worker. The constructor wraps
 * the session data in a properties root that carries the codebase. It reads the id and name from
 * that root and prepares an export folder. It then turns the XML into html with an XSLT from that
 * folder, or uses a fixed error page when folder preparation returns null. start creates a
 * ReportMailWorker bound to this thread and runs it, and stop cancels that worker.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;

public class EmailMessageThread extends CThread implements AppConstants, IConstantsThread, DisplayLevelsConstants {

    private CSwingWorker worker;
    final String sourceId;
    final Vector recipients;
    final String id;
    final String name;
    final boolean forceSend;
    final String html;

    public EmailMessageThread(String p_sSessionId, Vector p_vRecipients, boolean p_bForceSend, String p_sSessionData) {

        super();

        // parsing
        sourceId = p_sSessionId;
        recipients = p_vRecipients;
        forceSend = p_bForceSend;
        StringBuffer sbTemp = new StringBuffer();
        sbTemp.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        sbTemp.append("<properties codebase=\"" + AppContext.codebase + "\">");
        // The session data is inserted as is, so it must be well-formed XML content or the
        // document cannot parse.
        sbTemp.append(p_sSessionData);
        sbTemp.append("</properties>");

        // initializations
        Document doc = CXmlDocumentFactory.createXMLDoc(sbTemp.toString());
        // The XPath paths name children of the properties root, so id and name must be direct
        // child elements of the session data.
        id = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "properties/id");
        name = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "properties/name");

        // export folder preparation
        String sLocalExportPath = ReportExporter.prepareExportFolder("^export|resources|css|images|xsl$",
                "^(email.*\\x2exslt)|(email_Lib\\x2exslt)|(.*\\x2egif)|(.*\\x2ecss)$", false);

        // XSLT transformation
        if (sLocalExportPath == null) {
            html = "<html><body><h1>Email construction failed - Please contact Acme Support</h1></body></html>";
        } else {
            html = ReportExporter.transformXml(sbTemp.toString(), sLocalExportPath + "/export/xsl/email_session_completed.xslt", new File(sLocalExportPath + "/export"));
        }
    }

    /**
     * stops the thread
     */
    public void stop() {

        // worker is only assigned in start, so start must run before stop.
        worker.cancel(true);
    }

    public void start() {

        // method traces + initializations
        System.out.println(AppContext.startMessage);
        worker = new ReportMailWorker(this);
        worker.execute();
    }
}
