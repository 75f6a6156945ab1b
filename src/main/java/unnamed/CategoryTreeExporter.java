/*
 * Writes report XML fragments for test categories, test folders and campaigns from database rows,
 * using the helpers of FolderReportXml (rows, attr, cdata, attachmentsXml, folderXml). Each public
 * fetch sets the main window visible, builds its text, then hides the window again. categoryXml
 * writes a category with the folders directly under it. itemsXml gives a folder its tests. testXml
 * writes one test from its highest revision, with its test cases and attachments nested inside.
 */
package unnamed;

/**
 * Builds the test plan report XML: categories, their test folders, the tests of each folder with
 * their latest revision and their test cases. A campaign's test plan lists the campaign's tests in
 * their campaign order.
 */
public class CategoryTreeExporter extends FolderReportXml
{
   /** Every test category. */
   public String fetchAll()
   {
     DatabaseSetup.setMainWindowVisible( true );
     StringBuffer sb = new StringBuffer();
     // Categories come in name order; with no categories the result is an empty string.
     for ( String[] row : rows( "SELECT category_id FROM table_category ORDER BY category_name" ) )
       sb.append( categoryXml( row[0] ) );
     DatabaseSetup.setMainWindowVisible( false );
     return sb.toString();
   }

   /** One category. */
   public String fetchByFolder( String categoryId )
   {
     DatabaseSetup.setMainWindowVisible( true );
     String result = categoryXml( categoryId );
     DatabaseSetup.setMainWindowVisible( false );
     return result;
   }

   /** One test folder with its subtree. */
   public String fetchCategoryTree( String folderId )
   {
     DatabaseSetup.setMainWindowVisible( true );
     String result = folderXml( folderId );
     DatabaseSetup.setMainWindowVisible( false );
     return result;
   }

   /** The tests of one campaign. */
   public String fetchByFolderAndName( String campaignId, String campaignName )
   {
     DatabaseSetup.setMainWindowVisible( true );
     // The campaign element is always written, so a campaign without tests yields just its opening
     // and closing tags.
     StringBuffer sb = new StringBuffer( "   <campaign id=\"" + attr( campaignId ) + "\" name=\"" + attr( campaignName ) + "\">\n" );
     // Tests follow their position in the campaign, not their names. A test with no data row adds
     // nothing, because testXml then finds no row.
     for ( String[] row : rows( "SELECT test_id FROM table_test_camp WHERE campaign_id=? ORDER BY position", campaignId ) )
       sb.append( testXml( row[0] ) );
     sb.append( "   </campaign>\n" );
     DatabaseSetup.setMainWindowVisible( false );
     return sb.toString();
   }

   private String categoryXml( String categoryId )
   {
     StringBuffer sb = new StringBuffer();
     // An unknown id matches no row and gives an empty string. The id column is written as read,
     // without attr.
     for ( String[] row : rows( "SELECT category_id, category_name, category_envDesc FROM table_category WHERE category_id=?", categoryId ) )
     {
       sb.append( "   <category id=\"" + row[0] + "\" name=\"" + attr( row[1] ) + "\">\n" );
       sb.append( "      <description>" + cdata( row[2] ) + "</description>\n" );
       sb.append( attachmentsXml( "table_category_attach", "category_id", row[0] ) );
       // the category's folders sit directly under the test root folder 5
       for ( String[] folder : rows( "SELECT folder_id FROM table_folder WHERE category_id=? AND folder_id_2=5 AND folder_id!=5 ORDER BY folder_name", row[0] ) )
         sb.append( folderXml( folder[0] ) );
       sb.append( "   </category>\n" );
     }
     return sb.toString();
   }

   /**
    * A folder's items are its tests, sorted by name, each one written by testXml.
    */
   @Override
   protected String itemsXml( String folderId )
   {
     StringBuffer sb = new StringBuffer();
     for ( String[] row : rows( "SELECT test_id FROM table_test WHERE folder_id=? ORDER BY test_name", folderId ) )
       sb.append( testXml( row[0] ) );
     return sb.toString();
   }

   private String testXml( String testId )
   {
     StringBuffer sb = new StringBuffer();
     // The join keeps only the data row whose revision is the test's highest, so with revisions 1,
     // 2 and 3 stored, only revision 3 is written.
     for ( String[] row : rows( "SELECT t.test_id, test_name, test_priority, test_canonicalPath, test_prerequisites, test_description, additional_info"
         + " FROM table_test t, table_test_data d WHERE t.test_id=? AND d.test_id=t.test_id"
         + " AND d.revision=(SELECT MAX(revision) FROM table_test_data WHERE test_id=t.test_id)", testId ) )
     {
       sb.append( "         <test id=\"" + row[0] + "\" name=\"" + attr( row[1] ) + "\" priority=\"" + row[2] + "\" canonicalPath=\"" + attr( row[3] ) + "\">\n" );
       sb.append( "            <prerequisites>" + cdata( row[4] ) + "</prerequisites>\n" );
       sb.append( "            <description>" + cdata( row[5] ) + "</description>\n" );
       sb.append( "            <additionalInfo>" + cdata( row[6] ) + "</additionalInfo>\n" );
       sb.append( attachmentsXml( "table_test_attach", "test_id", row[0] ) );
       // For each case the subquery finds the highest revision over all of its linked data rows,
       // and only the data row with that revision is kept; cases come in testcase_index order.
       for ( String[] tc : rows( "SELECT c.case_id, testcase_index, testcase_name, testcase_steps, testcase_description"
           + " FROM table_case c, table_case_case_data cd, table_case_data d WHERE c.test_id=? AND cd.case_id=c.case_id AND d.data_id=cd.data_id"
           + " AND d.revision=(SELECT MAX(d2.revision) FROM table_case_case_data cd2, table_case_data d2 WHERE cd2.case_id=c.case_id AND d2.data_id=cd2.data_id)"
           + " ORDER BY testcase_index", row[0] ) )
       {
         sb.append( "            <testcase index=\"" + tc[1] + "\" id=\"" + tc[0] + "\" name=\"" + attr( tc[2] ) + "\">\n" );
         // steps are stored as markup, written as they are (as in the campaign session report)
         sb.append( "               <steps>" + ( tc[3] == null ? "" : tc[3] ) + "</steps>\n" );
         sb.append( "               <description>" + cdata( tc[4] ) + "</description>\n" );
         sb.append( attachmentsXml( "table_case_attach", "case_id", tc[0] ) );
         sb.append( "            </testcase>\n" );
       }
       sb.append( "         </test>\n" );
     }
     return sb.toString();
   }
}
