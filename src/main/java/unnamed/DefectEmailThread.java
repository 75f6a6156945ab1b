/*
 * Builds the HTML body of a defect-creation email and hands it to a background worker. The
 * constructor wraps the caller's XML fragment in a properties document and reads the defect and
 * recipient fields from it by XPath. It then renders the same text through an email stylesheet.
 * start launches the worker and stop cancels it.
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

public class DefectEmailThread extends CThread implements AppConstants, IConstantsThread, DisplayLevelsConstants {

    final String reporterEmail;
    private final String reporterName;
    final Vector assignedEmails;
    final private Vector assignedNames;
    final Vector ccEmails;
    final private Vector ccNames;
    private CSwingWorker worker;

    final String defectId;
    final String defectName;
    final short status;
    final String html;

    /**
     * basePath is appended verbatim as element content, so it must be well-formed XML. The id,
     * name, status, reporter, assignedTo and cc values read below can only come from it.
     */
    public DefectEmailThread(String date, String basePath) {

        String templateDir;
        String configPath;

        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        stringBuffer.append("<properties codebase=\"" + AppContext.codebase + "\">");
        stringBuffer.append(basePath);
        stringBuffer.append("<date>" + date + "</date>");
        stringBuffer.append("</properties>");

        Document defectDom = CXmlDocumentFactory.createXMLDoc(stringBuffer.toString());

        defectId = CXmlDocumentFactory.getNodeStringValueFromXPath(defectDom, "properties/id");

        defectName = CXmlDocumentFactory.getNodeStringValueFromXPath(defectDom, "properties/name");

        status = CXmlDocumentFactory.getNodeShortValueFromXPath(defectDom, "properties/status");

        reporterName = CXmlDocumentFactory.getNodeStringValueFromXPath(defectDom, "properties/reporter/@name");
        reporterEmail = CXmlDocumentFactory.getNodeStringValueFromXPath(defectDom, "properties/reporter/@email");

        assignedNames = new Vector();
        assignedEmails = new Vector();

        // Each name and its email go into separate vectors at the same index, so entry i of
        // assignedNames and entry i of assignedEmails describe one person; cc works the same way.
        NodeList assignedNodes = CXmlDocumentFactory.getNodeObjListFromXPath(defectDom, "properties/assignedTo");
        for (int i = 0; i < assignedNodes.getLength(); i++) {

            Node n = assignedNodes.item(i);
            assignedNames.add(CXmlDocumentFactory.getNodeStringValueFromXPath(n, "@name"));
            assignedEmails.add(CXmlDocumentFactory.getNodeStringValueFromXPath(n, "@email"));
        }

        ccNames = new Vector();
        ccEmails = new Vector();

        NodeList ccNodesNodes = CXmlDocumentFactory.getNodeObjListFromXPath(defectDom, "properties/cc");
        for (int i = 0; i < ccNodesNodes.getLength(); i++) {

            Node n = ccNodesNodes.item(i);
            ccNames.add(CXmlDocumentFactory.getNodeStringValueFromXPath(n, "@name"));
            ccEmails.add(CXmlDocumentFactory.getNodeStringValueFromXPath(n, "@email"));
        }


        // If no template folder is prepared, html becomes a fixed error page and no transform
        // runs; the recipient fields are already set by then.
        if ((templateDir = ReportExporter.prepareExportFolder(
                "^export|resources|css|images|xsl$",
                "^(email.*\\x2exslt)|(email_Lib\\x2exslt)|(.*\\x2egif)|(.*\\x2ecss)$"
                ,false)) == null) {

            html = "<html><body><h1>Email construction failed - Please contact Acme Support</h1></body></html>";
            return;


        } else {
            configPath = templateDir + "/export/xsl/email_defect_created.xslt";

            // The stylesheet transforms the same string that was parsed above, not the DOM.
            html = ReportExporter.transformXml(stringBuffer.toString(), configPath, new File(templateDir + "/export"));
        }


    }

    @Override
    public void stop() {
        // Needs start to have run first, since worker is assigned only there.
        worker.cancel(true);
    }

    @Override
    public void start() {
        System.out.println(AppContext.traceMessage);
        // The worker gets this object and can read its package-visible fields, including html and
        // the email vectors.
        worker = new DefectCreationNotificationWorker(this);
        worker.execute();

    }
}
