package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTextUtils;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Thread class for sending an e-mail notification about a modified defect.
 * Names and e-mail addresses are extracted from the given xml data and the
 * worker thread is spawned from here.
 */

public class DefectModificationEmailThread extends CThread implements AppConstants, IConstantsThread, DisplayLevelsConstants
{
    private CSwingWorker worker;

    private final String         reporterName;
    final String         reporterEmail;

    private final Vector         assignedToNames;
    final Vector         assignedToEmails;

    private final Vector         ccNames;
    final Vector         ccEmails;

    final String         defectId;
    final String         defectName;
    final short          defectStatus;

    final String         htmlBody;

    /**
     * Class constructor.
     */

    public DefectModificationEmailThread( String changeTime, Vector changesList, String xmlData )
    {
        StringBuffer xml = new StringBuffer();

        /*
         * Build the parameters document as a string, embedding the given
         * xmlData, the modifier, the date and the list of changes.
         */

        xml.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" );
        // xmlData and each change are appended unescaped (the modifier is escaped). They must be
        // well-formed XML content, or the document fails to parse.
        xml.append( "<properties codebase=\"" + AppContext.codebase + "\">");
        xml.append( xmlData );
        xml.append( "<modifier>" + CTextUtils.escapeAttributeString( AppContext.currentUser ) + "</modifier>");
        xml.append( "<date>"     + changeTime  + "</date>");

        for ( String change: ( Vector<String> )changesList )
        {
            xml.append( "<change>" + change + "</change>" );
        }

        xml.append( "</properties>" );

        /*
         * Create the parameters document and parse it.
         */

        Document theProperties = CXmlDocumentFactory.createXMLDoc( xml.toString());

        // id, name, status and reporter are read directly under the properties element, so xmlData
        // must provide them at that level.
        defectId     = CXmlDocumentFactory.getNodeStringValueFromXPath ( theProperties, "properties/id"     );
        defectName   = CXmlDocumentFactory.getNodeStringValueFromXPath ( theProperties, "properties/name"   );
        defectStatus = CXmlDocumentFactory.getNodeShortValueFromXPath( theProperties, "properties/status" );

        reporterName  = CXmlDocumentFactory.getNodeStringValueFromXPath( theProperties, "properties/reporter/@name"  );
        reporterEmail = CXmlDocumentFactory.getNodeStringValueFromXPath( theProperties, "properties/reporter/@email" );

        assignedToNames  = new Vector();
        assignedToEmails = new Vector();

        NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath( theProperties, "properties/assignedTo" );
        Node node;

        // Names and e-mails are added in pairs, so the same index refers to the same assigned
        // person. The cc list below follows the same rule.
        for ( int i = 0; i < list.getLength(); i++ )
        {
            node = list.item( i );

            assignedToNames.add ( CXmlDocumentFactory.getNodeStringValueFromXPath( node, "@name"  ));
            assignedToEmails.add( CXmlDocumentFactory.getNodeStringValueFromXPath( node, "@email" ));
        }

        ccNames  = new Vector();
        ccEmails = new Vector();

        list = CXmlDocumentFactory.getNodeObjListFromXPath( theProperties, "properties/cc" );

        for ( int i = 0; i < list.getLength(); i++ )
        {
            node = list.item( i );

            ccNames.add ( CXmlDocumentFactory.getNodeStringValueFromXPath( node, "@name"  ));
            ccEmails.add( CXmlDocumentFactory.getNodeStringValueFromXPath( node, "@email" ));
        }

        /*
         * Create the export directory with the e-mail xslt files, styles and
         * images.
         */

        String exportDirName = ReportExporter.prepareExportFolder( "^export|resources|css|images|xsl$", "^(email.*\\x2exslt)|(email_Lib\\x2exslt)|(.*\\x2egif)|(.*\\x2ecss)$", false );

        // When the export folder cannot be prepared, a fixed error body is used and the transform
        // is skipped. All other final fields are already set at this point.
        if ( exportDirName == null )
        {
            htmlBody = "<html><body><h1>Email construction failed - Please contact Northwind Support</h1></body></html>";
            return;
        }

        /*
         * Load the XSLT template and create the HTML e-mail body.
         */

        htmlBody = ReportExporter.transformXml( xml.toString(), ( exportDirName + "/export/xsl/email_defect_modified.xslt" ), new File( exportDirName + "/export" ) );
    }

    /**
     * Stops the worker thread.
     */

    public void stop()
    {
        // stop must only follow start, since the worker is created there.
        worker.cancel( true );
    }

    /**
     * Starts the worker thread.
     */

    public void start()
    {
        System.out.println( AppContext.startBanner );

        // Each start creates and runs a new worker.
        worker = new DefectNotificationWorker( this );
        worker.execute();
    }
}
