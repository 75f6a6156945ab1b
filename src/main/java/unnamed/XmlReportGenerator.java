/*
 * Produces nested company, folder and SUT XML from database rows: each public entry point sets the
 * main window visible, builds its fragment, then hides it again, while companyXml walks a
 * company's top folders, itemsXml lists a folder's SUTs and sutXml writes one SUT with its
 * attachments and requirements. Queries go through rows with ? parameters, and text attributes
 * through attr.
 */
package unnamed;

/**
 * Builds the SUT report XML: companies, their SUT folders and the SUTs of each folder with their
 * latest version and the requirements they cover.
 */
public class XmlReportGenerator extends FolderReportXml
{
   /** Every company. */
   public String getAllSutsXml()
   {
     DatabaseSetup.setMainWindowVisible( true );
     StringBuffer sb = new StringBuffer();
     // Companies in name order; each id is queried again by companyXml for its name.
     for ( String[] row : rows( "SELECT company_id FROM table_company ORDER BY company_name" ) )
       sb.append( companyXml( row[0] ) );
     DatabaseSetup.setMainWindowVisible( false );
     return sb.toString();
   }

   public String getCompanySutsXml( String companyId )
   {
     DatabaseSetup.setMainWindowVisible( true );
     String result = companyXml( companyId );
     DatabaseSetup.setMainWindowVisible( false );
     return result;
   }

   public String getFolderSutsXml( String folderId )
   {
     DatabaseSetup.setMainWindowVisible( true );
     String result = folderXml( folderId );
     DatabaseSetup.setMainWindowVisible( false );
     return result;
   }

   public String getSutXml( String sutId )
   {
     DatabaseSetup.setMainWindowVisible( true );
     String result = sutXml( sutId );
     DatabaseSetup.setMainWindowVisible( false );
     return result;
   }

   private String companyXml( String companyId )
   {
     StringBuffer sb = new StringBuffer();
     // An unknown id matches no row, giving an empty string.
     for ( String[] row : rows( "SELECT company_id, company_name FROM table_company WHERE company_id=?", companyId ) )
     {
       sb.append( "   <company id=\"" + row[0] + "\" name=\"" + attr( row[1] ) + "\">\n" );
       // the company's folders sit directly under the SUT root folder 2
       for ( String[] folder : rows( "SELECT folder_id FROM table_folder WHERE company_id=? AND folder_id_2=2 AND folder_id!=2 ORDER BY folder_name", row[0] ) )
         sb.append( folderXml( folder[0] ) );
       sb.append( "   </company>\n" );
     }
     return sb.toString();
   }

   @Override
   protected String itemsXml( String folderId )
   {
     StringBuffer sb = new StringBuffer();
     // Each SUT of the folder, in name order, becomes one sut element through sutXml.
     for ( String[] row : rows( "SELECT sut_id FROM table_sut WHERE folder_id=? ORDER BY sut_name", folderId ) )
       sb.append( sutXml( row[0] ) );
     return sb.toString();
   }

   private String sutXml( String sutId )
   {
     StringBuffer sb = new StringBuffer();
     // The LEFT JOIN keeps a SUT with no data rows; otherwise only the row with the highest
     // revision is joined, so a SUT at revisions 1 and 3 reports revision 3's version and
     // coverage.
     for ( String[] row : rows( "SELECT s.sut_id, sut_name, sut_version, coverage FROM table_sut s LEFT JOIN table_sut_data d ON d.sut_id=s.sut_id"
         + " AND d.revision=(SELECT MAX(revision) FROM table_sut_data WHERE sut_id=s.sut_id) WHERE s.sut_id=?", sutId ) )
     {
       sb.append( "         <sut id=\"" + row[0] + "\" name=\"" + attr( row[1] ) + "\" version=\"" + attr( row[2] ) + "\" coverage=\"" + attr( row[3] ) + "\">\n" );
       sb.append( attachmentsXml( "table_sut_attach", "sut_id", row[0] ) );
       // Requirements linked to the SUT, by name, as self-closing elements inside the sut element.
       for ( String[] req : rows( "SELECT r.requirement_id, requirement_name FROM table_sut_req sr, table_req_int r"
           + " WHERE sr.sut_id=? AND r.requirement_id=sr.requirement_id ORDER BY requirement_name", row[0] ) )
         sb.append( "            <requirement id=\"" + req[0] + "\" name=\"" + attr( req[1] ) + "\"/>\n" );
       sb.append( "         </sut>\n" );
     }
     return sb.toString();
   }
}
