package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Base of the report XML builders that walk a folder tree (test plan, SUTs, requirements): a
 * folder element holds its description, attachments, the items of the folder and its subfolders.
 * Values are bound as statement parameters; table and column names are the builders' own.
 */
public abstract class FolderReportXml implements AppConstants
{
   /** The elements of the items stored directly in the folder. */
   protected abstract String itemsXml( String folderId );

   public String folderXml( String folderId )
   {
     StringBuffer sb = new StringBuffer();
     for ( String[] row : rows( "SELECT folder_id, folder_name, folder_description FROM table_folder WHERE folder_id=?", folderId ) )
     {
       sb.append( "      <folder id=\"" + row[0] + "\" name=\"" + CTextUtils.escapeAttributeString( row[1] ) + "\">\n" );
       sb.append( "         <description>" + cdata( row[2] ) + "</description>\n" );
       sb.append( attachmentsXml( "table_folder_attach", "folder_id", row[0] ) );
       sb.append( itemsXml( row[0] ) );
       for ( String[] sub : rows( "SELECT folder_id FROM table_folder WHERE folder_id_2=? AND folder_id!=? ORDER BY folder_name", row[0], row[0] ) )
         sb.append( folderXml( sub[0] ) );
       sb.append( "      </folder>\n" );
     }
     return sb.toString();
   }

   /** The folders directly under the given root folder, each with its whole subtree. */
   protected String rootFoldersXml( String rootFolderId )
   {
     StringBuffer sb = new StringBuffer();
     for ( String[] row : rows( "SELECT folder_id FROM table_folder WHERE folder_id_2=? AND folder_id!=? ORDER BY folder_name", rootFolderId, rootFolderId ) )
       sb.append( folderXml( row[0] ) );
     return sb.toString();
   }

   protected String attachmentsXml( String table, String idColumn, String id )
   {
     StringBuffer sb = new StringBuffer();
     for ( String[] row : rows( "SELECT attachment_id, attachment_name, hidden FROM " + table + " WHERE " + idColumn + "=? ORDER BY attachment_name", id ) )
       sb.append( "   <attachment id=\"" + row[0] + "\" name=\"" + CTextUtils.escapeAttributeString( row[1] ) + "\" hidden=\"" + row[2] + "\" />\n" );
     return sb.toString();
   }

   protected static String cdata( String text )
   {
     return "<![CDATA[" + ( text == null ? "" : CConversionUtils.pseudoHtmlToHtml( text, false ) ) + "]]>";
   }

   protected static String attr( String text )
   {
     return CTextUtils.escapeAttributeString( text == null ? "" : text );
   }

   /**
    * Runs the query with the given values bound in order and returns its rows as strings. An SQL
    * failure is traced and prompts a restart, as in the other query engines; the rows read so far
    * are returned.
    */
   protected Vector<String[]> rows( String query, String... values )
   {
     Vector<String[]> result = new Vector<String[]>();
     Connection con = null;
     PreparedStatement ps = null;
     ResultSet rs = null;
     try
     {
       con = AppContext.connectionPool.getConnection();
       ps = con.prepareStatement( query );
       for ( int i = 0; i < values.length; i++ )
         ps.setString( i + 1, values[i] );
       rs = ps.executeQuery();
       int n = rs.getMetaData().getColumnCount();
       while ( rs.next() )
       {
         String[] row = new String[n];
         for ( int i = 0; i < n; i++ )
           row[i] = rs.getString( i + 1 );
         result.add( row );
       }
     }
     catch ( SQLException sqle )
     {
       CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage() );
       CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "Query: " + query );
       ThreadUtils.promptRestart();
     }
     catch ( Exception e )
     {
       CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "sql connection lost" );
       ThreadUtils.promptRestart();
     }
     finally
     {
       try { if ( rs != null ) rs.close(); if ( ps != null ) ps.close(); }
       catch ( SQLException se ) { CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage() ); }
       if ( con != null ) AppContext.connectionPool.freeConnection( con );
     }
     return result;
   }
}
