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
 * Implementation of a thread to send defect reminder e-mails.
 */
public class EmailReminderThread extends CThread implements AppConstants, IConstantsThread, DisplayLevelsConstants
{
  /**
   * Stays null until start() runs, so start() must come before stop().
   */
  private CSwingWorker worker;

  /** @serial Name of the defect's reporter. */
  private final String reporterName;

  /** @serial E-mail of the defect's reporter. */
  final String reporterEmail;

  /** @serial Names of the defect's assignees. */
  private final Vector assignedToNames;

  /** @serial E-mails of the defect's assignees. */
  final Vector assignedToEmails;

  /** @serial Names of the people in copy. */
  private final Vector ccNames;

  /** @serial E-mails of the people in copy. */
  final Vector ccEmails;

  /** @serial Id of the defect to work on. */
  final String defectId;

  /** @serial Name of the defect to work on. */
  final String defectName;

  /** @serial Status of the defect to work on. */
  private final short defectStatus;

  /** @serial Content of the e-mail built from the defect data. */
  final String emailContent;

  /**
   * Creates a new thread object.
   *
   * @param defectDocumentRoot XML content describing the defect.<br> 
   */
  public EmailReminderThread(String defectDocumentRoot)
  {
    // generate document root for the transformer
    StringBuffer docRoot=new StringBuffer();
    // The defect XML is wrapped in a properties root carrying the codebase; the XPaths below are
    // relative to that root, and the same string goes to the transformer.
    docRoot.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    docRoot.append("<properties codebase=\""+AppContext.codebase+"\">");
    docRoot.append(defectDocumentRoot);
    docRoot.append("</properties>");
    Document doc=CXmlDocumentFactory.createXMLDoc(docRoot.toString());

    // read data from document : defect
    this.defectId=CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"properties/id");
    this.defectName=CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"properties/name");
    this.defectStatus=CXmlDocumentFactory.getNodeShortValueFromXPath(doc,"properties/status");

    // read data from document : author
    this.reporterName=CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"properties/reporter/@name");
    this.reporterEmail=CXmlDocumentFactory.getNodeStringValueFromXPath(doc,"properties/reporter/@email");

    // read data from document : assignees
    this.assignedToNames=new Vector();
    this.assignedToEmails=new Vector();
    NodeList nl=CXmlDocumentFactory.getNodeObjListFromXPath(doc,"properties/assignedTo");
    Node n;
    // Name and e-mail are added together, keeping both vectors aligned by index for each assignee.
    for(int i=0;i<nl.getLength();i++)
      {
        n=nl.item(i);
        this.assignedToNames.add(CXmlDocumentFactory.getNodeStringValueFromXPath(n,"@name"));
        this.assignedToEmails.add(CXmlDocumentFactory.getNodeStringValueFromXPath(n,"@email"));
      }

    // read data from document : people in copy
    this.ccNames=new Vector();
    this.ccEmails=new Vector();
    nl=CXmlDocumentFactory.getNodeObjListFromXPath(doc,"properties/cc");
    // Same pairing as for assignees: index i in ccNames and ccEmails describes one person.
    for(int i=0;i<nl.getLength();i++)
      {
        n=nl.item(i);
        this.ccNames.add(CXmlDocumentFactory.getNodeStringValueFromXPath(n,"@name"));
        this.ccEmails.add(CXmlDocumentFactory.getNodeStringValueFromXPath(n,"@email"));
      }

    // prepare target folder
    String targetdir=ReportExporter.prepareExportFolder("^export|resources|css|images|xsl$","^(email.*\\x2exslt)|(email_Lib\\x2exslt)|(.*\\x2egif)|(.*\\x2ecss)$",false);

    // Both paths assign emailContent, since it is final; on failure a fixed error page replaces
    // the transformed content and no transformation runs.
    if(targetdir == null)
      {
        // error while preparing target folder : leave
        this.emailContent="<html><body><h1>Email construction failed - Please contact Examplesoft Support</h1></body></html>";
        return;
      }

    // perform transformation
    this.emailContent=ReportExporter.transformXml(docRoot.toString(),targetdir+"/export/xsl/email_defect_reminder.xslt",new File(targetdir+"/export"));
  }

  /**
   * Stops the current thread of execution.
   *
   */
  @Override
  public void stop()
  {
    this.worker.cancel(true);
  }

  /**
   * Starts the current thread of execution.
   *
   */
  @Override
  public void start()
  {
    System.out.println(AppContext.startMessage);

    // start processing
    this.worker=new DefectReminderMailer(this);
    // The mailer gets this object and runs through the worker; the worker is kept so stop() can
    // cancel it.
    this.worker.execute();
  }
}
