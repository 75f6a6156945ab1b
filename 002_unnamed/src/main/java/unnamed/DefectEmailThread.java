/*
 * Builds the HTML body of the notification sent when a defect is created, then sends it on a
 * background worker. The constructor wraps the caller's XML fragment and date in a properties
 * document. It reads the defect id, name, status, reporter and the assignee and CC lists from that
 * document, and renders the same XML text through an XSLT stylesheet into emailHtml. All these
 * fields are final and set once there; start() then hands this object to a NotificationMailWorker,
 * which can read the package-visible fields, and stop() cancels that worker.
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

/**
 * Thread building the notification e-mail sent when a defect is created.
 */
public class DefectEmailThread extends CThread
                            implements IConstantsThread, AppConstants, SelectionLevels {

  public DefectEmailThread(final String date, final String attributes) {

      StringBuffer sbMessage = new StringBuffer();
      // attributes is inserted verbatim as children of properties, so it must be well-formed XML
      // elements; the XPath reads below expect id, name, status, reporter and any assignedTo or cc
      // elements among them.
      sbMessage.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
                .append("<properties codebase=\"" + Globals.codebase + "\">")
                .append(attributes)
                .append("<date>" + date + "</date>").append("</properties>");

      //Build the properties object
      Document xmlRequest = CXmlDocumentFactory.createXMLDoc( sbMessage.toString() );

      defectId = CXmlDocumentFactory.getNodeStringValueFromXPath( xmlRequest, "properties/id" );
      defectName = CXmlDocumentFactory.getNodeStringValueFromXPath( xmlRequest, "properties/name" );
      status = CXmlDocumentFactory.getNodeShortValueFromXPath( xmlRequest, "properties/status" );

      reporterName = CXmlDocumentFactory.getNodeStringValueFromXPath( xmlRequest, "properties/reporter/@name" );
      reporterEmail = CXmlDocumentFactory.getNodeStringValueFromXPath( xmlRequest, "properties/reporter/@email" );

      assigneeNames = new Vector();
      assigneeEmails = new Vector();

      //Assignees
      final NodeList selectedNodes = CXmlDocumentFactory.getNodeObjListFromXPath( xmlRequest, "properties/assignedTo" );

      // Names and emails are added pairwise, so index i of assigneeNames and assigneeEmails
      // describes the same person; with no assignedTo elements both stay empty.
      for( int idx = 0; idx < selectedNodes.getLength(); idx++ )
      {
          final Node item = selectedNodes.item( idx );
          assigneeNames.add( CXmlDocumentFactory.getNodeStringValueFromXPath( item, "@name" ));
          assigneeEmails.add( CXmlDocumentFactory.getNodeStringValueFromXPath( item, "@email" ));
      }

      ccNames = new Vector();
      ccEmails = new Vector();

      //CC
      final NodeList selectedNodes2 = CXmlDocumentFactory.getNodeObjListFromXPath( xmlRequest, "properties/cc" );

      // The CC lists follow the same pairing rule.
      for( int idx = 0; idx < selectedNodes2.getLength(); idx++ )
      {
          final Node item = selectedNodes2.item( idx );
          ccNames.add( CXmlDocumentFactory.getNodeStringValueFromXPath( item, "@name" ));
          ccEmails.add( CXmlDocumentFactory.getNodeStringValueFromXPath( item, "@email" ));
      }


      final String strRootPath = ExportUtils.prepareExportFolder("^export|resources|css|images|xsl$", "^(email.*\\x2exslt)|(email_Lib\\x2exslt)|(.*\\x2egif)|(.*\\x2ecss)$", false);

      // A null root means the export folder could not be prepared; emailHtml then gets a fixed
      // error page so the final field is still assigned before returning.
      if( strRootPath == null )
      {
          emailHtml = "<html><body>".concat("<h1>"+"Email construction failed - Please contact Acme Support" + "</h1>").concat("</body></html>");
          return;
      }

    final String stylesheet = strRootPath + "/export/xsl/email_defect_created.xslt";

    // The original XML text is transformed, not the parsed Document.
    emailHtml = ExportUtils.transformXml(sbMessage.toString(), stylesheet, new File(strRootPath+"/export"));

  }


  @Override
  public void stop() {
    // worker is only assigned in start(), so start() must have run before stop().
    worker.cancel(true);
  }

  @Override
  public void start() {
    System.out.println(Globals.startMessage);
    worker = new NotificationMailWorker(this);
    worker.execute();
  }

  private CSwingWorker worker;
  final String reporterEmail;
  private final String reporterName;
  private final Vector assigneeNames;
  final Vector assigneeEmails;
  private final Vector ccNames;
  final Vector ccEmails;
  final String defectId;
  final String defectName;
  final short status;
  final String emailHtml;

}
