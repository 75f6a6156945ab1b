/*
 * Runs the script lines in owner.names against a pooled database connection in the background. A
 * first pass drops comment lines, trims PROMPT prefixes and joins multi-line trigger and
 * slash-delimited blocks into single statements. A second pass runs each statement with
 * executeUpdate, publishing it in owner.message and counting owner.progressValue. Failures clear
 * AppContext.updateSucceeded. Finally owner.state is set to 4 and a waiting thread is notified,
 * and done marks AppContext.updateFinished.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

class ScriptExecutionWorker extends CSwingWorker { 

   final SchemaUpdateThread owner;

   ScriptExecutionWorker(SchemaUpdateThread owner) {
      super();
      this.owner = owner;
   }

   @Override
   public Object doInBackground() { 

     Connection connection = null;
     Statement statement = null;

      Vector<String> sqlLines = new Vector<String>();

      try { 

         connection = AppContext.connectionPool.getConnection();
         statement = connection.createStatement();
         CTraceUtils.trace((short)1,true,"[sql query eng ]  ","DO NOT INTERRUPT THIS TASK !!!");

         // Assumed to succeed until a statement or the connection fails.
         AppContext.updateSucceeded = true;

         // cancelActivated is true while a multi-line block is being collected into sb; each
         // collected line gets a trailing ';'.
         boolean cancelActivated = false;
         StringBuffer sb = null;

         String line;
         for (int i=0; i<owner.names.length; i++) { 
            line = owner.names[i].trim();
            if (line.startsWith("--")) { 
              // comment line - skip
            }
            else { 
               // Only the text after the first "..." is kept, so "PROMPT Creating...CREATE TABLE t
               // (a INT)" becomes "CREATE TABLE t (a INT)"; a line with no "..." or with it at
               // position 0 is skipped.
               if (line.startsWith("PROMPT")) { 
                  int idx = line.indexOf("..."); 
                  line = line.substring(idx+3);
                  if (idx <= 0) {
                     System.err.println(" >>>>>> individual invalid query after truncate: " + line);
                     continue;
                  }
               }
               else if (line.startsWith("CREATE OR REPLACE TRIGGER")) { 
                  // A trigger header starts a new block, so the lines after it are joined until a
                  // line starting with '/'.
                  cancelActivated = true;
                  sb = new StringBuffer();
                  sb.append(line+";");
                  continue;
               }
               else if (cancelActivated && (! line.startsWith("/"))) { 
                  sb.append(line+";");
                  continue;
               }
               else if (cancelActivated && line.startsWith("/")) { 
                  // The slash line closes the block: the joined text becomes this statement, and
                  // the remainder after '/' is written back into owner.names in place.
                  cancelActivated = false;
                  owner.names[i] = line.substring(1);
                  line = sb.toString();
                  // Steps back so the text after the "/" is read again as the next statement.
                  i--;
               }
               else if (! cancelActivated && line.startsWith("/")) { 
                  // A '/' outside a block opens a new block seeded with the text after the slash.
                  cancelActivated = true;
                  sb = new StringBuffer();
                  sb.append(line.substring(1).trim()+";");
                  continue;
               }

               // Empty results, such as a bare "PROMPT..." line, are dropped.
               if (line.length() > 0) 
                  sqlLines.add(line);
            }
         }


         for (int j=0; j<sqlLines.size(); j++) { 

            // stop when the task is cancelled
            if (isCancelled())  {
               break; // exit loop
            }

            String temp = ((String)sqlLines.get(j)).trim();

            CTraceUtils.trace((short)1,true,"[sql query eng ]  ","> update: ");
            CTraceUtils.trace((short)3,true,"[sql query eng ]  ",temp);

            // The current statement is exposed through owner.message for progress display.
            owner.message = "" + temp + "...";
               try { 
                  statement.executeUpdate(temp);
               }
               catch (SQLException e) { 
                  CTraceUtils.trace((short)1,true,"[sql query eng ]  ","  update cancelled: " + e.toString());
                  // An SQLException is tolerated when owner.count is 42 or 43; with any other
                  // count it marks the update failed.
                  if ((! (owner.count == 42)) && (! (owner.count == 43))) 
                     AppContext.updateSucceeded = false;
               }
               catch (Exception e) { 
                  CTraceUtils.trace((short)1,true,"[sql query eng ]  ","  update aborted");
                  AppContext.updateSucceeded = false;
               }
            // Progress counts every attempted statement, failed ones included.
            owner.progressValue++;
         }

      // clean up everything
         
         if (statement != null) 
            try { statement.close(); } catch (SQLException e) { CTraceUtils.trace((short)1,true,"[thread utils  ]  ","SQLException: "+e.getMessage()); }

      }
      catch (SQLException e) { 
         CTraceUtils.trace((short)1,true,"[thread utils  ]  ","SQLException: "+e.getMessage());
         AppContext.updateSucceeded = false;
      }
      catch (Exception e) { 
         CTraceUtils.trace((short)1,true,"[thread utils  ]  ","sql connection lost");
         AppContext.updateSucceeded = false;
      }
      finally { 
         if (statement != null) 
            try { statement.close(); } catch (SQLException e) { CTraceUtils.trace((short)1,true,"[thread utils  ]  ","SQLException: "+e.getMessage()); }
      }


     // The connection goes back to the pool after the try block, whether the work succeeded or
     // failed.
     AppContext.connectionPool.freeConnection(connection);

      owner.message = "terminating update...";
      // Object.notify needs the monitor of owner.state, so the state change and the wake-up happen
      // inside this lock.
      synchronized (owner.state) { 
         owner.state.setState((short)4);
         owner.state.notify();
      }
      return null;
   } 



   @Override
   public void done() {
      // Set when the background work ends, whether or not updateSucceeded stayed true.
      AppContext.updateFinished = true;
   } 

}
