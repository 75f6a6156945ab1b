package unnamed;

/**
 * Builds the requirement report XML: requirement folders and the requirements of each folder with
 * their latest revision, attachments and the specifications and tests linked to them.
 */
public class FolderXmlExporter extends FolderReportXml
{
   /** Every requirement folder under the requirement root folder 3. */
   public String buildFilter()
   {
     DatabaseSetup.setMainWindowVisible( true );
     String result = rootFoldersXml( "3" );
     DatabaseSetup.setMainWindowVisible( false );
     return result;
   }

   /** One requirement folder with its subtree. */
   public String buildFilterForNode( String folderId )
   {
     DatabaseSetup.setMainWindowVisible( true );
     String result = folderXml( folderId );
     DatabaseSetup.setMainWindowVisible( false );
     return result;
   }

   @Override
   protected String itemsXml( String folderId )
   {
     StringBuffer sb = new StringBuffer();
     for ( String[] row : rows( "SELECT r.requirement_id, requirement_name, type, priority, status, coverage, requirement_description"
         + " FROM table_req_int r, table_req_int_data d WHERE r.folder_id=? AND d.requirement_id=r.requirement_id"
         + " AND d.revision=(SELECT MAX(revision) FROM table_req_int_data WHERE requirement_id=r.requirement_id) ORDER BY requirement_name", folderId ) )
     {
       sb.append( "         <requirement id=\"" + row[0] + "\" name=\"" + attr( row[1] ) + "\" type=\"" + row[2] + "\" priority=\"" + row[3]
           + "\" status=\"" + row[4] + "\" coverage=\"" + row[5] + "\">\n" );
       sb.append( "            <description>" + cdata( row[6] ) + "</description>\n" );
       sb.append( attachmentsXml( "table_req_int_attach", "requirement_id", row[0] ) );
       for ( String[] spec : rows( "SELECT s.specification_id, specification_name FROM table_req_spec rs, table_spec s"
           + " WHERE rs.requirement_id=? AND s.specification_id=rs.specification_id ORDER BY specification_name", row[0] ) )
         sb.append( "            <specification id=\"" + spec[0] + "\" name=\"" + attr( spec[1] ) + "\"/>\n" );
       for ( String[] test : rows( "SELECT t.test_id, test_name FROM table_req_test rt, table_test t"
           + " WHERE rt.requirement_id=? AND t.test_id=rt.test_id ORDER BY test_name", row[0] ) )
         sb.append( "            <test id=\"" + test[0] + "\" name=\"" + attr( test[1] ) + "\"/>\n" );
       sb.append( "         </requirement>\n" );
     }
     return sb.toString();
   }
}
