/*
 * Moves embedded images: it gathers the hidden attachments of a fixed list of entity tables and
 * every [img]...[/img] tag found in a fixed list of text columns, and keys both by "table
 * attachmentId" so the two Hashtables can be matched. Unreferenced attachments are dropped from
 * the map, tags whose attachment was not found are stripped from their text, and each remaining
 * attachment is copied into table_folder_attach together with its data rows while every tag naming
 * it is rewritten with the new id. All SQL is built by String.replaceAll on the placeholder
 * templates below. apply() drives the run through the nested holder classes and expects setThread
 * to have supplied a thread, since its later steps report progress to it directly.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppConstants;
import unnamed.AppContext;
import unnamed.DatabaseSetup;
import unnamed.ServiceRegistry;
import unnamed.ThreadJob;
import unnamed.TreeNodeData;

/**
 * Runs as a ThreadJob. The constructor fixes what is scanned and apply() does all the work in one
 * pass.
 */
public class CPatch_MoveAllEmbeddedImagesToRootFolder implements AppConstants, ThreadJob {
   /**
    * Lists every hidden attachment of a table with its owner id (the column named by
    * #field_name#), its data row id and its name. An attachment with several data rows yields one
    * row per data row. Placeholders are filled by String.replaceAll, so substituted values act as
    * regex replacement text.
    */
   public static final String _48_49_GET_HIDDEN_ATTACHMENTS_DATA
         = "SELECT #table#_attach.attachment_id, #field_name#, data_id, attachment_name" +
              " FROM #table#_attach, #table#_attach_data" +
              " WHERE #table#_attach.attachment_id=#table#_attach_data.attachment_id" +
              " AND hidden = 1";
   /**
    * Selects each row's id and text where the text contains "[img]". This only pre-filters, and
    * getEmbeddedImagesReferences then parses every tag in the returned text.
    */
   public static final String _48_49_GET_IMG_REF
         = "SELECT #field_name#, #content_field_name#" +
              " FROM #table#" +
              " WHERE #content_field_name# LIKE '%[img]%'";
   /**
    * MySQL copy: INSERT ... SELECT duplicates the attachment row into table_folder_attach under
    * folder_id '11', keeping its name, lock owner and hidden flag. executeFunction is asked to
    * return the generated attachment_id.
    */
   public static final String _MYSQL_48_49_COPY_ATTACHMENT
         = "INSERT INTO table_folder_attach (folder_id, attachment_name, locked_by, hidden)" +
              "    SELECT '11', attachment_name, locked_by, hidden" +
              "    FROM #table#_attach" +
              "    WHERE attachment_id=#attachment_id#";
   /**
    * First half of the Oracle copy: reads the same three columns so the insert below can be built
    * from literal values.
    */
   public static final String _ORACLE_48_49_COPY_ATTACHMENT_GET
         = "SELECT attachment_name, locked_by, hidden" +
              " FROM #table#_attach" +
              " WHERE attachment_id=#attachment_id#";
   /**
    * Second half of the Oracle copy: the first column is given as NULL and the other values are
    * pasted in as SQL text, so #attachment_name# must arrive already escaped and quoted.
    */
   public static final String _ORACLE_48_49_COPY_ATTACHMENT_INSERT
         = "INSERT INTO table_folder_attach" +
              " VALUES (NULL, '11', #attachment_name#, #locked_by#, #hidden#)";
   /**
    * Copies every data row of the old attachment under the new attachment id. Both database
    * branches use it after the attachment row has been copied.
    */
   public static final String _48_49_COPY_ATTACHMENT_CONTENTS
         = "INSERT INTO table_folder_attach_data (attachment_id, attachment_data, date_submitted, size_data, author_id, revision)" +
              "    SELECT #copied_attachment_id#, attachment_data, date_submitted, size_data, author_id, revision" +
              "    FROM #table#_attach_data" +
              "    WHERE attachment_id=#attachment_id#";
   public static final String _48_49_DELETE_ATTACHMENT_DATA
         = "DELETE FROM #table#_attach_data WHERE data_id = #data_id#";
   public static final String _48_49_DELETE_ATTACHMENT
         = "DELETE FROM #table#_attach WHERE attachment_id = #attachment_id#";
   /**
    * Reads one text column of one row. apply() calls it right before each rewrite, so every edit
    * starts from the stored text and keeps the edits made before it.
    */
   public static final String _48_49_GET_OLD_REFERENCE
         = "SELECT #content_field_name#" +
              " FROM #table#" +
              " WHERE #field_name# = #field_value#";
   /**
    * Writes the edited text back to the same row. #new_content_field_value# must receive a
    * complete, quoted SQL literal.
    */
   public static final String _48_49_UPDATE_REFERENCE
         = "UPDATE #table#" +
              " SET #content_field_name# = #new_content_field_value#" +
              " WHERE #field_name# = #field_value#";

   /**
    * Tables scanned for hidden attachments, each paired with the column reported as the owner id.
    * The constructor fills it.
    */
   Vector hiddenAttachments = new Vector();
   /**
    * Text columns scanned for [img] tags. The constructor builds it.
    */
   Vector embeddedImageReferences;

   /**
    * Receives progress messages and values and is set through setThread.
    */
   CThread thread;

   /**
    * Fixes the two scan lists. Their order only sets the order of the queries, because the results
    * are merged into Hashtables keyed by table and attachment id.
    */
   public CPatch_MoveAllEmbeddedImagesToRootFolder() {

      // tables whose hidden attachments are scanned
      hiddenAttachments.add(new CStructHiddenAttachment("table_category","category_id"));
      hiddenAttachments.add(new CStructHiddenAttachment("table_folder","folder_id"));
      hiddenAttachments.add(new CStructHiddenAttachment("table_project","project_id"));
      hiddenAttachments.add(new CStructHiddenAttachment("table_def_int","defect_id"));
      hiddenAttachments.add(new CStructHiddenAttachment("table_camp","campaign_id"));
      hiddenAttachments.add(new CStructHiddenAttachment("table_case","case_id"));
      hiddenAttachments.add(new CStructHiddenAttachment("table_req_int","requirement_id"));
      hiddenAttachments.add(new CStructHiddenAttachment("table_sess","campaign_session_id"));
      hiddenAttachments.add(new CStructHiddenAttachment("table_spec","specification_id"));
      hiddenAttachments.add(new CStructHiddenAttachment("table_sprint", "sprint_id"));
      hiddenAttachments.add(new CStructHiddenAttachment("table_task","task_id"));
      hiddenAttachments.add(new CStructHiddenAttachment("table_test","test_id"));

      // text fields scanned for embedded image references
      embeddedImageReferences = new Vector();
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_category","category_id","category_envDesc"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_folder","folder_id","folder_description"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_project","project_id","project_description"));
      // Several columns of one table appear as separate entries. Each entry runs its own query and
      // adds its tags to the same map.
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_def_int_data","data_id","defect_description"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_def_int_data","data_id","step_to_reproduce"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_def_int_data","data_id","fix_description"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_camp","campaign_id","campaign_description"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_case_data","data_id","testcase_description"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_req_int_data","data_id","requirement_description"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_sess","campaign_session_id","introduction"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_sess","campaign_session_id","conclusion"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_spec_data","data_id","specification_description"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_sprint","sprint_id","sprint_description"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_task","task_id","task_description"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_test_data","data_id","test_description"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_test_data","data_id","test_prerequisites"));
      // These four tables are scanned only for references and are absent from the hidden
      // attachment list. Their tags can therefore only match attachments collected from other
      // tables.
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_agent","agent_id", "agent_description"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_sch", "schedule_id", "schedule_description"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_cust_html", "cust_html_id", "cust_html_default_value"));
      embeddedImageReferences.add(new CStructEmbeddedImageReference("table_cust_html_value", "cust_html_id", "value"));
   }

   @Override
   public void setThread(CThread thread) {
      this.thread = thread;
   }

   @Override
   public int apply() {
      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "applying patch CPatch_MoveAllEmbeddedImagesToRootFolder...");

      // get all the hidden attachments...
      if (thread != null) {
         thread.setMessage("getting the image attachments...");
         thread.setProgressValue(10);
      }

      String query;
      String tableName;
      String fieldName;
      String fieldValue;
      String contentFieldName;
      String content;
      String embeddedImageReference;
      String attachTableName;
      Hashtable attachments = new Hashtable();
      // Builds keys of the form "tableName attachmentId", for example "table_case 42". The
      // reference scan must build identical keys for the two maps to meet.
      for (int i = 0; i < hiddenAttachments.size(); i++) {
         tableName = ((CStructHiddenAttachment)hiddenAttachments.get(i)).tableName;
         fieldName = ((CStructHiddenAttachment)hiddenAttachments.get(i)).fieldName;
         query = _48_49_GET_HIDDEN_ATTACHMENTS_DATA.replaceAll("#table#", tableName).replaceAll("#field_name#", fieldName);
         getHiddenAttachments(tableName, fieldName, query, attachments);
      }
      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "----------------------------------------------");
      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "RETRIEVING ALL HIDDEN ATTACHMENTS...");
      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "----------------------------------------------");
      // Dumps each collected attachment to standard error, using
      // CStructHiddenAttachmentParam.toString.
      Enumeration e = attachments.keys();
      while (e.hasMoreElements()) {
         String key = (String)e.nextElement();
         System.err.println(" > " + key + "     :    " + attachments.get(key));
      }

      // get all references to embedded images...
      thread.setMessage("getting the embedded images references...");
      thread.setProgressValue(20);

      // Maps each attachment key to a Vector holding every tag occurrence that names it, across
      // all scanned columns and rows.
      Hashtable imgReferences = new Hashtable();
      for (int i = 0; i < embeddedImageReferences.size(); i++) {
         tableName = ((CStructEmbeddedImageReference)embeddedImageReferences.get(i)).tableName;
         fieldName = ((CStructEmbeddedImageReference)embeddedImageReferences.get(i)).fieldName;
         contentFieldName = ((CStructEmbeddedImageReference)embeddedImageReferences.get(i)).contentFieldName;
         query = _48_49_GET_IMG_REF.replaceAll("#table#", tableName).replaceAll("#field_name#", fieldName).replaceAll("#content_field_name#", contentFieldName);
         getEmbeddedImagesReferences(tableName, fieldName, contentFieldName, query, imgReferences);
      }
      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "----------------------------------------------");
      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "RETRIEVING EMBEDDED IMAGES REFERENCES...");
      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "----------------------------------------------");
      e = imgReferences.keys();
      while (e.hasMoreElements()) {
         String key = (String)e.nextElement();
         System.err.println(" > " + key + ":");
         Vector value = (Vector)imgReferences.get(key);
         int offset;
         // Prints at most the first 100 occurrences per key. offset stops at 100 when the list
         // holds 100 or more, and that triggers the ellipsis line.
         for (offset = 0; offset < Math.min(value.size(),100); offset++) System.err.println("    * " + value.get(offset));
         if (offset == 100) System.err.println("    * ...");
      }

      // check all attachments that are not referenced
      thread.setMessage("dropping obsolete image attachments...");
      thread.setProgressValue(30);

      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "----------------------------------------------");
      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "SEARCHING OBSOLETE ATTACHMENTS...");
      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "----------------------------------------------");
      // Takes attachments that no tag names out of the map, so the move step below never copies
      // them.
      e = attachments.keys();
      while (e.hasMoreElements()) {
         String key = (String)e.nextElement();
         if (imgReferences.get(key) == null) {
            CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "deleting attachment " + key + "...");
            String[] ids = key.split(" ");
            tableName = ids[0];
            String oldAttachmentId = ids[1];
            String oldAttachmentDataId = ((CStructHiddenAttachmentParam)attachments.get(key)).attachmentDataId;

            attachments.remove(key);
         }
      }

      // check all references that need to be removed
      thread.setMessage("dropping obsolete embedded image references...");
      thread.setProgressValue(40);

      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "----------------------------------------------");
      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "SEARCHING OBSOLETE REFERENCES...");
      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "----------------------------------------------");
      // Removes tags whose key matched no hidden attachment from their text. After this pass and
      // the previous one, both maps hold the same key set, which the move step relies on.
      e = imgReferences.keys();
      while (e.hasMoreElements()) {
         String key = (String)e.nextElement();
         if (attachments.get(key) == null) {
            Vector value = (Vector)imgReferences.get(key);
            for (int i = 0; i < value.size(); i++) {
               tableName = ((CStructEmbeddedImageReferenceParam)((Vector)imgReferences.get(key)).get(i)).tableName;
               fieldName = ((CStructEmbeddedImageReferenceParam)((Vector)imgReferences.get(key)).get(i)).fieldName;
               fieldValue = ((CStructEmbeddedImageReferenceParam)((Vector)imgReferences.get(key)).get(i)).fieldValue;
               contentFieldName = ((CStructEmbeddedImageReferenceParam)((Vector)imgReferences.get(key)).get(i)).contentFieldName;
               embeddedImageReference = ((CStructEmbeddedImageReferenceParam)((Vector)imgReferences.get(key)).get(i)).embeddedImageReference;
               CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "deleting references key=" + key + "\timg=" + embeddedImageReference + "...");

               // this piece of code replaces the reference to the attachment by nothing
               query = _48_49_GET_OLD_REFERENCE.replaceAll("#table#", tableName).replaceAll("#content_field_name#", contentFieldName).replaceAll("#field_name#", fieldName).replaceAll("#field_value#", fieldValue);
               // The text is read again before each edit because one row may hold several tags,
               // and each earlier update has to be kept.
               content = ServiceRegistry.getUserDao().queryString((short) 706, query);
               // Pattern.quote makes the tag match literally, so a dot in a file name matches only
               // a dot. Every occurrence of the exact tag is removed; for example "x
               // [img]ab_12_pic.png[/img] y" becomes "x  y".
               content = content.replaceAll("\\[img\\]" + Pattern.quote(embeddedImageReference) + "\\[/img\\]","");
               // The new text is escaped and wrapped in quotes. Matcher.quoteReplacement then lets
               // any $ or backslash in it pass through replaceAll unchanged.
               query = _48_49_UPDATE_REFERENCE.replaceAll("#table#",tableName).replaceAll("#content_field_name#",contentFieldName).replaceAll("#new_content_field_value#",Matcher.quoteReplacement("'" + CTextUtils.escapeStringForDatabase(content) + "'")).replaceAll("#field_name#",fieldName).replaceAll("#field_value#",fieldValue);
               ServiceRegistry.getMenuDao().executeFunction((short) 3,query,null);

               // drop the key once its last reference has been cleared
               if (i == value.size()-1) {
                  imgReferences.remove(key);
               }
            }
         }
      }

      // move the attachments
      thread.setMessage("moving the image attachments...");
      thread.setProgressValue(50);

      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "----------------------------------------------");
      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "MOVING THE " + attachments.size() + " ATTACHMENTS...");
      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "----------------------------------------------");
      // Copies each remaining key once. Hashtable order is unspecified, so the attachments are
      // processed in no fixed order.
      e = attachments.keys();
      int i = 0;
      while (e.hasMoreElements()) {
         String key = (String)e.nextElement();
         i++;
         // Progress restarts inside the move step: with 4 attachments it is set to 25, 50, 75 and
         // then 100.
         thread.setProgressValue(i*100/attachments.size());
         String[] ids = key.split(" ");
         attachTableName = ids[0];
         String oldAttachmentId = ids[1];
         String oldAttachmentDataId = ((CStructHiddenAttachmentParam)attachments.get(key)).attachmentDataId;
         int newAttachmentId = -1;

         CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "--------------------------------------------------------------------------");
         CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "moving attachment " + oldAttachmentId + "...");

         // MySQL
         if (AppContext.databaseType == 1) {

            // copy the attachment into the root folder...
            query = _MYSQL_48_49_COPY_ATTACHMENT.replaceAll("#table#", attachTableName).replaceAll("#attachment_id#", oldAttachmentId);
            newAttachmentId = ServiceRegistry.getMenuDao().executeFunction((short) 2,query,"attachment_id");
            // A non-positive id means the copy failed. continue skips the data copy and leaves
            // every tag that names this attachment unchanged.
            if (newAttachmentId <= 0) {
               System.err.println("cannot copy the attachment");
               continue;
            }
            // here we copy the data contents...
            query = _48_49_COPY_ATTACHMENT_CONTENTS.replaceAll("#table#", attachTableName).replaceAll("#copied_attachment_id#",""+newAttachmentId).replaceAll("#attachment_id#", oldAttachmentId);
            int newDataAttachmentId = ServiceRegistry.getMenuDao().executeFunction((short) 2,query,"data_id");
            // If this copy fails, the attachment row already exists under the new id, but its tags
            // are not rewritten.
            if (newDataAttachmentId <= 0) {
               System.err.println("cannot copy the attachment data");
               continue;
            }
			}
         // Oracle
         else if (AppContext.databaseType == 2) {

            String attachmentName;
            String lockedBy;
            String hidden;
            // Only the first returned row is used, and its columns are read as Strings.
            Vector rows = ServiceRegistry.getMenuDao().queryRows((short) 11,_ORACLE_48_49_COPY_ATTACHMENT_GET.replaceAll("#table#", attachTableName).replaceAll("#attachment_id#", oldAttachmentId));
            attachmentName = (String)((Vector)rows.get(0)).get(0);
            lockedBy = (String)((Vector)rows.get(0)).get(1);
            hidden = (String)((Vector)rows.get(0)).get(2);
            // A null lock owner becomes the bare SQL keyword NULL. lockedBy and hidden are pasted
            // in unquoted, while the name is escaped and quoted.
            if (lockedBy == null) lockedBy = "NULL";

            // copy the attachment into the root folder...
            query = _ORACLE_48_49_COPY_ATTACHMENT_INSERT.replaceAll("#attachment_name#", Matcher.quoteReplacement("'" + CTextUtils.escapeStringForDatabase(attachmentName) + "'")).replaceAll("#locked_by#", lockedBy).replaceAll("#hidden#", hidden);
            newAttachmentId = ServiceRegistry.getMenuDao().executeFunction((short) 2,query,"attachment_id");
            if (newAttachmentId <= 0) {
               System.err.println("cannot copy the attachment");
               continue;
            }
            // here we copy the data contents...
            query = _48_49_COPY_ATTACHMENT_CONTENTS.replaceAll("#table#", attachTableName).replaceAll("#copied_attachment_id#",""+newAttachmentId).replaceAll("#attachment_id#", oldAttachmentId);
            ServiceRegistry.getMenuDao().executeFunction((short) 2,query,null);
			}

         // iterate over all references for the attachment...
         Vector references = (Vector)imgReferences.get(key);
         for (int j = 0; j < references.size(); j++) {
            // j is zero-based, so an attachment with three tags shows 0/3, 1/3 and 2/3.
            thread.setMessage("moving the image attachments for \"" + attachTableName
                  + "\" " + i + "/" + attachments.size()
                  + " (" + j + "/" + references.size() + ")...");

            tableName = ((CStructEmbeddedImageReferenceParam)((Vector)imgReferences.get(key)).get(j)).tableName;
            fieldName = ((CStructEmbeddedImageReferenceParam)((Vector)imgReferences.get(key)).get(j)).fieldName;
            fieldValue = ((CStructEmbeddedImageReferenceParam)((Vector)imgReferences.get(key)).get(j)).fieldValue;
            contentFieldName = ((CStructEmbeddedImageReferenceParam)((Vector)imgReferences.get(key)).get(j)).contentFieldName;
            String prefix = ((CStructEmbeddedImageReferenceParam)((Vector)imgReferences.get(key)).get(j)).prefix;
            embeddedImageReference =  ((CStructEmbeddedImageReferenceParam)((Vector)imgReferences.get(key)).get(j)).embeddedImageReference;
            CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "changing reference \"" + key + "\" \t table=\"" + tableName + "\" \t img=" + embeddedImageReference + "...");

            // this piece of code replaces the reference to the attachment with the one having the correct Id
            query = _48_49_GET_OLD_REFERENCE.replaceAll("#table#", tableName).replaceAll("#content_field_name#", contentFieldName).replaceAll("#field_name#", fieldName).replaceAll("#field_value#", fieldValue);
            // The text is read again for each tag, so edits already made to the same row for other
            // tags are kept.
            content = ServiceRegistry.getUserDao().queryString((short) 706, query);
            // Drops the old prefix and id and puts the new id in front of the file name. With
            // prefix "ab_", old id "12" and new id 57, "ab_12_pic.png" becomes "57_pic.png".
            String newImg = embeddedImageReference.replaceFirst(prefix + oldAttachmentId + "_",newAttachmentId + "_");
            // Replaces every occurrence of the exact old tag. In the replacement text \\[ yields a
            // plain [, so the result reads [img]57_pic.png[/img].
            content = content.replaceAll("\\[img\\]" + Pattern.quote(embeddedImageReference) + "\\[/img\\]","\\[img\\]" + newImg + "\\[/img\\]");
            query = _48_49_UPDATE_REFERENCE.replaceAll("#table#",tableName).replaceAll("#content_field_name#",contentFieldName).replaceAll("#new_content_field_value#",Matcher.quoteReplacement("'" + CTextUtils.escapeStringForDatabase(content) + "'")).replaceAll("#field_name#",fieldName).replaceAll("#field_value#",fieldValue);
            ServiceRegistry.getMenuDao().executeFunction((short) 3,query,null);

         }
      }
      return 0;
   }

   /**
    * Runs the prepared query on a pooled connection and stores one entry per returned row under
    * "tableName attachmentId". For an attachment with several data rows, each put overwrites the
    * one before, so the entry keeps the data_id of the last row returned. SQL and other errors are
    * logged, and the entries added before the failure stay in value.
    */
   public void getHiddenAttachments(String tableName, String fieldName, String query, Hashtable value) {
      // The main window visibility flag is set true for the whole query and false after the
      // connection is returned.
      DatabaseSetup.setMainWindowVisible(true);

      Connection connection = null;
      Statement statement = null;
      ResultSet resultSet = null;

      try {
         connection = AppContext.connectionPool.getConnection();
         statement = connection.createStatement();
         resultSet = statement.executeQuery(query);
         while (resultSet.next()) {
            value.put(tableName + " " + resultSet.getString(1),new CStructHiddenAttachmentParam(fieldName,resultSet.getString(2),resultSet.getString(3),resultSet.getString(4)));
         }
         // The statement and result set are closed here and again in finally. Closing an already
         // closed JDBC object has no effect.
         if (resultSet != null) {
            try { resultSet.close(); } catch (SQLException sq) { CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sq.getMessage()); }
         }
         if (statement != null) {
            try { statement.close(); } catch (SQLException sq) { CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sq.getMessage()); }
         }

      } catch (SQLException sq) {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sq.getMessage());
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + query);
         sq.printStackTrace();
      } catch (Exception e) {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
         e.printStackTrace();
      } finally {
         if (resultSet != null) {
            try { resultSet.close(); } catch (SQLException sq) { CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sq.getMessage()); }
         }
         if (statement != null) {
            try { statement.close(); } catch (SQLException sq) { CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sq.getMessage()); }
         }
      }
      // The connection returns to the pool after the finally block, whether the query succeeded or
      // an exception was caught.
      AppContext.connectionPool.freeConnection(connection);
      DatabaseSetup.setMainWindowVisible(false);
   }

   /**
    * Scans each returned text for [img]...[/img] tags and splits each tag into a prefix, an old
    * attachment id and a file name. It appends one CStructEmbeddedImageReferenceParam per
    * occurrence to the Vector under "table attachmentId", where the table comes from
    * TreeNodeData.tableNameForPrefix(prefix). A tag that fails a check is printed and skipped, and
    * the rest of the text is still scanned.
    */
   public void getEmbeddedImagesReferences(String tableName, String fieldName, String contentFieldName, String query, Hashtable value) {
      DatabaseSetup.setMainWindowVisible(true);

      Connection connection = null;
      Statement statement = null;
      ResultSet resultSet = null;

      try {
         connection = AppContext.connectionPool.getConnection();
         statement = connection.createStatement();
         resultSet = statement.executeQuery(query);
         while (resultSet.next()) {
            String _fieldValue = resultSet.getString(1);
            String _content = resultSet.getString(2);
            // The LIKE filter ensures the text is non-null and holds at least one opening tag.
            int start = _content.indexOf("[img]");
            int count = 0;
            while (start >= 0) {
               // Looks for a closing tag after this opening tag. An opening tag with no closing
               // tag after it ends the scan of this row.
               int end = _content.indexOf("[/img]",start+1);
               if (end < 0) break;
               // Text between the tags, for example "ab_12_pic.png" from
               // "[img]ab_12_pic.png[/img]".
               String imgRef = _content.substring(start+5,end);
               // start moves to the next opening tag before any check, so each continue below goes
               // on to the next tag instead of scanning this one again.
               start = _content.indexOf("[img]",start+1);
               // idx and id are the positions of the first two underscores, which are 2 and 5 in
               // "ab_12_pic.png".
               int idx = imgRef.indexOf("_");
               int id = imgRef.indexOf("_",idx+1);
               try {
                  // The prefix keeps its underscore, so "ab_" has length 3. With no underscore,
                  // idx is -1 and the prefix is empty, which passes this check; substring(0, -1)
                  // below then throws, and the outer catch reports the tag as invalid format.
                  String prefix = imgRef.substring(0,idx+1);
                  if (prefix.length() == 1 || prefix.length() > 3) {
                     System.err.println("= = = = = = = = = = = = = = = = = = = =  wrong length prefix: " + prefix);
                     continue;
                  }
                  try {
                     Integer.parseInt(prefix);
                     System.err.println("= = = = = = = = = = = = = = = = = = = =  already new format prefix: " + prefix);
                     continue;
                  } catch (Exception e) {
                     // Old attachment id and file name, "12" and "pic.png" in the example. With
                     // only one underscore, id is -1 and this substring throws.
                     String oldAttachmentId = imgRef.substring(idx+1,id);
                     String oldImgFileName = imgRef.substring(id+1,imgRef.length());

                     try {
                        // The id must parse as an int, so a tag like "ab_x1_pic.png" is rejected
                        // here.
                        Integer.parseInt(oldAttachmentId);
                     } catch (Exception e1) {
                        System.err.println("= = = = = = = = = = = = = = = = = = = =  invalid attachment id: " + oldAttachmentId);
                        continue;
                     }

                     // then group the embedded image references by attachment key...
                     // ps: the same image could be included several times in the same text
                     CStructEmbeddedImageReferenceParam param = new CStructEmbeddedImageReferenceParam(imgRef,prefix,tableName,fieldName,_fieldValue,contentFieldName,oldImgFileName);
                     // The table part of the key comes from TreeNodeData.tableNameForPrefix. A tag
                     // is linked to an attachment only when this key equals one built by
                     // getHiddenAttachments.
                     if (value.get(TreeNodeData.tableNameForPrefix(prefix) + " " + oldAttachmentId) == null) {
                        Vector vec = new Vector();
                        vec.add(param);
                        value.put(TreeNodeData.tableNameForPrefix(prefix) + " " + oldAttachmentId,vec);
                     } else {
                        ((Vector)value.get(TreeNodeData.tableNameForPrefix(prefix) + " " + oldAttachmentId)).add(param);
                     }
                  }
               } catch (Exception e) {
                  // Any runtime error while parsing one tag, such as a missing underscore, skips
                  // only that tag.
                  System.err.println("= = = = = = = = = = = = = = = = = = = =  invalid format: " + imgRef);
               }
            }
         }
         if (resultSet != null) {
            try { resultSet.close(); } catch (SQLException sq) { CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sq.getMessage()); }
         }
         if (statement != null) {
            try { statement.close(); } catch (SQLException sq) { CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sq.getMessage()); }
         }

      } catch (SQLException sq) {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sq.getMessage());
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + query);
         sq.printStackTrace();
      } catch (Exception e) {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
         e.printStackTrace();
      } finally {
         if (resultSet != null) {
            try { resultSet.close(); } catch (SQLException sq) { CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sq.getMessage()); }
         }
         if (statement != null) {
            try { statement.close(); } catch (SQLException sq) { CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sq.getMessage()); }
         }
      }
      // As in getHiddenAttachments, the connection is freed after finally, and value keeps the
      // entries added before any failure.
      AppContext.connectionPool.freeConnection(connection);
      DatabaseSetup.setMainWindowVisible(false);
   }

   /**
    * A table whose rows may own hidden attachments, and its id column.
    */
   static class CStructHiddenAttachment {
      public String tableName;
      /**
       * Column substituted for #field_name#. Its value in each row becomes
       * CStructHiddenAttachmentParam.fieldValue.
       */
      public String fieldName;

      public CStructHiddenAttachment(String tableName, String fieldName) {
         this.tableName = tableName;
         this.fieldName = fieldName;
      }
   }

   /**
    * A text column that may hold [img]...[/img] references, with its table and id column.
    */
   static class CStructEmbeddedImageReference {
      public String tableName;
      /**
       * Id column of the row, used to target the read and the update.
       */
      public String fieldName;
      /**
       * Text column that is read, edited and written back.
       */
      public String contentFieldName;

      public CStructEmbeddedImageReference(String tableName, String fieldName, String contentFieldName) {
         this.tableName = tableName;
         this.fieldName = fieldName;
         this.contentFieldName = contentFieldName;
      }
   }

   /**
    * One [img] reference found in a row: the reference text, its old prefix, where it was found and
    * the image file name it names.
    */
   static class CStructEmbeddedImageReferenceParam {
      /**
       * Exact text between the tags. It is matched literally when the tag is removed or rewritten.
       */
      public String embeddedImageReference;
      /**
       * Includes the trailing underscore, and starts the replaceFirst pattern that builds the new
       * tag.
       */
      public String prefix;
      public String tableName;
      public String fieldName;
      /**
       * Row id value substituted for #field_value# in the read and update queries.
       */
      public String fieldValue;
      public String contentFieldName;
      public String filename;

      public CStructEmbeddedImageReferenceParam(String embeddedImageReference, String prefix, String tableName, String fieldName, String fieldValue, String contentFieldName, String filename) {
         this.embeddedImageReference = embeddedImageReference;
         this.prefix = prefix;
         this.tableName = tableName;
         this.fieldName = fieldName;
         this.fieldValue = fieldValue;
         this.contentFieldName = contentFieldName;
         this.filename = filename;
      }
   }

   /**
    * One hidden attachment as read by getHiddenAttachments: the owner id column and its value, the
    * data row id and the attachment name. toString gives the form printed by the dump in apply.
    */
   static class CStructHiddenAttachmentParam {
   	public String fieldName;
     	public String fieldValue;
     	/**
     	 * Holds the data_id of the last data row returned for this attachment.
     	 */
     	public String attachmentDataId;
     	public String filename;
	
   	public CStructHiddenAttachmentParam(String fieldName, String fieldValue, String attachmentDataId, String filename) {
   		this.fieldName = fieldName;
   		this.fieldValue = fieldValue;
   		this.attachmentDataId = attachmentDataId;
   		this.filename = filename;
   	}
   	@Override
   	public String toString() {
   		return "[" + fieldName + "=" + fieldValue + ", "
   				+ "attachmentDataId=" + attachmentDataId + ", " 
   				+ "filename=" + filename + "]";
   	}
   }
}
