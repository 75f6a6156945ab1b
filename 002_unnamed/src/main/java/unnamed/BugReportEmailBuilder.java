/*
 * Builds a defect-change notification. The constructor wraps the given property XML with the
 * codebase, current user, date and change entries into one document. It reads the bug id, name,
 * status, reporter, assignees and CC recipients from that document, then renders the same XML
 * through an XSLT stylesheet into the HTML email body. The results sit in final fields. start()
 * hands this object to a DefectNotificationWorker running as a CSwingWorker, and stop() cancels
 * that worker, so start must run before stop.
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

public class BugReportEmailBuilder extends CThread implements IConstantsThread, AppConstants, SelectionLevels {
   private CSwingWorker worker;
   private final String reporterName;
   /**
    * Package-private final fields like this one can be read by other classes in the package once
    * construction has finished.
    */
   final String reporterEmail;
   private final Vector assignedToNames;
   final Vector assignedToEmails;
   private final Vector ccNames;
   final Vector ccEmails;
   final String bugId;
   final String bugName;
   final short status;
   final String emailBody;

   public BugReportEmailBuilder(String date, Vector changes, String xml) {
      StringBuffer stringBuffer = new StringBuffer();
      stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
      stringBuffer.append("<properties codebase=\"" + Globals.codebase + "\">");
      stringBuffer.append(xml);
      stringBuffer.append("<modifier>" + escapeXmlText(Globals.currentUserName) + "</modifier>");
      stringBuffer.append("<date>" + date + "</date>");
      // Each element of changes must be a String, or this loop's cast fails with a
      // ClassCastException.
      for (String change : (Vector<String>)changes) {
         stringBuffer.append("<change>" + change + "</change>");
      }
      stringBuffer.append("</properties>");
      Document doc = CXmlDocumentFactory.createXMLDoc(stringBuffer.toString());

      this.bugId = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "properties/id");
      this.bugName = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "properties/name");
      this.status = CXmlDocumentFactory.getNodeShortValueFromXPath(doc, "properties/status");
      //get the reporter
      this.reporterName = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "properties/reporter/@name");
      this.reporterEmail = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "properties/reporter/@email");
      //fill assignees (to) vectors
      this.assignedToNames = new Vector();
      this.assignedToEmails = new Vector();
      NodeList assignees = CXmlDocumentFactory.getNodeObjListFromXPath(doc, "properties/assignedTo");
      for (int i = 0; i < assignees.getLength(); i++) {
         // Names and emails are added in pairs, so index i of the names vector and index i of the
         // emails vector describe the same assignee; the CC loop below keeps the same pairing.
         Node assignee = assignees.item(i);
         this.assignedToNames.add(CXmlDocumentFactory.getNodeStringValueFromXPath(assignee, "@name"));
         this.assignedToEmails.add(CXmlDocumentFactory.getNodeStringValueFromXPath(assignee, "@email"));
      }
      //fill ccs vectors
      this.ccNames = new Vector();
      this.ccEmails = new Vector();
      NodeList ccs = CXmlDocumentFactory.getNodeObjListFromXPath(doc, "properties/cc");
      for (int i1 = 0; i1 < ccs.getLength(); i1++) {
         Node cc = ccs.item(i1);
         this.ccNames.add(CXmlDocumentFactory.getNodeStringValueFromXPath(cc, "@name"));
         this.ccEmails.add(CXmlDocumentFactory.getNodeStringValueFromXPath(cc, "@email"));
      }
      //build the body
      String exportFolder = ReportExporter.prepareExportFolder("^export|resources|css|images|xsl$",
                                                               "^(email.*\\x2exslt)|(email_Lib\\x2exslt)|(.*\\x2egif)|(.*\\x2ecss)$",
                                                               false);
      // When prepareExportFolder returns null, no transformation is attempted and a fixed HTML
      // error page becomes the body, so emailBody is always assigned.
      if (exportFolder != null) {
         this.emailBody = ReportExporter.transformXml(stringBuffer.toString(), exportFolder + "/export/xsl/email_defect_modified.xslt",
                                                      new File(exportFolder + "/export"));
      } else {
         this.emailBody = "<html><body><h1>Email construction failed - Please contact Acme Support</h1></body></html>";
      }
   }

   /**
    * The ampersand is replaced first so the entities produced by the later replacements are not
    * escaped again: "a<b" becomes "a&lt;b", whereas replacing & last would give "a&amp;lt;b". A
    * null value becomes the text "null".
    */
   private static String escapeXmlText(Object value) {
      return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                                  .replace("\"", "&quot;").replace("'", "&apos;");
   }

   @Override
   public void stop() {
      worker.cancel(true);
   }

   @Override
   public void start() {
      System.out.println(Globals.traceMessage);
      worker = new DefectNotificationWorker(this);
      worker.execute();
   }
}
