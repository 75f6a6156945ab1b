/*
 * Reads folders, specifications, tests and attachments from the database and renders them as XML
 * text. The private executeQuery runs one SQL query picked by a function number and formats its
 * rows, and several cases call back into the query helpers for each row. One folder request
 * therefore builds a whole nested subtree: the folder, its attachments, its specifications with
 * their attachments, tests and custom fields, and then its subfolders. Each call borrows its own
 * pooled connection and gives it back at the end. queryFolderXml, queryRootFolderIds and
 * querySpecAttachmentsXml show the main window before their query and hide it after, while the
 * private helpers leave it alone.
 */
package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class XmlQueryEngine implements AppConstants, StatQueries
{

   public String queryRootFolderIds()
   {
     // Shown for the duration of the query and hidden afterwards; the private helpers called for
     // each row leave the window alone.
     DatabaseSetup.setMainWindowVisible( true );
     // No id is passed, so this runs as a plain Statement, and case 4 turns each returned folder
     // id into full folder XML.
     String result = executeQuery(
        (short) 4,
        "SELECT folder_id FROM table_folder WHERE folder_id_2=4 AND folder_id!=4 ORDER BY folder_name",
        "",
        "",
        ""
     );
     DatabaseSetup.setMainWindowVisible( false );
     return result;
   }

   /**
    * FUNCTION_GETFOLDER
    * function id=5, folder
    * @param folderId String
    * @return String
    */
   public String queryFolderXml( String folderId )
   {
     DatabaseSetup.setMainWindowVisible( true );
     // Delegates to the private form, which builds the same XML without touching the window.
     String result = queryFolderXmlNested( folderId );
	   DatabaseSetup.setMainWindowVisible(false);
     return result;
   }

   /**
    * FUNCTION_GETFOLDER without changing the main window, for calls made inside a running query.
    * @param folderId String
    * @return String
    */
   private String queryFolderXmlNested( String folderId )
   {
     // The folder id fills the single placeholder; passing a non-null id is what makes
     // executeQuery prepare the statement.
     return executeQuery(
        (short) 5,
        "SELECT folder_id, folder_name, folder_description FROM table_folder WHERE folder_id=?",
        "",
        "",
        "",
        folderId
     );
   }


   /**
    * FUNCTION_GETFOLDER_SUBFOLDERS
    * function id=6, subfolder for folder
    * @param folderId String
    * @return String
    */
   private String querySubfolderXml( String folderId )
   {
     // Case 6 expands each child id through queryFolderXmlNested, which reaches this method again
     // for that child, so the recursion descends until a folder has no subfolders.
     return executeQuery(
        (short) 6,
        "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=? ORDER BY folder_name",
        "",
        "",
        "",
        folderId
     );
   }

   /**
    * FUNCTION_GETFOLDER_SPECIFICATIONS
    * function id=7, spec for folder
    * @param folderId String
    * @return String
    */
   private String querySpecificationIdsXml( String folderId )
   {
     // Only ids are selected here; case 7 fetches each specification's full XML with a separate
     // query.
     return executeQuery(
        (short) 7,
        "SELECT specification_id FROM table_spec WHERE folder_id=? ORDER BY specification_name",
        "",
        "",
        "",
        folderId
     );
   }

   /**
    * FUNCTION_GETCATEGORYATTACHMENTS
    * function id=100, attachments for folder
    * @param folderId String
    * @return String
    */
   private String queryAttachmentsXml( String folderId )
   {
     return executeQuery(
        (short) 100,
        "SELECT attachment_id, attachment_name, hidden FROM table_folder_attach WHERE folder_id=? ORDER BY attachment_name",
        "",
        "",
        "",
        folderId
     );
   }

   /**
    * FUNCTION_GETSPECIFICATION
    * function id=8, spec definition
    * @param specificationId String
    * @return String
    */
   private String querySpecificationXml( String specificationId )
   {
      // The derived table tmp holds each specification's highest revision, and the join keeps only
      // data rows at that revision, so older revisions never appear.
      return executeQuery(
        (short) 8,
        ( "SELECT table_spec.specification_id, specification_isFormal, specification_name, specification_description, priority, status " +
	      "FROM table_spec, table_spec_data, " +
		  "   ( " +
		  "    SELECT specification_id, MAX(revision) as rev " +
		  "    FROM table_spec_data " +
		  "    GROUP BY specification_id " +
	      "   ) tmp " +
		  "WHERE table_spec.specification_id=? " +
	      "AND table_spec.specification_id=table_spec_data.specification_id " +
		  "AND table_spec_data.specification_id=tmp.specification_id " +
	      "AND table_spec_data.revision=tmp.rev" ),
        "",
        "",
        "",
        specificationId
      );
   }

   /**
    * FUNCTION_GETCATEGORYATTACHMENTS query
    * function id=100, attachments for specification
    * @param specificationId String
    * @return String
    */
   public String querySpecAttachmentsXml( String specificationId )
   {
     // This method is public like queryFolderXml, so it also switches the window, including when
     // case 8 calls it for each specification.
     DatabaseSetup.setMainWindowVisible( true );
     String result = executeQuery(
       (short) 100,
	   "SELECT attachment_id, attachment_name, hidden FROM table_spec_attach WHERE specification_id=? ORDER BY attachment_name",
	   "",
	   "",
	   "",
	   specificationId
     );
     DatabaseSetup.setMainWindowVisible( false );
     return result;
   }

   /**
    * FUNCTION_GETSPECIFICATION_TESTS
    * function id=9, specification tests
    * @param specificationId String
    * @return String
    */
   private String querySpecTestsXml( String specificationId )
   {
     // The join with table_test supplies each linked test's name, and rows come back in test id
     // order.
     return executeQuery(
        (short) 9,
        "SELECT table_test.test_id, test_name FROM table_spec_test, table_test WHERE specification_id=? AND table_spec_test.test_id=table_test.test_id ORDER BY test_id",
        "",
        "",
        "",
        specificationId
     );
   }

   /**
    * calls the query function specified by function id.
    * header and footer strings are appended before and after
    * the function result.
    *
    * @param function short
    * @param query String
    * @param json String, not used
    * @param header String
    * @param footer String
    * @return String
    */
   public String executeQuery( short function, String query, String json,
      String header,
      String footer )
   {
     // A null id makes the private overload run the query text as given through a plain Statement.
     return executeQuery( function, query, json, header, footer, null );
   }

   /**
    * A PreparedStatement already holds its SQL and bound id, so it runs through the no-argument
    * executeQuery; JDBC drivers throw SQLException when executeQuery(String) is called on one.
    */
   private static ResultSet runQuery( Statement stmt, String query ) throws SQLException
   {
     if ( stmt instanceof PreparedStatement )
       return ( (PreparedStatement)stmt ).executeQuery();
     return stmt.executeQuery( query );
   }

   /**
    * Builds the header, then the rows rendered by the case for function, then the footer. A caught
    * error is logged and prompts a restart, and the output keeps whatever was appended before the
    * failure, still followed by the footer. An unknown function number only logs a trace, giving
    * the header and footer alone.
    */
   private String executeQuery( short function, String query, String json,
      String header,
      String footer,
      String id )
   {
     StringBuffer result = new StringBuffer();

     // add header:
     result.append( header );

     ResultSet rs       = null;
     Connection con     = null;
     Statement  sqlStmt = null;

     try
     {
       con = AppContext.connectionPool.getConnection();
       // A non-null id is bound as a string to the first placeholder of a prepared statement;
       // otherwise a plain Statement runs the text.
       if ( id != null )
       {
         PreparedStatement ps = con.prepareStatement( query );
         sqlStmt = ps;
         ps.setString( 1, id );
       }
       else
       {
         sqlStmt   = con.createStatement();
       }

       switch( function )
        {
          /******************************************************************
           * FUNCTION_GETSPECROOTFOLDERS
           * function id=4, folder xml under root
           ******************************************************************/
          case 4:
           CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSPECROOTFOLDERS..." );
           rs = runQuery( sqlStmt, query );
           while (rs.next())
           {
             // Each nested call borrows another pooled connection while this one is still held, so
             // every level of nesting adds one more connection in use at the same time.
             result.append( queryFolderXmlNested( rs.getString(1) ) );
           }
           break;

          /******************************************************************
           * FUNCTION_GETFOLDER
           * function id=5, folder
           ******************************************************************/
          case 5:
           CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER..." );
           rs = runQuery( sqlStmt, query );
           // Only the first row is used; column 1 is read as an int for the attribute and as a
           // string for the three nested queries.
           if ( rs.next() )
           {
             // folder attributes
             result.append(
                  "      <folder id=\"" + rs.getInt(1) + "\" name=\"" +
                  CTextUtils.escapeAttributeString(rs.getString(2)) + "\">\n"
                 );

             // folder description
             result.append( "         <description><![CDATA[" +
                  CConversionUtils.pseudoHtmlToHtml(rs.getString(3),false) +
                  "]]></description>\n"
                 );

             // attachments
             result.append( queryAttachmentsXml( rs.getString(1) ) );
             // spec in folder

             result.append( querySpecificationIdsXml( rs.getString(1) ) );

             // subfolder
             result.append( querySubfolderXml( rs.getString(1) ) );

             // close folder:
             result.append( "      </folder>\n" );
           }
           break;


          /******************************************************************
           * FUNCTION_GETFOLDER_SUBFOLDERS
           * function id=6, subfolder for folder
           ******************************************************************/
          case 6:
           CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER_SUBFOLDERS..." );
           rs = runQuery( sqlStmt, query );
           while( rs.next() )
           {
             result.append( queryFolderXmlNested( rs.getString(1) ) );
           }
           break;

          /******************************************************************
           * FUNCTION_GETFOLDER_SPECIFICATIONS
           * function id=7, spec for folder
           ******************************************************************/
          case 7:
           CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER_SPECIFICATIONS..." );
           rs = runQuery( sqlStmt, query );
           while ( rs.next() )
           {
             // Ids arrive in specification name order, so the specification elements follow that
             // order.
             result.append( querySpecificationXml( rs.getString(1) ) );
           }
           break;

          /******************************************************************
           * FUNCTION_GETSPECIFICATION
           * function id=8, spec definition
           ******************************************************************/
          case 8:
           CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSPECIFICATION..." );
           rs = runQuery( sqlStmt, query );

           // Each row becomes one specification element holding, in order, its attributes,
           // description, attachments, tests and custom fields.
           while ( rs.next() )
           {
             // specification attributes
             result.append(
                  "         <specification id=\"" + rs.getInt(1) + "\" " +
                  "isFormal=\"" + rs.getInt(2) + "\" " +
                  "name=\"" + CTextUtils.escapeAttributeString(rs.getString(3)) + "\" " +
                  "priority=\"" + rs.getShort(5) + "\" " +
                  "status=\"" + rs.getShort(6) + "\">\n"
                 );
             // specification description
             result.append( "            <description><![CDATA[" +
                  CConversionUtils.pseudoHtmlToHtml(rs.getString(4),false) +
                  "]]></description>\n"
                 );

             // attachments
             result.append( querySpecAttachmentsXml( rs.getString( 1 ) ) );

             // spec test
             result.append( querySpecTestsXml( rs.getString(1) ) );

             // Custom field XML comes from the user DAO and is appended as returned, just before
             // the closing tag.
             String cfx = ServiceRegistry.getUserDao().getCustomFieldsXml( rs.getString( 1 ) );
             result.append( cfx );

             result.append( "         </specification>\n" );
           }
           break;

           /******************************************************************
            * FUNCTION_GETSPECIFICATION_TESTS
            * function id=9, specification tests
            ******************************************************************/
           case 9:
            CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSPECIFICATION_TESTS..." );
            rs = runQuery( sqlStmt, query );
            while ( rs.next() )
            {
              result.append(
                   "         <test id=\"" + rs.getInt(1) + "\" " +
                   "name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\"/>\n"
                  );
            }
            break;


           /******************************************************************
            * FUNCTION_GETCATEGORYATTACHMENTS
            * function id=100, attachments
            ******************************************************************/
           case 100:
            CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCATEGORYATTACHMENTS..." );
            rs = runQuery( sqlStmt, query );
            while (rs.next())
            {
              // The id is read as an int, but hidden is copied into the attribute as its raw
              // column string.
              result.append( "   <attachment id=\""+rs.getInt(1)+"\" name=\"" +
                             CTextUtils.escapeAttributeString(rs.getString(2)) + "\" hidden=\""+
                             rs.getString(3) + "\" />\n"
                           );
            }
            break;

          default:
            // Nothing is appended for an unknown id, and rs stays null, so the closes below skip
            // it.
            CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQL Function Id " + function + " not found !");

        }

        // The result set and statement are closed here on success; the finally block closes them
        // again, which also covers the error paths, and JDBC defines close on an already closed
        // object as doing nothing.
        if (rs != null)
        {
          try
          {
            rs.close();
          }
          catch ( SQLException se )
          {
              CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: "+se.getMessage());
              ThreadUtils.promptRestart();
            }
          }
          if (sqlStmt != null)
          {
            try
            {
              sqlStmt.close();
            }
            catch ( SQLException se )
            {
              CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: "+se.getMessage());
              ThreadUtils.promptRestart();
            }
          }

        }
        catch (SQLException sqle)
        {
          // The failing query text is logged with the message before the restart prompt.
          CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: "+sqle.getMessage());
          CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "Query: "+query);
          sqle.printStackTrace();

		ThreadUtils.promptRestart();
        }
        catch (Exception ge)
        {
          // Any other exception is reported as a lost connection, whatever its cause.
          CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "sql connection lost");
          ge.printStackTrace();
		  ThreadUtils.promptRestart();
        }
        finally
        {
          if (rs != null)
          {
            try
            {
              rs.close();
            }
            catch ( SQLException se )
            {
              CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: "+se.getMessage());
              ThreadUtils.promptRestart();
            }
          }

          if (sqlStmt != null)
          {
            try
            {
              sqlStmt.close();
            }
            catch ( SQLException se )
            {
              CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: "+se.getMessage());
              ThreadUtils.promptRestart();
            }
          }

        }

     // Appended after the try, so the footer also closes output that was cut short by a caught
     // error.
     result.append( footer );
     // The connection is returned only after the footer, by which time every nested call has
     // already given back its own.
     AppContext.connectionPool.freeConnection(con);

     return result.toString();
   }

}
