/*
 * Runs a SQL script, held as lines in a SchemaUpdateThread, in the background. First it turns the
 * lines into statements: comment lines are dropped, PROMPT lines are cut to the text after "...",
 * trigger bodies and blocks opened by "/" are joined into single statements, and other non-empty
 * lines stand alone. It then runs each statement on a pooled connection, counting progress and
 * keeping a global success flag. Finally it sets the task state to 4 and notifies anyone waiting
 * on it.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

class SqlScriptWorker extends CSwingWorker {
   final SchemaUpdateThread scriptTask;

   SqlScriptWorker(SchemaUpdateThread scriptTask) {
      super();
      this.scriptTask = scriptTask;
   }

   ;

   @Override
   public Object doInBackground() {
      Connection connection = null;
      Statement statement = null;

      Vector scripts = new Vector();

      // execute script
      try {
         String content;

         connection = Globals.connectionPool.getConnection();
         statement = connection.createStatement();

         CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "DO NOT INTERRUPT THIS TASK !!!");
         // The flag starts as true and only a failure clears it.
         Globals.updateSucceeded = true;

         boolean block = false;
         StringBuffer sb = null;

         // parse script source
         for (int i = 0; i < scriptTask.names.length; i++) {
            content = scriptTask.names[i].trim();

            // This is checked first, so comment lines are dropped even inside a block.
            if (content.startsWith("--")) {
               // line is comment: discard it
               continue;
            }
            // Keeps the text after the first "..."; a PROMPT line with no "..." is dropped.
            if (content.startsWith("PROMPT")) {
               int pidx = content.indexOf("...");
               content = content.substring(pidx + 3);
               if (pidx <= 0) {
                  System.err.println(" >>>>>> individual invalid query after truncate: " + content);
                  continue;
               }
            } else if (content.startsWith("CREATE OR REPLACE TRIGGER")) {
               // Process special trigger syntax
               block = true;
               // A trigger opens a block: this line and each line after it get ";" appended and
               // are joined, up to a line starting with "/". For example, "CREATE OR REPLACE
               // TRIGGER t", "BEGIN x", "END", "/" become the single statement "CREATE OR REPLACE
               // TRIGGER t;BEGIN x;END;".
               sb = new StringBuffer();
               sb.append(content + ";");
               continue;
            } else if (block && !content.startsWith("/")) {
               sb.append(content + ";");
               continue;
            } else if (block && content.startsWith("/")) {
               // we have reached the end of the block
               block = false;
               // The text after "/" is written back into the array, so the repeated pass sees it
               // without the slash and opens no new block; an empty remainder adds nothing.
               scriptTask.names[i] = content.substring(1);
               content = sb.toString();
               // The joined block is added below; i-- makes the next pass read the text after the
               // '/' as the next statement.
               i--;
            } else if (!block && content.startsWith("/")) {
               // A "/" outside a block opens a new block that starts with the text after the
               // slash.
               block = true;
               sb = new StringBuffer();
               sb.append(content.substring(1).trim() + ";");
               continue;
            }
            // Empty lines and empty remainders never become statements.
            if (content.length() > 0) {
               scripts.add(content);
            }
         }

         // send all individual queries
         for (int i = 0; i < scripts.size() && !isCancelled(); i++) {
            content = ((String) scripts.get(i)).trim();

            CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "> update: ");
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", content);

            try {
               // The current statement is put into the task's message while it runs.
               scriptTask.message = "" + content + "...";
               statement.executeUpdate(content);
            } catch (SQLException e) {
               CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "  update cancelled: " + e.toString());
               // Update modes 42 and 43 keep the success flag set when a statement fails; any
               // other mode clears it. Either way the loop goes on to the next statement.
               if (scriptTask.updateMode == 42 || scriptTask.updateMode == 43) {
                  // do not interrupt batch processing
               } else {
                  // interrupt batch processing
                  Globals.updateSucceeded = false;
               }
            } catch (Exception e) {
               CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "  update aborted");
               Globals.updateSucceeded = false;
            }
            // This counts failed statements as well as successful ones, so progressValue ends
            // equal to the number of statements attempted.
            scriptTask.progressValue++;
         }

         if (statement != null) {
            try {
               statement.close();
            } catch (SQLException e) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            }
         }
      } catch (SQLException e) {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
         Globals.updateSucceeded = false;
      } catch (Exception e) {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
         Globals.updateSucceeded = false;
      } finally {
         // close statement
         if (statement != null) {
            try {
               statement.close();
            } catch (SQLException e) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            }
         }
      }

      // free DB connection
      Globals.connectionPool.freeConnection(connection);

      // end report monitor
      scriptTask.message = "terminating update...";
      // Synchronized on the state object because notify needs its monitor; a thread waiting on it
      // wakes once the state is 4.
      synchronized (scriptTask.state) {
         scriptTask.state.setState((short) 4);
         scriptTask.state.notify();
      }

      return null;
   }

   @Override
   public void done() {
      // Runs after doInBackground has finished.
      Globals.updateDone = true;
   }
}
